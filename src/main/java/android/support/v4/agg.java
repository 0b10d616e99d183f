package android.support.v4;

import android.content.Context;

import com.dralero.smartpos.aidl.pinpad.PinPadInputPinCallback;

/**
 * AbstractPinPadReader under the short names wq and agj use: c is its PIN pad callback; a(int,
 * String) the error, a() the cancel, a(byte[]) the PIN block, b(int, String) a key press, b() the
 * timeout and c() the exception hook.
 */
public abstract class agg extends AbstractPinPadReader {
    public final PinPadInputPinCallback c = pinCallback;

    public agg(Context context) {
        super(context);
    }

    protected abstract void a(int code, String message);

    protected abstract void a();

    protected abstract void a(byte[] pinBlock);

    protected abstract void b(int count, String message);

    protected abstract void b();

    protected abstract void c();

    @Override
    protected void onPinError(int code, String message) {
        a(code, message);
    }

    @Override
    protected void onPinCancel() {
        a();
    }

    @Override
    protected void onPinSuccess(byte[] pinBlock) {
        a(pinBlock);
    }

    @Override
    protected void onReadingPin2(int code, String message) {
        b(code, message);
    }

    @Override
    protected void onPinTimeout() {
        b();
    }

    @Override
    protected void onPinException() {
        c();
    }
}
