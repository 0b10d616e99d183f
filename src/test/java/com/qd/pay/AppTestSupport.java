package com.qd.pay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.ApiConstants;
import android.support.v4.BluetoothUtils;
import android.support.v4.CardStore;
import android.support.v4.MerchantSession;
import android.support.v4.PrivadorApiClient;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landicorp.android.mpos.reader.PrivaDorMPOS;
import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.SimulatedReader;
import com.qd.pay.common.http.HttpUtil;
import com.qd.stub.gateway.GatewayServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import devicesim.SimCrypto;
import privador.sdk.api.IntfBusiService;

/**
 * Wiring the app's tests share: the gateway stand-in that the app's clients talk to, waits that
 * run the main looper, and what a screen shows.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * The gateway stand-in on a free port, with the app's clients pointed at it: they took the
     * address of R.raw.config when they were made (PrivadorApiClient's busi and trade services at
     * the start, HttpUtil's service when it was first asked for); the error reports and the signature upload keep
     * the path R.raw.config gives them.
     */
    public static GatewayServer startGateway() throws Exception {
        GatewayServer gateway = new GatewayServer(0).start();
        String url = "http://127.0.0.1:" + gateway.getPort();
        PrivadorApiClient.getInstance().getBusiService().setRequestUrl(url);
        PrivadorApiClient.getInstance().getTradeService().setRequestUrl(url);
        Field service = HttpUtil.class.getDeclaredField("apiBusiService");
        service.setAccessible(true);
        ((IntfBusiService) service.get(HttpUtil.getInstance())).setRequestUrl(url);
        MerchantSession.lastUserId = url; // where MessagePacker sends each trade message it packs
        ApiConstants.ERROR_REPORT_URL = ApiConstants.ERROR_REPORT_URL.replaceFirst("^http://[^/]+", url);
        ApiConstants.UP_LOAD_SIGN_IMG = ApiConstants.UP_LOAD_SIGN_IMG.replaceFirst("^http://[^/]+", url);
        return gateway;
    }

    /**
     * Runs the main looper, its clock going on 100 ms a turn, while the gateway stand-in and the
     * app's worker threads answer, until done holds (at most 600 turns); fails if it never does.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * The Landi M36 in range and connected, holding the terminal master key that the gateway wraps
     * its keys in, saved as the app's reader (1008)
     */
    public static void landiReader(Context context) throws Exception {
        SimulatedReader.reset();
        SimulatedReader.addDevice("M36-5A01", "00:11:22:33:44:55");
        assertTrue(BluetoothUtils.connectDevice(context, "00:11:22:33:44:55"));
        CompletableFuture<Boolean> loaded = new CompletableFuture<>();
        PrivaDorMPOS.getInstance(context).loadMasterKey((byte) 0, SimCrypto.hex("11111111111111111111111111111111"),
                new BasicReaderListeners.LoadMasterKeyListener() {
                    public void onLoadMasterKeySucc() {
                        loaded.complete(true);
                    }

                    public void onError(int code, String message) {
                        loaded.complete(false);
                    }
                });
        assertTrue(loaded.get(5, TimeUnit.SECONDS));
        CardStore.saveDeviceInfo(context, "1008", "联迪 M36", "1", "00:11:22:33:44:55", "M36-5A01", false);
    }

    /** whether a text view at or below view holds text */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** the first text view at or below view whose text is exactly text, or null */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
