/*
 * Turns card-reader operations into JSON results for a payment transaction. readCardData chains
 * asynchronous reader callbacks: device info, then card detection, then a contact IC, magnetic or
 * contactless path that may request a PIN. Along the way it writes card data into
 * TransactionContext statics and hands one shared JSON object to a JsonCallback2, holding a
 * "state" code and, on success, "9000" plus an "mData" string. The waitFor helpers and
 * authenticateBankCard call a CardReader2 synchronously and return JSON or the reader's reply. The
 * verify methods chain CardReader2 verification steps and post the outcome to a Handler.
 */
package android.support.v4;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.landicorp.android.mpos.reader.InputPinAndGegetTrackListener;
import com.landicorp.android.mpos.reader.PBOCStartListener;
import com.landicorp.android.mpos.reader.PrivaDorMPOS;
import com.landicorp.android.mpos.reader.model.InputPinParameter;
import com.landicorp.android.mpos.reader.model.StartPBOCParam;
import com.landicorp.android.mpos.reader.model.StartPBOCResult;
import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.model.MPosDeviceInfo;
import com.landicorp.mpos.reader.model.MPosEMVProcessResult;
import com.landicorp.mpos.reader.model.MPosQPBOCStartTradeParameter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static. Results follow one convention: "state" holds "9000" for success, and
 * otherwise a reader error code (decimal text in readCardData, four-character strings in the
 * waitFor helpers).
 */
public class CardUtils {
    private static final String TAG = "CardUtilsLandi";
    /**
     * Timeout for the synchronous waits in waitForIcCard and waitForMagneticCard; readCardData
     * passes its own literal 30 to the asynchronous wait.
     */
    private static final int WAIT_TIMEOUT_SECONDS = 30;
    private static final int PIN_TIMEOUT_SECONDS = 60;
    /**
     * Prompt handed to the reader by readCardData and waitForIcCard, whose waits accept chip cards
     * as well as magnetic ones.
     */
    private static final String SWIPE_OR_INSERT_PROMPT = "请刷卡或插IC卡";
    /**
     * Prompt handed to the reader by waitForMagneticCard, whose wait accepts only magnetic cards.
     */
    private static final String SWIPE_PROMPT = "请刷卡";

    /**
     * No instances are created; callers use the static methods directly.
     */
    private CardUtils() {
    }

