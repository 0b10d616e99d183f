/*
 * Defines the Binder contract through which a client process drives a PIN-pad service: raw
 * commands, firmware signature checks, RTC time, random numbers, encryption, MAC, key loading, PIN
 * entry and keypad display settings. On the client, Stub.asInterface returns either the service
 * object itself or a Proxy; each Proxy method writes the interface token and its arguments into a
 * Parcel, calls transact with a fixed code and reads the reply. On the service, Stub.onTransact
 * switches on that code, reads the arguments back in the same order, calls the abstract method a
 * subclass implements and writes the result. The two sides share only DESCRIPTOR and the
 * TRANSACTION_ codes, so each Proxy write order must match the matching onTransact read order
 * exactly. Parcelable arguments and BinderRet results travel behind an int flag: 1 when present, 0
 * when null.
 */
package com.dralero.dev.pinpad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.dralero.dev.base.BinderRet;

/**
 * Every method declares RemoteException because, through a Proxy, each call is a Binder
 * transaction that can fail, for example when the service process dies. A call made on the local
 * Stub object returned by asInterface runs as a plain Java call.
 */
public interface IPinPad extends IInterface
{
    /**
     * 发送通用命令到系统服务
     * @param cmd 大数据命令字节数组
     * @return 返回大数据协议数据
     * */
    BinderRet sendCmd(byte[] cmd) throws RemoteException;
    /**
     * 验证固件签名的合法性
     * @param verifyCmd 固件验证协议
     * */
    int firmwareSignAuth(PINSignCmd verifyCmd) throws RemoteException;
    /***
     * 获取RTC时间
     */
    long getRTCTime() throws RemoteException;
    /**
     * 设置RTC时间
     */
    int setRTCTime(long time) throws RemoteException;

    /**
     * 获取随机数
     * @return 随机数结果
     */
    BinderRet getRandom() throws RemoteException;

    /**
     * 加密
     * @param nums 明文
     * @return BinderRet 密文
     */
    BinderRet encrypt(byte[] nums) throws RemoteException;

    /**
     * 多加密
     * @param eds 结构体
     * */
    BinderRet encryptAndDecryptAndStorage(EDSCmd eds) throws RemoteException;

    /**
     * RSA非对称加密
     * @param edersCmd 非对称加密协议
     * @return 返回加密结果
     */
    BinderRet encryptAndDecryptRSA(EDRSACmd edersCmd) throws RemoteException;

    /**
     * 获取用户秘钥
     * @param identifies 用户认证信息
     * @return 获取用户秘钥返回信息
     */
    BinderRet getAuthCode(byte[] identifies) throws RemoteException;

    /**
     * 获取MAC
     * @param  getMacCmd macCmd
     * @return mac结果
     * */
    BinderRet getMac(GetMacCmd getMacCmd) throws RemoteException;

    /***
     * 数据加密
     * @param data 加密数据原文
     */
    BinderRet encryptData(byte[] data) throws RemoteException;

    /**
     * 下载主密钥
     * @param type 密钥类型
     * @param mainKey 主密钥密文
     * @param checkValue 校验值
     *
     */
    int loadMainkey(int type, byte[] mainKey, byte[] checkValue) throws RemoteException;

    /**
     * 下载工作密钥
     * @param mainKeyIndex 主密钥索引
     * @param keyType  密钥类型
     * @param keyIndex 密钥索引号
     * @param encKey 工作密钥密文
     * @param checkValue 校验值
     */
    int loadWorkKey(int mainKeyIndex, int keyType, int keyIndex, byte[] encKey, byte[] checkValue) throws RemoteException;

    /***
     * 获取密码
     * @param pinType 密码类型
     * @param iGetPinListener 密码回调接口
     */
    void getPin(GetPinCmd pinType, IGetPinListener iGetPinListener) throws RemoteException;

    /***
     * 确认输入密码完毕
     */
    void confirmGetPin() throws RemoteException;

    /***
     * 取消输入密码
     */
    void cancelGetPin() throws RemoteException;

    /***
     * 获取pinPad固件版本号
     */
    BinderRet getPinVersion() throws RemoteException;

    /***
     * 产测
     */
    void produceTest(byte flag, IProduceTestCallBack iProduceTestCallBack) throws RemoteException;

    /**
     * 下载加密主密钥
     * @param type 密钥类型
     * @param mainKey 主密钥密文
     * @param checkValue 校验值
     *
     */
    int loadEncryptedMainkey(int type, byte[] mainKey, byte[] checkValue) throws RemoteException;

    /***
     * 下载动态TEK
     * @param mainKeyIndex 主密钥索引
     * @param tekIndex TEK索引
     * @param encKey 加密密钥
     * @param maCkey mac密钥
     */
    int tekDownload(byte mainKeyIndex, byte tekIndex, byte[] encKey, byte[] maCkey) throws RemoteException;

    /***
     * 设置kek加密主密钥
     * @param kekIndex kek索引
     * @param mainKeyIndex 主密钥存储索引
     * @param mainKeyType 主密钥类型
     * @param encKey 加密密钥
     * @param macKey mac密钥
     */
    int loadKekEncryptedMainKey(byte kekIndex, byte mainKeyIndex, byte mainKeyType, byte[] encKey, byte[] macKey) throws RemoteException;


    /**
     * 设置键盘显示的高度
     *
     * @param  height 输入框的高度值
     */
    int setSoftPinPadHeight(int height) throws RemoteException;

    /**
     * Sends two ints and then the key and check arrays, in that order, under
     * TRANSACTION_loadSm4Mainkey. The meaning of the returned int is left to the service
     * implementation.
     */
    int loadSm4Mainkey(int type,int checkMode, byte[] mainKey, byte[] checkValue) throws RemoteException;

    /**
     * Three ints precede the two arrays on the wire. The Stub hands them back by position, so the
     * first three int parameters of an implementation receive them in the order the caller gave.
     */
    int loadSm4WorkKey(int type,int checkMode,int mainKeyIndex,byte[] keyData,byte[] checkValue) throws RemoteException;

    /**
     * Takes no arguments: only the interface token is sent, and the service's int comes back
     * unchanged.
     */
    int testGuomi() throws RemoteException;

