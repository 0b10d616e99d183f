package com.cylalix.smartpos.tysmartposapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.cylalix.smartpos.tysmartposapi.base.BasePos;
import com.cylalix.smartpos.tysmartposapi.impl.CardReaderDeviceImpl;
import com.cylalix.smartpos.tysmartposapi.impl.EMVDeviceImpl;
import com.cylalix.smartpos.tysmartposapi.impl.PinPadDeviceImpl;
import com.cylalix.smartpos.tysmartposapi.impl.PosTerminalImpl;
import com.cylalix.smartpos.tysmartposapi.impl.PrinterDeviceImpl;
import com.cylalix.smartpos.tysmartposapi.impl.ScannerDeviceImpl;
import com.cylalix.smartpos.tysmartposapi.inner.model.EMVTransData;
import com.cylalix.smartpos.tysmartposapi.modules.cardreader.CardInfo;
import com.cylalix.smartpos.tysmartposapi.modules.cardreader.CardReaderListener;
import com.cylalix.smartpos.tysmartposapi.modules.emv.EMVTransListener;
import com.cylalix.smartpos.tysmartposapi.modules.pinpad.PinResultListener;
import com.cylalix.smartpos.tysmartposapi.modules.printer.PrinterInitListener;
import com.cylalix.smartpos.tysmartposapi.modules.scanner.ScanResultListener;

import java.util.List;

/**
 * Stand-in for the Cylalix TY SmartPOS SDK facade: get(context) connects the SDK once and hands
 * out the facade, whose methods (the ones the app calls) go to the SDK's module implementations
 * in this repo.
 */
public class ITYSmartPosApi extends BasePos {
    private static ITYSmartPosApi instance;

    public static synchronized ITYSmartPosApi get(Context context) {
        BasePos.init(context);
        if (instance == null) {
            instance = new ITYSmartPosApi();
        }
        return instance;
    }

    private CardReaderDeviceImpl reader() {
        return CardReaderDeviceImpl.getInstance();
    }

    private PinPadDeviceImpl pinPad() {
        return PinPadDeviceImpl.getInstance();
    }

    private EMVDeviceImpl emv() {
        return EMVDeviceImpl.getInstance();
    }

    private PosTerminalImpl terminal() {
        return PosTerminalImpl.getInstance();
    }

    // card reader

    public void setReadCardConfig(boolean allowMsr, boolean allowIc, boolean allowContactless) {
        reader().setReadCardConfig(allowMsr, allowIc, allowContactless);
    }

    public CardInfo readCard(String amount, String tradeTime, byte supportICandMSR, byte timeout,
                             CardReaderListener listener, Object... args) {
        return reader().readCard(amount, tradeTime, supportICandMSR, timeout, listener, args);
    }

    public boolean cancelReadCard() {
        return reader().cancelReadCard();
    }

    public int startSearchCard(boolean msr, boolean ic, boolean rf, int timeout) {
        return reader().startSearchCard(msr, ic, rf, timeout);
    }

    public int stopSearchCard() {
        return reader().stopSearchCard();
    }

    public CardInfo getMagCardData(Object... args) {
        return reader().getMagCardData(args);
    }

    public OperationResult transmitRF(byte[] command) {
        return reader().transmitRF(command);
    }

    // PIN pad

    public void startPinPad(Bundle bundle, PinResultListener listener) {
        pinPad().startPinPad(bundle, listener);
    }

    public int updateMainKey(String mainKey, String kcv) {
        return pinPad().updateMainKey(mainKey, kcv);
    }

    public int updateWorkKey(int keyType, String key, String kcv) {
        return pinPad().updateWorkKey(keyType, key, kcv);
    }

    public OperationResult calculateMac(byte[] data, int desMode, Object... initVal) {
        return pinPad().calculateMac(data, desMode, initVal);
    }

    public OperationResult encryptData(int mode, byte[] data, int algorithm, byte[]... initVal) {
        return pinPad().encryptData(mode, data, algorithm, initVal);
    }

    public OperationResult encryptKSN(String ksn, String terminalNo) {
        return pinPad().encryptKSN(ksn, terminalNo);
    }

    // EMV

    public boolean clearAID() {
        return emv().clearAID();
    }

    public boolean clearCAPK() {
        return emv().clearCAPK();
    }

    public boolean updateAID(byte[] aid) {
        return emv().updateAID(aid);
    }

    public boolean updateCAPK(byte[] capk) {
        return emv().updateCAPK(capk);
    }

    public List<byte[]> getAID() {
        return emv().getAID();
    }

    public List<byte[]> getCAPK() {
        return emv().getCAPK();
    }

    public void emvProcess(EMVTransData data, EMVTransListener listener) {
        emv().emvProcess(data, listener);
    }

    public byte[] getTlvValue(int tag) {
        return emv().getTlvValue(tag);
    }

    public byte[] getTlvList(int[] tags) {
        return emv().getTlvList(tags);
    }

    // terminal

    public String getDeviceSN() {
        return terminal().getDeviceSN();
    }

    public String getDevicePN() {
        return terminal().getDevicePN();
    }

    public String getDeviceKSN() {
        return terminal().getDeviceKSN();
    }

    public String loadSysFile(String name) {
        return getTerminalApi().loadSystemFile(name);
    }

    public boolean saveSysFile(String name, String content, boolean append) {
        return getTerminalApi().saveSystemFile(name, content, append);
    }

    public boolean deleteSysFile(String name) {
        return getTerminalApi().deleteSystemFile(name);
    }

    // printer

    private PrinterDeviceImpl printer() {
        return PrinterDeviceImpl.getInstance();
    }

    public boolean initPrinter(PrinterInitListener listener) {
        return printer().initPrinter(listener);
    }

    public boolean setPrinterParameters(Bundle settings) {
        return printer().setPrinterParameters(settings);
    }

    public int printText(String text) {
        return printer().printText(text);
    }

    public int printBitmap(Bitmap bitmap) {
        return printer().printBitmap(bitmap);
    }

    public int feedPaper(int value) {
        return printer().feedPaper(value);
    }

    public void releasePrinter() {
        printer().releasePrinter();
    }

    // scanner

    public void startScan(Bundle param, ScanResultListener listener) {
        ScannerDeviceImpl.getInstance().startScan(param, listener);
    }
}
