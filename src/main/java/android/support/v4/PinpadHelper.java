/*
 * Wraps a single pinpad instance, opened on demand, to load work keys, encrypt magnetic track
 * data, compute MACs and collect online PIN entry. Each key loader opens the device, checks the
 * hex key length, loads the key into a fixed slot, and accepts it only if the device's computed
 * check value matches the expected one. PIN entry is asynchronous: inputOnlinePin starts it, and
 * the shared listener reposts every device callback to the main looper before calling one of the
 * abstract hooks. The MAC methods and calcCbcMac close the pinpad when done, while the key loaders
 * leave it open.
 */
package android.support.v4;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.landicorp.android.eptapi.pinpad.Pinpad;
import com.landicorp.android.eptapi.utils.BytesUtil;

/**
 * Subclasses supply the four PIN hooks, which always run on the main thread.
 */
public abstract class PinpadHelper extends ToastHandler {

    private Pinpad pinpad;

    private Pinpad.OnPinInputListener pinInputListener;

    private Handler mainHandler;

    public static int defaultMode = 2;

    /**
     * The listener is built before mainHandler is assigned, but it only reads mainHandler when a
     * callback fires.
     */
    public PinpadHelper(Context context) {
        super(context);
        pinpad = new Pinpad(0, 2, "IPP");
        pinInputListener = new Pinpad.OnPinInputListener() {
            @Override
            public void onInput(final int pinLen, final int value) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On this value the input is treated as cancelled: onPinCancel runs and
                        // the pinpad is closed. onPinInput below still runs for every key event,
                        // including this one.
                        if (value == 27) {
                            Logger.log("-- cancel the input --");
                            onPinCancel();
                            pinpad.close();
                        } else {
                            Logger.log("pinLen：" + pinLen + ",value：" + value);
                        }
                        onPinInput(pinLen);
                    }
                });
            }

            @Override
            public void onError(final int errcode) {
                // The device is closed on the callback thread before the hook is queued, so the
                // hook runs with the pinpad already closed.
                pinpad.close();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.log("Pin Input FAIL - " + describeError(errcode));
                        onPinError(describeError(errcode));
                    }
                });
            }

            @Override
            public void onConfirm(final byte[] data, final boolean isNonePin) {
                pinpad.close();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.log("---finish the input---");
                        onPinConfirm(data, isNonePin);
                    }
                });
            }

            @Override
            public void onCancel() {
                // Unlike onError and onConfirm, this path does not close the pinpad.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.log("onCancel");
                        onPinCancel();
                    }
                });
            }
        };

        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns true only if the device opened, the key length passed isValidKeyLength, the load
     * succeeded and the computed check value matched pinKCV. The pinpad stays open on every path.
     */
    public boolean loadPinKey(String pinKey, String pinKCV) {
        boolean isSuccessful = false;

        Logger.log("---- load PIN key ----");
        if (!pinpad.open()) {
            Logger.log(getLastErrorDescription());
        } else if (!isValidKeyLength(pinKey)) {
            Logger.log("the length of PIN key is wrong");
        } else {
            boolean ok = pinpad.loadWorkKey(1
                    , 2
                    , 100
                    , BytesUtil.hexString2Bytes(pinKey));
            if (!ok) {
                Logger.log(getLastErrorDescription());
            } else {
                byte[] kcv = pinpad.calcKCV(100);
                Logger.log("平台下发pinKCV:" + pinKCV);
                Logger.log("计算得pinKCV:" + BytesUtil.bytes2HexString(kcv));
                // The comparison is an exact string match, so pinKCV must use the same hex case
                // and full length that bytes2HexString produces.
                if (!BytesUtil.bytes2HexString(kcv).equals(pinKCV)) {
                    Logger.log("PINKey checking error");
                } else {

                    Logger.log("download the PINKey successful");
                    isSuccessful = true;
                }
            }
        }

        return isSuccessful;
    }

    /**
     * Works like loadPinKey but writes to the MAC slot, which is also used by calcMac, printMac
     * and calcCbcMac. The algorithm and key length depend on TransactionContext.channelType.
     */
    public boolean loadMacKey(String macKey, String macKCV) {
        boolean isSuccessful = false;
        Logger.log("----  load MAC key ----");
        if (!pinpad.open()) {
            Logger.log(getLastErrorDescription());
        } else if (!isValidKeyLength(macKey)) {
            Logger.log(" The length of MACKey is wrong");
        } else {

            int MacKeyAlgorithm = 1;
            if ("0081".equals(TransactionContext.channelType) || "0097".equals(TransactionContext.channelType)) {
                MacKeyAlgorithm = 4;
            }

            // A 32-character key becomes 16 characters, which is 8 bytes. isValidKeyLength has
            // already guaranteed at least 16 characters, so substring cannot fail.
            if ("0022".equals(TransactionContext.channelType)
                    || "0114".equals(TransactionContext.channelType)
                    || "0096".equals(TransactionContext.channelType)
                    || "0102".equals(TransactionContext.channelType)) {
                // these channels load only the first 16 hex characters of the MAC key
                macKey = macKey.substring(0, 16);
            }
            boolean ok = pinpad.loadWorkKey(
                    1
                    , MacKeyAlgorithm
                    , 108
                    , BytesUtil.hexString2Bytes(macKey));
            if (!ok) {
                Logger.log(getLastErrorDescription());
            } else {

                byte[] kcv = pinpad.calcKCV(108);
                Logger.log("macKCV = " + BytesUtil.bytes2HexString(kcv));
                if (!BytesUtil.bytes2HexString(kcv).equals(macKCV)) {
                    Logger.log("MACKey checking error");
                } else {
                    Logger.log("download the MACKey successful");
                    isSuccessful = true;
                }
            }
        }

        return isSuccessful;
    }

    /**
     * Loads the key into the slot that encryptMagTrack reads. Success requires the same open,
     * length and check-value steps as the other loaders.
     */
    public boolean loadTdKey(String tdKey, String tdKCV) {
        boolean isSuccessful = false;
        Logger.log("---- load TD key ----");
        if (!pinpad.open()) {
            Logger.log(getLastErrorDescription());
        } else if (!isValidKeyLength(tdKey)) {
            Logger.log("the length of TDKey is wrong");
        } else {
            boolean ok = pinpad.loadWorkKey(
                    1
                    , 3
                    , 116
                    , BytesUtil.hexString2Bytes(tdKey));
            if (!ok) {
                Logger.log(getLastErrorDescription());
            } else {
                byte[] kcv = pinpad.calcKCV(116);
                Logger.log("tdkKCV = " + BytesUtil.bytes2HexString(kcv));
                if (!BytesUtil.bytes2HexString(kcv).equals(tdKCV)) {
                    Logger.log("TDKey checking error");
                } else {

                    Logger.log("download the TDKey successful");
                    isSuccessful = true;
                }

            }
        }

        return isSuccessful;
    }

    /**
     * Returns the ciphertext as a hex string. It returns null if opening fails, if the device
     * returns no result, or if any exception is thrown. An already open pinpad is reused, and it
     * is not closed afterwards.
     */
    public String encryptMagTrack(String tracks) {
        String cipherText = null;
        Logger.log("----encrypt MagTrack ----");
        try {
            if (!pinpad.isOpen() && !pinpad.open()) {
                Logger.log(getLastErrorDescription());
            } else {
                byte[] encTrack2Result = pinpad.encryptMagTrack(
                        4096
                        , 116
                        , BytesUtil.hexString2Bytes(tracks));
                if (encTrack2Result != null)
                    cipherText = BytesUtil.bytes2HexString(encTrack2Result);
                Logger.log("ciphertext of MagTrack:" + cipherText);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(getLastErrorDescription());
        }

        return cipherText;
    }

    /**
     * Same steps as calcMac but with a different algorithm code. The result is only logged, not
     * returned.
     */
    public void printMac(final String macBlock) {
        Logger.log("---- calc key ----");

        if (!pinpad.open()) {
            Logger.log("open pinpad fail!");
        }
        int macAlgorithm = 16;
        byte[] mac = pinpad.calcMAC(macAlgorithm, 108, BytesUtil.hexString2Bytes(macBlock));
        if (mac == null) {
            Logger.log("calculate MAC wrong, reason: " + getLastErrorDescription());
            pinpad.close();
        } else {
            pinpad.close();
            Logger.log("source data：" +
                    macBlock +
                    "\nresult of MAC calculating:" + BytesUtil.bytes2HexString(mac));
        }
    }

    /**
     * Returns the MAC as hex, or an empty string when the device returns null. The pinpad is
     * closed in both branches.
     */
    public String calcMac(final String macBlock) {
        String macResult = "";


        Logger.log("---- calc key ----");

        if (!pinpad.open()) {
            Logger.log("open pinpad fail!");
        }
        int macAlgorithm = 5;
        byte[] mac = pinpad.calcMAC(macAlgorithm, 108, BytesUtil.hexString2Bytes(macBlock));
        if (mac == null) {
            Logger.log("calculate MAC wrong, reason: " + getLastErrorDescription());
            pinpad.close();
        } else {
            pinpad.close();
            macResult = BytesUtil.bytes2HexString(mac);
            Logger.log("source data：" +
                    macBlock +
                    "\nresult of MAC calculating:" + macResult);
        }

        return macResult;
    }

    /**
     * Computes a CBC-style MAC in software, encrypting one 8-byte block at a time with the key in
     * the MAC slot. The input bytes come from String.getBytes, so the result depends on the
     * default charset.
     */
    public byte[] calcCbcMac(final String macBlock) {
        byte[] macKey = macBlock.getBytes();

        byte[] mac;
        if (!pinpad.open()) {
            Logger.log(getLastErrorDescription());
        }
        byte[][] DataBLK;
        int LastBLK_len;/* 补位后最后一块数据长度 */
        // Example: a 20-byte input gives nBlk 3 and LastBLK_len 4. The third block holds 4 data
        // bytes followed by 4 zero bytes, because new byte arrays start zeroed.
        if (macKey.length % 8 == 0) {
            LastBLK_len = 8;
        } else {
            LastBLK_len = macKey.length % 8;
        }
        int nBlk;/* 补0后需要几个8字节数据块 */
        nBlk = macKey.length / 8;
        if ((macKey.length % 8) > 0)
            nBlk++;
        DataBLK = new byte[nBlk][8];
        int curLen;
        for (int i = 0; i < nBlk; i++) {
            if (i == nBlk - 1)
                curLen = LastBLK_len;
            else
                curLen = 8;
            System.arraycopy(macKey, i * 8, DataBLK[i], 0, curLen);
        }
        // The chaining value starts as 8 zero bytes, so the first XOR leaves the first block
        // unchanged.
        mac = new byte[8];
        byte[] buffer;
        // CBC chaining: XOR each block with the previous result, then encrypt with the MAC key
        for (int i = 0; i < nBlk; i++) {
            buffer = ByteArrayUtil2.xorBytes(mac, DataBLK[i]);
            mac = pinpad.encryptData(108, buffer);
            // If any block fails to encrypt, the loop stops and the method returns null instead of
            // a partial MAC.
            if (mac == null) {
                Logger.log(getLastErrorDescription());
                break;
            }
        }
        pinpad.close();
        return mac;
    }

    /**
     * Any input already in progress is cancelled before the new one starts. The result arrives
     * later through pinInputListener, not as a return value. When cardNo is null, the overload
     * without a card number is used.
     */
    public void inputOnlinePin(byte[] cardNo, byte[] pinLengthLimit) {
        if (!pinpad.isOpen()) {
            pinpad.open();
        }
        if (pinpad.isInputing()) {
            pinpad.cancelInput();
        }
        Logger.log("----please enter your password ----");
        pinpad.setPinLengthLimit(pinLengthLimit);
        pinpad.setOnPinInputListener(pinInputListener);
        if (cardNo != null) {
            pinpad.inputOnlinePin(cardNo, 100);
        } else {
            pinpad.inputOnlinePin(100);
        }
    }

    protected abstract void onPinError(String errorMsg);

    protected abstract void onPinCancel();

    protected abstract void onPinConfirm(byte[] pinBlock, boolean isNonePin);

    protected abstract void onPinInput(int len);

    /**
     * Accepts a non-empty string whose length is a multiple of 16. For example, 32 characters
     * pass, while 24 characters or a null key fail.
     */
    public boolean isValidKeyLength(String key) {
        return !(TextUtils.isEmpty(key) || key.length() % 16 != 0);
    }

    /**
     * Reads the pinpad's most recent error code, so it should be called right after the operation
     * that failed.
     */
    private String getLastErrorDescription() {
        return Pinpad.getErrorDescription(pinpad.getLastError());
    }

    private String describeError(int errorCode) {
        return Pinpad.getErrorDescription(errorCode);
    }
}
