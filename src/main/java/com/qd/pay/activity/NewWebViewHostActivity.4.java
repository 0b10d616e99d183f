package com.qd.pay.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.support.v4.abc;
import android.support.v4.abd;
import android.support.v4.abm;
import android.support.v4.acp;
import android.support.v4.adc;
import android.support.v4.adh;
import android.support.v4.agn;
import android.support.v4.we;
import android.support.v4.wf;
import android.support.v4.xc;
import android.support.v4.ze;
import android.support.v4.zg;
import android.support.v4.zl;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.com.privador.android.payment.PaymentWebViewInterface;
import com.qd.pay.common.listener.PermListener;
import com.qd.pay.common.utils.ApplicationUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;

/**
 * WebView宿主Activity，通过@JavascriptInterface暴露方法供前端页面调用
 */
@SuppressLint("NewApi")
public class NewWebViewHostActivity extends wf implements PaymentWebViewInterface {

    private String printData;
    private boolean isScanGun;
    private long clickInterval;// 限制点击时长
    private long clickPayInterval;// 付款限制点击时长
    private long lastChangeMerchantClicked;
    private long lastRecordDiscardClicked;
    private long lastReturnGoods;
    private long lastOpenSignClicked;
    private long lastOpenPrintClicked;
    private long lastCashPrintClikced;
    private int queryWxPayCount;
    private boolean isWxQuery;

    /**
     * 业务平台发起的扫码退货接口
     */
    @JavascriptInterface
    public void QRcodeRefund(String data) {

        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastChangeMerchantClicked < clickInterval) { // 两次点击过快
            acp.a("isBusy：" + "true");
            return;
        } else {
            acp.a("isBusy：" + "false");
        }
        lastChangeMerchantClicked = currentClickTime;// 更新时间

        adh.e("recordDiscard", data,
                ze.ay);

