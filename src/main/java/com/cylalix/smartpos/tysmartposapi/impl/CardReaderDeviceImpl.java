/*
 * Drives the POS card reader for magnetic-stripe, contact IC, contactless and Mifare cards through
 * one lazily created shared instance. Card detection is a polling wait: startSearchCard and
 * readCardInfo clear the static mCardFound flag, open the reader through CardReaderHelper, then
 * sleep in 10 ms steps until the flag turns true, a timeout passes, or mIsReadCardCanceled is set
 * by cancelReadCard or stopSearchCard. Found-card details live in the static mCardInfo, which each
 * search replaces and getMagCardData later fills. readCardInfo then reads the stripe or runs the
 * EMV flow through EmvHelper and the EMV device to collect track 2, card number, field 55 and
 * related tags. The low-level IC, PSAM and Mifare calls forward to the helper and turn a 0x9000
 * status into 0.
 */
package com.cylalix.smartpos.tysmartposapi.impl;

import android.os.SystemClock;

import com.cylalix.smartpos.tysmartposapi.OperationResult;
import com.cylalix.smartpos.tysmartposapi.base.BasePos;
import com.cylalix.smartpos.tysmartposapi.inner.helper.CardReaderHelper;
import com.cylalix.smartpos.tysmartposapi.inner.helper.EmvHelper;
import com.cylalix.smartpos.tysmartposapi.inner.model.CommandResponseData;
import com.cylalix.smartpos.tysmartposapi.modules.cardreader.CardInfo;
import com.cylalix.smartpos.tysmartposapi.modules.cardreader.CardReaderDevice;
import com.cylalix.smartpos.tysmartposapi.modules.cardreader.CardReaderListener;
import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;

import java.util.Arrays;
import java.util.Locale;

/**
 * 完成刷卡相关的功能(寻卡、关闭卡片 、 卡片操作api、关闭卡片、读取IC卡数据流程、获取磁条卡数据流程)
 * 包括刷卡、取消刷卡、IC卡、非接触卡、mifare卡
 */
public class CardReaderDeviceImpl extends BasePos implements CardReaderDevice {
    /**
     * Log tag passed to every TYLog call in this class.
     */
    private final String TAG = "CardReaderDeviceImpl";

    /**
     * Single shared instance, created on first getInstance call and returned by every later call.
     */
    private static CardReaderDeviceImpl cardReaderDevice;
    /**
     * Public and volatile so a found card can be signalled across threads; this class only ever
     * clears it, and its wait loops rely on it being set true from outside through this public
     * static field.
     */
    public static volatile boolean mCardFound = false;

    /**
     * Public lock object exposed for callers; no method in this class synchronizes on it.
     */
    public static final Object cardDetectLock = new Object();

    // 磁条卡 IC卡 非接触卡是否可读
    private boolean mAllowMsr = true;
    /**
     * Together with mAllowMsr and mAllowContactlessIc, these choose which reader types
     * readCardInfo opens and closes; all start true and change only through setReadCardConfig.
     */
    private boolean mAllowIc = true;
    private boolean mAllowContactlessIc = true;
    // 是否取消刷卡
    private volatile boolean mIsReadCardCanceled = false;

    /**
     * Every reader command goes through this helper; each method still checks it for null before
     * use and falls back to its own failure code.
     */
    private final CardReaderHelper mCardReaderHelper;
    private final EmvHelper mEmvHelper;
    /**
     * Shared card result, replaced with a new object at the start of each startSearchCard or
     * readCardInfo and filled in place by getMagCardData and the read flow.
     */
    public static CardInfo mCardInfo;

    /**
     * Private so instances come only from getInstance; both helpers are built from the device and
     * terminal handles that BasePos supplies.
     */
    private CardReaderDeviceImpl() {
        mCardReaderHelper = new CardReaderHelper(getDeviceApi(), getTerminalApi());
        mEmvHelper = new EmvHelper(getDeviceApi(), getTerminalApi(), getContext());
    }

    /**
     * Checks for null once without the lock and again inside it, so concurrent first calls still
     * create only one instance.
     */
    public static CardReaderDeviceImpl getInstance() {
        if (cardReaderDevice == null) {
            synchronized (CardReaderDeviceImpl.class) {
                if (cardReaderDevice == null) {
                    cardReaderDevice = new CardReaderDeviceImpl();
                }
            }
        }
        return cardReaderDevice;
    }

    /**
     * Only stores the flags; they take effect on the next readCard, which uses them for both
     * openReader and the closeReader calls around its wait.
     */
    @Override
    public void setReadCardConfig(boolean allowMsr, boolean allowIc, boolean allowContactlessIc) {
        mAllowMsr = allowMsr;
        mAllowIc = allowIc;
        mAllowContactlessIc = allowContactlessIc;
    }

