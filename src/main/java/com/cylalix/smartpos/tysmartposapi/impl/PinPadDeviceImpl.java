/*
 * Adapts a PIN-pad interface onto a helper that exchanges commands with the secure hardware, and
 * onto an Android activity and broadcast pair for on-screen PIN entry. Most key and crypto methods
 * share one shape: bad arguments give 2, a missing response leaves the default of 1 (or an
 * untouched status), and a 0x9000 status word becomes 0 while any other status passes through
 * unchanged. OperationResult methods attach the helper's string data only on success. startPinPad
 * stores a listener, registers the inner receiver and launches the keypad screen; that receiver
 * forwards key presses and the final result, then unregisters. One lazily created instance holds
 * the helper, listener and receiver, so all callers share them.
 */
package com.cylalix.smartpos.tysmartposapi.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.cylalix.smartpos.tysmartposapi.OperationResult;
import com.cylalix.smartpos.tysmartposapi.base.BasePos;
import com.cylalix.smartpos.tysmartposapi.inner.helper.PinPadHelper;
import com.cylalix.smartpos.tysmartposapi.inner.model.CommandResponseData;
import com.cylalix.smartpos.tysmartposapi.inner.model.GetSignResponseEntity;
import com.cylalix.smartpos.tysmartposapi.inner.model.X500Principal;
import com.cylalix.smartpos.tysmartposapi.modules.pinpad.PinPadDevice;
import com.cylalix.smartpos.tysmartposapi.modules.pinpad.PinResult;
import com.cylalix.smartpos.tysmartposapi.modules.pinpad.PinResultListener;
import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;
import com.cylalix.tysecuritypin.customkeyboard.model.KeyInfo;

import java.util.ArrayList;
import java.util.Arrays;

public class PinPadDeviceImpl extends BasePos implements PinPadDevice {
    private final String TAG = "PinPadDeviceImpl";
    /**
     * Action of the keypad's result broadcasts; both startPinPad overloads filter on it and
     * onReceive checks it again before reading extras.
     */
    public final String PINPAD = "com.cylalix.tysecuritypin.keyboard.result";
    private final PinPadHelper mPinPadHelper;
    /**
     * Set by each startPinPad call, so a later call replaces the listener that will get the
     * result.
     */
    private PinResultListener mListener;
    private static PinPadDeviceImpl pinPadDevice;
    /**
     * Holds the receiver from the latest startPinPad; the inner receiver unregisters whatever this
     * field holds when a final result arrives.
     */
    private BroadcastReceiver receiver;// 通知机制

    private PinPadDeviceImpl() {
        // The helper gets the device and terminal APIs inherited from BasePos; the private
        // constructor leaves getInstance as the only way to build one.
        mPinPadHelper = new PinPadHelper(getDeviceApi(), getTerminalApi());
    }

    public static PinPadDeviceImpl getInstance() {
        // Double-checked creation: the outer test skips the lock once built, the inner test stops
        // two threads that both saw null from each building an instance.
        if (pinPadDevice == null) {
            synchronized (PinPadDeviceImpl.class) {
                if (pinPadDevice == null) {
                    pinPadDevice = new PinPadDeviceImpl();
                }
            }
        }

        return pinPadDevice;
    }

    @Override
    public int selectKeyGroup(int keyGroupNo) {
        // Stays 1 when the helper is null or returns no response.
        int ret = 1;
        // Only groups 0 to 9 are accepted; for example 10 returns 2 without sending any command.
        if (keyGroupNo >= 0 && keyGroupNo <= 9) {
            CommandResponseData response = null;
            if (mPinPadHelper != null)
                response = mPinPadHelper.selectKeyGroup(keyGroupNo);
            if (response != null) {
                // The raw status word is returned unless it is 0x9000, which is mapped to 0; a
                // caller can therefore tell a device error from the local codes 1 and 2 only by
                // value.
                ret = response.getStatusCode();
                // 0x9000 表示指令执行成功
                if (ret == 0x9000)
                    ret = 0;
            }
        } else {
            TYLog.d(TAG, "不支持的密钥索引");
            ret = 2;
        }
        return ret;
    }

