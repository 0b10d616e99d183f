/*
 * Builds the request messages this payment channel sends. Each is an Iso8583Fields message filled
 * from static TerminalConfig values, serialized and returned as a Base64 string. getPrompt is the
 * entry point: it picks one builder by TerminalConfig.operaType and turns any exception into an
 * empty string. Most builders store the unfinished message in TerminalConfig.cupa8583req and pass
 * it to buildRequest, which serializes it to hex and runs the MAC routine chosen by
 * TerminalConfig.deviceType; the MAC bytes then go into field 64. The static lastTransNo links
 * calls: several builders record the field 11 value they send, and the two reversal builders reuse
 * it.
 */
package android.support.v4;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.dralero.smartpos.aidl.pinpad.MacInfo;
import com.dralero.smartpos.util.HexUtil;
import com.cylalix.smartpos.tysmartposapi.ITYSmartPosApi;
import com.cylalix.smartpos.tysmartposapi.OperationResult;

import java.util.Arrays;

/**
 * The overrides of PaymentChannelBase are the message builders; the three management builders at
 * the end (key exchange, logon, echo) are public methods reached only through getPrompt's
 * dispatch. None of the builders take parameters beyond the card data, so the caller must fill
 * TerminalConfig before calling them.
 */
public class CupaPaymentChannel extends PaymentChannelBase {
    private static String logTag = "PaymentChannelForCUPA";
    /**
     * Holds the MAC of the message built last, as bytes decoded from buildRequest's hex result.
     * Each MAC-carrying builder first resets it to null, so a failed build never leaves an older
     * MAC here.
     */
    private byte[] messageBytes = null;
    /**
     * Static, so it is shared by every instance and survives between calls. The sale, pre-auth and
     * void builders set it to TerminalConfig.transNo. getRequestParams and buildVoidReversal only
     * read it for field 11, so they repeat the number of the last request built here, and they
     * send null if no such request was built in this process.
     */
    private static String lastTransNo;

