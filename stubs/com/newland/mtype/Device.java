// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.Device: the connected reader and its modules.
package com.newland.mtype;

import com.newland.me.SimulatedMe;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtype.module.common.iccard.ICCardModule;
import com.newland.mtype.module.common.keyboard.KeyBoard;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.tlv.TLVPackage;

import java.util.EnumMap;
import java.util.Map;

public class Device {
    private final String address;
    private final Map<ModuleType, Module> modules = new EnumMap<ModuleType, Module>(ModuleType.class);
    private Object bundle;
    private TLVPackage params = new TLVPackage();

    public Device(String address) {
        this.address = address;
    }

    public synchronized Module getStandardModule(ModuleType type) {
        Module module = modules.get(type);
        if (module == null) {
            switch (type) {
                case COMMON_PININPUT: module = new PinInput(); break;
                case COMMON_LCD: module = new LCD(); break;
                case COMMON_ICCARD: module = new ICCardModule(); break;
                case COMMON_CARDREADER: module = new CardReader(); break;
                case COMMON_SWIPER: module = new Swiper(); break;
                case COMMON_PRINTER: module = new Printer(); break;
                case COMMON_KEYBOARD: module = new KeyBoard(); break;
                case COMMON_EMV: module = new EmvModule(); break;
                case COMMON_QPBOC: module = new QPBOCModule(); break;
                default: return null;
            }
            modules.put(type, module);
        }
        return module;
    }

    public DeviceInfo getDeviceInfo() {
        return new DeviceInfo(SimulatedMe.sn, SimulatedMe.csn);
    }

    public Object getBundle() {
        return bundle;
    }

    public void setBundle(Object bundle) {
        this.bundle = bundle;
    }

    public void reset() {
        SimulatedMe.display = "";
    }

    public void setDeviceParams(TLVPackage params) {
        this.params = params;
    }

    /**
     * Unlike the SDK, which looks up the parameter for the given tag, this stub ignores the tag
     * and returns the whole package that setDeviceParams last stored. That is an empty TLVPackage
     * until the first call.
     */
    public TLVPackage getDeviceParams(int tag) {
        return params;
    }
}
