package com.qd.pay.activity;

import static com.qd.pay.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.AppConfig;
import android.support.v4.AppContextHolder;
import android.support.v4.CardNoActivity;
import android.support.v4.CardStore;
import android.support.v4.DeviceSelectActivity;
import android.support.v4.DeviceSignManager;
import android.support.v4.InvoiceDialog;
import android.support.v4.PayFailActivity;
import android.support.v4.PrintActivity;
import android.support.v4.PrintManager;
import android.support.v4.QrCodePayActivity;
import android.support.v4.ResourceHelper;
import android.support.v4.SignActivity;
import android.support.v4.TransactionContext;
import android.support.v4.wn;
import android.support.v4.wp;
import android.support.v4.wq;
import android.support.v4.AppSettings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.landicorp.android.eptapi.SimulatedA8;
import com.landicorp.mpos.reader.SimulatedReader;
import com.qd.pay.AppTestSupport;
import com.qd.stub.gateway.QrOrderMethods;
import com.qd.stub.gateway.TradeMethods;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import devicesim.SimCard;

/**
 * The card jobs as the module's page starts them through the signed-in host's bridge, on the
 * Landi A8 against the gateway stand-in: payByOrderId debits the card and the success page shows
 * the amount and the stand-in's order, with the same in the result the caller hears; queryBalance
 * shows what the stand-in holds; the answers of the reader choice, the card check and the card-number
 * and keypad screens reach the flow or the page.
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
        NewWebViewHostActivity host = run.signedInHost();
        page = HostRun.bridge(host);
        SimulatedA8.reset();
        SimulatedA8.pin = PIN;
        CardStore.saveDeviceInfo(host, "1011", "A8", "3", "", "", false);
        TransactionContext.isUserPayFee = "";
        TransactionContext.printType = "";
        TransactionContext.printChoiceValue = "";
        TransactionContext.isnotopen_Scan_Issue_Invoice = false;
        AppConfig.isPluginEnabled = false;
        AppSettings.isPlugin = false;
        DeviceSignManager.getInstance().setNeedSign(true);
    }

    @After
    public void stop() {
        ReflectionHelpers.setStaticField(PrintManager.class, "instance", null);
        run.stop();
    }

    /** the next screen of this class started anywhere in the app, the others skipped */
    private static Intent started(String className) throws Exception {
        final Intent[] found = {null};
        await(() -> {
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

    /** the page's card sale of 12.34 on the A8, the chip card at it; the success page it opens */
    private Intent cardSale() throws Exception {
        return cardSale(PAN, "1234");
    }

    private Intent cardSale(String pan, String amount) throws Exception {
        SimulatedA8.card = SimCard.chip(SimCard.IC, pan, "3012");
        page.payByOrderId(order(amount));
        Robolectric.buildActivity(wq.class, started("android.support.v4.wq")).setup();
        return started("android.support.v4.PrintActivity");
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
        Activity paid = Robolectric.buildActivity(PrintActivity.class, cardSale()).setup().get();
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
        assertTrue(AppTestSupport.shows(shown.getWindow().getDecorView(), "987.66"));
    }

    /**
     * The success page of the page's card payment issues an invoice for the goods the merchant picks
     * among the stand-in's, prints the trade's receipt on the A8, and once it closes the page hears
     * that the payment went through.
     */
    @Test
    public void theSuccessPagePrintsTheTradesReceiptAndThePageHearsThePayment() throws Exception {
        SimulatedA8.card = SimCard.chip(SimCard.IC, PAN, "3012");
        JSONObject order = JSONObject.parseObject(order("1234"));
        order.put("institutionOrderId", "B202612160001");
        page.payByOrderId(order.toJSONString());
        Intent reading = started("android.support.v4.wq");
        Activity reader = Robolectric.buildActivity(wq.class, reading).setup().get();
        Intent success = started("android.support.v4.PrintActivity");
        TradeMethods.Order trade = run.gateway.trades().orders().get(0);
        assertTrue(success.getStringExtra("ALL_PRINT_INFO").contains(trade.refNo));
        Activity paid = Robolectric.buildActivity(PrintActivity.class, success).setup().get();

        await(() -> ShadowDialog.getLatestDialog() instanceof InvoiceDialog);
        Spinner goods = ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getViewId("R.id.invoice_category"));
        assertEquals(3, goods.getCount());
        goods.setSelection(1);
        await(() -> goods.getSelectedItemPosition() == 1);
        ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getViewId("R.id.invoice_confirm")).performClick();
        await(() -> run.gateway.invoices().invoices().size() == 1);
        assertEquals("日用百货", run.gateway.invoices().invoices().get(0).getJSONArray("goods").getJSONObject(0).getString("itemName"));

        paid.findViewById(ResourceHelper.getViewId("R.id.print_button")).performClick();
        await(() -> whole(SimulatedA8.printed.toString()));
        String receipt = SimulatedA8.printed.toString();
        assertTrue(receipt, receipt.contains("参考号: " + trade.refNo) && receipt.contains("商户名称: 商户8000")
                && receipt.contains("商户编号: 898000000000001") && receipt.contains("卡号: 622202******0123")
                && receipt.contains("金额: RMB 12.34"));

        paid.onBackPressed();
        shadowOf(reader).receiveResult(success, shadowOf(paid).getResultCode(), shadowOf(paid).getResultIntent());
        shadowOf(page).receiveResult(reading, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        assertEquals("javascript:onPayResult(1)", HostRun.lastJs(page));
    }

    /**
     * The success page's print button prints the receipt the gateway gives for the ids the app
     * holds of the trade just made (printTicket), on the A8 or the Landi M36.
     */
    private static String printed(Intent success) throws Exception {
        Activity shown = Robolectric.buildActivity(PrintActivity.class, success).setup().get();
        SimulatedA8.printed.setLength(0);
        int before = SimulatedReader.printedLines().size();
        shown.findViewById(ResourceHelper.getViewId("R.id.print_button")).performClick();
        Supplier<String> paper = () -> SimulatedA8.printed + String.join("\n",
                SimulatedReader.printedLines().subList(before, SimulatedReader.printedLines().size()));
        await(() -> whole(paper.get()));
        return paper.get();
    }

    /** the receipt printed whole: its last copy, the cardholder's, down to the amount */
    private static boolean whole(String paper) {
        return paper.matches("(?s).*持卡人存根.*金额: RMB.*");
    }

    /** the receipt printed is the trade's own: its kind, voucher (trace) number, how the card was read, merchant and amount */
    private void assertReceiptOf(String receipt, String kind, String voucher, String cardType, String amount) {
        assertTrue(receipt, receipt.contains("交易类型: " + kind) && receipt.contains("凭证号: " + voucher)
                && receipt.contains("银行卡类型: " + cardType) && receipt.contains("商户编号: 898000000000001")
                && receipt.contains("金额: RMB " + amount));
    }

    /** each trade made from the page prints its own receipt: A8 sale, its refund, QR order, scan to pay, M36 sale, its void */
    @Test
    public void eachTradesSuccessPagePrintsItsOwnReceipt() throws Exception {
        long firstPayment = System.currentTimeMillis();
        Intent success = cardSale();
        TradeMethods.Order sale = run.gateway.trades().orders().get(0);
        assertReceiptOf(printed(success), "消费", sale.trace, "IC卡", "12.34");

        JSONObject refund = JSONObject.parseObject(order("234"));
        refund.put("transId", sale.orderId);
        page.returnGoods(refund.toJSONString());
        success = started("android.support.v4.PrintActivity");
        assertReceiptOf(printed(success), "退货", run.gateway.trades().orders().get(1).trace, "IC卡", "2.34");

        qrScreen("500");
        await(() -> !TransactionContext.institution_order_id.isEmpty());
        assertTrue(QrOrderMethods.customerPays(TransactionContext.institution_order_id));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        String receipt = printed(started("android.support.v4.PrintActivity"));
        assertTrue(receipt, receipt.contains("交易类型: 消费") && receipt.contains("银行卡类型: 扫码")
                && receipt.contains("商户编号: 898000000000001") && receipt.contains("金额: RMB 5.00"));

        JSONObject scan = JSONObject.parseObject(order("600"));
        scan.put("payChannelId", "0076");
        scan.put("thirdOrderNo", "T" + System.nanoTime());
        Thread.sleep(1100); // the bridge takes one tap a second
        page.merchantSmallWxScan(scan.toJSONString());
        shadowOf(page).receiveResult(started("android.support.v4.CaptureActivity"), Activity.RESULT_OK,
                new Intent().putExtra("result", QrOrderMethods.newCustomerCode()));
        receipt = printed(started("android.support.v4.PrintActivity"));
        assertTrue(receipt, receipt.contains("银行卡类型: 付款码") && receipt.contains("金额: RMB 6.00"));

        landiReader();
        SimulatedReader.insertCard(SimCard.chip(SimCard.IC, PAN, "3012"));
        SimulatedReader.typePin(PIN);
        Thread.sleep(Math.max(0, firstPayment + 5000 - System.currentTimeMillis())); // the bridge takes one payment in 5 seconds
        JSONObject onM36 = JSONObject.parseObject(order("800"));
        onM36.put("deviceTypeList", "[{\"deviceType\":\"1008\"}]");
        page.payByOrderId(onM36.toJSONString());
        Robolectric.buildActivity(wq.class, started("android.support.v4.wq")).setup();
        success = started("android.support.v4.PrintActivity");
        TradeMethods.Order m36 = run.gateway.trades().orders().get(2);
        assertReceiptOf(printed(success), "消费", m36.trace, "IC卡", "8.00");

        onM36.put("transId", m36.orderId);
        page.recordDiscard(onM36.toJSONString());
        success = started("android.support.v4.PrintActivity");
        assertReceiptOf(printed(success), "消费撤销", run.gateway.trades().orders().get(3).trace, "IC卡", "8.00");
    }

    /**
     * the page's reprint of the last trade (openPrint with no order): a card sale's with its card; a QR
     * payment's at its own time and a cash payment's, with no card; a void of the first of two sales,
     * which reads no card, with that sale's card; a cash cancel's with none
     */
    @Test
    public void openPrintWithNoOrderPrintsTheLastTradeWithItsOwnCardOrNone() throws Exception {
        cardSale();
        String saleTime = TransactionContext.transTime;
        String receipt = reprinted("{}");
        assertTrue(receipt, receipt.contains("RMB  12.34") && receipt.contains(PAN.substring(0, 6)));

        Thread.sleep(1100); // the QR payment's time a second on from the sale's
        qrScreen("500");
        await(() -> !TextUtils.isEmpty(TransactionContext.institution_order_id));
        assertTrue(QrOrderMethods.customerPays(TransactionContext.institution_order_id));
        started("android.support.v4.PrintActivity");
        receipt = reprinted("{}");
        assertTrue(receipt, receipt.contains("RMB  5.00") && receipt.contains(TransactionContext.transTime.substring(11))
                && !receipt.contains(saleTime.substring(11)) && !receipt.contains(PAN.substring(0, 6)));

        String otherPan = "6228480000000000022";
        run.gateway.trades().addCard(otherPan, PIN, 100000);
        waitForTheNextPayment();
        cardSale(otherPan, "2222");
        QrOrderMethods.Order cash = QrOrderMethods.cashOrder("800", "M00000001", "898000000000001");
        JSONObject order = cashOrder(cash);
        page.cashPay(order.toJSONString());
        started("android.support.v4.PrintActivity");
        receipt = reprinted("{}");
        assertTrue(receipt, receipt.contains("RMB  8.00") && !receipt.contains(otherPan.substring(0, 6)));

        JSONObject discard = JSONObject.parseObject(order("1234"));
        discard.put("transId", run.gateway.trades().orders().get(0).orderId);
        page.recordDiscard(discard.toJSONString());
        started("android.support.v4.PrintActivity");
        receipt = reprinted("{}");
        assertTrue(receipt, receipt.contains("RMB -12.34") && receipt.contains(PAN.substring(0, 6)));

        order.put("transId", cash.pkid);
        ReflectionHelpers.setField(page, "lastChangeMerchantClicked", 0L); // the bridge takes one tap a second
        page.cashCancel(order.toJSONString());
        started("android.support.v4.PrintActivity");
        receipt = reprinted("{}");
        assertTrue(receipt, receipt.contains("RMB -8.00") && !receipt.contains(PAN.substring(0, 6)));
    }

    /** what the page's openPrint prints on the A8: with no order the last trade, with a transId that order */
    private String reprinted(String json) throws Exception {
        SimulatedA8.printed.setLength(0);
        ReflectionHelpers.setField(page, "lastOpenPrintClicked", 0L); // the bridge takes one reprint a second
        page.openPrint(json);
        Activity printing = Robolectric.buildActivity(wn.class, started("android.support.v4.wn")).setup().get();
        await(printing::isFinishing);
        return SimulatedA8.printed.toString();
    }

    /** the page's reprint of an order by its id prints it as a void */
    private void reprintsAsAVoid(String transId) throws Exception {
        String receipt = reprinted("{\"transId\":\"" + transId + "\"}");
        assertTrue(receipt, receipt.contains("交易撤销"));
    }

    /** the Landi M36 as the app's reader, to sign in before its first trade */
    private void landiReader() throws Exception {
        AppTestSupport.landiReader(page);
        DeviceSignManager.getInstance().setNeedSign(true);
    }

    /** the cardholder cancels the PIN: the reader closes and the page hears that the payment failed, and why */
    @Test
    public void aCancelledPinTellsThePageThePaymentFailed() throws Exception {
        SimulatedA8.card = SimCard.chip(SimCard.IC, PAN, "3012");
        SimulatedA8.pin = null;
        page.payByOrderId(order("1234"));
        Intent reading = started("android.support.v4.wq");
        Activity reader = Robolectric.buildActivity(wq.class, reading).setup().get();
        await(reader::isFinishing);

        shadowOf(page).receiveResult(reading, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        assertEquals("javascript:onPayResult(0)", HostRun.lastJs(page));
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertEquals(100000, run.gateway.trades().card(PAN).balance);
    }

    /** the page's void with card check: the reader checks the card against the order's, the void's 0200 carries it */
    @Test
    public void thePagesVoidWithCardCheckReadsTheCardAndRestoresTheBalance() throws Exception {
        cardSale();

        JSONObject discard = JSONObject.parseObject(order("1234"));
        discard.put("transId", run.gateway.trades().orders().get(0).orderId);
        discard.put("isCheckAcctNo", "1");
        discard.put("payAcctNo", PAN);
        page.recordDiscard(discard.toJSONString());
        Robolectric.buildActivity(wq.class, started("android.support.v4.wq")).setup();
        assertEquals(3, started("android.support.v4.PrintActivity").getIntExtra("typeflag", 0));
        assertTrue(lastLogged("8583 in 0200").contains("[35]" + PAN));
        assertEquals(100000, run.gateway.trades().card(PAN).balance);
    }

    /** the bridge takes one payment call in 5 s: the page waits that long */
    private void waitForTheNextPayment() {
        ReflectionHelpers.setField(page, "lastPayByOrderIdClicked", System.currentTimeMillis() - 5000);
    }

    /** the last line of the gateway's log that starts with prefix */
    private String lastLogged(String prefix) {
        String found = "";
        for (String line : run.gateway.getLog()) {
            found = line.startsWith(prefix) ? line : found;
        }
        return found;
    }

    /** two sales of the page, each with its institution order id; the page's void of the first (by its order alone) voids that one, and its reprint prints a void */
    @Test
    public void eachPaymentRunsOnItsOwnOrderAndAVoidOfTheFirstVoidsThatOne() throws Exception {
        SimulatedA8.card = SimCard.chip(SimCard.IC, PAN, "3012");
        JSONObject first = JSONObject.parseObject(order("8888"));
        first.put("institutionOrderId", "B202612160001");
        page.payByOrderId(first.toJSONString());
        Robolectric.buildActivity(wq.class, started("android.support.v4.wq")).setup();
        started("android.support.v4.PrintActivity");
        waitForTheNextPayment();
        JSONObject second = JSONObject.parseObject(order("765"));
        second.put("institutionOrderId", "B202612160002");
        page.payByOrderId(second.toJSONString());
        Robolectric.buildActivity(wq.class, started("android.support.v4.wq")).setup();
        started("android.support.v4.PrintActivity");

        TradeMethods.Order sale = run.gateway.trades().orders().get(0);
        JSONObject discard = JSONObject.parseObject(order("8888"));
        discard.put("transId", sale.orderId);
        page.recordDiscard(discard.toJSONString());
        assertEquals(3, started("android.support.v4.PrintActivity").getIntExtra("typeflag", 0));
        assertEquals("voided", sale.status);
        reprintsAsAVoid(run.gateway.trades().orders().get(2).orderId);
        assertEquals("ok", run.gateway.trades().orders().get(1).status);
        assertEquals(100000 - 765, run.gateway.trades().card(PAN).balance);
    }

    /** umsScanCode holds an amount on the card (0100, processing code 030000); its completion takes part of it, whose void gives it back; a cancel of a hold (the page giving no amount) releases the hold's amount */
    @Test
    public void umsScanCodeHoldsAPreAuthorisationThatItsCompletionTakesItsVoidGivesBackAndItsCancelReleases() throws Exception {
        SimulatedA8.card = SimCard.chip(SimCard.IC, PAN, "3012");
        JSONObject preAuth = JSONObject.parseObject(order("5000"));
        preAuth.put("payChannelId", "0096");
        preAuth.put("extAmount", "5000");
        page.umsScanCode(preAuth.toJSONString());
        Robolectric.buildActivity(wq.class, started("android.support.v4.wq")).setup();
        started("android.support.v4.PrintActivity");
        assertTrue(lastLogged("8583 in 0100").contains("[3]030000"));
        assertEquals(95000, run.gateway.trades().card(PAN).balance);
        assertEquals(1, run.gateway.trades().card(PAN).holds.size());

        waitForTheNextPayment();
        JSONObject completion = JSONObject.parseObject(order("3000"));
        completion.put("payChannelId", "0096");
        completion.put("transId", run.gateway.trades().orders().get(0).orderId);
        page.preAuthorizationDeductMoney(completion.toJSONString());
        assertEquals(3004, started("android.support.v4.PrintActivity").getIntExtra("typeflag", 0));
        assertEquals(97000, run.gateway.trades().card(PAN).balance);

        waitForTheNextPayment();
        JSONObject completionVoid = JSONObject.parseObject(order("3000"));
        completionVoid.put("payChannelId", "0096");
        completionVoid.put("transId", run.gateway.trades().orders().get(1).orderId);
        page.preAuthorizationFinishCancel(completionVoid.toJSONString());
        assertEquals(3006, started("android.support.v4.PrintActivity").getIntExtra("typeflag", 0));
        assertEquals(100000, run.gateway.trades().card(PAN).balance);

        waitForTheNextPayment();
        page.umsScanCode(preAuth.toJSONString());
        Robolectric.buildActivity(wq.class, started("android.support.v4.wq")).setup();
        started("android.support.v4.PrintActivity");
        waitForTheNextPayment();
        JSONObject cancel = JSONObject.parseObject(order(""));
        cancel.put("payChannelId", "0096");
        cancel.put("transId", run.gateway.trades().orders().get(3).orderId);
        page.preAuthorizationCancel(cancel.toJSONString());
        assertEquals(3005, started("android.support.v4.PrintActivity").getIntExtra("typeflag", 0));
        assertTrue(lastLogged("8583 in 0100").contains("[4]000000005000"));
        assertEquals(0, run.gateway.trades().card(PAN).holds.size());
    }

    /** the page's QR screen for an order of this amount (channel 0092) */
    private Activity qrScreen(String amount) throws Exception {
        JSONObject qr = JSONObject.parseObject(order(amount));
        qr.put("payChannelId", "0092");
        page.ShowQRcodeForPay(qr.toJSONString());
        return Robolectric.buildActivity(QrCodePayActivity.class, started("android.support.v4.QrCodePayActivity")).setup().get();
    }

    /** the screen closes and its caller hears the result it set */
    private static void handsOn(Activity screen, Activity caller) {
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** the page's QR payment: once the customer pays and the success page closes, the QR screen closes and the page hears it */
    @Test
    public void aPaidQrPaymentClosesTheQrScreenAndThePageHearsIt() throws Exception {
        Activity screen = qrScreen("1234");
        await(() -> !TextUtils.isEmpty(TransactionContext.institution_order_id));
        assertTrue(QrOrderMethods.customerPays(TransactionContext.institution_order_id));
        Activity paid = Robolectric.buildActivity(PrintActivity.class, started("android.support.v4.PrintActivity")).setup().get();

        paid.onBackPressed();
        handsOn(paid, screen);
        assertTrue(screen.isFinishing());
        handsOn(screen, page);
        assertEquals("javascript:onPayResult(1)", HostRun.lastJs(page));
    }

    /** a QR order nobody pays in time (8 queries, 84 s: still open, 2) or whose amount the gateway refuses (failed, 0) */
    @Test
    public void aTimedOutOrRefusedQrOrderClosesTheQrScreenAndThePageHearsIt() throws Exception {
        Activity screen = qrScreen("1234");
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            return shadowOf(screen).peekNextStartedActivity() != null;
        });
        Activity open = Robolectric.buildActivity(PayFailActivity.class, started("android.support.v4.PayFailActivity")).setup().get();
        handsOn(open, screen);
        handsOn(screen, page);
        assertEquals("javascript:onPayResult(2)", HostRun.lastJs(page));

        Thread.sleep(1000); // the bridge takes one tap a second
        Activity refused = qrScreen("0");
        await(() -> ShadowDialog.getLatestDialog() != null && AppTestSupport.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "金额有误"));
        AppTestSupport.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        handsOn(refused, page);
        assertEquals("javascript:onPayResult(0)", HostRun.lastJs(page));
    }

    /** the page's scan to pay (merchantSmallWxScan, channel 0076) with a pay code the gateway refuses: the page hears it failed */
    @Test
    public void aRefusedPayCodeTellsThePageThePaymentFailed() throws Exception {
        JSONObject scan = JSONObject.parseObject(order("1234"));
        scan.put("payChannelId", "0076");
        page.merchantSmallWxScan(scan.toJSONString());
        shadowOf(page).receiveResult(started("android.support.v4.CaptureActivity"), Activity.RESULT_OK,
                new Intent().putExtra("result", "130000000000000000"));
        assertEquals("付款码无效或已使用", started("android.support.v4.PayFailActivity").getStringExtra("failreason"));
        assertEquals("javascript:onPayResult(0)", shadowOf(HostRun.webView(page)).getLastLoadedUrl());
    }

    /** the page's cash order, held by the gateway: cashPay's success page prints its receipt, cashCancel cancels it, whose reprint prints a void, neither result with the last trade's reference; an order the gateway doesn't know shows no receipt */
    @Test
    public void thePagesCashOrderPrintsItsReceiptAndCashCancelCancelsIt() throws Exception {
        QrOrderMethods.Order cash = QrOrderMethods.cashOrder("800", "M00000001", "898000000000001");
        JSONObject order = cashOrder(cash);
        TransactionContext.referNo = "000000300001"; // as the last pre-authorisation leaves it
        page.cashPay(order.toJSONString());
        String receipt = printed(started("android.support.v4.PrintActivity"));
        assertTrue(receipt, receipt.contains("银行卡类型: 现金") && receipt.contains("凭证号: " + cash.pkid)
                && receipt.contains("商户编号: 898000000000001") && receipt.contains("金额: RMB 8.00"));
        assertEquals("", TransactionContext.getPayresultobj().optString("referNo"));

        order.put("transId", cash.pkid);
        TransactionContext.referNo = "000000300001";
        Thread.sleep(1100); // the bridge takes one tap a second
        page.cashCancel(order.toJSONString());
        assertEquals(3, started("android.support.v4.PrintActivity").getIntExtra("typeflag", 0));
        assertEquals("", TransactionContext.getPayresultobj().optString("referNo"));
        assertEquals(QrOrderMethods.CANCELLED, cash.status);
        reprintsAsAVoid(cash.pkid);

        order.put("orderId", "C" + cash.pkid); // an order the gateway doesn't know
        Thread.sleep(1100); // the bridge takes one tap a second
        page.cashPay(order.toJSONString());
        Intent unknown = started("android.support.v4.PrintActivity");
        assertEquals("", unknown.getStringExtra("basicData") + unknown.getStringExtra("ALL_PRINT_INFO"));
    }

    /** the page's JSON of a cash order of 8.00 the gateway holds */
    private static JSONObject cashOrder(QrOrderMethods.Order cash) {
        JSONObject order = JSONObject.parseObject(order("800"));
        order.remove("payChannelId");
        order.put("orderId", cash.pkid);
        order.put("institutionOrderId", cash.institutionOrderId);
        return order;
    }

    /** a payByOrderId with broken JSON: the app's report of it reaches the gateway, which keeps and logs it */
    @Test
    public void aPaymentWithBrokenJsonLeavesItsReportInTheGatewaysLog() throws Exception {
        page.payByOrderId("{\"amount\":");
        await(() -> run.gateway.getLog().stream().anyMatch(line -> line.startsWith("error report: ") && line.contains("payjson为空")));
        assertTrue(run.gateway.getErrorReports().stream().anyMatch(report -> "ACTION_INFO".equals(report.getString("ERROR"))
                && "payjson为空".equals(report.getString("CONTENT")) && "M00000001".equals(report.getString("USER_ID"))));
    }

    /** the page's cash receipt with the signature it took: the slip carries the signature's picture */
    @Test
    public void thePagesCashReceiptCarriesItsSignature() throws Exception {
        BufferedImage drawn = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        drawn.getGraphics().drawLine(10, 50, 190, 50);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(drawn, "png", png);
        run.gateway.signs().signatures().put("T202612160001", png.toByteArray());
        String signUrl = "http://127.0.0.1:" + run.gateway.getPort() + "/api/sign/T202612160001.png";

        page.cashPrint("{\"printChoiceValue\":\"1\",\"orderId\":\"T202612160001\",\"signUrl\":\"" + signUrl + "\","
                + "\"printString\":\"现金收款 商户存根 RMB 8.00\\n@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@现金收款 顾客存根 RMB 8.00\\n\"}");
        Activity printing = Robolectric.buildActivity(wn.class, started("android.support.v4.wn")).setup().get();
        await(printing::isFinishing);
        assertTrue(SimulatedA8.printed.toString(), SimulatedA8.printed.toString().contains("现金收款 商户存根 RMB 8.00\n[IMAGE]"));
    }

    /** a signed card payment: the cardholder signs on the pad, the gateway keeps the picture and the receipt's first copy carries it */
    @Test
    public void aSignedCardPaymentsReceiptCarriesTheSignature() throws Exception {
        TransactionContext.printType = TransactionContext.PRINT_OR_SIGN;
        SimulatedA8.card = SimCard.chip(SimCard.IC, PAN, "3012");
        JSONObject order = JSONObject.parseObject(order("1234"));
        order.put("institutionOrderId", "B202612160001");
        page.payByOrderId(order.toJSONString());
        Activity reader = Robolectric.buildActivity(wq.class, started("android.support.v4.wq")).setup().get();
        Intent signing = started("android.support.v4.SignActivity");
        Activity pad = Robolectric.buildActivity(SignActivity.class, signing).setup().get();
        ViewGroup area = pad.findViewById(ResourceHelper.getViewId("R.id.sign_area"));
        View drawn = area.getChildAt(area.getChildCount() - 1);
        drawn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0));
        drawn.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 9, 9, 0));
        pad.findViewById(ResourceHelper.getViewId("R.id.submit_button")).performClick();
        await(pad::isFinishing);
        assertTrue(run.gateway.signs().signatures().containsKey("B202612160001"));

        shadowOf(reader).receiveResult(signing, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        Activity paid = Robolectric.buildActivity(PrintActivity.class, started("android.support.v4.wm")).setup().get();
        paid.findViewById(ResourceHelper.getViewId("R.id.print_button")).performClick();
        await(() -> whole(SimulatedA8.printed.toString()));
        assertTrue(SimulatedA8.printed.toString(), SimulatedA8.printed.toString().contains("金额: RMB 12.34\n持卡人签名:\n[IMAGE]\n签购单 持卡人存根"));
    }

    /** a first payment on the A8 with no reader saved: the chooser takes the terminal the order lists and opens its card screen */
    @Test
    public void aFirstPaymentChoosesTheBuiltInTerminalAndOpensItsCardScreen() throws Exception {
        CardStore.isCleared(page);
        TransactionContext.deviceType = "";
        JSONObject order = JSONObject.parseObject(order("1234"));
        order.put("deviceTypeList", com.alibaba.fastjson.JSONArray.parseArray("[1011]"));
        page.payByOrderId(order.toJSONString());
        Robolectric.buildActivity(DeviceSelectActivity.class, started("android.support.v4.DeviceSelectActivity")).setup();
        started("android.support.v4.wq");
        assertEquals("1011", CardStore.getDeviceConfig(page).optString("DEVICE_ID"));
    }

    /** the M36's serial number left from its job, and the A8 chosen again (a new reader signs in); no A8 card screen has run */
    private static void afterAnM36Job() {
        TransactionContext.setSN("M36-5A01");
        TransactionContext.setPN("M36-PN01");
        DeviceSignManager.getInstance().setNeedSign(true);
    }

    /** right after an M36 job, the page's downloadRIDsAndAIDs (the stand-in's CA public keys, then its AIDs, into the A8) and its deviceBatchSettle sign in under the A8's own SN */
    @Test
    public void theA8SignsInUnderItsOwnSnToLoadItsKeysAndAidsAndToSettle() throws Exception {
        String json = "{\"channelType\":\"0022\",\"merchantId\":\"M00000001\",\"mallId\":\"1001\",\"merId\":\"898000000000001\"}";
        afterAnM36Job();
        page.downloadRIDsAndAIDs(json);
        await(() -> "RID公钥下载成功！".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> "AID参数下载成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, android.support.v4.TerminalKeyManager.aidList.size());
        assertTrue(lastLogged("8583 in 0820").endsWith(" [62]313030")); // the opening POS status "100", in hex as the later ones

        afterAnM36Job();
        ReflectionHelpers.setField(page, "lastOpenPrintClicked", 0L); // the bridge takes one such call a second
        page.deviceBatchSettle(json);
        await(() -> "批结算成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(lastLogged("trade settle ").startsWith("trade settle " + SimulatedA8.serialNo + " "));
        assertTrue(run.gateway.getLog().stream().noneMatch(line -> line.contains("M36-5A01")));
    }

    private void checkCard(String refund) throws Exception {
        page.returnGoods(refund);
        Intent check = started("android.support.v4.CardNoActivity");
        Activity screen = Robolectric.buildActivity(CardNoActivity.class, check).setup().get();
        await(screen::isFinishing);
        shadowOf(page).receiveResult(check, shadowOf(screen).getResultCode(), null);
    }

    /** a refund that checks the card: another card tells the page onPayResult(2), the order's card goes on to the refund */
    @Test
    public void aRefundWithACardCheckGoesOnForTheOrdersCardOnly() throws Exception {
        cardSale();
        JSONObject refund = JSONObject.parseObject(order("1234"));
        refund.put("transId", run.gateway.trades().orders().get(0).orderId);
        refund.put("channelType", "0022");
        refund.put("isCheckAcctNo", "1");
        refund.put("payAcctNo", PAN);

        SimulatedA8.card = SimCard.chip(SimCard.IC, "6222020000000000011", "3012");
        checkCard(refund.toJSONString());
        assertEquals("javascript:onPayResult(2)", HostRun.lastJs(page));
        assertEquals(100000 - 1234, run.gateway.trades().card(PAN).balance);

        SimulatedA8.card = SimCard.chip(SimCard.IC, PAN, "3012");
        Thread.sleep(5100); // the bridge takes one refund in 5 seconds
        checkCard(refund.toJSONString());
        assertEquals(3001, started("android.support.v4.PrintActivity").getIntExtra("typeflag", 0));
        assertEquals(100000, run.gateway.trades().card(PAN).balance);
    }

    private void readerAnswers(Runnable call) throws Exception {
        call.run();
        Intent reading = started("android.support.v4.wq");
        Activity reader = Robolectric.buildActivity(wq.class, reading).setup().get();
        await(reader::isFinishing);
        shadowOf(page).receiveResult(reading, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
    }

    /** the page asks the M36 for a card's number and for what is typed on its keypad: each answer reaches the page */
    @Test
    public void theReadersCardNumberAndKeypadInputReachThePage() throws Exception {
        SimulatedReader.reset();
        SimulatedReader.addDevice("M36-5A01", "00:11:22:33:44:55");
        CardStore.saveDeviceInfo(page, "1008", "M36", "1", "00:11:22:33:44:55", "M36-5A01", false);
        SimulatedReader.insertCard(SimCard.chip(SimCard.IC, PAN, "3012"));
        readerAnswers(() -> page.swipeBankcardNoSC("{}"));
        assertEquals("javascript:swipeBankcardNoCS('" + PAN + "')", HostRun.lastJs(page));

        SimulatedReader.typeText("8899");
        Thread.sleep(1100); // the bridge takes one tap a second
        readerAnswers(() -> page.getDataFromKeyboard("{\"inStr\":\"请输入提货码\",\"minLen\":4,\"maxLen\":8,\"timeOut\":30}"));
        assertEquals("javascript:getDataFromKeyboard('8899')", HostRun.lastJs(page));
    }
}
