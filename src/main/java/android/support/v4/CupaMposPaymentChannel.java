/*
 * Turns the shared static fields of TransactionContext into ISO 8583 request messages, one card
 * operation at a time, and returns each message Base64-encoded. getPrompt() reads
 * TransactionContext.operaType and calls one builder. A MAC-bearing builder clears macBytes, fills
 * the fields and stores the message in TransactionContext.cupa8583req. It then calls
 * buildRequest(), which passes the serialized message to the reader and blocks until a callback
 * fills macBytes, and the MAC bytes then go into field 64 before the final serialization. Builders
 * that send an original request record its trace number in the static lastTransNo, and the two
 * reversal builders read it back, so an original must be built before its reversal.
 */
package android.support.v4;

import android.text.TextUtils;
import android.util.Base64;

import com.dralero.smartpos.util.HexUtil;
import com.landicorp.android.mpos.reader.PrivaDorMPOS;
import com.landicorp.mpos.reader.BasicReaderListeners;

import java.util.concurrent.CountDownLatch;

/**
 * Builds ISO 8583 request messages for each operation type, has the MPOS reader compute their MAC,
 * and returns them Base64-encoded. Input comes from TransactionContext's fields. macBytes holds the MAC bytes of the
 * message being built.
 */
public class CupaMposPaymentChannel extends PaymentChannelBase {
    /**
     * Prefixed straight onto the exception message in getPrompt(), with no separator between the
     * two.
     */
    private static String logTag = "PaymentChannelMposForCUPA";
    /**
     * Static trace number of the last original request. The reversals getRequestParams() and
     * buildVoidReversal() send this instead of TransactionContext.transNo, so they match only if
     * the original was built earlier in the same process. Before that it is null.
     * buildStatusUpload(), buildParamDownload() and buildParamDownloadEnd() never change it.
     */
    private static String lastTransNo;
    /**
     * Instance state shared by a builder and the reader callback in buildRequest(). Each MAC
     * builder resets it to null, the success callback overwrites it with the raw MAC, and the
     * builder then reassigns it from the hex round trip. Because it lives on the instance, one
     * instance must build only one message at a time.
     */
    private byte[] macBytes = null;

    /**
     * Dispatches on TransactionContext.operaType. The tests are separate ifs, but the codes are distinct, so at
     * most one builder runs. An unknown code, or any exception in a builder (such as a null field
     * in TransactionContext), returns "" after logging, so callers must treat "" as failure.
     */
    @Override
    public String getPrompt() {
        // Stays "" unless a builder returns normally, because res is assigned only after the call
        // completes. A thrown exception therefore leaves it as "".
        String res = "";
        try {
            if (TransactionContext.operaType == 0) {
                // Code 0 goes to processResponse(), a 0200 message with processing code 310000 and
                // no amount field.
                res = processResponse(TransactionContext.icCardData);
            }
            if (1 == TransactionContext.operaType) {
                // Code 1 goes to processError(), a 0200 message that carries an amount taken from
                // transMoney.
                res = processError(TransactionContext.icCardData);
            }
            if (4001 == TransactionContext.operaType) {
                // Code 4001 builds the 0400 reversal for whichever request last recorded its trace
                // number in lastTransNo.
                res = getRequestParams();
            }
            if (3 == TransactionContext.operaType) {
                // Only when both flags match does the void carry track data and the card sequence
                // number. Otherwise getRequestUrl() builds it without them.
                if ("1".equals(TransactionContext.isCheckAcctNo) && "0022".equals(TransactionContext.channelType)) {
                    res = buildVoidForCard(TransactionContext.mposIcData);
                } else {
                    res = getRequestUrl();
                }
            }
            if (4002 == TransactionContext.operaType) {
                // Code 4002 reverses a void. Like 4001, it depends on lastTransNo having been set
                // earlier in this process.
                res = buildVoidReversal();
            }
            if (3001 == TransactionContext.operaType) {
                // Code 3001 builds the 0220 message, the only message here that also sends field
                // 63.
                res = buildRefund();
            }
            if (3003 == TransactionContext.operaType) {
                // Codes 3003 through 3007 all go to builders that send field 25 as "06".
                res = getSignData();
            }
            if (3004 == TransactionContext.operaType) {
                // Codes 3004 to 3007 take field 2 from fromAccount instead of cardNo and carry
                // TransactionContext.preAuthId in field 38.
                res = getCardData();
            }
            if (3005 == TransactionContext.operaType) {
                res = getPinBlock();
            }
            if (3006 == TransactionContext.operaType) {
                res = getDeviceInfo();
            }
            if (3007 == TransactionContext.operaType) {
                res = getTradeInfo();
            }
            if (9701 == TransactionContext.operaType) {
                // Codes 9701 to 9703 build their messages without contacting the reader, so unlike
                // the others they never block.
                res = buildStatusUpload();
            }
            if (9702 == TransactionContext.operaType) {
                res = buildParamDownload();
            }
            if (9703 == TransactionContext.operaType) {
                // Code 9703 builds the closing parameter message, which leaves out field 62.
                res = buildParamDownloadEnd();
            }
        } catch (Exception e) {
            // The exception is logged, not rethrown, so the stack trace and this log line are the
            // only record of why the result is empty.
            e.printStackTrace();
            Logger.info(logTag + e.getMessage());
        }
        return res;
    }

    @Override
    public String getTitle() {
        // No title is provided, and callers receive null rather than "".
        return null;
    }

