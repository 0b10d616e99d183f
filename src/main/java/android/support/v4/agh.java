package android.support.v4;

import android.content.Context;

/**
 * PrinterService under the short names wn and zo use: a(int) the print error with the printer's
 * code (by default a()), b() out of paper and c() the finished job.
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
        a(code);
    }

    protected void a(int code) {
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
