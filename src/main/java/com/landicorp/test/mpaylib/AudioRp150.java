/*
 * Drives a card reader on the audio jack through AudioRp150Utils and turns its asynchronous
 * callbacks into blocking send and receive calls. One shared instance, built by getInstance,
 * implements CommunicationCallBack. Each callback pushes an MposCallBack code onto a send queue or
 * a receive queue, chosen by the isSendCmd flag. send clears both queues, starts the exchange,
 * then polls the send queue for the send-complete code; receive then polls the receive queue for
 * the response code. The last payload and last error stay in fields read through getReceive and
 * getOnErrorResp.
 */
package com.landicorp.test.mpaylib;

import android.content.Context;
import android.util.Log;

import com.landicorp.emv.comm.api.BluetoothManager;
import com.landicorp.emv.comm.api.CalibrateParamCallback;
import com.landicorp.emv.comm.api.CommParameter;
import com.landicorp.emv.comm.api.CommunicationCallBack;
import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.landicorp.sleeper.Sleeper;
import com.landicorp.test.mpayresponse.OnErrorResp;
import com.landicorp.test.responseutils.MposCallBack;
import com.landicorp.test.responseutils.ResponseUtils;
import com.landicorp.typetrans.TypeTrans;

import java.util.ArrayDeque;
import java.util.List;

public class AudioRp150 extends MpayLib implements CommunicationCallBack {

    Context context;
    private static final String TAG = "landi_tag_mpaylib_AudioRp150";
    /**
     * Single shared instance, assigned only in getInstance and only while it is still null.
     */
    private static AudioRp150 mpayAudio = null;

    AudioRp150Utils mpayAudioUtils;
    // 1: the device is opened with this instance as callback; otherwise the callback is passed per exchange
    static int com_mode;

    /**
     * Payload of the latest onProgress or onReceive; reset to null at the start of each send.
     */
    private byte[] receive = null;
    private OnErrorResp onErrorResp = null;
    /**
     * Codes queued by callbacks during the send phase: -15 from onSendOK, 2 on timeout, 3 on
     * error; every access synchronizes on the deque itself.
     */
    private final ArrayDeque<MposCallBack> sendDeque = new ArrayDeque<>();
    /**
     * Codes for the response phase: -16 from onReceive, 4 from onProgress, and 2 or 3 when a
     * timeout or error arrives while isSendCmd is false.
     */
    private final ArrayDeque<MposCallBack> receiveDeque = new ArrayDeque<>();

    /**
     * True while send waits for the send-complete code; decides whether onTimeout and onError feed
     * sendDeque or receiveDeque. Cleared by onSendOK as well as at the end of send.
     */
    volatile boolean isSendCmd = false;

    private AudioRp150(Context context, int com_mode) {
        this.context = context;
        Log.i(TAG, "AudioRp150 构造函数");
        mpayAudioUtils = new AudioRp150Utils(context);
        AudioRp150.com_mode = com_mode;
    }

    /**
     * Builds the instance on the first call only; later calls ignore context and just overwrite
     * the static com_mode, so every caller shares one instance and one mode.
     */
    public static AudioRp150 getInstance(Context context, int comMode) {
        if (null == mpayAudio) {
            mpayAudio = new AudioRp150(context, comMode);
        } else {
            setAudioRP150ComMode(comMode);
        }
        return mpayAudio;
    }

    public static void setAudioRP150ComMode(int comMode) {
        com_mode = comMode;
    }

    public OnErrorResp getOnErrorResp() {
        return onErrorResp;
    }

    public byte[] getReceive() {
        return receive;
    }

    /**
     * In mode 1 the device is opened with this instance registered as callback, so later exchanges
     * need no callback argument.
     */
    public int openDevice(String macAddr) {
        if (com_mode == 1) {
            return mpayAudio.openDeviceWithLocalCallBack(macAddr);
        } else {
            return mpayAudioUtils.openDevice(macAddr);
        }
    }

    /**
     * parameter must be a CommParameter, or the cast throws ClassCastException.
     */
    public int openDevice(String macAddr, Object object) {
        return openDevice(macAddr, (CommParameter) object);
    }

    public int openDeviceWithSetPin(String macAddr, String pin) {
        return 0;
    }

    public int openDevice(String macAddr, CommParameter commParameter) {
        if (com_mode == 1) {
            // Mode 1 opens in duplex mode with this instance as callback; other modes open with
            // parameters only.
            return mpayAudio.openDeviceWithLocalCallBack(macAddr, commParameter, CommunicationManagerBase.CommunicationMode.MODE_DUPLEX);
        } else {
            return mpayAudioUtils.openDevice(macAddr, commParameter);
        }
    }

    private int openDeviceWithLocalCallBack(String macAddr, CommParameter commParameter, CommunicationManagerBase.CommunicationMode communicationMode) {
        return mpayAudioUtils.openDevice(macAddr, commParameter, this, communicationMode);
    }