    @Override
    public int updateMainKey(String mainKey, String kcv) {
        int ret = 1;
        // The trimmed key length must be a multiple of 8, so 16 or 32 characters pass and 15
        // returns 2; kcv may be null, but when given it follows the same rule. The untrimmed
        // strings are what the helper receives.
        if (mainKey != null && (mainKey.trim().length() % 8 == 0)
                && (kcv == null || (kcv.trim().length() % 8 == 0))) {
            CommandResponseData response = null;
            if (mPinPadHelper != null)
                response = mPinPadHelper.updateMainKey(mainKey, kcv);
            if (response != null) {
                ret = response.getStatusCode();
                if (ret == 0x9000)
                    ret = 0;
            }
        } else {
            TYLog.d(TAG, "待更新主秘钥有误");
            ret = 2;
        }
        return ret;
    }

    @Override
    public int updatePlainMainKey(String key) {
        int ret = 1;

        // Requires exactly 32 untrimmed characters, a stricter rule than the other key methods.
        // Four commands go out in order through the terminal's transceive, each only when the
        // previous result has status 0; the first non-zero status stops the chain and leaves ret
        // at 1.
        if (key != null && key.length() == 32) {
            String cmd = GPMethods.bytesToHexString(new byte[] {});
            OperationResult opResult = getPosTerminal().transceive(cmd);
            if (opResult.getStatusCode() == 0) {
                cmd = GPMethods.bytesToHexString(new byte[] {});
                opResult = getPosTerminal().transceive(cmd);
                if (opResult.getStatusCode() == 0) {
                    byte[] aa = new byte[] {};

                    // The key string is turned into bytes and placed after the prefix bytes in aa
                    // to form the third command's data.
                    byte[] keyBytes = GPMethods.str2bytes(key);

                    byte[] data = new byte[aa.length + keyBytes.length];
                    System.arraycopy(aa, 0, data, 0, aa.length);

                    // Copied at offset aa.length, so the data is the prefix followed directly by
                    // the key bytes with no gap.
                    System.arraycopy(keyBytes, 0, data, aa.length, keyBytes.length);
                    cmd = GPMethods.bytesToHexString(data);
                    opResult = getPosTerminal().transceive(cmd);

                    if (opResult.getStatusCode() == 0) {
                        cmd = GPMethods.bytesToHexString(new byte[] {});
                        opResult = getPosTerminal().transceive(cmd);
                        if (opResult.getStatusCode() == 0) {
                            // Reached only when all four exchanges returned status 0.
                            ret = 0;
                        }
                    }

                }
            }
        } else {
            ret = 2;
        }

        return ret;
    }

    @Override
    public int updateWorkKey(int keySystem, String key, String kcv) {
        int ret = 1;
        // Unlike updateMainKey, kcv is required here; a null kcv returns 2.
        if (key != null && (key.trim().length() % 8 == 0) && kcv != null
                && (kcv.trim().length() % 8 == 0)) {
            CommandResponseData response = null;
            if (mPinPadHelper != null)
                response = mPinPadHelper.updateWorkKey(keySystem, key, kcv);
            if (response != null) {
                ret = response.getStatusCode();
                if (ret == 0x9000)
                    ret = 0;
            }
        } else {
            TYLog.d(TAG, "待更新工作秘钥有误");
            ret = 2;
        }
        return ret;
    }

    @Override
    public int updateTransKey(String key) {
        int ret = 1;
        // Same multiple-of-8 rule on the trimmed key as the other key updates.
        if (key != null && (key.trim().length() % 8 == 0)) {
            CommandResponseData response = null;
            if (mPinPadHelper != null)
                response = mPinPadHelper.updateTransKey(key);
            if (response != null) {
                ret = response.getStatusCode();
                if (ret == 0x9000)
                    ret = 0;
            }
        } else {
            TYLog.d(TAG, "");
            ret = 2;
        }
        return ret;
    }

    @Override
    public int setEnAlgorithm(int algorithm) {
        // No argument check, so the result is only 1 or the mapped status word.
        int ret = 1;
        CommandResponseData response = null;

        if (mPinPadHelper != null)
            response = mPinPadHelper.setEnAlgorithm(algorithm);
        if (response != null) {
            ret = response.getStatusCode();
            if (ret == 0x9000)
                ret = 0;
        }
        return ret;
    }

    @Override
    public int setPinBlockFormat(int format) {
        // Delegates directly: no helper null check and no 0x9000 mapping, so the code is whatever
        // the helper returns.
        return mPinPadHelper.setPinBlockFormat(format);
    }

