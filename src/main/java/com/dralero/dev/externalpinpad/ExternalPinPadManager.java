package com.dralero.dev.externalpinpad;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.dralero.dev.base.AbstractDeviceManager;
import com.dralero.dev.base.BinderRet;
import com.dralero.dev.base.DeviceName;
import com.dralero.dev.error.DeviceBaseException;
import com.dralero.dev.error.DeviceErrorHandler;
import com.dralero.dev.error.ExternalPinpadException;

/**
 * 外置密码键盘管理类<br/>
 * 调用{@link ExternalPinPadManager#getManager(Context)}获取实例
 *
 */
@DeviceName(
        sName = "DevicePinPadService",
        bName = "dralero_device_externalpinpad_service"
)
public class ExternalPinPadManager extends AbstractDeviceManager{

    public static final String TAG = "ExternalPinPadManager";

    /**
     * One shared instance for this class only; the subclass keeps its own.
     */
    private static ExternalPinPadManager mInstance = null;

    /**
     * Set only in onServiceStart. Calls made before that dereference null, and only close and
     * cancelGetPin catch the resulting exception.
     */
    private IExternalPinPad mService;

    /**
     * Protected so that ExternalPinPadLegacyManager can extend this class; other code goes through
     * getManager.
     */
    protected ExternalPinPadManager(Context context) throws Exception{
        super(context);
    }

    @Override
    protected void onServiceStart(IBinder iBinder) {
        mService = IExternalPinPad.Stub.asInterface(iBinder);
        Log.d(TAG,"外置密码键盘服务启动: " + mService);
    }

