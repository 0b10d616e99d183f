/*
 * Hands out device-access objects for the terminal's peripherals, choosing the implementation by
 * the version number that choseVersion reads from VersionHelper. For version 1 most getters load a
 * class of this package by name through reflection and instantiate it, sometimes first loading
 * other classes by name so that a missing class aborts the call. For version 2 many getters
 * delegate to the v8 DeviceFactory, passing the application context stored in ctx, while the rest
 * refuse or return null. Any version other than 1 or 2 yields null from the version-checked
 * getters, and setCtx must run before any version-2 getter because ctx stays null until then.
 * Depending on the getter, a failure surfaces as UnsupportInterfaceException, as a plain Exception
 * with the message "UNSUPPORT", or as a null return with a printed stack trace.
 */
package com.dralero.mid.imp.socketimp;

import android.content.Context;

import com.dralero.mid.inf.AutoCheckInf;
import com.dralero.mid.inf.CashierSysInf;
import com.dralero.mid.inf.EnMagCardDevInf;
import com.dralero.mid.inf.ExternalPINPadInf;
import com.dralero.mid.inf.FelicaDevInf;
import com.dralero.mid.inf.HsM1CardInf;
import com.dralero.mid.inf.HsmDevInf;
import com.dralero.mid.inf.ICCard2DevInf;
import com.dralero.mid.inf.ICCardDevInf;
import com.dralero.mid.inf.ICCardFinancialAppCmdInf;
import com.dralero.mid.inf.ICCardFinancialKernelCmdInf;
import com.dralero.mid.inf.ICCardLoadToKernelRequstCmdInf;
import com.dralero.mid.inf.IdCardReader;
import com.dralero.mid.inf.KeyEventInf;
import com.dralero.mid.inf.LcdManager;
import com.dralero.mid.inf.MEM1608CardDevInf;
import com.dralero.mid.inf.MEM4428CardDevInf;
import com.dralero.mid.inf.MEMAT24C02CardDevInf;
import com.dralero.mid.inf.MEMCard2DevInf;
import com.dralero.mid.inf.MEMCardDevInf;
import com.dralero.mid.inf.MagCardDevInf;
import com.dralero.mid.inf.MifareDevInf;
import com.dralero.mid.inf.ModemInf;
import com.dralero.mid.inf.OledDevInf;
import com.dralero.mid.inf.OneCardSolutionInf;
import com.dralero.mid.inf.PINPadDevInf;
import com.dralero.mid.inf.PINPadGlobalNorKeyUtilInf;
import com.dralero.mid.inf.PINPadNorKeyDevInf;
import com.dralero.mid.inf.PSAMDevinf;
import com.dralero.mid.inf.PrinterDevInf;
import com.dralero.mid.inf.RFIDDevInf;
import com.dralero.mid.inf.ScreenTouchListener;
import com.dralero.mid.inf.SerialPort7Inf;
import com.dralero.mid.inf.SerialPortInf;
import com.dralero.mid.inf.ShellMoniter;
import com.dralero.mid.inf.SystemDevInf;
import com.dralero.mid.inf.SystemUtilInf;
import com.dralero.mid.inf.TextToSpeechInf;
import com.dralero.mid.inf.UpdateM3Inf;
import com.dralero.mid.inf.UpdateUtil;
import com.dralero.mid.inf.UsbSerialPortInf;
import com.dralero.mid.inf.VFDCustomDisplayDevInf;
import com.dralero.mid.inf.XZF10PINPadInf;
import com.dralero.mid.util.VersionHelper;

import java.lang.reflect.Method;

public class DeviceFactory {

    /**
     * Application context handed to every v8 DeviceFactory call. Only setCtx writes it, and it is
     * null until that runs, so version-2 getters called earlier pass null on.
     */
    private static Context ctx;

    /**
     * Version 1 instantiates MagCardDevSocketImp; version 2 delegates to the v8 factory with ctx.
     * Because the try covers the whole switch, a failure in either branch is replaced by
     * UnsupportInterfaceException and the original exception is dropped. This includes a
     * ClassCastException when the loaded class does not implement MagCardDevInf. For example,
     * getVersion returning 2 yields the v8 object, and returning 3 yields null.
     */
    public static MagCardDevInf getMagCardDev() throws Exception{
        try {
            switch (choseVersion()){
                case 1:
                    // The class is named only in this string, so renaming or moving
                    // MagCardDevSocketImp still compiles but makes this lookup fail at run time
                    // with ClassNotFoundException.
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.MagCardDevSocketImp");
                    // Class.newInstance calls the no-argument constructor. A missing or
                    // inaccessible constructor raises InstantiationException or
                    // IllegalAccessException, and any checked exception the constructor throws
                    // propagates as is; the catch below takes all of them.
                    final MagCardDevInf mag = (MagCardDevInf) clazz.newInstance();
                    return mag;
                case 2:
                    return com.dralero.mid.imp.socketimp.v8.DeviceFactory.getMagCardDev(ctx);
                default:
                    return null;
            }
        }catch (Exception e){
            // The caught exception is neither printed nor attached as a cause, so callers only
            // learn that the device is unavailable.
            throw new UnsupportInterfaceException();
        }
    }
    /**
     * Only version 1 is supported. The try sits inside case 1, so only reflection failures there
     * become UnsupportInterfaceException. Version 2 throws a plain Exception with the message
     * "UNSUPPORT", and other versions return null, so the exception type separates "not on this
     * version" from "class could not be loaded".
     */
    public static EnMagCardDevInf getEnMagCardDev() throws Exception{
        switch (choseVersion()){
            case 1:
                try {
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.EnMagCardDevSocketImp");
                    final EnMagCardDevInf enMagCard = (EnMagCardDevInf) clazz.newInstance();
                    return enMagCard;
                }catch (Exception e){
                    throw new UnsupportInterfaceException();
                }
            case 2:
                throw new Exception("UNSUPPORT");
            default:
                return null;
        }
    }

