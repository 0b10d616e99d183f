package android.support.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.qd.stub.gateway.GatewayServer;
import com.qd.stub.gateway.QrOrderMethods;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** QR payments on the gateway stand-in: the merchant's QR paid by the customer, cancel and refund, scan to pay. */
@RunWith(RobolectricTestRunner.class)
public class QrPaymentJobsTest {

    private GatewayServer gateway;
    private BaseActivity2 page;

    @Before
    public void setUp() throws Exception {
        gateway = new GatewayServer(0).start();
        PrivadorApiClient.getInstance().getTradeService().setRequestUrl("http://127.0.0.1:" + gateway.getPort());
        page = Robolectric.buildActivity(BaseActivity2.class).setup().get();
        // what the page's ShowQRcodeForPay puts in the trade state
        TransactionContext.setChannelType("0092");
        TransactionContext.setMerchantId("M0001");
        TransactionContext.setMallId("I0001");
        TransactionContext.merId = "898000000000001";
        TransactionContext.setThirdOrderNo("T" + System.nanoTime());
        TransactionContext.setTransMoney("1234");
        TransactionContext.setInstitution_order_id("");
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** the next screen the activity starts, built with its intent */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** the success page (PrintActivity) the activity opens: its type and amount */
    private static void assertSuccessPage(Activity from, int type, String amount) throws InterruptedException {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent page = shadowOf(from).getNextStartedActivity();
        assertEquals("android.support.v4.PrintActivity", page.getComponent().getClassName());
        assertEquals(type, page.getIntExtra("typeflag", -1));
        assertEquals(amount, JSON.parseObject(page.getStringExtra("basicData")).getString("amount"));
    }

    @Test
    public void qrPaymentShowsTheCodeAndOpensTheSuccessPageOncePaid() throws Exception {
        PayFlow.startQrPay(page);
        QrCodePayActivity screen = next(page, QrCodePayActivity.class);
        await(() -> !TextUtils_isEmpty(TransactionContext.institution_order_id));
        assertEquals("微信支付", ((TextView) screen.findViewById(acu.i("R.id.title"))).getText().toString());
        assertEquals("￥ 12.34", ((TextView) screen.findViewById(acu.i("R.id.qrcode_transMoney"))).getText().toString());
        ImageView qr = screen.findViewById(acu.i("R.id.qrcode"));
        await(() -> qr.getDrawable() != null);

        assertTrue(QrOrderMethods.customerPays(TransactionContext.institution_order_id));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertSuccessPage(screen, 1, "12.34");
    }

    private static boolean TextUtils_isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
