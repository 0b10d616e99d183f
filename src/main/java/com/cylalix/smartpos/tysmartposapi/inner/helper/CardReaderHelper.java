/*
 * Drives the terminal's card reader through DeviceApi. The magnetic stripe, IC and NFC channels
 * are opened and closed as a group. The remaining methods pass single commands straight through
 * and return the device's CommandResponseData: IC power, contactless activation, APDU exchange,
 * PSAM slots, block and value operations, Ultralight pages and track 2 encryption. Status 0x9000
 * is the only code that openReader and closeReader treat as success, and a failed open closes
 * every channel itself. TerminalApi is used only to register the DeviceApi as the service
 * listener.
 */
package com.cylalix.smartpos.tysmartposapi.inner.helper;

import com.cylalix.smartpos.emv.function.EmvTerminalImpl;
import com.cylalix.smartpos.tysmartposapi.inner.api.DeviceApi;
import com.cylalix.smartpos.tysmartposapi.inner.api.TerminalApi;
import com.cylalix.smartpos.tysmartposapi.inner.model.CardInfo;
import com.cylalix.smartpos.tysmartposapi.inner.model.CommandResponseData;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;

public class CardReaderHelper {

    /**
     * Log tag taken from the runtime class's simple name, so a subclass would log under its own
     * name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Null-checked only in openReader and closeReader; every other method calls it directly and
     * throws NullPointerException if it is null.
     */
    private final DeviceApi mDeviceApi;

    private final TerminalApi mTerminalApi;

    public CardReaderHelper(DeviceApi mDeviceApi, TerminalApi mTerminalApi) {
        this.mDeviceApi = mDeviceApi;
        this.mTerminalApi = mTerminalApi;
    }

    /**
     * 打开指定的读卡通道，任一通道打开失败时关闭全部通道
     */
    public boolean openReader(boolean isOpenMSC, boolean isOpenICC, boolean isOpenRFCard) {
        // Static flags shared with the EMV code are cleared at the start of every open, even one
        // that later fails, so any marks left by an earlier read are dropped.
        EmvTerminalImpl.isRF = false;
        EmvTerminalImpl.isIC = false;

        // One variable serves all three channels, and only a non-null response whose status is not
        // 0x9000 counts as failure; a null response lets the next channel go ahead. Example:
        // openReader(true, true, false) with MSC answering 9000 and IC answering 6A82 calls
        // closeReader(true, true, true), so the unrequested NFC channel is closed too, and then
        // returns false.
        CommandResponseData commandResponseData = null;
        if (isOpenMSC) {
            if (mDeviceApi != null) {
                commandResponseData = mDeviceApi.openMsc();
                TYLog.d(TAG, "打开磁条卡通道:" + (commandResponseData == null ? "null" : commandResponseData.getStatusCode()));
            }
            if (commandResponseData != null && commandResponseData.getStatusCode() != 0x9000) {
                closeReader(true,true,true);
                return false;
            }
        }
        if (isOpenICC) {
            if (mDeviceApi != null) {
                commandResponseData = mDeviceApi.openIC();
                TYLog.d(TAG, "打开IC卡通道:" + (commandResponseData == null ? "null" : commandResponseData.getStatusCode()));
            }
            if (commandResponseData != null && commandResponseData.getStatusCode() != 0x9000) {
                closeReader(true,true,true);
                return false;
            }
        }
        if (isOpenRFCard) {
            if (mDeviceApi != null) {
                commandResponseData = mDeviceApi.openNFC();
                TYLog.d(TAG, "打开NFC通道:" + (commandResponseData == null ? "null" : commandResponseData.getStatusCode()));
            }
            if (commandResponseData != null && commandResponseData.getStatusCode() != 0x9000) {
                closeReader(true,true,true);
                return false;
            }
        }

        return true;
    }