    private int openDeviceWithLocalCallBack(String macAddr) {
        return mpayAudioUtils.openDevice(macAddr, this);
    }

    public int cancelExchange() {
        return mpayAudioUtils.cancelExchange();
    }

    public void closeResource() {
        mpayAudioUtils.closeResource();
    }

    public void closeAudioResource() {
        mpayAudioUtils.closeResource();
    }

    public void closeDevice() {
        mpayAudioUtils.closeDevice();
    }

    public int send(List<Byte> list, long l) {
        return send(list, l, com_mode);
    }

    private boolean calibrateCommParameter(String tag, CalibrateParamCallback callback) {
        return mpayAudioUtils.calibrateCommParameter(tag, callback);
    }

    public void stopCalibrate() {
        mpayAudioUtils.stopCalibrate();
    }

    public boolean setBluetoothEnable(boolean b, boolean b1) {
        return false;
    }

    public boolean isBond(String tag) {
        return false;
    }

    public boolean bondDevice(String tag, boolean b) {
        return false;
    }

    public boolean disBondDevice(String tag, boolean b) {
        return false;
    }

    public boolean isBluetoothEnable() {
        return false;
    }

    public boolean searchDevice(Context context, long l, String tag) {
        return false;
    }

    /**
     * Exchanges without passing a callback whatever com_mode is, unlike the private overload
     * below.
     */
    public int exchangeData(List<Byte> list, long l) {
        return mpayAudioUtils.exchangeData(list, l);
    }

    /**
     * Casts each argument to its real type and opens directly, bypassing com_mode; a wrong type
     * throws ClassCastException.
     */
    public int openDevice(String macAddr, Object parameter, Object callBackObject, Object modeObject) {
        CommParameter commParameter = (CommParameter) parameter;
        CommunicationCallBack callBack = (CommunicationCallBack) callBackObject;
        CommunicationManagerBase.CommunicationMode mode = (CommunicationManagerBase.CommunicationMode) modeObject;
        return mpayAudioUtils.openDevice(macAddr, commParameter, callBack, mode);
    }

    public int getNeedPair() {
        return 0;
    }

    public int getSleepTime() {
        return 0;
    }

    /**
     * Mode 1 relies on the callback registered at open; any other mode passes this instance per
     * exchange, so in both cases the same callback methods fill the queues.
     */
    private int exchangeData(List<Byte> list, long l, int comMode) {
        if (comMode == 1) {
            return mpayAudioUtils.exchangeData(list, l);
        } else {
            return mpayAudioUtils.exchangeData(list, l, this);
        }
    }

    /**
     * Start time of the latest send, used only for the elapsed-time logs in send and the
     * callbacks.
     */
    long sendOkTime;

    /**
     * Polls sendDeque, calling Sleeper.sleep(5) between tries, and returns the first queued entry,
     * or null once timeout plus 3000 ms have passed; with timeout 5000 it gives up after about
     * 8000 ms.
     */
    private MposCallBack waitSendMposCallBack(long timeout) {

        long startTime = System.currentTimeMillis();
        MposCallBack mposCallBack;

        while (true) {
            synchronized (sendDeque) {
                mposCallBack = sendDeque.poll();
                if (null != mposCallBack) {
                    return mposCallBack;
                }
            }
            Sleeper.sleep(0x05);
            if ((System.currentTimeMillis() - startTime) >= (timeout + 3000)) {
                break;
            }
        }
        return null;
    }

    /**
     * Same polling as waitSendMposCallBack but on receiveDeque; it returns the first entry
     * whatever its code, so a progress entry queued before the response is returned first.
     */
    private MposCallBack waitReceiveMposCallBack(long timeout) {

        long startTime = System.currentTimeMillis();
        MposCallBack mposCallBack;
        while (true) {
            synchronized (receiveDeque) {
                mposCallBack = receiveDeque.poll();
                if (null != mposCallBack) {
                    return mposCallBack;
                }
            }
            Sleeper.sleep(0x05);
            if ((System.currentTimeMillis() - startTime) >= (timeout + 3000)) {
                break;
            }
        }
        return null;

    }


    /**
     * Maps an entry to a result: null (the wait ran out) gives 5, the expected code gives 0, and
     * any other entry gives its own code, for example 2 for a timeout or 3 for an error.
     */
    private int getRetFromMposCallBack(MposCallBack mposCallBack, int expectedMposCallBackType) {

        if (null == mposCallBack) {
            return 5;
        }
        if (mposCallBack.callBackNo == expectedMposCallBackType) {
            return 0;
        } else {
            return mposCallBack.callBackNo;
        }
    }