    /**
     * Has the same wire layout as loadSm4Mainkey, two ints then two arrays, but is dispatched
     * under its own code, so the service routes it to a separate implementation method.
     */
    int loadEncryptedMainkey2(int type,int checkMode,byte[] mainKey,byte[] checkValue) throws RemoteException;

    /**
     * The Proxy's parameter names differ from the Stub's local names for the three ints, but
     * values travel by position only. The caller's second int arrives as the implementation's
     * second parameter, whatever either side calls it.
     */
    int loadTekEncryptedWorkkey(int type,int mainKeyType,int mainKeyIndex,byte[] keyData,byte[] checkValue) throws RemoteException;

    /**
     * The boolean crosses as int 1 or 0 and is read back as "non-zero means true". The two ints
     * follow it in caller order, and the result comes back as a nullable BinderRet.
     */
    BinderRet encyptAndDecryptDataByDEK(boolean isEncry,int keyIdx,int vector,byte[] data) throws RemoteException;

    /**
     * Unlike getPin, which reports through a listener, this method returns its BinderRet in the
     * reply itself. Because the call uses flags 0, the calling thread stays blocked until the
     * service's implementation returns.
     */
    BinderRet getPinSync(GetPinCmd cmd) throws RemoteException;


    /**
     * The whole lengths array is sent as one byte array. A null array arrives at the service as
     * null, because Parcel encodes a null array with a negative length.
     */
    int setPinLengthFilter(byte[] lengths) throws RemoteException;


    /**
     * Three ints go out before verifyData. A 0 presence flag in the reply yields null, not an
     * empty BinderRet.
     */
    BinderRet getCheckValue(int keyType,int keyId,int checkType,byte[] verifyData) throws RemoteException;

    /**
     * The flag is sent as an int: 1 for true, 0 for false.
     */
    int setPinpadSoundEffectEnable(boolean enable) throws RemoteException;

    /**
     * Uses two ints and two arrays, in the same layout as loadSm4Mainkey, under
     * TRANSACTION_loadSerialNumMainkey.
     */
    int loadSerialNumMainkey(int mainKeyType,int checkMode,byte[] mainKey,byte[] checkValue) throws RemoteException;

    /**
     * 传入文件二进制数据（zip压缩文件），载入密码键盘显示数据
     * @param zipData 压缩数据
     */
    BinderRet initPinpadViewForCB(byte[] zipData) throws RemoteException;