    /**
     * Tries every requested channel even after one fails and returns true if any of them answered
     * 0x9000. Closing MSC successfully and IC unsuccessfully therefore still returns true, and
     * with nothing requested it returns false.
     */
    public boolean closeReader(boolean isCloseMSC, boolean isCloseICC, boolean isCloseRFCard) {
        CommandResponseData commandResponseData = null;
        boolean result = false;
        if (isCloseMSC) {
            if (mDeviceApi != null) {
                commandResponseData = mDeviceApi.closeMsc();
                TYLog.d(TAG, "关闭磁条卡通道:" + (commandResponseData == null ? "null" : commandResponseData.getStatusCode()));
            }
            if (commandResponseData != null && commandResponseData.getStatusCode() == 0x9000) {
                result = true;
            } else {
                TYLog.e(TAG, "关闭磁条卡通道失败");
            }
        }
        if (isCloseICC) {
            if (mDeviceApi != null) {
                commandResponseData = mDeviceApi.closeIC();
                TYLog.d(TAG, "关闭IC卡通道:" + (commandResponseData == null ? "null" : commandResponseData.getStatusCode()));
            }
            if (commandResponseData != null && commandResponseData.getStatusCode() == 0x9000) {
                result = true;
            } else {
                TYLog.e(TAG, "关闭IC卡通道失败");
            }
        }
        if (isCloseRFCard) {
            if (mDeviceApi != null) {
                commandResponseData = mDeviceApi.closeNFC();
                TYLog.d(TAG, "关闭NFC通道:" + (commandResponseData == null ? "null" : commandResponseData.getStatusCode()));
            }
            if (commandResponseData != null && commandResponseData.getStatusCode() == 0x9000) {
                result = true;
            } else {
                TYLog.e(TAG, "关闭非接卡通道失败");
            }
        }

        return result;
    }

    /**
     * Registers this helper's DeviceApi as the listener of the POS service through TerminalApi.
     */
    public void setPosServiceListener() {
        mTerminalApi.setPosServiceListener(mDeviceApi);
    }

    // >************************************************************************
    // * 以下是磁条卡
    // >************************************************************************

    public CardInfo subCommonGetMscData(String encType, byte shortKeyLen) {
        CardInfo cardInfoExtra = null;
        if (encType == null) {
            cardInfoExtra = mDeviceApi.getMscData();
        } else {
            cardInfoExtra = mDeviceApi.getMscData(encType);
        }

        return cardInfoExtra;
    }

    // >************************************************************************
    // * IC
    // >************************************************************************

    public CommandResponseData powerOn() {
        CommandResponseData commandResponseData = mDeviceApi.icPowerOn((byte) 0x00);

        return commandResponseData;
    }

    public CommandResponseData powerOff() {
        CommandResponseData commandResponseData = mDeviceApi.icPowerOff((byte) 0x00);

        return commandResponseData;
    }

    // >************************************************************************
    // * NFC
    // >************************************************************************

    public CommandResponseData halt() {
        CommandResponseData commandResponseData = mDeviceApi.nfcHalt();

        return commandResponseData;
    }

    /**
     * Each NFC method here returns the device response as-is, leaving status checks to the caller.
     */
    public CommandResponseData active() {
        CommandResponseData commandResponseData = mDeviceApi.nfcActive();

        return commandResponseData;
    }

    public CommandResponseData isCardExists() {
        CommandResponseData commandResponseData = mDeviceApi.isCardExists((byte) 0x00);

        return commandResponseData;
    }

    public CommandResponseData getRfCardATR() {
        CommandResponseData commandResponseData = mDeviceApi.getRfCardATR();

        return commandResponseData;
    }

    /**
     * The APDU bytes go to the IC channel unchanged; transmitRF below does the same for the
     * contactless channel.
     */
    public CommandResponseData transmitIC(byte[] apduCommand) {
        CommandResponseData commandResponseData = mDeviceApi.transmitIC(apduCommand);

        return commandResponseData;
    }

    public CommandResponseData transmitRF(byte[] apduCommand) {
        CommandResponseData commandResponseData = mDeviceApi.transmitRF(apduCommand);

        return commandResponseData;
    }