    /**
     * Same dispatch as getMagCardDev, except that the catch prints the stack trace before
     * converting the failure. The cause of a version-1 load error or a version-2 delegation error
     * therefore still reaches the log.
     */
    public static ICCardDevInf getICCardDev() throws Exception{
        try {
            switch (choseVersion()){
                case 1:
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.ICCardDevSocketImp");
                    final ICCardDevInf icCardDev = (ICCardDevInf) clazz.newInstance();
                    return icCardDev;
                case 2:
                    return com.dralero.mid.imp.socketimp.v8.DeviceFactory.getICCardDev(ctx);
                default:
                    return null;
            }
        }catch (Exception e){
            e.printStackTrace();
            throw new UnsupportInterfaceException();
        }
    }

    /**
     * Version-1-only getter for ICCard2DevSocketImp, with the same split of failures as
     * getEnMagCardDev. Reflection errors become UnsupportInterfaceException, version 2 throws
     * "UNSUPPORT", and other versions return null.
     */
    public static ICCard2DevInf getICCard2Dev() throws Exception{
        switch (choseVersion()){
            case 1:
                try {
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.ICCard2DevSocketImp");
                    final ICCard2DevInf icCardDev = (ICCard2DevInf) clazz.newInstance();
                    return icCardDev;
                }catch (Exception e){
                    throw new UnsupportInterfaceException();
                }
            case 2:
                throw new Exception("UNSUPPORT");
            default:
                return null;
        }
    }

    /**
     * The device byte is forwarded unchanged to either implementation. In version 1,
     * getConstructor(byte.class) needs a public constructor of PSAMDevSocketImp that takes a
     * primitive byte. newInstance receives the byte boxed as a Byte and reflection unboxes it, so
     * a device of 1 reaches the constructor as (byte) 1. A missing constructor raises
     * NoSuchMethodException, which, like any v8 failure, is printed and turned into
     * UnsupportInterfaceException.
     */
    public static PSAMDevinf getPSAMCardDev(byte device) throws Exception{
        try {
            switch (choseVersion()){
                case 1:
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.PSAMDevSocketImp");
                    final PSAMDevinf psamDev = (PSAMDevinf) clazz.getConstructor(byte.class).newInstance(device);
                    return psamDev;
                case 2:
                    return com.dralero.mid.imp.socketimp.v8.DeviceFactory.getPSAMCardDev(ctx, device);
                default:
                    return null;
            }
        }catch (Exception e){
            e.printStackTrace();
            throw new UnsupportInterfaceException();
        }
    }

    /**
     * Version 1 first loads SystemDevSocketImp by name and only then instantiates
     * PinPadDevSocketImp. The one-argument Class.forName also initializes the class, so its static
     * initializer runs here. If the class is absent, the ClassNotFoundException becomes
     * UnsupportInterfaceException. An error thrown by its static initializer is an Error, which
     * this catch does not take.
     */
    public static PINPadDevInf getPINPadDev() throws Exception{
        try {
            switch (choseVersion()){
                case 1:
                    // Loaded only for its side effect: the returned Class is discarded. What
                    // matters is the order, with SystemDevSocketImp initialized before
                    // PinPadDevSocketImp is created.
                    Class.forName("com.dralero.mid.imp.socketimp.SystemDevSocketImp");
                    final Class clazz2 = Class.forName("com.dralero.mid.imp.socketimp.PinPadDevSocketImp");
                    final PINPadDevInf pinPadDev = (PINPadDevInf) clazz2.newInstance();
                    return pinPadDev;
                case 2:
                    return com.dralero.mid.imp.socketimp.v8.DeviceFactory.getPINPadDev(ctx);
                default:
                    return null;
            }
        }catch (Exception e){
            throw new UnsupportInterfaceException();
        }
    }

    /**
     * Version-1-only getter for PINPadNorKeyDevSocketImp. Version 2 throws "UNSUPPORT", and any
     * other version returns null.
     */
    public static PINPadNorKeyDevInf getPINPadNorKeyDev()throws Exception{
        switch (choseVersion()){
            case 1:
                try {
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.PINPadNorKeyDevSocketImp");
                    final PINPadNorKeyDevInf pinPadDev = (PINPadNorKeyDevInf) clazz.newInstance();
                    return pinPadDev;
                }catch (Exception e){
                    throw new UnsupportInterfaceException();
                }
            case 2:
                throw new Exception("UNSUPPORT");
            default:
                return null;
        }
    }

