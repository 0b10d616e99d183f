package com.dralero.smartposservice;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.dralero.smartpos.aidl.magcard.AidlMagCard;
import com.dralero.smartpos.aidl.sys.AidlDeviceManager;
import com.dralero.smartpos.aidl.sys.AidlSystemSettingService;

/**
 * Stand-in for the Dralero V8 device-manager service (app com.dralero.smartposservice, action
 * com.dralero.smartpos.service.MANAGER_SERVICE). getDevice hands out 8203 system settings, 8213
 * EMV L2, 8197 PIN pad, 8194 magnetic card reader and 8195 printer. Under Robolectric a run
 * binds it with ShadowApplication.setComponentNameAndServiceForBindServiceForIntent(intent,
 * COMPONENT, new ManagerService().onBind(intent)).
 */
public class ManagerService extends Service {
    public static final String ACTION = "com.dralero.smartpos.service.MANAGER_SERVICE";
    public static final ComponentName COMPONENT =
            new ComponentName("com.dralero.smartposservice", ManagerService.class.getName());

    private final IBinder system = new AidlSystemSettingService.Stub() {
        // Returns the simulated terminal's serial field instead of reading the hardware.
        @Override
        public String readSerialNum() {
            return SimulatedV8.serialNo;
        }
    };
    private final IBinder emv = new EmvDevice();
    private final IBinder pinPad = new PinPadDevice();
    /**
     * This magnetic card binder offers none of the SDK reader's methods.
     */
    private final IBinder magCard = new AidlMagCard.Stub() {
    };
    private final IBinder printer = new PrinterDevice();

    private final AidlDeviceManager.Stub manager = new AidlDeviceManager.Stub() {
        @Override
        public IBinder getDevice(int deviceType) {
            switch (deviceType) {
                case 8203:
                    return system;
                case 8213:
                    return emv;
                case 8197:
                    return pinPad;
                case 8194:
                    return magCard;
                case 8195:
                    return printer;
                default:
                    return null;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return manager;
    }
}
