/*
 * Adapts the P30 smart POS terminal API to the IDeviceBlock interface through a lazily created
 * singleton that holds one ITYSmartPosApi handle. Every device call made through that handle needs
 * init to have run first. Key loading, EMV parameter updates, device info, file storage, scanning,
 * printing and MAC calculation are mostly direct synchronous calls that report through listeners.
 * Card reading branches by pay channel: the standard flow reads a card, may start the PIN pad, and
 * hands a JSON result to OnReadCardListener. The two special channels first search for a
 * contactless card, and results and errors carry a "state" field where "9000" marks success.
 */
package com.qd.qdcode.deivce.whty.P30;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.qd.common.commonutils.LogUtils;
import com.qd.common.commonutils.ResourceUtil;
import com.qd.common.commonutils.SecureRandomUtil;
import com.qd.qdcode.deivce.IDeviceBlock;
import com.qd.qdcode.deivce.OnBTDeviceConnectListener;
import com.qd.qdcode.deivce.OnCancelReadCardListener;
import com.qd.qdcode.deivce.OnDeviceInfoListener;
import com.qd.qdcode.deivce.OnMainKeyLoadListener;
import com.qd.qdcode.deivce.OnReadCardListener;
import com.qd.qdcode.deivce.OnScanListener;
import com.qd.qdcode.deivce.OnSignInListener;
import com.qd.qdcode.deivce.OnUpdateICParamsListener;
import com.qd.qdcode.entity.OrderInfo;
import com.qd.qdcode.payment.cardChannel.pos8583.Pos8583;
import com.qd.qdcode.print.device.P30Print;
import com.qd.qdcode.print.listener.PrintListener;
import com.qd.qdcode.utils.AppUtil;
import com.qd.qdcode.utils.DeviceUtil;
import com.qd.qdcode.utils.SecurityUtil;
import com.qd.qdcode.utils.StringUtil;
import com.cylalix.smartpos.tysmartposapi.ITYSmartPosApi;
import com.cylalix.smartpos.tysmartposapi.OperationResult;
import com.cylalix.smartpos.tysmartposapi.modules.cardreader.CardInfo;
import com.cylalix.smartpos.tysmartposapi.modules.cardreader.CardReaderListener;
import com.cylalix.smartpos.tysmartposapi.modules.pinpad.PinPadResult;
import com.cylalix.smartpos.tysmartposapi.modules.pinpad.PinPadResultListener;
import com.cylalix.smartpos.tysmartposapi.modules.scanner.ScanResult;
import com.cylalix.smartpos.tysmartposapi.modules.scanner.ScanResultListener;
import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 天喻P30支持
 **/
public class TYP30Impl implements IDeviceBlock {
    //寻卡结果
    public static final int CARD_TYPE_IC_CARD_CONTACT = 16;
    /**
     * Result codes of startSearchCard, matched in the switch statements of SPDBankChannel and
     * DCEPWalletChannel.
     */
    public static final int CARD_TYPE_IC_CARD_CONTACTLESS = 32;
    public static final int CARD_TYPE_MAG_CARD = 0;
    public static final int SEARCH_CARD_CANCEL = 64;
    public static final int SEARCH_CARD_TIMEOUT = 48;
    public static final String T5_VE = "31FFF2QB";

    private static final String TAG = TYP30Impl.class.getSimpleName();

    /**
     * volatile makes the double-checked locking in getInstance work: without it, another thread
     * could read a reference to a partly constructed instance.
     */
    private static volatile TYP30Impl INSTANCE = null;

    //读卡器 交易操作类
    private ITYSmartPosApi tyApi;