    /**
     * Version 1 loads SerialPort7Native from the dev_manager package and SystemDevSocketImp before
     * instantiating ExternalPINPadDevSocketImp, so both must be loadable for the PIN pad to be
     * created. Unlike getPINPadDev, the try covers only case 1. An exception from the version-2 v8
     * delegation therefore reaches the caller unchanged rather than as
     * UnsupportInterfaceException.
     */
    public static ExternalPINPadInf getExternalPINPadDev() throws Exception{
        switch (choseVersion()){
            case 1:
                try {
                    Class.forName("com.dralero.dev_manager.SerialPort7Native");
                    Class.forName("com.dralero.mid.imp.socketimp.SystemDevSocketImp");
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.ExternalPINPadDevSocketImp");
                    ExternalPINPadInf pinPad = (ExternalPINPadInf) clazz.newInstance();
                    return pinPad;
                }catch (Exception e){
                    throw new UnsupportInterfaceException();
                }
            case 2:
                return com.dralero.mid.imp.socketimp.v8.DeviceFactory.getExternalPINPadDev(ctx);
            default:
                return null;
        }
    }

    /**
     * Version-1-only getter for XZF10PINPadDevSocketImp. Reflection errors become
     * UnsupportInterfaceException, and version 2 is rejected with "UNSUPPORT".
     */
    public static XZF10PINPadInf getXZF10PINPadDev() throws Exception{
        switch (choseVersion()){
            case 1:
                try{
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.XZF10PINPadDevSocketImp");
                    XZF10PINPadInf pinPad = (XZF10PINPadInf) clazz.newInstance();
                    return pinPad;
                }catch (Exception e){
                    throw new UnsupportInterfaceException();
                }
            case 2:
                throw new Exception("UNSUPPORT");
            default:
                return null;
        }
    }

    /**
     * Version 1 initializes SystemDevSocketImp before creating PrinterDevSocketImp, as
     * getPINPadDev does; version 2 delegates to the v8 printer getter. Every Exception from either
     * branch becomes UnsupportInterfaceException without being logged.
     */
    public static PrinterDevInf getPrinterDev() throws Exception{
        try {
            switch (choseVersion()){
                case 1:
                    Class.forName("com.dralero.mid.imp.socketimp.SystemDevSocketImp");
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.PrinterDevSocketImp");
                    PrinterDevInf printer = (PrinterDevInf) clazz.newInstance();
                    return printer;
                case 2:
                    return com.dralero.mid.imp.socketimp.v8.DeviceFactory.getPrinterDev(ctx);
                default:
                    return null;
            }
        }catch (Exception e){
            throw new UnsupportInterfaceException();
        }
    }

    /**
     * Plain two-version getter. Version 1 gets RFIDDevSocketImp by reflection, version 2 gets the
     * v8 RFID getter, and other versions get null. All exceptions become
     * UnsupportInterfaceException.
     */
    public static RFIDDevInf getRFIDDev() throws Exception{
        try {
            switch (choseVersion()){
                case 1:
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.RFIDDevSocketImp");
                    final RFIDDevInf rfidDev = (RFIDDevInf) clazz.newInstance();
                    return rfidDev;
                case 2:
                    return com.dralero.mid.imp.socketimp.v8.DeviceFactory.getRFIDDev(ctx);
                default:
                    return null;
            }
        }catch (Exception e){
            throw new UnsupportInterfaceException();
        }
    }

    /**
     * Version 1 loads RFIDDevSocketImp by name first, so the Mifare object is built only when the
     * RFID implementation class can be loaded. Version 2 delegates to the v8 getter of the same
     * spelling.
     */
    public static MifareDevInf getMifrareDev() throws Exception{
        try {
            switch (choseVersion()){
                case 1:
                    Class.forName("com.dralero.mid.imp.socketimp.RFIDDevSocketImp");
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.MifareDevSocketImp");
                    final MifareDevInf mifareDev = (MifareDevInf) clazz.newInstance();
                    return mifareDev;
                case 2:
                    return com.dralero.mid.imp.socketimp.v8.DeviceFactory.getMifrareDev(ctx);
                default:
                    return null;
            }
        }catch (Exception e){
            throw new UnsupportInterfaceException();
        }
    }

    /**
     * Returns SystemDevSocketImp for version 1, the same class several other getters preload
     * before building their own objects. Failures are printed before being replaced by
     * UnsupportInterfaceException.
     */
    public static SystemDevInf getSystemDev() throws Exception{
        try {
            switch (choseVersion()){
                case 1:
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.SystemDevSocketImp");
                    final SystemDevInf sysDev = (SystemDevInf) clazz.newInstance();
                    return sysDev;
                case 2:
                    return com.dralero.mid.imp.socketimp.v8.DeviceFactory.getSystemDev(ctx);
                default:
                    return null;
            }
        }catch (Exception e){
            e.printStackTrace();
            throw new UnsupportInterfaceException();
        }
    }

