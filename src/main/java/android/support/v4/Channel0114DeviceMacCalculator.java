/*
 * Builds ISO 8583 request messages for card transactions and channel management, packs them and
 * returns them as Base64 text with no line breaks. getPrompt picks one builder from
 * TerminalConfig.operaType. Each builder reads card, terminal and amount values from
 * TerminalConfig, fills a Cup8583Response and stores it in TerminalConfig.cupa8583req. All
 * builders except the 0800 and 0820 ones then call buildRequest, which has the card reader compute
 * a MAC over the packed message; that MAC is written into field 64 and the message is packed
 * again. The static fields carry the trace number, card number and amount from one call to a later
 * one, so the reversals and the 0100 follow-up depend on an earlier builder having run first.
 */
package android.support.v4;

import android.text.TextUtils;
import android.util.Base64;

import com.dralero.smartpos.util.HexUtil;
import com.landicorp.android.mpos.reader.PrivaDorMPOS;
import com.landicorp.mpos.reader.BasicReaderListeners;

import java.util.concurrent.CountDownLatch;

/**
 * Extends PaymentChannelBase. The overridden builders and the extra public builders further down
 * are all reached through getPrompt's operaType switch.
 */
public class Channel0114DeviceMacCalculator extends PaymentChannelBase {
    // 上一笔交易的流水号,用于冲正
    private static String lastTransNo;
    /**
     * Only processError writes this, in both card branches, and buildConsumeSecondary reads it for
     * field 2, so it is null until processError has run in this process.
     */
    private static String savedCardNo;
    /**
     * Holds the amount as padded to 12 characters by processError. buildConsumeSecondary copies it
     * into field 4 unchanged, so both messages carry the same string.
     */
    private static String savedAmount;

    /**
     * Used as the prefix for the error log written when a builder throws inside getPrompt.
     */
    private static String logTag = "PaymentChannelMposForCUPA";
    // MAC计算结果
    private byte[] macBytes = null;

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getPrompt() {
        // Stays empty unless a branch assigns it, so both an unmatched operaType and a builder
        // that throws yield an empty string.
        String returnData = "";
        try {
            // The ifs are independent rather than else-if, but operaType holds a single value, so
            // at most one branch runs. Cases 0 and 1 pass TerminalConfig.icCardData, which neither
            // receiving method reads.
            if (TerminalConfig.operaType == 0) {
                returnData = processResponse(TerminalConfig.icCardData);
            }

            // Case 3 builds the cancellation, 3001 the return, 4001 and 4002 the two reversals,
            // 3003 to 3007 the pre-authorization family, 9701 to 9703 the management messages and
            // 5555 the follow-up to processError.
            if (1 == TerminalConfig.operaType) {
                returnData = processError(TerminalConfig.icCardData);
            }

            if (4001 == TerminalConfig.operaType) {

                returnData = getRequestParams();
            }

            if (3 == TerminalConfig.operaType) {
                returnData = getRequestUrl();
            }

            if (4002 == TerminalConfig.operaType) {

                returnData = buildRefundReversal();
            }

            if (3001 == TerminalConfig.operaType) {

                returnData = buildReturnGoods();
            }

            if (3003 == TerminalConfig.operaType) {

                returnData = getSignData();
            }

            if (3004 == TerminalConfig.operaType) {
                returnData = getCardData();
            }
            if (3005 == TerminalConfig.operaType) {

                returnData = getPinBlock();
            }

            if (3006 == TerminalConfig.operaType) {

                returnData = getDeviceInfo();
            }

            if (3007 == TerminalConfig.operaType) {

                returnData = getTradeInfo();
            }

            if (9701 == TerminalConfig.operaType) {

                returnData = buildNetworkManagement();
            }
            if (9702 == TerminalConfig.operaType) {

                returnData = buildSignOn();
            }

            if (9703 == TerminalConfig.operaType) {

                returnData = buildSignOff();
            }

            if (5555 == TerminalConfig.operaType) {

                returnData = buildConsumeSecondary();
            }

        } catch (Exception e) {
            // An exception from any builder is printed and logged here instead of reaching the
            // caller.
            e.printStackTrace();
            Logger.error(logTag + e.getMessage());
        }
        return returnData;
    }

