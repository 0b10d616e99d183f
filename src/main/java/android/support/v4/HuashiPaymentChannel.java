/*
 * Builds ISO 8583 request messages for card transactions on a payment terminal and returns them as
 * Base64 text, picking the message from TransactionContext.operaType. getPrompt is the entry point
 * and hands off to one builder. Each builder reads its inputs from static TransactionContext
 * fields and fills the message fields. Most builders then pack the message, have buildRequest
 * compute a MAC over it on the device, write that MAC into field 64 and return the packed bytes.
 * Static fields keep the last trace number, card number and amount so later reversal messages can
 * repeat them, so the original request must be built earlier in the same process.
 */
package android.support.v4;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.dralero.smartpos.aidl.pinpad.MacInfo;
import com.dralero.smartpos.util.HexUtil;

import java.util.Arrays;

/**
 * Each MAC'd builder stores its message object in TransactionContext.cupa8583req before the MAC
 * exists; the same object later receives field 64, so anyone reading that reference afterwards
 * sees the finished message.
 */
public class HuashiPaymentChannel extends PaymentChannelBase {
    /**
     * Prefix put in front of exception messages that getPrompt logs.
     */
    private static String channelTag = "PaymentChannelForHUASHI";
    /**
     * Holds the decoded MAC of the last MAC'd build. Each such builder sets it to null first, so
     * after an exception it never still holds the MAC of an earlier message.
     */
    private byte[] macBytes = null;
    /**
     * Static, so it is shared by every instance. Most builders write it from
     * TransactionContext.transNo, while getRequestParams, buildVoidReversal and
     * buildConsumeRevision only read it back. It stays null until a writing builder has run;
     * processResponse never writes it.
     */
    private static String lastTransNo;//11域 交易流水号
    /**
     * Written only by processError and read only by buildConsumeRevision. In the IC branch it
     * keeps its earlier value whenever TransactionContext.cardNo is empty.
     */
    private static String cardNo;//2域 卡号
    /**
     * Written only by processError as the 12-character padded amount, and reused unchanged as
     * field 4 by buildConsumeRevision.
     */
    private static String transAmount;//4域 交易金额

