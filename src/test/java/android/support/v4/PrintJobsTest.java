package android.support.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralero.smartposservice.SimulatedV8;
import com.landicorp.android.eptapi.SimulatedA8;
import com.landicorp.mpos.reader.SimulatedReader;
import com.newland.me.SimulatedMe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The print screen (wn) on the printer stand-ins: trade receipts, copies, reprints, text and QR, paper out. */
@RunWith(RobolectricTestRunner.class)
public class PrintJobsTest {
    /**
     * Thirty-two '@' characters, placed between copies inside one PRINT_STRING so the reprint test
     * can hand wn three separate slips in a single extra.
     */
    private static final String SEPARATOR = "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@";

    @Before
    public void setUp() {
        SimulatedA8.reset();
        SimulatedReader.reset();
        SimulatedMe.reset();
        AppConfig.isAutoLogin = false;
        AppConfig.isPluginEnabled = false;
        AppSettings.isPlugin = false;
        TransactionContext.printChoiceValue = "";
        TransactionContext.IS_PRINT_OTHER_TRIPLE = false;
        TransactionContext.response = "";
        TransactionContext.responsekey = "";
        TransactionContext.responseBitmap = "";
        TransactionContext.signUrl = "";
        // the trade as a card payment leaves it
        TransactionContext.deviceType = "1011";
        // The amount is in cents: 12345 appears on paper as "RMB  123.45". The 19-digit
        // mainAccount is expected as 622202*********0128, with its first 6 and last 4 digits kept
        // and the 9 digits between them masked.
        TransactionContext.transMoney = "12345";
        TransactionContext.mainAccount = "6222021234567890128";
        TransactionContext.merchantId = "898310048990001";
        TransactionContext.merchantName = "测试商户";
        TransactionContext.thirdOrderNo = "T202612160001";
        TransactionContext.certifNo = "000123";
        TransactionContext.sn = "12345678";
        TransactionContext.transTime = "20261216093000";
        TransactionContext.payORDiscard = "0";
        TransactionContext.userRealName = "张三";
    }

    @After
    public void tearDown() {
        // Clears the PaymentManager singleton that the V8 test creates, so later tests in the same
        // process build their own.
        ReflectionHelpers.setStaticField(PaymentManager.class, "instance", null);
    }

