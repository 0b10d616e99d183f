/*
 * Gives POS code one entry point to an EMV kernel and to stored terminal settings. Transaction
 * work is passed to the kernel object: processing, TLV reads and writes, balance and log reads,
 * host responses and cancel. Terminal config, AID lists and CAPK lists are stored through
 * TerminalApi. The constructor turns kernel logging on and, for any config file not yet present,
 * seeds it from bundled asset properties before any getter runs. The AID and CAPK setters read the
 * current list first and add an entry only when no stored entry has the same bytes.
 */
package com.cylalix.smartpos.tysmartposapi.inner.helper;

import android.content.Context;

import com.cylalix.smartpos.emv.trade.DefaultListener;
import com.cylalix.smartpos.emv.trade.EmvProcessImpl;
import com.cylalix.smartpos.tysmartposapi.inner.api.DeviceApi;
import com.cylalix.smartpos.tysmartposapi.inner.api.TerminalApi;
import com.cylalix.smartpos.tysmartposapi.inner.model.Balance;
import com.cylalix.smartpos.tysmartposapi.inner.model.EMVCardLog;
import com.cylalix.smartpos.tysmartposapi.inner.model.EMVTermConfig;
import com.cylalix.smartpos.tysmartposapi.inner.model.EMVTransData;
import com.cylalix.smartpos.tysmartposapi.modules.emv.EMVTransListener;
import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;
import com.cylalix.smartpos.tysmartposapi.utils.tlv.Tlv;
import com.cylalix.smartpos.tysmartposapi.utils.tlv.TlvUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class EmvHelper {
    private final EmvProcessImpl mEmvProcess;
    private final Context mContext;
    private final TerminalApi mTerminalApi;


    /**
     * Taken from the runtime class, so a subclass would log under its own simple name.
     */
    private final String TAG = getClass().getSimpleName();

    public static final String PATH = "/data/system/";
    /**
     * Asset file names, opened through the context's AssetManager by loadAssetProperties during
     * saveEmvConfig.
     */
    public static final String TERM_CONFIG_PROP = "termConfig.properties";
    public static final String AID_PROP = "aid.properties";
    public static final String CAPK_PROP = "capk.properties";
    /**
     * saveEmvConfig checks only the term config, AID and CAPK paths to decide whether defaults
     * must be seeded.
     */
    public static final String PATH_TERM_CONFIG = "/data/system/termConfig.txt";
    public static final String PATH_AID = "/data/system/aid.txt";
    public static final String PATH_IC_AID = "/data/system/ic_aid.txt";
    public static final String PATH_RF_AID = "/data/system/rf_aid.txt";
    public static final String PATH_CAPK = "/data/system/capk.txt";


    /**
     * Fields are assigned before saveEmvConfig runs because seeding reads assets via mContext and
     * writes via mTerminalApi.
     */
    public EmvHelper(DeviceApi deviceApi, TerminalApi terminalApi, Context context) {
        this.mContext = context;
        mTerminalApi = terminalApi;
        mEmvProcess = EmvProcessImpl.getInstance(deviceApi, terminalApi, context);
        setEmvLogSwitch(true);
        saveEmvConfig();
    }

    /**
     * Replaces the whole stored config: the old file is deleted, then the packed TLV bytes are
     * written as hex, e.g. bytes 5F 36 01 02 become "5F360102", the form getTermConfig parses
     * back.
     */
    public void setTermConfig(EMVTermConfig termConfig) {
        if (mTerminalApi.isFileExist(PATH_TERM_CONFIG)) {
            mTerminalApi.deleteSystemFile(PATH_TERM_CONFIG);
        }
        mTerminalApi.saveSystemFile(PATH_TERM_CONFIG, GPMethods.bytesToHexString(termConfig.packVariable()));
    }

    /**
     * Parses the stored hex TLV string, so only tags handled in getEMVTermConfig reach the
     * returned object.
     */
    public EMVTermConfig getTermConfig() {
        String termConfig = mTerminalApi.loadSystemFile(PATH_TERM_CONFIG);
        return getEMVTermConfig(termConfig);
    }

    public void process(EMVTransData transData, EMVTransListener listener) {
        mEmvProcess.process(transData, listener);
    }

    public void setTLV(int tag, byte[] value) {
        mEmvProcess.emvSetTlv(tag, value);
    }

    /**
     * Tags the kernel returns null for are left out. Each tag is written with Integer.toHexString,
     * which gives lowercase with no padding (0x9F02 becomes "9f02"). The packed hex pieces are
     * joined, then converted to bytes once at the end.
     */
    public byte[] getTLVList(int[] tags) {
        StringBuilder sb = new StringBuilder();
        for (int tag : tags) {
            byte[] bytes = mEmvProcess.emvGetTlv(tag);
            if (bytes != null) {
                String s = Integer.toHexString(tag);
                sb.append(TlvUtils.packet(s, bytes));
            }
        }

        return GPMethods.str2bytes(sb.toString());
    }

    /**
     * Packs one tag the same way as getTLVList, but passes the kernel's value straight to
     * TlvUtils.packet without the null filter.
     */
    public byte[] getTLV(int tags) {
        byte[] bytes = mEmvProcess.emvGetTlv(tags);
        String tag = Integer.toHexString(tags);

        return GPMethods.str2bytes(TlvUtils.packet(tag, bytes));
    }

    /**
     * Returns the bare value from the kernel, with no tag or length around it.
     */
    public byte[] getTlvValue(int tags) {
        byte[] emvGetTlv = mEmvProcess.emvGetTlv(tags);
        return emvGetTlv;
    }

    /**
     * The kernel fills fixed buffers: 2 bytes for each currency code and 6 for each amount.
     */
    public Balance queryECBalance(int flag) {
        byte[] currencyCode = new byte[2];
        byte[] balance = new byte[6];
        byte[] currencyLimit = new byte[2];
        byte[] balanceLimit = new byte[6];
        mEmvProcess.emvGetEcBal(flag, currencyCode, balance, currencyLimit, balanceLimit);
        // Amounts are read as BCD: bytes 00 00 00 01 23 45 give hex "000000012345", which parses
        // as decimal 12345. A byte with a hex digit A to F makes Long.parseLong throw
        // NumberFormatException. Currency codes stay hex strings, e.g. 01 56 becomes "0156".
        Balance data = new Balance(GPMethods.bytesToHexString(currencyCode), Long.parseLong(GPMethods.bytesToHexString(balance)), GPMethods.bytesToHexString(currencyLimit), Long.parseLong(GPMethods.bytesToHexString(balanceLimit)));
        return data;
    }

    public List<EMVCardLog> queryLogRecord(int flag) {
        List<EMVCardLog> list = new ArrayList<>();
        byte[] record = new byte[512];
        // Asks the kernel for the log record at index 0, giving it a 512-byte buffer.
        mEmvProcess.emvReadCardLog(flag, 0, record);
        return list;
    }

    public List<EMVCardLog> getEmvCardLog(int flag, EMVTransListener listener) {
        List<EMVCardLog> list = new ArrayList<>();
        // The listener is handed to the kernel before the read starts.
        mEmvProcess.setListener(listener);
        byte[] record = new byte[512];
        mEmvProcess.emvReadCardLog(flag, 0, record);
        return list;
    }

    /**
     * Compares by content with Arrays.equals against the terminal's current list. A duplicate only
     * logs a warning. A new AID is hex-encoded before it is stored.
     */
    public void setAIDParam(byte[] aid) {
        boolean isExsit = false;
        List<byte[]> aidParams = getAIDParam();
        for (byte[] tempAid : aidParams) {
            if (Arrays.equals(tempAid, aid)) {
                TYLog.w(TAG, "This aid also exist!!!");
                isExsit = true;
                break;
            }
        }
        if (!isExsit) {
            String aidHex = GPMethods.bytesToHexString(aid);
            mTerminalApi.addAid(aidHex);
        }
    }

    public List<byte[]> getAIDParam() {
        // Returns the terminal's list as given, so what callers see depends on TerminalApi.
        List<byte[]> eMVAppConfigList = mTerminalApi.getAids();
        return eMVAppConfigList;
    }

    public void clearAIDParam() {
        mTerminalApi.clearAIDParam();
    }

    /**
     * Same duplicate check as setAIDParam, but against the contact (IC) AID list.
     */
    public void setICAIDParam(byte[] aid) {
        boolean isExsit = false;
        List<byte[]> aidParams = getICAIDParam();
        for (byte[] tempAid : aidParams) {
            if (Arrays.equals(tempAid, aid)) {
                TYLog.w(TAG, "This aid also exist!!!");
                isExsit = true;
                break;
            }
        }
        if (!isExsit) {
            String aidHex = GPMethods.bytesToHexString(aid);
            mTerminalApi.addIcAid(aidHex);

        }
    }

    public List<byte[]> getICAIDParam() {
        List<byte[]> eMVAppConfigList = mTerminalApi.getIcAids();
        return eMVAppConfigList;
    }

    public void clearICAIDParam() {
        mTerminalApi.clearIcAIDParam();
    }

    /**
     * Same duplicate check as setAIDParam, but against the contactless (RF) AID list.
     */
    public void setRFAIDParam(byte[] aid) {
        boolean isExsit = false;
        List<byte[]> aidParams = getRFAIDParam();
        for (byte[] tempAid : aidParams) {
            if (Arrays.equals(tempAid, aid)) {
                TYLog.w(TAG, "This aid also exist!!!");
                isExsit = true;
                break;
            }
        }
        if (!isExsit) {
            String aidHex = GPMethods.bytesToHexString(aid);
            mTerminalApi.addRfAid(aidHex);
        }
    }

    public List<byte[]> getRFAIDParam() {
        List<byte[]> eMVAppConfigList = mTerminalApi.getRfAids();
        return eMVAppConfigList;
    }

    public void clearRFAIDParam() {
        mTerminalApi.clearRfAIDParam();
    }

    /**
     * CAPKs are matched by whole byte content, so a key that differs in any byte is added as a new
     * entry.
     */
    public void setCAPKParam(byte[] capk) {
        boolean isExsit = false;
        List<byte[]> capkParams = getCAPKParam();
        for (byte[] tempCapk : capkParams) {
            if (Arrays.equals(tempCapk, capk)) {
                TYLog.w(TAG, "This capk also exist!!!");
                isExsit = true;
                break;
            }
        }
        if (!isExsit) {
            String capkHex = GPMethods.bytesToHexString(capk);
            mTerminalApi.addCapk(capkHex);
        }
    }

    public List<byte[]> getCAPKParam() {
        List<byte[]> eMVCapkList = mTerminalApi.getCapks();
        return eMVCapkList;
    }

    public void clearCAPKParam() {
        mTerminalApi.clearCAPKParam();
    }

    /**
     * Passes the host response code and issuer script to the kernel and returns the kernel's
     * status code.
     */
    public int tradeResponse(String respCode, String script) {
        return mEmvProcess.tradeResponse(respCode, script);
    }

    /**
     * Any call that fails the checks returns -1 without touching the kernel. The checks are:
     * channelType 0 or 1, a non-negative amount, and a dateTime of exactly 14 characters.
     */
    public int emvProcess(int channelType, int amount, String dateTime) {
        // channelType: 0 = contact, 1 = contactless
        if ((channelType == 0 || channelType == 1)
                && amount >= 0 && (dateTime != null && dateTime.length() == 14)) {
            // The transaction runs with a DefaultListener from the kernel package instead of a
            // caller-supplied one.
            DefaultListener fakeListener = new DefaultListener();
            // The first 8 characters become the date and the remaining 6 the time.
            String transDate = dateTime.substring(0, 8);
            String transTime = dateTime.substring(8);
            int flow = 0;
            // Channel 1 maps to flow 3 and channel 0 to flow 1. The validation above means flow
            // never stays 0.
            if (channelType == 1) {
                flow = 3;
            } else if (channelType == 0) {
                flow = 1;
            }
            Map<String, Object> extField = new HashMap<String, Object>();
            // Currency exponent "02" and currency code "0156" are sent as extension fields, keyed
            // by their EMV tag names.
            extField.put("5F36", "02");
            extField.put("5F2A", "0156");
            EMVTransData transData = new EMVTransData(); // 获取data
            transData.setAmount(amount); // 金额 情况而定
            transData.setTransType((byte) 0x00); // 交易类型
            transData.setTransDate(transDate); // 日期
            transData.setTransTime(transTime); // 时间
            transData.setSupportSM(false); // 是否支持国密
            transData.setCardAuth(false); // 是否卡认证
            transData.setForceOnline(true); // 是否强制联机
            transData.setSupportEC(false); // 是否支持电子现金
            transData.setSupportCVM(false); // 是否支持CVM
            transData.setFlow(flow); // 流程
            transData.setChannelType(channelType); // 通道
            transData.setExtField(extField); // 扩展字段
            return mEmvProcess.emvProcess(transData, fakeListener);
        }
        return -1;
    }

    public void emvCancel() {
        mEmvProcess.emvCancel();
    }

    public int getEmvHashCode() {
        return mEmvProcess.getEmvHashCode();
    }

    /**
     * The constructor calls this with true, so kernel logging is on unless a caller turns it off.
     */
    public void setEmvLogSwitch(boolean isOpen) {
        mEmvProcess.emvLogSwitch(isOpen);
    }

    /**
     * Each tag's hex text is turned into an int for the switch. A non-hex tag makes
     * Integer.parseInt throw. Unknown tags are skipped, and if a tag repeats, the last value wins.
     */
    private EMVTermConfig getEMVTermConfig(String hexData) {
        List<Tlv> dList = TlvUtils.builderTlvList(hexData);

        EMVTermConfig result = new EMVTermConfig();

        for (Tlv tlv : dList) {
            switch (Integer.parseInt(tlv.getTag(), 16)) {
                case 0x9F1A:
                    //终端国家代码
                    result.setCountryCode(tlv.getValue());
                    break;
                case 0x9F35:
                    //终端类型
                    result.setTermType(Integer.parseInt(tlv.getValue(), 16));
                    break;
                case 0x9F1C:
                    //终端标识
                    result.setTermId(new String(GPMethods.str2bytes(tlv.getValue())));
                    break;
                case 0x9F4E:
                    //商户名称
                    result.setMerchName(new String(GPMethods.str2bytes(tlv.getValue())));
                    break;
                case 0x9F16:
                    //商户标识
                    result.setMerchId(new String(GPMethods.str2bytes(tlv.getValue())));
                    break;
                case 0x9F15:
                    //商户分类码
                    result.setMerchCateCode(new String(GPMethods.str2bytes(tlv.getValue())));
                    break;
                case 0x9F33:
                    //终端性能
                    result.setCapability(tlv.getValue().toUpperCase());
                    break;
                case 0x9F40:
                    //附加终端性能
                    result.setExtCapability(new String(GPMethods.str2bytes(tlv.getValue())));
                    break;
                case 0x5F2A:
                    //交易货币代码
                    result.setTransCurrCode(tlv.getValue());
                    break;
                case 0x5F36:
                    //交易货币指数
                    result.setTransCurrExp(Integer.parseInt(tlv.getValue(), 16));
                    break;
                case 0x9F3C:
                    //交易参考货币代码
                    result.setReferCurrCode(tlv.getValue());
                    break;
                case 0x9F3D:
                    //参考货币指数
                    result.setReferCurrExp(Integer.parseInt(tlv.getValue(), 16));
                    break;
                case 0xFF0C:
                    //参考货币转换
                    result.setReferCurrCon(Long.parseLong((tlv.getValue()), 16));
                    break;
                default:
                    break;
            }
        }

        return result;
    }

    /**
     * The finally block closes the asset stream even when load throws. The IOException still goes
     * up to saveEmvConfig.
     */
    private void loadAssetProperties(Properties properties, String name) throws IOException {
        InputStream in = mContext.getAssets().open(name);
        try {
            properties.load(in);
        } finally {
            in.close();
        }
    }

    /**
     * One Properties object is reused, so keys from earlier asset files stay loaded. The three
     * files use different key names. Any exception is caught once for the whole method, so a
     * failure skips every step after it, e.g. an unreadable aid asset also skips CAPK seeding on
     * that run.
     */
    private void saveEmvConfig() {
        TYLog.i(TAG, "--->> saveEmvConfig");
        Properties properties = new Properties();
        try {
            if (!mTerminalApi.isFileExist(PATH_TERM_CONFIG)) {
                loadAssetProperties(properties, TERM_CONFIG_PROP);
                String termConfig = properties.getProperty("termConfig");
                mTerminalApi.saveSystemFile(PATH_TERM_CONFIG, termConfig);
            }
            if (!mTerminalApi.isFileExist(PATH_AID)) {
                loadAssetProperties(properties, AID_PROP);
                // A key missing from the asset makes getProperty return null, and that null is
                // passed to addAid as it is.
                String aid1 = properties.getProperty("aid1");
                String aid2 = properties.getProperty("aid2");
                String aid3 = properties.getProperty("aid3");
                String aid4 = properties.getProperty("aid4");
                String aid5 = properties.getProperty("aid5");
                String aid6 = properties.getProperty("aid6");
                String aid7 = properties.getProperty("aid7");
                String aid8 = properties.getProperty("aid8");
                // Added in order aid1 to aid8, with none of the duplicate checks setAIDParam uses.
                mTerminalApi.addAid(aid1);
                mTerminalApi.addAid(aid2);
                mTerminalApi.addAid(aid3);
                mTerminalApi.addAid(aid4);
                mTerminalApi.addAid(aid5);
                mTerminalApi.addAid(aid6);
                mTerminalApi.addAid(aid7);
                mTerminalApi.addAid(aid8);
            }

            if (!mTerminalApi.isFileExist(PATH_CAPK)) {
                loadAssetProperties(properties, CAPK_PROP);
                String capk1 = properties.getProperty("capk1");
                String capk2 = properties.getProperty("capk2");
                String capk3 = properties.getProperty("capk3");
                String capk4 = properties.getProperty("capk4");
                // The four CAPK entries are added in order, with no duplicate check.
                mTerminalApi.addCapk(capk1);
                mTerminalApi.addCapk(capk2);
                mTerminalApi.addCapk(capk3);
                mTerminalApi.addCapk(capk4);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
