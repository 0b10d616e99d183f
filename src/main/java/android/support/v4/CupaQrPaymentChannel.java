/*
 * Builds Base64-encoded ISO 8583 messages for CUPA purchase (card or QR auth code), reversal, void
 * and refund from the static TransactionContext, and computes each message's MAC on the configured
 * terminal hardware. getPrompt picks the builder from TransactionContext.operaType and turns any
 * builder exception into an empty string. Each builder fills its fields, publishes the message to
 * TransactionContext.cupa8583req, gets a hex MAC from buildRequest, writes it into field 64 and
 * encodes the packed bytes. The static lastTransNo carries the trace number of the last purchase,
 * void or refund into a later reversal. The macBytes field is reset by each builder and also
 * receives the MAC from the asynchronous reader callback.
 */
package android.support.v4;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.dralero.smartpos.aidl.pinpad.MacInfo;
import com.dralero.smartpos.util.HexUtil;
import com.landicorp.android.mpos.reader.PrivaDorMPOS;
import com.landicorp.mpos.reader.BasicReaderListeners;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

public class CupaQrPaymentChannel extends PaymentChannelBase {

    private static String logTag = "PaymentChannelForQrCodeCUPA";
    /**
     * Static, so it is shared by all instances; the purchase, void and refund builders overwrite
     * it and the reversal builder only reads it, so a reversal reuses the trace number of
     * whichever of those was built last.
     */
    private static String lastTransNo;
    /**
     * Holds the MAC bytes of the message being built; buildRequest's reader callback writes here
     * too, which is why each builder nulls it first.
     */
    private byte[] macBytes = null;