    /**
     * Version-1-only getter for ShellmoniterImp. getLcdManager also needs this class to load
     * before it returns an LcdManager.
     */
    public static ShellMoniter getShellMoniter() throws Exception{
        switch (choseVersion()){
            case 1:
                try {
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.ShellmoniterImp");
                    final ShellMoniter sysSon = (ShellMoniter) clazz.newInstance();
                    return sysSon;
                }catch (Exception e){
                    throw new UnsupportInterfaceException();
                }
            case 2:
                throw new Exception("UNSUPPORT");
            default:
                return null;
        }
    }

    /**
     * Version-1-only getter for CashierSysImp. Version 2 throws "UNSUPPORT", and other versions
     * return null.
     */
    public static CashierSysInf getCashierSystem() throws Exception{
        switch (choseVersion()){
            case 1:
                try{
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.CashierSysImp");
                    final CashierSysInf sysSon = (CashierSysInf) clazz.newInstance();
                    return sysSon;
                }catch (Exception e){
                    throw new UnsupportInterfaceException();
                }
            case 2:
                throw new Exception("UNSUPPORT");
            default:
                return null;
        }
    }

    /**
     * Version 1 needs SerialPort2Native from dev_manager to load before VFDCustomDisplayImp is
     * instantiated, the same precondition getOneCardSolutionDev checks.
     */
    public static VFDCustomDisplayDevInf getCustomDisplayDev() throws Exception{
        switch (choseVersion()){
            case 1:
                try{
                    Class.forName("com.dralero.dev_manager.SerialPort2Native");
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.VFDCustomDisplayImp");
                    final VFDCustomDisplayDevInf sysSon = (VFDCustomDisplayDevInf) clazz.newInstance();
                    return sysSon;
                }catch (Exception e){
                    throw new UnsupportInterfaceException();
                }
            case 2:
                throw new Exception("UNSUPPORT");
            default:
                return null;
        }
    }

    /**
     * Two-version getter for key events. Version 1 gets KeyEventSocketImp by reflection, version 2
     * gets the v8 getter with ctx, and any other version gets null.
     */
    public static KeyEventInf getKeyEventInf() throws Exception{
        try {
            switch (choseVersion()){
                case 1:
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.KeyEventSocketImp");
                    final KeyEventInf keyEventInf = (KeyEventInf) clazz.newInstance();
                    return keyEventInf;
                case 2:
                    return com.dralero.mid.imp.socketimp.v8.DeviceFactory.getKeyEventInf(ctx);
                default:
                    return null;

            }
        }catch (Exception e){
            throw new UnsupportInterfaceException();
        }
    }

    /**
     * Two-version getter whose version-1 class is looked up by the exact string
     * ScreenOnTouchListsnerSocketImp. A class renamed without this string fails only at run time,
     * surfacing as UnsupportInterfaceException.
     */
    public static  ScreenTouchListener getScreenTouchListener() throws Exception{
        try {
            switch (choseVersion()){
                case 1:
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.ScreenOnTouchListsnerSocketImp");
                    final ScreenTouchListener screenTouchListener = (ScreenTouchListener) clazz.newInstance();
                    return screenTouchListener;
                case 2:
                    return com.dralero.mid.imp.socketimp.v8.DeviceFactory.getScreenTouchListener(ctx);
                default:
                    return null;
            }
        }catch (Exception e){
            throw new UnsupportInterfaceException();
        }

    }

    /**
     * Version-1-only getter that loads SerialPoart7Imp by that exact name. Version 2 is rejected
     * with "UNSUPPORT".
     */
    public static SerialPort7Inf getSerialPort7Inf() throws Exception{
        switch (choseVersion()){
            case 1:
                try {
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.SerialPoart7Imp");
                    final SerialPort7Inf serialPort7Inf = (SerialPort7Inf) clazz.newInstance();
                    return serialPort7Inf;
                }catch (Exception e){
                    throw new UnsupportInterfaceException();
                }
            case 2:
                throw new Exception("UNSUPPORT");
            default:
                return null;
        }
    }

    /**
     * Two-version getter for the IC card financial application commands. All failures from either
     * branch surface as UnsupportInterfaceException.
     */
    public static ICCardFinancialAppCmdInf getICCardFinancialAppDev() throws Exception{
        try {
            switch (choseVersion()){
                case 1:
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.ICCardFinancialAppCmdImp");
                    final ICCardFinancialAppCmdInf iccard = (ICCardFinancialAppCmdInf) clazz.newInstance();
                    return iccard;
                case 2:
                    return com.dralero.mid.imp.socketimp.v8.DeviceFactory.getICCardFinancialAppDev(ctx);
                default:
                    return null;
            }
        }catch (Exception e){
            throw new UnsupportInterfaceException();
        }

    }