    /**
     * All parameters pass straight to the synchronized readCardInfo, so two readCard calls never
     * run at the same time.
     */
    @Override
    public CardInfo readCard(String autoResponseInfo, String emvResult, byte supportICandMSR, byte timeout,
                             CardReaderListener cardReaderListener, Object... args) {
        return readCardInfo(autoResponseInfo, emvResult, supportICandMSR, timeout, cardReaderListener, args);
    }

    /**
     * Raising the cancel flag first lets a thread waiting in startSearchCard or readCardInfo leave
     * its loop, then all three reader types are closed. Returns false only if closeReader throws.
     */
    @Override
    public boolean cancelReadCard() {
        try {
            if (mCardReaderHelper != null) {
                mIsReadCardCanceled = true;
                mCardReaderHelper.closeReader(true, true, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Blocking search that returns 48 on timeout, 64 on cancel or thread interrupt, and otherwise
     * the code from checkCardStatus. A timeout of zero or less disables the time limit, so the
     * wait then ends only on a found card or a cancel.
     */
    @Override
    public int startSearchCard(boolean msrisAllowed, boolean iscAllowed, boolean rfAllowed, int timeout) {

        // A fresh CardInfo is created before listening so detection data from an earlier search
        // does not carry over.
        mCardInfo = new CardInfo();
        if (mCardReaderHelper != null) {
            mCardReaderHelper.setPosServiceListener();
        }

        // Both flags are reset before openReader so a stale found or cancel flag from a previous
        // call cannot end this wait at once.
        mCardFound = false;
        mIsReadCardCanceled = false;
        if (mCardReaderHelper != null) {
            mCardReaderHelper.openReader(msrisAllowed, iscAllowed, rfAllowed);
        }

        long startTime = SystemClock.elapsedRealtime();

        while (true) {
            long now = SystemClock.elapsedRealtime();
            // timeout is in seconds; for example a timeout of 5 ends the wait once 5000 ms have
            // passed on the elapsed-realtime clock, which is not affected by wall-clock changes.
            if (timeout > 0 && (now - startTime >= timeout * 1000)) {
                // 寻卡超时
                return 48;
            }

            // Found wins over cancel when both are set in the same pass, because it is checked
            // first.
            if (mCardFound) {
                return checkCardStatus(mCardInfo.getCardType(), mCardInfo.getCardStatus());
            }

            if (mIsReadCardCanceled) {
                // 寻卡取消
                return 64;
            }

            // The 10 ms sleep keeps the loop from spinning; an interrupt restores the thread's
            // interrupt flag and is reported as a cancel (64).
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                // 寻卡取消
                return 64;
            }
        }
    }

    /**
     * Returns 0 when closeReader reports success and 1 otherwise, including when the helper is
     * null. The cancel flag is raised before closing so a running wait loop exits.
     */
    @Override
    public int stopSearchCard() {
        mIsReadCardCanceled = true;
        boolean flag = false;
        if (mCardReaderHelper != null) {
            flag = mCardReaderHelper.closeReader(true, true, true);
        }
        return flag ? 0 : 1;
    }

    /**
     * Reads stripe data into the shared mCardInfo created by the last startSearchCard or readCard
     * rather than into a new object. args[0] may be a String or a byte array, which is sent as a
     * hex string; any other type, or no args, sends null to the helper.
     */
    @Override
    public CardInfo getMagCardData(Object... args) {
        String trackInfo = null;
        if (args != null && args.length > 0) {
            if (args[0] instanceof String) {
                trackInfo = (String) args[0];
            } else if (args[0] instanceof byte[]) {
                trackInfo = GPMethods.bytesToHexString((byte[]) args[0]);
            }
        }

        com.cylalix.smartpos.tysmartposapi.inner.model.CardInfo commMscData = null;
        if (mCardReaderHelper != null) {
            commMscData = mCardReaderHelper.subCommonGetMscData(trackInfo, (byte) 0);
        }

        // A missing result or a null card number both count as failure, with response code 01 and
        // status 04 as in the readCard flow.
        if (commMscData == null || commMscData.getCardNumber() == null) {
            TYLog.e(TAG, "磁条卡信息读取失败");
            mCardInfo.setResponseCode("01");
            mCardInfo.setResponseStatus("04");

        } else {
            TYLog.e(TAG, "成功获取磁条卡数据");
            mCardInfo.setCardNo(commMscData.getCardNumber());
            mCardInfo.setCardValidThru(commMscData.getExpiryDate());

            // The extended encrypted track values are stored as given; no decryption happens here.
            mCardInfo.setEncTrack1(commMscData.getEncTrack1Ex());
            mCardInfo.setEncTrack2(commMscData.getEncTrack2Ex());
            mCardInfo.setEncTrack3(commMscData.getEncTrack3Ex());

            mCardInfo.setResponseCode("00");
            mCardInfo.setResponseStatus("00");

            mCardInfo.setServiceCode(commMscData.getServiceCode());
        }

        return mCardInfo;
    }

    /**
     * On status 0x9000 the ATR string becomes the data and the status is reported as 0; any other
     * status is passed through unchanged. With no helper or no response the result is returned as
     * constructed.
     */
    @Override
    public OperationResult powerOn() {
        OperationResult operationResult = new OperationResult();

        CommandResponseData responseData = null;
        if (mCardReaderHelper != null) {
            responseData = mCardReaderHelper.powerOn();
        }

        if (responseData != null) {
            int statusCode = responseData.getStatusCode();
            if (statusCode == 0x9000) {
                String atr = (String) responseData.getData();
                TYLog.d(TAG, "atr = " + atr);

                operationResult.setStatusCode(0);
                operationResult.setData(atr);
            } else {
                operationResult.setStatusCode(statusCode);
            }
        }

        return operationResult;
    }

    /**
     * Returns 0 for a 0x9000 response, the raw status for any other response, and 1 when there is
     * no helper or no response.
     */
    @Override
    public int powerOff() {
        CommandResponseData responseData = null;
        int resultCode = 1;

        if (mCardReaderHelper != null) {
            responseData = mCardReaderHelper.powerOff();
        }

        if (responseData != null) {
            resultCode = responseData.getStatusCode();
            if (resultCode == 0x9000) {
                resultCode = 0;
            }
        }

        return resultCode;
    }

    /**
     * Same status mapping as powerOff: 0x9000 becomes 0, other statuses pass through, and 1 means
     * no response.
     */
    @Override
    public int halt() {
        CommandResponseData responseData = null;
        int resultCode = 1;

        if (mCardReaderHelper != null) {
            responseData = mCardReaderHelper.halt();
        }
        if (responseData != null) {
            resultCode = responseData.getStatusCode();
            if (resultCode == 0x9000) {
                resultCode = 0;
            }
        }

        return resultCode;
    }

    /**
     * Same status mapping as powerOff and halt.
     */
    @Override
    public int active() {
        CommandResponseData responseData = null;
        int resultCode = 1;

        if (mCardReaderHelper != null) {
            responseData = mCardReaderHelper.active();
        }
        if (responseData != null) {
            resultCode = responseData.getStatusCode();
            if (resultCode == 0x9000) {
                resultCode = 0;
            }
        }

        return resultCode;

    }

    /**
     * Result is 0 for 0x9000, the raw status otherwise, or 1 when no response was obtained.
     */
    @Override
    public int isCardExists() {
        int resultCode = 0;
        CommandResponseData responseData = null;

        if (mCardReaderHelper != null) {
            responseData = mCardReaderHelper.isCardExists();
            // 读卡器未打开时先打开IC读卡器再查询
            if (responseData != null && responseData.getStatusCode() == 0x6A81) {
                mCardReaderHelper.openReader(false, true, false);
                responseData = mCardReaderHelper.isCardExists();
                mCardReaderHelper.closeReader(false, true, false);
            }
        }

        if (responseData != null) {
            resultCode = responseData.getStatusCode();
            if (resultCode == 0x9000) {
                resultCode = 0;
            }
        } else {
            resultCode = 1;
        }


        return resultCode;

    }

    /**
     * Presence of a contactless card is judged by whether an RF ATR can be read; the RF reader
     * alone is opened for the query and closed right after, so any RF session open before the call
     * is closed by it.
     */
    @Override
    public int isRfCardExists() {
        int resultCode = 0;

        CommandResponseData responseData = null;

        if (mCardReaderHelper != null) {
            mCardReaderHelper.openReader(false, false, true);
            responseData = mCardReaderHelper.getRfCardATR();
            mCardReaderHelper.closeReader(false, false, true);
        }

        if (responseData != null) {
            resultCode = responseData.getStatusCode();
            if (resultCode == 0x9000) {
                resultCode = 0;
            }
        } else {
            resultCode = 1;
        }

        return resultCode;

    }

    /**
     * Empty or null commands are rejected with status 2 before any device call. A 0x9000 reply
     * becomes status 0 with the reply string as data; other statuses pass through without data.
     */
    @Override
    public OperationResult transmitIC(byte[] command) {
        OperationResult operationResult = new OperationResult();

        if (command == null || command.length == 0) {
            operationResult.setStatusCode(2);
            return operationResult;
        }

        CommandResponseData responseData = null;

        if (mCardReaderHelper != null) {
            responseData = mCardReaderHelper.transmitIC(command);
        }

        if (responseData != null) {
            int statusCode = responseData.getStatusCode();
            if (statusCode == 0x9000) {
                operationResult.setStatusCode(0);
                operationResult.setData((String) responseData.getData());
            } else {
                operationResult.setStatusCode(statusCode);
            }
        }
        return operationResult;

    }

    /**
     * Contactless counterpart of transmitIC with the same checks and status mapping: 2 for an
     * empty command, 0 plus data on 0x9000, raw status otherwise.
     */
    @Override
    public OperationResult transmitRF(byte[] command) {
        OperationResult operationResult = new OperationResult();

        if (command == null || command.length == 0) {
            operationResult.setStatusCode(2);
            return operationResult;
        }

        CommandResponseData responseData = null;

        if (mCardReaderHelper != null) {
            responseData = mCardReaderHelper.transmitRF(command);
        }
        if (responseData != null) {
            int statusCode = responseData.getStatusCode();
            if (statusCode == 0x9000) {
                operationResult.setStatusCode(0);
                operationResult.setData((String) responseData.getData());
            } else {
                operationResult.setStatusCode(statusCode);
            }
        }

        return operationResult;

    }

    /**
     * Only slots 1, 2 and 3 are accepted; anything else returns 2 without touching the device.
     * Otherwise 0 on 0x9000, the raw status on any other reply, and 1 with no reply.
     */
    @Override
    public int openPSAMCard(int slot) {
        int resultCode = 1;
        if (slot != 1 && slot != 2 && slot != 3) {
            TYLog.e(TAG, "openPSAMCard param error !");
            resultCode = 2;
            return resultCode;
        }

        CommandResponseData responseData = null;
        if (mCardReaderHelper != null) {
            responseData = mCardReaderHelper.openPSAMCard(slot);
        }
        if (responseData != null) {
            resultCode = responseData.getStatusCode();
            if (resultCode == 0x9000) {
                resultCode = 0;
            }
        }


        return resultCode;

    }

    /**
     * Same slot check and status mapping as openPSAMCard.
     */
    @Override
    public int closePSAMCard(int slot) {
        int resultCode = 1;

        if (slot != 1 && slot != 2 && slot != 3) {
            TYLog.e(TAG, "closePSAMCard params error !");
            resultCode = 2;
            return resultCode;
        }

        CommandResponseData responseData = null;
        if (mCardReaderHelper != null) {
            responseData = mCardReaderHelper.closePSAMCard(slot);
        }
        if (responseData != null) {
            resultCode = responseData.getStatusCode();
            if (resultCode == 0x9000) {
                resultCode = 0;
            }
        }


        return resultCode;

    }

    @Override
    public OperationResult transmitPSAM(int slot, byte[] command) {
        OperationResult operationResult = new OperationResult();
        // Because && binds tighter than ||, this reads as an invalid slot, a null command, or an
        // empty command; for example slot 2 with a one-byte command passes, while slot 4 or a
        // zero-length command returns status 2.
        if (slot != 1 && slot != 2 && slot != 3 || command == null
                || command.length == 0) {
            TYLog.e(TAG, "closePSAMCard params error !");
            operationResult.setStatusCode(2);
            return operationResult;
        }

        CommandResponseData responseData = null;
        if (mCardReaderHelper != null) {
            responseData = mCardReaderHelper.transmitPSAM(slot, command);
        }
        if (responseData != null) {
            int statusCode = responseData.getStatusCode();
            if (statusCode == 0x9000) {
                operationResult.setStatusCode(0);
                operationResult.setData((String) responseData.getData());
            } else {
                operationResult.setStatusCode(statusCode);
            }
        }


        return operationResult;

    }

    /**
     * Rejects a negative block or an empty key with 2. The trailing 0 tells the helper's verifyKey
     * to use key A; verifyKeyB passes 1 instead.
     */
    @Override
    public int verifyKeyA(int block, byte[] key) {
        int status = 1;
        if (block < 0
                || key == null || key.length == 0) {
            TYLog.e(TAG, "verifyKeyA params error !");
            status = 2;
            return status;
        }

        CommandResponseData responseData = null;
        if (mCardReaderHelper != null) {
            responseData = mCardReaderHelper.verifyKey(block, key, 0);
        }
        if (responseData != null) {
            status = responseData.getStatusCode();
            if (status == 0x9000) {
                status = 0;
            }
        }


        return status;

    }

    /**
     * Same checks and mapping as verifyKeyA; the final argument 1 selects key B in the shared
     * helper call.
     */
    @Override
    public int verifyKeyB(int block, byte[] key) {
        int status = 1;
        if (block < 0
                || key == null || key.length == 0) {
            TYLog.e(TAG, "verifyKeyA params error !");
            status = 2;
            return status;
        }

        CommandResponseData responseData = null;
        if (mCardReaderHelper != null) {
            responseData = mCardReaderHelper.verifyKey(block, key, 1);
        }
        if (responseData != null) {
            status = responseData.getStatusCode();
            if (status == 0x9000) {
                status = 0;
            }
        }


        return status;

    }

    /**
     * Unlike the int-returning Mifare methods, the helper's status is stored unchanged, so a
     * successful read reports 0x9000 rather than 0 and callers must compare against that value.
     */
    @Override
    public OperationResult readBlock(int sector, int block) {
        OperationResult operationResult = new OperationResult();
        if (sector < 0 || block < 0) {
            TYLog.e(TAG, "readBlock params error !");
            operationResult.setStatusCode(2);
            return operationResult;
        }

        CommandResponseData responseData = null;
        if (mCardReaderHelper != null) {
            responseData = mCardReaderHelper.readBlock(sector, block);
        }
        if (responseData != null) {
            operationResult.setStatusCode(responseData.getStatusCode());
            operationResult.setData((String) responseData.getData());
        }


        return operationResult;

    }

    /**
     * Negative sector or block, or null or empty data, returns 2; otherwise 0x9000 maps to 0 and
     * other statuses pass through, with 1 meaning no reply.
     */
    @Override
    public int writeBlock(int sector, int block, byte[] data) {
        int status = 1;
        if (sector < 0 || block < 0 || data == null || data.length==0) {
            TYLog.e(TAG, "writeBlock params error !");
            status = 2;
            return status;
        }

        CommandResponseData responseData = null;
        if (mCardReaderHelper != null) {
            responseData = mCardReaderHelper.writeBlock(sector, block, data);
        }
        if (responseData != null) {
            status = responseData.getStatusCode();
            if (status == 0x9000) {
                status = 0;
            }
        }


        return status;

    }

    /**
     * Same validation and status mapping as writeBlock, sent through the helper's writeValue
     * command.
     */
    @Override
    public int writeValue(int sector, int block, byte[] data) {
        int status = 1;
        if (sector < 0 || block < 0 || data == null || data.length==0) {
            TYLog.e(TAG, "writeValue params error !");
            status = 2;
            return status;
        }

        CommandResponseData responseData = null;
        if (mCardReaderHelper != null) {
            responseData = mCardReaderHelper.writeValue(sector, block, data);
        }
        if (responseData != null) {
            status = responseData.getStatusCode();
            if (status == 0x9000) {
                status = 0;
            }
        }


        return status;

    }

    /**
     * Like readBlock, the raw helper status is stored, so success appears as 0x9000 rather than 0.
     */
    @Override
    public OperationResult readValue(int sector, int block) {
        OperationResult operationResult = new OperationResult();
        if (sector < 0 || block < 0) {
            TYLog.e(TAG, "readValue params error !");
            operationResult.setStatusCode(2);
            return operationResult;
        }
        CommandResponseData responseData = null;
        if (mCardReaderHelper != null) {
            responseData = mCardReaderHelper.readValue(sector, block);
        }
        if (responseData != null) {
            operationResult.setStatusCode(responseData.getStatusCode());
            operationResult.setData((String) responseData.getData());
        }


        return operationResult;

    }

    /**
     * A negative value is rejected with 2 along with negative sector or block, so a decrease must
     * use decreaseValue rather than a negative amount here.
     */
    @Override
    public int increaseValue(int sector, int block, int value) {
        int status = 1;
        if (sector < 0 || block < 0 || value < 0) {
            TYLog.e(TAG, "increaseValue params error !");
            status = 2;
            return status;
        }

        CommandResponseData responseData = null;
        if (mCardReaderHelper != null) {
            responseData = mCardReaderHelper.increaseValue(sector, block, value);
        }
        if (responseData != null) {
            status = responseData.getStatusCode();
            if (status == 0x9000) {
                status = 0;
            }
        }


        return status;
    }

    /**
     * Mirror of increaseValue with the same rule that value must not be negative.
     */
    @Override
    public int decreaseValue(int sector, int block, int value) {
        int status = 1;
        if (sector < 0 || block < 0 || value < 0) {
            TYLog.e(TAG, "decreaseValue params error !");
            status = 2;
            return status;
        }

        CommandResponseData responseData = null;
        if (mCardReaderHelper != null) {
            responseData = mCardReaderHelper.decreaseValue(sector, block, value);
        }
        if (responseData != null) {
            status = responseData.getStatusCode();
            if (status == 0x9000) {
                status = 0;
            }
        }


        return status;
    }

    /**
     * Stores the helper's raw status and data as readBlock does; only a negative block number is
     * rejected, with status 2.
     */
    @Override
    public OperationResult readMifareUltralightCard(int blockNum) {
        OperationResult operationResult = new OperationResult();
        if (blockNum < 0) {
            TYLog.e(TAG, "readMifareUltralightCard params error !");
            operationResult.setStatusCode(2);
            return operationResult;
        }

        CommandResponseData responseData = null;
        if (mCardReaderHelper != null) {
            responseData = mCardReaderHelper.readMifareUltralightCard(blockNum);
        }
        if (responseData != null) {
            operationResult.setStatusCode(responseData.getStatusCode());
            operationResult.setData((String) responseData.getData());
        }

        return operationResult;

    }

    /**
     * Rejects a negative block number or empty data with 2; 0x9000 becomes 0, other statuses pass
     * through.
     */
    @Override
    public int writeMifareUltralightCard(int blockNum, byte[] block) {
        int status = 1;
        if (blockNum < 0 || block == null || block.length==0) {
            TYLog.e(TAG, "writeMifareUltralightCard params error !");
            status = 2;
            return status;
        }

        CommandResponseData responseData = null;
        if (mCardReaderHelper != null) {
            responseData = mCardReaderHelper.writeMifareUltralightCard(blockNum, block);
        }
        if (responseData != null) {
            status = responseData.getStatusCode();
            if (status == 0x9000) {
                status = 0;
            }
        }


        return status;

    }

    /**
     * Full read flow. Validates the inputs, restarts the readers, waits for a card up to timeout
     * seconds, then reads the stripe or runs EMV into mCardInfo. Response status marks the
     * outcome: 01 timeout, 02 cancel, 03 no card type, 04 stripe read failed, 05 EMV failed, 06
     * bad amount length, 07 bad time length, 08 reader open failed, 09 unknown, 10 exception. The
     * listener's onReadCard gets every outcome except 06 and 07.
     */
    private synchronized CardInfo readCardInfo(String autoResponseInfo, String emvResult, byte supportICandMSR, byte timeout,
                                               CardReaderListener cardReaderListener, Object... args) {

        mCardInfo = new CardInfo();
        // The amount string may hold at most 12 characters and is later parsed with
        // Integer.parseInt for the EMV call.
        if (autoResponseInfo.length() > 12) {
            TYLog.e(TAG, "传入的交易金额长度不对！");
            mCardInfo.setResponseCode("01");
            mCardInfo.setResponseStatus("06");
            return mCardInfo;
        }

        // The trade time must be exactly 14 characters; it is passed unchanged to emvProcess.
        if (emvResult.length() != 14) {
            TYLog.e(TAG, "传入的交易时间不对！");
            mCardInfo.setResponseCode("01");
            mCardInfo.setResponseStatus("07");
            return mCardInfo;
        }

        boolean timeoutFlag = false;

        // 去监听刷卡动作
        try {
            // The cancel flag is raised before closing so any wait loop still running elsewhere
            // stops, and the readers are closed before reopening so each read starts from a closed
            // reader.
            mCardFound = false;
            mIsReadCardCanceled = true;
            if (mCardReaderHelper != null) {
                mCardReaderHelper.closeReader(mAllowMsr, mAllowIc, mAllowContactlessIc);
            }

            if (mCardReaderHelper != null) {
                mCardReaderHelper.setPosServiceListener();
            }

            boolean flag = true;
            if (mCardReaderHelper != null) {
                flag = mCardReaderHelper.openReader(mAllowMsr, mAllowIc, mAllowContactlessIc);
            }
            if (!flag) {
                // 监听刷卡失败
                mCardInfo.setResponseCode("01");
                mCardInfo.setResponseStatus("08");// 开启刷卡命令失败
                if (cardReaderListener != null) {
                    cardReaderListener.onReadCard(mCardInfo);
                }
                return mCardInfo;
            }

            // The cancel flag is cleared only after a successful open, so a cancel arriving during
            // the reset is overwritten.
            mIsReadCardCanceled = false;
            long startTime = System.currentTimeMillis();
            // timeout is a byte of seconds; for example 60 gives 60000 ms. A zero or negative
            // value makes the first comparison true, so the loop ends as a timeout on its first
            // pass.
            long checkTimeout = timeout * 1000;
            while (!timeoutFlag && !mCardFound && !mIsReadCardCanceled) {
                if (System.currentTimeMillis() - startTime > checkTimeout) {
                    timeoutFlag = true;

                } else {
                    Thread.sleep(10);
                }

            }

            // The order of checks gives timeout priority over cancel, and cancel priority over a
            // found card.
            if (timeoutFlag) {
                TYLog.e(TAG, "刷卡超时");
                mCardInfo.setResponseCode("01");
                mCardInfo.setResponseStatus("01");// 刷卡超时
                if (cardReaderListener != null) {
                    cardReaderListener.onReadCard(mCardInfo);
                }
            } else if (mIsReadCardCanceled) {
                TYLog.e(TAG, "刷卡取消");
                mCardInfo.setResponseCode("01");
                mCardInfo.setResponseStatus("02");// 刷卡取消
                if (cardReaderListener != null) {
                    cardReaderListener.onReadCard(mCardInfo);
                }
            } else if (mCardFound) {
                String AutoOnlineInfo = null;
                // The extra argument is the data handed to the helper for stripe reading and track
                // 2 encryption; a byte array is turned into a hex string first, and other types
                // leave it null.
                if (args != null && args.length > 0) {
                    if (args[0] instanceof String) {
                        AutoOnlineInfo = (String) args[0];
                    } else if (args[0] instanceof byte[]) {
                        AutoOnlineInfo = GPMethods.bytesToHexString((byte[]) args[0]);
                    }
                }

                String cardType = mCardInfo.getCardType();
                TYLog.i(TAG, "寻到卡");
                if (cardReaderListener != null) {
                    // onReadCardType fires before any data is read, so the listener can react to
                    // the card type; a cancel raised during that callback is honoured by the check
                    // below.
                    cardReaderListener.onReadCardType(mCardInfo);
                }

                if (mIsReadCardCanceled) {
                    TYLog.e(TAG, "刷卡取消");
                    mCardInfo.setResponseCode("01");
                    mCardInfo.setResponseStatus("02");// 刷卡取消
                    if (cardReaderListener != null) {
                        cardReaderListener.onReadCard(mCardInfo);
                    }
                    // This cancel path returns straight away, so it skips the closeReader call at
                    // the end of the method.
                    return mCardInfo;
                }

                // 判断寻到卡的类型
                if (cardType == null) {
                    TYLog.e(TAG, "获取卡片类型失败");
                    mCardInfo.setResponseCode("01");
                    mCardInfo.setResponseStatus("03");// 获取卡片类型失败
                    if (cardReaderListener != null) {
                        cardReaderListener.onReadCard(mCardInfo);
                    }
                } else if (cardType.equals("01")) {
                    TYLog.i(TAG, "准备读取磁条卡信息");
                    // 读取磁条卡

                    com.cylalix.smartpos.tysmartposapi.inner.model.CardInfo commMscData = null;
                    if (mCardReaderHelper != null) {
                        commMscData = mCardReaderHelper.subCommonGetMscData(AutoOnlineInfo, (byte) 0);
                    }
                    if (commMscData == null || commMscData.getCardNumber() == null) {
                        TYLog.e(TAG, "磁条卡信息读取失败");
                        mCardInfo.setResponseCode("01");
                        mCardInfo.setResponseStatus("04");// 磁条卡信息读取失败
                    } else {
                        TYLog.i(TAG, "成功获取磁条卡数据");
                        mCardInfo.setCardNo(commMscData.getCardNumber());
                        mCardInfo.setCardValidThru(commMscData.getExpiryDate());

                        mCardInfo.setEncTrack1(commMscData.getEncTrack1Ex());
                        mCardInfo.setEncTrack2(commMscData.getEncTrack2Ex());
                        mCardInfo.setEncTrack3(commMscData.getEncTrack3Ex());

                        mCardInfo.setResponseCode("00");
                        mCardInfo.setResponseStatus("00");

                        mCardInfo.setServiceCode(commMscData.getServiceCode());

                    }

                    if (cardReaderListener != null) {
                        cardReaderListener.onReadCard(mCardInfo);
                    }

                } else if (cardType.equals("02") || cardType.equals("03")) {
                    // 读取ic卡
                    if (cardType.equals("02")) {
                        TYLog.i(TAG, "准备读取IC卡信息");
                    } else if (cardType.equals("03")) {
                        TYLog.i(TAG, "准备读取非接卡信息");
                    }

                    // EMV处理流程
                    TYLog.i(TAG, "before process");
                    TYLog.i(TAG, "cardType:" + cardType + "\namount:" + autoResponseInfo + "\ntradeTime:" + emvResult);
                    int value = -1;
                    if (mEmvHelper != null) {
                        // 0: IC卡, 2: 非接卡
                        value = mEmvHelper.emvProcess(cardType.equals("02") ? 0 : 2, Integer.parseInt(autoResponseInfo),
                                emvResult);
                    }
                    TYLog.i(TAG, "emv result:" + value);

                    TYLog.i(TAG, "after process");
                    // An EMV result of 0 or 1 is treated as success; any other value, including
                    // the -1 left when no EmvHelper exists, gives status 05.
                    if (value == 0 || value == 1) {
                        // 根据上面流程处理的emv结果再做其它处理

                        // 55域数据所需的EMV标签
                        int[] ids = new int[]{
                                0x9F26,
                                0x9F37,
                                0x9F36,
                                0x82,
                                0x9F10,
                                0x95,
                                0x9F33,
                                0x9F02,
                                0x9A,
                                0x9C,
                                0x5F2A,
                                0x9F27,
                                0x9F1A,
                                0x9F03,};
                        // The listed tags are fetched in one TLV list and later stored as hex for
                        // field 55; the single tags read next hold track 2 equivalent data, the
                        // PAN sequence number, the PAN and the cardholder name.
                        byte[] result = getEMVDevice().getTlvList(ids);
                        byte[] m_data57 = getEMVDevice().getTlv(0x57);
                        byte[] m_data5F34 = getEMVDevice().getTlv(0x5F34);

                        byte[] m_data5A = getEMVDevice().getTlv(0x5A);
                        byte[] m_data5F20 = getEMVDevice().getTlv(0x5F20);

                        // The first four hex characters, two bytes, are dropped from the tag 57
                        // hex string before it is used as track 2 data.
                        String m_strTrack2 = GPMethods.bytesToHexString(m_data57).substring(4);
                        TYLog.i(TAG, "tracks2 length:" + m_strTrack2.length());
                        // 写二磁
                        if (m_strTrack2 != null) {
                            CommandResponseData responseData = null;
                            if (mCardReaderHelper != null) {
                                // Encrypted track 2 is stored only when the helper replies 0x9000;
                                // otherwise mCardInfo keeps whatever track 2 value it had.
                                responseData = mCardReaderHelper.subCommonEncTrack2Data(AutoOnlineInfo, m_strTrack2);
                            }
                            TYLog.i(TAG, "statusCode:" + (responseData != null ? responseData.getStatusCode() : "null"));
                            if (responseData != null && responseData.getStatusCode() == 0x9000) {
                                String encTrack2 = (String) responseData.getData();
                                TYLog.i(TAG, "encTracks2:" + encTrack2);
                                mCardInfo.setEncTrack2(encTrack2);
                            }
                        }

                        // The card number drops the first four hex characters of tag 5A, and a
                        // trailing F is stripped; for example a digit string ending in F loses
                        // that final character.
                        String cardNo = GPMethods.bytesToHexString(m_data5A).substring(4);
                        TYLog.i(TAG, "original card number length:" + cardNo.length());
                        if (cardNo != null && cardNo.toUpperCase(Locale.getDefault()).endsWith("F")) {
                            cardNo = cardNo.substring(0, (cardNo.length() - 1));
                        }
                        mCardInfo.setCardNo(cardNo);

                        String m_data55 = GPMethods.bytesToHexString(result);
                        mCardInfo.setIcData55(m_data55);

                        // Bytes from index 3 onward are converted to an int and left-padded to an
                        // even length; for example a value of 1 yields "1" and is stored as "01".
                        // Tag data of three bytes or fewer leaves the sequence unset.
                        if (m_data5F34 != null && m_data5F34.length > 3) {
                            byte[] sequenceBytes = Arrays.copyOfRange(m_data5F34, 3, m_data5F34.length);
                            String cerNo = "" + GPMethods.bytes2Int(sequenceBytes);
                            if (cerNo.length() % 2 == 1) {
                                cerNo = "0" + cerNo;
                            }
                            mCardInfo.setCardSequence(cerNo);
                        }

                        // The expiry date is the first four characters after the first lower-case
                        // d in the track 2 hex string; for example "...d2512..." gives "2512". If
                        // no d is present the indexing throws and the outcome becomes status 10.
                        String card_date = m_strTrack2.split("d")[1].substring(0, 4);
                        mCardInfo.setCardValidThru(card_date);
                        TYLog.i(TAG, "card type:" + mCardInfo.getCardType());

                        mCardInfo.setResponseCode("00");
                        mCardInfo.setResponseStatus("00");

                        if (m_data5F20 != null) {
                            // The cardholder name bytes are decoded as GBK text; the checked
                            // UnsupportedEncodingException is caught by the outer handler.
                            mCardInfo.setCardHolderName(new String(m_data5F20, "GBK"));
                        }

                    } else {
                        TYLog.e(TAG, "emv流程失败");

                        mCardInfo.setResponseCode("01");
                        mCardInfo.setResponseStatus("05");// emv流程失败
                    }

                    if (cardReaderListener != null) {
                        cardReaderListener.onReadCard(mCardInfo);
                    }

                }

            } else {
                // Reached only if none of the timeout, cancel and found checks holds when read
                // here, since the found flag can be changed from outside.
                TYLog.d(TAG, "未知情况");

                mCardInfo.setResponseCode("01");
                mCardInfo.setResponseStatus("09");// 未知情况，可用用户取消操作等描述
                if (cardReaderListener != null) {
                    cardReaderListener.onReadCard(mCardInfo);
                }
            }

        } catch (Exception e) {
            // Any exception in the flow is reported as status 10 to both the listener and the
            // return value, after which the readers are still closed below.
            mCardInfo.setResponseCode("01");
            mCardInfo.setResponseStatus("10");// 出现不受控制的异常
            if (cardReaderListener != null) {
                cardReaderListener.onReadCard(mCardInfo);
            }
            e.printStackTrace();
        }

        // Raising the cancel flag and closing the configured readers ends the session on every
        // path that reaches here, so a later wait does not see a stale open reader.
        mIsReadCardCanceled = true;
        if (mCardReaderHelper != null) {
            mCardReaderHelper.closeReader(mAllowMsr, mAllowIc, mAllowContactlessIc);
        }

        return mCardInfo;
    }


    /**
     * Maps a detected card to a search result code using the remainder of cardStatus modulo 0x10.
     * For type 02, 0 gives 17, 1 gives 16 and 3 gives 18; for type 03, 0 gives 33 and 2 gives 32.
     * For example an IC card with status 0x21 leaves 1 and returns 16. Type 01, and any other
     * remainder or type, return 0.
     */
    private int checkCardStatus(String cardType, int cardStatus) {
        int status = 0;
        if ("01".equals(cardType)) {
        }
        if ("02".equals(cardType)) {
            if (cardStatus % 0x10 == 0x00) {
                status = 17;
            }
            if (cardStatus % 0x10 == 0x01) {
                status = 16;
            }
            if (cardStatus % 0x10 == 0x03) {
                status = 18;
            }
        }
        if ("03".equals(cardType)) {
            if (cardStatus % 0x10 == 0) {
                status = 33;
            }
            if (cardStatus % 0x10 == 0x02) {
                status = 32;
            }
        }
        return status;
    }


}
