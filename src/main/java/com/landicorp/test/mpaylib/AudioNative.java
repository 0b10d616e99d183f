/*
 * Turns the callback-driven audio-jack exchange of AudioNativeUtils into blocking send and receive
 * calls for MpayLib, using a single instance returned by getInstance. send clears the previous
 * state, starts exchangeData and then waits on sendDeque. The CommunicationCallBack methods of
 * this object fill sendDeque during the send phase and receiveDeque after it, choosing between the
 * two by the volatile isSendCmd flag. receive waits on receiveDeque. Both waits map the queued
 * callback number to a result code, while the last data and error stay available through
 * getReceive and getOnErrorResp. The static com_mode decides whether this object is registered as
 * callback when the device is opened (mode 1) or passed with each exchange.
 */
package com.landicorp.test.mpaylib;

import android.content.Context;
import android.util.Log;

import com.landicorp.emv.comm.api.BluetoothManager;
import com.landicorp.robert.comm.adapter.CommParameter;
import com.landicorp.robert.comm.api.CalibrateParamCallback;
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.sleeper.Sleeper;
import com.landicorp.test.mpayresponse.OnErrorResp;
import com.landicorp.test.responseutils.MposCallBack;
import com.landicorp.test.responseutils.ResponseUtils;
import com.landicorp.typetrans.TypeTrans;

import java.util.ArrayDeque;
import java.util.List;

public class AudioNative extends MpayLib implements CommunicationCallBack {
	private static final String TAG = "landi_tag_mpaylib_AudioNative";
	/**
	 * The single shared instance made by getInstance; the mode-1 open paths call through it.
	 */
	private static AudioNative mpayAudio = null;

	private byte[] receive = null;
	private OnErrorResp onErrorResp = null;

	/**
	 * sendDeque holds the send-phase outcome and receiveDeque the later progress, reply, timeout
	 * and error entries; each deque is locked on itself because callbacks add entries while the
	 * wait loops poll them.
	 */
	private final ArrayDeque<MposCallBack> sendDeque = new ArrayDeque<MposCallBack>();
	private final ArrayDeque<MposCallBack> receiveDeque = new ArrayDeque<MposCallBack>();
	
	/**
	 * Static, so a later getInstance or setAudioNativeComMode call changes the mode of the one
	 * instance; 1 selects callback-at-open, any other value callback-per-exchange.
	 */
	static int com_mode = 0;
	Context context;
	AudioNativeUtils mpayAudioUtils;
	
	private AudioNative(Context context , int commMode) {
		super();
		this.context = context;
 		Log.i(TAG, "AudioNative 构造函数");
		mpayAudioUtils = new AudioNativeUtils(context);
		com_mode = commMode;
	}
	
	/**
	 * Only the first call uses context; later calls keep the existing instance and only replace
	 * com_mode.
	 */
	public static AudioNative getInstance(Context context ,int commMode){
		if (mpayAudio == null) {
			mpayAudio = new AudioNative(context , commMode);
		}else{
			setAudioNativeComMode(commMode);
		}
		return mpayAudio;
	}
	