    /**
     * Same two-version pattern for the financial kernel commands: ICCardFinancialKernelCmdImp for
     * version 1 and the v8 getter for version 2.
     */
    public static ICCardFinancialKernelCmdInf getICCardFinancialKernelDev() throws Exception{
        try {
            switch (choseVersion()){
                case 1:
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.ICCardFinancialKernelCmdImp");
                    final ICCardFinancialKernelCmdInf iccard = (ICCardFinancialKernelCmdInf) clazz.newInstance();
                    return iccard;
                case 2:
                    return com.dralero.mid.imp.socketimp.v8.DeviceFactory.getICCardFinancialKernelDev(ctx);
                default:
                    return null;
            }
        }catch (Exception e){
            throw new UnsupportInterfaceException();
        }

    }

    /**
     * Same two-version pattern for ICCardLoadToKernelRequstCmdImp and its v8 counterpart, with
     * every failure mapped to UnsupportInterfaceException.
     */
    public static ICCardLoadToKernelRequstCmdInf getICCardLoadToKernelRequstCmdInf() throws Exception{
        try {
            switch (choseVersion()){
                case 1:
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.ICCardLoadToKernelRequstCmdImp");
                    final ICCardLoadToKernelRequstCmdInf iccard = (ICCardLoadToKernelRequstCmdInf) clazz.newInstance();
                    return iccard;
                case 2:
                    return com.dralero.mid.imp.socketimp.v8.DeviceFactory.getICCardLoadToKernelRequstCmdInf(ctx);
                default:
                    return null;
            }
        }catch (Exception e){
            throw new UnsupportInterfaceException();
        }

    }


    /**
     * Version-1-only getter for SerialPortSocketImp. Version 2 throws "UNSUPPORT".
     */
    public static SerialPortInf getSerialPortDev() throws Exception{
        switch (choseVersion()){
            case 1:
                try {
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.SerialPortSocketImp");
                    final SerialPortInf serialPort = (SerialPortInf) clazz.newInstance();
                    return serialPort;
                }catch (Exception e){
                    throw new UnsupportInterfaceException();
                }
            case 2:
                throw new Exception("UNSUPPORT");
            default:
                return null;
        }
    }


    /**
     * Unlike most getters, this one declares no checked exception; a failure in the version-1
     * branch yields null. Version 1 loads ShellmoniterImp and LcdManagerImp by name, then calls
     * LcdManagerImp.getInstance directly with the caller's context rather than ctx. Version 2 and
     * all other versions return null.
     */
    public static LcdManager getLcdManager(Context context) {
        switch (choseVersion()){
            case 1:
                try {
                    //判断类是否合法
                    Class.forName("com.dralero.mid.imp.socketimp.ShellmoniterImp");
                    Class.forName("com.dralero.mid.imp.socketimp.LcdManagerImp");
                    return LcdManagerImp.getInstance(context);
                }catch (Exception e){
                    // Prints the trace of the caught exception. The caller only sees null.
                    e.printStackTrace();
                    return null;
                }
            default:
                return null;
        }
    }

    /**
     * A failed load returns null instead of throwing. On a version-1 reflection failure, the catch
     * prints the stack trace of a newly built UnsupportInterfaceException rather than the caught
     * exception. The log therefore shows where the failure was handled but not its cause. Versions
     * other than 1, including 2, return the initial null.
     */
    public static UpdateUtil getUpdateMid2Util(){
        UpdateUtil updateUtil = null;
        switch (choseVersion()){
            case 1:
                try{
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.UpdateUtilImp");
                    updateUtil = (UpdateUtil) clazz.newInstance();
                    return updateUtil;
                }catch (Exception e){
                    new UnsupportInterfaceException().printStackTrace();
                }
                return updateUtil;
            default:
                return updateUtil;
        }
    }

    /**
     * Version-1-only getter for UpdateM3Imp. Version 2 throws "UNSUPPORT", and other versions
     * return null.
     */
    public static UpdateM3Inf getUpdateM3Inf() throws Exception{
        switch (choseVersion()){
            case 1:
                try {
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.UpdateM3Imp");
                    final UpdateM3Inf update = (UpdateM3Inf) clazz.newInstance();
                    return update;
                }catch (Exception e){
                    throw new UnsupportInterfaceException();
                }
            case 2:
                throw new Exception("UNSUPPORT");
            default:
                return null;
        }
    }

    /**
     * Version 1 needs SerialPort2Native to load, as getCustomDisplayDev does, before
     * OneCardSolutionImp is instantiated.
     */
    public static OneCardSolutionInf getOneCardSolutionDev() throws Exception{
        switch (choseVersion()){
            case 1:
                try {
                    Class.forName("com.dralero.dev_manager.SerialPort2Native");
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.OneCardSolutionImp");
                    final OneCardSolutionInf oneCard = (OneCardSolutionInf) clazz.newInstance();
                    return oneCard;
                }catch (Exception e){
                    throw new UnsupportInterfaceException();
                }
            case 2:
                throw new Exception("UNSUPPORT");
            default:
                return null;
        }
    }

