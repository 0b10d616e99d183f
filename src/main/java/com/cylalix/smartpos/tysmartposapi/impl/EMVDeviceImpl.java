/*
 * Serves EMV requests through one shared instance that forwards them to a single EmvHelper. The
 * helper is built on first use from the device API, terminal API and context supplied by BasePos.
 * Parameter setters turn null or empty input into false before reaching the helper. The encrypted
 * TLV methods first read TLV data through this class's own getters, then pass the bytes to the pin
 * pad device from BasePos. Only the list variant splits the data into blocks and chains them.
 */
package com.cylalix.smartpos.tysmartposapi.impl;

import android.text.TextUtils;

import com.cylalix.smartpos.tysmartposapi.OperationResult;
import com.cylalix.smartpos.tysmartposapi.base.BasePos;
import com.cylalix.smartpos.tysmartposapi.inner.helper.EmvHelper;
import com.cylalix.smartpos.tysmartposapi.inner.model.Balance;
import com.cylalix.smartpos.tysmartposapi.inner.model.EMVCardLog;
import com.cylalix.smartpos.tysmartposapi.inner.model.EMVTermConfig;
import com.cylalix.smartpos.tysmartposapi.inner.model.EMVTransData;
import com.cylalix.smartpos.tysmartposapi.modules.emv.EMVDevice;
import com.cylalix.smartpos.tysmartposapi.modules.emv.EMVTransListener;
import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;

import java.util.Arrays;
import java.util.List;

/**
 * EMV接口实现,调用封装的EMV操作类进行操作
 */
public class EMVDeviceImpl extends BasePos implements EMVDevice {
    private final String TAG = "EMVDeviceImpl";
    // 设备操作管理
    private final EmvHelper mEmvHelper;
    private static EMVDeviceImpl emvDevice;

    private EMVDeviceImpl() {
        // The helper is created once, inside the private constructor, so every caller of
        // getInstance shares its cached terminal configuration, AID and CAPK lists.
        mEmvHelper = new EmvHelper(getDeviceApi(), getTerminalApi(), getContext());
    }

    /**
     * Checks again inside the class lock before constructing, so later calls return the stored
     * instance.
     */
    public static EMVDeviceImpl getInstance() {
        if (emvDevice == null) {
            synchronized (EMVDeviceImpl.class) {
                if (emvDevice == null) {
                    emvDevice = new EMVDeviceImpl();
                }
            }
        }
        return emvDevice;
    }

    /**
     * 设置EMV交易参数
     *
     * @param config EMV交易参数
     * @return true:成功 false:失败
     */
    @Override
    public boolean setTermConfig(EMVTermConfig config) {
        // Returns true as soon as the helper call returns; the result does not report whether the
        // helper accepted the configuration. A null config returns false without calling the
        // helper.
        boolean result = false;
        if (config != null && mEmvHelper != null) {
            mEmvHelper.setTermConfig(config);
            result = true;
        }
        return result;
    }

    /**
     * 获取EMV交易参数
     *
     * @return null:获取失败 EMVTermConfig:终端配置参数
     */
    @Override
    public EMVTermConfig getTermConfig() {
        EMVTermConfig emvTermConfig = null;
        if (mEmvHelper != null) {
            emvTermConfig = mEmvHelper.getTermConfig();
        }
        return emvTermConfig;
    }

    // 清除缓存的aid参数
    @Override
    public boolean clearAID() {
        // Like the other clear methods, this reports true whenever the helper exists, whatever the
        // helper did with the call.
        boolean result = false;
        if (mEmvHelper != null) {
            mEmvHelper.clearAIDParam();
            result = true;
        }
        return result;
    }
    @Override
    public boolean clearIcAID() {
        boolean result = false;
        if (mEmvHelper != null) {
            mEmvHelper.clearICAIDParam();
            result = true;
        }
        return result;
    }
    @Override
    public boolean clearRfAID(){
        boolean result = false;
        if (mEmvHelper != null) {
            mEmvHelper.clearRFAIDParam();
            result = true;
        }
        return result;
    }

    @Override
    public boolean clearCAPK(){
        boolean result = false;
        if (mEmvHelper != null) {
            mEmvHelper.clearCAPKParam();
            result = true;
        }
        return result;
    }

    /**
     * 写入支持的应用列表
     *
     * @param aidparams AID参数
     * @return true:更新成功 false:更新失败
     */
    @Override
    public boolean updateAID(byte[] aidparams) {
        boolean result = false;
        // A null or zero-length array returns false and leaves the stored AID list untouched; the
        // same rule holds for the IC, RF and CAPK updates below.
        if (aidparams != null && aidparams.length > 0 && mEmvHelper != null) {
            mEmvHelper.setAIDParam(aidparams);
            result = true;
        }
        return result;
    }

