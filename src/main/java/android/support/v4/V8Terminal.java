package android.support.v4;

import com.dralero.smartpos.aidl.pboc.AidlEMVL2;
import com.dralero.smartpos.aidl.pinpad.AidlPinPad;

/**
 * TerminalService under the name wq and V8CardReader use (PaymentManager.getV8Terminal()): pinPad is
 * its PIN pad and emvKernel its EMV kernel, as bound at the time of the call.
 */
public class V8Terminal {
    public final AidlPinPad pinPad;
    public final AidlEMVL2 emvKernel;

    public V8Terminal(TerminalService service) {
        pinPad = service.pinPad;
        emvKernel = service.emvService;
    }
}