    /**
     * Service-side base class: a subclass implements the IPinPad methods, and this class turns
     * each incoming transaction into a call on them. It also hosts asInterface, the client's entry
     * point, and the nested Proxy.
     */
    public static abstract class Stub extends Binder implements IPinPad
    {
        /**
         * This token is written first into every request and checked by enforceInterface; it is
         * also the string returned for INTERFACE_TRANSACTION. Changing it on one side only makes
         * every call fail the token check.
         */
        private static final String DESCRIPTOR = "com.dralero.dev.pinpad.IPinPad";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, which is 1, so sendCmd uses code 1 and
         * the last entry, initPinpadViewForCB, uses 34, with no gaps. Client and service must use
         * the same numbering. Renumbering an existing entry sends calls to the wrong method, so
         * new codes belong at the end.
         */
        static final int TRANSACTION_sendCmd = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_firmwareSignAuth = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getRTCTime = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_setRTCTime = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getRandom = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_encrypt = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_encryptAndDecryptAndStorage = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_encryptAndDecryptRSA = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_getAuthCode = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_getMac = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_encryptData = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_loadMainkey = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_loadWorkKey = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_getPin = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_confirmGetPin = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_cancelGetPin = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_getPinVersion = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_produceTest = (IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_loadEncryptedMainkey = (IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_tekDownload = (IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_loadKekEncryptedMainKey = (IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_setSoftPinPadHeight = (IBinder.FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_loadSm4Mainkey = (IBinder.FIRST_CALL_TRANSACTION + 22);
        static final int TRANSACTION_loadSm4WorkKey = (IBinder.FIRST_CALL_TRANSACTION + 23);
        static final int TRANSACTION_testGuomi = (IBinder.FIRST_CALL_TRANSACTION + 24);
        static final int TRANSACTION_loadEncryptedMainkey2= (IBinder.FIRST_CALL_TRANSACTION + 25);
        static final int TRANSACTION_loadTekEncryptedWorkkey= (IBinder.FIRST_CALL_TRANSACTION + 26);
        static final int TRANSACTION_encyptAndDecryptDataByDEK= (IBinder.FIRST_CALL_TRANSACTION + 27);
        static final int TRANSACTION_getPinSync= (IBinder.FIRST_CALL_TRANSACTION + 28);

        static final int TRANSACTION_setPinLengthFilter = (IBinder.FIRST_CALL_TRANSACTION + 29);
        static final int TRANSACTION_getCheckValue=(IBinder.FIRST_CALL_TRANSACTION + 30);
        static final int TRANSACTION_setPinpadSoundEffectEnable = (IBinder.FIRST_CALL_TRANSACTION + 31);
        static final int TRANSACTION_loadSerialNumMainkey = (IBinder.FIRST_CALL_TRANSACTION + 32);


        /**
         * This is the last code, offset 33. Any code not listed falls through to Binder's default
         * onTransact.
         */
        static final int TRANSACTION_initPinpadViewForCB = (IBinder.FIRST_CALL_TRANSACTION + 33);


        /**
         * Registering this object with its descriptor is what lets queryLocalInterface in
         * asInterface find it when client and service share a process.
         */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Picks the cheapest route to the service. A null binder stays null. An IBinder owned by
         * this process yields the Stub itself, so calls run as plain Java calls with no parceling.
         * Any other IBinder is wrapped in a new Proxy that marshals each call.
         */
        public static IPinPad asInterface(IBinder obj)
        {
            if ((obj == null))
            {
                return null;
            }
            // queryLocalInterface returns the object registered by attachInterface only for a
            // local binder with a matching descriptor; for a remote binder it returns null, and
            // the code falls through to the Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check stops a local object that is registered under the same
            // descriptor but is not an IPinPad from being cast.
            if (((iin != null) && (iin instanceof IPinPad)))
            {
                return ((IPinPad) iin);
            }
            // A new Proxy is made on every call, so callers that want a single instance should
            // keep the result.
            return new Proxy(obj);
        }

        /**
         * The Stub is its own binder, so handing this object to another process lets that process
         * call the service.
         */
        public IBinder asBinder()
        {
            return this;
        }

        /**
         * For remote callers, this runs on a Binder thread once per incoming call. Each case
         * checks the token, reads arguments in the Proxy's write order, calls the implementation,
         * writes the no-exception header and then the result, and returns true to mark the code as
         * handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
            case TRANSACTION_sendCmd:
            {
                // Reads and checks the interface token the Proxy wrote first. A mismatched token
                // throws SecurityException; on success the read position sits at the first
                // argument.
                data.enforceInterface(DESCRIPTOR);

                // createByteArray reads a length and then the bytes. A negative length, as written
                // for a null array, yields null, so implementations must accept a null cmd.
                BinderRet result = sendCmd(data.createByteArray());
                // The no-exception header must come before the result, because the Proxy calls
                // readException before reading anything else.
                reply.writeNoException();
                // BinderRet results use a presence flag: 1 followed by the object, or a lone 0 for
                // null, which the Proxy reads back as null.
                if ((null != result))
                {
                    reply.writeInt(1);
                    // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the object is a
                    // return value, which a Parcelable may use to release resources once written.
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }
                else
                {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_firmwareSignAuth:
            {
                data.enforceInterface(DESCRIPTOR);

                PINSignCmd arg0;
                // The int flag mirrors the Proxy: 0 means the caller passed null and no PINSignCmd
                // data follows, so nothing more is read for this argument.
                if ((0 != data.readInt()))
                {
                    arg0 = PINSignCmd.CREATOR.createFromParcel(data);
                }
                else
                {
                    arg0 = null;
                }

                int result = firmwareSignAuth(arg0);
                reply.writeNoException();
                // Only the int result follows the header, and the Proxy reads exactly one int.
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_getRTCTime:
            {
                data.enforceInterface(DESCRIPTOR);

                // No arguments are read. The long result is written after the header and read back
                // by readLong in the Proxy.
                long time = getRTCTime();
                reply.writeNoException();
                reply.writeLong(time);
                return true;
            }
            case TRANSACTION_setRTCTime:
            {
                data.enforceInterface(DESCRIPTOR);

                // Must be read as a long to match writeLong in the Proxy; an int read would take
                // only part of the value.
                long time = data.readLong();
                int result = setRTCTime(time);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_getRandom:
            {
                data.enforceInterface(DESCRIPTOR);

                // Nothing follows the token for this code; the implementation builds the BinderRet
                // entirely on the service side.
                BinderRet result = getRandom();
                reply.writeNoException();
                if ((null != result))
                {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }
                else
                {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_encrypt:
            {
                data.enforceInterface(DESCRIPTOR);

                // A null array from the client arrives here as null, and an empty one as a
                // zero-length array.
                byte[] nums = data.createByteArray();

                BinderRet result = encrypt(nums);
                reply.writeNoException();
                if ((null != result))
                {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }
                else
                {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_encryptAndDecryptAndStorage:
            {
                data.enforceInterface(DESCRIPTOR);

                EDSCmd arg0;

                // Uses the same presence flag as PINSignCmd; EDSCmd.CREATOR is called only when
                // the flag is non-zero.
                if (0 != data.readInt())
                {
                    arg0 = EDSCmd.CREATOR.createFromParcel(data);
                }
                else
                {
                    arg0 = null;
                }
                BinderRet result = encryptAndDecryptAndStorage(arg0);
                reply.writeNoException();
                if ((null != result))
                {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }
                else
                {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_encryptAndDecryptRSA:
            {
                data.enforceInterface(DESCRIPTOR);

                // For a null EDRSACmd the Proxy writes a single 0, and this branch passes null
                // straight to the implementation.
                EDRSACmd arg0;

                if (0 != data.readInt())
                {
                    arg0 = EDRSACmd.CREATOR.createFromParcel(data);
                }
                else
                {
                    arg0 = null;
                }
                BinderRet result = encryptAndDecryptRSA(arg0);
                reply.writeNoException();
                if ((null != result))
                {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }
                else
                {
                    reply.writeInt(0);
                }
                return true;
            }

            case TRANSACTION_getAuthCode:
            {
                data.enforceInterface(DESCRIPTOR);

                // identifies is null here if the client passed null.
                byte[] identifies = data.createByteArray();

                BinderRet result = getAuthCode(identifies);
                reply.writeNoException();
                if ((null != result))
                {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }
                else
                {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_getMac:
            {
                data.enforceInterface(DESCRIPTOR);
                // A GetMacCmd follows its flag only when the client passed a non-null command.
                GetMacCmd arg0;
                if (0 != data.readInt())
                {
                    arg0 = GetMacCmd.CREATOR.createFromParcel(data);
                }
                else
                {
                    arg0 = null;
                }

                BinderRet result = getMac(arg0);
                reply.writeNoException();
                if ((null != result))
                {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }
                else
                {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_encryptData:
            {
                data.enforceInterface(DESCRIPTOR);

                // Read right after the token with no leading int, matching the Proxy's single
                // writeByteArray.
                byte[] plainData = data.createByteArray();

                BinderRet result = encryptData(plainData);
                reply.writeNoException();
                if ((null != result))
                {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }
                else
                {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_loadMainkey:
            {
                data.enforceInterface(DESCRIPTOR);

                // The first int is the key type and goes to loadMainkey's first parameter; the two
                // arrays follow in key, check-value order.
                int mason = data.readInt();

                byte[] keys = data.createByteArray();

                byte[] checkValue = data.createByteArray();


                int result = loadMainkey(mason, keys, checkValue);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_loadWorkKey:
            {
                data.enforceInterface(DESCRIPTOR);

                // Three ints arrive in the Proxy's order: main-key index, key type, key index. For
                // example, loadWorkKey(0, 2, 5, k, c) yields masonIndex 0, keyType 2 and keyIndex
                // 5. Swapping any two reads here would give the implementation the wrong field.
                int masonIndex = data.readInt();

                int keyType = data.readInt();

                int keyIndex = data.readInt();

                byte[] keys = data.createByteArray();

                byte[] checkValue = data.createByteArray();

                int result = loadWorkKey(masonIndex, keyType, keyIndex, keys, checkValue);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }

            case TRANSACTION_getPin:
            {
                data.enforceInterface(DESCRIPTOR);
                GetPinCmd arg0;
                // The request object is optional on the wire; with flag 0 the implementation
                // receives a null GetPinCmd.
                if (0 != data.readInt())
                {
                    arg0 = GetPinCmd.CREATOR.createFromParcel(data);
                }
                else
                {
                    arg0 = null;
                }
                // The callback arrives as a binder and is wrapped for use on this side. A null
                // binder from the client gives a null listener, and a listener from the same
                // process comes back as the listener object itself.
                IGetPinListener arg1 = IGetPinListener.Stub.asInterface(data.readStrongBinder());

                // Nothing but the header is written back, so any PIN result must reach the client
                // through the listener.
                getPin(arg0, arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_confirmGetPin:
            {
                data.enforceInterface(DESCRIPTOR);
                // confirmGetPin and cancelGetPin read no arguments, so neither names a particular
                // getPin request.
                confirmGetPin();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_cancelGetPin:
            {
                data.enforceInterface(DESCRIPTOR);
                cancelGetPin();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getPinVersion:
            {
                data.enforceInterface(DESCRIPTOR);
                // Like getRandom, the version is produced without any input and returned behind
                // the presence flag.
                BinderRet result = getPinVersion();
                reply.writeNoException();
                if ((null != result))
                {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }
                else
                {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_produceTest:
            {
                data.enforceInterface(DESCRIPTOR);
                // Order matters even inside one expression. Java evaluates arguments left to
                // right, so the byte is read before the callback binder, matching the Proxy's
                // writes.
                produceTest(data.readByte(), IProduceTestCallBack.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_loadEncryptedMainkey:
            {
                data.enforceInterface(DESCRIPTOR);

                // Same layout as loadMainkey, an int then two arrays, but under a different code.
                int mason = data.readInt();

                byte[] keys = data.createByteArray();

                byte[] checkValue = data.createByteArray();


                int result = loadEncryptedMainkey(mason, keys, checkValue);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_tekDownload:
            {
                data.enforceInterface(DESCRIPTOR);
                // Two bytes, then two arrays. Parcel stores each byte in an int-sized slot, so
                // readByte must pair with writeByte on the client.
                byte arg0 = data.readByte();
                byte arg1 = data.readByte();
                byte[] arg2 = data.createByteArray();
                byte[] arg3 = data.createByteArray();


                int result = tekDownload(arg0, arg1, arg2, arg3);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_loadKekEncryptedMainKey:
            {
                data.enforceInterface(DESCRIPTOR);

                // Three bytes come first, read in the Proxy's order: kek index, main-key index,
                // main-key type. The two arrays follow.
                byte arg0 = data.readByte();
                byte arg1 = data.readByte();
                byte arg2 = data.readByte();
                byte[] arg3 = data.createByteArray();
                byte[] arg4 = data.createByteArray();
                int result = loadKekEncryptedMainKey(arg0, arg1, arg2, arg3, arg4);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_setSoftPinPadHeight:
            {
                data.enforceInterface(DESCRIPTOR);

                // The height is passed on unchecked; any range check is up to the implementation.
                int height = data.readInt();
                int result = setSoftPinPadHeight(height);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }

            case TRANSACTION_loadSm4Mainkey:
            {
                data.enforceInterface(DESCRIPTOR);
                // The ints arrive as type and check mode, then the key and check value, matching
                // loadSm4Mainkey in the Proxy.
                int arg0 = data.readInt();
                int arg1 = data.readInt();
                byte[] arg2 = data.createByteArray();
                byte[] arg3 = data.createByteArray();
                int result = loadSm4Mainkey(arg0, arg1, arg2, arg3);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }


            case TRANSACTION_loadSm4WorkKey:
            {
                data.enforceInterface(DESCRIPTOR);
                // Three ints, then two arrays; in the Proxy's order the third int is the main-key
                // index.
                int arg0 = data.readInt();
                int arg1 = data.readInt();
                int arg2 = data.readInt();
                byte[] arg3 = data.createByteArray();
                byte[] arg4 = data.createByteArray();
                int result = loadSm4WorkKey(arg0, arg1, arg2, arg3, arg4);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }

            case TRANSACTION_testGuomi:
            {
                data.enforceInterface(DESCRIPTOR);
                // Only the token is read; the int result is written back after the header.
                int rs=testGuomi();
                reply.writeNoException();
                reply.writeInt(rs);
                return true;
            }

            case TRANSACTION_loadEncryptedMainkey2:
            {
                data.enforceInterface(DESCRIPTOR);

                // Two ints, then two arrays, in loadEncryptedMainkey2's parameter order.
                int type = data.readInt();
                int checkMode=data.readInt();

                byte[] mainKey = data.createByteArray();

                byte[] checkValue = data.createByteArray();
                int result = loadEncryptedMainkey2(type,checkMode,mainKey,checkValue);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_loadTekEncryptedWorkkey:
            {
                data.enforceInterface(DESCRIPTOR);

                // The three ints are read in caller order and passed on by position, whatever the
                // local names say.
                int type=data.readInt();

                int checkmode=data.readInt();

                int mainIndex=data.readInt();

                byte[] keys = data.createByteArray();

                byte[] checkValue = data.createByteArray();
                int result = loadTekEncryptedWorkkey(type,checkmode,mainIndex,keys,checkValue);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_encyptAndDecryptDataByDEK:
            {
                data.enforceInterface(DESCRIPTOR);

                // Booleans travel as ints, and any non-zero value becomes true, so a client
                // sending 2 is read as true.
                boolean isEncry = 0 != (data.readInt());
                int algFlag=data.readInt();
                int keyIndex=data.readInt();
                byte[] keys = data.createByteArray();
                // The two ints read after the boolean go to the second and third parameters in the
                // order the Proxy wrote them. The implementation's parameter order, not these
                // local names, decides what they mean.
                BinderRet result = encyptAndDecryptDataByDEK(isEncry,algFlag,keyIndex,keys);

                reply.writeNoException();
                if ((null != result))
                {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }
                else
                {
                    reply.writeInt(0);
                }
                return true;
            }

            case TRANSACTION_getPinSync:
            {
                data.enforceInterface(DESCRIPTOR);
                GetPinCmd arg0;
                // Same optional GetPinCmd as in getPin, but no listener binder follows.
                if (0 != data.readInt())
                {
                    arg0 = GetPinCmd.CREATOR.createFromParcel(data);
                }
                else
                {
                    arg0 = null;
                }

                // The result is produced inside this call, so the Binder thread serving it is held
                // until the implementation returns.
                BinderRet result=getPinSync(arg0);
                reply.writeNoException();
                if ((null != result))
                {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }
                else
                {
                    reply.writeInt(0);
                }
                return true;
            }

            case TRANSACTION_setPinLengthFilter:
            {
                data.enforceInterface(DESCRIPTOR);

                // The filter arrives as one byte array with no separate count; its length is the
                // array's own length.
                byte[] lengths = data.createByteArray();

                int result = setPinLengthFilter(lengths);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }

            case TRANSACTION_getCheckValue:
            {
                data.enforceInterface(DESCRIPTOR);


                // Three ints, then verifyData, matching the Proxy's write order: keyType, keyId,
                // checkType.
                int keyType = data.readInt();

                int keyId = data.readInt();

                int checkType = data.readInt();

                byte[] verifyData = data.createByteArray();

                BinderRet result= getCheckValue(keyType,keyId,checkType,verifyData);
                reply.writeNoException();
                if ((null != result))
                {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }
                else
                {
                    reply.writeInt(0);
                }
                return true;
            }

            case TRANSACTION_setPinpadSoundEffectEnable:
            {
                data.enforceInterface(DESCRIPTOR);
                // 0 means disabled; any other value means enabled.
                boolean enable = 0 != data.readInt();

                int result = setPinpadSoundEffectEnable(enable);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }

            case TRANSACTION_loadSerialNumMainkey:
            {
                data.enforceInterface(DESCRIPTOR);
                int  mainKeyType,checkMode;

                mainKeyType = data.readInt();
                checkMode = data.readInt();
                // Same layout as loadSm4Mainkey, with mainKeyType as the first int.
                byte mainKey[],checkValue[];
                mainKey=data.createByteArray();
                checkValue=data.createByteArray();
                int result=loadSerialNumMainkey(mainKeyType,checkMode,mainKey,checkValue);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }


            case TRANSACTION_initPinpadViewForCB:
            {
                data.enforceInterface(DESCRIPTOR);
                // The compressed data is carried as a single byte array, so its whole size counts
                // against the Binder transaction buffer.
                byte[] zipData = data.createByteArray();

                BinderRet rs = initPinpadViewForCB(zipData);
                reply.writeNoException();
                if ((null != rs))
                {
                    reply.writeInt(1);
                    rs.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }
                else
                {
                    reply.writeInt(0);
                }
                return  true;
            }

            // Answers the descriptor query a client can send to learn which interface this binder
            // serves. No token check is done here, since that request carries no token.
            case INTERFACE_TRANSACTION:
            {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            }
            // Codes this switch does not handle go to Binder's default handling, which returns
            // false for codes it does not know.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation that carries out every IPinPad call by parceling it to the
         * remote binder. It holds no state beyond that binder.
         */
        static class Proxy implements IPinPad
        {
            /**
             * The service's binder, fixed at construction and used for every transact.
             */
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                // Returns the remote binder rather than the proxy, so passing it on hands out the
                // service binder itself.
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                // Returns the local constant without contacting the service.
                return DESCRIPTOR;
            }

            @Override
            public BinderRet sendCmd(byte[] cmd) throws RemoteException
            {
                // Every Proxy method takes a request parcel and a reply parcel from Parcel's pool
                // and returns both in a finally block, so they are recycled even when transact or
                // readException throws.
                Parcel currentData = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                BinderRet result;
                try
                {
                    // The token goes first because onTransact calls enforceInterface before
                    // reading any argument.
                    currentData.writeInterfaceToken(DESCRIPTOR);
                    currentData.writeByteArray(cmd);
                    // Flags 0 make this a two-way call: the thread blocks until the service's
                    // onTransact returns and has filled the reply.
                    mRemote.transact(TRANSACTION_sendCmd, currentData, reply, 0);
                    // Rethrows any exception the service wrote into the reply; otherwise it
                    // consumes the no-exception header so that the result is next.
                    reply.readException();
                    // Reads the presence flag; 0 sets null without reading any further.
                    if ((0 != reply.readInt()))
                    {
                        result = BinderRet.CREATOR.createFromParcel(reply);
                    }
                    else
                    {
                        result = null;
                    }
                }
                finally
                {
                    reply.recycle();
                    // A recycled parcel must not be touched again, which is why the result is
                    // fully built before the finally block runs.
                    currentData.recycle();
                }

                return result;
            }

            @Override
            public int firmwareSignAuth(PINSignCmd verifyCmd) throws RemoteException
            {
                Parcel currentData = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try
                {
                    currentData.writeInterfaceToken(DESCRIPTOR);
                    // A non-null command goes as 1 followed by the object; null goes as a single
                    // 0, which onTransact maps back to null.
                    if ((null != verifyCmd))
                    {
                        currentData.writeInt(1);
                        // Flags 0 here rather than PARCELABLE_WRITE_RETURN_VALUE, because this
                        // object is an argument, not a return value.
                        verifyCmd.writeToParcel(currentData, 0);
                    }
                    else
                    {
                        currentData.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_firmwareSignAuth, currentData, reply, 0);
                    reply.readException();
                    // The int is read only after readException, so an exception from the service
                    // surfaces instead of being read as a result.
                    _result = reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    currentData.recycle();
                }

                return _result;
            }

            @Override
            public long getRTCTime() throws RemoteException
            {
                Parcel currentData = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                long _result;
                try
                {
                    currentData.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getRTCTime, currentData, reply, 0);
                    reply.readException();
                    // The reply is the header followed by one long; reading an int here would take
                    // only part of it.
                    _result = reply.readLong();
                }
                finally
                {
                    reply.recycle();
                    currentData.recycle();
                }

                return _result;
            }

            @Override
            public int setRTCTime(long time) throws RemoteException
            {
                Parcel currentData = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try
                {
                    currentData.writeInterfaceToken(DESCRIPTOR);
                    // Written as a long to match readLong in onTransact.
                    currentData.writeLong(time);
                    mRemote.transact(TRANSACTION_setRTCTime, currentData, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    currentData.recycle();
                }

                return result;
            }

            @Override
            public BinderRet getRandom() throws RemoteException
            {
                Parcel currentData = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                BinderRet result;
                try
                {
                    currentData.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getRandom, currentData, reply, 0);
                    reply.readException();
                    if ((0 != reply.readInt()))
                    {
                        result = BinderRet.CREATOR.createFromParcel(reply);
                    }
                    else
                    {
                        result = null;
                    }
                }
                finally
                {
                    reply.recycle();
                    currentData.recycle();
                }

                return result;
            }

            @Override
            public BinderRet encrypt(byte[] nums) throws RemoteException
            {
                Parcel currentData = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                BinderRet result;

                try
                {
                    currentData.writeInterfaceToken(DESCRIPTOR);
                    // nums may be null; writeByteArray encodes that as length -1, and the service
                    // sees null.
                    currentData.writeByteArray(nums);

                    mRemote.transact(TRANSACTION_encrypt, currentData, reply, 0);
                    reply.readException();
                    if ((0 != reply.readInt()))
                    {
                        result = BinderRet.CREATOR.createFromParcel(reply);
                    }
                    else
                    {
                        result = null;
                    }
                }
                finally
                {
                    reply.recycle();
                    currentData.recycle();
                }

                return result;
            }

            @Override
            public BinderRet encryptAndDecryptAndStorage(EDSCmd eds) throws RemoteException
            {
                Parcel currentData = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                BinderRet mybinder;

                try
                {
                    currentData.writeInterfaceToken(DESCRIPTOR);
                    // Presence flag for EDSCmd, read back by the matching branch in onTransact.
                    if ((null != eds))
                    {
                        currentData.writeInt(1);
                        eds.writeToParcel(currentData, 0);
                    }
                    else
                    {
                        currentData.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_encryptAndDecryptAndStorage, currentData, reply, 0);
                    reply.readException();
                    if ((0 != reply.readInt()))
                    {
                        mybinder = BinderRet.CREATOR.createFromParcel(reply);
                    }
                    else
                    {
                        mybinder = null;
                    }
                }
                finally
                {
                    reply.recycle();
                    currentData.recycle();
                }

                return mybinder;
            }

            @Override
            public BinderRet encryptAndDecryptRSA(EDRSACmd edersCmd) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                BinderRet mybinder;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same flag scheme for EDRSACmd: 1 and the object, or 0 alone.
                    if ((null != edersCmd))
                    {
                        _data.writeInt(1);
                        edersCmd.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_encryptAndDecryptRSA, _data, reply, 0);
                    reply.readException();
                    if ((0 != reply.readInt()))
                    {
                        mybinder = BinderRet.CREATOR.createFromParcel(reply);
                    }
                    else
                    {
                        mybinder = null;
                    }
                }
                finally
                {
                    reply.recycle();
                    _data.recycle();
                }

                return mybinder;
            }

            @Override
            public BinderRet getAuthCode(byte[] identifies) throws RemoteException
            {
                Parcel currentData = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                BinderRet mybinder;
                try
                {
                    currentData.writeInterfaceToken(DESCRIPTOR);
                    // Only the token and one array go out.
                    currentData.writeByteArray(identifies);
                    mRemote.transact(TRANSACTION_getAuthCode, currentData, reply, 0);
                    reply.readException();
                    if ((0 != reply.readInt()))
                    {
                        mybinder = BinderRet.CREATOR.createFromParcel(reply);
                    }
                    else
                    {
                        mybinder = null;
                    }
                }
                finally
                {
                    reply.recycle();
                    currentData.recycle();
                }

                return mybinder;
            }

            @Override
            public BinderRet getMac(GetMacCmd cmd) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                BinderRet mybinder;

                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // GetMacCmd is optional on the wire, with 0 standing for null.
                    if ((null != cmd))
                    {
                        _data.writeInt(1);
                        cmd.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_getMac, _data, reply, 0);
                    reply.readException();
                    if ((0 != reply.readInt()))
                    {
                        mybinder = BinderRet.CREATOR.createFromParcel(reply);
                    }
                    else
                    {
                        mybinder = null;
                    }
                }
                finally
                {
                    reply.recycle();
                    _data.recycle();
                }

                return mybinder;
            }

