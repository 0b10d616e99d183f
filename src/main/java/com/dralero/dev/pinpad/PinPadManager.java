package com.dralero.dev.pinpad;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemProperties;

import com.dralero.dev.base.AbstractDeviceManager;
import com.dralero.dev.base.BinderRet;
import com.dralero.dev.base.DeviceName;
import com.dralero.dev.error.DeviceBaseException;
import com.dralero.dev.error.DeviceErrorHandler;
import com.dralero.dev.error.DeviceUnkownException;

import java.io.ByteArrayOutputStream;

/**
 *
 *         密码键盘操作管理类
 */

@DeviceName(bName = "dralero_device_pinpad", sName = "DevicePinPadService")
public class PinPadManager extends AbstractDeviceManager {
    private static PinPadManager mInstance = null;
    private IPinPad mService;

    public static final int DEK_ENCRYPT_ECB = 0;
    public static final int DEK_DECRYPT_ECB = 1;
    public static final int DEK_ENCRYPT_CBC = 2;
    public static final int DEK_DECRYPT_CBC = 3;

    /**
     * Each value is written as the leading byte of the request by encryptByTsk and decryptByTsk.
     */
    public static final int TSK_ENCRYPT_ECB = 0;   //tsk加密算法ecb模式
    public static final int TSK_DECRYPT_ECB = 1;   //tsk解密算法ecb模式
    public static final int TSK_ENCRYPT_CBC = 2;   //tsk加密算法cbc模式
    public static final int TSK_DECRYPT_CBC = 3;   //tsk解密算法cbc模式

    /**
     * Together with MAX_WKEY_TYPE this bounds the plain work key types PIK (1) to DEK (4); the SM4
     * work key types 0x09 to 0x0B lie outside that range.
     */
    private static final int MIN_WKEY_TYPE = 1;
    /**
     * 工作密钥类型pin
     */
    public static final int WKEY_TYPE_PIK = 0x01;
    /**
     * 工作密钥类型mac
     */
    public static final int WKEY_TYPE_MAK = 0x02;
    /**
     * 工作密钥类型tdk
     */
    public static final int WKEY_TYPE_TDK = 0x03;
    /**
     * 工作密钥类型dek
     */
    public static final int WKEY_TYPE_DEK = 0x04;
    private static final int MAX_WKEY_TYPE = 0x04;
    /**
     * sm4主密钥算法保存在pin密钥位置
     */
    public static final int MAINKEY_TYPE_SM4_PIK = 0x06;
    /**
     * sm4主密钥算法保存在mac密钥位置
     */
    public static final int MAINKEY_TYPE_SM4_MAK = 0x07;
    /**
     * sm4主密钥算法保存在tdk密钥位置
     */
    public static final int MAINKEY_TYPE_SM4_TDK = 0x08;

    /**
     * sm4算法：WKEY_TYPE_SM4_PIK命令参数，加载PIK时使用 WKEY_TYPE_SM4_MAK命令参数，加载MAK时使用
     * WKEY_TYPE_SM4_TDK命令参数，加载TDK时使用
     */

    public static final int WKEY_TYPE_SM4_PIK = 0x09;
    public static final int WKEY_TYPE_SM4_MAK = 0x0A;
    public static final int WKEY_TYPE_SM4_TDK = 0x0B;

    /**
     * Sm4Dukpt Base Key Type
     */
    private static final int MAINKEY_TYPE_SM4_SNK = 13;


    /**
     * Bound to the main looper whichever thread constructs the manager, so posted callbacks always
     * run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private PinPadManager(Context context) throws Exception {
        super(context);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.dralero.dev.base.AbstractDeviceManager#onServiceStart(android.os.
     * IBinder)
     */
    @Override
    protected void onServiceStart(IBinder service) {
        // Until the service binds, mService is null, and every method below would then throw
        // NullPointerException instead of reporting a device status.
        this.mService = IPinPad.Stub.asInterface(service);

    }

