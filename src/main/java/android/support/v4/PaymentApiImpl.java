/*
 * Answers device queries for callers of PaymentApi; the other PaymentApi methods return a fixed
 * false or null, or do nothing. dispatchRequest hands a request code to a new worker thread, which
 * prepares a Looper, runs the helper chosen by the code and then lets the loop drain and end.
 * queryDeviceSn and verifyBluetoothCard read the reader's MAC from CardStore under BLUETOOTH_MAC,
 * reach the device over Bluetooth and reply through JsonCallback.onData with an sn/pn object or
 * null. queryCardInfo leaves the reply to LakalaSwiperManager. The helpers use the Context given
 * to the constructor.
 */
package android.support.v4;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentApiImpl implements PaymentApi {

    private Context context;

    public PaymentApiImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean isAvailable(String env) {
        return false;
    }

    @Override
    public boolean isEnabled(String env) {
        return false;
    }

    @Override
    public String queryConfig(String env, String accountId) {
        return null;
    }

    @Override
    public String queryConfigOrDefault(String env, String defVal) {
        return null;
    }

    @Override
    public String queryConfigWithObject(String env, String queryString, Object dictionary) {
        return null;
    }

    @Override
    public JSONObject sendBinaryMessage(String env, byte[] data, String accountId) throws JSONException {
        return null;
    }

    @Override
    public JSONObject sendMapMessage(String env, HashMap<String, Object> dictionary) {
        return null;
    }

    @Override
    public void registerResultListener(String env, ResultCallback resultCallback) {
    }

    @Override
    public boolean startTransaction(String env, int type, TradeRecord record, Handler callback) {
        return false;
    }

    @Override
    public boolean startTransactionWithTag(String env, int tag, TradeRecord record, String feature, Handler callback) {
        return false;
    }

    @Override
    public String getSessionKey(String env) {
        return null;
    }

    @Override
    public String getDeviceKey(String env) {
        return null;
    }

    @Override
    public void clearSession(String env) {

    }

    @Override
    public void dispatchRequest(final Context context, final String code, final JsonCallback callback) {

        // The work runs off the calling thread, so queryDeviceSn and verifyBluetoothCard call
        // onData on this worker thread, not the main thread. Callers that touch views must switch
        // threads themselves.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //这里没有这行代码，会出现：Can't create handler inside thread that has not called Looper.prepare()异常
                Looper.prepare();
                //1006或1004时获取sn和csn号
                if ("1006".equals(code) || "1004".equals(code)) {
                    // Only the codes 1004, 1006, 0005, 1007 and 1008 start a helper. Any other
                    // code runs none, and the callback is not called.
                    queryDeviceSn(callback);
                } else if ("0005".equals(code)) {
                    queryCardInfo(callback);
                } else if ("1007".equals(code) || "1008".equals(code)) {
                    verifyBluetoothCard(callback);
                }

                // the request is answered above: the loop handles what is already due, then ends with the thread
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }

    /**
     * Enables Bluetooth, connects the reader at the stored MAC, cancels its pending read and asks
     * getDeviceInfo2 for SN and CSN. The callback gets {"sn": SN, "pn": CSN} only when both values
     * are non-empty. An empty stored MAC, an empty value or any exception gives onData(null).
     */
    private void queryDeviceSn(JsonCallback callback) {
        try {
            JSONObject result = new JSONObject();
            //1、判断手机蓝牙是否打开,并打开
            BluetoothUtils.enableAdapter();

            //2、连接设备
            String deviceMac = CardStore.getStore(context).optString("BLUETOOTH_MAC");
            if (!TextUtils.isEmpty(deviceMac)) {
                BluetoothUtils.initBluetooth(context, DeviceControllerImpl.create(), deviceMac, null);

                //3、取消循环读卡动作
                DeviceControllerImpl.create().cancelOperation();

                //4、获取设备sn及csn号,并返回给调用者
                String deviceSn = DeviceControllerImpl.create().getDeviceInfo2().getSN();
                String deviceCsn = DeviceControllerImpl.create().getDeviceInfo2().getCSN();

                if (!TextUtils.isEmpty(deviceSn) && !TextUtils.isEmpty(deviceCsn)) {
                    result.put("sn", deviceSn);
                    result.put("pn", deviceCsn);

                    callback.onData(result);
                } else {
                    callback.onData(null);
                }

            } else {
                callback.onData(null);
            }
        } catch (Exception e) {
            callback.onData(null);
            e.printStackTrace();
        }
    }

    /**
     * Unlike queryDeviceSn, this connects with BluetoothUtils.connectDevice and takes the numbers
     * from LandiMposReader's result map: D_SN goes under "sn" and C_SN under "pn". A connect that
     * returns false, a null map or a STATE other than "9000" yields onData(null). A map without
     * STATE makes equals throw, and the catch also turns that into onData(null).
     */
    private void verifyBluetoothCard(JsonCallback callback) {
        try {
            JSONObject result = new JSONObject();

            //1、判断手机蓝牙是否打开,并打开
            BluetoothUtils.enableAdapter();

            String deviceMac = CardStore.getStore(context).optString("BLUETOOTH_MAC");
            if (!TextUtils.isEmpty(deviceMac)) {
                boolean isTrue = BluetoothUtils.connectDevice(context, deviceMac);
                if (isTrue) {
                    Map<String, String> data = LandiMposReader.getInstance(context).getResultMap();
                    if (data != null && data.get("STATE").equals("9000")) {
                        String deviceCsn = data.get("C_SN");
                        String deviceSn = data.get("D_SN");
                        result.put("sn", deviceSn);
                        result.put("pn", deviceCsn);
                        callback.onData(result);
                    } else {
                        callback.onData(null);
                    }
                } else {
                    callback.onData(null);
                }
            } else {
                callback.onData(null);
            }
        } catch (Exception e) {
            callback.onData(null);
            e.printStackTrace();
        }
    }

    /**
     * The reply is left to reportSn; this method itself calls onData(null) only when reportSn
     * throws.
     */
    private void queryCardInfo(JsonCallback callback) {
        try {
            LakalaSwiperManager.getInstance(context).reportSn(callback);
        } catch (Exception e) {
            callback.onData(null);
            e.printStackTrace();
        }
    }
}
