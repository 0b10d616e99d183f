package android.support.v4;

import com.dralero.smartpos.aidl.pboc.AidlEMVL2;
import com.dralero.smartpos.aidl.pinpad.AidlPinPad;

/**
 * TerminalService under the short name wq and V8CardReader use (PaymentManager.f()): b is its PIN pad and c
 * its EMV kernel, as bound at the time of the call.
 */
public class V8Terminal {
    public final AidlPinPad pinPad;
    public final AidlEMVL2 emvKernel;

    public V8Terminal(TerminalService service) {
        pinPad = service.pinPad;
        emvKernel = service.emvService;
    }
}