    @Override
    public String processResponse(String req) throws Exception {
        // Reset first so that, if the reader reports an error, the MAC left over from the previous
        // message is not reused.
        macBytes = null;
        // MTI 0200. The fields sent depend on how the card was read, which icOrMag selects below.
        Iso8583Fields cup8583response = new Iso8583Fields("0200");

        // icOrMag "00" selects the branch that may send track 3 (field 36) and never sends a card
        // sequence number. Calling .equals on a null icOrMag throws, and getPrompt() turns that
        // into "".
        if (TransactionContext.icOrMag.equals("00")) {
            cup8583response.setField(2, TransactionContext.cardNo);
            cup8583response.setField(3, "310000");
            // Remembered for a later reversal; see lastTransNo.
            cup8583response.setField(11, lastTransNo = TransactionContext.transNo);
            cup8583response.setField(22, PosCodeResolver.resolveProcessCode(TransactionContext.icOrMag));
            cup8583response.setField(25, "00");
            cup8583response.setField(26, "06");
            cup8583response.setField(35, TransactionContext.track2);
            // Field 36 is added only when track3 is neither null nor empty, because
            // TextUtils.isEmpty treats both cases alike.
            if (!TextUtils.isEmpty(TransactionContext.track3)) {
                cup8583response.setField(36, TransactionContext.track3);
            }
            cup8583response.setField(41, TransactionContext.terminalNo);
            cup8583response.setField(42, TransactionContext.merchantCode);
            cup8583response.setField(49, "156");
            // Here field 52 is set unconditionally, so bccomm must be present. The chip branches
            // of processError() and getSignData() skip it when bccomm is empty.
            cup8583response.setField(52, HexUtil.hexStringToByte(TransactionContext.bccomm));
            cup8583response.setField(53, "260000000000000");
            // Field 60 comes from DeviceIdProvider in most MAC-bearing builders. Only
            // buildVoidReversal() and buildRefund() assemble their own.
            cup8583response.setField(60, DeviceIdProvider.getField60());

            // Each MAC-bearing builder sets field 64 to true before buildRequest() serializes the
            // message, and puts the MAC bytes there only afterwards. Keep that order when adding
            // or moving fields.
            cup8583response.setField(64, true);
        } else if (TransactionContext.icOrMag.equals("01") || TransactionContext.icOrMag.equals("02")) {
            cup8583response.setField(2, TransactionContext.cardNo);
            cup8583response.setField(3, "310000");
            cup8583response.setField(11, lastTransNo = TransactionContext.transNo);
            cup8583response.setField(22, PosCodeResolver.resolveProcessCode(TransactionContext.icOrMag));
            String serialNumber = TransactionContext.cardSerialNumber;
            // A trailing F is dropped and a leading 0 is added. For example, "01F" becomes "01"
            // and then "001", while a value without F, such as "1", becomes "01". A null
            // cardSerialNumber throws here.
            if (serialNumber.endsWith("F")) {
                serialNumber = serialNumber.substring(0, serialNumber.length() - 1);
            }
            serialNumber = "0" + serialNumber;

            cup8583response.setField(23, serialNumber);
            cup8583response.setField(25, "00");
            cup8583response.setField(26, "06");
            cup8583response.setField(35, TransactionContext.track2);
            cup8583response.setField(41, TransactionContext.terminalNo);
            cup8583response.setField(42, TransactionContext.merchantCode);
            cup8583response.setField(49, "156");
            cup8583response.setField(52, HexUtil.hexStringToByte(TransactionContext.bccomm));
            cup8583response.setField(53, "260000000000000");
            // Field 55 is sent only when mposIcData is non-null, parses, and
            // concatValues(TlvParser.TAGS_FIRST) yields a value. Otherwise the message goes out
            // without chip data.
            if (!(TransactionContext.mposIcData == null)) {
                TlvParser icDataBuilder = new TlvParser().parse(TransactionContext.mposIcData);
                if (null != icDataBuilder) {
                    String filed55 = icDataBuilder.concatValues(TlvParser.TAGS_FIRST);
                    if (filed55 != null) {
                        cup8583response.setField(55, filed55);
                    }
                }
            }
            cup8583response.setField(60, DeviceIdProvider.getField60());

            cup8583response.setField(64, true);
        }
        // Stored before the MAC is added. It is the same object, so TransactionContext.cupa8583req also ends up
        // holding the MAC.
        TransactionContext.cupa8583req = cup8583response;
        // Blocks until the reader answers; see buildRequest(Iso8583Fields).
        macBytes = HexUtil.hexStringToByte(buildRequest(cup8583response));

        String result = "";
        // Overwrites the true placeholder with the MAC bytes, just before the final serialization.
        cup8583response.setField(64, macBytes);
        // NO_WRAP keeps the Base64 output on one line, with no line breaks inserted.
        result = Base64.encodeToString(cup8583response.toBytes(), Base64.NO_WRAP);
        // Only the length of the encoded message is logged, not its content.
        Logger.verbose("CUPA余额查询请求的8583>>>>>>>>>>>>>>>>:" + result.length());

        return result;
    }