    /**
     * Sends the command and waits for the send-complete callback.
     *
     * @param comMode 1: exchange without a callback argument; otherwise this instance is passed as callback
     */
    public int send(List<Byte> list, long l, int comMode) {

        Log.i(TAG, "send...");
        isSendCmd = true;
        int ret;
        long sendCostTime,
                receiveBlockTime;
        sendOkTime = System.currentTimeMillis();
        // Both queues are emptied and the last payload and error dropped so that codes left over
        // from an earlier exchange cannot complete this one.
        synchronized (sendDeque) {
            sendDeque.clear();
        }
        synchronized (receiveDeque) {
            receiveDeque.clear();
        }
        receive = null;
        onErrorResp = null;

        ret = exchangeData(list, l, comMode);

        MposCallBack mposCallBack;
        // A nonzero result from starting the exchange is returned as is, without waiting.
        if (0 == ret) {
            long receiveStartTime = System.currentTimeMillis();

            //等指令发送完，才会发送的回调
            mposCallBack = waitSendMposCallBack(l);
            // -15 is the code onSendOK queues.
            ret = getRetFromMposCallBack(mposCallBack, -15);
            long receiveEndTime = System.currentTimeMillis();
            sendCostTime = receiveEndTime - sendOkTime;
            receiveBlockTime = receiveEndTime - receiveStartTime;
            Log.i(TAG, "send ret:" + ret
                    + ";send cost time:" + sendCostTime
                    + " ;block time:" + receiveBlockTime);
        }
        isSendCmd = false;
        return ret;
    }


    public int send(byte[] bytes, long l) {
        return send(ResponseUtils.setCmdList(bytes), l, com_mode);
    }

    /**
     * Meant to follow a successful send; waits up to l plus 3000 ms for the first receive-phase
     * entry and returns 0 only if it is the -16 from onReceive, 5 if nothing came.
     */
    public int receive(long l) {
        Log.i(TAG, "receive...");
        MposCallBack mposCallBack = waitReceiveMposCallBack(l);
        int ret = getRetFromMposCallBack(mposCallBack, -16);
        Log.i(TAG, "receive ret:" + ret);
        return ret;
    }

    public int getRfCommMethodNum() {
        return BluetoothManager.getRfCommMethodNum();
    }

    public boolean calibrateCommParameter(String tag, Object callback) {
        return calibrateCommParameter(tag, (CalibrateParamCallback) callback);
    }

    @Override
    public void onSendOK() {
        Log.i(TAG, "onSendOK");
        // Clearing the flag here routes any later timeout or error to the receive queue, where
        // receive will pick it up.
        isSendCmd = false;
        synchronized (sendDeque) {
            sendDeque.add(new MposCallBack(-15, null));
        }
    }

    @Override
    public void onProgress(byte[] bytes) {
        Log.i(TAG, "onProgress:" + TypeTrans.byte2HexString(bytes));
        // Progress data also replaces receive, and is queued under code 4 rather than -16.
        synchronized (receiveDeque) {
            receive = bytes;
            receiveDeque.add(new MposCallBack(4, bytes));
        }
    }

    @Override
    public void onReceive(byte[] bytes) {

        Log.i(TAG, "exchange~onReceive cost time:" + (System.currentTimeMillis() - sendOkTime));

        Log.i(TAG, "onReceive length:" + bytes.length + " ;data:" + TypeTrans.byte2HexString(bytes));

        synchronized (receiveDeque) {
            receive = bytes;
            receiveDeque.add(new MposCallBack(-16, bytes));
        }
    }

    @Override
    public void onTimeout() {
        Log.i(TAG, "onTimeout");
        // A timeout before onSendOK makes send return 2; after onSendOK it makes receive return 2.
        if (isSendCmd) {
            synchronized (sendDeque) {
                Log.i(TAG, "send:exchange~onTimeout cost time:" + (System.currentTimeMillis() - sendOkTime));
                MposCallBack mpayCallBack = new MposCallBack(2, null);
                sendDeque.add(mpayCallBack);
            }
        } else {
            synchronized (receiveDeque) {
                Log.i(TAG, "receive:exchange~onTimeout cost time:" + (System.currentTimeMillis() - sendOkTime));
                MposCallBack mpayCallBack = new MposCallBack(2, null);
                receiveDeque.add(mpayCallBack);
            }
        }
    }

    @Override
    public void onError(int i, String s) {
        Log.i(TAG, "onError.i = " + i + " ; s = " + s);

        // The error details are kept for getOnErrorResp, and code 3 goes to whichever phase is
        // active, so the waiting send or receive returns 3.
        if (isSendCmd) {
            synchronized (sendDeque) {
                onErrorResp = new OnErrorResp(i, s);
                MposCallBack mpayCallBack = new MposCallBack(3, null);
                sendDeque.add(mpayCallBack);
            }
        } else {
            synchronized (receiveDeque) {
                onErrorResp = new OnErrorResp(i, s);
                MposCallBack mpayCallBack = new MposCallBack(3, null);
                receiveDeque.add(mpayCallBack);
            }
        }
    }
}