    /**
     * Builds a 0200 purchase whose card fields depend on icOrMag: "00" sends card number and
     * tracks, "01"/"02" take IC data from the authCode parameter, "03" sends
     * TransactionContext.authCode in field 59; any other value leaves only the message type before
     * MAC and encoding.
     */
    @Override
    public String processError(String authCode) throws Exception {
        macBytes = null;
        Iso8583Fields cupaReq = new Iso8583Fields("0200");
        if (TransactionContext.icOrMag.equals("00")) {
            // Magstripe path: track 3 is optional, but the PIN block in field 52 is always sent,
            // decoded from the hex in bccomm.
            cupaReq.setField(2, TransactionContext.cardNo);
            cupaReq.setField(3, "000000");
            cupaReq.setField(4, AmountFormatter.padWithZeros(TransactionContext.transMoney, 12));
            lastTransNo = TransactionContext.transNo;
            cupaReq.setField(11, lastTransNo);
            cupaReq.setField(22, DeviceSession.resolveProcessCode(TransactionContext.icOrMag));
            cupaReq.setField(25, "00");
            cupaReq.setField(26, "06");//服务点捕获密码最大长度
            cupaReq.setField(35, TransactionContext.track2);
            if (!TextUtils.isEmpty(TransactionContext.track3))
                cupaReq.setField(36, TransactionContext.track3);
            cupaReq.setField(41, TransactionContext.terminalNo);
            cupaReq.setField(42, TransactionContext.merchantCode);
            cupaReq.setField(49, "156");
            cupaReq.setField(52, HexUtil.hexStringToByte(TransactionContext.bccomm));//pin
            cupaReq.setField(53, "260000000000000");
            cupaReq.setField(60, Field60Builder.build());
            cupaReq.setField(64, true);
        } else if (TransactionContext.icOrMag.equals("01") || TransactionContext.icOrMag.equals("02")) {
            String iCDate = authCode;
            String tag57 = "";

            if (iCDate == null) {
                throw new Exception("iCDate Miss");
            }

            // When parsing yields null, tag57 stays empty and fields 23 and 55 are left out,
            // without any exception.
            TlvDecoder tlv = new TlvDecoder().parse(iCDate);

            if (tlv != null) {
                String Tag57 = tlv.get("57");

                // The first two characters are dropped and a single trailing F is stripped, e.g.
                // "AB1234F" becomes "1234"; a missing tag or one of two characters or fewer aborts
                // the build.
                if (Tag57 != null && Tag57.length() > 2) {
                    tag57 = Tag57.substring(2);

                    if (tag57.endsWith("F")) {
                        tag57 = tag57.substring(0, tag57.length() - 1);
                    }
                } else {
                    throw new Exception("Tag_57 Miss");
                }
            }

            // Unlike the magstripe path, the card number is optional here and is sent only when
            // present.
            if (!TextUtils.isEmpty(TransactionContext.cardNo)) {
                cupaReq.setField(2, TransactionContext.cardNo);
            }
            cupaReq.setField(3, "000000");
            cupaReq.setField(4, AmountFormatter.padWithZeros(TransactionContext.transMoney, 12));
            lastTransNo = TransactionContext.transNo;
            cupaReq.setField(11, lastTransNo);
            cupaReq.setField(22, DeviceSession.resolveProcessCode(TransactionContext.icOrMag));

            if (tlv != null) {
                String Tag5F34 = tlv.get("5F34");

                if (Tag5F34 != null && Tag5F34.length() > 2) {
                    String serial = Tag5F34.substring(2);

                    if (serial.endsWith("F")) {
                        serial = serial.substring(0, serial.length() - 1);
                    }
                    // Keeps the last two characters after the F is stripped, e.g. tag value "0101"
                    // gives serial "01" and field 23 "0001"; a serial shorter than two characters
                    // would make substring throw.
                    cupaReq.setField(23, "00" + serial.substring(serial.length() - 2));// 23域
                } else {
                    throw new Exception("Tag_5f34 Miss");
                }
            }

            cupaReq.setField(25, "00");
            cupaReq.setField(26, "06");//服务点捕获密码最大长度
            cupaReq.setField(35, tag57);
            cupaReq.setField(41, TransactionContext.terminalNo);
            cupaReq.setField(42, TransactionContext.merchantCode);
            cupaReq.setField(49, "156");
            // On devices other than 1014 the PIN block goes in whenever bccomm is non-empty; on
            // 1014 it goes in unless bccomm equals that fixed value.
            if ((!TextUtils.isEmpty(TransactionContext.bccomm) && !"1014".equals(TransactionContext.deviceType)) || ("1014".equals(TransactionContext.deviceType) && !"26888888FFFFFF".equals(TransactionContext.bccomm))) {
                cupaReq.setField(52, HexUtil.hexStringToByte(TransactionContext.bccomm));//pin
            }
            cupaReq.setField(53, "260000000000000");

            if (tlv != null) {
                // Field 55 is mandatory when TLV data parsed; its absence aborts the build.
                String ICDate55 = tlv.getTagValue(TlvDecoder.TAG_55);
                if (ICDate55 == null) {
                    throw new Exception("Tag_55 Miss");
                }
                cupaReq.setField(55, ICDate55);
            }

            cupaReq.setField(60, Field60Builder.build());
            cupaReq.setField(64, true);
        } else if (TransactionContext.icOrMag.equals("03")) {
            // QR path: no card number, tracks or PIN fields; field 59 carries "A30", the auth code
            // length as plain decimal and the code, e.g. an 18-character code gives "A3018"
            // followed by the code. A null TransactionContext.authCode throws here.
            cupaReq.setField(3, "000000");
            cupaReq.setField(4, AmountFormatter.padWithZeros(TransactionContext.transMoney, 12));
            lastTransNo = TransactionContext.transNo;
            cupaReq.setField(11, lastTransNo);
            cupaReq.setField(22, DeviceSession.resolveProcessCode(TransactionContext.icOrMag));
            cupaReq.setField(25, "00");
            cupaReq.setField(41, TransactionContext.terminalNo);
            cupaReq.setField(42, TransactionContext.merchantCode);
            cupaReq.setField(49, "156");

            // A30 + authCode长度 + authCode
            cupaReq.setField(59, StringUtil2.buildTlv("A30" + TransactionContext.authCode.length() + TransactionContext.authCode));
            Log.e(logTag, "consume: curTransNo" + TransactionContext.transNo);

            cupaReq.setField(60, Field60Builder.build());
            cupaReq.setField(64, true);
        }
        // The message is published and MAC'd while field 64 still holds the flag set above; only
        // after the MAC is computed over that packed form is the flag replaced with the MAC bytes,
        // so reordering these steps changes the MAC input.
        TransactionContext.cupa8583req = cupaReq;
        macBytes = HexUtil.hexStringToByte(buildRequest(cupaReq));
        // buildRequest returns an empty string on most failures, so this check is what turns a
        // failed MAC into an exception for getPrompt.
        if (macBytes == null || macBytes.length == 0) {
            throw new Exception("mac Miss");
        }
        cupaReq.setField(64, macBytes);

        Logger.logMessage("CUPA消费请求的8583>>>>>>>>>>>>>>>>:" + lastTransNo);
        // NO_WRAP keeps the encoded message on one line with no line breaks.
        return Base64.encodeToString(cupaReq.toBytes(), Base64.NO_WRAP);
    }

