package com.cylalix.smartpos.tysmartposapi.base;

import android.content.Context;

import com.cylalix.smartpos.support.posservice.PosServiceSupport;
import com.cylalix.smartpos.tysmartposapi.SimulatedTY;
import com.cylalix.smartpos.tysmartposapi.impl.EMVDeviceImpl;
import com.cylalix.smartpos.tysmartposapi.impl.PinPadDeviceImpl;
import com.cylalix.smartpos.tysmartposapi.impl.PosTerminalImpl;
import com.cylalix.smartpos.tysmartposapi.inner.api.DeviceApi;
import com.cylalix.smartpos.tysmartposapi.inner.api.TerminalApi;

/**
 * Stand-in for the Cylalix TY SmartPOS SDK base of the module implementations: the application
 * context, the platform model, and the one DeviceApi and TerminalApi (over the POS service) that
 * every module shares.
 */
public class BasePos {
    private static Context context;
    private static DeviceApi deviceApi;
    private static TerminalApi terminalApi;

    /**
     * Connects the SDK to the terminal once; a later call takes the caller's application (the
     * same one in an app's life; a new one in each test run).
     */
    public static synchronized void init(Context ctx) {
        Context first = context;
        context = ctx.getApplicationContext();
        if (first == null) {
            PosServiceSupport support = new PosServiceSupport();
            support.initPosService(context, SimulatedTY.model);
            terminalApi = new TerminalApi(support);
            deviceApi = new DeviceApi();
        }
    }

    protected Context getContext() {
        return context;
    }

    protected String getModel() {
        return SimulatedTY.model;
    }

    protected DeviceApi getDeviceApi() {
        return deviceApi;
    }

    protected TerminalApi getTerminalApi() {
        return terminalApi;
    }

    protected EMVDeviceImpl getEMVDevice() {
        return EMVDeviceImpl.getInstance();
    }

    protected PosTerminalImpl getPosTerminal() {
        return PosTerminalImpl.getInstance();
    }

    protected PinPadDeviceImpl getPinPadDevice() {
        return PinPadDeviceImpl.getInstance();
    }
}