    /**
     * Builds and sets up the screen, then runs the main looper every 20 ms, which lets printer
     * work off the main thread make progress. It stops when wn finishes, when a non-progress
     * dialog is showing, or after 20 seconds. A timeout does not fail here; the caller's asserts
     * do. The final idle delivers anything posted after the loop's last check.
     */
    private static Activity print(Intent intent) throws InterruptedException {
        Activity screen = Robolectric.buildActivity(wn.class, intent).setup().get();
        long end = System.currentTimeMillis() + 20000;
        while (!screen.isFinishing() && !(prompt() != null && prompt().isShowing()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The last dialog shown other than the progress dialog. */
    private static Dialog prompt() {
        // A ProgressDialog is treated as no prompt, so the "printing" wait dialog never counts as
        // the outcome.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ProgressDialog ? null : dialog;
    }

    /** the trade's receipt in its merchant, customer and bank copies, in that order, and the print done */
    private static void assertThreeCopies(String paper, Activity screen) {
        // indexOf returns -1 for a missing label, so this chain holds only when all three labels
        // are present in merchant, customer, bank order.
        assertTrue(paper, paper.indexOf("商户联") >= 0 && paper.indexOf("客户联") > paper.indexOf("商户联")
                && paper.indexOf("银行联") > paper.indexOf("客户联"));
        assertTrue(paper, paper.contains("测试商户") && paper.contains("RMB  123.45") && paper.contains("622202*********0128")
                && paper.contains("T202612160001"));
        // 10000 is the result code every finished print in these tests is expected to set.
        assertEquals(10000, shadowOf(screen).getResultCode());
    }

    private static Intent printIntent(int type) {
        return new Intent(RuntimeEnvironment.getApplication(), wn.class).putExtra("TYPE", type);
    }

    @Test
    public void tradeReceiptPrintsTheMerchantCopyThenTheCardholderCopyOnTheA8() throws Exception {
        // TYPE 0 on the default A8 device type prints the receipt from the TransactionContext
        // fields seeded in setUp.
        Activity screen = print(printIntent(0));

        String paper = SimulatedA8.printed.toString();
        int merchant = paper.indexOf("商户联");
        int cardholder = paper.indexOf("客户联");
        assertTrue(paper, merchant >= 0 && cardholder > merchant);
        // Each copy runs from its label to the next label or to the end. Both copies must carry
        // the merchant, the amount, the masked card and the order number, and must never carry the
        // full card number.
        for (String copy : new String[]{paper.substring(merchant, cardholder), paper.substring(cardholder)}) {
            assertTrue(copy, copy.contains("测试商户"));
            assertTrue(copy, copy.contains("RMB  123.45"));
            assertTrue(copy, copy.contains("622202*********0128"));
            assertTrue(copy, copy.contains("T202612160001"));
            assertFalse(copy, copy.contains("6222021234567890128"));
        }
        // Only the merchant copy is expected to hold the cardholder signature line.
        assertTrue(paper.substring(merchant, cardholder).contains("持卡人签名"));
        assertTrue(screen.isFinishing());
        assertEquals(10000, shadowOf(screen).getResultCode());
    }

    @Test
    public void tradeReceiptPrintsItsThreeCopiesOnTheLandiMposReader() throws Exception {
        TransactionContext.deviceType = "1008";
        TransactionContext.bluetoothMac = "00:11:22:33:44:55";
        SimulatedReader.addDevice("M36-5A01", TransactionContext.bluetoothMac);
        Activity screen = print(printIntent(0));
        // print() can return once wn finishes while the reader is still writing later copies, so
        // this waits up to 15 more seconds for the bank copy label.
        long end = System.currentTimeMillis() + 15000;
        while (!String.join("\n", SimulatedReader.printedLines()).contains("银行联") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }

        String paper = String.join("\n", SimulatedReader.printedLines());
        assertThreeCopies(paper, screen);
    }

    @Test
    public void aLaterCopyThatFailsOnTheLandiMposReaderEndsInTheRetryPromptNotInSuccess() throws Exception {
        TransactionContext.deviceType = "1008";
        TransactionContext.bluetoothMac = "00:11:22:33:44:55";
        SimulatedReader.addDevice("M36-5A01", TransactionContext.bluetoothMac);
        Activity screen = Robolectric.buildActivity(wn.class, printIntent(0)).setup().get();
        long end = System.currentTimeMillis() + 15000;
        while (!String.join("\n", SimulatedReader.printedLines()).contains("商户联") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ReflectionHelpers.setStaticField(SimulatedReader.class, "connectedMac", null); // out of range after the first copy
        Dialog first = null;
        // first stores the first non-progress dialog seen. The loop continues while none has shown
        // or the latest is still that same one, so it stops on a newer prompt, on wn finishing, or
        // at the 15-second deadline shared with the loop above.
        while (!screen.isFinishing() && (first == null || prompt() == first) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            first = first == null ? prompt() : first;
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();

        // A failed later copy must leave the screen open on the retry prompt rather than finishing
        // as a success.
        assertFalse(screen.isFinishing());
        assertTrue(prompt() != null && prompt().isShowing() && texts(prompt().getWindow().getDecorView()).contains("打印失败, 是否重试?"));
    }

    @Test
    public void tradeReceiptPrintsItsThreeCopiesOnTheNewlandReader() throws Exception {
        TransactionContext.deviceType = "1006";
        TransactionContext.bluetoothMac = "8C:DE:52:00:00:01";
        SimulatedMe.addDevice(TransactionContext.bluetoothMac);
        Activity screen = print(printIntent(0));

        String paper = String.join("\n", SimulatedMe.printedLines());
        assertThreeCopies(paper, screen);
    }

    @Test
    public void theNewlandSlipsMerchantCopyCarriesTheSignature() throws Exception {
        TransactionContext.deviceType = "1006";
        TransactionContext.bluetoothMac = "8C:DE:52:00:00:01";
        SimulatedMe.addDevice(TransactionContext.bluetoothMac);
        java.util.HashMap<String, String> info = new java.util.HashMap<>();
        info.put("amount", "123.45");
        info.put("signUrl", "drawable://" + com.qd.pay.R.drawable.chk_success);
        print(printIntent(0).putExtra("PRINT_INFO", info));

        String paper = String.join("\n", SimulatedMe.printedLines());
        // The marker must follow the signature label and its blank line and come before the
        // customer copy, which places it in the merchant copy.
        assertTrue(paper, paper.indexOf("持卡人签名 ：\n\n[image") >= 0 && paper.indexOf("[image") < paper.indexOf("客户联"));
    }

    @Test
    public void preparedReceiptTextPrintsOnTheV8Printer() throws Exception {
        // onV8 installs the device service and drops the old PaymentManager. getInstance then
        // makes a new one that binds to it, and the idle delivers the bind on the main looper
        // before printing starts.
        PaymentTestSupport.onV8(RuntimeEnvironment.getApplication());
        PaymentManager.getInstance(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        TransactionContext.deviceType = "1014";
        Activity screen = print(printIntent(1).putExtra("PRINT_STRING", "商户名称：测试商户\n金额：123.45"));

        assertTrue(SimulatedV8.printed.toString(), SimulatedV8.printed.toString().contains("商户名称：测试商户\n金额：123.45"));
        assertEquals(10000, shadowOf(screen).getResultCode());
    }

    @Test
    public void reprintOfTheOtherCopiesLeavesOutTheChosenOneAndEndsAsAReprint() throws Exception {
        // In this reprint of the other copies, choice "1" is the copy left out: of the three slips
        // split at SEPARATOR, only the second and third are expected on paper.
        TransactionContext.printChoiceValue = "1";
        TransactionContext.IS_PRINT_OTHER_TRIPLE = true;
        Activity screen = print(printIntent(1).putExtra("ISREPRINT", true)
                .putExtra("PRINT_STRING", "第一联 商户存根" + SEPARATOR + "第二联 持卡人存根" + SEPARATOR + "第三联 银行存根"));

        String paper = SimulatedA8.printed.toString();
        assertFalse(paper, paper.contains("第一联"));
        assertTrue(paper, paper.indexOf("第二联") >= 0 && paper.indexOf("第三联") > paper.indexOf("第二联"));
        // 10009 is the result code asserted for this reprint path, unlike the 10000 of a plain
        // print.
        assertEquals(10009, shadowOf(screen).getResultCode());
    }

    @Test
    public void freeTextAndQrCodePrintOnTheA8() throws Exception {
        Activity screen = print(printIntent(2).putExtra("customMsg", "欢迎光临").putExtra("customQrCode", "https://shop.example/q/1"));

        String paper = SimulatedA8.printed.toString();
        assertTrue(paper, paper.indexOf("欢迎光临") >= 0 && paper.indexOf("[QR https://shop.example/q/1]") > paper.indexOf("欢迎光临"));
        assertEquals(10000, shadowOf(screen).getResultCode());
    }

    @Test
    public void paperOutEndsInTheRetryPromptOfTheA8() throws Exception {
        SimulatedA8.printerStatus = 240;
        Activity screen = print(printIntent(1).putExtra("PRINT_STRING", "小票内容"));

        Dialog dialog = prompt();
        assertTrue(dialog != null && dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("APOS A8打印失败(缺纸), 是否重试?"));
        assertFalse(screen.isFinishing());
    }

    /**
     * Walks the view tree depth-first and collects each TextView's text, one per line, so a
     * dialog's message can be found without knowing its layout ids.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