    @Override
    public String processError(String req) throws Exception {
        macBytes = null;
        // Same layout as processResponse(), except that processing code 000000, an amount in field
        // 4 and an optional location in field 59 are added.
        Iso8583Fields cup8583response = new Iso8583Fields("0200");
        if (TransactionContext.icOrMag.equals("00")) {
            cup8583response.setField(2, TransactionContext.cardNo);
            cup8583response.setField(3, "000000");
            // Purchase amount comes from transMoney, while getSignData() and getPinBlock() send extAmount.
            cup8583response.setField(4, StringUtils3.padLeftWithZeros(TransactionContext.transMoney, 12));
            cup8583response.setField(11, lastTransNo = TransactionContext.transNo);
            cup8583response.setField(22, PosCodeResolver.resolveProcessCode(TransactionContext.icOrMag));
            cup8583response.setField(25, "00");
            cup8583response.setField(26, "06");
            cup8583response.setField(35, TransactionContext.track2);
            if (!TextUtils.isEmpty(TransactionContext.track3)) {
                cup8583response.setField(36, TransactionContext.track3);
            }
            cup8583response.setField(41, TransactionContext.terminalNo);
            cup8583response.setField(42, TransactionContext.merchantCode);
            cup8583response.setField(49, "156");
            cup8583response.setField(52, HexUtil.hexStringToByte(TransactionContext.bccomm));
            cup8583response.setField(53, "260000000000000");
            // Location is optional. buildLocationField() returns "" when either coordinate is missing, and the
            // field is then left out.
            String field59 = buildLocationField();
            if (!TextUtils.isEmpty(field59)) {
                cup8583response.setField(59, field59);
            }
            cup8583response.setField(60, DeviceIdProvider.getField60());

            cup8583response.setField(64, true);
        } else if (TransactionContext.icOrMag.equals("01") || TransactionContext.icOrMag.equals("02")) {
            cup8583response.setField(2, TransactionContext.cardNo);
            cup8583response.setField(3, "000000");
            cup8583response.setField(4, StringUtils3.padLeftWithZeros(TransactionContext.transMoney, 12));
            cup8583response.setField(11, lastTransNo = TransactionContext.transNo);
            cup8583response.setField(22, PosCodeResolver.resolveProcessCode(TransactionContext.icOrMag));

            String serialNumber = TransactionContext.cardSerialNumber;
            if (serialNumber.endsWith("F")) {
                serialNumber = serialNumber.substring(0, serialNumber.length() - 1);
            }
            serialNumber = "0" + serialNumber;
            cup8583response.setField(23, serialNumber);
            cup8583response.setField(25, "00");
            cup8583response.setField(26, "06");
            cup8583response.setField(35, TransactionContext.track2);
            cup8583response.setField(41, TransactionContext.terminalNo);
            cup8583response.setField(42, TransactionContext.merchantCode);
            cup8583response.setField(49, "156");
            // In the chip branch, an empty or null bccomm leaves field 52 out instead of
            // converting it.
            if (!TextUtils.isEmpty(TransactionContext.bccomm)) {
                cup8583response.setField(52, HexUtil.hexStringToByte(TransactionContext.bccomm));
            }
            cup8583response.setField(53, "260000000000000");
            if (!(TransactionContext.mposIcData == null)) {
                TlvParser icDataBuilder = new TlvParser().parse(TransactionContext.mposIcData);
                if (null != icDataBuilder) {
                    String filed55 = icDataBuilder.concatValues(TlvParser.TAGS_FIRST);
                    if (filed55 != null) {
                        cup8583response.setField(55, filed55);
                    }
                }
            }
            String field59 = buildLocationField();
            if (!TextUtils.isEmpty(field59)) {
                cup8583response.setField(59, field59);
            }
            cup8583response.setField(60, DeviceIdProvider.getField60());

            cup8583response.setField(64, true);
        }
        TransactionContext.cupa8583req = cup8583response;
        macBytes = HexUtil.hexStringToByte(buildRequest(cup8583response));

        String result = "";
        cup8583response.setField(64, macBytes);
        result = Base64.encodeToString(cup8583response.toBytes(), Base64.NO_WRAP);
        Logger.verbose("CUPA消费请求的8583>>>>>>>>>>>>>>>>:" + result.length());

        return result;
    }

