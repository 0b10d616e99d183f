package com.cylalix.smartpos.service;

import android.os.RemoteException;

import com.cylalix.smartpos.support.posservice.TYCcidDelegate;
import com.cylalix.smartpos.tysmartposapi.SimulatedTY;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import devicesim.SimCard;

/**
 * Stand-in for the Cylalix P20L POS service (get() hands out the running service). It keeps
 * system files ({@link SimulatedTY#files}), properties and EMV parameters, and tells the
 * registered reader listeners when the secure processor reports a presented card.
 */
public class SmartPosService implements IPosService {
    private static final SmartPosService INSTANCE = new SmartPosService();
    private final Map<String, String> properties = new TreeMap<>();
    private final ByteArray aids = new ByteArray();
    private final ByteArray icAids = new ByteArray();
    private final ByteArray rfAids = new ByteArray();
    private final ByteArray capks = new ByteArray();
    private PosServiceListener mscListener;
    private PosServiceListener icListener;
    private PosServiceListener nfcListener;

    /** The service, present when the terminal is a P20L. */
    public static IPosService get() {
        return SimulatedTY.model.contains("P20L") ? INSTANCE : null;
    }

    /** Called by the secure processor when an opened reader finds the card. */
    public static void cardPresented(int kind) {
        try {
            if (kind == SimCard.MAG && INSTANCE.mscListener != null) {
                INSTANCE.mscListener.onSearchMagCard(new byte[]{0x00, 0x00, 0x01});
            } else if (kind == SimCard.IC && INSTANCE.icListener != null) {
                INSTANCE.icListener.onSearchSmartCard(0x01);
            } else if (kind == SimCard.RF && INSTANCE.nfcListener != null) {
                INSTANCE.nfcListener.onSearchRFCard(new byte[]{0x02});
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] transceive(byte[] command) {
        return new byte[]{0x6D, 0x00};
    }

    @Override
    public void cancel() {
    }

    @Override
    public String loadSystemFile(String name) {
        return SimulatedTY.files.get(name);
    }

    @Override
    public boolean saveSystemFile(String name, String content) {
        SimulatedTY.files.put(name, content);
        return true;
    }

    @Override
    public boolean deleteSystemFile(String name) {
        return SimulatedTY.files.remove(name) != null;
    }

    @Override
    public String[] querySystemFiles(String suffix) {
        List<String> names = new ArrayList<>();
        for (String n : SimulatedTY.files.keySet()) {
            if (n.endsWith(suffix)) names.add(n);
        }
        return names.toArray(new String[0]);
    }

    @Override
    public String appInstall(String path) {
        return "not permitted";
    }

    @Override
    public String appUninstall(String packageName) {
        return "not permitted";
    }

    @Override
    public boolean setSystemClock(String time) {
        return false;
    }

    @Override
    public void hideNavigation(int[] items) {
    }

    @Override
    public void reboot() {
    }

    @Override
    public boolean setProperties(String key, String value) {
        properties.put(key, value);
        return true;
    }

    @Override
    public void setLed(int led, boolean on) {
    }

    @Override
    public String getAPILevel() {
        return "1.0.0";
    }

    @Override
    public void setAIDParam(byte[] aid) {
        aids.getByteArray().add(aid);
    }

    @Override
    public ByteArray getAIDParam() {
        return aids;
    }

    @Override
    public void setICAIDParam(byte[] aid) {
        icAids.getByteArray().add(aid);
    }

    @Override
    public ByteArray getICAIDParam() {
        return icAids;
    }

    @Override
    public void setRFAIDParam(byte[] aid) {
        rfAids.getByteArray().add(aid);
    }

    @Override
    public ByteArray getRFAIDParam() {
        return rfAids;
    }

    @Override
    public void setCAPKParam(byte[] capk) {
        capks.getByteArray().add(capk);
    }

    @Override
    public ByteArray getCAPKParam() {
        return capks;
    }

    @Override
    public void clearAIDParam() {
        aids.getByteArray().clear();
    }

    @Override
    public void clearICAIDParam() {
        icAids.getByteArray().clear();
    }

    @Override
    public void clearRFAIDParam() {
        rfAids.getByteArray().clear();
    }

    @Override
    public void clearCAPKParam() {
        capks.getByteArray().clear();
    }

    @Override
    public void setMscCardListener(PosServiceListener listener) {
        mscListener = listener;
    }

    @Override
    public void setICCardListener(PosServiceListener listener) {
        icListener = listener;
    }

    @Override
    public void setNFCCardListener(PosServiceListener listener) {
        nfcListener = listener;
    }

    @Override
    public void setSecurityChipListener(PosServiceListener listener) {
    }

    @Override
    public void setCcidListener(TYCcidDelegate listener) {
    }

    @Override
    public boolean switchAppEnable(String packageName, boolean enable) {
        return false;
    }

    @Override
    public boolean switchGPS(boolean enable) {
        return false;
    }
}
