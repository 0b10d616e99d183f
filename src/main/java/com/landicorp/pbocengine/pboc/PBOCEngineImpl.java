/*
 * Drives a card-payment flow: it detects a card, runs a chip or contactless transaction, and
 * passes prompts and results between the transaction object and a host handler. startPBOC builds a
 * fresh transaction in pboc and registers this object as its callback target. Each callback stores
 * a one-shot answer handler and asks the host, which replies through the matching import method.
 * Online requests reach the host through onRequestOnlineProcess, and its reply comes back via
 * inputOnlineResult. setEMVData fills the shared EmvConfig objects and the merchant fallbacks that
 * later startPBOC calls use, while contactless sales arm a one-second main-thread timer that
 * reports a tap failure unless cancelled.
 */
package com.landicorp.pbocengine.pboc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.landicorp.android.eptapi.card.RFCpuCardDriver;
import com.landicorp.android.eptapi.card.RFDriver;
import com.landicorp.android.eptapi.emv.data.CandidateAppInfo;
import com.landicorp.android.eptapi.emv.data.TerminalConfiguration;
import com.landicorp.android.eptapi.emv.data.TerminalFixData;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.pinpad.Pinpad;
import com.landicorp.android.eptapi.utils.BytesUtil;
import com.landicorp.pbocengine.PBOCEngine;
import com.landicorp.pbocengine.data.MagCardData;
import com.landicorp.pbocengine.data.TextColor;
import com.landicorp.pbocengine.parameter.PBOCParameterManager;
import com.landicorp.pbocengine.reader.CardReader;
import com.landicorp.pbocengine.reader.TrackUtil;
import com.landicorp.pbocengine.reader.UPCardReader;
import com.landicorp.pbocengine.util.ByteUtil;
import com.landicorp.pbocengine.util.TLVData;
import com.landicorp.pbocengine.util.TLVDataList;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PBOCEngineImpl implements PBOCEngine,PBOCTransaction.PBOCTransactionHandler{
    private static final String TAG = "[PBOCEngineImpl]";
    /**
     * Shared reader from CardReader.me(); checkCard and stopCheckCard both go through it.
     */
    private CardReader cardReader = CardReader.me();
    /**
     * Bound to the main looper, so the tap-failure timer armed in startRfAction always runs on the
     * main thread.
     */
    private Handler mHander;
    /**
     * Pending tap-failure runnable; it is non-null only between startRfAction and stopRfAction,
     * which is what lets stopRfAction act at most once per arming.
     */
    private Runnable mRfAction;
    /**
     * Contactless driver captured by onCardActivate; startRfAction and stopRfAction halt it, and
     * readUPCard prefers it over the transaction's own driver.
     */
    private RFCpuCardDriver mRfDriver;

    /**
     * Set on every checkCard call; when false, encryptTrack only swaps '=' for 'D' and never
     * touches the pinpad.
     */
    private boolean encryptTrack;
    /**
     * Created only when checkCard asks for encryption, so it keeps its last value across later
     * calls that don't; the encryptTrack flag decides whether it is used.
     */
    private Pinpad pinpad;
    /**
     * Key index passed to encryptMagTrack; defaults to 0x74 when the checkCard options omit
     * tdKeyId.
     */
    private int tdKeyId;
    /**
     * Current transaction, replaced by each startPBOC and set to null by abortPBOC; getCardData,
     * getCandidateAppInfo, getPBOCData and importAmount dereference it directly, so they require a
     * started, unaborted transaction.
     */
    private PBOCTransaction pboc;
    /**
     * Host callback stored by startPBOC; every transaction callback and notify method reports
     * through it.
     */
    private PBOCEngine.PBOCHandler pbocHandler;
    /**
     * This and the next four fields each hold one pending answer handler: a transaction callback
     * stores it before asking the host, and the matching import method uses it once and clears it,
     * so a repeated or unsolicited import is ignored.
     */
    private PBOCTransaction.AmountInputHandler amountInputHandler;
    private PBOCTransaction.ApplicationSelectionHandler appSelectHandler;
    private PBOCTransaction.CardInfoConfirmHandler cardConfirmHandler;
    private PBOCTransaction.PinConfirmHandler pinConfirmHandler;
    private PBOCTransaction.CertInfoConfirmHandler certConfirmHandler;
    /**
     * Fallbacks filled from tags 9F1C, 9F4E and 9F16 in setEMVData; startPBOC uses them only when
     * its own options give an empty value.
     */
    private String mTerminalId;
    private String mMerchantName;
    private String mMerchantId;

    /**
     * Binds the handler to the main looper rather than the caller's, so construction works on a
     * thread without a looper, and initialises the shared EMV configuration before any transaction
     * reads it.
     */
    public PBOCEngineImpl() {
        mHander = new Handler(Looper.getMainLooper());
        EmvConfig.init();

    }

    @Override
    public void checkCard(Bundle opts, int timeout, PBOCEngine.CheckCardListener listener) {
        // A null listener is rejected up front because every reader callback below forwards to it;
        // opts must also be non-null, as its getters are called unguarded.
        if(listener == null){
            throw new IllegalArgumentException("listener is null");
        }
        // Encryption settings are read only when encryptTrack is true; kapId defaults to 1 and
        // selects the pinpad that encryptTrack opens later.
        encryptTrack = opts.getBoolean("encryptTrack",false);
        if(encryptTrack){
            int kapId = opts.getInt("kapId",1);
            pinpad = new Pinpad(kapId, "IPP");
            tdKeyId = opts.getInt("tdKeyId",0x74);
        }

        // All three card kinds are searched unless an option turns one off; makeCardOption folds
        // the three flags into the single int option the reader takes.
        boolean detectMag = opts.getBoolean("supportMagCard",true);
        boolean detectIC = opts.getBoolean("supportICCard",true);
        boolean detectRF = opts.getBoolean("supportRFCard",true);
        int opt = CardReader.makeCardOption(detectMag,detectIC,detectRF);

        // 开始寻卡
        outputText("-------------check card timeout("+timeout+")------------");
        // Each listener method logs and forwards to the host listener; the failure callbacks pass
        // the reader's code and message through unchanged.
        cardReader.checkCard(opt, timeout, new CardReader.OnCheckCardListener() {
            @Override
            public void onMagCardFail(int errorCode, String msg) {
                outputText(TextColor.RED, "-------------onMagCardFail-----------");
                outputText("error = "+errorCode+", message = " +msg);
                listener.onError(errorCode, msg);
            }

            @Override
            public void onICCardFail(int errorCode, String msg) {
                outputText(TextColor.RED, "-------------onICCardFail------------");
                outputText("error = "+errorCode+", message = " +msg);
                listener.onError(errorCode, msg);
            }

            @Override
            public void onRFCardFail(int errorCode, String msg) {
                outputText(TextColor.RED, "-------------onRFCardFail------------");
                outputText("error = "+errorCode+", message = " +msg);
                listener.onError(errorCode,msg);
            }

            @Override
            public void onCardPowerUp(int type, byte[] atr) {
                outputText(TextColor.GREEN, "-------------onCardPowerUp------------");
                outputText(TextColor.GREEN, "protocol = "+type+", atr = "+ByteUtil.bytes2HexString(atr));
                listener.onCardPowerUp();
            }

            @Override
            public void onCardActivate(RFDriver rfDriver) {
                outputText(TextColor.GREEN, "-------------onCardActivate------------");
                // Assumes the activated driver is an RFCpuCardDriver, since any other RFDriver
                // subclass throws ClassCastException here; the kept driver is later used by
                // startRfAction, stopRfAction and readUPCard.
                mRfDriver = (RFCpuCardDriver)rfDriver;
                listener.onCardActivate();
            }

            @Override
            public void onCardSwiped(MagCardData data) {
                outputText(TextColor.GREEN, "-------------onCardSwiped------------");
                // Logs show only a masked PAN and '***' for tracks and expiry, while the bundle
                // below carries the real values.
                outputText(TextColor.GREEN, "PAN = "+maskPan(data.getPAN()));
                outputText(TextColor.GREEN, "TRACK1 = "+maskData(data.getTrack1()));
                outputText(TextColor.GREEN, "TRACK2 = "+maskData(data.getTrack2()));
                outputText(TextColor.GREEN, "TRACK3 = "+maskData(data.getTrack3()));
                outputText(TextColor.GREEN, "SERVICE_CODE = " + data.getServiceCode());
                outputText(TextColor.GREEN, "EXPIRED_DATE = "+maskData(data.getExpireDate()));
                Bundle opts = new Bundle();
                // PAN, service code and expiry go out in clear; only the three tracks pass through
                // encryptTrack, which at least replaces '=' with 'D' in any non-empty track.
                opts.putString("PAN", data.getPAN());
                opts.putString("TRACK1", encryptTrack(data.getTrack1()));
                opts.putString("TRACK2", encryptTrack(data.getTrack2()));
                opts.putString("TRACK3", encryptTrack(data.getTrack3()));
                opts.putString("SERVICE_CODE", data.getServiceCode());
                opts.putString("EXPIRED_DATE", data.getExpireDate());
                // Decided from the first character of the service code, not from track 2.
                opts.putBoolean("IS_COMPOUND_CARD", isCompoundCard(data.getServiceCode()));
                listener.onCardSwiped(opts);
            }

            @Override
            public void onTimeout() {
                outputText(TextColor.RED, "-------------onCheckCardTimeout------------");
                listener.onTimeout();
            }
        });
    }

    @Override
    public void stopCheckCard() {
        outputText("------------------stop check card------------------");
        cardReader.stopCheckCard();
    }

    @Override
    public void startPBOC(int transType, Bundle opts, PBOCEngine.PBOCHandler handler) {
        // Checked first so that no transaction is built without somewhere to report to.
        if(handler == null){
            throw new IllegalArgumentException("handler is null");
        }
        outputText("------------------start pboc------------------");
        outputText("transType = "+transType+", intent = "+opts);
        // Must be set before any start call below, because the transaction's callbacks report
        // through it.
        this.pbocHandler = handler;

        String merchantName,merchantId,terminalId;
        // cardType defaults to 0 and only 1 can take the contactless branch below; authAmount
        // defaults to 0 when absent, and the boolean options default to false.
        int cardType = opts.getInt("cardType",0);
        int amount = opts.getInt("authAmount");
        boolean supportEC = opts.getBoolean("isSupportEC");
        boolean supportQ = opts.getBoolean("isSupportQ");
        boolean supportPboc = opts.getBoolean("isSupportPBOCFirst");
        boolean supportSM = opts.getBoolean("isSupportSM");
        boolean forceOnline = opts.getBoolean("isQPBOCForceOnline");
        merchantName = opts.getString("merchantName");
        merchantId = opts.getString("merchantId");
        terminalId = opts.getString("terminalId");

        // A new transaction object is created on every call and fully configured before any start
        // method runs.
        pboc = new UnionPayPBOCTransaction();
        pboc.setSupportEC(supportEC);
        pboc.setQPBOCForceOnline(forceOnline);
        pboc.setSupportSM(supportSM);
        pboc.setSupportPBOCFirst(supportPboc);
        pboc.setCardType(cardType);
        pboc.setTransType(transType);
        pboc.setTransAmount(amount);
        // The processing code comes from the transaction type through getProcCode; for example,
        // type 9 gives "31".
        pboc.setProcCode(getProcCode(transType));
        // Empty or missing option values fall back to those captured by setEMVData, so setEMVData
        // has to run first for the fallback to apply.
        pboc.setMerchantName(TextUtils.isEmpty(merchantName) ? mMerchantName : merchantName);
        pboc.setMerchantId(TextUtils.isEmpty(merchantId) ? mMerchantId : merchantId);
        pboc.setTerminalId(TextUtils.isEmpty(terminalId) ? mTerminalId : terminalId);

        // The contactless flow is chosen when the caller asks for it or when the transaction
        // already reports using it.
        boolean useQPBOC = supportQ || pboc.isUseQPBOC();

        // 设置交易回调
        pboc.setTransactionHandler(this);
        // 判断是什么类型卡
        if(cardType == 1 && useQPBOC) { //RF类型卡
            // Category 1 runs the background sale, with the timer armed first so that a tap that
            // never completes is reported after one second.
            if(pboc.getTransCategory() == 1) { // 判断交易种类
                // 执行QPBOC消费交易
                startRfAction(handler);
                pboc.startQPBOCSaleInBackground();
            } else {
                if(transType == 12) { //闪付交易步骤化
                    // 执行QPBOC闪付交易
                    pboc.startQPBOCSimple();
                }else if(transType == 13 || transType == 9){
                    // 执行电子现金余额查询交易
                    pboc.startQPBOCQuery();
                } else { // 需要联机
                    // Forces the contactless flag on before the full start, even when only
                    // isSupportQ selected this path.
                    pboc.setUseQPBOC(true);
                    pboc.start(cardType);
                }
            }
        } else { //非RF类型卡
            // Every cardType other than 1, and type 1 without the contactless flow, takes the full
            // start.
            pboc.start(cardType);
        }
    }

    /**
     * Maps a transaction type to a two-character processing code: for example, 2 gives "40" and 10
     * gives "03", while 7 and every unlisted type give "00".
     */
    private static String getProcCode(int transType){
        String transCode;
        switch(transType) {
            case 2:
                transCode = "40";
                break;
            case 3:
                transCode = "60";
                break;
            case 4:
                transCode = "62";
                break;
            case 5:
                transCode = "63";
                break;
            case 6:
                transCode = "17";
                break;
            case 7:
                transCode = "00";
                break;
            case 9:
                transCode = "31";
                break;
            case 10:
                transCode = "03";
                break;
            case 11:
                transCode = "20";
                break;
            default:
                transCode = "00";
                break;
        }
        return transCode;
    }

    @Override
    public void abortPBOC() {
        outputText("------------------abort pboc------------------");
        // Acts only when a transaction exists; pboc is cleared whether or not abort succeeds, so a
        // new startPBOC is needed before the transaction getters are used again.
        if(pboc != null) {
            boolean ret = pboc.abort();
            outputText(ret ? TextColor.GREEN : TextColor.RED, "abortPBOC "+(ret ? "success" : "fail!!!"));
            pboc = null;
        }
    }

    @Override
    public boolean updateAID(int operation, String aid) {
        outputText("------------------update aid------------------");
        outputText("operation = "+operation+", aid = "+aid);
        boolean ret;
        // Operation 2 removes the AID, 3 clears all AIDs, and any other value adds it; the result
        // is whatever the parameter manager reports.
        switch(operation) {
            case 2:
                ret = PBOCParameterManager.me().removeAID(aid);
                break;
            case 3:
                ret = PBOCParameterManager.me().clearAID();
                break;
            default:
                ret = PBOCParameterManager.me().addAID(aid);
                break;
        }
        return ret;
    }

    @Override
    public boolean updateRID(int operation, String rid) {
        outputText("------------------update rid------------------");
        outputText("operation = "+operation+", rid = "+rid);
        boolean ret;
        // Uses the same operation codes as updateAID; removal passes a fixed first argument of
        // 0x80000000 along with the RID.
        switch(operation) {
            case 2:
                ret = PBOCParameterManager.me().removeRID(0x80000000, rid);
                break;
            case 3:
                ret = PBOCParameterManager.me().clearRID();
                break;
            default:
                ret = PBOCParameterManager.me().addRID(rid);
                break;
        }
        return ret;
    }

    @Override
    public void importAmount(int amount) {
        outputText("------------------import amount("+amount+")------------------");

        // Sets the amount even when no amount prompt is pending; finish is called only for a
        // pending prompt, and clearing the handler stops a second call from finishing twice.
        pboc.setTransAmount(amount);
        if(amountInputHandler != null) {
            amountInputHandler.finish();
            amountInputHandler = null;
        }
    }

    @Override
    public void importAppSelect(int index) {
        outputText("------------------import app select("+index+")------------------");
        if(appSelectHandler != null) {
            // An index of 0 or below aborts the whole transaction instead of selecting; any
            // positive index is passed through with no range check here.
            if(index > 0) {
                appSelectHandler.select(index);
            } else {
                abortPBOC();
            }
            appSelectHandler = null;
        }
    }

    @Override
    public void importCardConfirmResult(boolean pass) {
        outputText("------------------import card confirm result("+pass+")------------------");
        // A rejected card aborts the whole transaction instead of confirming.
        if(cardConfirmHandler != null) {
            if(pass) {
                cardConfirmHandler.confirm();
            } else {
                abortPBOC();
            }
            cardConfirmHandler = null;
        }
    }

    @Override
    public void importPin(int opt, byte[] pin) {
        outputText("------------------import pin------------------");
        outputText("option = "+opt+", pin = "+(pin == null ? "null" : "***"));
        if(pinConfirmHandler != null) {
            // Option 1 confirms with the given PIN, which may be null; every other option cancels.
            if(opt == 1)
                pinConfirmHandler.confirm(pin);
            else
                pinConfirmHandler.cancel();
            pinConfirmHandler = null;
        }
    }

    @Override
    public void importCertConfirmResult(int result) {
        outputText("------------------import cert confirm result("+result+")------------------");
        if(certConfirmHandler != null) {
            // 0 cancels, 1 confirms and 2 reports a mismatch; any other value calls nothing but
            // still clears the handler.
            switch(result){
                case 0:
                    certConfirmHandler.cancel();
                    break;
                case 1:
                    certConfirmHandler.confirm();
                    break;
                case 2:
                    certConfirmHandler.notmatch();
                    break;
                default:
                    break;
            }
            certConfirmHandler = null;
        }
    }

    @Override
    public void inputOnlineResult(Bundle responseData, PBOCEngine.OnlineResultHandler handler) {
        // The reply handler is required; responseData must also be non-null, since its getters are
        // called unguarded.
        if(handler == null){
            throw new IllegalArgumentException("handler is null");
        }
        outputText("------------------import online result------------------");
        outputText("isOnline = "+responseData.getBoolean("isOnline"));
        outputText("respCode = "+responseData.getString("respCode"));
        outputText("authCode = "+responseData.getString("authCode"));
        outputText("field55 = "+responseData.getString("field55"));

        // respCode and authCode become tags 8A and 89, placed ahead of field 55 in the data sent
        // to the transaction.
        String field39 = responseData.getString("respCode");
        String field38 = responseData.getString("authCode");
        String field55 = responseData.getString("field55");
        StringBuilder sb = new StringBuilder();
        // Only when a response code exists is field 55 parsed and its own 8A removed, so the 8A
        // built below is the only one; otherwise field 55 is appended as received.
        if(!TextUtils.isEmpty(field39)){
            if (field55 != null && !field55.isEmpty()) {
                TLVDataList tlv = TLVDataList.fromBinary(field55);
                if (tlv.contains("8A")) {
                    tlv.remove("8A");
                }
                field55 = tlv.toString();
            }
            // Response codes A1, A3 and A7 are sent on as "05", and every other code passes
            // unchanged.
            List<String> failCodes = Arrays.asList("A1","A3","A7");
            if (failCodes.contains(field39)) {
                field39 = "05";
            }
            // The length byte is fixed at 02 to match a two-character code: "00" becomes 8A023030
            // in hex.
            sb.append("8A" + "02" + BytesUtil.bytes2HexString(ByteUtil.toGBK(field39)));
        }
        if(!TextUtils.isEmpty(field38)){
            // The length is fixed at 06 for a six-character authorisation code, each ASCII
            // character giving one GBK byte.
            sb.append("89" + "06" + BytesUtil.bytes2HexString(ByteUtil.toGBK(field38)));
        }

        // isOnline defaults to true; the transaction receives 0x00 when online and 0x01 otherwise.
        boolean isOnline = responseData.getBoolean("isOnline", true);
        if (!TextUtils.isEmpty(field55)) {// 添加55域
            sb.append(field55);
        }

        int emvResult;
        StringBuilder resultTlv = new StringBuilder();
        emvResult = pboc.onlineDataProcess(isOnline ? (byte) 0x00 : 0x01, (byte) 0x00,
                sb.toString(), resultTlv);

        Bundle opts = new Bundle();
        // Script results are attached whatever the outcome code.
        if(pboc.hasScriptResult()){
            opts.putString("SCRIPT_TLV", pboc.getUploadScriptTLV());
        }
        // 0 and 101 carry the balance and result TLV; every other code carries the result and
        // reversal TLVs instead.
        switch(emvResult) {
            case 0:
            case 101:
                opts.putString("EC_BALANCE", pboc.getTransData("BALANCE"));
                opts.putString("RESULT_TLV", pboc.getResultTLV());
                break;
            default:
                opts.putString("RESULT_TLV", pboc.getResultTLV());
                opts.putString("REVERSAL_TLV", pboc.getReversalTLV());
                break;
        }
        outputText("----------------------onProccessResult-------------------");
        outputText(TextColor.GREEN, "emvResult = "+emvResult+", retResult = "+opts);
        handler.onProccessResult(emvResult, opts);
    }

    @Override
    public void setEMVData(List<String> tlv) {
        outputText("------------------set emv data------------------");

        // Each element is a hex TLV string; they are joined and parsed as one list, so a single
        // element may hold several TLVs.
        StringBuilder sb = new StringBuilder();
        for(String t : tlv) {
            sb.append(t);
        }
        TerminalFixData tfd = EmvConfig.getTerminalFixData();
        TerminalConfiguration tc = EmvConfig.getTerminalConfig();
        TLVDataList list = TLVDataList.fromBinary(sb.toString());

        // A known tag is applied only when it has the expected byte length and is otherwise
        // skipped silently; every tag, known or not, is logged.
        for (int i = 0; i < list.size(); i++) {
            TLVData data = list.getTLV(i);
            Log.d(TAG, "[" + data.getTag() + "] = " + ByteUtil.bytes2HexString(data.getBytesValue()));
            if(data.getTag().equals("9F15") && data.getLength() == 2) {
                tfd.setMerchantCategoryCode(data.getBytesValue());
            }else if(data.getTag().equals("9F35") && data.getLength() == 1) {
                // 9F35, 9F33 and 9F40 go into the terminal configuration object, and the
                // length-checked tags after them go into the fixed terminal data.
                tc.setTmType(data.getByteValue());
            }else if(data.getTag().equals("9F33") && data.getLength() == 3) {
                tc.setTmCap(data.getBytesValue());
            }else if(data.getTag().equals("9F40") && data.getLength() == 5) {
                tc.setTmCapAd(data.getBytesValue());
            }else if(data.getTag().equals("9F1A") && data.getLength() == 2) { // 终端国家代码
                tfd.setCountryCode(data.getBytesValue());
            }else if(data.getTag().equals("5F2A") && data.getLength() == 2) { // 交易货币代码
                tfd.setTransactionCurrency(data.getBytesValue());
            }else if(data.getTag().equals("5F36") && data.getLength() == 1) { // 交易货币代码指数
                tfd.setTransactionCurrencyExp(data.getByteValue());
            }else if(data.getTag().equals("9F3C") && data.getLength() == 2) { // 参考货币
                tfd.setReferenceCurrency(data.getBytesValue());
            }else if(data.getTag().equals("9F3D") && data.getLength() == 1) { // 参考货币代码指数
                tfd.setReferenceCurrencyExp(data.getByteValue());
            }else if(data.getTag().equals("9F01") && data.getLength() == 6) { // 收单行标识
                tfd.setAquirerID(data.getBytesValue());
            }else if(data.getTag().equals("9F15") && data.getLength() == 2) { // 商户类别码
                tfd.setMerchantCategoryCode(data.getBytesValue());
            }else if(data.getTag().equals("9F16")) { // 商户标识
                // Merchant ID and terminal ID are decoded with ByteUtil.fromBytes and the merchant
                // name with GBK; these become the fallbacks startPBOC uses.
                mMerchantId = ByteUtil.fromBytes(data.getBytesValue());
            }else if(data.getTag().equals("9F4E")) {// 商户名称
                mMerchantName = ByteUtil.fromGBK(data.getBytesValue());
            }else if(data.getTag().equals("9F1C")) { // 终端标识
                mTerminalId = ByteUtil.fromBytes(data.getBytesValue());
            }else if(data.getTag().equals("9F1E")) { // 接口设备
                // 这个可以不设置
                data.getLength();
            }
        }
    }

    @Override
    public String getAppTLVList(String[] taglist) {
        outputText("------------------get app tlv list------------------");
        outputText("taglist = "+taglist);

        // Returns an empty string instead of throwing when no transaction exists.
        return pboc != null ? pboc.getAppTLVList(taglist) : "";
    }

    @Override
    public byte[] getCardData(String tag) {
        // Reads through the current transaction, so startPBOC must have run with no abort since.
        return pboc.getDataFromCard(tag);
    }

    @Override
    public String getPBOCData(String tag) {
        String data = pboc.getTransData(tag);
        // Missing data comes back as an empty string, never null.
        return data == null ? "" : data;
    }

    @Override
    public CandidateAppInfo getCandidateAppInfo() {
        return pboc.getCandidateAppInfo();
    }

    @Override
    public void readUPCard(PBOCEngine.UPCardListener listener) {
        if(listener == null){
            throw new IllegalArgumentException("listener is null");
        }
        // The driver comes from the last card activation or, failing that, from the current
        // transaction; with neither, the read is refused.
        if(getRFCpuCardDriver() == null){
            throw  new IllegalStateException("rfDriver is null");
        }
        outputText("------------------read up card------------------");
        // The reader subclass routes its three outcomes to the host listener, and startRead below
        // begins the read.
        UPCardReader mUpreader = new UPCardReader(getRFCpuCardDriver()){
            @Override
            protected void onDataReaded(String pan, String track2,
                                        String track3, byte[] cardSN,
                                        String expiredDate, TLVDataList upcardTlvData) {
                PBOCEngineImpl.this.outputText(TextColor.GREEN, "------------------onDataReaded------------------");
                PBOCEngineImpl.this.outputText(TextColor.GREEN, "pan = " + maskPan(pan));
                PBOCEngineImpl.this.outputText(TextColor.GREEN, "track2 = " + maskData(track2));
                PBOCEngineImpl.this.outputText(TextColor.GREEN, "track3 = " + maskData(track3));
                PBOCEngineImpl.this.outputText(TextColor.GREEN, "cardSn = "+BytesUtil.bytes2HexString(cardSN));
                PBOCEngineImpl.this.outputText(TextColor.GREEN, "expiredDate = " + maskData(expiredDate));
                PBOCEngineImpl.this.outputText(TextColor.GREEN, "upcardTlv = " + upcardTlvData.toString());

                Bundle opts = new Bundle();
                opts.putString("PAN", pan);
                opts.putString("TRACK2", track2);
                opts.putString("TRACK3", track3);
                // CARD_SN is the card serial in hex, and UPCARD_TLVDATA is the TLV list's string
                // form.
                opts.putString("CARD_SN",ByteUtil.bytes2HexString(cardSN));
                opts.putString("EXPIRED_DATE", expiredDate);
                opts.putString("UPCARD_TLVDATA", upcardTlvData.toString());
                listener.onRead(opts);
            }

            @Override
            protected void onReadError(int errorCode, String msg) {
                PBOCEngineImpl.this.outputText(TextColor.RED, "------------------onReadError------------------");
                PBOCEngineImpl.this.outputText(TextColor.RED, "error = "+errorCode+", message = " +msg);
                listener.onError(errorCode, msg);
            }

            @Override
            protected void onServiceCrash() {
                PBOCEngineImpl.this.outputText(TextColor.RED, "------------------onServiceCrash------------------");
                // A service crash is reported as error code 4 with a fixed message.
                listener.onError(4, "设备服务异常");
            }

        };
        mUpreader.startRead();
    }

    private RFCpuCardDriver getRFCpuCardDriver(){
        // Prefers the driver captured in onCardActivate over the transaction's.
        if(mRfDriver != null){
            return mRfDriver;
        }
        return pboc != null ? pboc.getCardDriver() : null;
    }

    /*
     * private function.
     */
    private static String maskPan(String pan){
        // Null gives "null" and a PAN of 10 characters or fewer gives "***"; longer ones keep the
        // first 6 and last 4, so "1234567890123456" becomes "123456******3456".
        if(pan == null){
            return "null";
        }
        int len = pan.length();
        if(len <= 10){
            return "***";
        }
        return pan.substring(0, 6) + "******" + pan.substring(len - 4);
    }

    private static String maskData(String value){
        // Hides any non-null value entirely, keeping only whether it was null.
        return value == null ? "null" : "***";
    }

    private void outputText(String msg){
        // Plain messages log at debug level.
        outputText(TextColor.BLACK, msg);
    }

    private void outputText(TextColor color, String msg){
        // Green logs at info, red at error, yellow at warn, blue at verbose, and black or any
        // other colour at debug.
        switch(color) {
            case GREEN:
                Log.i(TAG, msg);
                break;
            case RED:
                Log.e(TAG, msg);
                break;
            case YELLOW:
                Log.w(TAG, msg);
                break;
            case BLUE:
                Log.v(TAG, msg);
                break;
            case BLACK:
            default:
                Log.d(TAG, msg);
                break;
        }
    }

    private void startRfAction(final PBOCEngine.PBOCHandler handler){
        Log.d(TAG, "-------------------- startRfAction --------------------");
        // Halts the activated contactless driver before arming the timer; a halt failure is only
        // printed and does not stop the timer being set.
        if(mRfDriver != null){
            try {
                mRfDriver.halt();
            } catch (RequestException e) {
                e.printStackTrace();
            }
        }
        // 1秒内未被取消则上报挥卡失败
        mHander.postDelayed(mRfAction = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "-------------------- mRfAction --------------------");
                Bundle args = new Bundle();
                // Code 60 goes straight to the host handler passed in, not through the
                // transaction.
                args.putInt("PBOC_RESULT", 60);
                args.putString("PBOC_ERROR", "交易失败，挥卡失败");
                handler.onTransactionResult(60, args);
            }
        }, 1000);
    }

    private void stopRfAction(boolean rfHalt){
        // Does nothing unless a timer was armed, so it is a no-op for contact and non-sale flows.
        if(mRfAction != null){
            Log.d(TAG, "-------------------- stopRfAction --------------------");
            // The transaction is aborted only when it reports using the inner contactless flow.
            if(pboc != null && pboc.isUseInnerQPBOC()){
                pboc.abort();
            }
            // rfHalt lets onPBOCTransactionFinish skip the halt for result 206, while both PIN
            // callbacks always halt.
            if(mRfDriver != null && rfHalt){
                try {
                    mRfDriver.halt();
                } catch (RequestException e) {
                    e.printStackTrace();
                }
            }
            // Removing the callback and clearing the field together make a second call a no-op.
            mHander.removeCallbacks(mRfAction);
            mRfAction = null;
        }
    }

    /*
     * override method from PBOCTransactionHandler.
     */
    @Override
    public void onSelectApplication(List<CandidateAppInfo> candiateAppLib,
                                    PBOCTransaction.ApplicationSelectionHandler handler) {
        outputText(TextColor.BLUE, "------------------onSelectApplication------------------");
        // Names are built by getAppNameList in candidate order, so the host's later index refers
        // to that order.
        ArrayList<String> appNamesList = new ArrayList<>();
        appNamesList.addAll(Arrays.asList(getAppNameList(candiateAppLib)));
        // Stored before notifying the host so that an answer given from inside the host callback
        // finds it.
        this.appSelectHandler = handler;
        pbocHandler.onSelectApplication(appNamesList);
    }

    @Override
    public void requireAmount(PBOCTransaction.AmountInputHandler handler) {
        outputText(TextColor.BLUE, "------------------requireAmount------------------");
        amountInputHandler = handler;
        pbocHandler.onRequestAmount();
    }

    @Override
    public void confirmCertInfo(String type, String no, PBOCTransaction.CertInfoConfirmHandler handler) {
        outputText(TextColor.BLUE, "------------------confirmCertInfo------------------");
        outputText("infoName = "+type+", info = "+no);
        certConfirmHandler = handler;
        pbocHandler.onConfirmCertInfo(type, no);
    }

    @Override
    public void confirmCardInfo(String pan, String cardSN, String expiredDate, PBOCTransaction.CardInfoConfirmHandler handler) {
        outputText(TextColor.BLUE, "------------------confirmCardInfo------------------");
        outputText("cardNo = "+maskPan(pan)+", cardSn = "+cardSN+", expiredDate = "+maskData(expiredDate));
        // Track 2 comes from the transaction data, not from the callback arguments, and the
        // service code is derived from it.
        String trackData = pboc.getTransData("TRACK2");
        Bundle data = new Bundle();
        data.putString("PAN", pan);
        data.putString("TRACK2", trackData);
        data.putString("CARD_SN", TrackUtil.getCardSN(cardSN));
        data.putString("SERVICE_CODE", TrackUtil.getServiceCode(trackData));
        data.putString("EXPIRED_DATE", expiredDate);

        cardConfirmHandler = handler;
        pbocHandler.onConfirmCardInfo(data);
    }

    @Override
    public void cardHolderValidateOnlinePin(PBOCTransaction.PinConfirmHandler handler) {
        outputText(TextColor.BLUE, "------------------cardHolderValidateOnlinePin------------------");
        // Cancels the one-second tap timer and halts the driver before prompting, so the timer
        // cannot report a failure while PIN entry is pending.
        stopRfAction(true);
        pinConfirmHandler = handler;
        pbocHandler.onRequestInputPIN(true, 0);
    }

    @Override
    public void cardHolderValidateOfflinePin(int type, PBOCTransaction.PinConfirmHandler handler) {
        outputText(TextColor.BLUE, "------------------cardHolderValidateOfflinePin("+type+")------------------");
        // Cancels the timer the same way as the online PIN path, then passes the offline PIN type
        // through to the host.
        stopRfAction(true);
        pinConfirmHandler = handler;
        pbocHandler.onRequestInputPIN(false, type);
    }

    @Override
    public void onActionAnalysisResult(int typeRequestedByTerminal, String field55) {
        outputText(TextColor.BLUE, "------------------onActionAnalysisResult------------------");
        outputText("acResult = "+typeRequestedByTerminal+", field55 = "+field55);
        // 0 and 1 end in a final result; 2 asks the host to go online with field55 as the ARQC
        // TLV; other values are ignored.
        switch(typeRequestedByTerminal) {
            case 0:
            case 1:
                notifyAAResult(typeRequestedByTerminal);
                break;
            case 2:
                notifyOnlilneProcess(typeRequestedByTerminal, field55);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPBOCTransactionFinish(int resultCode, String resultDesc) {
        outputText(TextColor.BLUE, "------------------onPBOCTransactionFinish------------------");
        outputText("result = "+resultCode+", message = "+resultDesc);
        // 判断交易结果
        stopRfAction(resultCode != 206);
        // 9 reports the simple-flow card data, 201 an online request, 202 and 204 the contactless
        // result, and all other codes, listed or not, an error result.
        switch (resultCode) {
            case 9:
                notifySimpleProcessResult(resultCode);
                break;
            case 201:
                notifyOnlilneProcess(resultCode, null);
                break;
            case 202:
            case 204:
                notifyQPBOCResult(resultCode, resultDesc);
                break;
            case 203:
            case 205:
            case 206:
            case 207:
                notifyResultError(resultCode, resultDesc);
                break;
            default:
                notifyResultError(resultCode, resultDesc);
                break;
        }
    }

    @Override
    public void showDialog(String title, String message, String[] buttons,
                           int timeout, int currentBtn,
                           PBOCTransaction.DialogInterface callback) {
        // Only logs the request; the callback is not invoked here.
        outputText(TextColor.BLUE, "------------------showDialog------------------");
    }

    /* ******* private function ******* */
    private void notifySimpleProcessResult(int resultCode){
        // Sends the card data read by the simple flow; the logs mask PAN, track and expiry while
        // the bundle carries them in full.
        outputText(TextColor.GREEN, "------------------onTransactionResult------------------");
        outputText(TextColor.GREEN, "PAN = " + maskPan(pboc.getTransData("PAN")));
        outputText(TextColor.GREEN, "TRACK2 = " + maskData(pboc.getTransData("TRACK2")));
        outputText(TextColor.GREEN, "CARD_SN = " + TrackUtil.getCardSN(pboc.getTransData("CARD_SN")));
        outputText(TextColor.GREEN, "EXPIRED_DATE = "+maskData(pboc.getTransData("EXPIRED_DATE")));
        outputText(TextColor.GREEN, "EC_BALANCE = "+pboc.getTransData("BALANCE"));
        outputText(TextColor.GREEN, "CARD_ORG = "+pboc.getCardOrg());

        Bundle args = new Bundle();
        args.putInt("PBOC_RESULT", resultCode);
        args.putString("PBOC_ERROR", "简易流程结束");
        String track2Data = pboc.getTransData("TRACK2");
        args.putString("PAN", pboc.getTransData("PAN"));
        args.putString("TRACK2", track2Data);
        args.putString("CARD_SN", TrackUtil.getCardSN(pboc.getTransData("CARD_SN")));
        args.putString("SERVICE_CODE", TrackUtil.getServiceCode(track2Data));
        args.putString("EXPIRED_DATE", pboc.getTransData("EXPIRED_DATE"));
        args.putString("EC_BALANCE", pboc.getTransData("BALANCE"));
        args.putString("CARD_ORG", pboc.getCardOrg());
        pbocHandler.onTransactionResult(resultCode, args);
    }

    private void notifyResultError(int resultCode, String desc){
        // Error results carry only the code, the description and the balance.
        outputText(TextColor.RED, "------------------onTransactionResult------------------");
        outputText(TextColor.RED, "result = "+resultCode);
        outputText(TextColor.RED, "error = "+desc);
        outputText(TextColor.RED, "EC_BALANCE = "+pboc.getTransData("BALANCE"));

        Bundle data = new Bundle();
        data.putInt("PBOC_RESULT", resultCode);
        data.putString("PBOC_ERROR", desc);
        data.putString("EC_BALANCE", pboc.getTransData("BALANCE"));
        pbocHandler.onTransactionResult(resultCode, data);
    }

    private void notifyQPBOCResult(int resultCode, String desc){
        // Logs at error level, but the bundle carries the full card data, date, time and result
        // TLV for results 202 and 204.
        outputText(TextColor.RED, "------------------onTransactionResult------------------");
        outputText(TextColor.RED, "result = " + resultCode);
        outputText(TextColor.RED, "error = " + desc);
        outputText(TextColor.RED, "PAN = " + maskPan(pboc.getTransData("PAN")));
        outputText(TextColor.RED, "TRACK2 = " + maskData(pboc.getTransData("TRACK2")));
        outputText(TextColor.RED, "CARD_SN = " + TrackUtil.getCardSN(pboc.getTransData("CARD_SN")));
        outputText(TextColor.RED, "EXPIRED_DATE = " + maskData(pboc.getTransData("EXPIRED_DATE")));
        outputText(TextColor.RED, "DATE = " + pboc.getTransData("DATE"));
        outputText(TextColor.RED, "TIME = " + pboc.getTransData("TIME"));
        outputText(TextColor.RED, "EC_BALANCE = " + pboc.getTransData("BALANCE"));
        outputText(TextColor.RED, "CARD_ORG = " + pboc.getCardOrg());
        outputText(TextColor.RED, "RESULT_TLV = " + pboc.getResultTLV());

        Bundle data = new Bundle();
        data.putInt("PBOC_RESULT", resultCode);
        data.putString("PBOC_ERROR", desc);
        data.putString("PAN", pboc.getTransData("PAN"));
        data.putString("TRACK2", pboc.getTransData("TRACK2"));
        data.putString("CARD_SN", TrackUtil.getCardSN(pboc.getTransData("CARD_SN")));
        data.putString("EXPIRED_DATE", pboc.getTransData("EXPIRED_DATE"));
        data.putString("DATE", pboc.getTransData("DATE"));
        data.putString("TIME", pboc.getTransData("TIME"));
        data.putString("EC_BALANCE", pboc.getTransData("BALANCE"));
        data.putString("CARD_ORG", pboc.getCardOrg());
        data.putString("RESULT_TLV", pboc.getResultTLV());
        pbocHandler.onTransactionResult(resultCode, data);
    }

    private void notifyAAResult(int resultCode){
        outputText(TextColor.RED, "------------------onTransactionResult------------------");

        // Both outcomes carry the card organisation; 0 adds primary and secondary balances and
        // currencies, and 1 adds only the result TLV. Values read from the SEC_ keys are stored
        // under SEC_EC_ names.
        Bundle data = new Bundle();
        data.putInt("PBOC_RESULT", resultCode);
        data.putString("PBOC_ERROR", "行为分析结果");
        data.putString("CARD_ORG", pboc.getCardOrg());

        outputText(TextColor.GREEN, "CARD_ORG = " + pboc.getCardOrg());
        if(resultCode == 0) {
            outputText(TextColor.GREEN, "result = AARESULT_TC");
            outputText(TextColor.GREEN, "EC_CURRENCY = " + pboc.getTransData("CURRENCY"));
            outputText(TextColor.GREEN, "EC_BALANCE = " + pboc.getTransData("BALANCE"));
            outputText(TextColor.GREEN, "SEC_BALANCE = " + pboc.getTransData("SEC_BALANCE"));
            outputText(TextColor.GREEN, "SEC_CURRENCY = " + pboc.getTransData("SEC_CURRENCY"));
            outputText(TextColor.GREEN, "RESULT_TLV = " + pboc.getResultTLV());

            data.putString("EC_CURRENCY", pboc.getTransData("CURRENCY"));
            data.putString("EC_BALANCE", pboc.getTransData("BALANCE"));
            data.putString("SEC_EC_CURRENCY", pboc.getTransData("SEC_CURRENCY"));
            data.putString("SEC_EC_BALANCE", pboc.getTransData("SEC_BALANCE"));
            data.putString("RESULT_TLV", pboc.getResultTLV());
        } else if(resultCode == 1) {
            outputText(TextColor.RED, "result = AARESULT_AAC");
            outputText(TextColor.RED, "RESULT_TLV = " + pboc.getResultTLV());

            data.putString("RESULT_TLV", pboc.getResultTLV());
        }
        pbocHandler.onTransactionResult(resultCode, data);
    }

    private void notifyOnlilneProcess(int resultCode, String responseResult){
        outputText(TextColor.GREEN, "------------------onRequestOnlineProcess------------------");
        outputText(TextColor.GREEN, "result = " + resultCode);
        outputText(TextColor.GREEN, "field55 = " + responseResult);

        // Result 201 builds its ARQC TLV here from transaction data, while result 2 uses the
        // field55 string passed in from onActionAnalysisResult.
        Bundle data = new Bundle();
        data.putInt("PBOC_RESULT", resultCode);
        data.putString("PBOC_ERROR", "联机请求");
        data.putString("CARD_ORG",pboc.getCardOrg());

        outputText(TextColor.GREEN, "CARD_ORG = " + pboc.getCardOrg());

        if(resultCode == 201) {
            data.putString("PAN", pboc.getTransData("PAN"));
            data.putString("TRACK2", pboc.getTransData("TRACK2"));
            data.putString("CARD_SN", TrackUtil.getCardSN(pboc.getTransData("CARD_SN")));
            data.putString("EXPIRED_DATE", pboc.getTransData("EXPIRED_DATE"));
            data.putString("DATE", pboc.getTransData("DATE"));
            data.putString("TIME", pboc.getTransData("TIME"));
            data.putString("EC_BALANCE", pboc.getTransData("BALANCE"));
            data.putString("REVERSAL_TLV", pboc.getReversalTLV());

            // ARQC_DATA is preferred, and getARQCTLV is used only when it is null; tag 9F26 must
            // be present, because its value is copied into an extra AC tag.
            String arqcTLV = pboc.getTransData("ARQC_DATA");
            arqcTLV = arqcTLV == null ? pboc.getARQCTLV() : arqcTLV;
            TLVDataList tmpTlvList = TLVDataList.fromBinary(arqcTLV);
            arqcTLV += TLVData.fromData("AC", tmpTlvList.getTLV("9F26").getBytesValue());
            // 9B and 9F34 are appended as zero-filled values of 2 and 3 bytes, then 50 and FF21
            // carry the hex APP_LABEL and APN transaction data.
            arqcTLV += TLVData.fromData("9B", new byte[2]);
            arqcTLV += TLVData.fromData("9F34", new byte[3]);
            arqcTLV += TLVData.fromData("50", BytesUtil.hexString2Bytes(pboc.getTransData("APP_LABEL")));
            arqcTLV += TLVData.fromData("FF21", BytesUtil.hexString2Bytes(pboc.getTransData("APN")));

            data.putString("ARQC_TLV", arqcTLV);
            outputText(TextColor.GREEN, "RESULT = QPBOC_ARQC");
            outputText(TextColor.GREEN, "PAN = " + maskPan(pboc.getTransData("PAN")));
            outputText(TextColor.GREEN, "TRACK2 = " + maskData(pboc.getTransData("TRACK2")));
            outputText(TextColor.GREEN, "CARD_SN = " + TrackUtil.getCardSN(pboc.getTransData("CARD_SN")));
            outputText(TextColor.GREEN, "EXPIRED_DATE = " + maskData(pboc.getTransData("EXPIRED_DATE")));
            outputText(TextColor.GREEN, "DATE = " + pboc.getTransData("DATE"));
            outputText(TextColor.GREEN, "TIME = " + pboc.getTransData("TIME"));
            outputText(TextColor.GREEN, "EC_BALANCE = " + pboc.getTransData("BALANCE"));
            outputText(TextColor.GREEN, "ARQC_TLV = " + arqcTLV);
            outputText(TextColor.GREEN, "REVERSAL_TLV = " + pboc.getReversalTLV());
        } else if(resultCode == 2) {
            outputText(TextColor.GREEN, "RESULT = AARESULT_ARQC");
            outputText(TextColor.GREEN, "PAN = " + maskPan(pboc.getTransData("PAN")));
            outputText(TextColor.GREEN, "TRACK2 = " + maskData(pboc.getTransData("TRACK2")));
            outputText(TextColor.GREEN, "CARD_SN = " + TrackUtil.getCardSN(pboc.getTransData("CARD_SN")));
            outputText(TextColor.GREEN, "EXPIRED_DATE = " + maskData(pboc.getTransData("EXPIRED_DATE")));
            outputText(TextColor.GREEN, "DATE = " + pboc.getTransData("DATE"));
            outputText(TextColor.GREEN, "TIME = " + pboc.getTransData("TIME"));
            outputText(TextColor.GREEN, "EC_BALANCE = " + pboc.getTransData("BALANCE"));
            outputText(TextColor.GREEN, "ARQC_TLV = " + responseResult);
            outputText(TextColor.GREEN, "REVERSAL_TLV = " + pboc.getReversalTLV());

            data.putString("PAN", pboc.getTransData("PAN"));
            data.putString("TRACK2", pboc.getTransData("TRACK2"));
            data.putString("CARD_SN", TrackUtil.getCardSN(pboc.getTransData("CARD_SN")));
            data.putString("EXPIRED_DATE", pboc.getTransData("EXPIRED_DATE"));
            data.putString("DATE", pboc.getTransData("DATE"));
            data.putString("TIME", pboc.getTransData("TIME"));
            data.putString("EC_BALANCE", pboc.getTransData("BALANCE"));
            data.putString("ARQC_TLV", responseResult);
            data.putString("REVERSAL_TLV", pboc.getReversalTLV());
        }
        // Both branches report through onRequestOnlineProcess; any other code sends only the
        // result, description and card organisation.
        pbocHandler.onRequestOnlineProcess(data);
    }

    private static String[] getAppNameList(List<CandidateAppInfo> list) {
        // For each candidate: the APN in GBK when it is non-empty, starts with a non-zero byte and
        // the flag is 0x01; otherwise a non-empty label that doesn't start with zero; otherwise
        // the AID in hex. If GBK is unsupported, the entry stays null.
        String[] nameList = new String[list.size()];
        CandidateAppInfo tmp;
        for (int i = 0; i < list.size(); i++) {
            tmp = list.get(i);
            try {
                if (tmp.getAPN().length > 0 && tmp.getAPN()[0] != 0x00 && tmp.getIssCTIndexFlag() == 0x01) {
                    nameList[i] = new String(tmp.getAPN(), "GBK");
                } else if(tmp.getAppLabel().length > 0 && tmp.getAppLabel()[0] != 0x00){
                    nameList[i] = new String(tmp.getAppLabel(), "GBK");
                } else {
                    nameList[i] = BytesUtil.bytes2HexString(tmp.getAID());
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return nameList;
    }

    private String encryptTrack(String track){
        String ret = track;
        // Null or empty tracks are returned as given. '=' becomes 'D' so the track parses as hex:
        // "1234=5678" becomes "1234D5678", returned that way when encryption is off or the pinpad
        // won't open.
        if(ret != null && !ret.isEmpty()) {
            ret = ret.replace('=', 'D');
            if(encryptTrack && pinpad != null && pinpad.open()){
                // A null result from the pinpad leaves the hex track unencrypted, and the pinpad
                // is closed after each track.
                byte[] d = pinpad.encryptMagTrack(0, tdKeyId, ByteUtil.hexString2Bytes(ret));
                if(d != null) {
                    ret = ByteUtil.bytes2HexString(d);
                }
                pinpad.close();
            }
        }
        return ret;
    }

    private boolean isCompoundCard(String track2){
        // True when the value starts with '2' or '6'; null or empty gives false.
        return !TextUtils.isEmpty(track2) && (track2.charAt(0) == '2' || track2.charAt(0) == '6');
    }

}
