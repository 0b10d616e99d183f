package android.support.v4;

import android.app.Activity;
import android.content.Context;

import com.android.http.LoadControler;
import com.android.http.RequestManager;

import org.json.JSONObject;

import java.util.Map;

/**
 * PayFlow under its short name, as the second-generation host (NewWebViewHostActivity), the plugin
 * entry (wx), the reader (wq) and the print screens call it.
 */
public class adc extends PayFlow {

    public static void a(BaseActivity2 activity) {
        startLogisticsPay(activity);
    }

    public static boolean a() {
        return isSdkAccess();
    }

    public static void a(JSONObject object) {
        applyDeviceTypeList(object);
    }

    public static String a(Map<String, Object> response) {
        return buildResponseMessage(response);
    }

    public static void a(BaseActivity2 activity, PayFailCallback callback) {
        setPayFailCallback(activity, callback);
    }

    public static void a(BaseActivity2 activity, ahl callback) {
        sendRecordDiscard(activity, callback);
    }

    public static void a(BaseActivity2 activity, int requestCode) {
        startSelectionActivity(activity, requestCode);
    }

    public static void a(Activity activity, int type, String message, String code) {
        openResultPage(activity, type, message, code);
    }

    public static void a(BaseActivity2 activity, String data, boolean plugin, PayFailCallback callback) {
        payByOrderId3(activity, data, plugin, callback);
    }

    public static void a(BaseActivity2 activity, String text, String qrCode) {
        printMessage(activity, text, qrCode);
    }

    public static void a(BaseActivity2 activity, String response, ContinueCallback next) {
        handlePluginUpdate(activity, response, next);
    }

    public static void a(Activity activity, String signature, String updateUrl, String option) {
        downloadUpdate(activity, signature, updateUrl, option);
    }

    public static void a(Activity activity, boolean exit, boolean goOn) {
        afterUpdateFailed(activity, exit, goOn);
    }

    public static void b(Activity activity, String orderId, int type, boolean plugin) {
        startPrintTicketQuery(activity, orderId, type, plugin);
    }

    public static void b(BaseActivity2 activity, String data) {
        queryBalance(activity, data);
    }

    public static void b(BaseActivity2 activity, int type) {
        startCashCancel(activity, type);
    }

    public static void b(Context context) {
        exitPlugin(context);
    }

    public static void b(BaseActivity2 activity, String data, boolean plugin, PayFailCallback callback) {
        startPay(activity, data, plugin, callback);
    }

    public static void b(BaseActivity2 activity, String text, boolean reprint) {
        printReceipt(activity, text, reprint);
    }

    public static void c(String deviceTypeList) {
        applyDeviceTypeList(deviceTypeList);
    }

    public static LoadControler c(BaseActivity2 activity, RequestManager.RequestListener listener, int actionId) {
        return checkPluginUpdate(activity, listener, actionId);
    }

    public static void c(Context context) {
        init(context);
    }

    public static void c(BaseActivity2 activity, String count, String orderInfo) {
        retryOrderQuery(activity, count, orderInfo);
    }

    public static void d(BaseActivity2 activity, String data, boolean plugin, PayFailCallback callback) {
        startPreAuthCupaDeduct(activity, data, plugin, callback);
    }

    public static void d(BaseActivity2 activity, String data) {
        getKeyboardInput(activity, data);
    }

    public static boolean e() {
        return isChannelDeviceTypeSupported();
    }

    public static void e(Context context) {
        initDeviceInfoAsync(context);
    }

    public static void e(BaseActivity2 activity, String data) {
        swipeCardNo(activity, data);
    }

    public static void e(BaseActivity2 activity, String data, boolean plugin, PayFailCallback callback) {
        prepareUnionPayment(activity, data, plugin, callback);
    }

    public static void f(BaseActivity2 activity, String data, boolean plugin, PayFailCallback callback) {
        prepareThirdPartyPay(activity, data, plugin, callback);
    }

    public static void f(BaseActivity2 activity, String data) {
        getCardNo(activity, data);
    }

    public static int g() {
        return deviceTypeCount();
    }

    public static void g(BaseActivity2 activity, String data) {
        goRecordDiscard(activity, data);
    }

    public static void h() {
        filterDeviceTypeList();
    }

    public static void h(BaseActivity2 activity, String data) {
        recordDiscard2(activity, data);
    }

    public static void h(BaseActivity2 activity, String data, boolean plugin, PayFailCallback callback) {
        startPreAuth(activity, data, plugin, callback);
    }

    public static String[] i(String text) {
        return splitLines(text);
    }

    public static void i(BaseActivity2 activity, String data) {
        payByBusinessData(activity, data);
    }

    public static void j(String data) {
        noOp(data);
    }

    public static void j(BaseActivity2 activity, String response) {
        showResponse(activity, response);
    }

    public static void k(BaseActivity2 activity) {
        startQrPay(activity);
    }

    public static void k(BaseActivity2 activity, String data) {
        startElectronicSign(activity, data);
    }

    public static void l(BaseActivity2 activity) {
        startCashPay(activity);
    }

    public static void l(BaseActivity2 activity, String printData) {
        handlePrintRequest(activity, printData);
    }

    public static void m(BaseActivity2 activity) {
        startQrRefund(activity);
    }

    public static void m(BaseActivity2 activity, String printData) {
        printOnOnlyDevice(activity, printData);
    }

    public static void n(BaseActivity2 activity) {
        startQrCancel(activity);
    }

    public static void n(BaseActivity2 activity, String data) {
        printGeneralTicket(activity, data);
    }

    public static void s(BaseActivity2 activity, String authCode) {
        startCardPay(activity, authCode);
    }

    public static void u(BaseActivity2 activity, String authCode) {
        startPayment(activity, authCode);
    }

    public static void v(BaseActivity2 activity, String data) {
        checkOrderSignStatus(activity, data);
    }

    public static String x(BaseActivity2 activity, String tag) {
        return pushAlias(activity, tag);
    }
}
