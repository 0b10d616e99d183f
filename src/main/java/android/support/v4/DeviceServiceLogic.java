package android.support.v4;

import com.dralero.smartpos.aidl.pboc.AidlEMVL2;
import com.dralero.smartpos.aidl.pinpad.AidlPinPad;
import com.dralero.smartpos.aidl.printer.AidlPrinter;

/**
 * The V8 terminal's device handles as the receipt and result screens read them
 * (PaymentManager.getDeviceServiceLogic / getSmartPos / getDeviceService): the printer, the PIN
 * pad and the EMV kernel that TerminalService holds at the time of the call; all null when the
 * terminal is not a V8 or its service has not connected.
 */
public class DeviceServiceLogic {
    public final AidlPrinter printer;
    /** the printer under the name the web host reads */
    public final AidlPrinter printerService;
    public final AidlPinPad pinPad;
    public final AidlEMVL2 emv;

    public DeviceServiceLogic(TerminalService service) {
        printer = service == null ? null : service.printer;
        printerService = printer;
        pinPad = service == null ? null : service.pinPad;
        emv = service == null ? null : service.emvService;
    }
}