            @Override
            public BinderRet encryptData(byte[] data) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                BinderRet mybinder;

                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sent with no leading flag, matching the single createByteArray on the
                    // service side.
                    _data.writeByteArray(data);
                    mRemote.transact(TRANSACTION_encryptData, _data, reply, 0);
                    reply.readException();
                    if ((0 != reply.readInt()))
                    {
                        mybinder = BinderRet.CREATOR.createFromParcel(reply);
                    }
                    else
                    {
                        mybinder = null;
                    }
                }
                finally
                {
                    reply.recycle();
                    _data.recycle();
                }

                return mybinder;
            }

            @Override
            public int loadMainkey(int type, byte[] mainKey, byte[] checkValue) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;

                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The order type, key, check value must match onTransact's reads; the int goes
                    // first.
                    _data.writeInt(type);
                    _data.writeByteArray(mainKey);
                    _data.writeByteArray(checkValue);
                    mRemote.transact(TRANSACTION_loadMainkey, _data, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public int loadWorkKey(int mainKeyIndex, int keyType, int keyIndex, byte[] encKey, byte[] checkValue) throws RemoteException
            {
                Parcel currentData = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try
                {
                    currentData.writeInterfaceToken(DESCRIPTOR);
                    // The three ints are written as mainKeyIndex, keyType, keyIndex, and
                    // onTransact reads them in that order.
                    currentData.writeInt(mainKeyIndex);
                    currentData.writeInt(keyType);
                    currentData.writeInt(keyIndex);
                    currentData.writeByteArray(encKey);
                    currentData.writeByteArray(checkValue);
                    mRemote.transact(TRANSACTION_loadWorkKey, currentData, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    currentData.recycle();
                }

                return result;
            }

            @Override
            public void getPin(GetPinCmd pinType, IGetPinListener iGetPinListener) throws RemoteException
            {
                Parcel currentData = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    currentData.writeInterfaceToken(DESCRIPTOR);
                    // The request is optional; a null pinType reaches the implementation as null.
                    if ((null != pinType))
                    {
                        currentData.writeInt(1);
                        pinType.writeToParcel(currentData, 0);
                    }
                    else
                    {
                        currentData.writeInt(0);
                    }
                    // The listener goes as its binder so the service can call back into this
                    // process. Null is written as a null binder, which the service receives as a
                    // null listener.
                    currentData.writeStrongBinder((((null != iGetPinListener)) ? (iGetPinListener.asBinder()) : (null)));
                    mRemote.transact(TRANSACTION_getPin, currentData, reply, 0);
                    // No result follows the header. getPin returns once the service's method has
                    // returned, and any PIN data reaches the caller through the listener.
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    currentData.recycle();
                }

            }

            @Override
            public void confirmGetPin() throws RemoteException
            {
                Parcel currentData = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    currentData.writeInterfaceToken(DESCRIPTOR);
                    // Sends only the token; no request identifier accompanies the confirmation.
                    mRemote.transact(TRANSACTION_confirmGetPin, currentData, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    currentData.recycle();
                }

            }

            @Override
            public void cancelGetPin() throws RemoteException
            {
                Parcel currentData = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    currentData.writeInterfaceToken(DESCRIPTOR);
                    // Like confirmGetPin, this carries only the token.
                    mRemote.transact(TRANSACTION_cancelGetPin, currentData, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    currentData.recycle();
                }
            }

            @Override
            public BinderRet getPinVersion() throws RemoteException
            {
                Parcel currentData = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                BinderRet mybinder;

                try
                {
                    currentData.writeInterfaceToken(DESCRIPTOR);
                    // No arguments are sent beyond the token.
                    mRemote.transact(TRANSACTION_getPinVersion, currentData, reply, 0);
                    reply.readException();
                    if ((0 != reply.readInt()))
                    {
                        mybinder = BinderRet.CREATOR.createFromParcel(reply);
                    }
                    else
                    {
                        mybinder = null;
                    }
                }
                finally
                {
                    reply.recycle();
                    currentData.recycle();
                }

                return mybinder;
            }

            @Override
            public void produceTest(byte flag, IProduceTestCallBack iProduceTestCallBack) throws RemoteException
            {
                Parcel currentData = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try
                {
                    currentData.writeInterfaceToken(DESCRIPTOR);
                    // The flag is written before the callback binder, the order in which
                    // onTransact reads them.
                    currentData.writeByte(flag);
                    currentData.writeStrongBinder((((null != iProduceTestCallBack)) ? (iProduceTestCallBack.asBinder()) : (null)));
                    mRemote.transact(TRANSACTION_produceTest, currentData, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    currentData.recycle();
                }

            }

            @Override
            public int loadEncryptedMainkey(int type, byte[] mainKey, byte[] checkValue) throws RemoteException
            {
                Parcel currentData = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try
                {
                    currentData.writeInterfaceToken(DESCRIPTOR);
                    // Same layout as loadMainkey, sent under TRANSACTION_loadEncryptedMainkey.
                    currentData.writeInt(type);
                    currentData.writeByteArray(mainKey);
                    currentData.writeByteArray(checkValue);
                    mRemote.transact(TRANSACTION_loadEncryptedMainkey, currentData, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    currentData.recycle();
                }

                return _result;
            }

            @Override
            public int tekDownload(byte mainKeyIndex, byte tekIndex, byte[] encKey, byte[] macKey) throws RemoteException
            {
                Parcel currentData = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;

                try
                {
                    currentData.writeInterfaceToken(DESCRIPTOR);
                    // The indices go as bytes and are read back with readByte.
                    currentData.writeByte(mainKeyIndex);
                    currentData.writeByte(tekIndex);
                    currentData.writeByteArray(encKey);
                    currentData.writeByteArray(macKey);
                    mRemote.transact(TRANSACTION_tekDownload, currentData, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    currentData.recycle();
                }

                return _result;
            }

            @Override
            public int loadKekEncryptedMainKey(byte kekIndex, byte mainKeyIndex, byte mainKeyType, byte[] encKey, byte[] macKey) throws RemoteException
            {
                Parcel currentData = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try
                {
                    currentData.writeInterfaceToken(DESCRIPTOR);
                    // Three bytes, in kek-index, main-key-index, main-key-type order, then the
                    // encryption and MAC key arrays.
                    currentData.writeByte(kekIndex);
                    currentData.writeByte(mainKeyIndex);
                    currentData.writeByte(mainKeyType);
                    currentData.writeByteArray(encKey);
                    currentData.writeByteArray(macKey);
                    mRemote.transact(TRANSACTION_loadKekEncryptedMainKey, currentData, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    currentData.recycle();
                }

                return _result;
            }

            @Override
            public int setSoftPinPadHeight(int height) throws RemoteException
            {
                Parcel currentData = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try
                {
                    currentData.writeInterfaceToken(DESCRIPTOR);
                    // The height is sent as given; no check is done before the call.
                    currentData.writeInt(height);
                    mRemote.transact(TRANSACTION_setSoftPinPadHeight, currentData, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    currentData.recycle();
                }

                return _result;
            }

            @Override
            public int loadSm4Mainkey(int type,int checkMode ,byte[] mainKey, byte[] checkValue) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;

                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // type, then checkMode, then the two arrays.
                    _data.writeInt(type);
                    _data.writeInt(checkMode);
                    _data.writeByteArray(mainKey);
                    _data.writeByteArray(checkValue);
                    mRemote.transact(TRANSACTION_loadSm4Mainkey, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int loadSm4WorkKey(int type,int checkMode,int mainKeyIndex,byte[] keyData,byte[] checkValue) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;

                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // type, checkMode and mainKeyIndex, then the key data and the check value.
                    _data.writeInt(type);
                    _data.writeInt(checkMode);
                    _data.writeInt(mainKeyIndex);
                    _data.writeByteArray(keyData);
                    _data.writeByteArray(checkValue);
                    mRemote.transact(TRANSACTION_loadSm4WorkKey, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int testGuomi() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;

                try
                {
                    // Only the token is sent.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_testGuomi, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return  _result;
            }

            @Override
            public int loadEncryptedMainkey2(int type, int checkmode, byte[] mainkey, byte[] checkvalue) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;

                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // type and checkmode, then the two arrays, matching onTransact's reads.
                    _data.writeInt(type);
                    _data.writeInt(checkmode);
                    _data.writeByteArray(mainkey);
                    _data.writeByteArray(checkvalue);
                    mRemote.transact(TRANSACTION_loadEncryptedMainkey2, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public int loadTekEncryptedWorkkey(int type, int mainKeyType, int mainKeyIndex, byte[] keyData, byte[] checkValue) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;

                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The ints travel in parameter order: type, mainKeyType, mainKeyIndex.
                    _data.writeInt(type);
                    _data.writeInt(mainKeyType);
                    _data.writeInt(mainKeyIndex);
                    _data.writeByteArray(keyData);
                    _data.writeByteArray(checkValue);
                    mRemote.transact(TRANSACTION_loadTekEncryptedWorkkey, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;

            }

            @Override
            public BinderRet encyptAndDecryptDataByDEK(boolean isEncry, int keyIdx, int algFlg, byte[] keys) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                BinderRet binderRet;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Encoded as 1 or 0; onTransact treats any non-zero value as true.
                    _data.writeInt((isEncry)?1:0);
                    // keyIdx is written before algFlg, and they arrive by position as the
                    // implementation's second and third parameters.
                    _data.writeInt(keyIdx);
                    _data.writeInt(algFlg);
                    _data.writeByteArray(keys);
                    mRemote.transact(TRANSACTION_encyptAndDecryptDataByDEK, _data, _reply, 0);

                    _reply.readException();

                    // Presence flag before the BinderRet; 0 yields null.
                    if (0 != _reply.readInt())
                    {
                        binderRet = BinderRet.CREATOR.createFromParcel(_reply);
                    }
                    else
                    {
                        binderRet = null;
                    }

                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }

                return binderRet;
            }

            @Override
            public BinderRet getPinSync(GetPinCmd pinType) throws RemoteException
            {
                Parcel currentData = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                BinderRet result;
                try
                {
                    currentData.writeInterfaceToken(DESCRIPTOR);
                    // Same optional encoding as getPin, with no listener after it.
                    if ((null != pinType))
                    {
                        currentData.writeInt(1);
                        pinType.writeToParcel(currentData, 0);
                    }
                    else
                    {
                        currentData.writeInt(0);
                    }

                    // Blocks until the service returns the result in the reply.
                    mRemote.transact(TRANSACTION_getPinSync, currentData, reply, 0);
                    reply.readException();
                    if ((0 != reply.readInt()))
                    {
                        result = BinderRet.CREATOR.createFromParcel(reply);
                    }
                    else
                    {
                        result = null;
                    }
                }
                finally
                {
                    reply.recycle();
                    currentData.recycle();
                }

                return result;
            }

            @Override
            public int setPinLengthFilter(byte[] lengths) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;

                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The array carries its own length, so no count is written.
                    _data.writeByteArray(lengths);
                    mRemote.transact(TRANSACTION_setPinLengthFilter, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;            }

            @Override
            public BinderRet getCheckValue(int keyType, int keyId, int checkType, byte[] verifyData) throws RemoteException
            {
                Parcel currentData = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                BinderRet result;
                try
                {
                    currentData.writeInterfaceToken(DESCRIPTOR);
                    // Three ints, in keyType, keyId, checkType order, then verifyData.
                    currentData.writeInt(keyType);
                    currentData.writeInt(keyId);
                    currentData.writeInt(checkType);
                    currentData.writeByteArray(verifyData);

                    mRemote.transact(TRANSACTION_getCheckValue, currentData, reply, 0);
                    reply.readException();
                    if ((0 != reply.readInt()))
                    {
                        result = BinderRet.CREATOR.createFromParcel(reply);
                    }
                    else
                    {
                        result = null;
                    }
                }
                finally
                {
                    reply.recycle();
                    currentData.recycle();
                }

                return result;
            }

            @Override
            public int setPinpadSoundEffectEnable(boolean enable) throws RemoteException {
                Parcel currentData = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    currentData.writeInterfaceToken(DESCRIPTOR);
                    // Booleans cross as ints: 1 for true, 0 for false.
                    int temp=enable?1:0;
                    currentData.writeInt(temp);
                    mRemote.transact(TRANSACTION_setPinpadSoundEffectEnable, currentData, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                }
                finally {
                    reply.recycle();
                    currentData.recycle();
                }
                return _result;
            }

            @Override
            public int loadSerialNumMainkey(int type, int checkMode, byte[] mainKey, byte[] checkValue) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;

                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same layout as loadSm4Mainkey, under its own code.
                    _data.writeInt(type);
                    _data.writeInt(checkMode);
                    _data.writeByteArray(mainKey);
                    _data.writeByteArray(checkValue);
                    mRemote.transact(TRANSACTION_loadSerialNumMainkey, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * 传入文件二进制数据（zip压缩文件），载入密码键盘显示数据
             * @param zipData 压缩数据
             */
            @Override
            public BinderRet initPinpadViewForCB(byte[] zipData) throws RemoteException
            {
                Parcel currentData = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                BinderRet  rs;
                try
                {
                    currentData.writeInterfaceToken(DESCRIPTOR);
                    // The whole compressed payload is written into the request parcel. A payload
                    // above the Binder transaction limit makes transact throw instead of reaching
                    // the service.
                    currentData.writeByteArray(zipData);

                    mRemote.transact(TRANSACTION_initPinpadViewForCB, currentData, reply, 0);
                    reply.readException();
                    if ((0 != reply.readInt()))
                    {
                        // A non-null result is rebuilt from the reply by BinderRet's CREATOR.
                        rs = BinderRet.CREATOR.createFromParcel(reply);
                    }
                    else
                    {
                        rs = null;
                    }
                }
                finally
                {
                    reply.recycle();
                    currentData.recycle();
                }

                // Returns null when the service returned null.
                return rs;

            }
        }

    }

}
