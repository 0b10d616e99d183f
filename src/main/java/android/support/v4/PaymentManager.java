/*
 * Process-wide singleton that bundles the key holder, the trade message manager built on it and
 * the PaymentInitializer, plus a TerminalService on a V8.4 device. PaymentApplication sets the
 * environment before calling init, which runs the initializer. post2 sends requests to the
 * environment URL held in ConfigStore. The device accessors all wrap the same TerminalService,
 * which is null on other models.
 */
package android.support.v4;

import android.content.Context;
import android.os.Build;

import com.android.http.LoadControler;
import com.android.http.RequestManager;

public class PaymentManager {

    private static volatile PaymentManager instance = null;

    protected KeyHolder config = null;
    protected TradeMessageManager processor = null;
    private PaymentApiImpl apiImpl = null;
    public PaymentInitializer initializer = null;
    private TerminalService deviceAdapter = null;

    private PaymentManager(Context context) {
        config = new KeyHolder(context);
        processor = new TradeMessageManager(config, context);
        initializer = new PaymentInitializer(context);

        // Only this exact model string creates the TerminalService; on any other model
        // getV8Terminal returns null.
        if ("V8.4".equals(Build.MODEL)) {
            deviceAdapter = new TerminalService(context);
        }
    }

    public void setDebug(boolean flag) {
        ConfigStore.debugMode = flag;
    }

    public void setEnv(int env) {
        ConfigStore.setEnv(env);
    }

    public void setSecurityKeys(String keyEIDS, String keyCert, String keySwap) {
        config.setKeys(keyEIDS, keyCert, keySwap, "000000");
    }

    public void init() {
        initializer.initAll();
    }

    public void release() {
        initializer.releaseResources();
    }

    public LoadControler post2(Context context, final String subDomain, RequestManager.RequestListener callback, int timeout) {
        return RequestManager.getInstance().post(context, ConfigStore.getEnvUrl(), subDomain, callback, false, 160000, 0, timeout);
    }

    public String getEnvUrl() {
        return ConfigStore.getEnvUrl();
    }

    public final TradeMessageManager getProcessor() {
        return processor;
    }

    public final PaymentApiImpl getApiImpl() {
        return apiImpl;
    }

    public final TerminalService getDeviceAdapter() {
        return deviceAdapter;
    }

    /** The V8 terminal's printer, PIN pad and EMV handles (receipt printer and success page). */
    public DeviceServiceLogic getDeviceServiceLogic() {
        // Builds a new wrapper on each call; every alias below returns such a fresh wrapper, and
        // on models other than V8.4 its adapter is null.
        return new DeviceServiceLogic(deviceAdapter);
    }

    public DeviceServiceLogic getSmartPos() {
        return getDeviceServiceLogic();
    }

    public DeviceServiceLogic getDeviceService() {
        return getDeviceServiceLogic();
    }

    public DeviceServiceLogic getDeviceServices() {
        return getDeviceServiceLogic();
    }

    public DeviceServiceLogic getDeviceManager() {
        return getDeviceServiceLogic();
    }

    public final TerminalService getTerminalService() {
        return deviceAdapter;
    }

    /** The V8 terminal's PIN pad and EMV kernel (V8Terminal), or null when there is no V8 terminal. */
    public final V8Terminal getV8Terminal() {
        return deviceAdapter == null ? null : new V8Terminal(deviceAdapter);
    }

    /**
     * Double-checked locking on the volatile instance, synchronized on KeyHolder.class. The
     * Context of the first call builds the instance, and later contexts are ignored.
     */
    public static PaymentManager getInstance(Context context) {

        if (instance == null) {
            synchronized (KeyHolder.class) {
                if (instance == null) {
                    instance = new PaymentManager(context);
                }
            }
        }

        return instance;

    }
}