    /**
     * @Description 初始化密码键盘服务
     */
    public static PinPadManager getManager(Context context) {
        // If the constructor throws, the error is only printed and null is returned; the next call
        // tries again. Once an instance exists, the context passed to later calls is ignored.
        if (null == PinPadManager.mInstance) {
            try {
                PinPadManager.mInstance = new PinPadManager(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return PinPadManager.mInstance;
    }

    /**
     * @throws DeviceBaseException
     * @Description 直接向密码键盘服务发送应用数据
     */
    public byte[] sendCmd(byte[] inputData) throws DeviceBaseException {
        // The status code is checked before the data is read. A RemoteException is only printed,
        // so the caller gets null rather than an exception.
        BinderRet ret = null;
        byte[] output = null;

        try {
            ret = this.mService.sendCmd(inputData);
            DeviceErrorHandler.throwException(ret.getRet());
            output = ret.getData();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * this api is used for PIN cheanging calss funcions,such
     * as:getPin,encryptData,this api can be call even if authentication failed,
     * not call this api, PIN changing calss funcions will return fail.
     *
     * @param cmd
     * @throws DeviceBaseException
     */
    public void signed(PINSignCmd cmd) throws DeviceBaseException {
        try {
            // Any nonzero status handling is left to DeviceErrorHandler; a binder failure is only
            // printed, so the caller sees a normal return.
            int ret = this.mService.firmwareSignAuth(cmd);
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    //~ start of encrypt method

    /**
     * this api is used for burning client's RSA public modulus and exponent
     *
     * @param data
     * @return
     */
    @Deprecated
    public byte[] encrypt(byte[] data) throws DeviceBaseException {
        BinderRet ret = null;
        byte[] retData = null;

        try {
            ret = this.mService.encrypt(data);
            DeviceErrorHandler.throwException(ret.getRet());
            retData = ret.getData();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return retData;
    }

    /**
     * 使用tsk加密
     *
     * @param mode
     * @param data
     * @return
     */
    public byte[] encryptByTsk(int mode, byte[] data) throws DeviceBaseException {
        BinderRet ret = null;
        byte[] retData = null;

        try {
            // The request is one mode byte (a TSK_* value) followed by the data. For example, mode
            // 2 with 16 data bytes gives 17 bytes. OutputStream.write(byte[]) declares
            // IOException, hence the broad catch. A DeviceBaseException from throwException is
            // passed on to the caller; the broad catch still absorbs the exception from a null
            // data array, which ends in a null return.
            ByteArrayOutputStream byteOS = new ByteArrayOutputStream();
            byteOS.write(mode);
            byteOS.write(data);

            data = byteOS.toByteArray();

            ret = this.mService.encrypt(data);
            DeviceErrorHandler.throwException(ret.getRet());
            retData = ret.getData();
        } catch (DeviceBaseException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retData;
    }

    public byte[] decryptByTsk(int mode, byte[] data) throws DeviceBaseException {
        BinderRet ret = null;
        byte[] retData = null;

        // Same framing, service call and catch behaviour as encryptByTsk; the mode byte is the
        // only value that differs between the two requests.
        try {
            ByteArrayOutputStream byteOS = new ByteArrayOutputStream();
            byteOS.write(mode);
            byteOS.write(data);

            data = byteOS.toByteArray();
            ret = this.mService.encrypt(data);
            DeviceErrorHandler.throwException(ret.getRet());
            retData = ret.getData();
        } catch (DeviceBaseException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retData;
    }
    //~ end of encrypt method

    /**
     * this api is used for burning client's AES public key or RSAprivate key
     *
     * @param cmd
     * @return
     */
    public byte[] encryptAndDecryptAndStorage(EDSCmd cmd)
            throws DeviceBaseException {
        BinderRet ret = null;
        byte[] retData = null;

        try {
            ret = this.mService.encryptAndDecryptAndStorage(cmd);
            DeviceErrorHandler.throwException(ret.getRet());
            retData = ret.getData();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return retData;
    }

    /**
     * this api is used for burning client's AES public key or RSAprivate key
     *
     * @param cmd
     * @return
     */
    public byte[] encryptAndDecryptRSA(EDRSACmd cmd) throws DeviceBaseException {
        BinderRet ret = null;
        byte[] retData = null;

        try {
            ret = this.mService.encryptAndDecryptRSA(cmd);
            DeviceErrorHandler.throwException(ret.getRet());
            retData = ret.getData();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return retData;
    }

    /**
     * A RemoteException is printed, and null is returned.
     */
    public byte[] getAuthCode(byte[] data) throws Exception {
        byte[] retData = null;
        try {
            BinderRet ret = this.mService.getAuthCode(data);
            DeviceErrorHandler.throwException(ret.getRet());
            retData = ret.getData();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return retData;
    }

    /**
     * 生成MAC
     *
     * @param macCmd
     * @return
     */
    public byte[] getMac(GetMacCmd macCmd) throws DeviceBaseException {
        BinderRet ret = null;
        byte[] data = null;

        try {
            ret = this.mService.getMac(macCmd);
            DeviceErrorHandler.throwException(ret.getRet());
            data = ret.getData();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * @param flag        最高1位表示使用的算法SM4与RSA;1为SM4算法
     * @param format      加密模式0表示ECB模式,1表示csc模式
     * @param initVector  初始向量，(csc模式并且是sm4算法情况下可用，其他情况下可忽略该参数)
     * @param inputBuffer 输入数据，即需要加密的数据
     * @return
     * @throws DeviceBaseException
     * @description pos机使用SM4算法加密数据给pc
     */
    public byte[] encryptData(byte flag, byte format, byte[] initVector,
                              byte[] inputBuffer) throws DeviceBaseException {
        byte[] data = null;
        BinderRet ret = null;

        try {
            // The request layout is [flag][format][initVector][inputBuffer], with a null array
            // simply left out. For example, flag 0x80, format 1, a 16-byte IV and 32 input bytes
            // give 50 bytes. write(int) keeps only the low 8 bits, so (byte) 0x80, which widens to
            // -128, is still sent as 0x80.
            ByteArrayOutputStream byteOS = new ByteArrayOutputStream();
            byteOS.write(flag);
            byteOS.write(format);
            if (null != initVector) {
                byteOS.write(initVector, 0, initVector.length);
            }

            if (null != inputBuffer) {
                byteOS.write(inputBuffer, 0, inputBuffer.length);
            }
            data = byteOS.toByteArray();

            ret = this.mService.encryptData(data);
            DeviceErrorHandler.throwException(ret.getRet());
            data = ret.getData();
        } catch (RemoteException e) {
            e.printStackTrace();
            data = null;
        }

        return data;
    }

    /**
     * @param format        加密模式0表示ECB模式,1表示csc模式
     * @param inputbufffer  输入数据,即需要加密的数据
     * @return
     * @throws DeviceBaseException
     * @description pos机使用SM4算法加密数据给pc，最高1位表示使用的算法SM4与RSA;1为SM4算法
     */
    public byte[] encryptDataUseSM4(byte format, byte[] inputbufffer) throws DeviceBaseException {
        // 0x80 sets only the top bit of flag, which the encryptData doc names as the SM4 selector.
        // No IV is ever sent from here, even when format is 1.
        return encryptData((byte) 0x80, format, null, inputbufffer);
    }

    /**
     * this api is used for burning client's AES public key or RSAprivate key
     *
     * @param index
     * @param key
     * @param checkValue
     * @throws DeviceBaseException
     */
    public void loadMainkey(int index, byte[] key, byte[] checkValue)
            throws DeviceBaseException {
        try {
            // The key and check value are passed through unchanged. A binder failure is only
            // printed, so a failed load can look like success to the caller.
            int ret = this.mService.loadMainkey(index, key, checkValue);
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * this api is used for burning client's TUSNI AES public key or RSAprivate
     * key
     *
     * @param index
     * @param enMainkey
     * @param checkValue
     * @throws DeviceBaseException
     */
    public void loadEncryptedMainkey(int index, byte[] enMainkey,
                                     byte[] checkValue) throws DeviceBaseException {
        try {
            int ret = this.mService
                    .loadEncryptedMainkey(index, enMainkey, checkValue);
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * this api is used for burning client's TUSNI TDK public key
     *
     * @param mainKeyType
     * @param index
     * @param enMainkey
     * @param checkValue
     * @throws DeviceBaseException
     */
    public void loadEncryptedMainkey(int mainKeyType, int index,
                                     byte[] enMainkey, byte[] checkValue) throws DeviceBaseException {
        try {
            // Same call shape as the three-argument overload, with the main key type added as the
            // first service argument.
            int ret = this.mService.loadEncryptedMainkey2(mainKeyType, index,
                    enMainkey, checkValue);
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * this api is used for burning client's TUSNI public key
     *
     * @param mainKeyType
     * @param index
     * @param enKEKIndex
     * @param enMainkey
     * @param checkValue
     * @throws DeviceBaseException
     */
    public void loadKekEncryptedMainkey(byte mainKeyType, byte index, byte enKEKIndex,
                                     byte[] enMainkey, byte[] checkValue) throws DeviceBaseException {
        try {
            // All three selectors are single bytes here, unlike the int parameters of the other
            // loaders.
            int ret = this.mService.loadKekEncryptedMainKey(mainKeyType, index, enKEKIndex,
                    enMainkey, checkValue);
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * this api is used for burning client's encypted DES workingkey
     *
     * @param mainKeyIndex
     * @param workKeyType
     * @param workKeyIndex
     * @param encryptedKey
     * @param checkValue
     * @throws DeviceBaseException
     */
    public void loadWorkKey(int mainKeyIndex, int workKeyType,
                            int workKeyIndex, byte[] encryptedKey, byte[] checkValue)
            throws DeviceBaseException {
        try {
            int ret = this.mService.loadWorkKey(mainKeyIndex, workKeyType,
                    workKeyIndex, encryptedKey, checkValue);
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * this api is used for burning client's encypted workingkey
     *
     * @param mainKeyIndex
     * @param workKeyType
     * @param workKeyIndex
     * @param encryptedKey
     * @param checkValue
     * @throws DeviceBaseException
     */
    public void loadTekEncryptedWorkKey(int mainKeyIndex, int workKeyType,
                                        int workKeyIndex, byte[] encryptedKey,
                                        byte[] checkValue) throws DeviceBaseException {
        try {
            int ret = this.mService.loadTekEncryptedWorkkey(mainKeyIndex,
                    workKeyType, workKeyIndex, encryptedKey, checkValue);
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * this api is used for burning client's encypted workingkey
     *
     * @param mainKeyType  主密钥类型  MAINKEY_TYPE_SM4_PIK
     * @param mainKeyIndex 主密钥索引
     * @param encryptKey   保密数据的密钥
     * @param checkBuffer  保密数据没有个检查计算返回的校验值。
     * @throws DeviceBaseException
     */
    public void loadSm4Mainkey(int mainKeyType, int mainKeyIndex,
                               byte[] encryptKey, byte[] checkBuffer)
            throws DeviceBaseException {
        try {
            int ret = this.mService.loadSm4Mainkey(mainKeyType, mainKeyIndex,
                    encryptKey, checkBuffer);
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * this api is used for burning client's encypted workingkey
     *
     * @param mainKeyIndex 主密钥索引
     * @param workKeyType  工作密钥类型
     * @param workKeyIndex 加载的工作密钥索引
     * @param encryptKey   保密数据的密钥
     * @param checkBuffer  保密数据没有个检查计算返回的校验值。
     * @throws DeviceBaseException
     */
    public void loadSm4WorkKey(int mainKeyIndex, int workKeyType,
                               int workKeyIndex, byte[] encryptKey, byte[] checkBuffer)
            throws DeviceBaseException {
        try {
            int ret = this.mService.loadSm4WorkKey(mainKeyIndex, workKeyType,
                    workKeyIndex, encryptKey, checkBuffer);
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void loadSerialNoKey(int index, byte[] enMainkey, byte[] checkValue) throws DeviceBaseException {

        try {
            int ret = this.mService.loadSerialNumMainkey(0, index, enMainkey, checkValue);
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            // Here a binder failure is raised as DeviceUnkownException, whereas most key loaders
            // in this class only print it and return normally.
            e.printStackTrace();
            throw new DeviceUnkownException();
        }
    }


    /**
     * 获取随机数
     *
     * @return
     * @throws DeviceBaseException
     */
    public byte[] getRandom() throws DeviceBaseException {
        byte[] bytesRet = null;
        BinderRet ret = null;

        try {
            ret = this.mService.getRandom();
            DeviceErrorHandler.throwException(ret.getRet());
            bytesRet = ret.getData();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return bytesRet;
    }

    /**
     * 获取pin安全芯片RTC时间
     *
     * @return
     * @throws DeviceBaseException
     */
    public long getRTCTime() throws DeviceBaseException {
        // -1 is returned when the remote call fails. A negative device result is a status code,
        // narrowed to int before it is raised.
        long rtcTime = -1;
        try {
            rtcTime = mService.getRTCTime();
            if (rtcTime < 0)
                DeviceErrorHandler.throwException((int) rtcTime);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return rtcTime;
    }

    /**
     * 设置pin安全芯片RTC时间
     *
     * @param time
     * @throws DeviceBaseException
     */
    public void setRTCTime(long time) throws DeviceBaseException {
        try {
            int ret = mService.setRTCTime(time);
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 生产测试
     *
     * @param Item
     * @param callback
     */
    public void produceTest(byte Item, final ProduceTestCallBack callback) {
        try {
            // These callbacks are invoked straight from the binder thread, not through
            // runOnMainThread. A null callback throws NullPointerException on that thread once the
            // service reports back.
            mService.produceTest(Item, new IProduceTestCallBack.Stub() {
                @Override
                public void onSuccess() throws RemoteException {
                    callback.onSuccess();
                }

                @Override
                public void onFailed(int errorCode, String errorInfo)
                        throws RemoteException {
                    callback.onFailed(errorCode, errorInfo);
                }

                @Override
                public void excute(String result) throws RemoteException {
                    callback.excute(result);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public PINPadVersion getPinVersion() throws DeviceBaseException {
        PINPadVersion pinPadVersion = null;
        try {
            BinderRet binderRet = mService.getPinVersion();
            DeviceErrorHandler.throwException(binderRet.getRet());
            // The result object is cast without a check, so anything other than a PINPadVersion
            // raises ClassCastException. A binder failure leaves the return value null.
            pinPadVersion = (PINPadVersion) binderRet.getObj();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return pinPadVersion;
    }

    public interface GetPinListener {
        void onSuccess(byte[] pinBuffer);

        void onFailed(int error, String info);

        void onCancel();

        void onInputChanged(int len);
    }

    /**
     * 获取密码
     *
     * @param cmd
     * @param listener
     */
    public void getPin(final GetPinCmd cmd, final GetPinListener listener) {
        try {
            mService.getPin(cmd, new IGetPinListener.Stub() {
                @Override
                public void onSuccess(final byte[] pinBlock)
                        throws RemoteException {
                    // Every GetPinListener call goes through runOnMainThread, unlike the
                    // produceTest callbacks, which are forwarded as they arrive.
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null pin block is turned into an empty array, so the listener's
                            // onSuccess never receives null.
                            if (null == pinBlock)
                                listener.onSuccess(new byte[0]);
                            else
                                listener.onSuccess(pinBlock);
                        }
                    });
                }

                @Override
                public void onFailed(final int error, final String info)
                        throws RemoteException {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(error, info);
                        }
                    });
                }

                @Override
                public void onCancel() throws RemoteException {
                    runOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            listener.onCancel();
                        }
                    });
                }

                @Override
                public void onInputChanged(final int len)
                        throws RemoteException {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInputChanged(len);
                        }
                    });
                }

            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消获取pin
     */
    public void cancelGetPin() {
        try {
            mService.cancelGetPin();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 确认获取pin，仅支持安全键盘
     */
    public void confirmGetPin() {
        try {
            mService.confirmGetPin();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 密钥下载
     *
     * @param wkeyType
     * @param mkeyIndex
     * @param encryptKey
     * @param checkBuffer
     */
    public void tekDownload(byte wkeyType, byte mkeyIndex, byte[] encryptKey, byte[] checkBuffer) throws DeviceBaseException {
        try {
            // Both selectors are single bytes. As with the other loaders, a binder failure is only
            // printed.
            int ret = mService.tekDownload(wkeyType, mkeyIndex, encryptKey, checkBuffer);
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param height
     * @Desc: 设置软键盘高度
     **/
    public void setPinpadHeight(int height) throws DeviceBaseException {
        try {
            int ret;
            // The height goes to the service unchecked; any range rule is enforced only by the
            // device status it returns.
            ret = mService.setSoftPinPadHeight(height);
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 测试国密算法
     *
     * @return
     **/
    public boolean testGuomi() throws DeviceBaseException {
        boolean isSm4Harware = false;
        try {
            int result = mService.testGuomi();
            // The status is first passed to DeviceErrorHandler. True is reported only for a result
            // of exactly 0, and false also when the remote call fails.
            DeviceErrorHandler.throwException(result);
            if (result == 0) {
                isSm4Harware = true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return isSm4Harware;
    }

    /**
     * DEK数据加密
     *
     * @param mainKeyIndex 主密钥索引(主密钥存放在主密钥区域的索引值)
     * @param encryptType  加密算法模式。ECB:DEK_ENCRYPT_ECB,CBC:DEK_ENCRYPT_CBC
     * @param data         需要加密的数据。
     * @return 加密后的数据
     */
    public byte[] encryptByDek(int mainKeyIndex, int encryptType, byte[] data) throws DeviceBaseException {
        BinderRet binderRet = null;
        byte[] retData = null;

        try {
            // true selects encryption in the shared DEK call, and decryptByDek passes false. A
            // binder failure is raised as DeviceUnkownException instead of returning null.
            binderRet = mService.encyptAndDecryptDataByDEK(true, mainKeyIndex,
                    encryptType, data);
            DeviceErrorHandler.throwException(binderRet.getRet());
            retData = binderRet.getData();
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new DeviceUnkownException();
        }
        return retData;
    }

    /**
     * DEK数据解密
     *
     * @param mainKeyIndex 主密钥索引(主密钥存放在主密钥区域的索引值)
     * @param decryptType  解密算法模式。ECB:DEK_DECRYPT_ECB,CBC:DEK_DECRYPT_CBC
     * @param data         需要解密的数据。
     * @return 解密后的数据
     * @throws DeviceBaseException
     */
    public byte[] decryptByDek(int mainKeyIndex, int decryptType, byte[] data) throws DeviceBaseException {
        BinderRet binderRet = null;
        byte[] retData = null;

        try {
            binderRet = mService.encyptAndDecryptDataByDEK(false, mainKeyIndex,
                    decryptType, data);
            DeviceErrorHandler.throwException(binderRet.getRet());
            retData = binderRet.getData();
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new DeviceUnkownException();
        }
        return retData;
    }

    /**
     * @param filter byte[0]:min length,byte[1]:mmax length
     *               Example for PED:  filter[0]=4,filter[1]=12,or filter[0]=0;filter[1]=0;This is length 4 to 12
     *               Example for Csb,please set to 12, 6f do not surpport this api
     * @throws DeviceBaseException
     * @Dec 设置系统键盘输入pin长度
     */
    public void setPinLengthFilter(byte[] filter) throws DeviceBaseException {
        try {
            // filter[0] carries the minimum and filter[1] the maximum PIN length, for example {4,
            // 12}. A binder failure is raised as DeviceUnkownException.
            int ret = mService.setPinLengthFilter(filter);
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new DeviceUnkownException();
        }
    }

    /**
     * Get check value
     *
     * @param keyType
     * @param keyIndex
     * @param algorithem
     * @param data
     * @return
     * @throws DeviceBaseException
     */
    public byte[] getCheckValue(int keyType, int keyIndex, int algorithem, byte[] data) throws DeviceBaseException {
        try {
            // The data is returned from inside the try, so a binder failure never yields null
            // here; it becomes DeviceUnkownException.
            BinderRet ret = this.mService.getCheckValue(keyType, keyIndex, algorithem, data);
            DeviceErrorHandler.throwException(ret.getRet());
            return ret.getData();
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new DeviceUnkownException();
        }
    }

    /**
     * Set PIN Pad sound effect
     *
     * @param enable
     */
    public void setPinpadSoundEffectEnable(boolean enable) throws DeviceBaseException {
        try {
            int ret = this.mService.setPinpadSoundEffectEnable(enable);
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new DeviceUnkownException();
        }
    }

    /**
     * @param styleParam -100-106
     * @return
     * @throws DeviceBaseException
     * @Description Load style for PinPad
     */
    public byte[] initPinpadViewForCB(byte[] styleParam) throws DeviceBaseException {
        try {
            // As with getCheckValue, a binder failure is raised as DeviceUnkownException rather
            // than returning null.
            BinderRet ret = this.mService.initPinpadViewForCB(styleParam);
            DeviceErrorHandler.throwException(ret.getRet());
            return ret.getData();
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new DeviceUnkownException();
        }
    }

    /**
     * Service callbacks arrive on a binder thread. Normally they are posted to the main looper,
     * and they run at once when already on the main thread, so no extra post is made there. When
     * specialProject() is true they run directly on the calling binder thread, so listeners must
     * then not touch views themselves.
     */
    private void runOnMainThread(Runnable run) {
        if (specialProject())
            run.run();
        else if (Thread.currentThread() == mHandler.getLooper().getThread())
            run.run();
        else
            mHandler.post(run);
    }

    /**
     * @return
     * @description keyboard interactive synchronization
     **/
    private boolean specialProject() {
        // Only a property value of exactly 6 selects direct delivery; an unset property reads as 0
        // and keeps the main-thread path.
        return SystemProperties.getInt("sys.config.project", 0) == 6;
    }


    public interface ProduceTestCallBack {
        void onSuccess();

        void onFailed(int errorCode, String errorInfo);

        void excute(String text);
    }

}