    /**
     * Version-1-only getter for AutoCheckImp, with the usual split between
     * UnsupportInterfaceException, "UNSUPPORT" and null.
     */
    public static AutoCheckInf getAutoCheck() throws Exception{
        switch (choseVersion()){
            case 1:
                try {
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.AutoCheckImp");
                    final AutoCheckInf autoCheckInf = (AutoCheckInf) clazz.newInstance();
                    return autoCheckInf;
                }catch (Exception e){
                    throw new UnsupportInterfaceException();
                }
            case 2:
                throw new Exception("UNSUPPORT");
            default:
                return null;
        }
    }

    /**
     * First of the memory-card getters that support both versions. The try covers the whole
     * switch, so v8 failures also become UnsupportInterfaceException.
     */
    public static MEMCardDevInf getMEMCardDev() throws Exception{
        try {
            switch (choseVersion()){
                case 1:
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.MEMCardDevSocketImp");
                    final MEMCardDevInf memCard = (MEMCardDevInf) clazz.newInstance();
                    return memCard;
                case 2:
                    return com.dralero.mid.imp.socketimp.v8.DeviceFactory.getMEMCardDev(ctx);
                default:
                    return null;
            }
        }catch (Exception e){
            throw new UnsupportInterfaceException();
        }
    }

    /**
     * Two-version getter for MEMCard2DevSocketImp and the v8 getMEM2CardDev.
     */
    public static MEMCard2DevInf getMEM2CardDev() throws Exception{
        try {
            switch (choseVersion()){
                case 1:
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.MEMCard2DevSocketImp");
                    final MEMCard2DevInf memCard2 = (MEMCard2DevInf) clazz.newInstance();
                    return memCard2;
                case 2:
                    return com.dralero.mid.imp.socketimp.v8.DeviceFactory.getMEM2CardDev(ctx);
                default:
                    return null;
            }
        }catch (Exception e){
            throw new UnsupportInterfaceException();
        }
    }

    /**
     * Two-version getter for the 1608 memory card: MEM1608CardDevSocketImp or the v8 getter.
     */
    public static MEM1608CardDevInf getMEM1608CardDev() throws Exception{
        try {
            switch (choseVersion()){
                case 1:
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.MEM1608CardDevSocketImp");
                    final MEM1608CardDevInf mem1608Card = (MEM1608CardDevInf) clazz.newInstance();
                    return mem1608Card;
                case 2:
                    return com.dralero.mid.imp.socketimp.v8.DeviceFactory.getMEM1608CardDev(ctx);
                default:
                    return null;
            }
        }catch (Exception e){
            throw new UnsupportInterfaceException();
        }
    }

    /**
     * Two-version getter for the AT24C02 memory card: MEMAT24C02CardDevSocketImp or the v8 getter.
     */
    public static MEMAT24C02CardDevInf getMEMAT24C02CardDev() throws Exception{
        try {
            switch (choseVersion()){
                case 1:
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.MEMAT24C02CardDevSocketImp");
                    final MEMAT24C02CardDevInf memAt24c02Card = (MEMAT24C02CardDevInf) clazz.newInstance();
                    return memAt24c02Card;
                case 2:
                    return com.dralero.mid.imp.socketimp.v8.DeviceFactory.getMEMAT24C02CardDev(ctx);
                default:
                    return null;
            }
        }catch (Exception e){
            throw new UnsupportInterfaceException();
        }
    }

    /**
     * Version-1-only variant that returns VICMEM4442CardDevSocketImp through the same
     * MEMCardDevInf type as getMEMCardDev, so callers choose the implementation by which getter
     * they call. Version 2 throws "UNSUPPORT".
     */
    public static MEMCardDevInf getVICMEM4442CardDev() throws Exception{
        switch (choseVersion()){
            case 1:
                try {
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.VICMEM4442CardDevSocketImp");
                    final MEMCardDevInf memCard = (MEMCardDevInf) clazz.newInstance();
                    return memCard;
                }catch (Exception e){
                    throw new UnsupportInterfaceException();
                }
            case 2:
                throw new Exception("UNSUPPORT");
            default:
                return null;
        }
    }

    /**
     * Version-1-only VICMEM102CardDevSocketImp, typed as MEMCard2DevInf like getMEM2CardDev.
     */
    public static MEMCard2DevInf getVICMEM102CardDev() throws Exception{
        switch (choseVersion()){
            case 1:
                try {
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.VICMEM102CardDevSocketImp");
                    final MEMCard2DevInf memCard2 = (MEMCard2DevInf) clazz.newInstance();
                    return memCard2;
                }catch (Exception e){
                    throw new UnsupportInterfaceException();
                }
            case 2:
                throw new Exception("UNSUPPORT");
            default:
                return null;
        }
    }

    /**
     * Version-1-only VICMEM1608CardDevSocketImp, typed as MEM1608CardDevInf like
     * getMEM1608CardDev.
     */
    public static MEM1608CardDevInf getVICMEM1608CardDev() throws Exception{
        switch (choseVersion()){
            case 1:
                try {
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.VICMEM1608CardDevSocketImp");
                    final MEM1608CardDevInf memCard2 = (MEM1608CardDevInf) clazz.newInstance();
                    return memCard2;
                }catch (Exception e){
                    throw new UnsupportInterfaceException();
                }
            case 2:
                throw new Exception("UNSUPPORT");
            default:
                return null;
        }
    }

