/*
 * Gives subclasses a printer listener stub to pass to the printer. Each of the three callbacks it
 * receives becomes a call to the matching abstract handler, which is posted to run on the main
 * looper. Subclasses supply the three handlers and register printerListener themselves.
 */
package android.support.v4;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.dralero.smartpos.aidl.printer.AidlPrinterStateChangeListener;

public  abstract class PrinterService extends ToastHandler {
    protected abstract void handlePrintError(int i);

    protected abstract void handlePrintFinish();

    protected abstract void handlePrintOutOfPaper();

    /**
     * Created with the main looper, so the posted handlers run one at a time on the main thread,
     * in the order the callbacks were posted.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    public PrinterService(Context context) {
        super(context);

    }

    // Printer callbacks arrive on a binder thread; forward them to the main thread
    public AidlPrinterStateChangeListener printerListener = new AidlPrinterStateChangeListener.Stub() {
        @Override
        public void onPrintError(final int errorCode) throws RemoteException {
            // errorCode is final so the posted Runnable can capture it, and handlePrintError
            // receives the same value later on the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handlePrintError(errorCode);
                }
            });
        }

        @Override
        public void onPrintFinish() throws RemoteException {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handlePrintFinish();
                }
            });
        }

        @Override
        public void onPrintOutOfPaper() throws RemoteException {
            // The out-of-paper message is logged at once on the callback thread, before the
            // handler is queued.
            Logger.log("打印机缺纸，请装纸后重试");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handlePrintOutOfPaper();
                }
            });
        }
    };
}