    @Override
    public String getPrompt() {
        // Stays empty when operaType matches no branch, or when the chosen builder throws, because
        // the assignment never happens.
        String requestStr = "";
        try {
            // The operaType values are all distinct, so at most one of these independent if blocks
            // runs per call. Adding a new type means adding another block with a value not used
            // here.
            if (TerminalConfig.operaType == 0) {
                requestStr = processResponse(TerminalConfig.icCardData);
            }
            if (1 == TerminalConfig.operaType) {
                requestStr = processError(TerminalConfig.icCardData);
            }
            if (4001 == TerminalConfig.operaType) {
                requestStr = getRequestParams();
            }
            if (3 == TerminalConfig.operaType) {
                // Type 3 is split in two. The card-reading void is used only when isCheckAcctNo is
                // "1" and channelType is "0022". Every other combination builds the void from
                // fromAccount and the reference number alone, with no track data.
                if ("1".equals(TerminalConfig.isCheckAcctNo) && "0022".equals(TerminalConfig.channelType)) {
                    requestStr = buildVoidForCard(TerminalConfig.icCardData);
                } else {
                    requestStr = getRequestUrl();
                }
            }
            if (4002 == TerminalConfig.operaType) {
                requestStr = buildVoidReversal();
            }
            if (3001 == TerminalConfig.operaType) {
                requestStr = buildRefund();
            }
            if (3003 == TerminalConfig.operaType) {
                requestStr = getSignData();
            }
            if (3004 == TerminalConfig.operaType) {
                requestStr = getCardData();
            }
            if (3005 == TerminalConfig.operaType) {
                requestStr = getPinBlock();
            }
            if (3006 == TerminalConfig.operaType) {
                requestStr = getDeviceInfo();
            }
            if (3007 == TerminalConfig.operaType) {
                requestStr = getTradeInfo();
            }
            if (9701 == TerminalConfig.operaType) {
                requestStr = buildKeyExchange();
            }
            if (9702 == TerminalConfig.operaType) {
                requestStr = buildLogon();
            }
            if(9703==TerminalConfig.operaType){
                requestStr=buildEcho();
            }
        } catch (Exception e) {
            // Errors are only printed and logged. The caller cannot tell a failed build from an
            // unknown type except by the empty string.
            e.printStackTrace();
            Logger.debug(logTag + e.getMessage());
        }
        return requestStr;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String processResponse(String iCDate) throws Exception {
        // Cleared before anything can throw, so a missing tag or a failed MAC leaves no stale
        // value behind.
        messageBytes = null;
        // Only icOrMag "00", "01" and "02" add fields. Any other value leaves just the message
        // type before the MAC step.
        Iso8583Fields _8583Fields = new Iso8583Fields("0200");
        // "00" takes card number and track data straight from TerminalConfig. "01" and "02" take
        // them from the TLV card data passed in.
        if (TerminalConfig.icOrMag.equals("00")) {
            _8583Fields.setField(2, TerminalConfig.cardNo);
            _8583Fields.setField(3, "310000");
            _8583Fields.setField(11, TerminalConfig.transNo);
            _8583Fields.setField(22, DeviceSession.resolveProcessCode(TerminalConfig.icOrMag));
            _8583Fields.setField(25, "00");
            _8583Fields.setField(26, "06");
            _8583Fields.setField(35, TerminalConfig.track2);
            // Field 36 is optional and is left out entirely when track3 is empty, not sent as an
            // empty value.
            if (!TextUtils.isEmpty(TerminalConfig.track3)) {
                _8583Fields.setField(36, TerminalConfig.track3);
            }
            _8583Fields.setField(41, TerminalConfig.terminalNo);
            _8583Fields.setField(42, TerminalConfig.merchantCode);
            _8583Fields.setField(49, "156");
            // Field 52 is the bccomm hex string converted to raw bytes. It is always set on this
            // path, with no emptiness check, unlike the chip path of processError.
            _8583Fields.setField(52, HexUtil.hexStringToByte(TerminalConfig.bccomm));
            _8583Fields.setField(53, "260000000000000");
            _8583Fields.setField(60, DeviceIdProvider.getField60());
            // Sets field 64 to a placeholder before serialization, so the bytes buildRequest
            // covers already include field 64. The real MAC bytes replace it after the MAC is
            // computed.
            _8583Fields.setField(64, true);
        } else if (TerminalConfig.icOrMag.equals("01") || TerminalConfig.icOrMag.equals("02")) {
            String track = "";
            // The chip path needs card data. A null argument throws, and getPrompt then turns that
            // into an empty request.
            if (iCDate == null) {
                throw new Exception("iCDate Miss");
            }
            TlvParser parser = new TlvParser();
            // If parse returns null, track stays empty and fields 23 and 55 are skipped. The
            // message then goes out with an empty field 35 and no chip data.
            TlvParser domin55Parser = parser.parse(iCDate);
            if (domin55Parser != null) {
                track = domin55Parser.getTagValue("57");
                // The first two characters of the tag value are always dropped, so a value of two
                // characters or fewer holds nothing usable and counts as missing.
                if (track == null || track.length() <= 2) {
                    throw new Exception("Tag_57 Miss");
                }
                // For example, a value of "XX" followed by "1234D5678F" becomes "1234D5678" after
                // the two-character cut and the removal of one trailing F. Only one F is removed.
                track = track.substring(2);
                if (track.endsWith("F")) {
                    track = track.substring(0, track.length() - 1);
                }
            }
            _8583Fields.setField(2, TerminalConfig.cardNo);
            _8583Fields.setField(3, "310000");
            _8583Fields.setField(11, TerminalConfig.transNo);
            if (null != domin55Parser) {
                _8583Fields.setField(22, DeviceSession.resolveProcessCode(TerminalConfig.icOrMag));
                String panSequenceNumber = domin55Parser.getTagValue("5F34");
                if (panSequenceNumber == null || panSequenceNumber.length() <= 2) {
                    throw new Exception("Tag_5f34 Miss");
                }
                panSequenceNumber = panSequenceNumber.substring(2);
                if (panSequenceNumber.endsWith("F")) {
                    panSequenceNumber = panSequenceNumber.substring(0, panSequenceNumber.length() - 1);
                }
                // Keeps only the last two characters and prefixes "00". For example, "0201" loses
                // its first two characters to give "01", then becomes "0001". A value of "0201F"
                // gives the same result once the F is removed.
                panSequenceNumber = "00" + panSequenceNumber.substring(panSequenceNumber.length() - 2);
                _8583Fields.setField(23, panSequenceNumber);
            }
            _8583Fields.setField(25, "00");
            _8583Fields.setField(26, "06");

            _8583Fields.setField(35, track);
            _8583Fields.setField(41, TerminalConfig.terminalNo);
            _8583Fields.setField(42, TerminalConfig.merchantCode);
            _8583Fields.setField(49, "156");
            _8583Fields.setField(52, HexUtil.hexStringToByte(TerminalConfig.bccomm));
            _8583Fields.setField(53, "260000000000000");
            if (domin55Parser != null) {
                // Field 55 takes the raw TLV bytes of the ICC data tag as returned by getTagBytes.
                // A missing tag aborts the build instead of sending a chip request without it.
                String ICData = domin55Parser.getTagBytes(TlvParser.ICC_DATA_TAG);
                if (ICData == null) {
                    throw new Exception("Tag_55 Miss");
                }
                _8583Fields.setField(55, ICData);
            }
            _8583Fields.setField(60, DeviceIdProvider.getField60());
            _8583Fields.setField(64, true);
        }

        // Published before the MAC is computed, but it is the same object that receives the MAC
        // two steps later, so readers of cupa8583req see the final field 64 too.
        TerminalConfig.cupa8583req = _8583Fields;

        String _8583Str = buildRequest(_8583Fields);
        // buildRequest returns "" on every failure path; the build stops there, as without a MAC
        // the message would go out with an empty field 64.
        if (TextUtils.isEmpty(_8583Str)) throw new Exception("mac Miss");
        // buildRequest returns the MAC as hex, and it is converted to bytes here. messageBytes is
        // kept so the instance retains the last MAC.
        messageBytes = HexUtil.hexStringToByte(_8583Str);
        _8583Fields.setField(64, messageBytes);
        Logger.verbose("CUPA余额查询请求的8583>>>>>>>>>>>>>>>>:" + _8583Fields.toLogString());
        // NO_WRAP keeps the whole message on one Base64 line, with no line breaks inserted.
        return Base64.encodeToString(_8583Fields.toBytes(), Base64.NO_WRAP);
    }

    @Override
    public String processError(String iCDate) throws Exception {
        // Same structure as processResponse, with three differences: it adds the amount in field
        // 4, records the field 11 value for later reversals, and may add location data in field
        // 59.
        messageBytes = null;
        Iso8583Fields _8583Fields = new Iso8583Fields("0200");
        if (TerminalConfig.icOrMag.equals("00")) {
            _8583Fields.setField(2, TerminalConfig.cardNo);
            _8583Fields.setField(3, "000000");
            // The amount is transMoney passed through padWithZeros with width 12. The same width
            // is used by every builder that sends field 4.
            _8583Fields.setField(4, AmountFormatter.padWithZeros(TerminalConfig.transMoney, 12));
            // Saved here so getRequestParams (operaType 4001) can send a reversal with the same
            // field 11 value.
            lastTransNo = TerminalConfig.transNo;
            _8583Fields.setField(11, lastTransNo);
            _8583Fields.setField(22, DeviceSession.resolveProcessCode(TerminalConfig.icOrMag));
            _8583Fields.setField(25, "00");
            _8583Fields.setField(26, "06");
            // A trailing F is removed from the upper-cased copy and written back to the shared
            // TerminalConfig.track2, so later readers see the trimmed value. When there is no
            // trailing F, track2 keeps its original letter case.
            String upperTrack2 = TerminalConfig.track2.toUpperCase();
            if (upperTrack2.endsWith("F")) {
                TerminalConfig.track2 = upperTrack2.substring(0, upperTrack2.length() - 1);
            }
            _8583Fields.setField(35, TerminalConfig.track2);
            if (!TextUtils.isEmpty(TerminalConfig.track3)) {
                _8583Fields.setField(36, TerminalConfig.track3);
            }
            _8583Fields.setField(41, TerminalConfig.terminalNo);
            _8583Fields.setField(42, TerminalConfig.merchantCode);
            _8583Fields.setField(49, "156");
            _8583Fields.setField(52, HexUtil.hexStringToByte(TerminalConfig.bccomm));
            _8583Fields.setField(53, "260000000000000");
            // The location field is optional. buildLocationField returns an empty string unless
            // both a longitude and a latitude are stored, and then field 59 is omitted.
            String gps = buildLocationField();
            if (!TextUtils.isEmpty(gps)) {
                _8583Fields.setField(59, gps);
            }
            _8583Fields.setField(60, DeviceIdProvider.getField60());
            _8583Fields.setField(64, true);
        } else if (TerminalConfig.icOrMag.equals("01") || TerminalConfig.icOrMag.equals("02")) {
            String track = "";
            if (iCDate == null) {
                throw new Exception("iCDate Miss");
            }
            TlvParser parser = new TlvParser();
            TlvParser domin55Parser = parser.parse(iCDate);
            if (domin55Parser != null) {
                track = domin55Parser.getTagValue("57");
                if (track == null || track.length() <= 2) {
                    throw new Exception("Tag_57 Miss");
                }
                track = track.substring(2);
                if (track.endsWith("F")) {
                    track = track.substring(0, track.length() - 1);
                }
            }
            // On the chip path the card number is optional, because track data comes from tag 57.
            // Field 2 is omitted when cardNo is empty.
            if (!TextUtils.isEmpty(TerminalConfig.cardNo)) {
                _8583Fields.setField(2, TerminalConfig.cardNo);
            }
            _8583Fields.setField(3, "000000");
            _8583Fields.setField(4, AmountFormatter.padWithZeros(TerminalConfig.transMoney, 12));
            lastTransNo = TerminalConfig.transNo;
            _8583Fields.setField(11, lastTransNo);
            _8583Fields.setField(22, DeviceSession.resolveProcessCode(TerminalConfig.icOrMag));
            if (null != domin55Parser) {
                String panSequenceNumber = domin55Parser.getTagValue("5F34");
                if (panSequenceNumber == null || panSequenceNumber.length() <= 2) {
                    throw new Exception("Tag_5f34 Miss");
                }
                panSequenceNumber = panSequenceNumber.substring(2);
                if (panSequenceNumber.endsWith("F")) {
                    panSequenceNumber = panSequenceNumber.substring(0, panSequenceNumber.length() - 1);
                }
                panSequenceNumber = "00" + panSequenceNumber.substring(panSequenceNumber.length() - 2);
                _8583Fields.setField(23, panSequenceNumber);
            }
            _8583Fields.setField(25, "00");
            _8583Fields.setField(26, "06");

            _8583Fields.setField(35, track);
            _8583Fields.setField(41, TerminalConfig.terminalNo);
            _8583Fields.setField(42, TerminalConfig.merchantCode);
            _8583Fields.setField(49, "156");
            // Field 52 is sent in two cases: on a device type other than "1014" when bccomm is
            // non-empty, or on device type "1014" whenever bccomm differs from that one fixed
            // string. If neither holds, the message carries no field 52.
            if ((!TextUtils.isEmpty(TerminalConfig.bccomm) && !"1014".equals(TerminalConfig.deviceType))
                    || ("1014".equals(TerminalConfig.deviceType) && !"26888888FFFFFF".equals(TerminalConfig.bccomm))) {
                _8583Fields.setField(52, HexUtil.hexStringToByte(TerminalConfig.bccomm));
            }
            _8583Fields.setField(53, "260000000000000");
            if (domin55Parser != null) {
                String ICData = domin55Parser.getTagBytes(TlvParser.ICC_DATA_TAG);
                if (ICData == null) {
                    throw new Exception("Tag_55 Miss");
                }
                _8583Fields.setField(55, ICData);
            }
            String gps = buildLocationField();
            if (!TextUtils.isEmpty(gps)) {
                _8583Fields.setField(59, gps);
            }
            _8583Fields.setField(60, DeviceIdProvider.getField60());
            _8583Fields.setField(64, true);
        }

        TerminalConfig.cupa8583req = _8583Fields;

        String _8583Str = buildRequest(_8583Fields);
        if (TextUtils.isEmpty(_8583Str)) throw new Exception("mac Miss");
        messageBytes = HexUtil.hexStringToByte(_8583Str);
        _8583Fields.setField(64, messageBytes);
        Logger.verbose("CUPA消费请求的8583>>>>>>>>>>>>>>>>:" + _8583Fields.toLogString());
        return Base64.encodeToString(_8583Fields.toBytes(), Base64.NO_WRAP);
    }



    @Override
    public String getSignData() throws Exception {
        messageBytes = null;
        // Uses message type 0100 and takes field 4 from extAmount, not transMoney. Otherwise it
        // follows processError, including the same chip parsing and field 52 rule.
        Iso8583Fields _8583Fields = new Iso8583Fields("0100");
        if (TerminalConfig.icOrMag.equals("00")) {

            _8583Fields.setField(3, "030000");
            _8583Fields.setField(4, AmountFormatter.padWithZeros(TerminalConfig.extAmount, 12));
            lastTransNo = TerminalConfig.transNo;
            _8583Fields.setField(11, lastTransNo);

            _8583Fields.setField(22, DeviceSession.resolveProcessCode(TerminalConfig.icOrMag));

            // This builder sends "06" in field 25, where the sale and balance builders send "00".
            _8583Fields.setField(25, "06");
            _8583Fields.setField(26, "06");
            _8583Fields.setField(35, TerminalConfig.track2);
            if (!TextUtils.isEmpty(TerminalConfig.track3)) {
                _8583Fields.setField(36, TerminalConfig.track3);
            }

            _8583Fields.setField(41, TerminalConfig.terminalNo);
            _8583Fields.setField(42, TerminalConfig.merchantCode);
            _8583Fields.setField(49, "156");
            _8583Fields.setField(52, HexUtil.hexStringToByte(TerminalConfig.bccomm));
            _8583Fields.setField(53, "260000000000000");
            String gps = buildLocationField();
            if (!TextUtils.isEmpty(gps)) {
                _8583Fields.setField(59, gps);

            }
            _8583Fields.setField(60, DeviceIdProvider.getField60());


            _8583Fields.setField(64, true);
        } else if (TerminalConfig.icOrMag.equals("01") || TerminalConfig.icOrMag.equals("02")) {
            String track = "";
            // Unlike the other chip builders, this one reads TerminalConfig.icCardData directly
            // and not an argument. getPrompt passes that same value to the other builders anyway.
            if (TerminalConfig.icCardData == null) {
                throw new Exception("iCDate Miss");
            }
            TlvParser parser = new TlvParser();
            TlvParser domin55Parser = parser.parse(TerminalConfig.icCardData);
            if (domin55Parser != null) {
                track = domin55Parser.getTagValue("57");
                if (track == null || track.length() <= 2) {
                    throw new Exception("Tag_57 Miss");
                }
                track = track.substring(2);
                if (track.endsWith("F")) {
                    track = track.substring(0, track.length() - 1);
                }
            }
            if (!TextUtils.isEmpty(TerminalConfig.cardNo)) {
                _8583Fields.setField(2, TerminalConfig.cardNo);
            }
            _8583Fields.setField(3, "030000");
            _8583Fields.setField(4, AmountFormatter.padWithZeros(TerminalConfig.extAmount, 12));
            lastTransNo = TerminalConfig.transNo;
            _8583Fields.setField(11, lastTransNo);
            _8583Fields.setField(22, DeviceSession.resolveProcessCode(TerminalConfig.icOrMag));

            if (null != domin55Parser) {
                String panSequenceNumber = domin55Parser.getTagValue("5F34");
                if (panSequenceNumber == null || panSequenceNumber.length() <= 2) {
                    throw new Exception("Tag_5f34 Miss");
                }
                panSequenceNumber = panSequenceNumber.substring(2);
                if (panSequenceNumber.endsWith("F")) {
                    panSequenceNumber = panSequenceNumber.substring(0, panSequenceNumber.length() - 1);
                }
                panSequenceNumber = "00" + panSequenceNumber.substring(panSequenceNumber.length() - 2);
                _8583Fields.setField(23, panSequenceNumber);
            }

            _8583Fields.setField(25, "06");
            _8583Fields.setField(26, "06");
            _8583Fields.setField(35, track);

            _8583Fields.setField(41, TerminalConfig.terminalNo);
            _8583Fields.setField(42, TerminalConfig.merchantCode);
            _8583Fields.setField(49, "156");
            if ((!TextUtils.isEmpty(TerminalConfig.bccomm) && !"1014".equals(TerminalConfig.deviceType))
                    || ("1014".equals(TerminalConfig.deviceType) && !"26888888FFFFFF".equals(TerminalConfig.bccomm))) {
                _8583Fields.setField(52, HexUtil.hexStringToByte(TerminalConfig.bccomm));
            }
            _8583Fields.setField(53, "260000000000000");
            if (domin55Parser != null) {
                String ICData = domin55Parser.getTagBytes(TlvParser.ICC_DATA_TAG);
                if (ICData == null) {
                    throw new Exception("Tag_55 Miss");
                }
                _8583Fields.setField(55, ICData);
            }
            String gps = buildLocationField();
            if (!TextUtils.isEmpty(gps)) {
                _8583Fields.setField(59, gps);
            }
            _8583Fields.setField(60, DeviceIdProvider.getField60());

            _8583Fields.setField(64, true);
        }
        TerminalConfig.cupa8583req = _8583Fields;
        String _8583Str = buildRequest(_8583Fields);
        if (TextUtils.isEmpty(_8583Str)) throw new Exception("mac Miss");
        messageBytes = HexUtil.hexStringToByte(_8583Str);
        _8583Fields.setField(64, messageBytes);
        Logger.verbose("CUPA预授权消费请求的8583>>>>>>>>>>>>>>>>:" + _8583Fields.toLogString());
        return Base64.encodeToString(_8583Fields.toBytes(), Base64.NO_WRAP);
    }

    @Override
    public String getCardData() throws Exception {
        messageBytes = null;
        // Carries no track or PIN data. Instead it uses fromAccount for field 2 and preAuthId for
        // field 38.
        Iso8583Fields _8583Fields = new Iso8583Fields("0200");

        _8583Fields.setField(2, TerminalConfig.fromAccount);

        _8583Fields.setField(3, "000000");
        _8583Fields.setField(4, AmountFormatter.padWithZeros(TerminalConfig.transMoney, 12));
        lastTransNo = TerminalConfig.transNo;
        _8583Fields.setField(11, lastTransNo);

        _8583Fields.setField(22, DeviceSession.resolveProcessCode(TerminalConfig.icOrMag));

        _8583Fields.setField(25, "06");


        _8583Fields.setField(38, TerminalConfig.preAuthId);
        _8583Fields.setField(41, TerminalConfig.terminalNo);
        _8583Fields.setField(42, TerminalConfig.merchantCode);
        _8583Fields.setField(49, "156");

        _8583Fields.setField(53, "260000000000000");
        _8583Fields.setField(60, DeviceIdProvider.getField60());
        // Field 61 is batchNo, serialNumber and transDate joined as text, with no separators. Any
        // fixed-width layout depends on those values already having the right lengths.
        String F61 = TerminalConfig.batchNo + TerminalConfig.serialNumber + TerminalConfig.transDate + "";
        _8583Fields.setField(61, F61);
        _8583Fields.setField(64, true);

        TerminalConfig.cupa8583req = _8583Fields;
        String _8583Str = buildRequest(_8583Fields);
        if (TextUtils.isEmpty(_8583Str)) throw new Exception("mac Miss");
        messageBytes = HexUtil.hexStringToByte(_8583Str);
        _8583Fields.setField(64, messageBytes);
        Logger.verbose("CUPA预授权完成消费请求的8583>>>>>>>>>>>>>>>>:" + _8583Fields.toLogString());
        return Base64.encodeToString(_8583Fields.toBytes(), Base64.NO_WRAP);
    }

    @Override
    public String getRequestParams() throws Exception {
        messageBytes = null;
        // Message type 0400 with field 11 taken from lastTransNo, not from transNo, so it points
        // back to the last request that recorded a number.
        Iso8583Fields _8583Fields = new Iso8583Fields("0400");

        _8583Fields.setField(2, TerminalConfig.cardNo);
        _8583Fields.setField(3, "000000");

        _8583Fields.setField(4, AmountFormatter.padWithZeros(TerminalConfig.transMoney, 12));

        _8583Fields.setField(11, lastTransNo);

        _8583Fields.setField(22, DeviceSession.resolveProcessCode(TerminalConfig.icOrMag));

        _8583Fields.setField(25, "00");



        // Sets field 39 to the constant "06" on every reversal. Nothing here reads the original
        // response.
        _8583Fields.setField(39, "06");
        _8583Fields.setField(41, TerminalConfig.terminalNo);
        _8583Fields.setField(42, TerminalConfig.merchantCode);
        _8583Fields.setField(49, "156");

        _8583Fields.setField(60, DeviceIdProvider.getField60());
        _8583Fields.setField(64, true);
        TerminalConfig.cupa8583req = _8583Fields;
        String _8583Str = buildRequest(_8583Fields);
        if (TextUtils.isEmpty(_8583Str)) throw new Exception("mac Miss");
        messageBytes = HexUtil.hexStringToByte(_8583Str);
        _8583Fields.setField(64, messageBytes);
        Logger.verbose("CUPA消费冲正请求的8583>>>>>>>>>>>>>>>>:" + _8583Fields.toLogString());
        return Base64.encodeToString(_8583Fields.toBytes(), Base64.NO_WRAP);
    }

    @Override
    public String getRequestUrl() throws Exception {
        messageBytes = null;
        Iso8583Fields _8583Fields = new Iso8583Fields("0200");
        _8583Fields.setField(2, TerminalConfig.fromAccount);
        _8583Fields.setField(3, "200000");
        _8583Fields.setField(4, AmountFormatter.padWithZeros(TerminalConfig.transMoney, 12));
        lastTransNo = TerminalConfig.transNo;
        _8583Fields.setField(11, lastTransNo);
        _8583Fields.setField(22, DeviceSession.resolveProcessCode(TerminalConfig.icOrMag));

        _8583Fields.setField(25, "00");


        _8583Fields.setField(37, TerminalConfig.referNo);
        _8583Fields.setField(41, TerminalConfig.terminalNo);
        _8583Fields.setField(42, TerminalConfig.merchantCode);
        _8583Fields.setField(49, "156");

        _8583Fields.setField(53, "260000000000000");

        _8583Fields.setField(60, DeviceIdProvider.getField60());

        String F61 = TerminalConfig.batchNo + TerminalConfig.serialNumber + "";
        _8583Fields.setField(61, F61);
        _8583Fields.setField(64, true);
        TerminalConfig.cupa8583req = _8583Fields;
        String _8583Str = buildRequest(_8583Fields);
        if (TextUtils.isEmpty(_8583Str)) throw new Exception("mac Miss");
        messageBytes = HexUtil.hexStringToByte(_8583Str);
        _8583Fields.setField(64, messageBytes);
        Logger.verbose("CUPA撤销请求的8583>>>>>>>>>>>>>>>>:" + _8583Fields.toLogString());
        return Base64.encodeToString(_8583Fields.toBytes(), Base64.NO_WRAP);
    }

    /**
     * Same fields as getRequestUrl, plus track data: tracks 2 and 3 from TerminalConfig for "00",
     * or tag 57, tag 5F34 and the trimmed track from the card data for "01" and "02".
     */
    public String buildVoidForCard(String iCDate) throws Exception {
        messageBytes = null;
        Iso8583Fields _8583Fields = new Iso8583Fields("0200");
        if (TerminalConfig.icOrMag.equals("00")) {
            _8583Fields.setField(2, TerminalConfig.fromAccount);
            _8583Fields.setField(3, "200000");
            _8583Fields.setField(4, AmountFormatter.padWithZeros(TerminalConfig.transMoney, 12));
            lastTransNo = TerminalConfig.transNo;
            _8583Fields.setField(11, lastTransNo);
            _8583Fields.setField(22, DeviceSession.resolveProcessCode(TerminalConfig.icOrMag));

            _8583Fields.setField(25, "00");

            // As in processError, this trims a trailing F and writes the result back to the shared
            // TerminalConfig.track2.
            String upperTrack2 = TerminalConfig.track2.toUpperCase();
            if (upperTrack2.endsWith("F")) {
                TerminalConfig.track2 = upperTrack2.substring(0, upperTrack2.length() - 1);
            }
            _8583Fields.setField(35, TerminalConfig.track2);
            if (!TextUtils.isEmpty(TerminalConfig.track3)) {
                _8583Fields.setField(36, TerminalConfig.track3);
            }
            _8583Fields.setField(37, TerminalConfig.referNo);
            _8583Fields.setField(41, TerminalConfig.terminalNo);
            _8583Fields.setField(42, TerminalConfig.merchantCode);
            _8583Fields.setField(49, "156");

            _8583Fields.setField(53, "260000000000000");

            _8583Fields.setField(60, DeviceIdProvider.getField60());

            String F61 = TerminalConfig.batchNo + TerminalConfig.serialNumber + "";
            _8583Fields.setField(61, F61);
            _8583Fields.setField(64, true);
        } else if ("01".equals(TerminalConfig.icOrMag) || "02".equals(TerminalConfig.icOrMag)) {
            String track = "";
            // Null card data throws only on the chip path. Other icOrMag values reach the MAC step
            // with just the message type set.
            if (iCDate == null) {
                throw new Exception("iCDate Miss");
            }
            TlvParser parser = new TlvParser();
            TlvParser domin55Parser = parser.parse(iCDate);
            if (domin55Parser != null) {
                track = domin55Parser.getTagValue("57");
                if (track == null || track.length() <= 2) {
                    throw new Exception("Tag_57 Miss");
                }
                track = track.substring(2);
                if (track.endsWith("F")) {
                    track = track.substring(0, track.length() - 1);
                }
            }
            _8583Fields.setField(2, TerminalConfig.fromAccount);
            _8583Fields.setField(3, "200000");
            _8583Fields.setField(4, AmountFormatter.padWithZeros(TerminalConfig.transMoney, 12));
            lastTransNo = TerminalConfig.transNo;
            _8583Fields.setField(11, lastTransNo);
            _8583Fields.setField(22, DeviceSession.resolveProcessCode(TerminalConfig.icOrMag));
            if (null != domin55Parser) {
                String panSequenceNumber = domin55Parser.getTagValue("5F34");
                if (panSequenceNumber == null || panSequenceNumber.length() <= 2) {
                    throw new Exception("Tag_5f34 Miss");
                }
                panSequenceNumber = panSequenceNumber.substring(2);
                if (panSequenceNumber.endsWith("F")) {
                    panSequenceNumber = panSequenceNumber.substring(0, panSequenceNumber.length() - 1);
                }
                panSequenceNumber = "00" + panSequenceNumber.substring(panSequenceNumber.length() - 2);
                _8583Fields.setField(23, panSequenceNumber);
            }
            _8583Fields.setField(25, "00");

            _8583Fields.setField(35, track);
            _8583Fields.setField(37, TerminalConfig.referNo);
            _8583Fields.setField(41, TerminalConfig.terminalNo);
            _8583Fields.setField(42, TerminalConfig.merchantCode);
            _8583Fields.setField(49, "156");

            _8583Fields.setField(53, "260000000000000");

            _8583Fields.setField(60, DeviceIdProvider.getField60());

            String F61 = TerminalConfig.batchNo + TerminalConfig.serialNumber + "";
            _8583Fields.setField(61, F61);
            _8583Fields.setField(64, true);
        }
        TerminalConfig.cupa8583req = _8583Fields;
        String _8583Str = buildRequest(_8583Fields);
        if (TextUtils.isEmpty(_8583Str)) throw new Exception("mac Miss");
        messageBytes = HexUtil.hexStringToByte(_8583Str);
        _8583Fields.setField(64, messageBytes);
        Logger.verbose("CUPA撤销请求的8583>>>>>>>>>>>>>>>>:" + _8583Fields.toLogString());
        return Base64.encodeToString(_8583Fields.toBytes(), Base64.NO_WRAP);
    }

    public String buildVoidReversal() throws Exception {
        // Reverses the void built by getRequestUrl or buildVoidForCard. It reuses that void's
        // field 11 value through lastTransNo and repeats its fromAccount, amount and field 3
        // value.
        messageBytes = null;
        Iso8583Fields _8583Fields = new Iso8583Fields("0400");

        _8583Fields.setField(2, TerminalConfig.fromAccount);
        _8583Fields.setField(3, "200000");
        _8583Fields.setField(4, AmountFormatter.padWithZeros(TerminalConfig.transMoney, 12));

        _8583Fields.setField(11, lastTransNo);

        // Field 22 is the fixed "012" here, not the value from DeviceSession.resolveProcessCode
        // used by most builders.
        _8583Fields.setField(22, "012");

        _8583Fields.setField(25, "00");



        _8583Fields.setField(39, "06");
        _8583Fields.setField(41, TerminalConfig.terminalNo);
        _8583Fields.setField(42, TerminalConfig.merchantCode);
        _8583Fields.setField(49, "156");

        _8583Fields.setField(53, "260000000000000");

        // Field 60 is "23", then the batch part from DeviceIdProvider, then "00050". buildRefund
        // builds the same shape with "25" in front.
        String F60 = "23" + DeviceIdProvider.getField60Batch() + "00050";
        _8583Fields.setField(60, F60);
        // Field 61 joins batchNo with lastTransNo, so it identifies the voided request by batch
        // and field 11 value.
        String F61 = TerminalConfig.batchNo + lastTransNo;
        _8583Fields.setField(61, F61);

        _8583Fields.setField(64, true);
        TerminalConfig.cupa8583req = _8583Fields;
        String _8583Str = buildRequest(_8583Fields);
        if (TextUtils.isEmpty(_8583Str)) throw new Exception("mac Miss");
        messageBytes = HexUtil.hexStringToByte(_8583Str);
        _8583Fields.setField(64, messageBytes);
        Logger.verbose("CUPA撤销冲正请求的8583>>>>>>>>>>>>>>>>:" + _8583Fields.toLogString());
        return Base64.encodeToString(_8583Fields.toBytes(), Base64.NO_WRAP);
    }

    @Override
    public String getPinBlock() throws Exception {
        messageBytes = null;
        // Message type 0100 with extAmount and preAuthId, and a fixed "012" in field 22. Fields 60
        // and 61 are logged before they are set.
        Iso8583Fields _8583Fields = new Iso8583Fields("0100");

        _8583Fields.setField(2, TerminalConfig.fromAccount);

        _8583Fields.setField(3, "200000");
        _8583Fields.setField(4, AmountFormatter.padWithZeros(TerminalConfig.extAmount, 12));

        lastTransNo = TerminalConfig.transNo;
        _8583Fields.setField(11, lastTransNo);

        _8583Fields.setField(22, "012");

        _8583Fields.setField(25, "06");


        _8583Fields.setField(38, TerminalConfig.preAuthId);
        _8583Fields.setField(41, TerminalConfig.terminalNo);
        _8583Fields.setField(42, TerminalConfig.merchantCode);
        _8583Fields.setField(49, "156");

        _8583Fields.setField(53, "260000000000000");
        String field60String = DeviceIdProvider.getField60();
        // The amount logged is the same padded value sent in field 4, so the log matches the
        // message.
        Logger.info("field60StringextAmount", AmountFormatter.padWithZeros(TerminalConfig.extAmount, 12));
        Logger.info("field60StringpreAuthId", TerminalConfig.preAuthId);
        Logger.info("field60StringterminalNo", TerminalConfig.terminalNo);
        Logger.info("field60StringmerchantCode", TerminalConfig.merchantCode);

        Logger.info("field60String", field60String);
        _8583Fields.setField(60, field60String);

        // Unlike getRequestUrl, field 61 also carries transDate after batchNo and serialNumber.
        String field61String = TerminalConfig.batchNo + TerminalConfig.serialNumber + TerminalConfig.transDate + "";
        Logger.info("field61String", field61String);
        _8583Fields.setField(61, field61String);


        _8583Fields.setField(64, true);

        TerminalConfig.cupa8583req = _8583Fields;
        String _8583Str = buildRequest(_8583Fields);
        if (TextUtils.isEmpty(_8583Str)) throw new Exception("mac Miss");
        messageBytes = HexUtil.hexStringToByte(_8583Str);
        _8583Fields.setField(64, messageBytes);
        Logger.verbose("预授权CUPA撤销请求的8583>>>>>>>>>>>>>>>>:" + _8583Fields.toLogString());
        return Base64.encodeToString(_8583Fields.toBytes(), Base64.NO_WRAP);
    }

    @Override
    public String getDeviceInfo() throws Exception {
        messageBytes = null;
        Iso8583Fields _8583Fields = new Iso8583Fields("0200");

        _8583Fields.setField(2, TerminalConfig.fromAccount);

        _8583Fields.setField(3, "200000");
        _8583Fields.setField(4, AmountFormatter.padWithZeros(TerminalConfig.transMoney, 12));

        lastTransNo = TerminalConfig.transNo;
        _8583Fields.setField(11, lastTransNo);

        _8583Fields.setField(22, DeviceSession.resolveProcessCode(TerminalConfig.icOrMag));

        _8583Fields.setField(25, "06");


        _8583Fields.setField(37, TerminalConfig.referNo);

        _8583Fields.setField(38, TerminalConfig.preAuthId);
        _8583Fields.setField(41, TerminalConfig.terminalNo);
        _8583Fields.setField(42, TerminalConfig.merchantCode);
        _8583Fields.setField(49, "156");

        _8583Fields.setField(53, "260000000000000");
        _8583Fields.setField(60, DeviceIdProvider.getField60());

        String field61String = TerminalConfig.batchNo + TerminalConfig.serialNumber + TerminalConfig.transDate + "";
        _8583Fields.setField(61, field61String);


        _8583Fields.setField(64, true);

        TerminalConfig.cupa8583req = _8583Fields;
        String _8583Str = buildRequest(_8583Fields);
        if (TextUtils.isEmpty(_8583Str)) throw new Exception("mac Miss");
        messageBytes = HexUtil.hexStringToByte(_8583Str);
        _8583Fields.setField(64, messageBytes);
        Logger.verbose("CUPA预授权完成撤销请求的8583>>>>>>>>>>>>>>>>:" + _8583Fields.toLogString());
        return Base64.encodeToString(_8583Fields.toBytes(), Base64.NO_WRAP);
    }

    @Override
    public String getTradeInfo() throws Exception {
        messageBytes = null;
        Iso8583Fields _8583Fields = new Iso8583Fields("0200");

        _8583Fields.setField(2, TerminalConfig.fromAccount);

        _8583Fields.setField(3, "030000");
        _8583Fields.setField(4, AmountFormatter.padWithZeros(TerminalConfig.extAmount, 12));

        lastTransNo = TerminalConfig.transNo;
        _8583Fields.setField(11, lastTransNo);

        _8583Fields.setField(22, DeviceSession.resolveProcessCode(TerminalConfig.icOrMag));

        _8583Fields.setField(25, "06");


        _8583Fields.setField(37, TerminalConfig.referNo);

        _8583Fields.setField(38, TerminalConfig.preAuthId);
        _8583Fields.setField(41, TerminalConfig.terminalNo);
        _8583Fields.setField(42, TerminalConfig.merchantCode);
        _8583Fields.setField(49, "156");

        _8583Fields.setField(53, "260000000000000");
        _8583Fields.setField(60, DeviceIdProvider.getField60());

        String field61String = TerminalConfig.batchNo + TerminalConfig.serialNumber + "";
        _8583Fields.setField(61, field61String);


        _8583Fields.setField(64, true);

        TerminalConfig.cupa8583req = _8583Fields;
        String _8583Str = buildRequest(_8583Fields);
        if (TextUtils.isEmpty(_8583Str)) throw new Exception("mac Miss");
        messageBytes = HexUtil.hexStringToByte(_8583Str);
        _8583Fields.setField(64, messageBytes);
        Logger.verbose("CUPA预授权完成撤销请求的8583>>>>>>>>>>>>>>>>:" + _8583Fields.toLogString());
        return Base64.encodeToString(_8583Fields.toBytes(), Base64.NO_WRAP);
    }

    public String buildRefund() throws Exception {
        messageBytes = null;
        // Message type 0220 sent as an advice. Field 26 here is the single character "6", and
        // field 63 is the constant "001".
        Iso8583Fields _8583Fields = new Iso8583Fields("0220");
        _8583Fields.setField(2, TerminalConfig.fromAccount);

        _8583Fields.setField(3, "200000");
        _8583Fields.setField(4, AmountFormatter.padWithZeros(TerminalConfig.transMoney, 12));
        lastTransNo = TerminalConfig.transNo;
        _8583Fields.setField(11, lastTransNo);
        _8583Fields.setField(22, DeviceSession.resolveProcessCode(TerminalConfig.icOrMag));

        _8583Fields.setField(25, "00");

        _8583Fields.setField(26, "6");

        _8583Fields.setField(37, TerminalConfig.referNo);
        _8583Fields.setField(41, TerminalConfig.terminalNo);
        _8583Fields.setField(42, TerminalConfig.merchantCode);
        _8583Fields.setField(49, "156");


        // Field 60 has the same layout as in buildVoidReversal, but starts with "25".
        String F60 = "25" + DeviceIdProvider.getField60Batch() + "00050";
        _8583Fields.setField(60, F60);
        String F61 = TerminalConfig.batchNo + TerminalConfig.serialNumber + TerminalConfig.transDate + "";
        _8583Fields.setField(61, F61);
        _8583Fields.setField(63, "001");
        _8583Fields.setField(64, true);

        TerminalConfig.cupa8583req = _8583Fields;
        String _8583Str = buildRequest(_8583Fields);
        if (TextUtils.isEmpty(_8583Str)) throw new Exception("mac Miss");
        messageBytes = HexUtil.hexStringToByte(_8583Str);
        _8583Fields.setField(64, messageBytes);
        Logger.verbose("CUPA退货请求的8583>>>>>>>>>>>>>>>>:" + _8583Fields.toLogString());
        return Base64.encodeToString(_8583Fields.toBytes(), Base64.NO_WRAP);
    }

    public String buildKeyExchange() throws Exception {
        // No MAC, no messageBytes reset and no update of cupa8583req. The message holds only the
        // terminal and merchant codes plus the prepared customDomin60 and customDomin62 values.
        Iso8583Fields _8583Fields = new Iso8583Fields("0820");
        _8583Fields.setField(41, TerminalConfig.terminalNo);
        _8583Fields.setField(42, TerminalConfig.merchantCode);
        _8583Fields.setField(60, TerminalConfig.customDomin60);
        _8583Fields.setField(62, TerminalConfig.customDomin62);

        return Base64.encodeToString(_8583Fields.toBytes(), Base64.NO_WRAP);
    }

    public String buildLogon() throws Exception {
        // Same fields as buildKeyExchange under message type 0800.
        Iso8583Fields _8583Fields = new Iso8583Fields("0800");
        _8583Fields.setField(41, TerminalConfig.terminalNo);
        _8583Fields.setField(42, TerminalConfig.merchantCode);
        _8583Fields.setField(60, TerminalConfig.customDomin60);
        _8583Fields.setField(62, TerminalConfig.customDomin62);
        return Base64.encodeToString(_8583Fields.toBytes(), Base64.NO_WRAP);
    }

    public String buildEcho() throws Exception {
        // Like buildLogon but without field 62.
        Iso8583Fields _8583Fields = new Iso8583Fields("0800");
        _8583Fields.setField(41, TerminalConfig.terminalNo);
        _8583Fields.setField(42, TerminalConfig.merchantCode);
        _8583Fields.setField(60, TerminalConfig.customDomin60);
        return Base64.encodeToString(_8583Fields.toBytes(), Base64.NO_WRAP);
    }

    @Override
    public String buildRequest(Iso8583Fields fields) {
        String mac = "";
        if (fields != null) {
            // The MAC input is the serialized message as a hex string. Its logged length is twice
            // the byte count.
            String str = HexUtil.bytesToHexString(fields.toBytes());
            Logger.debug("mac输入" + str.length());
            try {
                if ("1011".equals(TerminalConfig.deviceType) || "1020".equals(TerminalConfig.deviceType)) {
                    // The callbacks are empty because only the value returned by calculateMac is
                    // used.
                    IppMacTask macTask = new IppMacTask(AppContextHolder.getAppContext(), "IPP") {
                        @Override
                        protected void onResult(String macInfo) {

                        }

                        @Override
                        protected void onStart() {

                        }
                    };
                    mac = macTask.calculateMac(str);
                    Logger.debug("a8mac>>>>>>>>>>:" + mac);
                } else if ("1014".equals(TerminalConfig.deviceType)) {
                    TerminalService virtualDevice = ((AppContextHolder) AppContextHolder.getAppContext()).getPaymentManager().getTerminalService();
                    // On device type "1014", channel "0081" uses a block chain computed here,
                    // channels "0022" and "0096" use the pin pad's own MAC call, and every other
                    // channel fails with an empty result.
                    if ("0081".equals(TerminalConfig.channelType)) {
                        // Split into 8-byte blocks; each block is XORed with the previous result and encrypted
                        byte[] needMACTemp = str.getBytes();
                        // The blocks are cut from the ASCII bytes of the hex string, not from the
                        // raw message bytes. For example, 20 characters give times 3 and _16last
                        // 4.
                        int times = needMACTemp.length % 8 == 0 ? needMACTemp.length / 8 : needMACTemp.length / 8 + 1;
                        int _16last = needMACTemp.length % 8 == 0 ? 8 : needMACTemp.length % 8;
                        byte needMAC[][] = new byte[times][8];
                        for (int i = 0; i < times; i++) {
                            // The last block copies only _16last bytes. Its remaining positions
                            // stay zero from the new array, so short input is zero-padded.
                            System.arraycopy(needMACTemp, i * 8, needMAC[i], 0, i == (times - 1) ? _16last : 8);
                        }
                        // The chain starts from eight zero bytes, so the first XOR leaves the
                        // first block unchanged.
                        byte[] _8lastbuff = new byte[8];
                        for (int i = 0; i < needMAC.length; i++) {
                            byte[] temp = ByteArrayUtil2.xor(_8lastbuff, needMAC[i]);
                            // Each step encrypts the XOR of the running result and the next block,
                            // so the final value depends on every block in order.
                            _8lastbuff = virtualDevice.pinPad.enCryptData((byte) 0, (byte) 0x10, null, temp);
                        }
                        // Only the first four bytes of the last encryption are kept for the MAC.
                        _8lastbuff = Arrays.copyOfRange(_8lastbuff, 0, 4);
                        mac = StringUtil2.formatMac(HexUtil.bytesToHexString(_8lastbuff));
                    } else if ("0022".equals(TerminalConfig.channelType) || "0096".equals(TerminalConfig.channelType)) {
                        // The whole hex string goes to the pin pad in one call, and its BCD result
                        // is converted back to a string.
                        MacInfo macInfo = new MacInfo((byte) 0x01, (byte) 0x02, (byte) 0x80, str, "0000000000000000");
                        mac = HexUtil.bcd2str(virtualDevice.pinPad.getMac(macInfo));
                        if (TextUtils.isEmpty(mac)) {
                            ToastUtil.show("mac计算为空，请重试");
                            mac = "";
                        }
                    } else {
                        ToastUtil.show("mac计算错误，请重试");
                        mac = "";
                    }
                } else if ("1105".equals(TerminalConfig.deviceType)) {
                    // This device computes the MAC over the raw serialized bytes, not the hex
                    // string. getData may be null, and callers then treat it as an empty result.
                    OperationResult operationResult = ITYSmartPosApi.get(AppContextHolder.getAppContext()).calculateMac(fields.toBytes(), 0);
                    Logger.debug("p20L cupamac>>>>>>>>>>:" + operationResult.getData());
                    mac = operationResult.getData();
                } else if ("1004".equals(TerminalConfig.deviceType) || "1006".equals(TerminalConfig.deviceType)) {
                    // The Newland reader's ECB MAC under its MAC key, over the message bytes.
                    mac = DeviceControllerImpl.create().decryptData(str);
                } else {
                    // An unrecognised deviceType produces no MAC, so the calling builder throws
                    // "mac Miss".
                    ToastUtil.show("mac计算:找不到设备类型");
                    mac = "";
                }
            } catch (Exception e) {
                // Any exception from a device call is turned into an empty MAC, never thrown to
                // the builder.
                e.printStackTrace();
                ToastUtil.show("mac计算:异常，请重试");
                mac = "";
            }
        } else {
            // A null message also returns the empty mac, so the builder throws "mac Miss".
            Logger.info("需要计算MAC的输入数据为空！");
        }
        return mac;
    }

    // Field 59 location data: longitude (01), latitude (02) and coordinate system (05), wrapped in tag A5
    private String buildLocationField() {
        // Both values come from ConfigStore. If either is empty, the result stays "" and callers
        // skip field 59.
        String gps = "";
        String log = ConfigStore.getValues().get("Longitude");
        String lat = ConfigStore.getValues().get("Latitude");
        if (!TextUtils.isEmpty(log) && !TextUtils.isEmpty(lat)) {
            if (!TextUtils.isEmpty(log)) {
                // Each element is a two-character tag, the value length passed through
                // padWithZeros with width 3, then the value. For example, a six-character
                // longitude gives "01", its padded length 6, then the six characters.
                log = "01" + AmountFormatter.padWithZeros(String.valueOf(log.length()), 3) + log;
                gps = gps + log;
            }
            if (!TextUtils.isEmpty(lat)) {
                lat = "02" + AmountFormatter.padWithZeros(String.valueOf(lat.length()), 3) + lat;
                gps = gps + lat;
            }
            // The coordinate system is always the literal "BD09", so this element is always
            // present and has length 4.
            String geo = "BD09";
            if (!TextUtils.isEmpty(geo)) {
                geo = "05" + AmountFormatter.padWithZeros(String.valueOf(geo.length()), 3) + geo;
                gps = gps + geo;
            }
            if (gps != null) {
                // The joined elements are wrapped once more under tag "A5" with their total
                // length. The result is passed through CryptoUtil.encode, and that output is what
                // goes into field 59.
                String lbsCode = "A5" + AmountFormatter.padWithZeros(String.valueOf(gps.length()), 3) + gps;
                gps = CryptoUtil.encode(lbsCode.getBytes());
            }
        }

        return gps;
    }


}
