package android.support.v4;

import android.content.Context;

/**
 * PrinterService under the short names wn and zo use: a() the print error, b() out of paper and
 * c() the finished job. The printer reports only through those three.
 */
public abstract class agh extends PrinterService {
    public agh(Context context) {
        super(context);
    }

    protected abstract void a();

    protected abstract void b();

    protected abstract void c();

    @Override
    protected void handle() {
    }

    @Override
    protected void handlePrintError(int code) {
        a();
    }

    @Override
    protected void handlePrintOutOfPaper() {
        b();
    }

    @Override
    protected void handlePrintFinish() {
        c();
    }
}