    // 获取预授权消费请求参数
    @Override
    public String getSignData() throws Exception {
        macBytes = null;
        // MTI 0100 with processing code 030000 and the amount taken from extAmount. Otherwise it
        // is shaped like processError(), but field 25 is "06" instead of "00".
        Iso8583Fields cup8583response = new Iso8583Fields("0100");
        if (TransactionContext.icOrMag.equals("00")) {
            cup8583response.setField(2, TransactionContext.cardNo);
            cup8583response.setField(3, "030000");
            cup8583response.setField(4, StringUtils3.padLeftWithZeros(TransactionContext.extAmount, 12));
            cup8583response.setField(11, lastTransNo = TransactionContext.transNo);
            cup8583response.setField(22, PosCodeResolver.resolveProcessCode(TransactionContext.icOrMag));
            cup8583response.setField(25, "06");
            cup8583response.setField(26, "06");
            cup8583response.setField(35, TransactionContext.track2);
            if (!TextUtils.isEmpty(TransactionContext.track3)) {
                cup8583response.setField(36, TransactionContext.track3);
            }
            cup8583response.setField(41, TransactionContext.terminalNo);
            cup8583response.setField(42, TransactionContext.merchantCode);
            cup8583response.setField(49, "156");
            cup8583response.setField(52, HexUtil.hexStringToByte(TransactionContext.bccomm));
            cup8583response.setField(53, "260000000000000");

            String field59 = buildLocationField();
            if (!TextUtils.isEmpty(field59)) {
                cup8583response.setField(59, field59);
            }
            cup8583response.setField(60, DeviceIdProvider.getField60());

            cup8583response.setField(64, true);
        } else if (TransactionContext.icOrMag.equals("01") || TransactionContext.icOrMag.equals("02")) {
            // Only this chip branch tolerates a missing card number and leaves field 2 out. Every
            // other branch that sends field 2 sends it unconditionally.
            if (!TextUtils.isEmpty(TransactionContext.cardNo)) {
                cup8583response.setField(2, TransactionContext.cardNo);
            }
            cup8583response.setField(3, "030000");
            cup8583response.setField(4, StringUtils3.padLeftWithZeros(TransactionContext.extAmount, 12));
            cup8583response.setField(11, lastTransNo = TransactionContext.transNo);
            cup8583response.setField(22, PosCodeResolver.resolveProcessCode(TransactionContext.icOrMag));

            String serialNumber = TransactionContext.cardSerialNumber;
            if (serialNumber.endsWith("F")) {
                serialNumber = serialNumber.substring(0, serialNumber.length() - 1);
            }
            serialNumber = "0" + serialNumber;

            cup8583response.setField(23, serialNumber);
            cup8583response.setField(25, "06");
            cup8583response.setField(26, "06");
            cup8583response.setField(35, TransactionContext.track2);
            cup8583response.setField(41, TransactionContext.terminalNo);
            cup8583response.setField(42, TransactionContext.merchantCode);
            cup8583response.setField(49, "156");
            if (!TextUtils.isEmpty(TransactionContext.bccomm)) {
                cup8583response.setField(52, HexUtil.hexStringToByte(TransactionContext.bccomm));
            }
            cup8583response.setField(53, "260000000000000");
            if (!(TransactionContext.mposIcData == null)) {
                TlvParser icDataBuilder = new TlvParser().parse(TransactionContext.mposIcData);
                if (null != icDataBuilder) {
                    String filed55 = icDataBuilder.concatValues(TlvParser.TAGS_FIRST);
                    if (filed55 != null) {
                        cup8583response.setField(55, filed55);
                    }
                }
            }

            String field59 = buildLocationField();
            if (!TextUtils.isEmpty(field59)) {
                cup8583response.setField(59, field59);
            }
            cup8583response.setField(60, DeviceIdProvider.getField60());

            cup8583response.setField(64, true);
        }
        TransactionContext.cupa8583req = cup8583response;
        macBytes = HexUtil.hexStringToByte(buildRequest(cup8583response));

        String result = "";
        cup8583response.setField(64, macBytes);
        result = Base64.encodeToString(cup8583response.toBytes(), Base64.NO_WRAP);
        Logger.verbose("CUPA预授权消费请求的8583>>>>>>>>>>>>>>>>:" + result.length());

        return result;
    }

    @Override
    public String getCardData() throws Exception {
        macBytes = null;
        // Built from stored fields alone, with no icOrMag branching and no track, PIN or chip
        // data. fromAccount, preAuthId, batchNo and serialNumber must already be set.
        Iso8583Fields cup8583response = new Iso8583Fields("0200");
        cup8583response.setField(2, TransactionContext.fromAccount);
        cup8583response.setField(3, "000000");
        cup8583response.setField(4, StringUtils3.padLeftWithZeros(TransactionContext.transMoney, 12));
        cup8583response.setField(11, lastTransNo = TransactionContext.transNo);
        cup8583response.setField(22, PosCodeResolver.resolveProcessCode(TransactionContext.icOrMag));
        cup8583response.setField(25, "06");
        cup8583response.setField(38, TransactionContext.preAuthId);
        cup8583response.setField(41, TransactionContext.terminalNo);
        cup8583response.setField(42, TransactionContext.merchantCode);
        cup8583response.setField(49, "156");
        cup8583response.setField(53, "260000000000000");
        cup8583response.setField(60, DeviceIdProvider.getField60());
        // Plain concatenation: for example, batchNo "000001" and serialNumber "000123" give
        // "000001000123". String concatenation turns a null part into the text "null".
        String field61 = TransactionContext.batchNo + TransactionContext.serialNumber;

        cup8583response.setField(61, field61);
        cup8583response.setField(64, true);
        TransactionContext.cupa8583req = cup8583response;
        macBytes = HexUtil.hexStringToByte(buildRequest(cup8583response));
        String result = "";
        cup8583response.setField(64, macBytes);
        result = Base64.encodeToString(cup8583response.toBytes(), Base64.NO_WRAP);
        Logger.verbose("CUPA预授权完成消费请求的8583>>>>>>>>>>>>>>>>:" + result.length());
        return result;
    }