	public static void setAudioNativeComMode(int commMode){
		com_mode = commMode;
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
	public int openDevice(String param) {
		// mode 1: open with this object as the local callback
		int ret = com_mode == 1 ? mpayAudio.openDeviceWithLocalCallBack(param) : mpayAudioUtils.openDevice(param);
		return ret;
	}
	/**
	 * object must be a CommParameter or null, otherwise the cast throws ClassCastException.
	 */
	@Override
	public int openDevice(String param1, Object object) {
		CommParameter comm = (CommParameter)object;
		return openDevice(param1, comm);
	}
	@Override
	public int openDeviceWithSetPin(String OpenParam, String SetPinParam) {
		return 0;
	}
	/**
	 * In mode 1 the device opens in duplex mode with this object as callback; in other modes the
	 * parameters are passed without a callback.
	 */
	private int openDevice(String param , CommParameter commParameter){
		int ret = com_mode == 1 ? mpayAudio.openDeviceWithLocalCallBack(param, commParameter,CommunicationManagerBase.CommunicationMode.MODE_DUPLEX) : mpayAudioUtils.openDevice(param, commParameter);
		return ret;
	}
	private int openDeviceWithLocalCallBack(String param , CommParameter commParameter,CommunicationManagerBase.CommunicationMode communicationMode){
		return mpayAudioUtils.openDevice(param, commParameter, this, communicationMode);
	}

	private int openDeviceWithLocalCallBack(String param) {
		return mpayAudioUtils.openDevice(param,this);
	}

	@Override
	public int cancelExchange() {
		return mpayAudioUtils.cancelExchange();
	}

	@Override
	public void closeResource() {
		mpayAudioUtils.closeResource();
	}
	
	/**
	 * Same effect as closeResource.
	 */
	public void closeAudioResource() {
		mpayAudioUtils.closeResource();
	}

	@Override
	public void closeDevice() {
		mpayAudioUtils.closeDevice();
	}
	@Override
	public int send(List<Byte> cmd, long timeout) {
		return send(cmd, timeout, com_mode);
	}
	
	private boolean calibrateCommParameter(String str,
			CalibrateParamCallback callback){
		return mpayAudioUtils.calibrateCommParameter(str, callback);
	}
	
	/**
	 * Stop calibrate parameter
	 */
	@Override
	public void stopCalibrate(){
		mpayAudioUtils.stopCalibrate();
	}

	/**
	 * Bluetooth-only operations report false on this audio transport.
	 */
	@Override
	public boolean setBluetoothEnable(boolean enable, boolean isForced) {
		return false;
	}

	@Override
	public boolean isBond(String name) {
		return false;
	}

	@Override
	public boolean bondDevice(String name, boolean isForced) {
		return false;
	}

	@Override
	public boolean disBondDevice(String name, boolean isForced) {
		return false;
	}

	@Override
	public boolean isBluetoothEnable() {
		return false;
	}

	@Override
	public boolean searchDevice(Context context, long timeout, String rfFilter) {
		return false;
	}

	@Override
	public int exchangeData(List<Byte> cmd, long timeout) {
		return mpayAudioUtils.exchangeData(cmd,timeout);
	}

	/**
	 * Casts each argument to its expected type and opens with the caller's callback regardless of
	 * com_mode, so this call does not register this object.
	 */
	@Override
	public int openDevice(String param1, Object param2, Object param3,
			Object param4) {
		CommParameter comm = (CommParameter)param2;
		CommunicationCallBack call = (CommunicationCallBack)param3;
		CommunicationManagerBase.CommunicationMode mode = (CommunicationManagerBase.CommunicationMode)param4;
		return mpayAudioUtils.openDevice(param1, comm, call, mode);
	}

	@Override
	public int getNeedPair() {
		return 0;
	}

	@Override
	public int getSleepTime() {
		return 0;
	}

	/**
	 * Mode 1 passes no callback here, matching openDevice, which hands this object over at open in
	 * mode 1; other modes pass this object with every exchange.
	 */
	private int exchangeData(List<Byte> cmd, long timeout , int commMode){
	 return commMode == 1 ?
			 this.mpayAudioUtils.exchangeData(cmd,timeout) :
			 this.mpayAudioUtils.exchangeData(cmd,timeout, this);
	}

	/**
	 * Set at the start of each send and used only in elapsed-time log lines inside the callbacks.
	 */
	long sendOkTime;
	/**
	 * While true, onTimeout and onError report into sendDeque, otherwise into receiveDeque; it is
	 * volatile because the callbacks clear and read it while send sets it.
	 */
	volatile boolean isSendCmd = false;

	/**
	 * Polls every 5 ms for the oldest send outcome. The lock is held only for the poll, so
	 * callbacks can add entries while this sleeps. It gives up after timeout plus 3000 ms, for
	 * example 8000 ms for a 5000 ms timeout, and returns null.
	 */
	private MposCallBack waitSendMposCallBack(final long timeout) {
		final long curTime = System.currentTimeMillis();
		do {
			MposCallBack ret = null;
			synchronized(sendDeque) {
				ret = sendDeque.poll();
				if(ret != null) {
					return ret;
				}
			}
			Sleeper.sleep(5);
		} while(System.currentTimeMillis() - curTime < 3000 + timeout);
		return null;
	}

	/**
	 * Same polling as for the send phase, but on receiveDeque; entries come out oldest first, so
	 * each progress entry costs one receive call before the final reply is reached.
	 */
	private MposCallBack waitReceiveMposCallBack(final long timeout) {
		final long curTime = System.currentTimeMillis();
		do {
			MposCallBack ret = null;
			synchronized(receiveDeque) {
				ret = receiveDeque.poll();
				if(ret != null) {
					return ret;
				}
			}
			Sleeper.sleep(5);
		} while(System.currentTimeMillis() - curTime < 3000 + timeout);
		return null;
	}

	// 5 when nothing arrived, 0 when the expected callback arrived, otherwise the callback number
	private int getRetFromMposCallBack(final MposCallBack callBack, final int retIfNull) {
		if(callBack == null) {
			return 5;
		}
		// send passes -15 and receive passes -16: onSendOK gives send 0, and onReceive gives
		// receive 0, while a progress entry (4) reaching receive is returned as 4.
		if(callBack.callBackNo == retIfNull) {
			return 0;
		}
		return callBack.callBackNo;
	}

	/**
	 * Both deques, receive and onErrorResp are reset first, so a callback left over from an
	 * earlier exchange cannot be taken as this command's result. A nonzero exchangeData code is
	 * returned at once. Otherwise the result is 0 after onSendOK, 2 on timeout, 3 on error, or 5
	 * if nothing arrives in time.
	 */
	public int send(List<Byte> cmd, long timeout , int commMode) {
		Log.i(TAG, "send...");
		isSendCmd = true;
		sendOkTime = System.currentTimeMillis();
		synchronized(sendDeque) { sendDeque.clear(); }
		synchronized(receiveDeque) { receiveDeque.clear(); }
		receive = null;
		onErrorResp = null;
		int ret = exchangeData(cmd, timeout, commMode);
		if(ret == 0) {
			long t0 = System.currentTimeMillis();
			ret = getRetFromMposCallBack(waitSendMposCallBack(timeout), -15);
			long t1 = System.currentTimeMillis();
			Log.i(TAG, "send ret:" + ret + ";send cost time:" + (t1-sendOkTime) + " ;block time:" + (t1-t0));
		}
		// Cleared here as well, because onSendOK does not run when exchangeData fails or the wait
		// ends by timeout or error.
		isSendCmd = false;
		return ret;
	}

	@Override
	public int send(byte[] cmd, long timeout) {
		return send(ResponseUtils.setCmdList(cmd), timeout, com_mode);
	}

	/**
	 * Nothing is cleared, so this returns the oldest entry queued since the last send: 0 for a
	 * reply, 4 for progress, 2 for timeout, 3 for error (details in getOnErrorResp), or 5 after
	 * timeout plus 3000 ms.
	 */
	@Override
	public int receive(long timeout) {
		Log.i(TAG, "receive...");
		int ret = getRetFromMposCallBack(waitReceiveMposCallBack(timeout), -16);
		Log.i(TAG, "receive ret:" + ret);
		return ret;
	}
	
	@Override
	public int getRfCommMethodNum() {
		// Comes from the static BluetoothManager of the emv package, even on this audio path.
		return BluetoothManager.getRfCommMethodNum();
	}

	@Override
	public boolean calibrateCommParameter(String str, Object callback) {
		return calibrateCommParameter(str, (CalibrateParamCallback) callback);
	}
	
	///////////////////////////////////////callback///////////////////////////////
	@Override
	public void onSendOK() {
		Log.i(TAG, "onSendOK");
		// Cleared before queuing, so any later timeout or error is routed to receiveDeque as part
		// of the reply phase.
		isSendCmd = false;
		synchronized(sendDeque) {
			sendDeque.add(new MposCallBack(-15, null));
		}
	}
	@Override
	public void onProgress(byte[] data) {
		Log.i(TAG, "onProgress:" + TypeTrans.byte2HexString(data));
		synchronized(receiveDeque) {
			// receive keeps only the most recent data from either onProgress or onReceive, so
			// getReceive shows the latest chunk.
			receive = data;
			receiveDeque.add(new MposCallBack(4, data));
		}
	}
	@Override
	public void onReceive(byte[] data) {
		Log.i(TAG, "exchange~onReceive cost time:" + (System.currentTimeMillis() - sendOkTime));
		Log.i(TAG, "onReceive length:" + data.length + " ;data:"+ TypeTrans.byte2HexString(data));
		synchronized(receiveDeque) {
			receive = data;
			receiveDeque.add(new MposCallBack(-16, data));
		}
	}
	@Override
	public void onTimeout() {
		Log.i(TAG, "onTimeout");
		Log.i(TAG, "exchange~onTimeout cost time:" + (System.currentTimeMillis() - sendOkTime));
		// Before onSendOK a timeout ends send with 2; after it, the timeout ends receive with 2.
		if(isSendCmd){
			synchronized(sendDeque) {
				sendDeque.add(new MposCallBack(2, null));
			}
		}else{
			synchronized(receiveDeque) {
				receiveDeque.add(new MposCallBack(2, null));
			}
		}
		
	}
	@Override
	public void onError(int i, String s) {
		Log.i(TAG, "onError.i = " + i + " ; s = " + s);
		Log.i(TAG, "exchange~onError cost time:" + (System.currentTimeMillis() - sendOkTime));
		if(isSendCmd){
			synchronized(sendDeque) {
				// onErrorResp is set before code 3 is queued, so a caller woken by that entry can
				// already read the error code and message.
				onErrorResp = new OnErrorResp(i, s);
				sendDeque.add(new MposCallBack(3, null));
			}
		}else{
			synchronized(receiveDeque) {
				onErrorResp = new OnErrorResp(i, s);
				receiveDeque.add(new MposCallBack(3, null));
			}
		}
		
	}
}
