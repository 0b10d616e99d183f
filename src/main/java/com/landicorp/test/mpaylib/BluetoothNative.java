/*
 * Turns the callback-driven Bluetooth link into blocking send and receive calls. send first clears
 * two queues. It then starts an exchange through BluetoothNativeUtils and polls the send queue
 * until onSendOK, a timeout or an error puts an entry there. receive polls the receive queue the
 * same way for entries from onReceive, onProgress, onTimeout or onError. The isSendCmd flag
 * decides which queue onTimeout and onError feed. Pairing, search, open and close calls go
 * straight to BluetoothNativeUtils, and one shared instance with a static mode serves all callers.
 */
package com.landicorp.test.mpaylib;

import android.content.Context;
import android.util.Log;

import com.landicorp.liu.comm.api.BluetoothManager;
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.sleeper.Sleeper;
import com.landicorp.test.mpayresponse.OnErrorResp;
import com.landicorp.test.responseutils.MposCallBack;
import com.landicorp.test.responseutils.ResponseUtils;
import com.landicorp.typetrans.TypeTrans;

import java.util.ArrayDeque;
import java.util.List;

public class BluetoothNative extends MpayLib implements CommunicationCallBack {

    private static final String TAG = "landi_tag_mpaylib_BluetoothNative";
    Context context;
    BluetoothNativeUtils bluetoothNativeUtils;
    /**
     * Single shared instance, created by the first getInstance call and returned by every later
     * one.
     */
    private static BluetoothNative bluetoothNative = null;

    /**
     * Static, so the mode last set through getInstance or setBluetoothNativeComMode applies to the
     * shared instance. A value of 1 selects the callback-at-open path in openDevice and
     * openDeviceWithSetPin, and the exchangeData call that takes no callback.
     */
    private static int com_mode = 0;
    /**
     * Latest payload from onProgress or onReceive, exposed through getReceive and reset to null at
     * the start of each send.
     */
    private byte[] receive = null;
    /**
     * Filled by onError just before it queues code 3, so a caller that gets 3 from send or receive
     * can read the details here. Each send clears it.
     */
    private OnErrorResp onErrorResp = null;

    /**
     * Send-phase outcomes: -15 from onSendOK, 2 from onTimeout and 3 from onError. Callbacks add
     * and the waiting caller polls, and each access locks the deque itself because ArrayDeque is
     * not thread-safe.
     */
    private final ArrayDeque<MposCallBack> sendDeque = new ArrayDeque<MposCallBack>();
    /**
     * Receive-phase outcomes: -16 with data from onReceive and 4 with data from onProgress. It
     * also gets 2 or 3 when a timeout or error arrives after the send phase has ended.
     */
    private final ArrayDeque<MposCallBack> receiveDeque = new ArrayDeque<MposCallBack>();

    private BluetoothNative(Context context, int com_mode) {
        this.context = context;
        Log.i(TAG, "BluetoothNative 构造函数");
        bluetoothNativeUtils = new BluetoothNativeUtils(context);
        BluetoothNative.com_mode = com_mode;
    }

    /**
     * The context is used only on the first call; later calls keep the existing instance and only
     * replace the static mode.
     */
    public static BluetoothNative getInstance(Context context, int com_mode) {
        if (null == bluetoothNative) {
            bluetoothNative = new BluetoothNative(context, com_mode);
        } else {
            setBluetoothNativeComMode(com_mode);
        }
        return bluetoothNative;
    }

    public static void setBluetoothNativeComMode(int com_mode) {
        BluetoothNative.com_mode = com_mode;
    }

    public OnErrorResp getOnErrorResp() {
        return onErrorResp;
    }

    public byte[] getReceive() {
        return receive;
    }


    /**
     * True from the start of send until onSendOK or the end of send. It is volatile so that
     * callbacks, which may run on another thread, see the current phase when routing timeout and
     * error entries.
     */
    volatile boolean isSendCmd = false;

    public boolean setBluetoothEnable(boolean flag, boolean bls_service) {
        return bluetoothNativeUtils.setBluetoothEnable(flag, bls_service);
    }

    public boolean isBond(String mac) {
        return bluetoothNativeUtils.isBond(mac);
    }

    public boolean bondDevice(String mac, boolean bls) {
        return bluetoothNativeUtils.bondDevice(mac, bls);
    }

    public boolean disBondDevice(String mac, boolean bls) {
        return bluetoothNativeUtils.disBondDevice(mac, bls);
    }

    public boolean isBluetoothEnable() {
        return bluetoothNativeUtils.isBluetoothEnable();
    }

    public int searchDevice(CommunicationManagerBase.DeviceSearchListener listener, long timeout, Context context) {
        return bluetoothNativeUtils.searchDevice(listener, timeout, context);
    }

