/*
 * Probes a list of candidate card-reader channels one at a time on a background thread and reports
 * progress to a DeviceSearchListener. doInBackground walks the list and calls checkDevice for each
 * entry. It posts numbered messages to the handler, which turns them into listener calls on the
 * thread whose Looper the handler bound to when the task was built. The search ends at the first
 * device whose serial passes isValidSerial, when stopSearch clears the searching flag, or when the
 * list runs out.
 */
package android.support.v4;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.newland.me.ConnUtils;

import java.util.List;
import java.util.Map;

public class DeviceSearchTask extends AsyncTask {
    private Context context = null;
    private List<ChannelInfo> devices = null;
    private int checkType = -1;
    private int deviceCount = 0;
    private ChannelCallback currentDevice = null;
    private String bluetoothName = null;
    private String bluetoothMac = null;
    private DeviceSearchListener listener = null;
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the task. Codes 0 to 4 map to check start, check state, success, failure and
     * search finished, and any other code is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                default:
                    return;
                case 0:
                    DeviceSearchTask.this.listener.onDeviceCheckStart((ChannelCallback) msg.obj);
                    return;
                case 1:
                    DeviceSearchTask.this.listener.onDeviceCheckState((ChannelCallback) msg.obj, 0);
                    return;
                case 2:
                    DeviceSearchTask.this.listener.onDeviceCheckResult((ChannelCallback) msg.obj, true);
                    return;
                case 3:
                    DeviceSearchTask.this.listener.onDeviceCheckResult((ChannelCallback) msg.obj, false);
                    return;
                case 4:
                    DeviceSearchTask.this.listener.onSearchFinished();
                    return;
            }
        }
    };
    /**
     * Set true when doInBackground starts and false by stopSearch; volatile so the background loop
     * sees a change made from another thread.
     */
    private volatile boolean searching = false;

    public DeviceSearchTask(Context context, List<ChannelInfo> devices, int checkType, DeviceSearchListener listener) {
        this.context = context;
        this.devices = devices;
        this.checkType = checkType;
        // The count is fixed here, so items added to the list later are never probed. A null list
        // gives 0, which makes doInBackground post only the finish message.
        this.deviceCount = this.devices != null ? this.devices.size() : 0;
        this.listener = listener;
    }

    public DeviceSearchTask(Context context, List<ChannelInfo> devices, int checkType, String bluetoothName, String bluetoothMac, DeviceSearchListener listener) {
        this.context = context;
        this.devices = devices;
        this.checkType = checkType;
        this.deviceCount = this.devices != null ? this.devices.size() : 0;
        this.bluetoothName = bluetoothName;
        this.bluetoothMac = bluetoothMac;
        this.listener = listener;
    }

    /**
     * Returns true only when the device answers with a usable serial; ids other than the five
     * handled below fall through and return false. Each Bluetooth branch clears or resets the
     * connection after reading, so the next probe starts fresh.
     */
    private boolean checkDevice(ChannelCallback device) {
        boolean result = false;
        String serial = null;
        String deviceId = device.getDeviceId();
        // Check type 1 turns on the Bluetooth adapter before any branch tries to connect.
        if (this.checkType == 1) {
            BluetoothUtils.enableAdapter();
        }
        if ("0005".equals(deviceId)) {
            String sn = LakalaSwiperManager.getInstance(this.context).getSn();
            // The manager is released right after reading the SN, so the connection is free for
            // the next device probe.
            LakalaSwiperManager.getInstance(this.context).release();
            Logger.debug("SN", "" + sn);
            result = isValidSerial(sn);
        } else if ("1007".equals(deviceId) || "1008".equals(deviceId)) {
            String sn;
            // Connects by the stored bluetoothMac; if connecting or reading fails, sn stays null
            // and isValidSerial rejects it. Because && short-circuits, bluetoothName is then never
            // read. A name starting "M35" passes only for id 1007, and one starting "M36" only for
            // 1008; a valid serial needs bluetoothName set through the six-argument constructor.
            if (BluetoothUtils.connectDevice(this.context, this.bluetoothMac)) {
                Map<String, String> resultMap = LandiMposReader.getInstance(this.context).getResultMap();
                // A STATE of "9000" is the only result treated as a successful read; any other
                // state, or no map at all, leaves the serial null.
                if (resultMap != null && resultMap.get("STATE").equals("9000")) {
                    sn = resultMap.get("C_SN");
                    Logger.debug("SN", "" + sn);
                } else {
                    Logger.error("readcard", "蓝牙设备连接失败");
                    sn = null;
                }
            } else {
                Logger.error("readcard", "蓝牙设备初始化失败");
                sn = null;
            }
            // the bluetooth name has to match the device type
            result = isValidSerial(sn) && (this.bluetoothName.startsWith("M35") && "1007".equals(deviceId)
                    || this.bluetoothName.startsWith("M36") && "1008".equals(deviceId));
            BluetoothUtils.clearDeviceInfo(this.context);
        } else if ("1006".equals(deviceId) || "1004".equals(deviceId)) {
            // Both ids share one init path. Exceptions while reading are caught here, so a failure
            // leaves serial null and the result false rather than reaching doInBackground. The
            // name prefixes below pair "QDME30" with 1004 and "QDME31" with 1006.
            BluetoothUtils.initBluetooth(this.context, DeviceControllerImpl.create(), this.bluetoothMac, null);
            try {
                // The card reader is closed before device info is read, and the SN is read only
                // when the device manager reports a connected device.
                CardUtils2.closeCardReader(DeviceControllerImpl.create(), (Handler) null);
                if (ConnUtils.getDeviceManager().getDevice() != null) {
                    serial = DeviceControllerImpl.create().getDeviceInfo2().getSN();
                    Logger.debug("SN", "" + serial);
                } else {
                    Logger.error("readcard", "蓝牙设备连接失败");
                }
            } catch (Exception e) {
                Logger.debug("readcard", "异常:蓝牙设备连接失败");
                e.printStackTrace();
            }
            // the bluetooth name has to match the device type
            result = isValidSerial(serial) && (this.bluetoothName.startsWith("QDME30") && "1004".equals(deviceId)
                    || this.bluetoothName.startsWith("QDME31") && "1006".equals(deviceId));
            // The reset runs after the result is computed on every pass through this branch.
            BluetoothUtils.resetDevice(DeviceControllerImpl.create());
        }
        return result;
    }

    /**
     * Examples: null or "" gives false, "0000" gives false, and "0012" gives true at its first
     * non-'0' character.
     */
    private boolean isValidSerial(String serial) {
        if (TextUtils.isEmpty(serial)) {
            return false;
        }
        // a serial made up only of '0' characters counts as missing
        for (int i = 0; i < serial.length(); i++) {
            if (serial.charAt(i) != '0') {
                return true;
            }
        }
        return false;
    }

    /**
     * Clearing the flag makes the loop return at its next check without posting the finish
     * message; cancel(true) may also interrupt the worker thread.
     */
    public void stopSearch() {
        this.searching = false;
        cancel(true);
    }

    @Override
    protected Object doInBackground(Object... params) {
        this.searching = true;
        if (this.deviceCount != 0) {
            try {
                // Code run inside checkDevice may need a Looper on this worker thread. prepare
                // throws if a pooled thread already has one, so that error is logged and ignored.
                Looper.prepare();
            } catch (Exception e) {
                Logger.error("autochkdev", "Looper.prepare", e);
            }
            int i = 0;
            boolean found = false;
            while (i < this.deviceCount) {
                if (!this.searching) {
                    return null;
                }
                // With check type 0 the loop also ends when DeviceConnection.searchEnabled is
                // turned off, and in that case the finish message is still sent.
                if (this.checkType == 0 && !DeviceConnection.searchEnabled) {
                    break;
                }
                this.currentDevice = this.devices.get(i).getListener();
                Message startMessage = this.handler.obtainMessage();
                startMessage.what = 0;
                startMessage.obj = this.currentDevice;
                startMessage.sendToTarget();
                Logger.debug("", "start check device:" + this.currentDevice.getDeviceName());
                try {
                    // If checkDevice throws, found keeps its previous value, which is always false
                    // here because the loop only continues after a failure.
                    found = checkDevice(this.currentDevice);
                } catch (Exception e) {
                    Logger.error("autochkdev", "checkDev", e);
                }
                if (!found) {
                    Message failMessage = this.handler.obtainMessage();
                    failMessage.what = 3;
                    failMessage.obj = this.currentDevice;
                    failMessage.sendToTarget();
                    i++;
                    continue;
                }
                Logger.debug("DevcieAutoSearch", "search device succ，device type=" + this.currentDevice.getDeviceName());
                Message successMessage = this.handler.obtainMessage();
                successMessage.what = 2;
                // Mode 1 devices are given the MAC and name used for this search before the
                // success message carries them to the listener.
                if (Integer.parseInt(this.currentDevice.getConnectionMode()) == 1) {
                    this.currentDevice.setDeviceBluetoothMac(this.bluetoothMac);
                    this.currentDevice.setDeviceBluetoothName(this.bluetoothName);
                }
                successMessage.obj = this.currentDevice;
                successMessage.sendToTarget();
                break;
            }
            if (!found) {
                Logger.debug("DevcieAutoSearch", "not found device");
            }
            Message finishMessage = this.handler.obtainMessage();
            finishMessage.what = 4;
            finishMessage.sendToTarget();
            return null;
        }
        // An empty or null device list skips probing and only reports that the search finished.
        Message finishMessage = this.handler.obtainMessage();
        finishMessage.what = 4;
        finishMessage.sendToTarget();
        return null;
    }
}
