package com.dralero.smartposservice;

import android.os.RemoteException;

import com.dralero.smartpos.aidl.pinpad.AidlPinPad;
import com.dralero.smartpos.aidl.pinpad.MacInfo;
import com.dralero.smartpos.aidl.pinpad.PinInfo;
import com.dralero.smartpos.aidl.pinpad.PinPadInputPinCallback;

import java.security.SecureRandom;

import devicesim.SimCrypto;

/**
 * Stand-in for the Dralero V8 PIN pad (device 8197) with the keys of {@link SimulatedV8}.
 * enCryptData uses the MAC key for key index 0x10 and the track key otherwise (3DES ECB);
 * getMac: type 1 X9.9, 2 X9.19, others the UnionPay ECB MAC, over the hex data; getPin types
 * {@link SimulatedV8#pin} into an ISO 9564 format 0 PIN block (with the card number when the
 * PIN mode is 1).
 */
class PinPadDevice extends AidlPinPad.Stub {
    @Override
    public byte[] getHardWareSN() {
        return SimulatedV8.hardwareSn.getBytes();
    }

    @Override
    public byte[] getRandom() {
        byte[] r = new byte[8];
        new SecureRandom().nextBytes(r);
        return r;
    }

    @Override
    public byte[] getMacForSNK(String hardwareSn, String random) {
        return SimCrypto.macX919(SimCrypto.hex(SimulatedV8.snKey), SimCrypto.hex(hardwareSn + random));
    }

    @Override
    public byte[] enCryptData(byte mode, byte keyIndex, byte[] iv, byte[] data) {
        String key = keyIndex == 0x10 ? SimulatedV8.macKey : SimulatedV8.tdKey;
        return SimCrypto.encrypt(SimCrypto.hex(key), data);
    }

    @Override
    public byte[] getMac(MacInfo macInfo) {
        byte[] key = SimCrypto.hex(SimulatedV8.macKey);
        byte[] data = SimCrypto.hex(macInfo.data);
        if (macInfo.macType == 1) {
            return SimCrypto.macX99(key, data);
        }
        return macInfo.macType == 2 ? SimCrypto.macX919(key, data) : SimCrypto.macEcb(key, data);
    }

    @Override
    public void getPin(PinInfo pinInfo, PinPadInputPinCallback callback) throws RemoteException {
        String pin = SimulatedV8.pin;
        if (pin == null) {
            callback.onReadPinCancel();
            return;
        }
        for (int i = 1; i <= pin.length(); i++) {
            callback.onReadingPin(i, "*");
        }
        String pan = pinInfo.pinMode == 1 ? pinInfo.cardNo : null;
        callback.onReadPinSuccess(SimCrypto.pinBlock(SimCrypto.hex(SimulatedV8.pinKey), pin, pan));
    }

    @Override
    public void stopGetPin() {
    }
}
