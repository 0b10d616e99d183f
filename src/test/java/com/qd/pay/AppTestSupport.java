package com.qd.pay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.ApiConstants;
import android.support.v4.PrivadorApiClient;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qd.pay.common.http.HttpUtil;
import com.qd.stub.gateway.GatewayServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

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