    // 预授权撤销组装8583
    @Override
    public String getPinBlock() throws Exception {
        macBytes = null;
        // MTI 0100 with processing code 200000 and the amount taken from extAmount, like
        // getSignData() uses.
        Iso8583Fields cup8583response = new Iso8583Fields("0100");
        cup8583response.setField(2, TransactionContext.fromAccount);
        cup8583response.setField(3, "200000");
        cup8583response.setField(4, StringUtils3.padLeftWithZeros(TransactionContext.extAmount, 12));
        cup8583response.setField(11, lastTransNo = TransactionContext.transNo);
        // Field 22 is the fixed "012" here, as in buildVoidReversal(), instead of being resolved
        // from icOrMag. The value is therefore the same whatever card read is recorded.
        cup8583response.setField(22, "012");
        cup8583response.setField(25, "06");
        cup8583response.setField(38, TransactionContext.preAuthId);
        cup8583response.setField(41, TransactionContext.terminalNo);
        cup8583response.setField(42, TransactionContext.merchantCode);
        cup8583response.setField(49, "156");
        cup8583response.setField(53, "260000000000000");
        // Kept in a local variable so that the value logged below is exactly the value sent.
        String field60 = DeviceIdProvider.getField60();
        Logger.debug("field60StringextAmount", StringUtils3.padLeftWithZeros(TransactionContext.extAmount, 12));
        Logger.debug("field60StringpreAuthId", TransactionContext.preAuthId);
        Logger.debug("field60StringterminalNo", TransactionContext.terminalNo);
        Logger.debug("field60StringmerchantCode", TransactionContext.merchantCode);
        Logger.debug("field60String", field60);

        cup8583response.setField(60, field60);
        // Unlike getCardData() and getDeviceInfo(), this field 61 also appends transDate.
        String field61 = TransactionContext.batchNo + TransactionContext.serialNumber + TransactionContext.transDate;
        Logger.debug("field61String", field61);
        cup8583response.setField(61, field61);
        cup8583response.setField(64, true);
        TransactionContext.cupa8583req = cup8583response;
        macBytes = HexUtil.hexStringToByte(buildRequest(cup8583response));
        String result = "";
        cup8583response.setField(64, macBytes);
        result = Base64.encodeToString(cup8583response.toBytes(), Base64.NO_WRAP);
        Logger.verbose("预授权CUPA撤销请求的8583>>>>>>>>>>>>>>>>:" + result.length());
        return result;
    }

    //预授权完成撤销组装8583
    @Override
    public String getDeviceInfo() throws Exception {
        macBytes = null;
        // MTI 0200 with processing code 200000, the amount from transMoney, and the reference
        // number (field 37) alongside preAuthId. getTradeInfo() differs only in using processing
        // code 030000 and extAmount.
        Iso8583Fields cup8583response = new Iso8583Fields("0200");
        cup8583response.setField(2, TransactionContext.fromAccount);
        cup8583response.setField(3, "200000");
        cup8583response.setField(4, StringUtils3.padLeftWithZeros(TransactionContext.transMoney, 12));
        cup8583response.setField(11, lastTransNo = TransactionContext.transNo);
        cup8583response.setField(22, PosCodeResolver.resolveProcessCode(TransactionContext.icOrMag));
        cup8583response.setField(25, "06");
        cup8583response.setField(37, TransactionContext.referNo);
        cup8583response.setField(38, TransactionContext.preAuthId);
        cup8583response.setField(41, TransactionContext.terminalNo);
        cup8583response.setField(42, TransactionContext.merchantCode);
        cup8583response.setField(49, "156");
        cup8583response.setField(53, "260000000000000");
        cup8583response.setField(60, DeviceIdProvider.getField60());
        cup8583response.setField(61, TransactionContext.batchNo + TransactionContext.serialNumber);
        cup8583response.setField(64, true);
        TransactionContext.cupa8583req = cup8583response;
        macBytes = HexUtil.hexStringToByte(buildRequest(cup8583response));
        String result = "";
        cup8583response.setField(64, macBytes);
        result = Base64.encodeToString(cup8583response.toBytes(), Base64.NO_WRAP);
        Logger.verbose("CUPA预授权完成撤销请求的8583>>>>>>>>>>>>>>>>:" + result.length());
        return result;
    }

    @Override
    public String getTradeInfo() throws Exception {
        macBytes = null;
        // It writes the same log text as getDeviceInfo(), so the log line alone does not show
        // which of the two was built.
        Iso8583Fields cup8583response = new Iso8583Fields("0200");
        cup8583response.setField(2, TransactionContext.fromAccount);
        cup8583response.setField(3, "030000");
        cup8583response.setField(4, StringUtils3.padLeftWithZeros(TransactionContext.extAmount, 12));
        cup8583response.setField(11, lastTransNo = TransactionContext.transNo);
        cup8583response.setField(22, PosCodeResolver.resolveProcessCode(TransactionContext.icOrMag));
        cup8583response.setField(25, "06");
        cup8583response.setField(37, TransactionContext.referNo);
        cup8583response.setField(38, TransactionContext.preAuthId);
        cup8583response.setField(41, TransactionContext.terminalNo);
        cup8583response.setField(42, TransactionContext.merchantCode);
        cup8583response.setField(49, "156");
        cup8583response.setField(53, "260000000000000");
        cup8583response.setField(60, DeviceIdProvider.getField60());
        cup8583response.setField(61, TransactionContext.batchNo + TransactionContext.serialNumber);
        cup8583response.setField(64, true);
        TransactionContext.cupa8583req = cup8583response;
        macBytes = HexUtil.hexStringToByte(buildRequest(cup8583response));
        String result = "";
        cup8583response.setField(64, macBytes);
        result = Base64.encodeToString(cup8583response.toBytes(), Base64.NO_WRAP);
        Logger.verbose("CUPA预授权完成撤销请求的8583>>>>>>>>>>>>>>>>:" + result.length());
        return result;
    }

