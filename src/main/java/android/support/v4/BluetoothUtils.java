/*
 * Wraps Bluetooth pairing and card-reader connection steps. Five static helpers look up a pairing
 * method on a BluetoothDevice by name through reflection and return its boolean result. The
 * remaining helpers hand a Bluetooth address to reader singletons or to a PosDevice, and report
 * init and open outcomes through ErrorReporter2 with the current token. The class keeps no state
 * of its own beyond the log tag.
 */
package android.support.v4;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.landicorp.android.mpos.reader.PrivaDorMPOS;
import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * <p>描述：蓝牙的工具类，用于蓝牙设置的设置</p>
 * 尝试去调用设备的隐藏方法<br>
 */
public class BluetoothUtils {

    /**
     * Log tag passed to Logger by initBluetooth and connectDevice.
     */
    private static String tag = "BluetoothUtils";

    // Reflection api calls we use to do the high-magic pairing.

    public static boolean createBond(Class btClass, BluetoothDevice btDevice)
            throws Exception {
        // getMethod finds only public methods, inherited ones included, and any lookup or invoke
        // failure reaches the caller as the declared Exception; the same holds for the other
        // helpers except setPin.
        Method createBondMethod = btClass.getMethod("createBond");
        Boolean returnValue = (Boolean) createBondMethod.invoke(btDevice);
        return returnValue.booleanValue();
    }

    public static boolean removeBond(Class btClass, BluetoothDevice btDevice)
            throws Exception {
        Method removeBondMethod = btClass.getMethod("removeBond");
        Boolean returnValue = (Boolean) removeBondMethod.invoke(btDevice);
        return returnValue.booleanValue();
    }

    public static boolean setPin(Class btClass, BluetoothDevice btDevice,
                                 String str) throws Exception {
        try {
            // Unlike the other helpers, getDeclaredMethod looks only at methods declared on
            // btClass itself, not inherited ones, and the PIN is passed as its bytes in the
            // platform default charset.
            Method removeBondMethod = btClass.getDeclaredMethod("setPin",
                    new Class[] {byte[].class});
            Boolean returnValue = (Boolean) removeBondMethod.invoke(btDevice,
                    new Object[] {str.getBytes()});
            return returnValue.booleanValue();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Lookup or invoke failures are logged and reported as false.
        return false;
    }

    public static boolean cancelPairingUserInput(Class btClass,
                                                 BluetoothDevice device) throws Exception {
        Method createBondMethod = btClass.getMethod("cancelPairingUserInput");
        Boolean returnValue = (Boolean) createBondMethod.invoke(device);
        return returnValue.booleanValue();
    }

    public static boolean cancelBondProcess(Class btClass, BluetoothDevice device)
            throws Exception {
        Method createBondMethod = btClass.getMethod("cancelBondProcess");
        Boolean returnValue = (Boolean) createBondMethod.invoke(device);
        return returnValue.booleanValue();
    }

    /**
     * 读取类的公共方法和字段
     * @param btClass 蓝牙设备类
     */
    public static void dumpMembers(Class btClass) {

        try {
            Method[] methods = btClass.getMethods();
            Field[] fields = btClass.getFields();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initBluetooth(final Context context, PosDevice device, final String address, final Handler uiHandler){
        // Runs only while the device is still in the NOT_INIT state, so a call in any other state
        // does nothing.
        if (device.getConnState().compareTo(DeviceManager.DeviceConnState.NOT_INIT) == 0) {
            Logger.info(tag, "蓝牙初始化中..");
            // Every event the listener receives is cast to ConnectionCloseEvent before handleClose
            // runs.
            device.connectDevice(context, "com.newland.me.ME3xDriver",
                    new BlueToothV100ConnParams(address), new DeviceEventListener() {
                        @Override
                        public void onEvent(DeviceEvent event, Handler handler) {
                            handleClose((ConnectionCloseEvent) event, handler);
                        }

                        @Override
                        public Handler getUIHandler() {
                            return null;
                        }

                        public void handleClose(ConnectionCloseEvent event, Handler handler) {
                            // A close event is reported as a failed init for this address. The
                            // init-failed text is then posted to uiHandler, tagged (suc) or (fai)
                            // by the event's flags; with a null uiHandler only the report is made.
                            ErrorReporter2.report(TerminalConfig.deviceType, "init", address, String.valueOf(false), AppConfig.currentToken);
                            if (event.isSuccess() && uiHandler != null)
                                AmountUtil.sendMessage(uiHandler, ResourceHelper.getString(context, "R.string.bluetooth_init_failed") + "(suc)", 0);

                            if (event.isFailed() && uiHandler != null)
                                AmountUtil.sendMessage(uiHandler, ResourceHelper.getString(context, "R.string.bluetooth_init_failed") + "(fai)", 0);
                        }
                    });
            // Reported as a successful init as soon as connectDevice returns without throwing; a
            // later close event adds a false report.
            ErrorReporter2.report(TerminalConfig.deviceType, "init", address, String.valueOf(true), AppConfig.currentToken);
            Logger.info(tag, "蓝牙初始化成功");
        }
    }

    public static void resetDevice(PosDevice device){
        device.reset2();
        device.powerOff();
    }

    public static void clearDeviceInfo(Context context){
        // Calls the reader singleton's openDevice with null in place of device info.
        LandiMposReader.getInstance(context).openDevice(null);
    }

    /**
     * Builds the same Bluetooth DeviceInfo as connectDevice but hands it to a different reader
     * singleton. The outcome reaches openDeviceListener instead of being returned, and no report
     * is made.
     */
    public static void openDevice2(Context context, String deviceAddress, BasicReaderListeners.OpenDeviceListener openDeviceListener){
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH);
        deviceInfo.setIdentifier(deviceAddress);

        PrivaDorMPOS.getInstance(context).openDevice(deviceInfo, openDeviceListener);
    }

    public static boolean connectDevice(Context context, String address){
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH);
        deviceInfo.setIdentifier(address);

        String result = LandiMposReader.getInstance(context).connectDevice(deviceInfo);
        Logger.debug(tag, "联迪蓝牙初始化结果" + result);
        boolean resultMsg = false;
        // Only the exact result string "9000" counts as success; null, any other code, or "9000 "
        // with a trailing space gives false.
        if ("9000".equals(result)) {
            resultMsg = true;
        }

        // The outcome is reported under the openDevice action on every call, success or not.
        ErrorReporter2.report(TerminalConfig.deviceType, "openDevice", address, String.valueOf(resultMsg), AppConfig.currentToken);

        return resultMsg;
    }

    public static void enableAdapter(){
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // enable is requested only when the adapter is off, and BluetoothAdapter.enable returns
        // before the adapter has finished turning on.
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }
    }
}