    /**
     * Builds the 0200 message that its log line labels as a balance inquiry. It carries no amount
     * field, and only this builder sets none of field 4, field 59 or field 61.
     */
    @Override
    public String processResponse(String data) throws Exception {

        // Cleared first so that the MAC left by a previous message is not what buildRequest reads
        // back.
        macBytes = null;
        Cup8583Response req = new Cup8583Response("0200");

        // "00" selects the track-data branch and "01" or "02" the chip branch. Any other value
        // sets no fields, so the MAC is computed over a message with no data fields.
        if (TerminalConfig.icOrMag.equals("00")) {
            req.setField(2, TerminalConfig.cardNo);
            req.setField(3, "310000");
            // Recorded in the static field so that a later reversal from getRequestParams or
            // buildRefundReversal reuses this trace number.
            lastTransNo = TerminalConfig.transNo;
            req.setField(11, lastTransNo);
            // The field 22 value comes from DeviceSession for the current icOrMag value rather
            // than from a literal.
            req.setField(22, DeviceSession.resolveProcessCode(TerminalConfig.icOrMag));
            req.setField(25, "00");
            req.setField(26, "06");


            req.setField(35, TerminalConfig.track2);
            // Field 36 is added only when a third track was read, while field 35 is always set.
            if (!TextUtils.isEmpty(TerminalConfig.track3)) {
                req.setField(36, TerminalConfig.track3);
            }
            req.setField(41, TerminalConfig.terminalNo);
            req.setField(42, TerminalConfig.merchantCode);
            req.setField(49, "156");
            // bccomm is a hex string converted to raw bytes for field 52, and this branch sets it
            // unconditionally.
            req.setField(52, HexUtil.hexStringToByte(TerminalConfig.bccomm));
            req.setField(53, "260000000000000");
            req.setField(60, DeviceIdProvider.buildField60());
            // Field 64 is set before packing and is replaced with the reader's MAC bytes once
            // buildRequest returns.
            req.setField(64, true);


        } else if (TerminalConfig.icOrMag.equals("01") || TerminalConfig.icOrMag.equals("02")) {

            req.setField(2, TerminalConfig.cardNo);
            req.setField(3, "310000");

            lastTransNo = TerminalConfig.transNo;
            req.setField(11, lastTransNo);
            req.setField(22, DeviceSession.resolveProcessCode(TerminalConfig.icOrMag));
            // The card sequence number loses one trailing F and gains a leading 0. For example,
            // "01F" becomes "01" and then "001".
            String seq = TerminalConfig.cardSerialNumber;
            if (seq.endsWith("F")) {
                seq = seq.substring(0, seq.length() - 1);
            }
            String temp1 = "0" + seq;
            req.setField(23, temp1);
            req.setField(25, "00");
            req.setField(26, "06");
            req.setField(35, TerminalConfig.track2);
            req.setField(41, TerminalConfig.terminalNo);

            req.setField(42, TerminalConfig.merchantCode);
            req.setField(49, "156");
            req.setField(52, HexUtil.hexStringToByte(TerminalConfig.bccomm));
            req.setField(53, "260000000000000");

            // Field 55 is added only when chip data exists, parses to a non-null object and yields
            // a non-null value for the FIELD55_TAGS list. Otherwise the message goes out without
            // it.
            if (TerminalConfig.mposIcData != null) {
                IcTlvData iccData = new IcTlvData();
                iccData = iccData.parse(TerminalConfig.mposIcData);
                if (iccData != null) {
                    String field55 = iccData.buildField(IcTlvData.FIELD55_TAGS);
                    if (field55 != null) {
                        req.setField(55, field55);
                    }
                }
            }

            req.setField(60, DeviceIdProvider.buildField60());
            req.setField(64, true);
        }
        // The object stored in TerminalConfig is the same one that receives the MAC in field 64 a
        // few lines later.
        TerminalConfig.cupa8583req = req;
        // buildRequest blocks until the reader answers and then returns the MAC as hex, which is
        // turned back into bytes here for field 64.
        String macValue = buildRequest(req);
        macBytes = HexUtil.hexStringToByte(macValue);
        req.setField(64, macBytes);
        Logger.info("CUPA余额查询请求的8583>>>>>>>>>>>>>>>>:" + req.toLogString());
        // Packed a second time so that the output includes the MAC. NO_WRAP keeps the Base64 text
        // on one line.
        return Base64.encodeToString(req.pack(), Base64.NO_WRAP);
    }

