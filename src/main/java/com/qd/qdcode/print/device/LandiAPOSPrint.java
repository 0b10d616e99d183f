/*
 * Drives a printer through PrinterSample, running each job on an AsyncTask in the shared thread
 * pool and reporting the outcome to a PrintListener. Each print method builds a task whose
 * doInBackground creates a PrinterSample subclass; that subclass's callbacks turn the device's
 * status text into OnSuccess or OnFail and then hand the task to destroyAsyncTask. The asyncTask
 * field and printerSample are shared by both print methods, and the synchronized methods keep
 * field updates from the caller and from the callbacks from interleaving.
 */
package com.qd.qdcode.print.device;

import android.content.Context;
import android.os.AsyncTask;

import com.qd.qdcode.deivce.liandi.A8.PrinterSample;
import com.qd.qdcode.print.BaseDevicePrint;
import com.qd.qdcode.print.listener.PrintListener;
import com.qd.qdcode.print.utils.PrintUtil;

public class LandiAPOSPrint extends BaseDevicePrint {
    /**
     * Volatile so that a thread skipping the lock in getInstance sees a fully constructed instance
     * once it is non-null.
     */
    private static volatile LandiAPOSPrint instance = null;

    private Context mContext;
    private PrinterSample printerSample;

    /**
     * Only the first call's context is stored; later calls return the same instance and ignore
     * their argument.
     */
    public static LandiAPOSPrint getInstance(Context mContext) {
        if (instance == null) {
            synchronized (LandiAPOSPrint.class) {
                if (instance == null) {
                    instance = new LandiAPOSPrint(mContext);
                }
            }
        }
        return instance;
    }

    LandiAPOSPrint(Context context) {
        mContext = context;
    }

    /**
     * Holds only the latest task. A new print call replaces it; a task's callbacks cancel that
     * task and clear the field only while it still holds it.
     */
    protected AsyncTask<Object, Object, Object> asyncTask;

    /**
     * Returns as soon as the task is queued; the print result arrives later through the listener,
     * from whichever thread PrinterSample calls back on.
     */
    @Override
    public synchronized void printCustom(final String printData, final PrintListener listener) {
        asyncTask = new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... objects) {

                if (!isCancelled()) {
                    // Captured here because inside the PrinterSample subclass below, this refers
                    // to that subclass and not to the task.
                    final AsyncTask<Object, Object, Object> task = this;
                    printerSample = new PrinterSample(mContext) {
                        @Override
                        public void displayPrinterInfo(String str) {
                            // The match ignores case, so "success" also counts; any other text is
                            // passed on unchanged as the failure message with an empty code.
                            if ("SUCCESS".equalsIgnoreCase(str)) {
                                listener.OnSuccess();
                            } else {
                                listener.OnFail(str, "");
                            }
                            destroyAsyncTask(task);
                        }

                        @Override
                        public void onDeviceServiceCrash() {
                            // A crash of the device service reports a fixed "print failed" message
                            // with an empty code.
                            listener.OnFail("打印失败", "");
                            destroyAsyncTask(task);
                        }
                    };

                    printerSample.startCustomPrint(printData);
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Cancels the given task if not yet cancelled, and clears the field only while it still holds
     * that task.
     */
    private synchronized void destroyAsyncTask(AsyncTask<Object, Object, Object> task) {
        if (!task.isCancelled()) {
            task.cancel(true);
        }
        if (asyncTask == task) {
            asyncTask = null;
        }
    }

    @Override
    public synchronized void printPayment(final String printData, final PrintListener listener) {
        asyncTask = new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... objects) {
                if (!isCancelled()) {
                    // The receipt is split by PrintUtil at the fixed marker string, and the whole
                    // array goes to startPayPint in one call.
                    String[] job = PrintUtil.getOtherPrintInfoArray("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@", printData);
                    final AsyncTask<Object, Object, Object> task = this;

                    printerSample = new PrinterSample(mContext) {
                        @Override
                        public void displayPrinterInfo(String str) {
                            if ("SUCCESS".equalsIgnoreCase(str)) {
                                listener.OnSuccess();
                            } else {
                                listener.OnFail(str, "");
                            }
                            destroyAsyncTask(task);
                        }

                        @Override
                        public void onDeviceServiceCrash() {
                            listener.OnFail("打印失败", "");
                            destroyAsyncTask(task);
                        }
                    };

                    printerSample.startPayPint(job);
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
}
