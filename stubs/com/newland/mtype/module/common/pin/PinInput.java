// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.module.common.pin.PinInput: keys, PIN entry, encryption and MACs, computed for real with the loaded keys.
package com.newland.mtype.module.common.pin;

import android.os.Handler;

import com.newland.me.SimulatedMe;
import com.newland.mtype.Module;
import com.newland.mtype.event.DeviceEventListener;

import java.util.concurrent.TimeUnit;

import devicesim.SimCrypto;

public class PinInput implements Module {

    /** Stores the main (terminal master) key as given in slot index; returns its 4-byte check value. */
    public byte[] loadMainKey(KekUsingType type, int index, byte[] keyData, int keyGroup) {
        SimulatedMe.mainKeys.put(index, keyData.clone());
        return SimCrypto.kcv(keyData);
    }

    /** Decrypts a working key under main key mainIndex into slot workingIndex; returns its check value. */
    public byte[] loadWorkingKey(WorkingKeyType type, int mainIndex, int workingIndex, byte[] cipher) {
        byte[] main = SimulatedMe.mainKeys.get(mainIndex);
        if (main == null) {
            throw new com.newland.mtype.DeviceRTException(1009, "main key " + mainIndex + " not loaded");
        }
        byte[] key = SimCrypto.decrypt(main, cipher);
        SimulatedMe.workingKeys.put(workingIndex, key);
        return SimCrypto.kcv(key);
    }

    /**
     * Takes the PIN typed on the keypad and returns its ISO format 0 block under the working key;
     * null when the cardholder cancels.
     */
    public PinInputEvent startStandardPinInput(WorkingKey key, PinManageType manageType, AccountInputType accountType,
                                               String account, int maxLength, byte[] padding, boolean enterEnabled,
                                               String displayContent, long timeout, TimeUnit unit) {
        SimulatedMe.display = displayContent;
        String typed = SimulatedMe.pin;
        if (typed == null) {
            return null;
        }
        // the hash id is the PAN's 12 PIN-block digits; a PAN padded to whole bytes drops its F
        String pan = accountType == AccountInputType.USE_ACCT_HASH ? "0" + account + "0" : account.replace("F", "");
        return new PinInputEvent(SimCrypto.pinBlock(SimulatedMe.workingKey(key.getIndex()), typed, pan));
    }

    public void startStandardPinInput(final WorkingKey key, final PinManageType manageType, final AccountInputType accountType,
                                      final String account, final int maxLength, final byte[] padding, final boolean enterEnabled,
                                      final String displayContent, final long timeout, final TimeUnit unit,
                                      final DeviceEventListener<PinInputEvent> listener) {
        new Thread(() -> listener.onEvent(startStandardPinInput(key, manageType, accountType, account, maxLength, padding,
                enterEnabled, displayContent, timeout, unit), (Handler) null)).start();
    }

    public byte[] encrypt(WorkingKey key, EncryptType type, byte[] data, byte[] iv) {
        return SimCrypto.encrypt(SimulatedMe.workingKey(key.getIndex()), data);
    }

    /** MAC_X99 is the ANSI X9.9 CBC MAC, MAC_ECB the ECB MAC (8 hex characters as ASCII). */
    public byte[] calcMac(MacAlgorithm algorithm, WorkingKey key, byte[] data) {
        byte[] k = SimulatedMe.workingKey(key.getIndex());
        return algorithm == MacAlgorithm.MAC_X99 ? SimCrypto.macX99(k, data) : SimCrypto.macEcb(k, data);
    }
}
