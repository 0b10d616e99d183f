/*
 * Binds to a terminal manager service and, once connected, gets handles for system settings, EMV,
 * PIN pad, magnetic card and printer, prepares the printer, and stores terminal identity data in
 * TransactionContext. Binding starts in the constructor. The device fields are filled
 * asynchronously in onServiceConnected, so they stay null until that callback has run. A
 * disconnection clears the shared deviceManager, unbinds and binds again, while
 * unbindManagerService ends the binding on request.
 */
package android.support.v4;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.dralero.smartpos.aidl.magcard.AidlMagCard;
import com.dralero.smartpos.aidl.pboc.AidlEMVL2;
import com.dralero.smartpos.aidl.pinpad.AidlPinPad;
import com.dralero.smartpos.aidl.printer.AidlPrinter;
import com.dralero.smartpos.aidl.sys.AidlDeviceManager;
import com.dralero.smartpos.aidl.sys.AidlSystemSettingService;
import com.dralero.smartpos.util.HexUtil;

import org.json.JSONObject;

/**
 * 连接终端管理服务：读卡、pin输入、打印
 */

public class TerminalService {
    /**
     * Static, so it is shared by every instance. It is set on connection, cleared on disconnection
     * or unbind, and checked by abortPboc as a sign that the service is bound.
     */
    public static AidlDeviceManager deviceManager = null;//设备管理器
    private Context context;
    public AbstractPinPadReader callback;
    /**
     * Replaced on each call to bindManagerService, so unbindManagerService unbinds the connection
     * created most recently.
     */
    private ServiceConnection serviceConnection;//服务的连接情况回调
    private AidlSystemSettingService systemSettings;
    public TerminalService(Context context) {
        this.context = context;
        bindManagerService();
    }
    /**
     * bindService returns before onServiceConnected runs, so callers cannot assume the device
     * fields are set when this method returns.
     */
    public void bindManagerService() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                deviceManager = null;
                Logger.log("服务绑定失败");
                Logger.log("manager = " + deviceManager);
                // Releases this connection before a new one is created and bound.
                context.unbindService(this);
                bindManagerService();//再次绑定
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                deviceManager = AidlDeviceManager.Stub.asInterface(service);
                Logger.log("服务绑定成功");
                Logger.log("manager = " + deviceManager);
                try {
                    /**get the systemSettings of the device*/
                    systemSettings = AidlSystemSettingService.Stub.asInterface(deviceManager.getDevice(8203));
                    emvService = AidlEMVL2.Stub.asInterface(deviceManager.getDevice(8213));
                    pinPad = AidlPinPad.Stub.asInterface(deviceManager.getDevice(8197));
                    magCard = AidlMagCard.Stub.asInterface(deviceManager.getDevice(8194));
                    printer = AidlPrinter.Stub.asInterface(deviceManager.getDevice(8195));
                    // The printer is initialised and print queueing is turned on as soon as the
                    // handle is obtained, before any caller can print through this object.
                    printer.initPrinter();
                    printer.setPrintQueue(true);
                    // The PIN pad's hardware serial and a random value are read, and the MAC over
                    // them is requested only when a serial was returned.
                    byte[] keysn1 = pinPad.getHardWareSN();
                    byte[] random = pinPad.getRandom();
                    byte[] tempKeyBytes = null;
                    if (keysn1 != null) {
                        tempKeyBytes = pinPad.getMacForSNK(HexUtil.bytesToHexString(keysn1),
                                HexUtil.bytesToHexString(random));
                    }
                    String num;
                    try {
                        // Gathers the hex serial, random value, MAC result and app version code
                        // into one JSON string stored through setNumberDataFor21. A failure while
                        // building it is only printed, and connection setup continues.
                        JSONObject o = new JSONObject();
                        //有密钥因子才去获取密钥因子
                        if (keysn1 != null) {
                            num = HexUtil.bytesToHexString(keysn1);
                            o.put("TERMINAL_SERIAL_NUMBER", num);
                        }
                        num = HexUtil.bytesToHexString(random);
                        o.put("RANDOM_NUMBER", num);
                        num = HexUtil.bytesToHexString(tempKeyBytes);
                        o.put("HARDWARE_SERIAL_NUMBER", num);
                        o.put("VERSION_CODE", PathUtils.getVersionCode(TerminalService.this.context));
                        TransactionContext.setNumberDataFor21(o.toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    String posno = null;
                    try {
                        // If the serial read fails, posno stays null and that null is still passed
                        // to TransactionContext.setSN.
                        posno = systemSettings.readSerialNum();
                        Logger.log("posno" ,posno);
                    } catch (RemoteException ignored) {
                        ignored.printStackTrace();
                    }
                    TransactionContext.setSN(posno);
                    Logger.log("PayCommonInfosn", TransactionContext.sn);
                } catch (RemoteException r) {
                    r.printStackTrace();
                }
            }
        };
        //连接服务
        Intent intent = new Intent();
        intent.setPackage("com.dralero.smartposservice");
        intent.setAction("com.dralero.smartpos.service.MANAGER_SERVICE");
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }
    /**
     * 从KSN中截取16位字符
     */
    private String parseKsn(String ksn) {
        Logger.log("system", "ksn:" + ksn);
        String mksn = HexUtil.bcd2str(ksn.getBytes());
        Logger.log("system", "mksn:" + mksn);
        String res;
        if (mksn.startsWith("08")) {
            res = mksn.substring(20, 36);
            Logger.log("system", "res:" + res);
        } else {
            res = ksn.substring(0, 16);
        }
        return res;
    }
    public AidlPrinter printer;
    public AidlMagCard magCard;
    public AidlEMVL2 emvService;
    public AidlPinPad pinPad;
    public void abortPboc() {
        // Does nothing if the manager is unbound or the EMV handle was never obtained. A
        // RemoteException from the abort is printed and swallowed.
        if (deviceManager != null && emvService != null) {
            try {
                emvService.abortPBOC();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }
    public void unbindManagerService() {
        context.unbindService(serviceConnection);
        // Cleared by hand because unbindService does not trigger onServiceDisconnected, so the
        // callback would never reset it.
        deviceManager = null;
    }

}