    /**
     * PSAM slot numbers are passed as int without narrowing, unlike the block commands.
     */
    public CommandResponseData openPSAMCard(int slot) {
        CommandResponseData commandResponseData = mDeviceApi.openPSAMCard(slot);

        return commandResponseData;
    }

    public CommandResponseData closePSAMCard(int slot) {
        CommandResponseData commandResponseData = mDeviceApi.closePSAMCard(slot);

        return commandResponseData;
    }

    public CommandResponseData transmitPSAM(int slot, byte[] apduCommand) {
        CommandResponseData commandResponseData = mDeviceApi.transmitPSAM(slot, apduCommand);

        return commandResponseData;
    }

    /**
     * The argument order differs from DeviceApi, which takes address, mode, then key. addr and
     * mode are cut to one byte, so 300 becomes 44 and 256 becomes 0.
     */
    public CommandResponseData verifyKey(int addr, byte[] key, int mode) {
        CommandResponseData commandResponseData = mDeviceApi.verifyKey((byte) addr, (byte) mode, key);

        return commandResponseData;
    }

    /**
     * pos and number are narrowed to bytes the same way, so values over 255 wrap before they reach
     * the device.
     */
    public CommandResponseData readBlock(int pos, int number) {
        CommandResponseData commandResponseData = mDeviceApi.readBlock((byte) pos, (byte) number);

        return commandResponseData;
    }

    /**
     * dataBlock goes to the device unchanged, with no length check here.
     */
    public CommandResponseData writeBlock(int pos, int number, byte[] dataBlock) {
        CommandResponseData commandResponseData = mDeviceApi.writeBlock((byte) pos, (byte) number, dataBlock);

        return commandResponseData;
    }

    public CommandResponseData readValue(int pos, int number) {
        CommandResponseData commandResponseData = mDeviceApi.readValue((byte) pos, (byte) number);

        return commandResponseData;
    }

    /**
     * value is handed over as the given bytes, unlike increaseValue and decreaseValue, which build
     * four bytes from an int.
     */
    public CommandResponseData writeValue(int pos, int number, byte[] value) {
        CommandResponseData commandResponseData = mDeviceApi.writeValue((byte) pos, (byte) number, value);

        return commandResponseData;
    }

    public CommandResponseData increaseValue(int pos, int number, int value) {
        // value is sent as four bytes, high byte first: increaseValue(pos, n, 300) sends 0000012C.
        CommandResponseData commandResponseData = mDeviceApi.increaseValue((byte) pos, (byte) number, new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});

        return commandResponseData;
    }

    /**
     * A negative value is not rejected; -1 is sent as FFFFFFFF.
     */
    public CommandResponseData decreaseValue(int pos, int number, int value) {
        // value is sent as four bytes, as in increaseValue.
        CommandResponseData commandResponseData = mDeviceApi.decreaseValue((byte) pos, (byte) number, new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});

        return commandResponseData;
    }

    /**
     * page is cut to one byte like the block positions above.
     */
    public CommandResponseData readMifareUltralightCard(int page) {
        CommandResponseData commandResponseData = mDeviceApi.readMifareUltralightCard((byte) page);

        return commandResponseData;
    }

    public CommandResponseData writeMifareUltralightCard(int page, byte[] dataBlock) {
        CommandResponseData commandResponseData = mDeviceApi.writeMifareUltralightCard((byte) page, dataBlock);

        return commandResponseData;
    }

    // >************************************************************************
    // * 加密
    // >************************************************************************

    public CommandResponseData subCommonEncTrack2Data(String enctype, String cardHolderData) {
        // Forwards enctype and the cardholder data to DeviceApi.encrytedTrack2Data and returns its
        // response unchanged.
        CommandResponseData commandResponseData = mDeviceApi.encrytedTrack2Data(enctype, cardHolderData);

        return commandResponseData;
    }

}
