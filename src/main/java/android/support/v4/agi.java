package android.support.v4;

import com.dralero.smartpos.aidl.pboc.AidlEMVL2;
import com.dralero.smartpos.aidl.pinpad.AidlPinPad;

/**
 * TerminalService under the short name wq and agj use (PaymentManager.f()): b is its PIN pad and c
 * its EMV kernel, as bound at the time of the call.
 */
public class agi {
    public final AidlPinPad b;
    public final AidlEMVL2 c;

    public agi(TerminalService service) {
        b = service.pinPad;
        c = service.emvService;
    }
}
