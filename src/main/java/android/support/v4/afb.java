package android.support.v4;

import android.content.Context;

/**
 * PinpadHelper under the short names wq uses: a(byte[], byte[]) starts online PIN entry; the hooks
 * are a(String) error, b() cancel, a(byte[], boolean) the PIN block, a(int) a key press and a()
 * ToastHandler's handle().
 */
public abstract class afb extends PinpadHelper {
    public afb(Context context) {
        super(context);
    }

    public void a(byte[] cardNo, byte[] pinLengthLimit) {
        inputOnlinePin(cardNo, pinLengthLimit);
    }

    protected abstract void a();

    protected abstract void a(String errorMsg);

    protected abstract void b();

    protected abstract void a(byte[] pinBlock, boolean isNonePin);

    protected abstract void a(int len);

    @Override
    protected void handle() {
        a();
    }

    @Override
    protected void onPinError(String errorMsg) {
        a(errorMsg);
    }

    @Override
    protected void onPinCancel() {
        b();
    }

    @Override
    protected void onPinConfirm(byte[] pinBlock, boolean isNonePin) {
        a(pinBlock, isNonePin);
    }

    @Override
    protected void onPinInput(int len) {
        a(len);
    }
}