    /**
     * Builds the 0200 message that its log line labels as a sale. Unlike processResponse, it sends
     * the amount in field 4, field 31 and the location data of field 59, and it saves the card
     * number and amount for buildConsumeSecondary.
     */
    @Override
    public String processError(String data) throws Exception {

        macBytes = null;
        Cup8583Response req = new Cup8583Response("0200");

        // Field 31 is set before the branch, so it is present whichever card type is used.
        req.setField(31, "0305");
        if (TerminalConfig.icOrMag.equals("00")) {
            savedCardNo = TerminalConfig.cardNo;
            req.setField(2, savedCardNo);
            req.setField(3, "9A0000");
            // transMoney is padded to 12 characters, and the padded form is both sent and kept in
            // savedAmount.
            savedAmount = AmountFormatter.padWithZeros(TerminalConfig.transMoney, 12);
            req.setField(4, savedAmount);
            lastTransNo = TerminalConfig.transNo;
            req.setField(11, lastTransNo);
            req.setField(22, DeviceSession.resolveProcessCode(TerminalConfig.icOrMag));
            req.setField(25, "00");
            req.setField(26, "06");


            req.setField(35, TerminalConfig.track2);
            if (!TextUtils.isEmpty(TerminalConfig.track3)) {
                req.setField(36, TerminalConfig.track3);
            }
            req.setField(41, TerminalConfig.terminalNo);
            req.setField(42, TerminalConfig.merchantCode);
            req.setField(49, "156");
            req.setField(52, HexUtil.hexStringToByte(TerminalConfig.bccomm));
            req.setField(53, "260000000000000");

            // 请求域59-自定义域
            String location59 = buildLocationInfo();
            // buildLocationInfo returns an empty string when either coordinate is missing, and
            // field 59 is then left out.
            if (!TextUtils.isEmpty(location59)) {
                req.setField(59, location59);
            }

            req.setField(60, DeviceIdProvider.buildField60());
            req.setField(64, true);


        } else if (TerminalConfig.icOrMag.equals("01") || TerminalConfig.icOrMag.equals("02")) {

            savedCardNo = TerminalConfig.cardNo;
            req.setField(2, savedCardNo);
            req.setField(3, "9A0000");
            savedAmount = AmountFormatter.padWithZeros(TerminalConfig.transMoney, 12);
            req.setField(4, savedAmount);

            lastTransNo = TerminalConfig.transNo;
            req.setField(11, lastTransNo);
            req.setField(22, DeviceSession.resolveProcessCode(TerminalConfig.icOrMag));
            String seq = TerminalConfig.cardSerialNumber;
            if (seq.endsWith("F")) {
                seq = seq.substring(0, seq.length() - 1);
            }
            String temp1 = "0" + seq;
            req.setField(23, temp1);
            req.setField(25, "00");
            req.setField(26, "06");
            req.setField(35, TerminalConfig.track2);
            req.setField(41, TerminalConfig.terminalNo);
            req.setField(42, TerminalConfig.merchantCode);
            req.setField(49, "156");

            // In this branch field 52 is added only when bccomm is non-empty, whereas the
            // track-data branch always converts it.
            if (!TextUtils.isEmpty(TerminalConfig.bccomm)) {
                req.setField(52, HexUtil.hexStringToByte(TerminalConfig.bccomm));
            }
            req.setField(53, "260000000000000");

            if (TerminalConfig.mposIcData != null) {
                IcTlvData iccData = new IcTlvData();
                iccData = iccData.parse(TerminalConfig.mposIcData);
                if (iccData != null) {
                    String field55 = iccData.buildField(IcTlvData.FIELD55_TAGS);
                    if (field55 != null) {
                        req.setField(55, field55);
                    }
                }
            }
            // 请求域59-自定义域
            String location59 = buildLocationInfo();
            if (!TextUtils.isEmpty(location59)) {
                req.setField(59, location59);
            }

            req.setField(60, DeviceIdProvider.buildField60());
            req.setField(64, true);
        }
        TerminalConfig.cupa8583req = req;
        String macValue = buildRequest(req);
        macBytes = HexUtil.hexStringToByte(macValue);
        req.setField(64, macBytes);
        Logger.info("CUPA消费请求的8583>>>>>>>>>>>>>>>>:" + req.toLogString());
        return Base64.encodeToString(req.pack(), Base64.NO_WRAP);

    }