    /**
     * Acts only when the reader reports a connection. The reader's openDevice is then called with
     * a null DeviceInfo on a new thread, so this method returns at once and the call's result
     * string is discarded.
     */
    public static void closeDevice(CardReader2 cardReader) {
        if (cardReader.isConnected()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Logger.info(TAG, "close device runnable");
                    cardReader.openDevice(null);
                }
            }).start();
        }
    }

    /**
     * Passes the reader's own error text through unchanged; CardUtils keeps no error state.
     */
    public static String getStatusMessage(CardReader2 cardReader) {
        return cardReader.getErrorMessage();
    }

    /**
     * Returns immediately; the result arrives later through callback. Every onError below writes
     * the reader's integer code as decimal text to "state" and passes the same json on, keeping
     * keys from earlier stages such as "sn", "pn" and "type". Every put sits in its own try/catch
     * that only prints the stack trace, so a JSON failure never stops the flow.
     */
    public static void readCardData(Context context, final String amount, final JsonCallback2 callback) throws JSONException {
        // 读卡
        final JSONObject json = new JSONObject();
        // One JSONObject is shared by all nested listeners, so keys accumulate stage by stage.
        // Card waiting starts only from the device-info success handler, so a device-info error
        // ends the flow with just "state" set.
        final PrivaDorMPOS reader = PrivaDorMPOS.getInstance(context);
        reader.getDeviceInfo(new BasicReaderListeners.GetDeviceInfoListener() {
            @Override
            public void onError(int i, String s) {
                Logger.info("获取设备信息失败:" + s + "(" + i);
                try {
                    json.put("state", i + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onJsonResult(json);
            }

            @Override
            public void onGetDeviceInfoSucc(MPosDeviceInfo mPosDeviceInfo) {
                Logger.info("获取设备信息成功");
                try {
                    // Device serial and client serial go into "sn" and "pn" before any card is
                    // read, so even card errors return them.
                    json.put("sn", mPosDeviceInfo.deviceSN);
                    json.put("pn", mPosDeviceInfo.clientSN);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The wait accepts magnetic, contact and contactless cards with a timeout argument
                // of 30. The detected type's name picks one of three branches; a type outside them
                // reaches no branch, and callback is not called.
                reader.waitingCard(BasicReaderListeners.WaitCardType.MAGNETIC_IC_CARD_RFCARD, amount, SWIPE_OR_INSERT_PROMPT, 30,
                        new BasicReaderListeners.WaitingCardListener() {
                            @Override
                            public void onError(int i, String s) {
                                Logger.info("设备读卡失败:" + s + "(" + i + ")");
                                try {
                                    json.put("state", i + "");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                callback.onJsonResult(json);
                            }

                            // Progress text is ignored; only success or error moves the flow on.
                            @Override
                            public void onProgressMsg(String arg0) {
                            }

                            // waitForCard取卡类型
                            @Override
                            public void onWaitingCardSucc(BasicReaderListeners.CardType ct) {
                                // Branches compare the enum's toString text, so the names IC_CARD,
                                // MAGNETIC_CARD and RF_CARD must match exactly.
                                String cardType = ct.toString();
                                Logger.info("读卡识别成功:" + cardType);
                                // IC卡交易
                                if (cardType.contentEquals("IC_CARD")) {
                                    // Filled by two listeners. The EMV success handler appends
                                    // track 2, expiry and PAN serial; then the PBOC-start success
                                    // handler appends the PIN block and IC data and sends the
                                    // JSON. The five-field order holds only if the EMV callback
                                    // runs first. The buffer itself, not a string copy, is stored
                                    // under "mData".
                                    final StringBuffer mData = new StringBuffer();
                                    try {
                                        json.put("type", "01");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    StartPBOCParam tradeParameter = new StartPBOCParam();
                                    tradeParameter.setTransactionType((byte) 0x00);
                                    tradeParameter.setAuthorizedAmount(amount);
                                    // The secondary amount is twelve zeros, the same twelve-digit
                                    // width formatAmount produces.
                                    tradeParameter.setOtherAmount("000000000000");
                                    tradeParameter.setDate(getCurrentDate());// 设置交易开始日期，YYMMDD格式的字符串
                                    tradeParameter.setTime(getCurrentTime());// 设置交易发生的时间,HHmmss格式的字符串
                                    tradeParameter.setForbidContactCard(false);// 允许接触式交易
                                    tradeParameter.setForceOnline(true);
                                    tradeParameter.setForbidMagicCard(false);// 允许磁条卡交易
                                    tradeParameter.setForbidContactlessCard(false);// 允许非接交易
                                    // Both listeners have onError handlers that each set "state"
                                    // and call back. Only PBOCStartListener's success handler sets
                                    // "9000", reports and calls back.
                                    reader.startPBOC(tradeParameter, new BasicReaderListeners.EMVProcessListener() {
                                                @Override
                                                public void onError(int i, String s) {
                                                    Logger.info("联迪EMVProcess报错:" + s + "(" + i);
                                                    try {
                                                        json.put("state", i + "");
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    callback.onJsonResult(json);
                                                }

                                                @Override
                                                public void onEMVProcessSucc(MPosEMVProcessResult mPosEMVProcessResult) {
                                                    Logger.info("EMVProcessListener onEMVProcessSucc");
                                                    // Card number, track 2 and PAN serial are stored on
                                                    // TransactionContext and appended with decimal
                                                    // length prefixes. A 37-character track 2 becomes
                                                    // "37" plus the track. An empty field adds nothing
                                                    // at all, shifting the fields after it.
                                                    TransactionContext.cardNo = mPosEMVProcessResult.getPan();
                                                    TransactionContext.track2 = mPosEMVProcessResult.getTrack2();
                                                    TransactionContext.cardSerialNumber = mPosEMVProcessResult.getPanSerial();
                                                    mData.append(CardUtils.encodeLengthPrefix(mPosEMVProcessResult.getTrack2()))
                                                            .append(CardUtils.encodeLengthPrefix(mPosEMVProcessResult.getExpireData()))
                                                            .append(CardUtils.encodeLengthPrefix(mPosEMVProcessResult.getPanSerial()))
                                                    ;
                                                }
                                            },
                                            new PBOCStartListener() {
                                                @Override
                                                public void onError(int i, String s) {
                                                    Logger.info("联迪PBOCStart报错:" + s + "(" + i);
                                                    try {
                                                        json.put("state", i + "");
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    callback.onJsonResult(json);
                                                }

                                                @Override
                                                public void onPBOCStartSuccess(StartPBOCResult startPBOCResult) {
                                                    Logger.info("PBOCStartListener onPBOCStartSuccess");
                                                    // The PIN block comes as bytes and is hex-encoded. A
                                                    // block equal to sixteen lowercase f characters is
                                                    // replaced by sixteen zeros before setBccomm and
                                                    // before it joins mData.
                                                    String icPwd = ByteUtil2.toHex(startPBOCResult.getPwdData());
                                                    TransactionContext.icOrMag = "01";//交易IC磁条标识：IC卡
                                                    if ("ffffffffffffffff".equals(icPwd)) {
                                                        icPwd = "0000000000000000";
                                                    }
                                                    TransactionContext.setBccomm(icPwd);
                                                    // The IC data is hex-encoded twice, once for
                                                    // mposIcData and once for mData, giving the same
                                                    // text in both.
                                                    TransactionContext.mposIcData = ByteUtil2.toHex(startPBOCResult.getICCardData());
                                                    mData.append(CardUtils.encodeLengthPrefix(icPwd))
                                                            .append(CardUtils.encodeLengthPrefix(ByteUtil2.toHex(startPBOCResult.getICCardData())))
                                                    ;
                                                    try {
                                                        // ErrorReporter2 reads "state" back from json, so it
                                                        // records the "9000" just set, together with the
                                                        // operation name and amount, before callback runs.
                                                        json.put("state", "9000");
                                                        json.put("mData", mData);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    ErrorReporter2.report(TransactionContext.deviceType, "startPBOC", amount
                                                            , json.optString("state"), AppConfig.currentToken);
                                                    callback.onJsonResult(json);
                                                }
                                            });
                                } else if (cardType.contentEquals("MAGNETIC_CARD")) {// 磁条卡
                                    // Magnetic branch: icOrMag and type are both "00". Five
                                    // channel-type codes take a plaintext route (PAN, then tracks,
                                    // then a separate PIN entry); all other channels use the
                                    // reader's combined PIN-and-track call.
                                    TransactionContext.icOrMag = "00";
                                    try {
                                        json.put("type", "00");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // The same five codes are repeated twice in the contactless
                                    // branch below, so the three lists are kept in step by hand.
                                    if ("0022".equals(TransactionContext.channelType)
                                            || "0114".equals(TransactionContext.channelType)
                                            || "0081".equals(TransactionContext.channelType)
                                            || "0096".equals(TransactionContext.channelType)
                                            || "0097".equals(TransactionContext.channelType)) {
                                        reader.getPANPlain(new BasicReaderListeners.GetPANListener() {
                                            @Override
                                            public void onError(int i, String s) {
                                                try {
                                                    json.put("state", i + "");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                callback.onJsonResult(json);
                                            }

                                            @Override
                                            public void onGetPANSucc(String pan) {
                                                // The PAN is stored before tracks are requested, and
                                                // the PIN request below passes it as the card
                                                // number.
                                                TransactionContext.cardNo = pan;
                                                // Tracks are requested only after the PAN arrives,
                                                // and the PIN only after the tracks, so each stage's
                                                // error ends the chain before the next stage starts.
                                                reader.getTrackDataPlain(new BasicReaderListeners.GetTrackDataPlainListener() {
                                                    @Override
                                                    public void onError(int i, String s) {
                                                        Logger.info("联迪设备PIN输入报错:" + s + "(" + i + ")");
                                                        try {
                                                            json.put("state", i + "");
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        callback.onJsonResult(json);
                                                    }

                                                    @Override
                                                    public void onGetTrackDataPlainSucc(String startChar, String tack2, String track3) {
                                                        // Each "=" becomes "D", so "1234=5678" is stored as
                                                        // "1234D5678"; only this plaintext route rewrites
                                                        // the separator.
                                                        TransactionContext.track2 = tack2.replace("=", "D");
                                                        TransactionContext.track3 = track3.replace("=", "D");
                                                        InputPinParameter inputPinParameter = new InputPinParameter();
                                                        // A timeout of 60 is used by every PIN request in
                                                        // this class.
                                                        inputPinParameter.setTimeout(60L);
                                                        inputPinParameter.setAmount(amount);
                                                        inputPinParameter.setCardNO(TransactionContext.cardNo);
                                                        reader.inputPin(inputPinParameter, new BasicReaderListeners.InputPinListener() {
                                                            @Override
                                                            public void onInputPinSucc(byte[] bytes) {
                                                                // Same all-f to zeros replacement as the IC path,
                                                                // applied to the hex-encoded PIN before setBccomm.
                                                                String icPwd = ByteUtil2.toHex(bytes);
                                                                if ("ffffffffffffffff".equals(icPwd)) {
                                                                    icPwd = "0000000000000000";
                                                                }
                                                                TransactionContext.setBccomm(icPwd);

                                                                // This route's mData uses buildTlvData's tag and hex
                                                                // byte-length layout, not the decimal prefixes of
                                                                // the IC and contactless paths.
                                                                String mData = buildTlvData(TransactionContext.track2, TransactionContext.track3, icPwd);

                                                                try {
                                                                    json.put("state", "9000");
                                                                    json.put("mData", mData);
                                                                } catch (Exception ee) {
                                                                    ee.printStackTrace();
                                                                }
                                                                ErrorReporter2.report(TransactionContext.deviceType, "inputPinAndGegetTrack", amount
                                                                        , json.optString("state"), AppConfig.currentToken);
                                                                callback.onJsonResult(json);
                                                            }

                                                            @Override
                                                            public void onError(int i, String s) {
                                                                try {
                                                                    json.put("state", i + "");
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                callback.onJsonResult(json);
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        });
                                    } else {
                                        InputPinParameter inputPinParameter = new InputPinParameter();
                                        inputPinParameter.setTimeout(60L);
                                        inputPinParameter.setAmount(amount);
                                        // The combined call returns PIN data, both tracks and
                                        // trackEncode together. trackEncode is what gets appended
                                        // after the tracks, after a check for sixteen uppercase F
                                        // characters, and icPwd is not used by this handler.
                                        reader.inputPinAndGegetTrack(inputPinParameter, new InputPinAndGegetTrackListener() {
                                            @Override
                                            public void onError(int i, String s) {
                                                Logger.info("联迪设备PIN输入报错:" + s + "(" + i + ")");
                                                try {
                                                    json.put("state", i + "");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                callback.onJsonResult(json);
                                            }

                                            @Override
                                            public void onInputPinAndGetTrackSucc(String icPwd, String track2, String track3, String trackEncode) {
                                                if ("FFFFFFFFFFFFFFFF".equals(trackEncode)) {
                                                    trackEncode = "0000000000000000";
                                                }
                                                // Tracks are stored exactly as returned, without the
                                                // "=" to "D" rewrite, and this route sets neither
                                                // cardNo nor bccomm.
                                                TransactionContext.track2 = track2;
                                                TransactionContext.track3 = track3;
                                                String mData = buildTlvData(track2, track3, trackEncode);
                                                try {
                                                    json.put("state", "9000");
                                                    json.put("mData", mData);
                                                } catch (Exception ee) {
                                                    ee.printStackTrace();
                                                }
                                                ErrorReporter2.report(TransactionContext.deviceType, "inputPinAndGegetTrack", amount
                                                        , json.optString("state"), AppConfig.currentToken);
                                                callback.onJsonResult(json);
                                            }
                                        });
                                    }
                                } else if (cardType.contentEquals("RF_CARD")) {// 非接触式IC卡
                                    try {
                                        json.put("type", "02");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Contactless branch, type "02". Date and time are cut from
                                    // one yyMMddHHmmss timestamp, so both describe the same
                                    // instant; if formatting throws, both end up empty.
                                    String date = "";
                                    String time = "";
                                    try {
                                        Date currentTime = new Date();
                                        SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
                                        String dateString = formatter.format(currentTime);
                                        date = dateString.substring(0, 6);
                                        time = dateString.substring(6, 12);
                                    } catch (Exception ex) {
                                        date = "";
                                    }
                                    MPosQPBOCStartTradeParameter tradeParameter = new MPosQPBOCStartTradeParameter();
                                    tradeParameter.setOnlineFlag((byte) 0x01);
                                    tradeParameter.setTradeType((byte) 0x00);
                                    tradeParameter.setTradeAmount(amount);
                                    tradeParameter.setDate(date);
                                    tradeParameter.setTime(time);
                                    Logger.info(TAG, "开始联迪非接操作...");
                                    // A single success callback delivers PAN, track 2, PAN
                                    // sequence, TLV and pwd together, so no mData is built across
                                    // separate listeners here.
                                    reader.qpbocStartTrade(tradeParameter,
                                            new BasicReaderListeners.QpbocStartListener() {
                                                @Override
                                                public void onError(int i, String s) {
                                                    Logger.info("联迪设备非接获取卡数据报错:" + s);
                                                    Logger.info("错误码：" + i);
                                                    try {
                                                        json.put("state", i + "");
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    callback.onJsonResult(json);
                                                }

                                                @Override
                                                public void onQpbocStartSucc(BasicReaderListeners.QpbocStartTrade qpbocStartTrade, String tlv, String pan, String track2, String panSeq, String pwd, String randomNo) {
                                                    Logger.info("联迪设备非接获取卡数据成功");
                                                    // These fields are written to TransactionContext
                                                    // before validation, so they hold this card's values
                                                    // even when the check below rejects it.
                                                    TransactionContext.cardNo = pan;
                                                    TransactionContext.track2 = track2;
                                                    TransactionContext.setCardSerialNumber(panSeq);
                                                    TransactionContext.mposIcData = tlv;
                                                    // Track 2, pwd, PAN sequence and TLV must all be
                                                    // non-empty. Otherwise state "8E50" ends the flow
                                                    // with no PIN request and no mData.
                                                    if (TextUtils.isEmpty(track2) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(panSeq) || TextUtils.isEmpty(tlv)) {
                                                        Logger.info("联迪非接卡片不在位");
                                                        Logger.info("错误码：8E50");
                                                        try {
                                                            json.put("state", "8E50");
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        callback.onJsonResult(json);
                                                        return;
                                                    }
                                                    // TransactionContext.isFree() picks the no-PIN
                                                    // route. For the five listed channel codes, icOrMag
                                                    // becomes "02" and bccomm is cleared; for other
                                                    // channels both keep whatever earlier code left in
                                                    // them.
                                                    if (TransactionContext.isFree()) {
                                                        Logger.info("双免M36", "M36读卡成功");
                                                        if ("0081".equals(TransactionContext.channelType)
                                                                || "0114".equals(TransactionContext.channelType)
                                                                || "0022".equals(TransactionContext.channelType)
                                                                || "0096".equals(TransactionContext.channelType)
                                                                || "0097".equals(TransactionContext.channelType)
                                                        ) {
                                                            TransactionContext.icOrMag = "02";
                                                            TransactionContext.bccomm="";
                                                        }
                                                        // Four decimal-prefixed fields: track 2, pwd, PAN
                                                        // sequence and TLV. A 3-character PAN sequence
                                                        // appears as "03" plus the value.
                                                        StringBuffer mData = new StringBuffer();
                                                        mData.append(CardUtils.encodeLengthPrefix(track2))
                                                                .append(CardUtils.encodeLengthPrefix(pwd))
                                                                .append(CardUtils.encodeLengthPrefix(panSeq))
                                                                .append(CardUtils.encodeLengthPrefix(tlv));
                                                        try {
                                                            json.put("state", "9000");
                                                            json.put("mData", mData);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        callback.onJsonResult(json);
                                                    } else {
                                                        // Otherwise a PIN is requested against the PAN with
                                                        // the usual 60 timeout; icOrMag is set and mData
                                                        // built only after that request succeeds.
                                                        InputPinParameter inputPinParameter = new InputPinParameter();
                                                        inputPinParameter.setTimeout(60L);
                                                        inputPinParameter.setAmount(amount);
                                                        inputPinParameter.setCardNO(pan);
                                                        reader.inputPin(inputPinParameter, new BasicReaderListeners.InputPinListener() {
                                                            @Override
                                                            public void onError(int i, String s) {
                                                                Logger.info("联迪设备PIN输入报错:" + s);
                                                                Logger.info("错误码：" + i);
                                                                try {
                                                                    json.put("state", i + "");
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                callback.onJsonResult(json);
                                                            }

                                                            @Override
                                                            public void onInputPinSucc(byte[] result) {
                                                                // Five channel codes mark the transaction "02", all
                                                                // others "01", the same value the contact IC path
                                                                // uses.
                                                                if ("0081".equals(TransactionContext.channelType)
                                                                        || "0114".equals(TransactionContext.channelType)
                                                                        || "0022".equals(TransactionContext.channelType)
                                                                        || "0096".equals(TransactionContext.channelType)
                                                                        || "0097".equals(TransactionContext.channelType)
                                                                ) {
                                                                    TransactionContext.icOrMag = "02";
                                                                } else {
                                                                    TransactionContext.icOrMag = "01";//交易IC磁条标识：IC卡
                                                                }
                                                                StringBuffer mData = new StringBuffer();
                                                                String icPwd = ByteUtil2.toHex(result);
                                                                if ("ffffffffffffffff".equals(icPwd)) {
                                                                    icPwd = "0000000000000000";
                                                                }
                                                                TransactionContext.setBccomm(icPwd);

                                                                // Five fields this time: the hex PIN block sits
                                                                // between PAN sequence and TLV, each with its
                                                                // decimal length prefix.
                                                                mData.append(CardUtils.encodeLengthPrefix(track2))
                                                                        .append(CardUtils.encodeLengthPrefix(pwd))
                                                                        .append(CardUtils.encodeLengthPrefix(panSeq))
                                                                        .append(CardUtils.encodeLengthPrefix(icPwd))
                                                                        .append(CardUtils.encodeLengthPrefix(tlv))
                                                                ;

                                                                try {
                                                                    json.put("state", "9000");
                                                                    json.put("mData", mData);
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                callback.onJsonResult(json);
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                }
                            }
                        });
            }
        });
    }


    /**
     * Waits synchronously for a magnetic or contact card. Status "00" or "01" counts as a card
     * found. The value from getTrack3 then gives state "0000" when empty, is used itself as state
     * when exactly four characters, and otherwise goes under "result" with "9000". Another
     * four-character status becomes state plus a failure message; any other length leaves json
     * empty.
     */
    public static JSONObject waitForIcCard(CardReader2 cardReader) throws JSONException {
        // 读卡
        JSONObject json = new JSONObject();
        // The amount is twelve zeros, and the same literal is the amount field of the report
        // below.
        String cardStatus = cardReader.waitForCard(
                BasicReaderListeners.WaitCardType.MAGNETIC_IC_CARD,
                "000000000000", SWIPE_OR_INSERT_PROMPT, WAIT_TIMEOUT_SECONDS);
        // For this combined wait "01" is accepted as well as "00"; any other status skips the card
        // read entirely.
        if (cardStatus.contentEquals("00") || cardStatus.contentEquals("01")) {
            String cardNo = cardReader.getTrack3();
            if (TextUtils.isEmpty(cardNo)) {
                json.put("state", "0000");
            } else if (cardNo.length() == 4) {
                // A four-character value here is treated as a reader error code rather than card
                // data.
                json.put("state", cardNo);
            } else {
                json.put("state", "9000");
                json.put("result", cardNo);
            }
        } else {
            if (cardStatus.length() == 4) {
                json.put("state", cardStatus);
                json.put("result", "获取卡号失败");
            }
        }

        // Reported on every outcome, including an empty json, with the full JSON text as the
        // result.
        ErrorReporter2.report(TransactionContext.deviceType, "waitingCard", "000000000000"
                , json.toString(), AppConfig.currentToken);
        return json;
    }

    /**
     * Magnetic-only counterpart of waitForIcCard. Only status "00" counts, and the value comes
     * from getCardSerial and goes under "cardNo". A four-character failure status is copied with
     * no message, and nothing is reported.
     */
    public static JSONObject waitForMagneticCard(CardReader2 cardReader) throws JSONException {
        // 读卡
        JSONObject json = new JSONObject();
        String cardStatus = cardReader.waitForCard(
                BasicReaderListeners.WaitCardType.MAGNETIC_CARD, "000000000000",
                SWIPE_PROMPT, WAIT_TIMEOUT_SECONDS);
        if (cardStatus.contentEquals("00")) {
            String cardNo = cardReader.getCardSerial();
            if (TextUtils.isEmpty(cardNo)) {
                json.put("state", "0000");
            } else if (cardNo.length() == 4) {
                json.put("state", cardNo);
            } else {
                json.put("state", "9000");
                json.put("cardNo", cardNo);
            }
        } else {
            if (cardStatus.length() == 4) {
                json.put("state", cardStatus);
            }
        }
        return json;
    }

    /**
     * Reads keypad input with the caller's prompt and timeout. State "success" gives "9000" with
     * the "outStr" text as "result"; state "error" puts "outStr" into "state" and "msg" into
     * "result". A null map, an empty state or any other value returns an empty json.
     */
    public static JSONObject waitForInputData(CardReader2 cardReader, String prompt, int timeoutSeconds) throws JSONException {
        JSONObject json = new JSONObject();
        HashMap<String, String> outData = cardReader.waitForInput(prompt,
                timeoutSeconds);
        // Both checks guard the map lookups below; without a usable state the json stays empty but
        // is still reported.
        if (outData != null) {
            String numStatus = outData.get("state");
            if (!TextUtils.isEmpty(numStatus)) {
                // 取键盘成功
                if (numStatus.contentEquals("success")) {
                    json.put("state", "9000");
                    json.put("result", outData.get("outStr"));
                }
                // 键盘失败或超时
                else if (numStatus.contentEquals("error")) {
                    json.put("state", outData.get("outStr"));
                    json.put("result", outData.get("msg"));
                }
            }
        }
        // The report's input field is a fixed string whatever prompt was passed, and the result
        // field is the JSON text.
        ErrorReporter2.report(TransactionContext.deviceType, "waitForInputData", "请输入卡号：,01,01,00"
                , json.toString(), AppConfig.currentToken);
        return json;
    }

    /**
     * Sends one APDU and returns the reader's reply unchanged. An empty bankResult selects the
     * failure case: a payload of all F characters and "FFFF" as the reported response code.
     * Otherwise the 24 characters of cardNo starting at "910A" are used, or a fixed default when
     * cardNo is empty or lacks that marker. If fewer than 24 characters remain from the match,
     * substring throws.
     */
    public static String authenticateBankCard(CardReader2 cardReader, String cardNo, String bankResult) throws JSONException {
        String inputDc;
        if (!TextUtils.isEmpty(bankResult)) {
            if (!TextUtils.isEmpty(cardNo)) {
                int startIndex = cardNo.indexOf("910A");
                if (startIndex > -1) {
                    // Copies the marker and the 20 characters after it; the marker itself is cut
                    // off later when the APDU is built.
                    inputDc = cardNo.substring(startIndex, startIndex + 24);
                } else {
                    inputDc = "910A00000000000000000000";
                }
            } else {
                inputDc = "910A00000000000000000000";
            }
        } else {
            //银行卡认证失败，给自定义值
            bankResult = "FFFF";
            inputDc = "FFFFFFFFFFFFFFFFFFFFFFFF";
        }
        // The APDU is "00820000", then "0a", then the payload without its first four characters. A
        // 24-character payload leaves 20 hex characters, which is ten bytes and matches 0x0a. The
        // same string is rebuilt identically for the log and the report.
        String dcAuth = cardReader.sendApdu("00820000" + "0a" + inputDc.substring(4));
        Logger.info(TAG, "inputDcData:" + "00820000" + "0a" + inputDc.substring(4));

        Logger.info(TAG, "银行卡认证返回码：" + dcAuth);
        // The report's input carries the APDU and bankResult, and its result carries the reader's
        // reply.
        ErrorReporter2.report(TransactionContext.deviceType, "sendAPDU", "00820000" + "0a" + inputDc.substring(4) + "(responseCode:" + bankResult + ")"
                , dcAuth, AppConfig.currentToken);
        return dcAuth;
    }

    /**
     * 二步验证
     */
    public static void verifyTwoStep(final Context context, final Handler handler, String step1Type, String qpbocData, String iccData, String trackData) {
        // Runs step one with step1Type and iccData, then, only on success, step three with
        // qpbocData and trackData as its two arguments; step two is never called here. Full
        // success posts message code 6 with no text, and a failure at either step posts code 8
        // with the checking_error string.
        final CardReader2 landiMposReader = LandiMposReader.getInstance(context);

        landiMposReader.verifyStepOne(step1Type, iccData, new ResultCallback2() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    // Built only after step one passes, so step three can never start on a failed
                    // first step.
                    ResultCallback2 tsCallback = new ResultCallback2() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                AmountUtil.sendMessage(handler, null, 6);
                            } else {
                                AmountUtil.sendMessage(handler, ResourceHelper.getString(context, "R.string.checking_error"), 8);
                            }
                        }
                    };
                    // Step three receives qpbocData as its type argument; iccData was already used
                    // by step one.
                    landiMposReader.verifyStepThree(qpbocData, trackData, tsCallback);
                } else {
                    AmountUtil.sendMessage(handler, ResourceHelper.getString(context, "R.string.checking_error"), 8);
                }
            }
        });
    }

    /**
     * 三步验证
     */
    public static void verifyThreeStep(final Context context, final Handler handler, String step1Type, String qpbocData, String iccData, String step1Data, String step2Data, String trackData) {
        // Chains three steps, each started only from the previous step's success: step one gets
        // step1Type and step1Data, step two gets qpbocData and step2Data, and step three gets
        // iccData and trackData. Only three successes post code 6; the first failure posts code 8
        // with the checking_error text and stops the chain.
        final CardReader2 landiMposReader = LandiMposReader.getInstance(context);

        landiMposReader.verifyStepOne(step1Type, step1Data, new ResultCallback2() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    ResultCallback2 tsCallback = new ResultCallback2() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                ResultCallback2 tsCallback3 = new ResultCallback2() {
                                    @Override
                                    public void onResult(boolean success) {
                                        if (success) {
                                            AmountUtil.sendMessage(handler, null, 6);
                                        } else {
                                            AmountUtil.sendMessage(handler, ResourceHelper.getString(context, "R.string.checking_error"), 8);
                                        }
                                    }
                                };
                                // Final step: iccData is passed as the type argument and trackData
                                // as the data.
                                landiMposReader.verifyStepThree(iccData, trackData, tsCallback3);
                            } else {
                                AmountUtil.sendMessage(handler, ResourceHelper.getString(context, "R.string.checking_error"), 8);
                            }
                        }
                    };
                    // qpbocData is passed as step two's type argument and step2Data as its data.
                    landiMposReader.verifyStepTwo(qpbocData, step2Data, tsCallback);
                } else {
                    AmountUtil.sendMessage(handler, ResourceHelper.getString(context, "R.string.checking_error"), 8);
                }
            }
        });
    }

    /**
     * Logs the PIN data and IC card data as hex and returns the result object's own toString.
     */
    private static String describePbocResult(StartPBOCResult result) {
        Logger.info("PwdData:", ByteUtil2.toHex(result.getPwdData()));
        Logger.info("ICCardData:", ByteUtil2.toHex(result.getICCardData()));
        new StringBuffer();
        return result.toString();
    }

    /**
     * 拼接二三磁道和密码密文
     */
    public static String buildTlvData(String track2, String track3, String icPwd) {
        // Builds tag "02" plus LV track 2, then tag "03" plus LV track 3, then the PIN value
        // appended raw with no tag or length; each empty part is skipped. A 38-character track 2,
        // no track 3 and a 16-character PIN give "0213", then the track, then the PIN.
        StringBuffer mData = new StringBuffer();
        if (!TextUtils.isEmpty(track2)) {
            mData.append("02");
            mData.append(encodeLvValue(track2));
        }
        if (!TextUtils.isEmpty(track3)) {
            mData.append("03");
            mData.append(encodeLvValue(track3));
        }
        if (!TextUtils.isEmpty(icPwd)) {
            mData.append(icPwd);
        }
        return mData.toString();
    }

    /**
     * LV格式，L为十六进制的字节长度，补足偶数位
     */
    private static String encodeLvValue(String v) {
        // The length is v's character count halved (one byte per two hex characters), written in
        // lowercase hex and padded to an even digit count. So 38 characters give "13", 16 give
        // "08", 26 give "0d" and 512 give "0100". Integer division rounds an odd character count
        // down, and null or empty v returns an empty string.
        StringBuffer s = new StringBuffer();
        String vLen = "";
        if (!TextUtils.isEmpty(v)) {
            vLen = Integer.toHexString(v.length() / 2);
            if (vLen.length() % 2 == 0) {
                s = s.append(vLen).append(v);
            } else {
                s = s.append("0").append(vLen).append(v);
            }
        }
        return s.toString();
    }

    /**
     * 10进制的长度
     */
    public static String encodeLengthPrefix(String v) {
        // Prefixes v with its character count in decimal, adding one leading zero when that count
        // has an odd number of digits: 5 characters give "05", 37 give "37", 123 give "0123". Null
        // or empty v returns an empty string rather than "00".
        StringBuffer s = new StringBuffer();
        int len1 = 0;
        if (!TextUtils.isEmpty(v)) {
            len1 = v.length();//实际10进制的长度
            if (("" + len1).length() % 2 == 0) {
                s = s.append(len1).append(v);
            } else {
                s = s.append("0").append(len1).append(v);
            }
        }
        return s.toString();
    }

    /**
     * Zero-pads an integer amount to twelve characters: "1050" becomes "000000001050", and null or
     * empty becomes twelve zeros. Non-numeric text throws NumberFormatException from Long.valueOf.
     * A negative value keeps its sign inside the width, so "-5" gives "-00000000005".
     */
    public static String formatAmount(String amountString) {
        if (TextUtils.isEmpty(amountString))
            amountString = "0";
        long amount = Long.valueOf(amountString);
        return String.format(Locale.CHINA, "%012d", amount);
    }


    /**
     * 获取当前系统日期
     */
    private static String getCurrentDate() {
        // Six-digit yyMMdd local date used as the contact IC transaction's start date.
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd", Locale.CHINA);
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    /**
     * 获取当前系统时间
     */
    private static String getCurrentTime() {
        // Six-digit 24-hour HHmmss local time for the contact IC transaction, taken by a separate
        // call from getCurrentDate.
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("HHmmss", Locale.CHINA);
        String dateString = formatter.format(currentTime);
        return dateString;
    }
}