    @Override
    public OperationResult calculateMac(byte[] inData, int desMode, Object... obj) {
        OperationResult ret = new OperationResult();
        String initValStr = null;
        CommandResponseData response = null;
        String retStr = null;
        // Null or empty input gives status 2 without contacting the device.
        if (inData != null && inData.length != 0) {
            // The optional first extra argument is the initial value: a String is used as is, a
            // byte[] is turned into hex, and any other type or no argument leaves null for the
            // helper.
            if (obj != null && obj.length > 0)
                if (obj[0] instanceof String) {
                    initValStr = (String) obj[0];
                } else if (obj[0] instanceof byte[]) {
                    initValStr = GPMethods.bytesToHexString((byte[]) obj[0]);
                }
            if (mPinPadHelper != null)
                response = mPinPadHelper.calculateMac(GPMethods.bytesToHexString(inData),
                        (byte) desMode, initValStr);
            if (response != null) {
                int statusCode = response.getStatusCode();
                retStr = (String) response.getData();
                if (statusCode == 0x9000) {
                    ret.setStatusCode(0);
                    // On success a null or empty result string still gives status 0, just with no
                    // data set.
                    if (retStr != null && retStr.length() > 0) {
                        ret.setData(retStr);
                    }
                } else {
                    ret.setStatusCode(statusCode);
                }
            }
        } else {
            TYLog.e(TAG, "待计算数据为空");
            ret.setStatusCode(2);
        }
        return ret;
    }

    @Override
    public OperationResult getRandom() {
        OperationResult ret = new OperationResult();
        CommandResponseData response = null;
        String retStr = null;
        // Same status mapping as calculateMac; with no helper or no response the returned status
        // is left as constructed.
        if (mPinPadHelper != null)
            response = mPinPadHelper.getRandom();
        if (response != null) {
            int statusCode = response.getStatusCode();
            retStr = (String) response.getData();
            if (statusCode == 0x9000) {
                ret.setStatusCode(0);
                if (retStr != null && retStr.length() > 0) {
                    TYLog.d(TAG, "getRandom = " + retStr);
                    ret.setData(retStr);
                }
            } else {
                ret.setStatusCode(statusCode);
            }
        }
        return ret;
    }

    @Override
    public OperationResult encryptData(int mode, byte[] dataToEncrypt,
            int algorithmIdentification, byte[]... initVal) {
        OperationResult ret = new OperationResult();
        if (dataToEncrypt == null || dataToEncrypt.length == 0) {
            TYLog.e(TAG, "encryptData params error!");
            ret.setStatusCode(2);
        } else {
            // 填充
            if (dataToEncrypt.length % 8 != 0) {
                int oldLen = dataToEncrypt.length;
                int puslen = 8 - oldLen % 8;
                int newLen = oldLen + puslen;
                byte[] newTmp = Arrays.copyOf(dataToEncrypt, newLen);
                Arrays.fill(newTmp, oldLen, oldLen + 1, (byte) 0x80);
                // Skips the zero fill when only one pad byte is needed, e.g. 15 bytes grow to 16
                // holding just the 0x80.
                if (newLen > oldLen + 1)
                    Arrays.fill(newTmp, oldLen + 1, newLen, (byte) 0);
                dataToEncrypt = newTmp;
            }
            CommandResponseData response = null;
            if (mPinPadHelper != null)
                response = mPinPadHelper.encryptData(mode, dataToEncrypt,
                        algorithmIdentification, initVal);
            if (response != null) {
                int statusCode = response.getStatusCode();
                String encryptData = (String) response.getData();
                if (statusCode == 0x9000) {
                    ret.setStatusCode(0);
                    if (encryptData != null && encryptData.length() > 0) {
                        TYLog.d(TAG, "encryptData = " + encryptData);
                        ret.setData(encryptData);
                    }
                } else {
                    ret.setStatusCode(statusCode);
                }
            }
        }
        return ret;
    }

    @Override
    public OperationResult encryptKSN(String ksn, String terminalNo) {
        OperationResult ret = new OperationResult();
        // Both the KSN and the terminal number must be non-empty, otherwise status 2.
        if (ksn == null || ksn.length() == 0 || terminalNo == null || terminalNo.length() == 0) {
            TYLog.e(TAG, "");
            ret.setStatusCode(2);
        } else {
            // getBytes() uses the platform default charset, so the characters themselves are sent
            // rather than hex-decoded.
            byte[] ksnByte = ksn.getBytes();
            byte[] termianlBy = terminalNo.getBytes();
            CommandResponseData response = null;
            if (mPinPadHelper != null)
                response = mPinPadHelper.getEncryptedUnionDefinedTerminalSN(ksnByte, termianlBy);
            if (response != null) {
                String encryptData = (String) response.getData();
                int statusCode = response.getStatusCode();
                if (statusCode == 0x9000) {
                    ret.setStatusCode(0);
                    if (encryptData != null && encryptData.length() > 0)
                        ret.setData(encryptData);
                } else
                    ret.setStatusCode(statusCode);
            }
        }
        return ret;
    }