    /**
     * Builds an 0100 message that its log line labels as pre-authorization. It takes the amount
     * from extAmount rather than transMoney and sets field 25 to "06", where the 0200 builders
     * above use "00".
     */
    @Override
    public String getSignData() throws Exception {
        macBytes = null;
        Cup8583Response req = new Cup8583Response("0100");

        if (TerminalConfig.icOrMag.equals("00")) {

            req.setField(2, TerminalConfig.cardNo);
            req.setField(3, "030000");

            req.setField(4, AmountFormatter.padWithZeros(TerminalConfig.extAmount, 12));

            lastTransNo = TerminalConfig.transNo;
            req.setField(11, lastTransNo);
            req.setField(22, DeviceSession.resolveProcessCode(TerminalConfig.icOrMag));
            req.setField(25, "06");
            req.setField(26, "06");


            req.setField(35, TerminalConfig.track2);
            if (!TextUtils.isEmpty(TerminalConfig.track3)) {
                req.setField(36, TerminalConfig.track3);
            }
            req.setField(41, TerminalConfig.terminalNo);
            req.setField(42, TerminalConfig.merchantCode);
            req.setField(49, "156");
            req.setField(52, HexUtil.hexStringToByte(TerminalConfig.bccomm));
            req.setField(53, "260000000000000");


            // 请求域59-自定义域
            String location59 = buildLocationInfo();
            if (!TextUtils.isEmpty(location59)) {
                req.setField(59, location59);
            }

            req.setField(60, DeviceIdProvider.buildField60());
            req.setField(64, true);


        } else if (TerminalConfig.icOrMag.equals("01") || TerminalConfig.icOrMag.equals("02")) {

            // The chip branch leaves field 2 out when the card number is empty, while the track
            // branch always sets it.
            if (!TextUtils.isEmpty(TerminalConfig.cardNo)) {
                req.setField(2, TerminalConfig.cardNo);
            }
            req.setField(3, "030000");

            req.setField(4, AmountFormatter.padWithZeros(TerminalConfig.extAmount, 12));

            lastTransNo = TerminalConfig.transNo;
            req.setField(11, lastTransNo);
            req.setField(22, DeviceSession.resolveProcessCode(TerminalConfig.icOrMag));
            String seq = TerminalConfig.cardSerialNumber;
            if (seq.endsWith("F")) {
                seq = seq.substring(0, seq.length() - 1);
            }
            String temp1 = "0" + seq;
            req.setField(23, temp1);
            req.setField(25, "06");
            req.setField(26, "06");
            req.setField(35, TerminalConfig.track2);
            req.setField(41, TerminalConfig.terminalNo);
            req.setField(42, TerminalConfig.merchantCode);
            req.setField(49, "156");

            if (!TextUtils.isEmpty(TerminalConfig.bccomm)) {
                req.setField(52, HexUtil.hexStringToByte(TerminalConfig.bccomm));
            }
            req.setField(53, "260000000000000");

            if (TerminalConfig.mposIcData != null) {
                IcTlvData iccData = new IcTlvData();
                iccData = iccData.parse(TerminalConfig.mposIcData);
                if (iccData != null) {
                    String field55 = iccData.buildField(IcTlvData.FIELD55_TAGS);
                    if (field55 != null) {
                        req.setField(55, field55);
                    }
                }
            }
            // 请求域59-自定义域
            String location59 = buildLocationInfo();
            if (!TextUtils.isEmpty(location59)) {
                req.setField(59, location59);
            }

            req.setField(60, DeviceIdProvider.buildField60());
            req.setField(64, true);
        }
        TerminalConfig.cupa8583req = req;
        String macValue = buildRequest(req);
        macBytes = HexUtil.hexStringToByte(macValue);

        req.setField(64, macBytes);
        Logger.info("CUPA预授权消费请求的8583>>>>>>>>>>>>>>>>:" + req.toLogString());
        return Base64.encodeToString(req.pack(), Base64.NO_WRAP);
    }

    /**
     * Builds an 0200 message that its log line labels as pre-authorization completion. It uses
     * fromAccount for field 2 and preAuthId for field 38, and sends no track or chip data.
     */
    @Override
    public String getCardData() throws Exception {
        macBytes = null;
        Cup8583Response req = new Cup8583Response("0200");
        req.setField(2, TerminalConfig.fromAccount);
        req.setField(3, "000000");
        req.setField(4, AmountFormatter.padWithZeros(TerminalConfig.extAmount, 12));
        lastTransNo = TerminalConfig.transNo;
        req.setField(11, lastTransNo);
        req.setField(22, DeviceSession.resolveProcessCode(TerminalConfig.icOrMag));
        req.setField(25, "06");

        req.setField(38, TerminalConfig.preAuthId);
        req.setField(41, TerminalConfig.terminalNo);
        req.setField(42, TerminalConfig.merchantCode);
        req.setField(49, "156");
        req.setField(53, "260000000000000");

        req.setField(60, DeviceIdProvider.buildField60());
        // Field 61 joins batchNo and serialNumber with no separator. For example, "000001" and
        // "000123" give "000001000123".
        String field61 = TerminalConfig.batchNo + TerminalConfig.serialNumber;
        req.setField(61, field61);

        req.setField(64, true);

        TerminalConfig.cupa8583req = req;
        String macValue = buildRequest(req);
        macBytes = HexUtil.hexStringToByte(macValue);

        req.setField(64, macBytes);
        Logger.info("CUPA预授权完成消费请求的8583>>>>>>>>>>>>>>>>:" + req.toLogString());
        return Base64.encodeToString(req.pack(), Base64.NO_WRAP);
    }

