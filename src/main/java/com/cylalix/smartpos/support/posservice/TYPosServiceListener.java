/*
 * Handles card-detection and security-chip callbacks from the POS service through the binder stub
 * it extends. The three card-search callbacks all lock CardReaderDeviceImpl.cardDetectLock and
 * check mCardFound, so only the first reader to report a card is recorded. The winner closes the
 * other search channels, writes the card type and status into the shared
 * CardReaderDeviceImpl.mCardInfo and PosEvent statics, and sets the matching EmvTerminalImpl flag.
 * The security-chip callback only raises a flag for TYUpdate. The remaining transaction callbacks
 * do nothing and return 0 or null.
 */
package com.cylalix.smartpos.support.posservice;

import com.cylalix.smartpos.emv.function.EmvTerminalImpl;
import com.cylalix.smartpos.service.OnlineResult;
import com.cylalix.smartpos.service.PINResult;
import com.cylalix.smartpos.service.PosServiceListener;
import com.cylalix.smartpos.tysmartposapi.ccid.model.PosEvent;
import com.cylalix.smartpos.tysmartposapi.impl.CardReaderDeviceImpl;
import com.cylalix.smartpos.tysmartposapi.inner.api.DeviceApi;
import com.cylalix.smartpos.tysmartposapi.modules.upgrade.firmwareupdate.TYUpdate;
import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;

import java.util.List;

public class TYPosServiceListener extends PosServiceListener.Stub {

    private final String TAG = TYPosServiceListener.class.getSimpleName();

    /**
     * Can be null; each callback checks it before closing channels and still records the card when
     * it is null.
     */
    private DeviceApi mDeviceApi;

    public TYPosServiceListener(DeviceApi deviceApi) {
        this.mDeviceApi = deviceApi;
    }

    @Override
    public void onSearchMagCard(byte[] value) {
        TYLog.i(TAG, ">>> onSearchMagCard <<<");
        TYLog.i(TAG, "arg0 : " + GPMethods.bytesToHexString(value));

        // The same lock and mCardFound flag are used by the RF and IC callbacks and by
        // TYPosServiceListenerV30. Once any card is recorded, later reports return here without
        // changing anything.
        synchronized (CardReaderDeviceImpl.cardDetectLock) {
            if (CardReaderDeviceImpl.mCardFound) {
                return;
            }
            // Only a byte at index 2 equal to 1 counts as a swipe. Any other value logs an error
            // and leaves mCardFound false, so another reader can still win.
            if (value[2] == 1) {
                TYLog.i(TAG, "found mag card!!!");
                if (null != mDeviceApi) {
                    // After a swipe all three channels are closed, the magnetic one included. The
                    // RF and IC paths leave their own channel open.
                    mDeviceApi.closeIC();
                    mDeviceApi.closeNFC();
                    mDeviceApi.closeMsc();
                }
                // The card type codes set by these callbacks are "01" for magnetic, "02" for IC
                // and "03" for RF.
                CardReaderDeviceImpl.mCardInfo.setCardType("01");
                CardReaderDeviceImpl.mCardFound = true;
            } else {
                TYLog.e(TAG, "search magCard error");
            }
        }
    }

    @Override
    public void onSearchRFCard(byte[] value) {
        TYLog.d(TAG, ">>> onSearchRFCard <<<");
        TYLog.i(TAG, "status : " + GPMethods.bytesToHexString(value));

        synchronized (CardReaderDeviceImpl.cardDetectLock) {
            if (CardReaderDeviceImpl.mCardFound) {
                return;
            }
            TYLog.i(TAG, "found rf card!!!");
            if (null != mDeviceApi) {
                mDeviceApi.closeIC();
                mDeviceApi.closeMsc();
            }
            // Event type 5 for RF and 3 for IC match the type codes 0x05 and 0x03 that
            // TYPosServiceListenerV30 receives.
            PosEvent.eventType = 5;
            // The first status byte is stored both as the PosEvent NFC status and as the card
            // status.
            PosEvent.nfcStatus = value[0];
            CardReaderDeviceImpl.mCardInfo.setCardType("03");
            CardReaderDeviceImpl.mCardInfo.setCardStatus(value[0]);
            CardReaderDeviceImpl.mCardFound = true;
            EmvTerminalImpl.isRF = true;
        }

    }

    @Override
    public void onSearchSmartCard(int value) {
        TYLog.i(TAG, ">>> onSearchSmartCard <<<");
        TYLog.i(TAG, "status : " + value);

        synchronized (CardReaderDeviceImpl.cardDetectLock) {
            if (CardReaderDeviceImpl.mCardFound) {
                return;
            }
            TYLog.i(TAG, "found ic card!!!");
            if (null != mDeviceApi) {
                mDeviceApi.closeNFC();
                mDeviceApi.closeMsc();
            }
            PosEvent.eventType = 3;
            PosEvent.icStatus = value;
            CardReaderDeviceImpl.mCardInfo.setCardType("02");
            CardReaderDeviceImpl.mCardInfo.setCardStatus(value);
            CardReaderDeviceImpl.mCardFound = true;
            EmvTerminalImpl.isIC = true;
        }
    }

    @Override
    public void onSecurityChipStarted(byte[] value) {
        TYLog.d(TAG, ">>> onSecurityChipStarted <<<");
        TYLog.i(TAG, "arg0 : " + value);
        // This callback only sets the TYUpdate flag and does not start a sub app, unlike the V30
        // listener's 0x0B event.
        TYUpdate.isSecurityChipStart = true;
    }

    @Override
    public void getChannelType(int channelType) {
    }

    @Override
    public void onGetPinBlock(byte[] pinBlock) {
    }

    /**
     * Each int-returning callback answers 0 and each object-returning one answers null. The caller
     * gets no app choice, PIN or online result from this listener.
     */
    @Override
    public int onWaitAppSelect(List<String> appNameList, boolean isFirstSelect) {
        return 0;
    }

    @Override
    public int onConfirmEC() {
        return 0;
    }

    @Override
    public int onConfirmCardNo(String cardNo) {
        return 0;
    }

    @Override
    public int onCertVerfiy(String certType, String certNo) {
        return 0;
    }

    @Override
    public PINResult onCardHolderPwd(boolean isOnlinePin, int leftTime) {
        return null;
    }

    @Override
    public OnlineResult onOnlineProc() {
        return null;
    }

    @Override
    public void onPbocTerGetInputDisp(byte[] terminalInputDisplay) {
    }

    @Override
    public void onTransResult(int retCode, String desc) {
    }
}