        acp.a("Webview底座QRcodeRefund 退货  业务平台传给底座的值\t ", data);
        abm.setVoucherType("50");
        abm.setPayORDiscard("1");
        abm.setOperaType(3001);
        JSONObject acceptData = zl.g(data);
        if (acceptData == null) {
            showToast("解析业务数据失败");
        } else {
            adc.a(acceptData);
            if ("0102".equals(abm.channelType)) {
                abm.setIcOrMag("03");
            }
            abm.setMerchantName(acceptData.optString("merchantName"));
            abm.setThirdOrderNo(acceptData.optString("thirdOrderNo"));
            abm.setMallId(acceptData.optString("mallId"));
            abm.setUserRealName(acceptData.optString("operatorName"));
            abm.setUserPhone(acceptData.optString("operatorPhone"));
            abm.setJZTExtendData(acceptData.optString("extentJzt"));
            abm.setMerchantId(acceptData.optString("merchantId"));
            abm.setTransMoney(acceptData.optString("amount"));
            abm.setInstitution_order_id(acceptData.optString("institutionOrderId"));
            abm.setUserId(acceptData.optString("userId"));
            abm.merId = acceptData.optString("merId");
            abm.businessKey = acceptData.optString("businessKey");
            abm.businessCode = acceptData.optString("businessCode");
            abm.transMoney = acceptData.optString("amount");
            abm.institutionId = acceptData.optString("institutionId");
            abm.setMallId(acceptData.optString("institutionId"));
            abm.setChannelType(acceptData.optString("payChannelId"));
            abm.setThirdOrderNo(acceptData.optString("transId"));
            adc.m(mInstance);
        }

    }

    /**
     * 业务平台发起的消费接口
     */
    @JavascriptInterface
    public void cashPay(String data) {

        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastChangeMerchantClicked < clickInterval) { // 两次点击过快
            acp.a("isBusy：" + "true");
            return;
        } else {
            acp.a("isBusy：" + "false");
        }
        lastChangeMerchantClicked = currentClickTime;// 更新时间

        adh.e("recordDiscard", data,
                ze.ay);

        acp.a("Webview底座cashPay 消费  业务平台传给底座的值\t ", data);
        abm.setVoucherType("50");
        abm.setPayORDiscard("0");
        abm.setOperaType(1);
        JSONObject acceptData = zl.g(data);
        if (acceptData == null) {
            showToast("解析业务数据失败");
        } else {
            adc.a(acceptData);

            abm.setThirdOrderNo(acceptData.optString("thirdOrderNo"));
            abm.setMallId(acceptData.optString("mallId"));
            abm.setUserRealName(acceptData.optString("operatorName"));
            abm.setUserPhone(acceptData.optString("operatorPhone"));
            abm.setMerchantId(acceptData.optString("merchantId"));
            abm.setTransMoney(acceptData.optString("amount"));
            abm.setInstitution_order_id(acceptData.optString("institutionOrderId"));
            abm.setUserId(acceptData.optString("userId"));
            abm.merId = acceptData.optString("merId");
            abm.businessKey = acceptData.optString("businessKey");
            abm.businessCode = acceptData.optString("businessCode");
            abm.transMoney = acceptData.optString("amount");
            abm.institutionId = acceptData.optString("institutionId");
            abm.setMallId(acceptData.optString("institutionId"));
            abm.setChannelType(acceptData.optString("payChannelId"));
            abm.setOrderId(acceptData.optString("orderId"));
            abm.thirdOrderId = acceptData.optString("thirdOrderNo");
            if ("1".equals(acceptData.optString("voiceSwitch"))) {
                abm.isSpeak = "true";
            } else {
                abm.isSpeak = "false";
            }
            adc.l(mInstance);
        }

    }

    /**
     * 业务平台发起的撤销接口
     */
    @JavascriptInterface
    public void cashCancel(String data) {

        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastChangeMerchantClicked < clickInterval) { // 两次点击过快
            acp.a("isBusy：" + "true");
            return;
        } else {
            acp.a("isBusy：" + "false");
        }
        lastChangeMerchantClicked = currentClickTime;// 更新时间

        adh.e("recordDiscard", data,
                ze.ay);

        acp.a("Webview底座cashCancel 撤销  业务平台传给底座的值\t ", data);
        abm.setVoucherType("40");
        abm.setPayORDiscard("1");
        abm.setOperaType(3);
        JSONObject acceptData = zl.g(data);
        if (acceptData == null) {
            showToast("解析业务数据失败");
        } else {
            adc.a(acceptData);
            if ("0102".equals(abm.channelType)) {
                abm.setIcOrMag("03");
            }
            abm.setThirdOrderNo(acceptData.optString("thirdOrderNo"));
            abm.setMallId(acceptData.optString("mallId"));
            abm.setUserRealName(acceptData.optString("operatorName"));
            abm.setUserPhone(acceptData.optString("operatorPhone"));
            abm.setJZTExtendData(acceptData.optString("extentJzt"));
            abm.setMerchantId(acceptData.optString("merchantId"));
            abm.setTransMoney(acceptData.optString("amount"));
            abm.setInstitution_order_id(acceptData.optString("institutionOrderId"));
            abm.setUserId(acceptData.optString("userId"));
            abm.merId = acceptData.optString("merId");
            abm.businessKey = acceptData.optString("businessKey");
            abm.businessCode = acceptData.optString("businessCode");
            abm.transMoney = acceptData.optString("amount");
            abm.institutionId = acceptData.optString("institutionId");
            abm.setMallId(acceptData.optString("institutionId"));
            abm.setChannelType(acceptData.optString("payChannelId"));
            abm.setThirdOrderNo(acceptData.optString("transId"));
            abm.thirdOrderId = acceptData.optString("thirdOrderNo");
            adc.b(mInstance, 3);
        }
    }

    /**
     * 微信商户小额扫码接口：
     * 扫码枪模式下弹出扫码对话框，否则在取得相机权限后启动扫码
     */
    @Override
    @JavascriptInterface
    public void merchantSmallWxScan(String data) {

        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastChangeMerchantClicked < clickInterval) { // 两次点击过快
            acp.a("isBusy：" + "true");
            return;
        } else {
            acp.a("isBusy：" + "false");
        }
        lastChangeMerchantClicked = currentClickTime;// 更新时间

        try {

            acp.a("微信商户小额扫码业务平台传给底座的值\t ", data);
            JSONObject acceptData = zl.g(data);
            if (acceptData == null) {
                showToast(data);
            } else {
                adc.a(acceptData);
                abm.setOperaType(1);
                abm.setPayORDiscard("0");
                abm.setVoucherType("50");
                acp.b("voucherType", abm.voucherType);
                abm.setTransMoney(acceptData.optString("transMoney"));
                abm.setThirdOrderNo(acceptData.optString("thirdOrderNo"));
                abm.setInstitution_order_id(acceptData.optString("institutionOrderId"));
                abm.setMallId(acceptData.optString("mallId"));
                abm.setAppCode(acceptData.optString("appCode"));
                abm.setTransCode(acceptData.optString("transCode"));
                abm.setAreaCode(acceptData.optString("areaCode"));
                abm.setTransTime(acceptData.optString("transTime"));
                abm.setPayType(acceptData.optString("payType"));
                abm.setServiceId(acceptData.optString("SERVICE_ID"));
                abm.setMainAccount(acceptData.optString("mainAccount"));
                abm.setOtherMoney("0");

                if (!ze.d) {
                    abm.setMerchantId(acceptData.optString("merchantId"));
                    abm.setMerchantName(acceptData.optString("merchantName"));
                    abm.setUserId(acceptData.optString("userId"));
                    abm.setUserRealName(acceptData.optString("operatorName"));
                    abm.setUserPhone(acceptData.optString("operatorPhone"));
                    abm.merId = acceptData.optString("merId");
                    abm.setOrderId(acceptData.optString("orderId"));
                    abm.thirdOrderId = acceptData.optString("thirdOrderNo");
                    if ("1".equals(acceptData.optString("voiceSwitch"))) {
                        abm.isSpeak = "true";
                    } else {
                        abm.isSpeak = "false";
                    }
                }

                abm.businessKey = acceptData.optString("businessKey");
                abm.businessCode = acceptData.optString("businessCode");
                abm.transMoney = acceptData.optString("amount");
                abm.institutionId = acceptData.optString("institutionId");
                abm.setMallId(acceptData.optString("institutionId"));
                abm.setChannelType(acceptData.optString("payChannelId"));

                List<?> channels = Arrays.asList(zg.bM);
                if (channels.contains(abm.channelType)) {
                    if (!isScanGun) {
                        //判断是否拥有相机动态权限
                        if (android.os.Build.VERSION.SDK_INT >= 23) {
                            if (AndPermission.hasPermission(mInstance, Permission.CAMERA)) {
                                adc.a(mInstance, 26);
                            } else {
                                ApplicationUtils.setPermission(mInstance, 301, Permission.CAMERA,
                                        "您已拒绝了开启权限,请在设置中授权,否则无法正常运行",
                                        "你已拒绝过权限,没有该权限无法正常运行",
                                        new PermListener() {
                                            @Override
                                            public void onSuccess() {
                                                adc.a(mInstance, 26);
                                            }

                                            @Override
                                            public void onFail() {

                                            }
                                        }
                                );
                            }
                        } else {
                            adc.a(mInstance, 26);
                        }

                    } else {
                        queryWxPayCount = 0;
                        isWxQuery = true;
                        xc scanCodeDialog = new xc(mInstance);
                        scanCodeDialog.show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 业务平台收回底座里的记录处理中数据
     */
    @Override
    @JavascriptInterface
    public void recordDiscard(String data) {

        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastRecordDiscardClicked < clickPayInterval) { // 两次点击过快
            acp.a("isBusy：" + "true");
            return;
        } else {
            acp.a("isBusy：" + "false");
        }
        lastRecordDiscardClicked = currentClickTime;// 更新时间

        JSONObject discardData = zl.g(data);

        if (discardData == null) {
            showToast("业务数据解析错误");
        } else {
            acp.b("recordDiscardResult", discardData.toString());

            abm.setRecordDiscardInfo(data);

            abm.isCheckAcctNo = discardData.optString("isCheckAcctNo");
            abm.orderInfo = discardData;
            discardData.optString("channelType");
            adc.g(mInstance, data);
        }

    }

    /**
     * 业务平台传入退货数据，按是否校验账号及渠道类型选择退货流程
     */
    @JavascriptInterface
    public void returnGoods(String data) {

        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastReturnGoods < clickPayInterval) { // 两次点击过快
            acp.a("isBusy：" + "true");
            return;
        } else {
            acp.a("isBusy：" + "false");
        }
        lastReturnGoods = currentClickTime;// 更新时间

        adh.e("returnGoods", data,
                ze.ay);
        JSONObject returnData = zl.g(data);
        if (returnData == null) {
            showToast("业务数据解析错误");
        } else {
            abm.orderInfo = returnData;
            acp.a("Webview底座 退货 returnGoods() 业务平台传给底座的值\t ", data);
            abm.setReturnGoodsInfo(data);
            String channelType = returnData.optString("channelType");
            if ("1".equals(returnData.optString("isCheckAcctNo"))) {
                if ("0081".equals(channelType)
                        || "0022".equals(channelType)) {
                    abm.operaType = 4004;
                    adc.e(this, data);
                } else {
                    adc.i(mInstance, data);
                }
            } else {
                adc.i(mInstance, data);
            }

        }

    }

    /**
     * 业务平台打开交易签名界面
     */
    @JavascriptInterface
    @Override
    public void openSign(String signData) {
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastOpenSignClicked < clickInterval) { // 两次点击过快
            acp.a("isBusy：" + "true");
            return;
        } else {
            acp.a("isBusy：" + "false");
        }
        lastOpenSignClicked = currentClickTime;// 更新时间

        adh.e("openSign", signData,
                ze.ay);

        abm.setIsNormalSign(false);

        try {
            acp.a("Webview底座 打开签名  openSign() 业务平台传给底座的值\t ", signData);

            JSONObject open = zl.g(signData);
            abm.setOrderNo(open.optString("PAY_ORDER_ID"));
            abm.setPayORDiscard(open.optString("PAY_OR_DISCARD"));
            abm.setThirdOrderNo(open.optString("transId"));
            if (!ze.d) {
                abm.setMerchantId(open.optString("merchantId"));
            }
            abm.setChannelType(open.optString("payChannelId"));
            abm.orderId = open.optString("orderId");
            adc.v(mInstance, signData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 业务平台打开打印界面。
     */
    @JavascriptInterface
    @Override
    public void openPrint(String prints) {

        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastOpenPrintClicked < clickInterval) { // 两次点击过快
            acp.a("isBusy：" + "true");
            return;
        } else {
            acp.a("isBusy：" + "false");
        }
        lastOpenPrintClicked = currentClickTime;// 更新时间

        adh.e("openPrint", prints,
                ze.ay);

        printData = prints;
        abm.printChoiceValue = "";
        try {
            acp.b("Webview底座 开启打印  openPrint() 业务平台传给底座的值\t ", printData);

            abm.setOperaType(2);
            JSONObject jsonData = zl.g(printData);
            abm.setVoucherType(jsonData.optString("vectorType"));
            abm.setPayChannel(jsonData.optString("payChannel"));// 交易渠道
            abm.response = "";
            if (jsonData == null) {
                showToast(printData);
            } else if (abm.deviceType.equals("1011")
                    || abm.deviceType.equals("1014")
                    || abm.deviceType.equals("1020")
                    || abm.deviceType.equals("1105")
            ) {
                adc.l(mInstance, printData);
            } else {
                adc.a(jsonData);
                adc.h();
                acp.b("webHost", abm.channelDeviceTypeList.toString());

                if (abm.channelDeviceTypeList == null || abm.channelDeviceTypeList.size() < 1) {
                    showToast("暂无支持打印的设备");
                } else {
                    abm.deviceType = agn.c(mInstance).optString("DEVICE_ID");
                    if (!adc.e()) {
                        if (1 == adc.g()) {
                            adc.c(mInstance);
                            adc.m(mInstance, printData);
                        } else {
                            startActivityForResult(new Intent(this, we.class), 17);
                        }
                    } else {
                        abm.deviceName = agn.c(mInstance).optString("DEVICE_NAME");
                        abm.connectMode = agn.c(mInstance)
                                .optString("CONNECT_MODE");
                        abm.bluetoothMac = agn.c(mInstance).optString("BLUETOOTH_MAC");
                        abm.bluetoothName = agn.c(mInstance)
                                .optString("BLUETOOTH_NAME");
                        abm.isSoftKeyboard = agn.c(mInstance)
                                .optBoolean("SOFT_KEYBOARD");
                        adc.l(mInstance, printData);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            adh.a(e, 2, ze.ay);
            showToast("解析打印信息失败");
        }

    }

    /**
     * 底座打开业务平台通用票据打印界面
     */
    @JavascriptInterface
    @Override
    public void otherPrint(String ticketPrint) {

        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastCashPrintClikced < clickInterval) { // 两次点击过快
            acp.a("isBusy：" + "true");
            return;
        } else {
            acp.a("isBusy：" + "false");
        }
        lastCashPrintClikced = currentClickTime;// 更新时间

        adh.e("otherPrint", ticketPrint,
                ze.ay);

        acp.b("Webview底座通用打印  otherPrint() 业务平台传给底座的值\t ", ticketPrint);

        abm.printChoiceValue = "";
        adc.n(mInstance, ticketPrint);
    }

    /**
     * 现金打印：打印选项有效且为现金打印操作时直接打印，
     * 否则先询问是否打印小票
     */
    @JavascriptInterface
    @Override
    public void cashPrint(String ticketPrint) {

        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastCashPrintClikced < clickInterval) { // 两次点击过快
            acp.a("isBusy：" + "true");
            return;
        } else {
            acp.a("isBusy：" + "false");
        }
        lastCashPrintClikced = currentClickTime;// 更新时间

        adh.e("cashPrint", ticketPrint,
                ze.ay);
        final JSONObject result;

        try {
            acp.b("Webview底座通用打印  cashPrint() 业务平台传给底座的值\t ", ticketPrint);

            abm.setOperaType(5);
            abm.setIsPrintOtherTriple(false);
            result = zl.g(ticketPrint);
            abm.setPrintChoiceValue(result.optString("printChoiceValue"));
            if (result == null) {
                showToast(ticketPrint);
            } else {
                result.optString("signUrl");
                if ("1".equals(abm.printChoiceValue) || "2".equals(abm.printChoiceValue) || "3".equals(abm.printChoiceValue)
                        || "2,1".equals(abm.printChoiceValue) || "3,1".equals(abm.printChoiceValue)
                        || "3,2".equals(abm.printChoiceValue) || "3,2,1".equals(abm.printChoiceValue)) {

                    if (5 == abm.operaType) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                printPaper(result);//主动调用原生打印动作
                            }
                        });
                    } else {
                        abd.a(mInstance, "是否打印小票?", new abc.a() {
                            @Override
                            public void onButtonClick(int which, View view) {
                                dismissDialog();
                                printPaper(result);
                            }
                        }, new abc.a() {
                            @Override
                            public void onButtonClick(int which, View view) {
                                dismissDialog();
                                if (!ze.aC) {
                                    openUrl("javascript:onPayResult(1)");
                                }
                            }
                        }, "打印", "取消");
                    }

                } else {
                    abd.a(mInstance, "是否打印小票?", new abc.a() {
                        @Override
                        public void onButtonClick(int which, View view) {
                            dismissDialog();
                            printPaper(result);
                        }
                    }, new abc.a() {
                        @Override
                        public void onButtonClick(int which, View view) {
                            dismissDialog();
                            if (!ze.aC) {
                                openUrl("javascript:onPayResult(1)");
                            }
                        }
                    }, "打印", "取消");

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            adh.a(e, 2, ze.ay);
            showToast("解析现金打印信息失败");
        }

    }

    /**
     * 电子签名H5交互方法
     */
    @JavascriptInterface
    @Override
    public void electronicSignature(String electronicSignature) {
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastCashPrintClikced < clickInterval) { // 两次点击过快
            acp.a("isBusy：" + "true");
            return;
        } else {
            acp.a("isBusy：" + "false");
        }
        lastCashPrintClikced = currentClickTime;// 更新时间

        adh.e("electronicSignature", electronicSignature,
                ze.ay);

        adc.k(mInstance, electronicSignature);
    }
}