    /**
     * Version-1-only VICMEMAT24C02CardDevSocketImp, typed as MEMAT24C02CardDevInf like
     * getMEMAT24C02CardDev.
     */
    public static MEMAT24C02CardDevInf getVICMEMAT24C02CardDev() throws Exception{
        switch (choseVersion()){
            case 1:
                try {
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.VICMEMAT24C02CardDevSocketImp");
                    final MEMAT24C02CardDevInf memAt24C02Card = (MEMAT24C02CardDevInf) clazz.newInstance();
                    return memAt24C02Card;
                }catch (Exception e){
                    throw new UnsupportInterfaceException();
                }
            case 2:
                throw new Exception("UNSUPPORT");
            default:
                return null;
        }
    }

    /**
     * The 4428 card has no version-2 path here. MEM4428CardDevSocketImp is built for version 1,
     * and version 2 throws "UNSUPPORT".
     */
    public static MEM4428CardDevInf getMEM4428CardDev() throws Exception{
        switch (choseVersion()){
            case 1:
                try {
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.MEM4428CardDevSocketImp");
                    final MEM4428CardDevInf memcard4428 = (MEM4428CardDevInf) clazz.newInstance();
                    return memcard4428;
                }catch (Exception e){
                    throw new UnsupportInterfaceException();
                }
            case 2:
                throw new Exception("UNSUPPORT");
            default:
                return null;

        }
    }

    /**
     * Version-1-only VICMEM4428CardDevSocketImp, sharing MEM4428CardDevInf with getMEM4428CardDev.
     */
    public static MEM4428CardDevInf getVICMEM4428CardDev() throws Exception{
        switch (choseVersion()){
            case 1:
                try {
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.VICMEM4428CardDevSocketImp");
                    final MEM4428CardDevInf memcard4428 = (MEM4428CardDevInf) clazz.newInstance();
                    return memcard4428;
                }catch (Exception e){
                    throw new UnsupportInterfaceException();
                }
            case 2:
                throw new Exception("UNSUPPORT");
            default:
                return null;

        }
    }

    /**
     * Reads the version from VersionHelper on every getter call, since this method caches nothing.
     * Each branch therefore follows whatever getVersion returns at that moment, and only 1 and 2
     * select an implementation in the switches.
     */
    private static int choseVersion() {
        return VersionHelper.getInstance().getVersion();
    }

    /**
     * Stores the application context of the given one rather than the argument itself, so a
     * short-lived context passed here is not what the v8 getters later receive. A null argument
     * throws NullPointerException on the getApplicationContext call.
     */
    public static void setCtx(Context context){
        ctx = context.getApplicationContext();
    }

    /**
     * Thrown by the version-checked getters when an implementation cannot be loaded or created. It
     * carries no message and no cause.
     */
    static class UnsupportInterfaceException extends Exception{
        /**
         * The private constructor means only DeviceFactory can create this exception, though code
         * elsewhere in the package can still catch it by type.
         */
        private UnsupportInterfaceException() {}
    }

    /**
     * Returns null instead of throwing. Version 1 reflects OledDevImp and prints any failure,
     * while version 2 and every other version end at the same null return.
     */
    public static OledDevInf getOledDev(){
        OledDevInf oledDev = null;
        switch (choseVersion()){
            case 1:
                try {
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.OledDevImp");
                    oledDev = (OledDevInf) clazz.newInstance();
                    return oledDev;
                }catch (Exception e){
                    e.printStackTrace();
                }
                return oledDev;
            // This case has no statements, so it falls through to default and returns the
            // still-null oledDev.
            case 2:

            default:
                return oledDev;
        }
    }

    /**
     * Catches failures in both branches, prints them and returns null. Version 2 delegates to the
     * v8 getter with ctx. When that call throws, there is no return after the catch, so control
     * leaves the switch and reaches the final return null, as any version other than 1 or 2 does.
     */
    public static IdCardReader getIdCardDev(){
        switch (choseVersion()){
            case 1:
                IdCardReader idCardDev = null;
                try {
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.IdCardReaderImp");
                    idCardDev = (IdCardReader) clazz.newInstance();
                    return idCardDev;
                }catch (Exception e){
                    e.printStackTrace();
                }
                return idCardDev;
            case 2:
                try {
                    return com.dralero.mid.imp.socketimp.v8.DeviceFactory.getIdCardDev(ctx);
                }catch (Exception e){
                    e.printStackTrace();
                }
        }
        return null;
    }

    /**
     * Only version 1 can produce a modem, ModemImp by reflection. A failure there is printed and
     * the initial null returned, and version 2 shares the default null.
     */
    public static ModemInf getModemDev(){
        ModemInf modem = null;
        switch (choseVersion()){
            case 1:
                try {
                    final Class clazz = Class.forName("com.dralero.mid.imp.socketimp.ModemImp");
                    modem = (ModemInf) clazz.newInstance();
                    return modem;
                }catch (Exception e){
                    e.printStackTrace();
                }
                return modem;
            case 2:
            default:
                return modem;
        }
    }

