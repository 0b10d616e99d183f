package android.support.v4;

import android.content.Context;

/**
 * PrinterService under the names wn and PrintDriver use: onPrintError(int) the print error with
 * the printer's code (by default onPrintError()), onPaperOut() out of paper and onPrintFinished()
 * the finished job.
 */
public abstract class V8PrintListener extends PrinterService {
    public V8PrintListener(Context context) {
        super(context);
    }

    protected abstract void onPrintError();

    protected abstract void onPaperOut();

    protected abstract void onPrintFinished();

    @Override
    protected void handle() {
    }

    @Override
    protected void handlePrintError(int code) {
        onPrintError(code);
    }

    protected void onPrintError(int code) {
        onPrintError();
    }

    @Override
    protected void handlePrintOutOfPaper() {
        onPaperOut();
    }

    @Override
    protected void handlePrintFinish() {
        onPrintFinished();
    }
}
