/*
 * Wraps AudioEmvUtils in a single shared instance and turns its asynchronous CommunicationCallBack
 * events into blocking send and receive calls. send clears two event queues, starts an exchange,
 * then polls sendDeque until onSendOK, onTimeout or onError posts a result. receive polls
 * receiveDeque, which onProgress, onReceive, onTimeout and onError feed. The isSendCmd flag
 * decides which queue timeout and error events go to. The static com_mode decides which
 * AudioEmvUtils overloads are used to open the device and to exchange data.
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

public class AudioEmv extends MpayLib implements CommunicationCallBack {
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static AudioEmv mpayAudio = null;
	private static final String TAG = "landi_tag_mpaylib_MpayAudio";

	/**
	 * Last payload from onProgress or onReceive; send resets it to null so getReceive never
	 * returns data from an earlier exchange.
	 */
	private byte[] receive = null;
	private OnErrorResp onErrorResp = null;
	/**
	 * Each queue is read by the polling waits and written by the callbacks, always while holding
	 * that queue's own lock.
	 */
	private final ArrayDeque<MposCallBack> sendDeque = new ArrayDeque<MposCallBack>();
	private final ArrayDeque<MposCallBack> receiveDeque = new ArrayDeque<MposCallBack>();

	@Override
	public OnErrorResp getOnErrorResp() {
		return onErrorResp;
	}

	@Override
	public byte[] getReceive() {
		return receive;
	}

	AudioEmvUtils mpayAudioUtils;
	Context context;
	/**
	 * Static, so it is shared by every caller; each getInstance call on an existing instance
	 * overwrites it.
	 */
	static int com_mode = 0;

	private AudioEmv(Context context, int com) {
		this.context = context;
		Log.i(TAG, "AudioEmv 构造函数");
		mpayAudioUtils = new AudioEmvUtils(context);
		com_mode = com;
	}

	/**
	 * Later calls ignore the context argument and only replace com_mode.
	 */
	public static AudioEmv getInstance(Context context, int com) {
		if (mpayAudio == null) {
			mpayAudio = new AudioEmv(context, com);
		} else {
			setAudioEmvComMode(com);
		}
		return mpayAudio;
	}

	public static void setAudioEmvComMode(int com) {
		com_mode = com;
	}

	@Override
	public int openDevice(String addr) {
		// In mode 1 the device is opened with this object as callback, so its events reach the
		// queues; other modes use the AudioEmvUtils overload without a callback.
		if (com_mode == 1) {
			return mpayAudio.openDeviceWithLocalCallBack(addr);
		} else {
			return mpayAudioUtils.openDevice(addr);
		}
	}

	@Override
	public int openDevice(String deviceAddress, Object parameter) {
		// A parameter that is not a CommParameter throws ClassCastException; null passes the cast.
		return openDevice(deviceAddress, (CommParameter)parameter);
	}

	@Override
	public int openDeviceWithSetPin(String deviceAddress, String pin) {
		return 0;
	}

	public int openDevice(String addr, CommParameter parameter) {
		if (com_mode == 1) {
			return mpayAudio.openDeviceWithLocalCallBack(
					addr,
					parameter,
					CommunicationManagerBase.CommunicationMode.MODE_DUPLEX);
		} else {
			return mpayAudioUtils.openDevice(addr, parameter);
		}
	}
	
	private int openDeviceWithLocalCallBack(String addr,
			CommParameter mBtParameter,
			CommunicationManagerBase.CommunicationMode communicationMode) {
		return mpayAudioUtils.openDevice(addr, mBtParameter, this,
				communicationMode);
	}

	private int openDeviceWithLocalCallBack(String addr) {
		return mpayAudioUtils.openDevice(addr, this);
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

	@Override
	public void closeDevice() {
		mpayAudioUtils.closeDevice();
	}

	public int send(List<Byte> commands, long timeout) {
		return send(commands, timeout, com_mode);
	}

	private boolean calibrateCommParameter(String devAddr,
			CalibrateParamCallback calibrateParamCallback) {
		return mpayAudioUtils.calibrateCommParameter(devAddr,
				calibrateParamCallback);
	}

	public void stopCalibrate() {
		mpayAudioUtils.stopCalibrate();
	}

	public boolean setBluetoothEnable(boolean enable, boolean flag) {
		return false;
	}

	public boolean isBond(String address) {
		return false;
	}

	public boolean bondDevice(String address, boolean flag) {
		return false;
	}

	public boolean disBondDevice(String address, boolean flag) {
		return false;
	}

	public boolean isBluetoothEnable() {
		return false;
	}

	public boolean searchDevice(Context context, long timeout, String filter) {
		return false;
	}

	public int exchangeData(List<Byte> commands, long timeout) {
		return mpayAudioUtils.exchangeData(commands, timeout);
	}

	/**
	 * Each Object is cast to its expected type, so a wrong type throws ClassCastException before
	 * AudioEmvUtils is called.
	 */
	public int openDevice(String addr, Object parameter, Object callBack, Object mode) {
		CommParameter mBtParameter = (CommParameter)parameter;
		CommunicationCallBack communicationCallBack = (CommunicationCallBack)callBack;
		CommunicationManagerBase.CommunicationMode communicationMode = (CommunicationManagerBase.CommunicationMode)mode;

		return mpayAudioUtils.openDevice(addr, mBtParameter,
				communicationCallBack,
				communicationMode);
	}

	public int getNeedPair() {
		return 0;
	}

	public int getSleepTime() {
		return 0;
	}
	
	/**
	 * The mode test is the reverse of openDevice's: mode 1 exchanges without a callback, any other
	 * mode passes this object.
	 */
	private int exchangeData(List<Byte> commands, long timeout, int cMode) {
		if (cMode == 1) {
			return mpayAudioUtils.exchangeData(commands, timeout);
		} else {
			return mpayAudioUtils.exchangeData(commands, timeout, this);
		}
	}

	/**
	 * Polls every 5 ms and gives up 3000 ms after the timeout; with timeout 10000 it returns null
	 * after about 13000 ms.
	 */
	private MposCallBack waitSendMposCallBack(long sendTimeout) {
		long startTime = System.currentTimeMillis();

		while (true) {
			synchronized (sendDeque) {
				MposCallBack sendRet = sendDeque.poll();
				if (sendRet != null) {
					return sendRet;
				}
			}

			Sleeper.sleep(5);

			if (System.currentTimeMillis() - startTime >= sendTimeout + 3000)
				return null;
		}
	}

	/**
	 * Same polling as the send wait, but on receiveDeque.
	 */
	private MposCallBack waitReceiveMposCallBack(long recTimeout) {
		long startTime = System.currentTimeMillis();

		while (true) {
			synchronized (receiveDeque) {
				MposCallBack recRet = receiveDeque.poll();
				if (recRet != null) {
					return recRet;
				}
			}

			Sleeper.sleep(5);

			if (System.currentTimeMillis() - startTime >= recTimeout + 3000)
				return null;
		}
	}

	/**
	 * A null event, from an expired wait, becomes 5. A callBackNo equal to failRet becomes 0; send
	 * passes -15, the code onSendOK posts, so a completed send returns 0. Codes 2 (timeout), 3
	 * (error) and 4 (progress) are returned unchanged, so receive returns 4 for each onProgress
	 * chunk and 0 only for the final onReceive.
	 */
	private int getRetFromMposCallBack(MposCallBack mposCallBack, int failRet) {
		if (mposCallBack == null) {
			return 5; // just return timeout
		} else if (mposCallBack.callBackNo == failRet) {
			return 0;
		} else {
			return mposCallBack.callBackNo;
		}

	}

	/**
	 * Volatile because the callbacks read it. While true, timeout and error events are routed to
	 * sendDeque.
	 */
	volatile boolean isSendCmd = false;
	/**
	 * Used only in the cost-time log lines.
	 */
	long sendOkTime = 0;

	public int send(List<Byte> commands, long timeout, int com) {
		Log.i(TAG, "send...");

		// Set before the exchange starts, so a timeout or error raised during sending lands in
		// sendDeque.
		isSendCmd = true;
		sendOkTime = System.currentTimeMillis();
		long sendTime = sendOkTime;

		// Dropping events left from the previous exchange keeps the waits from taking a stale
		// result.
		synchronized (sendDeque) {
			sendDeque.clear();
		}
		synchronized (receiveDeque) {
			receiveDeque.clear();
			receive = null;
		}
		onErrorResp = null;

		int ret = exchangeData(commands, timeout, com);
		// The wait runs only when the exchange started (0); any other code is returned directly.
		if (ret == 0) {
			long blockTime = System.currentTimeMillis();
			MposCallBack callBack = waitSendMposCallBack(timeout);
			ret = getRetFromMposCallBack(callBack, -15);
			long endTime = System.currentTimeMillis();
			blockTime = endTime - blockTime;
			sendTime = endTime - sendTime;
			Log.i(TAG, "send ret:" + ret + ";send cost time:" + sendTime
					+ " ;block time:" + blockTime);
		}

		// Cleared so that later timeout and error events go to receiveDeque for receive to
		// collect.
		isSendCmd = false;
		return ret;
	}

	public int send(byte[] data, long timeout) {
		return send(ResponseUtils.setCmdList(data), timeout, com_mode);
	}

	/**
	 * Reads events queued since the last send cleared the queue, so it is meant to be called after
	 * send.
	 */
	public int receive(long timeout) {
		Log.i(TAG, "receive...");
		MposCallBack callBack = waitReceiveMposCallBack(timeout);
		int receiveRet = getRetFromMposCallBack(callBack, -16);
		Log.i(TAG, "receive ret:" + receiveRet);
		return receiveRet;
	}

	public int getRfCommMethodNum() {
		return BluetoothManager.getRfCommMethodNum();
	}

	@Override
	public boolean calibrateCommParameter(String devAddr,
			Object calibrateParamCallback) {
		return calibrateCommParameter(devAddr,
				(CalibrateParamCallback) calibrateParamCallback);
	}

	public void onSendOK() {
		Log.i(TAG, "onSendOK");
		// Clearing the flag here, before send returns, already sends any later timeout or error to
		// receiveDeque.
		isSendCmd = false;
		synchronized (sendDeque) {
			sendDeque.add(new MposCallBack(-15, null));
		}
	}

	public void onProgress(byte[] data) {
		Log.i(TAG, "onProgress:" + TypeTrans.byte2HexString(data));
		synchronized (receiveDeque) {
			// Stored under the queue lock so receive holds the payload of the event being queued.
			receive = data;
			receiveDeque.add(new MposCallBack(4, data));
		}
	}



	public void onReceive(byte[] data) {
		Log.i(TAG,
				"exchange~onReceive cost time:"
						+ (System.currentTimeMillis() - sendOkTime));

		Log.i(TAG, "onReceive length:" + data.length + " ;data:"
				+ TypeTrans.byte2HexString(data));
		synchronized (receiveDeque) {
			receive = data;
			receiveDeque.add(new MposCallBack(-16, data));
		}
	}

	public void onTimeout() {
		Log.i(TAG, "onTimeout");
		Log.i(TAG,
				"exchange~onTimeout cost time:"
						+ (System.currentTimeMillis() - sendOkTime));

		// Routed by whether a send is still waiting, since no other field tells the two phases
		// apart.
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

	public void onError(int code, String message) {
		Log.i(TAG, "onError.i = " + code + " ; s = " + message);
		Log.i(TAG,
				"exchange~onError cost time:"
						+ (System.currentTimeMillis() - sendOkTime));

		if (isSendCmd) {
			synchronized (sendDeque) {
				// Stored before the event is queued, so a caller that gets 3 from send can read it
				// through getOnErrorResp.
				onErrorResp = new OnErrorResp(code, message);
				sendDeque.add(new MposCallBack(3, null));
			}
		} else {
			synchronized (receiveDeque) {
				onErrorResp = new OnErrorResp(code, message);
				receiveDeque.add(new MposCallBack(3, null));
			}
		}

	}
}