    @Override
    public String getRequestParams() throws Exception {
        macBytes = null;
        // A 0400 reversal built without any card-read branch, so it carries no track, PIN or chip
        // data.
        Iso8583Fields cup8583response = new Iso8583Fields("0400");
        // The card number comes from cardNo, whereas buildVoidReversal() takes it from
        // fromAccount.
        cup8583response.setField(2, TransactionContext.cardNo);
        cup8583response.setField(3, "000000");
        cup8583response.setField(4, StringUtils3.padLeftWithZeros(TransactionContext.transMoney, 12));
        // Uses the static trace number of the last original request, not TransactionContext.transNo, and does not
        // update it. A repeated reversal therefore keeps the same number.
        cup8583response.setField(11, lastTransNo);
        // Field 22 is resolved from the current icOrMag, so it reflects the card read recorded
        // now, not necessarily the one recorded when the original was sent.
        cup8583response.setField(22, PosCodeResolver.resolveProcessCode(TransactionContext.icOrMag));
        cup8583response.setField(25, "00");
        // Field 39 is fixed at "06" here and in buildVoidReversal(). No other builder sets field
        // 39.
        cup8583response.setField(39, "06");
        cup8583response.setField(41, TransactionContext.terminalNo);
        cup8583response.setField(42, TransactionContext.merchantCode);
        cup8583response.setField(49, "156");
        cup8583response.setField(60, DeviceIdProvider.getField60());

        cup8583response.setField(64, true);
        TransactionContext.cupa8583req = cup8583response;
        macBytes = HexUtil.hexStringToByte(buildRequest(cup8583response));

        String result = "";
        cup8583response.setField(64, macBytes);
        result = Base64.encodeToString(cup8583response.toBytes(), Base64.NO_WRAP);
        Logger.verbose("CUPA消费冲正请求的8583>>>>>>>>>>>>>>>>:" + result.length());

        return result;
    }

    @Override
    public String getRequestUrl() throws Exception {
        macBytes = null;
        // The void without track data or card sequence number, which getPrompt() chooses when the
        // card-check flags do not both match.
        Iso8583Fields cup8583response = new Iso8583Fields("0200");
        cup8583response.setField(2, TransactionContext.fromAccount);
        cup8583response.setField(3, "200000");
        cup8583response.setField(4, StringUtils3.padLeftWithZeros(TransactionContext.transMoney, 12));
        // Records this void's trace number, so that a 4002 reversal built afterwards refers to it.
        cup8583response.setField(11, lastTransNo = TransactionContext.transNo);
        cup8583response.setField(22, PosCodeResolver.resolveProcessCode(TransactionContext.icOrMag));
        cup8583response.setField(25, "00");
        cup8583response.setField(37, TransactionContext.referNo);
        cup8583response.setField(41, TransactionContext.terminalNo);
        cup8583response.setField(42, TransactionContext.merchantCode);
        cup8583response.setField(49, "156");
        cup8583response.setField(53, "260000000000000");
        cup8583response.setField(60, DeviceIdProvider.getField60());
        cup8583response.setField(61, TransactionContext.batchNo + TransactionContext.serialNumber);
        cup8583response.setField(64, true);
        TransactionContext.cupa8583req = cup8583response;
        macBytes = HexUtil.hexStringToByte(buildRequest(cup8583response));

        String result = "";
        cup8583response.setField(64, macBytes);
        result = Base64.encodeToString(cup8583response.toBytes(), Base64.NO_WRAP);
        Logger.verbose("CUPA撤销请求的8583>>>>>>>>>>>>>>>>:" + result.length());

        return result;
    }


    public String buildVoidForCard(String req) throws Exception {
        macBytes = null;
        // Same fields as getRequestUrl(), plus track 2 and, if present, track 3 for a magnetic
        // read, or track 2 and field 23 for a chip read. Neither branch sends a PIN block or chip
        // data.
        Iso8583Fields cup8583response = new Iso8583Fields("0200");

        if (TransactionContext.icOrMag.equals("00")) {
            cup8583response.setField(2, TransactionContext.fromAccount);
            cup8583response.setField(3, "200000");
            cup8583response.setField(4, StringUtils3.padLeftWithZeros(TransactionContext.transMoney, 12));
            cup8583response.setField(11, lastTransNo = TransactionContext.transNo);
            cup8583response.setField(22, PosCodeResolver.resolveProcessCode(TransactionContext.icOrMag));
            cup8583response.setField(25, "00");
            cup8583response.setField(35, TransactionContext.track2);
            if (!TextUtils.isEmpty(TransactionContext.track3)) {
                cup8583response.setField(36, TransactionContext.track3);
            }
            cup8583response.setField(37, TransactionContext.referNo);
            cup8583response.setField(41, TransactionContext.terminalNo);
            cup8583response.setField(42, TransactionContext.merchantCode);
            cup8583response.setField(49, "156");
            cup8583response.setField(53, "260000000000000");
            cup8583response.setField(60, DeviceIdProvider.getField60());
            cup8583response.setField(61, TransactionContext.batchNo + TransactionContext.serialNumber);
            cup8583response.setField(64, true);
        } else if ("01".equals(TransactionContext.icOrMag) || "02".equals(TransactionContext.icOrMag)) {
            cup8583response.setField(2, TransactionContext.fromAccount);
            cup8583response.setField(3, "200000");
            cup8583response.setField(4, StringUtils3.padLeftWithZeros(TransactionContext.transMoney, 12));
            cup8583response.setField(11, lastTransNo = TransactionContext.transNo);
            cup8583response.setField(22, PosCodeResolver.resolveProcessCode(TransactionContext.icOrMag));

            // Same F-stripping and 0-prefixing as in processResponse(). For example, "02F" becomes
            // "002".
            String serialNumber = TransactionContext.cardSerialNumber;
            if (serialNumber.endsWith("F")) {
                serialNumber = serialNumber.substring(0, serialNumber.length() - 1);
            }
            serialNumber = "0" + serialNumber;

            cup8583response.setField(23, serialNumber);
            cup8583response.setField(25, "00");
            cup8583response.setField(35, TransactionContext.track2);
            cup8583response.setField(37, TransactionContext.referNo);
            cup8583response.setField(41, TransactionContext.terminalNo);
            cup8583response.setField(42, TransactionContext.merchantCode);
            cup8583response.setField(49, "156");
            cup8583response.setField(53, "260000000000000");
            cup8583response.setField(60, DeviceIdProvider.getField60());
            cup8583response.setField(61, TransactionContext.batchNo + TransactionContext.serialNumber);
            cup8583response.setField(64, true);
        }
        TransactionContext.cupa8583req = cup8583response;
        macBytes = HexUtil.hexStringToByte(buildRequest(cup8583response));

        String result = "";
        cup8583response.setField(64, macBytes);
        result = Base64.encodeToString(cup8583response.toBytes(), Base64.NO_WRAP);
        Logger.verbose("CUPA撤销请求的8583>>>>>>>>>>>>>>>>:" + result.length());

        return result;
    }

