/*
 * Handles POS service events that arrive through a single onPosEvent(type, data) callback,
 * dispatching on the type code. Type 0x0B starts the sub application named by
 * DeviceApi.CURRENT_SUBAPP_ID and then loads its configuration. Types 0x02, 0x05 and 0x03 record a
 * magnetic, RF or IC card under the shared CardReaderDeviceImpl.cardDetectLock, where only the
 * first detection wins. The winner closes the other search channels through closeChannel.
 */
package com.cylalix.smartpos.support.posservice;

import com.cylalix.smartpos.emv.function.EmvTerminalImpl;
import com.cylalix.smartpos.service.v30.PosServiceListener;
import com.cylalix.smartpos.tysmartposapi.ccid.model.PosEvent;
import com.cylalix.smartpos.tysmartposapi.impl.CardReaderDeviceImpl;
import com.cylalix.smartpos.tysmartposapi.inner.api.DeviceApi;
import com.cylalix.smartpos.tysmartposapi.inner.model.CommandResponseData;
import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;

public class TYPosServiceListenerV30 extends PosServiceListener.Stub {
	private final String TAG = TYPosServiceListenerV30.class.getSimpleName();
	private  final DeviceApi mDeviceApi;

	public TYPosServiceListenerV30(DeviceApi deviceApi) {
		this.mDeviceApi = deviceApi;
	}

	@Override
	public void onPosEvent(int type, byte[] data) {
		TYLog.d(TAG,"type : "+type);
		TYLog.d(TAG,"data : "+ GPMethods.bytesToHexString(data));
		// This is stored before dispatch, so unrecognised types are also written to
		// PosEvent.eventType.
		PosEvent.eventType = type;

		if (type == 0x0B) {
			TYLog.d(TAG,">>> security chip started <<<");
			startSubApp();
		} else if (type == 0x02) {
			/** 监听成功寻到磁条卡的事件 */
			TYLog.d(TAG, ">>> onSearchMagCard <<<");
			synchronized (CardReaderDeviceImpl.cardDetectLock) {
				if(!CardReaderDeviceImpl.mCardFound) {
					// A byte of 1 at index 2 means a successful swipe. Any other value only logs,
					// leaving detection open for the other readers.
					if (data[2] == 1) {
						TYLog.i(TAG, "found mag card!!!");
						//磁卡寻到后,关闭IC、NFC、MAG寻卡通道
						closeChannel(true, true, true);
						CardReaderDeviceImpl.mCardInfo.setCardType("01");
						CardReaderDeviceImpl.mCardFound = true;
					} else {
						TYLog.e(TAG, "onSearchMagCard error!!!");
					}
				}
			}
		} else if (type == 0x05) {
			TYLog.d(TAG, ">>> onSearchRFCard <<<");
			synchronized (CardReaderDeviceImpl.cardDetectLock) {
				if(!CardReaderDeviceImpl.mCardFound) {
					TYLog.i(TAG, "found rf card!!!");
					//非接卡寻到后,关闭IC、MAG寻卡通道
					closeChannel(true, false, true);
					CardReaderDeviceImpl.mCardInfo.setCardType("03");
					// The RF status is the whole byte at index 2, while the IC branch keeps only
					// its low nibble.
					CardReaderDeviceImpl.mCardInfo.setCardStatus(data[2]);
					CardReaderDeviceImpl.mCardFound = true;
					EmvTerminalImpl.isRF = true;
				}
			}
		} else if (type == 0x03) {
			TYLog.d(TAG, ">>> onSearchSmartCard <<<");
			synchronized (CardReaderDeviceImpl.cardDetectLock) {
				if(!CardReaderDeviceImpl.mCardFound) {
					TYLog.i(TAG, "found ic card!!!");
					//IC卡寻到后,关闭NFC、MAG寻卡通道
					closeChannel(false, true, true);
					CardReaderDeviceImpl.mCardInfo.setCardType("02");
					// Only the low four bits are kept, so a status byte of 0x13 is stored as 3.
					CardReaderDeviceImpl.mCardInfo.setCardStatus(data[2] & 0x0F);
					CardReaderDeviceImpl.mCardFound = true;
					EmvTerminalImpl.isIC = true;
				}
			}
		}
	}

	/**
	 * 启动子app
	 */
	private void startSubApp(){
		// When no sub app ID is set, the security-chip event does nothing beyond the log.
		if (null != DeviceApi.CURRENT_SUBAPP_ID) {
			TYLog.d(TAG, "try to start sub app:" + DeviceApi.CURRENT_SUBAPP_ID);
			CommandResponseData data = mDeviceApi.startSubApplication(DeviceApi.CURRENT_SUBAPP_ID);
			if (null != data) {
				TYLog.i(TAG, data.toString());
				TYLog.i(TAG, data.getStatusCode() + "");
			}

			// Only status word 0x9000 counts as success. Only then is the CommonSubApp
			// configuration requested, so that request runs after the sub app is up.
			if (null != data && data.getStatusCode() == 0x9000) {
				TYLog.d(TAG, "sub app started success");
				// 启动子app后，获取CommonSubApp的配置参数
				mDeviceApi.getCommonSubAppConfigParam();

			} else {
				TYLog.e(TAG, "sub app started fail");
			}
		}
	}

	/**
	 * Each flag closes one search channel. If mDeviceApi is null the whole call does nothing.
	 */
	private void closeChannel(boolean bCloseIc,boolean bCloseRf,boolean bCloseMag){
		if (null != mDeviceApi) {
			if(bCloseIc){
				TYLog.i(TAG,"Close IC");
				mDeviceApi.closeIC();
			}
			if(bCloseRf){
				TYLog.i(TAG,"Close RF");
				mDeviceApi.closeNFC();
			}
			if(bCloseMag){
				TYLog.i(TAG,"Close MAG");
				mDeviceApi.closeMsc();
			}
		}
	}
}
