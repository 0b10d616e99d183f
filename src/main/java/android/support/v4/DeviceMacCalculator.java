/*
 * Computes a transaction MAC string on whichever device the terminal runs on. generateMac picks a
 * backend by TerminalConfig.deviceType, and each backend then branches on
 * TerminalConfig.channelType. The pinpad-chaining, helper, hardware and reader paths hex-encode
 * the first 4 MAC bytes and pass them through StringUtil2.formatMacResult, while the MacInfo and
 * service paths return the device's string as is. Backend failures surface as a toast and an empty
 * result. The reader path hands its result from the callback to the waiting caller through the
 * static cachedMac field.
 */
package android.support.v4;

import android.text.TextUtils;

import com.dralero.smartpos.aidl.pinpad.MacInfo;
import com.dralero.smartpos.util.HexUtil;
import com.landicorp.android.eptapi.utils.BytesUtil;
import com.landicorp.android.mpos.reader.PrivaDorMPOS;
import com.landicorp.mpos.reader.BasicReaderListeners;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/**
 * 设备mac计算
 */
public class DeviceMacCalculator {

    /**
     * Written by the reader callbacks and read by macViaPrivaDorReader after the latch opens.
     * Being static, it is shared by all calls.
     */
    private static byte[] cachedMac = null;

    /**
     * 根据设备类型选择方式进行mac计算
     *
     * @param orignialStr
     * @return
     */
    public static String generateMac(String orignialStr) {

        Logger.d("" + orignialStr);

        String result = "";

        try {
            // Branches test deviceType in order and the first match wins. No match shows a toast
            // and returns an empty result.
            if ("".equals(TerminalConfig.deviceType)
                    || "".equals(TerminalConfig.deviceType)) {
                result = macViaPinpadHelper(orignialStr);
            } else if ("".equals(TerminalConfig.deviceType)) {
                result = macViaPinpad(orignialStr);
            } else if ("".equals(TerminalConfig.deviceType) || "".equals(TerminalConfig.deviceType)) {
                result = macViaService(orignialStr);
            } else if ("".equals(TerminalConfig.deviceType) || "".equals(TerminalConfig.deviceType)) {
                result = macViaPrivaDorReader(orignialStr);
            } else if ("".equals(TerminalConfig.deviceType)) {
                result = macViaHardware(orignialStr);
            } else {
                ToastUtil.showToast("");
                result = "";
            }

        } catch (Exception e) {
            // Any exception from a backend, checked or runtime, ends here, so generateMac itself
            // does not throw for backend failures.
            e.printStackTrace();
            ToastUtil.showToast("");
            result = "";
        }

        return result;
    }

    /**
     * 通过 PinpadHelper 计算mac
     *
     * @param orignialStr
     * @return
     */
    private static String macViaPinpadHelper(String orignialStr) {
        String result = "";

        // Only calcCbcMac is used, so the PIN-entry callbacks are left empty.
        PinpadHelper pinpadHelper = new PinpadHelper(AppContextHolder.getAppContext()) {

            @Override
            protected void onPinConfirm(byte[] pinBlock, boolean isNonPin) {

            }

            @Override
            protected void onPinTimeout() {

            }

            @Override
            protected void onPinCancel() {

            }

            @Override
            protected void onPinInput(int count) {

            }

            @Override
            protected void onPinError(String msg) {
            }
        };

        if ("".equals(TerminalConfig.channelType) ||
                "".equals(TerminalConfig.channelType)) {

            byte[] macResults = pinpadHelper.calcCbcMac(orignialStr);
            // Keeps the first 4 bytes of the device result. copyOfRange zero-pads if the device
            // returns fewer.
            macResults = Arrays.copyOfRange(macResults, 0, 4);

            String macStrResult = HexUtil.bytesToHexString(macResults);
            macStrResult = StringUtil2.formatMacResult(macStrResult);

            result = macStrResult;
        } else if ("".equals(TerminalConfig.channelType)) {
            result = "";
        } else {
            result = "";
        }

        return result;
    }

