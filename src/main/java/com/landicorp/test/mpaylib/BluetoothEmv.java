/*
 * Adapts a Bluetooth card-reader link to the MpayLib interface by turning asynchronous
 * CommunicationCallBack events into blocking send and receive calls. getInstance hands out one
 * shared instance. The static com_mode decides whether opening or exchanging passes this object as
 * the callback. send clears both queues, starts an exchange and waits on sendDeque for the
 * send-complete code; receive then waits on receiveDeque for the data-complete code. The callback
 * methods fill the two queues under their own locks and use isSendCmd to decide which queue a
 * timeout or error belongs to.
 */
package com.landicorp.test.mpaylib;

import android.content.Context;
import android.util.Log;

import com.landicorp.emv.comm.api.CommunicationCallBack;
import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.landicorp.sleeper.Sleeper;
import com.landicorp.test.mpayresponse.OnErrorResp;
import com.landicorp.test.responseutils.MposCallBack;
import com.landicorp.test.responseutils.ResponseUtils;
import com.landicorp.typetrans.TypeTrans;

import java.util.ArrayDeque;
import java.util.List;

public class BluetoothEmv extends MpayLib implements CommunicationCallBack {

    private static final String TAG = "landi_tag_mpaylib_" + BluetoothEmv.class.getSimpleName();

    /**
     * Holds the single shared instance; it is created on the first getInstance call and then
     * reused.
     */
    private static BluetoothEmv mpayBluetooth = null;

    Context context;
    BluetoothEmvUtils bluetoothEmvUtils;

    /**
     * Static, so setBluetoothEmvComMode or a later getInstance call changes the path for the
     * shared instance: 1 opens with this object as callback and exchanges without it, and any
     * other value does the reverse.
     */
    static int com_mode = 0;
    /**
     * Holds the last payload from onProgress or onReceive; send resets it to null, so getReceive
     * does not return the previous exchange's data once a new send starts.
     */
    private byte[] receive = null;
    private OnErrorResp onErrorResp = null;
    /**
     * Holds send-phase results: -15 from onSendOK, or 2 or 3 from a timeout or error while
     * isSendCmd is set; every access is inside a block synchronized on this deque.
     */
    private final ArrayDeque<MposCallBack> sendDeque = new ArrayDeque<MposCallBack>();

    /**
     * Holds receive-phase results in arrival order: 4 for each progress packet, -16 for the final
     * data, and 2 or 3 for a timeout or error after the send phase.
     */
    private final ArrayDeque<MposCallBack> receiveDeque = new ArrayDeque<MposCallBack>();

    /**
     * True from the start of send until onSendOK or the end of send; it is volatile because
     * callback threads read it to route timeout and error codes.
     */
    volatile boolean isSendCmd = false;

    private BluetoothEmv(Context context, int com_mode) {
        this.context = context;
        Log.i(TAG, "BluetoothEmv 构造函数");
        bluetoothEmvUtils = new BluetoothEmvUtils(context);
        BluetoothEmv.com_mode = com_mode;
    }


    /**
     * Only the first call builds the instance and keeps its context; later calls ignore the
     * context and only overwrite the static com_mode.
     */
    public static BluetoothEmv getInstance(Context context, int com_mode) {
        if(mpayBluetooth == null) {
            mpayBluetooth = new BluetoothEmv(context, com_mode);
        } else {
            setBluetoothEmvComMode(com_mode);
        }
        return mpayBluetooth;
    }


    public static void setBluetoothEmvComMode(int com_mode) {
        BluetoothEmv.com_mode = com_mode;
    }

    @Override
    public OnErrorResp getOnErrorResp() {
        return onErrorResp;
    }

    @Override
    public byte[] getReceive() {
        return receive;
    }

    @Override
    public boolean setBluetoothEnable(boolean enable, boolean merge) {
        return bluetoothEmvUtils.setBluetoothEnable(enable, merge);
    }

    @Override
    public boolean isBond(String identifier) {
        return  bluetoothEmvUtils.isBond(identifier);
    }

    @Override
    public boolean bondDevice(String identifier, boolean merge) {
        return bluetoothEmvUtils.bondDevice(identifier, merge);
    }

    @Override
    public boolean disBondDevice(String identifier, boolean merge) {
        return bluetoothEmvUtils.disBondDevice(identifier, merge);
    }

    @Override
    public boolean isBluetoothEnable() {
        return bluetoothEmvUtils.isBluetoothEnable();
    }

    @Override
    public boolean searchDevice(Context context, long timeout, String wantFindMac) {
        return bluetoothEmvUtils.searchBluetooth(context, timeout, wantFindMac);
    }

    public int searchDevice(final CommunicationManagerBase.DeviceSearchListener searchListener, long timeout, Context context) {
        return bluetoothEmvUtils.searchDevice(searchListener, timeout, context);
    }