    public String buildVoidReversal() throws Exception {
        macBytes = null;
        // A 0400 reversal of a void. lastTransNo feeds both field 11 and the end of field 61, so
        // the two always agree.
        Iso8583Fields cup8583response = new Iso8583Fields("0400");
        cup8583response.setField(2, TransactionContext.fromAccount);
        cup8583response.setField(3, "200000");
        cup8583response.setField(4, StringUtils3.padLeftWithZeros(TransactionContext.transMoney, 12));
        // If no original was built in this process, lastTransNo is null here, and field 61 then
        // ends in the text "null".
        cup8583response.setField(11, lastTransNo);
        cup8583response.setField(22, "012");
        cup8583response.setField(25, "00");
        cup8583response.setField(39, "06");
        cup8583response.setField(41, TransactionContext.terminalNo);
        cup8583response.setField(42, TransactionContext.merchantCode);
        cup8583response.setField(49, "156");
        cup8583response.setField(53, "260000000000000");
        // Field 60 is assembled here instead of taken from DeviceIdProvider.getField60(). This reversal
        // uses "23" as the leading digits and buildRefund() uses "25".
        cup8583response.setField(60, "23" + DeviceIdProvider.getBatchNo() + "00050");
        // Field 61 ends with the reversed request's trace number lastTransNo, not TransactionContext.serialNumber.
        cup8583response.setField(61, TransactionContext.batchNo + lastTransNo);
        cup8583response.setField(64, true);
        TransactionContext.cupa8583req = cup8583response;
        macBytes = HexUtil.hexStringToByte(buildRequest(cup8583response));

        String result = "";
        cup8583response.setField(64, macBytes);
        result = Base64.encodeToString(cup8583response.toBytes(), Base64.NO_WRAP);
        Logger.verbose("CUPA撤销冲正请求的8583>>>>>>>>>>>>>>>>:" + result.length());

        return result;
    }

    public String buildRefund() throws Exception {
        macBytes = null;
        // MTI 0220. Here alone field 26 is "6" instead of the "06" used by the purchase builders,
        // and field 53 is not sent.
        Iso8583Fields cup8583response = new Iso8583Fields("0220");
        cup8583response.setField(2, TransactionContext.fromAccount);
        cup8583response.setField(3, "200000");
        cup8583response.setField(4, StringUtils3.padLeftWithZeros(TransactionContext.transMoney, 12));
        // Unlike the reversals, this records its own transNo in lastTransNo, so a later 4001 or
        // 4002 would refer to this message.
        cup8583response.setField(11, lastTransNo = TransactionContext.transNo);
        cup8583response.setField(22, PosCodeResolver.resolveProcessCode(TransactionContext.icOrMag));
        cup8583response.setField(25, "00");
        cup8583response.setField(26, "6");
        cup8583response.setField(37, TransactionContext.referNo);
        cup8583response.setField(41, TransactionContext.terminalNo);
        cup8583response.setField(42, TransactionContext.merchantCode);
        cup8583response.setField(49, "156");
        cup8583response.setField(60, "25" + DeviceIdProvider.getBatchNo() + "00050");
        // Appends transDate after batchNo and serialNumber, as getPinBlock() does.
        cup8583response.setField(61, TransactionContext.batchNo +TransactionContext.serialNumber+TransactionContext.transDate);
        cup8583response.setField(63, "001");
        cup8583response.setField(64, true);
        TransactionContext.cupa8583req = cup8583response;
        macBytes = HexUtil.hexStringToByte(buildRequest(cup8583response));
        String result = "";
        cup8583response.setField(64, macBytes);
        result = Base64.encodeToString(cup8583response.toBytes(), Base64.NO_WRAP);
        Logger.verbose("CUPA退货请求的8583>>>>>>>>>>>>>>>>:" + result.length());

        return result;
    }