    /**
     * Builds an 0100 message that its log line labels as pre-authorization cancellation. Field 22
     * is the fixed "012" rather than the DeviceSession value.
     */
    @Override
    public String getPinBlock() throws Exception {

        macBytes = null;
        Cup8583Response req = new Cup8583Response("0100");
        req.setField(2, TerminalConfig.fromAccount);
        req.setField(3, "200000");
        req.setField(4, AmountFormatter.padWithZeros(TerminalConfig.extAmount, 12));

        lastTransNo = TerminalConfig.transNo;
        req.setField(11, lastTransNo);


        req.setField(22, "012");
        req.setField(25, "06");

        req.setField(38, TerminalConfig.preAuthId);
        req.setField(41, TerminalConfig.terminalNo);
        req.setField(42, TerminalConfig.merchantCode);
        req.setField(49, "156");
        req.setField(53, "260000000000000");

        String field60 = DeviceIdProvider.buildField60();
        // These debug lines only log parts of the message and do not change it.
        Logger.debug("field60StringextAmount", AmountFormatter.padWithZeros(TerminalConfig.extAmount, 12));
        Logger.debug("field60StringpreAuthId", TerminalConfig.preAuthId);
        Logger.debug("field60StringterminalNo", TerminalConfig.terminalNo);
        Logger.debug("field60StringmerchantCode", TerminalConfig.merchantCode);
        Logger.debug("field60String", field60);

        req.setField(60, field60);

        // transDate is appended after batchNo and serialNumber here, so field 61 is longer than in
        // getCardData.
        String field61 = TerminalConfig.batchNo + TerminalConfig.serialNumber + TerminalConfig.transDate;
        Logger.debug("field61String", field61);

        req.setField(61, field61);

        req.setField(64, true);

        TerminalConfig.cupa8583req = req;
        String macValue = buildRequest(req);
        macBytes = HexUtil.hexStringToByte(macValue);

        req.setField(64, macBytes);
        Logger.info("预授权CUPA撤销请求的8583>>>>>>>>>>>>>>>>:" + req.toLogString());
        return Base64.encodeToString(req.pack(), Base64.NO_WRAP);
    }


    /**
     * Builds an 0200 message with the same shape as getCardData, plus the reference number referNo
     * in field 37 and "200000" in field 3.
     */
    @Override
    public String getDeviceInfo() throws Exception {
        macBytes = null;
        Cup8583Response req = new Cup8583Response("0200");
        req.setField(2, TerminalConfig.fromAccount);
        req.setField(3, "200000");
        req.setField(4, AmountFormatter.padWithZeros(TerminalConfig.extAmount, 12));
        lastTransNo = TerminalConfig.transNo;
        req.setField(11, lastTransNo);
        req.setField(22, DeviceSession.resolveProcessCode(TerminalConfig.icOrMag));
        req.setField(25, "06");
        req.setField(37, TerminalConfig.referNo);

        req.setField(38, TerminalConfig.preAuthId);
        req.setField(41, TerminalConfig.terminalNo);
        req.setField(42, TerminalConfig.merchantCode);
        req.setField(49, "156");
        req.setField(53, "260000000000000");

        req.setField(60, DeviceIdProvider.buildField60());
        String field61 = TerminalConfig.batchNo + TerminalConfig.serialNumber;
        req.setField(61, field61);

        req.setField(64, true);

        TerminalConfig.cupa8583req = req;
        String macValue = buildRequest(req);
        macBytes = HexUtil.hexStringToByte(macValue);

        req.setField(64, macBytes);
        Logger.info("CUPA预授权完成撤销请求的8583>>>>>>>>>>>>>>>>:" + req.toLogString());
        return Base64.encodeToString(req.pack(), Base64.NO_WRAP);
    }