    /**
     * Double-checked locking: the outer null check avoids taking the class lock once the instance
     * exists, and the inner check stops two threads that both passed the outer check from each
     * creating an instance.
     */
    public static TYP30Impl getInstance() {
        if (INSTANCE == null) {
            //加锁，保证线程安全
            synchronized (TYP30Impl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TYP30Impl();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void init(Context context) {
        // tyApi stays null until this runs, so any method below that dereferences it before init
        // throws a NullPointerException.
        tyApi = ITYSmartPosApi.get(context);
    }

    @Override
    public void bindDeviceService() {

    }

    @Override
    public void bindDeviceService(String address, OnBTDeviceConnectListener listener) {
    }

    @Override
    public void unbindDeviceService(Context context) {

    }

    @Override
    public boolean isConnected() {
        // Returns true without checking anything; no connection state is tracked for this device.
        return true;
    }

    @Override
    public void destroy() {
        // Cleanup only cancels asyncTask; the tyApi handle is kept.
        destoryAsyncTask();
    }

    @Override
    public void loadKey(String challCode, String pinKey, String tdKey, String macKey, String pinKeyCV, String tdKeyCV, String macKeyCV, OnSignInListener listener) {
        // For channels 0022 and 0170, only the first 16 characters of macKey are loaded, so macKey
        // must have at least 16 characters there or substring throws.
        if ("0022".equalsIgnoreCase(challCode) || "0170".equalsIgnoreCase(challCode)) {
            //非POSP通道需要取实际的MAC KEY
            macKey = macKey.substring(0, 16);
        }

        //装载TDK
        int nTdk = tyApi.updateWorkKey(1, tdKey, tdKeyCV);
        // The keys load in a fixed order, TDK (first argument 1), then PIN (2), then MAC (0), and
        // each later key is tried only when the earlier call returned 0. Only the first failing
        // key's message reaches the listener, and later keys are not attempted.
        if (nTdk == 0) {
            //装载PIN
            int nPin = tyApi.updateWorkKey(2, pinKey, pinKeyCV);
            if (nPin == 0) {
                //装载MAK
                int nMac = tyApi.updateWorkKey(0, macKey, macKeyCV);
                if (nMac == 0) {
                    listener.onSuccess();
                } else {
                    listener.onFail("MAC_KEY下装失败");
                }
            } else {
                listener.onFail("PIN_KEY下装失败");
            }
        } else {
            listener.onFail("TD_KEY下装失败");
        }
    }

    @Override
    public void loadMainKey(String mainKey, OnMainKeyLoadListener listener) {
        // Only a 40-character input is handled: characters 0–31 are the key ciphertext and 32–39
        // its check value. Any other length, or an empty or null key, returns without calling the
        // listener at all.
        if(!TextUtils.isEmpty(mainKey)&&mainKey.length()==40){
            /*
            前32位密钥，后8位校验值
             */
            //密钥（密文）
            String keyC = mainKey.substring(0, 32);
            LogUtils.logd("主密钥（密文）：" + keyC);
            //校验值
            String keyCV = mainKey.substring(32);
            LogUtils.logd("主密钥校验值：" + keyCV);

            int result = tyApi.updateMainKey(keyC, keyCV);
            // A non-zero device code is appended to the error message, so the caller sees the
            // exact updateMainKey result.
            if (result == 0) {
                listener.OnSuccess();
            } else {
                listener.OnError("主密钥下装失败：" + result);
            }
        }
    }

    @Override
    public void updateRID(List<String> ridList, OnUpdateICParamsListener listener) {
        LogUtils.logd("公钥信息列表(" + ridList.size() + "):" + ridList.toString());
        //将ridList中的字符串转换为字节数组，调用updateCAPK逐个更新公钥
        if (ridList != null && ridList.size() > 0) {
            // The existing CAPK table is cleared before anything is written. Each entry is then
            // converted with SecurityUtil.str2bytes and written in list order, and the loop stops
            // at the first entry the device rejects, after calling OnError.
            if (tyApi.clearCAPK()) {
                for (String rid : ridList) {
                    if (!tyApi.updateCAPK(SecurityUtil.str2bytes(rid))) {
                        listener.OnError("更新RID失败");
                        break;
                    }
                }
                listener.OnSuccess();
            }else {
                listener.OnError("更新RID失败");
            }
        }

        tyApi.getCAPK();

        listener.OnSuccess();
    }

    @Override
    public void updateAID(List<String> aidList, OnUpdateICParamsListener listener) {
        LogUtils.logd("参数信息列表(" + aidList.size() + "):" + aidList.toString());
        //将aidList中的字符串转换为字节数组，调用updateAID逐个更新参数
        if (aidList != null && aidList.size() > 0) {
            // Same flow as updateRID, applied to the AID table: clear first, then write each entry
            // in order, stopping at the first rejected one.
            if (tyApi.clearAID()) {
                for (String aid : aidList) {
                    if (!tyApi.updateAID(SecurityUtil.str2bytes(aid))) {
                        listener.OnError("更新AID失败");
                        break;
                    }
                }
                listener.OnSuccess();
            }else {
                listener.OnError("更新AID失败");
            }
        }

        tyApi.getAID();

        listener.OnSuccess();
    }

    @Override
    public void getDeviceInfo(String mode, OnDeviceInfoListener listener) {
        // The mode argument is not used; on success the listener gets a JSON string such as
        // {"sn":"<serial>","pn":""}, with pn always empty here.
        String sn = tyApi.getDeviceSN();
        if (TextUtils.isEmpty(sn)) {
            listener.onFail(null, ResourceUtil.getStringById("no_device_sn"));
        } else {
            JSONObject result = new JSONObject();
            result.put("sn", sn);
            result.put("pn", "");
            listener.onSuccess(JSONObject.toJSONString(result));
        }
    }

    @Override
    public String getDeviceKSN() {
        // Uses the device KSN when it is non-empty and otherwise the fixed fallback string; the
        // device is queried twice when the first read is non-empty.
        return !TextUtils.isEmpty(tyApi.getDeviceKSN()) ? tyApi.getDeviceKSN() : "000024043902150100024736";
    }

    @Override
    public String getDeviceKSNCipher(String mainKey) {
        // Returns "" when mainKey is empty, when the device KSN is empty, or when encryptKSN
        // reports a non-zero status. On success, the returned data string's bytes are hex-encoded.
        String result = "";
        if (!TextUtils.isEmpty(mainKey)) {
            String ksn = tyApi.getDeviceKSN();
            if (!TextUtils.isEmpty(ksn)) {
                OperationResult ksnOpRt = tyApi.encryptKSN(ksn, mainKey);
                if (ksnOpRt.getStatusCode() == 0) {
                    String dksn = ksnOpRt.getData();
                    //十六进制编码
                    String hexKSn = SecurityUtil.hexEncode(dksn.getBytes());

                    result = hexKSn;
                }
            }
        }

        return result;
    }

    @Override
    public void getPN(OnDeviceInfoListener listener) {
        listener.onSuccess(tyApi.getDevicePN());
    }

    @Override
    public void getSN(OnDeviceInfoListener listener) {
        listener.onSuccess(tyApi.getDeviceSN());
    }


    @Override
    public String loadCustomFile(String fileName) {
        return tyApi.loadSysFile(fileName);
    }

    @Override
    public void saveCustomFile(String fileName, String content) {
        if (!TextUtils.isEmpty(content)) {
            // Empty or null content is ignored, so an existing file cannot be overwritten with
            // nothing through this call.
            tyApi.saveSysFile(fileName, content, false);
        }
    }

    @Override
    public void deleteCustomFile(String fileName) {
        boolean result = tyApi.deleteSysFile(fileName);
        // The delete result is only logged; callers get no indication of failure.
        LogUtils.logd("是否删除" + fileName + "：" + result);
    }

    @Override
    public void readCard(OrderInfo orderInfo, boolean isMainKeyOnly, OnReadCardListener listener) {
        //通道号
        String payChannel = orderInfo.getPayChannel();
        //交易金额
        String transAmount = orderInfo.getTransAmount();
        // Routing by channel: 0195 goes to the SPD BANK contactless flow, 0232 to the digital
        // wallet flow with the order's walletId, and anything else to the standard flow, which
        // receives isMainKeyOnly as isMainkeyCrypt.
        if ("0195".equalsIgnoreCase(payChannel)) {
            //通道：SPD BANK 读卡
            SPDBankChannel(tyApi, listener);
        } else if ("0232".equalsIgnoreCase(payChannel)) {
            //通道：DCEP Wallet 读卡

            String walletId = orderInfo.getWalletId();
            DCEPWalletChannel(tyApi, transAmount, walletId, listener);
        } else {
            //标准读卡流程
            standardReadCard(tyApi, transAmount, isMainKeyOnly, listener);
        }
    }

    @Override
    public void cancelReadCard() {
        // cancelReadCard stops a card search, while stopPBOC cancels a card read in progress;
        // stopPBOC never calls its listener.
        tyApi.stopSearchCard();
    }

    @Override
    public void stopPBOC(OnCancelReadCardListener listener) {
        tyApi.cancelReadCard();
    }

    /**
     * 读卡
     *
     * @param api            api
     * @param amount         金额
     * @param isMainkeyCrypt isMainkeyCrypt
     * @param listener       listener
     */
    private void standardReadCard(final ITYSmartPosApi api, final String amount, final boolean isMainkeyCrypt, final OnReadCardListener listener) {
        //设置使能读取磁条卡，IC卡和非接
        api.setReadCardConfig(true, true, true);

        //超时时间（单位：秒）
        int time = 60;
        // The 60-second timeout is cast to byte, which holds values up to 127, so a timeout above
        // that would wrap to a negative value. onReadCardType only logs; all results are handled
        // in onReadCard.
        api.readCard(amount, getCurrentDate(), (byte) 0, (byte) time, new CardReaderListener() {
            @Override
            public void onReadCardType(CardInfo cardInfo) {
                Log.d(TAG, "--onReadCardType--");
                Log.d(TAG, "CardInfo:" + cardInfo.toString());
            }

            @Override
            public void onReadCard(CardInfo cardInfo) {
                Log.d(TAG, "--onReadCard--");
                Log.d(TAG, "CardInfo:" + cardInfo.toString());
                // Status "00" is success, "02" maps to state 7001 (cancelled), and "01" maps to
                // 7002 (timeout). Any other status is parsed as a decimal integer and used as the
                // state, so a non-numeric status would throw NumberFormatException inside this
                // callback.
                String errorCode = cardInfo.getResponseStatus();
                if ("00".equalsIgnoreCase(errorCode)) {
                    //读卡成功
                    Bundle params = new Bundle();
                    //卡号，显示在密码控件上方
                    params.putString("cardNum", cardInfo.getCardNo());
                    //PIN键盘金额显示栏
                    params.putString("amount", amount);
                    //输入密码超时时间，单位为秒
                    params.putString("timeout", "60");
                    //最小输入长度
                    params.putString("minLen", "6");
                    //最大输入长度
                    params.putString("maxLen", "6");
                    //按键是否有声音
                    params.putBoolean("isHasSound", false);
                    //是否需要显示标题栏
                    params.putBoolean("withDisplayBar", true);

                    String cardType = cardInfo.getCardType();
                    // A type "03" card with isMainkeyCrypt set skips the PIN pad entirely and is
                    // reported as type "02" with an empty pinBlock and isFree true. The params
                    // bundle built above is used only on the PIN pad path below.
                    if (cardType.equalsIgnoreCase("03") && isMainkeyCrypt) {
                        String track2 = cardInfo.getEncTrack2();
                        JSONObject resultObj = new JSONObject();
                        resultObj.put("type", "02");
                        resultObj.put("cardNo", cardInfo.getCardNo());
                        resultObj.put("icData55", cardInfo.getIcData55());
                        resultObj.put("track2", track2);
                        resultObj.put("pinBlock", "");
                        resultObj.put("isFree", true);
                        resultObj.put("state", "9000");
                        //有效期
                        resultObj.put("cardValidThru", cardInfo.getCardValidThru());
                        //卡序列号
                        resultObj.put("cardSerialNumber", cardInfo.getCardSequence());
                        listener.onRead(resultObj);
                    } else {
                        // The PIN pad asks for exactly 6 digits within 60 seconds and shows the
                        // card number and amount; the card data is read again from cardInfo once
                        // the PIN result arrives.
                        api.startPinPad(params, new PinPadResultListener() {
                            @Override
                            public void onKeyDown(int i) {

                            }

                            @Override
                            public void onGetPinPadResult(PinPadResult pinPadResult) {
                                // Result codes map as follows: 0 is success, -1 is cancelled
                                // (8002), -2 is timed out (8003), and 1 is an empty PIN (8004).
                                // Any other code matches no case, so the listener is never called.
                                switch (pinPadResult.getResultCode()) {
                                    case 0:
                                        //密码
                                        String pinBlock = pinPadResult.getPinBlock();
                                        StringBuffer mData = new StringBuffer();
                                        String cardType = cardInfo.getCardType();
                                        String trck2 = cardInfo.getEncTrack2();
                                        String trck3 = "";
                                        JSONObject resultObj = new JSONObject();
                                        // Magnetic stripe: tracks 2 and 3 are each re-encrypted by
                                        // the device before DeviceUtil.modifyMagneticCardData
                                        // merges them with the PIN block, and the result type is
                                        // "00".
                                        if (cardType.equalsIgnoreCase("01")) {
                                            //磁条卡
                                            trck3 = cardInfo.getEncTrack3();
                                            //磁道信息集合
                                            mData.append(DeviceUtil.modifyMagneticCardData(getTrack2Cipher(trck2), getTrack3Cipher(trck3), pinBlock));
                                            //00=磁条卡
                                            resultObj.put("type", "00");
                                        } else {
                                            // IC cards: an all-F PIN block is replaced with zeros.
                                            // mData then joins track 2, expiry, card sequence, the
                                            // PIN block and field 55, each run through
                                            // DeviceUtil.modifyDec00 and in that order. The PIN
                                            // block is left out when isMainkeyCrypt is set.
                                            if (cardType.equalsIgnoreCase("02") || cardType.equalsIgnoreCase("03")) {
                                                //处理无密码情况
                                                if ("ffffffffffffffff".equals(pinBlock)) {
                                                    pinBlock = "0000000000000000";
                                                }
                                                //IC卡
                                                mData.append(DeviceUtil.modifyDec00(trck2));
                                                mData.append(DeviceUtil.modifyDec00(cardInfo.getCardValidThru()));
                                                mData.append(DeviceUtil.modifyDec00(cardInfo.getCardSequence()));
                                                //无密码IC卡自由交易，不上传密码信息
                                                mData.append(isMainkeyCrypt ? "" : DeviceUtil.modifyDec00(pinBlock));
                                                mData.append(DeviceUtil.modifyDec00(cardInfo.getIcData55()));
                                                // Card type "02" is reported as "01" and "03" as
                                                // "02", so the output type codes run 00, 01, 02 for
                                                // card types 01, 02, 03.
                                                resultObj.put("type", cardType.equalsIgnoreCase("02") ? "01" : "02");

                                                //icdata
                                                resultObj.put("icData55", cardInfo.getIcData55());
                                                //有效期
                                                resultObj.put("cardValidThru", cardInfo.getCardValidThru());
                                                //卡序列号
                                                resultObj.put("cardSerialNumber", cardInfo.getCardSequence());
                                            }
                                        }
                                        // These fields are written for every card type. For IC
                                        // cards track3 stays "", and for a type other than 01, 02
                                        // or 03, mData stays empty and only these fields are
                                        // present.
                                        resultObj.put("cardNo", cardInfo.getCardNo());
                                        resultObj.put("track2", trck2);
                                        resultObj.put("track3", trck3);
                                        resultObj.put("pinBlock", pinBlock);
                                        resultObj.put("isFree", false);
                                        resultObj.put("state", "9000");
                                        resultObj.put("mData", mData);

                                        listener.onRead(resultObj);

                                        break;
                                    case -1:
                                        errorListener(8002, "取消输入", listener);
                                        break;
                                    case -2:
                                        errorListener(8003, "密码输入超时", listener);
                                        break;
                                    case 1:
                                        errorListener(8004, "密码不能为空", listener);
                                        break;
                                }
                            }
                        });
                    }
                } else if ("02".equalsIgnoreCase(errorCode)) {
                    //取消读卡
                    errorListener(7001, "取消读卡", listener);
                } else if ("01".equalsIgnoreCase(errorCode)) {
                    //读卡超时
                    errorListener(7002, "读卡超时", listener);
                } else {
                    errorListener(Integer.parseInt(errorCode), "读卡失败", listener);
                }
            }
        });
    }

    /**
     * Pads the track data with SecurityUtil.padding00 and encrypts it with encryptData using first
     * argument 2, returning the device's data string; getTrack3Cipher has the same body.
     */
    private String getTrack2Cipher(String orig) {
        String origPadding = SecurityUtil.padding00(orig);

        OperationResult rsl = tyApi.encryptData(2, GPMethods.str2bytes(origPadding), 0);

        return rsl.getData();
    }

    private String getTrack3Cipher(String orig) {
        String origPadding = SecurityUtil.padding00(orig);

        OperationResult rsl = tyApi.encryptData(2, GPMethods.str2bytes(origPadding), 0);

        return rsl.getData();
    }

    /**
     * 通道：SPD BANK 读卡
     *
     * @param api      api
     * @param listener listener
     */
    private void SPDBankChannel(final ITYSmartPosApi api, final OnReadCardListener listener) {
        // Only the third reader flag is enabled for this 60-second search. Contactless (32) goes
        // on to schoolProcess; magnetic (0) and contact (16) are rejected with the raw code as
        // state. Cancel (64) becomes 7001, timeout (48) becomes 7002, and any other code is passed
        // through as the state.
        int innerCardType = api.startSearchCard(false, false, true, 60);
        switch (innerCardType) {
            case CARD_TYPE_IC_CARD_CONTACTLESS:
                schoolProcess(api, listener);
                break;
            case CARD_TYPE_MAG_CARD:
            case CARD_TYPE_IC_CARD_CONTACT:
                errorListener(innerCardType, "不支持的卡类型", listener);
                break;
            case SEARCH_CARD_CANCEL:
                errorListener(7001, "读卡取消", listener);
                break;
            case SEARCH_CARD_TIMEOUT:
                errorListener(7002, "读卡超时", listener);
                break;
            default:
                errorListener(innerCardType, "读卡失败", listener);
                break;
        }
    }

    /**
     * 通道：DCEP Wallet 读卡
     *
     * @param api         api
     * @param transAmount transAmount
     * @param walletId    walletId
     * @param listener    listener
     */
    private void DCEPWalletChannel(final ITYSmartPosApi api, final String transAmount, final String walletId,
                                   final OnReadCardListener listener) {
        // Same search and dispatch as SPDBankChannel, except that a contactless card continues to
        // dcepWallet.
        int innerCardType = api.startSearchCard(false, false, true, 60);
        switch (innerCardType) {
            case CARD_TYPE_IC_CARD_CONTACTLESS:
                dcepWallet(api, transAmount, walletId, listener);
                break;
            case CARD_TYPE_MAG_CARD:
            case CARD_TYPE_IC_CARD_CONTACT:
                errorListener(innerCardType, "不支持的卡类型", listener);
                break;
            case SEARCH_CARD_CANCEL:
                errorListener(7001, "读卡取消", listener);
                break;
            case SEARCH_CARD_TIMEOUT:
                errorListener(7002, "读卡超时", listener);
                break;
            default:
                errorListener(innerCardType, "读卡失败", listener);
                break;
        }
    }

    /**
     * 数字钱包业务处理区
     *
     * @param api         api
     * @param transAmount transAmount
     * @param walletId    walletId
     * @param listener    listener
     */
    private void dcepWallet(final ITYSmartPosApi api, final String transAmount, final String walletId,
                            OnReadCardListener listener) {
        String AID = "A00000087249";
        // A fresh random value from SecureRandomUtil.serial(8) is drawn on every call and goes
        // into the payment command below.
        String VGTSI = SecureRandomUtil.serial(8);

        JSONObject result = new JSONObject();
        //选择应用
        String apduSelect = "00A4040009" + AID + "000000";
        // Three commands are sent in a fixed order, application select, then negotiation, then
        // payment, and each must return a non-empty reply whose last four characters are "9000"
        // before the next is sent.
        String dataSelect = api.transmitRF(GPMethods.str2bytes(apduSelect)).getData();
        // An empty reply sets state "-1", "-2" or "-3" to mark whether select, negotiation or
        // payment got no answer. For example, a negotiation call that returns nothing yields
        // {"state":"-2","msg":"读卡失败"}.
        if (TextUtils.isEmpty(dataSelect)) {
            try {
                result.put("state", "-1");
                result.put("msg", "读卡失败");
                listener.onRead(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // The last four hex characters of the reply are the status word; if it is not "9000", that
        // status word itself becomes the state, so a select reply ending "6A82" gives state
        // "6A82".
        String swSelect = dataSelect.substring(dataSelect.length() - 4);
        Log.d(TAG, "选择应用返回：" + dataSelect);
        if (!"9000".equalsIgnoreCase(swSelect)) {
            try {
                result.put("state", swSelect);
                result.put("msg", "选择应用失败");
                listener.onRead(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        //特征协商
        String apduNegotiate = "8073000024" + "75" + "22" + "5F52" + "01" + "00" + "5F53" + "01" + "04" + "5F56"
                + "04" + "02010006" + "5F58" + "03" + "000500" + "5F27" + "01" + "00" + "5F59" + "01" + "01" + "5F57"
                + "02" + "0001";
        String dataNegotiate = api.transmitRF(GPMethods.str2bytes(apduNegotiate)).getData();
        if (TextUtils.isEmpty(dataNegotiate)) {
            try {
                result.put("state", "-2");
                result.put("msg", "读卡失败");
                listener.onRead(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        Log.d(TAG, "特征协商返回：" + dataNegotiate);
        String swNegotiate = dataNegotiate.substring(dataNegotiate.length() - 4);
        if (!"9000".equalsIgnoreCase(swNegotiate)) {
            try {
                result.put("state", swNegotiate);
                result.put("msg", "特征协商失败");
                listener.onRead(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        //单离线支付
        String apduAuth = "8052010013" + walletId + AppUtil.hexWithLeftPadding(transAmount) + VGTSI + "01";
        String dataAuth = api.transmitRF(GPMethods.str2bytes(apduAuth)).getData();
        if (TextUtils.isEmpty(dataAuth)) {
            try {
                result.put("state", "-3");
                result.put("msg", "读卡失败");
                listener.onRead(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        Log.d(TAG, "单离线支付：" + dataAuth);
        String swAuth = dataAuth.substring(dataAuth.length() - 4);
        if (!"9000".equalsIgnoreCase(swAuth)) {
            try {
                result.put("state", swAuth);
                result.put("msg", "离线支付失败");
                listener.onRead(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // On success the whole payment reply is returned under authApdu. The finally block stops
        // the card search only on this path; the earlier returns never reach it.
        try {
            result.put("authApdu", dataAuth);
            result.put("state", "9000");
            listener.onRead(result);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            api.stopSearchCard();
        }
    }

    private void schoolProcess(final ITYSmartPosApi api, final OnReadCardListener listener) {
    }

    /**
     * Builds {"state": state as a string, "msg": msg} and passes it to onRead, the same shape the
     * wallet flow uses. An exception thrown by the listener is printed and swallowed.
     */
    private void errorListener(int state, String msg, OnReadCardListener listener) {
        try {
            JSONObject result = new JSONObject();
            result.put("state", String.valueOf(state));
            result.put("msg", msg);

            listener.onRead(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected AsyncTask<Object, Object, Object> asyncTask;

    /***
     * 注销线程
     *
     */
    public void destoryAsyncTask() {
        // Cancels with interruption only when the task exists and is not already cancelled.
        // Clearing the field afterwards makes repeated calls harmless.
        if (asyncTask != null && !asyncTask.isCancelled()) {
            asyncTask.cancel(true);
        }
        asyncTask = null;
    }

    /**
     * 当前时间，格式 yyyyMMddHHmmss
     */
    private String getCurrentDate() {
        String date;
        try {
            // The pattern yields a 14-digit local timestamp with a 24-hour clock. If formatting
            // throws, null is returned and passed to readCard as the date.
            date = new SimpleDateFormat("yyyyMMddHHmmss").format(new GregorianCalendar().getTime());
        } catch (Exception e) {
            e.printStackTrace();
            date = null;
        }
        return date;
    }

    @Override
    public void print(String data, String logoUrl, int template, PrintListener listener) {
        if (TextUtils.isEmpty(data)) {
            listener.OnFail("未检测到打印内容", null);
            return;
        }

        // Template 0 prints a payment receipt with the logo, and template 1 prints custom content
        // without it. Both use the P30Print instance obtained with tyApi, and any other template
        // fails with a message.
        switch (template) {
            case 0:
                P30Print.getInstance(tyApi).printPayment(data, logoUrl, listener);
                break;
            case 1:
                P30Print.getInstance(tyApi).printCustom(data, listener);
                break;
            default:
                listener.OnFail("未知的打印类型", null);
                break;
        }
    }

    @Override
    public void getPANCipher(OnReadCardListener listener) {
    }

    @Override
    public void getPANPlain(OnReadCardListener listener) {
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public String getDeviceType() {
        return "1106";
    }

    @Override
    public boolean isSmartDevice() {
        return true;
    }

    @Override
    public void scan(final OnScanListener listener) {
        Bundle bundle = new Bundle();
        // Uses camera ID 0. The listener receives the QR content together with the numeric result
        // code converted to a string.
        bundle.putInt("SCAN_CAMERA_ID", 0);
        tyApi.startScan(bundle, new ScanResultListener() {
            @Override
            public void onScanResult(ScanResult scanResult) {
                String result = scanResult.getQrContent();
                int errorCode = scanResult.getResultCode();
                listener.onResult(result, String.valueOf(errorCode));
            }
        });
    }

    @Override
    public String calMac(Pos8583 pos, String channelNum) {
        String mac = null;
        // Channels 0022 and 0170 use the device MAC over the whole packed message, and 0081 uses
        // the field-based POSP calculation. Any other channel returns null.
        if ("0022".equalsIgnoreCase(channelNum) || "0170".equalsIgnoreCase(channelNum)) {
            mac = calMacCUPA(pos);
        } else if ("0081".equalsIgnoreCase(channelNum)) {
            //POSP
            mac = calMacPOSP(pos);
        }

        return mac;
    }

    /**
     * 计算MAC：CUPA通道
     *
     * @param pos pos
     * @return mac
     */
    private String calMacCUPA(Pos8583 pos) {
        // Passes the full packed 8583 bytes to calculateMac with second argument 0 and returns the
        // device's data string.
        return tyApi.calculateMac(pos.getBytes(), 0).getData();
    }

    /**
     * 计算MAC：POSP
     *
     * @param pos pos
     * @return mac
     */
    private String calMacPOSP(Pos8583 pos) {
        // Builds the MAC input from the MTI and fields 3, 4, 11, 12, 13, 25, 32, 38, 39, 41, 42,
        // 44 and 61 in that fixed order, with all spaces removed. Missing or empty fields are
        // skipped, and any exception makes the method return "".
        try {
            //MTI
            String mtiHex = "";
            byte[] mti = pos.getMsgType();
            if (mti != null) {
                mtiHex = SecurityUtil.hexEncode(mti).replace(" ", "");
            }

            //处理码 3
            String field_3 = pos.getFieldAsString(3);
            if (field_3 != null) {
                field_3 = field_3.replace(" ", "");
            }

            //金额 4
            String field_4 = pos.getFieldAsString(4);
            if (field_4 != null) {
                field_4 = field_4.replace(" ", "");
            }

            //系统跟踪号 11
            String field_11 = pos.getFieldAsString(11);
            if (field_11 != null) {
                field_11 = field_11.replace(" ", "");
            }

            //本地终端交易时间12
            String field_12 = pos.getFieldAsString(12);
            if (field_12 != null) {
                field_12 = field_12.replace(" ", "");
            }

            //本地交易日期13
            String field_13 = pos.getFieldAsString(13);
            if (field_13 != null) {
                field_13 = field_13.replace(" ", "");
            }

            //服务点条件代码25
            String field_25 = pos.getFieldAsString(25);
            if (field_25 != null) {
                field_25 = field_25.replace(" ", "");
            }

            //受理方标识32，前补两位长度
            String field_32 = pos.getFieldAsString(32);
            // Fields 32 and 44 get a two-digit length prefix: for example, "12345678" (8
            // characters) becomes "0812345678". An empty value gets no prefix and is then skipped
            // below.
            if (field_32 != null) {
                field_32 = field_32.replace(" ", "");
                int len = field_32.length();
                if (len > 0) {
                    String len2 = StringUtil.getLeftZeroNumString(len + "", 2);
                    field_32 = len2 + field_32;
                }
            }

            //授权标识应答码38
            String field_38 = pos.getFieldAsString(38);
            if (field_38 != null) {
                field_38 = field_38.replace(" ", "");
            }

            //应答码39
            String field_39 = pos.getFieldAsString(39);
            if (field_39 != null) {
                field_39 = field_39.replace(" ", "");
            }

            //终端号41
            String field_41 = pos.getFieldAsString(41);
            if (field_41 != null) {
                field_41 = field_41.replace(" ", "");
            }

            //商户号42
            String field_42 = pos.getFieldAsString(42);
            if (field_42 != null) {
                field_42 = field_42.replace(" ", "");
            }

            //附加响应数据域44，前补两位长度
            String field_44 = pos.getFieldAsString(44);
            if (field_44 != null) {
                field_44 = field_44.replace(" ", "");
                int len_44 = field_44.length();
                if (len_44 > 0) {
                    String len2_44 = StringUtil.getLeftZeroNumString(len_44 + "", 2);
                    field_44 = len2_44 + field_44;
                }
            }

            //自定义区域61
            String field_61 = pos.getFieldAsString(61);
            if (field_61 != null) {
                field_61 = field_61.replace(" ", "");
            }

            //非空域以空格分隔
            String sourceData = "";

            // Each non-empty value is followed by one space, and the trim below removes the
            // trailing one, so values end up separated by single spaces.
            if (!TextUtils.isEmpty(mtiHex)) {
                sourceData += mtiHex + " ";
            }
            if (!TextUtils.isEmpty(field_3)) {
                sourceData += field_3 + " ";
            }
            if (!TextUtils.isEmpty(field_4)) {
                sourceData += field_4 + " ";
            }
            if (!TextUtils.isEmpty(field_11)) {
                sourceData += field_11 + " ";
            }
            if (!TextUtils.isEmpty(field_12)) {
                sourceData += field_12 + " ";
            }
            if (!TextUtils.isEmpty(field_13)) {
                sourceData += field_13 + " ";
            }
            if (!TextUtils.isEmpty(field_25)) {
                sourceData += field_25 + " ";
            }
            if (!TextUtils.isEmpty(field_32)) {
                sourceData += field_32 + " ";
            }
            if (!TextUtils.isEmpty(field_38)) {
                sourceData += field_38 + " ";
            }
            if (!TextUtils.isEmpty(field_39)) {
                sourceData += field_39 + " ";
            }
            if (!TextUtils.isEmpty(field_41)) {
                sourceData += field_41 + " ";
            }
            if (!TextUtils.isEmpty(field_42)) {
                sourceData += field_42 + " ";
            }
            if (!TextUtils.isEmpty(field_44)) {
                sourceData += field_44 + " ";
            }
            if (!TextUtils.isEmpty(field_61)) {
                sourceData += field_61 + " ";
            }

            sourceData = sourceData.trim();

            byte[] data = sourceData.getBytes();

            // The input is split into 8-byte blocks, and the last block is zero-padded because the
            // arrays start as zeros. For example, 21 bytes give left 5 and maxL 3: two full blocks
            // plus 5 bytes followed by 3 zeros. Empty input gives maxL 0, and rsl stays eight zero
            // bytes.
            int dataLen = data.length;//原文长度
            //尾数
            int left = dataLen % 8;
            //组数
            int maxL = left == 0 ? dataLen / 8 : dataLen / 8 + 1;

            byte[][] 分8位数据 = new byte[maxL][8];
            //复制原文
            for (int i = 0; i < maxL; i++) {
                int l = 8;
                if (i == maxL - 1) {
                    l = left == 0 ? 8 : left;
                }
                System.arraycopy(data, i * 8, 分8位数据[i], 0, l);
            }

            //逐组异或后加密
            byte[] rsl = new byte[8];
            // Chained block processing: each block is XORed with the running value and encrypted
            // with encryptData using first argument 4. The bytes of the returned data string
            // become the running value for the next block.
            for (int i = 0; i < maxL; i++) {
                byte[] data1 = 分8位数据[i];

                byte[] rslXor = SecurityUtil.xor(rsl, data1);

                byte[] rslTDK = tyApi.encryptData(4, rslXor, 0).getData().getBytes();
                rsl = rslTDK;
            }

            // The first four bytes of the final value are hex-encoded, and that hex text is then
            // passed through SecurityUtil.asciiToHex to give the returned MAC string.
            String result = SecurityUtil.hexEncode(Arrays.copyOfRange(rsl, 0, 4));
            return SecurityUtil.asciiToHex(result);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, e.getMessage());
        }

        return "";
    }
}