    @Override
    public String getTitle() {
        return null;
    }

    /**
     * The operaType values are exclusive, so at most one builder runs; an unknown type or any
     * builder exception yields "", which callers must treat as no request.
     */
    @Override
    public String getPrompt() {
        String requestUrl = "";
        try {

            if (1 == TransactionContext.operaType) {
                requestUrl = processError(TransactionContext.authCode);
            }

            if (4001 == TransactionContext.operaType) {
                requestUrl = getRequestParams();
            }

            if (3 == TransactionContext.operaType) {
                requestUrl = getRequestUrl();
            }

            if (3001 == TransactionContext.operaType) {
                requestUrl = buildRefundRequest();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(logTag + e.getMessage());
        }
        return requestUrl;
    }

    /**
     * Builds a 0400 reversal with response code "06" in field 39, using the stored lastTransNo
     * rather than the current transNo, so it must follow the message it reverses in the same
     * process. Field 59 is built from TransactionContext.authCode the same way as the QR purchase.
     */
    @Override
    public String getRequestParams() throws Exception {
        macBytes = null;
        Iso8583Fields cupaReq = new Iso8583Fields("0400");
        cupaReq.setField(3, "000000");
        cupaReq.setField(4, AmountFormatter.padWithZeros(TransactionContext.transMoney, 12));
        cupaReq.setField(11, lastTransNo);
        cupaReq.setField(22, DeviceSession.resolveProcessCode(TransactionContext.icOrMag));
        cupaReq.setField(25, "00");
        cupaReq.setField(39, "06");
        cupaReq.setField(41, TransactionContext.terminalNo);
        cupaReq.setField(42, TransactionContext.merchantCode);
        cupaReq.setField(49, "156");
        cupaReq.setField(59, StringUtil2.buildTlv("A30" + TransactionContext.authCode.length() + TransactionContext.authCode));
        cupaReq.setField(60, Field60Builder.build());
        cupaReq.setField(64, true);

        TransactionContext.cupa8583req = cupaReq;
        macBytes = HexUtil.hexStringToByte(buildRequest(cupaReq));
        if (macBytes == null || macBytes.length == 0) {
            throw new Exception("mac Miss");
        }
        cupaReq.setField(64, macBytes);
        Logger.logMessage("CUPA消费冲正请求的8583>>>>>>>>>>>>>>>>:" + lastTransNo);
        return Base64.encodeToString(cupaReq.toBytes(), Base64.NO_WRAP);
    }

    /**
     * Builds a 0200 with processing code 200000 that points at an earlier transaction through its
     * reference number (37), certificate number in field 59 and batch plus serial number (61); it
     * also records a fresh lastTransNo.
     */
    @Override
    public String getRequestUrl() throws Exception {
        macBytes = null;
        Iso8583Fields cupaReq = new Iso8583Fields("0200");
        cupaReq.setField(3, "200000");
        cupaReq.setField(4, AmountFormatter.padWithZeros(TransactionContext.transMoney, 12));
        lastTransNo = TransactionContext.transNo;
        cupaReq.setField(11, lastTransNo);
        cupaReq.setField(22, DeviceSession.resolveProcessCode(TransactionContext.icOrMag));
        cupaReq.setField(25, "00");
        cupaReq.setField(37, TransactionContext.referNo);
        cupaReq.setField(41, TransactionContext.terminalNo);
        cupaReq.setField(42, TransactionContext.merchantCode);
        cupaReq.setField(49, "156");
        cupaReq.setField(59, StringUtil2.buildTlv("A4020" + TransactionContext.transCertifNo));
        cupaReq.setField(60, Field60Builder.build());
        cupaReq.setField(61, TransactionContext.batchNo + TransactionContext.serialNumber);
        cupaReq.setField(64, true);

        TransactionContext.cupa8583req = cupaReq;
        macBytes = HexUtil.hexStringToByte(buildRequest(cupaReq));
        if (macBytes == null || macBytes.length == 0) {
            throw new Exception("mac Miss");
        }
        cupaReq.setField(64, macBytes);
        Logger.logMessage("CUPA撤销请求的8583>>>>>>>>>>>>>>>>:" + lastTransNo);
        return Base64.encodeToString(cupaReq.toBytes(), Base64.NO_WRAP);
    }

    /**
     * Builds a 0220 refund: like the void but field 60 is "25" plus the short builder form, field
     * 61 also appends the transaction date, and field 63 is "001".
     */
    public String buildRefundRequest() throws Exception {

        macBytes = null;
        Iso8583Fields cupaReq = new Iso8583Fields("0220");
        cupaReq.setField(3, "200000");
        cupaReq.setField(4, AmountFormatter.padWithZeros(TransactionContext.transMoney, 12));
        lastTransNo = TransactionContext.transNo;
        cupaReq.setField(11, lastTransNo);
        cupaReq.setField(22, DeviceSession.resolveProcessCode(TransactionContext.icOrMag));
        cupaReq.setField(25, "00");
        cupaReq.setField(37, TransactionContext.referNo);
        cupaReq.setField(41, TransactionContext.terminalNo);
        cupaReq.setField(42, TransactionContext.merchantCode);
        cupaReq.setField(49, "156");
        cupaReq.setField(59, StringUtil2.buildTlv("A4020" + TransactionContext.transCertifNo));
        cupaReq.setField(60, "25" + Field60Builder.buildShort());
        cupaReq.setField(61, TransactionContext.batchNo + TransactionContext.serialNumber + TransactionContext.transDate);
        cupaReq.setField(63, "001");
        cupaReq.setField(64, true);

        TransactionContext.cupa8583req = cupaReq;
        macBytes = HexUtil.hexStringToByte(buildRequest(cupaReq));
        if (macBytes == null || macBytes.length == 0) {
            throw new Exception("mac Miss");
        }
        cupaReq.setField(64, macBytes);
        Logger.logMessage("CUPA退货请求的8583>>>>>>>>>>>>>>>>:" + lastTransNo);
        return Base64.encodeToString(cupaReq.toBytes(), Base64.NO_WRAP);
    }

    /**
     * Returns the MAC as a hex string or "" on failure; the method chosen depends on deviceType
     * and, for 1014, on channelType. Empty results surface as "mac Miss" in the builders.
     */
    @Override
    public String buildRequest(Iso8583Fields iso8583Protocol) {
        String mac = "";// 没有特殊标识的地方默认MAC为空
        if (null == iso8583Protocol) {
            Logger.logWarning("需要计算MAC的输入数据为空！");
            return mac;
        }

        // The MAC input is the uppercase-or-lowercase hex text of the packed message, so it is
        // twice the byte length; only the 1007/1008 branch MACs the raw bytes instead.
        String macIn = HexUtil.bytesToHexString(iso8583Protocol.toBytes());// 用于计算MAC的输入数据
        Logger.log("mac输入长度" + macIn.length());
        try {
            if ("1011".equals(TransactionContext.deviceType)) {
                // A8设备调用A8计算MAC方法
                mac = new AbstractRequestTask(PaymentApplication.getAppContext(), "IPP") {

                    @Override
                    protected void onPreExecute() {
                    }

                    @Override
                    protected void onProgress(String result) {
                    }
                }.execute(macIn);
                Logger.log("a8mac>>>>>>>>>>:" + mac);
            } else if ("1014".equals(TransactionContext.deviceType)) {
                TerminalService terminalService = ((PaymentApplication) PaymentApplication.getAppContext()).getPaymentManager().getTerminalService();
                // Chains 8-byte blocks of the hex text's characters through the pin pad's
                // encryption. E.g. 205 characters give 25 full blocks plus one of 5, so blockCount
                // is 26 and lastBlockLength 5.
                if ("0081".equals(TransactionContext.channelType)) {
                    byte[] dataBytes = macIn.getBytes();
                    int dataLength = dataBytes.length;
                    int blockSize = 8;
                    int remainder = dataLength % blockSize;
                    int lastBlockLength = remainder == 0 ? blockSize : remainder;
                    int blockCount = dataLength / blockSize;
                    if (remainder > 0) {
                        blockCount++;
                    }
                    // New arrays are zero-filled, so a short last block is padded with zero bytes
                    // after the copy.
                    byte[][] dataBlocks = new byte[blockCount][blockSize];
                    for (int i = 0; i < blockCount; i++) {
                        int currentBlockSize = (i == blockCount - 1) ? lastBlockLength : blockSize;
                        System.arraycopy(dataBytes, i * blockSize, dataBlocks[i], 0, currentBlockSize);
                    }
                    // 每块与上一块的密文异或后再加密
                    byte[] message = new byte[blockSize];
                    // message starts as eight zero bytes; each block is XORed with the previous
                    // result before encryption, so only the final result depends on every block.
                    for (int i = 0; i < blockCount; i++) {
                        byte[] xorBlock = ByteArrayUtil2.xor(message, dataBlocks[i]);
                        message = terminalService.pinPad.enCryptData((byte) 0, (byte) 16, null, xorBlock);
                    }
                    // Four bytes give eight hex digits, which toMacText then formats.
                    byte[] mac1 = Arrays.copyOfRange(message, 0, 4);//  取前8位
                    mac = StringUtil2.toMacText(HexUtil.bytesToHexString(mac1));

                } else if ("0022".equals(TransactionContext.channelType) ||
                        "0096".equals(TransactionContext.channelType) ||
                        "0102".equals(TransactionContext.channelType)
                ) {

                    // The pin pad computes the MAC over the hex text with a zero initial value; an
                    // empty result is reported to the user and returns "".
                    MacInfo macInfo = new MacInfo((byte) 1,
                            (byte) 2,
                            (byte) 0x80, macIn, "0000000000000000");
                    mac = HexUtil.bcd2str(terminalService.pinPad.getMac(macInfo));
                    if (TextUtils.isEmpty(mac)) {
                        ToastUtil.show("mac计算为空，请重试");
                        return "";
                    }

                } else {
                    // Unknown channel types only show a message, leaving mac as "".
                    ToastUtil.show("mac计算错误，请重试");
                }

            } else if ("1007".equals(TransactionContext.deviceType)
                    || "1008".equals(TransactionContext.deviceType)) {
                // M35设备调用M35计算MAC方法
                final PrivaDorMPOS mPrivaDorMPOS = PrivaDorMPOS.getInstance(PaymentApplication.getAppContext());
                // The reader reports its result through a callback, so the latch makes this method
                // block until onError or onCalcMacSucc counts down.
                final CountDownLatch calcMacCountDownLatch = new CountDownLatch(1);
                // This reader is given the raw packed bytes rather than the hex text.
                mPrivaDorMPOS.calculateMacEcb(iso8583Protocol.toBytes(), new BasicReaderListeners.CalcMacListener() {
                    @Override
                    public void onError(int errCode, String msg) {
                        ToastUtil.show("mac计算错误，请重试");
                        Logger.log("M36 M35计算MAC", "计算mac失败" + errCode + "||" + msg);
                        calcMacCountDownLatch.countDown();
                    }

                    @Override
                    public void onCalcMacSucc(byte[] mac) {
                        // Writes the shared field; the builder later overwrites it with the bytes
                        // decoded from this method's return value.
                        macBytes = mac;
                        Logger.log("M36 M35计算MAC成功", HexUtil.bytesToHexString(macBytes));
                        calcMacCountDownLatch.countDown();
                    }
                });
                try {
                    // The wait has no timeout; if onError fires, macBytes keeps the null set by
                    // the builder, and an interrupt also falls through with whatever macBytes
                    // holds.
                    calcMacCountDownLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mac = HexUtil.bytesToHexString(macBytes);
            } else {
                ToastUtil.show("mac计算:找不到设备类型");
            }
        } catch (RemoteException e) {
            // Pin pad calls throw RemoteException; it is reported and an empty MAC is returned so
            // the builder throws "mac Miss".
            e.printStackTrace();
            ToastUtil.show("mac计算:异常，请重试");
            mac = "";
        }
        return mac;
    }

}