    /**
     * Dispatches on TransactionContext.operaType to a single builder and returns its Base64
     * message. The checks are separate ifs, but each compares the same value, so at most one
     * builder runs. Any exception from a builder is logged and swallowed, including the "Miss"
     * exceptions for absent IC tags or MAC, so the caller gets "". An operaType with no branch
     * also yields "".
     */
    @Override
    public String getPrompt() {
        // Stays empty unless a builder finishes without throwing.
        String signData = "";
        try {
            // Only codes 0 and 1 receive the raw IC data as an argument; every other builder reads
            // TransactionContext on its own.
            if (TransactionContext.operaType == 0) {//余额查询
                signData = processResponse(TransactionContext.icCardData);
            }
            if (1 == TransactionContext.operaType) {//消费
                signData = processError(TransactionContext.icCardData);
            }
            if (4001 == TransactionContext.operaType) {//消费冲正
                signData = getRequestParams();
            }
            if (3 == TransactionContext.operaType) {
                signData = getRequestUrl();//撤销
            }
            if (4002 == TransactionContext.operaType) {
                signData = buildVoidReversal(); //撤销冲正
            }
            if (3001 == TransactionContext.operaType) {
                signData = buildRefund(); //退货报文
            }
            if (3003 == TransactionContext.operaType) {
                signData = getSignData();  //预授权
            }
            if (3004 == TransactionContext.operaType) {
                signData = getCardData(); //预授权完成
            }
            if (3005 == TransactionContext.operaType) {
                signData = getPinBlock();  //预授权撤销
            }
            if (3006 == TransactionContext.operaType) {
                signData = getDeviceInfo();  //预授权完成撤销
            }
            if (3007 == TransactionContext.operaType) {
                signData = getTradeInfo();  //预授权完成撤销
            }
            if (9701 == TransactionContext.operaType) {
                signData = buildCustomMessage60();
            }
            if (9702 == TransactionContext.operaType) {
                signData = buildNetworkManage();
            }
            if (9703 == TransactionContext.operaType) {
                signData = buildNetworkManageShort();
            }
            if (5555 == TransactionContext.operaType) {
                signData = buildConsumeRevision();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logInfo(channelTag + e.getMessage());
        }
        return signData;
    }

    /**
     * Always returns null; this channel supplies no title text.
     */
    @Override
    public String getTitle() {
        return null;
    }

    /**
     * Builds the 0200 message for operaType 0. Code "00" uses track2 and the optional track3.
     * Codes "01" and "02" parse the IC TLV data: field 35 comes from tag 57, field 23 from tag
     * 5F34 and field 55 from TAG_55. Any other icOrMag leaves the message with no fields, and it
     * is still MAC'd. Unlike processError, field 52 is set without any check and no trace number
     * is saved.
     */
    @Override
    public String processResponse(String iCDate) throws Exception {
        macBytes = null;
        Iso8583Fields cupa8583Req = new Iso8583Fields("0200");
        if (TransactionContext.icOrMag.equals("00")) {//磁条卡
            cupa8583Req.setField(2, TransactionContext.cardNo);
            cupa8583Req.setField(3, "310000");
            cupa8583Req.setField(11, TransactionContext.transNo);
            cupa8583Req.setField(22, PosCodeResolver.resolveProcessCode(TransactionContext.icOrMag));
            cupa8583Req.setField(25, "00");
            cupa8583Req.setField(26, "06");
            cupa8583Req.setField(35, TransactionContext.track2);
            // Field 36 is left out when track3 is null or empty; TextUtils.isEmpty treats both the
            // same.
            if (!TextUtils.isEmpty(TransactionContext.track3)) {
                cupa8583Req.setField(36, TransactionContext.track3);
            }
            cupa8583Req.setField(41, TransactionContext.terminalNo);
            cupa8583Req.setField(42, TransactionContext.merchantCode);
            cupa8583Req.setField(49, "156");
            cupa8583Req.setField(52, HexUtil.hexStringToByte(TransactionContext.bccomm));
            cupa8583Req.setField(53, "260000000000000");
            cupa8583Req.setField(60, Field60Builder.build());
            // Field 64 gets a placeholder here. buildRequest packs the message with it in place as
            // the MAC input, and the real MAC bytes overwrite it after the branch.
            cupa8583Req.setField(64, true);
        } else if (TransactionContext.icOrMag.equals("01") || TransactionContext.icOrMag.equals("02")) {
            //解析IC卡TLV数据
            String Field57 = "";
            // A null IC payload is refused before parsing; getPrompt turns the exception into an
            // empty result.
            if(iCDate == null){
                throw new Exception("iCDate Miss");
            }
            // If the parser returns null, fields 23 and 55 are skipped and field 35 is sent as the
            // empty string still held in Field57.
            TlvParser tlvPrser = new TlvParser().parse(iCDate);
            if(tlvPrser != null){
                String strfield57 = tlvPrser.getTagValue("57");
                // Values of two characters or fewer are refused, because substring(2) below would
                // leave nothing.
                if(strfield57 == null || strfield57.length() <= 2){
                    throw new Exception("Tag_57 Miss");
                }
                // Drops the first two characters, then one trailing "F" pad. For example,
                // "11ABCD1234F" becomes "ABCD1234F" and then "ABCD1234".
                Field57 = strfield57.substring(2);
                if (Field57.endsWith("F")){
                    Field57 = Field57.substring(0,Field57.length()-1);
                }
            }
            cupa8583Req.setField(2, TransactionContext.cardNo);
            cupa8583Req.setField(3, "310000");
            cupa8583Req.setField(11, TransactionContext.transNo);
            if(tlvPrser != null){
                cupa8583Req.setField(22, PosCodeResolver.resolveProcessCode(TransactionContext.icOrMag));
                String Field5F34 = tlvPrser.getTagValue("5F34");
                if(Field5F34 == null || Field5F34.length() <= 2){
                    throw new Exception("Tag_5f34 Miss");
                }
                Field5F34 = Field5F34.substring(2);
                if (Field5F34.endsWith("F")){
                    Field5F34 = Field5F34.substring(0,Field5F34.length()-1);
                }
                // Field 23 is "00" plus the last two characters of the trimmed value: "0101"
                // becomes "01", giving "0001". If only one character remains, substring(length -
                // 2) throws, and getPrompt catches it.
                cupa8583Req.setField(23, "00"+Field5F34.substring(Field5F34.length()-2));
            }
            cupa8583Req.setField(25, "00");
            cupa8583Req.setField(26, "06");
            cupa8583Req.setField(35, Field57);
            cupa8583Req.setField(41, TransactionContext.terminalNo);
            cupa8583Req.setField(42, TransactionContext.merchantCode);
            cupa8583Req.setField(49, "156");
            cupa8583Req.setField(52, HexUtil.hexStringToByte(TransactionContext.bccomm));
            cupa8583Req.setField(53, "260000000000000");
            if(tlvPrser != null){
                // Field 55 takes the result of getTagTlv, not getTagValue. A null result stops the
                // build.
                String Field55 = tlvPrser.getTagTlv(TlvParser.TAG_55);
                if(Field55 == null){
                    throw new Exception("Tag_55 Miss");
                }
                cupa8583Req.setField(55, Field55);
            }
            cupa8583Req.setField(60, Field60Builder.build());
            cupa8583Req.setField(64, true);
        }
        TransactionContext.cupa8583req = cupa8583Req;
        // buildRequest returns the MAC as hex text, or "" when it fails or the device is
        // unsupported. A null or zero-length decode is refused just below, so every MAC failure
        // becomes the "mac Miss" exception.
        macBytes = HexUtil.hexStringToByte(buildRequest(cupa8583Req));
        if (macBytes == null || macBytes.length == 0) throw new Exception("mac Miss");
        cupa8583Req.setField(64, macBytes);
        // The message is packed twice: once for the logged length and once for the returned text.
        Logger.logRequest("CUPA余额查询请求的8583>>>>>>>>>>>>>>>>:" + cupa8583Req.packMessage().length);
        // NO_WRAP keeps the Base64 output on one line with no line breaks.
        return Base64.encodeToString(cupa8583Req.packMessage(), Base64.NO_WRAP);
    }

    /**
     * Builds the 0200 message for operaType 1. It follows processResponse but also does four
     * things. It sets field 31 up front. It records the card number, padded amount and trace
     * number in the statics for later reversals. It adds location field 59 when coordinates exist.
     * In the IC branch it sets fields 2 and 52 only under the conditions shown.
     */
    @Override
    public String processError(String iCDate) throws Exception {
        macBytes = null;
        Iso8583Fields cupa8583Req = new Iso8583Fields("0200");
        // Set before the card-type branch. An icOrMag other than "00", "01" or "02" therefore
        // yields a message holding only this field, which is still MAC'd and returned.
        cupa8583Req.setField(31, "0305");
        if (TransactionContext.icOrMag.equals("00")) {//磁条卡
            cardNo = TransactionContext.cardNo;
            cupa8583Req.setField(2, cardNo);
            cupa8583Req.setField(3, "9A0000");
            // The padded amount is kept in transAmount so buildConsumeRevision can resend the same
            // field 4 text.
            transAmount = CommonUtils.padWithZeros(TransactionContext.transMoney, 12);
            cupa8583Req.setField(4, transAmount);
            // Saved so that getRequestParams and buildConsumeRevision repeat this trace number in
            // field 11.
            lastTransNo = TransactionContext.transNo;
            cupa8583Req.setField(11, lastTransNo);
            cupa8583Req.setField(22, PosCodeResolver.resolveProcessCode(TransactionContext.icOrMag));
            cupa8583Req.setField(25, "00");
            cupa8583Req.setField(26, "06");
            cupa8583Req.setField(35, TransactionContext.track2);
            if (!TextUtils.isEmpty(TransactionContext.track3)) {
                cupa8583Req.setField(36, TransactionContext.track3);
            }
            cupa8583Req.setField(41, TransactionContext.terminalNo);
            cupa8583Req.setField(42, TransactionContext.merchantCode);
            cupa8583Req.setField(49, "156");
            cupa8583Req.setField(52, HexUtil.hexStringToByte(TransactionContext.bccomm));
            cupa8583Req.setField(53, "260000000000000");
            //59域 位置信息
            String location = buildLocationField();
            if (!TextUtils.isEmpty(location)) {
                cupa8583Req.setField(59, location);

            }
            cupa8583Req.setField(60, Field60Builder.build());
            cupa8583Req.setField(64, true);
        } else if (TransactionContext.icOrMag.equals("01") || TransactionContext.icOrMag.equals("02")) {
             //解析IC卡TLV数据
            String Field57 = "";
            if(iCDate == null){
                throw new Exception("iCDate Miss");
            }
            TlvParser tlvPrser = new TlvParser().parse(iCDate);
            if(tlvPrser != null){
                String strfield57 = tlvPrser.getTagValue("57");
                if(strfield57 == null || strfield57.length() <= 2){
                    throw new Exception("Tag_57 Miss");
                }
                Field57 = strfield57.substring(2);
                if (Field57.endsWith("F")){
                    Field57 = Field57.substring(0,Field57.length()-1);
                }
            }
            // When cardNo is empty, field 2 is omitted and the static cardNo keeps whatever an
            // earlier call stored.
            if (!TextUtils.isEmpty(TransactionContext.cardNo)) {
                cardNo = TransactionContext.cardNo;
                cupa8583Req.setField(2, cardNo);
            }
            cupa8583Req.setField(3, "9A0000");
            transAmount = CommonUtils.padWithZeros(TransactionContext.transMoney, 12);
            cupa8583Req.setField(4, transAmount);
            lastTransNo = TransactionContext.transNo;
            cupa8583Req.setField(11, lastTransNo);
            cupa8583Req.setField(22, PosCodeResolver.resolveProcessCode(TransactionContext.icOrMag));
            if(tlvPrser != null){
                String Field5F34 = tlvPrser.getTagValue("5F34");
                if(Field5F34 == null || Field5F34.length() <= 2){
                    throw new Exception("Tag_5f34 Miss");
                }
                Field5F34 = Field5F34.substring(2);
                if (Field5F34.endsWith("F")){
                    Field5F34 = Field5F34.substring(0,Field5F34.length()-1);
                }
                cupa8583Req.setField(23, "00"+Field5F34.substring(Field5F34.length()-2));
            }
            cupa8583Req.setField(25, "00");
            cupa8583Req.setField(26, "06");
            cupa8583Req.setField(35, Field57);
            cupa8583Req.setField(41, TransactionContext.terminalNo);
            cupa8583Req.setField(42, TransactionContext.merchantCode);
            cupa8583Req.setField(49, "156");
            // Field 52 is added when bccomm is non-empty on any device type except "1014". On
            // "1014" it is added whenever bccomm differs from the fixed string. That includes a
            // null or empty bccomm, which then reaches hexStringToByte.
            if ((!TextUtils.isEmpty(TransactionContext.bccomm) && !"1014".equals(TransactionContext.deviceType))
                    || ("1014".equals(TransactionContext.deviceType) && !"26888888FFFFFF".equals(TransactionContext.bccomm))) {
                cupa8583Req.setField(52, HexUtil.hexStringToByte(TransactionContext.bccomm));
            }
            cupa8583Req.setField(53, "260000000000000");
            if(tlvPrser != null){
                String Field55 = tlvPrser.getTagTlv(TlvParser.TAG_55);
                if (Field55 == null) {
                    throw new Exception("Tag_55 Miss");
                }
                cupa8583Req.setField(55, Field55);
            }
            String location = buildLocationField();
            if (!TextUtils.isEmpty(location)) {
                cupa8583Req.setField(59, location);
            }
            cupa8583Req.setField(60, Field60Builder.build());
            cupa8583Req.setField(64,true);
        }
        TransactionContext.cupa8583req = cupa8583Req;
        macBytes = HexUtil.hexStringToByte(buildRequest(cupa8583Req));
        if (macBytes == null || macBytes.length == 0) throw new Exception("mac Miss");
        cupa8583Req.setField(64,macBytes);
        Logger.logRequest("CUPA消费请求的8583>>>>>>>>>>>>>>>>:" + cupa8583Req.packMessage().length);
        return Base64.encodeToString(cupa8583Req.packMessage(), Base64.NO_WRAP);
    }

    /**
     * Builds the 0100 message for operaType 3003. It reads IC data from
     * TransactionContext.icCardData, not from a parameter. Field 4 comes from extAmount, and field
     * 25 is "06" where the 0200 builders use "00". It stores the trace number in lastTransNo and
     * applies the same field 52 and 59 rules as processError.
     */
    @Override
    public String getSignData() throws Exception {
        macBytes = null;
        Iso8583Fields cupa8583Req = new Iso8583Fields("0100");
        // The magnetic-stripe branch sends no field 2. The IC branch adds field 2 only when cardNo
        // is non-empty.
        if (TransactionContext.icOrMag.equals("00")) {//磁条卡
            cupa8583Req.setField(3, "030000");
            cupa8583Req.setField(4, CommonUtils.padWithZeros(TransactionContext.extAmount, 12));
            lastTransNo = TransactionContext.transNo;
            cupa8583Req.setField(11, lastTransNo);
            cupa8583Req.setField(22, PosCodeResolver.resolveProcessCode(TransactionContext.icOrMag));
            cupa8583Req.setField(25, "06");
            cupa8583Req.setField(26, "06");
            cupa8583Req.setField(35, TransactionContext.track2);
            if (!TextUtils.isEmpty(TransactionContext.track3)) {
                cupa8583Req.setField(36, TransactionContext.track3);
            }
            cupa8583Req.setField(41, TransactionContext.terminalNo);
            cupa8583Req.setField(42, TransactionContext.merchantCode);
            cupa8583Req.setField(49, "156");
            cupa8583Req.setField(52, HexUtil.hexStringToByte(TransactionContext.bccomm));
            cupa8583Req.setField(53, "260000000000000");
            String location = buildLocationField();
            if (!TextUtils.isEmpty(location)) {
                cupa8583Req.setField(59, location);
            }
            cupa8583Req.setField(60, Field60Builder.build());
            cupa8583Req.setField(64, true);
        } else if (TransactionContext.icOrMag.equals("01") || TransactionContext.icOrMag.equals("02")) {
            //解析IC卡TLV数据
            String field57 = "";
            if(TransactionContext.icCardData == null){
                throw new Exception("iCDate Miss");
            }
            // Parses the shared context data, so the IC data must be stored in TransactionContext
            // before operaType 3003 is dispatched.
            TlvParser tlvPrser = new TlvParser().parse(TransactionContext.icCardData);
            if(tlvPrser != null){
                String strfield57 = tlvPrser.getTagValue("57");
                if(strfield57 == null || strfield57.length() <= 2){
                    throw new Exception("Tag_57 Miss");
                }
                field57 = strfield57.substring(2);
                if (field57.endsWith("F")){
                    field57 = field57.substring(0,field57.length()-1);
                }
            }
            if (!TextUtils.isEmpty(TransactionContext.cardNo)) {
                cupa8583Req.setField(2, TransactionContext.cardNo);
            }
            cupa8583Req.setField(3, "030000");
            cupa8583Req.setField(4, CommonUtils.padWithZeros(TransactionContext.extAmount, 12));
            lastTransNo = TransactionContext.transNo;
            cupa8583Req.setField(11, lastTransNo);
            cupa8583Req.setField(22, PosCodeResolver.resolveProcessCode(TransactionContext.icOrMag));
            if(tlvPrser != null){
                String Field5F34 = tlvPrser.getTagValue("5F34");
                if(Field5F34 == null || Field5F34.length() <= 2){
                    throw new Exception("Tag_5f34 Miss");
                }
                Field5F34 = Field5F34.substring(2);
                if (Field5F34.endsWith("F")){
                    Field5F34 = Field5F34.substring(0,Field5F34.length()-1);
                }
                cupa8583Req.setField(23, "00"+Field5F34.substring(Field5F34.length()-2));
            }
            cupa8583Req.setField(25, "06");
            cupa8583Req.setField(26, "06");
            cupa8583Req.setField(35, field57);
            cupa8583Req.setField(41, TransactionContext.terminalNo);
            cupa8583Req.setField(42, TransactionContext.merchantCode);
            cupa8583Req.setField(49, "156");
            if ((!TextUtils.isEmpty(TransactionContext.bccomm) && !"1014".equals(TransactionContext.deviceType))
                    || ("1014".equals(TransactionContext.deviceType) && !"26888888FFFFFF".equals(TransactionContext.bccomm))) {
                cupa8583Req.setField(52, HexUtil.hexStringToByte(TransactionContext.bccomm));
            }
            cupa8583Req.setField(53, "260000000000000");
            if(tlvPrser != null){
                String Field55 = tlvPrser.getTagTlv(TlvParser.TAG_55);
                if (Field55 == null) {
                    throw new Exception("Tag_55 Miss");
                }
                cupa8583Req.setField(55, Field55);
            }
            String location = buildLocationField();
            if (!TextUtils.isEmpty(location)) {
                cupa8583Req.setField(59, location);
            }
            cupa8583Req.setField(60, Field60Builder.build());
            cupa8583Req.setField(64, true);
        }
        TransactionContext.cupa8583req = cupa8583Req;
        macBytes = HexUtil.hexStringToByte(buildRequest(cupa8583Req));
        if (macBytes == null || macBytes.length == 0) throw new Exception("mac Miss");
        cupa8583Req.setField(64, macBytes);
        Logger.logRequest("CUPA预授权消费请求的8583>>>>>>>>>>>>>>>>:" + cupa8583Req.packMessage().length);
        return Base64.encodeToString(cupa8583Req.packMessage(), Base64.NO_WRAP);
    }
    /**
     * Builds the 0200 message for operaType 3004 with no card-type branch and no track data. It
     * points at the earlier authorization through field 38 (preAuthId) and field 61 (batch number
     * plus serial number). The account number comes from fromAccount.
     */
    @Override
    public String getCardData() throws Exception {
        macBytes = null;
        Iso8583Fields cupa8583Req = new Iso8583Fields("0200");
        cupa8583Req.setField(2, TransactionContext.fromAccount);
        cupa8583Req.setField(3, "000000");
        cupa8583Req.setField(4, CommonUtils.padWithZeros(TransactionContext.extAmount, 12));
        lastTransNo = TransactionContext.transNo;
        cupa8583Req.setField(11, lastTransNo);
        cupa8583Req.setField(22, PosCodeResolver.resolveProcessCode(TransactionContext.icOrMag));
        cupa8583Req.setField(25, "06");
        cupa8583Req.setField(38, TransactionContext.preAuthId);
        cupa8583Req.setField(41, TransactionContext.terminalNo);
        cupa8583Req.setField(42, TransactionContext.merchantCode);
        cupa8583Req.setField(49, "156");
        cupa8583Req.setField(53, "260000000000000");
        cupa8583Req.setField(60, Field60Builder.build());
        // This is plain string joining, so a null batchNo or serialNumber becomes the text "null"
        // inside field 61.
        cupa8583Req.setField(61, TransactionContext.batchNo+TransactionContext.serialNumber);
        cupa8583Req.setField(64, true);
        TransactionContext.cupa8583req = cupa8583Req;
        macBytes = HexUtil.hexStringToByte(buildRequest(cupa8583Req));
        if (macBytes == null || macBytes.length == 0) throw new Exception("mac Miss");
        cupa8583Req.setField(64, macBytes);
        Logger.logRequest("CUPA预授权完成消费请求的8583>>>>>>>>>>>>>>>>:" + cupa8583Req.packMessage().length);
        return Base64.encodeToString(cupa8583Req.packMessage(), Base64.NO_WRAP);
    }

    /**
     * Builds the 0400 message for operaType 4001. Field 11 repeats lastTransNo, which is the trace
     * number from the last builder that stored one, not the current transNo. Field 4 is recomputed
     * from transMoney at call time, and field 39 is set to "06" in the request itself.
     */
    @Override
    public String getRequestParams() throws Exception {
        macBytes = null;
        Iso8583Fields cupa8583Req = new Iso8583Fields("0400");
        cupa8583Req.setField(2, TransactionContext.cardNo);
        cupa8583Req.setField(3, "000000");
        cupa8583Req.setField(4, CommonUtils.padWithZeros(TransactionContext.transMoney, 12));
        //复用上一笔交易的流水号
        cupa8583Req.setField(11, lastTransNo);
        cupa8583Req.setField(22, PosCodeResolver.resolveProcessCode(TransactionContext.icOrMag));
        cupa8583Req.setField(25, "00");
        cupa8583Req.setField(39, "06");
        cupa8583Req.setField(41, TransactionContext.terminalNo);
        cupa8583Req.setField(42, TransactionContext.merchantCode);
        cupa8583Req.setField(49, "156");
        cupa8583Req.setField(60, Field60Builder.build());
        cupa8583Req.setField(64, true);
        TransactionContext.cupa8583req = cupa8583Req;
        macBytes = HexUtil.hexStringToByte(buildRequest(cupa8583Req));
        if (macBytes == null || macBytes.length == 0) throw new Exception("mac Miss");
        cupa8583Req.setField(64, macBytes);
        Logger.logRequest("CUPA消费冲正请求的8583>>>>>>>>>>>>>>>>:" + cupa8583Req.packMessage().length);
        return Base64.encodeToString(cupa8583Req.packMessage(), Base64.NO_WRAP);
    }

    /**
     * Builds the 0200 message for operaType 3. It names the earlier transaction through field 37
     * (referNo) and field 61. It overwrites lastTransNo with the current transNo, so a later
     * buildVoidReversal repeats this message's trace number.
     */
    @Override
    public String getRequestUrl() throws Exception {
        macBytes = null;
        Iso8583Fields cupa8583Req = new Iso8583Fields("0200");
        cupa8583Req.setField(2, TransactionContext.fromAccount);
        cupa8583Req.setField(3, "200000");
        cupa8583Req.setField(4, CommonUtils.padWithZeros(TransactionContext.transMoney, 12));
        lastTransNo = TransactionContext.transNo;
        cupa8583Req.setField(11, lastTransNo);
        cupa8583Req.setField(22, PosCodeResolver.resolveProcessCode(TransactionContext.icOrMag));
        cupa8583Req.setField(25, "00");
        cupa8583Req.setField(37, TransactionContext.referNo);
        cupa8583Req.setField(41, TransactionContext.terminalNo);
        cupa8583Req.setField(42, TransactionContext.merchantCode);
        cupa8583Req.setField(49, "156");
        cupa8583Req.setField(53, "260000000000000");
        cupa8583Req.setField(60, Field60Builder.build());
        //撤销域61 原批次号和流水号
        cupa8583Req.setField(61, TransactionContext.batchNo+TransactionContext.serialNumber);
        cupa8583Req.setField(64, true);
        TransactionContext.cupa8583req = cupa8583Req;
        macBytes = HexUtil.hexStringToByte(buildRequest(cupa8583Req));
        if (macBytes == null || macBytes.length == 0) throw new Exception("mac Miss");
        cupa8583Req.setField(64, macBytes);
        Logger.logRequest("CUPA撤销请求的8583>>>>>>>>>>>>>>>>:" + cupa8583Req.packMessage().length);
        return Base64.encodeToString(cupa8583Req.packMessage(), Base64.NO_WRAP);
    }

    /**
     * Builds the 0400 message for operaType 4002. Field 22 is the fixed "012". Field 60 wraps
     * Field60Builder.buildShort() between "23" and "00050" instead of calling build(). Field 61
     * joins batchNo with lastTransNo, not serialNumber.
     */
    public String buildVoidReversal() throws Exception {
        macBytes = null;
        Iso8583Fields cupa8583Req = new Iso8583Fields("0400");
        cupa8583Req.setField(2, TransactionContext.fromAccount);
        cupa8583Req.setField(3, "200000");
        cupa8583Req.setField(4, CommonUtils.padWithZeros(TransactionContext.transMoney, 12));
        //复用上一笔交易的流水号
        cupa8583Req.setField(11, lastTransNo);
        cupa8583Req.setField(22, "012");
        cupa8583Req.setField(25, "00");
        cupa8583Req.setField(39, "06");
        cupa8583Req.setField(41, TransactionContext.terminalNo);
        cupa8583Req.setField(42, TransactionContext.merchantCode);
        cupa8583Req.setField(49, "156");
        cupa8583Req.setField(53, "260000000000000");
        cupa8583Req.setField(60, "23" + Field60Builder.buildShort() + "00050");
        //撤销域61 批次号和流水号
        cupa8583Req.setField(61, TransactionContext.batchNo + lastTransNo);
        cupa8583Req.setField(64, true);
        TransactionContext.cupa8583req = cupa8583Req;
        macBytes = HexUtil.hexStringToByte(buildRequest(cupa8583Req));
        if (macBytes == null || macBytes.length == 0) throw new Exception("mac Miss");
        cupa8583Req.setField(64, macBytes);
        Logger.logRequest("CUPA撤销冲正请求的8583>>>>>>>>>>>>>>>>:" + cupa8583Req.packMessage().length);
        return Base64.encodeToString(cupa8583Req.packMessage(), Base64.NO_WRAP);
    }

    /**
     * Builds the 0100 message for operaType 3005. Field 22 is fixed at "012", field 38 carries
     * preAuthId, and field 61 also appends transDate after the batch and serial numbers. It stores
     * the current transNo in lastTransNo.
     */
    @Override
    public String getPinBlock() throws Exception {
        macBytes = null;
        Iso8583Fields cupa8583Req = new Iso8583Fields("0100");
        cupa8583Req.setField(2, TransactionContext.fromAccount);
        cupa8583Req.setField(3, "200000");
        cupa8583Req.setField(4, CommonUtils.padWithZeros(TransactionContext.extAmount, 12));
        lastTransNo = TransactionContext.transNo;
        cupa8583Req.setField(11, lastTransNo);
        cupa8583Req.setField(22, "012");
        cupa8583Req.setField(25, "06");
        cupa8583Req.setField(38, TransactionContext.preAuthId);
        cupa8583Req.setField(41, TransactionContext.terminalNo);
        cupa8583Req.setField(42, TransactionContext.merchantCode);
        cupa8583Req.setField(49, "156");
        cupa8583Req.setField(53, "260000000000000");
        // Writes the amount, authorization id, terminal, merchant and field 60 text to the debug
        // log before they go into the message.
        String field60String = Field60Builder.build();
        Logger.logDebug("field60StringextAmount", CommonUtils.padWithZeros(TransactionContext.extAmount, 12));
        Logger.logDebug("field60StringpreAuthId", TransactionContext.preAuthId);
        Logger.logDebug("field60StringterminalNo", TransactionContext.terminalNo);
        Logger.logDebug("field60StringmerchantCode", TransactionContext.merchantCode);
        Logger.logDebug("field60String", field60String);
        cupa8583Req.setField(60, field60String);
        //撤销域61 原批次号、流水号和交易日期
        String field61String = TransactionContext.batchNo + TransactionContext.serialNumber + TransactionContext.transDate;
        Logger.logDebug("field61String", field61String);
        cupa8583Req.setField(61, field61String);
        cupa8583Req.setField(64, true);
        TransactionContext.cupa8583req = cupa8583Req;
        macBytes = HexUtil.hexStringToByte(buildRequest(cupa8583Req));
        if (macBytes == null || macBytes.length == 0) throw new Exception("mac Miss");
        cupa8583Req.setField(64, macBytes);
        Logger.logRequest("预授权CUPA撤销请求的8583>>>>>>>>>>>>>>>>:" + cupa8583Req.packMessage().length);
        return Base64.encodeToString(cupa8583Req.packMessage(), Base64.NO_WRAP);
    }

    /**
     * Builds the 0200 message for operaType 3006. It names the earlier completion through fields
     * 37, 38 and 61 and stores the current transNo in lastTransNo.
     */
    @Override
    public String getDeviceInfo() throws Exception {
        macBytes = null;
        Iso8583Fields cupa8583Req = new Iso8583Fields("0200");
        cupa8583Req.setField(2, TransactionContext.fromAccount);
        cupa8583Req.setField(3, "200000");
        cupa8583Req.setField(4, CommonUtils.padWithZeros(TransactionContext.extAmount, 12));
        lastTransNo = TransactionContext.transNo;
        cupa8583Req.setField(11, lastTransNo);
        cupa8583Req.setField(22, PosCodeResolver.resolveProcessCode(TransactionContext.icOrMag));
        cupa8583Req.setField(25, "06");
        cupa8583Req.setField(37, TransactionContext.referNo);
        cupa8583Req.setField(38, TransactionContext.preAuthId);
        cupa8583Req.setField(41, TransactionContext.terminalNo);
        cupa8583Req.setField(42, TransactionContext.merchantCode);
        cupa8583Req.setField(49, "156");
        cupa8583Req.setField(53, "260000000000000");
        cupa8583Req.setField(60, Field60Builder.build());
        //撤销域61 原批次号和流水号
        cupa8583Req.setField(61, TransactionContext.batchNo + TransactionContext.serialNumber);
        cupa8583Req.setField(64, true);
        TransactionContext.cupa8583req = cupa8583Req;
        macBytes = HexUtil.hexStringToByte(buildRequest(cupa8583Req));
        if (macBytes == null || macBytes.length == 0) throw new Exception("mac Miss");
        cupa8583Req.setField(64, macBytes);
        Logger.logRequest("CUPA预授权完成撤销请求的8583>>>>>>>>>>>>>>>>:" + cupa8583Req.packMessage().length);
        return Base64.encodeToString(cupa8583Req.packMessage(), Base64.NO_WRAP);
    }

    /**
     * Builds the 0200 message for operaType 3007. It matches getDeviceInfo field for field except
     * that field 3 is "030000", the same value getSignData uses.
     */
    @Override
    public String getTradeInfo() throws Exception {
        macBytes = null;
        Iso8583Fields cupa8583Req = new Iso8583Fields("0200");
        cupa8583Req.setField(2, TransactionContext.fromAccount);
        cupa8583Req.setField(3, "030000");
        cupa8583Req.setField(4, CommonUtils.padWithZeros(TransactionContext.extAmount, 12));
        lastTransNo = TransactionContext.transNo;
        cupa8583Req.setField(11, lastTransNo);
        cupa8583Req.setField(22, PosCodeResolver.resolveProcessCode(TransactionContext.icOrMag));
        cupa8583Req.setField(25, "06");
        cupa8583Req.setField(37, TransactionContext.referNo);
        cupa8583Req.setField(38, TransactionContext.preAuthId);
        cupa8583Req.setField(41, TransactionContext.terminalNo);
        cupa8583Req.setField(42, TransactionContext.merchantCode);
        cupa8583Req.setField(49, "156");
        cupa8583Req.setField(53, "260000000000000");
        cupa8583Req.setField(60, Field60Builder.build());
        //撤销域61 原批次号和流水号
        cupa8583Req.setField(61, TransactionContext.batchNo + TransactionContext.serialNumber);
        cupa8583Req.setField(64, true);
        TransactionContext.cupa8583req = cupa8583Req;
        macBytes = HexUtil.hexStringToByte(buildRequest(cupa8583Req));
        if (macBytes == null || macBytes.length == 0) throw new Exception("mac Miss");
        cupa8583Req.setField(64, macBytes);
        Logger.logRequest("CUPA预授权完成撤销请求的8583>>>>>>>>>>>>>>>>:" + cupa8583Req.packMessage().length);
        return Base64.encodeToString(cupa8583Req.packMessage(), Base64.NO_WRAP);
    }

    /**
     * Builds the 0220 message for operaType 3001. Field 26 is the single character "6", where the
     * other builders send "06". Field 60 wraps buildShort() between "25" and "00050". Field 61
     * adds transDate, and field 63 is the fixed "001".
     */
    public String buildRefund() throws Exception {
        macBytes = null;
        Iso8583Fields cupa8583Req = new Iso8583Fields("0220");
            cupa8583Req.setField(2, TransactionContext.fromAccount);
            cupa8583Req.setField(3, "200000");
            cupa8583Req.setField(4, CommonUtils.padWithZeros(TransactionContext.transMoney, 12));
            lastTransNo = TransactionContext.transNo;
            cupa8583Req.setField(11, lastTransNo);
            cupa8583Req.setField(22, PosCodeResolver.resolveProcessCode(TransactionContext.icOrMag));
            cupa8583Req.setField(25, "00");
            cupa8583Req.setField(26, "6");
            cupa8583Req.setField(37, TransactionContext.referNo);
            cupa8583Req.setField(41, TransactionContext.terminalNo);
            cupa8583Req.setField(42, TransactionContext.merchantCode);
            cupa8583Req.setField(49, "156");
            cupa8583Req.setField(60, "25" + Field60Builder.buildShort() + "00050");
            //域61 原批次号、流水号和交易日期
            cupa8583Req.setField(61, TransactionContext.batchNo + TransactionContext.serialNumber + TransactionContext.transDate);
            cupa8583Req.setField(63, "001");
            cupa8583Req.setField(64, true);
        TransactionContext.cupa8583req = cupa8583Req;
        macBytes = HexUtil.hexStringToByte(buildRequest(cupa8583Req));
        if (macBytes == null || macBytes.length == 0) throw new Exception("mac Miss");
        cupa8583Req.setField(64, macBytes);
        Logger.logRequest("CUPA退货请求的8583>>>>>>>>>>>>>>>>:" + cupa8583Req.packMessage().length);
        return Base64.encodeToString(cupa8583Req.packMessage(), Base64.NO_WRAP);
    }

    /**
     * Builds a 0820 message for operaType 9701 from fields 41, 42 and the context's custom 60 and
     * 62 texts. It computes no MAC, leaves macBytes alone and does not update
     * TransactionContext.cupa8583req.
     */
    public String buildCustomMessage60() throws Exception {
        Iso8583Fields cupa8583Req = new Iso8583Fields("0820");
        cupa8583Req.setField(41,TransactionContext.terminalNo);
        cupa8583Req.setField(42,TransactionContext.merchantCode);
        cupa8583Req.setField(60,TransactionContext.customDomin60);
        cupa8583Req.setField(62,TransactionContext.customDomin62);
        return Base64.encodeToString(cupa8583Req.packMessage(), Base64.NO_WRAP);
    }

    /**
     * Same as buildCustomMessage60 but with message type 0800, for operaType 9702.
     */
    public String buildNetworkManage() throws Exception {
        Iso8583Fields cupa8583Req = new Iso8583Fields("0800");
        cupa8583Req.setField(41, TransactionContext.terminalNo);
        cupa8583Req.setField(42, TransactionContext.merchantCode);
        cupa8583Req.setField(60, TransactionContext.customDomin60);
        cupa8583Req.setField(62, TransactionContext.customDomin62);
        return Base64.encodeToString(cupa8583Req.packMessage(), Base64.NO_WRAP);
    }

    /**
     * 0800 message for operaType 9703. It differs from buildNetworkManage only by leaving out
     * field 62.
     */
    public String buildNetworkManageShort() throws Exception {
        Iso8583Fields cupa8583Req = new Iso8583Fields("0800");
        cupa8583Req.setField(41, TransactionContext.terminalNo);
        cupa8583Req.setField(42, TransactionContext.merchantCode);
        cupa8583Req.setField(60,TransactionContext.customDomin60);
        return Base64.encodeToString(cupa8583Req.packMessage(), Base64.NO_WRAP);
    }

    /**
     * Builds the 0100 message for operaType 5555 entirely from the statics, not from the current
     * context. Fields 2 and 4 are only ever set by processError, so they are null unless a sale
     * was built earlier in this process. Field 11 repeats whichever builder last wrote
     * lastTransNo.
     */
    public String buildConsumeRevision() throws Exception {
        macBytes = null;
        Iso8583Fields cupa8583Req = new Iso8583Fields("0100");
        cupa8583Req.setField(2, cardNo);
        cupa8583Req.setField(3, "0A0000");
        cupa8583Req.setField(4, transAmount);
        cupa8583Req.setField(11, lastTransNo);
        cupa8583Req.setField(41, TransactionContext.terminalNo);
        cupa8583Req.setField(42, TransactionContext.merchantCode);
        cupa8583Req.setField(49, "156");
        cupa8583Req.setField(60, Field60Builder.build());
        cupa8583Req.setField(64, true);
        TransactionContext.cupa8583req = cupa8583Req;
        macBytes = HexUtil.hexStringToByte(buildRequest(cupa8583Req));
        if (macBytes == null || macBytes.length == 0) throw new Exception("mac Miss");
        cupa8583Req.setField(64, macBytes);
        Logger.logRequest("CUPA消费请求的8583>>>>>>>>>>>>>>>>:" + cupa8583Req.packMessage().length);
        return Base64.encodeToString(cupa8583Req.packMessage(), Base64.NO_WRAP);
    }

    /**
     * 构建59域位置信息: 经度(01)、纬度(02)、坐标系(05),经纬度缺一则为空.
     *
     * @return 59域数据
     */
    private String buildLocationField() {
        // Builds field 59 as text entries, each made of a two-character tag, a three-character
        // length and the value: tag 01 for longitude, 02 for latitude and 05 for "BD09". The whole
        // is wrapped in "A5" plus its own length, and the resulting string's bytes are passed to
        // CryptoUtil.encodeToHex.
        String field59;
        String tag01Longitude = LocationCache.getCache().get("Longitude");
        String tag02Latitude = LocationCache.getCache().get("Latitude");
        // Inside this block both coordinates are known to be non-empty. So the checks at 645 and
        // 650 always pass, the literal "BD09" check always passes, and field59 is never null at
        // the last check.
        if (!TextUtils.isEmpty(tag01Longitude) && !TextUtils.isEmpty(tag02Latitude)) {
            if (!TextUtils.isEmpty(tag01Longitude)) {//经度
                field59 = "01" + CommonUtils.padWithZeros(String.valueOf(tag01Longitude.length()), 3) + tag01Longitude;
            } else {
                field59 = "";
            }
            if (!TextUtils.isEmpty(tag02Latitude)) {//纬度
                field59 = field59 + "02" + CommonUtils.padWithZeros(String.valueOf(tag02Latitude.length()), 3) + tag02Latitude;
            }
            if (!TextUtils.isEmpty("BD09")) {//坐标系
                field59 = field59 + "05" + CommonUtils.padWithZeros(String.valueOf("BD09".length()), 3) + "BD09";
            }
            if (field59 != null) {
                // Example: longitude "116.40" (6 characters) and latitude "39.91" (5 characters)
                // give entries of 11, 10 and 9 characters, 30 in all. The wrapped text is "A5"
                // plus the 3-character length plus those 30, which is 35 characters before
                // encoding.
                field59 = CryptoUtil.encodeToHex(("A5" + CommonUtils.padWithZeros(String.valueOf(field59.length()), 3) + field59).getBytes());
            }
        } else {
            field59 = "";
        }
        return field59;
    }

    /**
     * Returns the MAC as hex text, or "" when msgField is null, the device type or channel is not
     * handled, the device returns nothing, or a RemoteException occurs. Callers turn "" into the
     * "mac Miss" exception. Device types "1011" and "1020" use a request task, while "1014" uses
     * the terminal's pin pad, chosen by channelType.
     */
    @Override
    public String buildRequest(Iso8583Fields msgField) {

        String macString = "";
        if (msgField == null) {
            Logger.logDebug("需要计算MAC的输入数据为空！");
        } else {
            // The MAC input is the hex text of the packed message, so it is twice as long as the
            // packed byte count. The "0081" path works on the ASCII bytes of this text.
            String macInput1 = HexUtil.bytesToHexString(msgField.packMessage());
            Logger.logInfo("mac输入长度" + macInput1.length());

            try {
                if ("1011".equals(TransactionContext.deviceType) || "1020".equals(TransactionContext.deviceType)) {
                    // 使用aidl接口计算mac
                    AbstractRequestTask requestTask = new AbstractRequestTask(PaymentApplication.getAppContext(), "IPP") {
                        @Override
                        protected void onPrepare() {

                        }

                        @Override
                        protected void onResult(String result) {

                        }
                    };
                    macString = requestTask.sendRequest(macInput1);
                    Logger.logInfo("a8mac>>>>>>>>>>:" + macString);

                } else if ("1014".equals(TransactionContext.deviceType)) {
                    // 使用aidl接口计算mac
                    TerminalService terminalService = ((PaymentApplication) PaymentApplication.getAppContext()).getPaymentManager().getTerminalService();
                    // On "1014", channel "0081" chains pin-pad encryptions itself. Channels "0022"
                    // and "0096" ask the pin pad for a finished MAC, and every other channel is
                    // refused.
                    if ("0081".equals(TransactionContext.channelType)) {
                        // 数据分块
                        byte[] macInputBytes = macInput1.getBytes();
                        // Example: a 20-byte input gives chunkNums = 2 + 1 = 3 and lastChunckSize
                        // = 4. A 16-byte input gives 2 chunks, and the last one is a full 8 bytes.
                        int chunkNums = macInputBytes.length / 8 + (macInputBytes.length % 8 > 0 ? 1 : 0);
                        int lastChunckSize = (macInputBytes.length % 8 > 0) ? (macInputBytes.length % 8) : 8;
                        // New Java arrays start zero-filled, so a short last chunk is padded with
                        // zero bytes after its copied bytes.
                        byte[][] macInputchunk = new byte[chunkNums][8];
                        for (int i = 0; i < chunkNums; i++) {
                            int length = (i == chunkNums - 1) ? lastChunckSize : 8;
                            System.arraycopy(macInputBytes, i * 8, macInputchunk[i], 0, length);
                        }
                        // 每块与上一块的加密结果异或后再加密
                        byte[] macblock = new byte[8];
                        for (int i = 0; i < chunkNums; i++) {
                            byte[] xorBlock = ByteArrayUtil2.xorBytes(macblock, macInputchunk[i]);
                            macblock = terminalService.pinPad.enCryptData(
                                    (byte) 0x00, (byte) 0x10, null, xorBlock);
                        }
                        // Only the first four bytes of the last encrypted block become the MAC,
                        // formatted through StringUtil2.formatHex.
                        macString = StringUtil2.formatHex(HexUtil.bytesToHexString(Arrays.copyOfRange(macblock, 0, 4)));
                    } else if ("0022".equals(TransactionContext.channelType) || "0096".equals(TransactionContext.channelType)) {
                        // The whole MAC is computed by pinPad.getMac with these fixed settings and
                        // an all-zero initial value. An empty result shows a toast and returns "".
                        MacInfo macInfo = new MacInfo((byte) 0x01, (byte) 0x02, (byte) 0x80, macInput1, "0000000000000000");
                        macString = HexUtil.bcd2str(terminalService.pinPad.getMac(macInfo));
                        if (TextUtils.isEmpty(macString)) {
                            ToastUtil.showToast("mac计算为空，请重试");
                            return "";
                        }
                    } else {
                        // A channelType not handled on device "1014" shows a toast and returns ""
                        // without computing a MAC.
                        ToastUtil.showToast("mac计算错误，请重试");
                        return "";
                    }

                } else {
                    // Any device type other than "1011", "1020" or "1014" shows a toast and
                    // returns "".
                    ToastUtil.showToast("mac计算:找不到设备类型");
                    return "";
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                ToastUtil.showToast("mac计算:异常，请重试");
                return "";
            }
        }
        // Still "" when msgField was null, because that branch only logs.
        return macString;
    }
}