    @Override
    public void startPinPad(Bundle bundle,
            PinResultListener pinResultListener) {
        // The listener and receiver must be in place before the keypad starts, so a result
        // broadcast sent right away is not missed.
        mListener = pinResultListener;
        receiver = new TYBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(PINPAD);
        // Registered on the application context so it stays valid even if the caller's context is
        // an activity that finishes.
        getContext().getApplicationContext().registerReceiver(receiver, filter);

        // The bundle must not be null, since its values are read directly; missing strings arrive
        // as null and missing booleans as false, following Bundle's defaults.
        Intent it = new Intent("com.cylalix.tysecuritypin.keyboard.main");
        it.putExtra("cardNum", bundle.getString("cardNum"));// 卡号
        it.putExtra("amount", bundle.getString("amount"));// 金额
        it.putExtra("timeout", bundle.getString("timeout"));// 超时时间
        it.putExtra("random", bundle.getString("random"));// 计算PINBLOCK随机数
        String minLen = bundle.getString("minLen");
        String maxLen = bundle.getString("maxLen");
        it.putExtra("minLen", minLen);// 最小长度(用于显示输入框)
        it.putExtra("maxLen", maxLen);// 最大长度(用于显示输入框)
        it.putExtra("merchant", bundle.getString("merchant"));
        it.putExtra("isHasSound", bundle.getBoolean("isHasSound"));
        it.putExtra("withDisplayBar", bundle.getBoolean("withDisplayBar"));
        it.putExtra("withDisplayAmount", bundle.getBoolean("withDisplayAmount"));
        it.putExtra("isOfflinePin", bundle.getBoolean("isOfflinePin"));
        it.putExtra("", bundle.getByte(""));

        // 判断运行在service中并开启Activity
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).startActivityForResult(it, 101);
        } else {
            // 开启一个新的activity，和上面一个activity是分开的，没有像派生栈的关系
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Android rejects starting an activity from a non-activity context unless this
            // new-task flag is set. From an activity, request code 101 is used, but the PIN result
            // still comes back through the broadcast, not onActivityResult here.
            getContext().startActivity(it);
        }
    }

    @Override
    public void startPinPad(Bundle bundle,
            ArrayList<KeyInfo> keyInfo, PinResultListener pinResultListener) {
        mListener = pinResultListener;
        receiver = new TYBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(PINPAD);
        getContext().getApplicationContext().registerReceiver(receiver, filter);

        // Custom-layout variant: same flow and extras as the other overload, plus the key layout
        // list as a parcelable extra and a bar description.
        Intent it = new Intent("com.cylalix.tysecuritypin.keyboard.custom.main");
        it.putParcelableArrayListExtra("keyInfo", keyInfo);
        it.putExtra("cardNum", bundle.getString("cardNum"));// 卡号
        it.putExtra("amount", bundle.getString("amount"));// 金额
        it.putExtra("timeout", bundle.getString("timeout"));// 超时时间
        it.putExtra("random", bundle.getString("random"));// 计算PINBLOCK随机数
        it.putExtra("minLen", bundle.getString("minLen"));// 最小长度(用于显示输入框)
        it.putExtra("maxLen", bundle.getString("maxLen"));// 最大长度(用于显示输入框)
        it.putExtra("merchant", bundle.getString("merchant"));
        it.putExtra("isHasSound", bundle.getBoolean("isHasSound"));
        it.putExtra("withDisplayBar", bundle.getBoolean("withDisplayBar"));
        it.putExtra("withDisplayAmount", bundle.getBoolean("withDisplayAmount"));
        it.putExtra("isOfflinePin", bundle.getBoolean("isOfflinePin"));
        it.putExtra("barDesc", bundle.getString("barDesc"));
        it.putExtra("", bundle.getString(""));
        it.putExtra("", bundle.getByte(""));
        // 判断运行在service中并开启Activity
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).startActivityForResult(it, 101);
        } else {
            // 开启一个新的activity，和上面一个activity是分开的，没有像派生栈的关系
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(it);
        }
    }

    @Override
    public void cancelPinPad() {
        // Only broadcasts a cancel request; the receiver stays registered until a final-result
        // broadcast reaches TYBroadcastReceiver.
        Intent it = new Intent();
        it.setAction("com.cylalix.tysecuritypin.cancel");
        getContext().sendBroadcast(it);
    }

    @Override
    public OperationResult dukptUpdateKSN(int keyIndex, String... initKSN) {
        OperationResult ret = new OperationResult();
        // Rejects only a first KSN that is given but null or empty; calling with no KSN at all
        // yields an empty array and is passed on to the helper.
        if (initKSN != null && initKSN.length > 0
                && (initKSN[0] == null || initKSN[0].length() == 0)) {
            TYLog.e(TAG, "dukptUpdateKSN params error !");
            ret.setStatusCode(2);
        } else {
            CommandResponseData response = null;
            if (mPinPadHelper != null)
                response = mPinPadHelper.dukptUpdateKSN(keyIndex, initKSN);
            if (response != null) {
                int statusCode = response.getStatusCode();
                // The raw status is set first so failures pass through; on success it is replaced
                // by 0 and the data is set even when null or empty, unlike the other methods.
                ret.setStatusCode(statusCode);
                if (statusCode == 0x9000) {
                    ret.setStatusCode(0);
                    String newKSN = (String) response.getData();
                    ret.setData(newKSN);
                }
            }
        }
        return ret;
    }

    @Override
    public int dukptUpdateBDK(int keyIndex, String bdk) {
        int ret = 1;
        // Only emptiness is checked; length or format of the BDK is left to the helper.
        if (bdk == null || bdk.length() == 0) {
            TYLog.e(TAG, "dukptUpdateBDK params error !");
            ret = 2;
        } else {
            CommandResponseData response = null;
            if (mPinPadHelper != null)
                response = mPinPadHelper.dukptUpdateBDK(keyIndex, bdk);
            if (response != null) {
                ret = response.getStatusCode();
                if (ret == 0x9000)
                    ret = 0;
            }
        }
        return ret;
    }

    @Override
    public int dukptUpdateIPEK(int keyIndex, String ipek) {
        int ret = 1;
        // Same emptiness-only check as dukptUpdateBDK.
        if (ipek == null || ipek.length() == 0) {
            TYLog.e(TAG, "dukptUpdateIPEK params error !");
            ret = 2;
        } else {
            CommandResponseData response = null;
            if (mPinPadHelper != null)
                response = mPinPadHelper.dukptUpdateIPEK(keyIndex, ipek);
            if (response != null) {
                ret = response.getStatusCode();
                if (ret == 0x9000)
                    ret = 0;
            }
        }
        return ret;
    }

    @Override
    public void generateKeyPair(String alias, int keyType, int flag) {
        // This and the following key-pair, certificate and crypto methods pass straight through to
        // the helper with no null check or status mapping.
        mPinPadHelper.generateKeyPair(alias, keyType, flag);
    }

    @Override
    public boolean injectPublicKeyCertificate(String alias, String rootCAAlias, byte[] certSign,
            int flag) {
        return mPinPadHelper.injectPublicKeyCertificate(alias, rootCAAlias, certSign, flag);
    }

    @Override
    public boolean injectPrivateKey(byte[] packageData, int flag) {
        return mPinPadHelper.injectPrivateKey(packageData, flag);
    }

    @Override
    public boolean injectRootCertificate(int keyType, String alias, byte[] certificate, int flag) {
        return mPinPadHelper.injectRootCertificate(keyType, alias, certificate, flag);
    }

    @Override
    public byte[] getCertificate(int keyType, String alias, int flag) {
        return mPinPadHelper.getCertificate(keyType, alias, flag);
    }

    @Override
    public boolean deleteCertificate(int keyType, String rootCAAlias) {
        return mPinPadHelper.deleteCertificate(keyType, rootCAAlias);
    }

    @Override
    public String[] queryCertificates(int keyType) {
        return mPinPadHelper.queryCertificates(keyType);
    }

    @Override
    public boolean deleteKeyPair(String alias) {
        return mPinPadHelper.deleteKeyPair(alias);
    }

    @Override
    public byte[] generateCSR(String alias, X500Principal principal) {
        return mPinPadHelper.generateCSR(alias, principal);
    }

    @Override
    public byte[] encrypt(int algType, String alias, byte[] bytesData) {
        return mPinPadHelper.encrypt(algType, alias, bytesData);
    }

    @Override
    public byte[] decrypt(int algType, String alias, byte[] bytesData) {
        return mPinPadHelper.decrypt(algType, alias, bytesData);
    }

    @Override
    public boolean switchScreenControlToK21(String[] jobId, int screenOffTime, int backLight,
            int initPinPad) {
        // Returns the helper's result unchanged; no arguments are checked here.
        return mPinPadHelper.switchScreenControlToK21(jobId, screenOffTime, backLight, initPinPad);
    }

    @Override
    public GetSignResponseEntity getSignNum() {
        return mPinPadHelper.getSignNum();
    }

    @Override
    public boolean releaseK21ScreenControl() {
        return mPinPadHelper.releaseK21ScreenControl();
    }

    @Override
    public OperationResult getEncPinblock(String cardNo, int passwdType, byte needEncrypt,
            String tag9F02, String tag9F21) {
        OperationResult ret = new OperationResult();
        CommandResponseData response = null;
        // No argument validation here; card number and tag values go to the helper as given.
        if (mPinPadHelper != null) {
            response = mPinPadHelper.getEncPinblock(cardNo, passwdType, needEncrypt, tag9F02,
                    tag9F21);
        }

        if (response != null) {
            int statusCode = response.getStatusCode();
            String encryptData = (String) response.getData();
            if (statusCode == 0x9000) {
                ret.setStatusCode(0);
                if (encryptData != null && encryptData.length() > 0) {
                    ret.setData(encryptData);
                }
            } else {
                ret.setStatusCode(statusCode);
            }
        }
        return ret;
    }

    /**
     * Non-static inner class, so it reads the outer instance's current mListener and receiver
     * fields when a broadcast arrives.
     */
    class TYBroadcastReceiver extends BroadcastReceiver {

        /**
         * These values are compared against the "type" extra; any type not matched in onReceive,
         * including -2 and -255, ends up as result code -3.
         */
        public final int PINPAD_SWITCH_FAILURE = -2;//切换键盘失败
        
        public final int CONFIRM_WITH_PIN = -1;// 有PIN时确认
        public final int CONFIRM_WITHOUT_PIN = 20;// 无PIN时确认
        public final int CANCEL = 21;// 取消
        public final int TIME_OUT = 22;// 超时
        public final int ON_CLICK = 23;// 点击
        public final int CANCEL_BROADCAST = 24;// 取消广播
        public final int EXCEPTION = -255;// 异常

        public final String TYPE = "type";
        public final String PIN_BLOCK = "pinblock";
        public final String COUNT = "count";

        public static final int TYPE_ERR = 13;
        public static final int TYPE_TIMEOUT = 12;
        public static final int TYPE_FINISH = 11;
        public static final int TYPE_RESULT = 10;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (PINPAD.equals(action)) {
                // A broadcast without a type reads 0, which matches no code, so it ends the
                // session with result -3.
                int type = intent.getIntExtra(TYPE, 0);
                // Key presses report only the digit count and do not end the session or unregister
                // the receiver.
                if (type == ON_CLICK) {
                    int count = intent.getIntExtra(COUNT, 0);
                    if (mListener != null) {
                        mListener.onKeyDown(count);
                    }
                } else {
                    PinResult pinResult = new PinResult();
                    // Mapping: -1 gives 0 with the PIN block, 20 gives 1 with no block, 21 or 24
                    // give -1, 22 gives -2, and anything else gives -3.
                    if (type == CONFIRM_WITH_PIN) {
                        String pinblock = intent.getStringExtra(PIN_BLOCK);
                        pinResult.setResultCode(0);
                        pinResult.setPinblock(pinblock);
                    } else if (type == CONFIRM_WITHOUT_PIN) {
                        pinResult.setResultCode(1);
                    } else if (type == CANCEL || type == CANCEL_BROADCAST) {
                        pinResult.setResultCode(-1);
                    } else if (type == TIME_OUT) {
                        pinResult.setResultCode(-2);
                    } else {
                        pinResult.setResultCode(-3);
                    }

                    if (mListener != null)
                        mListener.onGetPinResult(pinResult);
                    // Unregistered through the application context, matching where startPinPad
                    // registered it; every non-click result ends the session this way.
                    if (receiver != null)
                        context.getApplicationContext().unregisterReceiver(receiver);
                }
            }
        }
    }

}