    /**
     * 通过密码键盘计算mac
     *
     * @param orignialStr
     * @return
     */
    private static String macViaPinpad(String orignialStr) throws Exception {
        String result = "";

        // The cast requires the application context to be an AppContextHolder. Otherwise a
        // ClassCastException is thrown, which generateMac catches.
        TerminalService terminalService = ((AppContextHolder) AppContextHolder.getAppContext()).getPaymentManager().getTerminalService();
        if ("".equals(TerminalConfig.channelType) || "".equals(TerminalConfig.channelType)) {
            // Bytes use the platform default charset and are split into 8-byte blocks below.
            byte[] paramData = orignialStr.getBytes();

            int inputLen = paramData.length;
            // Example: 20 bytes give remainder 4, so subLen is 4 and arraySize is 2 + 1 = 3. 16
            // bytes give remainder 0, subLen 8 and arraySize 2.
            int remainder = inputLen % 8;
            int subLen = remainder;

            if (subLen == 0) {
                subLen = 8;
            }

            int arraySize = inputLen / 8;
            if (remainder > 0) {
                arraySize += 1;
            }

            //构造可以用来循环MAC的输入信息
            byte[][] inputData = new byte[arraySize][8];
            for (int i = 0; i < arraySize; i++) {
                int fillLen = 8;
                if (i == arraySize - 1) {
                    fillLen = subLen;
                }

                // Only the last block may be partial. Its unused tail stays zero because new byte
                // arrays start zeroed.
                System.arraycopy(paramData, i * 8, inputData[i], 0, fillLen);
            }

            //申请可供使用的缓存空间
            byte[] initVector = new byte[8];
            for (int i = 0; i < arraySize; i++) {
                // Chaining: each block is XORed with the previous encrypted output and encrypted
                // again on the pinpad, so with 3 blocks the result is E(E(E(B1) xor B2) xor B3).
                byte[] value = ByteArrayUtil2.xor(initVector, inputData[i]);
                initVector = terminalService.pinPad.enCryptData(
                        (byte) 0x00,
                        (byte) 0x10,
                        null,
                        value);
            }

            // The final output is 8 bytes, and only the first 4 form the MAC.
            String str = HexUtil.bytesToHexString(Arrays.copyOfRange(initVector, 0, 4));
            str = StringUtil2.formatMacResult(str);
            result = str;

        } else if ("".equals(TerminalConfig.channelType) || "".equals(TerminalConfig.channelType)) {
            // Here the pinpad computes the whole MAC from the string in one call and returns BCD,
            // which bcd2str converts to a string.
            MacInfo macInfo = new MacInfo((byte) 0x01, (byte) 0x02, (byte) 0x80, orignialStr, "0000000000000000");
            String _mac = HexUtil.bcd2str(terminalService.pinPad.getMac(macInfo));

            // A null or empty device reply is treated as failure.
            if (TextUtils.isEmpty(_mac)) {
                ToastUtil.showToast("");
                result = "";
            } else {
                result = _mac;
            }
        } else {
            ToastUtil.showToast("");
            result = "";
        }

        return result;
    }

    public static byte[] buildMacBlocks(String orignialStr) {
        byte[] paramData = orignialStr.getBytes();

        int inputLen = paramData.length;
        int remainder = inputLen % 8;
        int subLen = remainder;

        if (subLen == 0) {
            subLen = 8;
        }

        int arraySize = inputLen / 8;
        if (remainder > 0) {
            arraySize += 1;
        }

        //构造可以用来循环MAC的输入信息

        byte[][] inputData = new byte[arraySize][8];
        // Uses the same block layout as macViaPinpad: 9 bytes give two blocks, the second holding
        // one byte followed by seven zeros.
        for (int i = 0; i < arraySize; i++) {
            int fillLen = 8;
            if (i == arraySize - 1) {
                fillLen = subLen;
            }

            System.arraycopy(paramData, i * 8, inputData[i], 0, fillLen);
        }

        //返回的是未经运算的全零向量
        byte[] initVector = new byte[8];

        Logger.i("MAC", BytesUtil.bytes2HexString(initVector));

        return initVector;
    }

    public static String macViaService(String str) throws Exception {
        String result = "";
        if ("".equals(TerminalConfig.channelType) || "".equals(TerminalConfig.channelType)) {
            // The whole MAC is delegated to DeviceControllerImpl, and its string is returned
            // unformatted.
            String _mac = DeviceControllerImpl.create().calcMac2(str);

            result = _mac;
        } else if ("".equals(TerminalConfig.channelType)) {
            result = "";
        } else {
            result = "";
        }

        return result;
    }

    public static String macViaHardware(String str) throws Exception {
        // For other channels this returns null rather than an empty result, and generateMac passes
        // that null on to its caller.
        if (!"".equals(TerminalConfig.channelType) && !"".equals(TerminalConfig.channelType)) {
            return null;
        }
        byte[] results = buildMacBlocks(str);
        // Only the first 4 of the 8 returned bytes are kept.
        results = Arrays.copyOfRange(results, 0, 4);
        String ret = HexUtil.bytesToHexString(results);
        return StringUtil2.formatMacResult(ret);
    }

    /**
     * 通过 PrivaDorMPOS 读卡器计算mac值
     *
     * @param orginStr
     * @return
     */
    public static String macViaPrivaDorReader(String orginStr) throws Exception {
        String result = "";
        // The reader is callback-based. The latch below turns its asynchronous result into a
        // blocking return.
        PrivaDorMPOS reader = PrivaDorMPOS.getInstance(AppContextHolder.getAppContext());
        final CountDownLatch macLatch = new CountDownLatch(1);
        reader.calculateMac(orginStr.getBytes(), new BasicReaderListeners.CalcMacListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                // Clearing the field on error makes the check after await return an empty result
                // rather than a value from an earlier call.
                cachedMac = null;
                ToastUtil.showToast("");
                Logger.d("", "" + errCode + "" + errMsg);
                macLatch.countDown();
            }

            @Override
            public void onCalcMacSucc(byte[] macData) {
                cachedMac = macData;
                Logger.d("", HexUtil.bytesToHexString(cachedMac));
                macLatch.countDown();
            }
        });

        // Waits without a timeout until one callback counts down, so the caller's thread blocks
        // for the whole reader operation.
        macLatch.await();
        if (cachedMac == null) {
            return "";
        }
        // copyOfRange zero-pads if the reader returns fewer than 4 bytes.
        result = HexUtil.bytesToHexString(Arrays.copyOfRange(cachedMac, 0, 4));
        result = StringUtil2.formatMacResult(result);
        return result;
    }
}