    public int searchDevice(final CommunicationManagerBase.DeviceSearchListener searchListener, boolean isClassicBT, boolean isBLE, long timeout, Context context) {
        return bluetoothEmvUtils.searchDevice(searchListener, isClassicBT, isBLE, timeout, context);
    }

    @Override
    public int exchangeData(List<Byte> cmdList, long timeout) {
        return 0;
    }

    @Override
    public int openDevice(String identifier, Object codeType, Object codePort, Object param) {
        return 0;
    }

    @Override
    public int getNeedPair() {
        return 0;
    }

    @Override
    public int getSleepTime() {
        return 0;
    }

    @Override
    public int openDevice(String identifier) {
        // Mode 1 registers this object as the callback so the link's events feed the queues;
        // otherwise the connection is opened without one.
        if(com_mode == 1) {
            return mpayBluetooth.openDeviceWithLocalCallBack(identifier);
        } else {
            return bluetoothEmvUtils.openDevice(identifier);
        }

    }

    @Override
    public int openDevice(String identifier, Object uuid) {
        return 0;
    }

    @Override
    public int openDeviceWithSetPin(String identifier, String pin) {

        // Uses the same mode split as openDevice; the other branch passes a null callback.
        if(com_mode == 1) {
            return mpayBluetooth.openDeviceWithSetPinWithLocalCallBack(identifier, pin);
        } else {
            Log.i(TAG, "call back == null");
            return bluetoothEmvUtils.openDeviceWithSetPin(identifier, pin, null);
        }
    }

    private int openDeviceWithLocalCallBack(String identifier) {
        return bluetoothEmvUtils.openDevice(identifier, this);
    }

    private int openDeviceWithSetPinWithLocalCallBack(String identifier, String pin) {
        return bluetoothEmvUtils.openDeviceWithSetPin(identifier, pin, this);
    }

    @Override
    public int cancelExchange() {
        return bluetoothEmvUtils.cancelExchange();
    }

    @Override
    public void closeResource() {
        bluetoothEmvUtils.closeResource();
    }

    public void closeAudioResource() {
        bluetoothEmvUtils.closeResource();
    }

    @Override
    public void closeDevice() {
        bluetoothEmvUtils.closeDevice();
    }

    @Override
    public int send(List<Byte> cmdList, long timeout) {
        return send(cmdList, timeout, com_mode);
    }

    private int exchangeData(List<Byte> cmdList, long timeout, int com_mode) {
        // In mode 1 the exchange starts without a callback argument, to match openDevice, where
        // this object was passed at open; other modes pass this object here.
        if (com_mode == 1) {
            return bluetoothEmvUtils.exchangeData(cmdList,timeout);
        } else {
            return bluetoothEmvUtils.exchangeData(cmdList, timeout, this);
        }
    }


    /**
     * Polls sendDeque every 5 ms and returns the first queued result, or null once timeout + 3000
     * ms have passed (13000 ms for a timeout of 10000); the lock is released during each sleep so
     * callback threads can add entries.
     */
    private MposCallBack waitSendMposCallBack(long timeout) {
        long startTime = System.currentTimeMillis();
        MposCallBack callBack = null;
        while (true) {
            synchronized (sendDeque) {
                callBack = sendDeque.poll();
                if (callBack != null) {
                    break; //收到回调结果
                }
            }
            Sleeper.sleep(5);
            long now = System.currentTimeMillis();
            if(now - startTime >= (timeout + 3000)) {
                return null;
            }
        }
        return callBack;
    }

    /**
     * Polls receiveDeque the same way; it returns the oldest entry, so a progress code 4 queued
     * before -16 comes back first.
     */
    private MposCallBack waitReceiveMposCallBack(long timeout) {
        long startTime = System.currentTimeMillis();
        MposCallBack callBack = null;
        while (true) {
            synchronized (receiveDeque) {
                callBack = receiveDeque.poll();
                if (callBack != null) {
                    break; //收到回调结果
                }
            }
            Sleeper.sleep(5);
            long now = System.currentTimeMillis();
            if(now - startTime >= (timeout + 3000)) {
                return null;
            }
        }
        return callBack;
    }

    /**
     * Maps a result to a status: null (the wait ran out) gives 5, the expected code gives 0, and
     * any other code is returned as is; for example, receive expecting -16 that instead gets
     * onTimeout's entry returns 2.
     */
    private int getRetFromMposCallBack(MposCallBack callBack, int expectRetNo) {
        int ret;
        if (callBack == null) {
            ret = 5;
        } else {
            if (callBack.callBackNo == expectRetNo) {
                ret = 0;
            } else {
                ret = callBack.callBackNo;
            }
        }
        return ret;
    }

    @Override
    public int getRfCommMethodNum() {
        return bluetoothEmvUtils.getRfCommMethodNum();
    }

    @Override
    public boolean calibrateCommParameter(String identifier, Object param) {
        return false;
    }