    public int searchDevice(CommunicationManagerBase.DeviceSearchListener listener, boolean searchAudio, boolean searchBT, long timeout, Context context) {
        return bluetoothNativeUtils.searchDevice(listener, searchAudio, searchBT, timeout, context);
    }

    public boolean searchDevice(Context context, long searchDeviceTime, String deviceMac) {
        return bluetoothNativeUtils.searchBluetooth(context, searchDeviceTime, deviceMac);
    }

    @Override
    public int exchangeData(List<Byte> sendCmd, long timeout) {
        return 0;
    }

    @Override
    public int openDevice(String identifier, Object p, Object commParams, Object o) {
        return 0;
    }

    public int getNeedPair() {
        return BluetoothManager.getNeedPair();
    }

    public int getSleepTime() {
        return BluetoothManager.getSleepTime();
    }

    /**
     * Mode 1 hands this object to the library as the callback when opening; other modes open
     * without one.
     */
    @Override
    public int openDevice(String identifier) {
        if (com_mode == 1) {
            return openDeviceWithLocalCallBack(identifier);
        } else {
            return bluetoothNativeUtils.openDevice(identifier);
        }
    }

    @Override
    public int openDevice(String identifier, Object p) {
        return 0;
    }

    @Override
    public int openDeviceWithSetPin(String identifier, String volume) {
        // Same mode split as openDevice; in other modes null is passed as the callback.
        if (com_mode == 1)
            return openDeviceWithSetPinWithLocalCallBack(identifier, volume);
        else {
            Log.i(TAG, "call back == null");
            return bluetoothNativeUtils.openDeviceWithSetPin(identifier, volume, null);
        }
    }

    private int openDeviceWithLocalCallBack(String identifier) {
        return bluetoothNativeUtils.openDevice(identifier, this);
    }

    private int openDeviceWithSetPinWithLocalCallBack(String identifier, String volume) {
        return bluetoothNativeUtils.openDeviceWithSetPin(identifier, volume, this);
    }

    public int cancelExchange() {
        return bluetoothNativeUtils.cancelExchange();
    }

    public void closeResource() {
        bluetoothNativeUtils.closeResource();
    }

    public void closeAudioResource() {
        bluetoothNativeUtils.closeResource();
    }

    public void closeDevice() {
        bluetoothNativeUtils.closeDevice();
    }

    @Override
    public int send(List<Byte> sendCmd, long timeout) {
        return send(sendCmd, timeout, com_mode);
    }

    /**
     * The mode split mirrors the one used when opening. In mode 1 this object was already handed
     * over at open, so no callback is passed here. Other modes pass this object with each
     * exchange.
     */
    private int exchangeData(List<Byte> sendCmd, long timeout, int com_mode) {

        if (com_mode == 1)
            return bluetoothNativeUtils.exchangeData(sendCmd, timeout);
        else
            return bluetoothNativeUtils.exchangeData(sendCmd, timeout, this);
    }

    /**
     * Polls every 5 ms for the first send-phase entry, for up to timeout + 3000 ms. For example, a
     * timeout of 5000 gives up after about 8000 ms and returns null. The do-while makes at least
     * one poll even for a zero timeout, and the lock is released before sleeping so callbacks can
     * add entries meanwhile.
     */
    private MposCallBack waitSendMposCallBack(long timeout) {
        MposCallBack mposCallBack = null;
        long beginTime = System.currentTimeMillis();

        do {
            synchronized (sendDeque) {
                mposCallBack = sendDeque.poll();
                if (mposCallBack != null) {
                    break;
                }
            }
            Sleeper.sleep(5);
        } while ((System.currentTimeMillis() - beginTime) < timeout + 3000);

        return mposCallBack;
    }

    /**
     * Same polling and time limit as waitSendMposCallBack, applied to the receive queue.
     */
    private MposCallBack waitReceiveMposCallBack(long timeout) {
        MposCallBack mposCallBack = null;
        long beginTime = System.currentTimeMillis();

        do {
            synchronized (receiveDeque) {
                mposCallBack = receiveDeque.poll();
                if (mposCallBack != null) {
                    break;
                }
            }
            Sleeper.sleep(5);
        } while ((System.currentTimeMillis() - beginTime) < timeout + 3000);

        return mposCallBack;
    }

    // 5 when no callback arrived in time, 0 when the expected callback arrived, else the callback's code
    private int getRetFromMposCallBack(MposCallBack mposCallBack, int cmdNo) {
        if (mposCallBack == null) {
            return 5;
        } else if (mposCallBack.callBackNo == cmdNo) {
            return 0;
        }
        return mposCallBack.callBackNo;
    }


    /**
     * Start time of the latest send, used only for the cost-time logs in the callbacks.
     */
    long sendOkTime;