    /**
     * 获取外置密码键盘管理类的实例
     *
     * @param context 上下文
     * @return 管理类实例，创建失败时为null
     */
    public static ExternalPinPadManager getManager(Context context) {
        // Lazy creation. If the constructor fails, this returns null and tries again on the next
        // call.
        if (mInstance == null) {
            try {
                mInstance = new ExternalPinPadManager(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mInstance;
    }

    /**
     * 打开外置密码键盘<br/>
     * 默认波特率9600
     *
     * @throws DeviceBaseException 设备异常
     */
    public void open() throws DeviceBaseException {
        // Tries 9600 first, then 115200, using selectDirectory(1) to check that the pad answers at
        // the current rate. A RemoteException at any step ends the method with an exception.
        try {
            boolean isSuccess = false;
            int ret = mService.open(9600);
            // An error code from the first open aborts at once with no fallback. Only a failed
            // directory select leads to the 115200 retry.
            DeviceErrorHandler.throwException(ret);

            try {
                selectDirectory((byte) 1);
                isSuccess = true;
            } catch (DeviceBaseException e) {
            }
            if (!isSuccess) {
                ret = mService.open(115200);
                try {
                    selectDirectory((byte) 1);
                    isSuccess = true;
                } catch (DeviceBaseException e) {
                    e.printStackTrace();
                }
            }
            // 0x81 is raised only when the check fails at both rates.
            if(!isSuccess) throw new ExternalPinpadException((short) 0x81);
        } catch (android.os.RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * 打开外置密码键盘
     *
     * @param baudrate 波特率
     * @throws DeviceBaseException 设备异常
     */
    public void open(int baudrate) throws DeviceBaseException {
        try {
            DeviceErrorHandler.throwException(mService.open(baudrate));
        } catch (android.os.RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * 关闭外置密码键盘
     */
    public void close() {
        try {
            // Catching Exception rather than only RemoteException means close never throws, even
            // while mService is still null.
            mService.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PINPAD自我测试:外置键盘回复默认状态
     *
     * @throws DeviceBaseException 设备异常
     */
    public void reset() throws DeviceBaseException {
        try {
            DeviceErrorHandler.throwException(mService.reset());
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取随机数
     *
     * @return 随机数16个字节
     * @throws DeviceBaseException 设备异常
     */
    public byte[] getRandom() throws DeviceBaseException {
        Log.d(TAG,"获取随机数");
        byte[] ret = null;
        try {
            BinderRet sRet = mService.getRandom();
            DeviceErrorHandler.throwException(sRet.getRet());
            ret = sRet.getData();
        } catch (android.os.RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取外置键盘固件版本号和厂商代码号: 芯片代码; 芯片电源:默认芯片电源: 程序保护层:默认P1; 方案厂商:默认厂商; 程序支持的协议:默认支持协议<br/>
     * 外置密码键盘中不需要对外置密码键盘版本做检测,“小键盘后台程序”6位版本号
     *
     * @return ExternalPinpadVersion实例 {@link ExternalPinpadVersion}
     * @throws DeviceBaseException 设备异常
     */
    public ExternalPinpadVersion getVersion() throws DeviceBaseException {
        ExternalPinpadVersion externalPinpadVersion = null;
        try {
            BinderRet ret = mService.getVersion();
            DeviceErrorHandler.throwException(ret.getRet());
            // The returned object is cast directly. Any other type raises ClassCastException here,
            // and a null object is returned as null.
            externalPinpadVersion = (ExternalPinpadVersion) ret.getObj();
        } catch (android.os.RemoteException e) {
            e.printStackTrace();
        }
        return externalPinpadVersion;
    }

    /**
     * 选择操作目录
     *
     * @param index 目录索引
     * @throws DeviceBaseException 设备异常
     */
    public void selectDirectory(byte index) throws DeviceBaseException {
        try {
            DeviceErrorHandler.throwException(mService.selectDirectory(index));
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * 根据参数清除外置加密键盘内的主密钥和工作密钥
     *
     * @param p1    P1
     * @param index 加密密钥文件索引,0x00本次上电所直接读取的密钥文件
     * @throws DeviceBaseException 设备异常
     */
    public void clearWKey(byte p1, byte index) throws DeviceBaseException {
        try {
            DeviceErrorHandler.throwException(mService.clearWKey1(p1, index));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取pin、pan
     *
     * @param expininfo ExPinInfo pin参数
     * @return 加密后的pin块
     * @throws DeviceBaseException 设备异常
     */
    public byte[] getPinblock(ExPinInfo expininfo) throws DeviceBaseException {
        byte[] ret = null;
        try {
            BinderRet sRet = mService.getPin(expininfo);
            DeviceErrorHandler.throwException(sRet.getRet());
            ret = sRet.getData();
        } catch (android.os.RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 取消获取pin动作
     */
    public void cancelGetPin() {
        try {
            mService.cancelGetPin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mac运算：TAC计算
     *
     * @param p1           工作密钥号
     * @param inData       校验数据
     * @param mode         填充方式
     * @param flag         方法标志：bit7=0:SM4算法|bit7=1:DES算法，bit6：分散标志，bit0：是否使用密钥运算标志
     * @param randomFactor 随机因子
     * @param kid          传给服务的标志
     * @return mac数据，null表示失败
     * @throws DeviceBaseException 设备异常
     */
    public byte[] getMac(byte p1, byte[] inData, byte mode, byte flag, byte[] randomFactor, boolean kid) throws DeviceBaseException {
        ExMacInfo macInfo = new ExMacInfo();
        macInfo.setWkIndex(p1);
        // Same bit decoding as getMacOld. For example, 0x80 gives useSm4 false, no dispersal and
        // no key processing.
        macInfo.setUseSm4((flag >> 7 & 0x1) == 0);
        macInfo.setDisperseFlag((flag >> 6 & 0x1) == 1);
        macInfo.setProcessKey((flag & 0x1) == 1);
        macInfo.setMethodType(mode);
        macInfo.setRandomFactor(randomFactor);
        return getMac(macInfo, inData, kid);
    }

    /**
     * mac运算：TAC计算
     *
     * @param macInfo mac入参
     * @param inData  校验数据
     * @param kid     传给服务的标志
     * @return mac数据，null表示失败
     * @throws DeviceBaseException 设备异常
     */
    public byte[] getMac(ExMacInfo macInfo, byte[] inData, boolean kid) throws DeviceBaseException {
        byte[] ret = null;
        try {
            // kid is passed straight to getMac2, and this side does nothing else with it.
            BinderRet sRet = mService.getMac2(macInfo, inData, kid);
            DeviceErrorHandler.throwException(sRet.getRet());
            ret = sRet.getData();
        } catch (android.os.RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 用指定的密钥进行用户数据加密，需要3DES CBC模式，数据左不足8byte右补0凑齐8字节
     *
     * @param bytData         加密数据
     * @param encryptDataInfo 加密信息
     * @return 密文数据，null表示失败
     */
    public byte[] encryptData(byte[] bytData, ExEncryptDataInfo encryptDataInfo) throws DeviceBaseException {
        byte[] encryptData = null;
        try {
            // The argument order is swapped relative to this method: the service takes the info
            // first, then the data.
            BinderRet sRet = mService.encryptData2(encryptDataInfo, bytData);
            DeviceErrorHandler.throwException(sRet.getRet());
            encryptData = sRet.getData();
        } catch (android.os.RemoteException e) {
            e.printStackTrace();
        }
        return encryptData;
    }

    /**
     * 获取外置键盘时间
     *
     * @return 时间数据，null表示失败
     */
    public byte[] getTime() throws DeviceBaseException {
        byte[] date = null;
        try {
            BinderRet ret = mService.getTime();
            DeviceErrorHandler.throwException(ret.getRet());
            date = ret.getData();
        } catch (android.os.RemoteException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 设置外置键盘时间
     *
     * @param year   年
     * @param month  月
     * @param date   日
     * @param hour   时
     * @param min    分
     * @param sec    秒
     * @param mill   毫秒
     * @param micro  微秒
     * @return 返回数据，null表示失败
     */
    public byte[] setTime(int year, int month, int date, int hour, int min, int sec, int mill, int micro) throws DeviceBaseException {
        byte[] ret = null;
        try {
            // Each field travels as one byte, so only its low 8 bits reach the service. For
            // example, 300 would arrive as 44.
            BinderRet pret = mService.setTime((byte) year, (byte) month, (byte) date, (byte) hour, (byte) min, (byte) sec, (byte) mill, (byte) micro);
            DeviceErrorHandler.throwException(pret.getRet());
            ret = pret.getData();
        } catch (android.os.RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 更新工作密钥
     *
     * @param p1    密钥密钥文件索引,0x00本次上电所直接读取的密钥文件
     * @param flag  方法标志
     * @param idx   密钥索引
     * @param kcv   密钥解码校检值
     * @param key   加密后密钥数据
     * @throws DeviceBaseException 设备异常
     */
    public void updateWKey(byte p1, byte flag, byte idx, byte[] kcv, byte[] key) throws DeviceBaseException {
        try {
            DeviceErrorHandler.throwException(mService.updateWKey(p1, flag, idx, kcv, key));
        } catch (android.os.RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * 设置MK_SK
     *
     * @param index 密钥索引
     * @param type  密钥类型
     * @param data  密钥数据
     * @throws DeviceBaseException 设备异常
     */
    public void downloadMkey(int index, int type, byte[] data) throws DeviceBaseException {
        try {
            // index and type are narrowed to bytes, so values above 127 arrive as negative bytes
            // with the same bit pattern.
            DeviceErrorHandler.throwException(mService.downloadMkey2((byte) index, (byte) type, data));
        } catch (android.os.RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * 开始向用户显示信息
     * @param p1 控制码，保留
     * @param data 需要显示的信息，压缩时按bcd_2 to zip，每2个ASCII码压缩成1个字节。≤32B，单字符必须用ASCII码
     * @param beep 蜂鸣
     * @throws DeviceBaseException 设备异常
     */
    public void display(int p1, byte[] data, int beep) throws DeviceBaseException {
        try {
            // beep is narrowed to a byte, while p1 stays an int.
            DeviceErrorHandler.throwException(mService.display(p1, data, (byte) beep));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 密钥更新：明文/密文加载KEK
     * @param index 密钥组索引，取值范围0~7
     * @param encSourceIndex_kekIndex 0x01：源密钥组1
     *                              0x02：源密钥组2
     *                              0x00：不负责
     * @param kek1 明文加载密钥高八字节
     * @param kek2 明文加载密钥低八字节
     * @param encSourceIndex_encryptTag 0x00：不负责
     *                                  0x01：源密钥组1成功则2失败
     *                                  0x02：源密钥组2成功则1失败
     * @throws DeviceBaseException 设备异常
     */
    public void downloadKekEncryptedMainKey(int index, int encSourceIndex_kekIndex, byte[] kek1, byte[] kek2, int encSourceIndex_encryptTag) throws DeviceBaseException{
        // Starts at 0 here, while the work-key variant starts at 1.
        int encodeMode = 0;

        // 0 selects 0x40, 4 adds nothing, other tags go into the high nibble
        if(encSourceIndex_encryptTag == 0){
            encodeMode |= 0x40; // 明文
        } else if(encSourceIndex_encryptTag != 4){
            // Tag 1 gives 0x10 and tag 2 gives 0x20. Tag 4 is kept out because 4 << 4 is 0x40, the
            // same bit as the plaintext case.
            encodeMode |= encSourceIndex_encryptTag << 4;
        }

        try {
            // The (byte) cast drops anything above the low byte; for example, tag 16 shifts to
            // 0x100 and is sent as 0.
            DeviceErrorHandler.throwException(mService.downloadKekEncryptMKey((byte) index, (byte) encSourceIndex_kekIndex,(byte) encodeMode, kek1, kek2));
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    /**
     * 密钥更新：明文/密文更新TPK\TAK\TDK
     * @param index 密钥组索引，取值范围0~7
     * @param encSourceIndex_kekIndex 0x01：源密钥组1
     *                                0x02：源密钥组2
     *                                0x00：不负责
     * @param tag MAC TAG
     * @param block PIN块长度
     * @param keyKCV 密钥校验值
     * @param keyData 密钥数据
     * @param encSourceIndex_encryptTag 加密标志，用于计算编码模式
     * @throws DeviceBaseException 设备异常
     */
    public void downloadKekEncryptedWorkKey(int index, int encSourceIndex_kekIndex, int tag, int block, byte[] keyKCV, byte[] keyData, int encSourceIndex_encryptTag) throws DeviceBaseException{
        // Starts at 1, where the main-key variant starts at 0. The same tag rules follow.
        int encodeMode = 1;

        // 0 selects 0x40, 4 adds nothing, other tags go into the high nibble
        if(encSourceIndex_encryptTag == 0){
            encodeMode |= 0x40; // 明文
        } else if(encSourceIndex_encryptTag != 4){
            encodeMode |= encSourceIndex_encryptTag << 4;
        }

        // The index is added, not OR-ed. Index 3 with tag 2 gives 0x21 + 3 = 0x24, and index 0
        // with tag 0 gives 0x41. Within the documented range of 0 to 7, the added part is at most
        // 8, so it never carries into the tag nibble.
        encodeMode += index;

        try {
            // index goes to the service as an int here, while downloadKekEncryptMKey takes it as a
            // byte.
            DeviceErrorHandler.throwException(mService.downloadKekEncryptWKey(index, (byte) encSourceIndex_kekIndex, (byte) tag, (byte) block, (byte) encodeMode, keyKCV, keyData));
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
