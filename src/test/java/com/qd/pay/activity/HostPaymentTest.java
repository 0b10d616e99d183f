package com.qd.pay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.AppContextHolder;
import android.support.v4.CardStore;
import android.support.v4.DeviceSignManager;
import android.support.v4.PrintActivity;
import android.support.v4.ResourceHelper;
import android.support.v4.TransactionContext;
import android.support.v4.wp;
import android.support.v4.wq;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.landicorp.android.eptapi.SimulatedA8;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import devicesim.SimCard;

/**
 * The card jobs as the module's page starts them through the signed-in host's bridge, on the
 * Landi A8 against the gateway stand-in: payByOrderId debits the card and the success page shows
 * the amount and the stand-in's order, with the same in the result the caller hears; queryBalance
 * shows what the stand-in holds.
 */
@RunWith(RobolectricTestRunner.class)
public class HostPaymentTest {

    private static final String PAN = "6222021234567890123";
    private static final String PIN = "123456";

    private HostRun run;
    private NewWebViewHostActivity page;

    @Before
    public void signedIn() throws Exception {
        run = new HostRun();
        run.gateway.trades().addCard(PAN, PIN, 100000);
        NewWebViewHostActivity host = Robolectric.buildActivity(NewWebViewHostActivity.class).setup().get();
        HostRun.agreeToPolicy();
        HostRun.await(() -> HostRun.moduleShown(host));
        HostRun.signIn(host);
        page = (NewWebViewHostActivity) shadowOf(HostRun.webView(host)).getJavascriptInterface("QDPayWebBase");
        SimulatedA8.reset();
        SimulatedA8.pin = PIN;
        CardStore.saveDeviceInfo(host, "1011", "A8", "3", "", "", false);
        TransactionContext.isUserPayFee = "";
        TransactionContext.printType = "";
        DeviceSignManager.getInstance().setNeedSign(true);
    }

    @After
    public void stop() {
        run.stop();
    }

    /** the next screen of this class started anywhere in the app, the others skipped */
    private static Intent started(String className) throws Exception {
        final Intent[] found = {null};
        HostRun.await(() -> {
            Intent next;
            while (found[0] == null && (next = shadowOf((android.app.Application) AppContextHolder.getAppContext())
                    .getNextStartedActivity()) != null) {
                if (next.getComponent() != null && className.equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(Activity screen, String id) {
        View view = screen.findViewById(ResourceHelper.getViewId(id));
        return ((TextView) view).getText().toString();
    }

    private static String order(String amount) {
        JSONObject o = new JSONObject();
        o.put("payChannelId", "0022");
        o.put("amount", amount);
        o.put("merchantId", "M00000001");
        o.put("merId", "898000000000001");
        o.put("institutionId", "1001");
        o.put("operatorName", "店员");
        return o.toJSONString();
    }

    @Test
    public void thePagesCardPaymentDebitsTheCardAndItsBalanceQueryShowsWhatIsLeft() throws Exception {
        SimulatedA8.card = SimCard.chip(SimCard.IC, PAN, "3012");
        page.payByOrderId(order("1234"));
        Robolectric.buildActivity(wq.class, started("android.support.v4.wq")).setup();
        Activity paid = Robolectric.buildActivity(PrintActivity.class, started("android.support.v4.PrintActivity")).setup().get();
        assertEquals(100000 - 1234, run.gateway.trades().card(PAN).balance);
        String reference = run.gateway.trades().orders().get(0).orderId;
        assertEquals(reference, text(paid, "R.id.order_no"));
        assertEquals("￥ 12.34", text(paid, "R.id.amount"));
        org.json.JSONObject result = TransactionContext.getPayresultobj();
        assertEquals(reference, result.getString("payOrderId"));
        assertEquals("12.34", result.getString("amount"));
        assertEquals(run.gateway.trades().orders().get(0).refNo, result.getString("referNo"));

        SimulatedA8.card = SimCard.magnetic(PAN, "3012");
        Thread.sleep(1100); // the bridge takes one tap a second
        page.queryBalance(order(""));
        Robolectric.buildActivity(wq.class, started("android.support.v4.wq")).setup();
        Intent balance = started("android.support.v4.wp");
        assertEquals(String.valueOf(100000 - 1234), balance.getStringExtra("transMoney"));
        Activity shown = Robolectric.buildActivity(wp.class, balance).setup().get();
        assertTrue(shows(shown.getWindow().getDecorView(), "987.66"));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
