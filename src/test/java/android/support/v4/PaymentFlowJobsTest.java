/*
 * Runs whole payment flows under Robolectric against a gateway server from
 * PaymentTestSupport.cardGateway, whose card starts at a balance of 100000 fen, and against the
 * SimulatedA8 reader, whose PIN and card each test can set. setUp registers device type 1011 and
 * channel 0022 in the shared TransactionContext and builds a BaseActivity2 to host the flows;
 * tearDown stops the gateway. Most tests sign in first and then call sale or preAuth, which
 * prepare the card state through swipe and pinBlock, send the request and wait for its callback.
 * Callbacks arrive asynchronously, so each step polls with await on a one-element array that the
 * callback fills. Outcomes are read from the gateway's balance, the next started intent and
 * toasts.
 */
package android.support.v4;

import static android.support.v4.PaymentTestSupport.started;
import static com.qd.pay.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.landicorp.android.eptapi.SimulatedA8;
import com.qd.pay.AppTestSupport;
import com.qd.stub.gateway.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import privador.sdk.api.msg.IntfBusiMsg;
import privador.sdk.api.msg.IntfTradeMsg;

/**
 * Payment flows on the Landi A8 (1011) against the gateway stand-in: sign-in loads the working
 * keys, a card sale debits the card, a void restores it, settlement totals the batch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PaymentApplication.class)
public class PaymentFlowJobsTest {

    /**
     * The card number the gateway holds and the PIN it accepts.
     */
    private static final String PAN = "6222021234567890123";
    private static final String PIN = "123456";

    private GatewayServer gateway;
    private BaseActivity2 activity;

    @Before
    public void setUp() throws Exception {
        // A fresh gateway per test, so each test starts from the full balance.
        gateway = PaymentTestSupport.cardGateway(PAN, PIN);
        // SimulatedA8 keeps static state across tests, so it is reset before the PIN is set.
        SimulatedA8.reset();
        SimulatedA8.pin = PIN;
        // Saving the reader sets TransactionContext.deviceType to 1011, which the flows below
        // read.
        CardStore.saveDeviceInfo(AppContextHolder.getAppContext(), "1011", "A8", "0", "", "", false);
        TransactionContext.setChannelType("0022");
        TransactionContext.setSN("A8000001");
        // Hosts sign-in, PIN entry and the transaction number fetch.
        activity = Robolectric.buildActivity(BaseActivity2.class).setup().get();
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    /**
     * Returns only once the manager reports success; a failure throws from the callback with the
     * manager's message.
     */
    private void signIn() throws Exception {
        // A one-element array, because the anonymous listener cannot assign to a local variable.
        final boolean[] signed = {false};
        DeviceSignManager.getInstance().signIn(activity, new DeviceSignManager.SignListener() {
            @Override
            public void onSignSuccess() {
                signed[0] = true;
            }

            @Override
            public void onSignFail(String message) {
                throw new AssertionError(message);
            }
        });
        await(() -> signed[0]);
    }

    /** the PIN the cardholder types on the A8's PIN pad, as the reader takes it (a PIN block) */
    private String pinBlock(String pin) throws Exception {
        final String[] pinBlock = {null};
        // The reader enters this PIN, so the block produced is for the PIN passed in.
        SimulatedA8.pin = pin;
        // Only onPinConfirm matters here; the other hooks stay empty because the test needs
        // nothing but the block.
        new PinpadHelper(activity) {
            @Override
            protected void handle() {
            }

            @Override
            protected void onPinError(String errorMsg) {
            }

            @Override
            protected void onPinCancel() {
            }

            @Override
            protected void onPinConfirm(byte[] block, boolean isNonePin) {
                // The block arrives as bytes and is kept as hex text, the form passed to
                // setBccomm.
                pinBlock[0] = ByteUtil2.bytesToHex(block);
            }

            @Override
            protected void onPinInput(int len) {
            }
        }.inputOnlinePin(PAN.getBytes(), new byte[]{6});
        await(() -> pinBlock[0] != null);
        return pinBlock[0];
    }

    /** a swiped card with its PIN and a transaction number, as the reader leaves them */
    private void swipe(String pin) throws Exception {
        // The block is taken first, since pinBlock changes SimulatedA8.pin for what follows.
        String block = pinBlock(pin);
        final boolean[] numbered = {false};
        // A transaction number is fetched before each sale; a failure fails the test through the
        // callback.
        TransNoFetcher.getInstance().fetchTransNo(activity, new TransNoFetcher.TransNoCallback() {
            @Override
            public void onSuccess() {
                numbered[0] = true;
            }

            @Override
            public void onFailure(int what, String message) {
                throw new AssertionError(message);
            }
        });
        await(() -> numbered[0]);
        TransactionContext.setIcOrMag("00");
        // Card number and track 2 are set as the reader would leave them after a swipe.
        TransactionContext.cardNo = PAN;
        TransactionContext.track2 = PAN + "D2512101";
        TransactionContext.setBccomm(block);
    }

    /**
     * The Base64 reply message of the last successful sale, kept for
     * aReplyAlteredAfterItsMacFailsTheCheck.
     */
    private String lastReply8583;

    /** a card sale as the reader sends it (PrivadorApiClient's consume) */
    private String sale(String amount, String pin) throws Exception {
        swipe(pin);
        // Operation type and amount are set after the swipe, in the shared context the request
        // reads.
        TransactionContext.setOperaType(1);
        TransactionContext.setTransMoney(amount);
        final Object[] reply = {null};
        // Every field is passed positionally; the empty strings are fields this flow leaves unset.
        PrivadorApiClient.getInstance().queryConsume(TransactionContext.channelType, amount, TransactionContext.merId,
                DeviceIdProvider.getBatchNo(), "", "", "", "", "", "1011", "00", TransactionContext.sn, "", "", "", "", TransactionContext.merchantId,
                TransactionContext.mallId, "", "", "", "", "", "", "", "", new TradeMsgCallback() {
                    @Override
                    public void success(IntfTradeMsg msg) {
                        reply[0] = msg;
                    }

                    @Override
                    public void fail(String code, String message) {
                        reply[0] = code + " " + message;
                    }
                });
        await(() -> reply[0] != null);
        // On success the reply's 8583 message is decoded and stored as the current reply before
        // its MAC is checked; on failure the code and message are returned in place of an order
        // id.
        if (reply[0] instanceof IntfTradeMsg) {
            IntfTradeMsg msg = (IntfTradeMsg) reply[0];
            lastReply8583 = msg.getParams().getString("pos8583");
            TransactionContext.cupa8583rsp = new Iso8583Fields();
            // Flag 0 is Base64.DEFAULT.
            TransactionContext.cupa8583rsp.unpack(android.util.Base64.decode(lastReply8583, 0));
            // The check works on TransactionContext.cupa8583rsp, set just above;
            // aReplyAlteredAfterItsMacFailsTheCheck feeds the check the same way.
            assertTrue("the reply's MAC checks out on the A8", MacUtils.verifyMac());
            return msg.getParams().getString("payOrderId");
        }
        return (String) reply[0];
    }

    /** a pre-authorisation of amount (channel 0096) as the reader sends it (TradeManager.preAuth) */
    private String preAuth(String amount) throws Exception {
        // Switches the shared channel to 0096 for the rest of the test, so any later sale in the
        // same test goes through it too.
        TransactionContext.setChannelType("0096");
        swipe(PIN);
        TransactionContext.setOperaType(3003);
        // The pre-authorisation amount is set both as the extra amount and as the transaction
        // amount.
        TransactionContext.setExtAmount(amount);
        TransactionContext.setTransMoney(amount);
        final Object[] reply = {null};
        // The PIN block from the swipe travels as bccomm.
        TradeManager.getInstance().preAuth(TransactionContext.bccomm, new TradeCallback() {
            @Override
            public void success(int code, IntfTradeMsg msg, IntfBusiMsg busi) {
                reply[0] = msg;
            }

            @Override
            public void failed(String code, String message) {
                reply[0] = code + " " + message;
            }

            @Override
            public void cancel() {
            }
        });
        await(() -> reply[0] != null);
        // Only a successful reply is expected here; a failure string would fail the cast.
        return ((IntfTradeMsg) reply[0]).getParams().getString("payOrderId");
    }

    /** presses the dialog's confirm button (确定) */
    private static boolean confirm(android.view.View view) {
        // Searches the dialog's views depth-first for the first button reading 确定 and clicks it;
        // returns false when none is found, so a caller polling with await keeps trying.
        if (view instanceof android.widget.Button && "确定".contentEquals(((android.widget.Button) view).getText())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (confirm(((android.view.ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** what the screen that asked opened next */
    private static Intent next(BaseActivity2 screen) throws Exception {
        // Peeks until an intent appears and only then takes it, so each call returns the next
        // intent in order.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String order(String payOrderId, String amount) {
        return order(payOrderId, amount, "0022");
    }

    /**
     * Builds the order JSON the PayFlow entries read, with a fixed merchant and institution;
     * transId names the order, and the overload above defaults the channel to 0022.
     */
    private static String order(String payOrderId, String amount, String channel) {
        JSONObject o = new JSONObject();
        o.put("transId", payOrderId);
        o.put("payChannelId", channel);
        o.put("amount", amount);
        o.put("merchantId", "M00000001");
        o.put("merId", "898000000000001");
        o.put("institutionId", "1001");
        o.put("operatorName", "店员");
        return o.toJSONString();
    }

    @Test
    public void voidRestoresTheBalanceAndSettlementTotalsTheBatch() throws Exception {
        signIn();
        String payOrderId = sale("1234", PIN);
        // 100000 - 1234 = 98766 after the sale.
        assertEquals(100000 - 1234, gateway.trades().card(PAN).balance);

        BaseActivity2 screen = Robolectric.buildActivity(BaseActivity2.class).setup().get();
        // The void of that order opens the print screen with typeflag 3 and the amount shown in
        // yuan, 12.34.
        PayFlow.goRecordDiscard(screen, order(payOrderId, "1234"));
        Intent page = next(screen);
        assertEquals(100000, gateway.trades().card(PAN).balance);
        assertEquals("android.support.v4.PrintActivity", page.getComponent().getClassName());
        assertEquals(3, page.getIntExtra("typeflag", 0));
        assertTrue(page.getStringExtra("basicData").contains("\"amount\":\"12.34\""));

        final Object[] settled = {null};
        // Settlement counts the sale as a debit and the void as a credit, one of 1234 each.
        TradeManager.getInstance().batchSettle(new TradeCallback() {
            @Override
            public void success(int code, IntfTradeMsg msg, IntfBusiMsg busi) {
                settled[0] = msg;
            }

            @Override
            public void failed(String code, String message) {
                settled[0] = code;
            }

            @Override
            public void cancel() {
            }
        });
        await(() -> settled[0] != null);
        IntfTradeMsg totals = (IntfTradeMsg) settled[0];
        assertEquals("1", totals.getParams().getString("debitCount"));
        assertEquals("1234", totals.getParams().getString("debitAmount"));
        assertEquals("1", totals.getParams().getString("creditCount"));
        assertEquals("1234", totals.getParams().getString("creditAmount"));
    }

    @Test
    public void aRefusedVoidShowsTheHostsReasonOnTheFailurePage() throws Exception {
        signIn();
        String payOrderId = sale("500", PIN);
        BaseActivity2 screen = Robolectric.buildActivity(BaseActivity2.class).setup().get();
        PayFlow.goRecordDiscard(screen, order(payOrderId, "500"));
        // The first void succeeds; its intent is taken so that the intent checked below is the
        // second call's.
        next(screen);
        PayFlow.goRecordDiscard(screen, order(payOrderId, "500"));
        Intent page = next(screen);
        assertEquals("android.support.v4.PayFailActivity", page.getComponent().getClassName());
        assertEquals(3, page.getIntExtra("typeflag", 0));
        assertEquals("原交易不能撤销(12)", page.getStringExtra("failreason"));
        // The refused second void leaves the balance where the first void put it.
        assertEquals(100000, gateway.trades().card(PAN).balance);
    }

    /**
     * a void names its sale by ids that must all agree, and carries its message: a void of the first
     * of two sales under the second's institution order id, and one whose message could not be
     * built, are refused and leave the balance
     */
    @Test
    public void aVoidWhoseIdsDisagreeOrThatLacksItsMessageIsRefused() throws Exception {
        signIn();
        // Each sale is tagged with its own institution order id through the shared context.
        TransactionContext.institution_order_id = "B0001";
        String first = sale("500", PIN);
        TransactionContext.institution_order_id = "B0002";
        sale("700", PIN);
        BaseActivity2 screen = Robolectric.buildActivity(BaseActivity2.class).setup().get();
        JSONObject wrong = JSONObject.parseObject(order(first, "500"));
        // The first sale's transId with the second sale's institution order id names no single
        // sale, and the gateway answers with code 25.
        wrong.put("institutionOrderId", "B0002");
        PayFlow.goRecordDiscard(screen, wrong.toJSONString());
        assertEquals("找不到原始交易(25)", next(screen).getStringExtra("failreason"));

        // With the card mode cleared the void has no 8583 message, reported as code 30.
        TransactionContext.setIcOrMag(null);
        PayFlow.goRecordDiscard(screen, order(first, "500"));
        assertEquals("缺少8583报文(30)", next(screen).getStringExtra("failreason"));
        // Both sales stand: 100000 - 500 - 700 = 98800.
        assertEquals(100000 - 500 - 700, gateway.trades().card(PAN).balance);
    }

    @Test
    public void aReplyAlteredAfterItsMacFailsTheCheck() throws Exception {
        signIn();
        sale("800", PIN);
        Iso8583Fields reply = new Iso8583Fields();
        reply.unpack(android.util.Base64.decode(lastReply8583, 0));
        // Changing the amount after the MAC was made has to make the check fail.
        reply.setField(4, "000000000001");
        TransactionContext.cupa8583rsp = reply;
        assertFalse(MacVerifier.isVerified());
    }

    /** a completion's reply carries the pre-authorisation's code (field 38), with which its void is built */
    @Test
    public void preAuthorisationHoldsItsCompletionDebitsItsVoidGivesBackAndACancelReleases() throws Exception {
        signIn();
        String held = preAuth("5000");
        // The hold of 5000 leaves 95000.
        assertEquals(95000, gateway.trades().card(PAN).balance);

        BaseActivity2 screen = Robolectric.buildActivity(BaseActivity2.class).setup().get();
        // The completion for 3000 releases the hold and debits 3000, leaving 97000.
        PayFlow.startPreAuthCupaDeduct(screen, order(held, "3000", "0096"), false, () -> {
        });
        Intent page = next(screen);
        assertEquals("android.support.v4.PrintActivity", page.getComponent().getClassName());
        assertEquals(3004, page.getIntExtra("typeflag", 0));
        assertEquals(97000, gateway.trades().card(PAN).balance);
        // Index 1 is the gateway's second order, which after the pre-authorisation is the
        // completion; voiding it brings the balance back to 100000.
        PayFlow.prepareThirdPartyPay(screen, order(gateway.trades().orders().get(1).orderId, "3000", "0096"), false, () -> {
        });
        Intent voided = next(screen);
        assertEquals("android.support.v4.PrintActivity", voided.getComponent().getClassName());
        assertEquals(3006, voided.getIntExtra("typeflag", 0));
        assertEquals(100000, gateway.trades().card(PAN).balance);

        // A second hold of 2000 leaves 98000, and cancelling it releases the hold.
        String second = preAuth("2000");
        assertEquals(98000, gateway.trades().card(PAN).balance);
        PayFlow.prepareUnionPayment(screen, order(second, "2000", "0096"), false, () -> {
        });
        assertEquals("android.support.v4.PrintActivity", next(screen).getComponent().getClassName());
        assertEquals(100000, gateway.trades().card(PAN).balance);
        // the card number and the card messages of the completion, its void and the cancel stay out of the log
        assertEquals("[******, ******, ******]", org.robolectric.shadows.ShadowLog.getLogsForTag("pos8583").stream().map(l -> l.msg).toList().toString());
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("pos8583fromAccount").stream().allMatch(l -> "******".equals(l.msg)));
        // No pre-authorisation request line in the log carries the 8583 message.
        assertFalse(org.robolectric.shadows.ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("request: 预授权") && l.msg.contains("pos8583")));
    }

    @Test
    public void aRefundGivesBackPartOfASale() throws Exception {
        signIn();
        String payOrderId = sale("2000", PIN);
        BaseActivity2 screen = Robolectric.buildActivity(BaseActivity2.class).setup().get();
        PayFlow.payByBusinessData(screen, order(payOrderId, "500"));
        Intent page = next(screen);
        assertEquals("android.support.v4.PrintActivity", page.getComponent().getClassName());
        assertEquals(3001, page.getIntExtra("typeflag", 0));
        // 100000 - 2000 + 500 = 98500: the refund of 500 goes back against the sale of 2000.
        assertEquals(100000 - 2000 + 500, gateway.trades().card(PAN).balance);
    }

    @Test
    public void aReversalUndoesTheLastSale() throws Exception {
        signIn();
        sale("700", PIN);
        // The reversal is sent with operation type 4001 and the sale's amount of 700.
        TransactionContext.setOperaType(4001);
        final Object[] reply = {null};
        PrivadorApiClient.getInstance().reverseConsume("0022", "", DeviceIdProvider.getBatchNo(), "1011", "00", TransactionContext.sn,
                TransactionContext.merchantId, "", "700", "", new TradeMsgCallback() {
                    @Override
                    public void success(IntfTradeMsg msg) {
                        reply[0] = msg;
                    }

                    @Override
                    public void fail(String code, String message) {
                        reply[0] = code;
                    }
                });
        await(() -> reply[0] != null);
        assertTrue(reply[0] instanceof IntfTradeMsg);
        assertEquals(100000, gateway.trades().card(PAN).balance);
    }

    @Test
    public void theCardholdersFeeIsAddedBeforeTheReaderStarts() throws Exception {
        // An order with no transId whose fee the cardholder pays; the fee dialog has to be
        // confirmed before the reader screen starts.
        JSONObject o = JSONObject.parseObject(order("", "10000"));
        o.put("thirdOrderNo", "T0001");
        o.put("IS_USER_PAY_FEE", "1");
        o.put("DEBIT_OR_CREDIT_CARD", "0");
        BaseActivity2 screen = Robolectric.buildActivity(BaseActivity2.class).setup().get();
        PayFlow.payByOrderId3(screen, o.toJSONString(), false, () -> {
        });
        // The dialog may appear after an asynchronous step, so the test polls until it exists and
        // its confirm button has been clicked.
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && confirm(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        Intent reader = next(screen);
        assertEquals("android.support.v4.wq", reader.getComponent().getClassName());
        // The fee of 60 on 10000 is added to the amount, giving 10060, and is also kept apart as
        // otherMoney.
        assertEquals("10060", TransactionContext.transMoney);
        assertEquals("60", TransactionContext.otherMoney);
    }

    @Test
    public void publicKeysAndAidsOfTheHostAreLoadedIntoTheLandiReaderAndCleared() throws Exception {
        // Sets the activity up with the reader AppTestSupport provides for these downloads.
        AppTestSupport.landiReader(activity);

        TerminalKeyManager.downloadRid(activity);
        // Each step reports through a toast, so the next step starts only after the previous
        // step's success text.
        await(() -> "RID公钥下载成功！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        TerminalKeyManager.downloadAid(activity);
        await(() -> "AID参数下载成功！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The host's AID list holds two entries after the download.
        assertEquals(2, TerminalKeyManager.aidList.size());
        TerminalKeyManager.clearAid(activity);
        await(() -> "AID参数清空成功！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** a reader with no store for public keys and AIDs (the TY P20L) ends the clear with its failure */
    @Test
    public void clearingAidsOnAReaderWithoutAKeyStoreFails() throws Exception {
        signIn();
        // Device type 1105 is set after sign-in, so only the clear sees it.
        TransactionContext.deviceType = "1105";
        TerminalKeyManager.clearAid(activity);
        await(() -> "AID参数清空失败！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** channel 0114 packs its sale as HuashiPaymentChannel builds it (processing code 9A0000) */
    @Test
    public void aSaleOnTheHuashiChannelDebitsTheCardAndItsReplysMacChecks() throws Exception {
        signIn();
        TransactionContext.setChannelType("0114");
        // A successful sale returns the order id, which starts with P here; a failed one would
        // return its code and message instead.
        assertTrue(sale("1000", PIN).startsWith("P"));
        // The reply's processing code reflects the channel's own packing.
        assertEquals("9A0000", TransactionContext.cupa8583rsp.getField(3));
        assertEquals(99000, gateway.trades().card(PAN).balance);
    }

    /** the channel builds its message on the client's worker thread; its MAC failure is still told on screen */
    @Test
    public void aReaderThatCannotMakeTheMacIsToldOnScreenAndTheMacLeftEmpty() throws Exception {
        // Device type 0005 sends the MAC step to its failure, so buildRequest yields an empty MAC.
        TransactionContext.deviceType = "0005";
        Iso8583Fields message = new Iso8583Fields("0200");
        final String[] mac = {null};
        // Runs on a thread of its own, as the client's worker runs it; the toast still has to
        // reach the screen.
        Thread sender = new Thread(() -> mac[0] = new CupaPaymentChannel().buildRequest(message));
        sender.start();
        // Waits up to five seconds for the thread.
        sender.join(5000);
        assertEquals("", mac[0]);
        await(() -> "mac计算:找不到设备类型".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anotherAppVoidsASaleThroughThePluginEntry() throws Exception {
        signIn();
        String payOrderId = sale("1500", PIN);
        // The plugin flag is static, so it is reset in finally for the tests that follow.
        AppSettings.isPlugin = true;
        try {
            // The extras are what another app passes: operation type 4 with the order, amount,
            // channel, merchant and reader list, plus a key time and a signature.
            Intent plugin = new Intent(activity, wx.class)
                    .putExtra("pluginOperateType", 4)
                    .putExtra("transId", payOrderId)
                    .putExtra("transMoney", "1500")
                    .putExtra("channelType", "0022")
                    .putExtra("merchantId", "M00000001")
                    .putExtra("merId", "898000000000001")
                    .putExtra("mallId", "1001")
                    .putExtra("deviceTypeList", "[{\"deviceType\":\"1011\"}]")
                    .putExtra("keyTime", "20261216")
                    .putExtra("keySign", "0F1E2D3C");
            wx entry = Robolectric.buildActivity(wx.class, plugin).setup().get();
            // The payment method label is filled asynchronously, so confirming waits until it
            // appears.
            await(() -> "银联刷卡".equals(text(entry, "R.id.payway_text")));
            entry.findViewById(ResourceHelper.getViewId("R.id.orderconfirm_text")).performClick();
            org.robolectric.shadows.ShadowActivity.IntentForResult[] started = {null};
            // Started intents without a component are consumed and skipped until one naming a
            // screen appears.
            await(() -> {
                org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(entry).getNextStartedActivityForResult();
                if (next != null && next.intent.getComponent() != null) {
                    started[0] = next;
                }
                return started[0] != null;
            });
            org.robolectric.shadows.ShadowActivity.IntentForResult page = started[0];
            assertEquals("android.support.v4.PrintActivity", page.intent.getComponent().getClassName());
            assertEquals(3, page.intent.getIntExtra("typeflag", 0));
            assertEquals(100000, gateway.trades().card(PAN).balance);
            assertEquals("15.00", TransactionContext.getPayresultobj().getString("amount"));

            // Result code 10000 from the print screen makes the entry set its own result to 21 and
            // finish.
            shadowOf(entry).receiveResult(page.intent, 10000, new Intent());
            assertEquals(21, shadowOf(entry).getResultCode());
            assertTrue(entry.isFinishing());
        } finally {
            AppSettings.isPlugin = false;
        }
    }

    /**
     * Reads the text of a TextView looked up by resource name.
     */
    private static String text(android.app.Activity screen, String id) {
        return ((android.widget.TextView) screen.findViewById(ResourceHelper.getViewId(id))).getText().toString();
    }

    @Test
    public void aCardPaymentWithAWrongPinIsRefusedAndWithTheRightOneShowsTheAmountAndTheHostsReference() throws Exception {
        // Clears fee and print settings that other tests may have left in the shared context.
        TransactionContext.isUserPayFee = "";
        TransactionContext.printType = "";
        // A chip card with the same number this time; 654321 differs from the PIN the gateway
        // accepts.
        SimulatedA8.card = devicesim.SimCard.chip(devicesim.SimCard.IC, PAN, "3012");
        SimulatedA8.pin = "654321";
        BaseActivity2 page = Robolectric.buildActivity(BaseActivity2.class).setup().get();
        PayFlow.payByOrderId3(page, order("", "1234"), false, () -> {
        });
        // Starts wq from the intent started for it; the wrong PIN then leads to the failure
        // screen.
        Robolectric.buildActivity(wq.class, started("android.support.v4.wq")).setup();
        android.app.Activity refused = Robolectric.buildActivity(PayFailActivity.class,
                started("android.support.v4.PayFailActivity")).setup().get();
        // The failure detail ends with the host's reason and code 55.
        assertTrue(text(refused, "R.id.result_detail").endsWith("密码错误(55)"));
        assertEquals(100000, gateway.trades().card(PAN).balance);

        SimulatedA8.pin = PIN;
        PayFlow.payByOrderId3(page, order("", "1234"), false, () -> {
        });
        Robolectric.buildActivity(wq.class, started("android.support.v4.wq")).setup();
        android.app.Activity paid = Robolectric.buildActivity(PrintActivity.class,
                started("android.support.v4.PrintActivity")).setup().get();
        // The retry with the right PIN debits 1234, leaving 98766.
        assertEquals(100000 - 1234, gateway.trades().card(PAN).balance);
        // The gateway's first order is the one expected as the receipt's order number.
        String reference = gateway.trades().orders().get(0).orderId;
        assertEquals(reference, text(paid, "R.id.order_no"));
        // 1234 fen is shown as ￥ 12.34.
        assertEquals("￥ 12.34", text(paid, "R.id.amount"));
    }

    @Test
    public void aReprintPrintsTheOrdersReceiptAsTheGatewayKeepsIt() throws Exception {
        signIn();
        String payOrderId = sale("4321", PIN);
        BaseActivity2 screen = Robolectric.buildActivity(BaseActivity2.class).setup().get();
        // A print request names the order by transId; the receipt comes back as the gateway keeps
        // it, with the amount in yuan, 4321 becoming 43.21.
        PayFlow.handlePrintRequest(screen, "{\"transId\":\"" + payOrderId + "\",\"vectorType\":\"2\"}");
        Intent print = next(screen);
        assertEquals("android.support.v4.wn", print.getComponent().getClassName());
        java.util.Map<?, ?> receipt = (java.util.Map<?, ?>) print.getSerializableExtra("PRINT_INFO");
        assertEquals("43.21", receipt.get("amount"));
        assertEquals(payOrderId, receipt.get("orderNo"));
    }
}