    /**
     * buildStatusUpload(), buildParamDownload() and buildParamDownloadEnd() send no MAC: field 64 is never set, and neither macBytes nor lastTransNo is touched.
     */
    public String buildStatusUpload() throws Exception {

        // MTI 0820 with the terminal and merchant codes and the two custom fields from
        // TransactionContext, all set as they are, with no padding or checks.
        Iso8583Fields cup8583response = new Iso8583Fields("0820");

        cup8583response.setField(41, TransactionContext.terminalNo);
        cup8583response.setField(42, TransactionContext.merchantCode);
        cup8583response.setField(60, TransactionContext.customDomin60);
        cup8583response.setField(62, TransactionContext.customDomin62);

        return Base64.encodeToString(cup8583response.toBytes(), Base64.NO_WRAP);

    }

    public String buildParamDownload() throws Exception {

        // Same field set as buildStatusUpload(), under MTI 0800.
        Iso8583Fields cup8583response = new Iso8583Fields("0800");

        cup8583response.setField(41, TransactionContext.terminalNo);
        cup8583response.setField(42, TransactionContext.merchantCode);
        cup8583response.setField(60, TransactionContext.customDomin60);
        cup8583response.setField(62, TransactionContext.customDomin62);

        return Base64.encodeToString(cup8583response.toBytes(), Base64.NO_WRAP);
    }

    public String buildParamDownloadEnd() throws Exception {

        Iso8583Fields cup8583response = new Iso8583Fields("0800");

        cup8583response.setField(41, TransactionContext.terminalNo);
        cup8583response.setField(42, TransactionContext.merchantCode);
        cup8583response.setField(60, TransactionContext.customDomin60);

        // Unlike buildStatusUpload() and buildParamDownload(), this message carries no field 62.
        return Base64.encodeToString(cup8583response.toBytes(), Base64.NO_WRAP);
    }

    // 组装59域位置信息（经度、纬度、坐标系）
    private String buildLocationField() {
        // Returns "" unless both Longitude and Latitude from ConfigStore are non-empty. Callers
        // rely on that "" to leave field 59 out.
        String resultStr = "";
        String longitude = ConfigStore.getValues().get("Longitude");
        String latitude = ConfigStore.getValues().get("Latitude");

        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {

            if (!TextUtils.isEmpty(longitude)) {
                // Each entry is a two-character tag, a three-digit zero-padded length and the
                // value. For example, longitude "116.40" (6 chars) gives "01006116.40", 11
                // characters in all.
                resultStr += "01" + StringUtils3.padLeftWithZeros(String.valueOf(longitude.length()), 3) + longitude;
            }

            if (!TextUtils.isEmpty(latitude)) {
                resultStr += "02" + StringUtils3.padLeftWithZeros(String.valueOf(latitude.length()), 3) + latitude;
            }

            if (!TextUtils.isEmpty("BD09")) {
                // The coordinate system entry is always the constant "BD09", which gives
                // "05004BD09" (9 chars).
                resultStr += "05" + StringUtils3.padLeftWithZeros(String.valueOf("BD09".length()), 3) + "BD09";
            }

            if (resultStr != null) {
                // The whole body is wrapped under tag "A5" with its own three-digit length. With
                // the sample longitude, latitude "39.90" ("0200539.90", 10 chars) and the 9-char
                // system entry, the body is 11+10+9=30 chars, giving "A5030" followed by the body.
                resultStr = "A5" + StringUtils3.padLeftWithZeros(String.valueOf(resultStr.length()), 3) + resultStr;
                // The wrapped string's bytes, in the platform default charset, go through
                // CryptoUtil.encodeToHex, and that result is what field 59 carries.
                resultStr = CryptoUtil.encodeToHex(resultStr.getBytes());
            }
        }

        return resultStr;
    }

    // 通过MPOS设备计算MAC，阻塞等待回调结果
    @Override
    public String buildRequest(Iso8583Fields cup8583Response) {

        // toBytes() is called twice, once for this logged length and once for the reader's input.
        Logger.verbose("mac输入" + cup8583Response.toBytes().length);

        // The reader instance is looked up from the application context on every call.
        PrivaDorMPOS instance = PrivaDorMPOS.getInstance(BaseApplication.getAppContext());
        // A latch with a count of one is released by whichever callback fires first, success or
        // error.
        final CountDownLatch latch = new CountDownLatch(1);
        // The reader receives the message as serialized at this point, while field 64 still holds
        // the true placeholder.
        instance.calculateMacEcb(cup8583Response.toBytes(), new BasicReaderListeners.CalcMacListener() {
            @Override
            public void onError(int errorCode, String seControllerInfo) {
                // The user sees a toast and the error code is logged. The calling builder still
                // goes on and returns a message built from whatever this method returns.
                ToastUtil.show("mac计算错误，请重试");
                Logger.info("M36 M35计算MAC", "计算mac失败" + errorCode + "||" + seControllerInfo);
                // On error macBytes is not assigned, so it keeps the null the builder set.
                latch.countDown();
            }

            @Override
            public void onCalcMacSucc(byte[] bytes) {
                // Assigned before countDown(), which makes the write visible to the thread
                // returning from await().
                CupaMposPaymentChannel.this.macBytes = bytes;
                Logger.info("M36 M35计算MAC成功", HexUtil.bytesToHexString(CupaMposPaymentChannel.this.macBytes));
                latch.countDown();
            }
        });

        try {
            // No timeout: the call blocks until a callback arrives, so it must not run on the
            // thread that delivers the callbacks. An interrupt ends the wait early, and macBytes may then
            // still be null.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Returns the MAC as hex, which each builder here immediately decodes back to bytes with
        // hexStringToByte.
        return HexUtil.bytesToHexString(macBytes);
    }


}