    @Override
    public void stopCalibrate() {

    }

    @Override
    public int send(byte[] cmd, long timeout) {
        return send(ResponseUtils.setCmdList(cmd), timeout, com_mode);
    }

    @Override
    public int receive(long timeout) {
        Log.i(TAG, "receive...");
        // Only waits; after a 0 result the data is read through getReceive, and after a 4 another
        // receive call takes the next queued entry.
        MposCallBack callBack = waitReceiveMposCallBack(timeout);
        int ret = getRetFromMposCallBack(callBack, -16);
        Log.i(TAG, "receive ret:" + ret);
        return ret;
    }

    /**
     * Set when send starts and used only in log lines showing the time elapsed before each
     * callback.
     */
    long sendOkTime;

    /**
     * 发送命令并等待发送结果回调
     *
     * @param cmdList 用于发送的APDU命令列表
     * @return 0表示发送成功，否则为错误码
     */
    public int send(List<Byte> cmdList, long timeout, int com_mode) {
        Log.i(TAG, "send...");
        // Set before exchangeData so that a timeout or error fired while sending goes to
        // sendDeque.
        isSendCmd = true;
        sendOkTime = System.currentTimeMillis();
        int ret;
        // Clearing both queues and the stored results drops entries left from an earlier exchange,
        // which would otherwise be read as this exchange's outcome.
        synchronized (sendDeque) {
            sendDeque.clear();
        }
        synchronized (receiveDeque) {
            receiveDeque.clear();
        }
        receive = null;
        onErrorResp = null;
        ret = exchangeData(cmdList, timeout, com_mode);
        // Waits only if the exchange started; a nonzero start code is returned unchanged.
        if(ret == 0) {
            //收到发送结果的阻塞时间
            long startTime = System.currentTimeMillis();
            MposCallBack callBack = waitSendMposCallBack(timeout);
            //检查发送结果
            ret = getRetFromMposCallBack(callBack, -15);
            long endTime = System.currentTimeMillis();
            Log.i(TAG,"send ret:" + ret + ";send cost time:" + (endTime - sendOkTime) + " ;block time:" + (endTime - startTime));
        }
        // Cleared here as well, in case no onSendOK came, so later timeouts and errors are routed
        // to receiveDeque.
        isSendCmd = false;
        return ret;
    }


    @Override
    public void onSendOK() {
        Log.i(TAG, "onSendOK");
        // Cleared before -15 is queued so that any following timeout or error counts as a
        // receive-phase event.
        isSendCmd = false;
        synchronized (sendDeque) {
            sendDeque.add(new MposCallBack(-15, null)); //-15表示发送完成
        }
    }

    @Override
    public void onProgress(byte[] response) {
        Log.i(TAG, "onProgress:" + TypeTrans.byte2HexString(response));
        synchronized (receiveDeque) {
            // Sets the payload inside the same lock as the queued entry.
            receive = response;
            receiveDeque.add(new MposCallBack(4, response)); //4表示收到过程数据
        }
    }

    @Override
    public void onReceive(byte[] response) {
        long receiveOkTime = System.currentTimeMillis();
        Log.i(TAG, "exchange~onReceive cost time:" + (receiveOkTime - sendOkTime));
        Log.i(TAG, "onReceive length:" + response.length + " ;data:" + TypeTrans.byte2HexString(response));
        synchronized (receiveDeque) {
            receive = response;
            receiveDeque.add(new MposCallBack(-16, response)); //-16表示数据读取完成
        }
    }

    @Override
    public void onTimeout() {
        Log.i(TAG, "onTimeout");
        long timeoutTime = System.currentTimeMillis();
        Log.i(TAG, "exchange~onTimeout cost time:" + (timeoutTime - sendOkTime));
        // Routes by phase: before onSendOK the timeout answers send, afterwards it answers
        // receive; both use code 2.
        if (isSendCmd) {
            synchronized (sendDeque) {
                sendDeque.add(new MposCallBack(2, null)); //发送超时
            }
        } else {
            synchronized (receiveDeque) {
                receiveDeque.add(new MposCallBack(2, null)); //读取超时
            }
        }
    }

    @Override
    public void onError(int i, String s) {
        long errorTime = System.currentTimeMillis();
        Log.i(TAG, "onError.i = " + i + " ; s = " + s);
        Log.i(TAG, "exchange~onError cost time:" + (errorTime - sendOkTime));
        if (isSendCmd) {
            synchronized (sendDeque) {
                // Stored before code 3 is queued, so a caller that gets 3 can read the details
                // through getOnErrorResp.
                onErrorResp = new OnErrorResp(i, s);
                sendDeque.add(new MposCallBack(3, null)); //发送错误
            }
        } else {
            synchronized (receiveDeque) {
                onErrorResp = new OnErrorResp(i, s);
                receiveDeque.add(new MposCallBack(3, null)); //读取错误
            }
        }
    }


}