    /**
     * Version-1-only SystemUtilImp. Failures are printed and return null, and version 2 returns
     * null as well.
     */
    public static SystemUtilInf getSystemUtil(){
        switch (choseVersion()){
            case 1:
                try {

                    final Class cls = Class.forName("com.dralero.mid.imp.socketimp.SystemUtilImp");
                    final SystemUtilInf systemUtilInf = (SystemUtilInf)cls.newInstance();
                    return systemUtilInf;
                }catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            case 2:
            default:
                return null;
        }
    }

    /**
     * Version 1 calls the static getInstance(Context) of TextToSpeachImp through reflection
     * instead of newInstance. The object therefore comes from that class's own factory and
     * receives the caller's context, not ctx. Passing null as the receiver works only for a static
     * method; for an instance method invoke would throw NullPointerException. An exception thrown
     * inside getInstance arrives wrapped in InvocationTargetException, and the catch turns every
     * such case into null.
     */
    public static TextToSpeechInf getTextToSppechDev(Context context){
        switch (choseVersion()){
            case 1:
                try {
                    final Class cls = Class.forName("com.dralero.mid.imp.socketimp.TextToSpeachImp");
                    // getMethod finds only public methods, inherited ones included, whose single
                    // parameter is exactly Context. A failed lookup raises NoSuchMethodException
                    // and ends in a null return.
                    Method method = cls.getMethod("getInstance",Context.class);
                    final TextToSpeechInf t2s = (TextToSpeechInf) method.invoke(null,context);
                    return t2s;
                }catch (Exception e){
                    e.printStackTrace();
                    return null;
                }
            case 2:
            default:
                return null;
        }

    }

    /**
     * Version 1 has no return after the catch, so a reflection failure prints its trace and falls
     * through into case 2 and default, returning null. getPINPadGlobalNkeyUtil and getFelicaDev
     * follow the same path.
     */
    public static HsM1CardInf getHsM1Card(){
        switch (choseVersion()){
            case 1:
                try {
                    final Class cls = Class.forName("com.dralero.mid.imp.socketimp.HsM1CardImp");
                    final HsM1CardInf m1CardInf = (HsM1CardInf) cls.newInstance();
                    return m1CardInf;
                }catch (Exception e){
                    e.printStackTrace();
                }
            // Reached both for version 2 and by fall-through from a failed version-1 load.
            case 2:
            default:
                return null;
        }
    }

    /**
     * Version-1-only PINPadGlobalNorKeyUtil by reflection. Any failure, and any version other than
     * 1, gives null.
     */
    public static PINPadGlobalNorKeyUtilInf getPINPadGlobalNkeyUtil(){
        switch (choseVersion()){
            case 1:
                try {
                    final Class cls = Class.forName("com.dralero.mid.imp.socketimp.PINPadGlobalNorKeyUtil");
                    final PINPadGlobalNorKeyUtilInf pinPadGlobalNorKeyUtilInf = (PINPadGlobalNorKeyUtilInf) cls.newInstance();
                    return pinPadGlobalNorKeyUtilInf;
                }catch (Exception e){
                    e.printStackTrace();
                }
            case 2:
            default:
                return null;
        }

    }

    /**
     * Casts the new instance to the concrete FelicaDevSocketImp rather than to FelicaDevInf. The
     * loaded class must therefore be exactly that class or a subclass, not just any FelicaDevInf
     * implementation.
     */
    public static FelicaDevInf getFelicaDev(){
        switch (choseVersion()){
            case 1:
                try {
                    final Class cls = Class.forName("com.dralero.mid.imp.socketimp.FelicaDevSocketImp");
                    // A ClassCastException here is also caught and printed, and ends in a null
                    // return by fall-through.
                    final FelicaDevSocketImp felicaDevSocketImp = (FelicaDevSocketImp)cls.newInstance();
                    return felicaDevSocketImp;
                }catch (Exception e){
                    e.printStackTrace();
                }
            case 2:
            default:
                return null;
        }
    }

    /**
     * Ignores the version entirely: HsmDevImp is created by reflection whatever choseVersion would
     * return. Any failure, including the cast to HsmDevImp, is printed and answered with null.
     */
    public static HsmDevInf getHsmDev() {
        HsmDevImp hsmDevImp = null;
        try {
            final Class cls = Class.forName("com.dralero.mid.imp.socketimp.HsmDevImp");
            hsmDevImp = (HsmDevImp) cls.newInstance();
        }catch (Exception e){
            e.printStackTrace();
        }
        return hsmDevImp;
    }

    /**
     * The reverse of most getters. Version 1 throws "UNSUPPORT", version 2 delegates to the v8
     * getter with ctx and the port unchanged, and any other version leaves the switch and returns
     * null. There is no try here, so exceptions from the v8 call reach the caller unwrapped.
     */
    public static UsbSerialPortInf getUsbSerialPort(int port) throws Exception {
        switch (choseVersion()) {
            case 1:
                throw new Exception("UNSUPPORT");
            case 2:
                return com.dralero.mid.imp.socketimp.v8.DeviceFactory.getUsbSerialPort(ctx, port);
        }
        return null;
    }


}
