package com.dralero.dev.externalpinpad;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.dralero.dev.base.BinderRet;
import com.dralero.dev.error.DeviceBaseException;
import com.dralero.dev.error.DeviceErrorHandler;

/**
 * Adds further key, log and device commands on top of ExternalPinPadManager; each one is forwarded
 * to the service proxy set in onServiceStart.
 */
public class ExternalPinPadLegacyManager extends ExternalPinPadManager {

    public static final String TAG = "ExternalPinPadManager";

    /**
     * This is separate from the parent's mInstance, so ExternalPinPadManager.getManager and this
     * getManager return two different objects.
     */
    private static ExternalPinPadLegacyManager mInstance = null;

    /**
     * The parent's mService is private, so this class keeps its own proxy for the methods declared
     * here.
     */
    private IExternalPinPad mService;

    /**
     * Private, so instances come only from getManager.
     */
    private ExternalPinPadLegacyManager(Context context) throws Exception {
        super(context);
    }

    @Override
    protected void onServiceStart(IBinder iBinder) {
        // The super call fills the parent's proxy as well. Without it, inherited methods such as
        // open or getMac would use a null mService on this instance.
        super.onServiceStart(iBinder);
        mService = IExternalPinPad.Stub.asInterface(iBinder);
    }

    /**
     * Creates one shared instance lazily. If the constructor throws, this returns null and tries
     * again on the next call.
     */
    public static ExternalPinPadLegacyManager getManager(Context context) {
        if (mInstance == null) {
            try {
                mInstance = new ExternalPinPadLegacyManager(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mInstance;
    }

    /**
     * 指定公钥密钥 国密
     *
     * @param zoneIndex   区域号
     * @param index       非对称密钥索引号
     * @param cipherModen 密文数据
     * @param plainLen    密文长度
     * @return 密文或控制命令返回码，null表示失败
     * @throws DeviceBaseException 设备异常
     */
    public byte[] selectPIK(byte zoneIndex, byte index, byte[] cipherModen, byte[] plainLen) throws DeviceBaseException {
        byte[] ret = null;
        try {
            // As in every method below, the return code goes to DeviceErrorHandler before the data
            // is read, so data is returned only after that check passes. A RemoteException is
            // printed and yields null.
            BinderRet sRet = mService.selectPIK(zoneIndex, index, cipherModen, plainLen);
            DeviceErrorHandler.throwException(sRet.getRet());
            ret = sRet.getData();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 分散工作密钥 国密
     *
     * @param zoneIndex    加密密钥区索引
     * @param index        加密密钥索引
     * @param encryptMode  加密密钥解密算法模式
     * @param workKeyIndex 工作密钥索引
     * @param workKeyLen   工作密钥数据长度
     * @param workKey      待分散的密文工作密钥
     * @throws DeviceBaseException 设备异常
     */
    public void disperseWkey(byte zoneIndex, byte index, byte encryptMode, byte[] workKeyIndex, byte[] workKeyLen, byte[] workKey) throws DeviceBaseException {
        try {
            // Void commands like this one report failure through DeviceErrorHandler. A
            // RemoteException is printed and rethrown unchecked, so it is not taken for success.
            DeviceErrorHandler.throwException(mService.disperseWkey(zoneIndex, index, encryptMode, workKeyIndex, workKeyLen, workKey));
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * 下载种子密钥 国密
     *
     * @param zoneIndex         区域号
     * @param index             非对称密钥索引号
     * @param algorithmMode     算法模式 sm2为1， RSA为0
     * @param randomKeyIndex    种子密钥索引号
     * @param randomKeyLen      种子密钥数据长度
     * @param randomKeyCipherda 种子密钥密文数据
     * @throws DeviceBaseException 设备异常
     */
    public void downloadMkey(byte zoneIndex, byte index, byte algorithmMode, byte[] randomKeyIndex, byte[] randomKeyLen, byte[] randomKeyCipherda) throws DeviceBaseException {
        try {
            // Forwards to downloadMkey1, while the parent's downloadMkey(int, int, byte[]) uses
            // downloadMkey2.
            DeviceErrorHandler.throwException(mService.downloadMkey1(zoneIndex, index, algorithmMode, randomKeyIndex, randomKeyLen, randomKeyCipherda));
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * mac运算 国密
     *
     * @param wkIndex       工作密钥号
     * @param flag          0x80=0:SM4算法|0x80=1:DES算法，bit6=0启动计算MAC|bit6=1,取最后4字节，SM4算法时最后4字节异或后的数据, bit0=1,加密校验MAC
     * @param mode          填充方式: 0表示采用0x00填充方式，1表示采用0x80填充
     * @param randomFactor  随机因子
     * @param randomFactLen 参与运算的数据
     * @return mac数据，null失败
     * @throws DeviceBaseException 设备异常
     */
    public byte[] getMacOld(byte wkIndex, byte flag, byte mode, byte[] randomFactor, byte[] randomFactLen) throws DeviceBaseException {
        // Splits the flag byte into ExMacInfo fields, and bits 1 to 5 are ignored. For example,
        // 0xC1 gives useSm4 false, disperse true and processKey true, while 0x00 gives SM4 with
        // both flags off.
        ExMacInfo macInfo = new ExMacInfo();
        macInfo.setWkIndex(wkIndex);
        // flag is a signed byte, so flag >> 7 is -1 for 0x80. The & 0x1 masks that to 1, which
        // keeps the bit test correct.
        macInfo.setUseSm4((flag >> 7 & 0x1) == 0);
        macInfo.setDisperseFlag((flag >> 6 & 0x1) == 1);
        macInfo.setProcessKey((flag & 0x1) == 1);
        macInfo.setMethodType(mode);
        macInfo.setRandomFactor(randomFactor);
        return getMacOld(macInfo, randomFactLen);
    }

    /**
     * mac运算 国密
     *
     * @param macInfo mac入参
     * @param inData  参与运算的数据
     * @return mac数据，null失败
     * @throws DeviceBaseException 设备异常
     */
    public byte[] getMacOld(ExMacInfo macInfo, byte[] inData) throws DeviceBaseException {
        byte[] ret = null;
        try {
            // Uses the service's getMac rather than getMac2, so no kid flag is sent.
            // ExternalPinPadManager.getMac is the variant that takes one.
            BinderRet sRet = mService.getMac(macInfo, inData);
            DeviceErrorHandler.throwException(sRet.getRet());
            ret = sRet.getData();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 数据加密 国密
     *
     * @param encryptDataInfo 加密请求
     * @param dataLen         加密数据长度
     * @return 密文数据，null表示失败
     * @throws DeviceBaseException 设备异常
     */
    @Deprecated
    public byte[] encryptDataOld(ExEncryptDataInfo encryptDataInfo, byte[] dataLen) throws DeviceBaseException {
        byte[] encryptData = null;
        try {
            // Goes to encryptData1 with dataLen as the second argument. The parent's encryptData
            // uses encryptData2 and passes the data itself.
            BinderRet sRet = mService.encryptData1(encryptDataInfo, dataLen);
            DeviceErrorHandler.throwException(sRet.getRet());
            encryptData = sRet.getData();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return encryptData;
    }

    /**
     * 清除工作密钥 国密
     *
     * @param zoneIndex    加密密钥区索引
     * @param index        加密密钥索引号
     * @param workKeyIndex 工作密钥索引
     * @throws DeviceBaseException 设备异常
     */
    public void clearWKey(byte zoneIndex, byte index, byte[] workKeyIndex) throws DeviceBaseException {
        try {
            // This overload forwards to clearWKey, while the parent's clearWKey(byte, byte) uses
            // clearWKey1.
            DeviceErrorHandler.throwException(mService.clearWKey(zoneIndex, index, workKeyIndex));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读日志 国密
     *
     * @param zoneIndex 区域号
     * @param index     非对称密钥索引号
     * @param groupID   方组号
     * @param tags      标签名
     * @param tagLen    标签长度
     * @return 日志数据，null表示失败
     * @throws DeviceBaseException 设备异常
     */
    public byte[] readLog(byte zoneIndex, byte index, byte groupID, byte tags, byte[] tagLen) throws DeviceBaseException {
        byte[] log = null;
        try {
            BinderRet sRet = mService.readLog(zoneIndex, index, groupID, tags, tagLen);
            DeviceErrorHandler.throwException(sRet.getRet());
            log = sRet.getData();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return log;
    }

    /**
     * 终端主密钥并发下载 国密
     *
     * @param zoneIndex      区域号
     * @param isDefDataGroup 方组号
     * @param encryptTag     标签名
     * @return 密文数据，null表示失败
     * @throws DeviceBaseException 设备异常
     */
    public byte[] termMkeyParallelDownload(byte zoneIndex, byte[] isDefDataGroup, byte[] encryptTag) throws DeviceBaseException {
        byte[] ret = null;
        try {
            BinderRet sRet = mService.termMkeyParallelDownload(zoneIndex, isDefDataGroup, encryptTag);
            DeviceErrorHandler.throwException(sRet.getRet());
            ret = sRet.getData();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 设置后台PINPAD通信波特率 国密
     *
     * @param ID         区域号
     * @param storeArea  方组号
     * @param operateMod 标签名
     * @return 波特率密文，null表示失败
     * @throws DeviceBaseException 设备异常
     */
    public byte[] setBps(byte ID, byte storeArea, byte[] operateMod) throws DeviceBaseException {
        byte[] ret = null;
        try {
            BinderRet sRet = mService.setBps(ID, storeArea, operateMod);
            DeviceErrorHandler.throwException(sRet.getRet());
            ret = sRet.getData();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 数据安全验证 国密
     *
     * @param ID               区域号
     * @param operateStoreArea 方组号
     * @param operateInfo      标签名
     * @return 返回码，服务调用失败时为3
     * @throws DeviceBaseException 设备异常
     */
    public int dirSecurityAuthenticate(byte ID, byte[] operateStoreArea, byte[] operateInfo) throws DeviceBaseException {
        // The value 3 is returned only when the binder call throws. Any code from the service
        // replaces it and is returned only if DeviceErrorHandler does not throw.
        int ret = 3;
        try {
            ret = mService.dirSecurityAuthenticate(ID, operateStoreArea, operateInfo);
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 后台程序恢复 国密
     *
     * @param codeArea 代碼區
     * @param codeArr  代碼区数据
     * @return 下载进度
     * @throws DeviceBaseException 设备异常
     */
    public byte[] restorePINPad(byte[] codeArea, byte[] codeArr) throws DeviceBaseException {
        byte[] ret = null;
        try {
            BinderRet sRet = mService.restorePINPad(codeArea, codeArr);
            DeviceErrorHandler.throwException(sRet.getRet());
            ret = sRet.getData();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 用自身公钥加密一组数据
     *
     * @param transData 加密组数
     * @param methodMod 算法模式
     * @param accumData 待加密数据
     * @throws DeviceBaseException 设备异常
     */
    public void tranEncryptData(byte transData, byte methodMod, byte[] accumData) throws DeviceBaseException {
        try {
            DeviceErrorHandler.throwException(mService.tranEncryptData(transData, methodMod, accumData));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 测试后台程序是否正常 国密
     *
     * @param reversed1    reversed1
     * @param reversed2    reversed2
     * @param controlLow3  控制的3bit
     * @param controlSet4  设备管理4bit
     * @param controlDown5 下载管理5bit
     * @return 数据加密密文，null表示失败
     * @throws DeviceBaseException 设备异常
     */
    public byte[] publishPINPad(byte[] reversed1, byte[] reversed2, byte controlLow3, byte[] controlSet4, byte[] controlDown5) throws DeviceBaseException {
        byte[] retDes = null;
        try {
            BinderRet ret = mService.publishPINPad(reversed1, reversed2, controlLow3, controlSet4, controlDown5);
            DeviceErrorHandler.throwException(ret.getRet());
            retDes = ret.getData();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return retDes;
    }

    /**
     * 设置设备号 国密
     *
     * @param deviceID 设备ID
     * @throws DeviceBaseException 设备异常
     */
    public void setUID(byte[] deviceID) throws DeviceBaseException {
        try {
            DeviceErrorHandler.throwException(mService.setUID(deviceID));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置适用于接口的软件口令 国密
     *
     * @param keyGroupId 密钥组ID
     * @param psw        密码
     * @throws DeviceBaseException 设备异常
     */
    public void setPSW(byte keyGroupId, byte[] psw) throws DeviceBaseException {
        try {
            DeviceErrorHandler.throwException(mService.setPSW(keyGroupId, psw));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加密下载子密钥 国密
     *
     * @param keyGroupId 密钥组ID
     * @param key        密文
     * @param kcv        校验符
     * @param encryptMod 加密类型
     * @throws DeviceBaseException 设备异常
     */
    public void downTMK(int keyGroupId, byte[] key, byte[] kcv, byte encryptMod) throws DeviceBaseException {
        try {
            // keyGroupId stays an int here, while most indices in this class are passed as bytes.
            DeviceErrorHandler.throwException(mService.downTMK(keyGroupId, key, kcv, encryptMod));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 连接口下载用户主密钥 国密
     *
     * @param keyIndex 密钥索引
     * @param key      密文
     * @throws DeviceBaseException 设备异常
     */
    public void downKEY(int keyIndex, byte[] key) throws DeviceBaseException {
        try {
            DeviceErrorHandler.throwException(mService.downKEY(keyIndex, key));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