    /**
     * Has the same fields as getDeviceInfo except that field 3 is "030000". The log label is the
     * same too, so the log text alone does not tell the two apart.
     */
    @Override
    public String getTradeInfo() throws Exception {
        macBytes = null;
        Cup8583Response req = new Cup8583Response("0200");
        req.setField(2, TerminalConfig.fromAccount);
        req.setField(3, "030000");
        req.setField(4, AmountFormatter.padWithZeros(TerminalConfig.extAmount, 12));
        lastTransNo = TerminalConfig.transNo;
        req.setField(11, lastTransNo);
        req.setField(22, DeviceSession.resolveProcessCode(TerminalConfig.icOrMag));
        req.setField(25, "06");
        req.setField(37, TerminalConfig.referNo);

        req.setField(38, TerminalConfig.preAuthId);
        req.setField(41, TerminalConfig.terminalNo);
        req.setField(42, TerminalConfig.merchantCode);
        req.setField(49, "156");
        req.setField(53, "260000000000000");

        req.setField(60, DeviceIdProvider.buildField60());
        String field61 = TerminalConfig.batchNo + TerminalConfig.serialNumber;
        req.setField(61, field61);

        req.setField(64, true);

        TerminalConfig.cupa8583req = req;
        String macValue = buildRequest(req);
        macBytes = HexUtil.hexStringToByte(macValue);

        req.setField(64, macBytes);
        Logger.info("CUPA预授权完成撤销请求的8583>>>>>>>>>>>>>>>>:" + req.toLogString());
        return Base64.encodeToString(req.pack(), Base64.NO_WRAP);
    }

    /**
     * 构造消费冲正请求消息
     */
    @Override
    public String getRequestParams() throws Exception {
        // Reads lastTransNo without updating it, so field 11 repeats the trace number of whichever
        // builder last set it.
        macBytes = null;
        Cup8583Response req = new Cup8583Response("0400");
        req.setField(2, TerminalConfig.cardNo);
        req.setField(3, "000000");
        req.setField(4, AmountFormatter.padWithZeros(TerminalConfig.transMoney, 12));
        String lastTransno = lastTransNo;
        req.setField(11, lastTransno);
        req.setField(22, DeviceSession.resolveProcessCode(TerminalConfig.icOrMag));
        req.setField(25, "00");

        // Unlike the 0200 builders, this message carries field 39 and omits field 53.
        req.setField(39, "06");
        req.setField(41, TerminalConfig.terminalNo);
        req.setField(42, TerminalConfig.merchantCode);
        req.setField(49, "156");

        req.setField(60, DeviceIdProvider.buildField60());


        req.setField(64, true);

        TerminalConfig.cupa8583req = req;
        String macValue = buildRequest(req);
        macBytes = HexUtil.hexStringToByte(macValue);

        req.setField(64, macBytes);
        Logger.info("CUPA消费冲正请求的8583>>>>>>>>>>>>>>>>:" + req.toLogString());
        return Base64.encodeToString(req.pack(), Base64.NO_WRAP);
    }


    /**
     * Builds an 0200 message that its log line labels as a cancellation. It uses transMoney and
     * records its trace number, which buildRefundReversal later reuses.
     */
    @Override
    public String getRequestUrl() throws Exception {
        macBytes = null;
        Cup8583Response req = new Cup8583Response("0200");
        req.setField(2, TerminalConfig.fromAccount);
        req.setField(3, "200000");
        req.setField(4, AmountFormatter.padWithZeros(TerminalConfig.transMoney, 12));
        lastTransNo = TerminalConfig.transNo;
        req.setField(11, lastTransNo);
        req.setField(22, DeviceSession.resolveProcessCode(TerminalConfig.icOrMag));
        req.setField(25, "00");

        req.setField(37, TerminalConfig.referNo);
        req.setField(41, TerminalConfig.terminalNo);
        req.setField(42, TerminalConfig.merchantCode);
        req.setField(49, "156");

        req.setField(53, "260000000000000");

        req.setField(60, DeviceIdProvider.buildField60());
        String field61 = TerminalConfig.batchNo + TerminalConfig.serialNumber;
        req.setField(61, field61);

        req.setField(64, true);

        TerminalConfig.cupa8583req = req;
        String macValue = buildRequest(req);
        macBytes = HexUtil.hexStringToByte(macValue);

        req.setField(64, macBytes);
        Logger.info("CUPA撤销请求的8583>>>>>>>>>>>>>>>>:" + req.toLogString());
        return Base64.encodeToString(req.pack(), Base64.NO_WRAP);
    }

