/*
 * Drives a card reader through a PbocService and turns its callbacks into results for the caller.
 * Each listener method starts one reader request with a fresh anonymous callback. Some paths only
 * log what the reader reports. The magnetic-stripe, online-pay and card-or-chip paths instead fill
 * one JSONObject per request with sn, type, state and mData and hand it to the caller's
 * JsonCallback2 or DataCallback. The private cancelled flag, set only by onComplete, gates every
 * delivery, and the card-or-chip path also writes card number, track 2 and a card type code into
 * TransactionContext statics.
 */
package android.support.v4;

import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.PbocCallbacks.TransactionListener;

import org.json.JSONObject;

public class PbocPayment implements TransactionListener {
    /**
     * 读卡服务
     */
    private PbocService pbocService = new PbocCardReader();

    /**
     * 交易是否已取消
     */
    private boolean cancelled = false;

    /**
     * Sets cancelled before asking the reader to cancel, so any callback that runs afterwards
     * finds the flag true and withholds its result. Several reader callbacks below call this
     * themselves after a timeout, error or JSON failure.
     */
    @Override
    public void onComplete() {
        cancelled = true;
        pbocService.cancel();
        Logger.info("步骤：取消pbocService");
    }

    /**
     * Starts a magnetic-stripe-only check and reports it to resultCallback as JSON. The same json
     * object serves every callback of this request, so a timeout or error after a swipe would
     * still carry the keys the swipe put.
     */
    @Override
    public void onCardDetected(PinpadHelper request, final JsonCallback2 resultCallback) {
        Logger.debug("----------------------checkMagCard--------------------");
        final JSONObject json = new JSONObject();
        pbocService.checkMagCard(new PbocService.MagCardCallback(){
            @Override
            public void onCardSwiped(Bundle data) {
                Logger.debug("-------------onCardSwiped------------");
                // Logs only a masked PAN and the track length, keeping full card data out of debug
                // logs.
                Logger.debug("PAN = " + maskPan(data.getString("PAN")));
                Logger.debug("TRACK1 = " + lengthOf(data.getString("TRACK1")));

                String track2 = data.getString("TRACK2");
                String track3 = data.getString("TRACK3");
                Logger.debug("SERVICE_CODE = " + data.getString("SERVICE_CODE"));
                Logger.debug("EXPIRED_DATE = " + data.getString("EXPIRED_DATE"));

                // Packs track 2 and track 3, with an empty third argument, into mData through
                // CardUtils, which defines the resulting format.
                String mData = CardUtils.buildTlvData(track2,track3,"");
                // 产生返回数据
                try {
                    // sn comes from TransactionContext; type 00 is the same value onEvent uses for
                    // swiped cards.
                    json.put("sn",TransactionContext.sn);
                    json.put("type","00");
                    json.put("state","9000");
                    json.put("mData",mData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Delivery is skipped once onComplete has run, so no result reaches the caller
                // after a cancel.
                if(!cancelled){
                    resultCallback.onJsonResult(json);
                }
            }

            @Override
            public void onTimeout() {
                Logger.debug("-------------check MagCard timeout------------");
                try {
                    // Only state changes here; sn, type and mData are absent unless an earlier
                    // swipe on this request already put them.
                    json.put("state","9001");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(!cancelled){
                    resultCallback.onJsonResult(json);
                }
            }

            @Override
            public void onError(int code, String message) {
                Logger.debug("-------------check magcard error------------");
                Logger.debug("(" + code + ")" + message);
                try {
                    json.put("state",code+"");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The cancelled check runs before onComplete, so this error result is still
                // delivered once, while any later callback on this instance is suppressed.
                if(!cancelled){
                    //主动取消交易
                    onComplete();
                    resultCallback.onJsonResult(json);
                }
            }
        });
    }

    /**
     * Starts a card-info read whose callbacks only log; nothing is returned to a caller, so its
     * results reach only the debug log.
     */
    @Override
    public void onStart() {
        Logger.debug("----------------------readCardInfo--------------------");
        pbocService.readCardInfo(new PbocService.ReadCardCallback() {

            @Override
            public void onCardRead(Bundle data) {
                Logger.debug("-------------onReadCard------------");
                Logger.debug("PAN = " + maskPan(data.getString("PAN")));
                Logger.debug("TRACK2 = " + lengthOf(data.getString("TRACK2")));
                Logger.debug("CARD_SN = " + data.getString("CARD_SN"));
                Logger.debug("SERVICE_CODE = " + data.getString("SERVICE_CODE"));
                Logger.debug("EXPIRED_DATE = " + data.getString("EXPIRED_DATE"));
                Logger.debug("CARD_ORG = " + data.getString("CARD_ORG"));
            }

            @Override
            public void onIccPowerUp() {
                Logger.debug("-------------iccard powerup success------------");
            }

            @Override
            public void onRfActivate() {
                Logger.debug("-------------rfcard activate success------------");
            }

            @Override
            public void onTimeout() {
                Logger.debug("-------------check card timeout------------");
            }

            @Override
            public void onError(int code, String message) {
                Logger.debug("-------------read card error------------");
                Logger.debug("(" + code + ")" + message);
            }
        });
    }

    /**
     * Reads the EC balance through the reader; EC_BALANCE is only logged and is not passed on.
     */
    @Override
    public void onCardActivate() {
        Logger.debug("----------------------readECBalance--------------------");
        pbocService.readEcBalance(new PbocService.EcBalanceCallback() {
            @Override
            public void onIccPowerUp() {
                Logger.debug("-------------iccard powerup success------------");
            }

            @Override
            public void onRfActivate() {
                Logger.debug("-------------rfcard activate success------------");
            }

            @Override
            public void onEcRead(Bundle data) {
                Logger.debug("-------------onReadEC------------");
                Logger.debug("EC_BALANCE = " + data.getString("EC_BALANCE"));
            }

            @Override
            public void onTimeout() {
                Logger.debug("-------------check card timeout------------");
            }

            @Override
            public void onError(int code, String message) {
                Logger.debug("-------------read card error------------");
                Logger.debug("(" + code + ")" + message);
            }
        });
    }

    /**
     * Starts an online balance check on the reader. The request data is logged with only lengths
     * for the ARQC and reversal TLVs, and no result is returned.
     */
    @Override
    public void onTimeout() {
        Logger.debug("----------------------checkOnlineBalance--------------------");
        pbocService.checkOnlineBalance(new PbocService.OnlineBalanceCallback() {

            @Override
            public void onOnlineProcessRequest(Bundle data) {
                Logger.debug("-------------onOnlineProcessRequest------------");
                Logger.debug("PAN = " + maskPan(data.getString("PAN")));
                Logger.debug("TRACK2 = " + lengthOf(data.getString("TRACK2")));
                Logger.debug("CARD_SN = " + data.getString("CARD_SN"));
                Logger.debug("SERVICE_CODE = " + data.getString("SERVICE_CODE"));
                Logger.debug("EXPIRED_DATE = " + data.getString("EXPIRED_DATE"));
                Logger.debug("ARQC_TLV = " + lengthOf(data.getString("ARQC_TLV")));
                Logger.debug("REVERSAL_TLV = " + lengthOf(data.getString("REVERSAL_TLV")));
            }

            @Override
            public void onIccPowerUp() {
                Logger.debug("-------------iccard powerup success------------");
            }

            @Override
            public void onRfActivate() {
                Logger.debug("-------------rfcard activate success------------");
            }

            @Override
            public void onTimeout() {
                Logger.debug("-------------check card timeout------------");
            }

            @Override
            public void onError(int code, String message) {
                Logger.debug("-------------read card error------------");
                Logger.debug("(" + code + ")" + message);
            }
        });
    }

    /**
     * Runs an online payment and returns the ARQC TLV from the reader's online process request as
     * mData with type 01. Timeout and error cancel the transaction without sending anything to
     * resultCallback, and onTransactionResult only logs.
     */
    @Override
    public void onResult(final JsonCallback2 resultCallback) {
        Logger.debug("----------------------onlinePay--------------------");
        final JSONObject json = new JSONObject();
        pbocService.onlinePay(new PbocService.OnlinePayCallback(){
            @Override
            public void onOnlineProcessRequest(Bundle data) {
                Logger.debug("-------------onOnlineProcessRequest------------");
                Logger.debug("PAN = " + maskPan(data.getString("PAN")));
                Logger.debug("TRACK2 = " + lengthOf(data.getString("TRACK2")));
                Logger.debug("CARD_SN = " + data.getString("CARD_SN"));
                Logger.debug("SERVICE_CODE = " + data.getString("SERVICE_CODE"));
                Logger.debug("EXPIRED_DATE = " + data.getString("EXPIRED_DATE"));
                Logger.debug("ARQC_TLV = " + lengthOf(data.getString("ARQC_TLV")));
                Logger.debug("REVERSAL_TLV = " + lengthOf(data.getString("REVERSAL_TLV")));

                String arqcTlv = data.getString("ARQC_TLV");

                // 产生返回数据
                try {
                    json.put("sn",TransactionContext.sn);
                    json.put("type","01");
                    json.put("state","9000");
                    json.put("mData",arqcTlv);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(!cancelled){
                    resultCallback.onJsonResult(json);
                }
            }

            @Override
            public void onIccPowerUp() {
                Logger.debug("-------------iccard powerup success------------");
            }

            @Override
            public void onRfActivate() {
            }

            @Override
            public void onTimeout() {
                Logger.debug("-------------check card timeout------------");
                //主动取消交易
                onComplete();
            }

            @Override
            public void onError(int code, String message) {
                Logger.debug("-------------read card error------------");
                Logger.debug("(" + code + ")" + message);
                //主动取消交易
                onComplete();
            }

            @Override
            public void onTransactionResult(int result, Bundle data) {
                Logger.debug("-------------onTransactionResult------------");
                Logger.debug("result = " + result);
                // Logs only the key names of the result bundle, not their values.
                Logger.debug("data = " + data.keySet());
            }
        });
    }

    /**
     * Starts a quick payment on the reader. Both callbacks only log, and this method neither sets
     * cancelled nor calls pbocService.cancel().
     */
    @Override
    public void onCancel() {
        Logger.debug("----------------------quickPay--------------------");
        pbocService.quickPay(new PbocService.QuickPayCallback() {

            @Override
            public void onOnlineProcessRequest(Bundle data) {
                Logger.debug("-------------onOnlineProcessRequest------------");
                Logger.debug("PAN = " + maskPan(data.getString("PAN")));
                Logger.debug("TRACK2 = " + lengthOf(data.getString("TRACK2")));
                Logger.debug("CARD_SN = " + data.getString("CARD_SN"));
                Logger.debug("SERVICE_CODE = " + data.getString("SERVICE_CODE"));
                Logger.debug("EXPIRED_DATE = " + data.getString("EXPIRED_DATE"));
                Logger.debug("ARQC_TLV = " + lengthOf(data.getString("ARQC_TLV")));
                Logger.debug("REVERSAL_TLV = " + lengthOf(data.getString("REVERSAL_TLV")));
            }

            @Override
            public void onTransactionResult(int result, Bundle data) {
                Logger.debug("-------------onTransactionResult------------");
                Logger.debug("result = " + result);
                Logger.debug("data = " + data.keySet());
            }
        });
    }

    /**
     * Waits for a swipe or a chip card, passing cardType as the reader's first argument, which
     * PbocService names timeout. It reports one JSON result per outcome. Swipes yield track data.
     * Chip cards yield the ARQC TLV plus PAN, track 2 and CARD_SN tags. Timeouts and errors yield
     * states 9001 and 9003 and cancel the transaction.
     */
    @Override
    public void onEvent(int cardType, PinpadHelper request, final JsonCallback2 resultCallback) {
        Logger.debug("----------------------checkMagCard||ICCard--------------------");
        final JSONObject json = new JSONObject();
        pbocService.checkMagCardOrIcCard(cardType, new PbocService.CardOrIcCallback() {
            @Override
            public void onCardSwiped(Bundle data) {
                Logger.debug("-------------onCardSwiped------------");
                Logger.debug("IS_COMPOUND_CARD:" + data.getBoolean("IS_COMPOUND_CARD"));
                // 产生返回数据
                if (data.getBoolean("IS_COMPOUND_CARD")) {
                    try {
                        json.put("state","9002");
                    } catch (Exception e) {
                        // A failed put sets cancelled through onComplete, so the check that
                        // follows withholds the incomplete result; the other catch blocks in this
                        // method work the same way.
                        e.printStackTrace();
                        //主动取消交易
                        onComplete();
                    }
                    if(!cancelled){
                        resultCallback.onJsonResult(json);
                    }
                } else {
                    // 00 records a swiped card; chip paths overwrite icOrMag with 01 or 02 in
                    // onIccPowerUp and onIccActivate.
                    TransactionContext.icOrMag = "00";
                    TransactionContext.cardNo = data.getString("PAN");
                    Logger.debug("PAN = " + maskPan(data.getString("PAN")));
                    Logger.debug("TRACK1 = " + lengthOf(data.getString("TRACK1")));

                    String track2 = data.getString("TRACK2");
                    String track3 = data.getString("TRACK3");
                    Logger.debug("track2 = " + lengthOf(track2));
                    Logger.debug("track3 = " + lengthOf(track3));

                    //指定渠道保存二磁道信息
                    if (("0022").equals(TransactionContext.channelType) || ("0114").equals(TransactionContext.channelType) || ("0081").equals(TransactionContext.channelType) || ("0096").equals(TransactionContext.channelType) || ("0097").equals(TransactionContext.channelType)) {
                        // Only for the listed channel types is the raw track 2 kept in
                        // TransactionContext; other channels leave TransactionContext.track2
                        // unchanged.
                        TransactionContext.track2 = track2;
                    }
                    Logger.debug("SERVICE_CODE = " + data.getString("SERVICE_CODE"));
                    Logger.debug("EXPIRED_DATE = " + data.getString("EXPIRED_DATE"));

                    String mData = CardUtils.buildTlvData(track2,track3,"");

                    // 产生返回数据
                    try {
                        json.put("sn",TransactionContext.sn);
                        json.put("type","00");
                        json.put("state","9000");
                        json.put("mData",mData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        //主动取消交易
                        onComplete();
                    }
                    if(!cancelled){
                        resultCallback.onJsonResult(json);
                    }
                }
            }

            @Override
            public void onIccPowerUp() {
                Logger.debug("-------------iccard powerup success------------");
                // Power-up sets 01 first and onIccActivate may then change it to 02; the value
                // current at onOnlineProcessRequest becomes the JSON type.
                TransactionContext.icOrMag = "01";
            }

            @Override
            public void onIccActivate() {
                Logger.debug("-------------iccard activate success------------");
                // The channel list matches the one used for saving track 2 on swipes, so these
                // channels report chip cards as 02 and all others as 01.
                if (("0081").equals(TransactionContext.channelType) || ("0022").equals(TransactionContext.channelType)
                        || ("0114").equals(TransactionContext.channelType) || ("0096").equals(TransactionContext.channelType)
                        || ("0097").equals(TransactionContext.channelType)) {
                    TransactionContext.icOrMag = "02";
                } else {
                    TransactionContext.icOrMag = "01";
                }
            }

            @Override
            public void onOnlineProcessRequest(Bundle data) {
                Logger.debug("-------------onOnlineProcessRequest------------");
                String pan = data.getString("PAN");
                Logger.debug("PAN = " + maskPan(pan));
                Logger.debug("TRACK2 = " + lengthOf(data.getString("TRACK2")));
                Logger.debug("CARD_SN = " + data.getString("CARD_SN"));
                Logger.debug("SERVICE_CODE = " + data.getString("SERVICE_CODE"));
                Logger.debug("EXPIRED_DATE = " + data.getString("EXPIRED_DATE"));
                Logger.debug("ARQC_TLV = " + lengthOf(data.getString("ARQC_TLV")));
                Logger.debug("REVERSAL_TLV = " + lengthOf(data.getString("REVERSAL_TLV")));

                // Builds tag 5A holding the PAN. The length counts bytes of two digits each, an
                // odd digit count rounds up and the value is padded with F. Example: a 16-digit
                // PAN gives 16/2 = 8, so 5A08 plus the digits. A 19-digit PAN gives (19+1)/2 = 10,
                // hex A, so 5A0A plus the digits plus F.
                String tag5A = "";
                if (pan.length() != 0) {
                    if (pan.length() % 2 == 0) {
                        tag5A = "5A0" + Integer.toHexString(pan.length() / 2).toUpperCase() + pan;
                    } else {
                        tag5A = "5A0" + Integer.toHexString((pan.length() + 1) / 2).toUpperCase() + pan + "F";
                    }
                }
                String track2 = data.getString("TRACK2");
                String trackTag = "";

                // Track 2 goes under tag 57 by the same rule, except that lengths over 15 bytes
                // drop the leading 0 so the length stays two hex digits. Example: 20 characters
                // give 10, so 570A. 37 characters give (37+1)/2 = 19, hex 13, so 5713 plus the
                // data plus F.
                if (track2.length() != 0) {
                    if (track2.length() % 2 == 0) {
                        if ((track2.length() / 2) <= 15) {
                            trackTag = "570" + Integer.toHexString(track2.length() / 2).toUpperCase() + track2;
                        } else {
                            trackTag = "57" + Integer.toHexString(track2.length() / 2).toUpperCase() + track2;
                        }
                    } else {
                        if (((track2.length() + 1) / 2) <= 15) {
                            trackTag = "570" + Integer.toHexString((track2.length() + 1) / 2).toUpperCase() + track2 + "F";
                        } else {
                            trackTag = "57" + Integer.toHexString((track2.length() + 1) / 2).toUpperCase() + track2 + "F";
                        }
                    }

                }

                String CardSN = data.getString("CARD_SN");
                String snTag = "";
                // CARD_SN goes under tag 5F34 with the same padding rule: a 3-digit value gives
                // (3+1)/2 = 2, so 5F3402 followed by the digits and F.
                if (CardSN.length() != 0) {
                    if (CardSN.length() % 2 == 0) {
                        snTag = "5F340" + Integer.toHexString(CardSN.length() / 2).toUpperCase() + CardSN;
                    } else {
                        snTag = "5F340" + Integer.toHexString((CardSN.length() + 1) / 2).toUpperCase() + CardSN + "F";
                    }
                }
                // mData is the reader's ARQC TLV followed by the three built tags; an empty PAN,
                // track 2 or CARD_SN leaves its tag out.
                String mData = data.getString("ARQC_TLV") + tag5A + trackTag + snTag;
                TransactionContext.cardNo = data.getString("PAN");
                // The PAN is stored both in cardNo and through setMainAccount.
                TransactionContext.setMainAccount(data.getString("PAN"));
                try {
                    json.put("sn", TransactionContext.sn);
                    // type comes from icOrMag, so it depends on which of onIccPowerUp and
                    // onIccActivate ran before this point.
                    json.put("type", TransactionContext.icOrMag);
                    json.put("state", "9000");
                    json.put("mData", mData);
                } catch (Exception e) {
                    e.printStackTrace();
                    //主动取消交易
                    onComplete();
                }
                if(!cancelled){
                    resultCallback.onJsonResult(json);
                }
            }

            @Override
            public void onTransactionResult(int result, Bundle data) {
                Logger.debug("-------------onTransactionResult------------");
                Logger.debug("result = " + result);
                Logger.debug("data = " + data.keySet());
                Logger.debug("PBOC_ERROR = " + data.getString("PBOC_ERROR"));
                // A non-empty PBOC_ERROR or PBOC_RESULT reports state 9004 with the text and sends
                // it to ErrorReporter2 even when cancelled is true. If both are set, the same json
                // is delivered twice, the second time with errorMsg replaced by the PBOC_RESULT
                // text.
                if(!TextUtils.isEmpty(data.getString("PBOC_ERROR"))){
                    // 产生返回数据
                    try {
                        json.put("state", "9004");
                        json.put("errorMsg", "读卡失败:"+data.getString("PBOC_ERROR"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        //主动取消交易
                        onComplete();
                    }
                    ErrorReporter2.report(TransactionContext.deviceType, "PBOC_ERROR", "", data.getString("PBOC_ERROR"), AppConfig.currentToken);
                    if(!cancelled){
                        resultCallback.onJsonResult(json);
                    }
                }
                if(!TextUtils.isEmpty(data.getString("PBOC_RESULT"))){
                    // 产生返回数据
                    try {
                        json.put("state", "9004");
                        json.put("errorMsg", "读卡失败:"+data.getString("PBOC_RESULT"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        //主动取消交易
                        onComplete();
                    }
                    ErrorReporter2.report(TransactionContext.deviceType, "PBOC_ERROR", "", data.getString("PBOC_RESULT"), AppConfig.currentToken);
                    if(!cancelled){
                        resultCallback.onJsonResult(json);
                    }
                }
            }

            @Override
            public void onTimeout() {
                Logger.debug("-------------check card timeout------------");
                // 产生返回数据
                try {
                    json.put("state", "9001");
                } catch (Exception e) {
                    e.printStackTrace();
                    //主动取消交易
                    onComplete();
                }
                // Timeout cancels before delivering 9001; because the check precedes onComplete,
                // this result still goes out once.
                if(!cancelled){
                    //主动取消交易
                    onComplete();
                    resultCallback.onJsonResult(json);
                }
            }

            @Override
            public void onError(int code, String message) {
                Logger.debug("-------------check card error------------");
                Logger.debug("(" + code + ")" + message);
                // 产生返回数据
                try {
                    // Reader errors give 9003 with errorMsg. The report to ErrorReporter2 comes
                    // before the cancelled check, so an error is reported even after a cancel.
                    json.put("state", "9003");
                    json.put("errorMsg", "读卡失败:"+message);
                } catch (Exception e) {
                    e.printStackTrace();
                    //主动取消交易
                    onComplete();
                }
                ErrorReporter2.report(TransactionContext.deviceType, "check card", "", message, AppConfig.currentToken);
                if(!cancelled){
                    //主动取消交易
                    onComplete();
                    resultCallback.onJsonResult(json);
                }
            }
        });
    }

    /**
     * Reads only the PAN from a swiped or chip card and gives it to dataCallback as a plain
     * string, passing 0 as the reader's first argument. Any transaction result, whatever its
     * value, and any timeout or error cancel the transaction and deliver an empty string instead.
     */
    @Override
    public void onCardInfo(PinpadHelper request, final DataCallback dataCallback) {
        Logger.debug("----------------------checkMagCard||ICCard--------------------");
        JSONObject json = new JSONObject();
        pbocService.checkMagCardOrIcCard(0, new PbocService.CardOrIcCallback() {

            @Override
            public void onIccPowerUp() {
                Logger.debug("-------------iccard powerup success------------");
            }

            @Override
            public void onIccActivate() {
                Logger.debug("-------------iccard activate success------------");
            }

            @Override
            public void onCardSwiped(Bundle data) {
                Logger.debug("-------------onCardSwiped------------");
                Logger.debug("PAN = " + maskPan(data.getString("PAN")));
                String pan = data.getString("PAN");
                if(!cancelled){
                    dataCallback.onResult(pan);
                }
            }

            @Override
            public void onOnlineProcessRequest(Bundle data) {
                Logger.debug("-------------onOnlineProcessRequest------------");
                String pan = data.getString("PAN");
                Logger.debug("PAN = " + maskPan(pan));
                if(!cancelled){
                    dataCallback.onResult(pan);
                }
            }

            @Override
            public void onTransactionResult(int result, Bundle data) {
                Logger.debug("-------------onTransactionResult------------");
                Logger.debug("result = " + result);
                Logger.debug("data = " + data.keySet());
                Logger.debug("PBOC_ERROR = " + data.getString("PBOC_ERROR"));
                if(!cancelled){
                    //主动取消交易
                    onComplete();
                    dataCallback.onResult("");
                }
            }

            @Override
            public void onTimeout() {
                Logger.debug("-------------check card timeout------------");
                if(!cancelled){
                    //主动取消交易
                    onComplete();
                    dataCallback.onResult("");
                }
            }

            @Override
            public void onError(int code, String message) {
                Logger.debug("-------------check card error------------");
                Logger.debug("(" + code + ")" + message);
                if(!cancelled){
                    //主动取消交易
                    onComplete();
                    dataCallback.onResult("");
                }
            }
        });
    }

    /**
     * Masks a PAN for logging: null gives "null", 10 characters or fewer give only ****, and
     * longer values keep the first 6 and last 4 characters, so 1234567890123456 becomes
     * 123456****3456. The cut-off of 10 keeps the two kept parts from overlapping.
     */
    private static String maskPan(String pan) {
        if (pan == null) {
            return "null";
        }
        if (pan.length() <= 10) {
            return "****";
        }
        return pan.substring(0, 6) + "****" + pan.substring(pan.length() - 4);
    }

    /**
     * Logs a length instead of content: null gives "null" and a 37-character track gives <37>.
     */
    private static String lengthOf(String value) {
        return value == null ? "null" : "<" + value.length() + ">";
    }
}