    /**
     * 写入支持的ic卡application应用
     * @param aidParams AID参数
     * @return true:更新成功 false:更新失败
     */
    @Override
    public boolean updateIcAID(byte[] aidParams){
        boolean result = false;
        if (aidParams != null && aidParams.length > 0 && mEmvHelper != null) {
            mEmvHelper.setICAIDParam(aidParams);
            result = true;
        }
        return result;
    }

    /**
     * 写入支持的rf aid
     * @param aidParams AID参数
     * @return true:更新成功 false:更新失败
     */
    @Override
    public boolean updateRfAID(byte[] aidParams){
        boolean result = false;
        if (aidParams != null && aidParams.length > 0 && mEmvHelper != null) {
            mEmvHelper.setRFAIDParam(aidParams);
            result = true;
        }
        return result;
    }


    /**
     * 更新EMV CA公钥
     *
     * @param capkParams 支持的CA公钥参数表
     * @return true:更新成功 false:更新失败
     */
    @Override
    public boolean updateCAPK(byte[] capkParams) {
        boolean result = false;
        if (capkParams != null && capkParams.length > 0 && mEmvHelper != null) {
            mEmvHelper.setCAPKParam(capkParams);
            result = true;
        }
        return result;
    }

    /**
     * 获取aid
     */
    @Override
    public List<byte[]> getAID(){
        // Returns the helper's list directly; unlike the setters, the list getters have no guard
        // on the helper.
        return mEmvHelper.getAIDParam();
    }

    /**
     * 获取ic卡aid
     */
    @Override
    public List<byte[]> getIcAID(){
        return mEmvHelper.getICAIDParam();
    }

    /**
     * 获取rf aid
     */
    @Override
    public List<byte[]> getRfAID(){
        return mEmvHelper.getRFAIDParam();
    }

    /**
     * 获取ca公钥
     */
    @Override
    public List<byte[]> getCAPK(){
        return mEmvHelper.getCAPKParam();
    }

    /**
     * emv交易启动
     *
     * @param emvTransData   {@link EMVTransData}
     * @param emvTransListener {@link EMVTransListener}
     */
    @Override
    public void emvProcess(EMVTransData emvTransData, EMVTransListener emvTransListener) {
        if (mEmvHelper != null) {
            mEmvHelper.process(emvTransData, emvTransListener);
        }

    }

    /**
     * 中心到终端应答
     *
     * @param bitmap EMV交易返回域62域
     * @param tlvs   filed55
     * @return 0:成功 1:失败 2:参数错误
     */
    @Override
    public int tradeResponse(String bitmap, String tlvs) {
        // Both strings must be non-empty, otherwise 2 is returned before the helper is called. Any
        // nonzero helper code is folded to 1; for example, a helper result of 3 is returned as 1.
        int rEsult = 1;
        if (TextUtils.isEmpty(bitmap) || TextUtils.isEmpty(tlvs)) {
            return 2;
        }
        if (mEmvHelper != null) {
            rEsult = mEmvHelper.tradeResponse(bitmap, tlvs);
        }
        if (rEsult != 0) {
            rEsult = 1;
        }
        return rEsult;
    }

    /**
     * 取消EMV交易
     */
    @Override
    public void emvCancel() {
        mEmvHelper.emvCancel();
    }

    /**
     * 获取EMV核心算法hashcode
     *
     * @return 哈希
     */
    @Override
    public int getEmvHashCode() {
        return mEmvHelper.getEmvHashCode();
    }

    /**
     * 获取交易数据,组合为tlv形式返回字节格式
     *
     * @param tag 标签
     * @return tlv格式的字节数组
     */
    @Override
    public byte[] getTlv(int tag) {
        return mEmvHelper.getTLV(tag);
    }

    /**
     * 获取交易值,返回标签对应的值
     *
     * @param tag 标签
     * @return 返回标签对应的值 字节数组
     */
    @Override
    public byte[] getTlvValue(int tag) {
        return mEmvHelper.getTlvValue(tag);
    }

    /**
     * 获取各标签的值
     *
     * @param tags 标签数组
     * @return 返回各标签的值 字节数组
     */
    @Override
    public byte[] getTlvList(int[] tags) {
        return mEmvHelper.getTLVList(tags);
    }

    /**
     * 设置tlv类型数据
     *
     * @param tag   标签
     * @param value 值
     * @return 0:成功 1:失败 2:参数错误
     */
    @Override
    public int setTlv(int tag, byte[] value) {
        // A null value is logged and gives 2. Otherwise the result is 0 as soon as the helper call
        // returns, so an empty array is still passed on.
        int result;
        if (value == null) {
            TYLog.e(TAG, "value is null !");
            result = 2;
        } else {
            result = 1;
            if (mEmvHelper != null) {
                mEmvHelper.setTLV(tag, value);
                result = 0;
            }
        }
        return result;
    }

