package android.support.v4;

import android.content.Context;
import android.os.Handler;

import com.landicorp.android.eptapi.device.Printer;

/**
 * The A8 (device 1011/1020) receipt printer of wn and PrintDriver: a PosPrintTask whose print
 * steps and endings run PosPrintProgress, the A8 print callback (mode 0 a trade receipt, merchant
 * copy and then the cardholder copy; 1 the copies of a prepared text; 2 a text and a QR code).
 * Results go to the handler: 4 printed, 1 with a retry prompt. onPrintFailed() is the failure hook
 * for a crashed printer or an error the callback does not describe.
 */
public class A8PrintTask extends PosPrintTask {
    private final PosPrintProgress callback = new PosPrintProgress(this);

    public A8PrintTask(Context context) {
        super(context);
    }

    protected void onPrintFailed() {
        Logger.log("print", "APOS A8打印失败");
    }

    @Override
    protected void dialog(Printer printer) throws Exception {
        callback.doPrint(printer);
    }

    @Override
    protected void doMomoPrint(Printer printer, int mode) throws Exception {
        callback.doPrint(printer);
    }

    @Override
    protected void handle() {
        callback.onFinish(Printer.ERROR_NONE);
    }

    @Override
    protected void paperEndedTips() {
        callback.onFinish(Printer.ERROR_PAPERENDED);
    }

    @Override
    protected void printTempTips() {
        callback.onFinish(Printer.ERROR_HEAT);
    }

    @Override
    protected void androidPrintHint(String message) {
        onPrintFailed();
    }

    @Override
    protected void connectHint() {
        onPrintFailed();
    }
}