    /**
     * Mac计算，通过刷卡器计算并阻塞等待结果
     */
    @Override
    public String buildRequest(Iso8583Fields req) {
        // The message is packed with field 64 already set, and those packed bytes are what the
        // reader computes the MAC over. All other fields must therefore be set before this call.
        Logger.info("mac输入长度" + req.pack().length);
        // The reader is a single instance obtained with the application context from
        // AppContextHolder.
        PrivaDorMPOS landiMPOS = PrivaDorMPOS.getInstance(AppContextHolder.getAppContext());
        final CountDownLatch latch = new CountDownLatch(1);// 计数等于1，表示等到有一个人完成就算任务完成
        // Each callback counts the latch down once, so await returns after either success or
        // error. Only the success callback writes macBytes.
        landiMPOS.calculateMacEcb(req.pack(), new BasicReaderListeners.CalcMacListener() {
            @Override
            public void onError(int i, String s) {
                // On error the user sees a toast, and macBytes keeps the value the caller left in
                // it, which each builder sets to null first.
                ToastUtil.show("mac计算错误，请重试");
                Logger.log("M36 M35计算MAC", "计算mac失败" + i + "||" + s);

                latch.countDown();
            }

            @Override
            public void onCalcMacSucc(byte[] bytes) {
                macBytes = bytes;
                Logger.log("M36 M35计算MAC成功", HexUtil.bytesToHexString(macBytes));
                latch.countDown();
            }
        });

        try {
            latch.await();// 一直阻塞
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The MAC is returned as hex, and every caller converts it straight back to bytes.
        String mactest = HexUtil.bytesToHexString(macBytes);
        return mactest;
    }

    /**
     * 构造撤销冲正请求消息
     */

    public String buildRefundReversal()
            throws Exception {
        // Matches getRequestUrl in field 3, account and amount, but uses message type 0400, the
        // saved lastTransNo, the fixed field 22 "012" and field 39.
        macBytes = null;
        Cup8583Response req = new Cup8583Response("0400");

        req.setField(2, TerminalConfig.fromAccount);
        req.setField(3, "200000");
        req.setField(4, AmountFormatter.padWithZeros(TerminalConfig.transMoney, 12));
        String lastTransno = lastTransNo;
        req.setField(11, lastTransno);
        req.setField(22, "012");
        req.setField(25, "00");

        req.setField(39, "06");
        req.setField(41, TerminalConfig.terminalNo);
        req.setField(42, TerminalConfig.merchantCode);
        req.setField(49, "156");
        req.setField(53, "260000000000000");

        String pos_condition_code = "23";

        // Field 60 is assembled here instead of by buildField60: "23", then the batch number from
        // DeviceIdProvider, then "00050". A batch number of "000001" gives "2300000100050".
        String field60 = pos_condition_code + DeviceIdProvider.getBatchNo() + "00050";

        req.setField(60, field60);


        // Field 61 pairs TerminalConfig.batchNo with the saved trace number rather than with
        // serialNumber.
        String field61 = TerminalConfig.batchNo + lastTransno;

        req.setField(61, field61);


        req.setField(64, true);

        TerminalConfig.cupa8583req = req;
        String macValue = buildRequest(req);
        macBytes = HexUtil.hexStringToByte(macValue);

        req.setField(64, macBytes);
        Logger.info("CUPA撤销冲正请求的8583>>>>>>>>>>>>>>>>:" + req.toLogString());
        return Base64.encodeToString(req.pack(), Base64.NO_WRAP);
    }

    public String buildReturnGoods()

            throws Exception {

        // Builds an 0220 message that its log line labels as a return. Field 60 starts with "25"
        // and field 63 is set to "001".
        macBytes = null;

        Cup8583Response req = new Cup8583Response("0220");

        req.setField(2, TerminalConfig.fromAccount);

        req.setField(3, "200000");

        req.setField(4, AmountFormatter.padWithZeros(TerminalConfig.transMoney, 12));

        lastTransNo = TerminalConfig.transNo;

        req.setField(11, lastTransNo);

        req.setField(22, DeviceSession.resolveProcessCode(TerminalConfig.icOrMag));

        req.setField(25, "00");

        req.setField(26, "6");

        req.setField(37, TerminalConfig.referNo);

        req.setField(41, TerminalConfig.terminalNo);

        req.setField(42, TerminalConfig.merchantCode);

        req.setField(49, "156");


        String pos_condition_code = "25";

        String field60 = pos_condition_code + DeviceIdProvider.getBatchNo() + "00050";

        req.setField(60, field60);


        // Field 61 carries batchNo, serialNumber and transDate in that order.
        String field61 = TerminalConfig.batchNo + TerminalConfig.serialNumber + TerminalConfig.transDate;

        req.setField(61, field61);

        String currency = "001";


        req.setField(63, currency);


        req.setField(64, true);

        TerminalConfig.cupa8583req = req;
        String macValue = buildRequest(req);
        macBytes = HexUtil.hexStringToByte(macValue);

        req.setField(64, macBytes);
        Logger.info("CUPA退货请求的8583>>>>>>>>>>>>>>>>:" + req.toLogString());
        return Base64.encodeToString(req.pack(), Base64.NO_WRAP);

    }


    /**
     * 构造0820网络管理请求消息
     */
    public String buildNetworkManagement()
            throws Exception {

        // Management messages carry only the terminal and merchant fields and the preset fields 60
        // and 62, and get no MAC. macBytes and cupa8583req are left untouched.
        Cup8583Response req = new Cup8583Response("0820");
        req.setField(41, TerminalConfig.terminalNo);
        req.setField(42, TerminalConfig.merchantCode);
        req.setField(60, TerminalConfig.customDomin60);
        req.setField(62, TerminalConfig.customDomin62);
        return Base64.encodeToString(req.pack(), Base64.NO_WRAP);

    }

    /**
     * 构造渠道签到请求消息
     */
    public String buildSignOn()
            throws Exception {

        // Has the same content as the 0820 builder, under message type 0800.
        Cup8583Response req = new Cup8583Response("0800");
        req.setField(41, TerminalConfig.terminalNo);
        req.setField(42, TerminalConfig.merchantCode);
        req.setField(60, TerminalConfig.customDomin60);
        req.setField(62, TerminalConfig.customDomin62);
        return Base64.encodeToString(req.pack(), Base64.NO_WRAP);

    }


    /**
     * 构造渠道签退请求消息
     */
    public String buildSignOff()
            throws Exception {

        // Also uses type 0800 and matches buildSignOn except that field 62 is omitted, which is
        // the only difference between the two messages.
        Cup8583Response req = new Cup8583Response("0800");
        req.setField(41, TerminalConfig.terminalNo);
        req.setField(42, TerminalConfig.merchantCode);
        req.setField(60, TerminalConfig.customDomin60);
        return Base64.encodeToString(req.pack(), Base64.NO_WRAP);

    }


    /**
     * 消费二次验证
     */
    public String buildConsumeSecondary()
            throws Exception {

        // Card number and amount come from the static fields set by processError, not from
        // TerminalConfig, so processError must run first. Field 11 uses lastTransNo, which any
        // other builder that writes it may have replaced since.
        macBytes = null;


        Cup8583Response req = new Cup8583Response("0100");
        req.setField(2, savedCardNo);
        req.setField(3, "0A0000");
        req.setField(4, savedAmount);
        req.setField(11, lastTransNo);
        req.setField(41, TerminalConfig.terminalNo);
        req.setField(42, TerminalConfig.merchantCode);
        req.setField(49, "156");

        req.setField(60, DeviceIdProvider.buildField60());
        req.setField(64, true);


        TerminalConfig.cupa8583req = req;
        String macValue = buildRequest(req);
        macBytes = HexUtil.hexStringToByte(macValue);

        req.setField(64, macBytes);
        Logger.info("CUPA消费请求的8583>>>>>>>>>>>>>>>>:" + req.toLogString());
        return Base64.encodeToString(req.pack(), Base64.NO_WRAP);
    }


    /**
     * 请求域59-自定义域
     */
    private String buildLocationInfo() {

        // The coordinates come from ConfigStore under the keys Longitude and Latitude. If either
        // is empty or missing, the method returns an empty string.
        String field59_1 = ConfigStore.getValues().get("Longitude");

        String field59_2 = ConfigStore.getValues().get("Latitude");
        String field59 = "";

        if (!TextUtils.isEmpty(field59_1) && !TextUtils.isEmpty(field59_2)) {
            if (!TextUtils.isEmpty(field59_1)) {
                // Each element is a two-character tag, a three-character length from padWithZeros
                // and the value. Tag 01 holds the longitude and tag 02 the latitude.
                field59 += "01" + AmountFormatter.padWithZeros(String.valueOf(field59_1.length()), 3) + field59_1;
            }
            if (!TextUtils.isEmpty(field59_2)) {
                field59 += "02" + AmountFormatter.padWithZeros(String.valueOf(field59_2.length()), 3) + field59_2;
            }
            if (!TextUtils.isEmpty("BD09")) {
                // Tag 05 carries the literal "BD09" with length 4, so it is appended whenever both
                // coordinates are present.
                field59 = field59 + "05" + AmountFormatter.padWithZeros(String.valueOf("BD09".length()), 3) + "BD09";
            }
            if (field59 != null) {
                // The three elements are wrapped under tag A5 with their total length. For
                // example, longitude "121.47" and latitude "31.23" give elements of 11, 10 and 9
                // characters, so the A5 length is 30.
                String field59Str = "A5" + AmountFormatter.padWithZeros(String.valueOf(field59.length()), 3) + field59;
                // The finished string is encoded to bytes with the platform default charset and
                // passed through BytesToStringUtil.bytesToString before being returned.
                field59Str = BytesToStringUtil.bytesToString(field59Str.getBytes());
                return field59Str;
            }
        }
        return "";
    }


}