    /**
     * Returns the start code when exchangeData fails. Otherwise it returns the mapped send-phase
     * result: 0 when sent, 2 on timeout, 3 on error and 5 when nothing was queued in time.
     */
    public int send(List<Byte> sendCmd, long timeout, int com_mode) {

        int ret;
        long currentTime = 0;

        Log.i(TAG, "send...");

        // Set before the exchange starts, so a timeout or error raised while sending lands in
        // sendDeque.
        isSendCmd = true;
        long beginTime = System.currentTimeMillis();
        this.sendOkTime = beginTime;
        // Drops entries left from an earlier exchange so that this call, or the following receive,
        // cannot consume a stale result.
        synchronized (sendDeque) {
            sendDeque.clear();
        }
        synchronized (receiveDeque) {
            receiveDeque.clear();
        }
        receive = null;
        onErrorResp = null;
        // A non-zero start code is returned as is, without waiting for any callback.
        if ((ret = exchangeData(sendCmd, timeout, com_mode)) == 0) {
            long blockBeginTime = System.currentTimeMillis();

            MposCallBack mposCallBack = waitSendMposCallBack(timeout);
            // -15 is the code onSendOK queues, so a normal send yields 0.
            ret = getRetFromMposCallBack(mposCallBack, -15);
            currentTime = System.currentTimeMillis();
            Log.i(TAG, "send ret:" + ret + ";send cost time:" + (currentTime - beginTime) + " ;block time:" + (currentTime - blockBeginTime));

        }
        isSendCmd = false;
        return ret;
    }

    @Override
    public int send(byte[] sendCmd, long timeout) {
        // Converts the array to a List<Byte> through ResponseUtils and uses the current static
        // mode.
        return send(ResponseUtils.setCmdList(sendCmd), timeout, com_mode);
    }

    @Override
    public int receive(long timeout) {

        Log.i(TAG, "receive...");
        MposCallBack mposCallBack = waitReceiveMposCallBack(timeout);
        int ret = getRetFromMposCallBack(mposCallBack, -16);
        Log.i(TAG, "receive ret:" + ret);
        return ret;
    }

    public int getRfCommMethodNum() {
        return bluetoothNativeUtils.getRfCommMethodNum();
    }

    public boolean calibrateCommParameter(String info, Object commParams) {
        return false;
    }

    @Override
    public void stopCalibrate() {

    }


    @Override
    public void onSendOK() {
        Log.i(TAG, "onSendOK");
        // Clearing the flag here sends any later timeout or error to the receive queue, where
        // receive waits.
        isSendCmd = false;
        synchronized (sendDeque) {
            sendDeque.add(new MposCallBack(-15, null));
        }
    }

    @Override
    public void onProgress(byte[] progress) {
        Log.i(TAG, "onProgress:" + TypeTrans.byte2HexString(progress));
        synchronized (receiveDeque) {
            // The field and the queue entry are updated under the same lock, so getReceive matches
            // the latest entry once it is polled.
            receive = progress;
            receiveDeque.add(new MposCallBack(4, progress));
        }
    }

    @Override
    public void onReceive(byte[] receive) {
        long endTime = System.currentTimeMillis();
        Log.i(TAG, "exchange~onReceive cost time:" + (endTime - sendOkTime));
        Log.i(TAG, "onReceive length:" + receive.length + " ;data:" + TypeTrans.byte2HexString(receive));
        synchronized (receiveDeque) {
            this.receive = receive;
            receiveDeque.add(new MposCallBack(-16, receive));
        }
    }

    @Override
    public void onTimeout() {
        Log.i(TAG, "onTimeout");
        long endTime = System.currentTimeMillis();
        Log.i(TAG, "exchange~onTimeout cost time:" + (endTime - sendOkTime));
        // While a send is still in progress this wakes waitSendMposCallBack; otherwise it wakes
        // waitReceiveMposCallBack.
        if (isSendCmd) {
            synchronized (sendDeque) {
                sendDeque.add(new MposCallBack(2, null));
            }
        } else {
            synchronized (receiveDeque) {
                receiveDeque.add(new MposCallBack(2, null));
            }
        }
    }

    @Override
    public void onError(int i, String s) {
        Log.i(TAG, "onError.i = " + i + " ; s = " + s);
        long endTime = System.currentTimeMillis();
        Log.i(TAG, "exchange~onError cost time:" + (endTime - sendOkTime));
        if (isSendCmd) {
            synchronized (sendDeque) {
                // Stored before the entry is queued, so the error details are already set when the
                // waiter sees code 3.
                onErrorResp = new OnErrorResp(i, s);
                sendDeque.add(new MposCallBack(3, null));
            }
        } else {
            synchronized (receiveDeque) {
                onErrorResp = new OnErrorResp(i, s);
                receiveDeque.add(new MposCallBack(3, null));
            }
        }
    }
}