    @Override
    public Balance queryECBalance(int keyId) {
        return mEmvHelper.queryECBalance(keyId);
    }

    @Override
    public List<EMVCardLog> getEmvCardLog(int type, EMVTransListener emvTransListener) {
        return mEmvHelper.getEmvCardLog(type, emvTransListener);
    }

    /**
     * 获取加密的tlv
     *
     * @param tags 标签
     * @param keyId 工作密钥ID
     * @param encType 加密方式
     * @param encKeyParams 加密时使用的密钥信息
     * @return 返回各标签的值(加密后)
     */

    @Override
    public String getTlvEncrypted(int tags,int keyId,int encType,byte[]... encKeyParams){
        // Returns null when the tag yields no bytes or when encryption returns null or a nonzero
        // status. encKeyParams is passed through unchanged, so the pin pad device decides how they
        // are used.
        String encryptedData = null;
        byte[] rawData = getTlv(tags);
        if(rawData!=null && rawData.length>0){
            OperationResult tmp = getPinPadDevice().encryptData(keyId, rawData, encType, encKeyParams);
            if(tmp!=null && tmp.getStatusCode() == 0){
                encryptedData = tmp.getData();
            }
        }
        return encryptedData;
    }

    /**
     * 获取加密的tlv value
     * @param tags 标签
     * @param keyId 工作密钥ID
     * @param encType 加密方式
     * @param encKeyParams 加密时使用的密钥信息
     * @return 标签的值(加密后)
     */
    @Override
    public String getTlvValueEncrypted(int tags,int keyId,int encType,byte[]... encKeyParams){
        String encryptedData = null;
        byte[] rawData = getTlvValue(tags);
        if(rawData!=null && rawData.length>0){
            OperationResult tmp = getPinPadDevice().encryptData(keyId, rawData, encType, encKeyParams);
            if(tmp!=null && tmp.getStatusCode() == 0){
                encryptedData = tmp.getData();
            }
        }
        return encryptedData;
    }

    /**
     * 获取加密的tlv list,按240字节分块加密
     * @param tags 标签数组
     * @param keyId 工作密钥ID
     * @param encType 加密方式
     * @param encKeyParams 首个元素为初始向量,之后每块使用上一块密文末8字节
     * @return 各块密文拼接结果
     */
    @Override
    public String getTlvListEncrypted(int[] tags,int keyId,int encType,byte[]... encKeyParams){
        String encryptedData = null;
        byte[] rawData = getTlvList(tags);
        if(rawData!=null && rawData.length>0){
            StringBuilder sb = new StringBuilder();
            // Counts 240-byte blocks, rounding up. For example, 500 bytes: 500 % 240 = 20, which
            // is not 0, so 500 / 240 + 1 = 3 blocks. 480 bytes gives exactly 2.
            int lastOfArr = rawData.length%240==0?(rawData.length/240):(rawData.length/240+1);
            // Only the first element of encKeyParams is used, and only as the initial IV; any
            // further elements are ignored.
            byte[] iv = (encKeyParams!=null && encKeyParams.length>0)?(encKeyParams[0]):null;
            for (int i = 0;i<lastOfArr;i++){
                // The end index is a full 240 bytes while enough data remains; only the final
                // short block uses length % 240. With 500 bytes, the blocks are [0,240), [240,480)
                // and [480,500).
                byte[] array_block = Arrays.copyOfRange(rawData,240*i,(rawData.length>=240*(i+1))?(240*(i+1)):(240*i+rawData.length%240));
                // With an IV, it goes as a one-element key-parameter array; without one, the
                // overload that takes no key parameters is called.
                OperationResult tmpResult = iv!=null?(getPinPadDevice().encryptData(keyId, array_block, encType, new byte[][]{iv})):(getPinPadDevice().encryptData(keyId, array_block, encType));
                // A block whose status is nonzero, or a null result, makes the whole call return
                // null.
                if(tmpResult!=null && tmpResult.getStatusCode()==0){
                    String tmpEncryptedData = tmpResult.getData();

                    // When the caller supplied key parameters, the last 16 characters of this
                    // block's ciphertext, converted by GPMethods.str2bytes, become the IV for the
                    // next block. This chains the blocks in the way the method's doc comment
                    // describes.
                    iv = (encKeyParams!=null && encKeyParams.length>0)?(GPMethods.str2bytes(tmpEncryptedData.substring(tmpEncryptedData.length()-16))):iv;
                    sb.append(tmpEncryptedData);
                } else {
                    return null;
                }
            }
            TYLog.i(TAG,"encryptedData:"+sb.toString());
            // The result is the ciphertext strings of all blocks joined in block order.
            encryptedData = sb.toString();
        }
        return encryptedData;
    }


}
