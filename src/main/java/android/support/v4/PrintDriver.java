/*
 * Prints receipt text or a custom message on the printer path chosen by a device code, and reports
 * each outcome to the calling activity. Callers get the per-activity instance from instanceFor,
 * fill in the text, device code and mode through the setters, then call print(). print() shows a
 * progress dialog and runs printCustomMessage() or printReceipt() on an AsyncTask. Those paths
 * post a message code and optional text to resultHandler, sometimes from reader callbacks, a pool
 * or an extra thread. On the handler's thread, codes 0 and 4 may finish the activity with result
 * 10000, code 3 only saves device settings, and code 1 opens a retry dialog whose confirm button
 * calls print() again with the same fields. Shared state lives in the instance fields and in the
 * static TransactionContext and AppSettings values, which the handler reads and resets.
 */
package android.support.v4;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.landicorp.android.mpos.reader.PrivaDorMPOS;
import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.model.MPosPrintLine;
import com.landicorp.mpos.reader.model.MPosPrintTextLine;
import com.luoxudong.app.threadpool.ThreadPoolHelp;

import java.util.ArrayList;

/**
 * Drives receipt printing for the current device. print() checks printText and deviceType, shows
 * a progress dialog and starts a background task that picks a printer path from the device code
 * deviceType. Outcomes come back through Handler resultHandler, which dismisses the dialog on
 * every message it handles.
 */
public class PrintDriver {

    /**
     * Print mode read by the background task: 2 runs printCustomMessage(), 3 runs printReceipt().
     * Any other value starts the task but prints nothing and posts nothing to resultHandler.
     * Defaults to 3.
     */
    private int mode = 3;


    /**
     * print() and printReceipt() both check that it is not empty. In mode 3 it holds the whole
     * receipt; for device code 1008 it may hold several copies separated by a run of @ characters,
     * of which only the first three parts are read. printCustomMessage() never reads it, yet
     * print() still refuses to start a mode-2 print without it.
     */
    private String printText;
    /**
     * Compared as a string against 1006, 1008, 1011, 1014, 1020 and 1105 to pick a path. It is
     * also passed to CardStore.getReaderByDeviceId to get the device name put in front of most
     * failure texts. It is separate from TransactionContext.deviceType, which is the value the
     * code-0 and code-3 handler cases save.
     */
    private String deviceType;
    /**
     * customMessage and customQrCode start empty rather than null and are used only by
     * printCustomMessage(), the mode-2 path.
     */
    private String customMessage = "";
    /**
     * Compared by reference in instanceFor to decide whether a new instance is needed. The
     * progress dialog, toasts, alerts, setResult and finish all act on this activity, including
     * for messages handled after the print that produced them has long ended.
     */
    public BaseActivity2 activity;


    private int n = 0;
    /**
     * Read only by the 1105 branch of printReceipt(); this class never changes it from false.
     */
    private boolean o = false;
    /**
     * Holds only the most recent task. startPrintTask() overwrites it without cancelling an
     * earlier one, so cancel() reaches only the task of the latest print() call.
     */
    protected AsyncTask<Object, Object, Object> backgroundTask;

    private SlipRecord tradeRecord;
    /**
     * The V8 printer's listener, passed to ReceiptPrinter.printCustomMessage and
     * ReceiptPrintUtils.printReceipt in both 1014 paths: a finished job posts 4, a print error or
     * paper out the retry prompt.
     */
    private V8PrintListener v8PrintListener;
    /**
     * Stored as given and passed on right after customMessage to A8PrintTask.startTextPrint and
     * ReceiptPrinter.printCustomMessage; an empty string goes through unchanged.
     */
    private String customQrCode = "";

    /**
     * Single shared instance; volatile so the double-checked read in instanceFor(BaseActivity2)
     * never sees a partly built object.
     */
    private static volatile PrintDriver instance = null;

    /**
     * Leaves activity null, so activity must be assigned before print() or cancel() is called;
     * both dereference it.
     */
    PrintDriver() {

    }


    /**
     * The field initializers for resultHandler and retryDialogListener run before this body. So
     * the handler already exists, bound to this thread's Looper, when the listener is built.
     */
    PrintDriver(BaseActivity2 activity) {
        this.activity = activity;
        // The anonymous listener is created once per instance and reused by every 1014 print in
        // both modes. Callbacks from an older print and a newer one therefore arrive through the
        // same object. The callbacks do no UI work themselves and leave that to resultHandler.
        v8PrintListener = new V8PrintListener(activity) {
            @Override
            protected void onPrintError() {
                // Code 1 makes the handler clear the print flags and show this text in the retry
                // alert. Unlike the A8 and not-supported texts, it carries no device-name prefix.
                AmountUtil.sendMessage(PrintDriver.this.resultHandler, "打印失败, 是否重试?", 1);
            }

            @Override
            protected void onPaperOut() {
                // Paper out has its own longer prompt but the same code 1, so retry and cancel
                // behave exactly as for a general print error.
                AmountUtil.sendMessage(PrintDriver.this.resultHandler, "V8打印失败(打印机缺纸，请装纸后重试), 是否重试?", 1);
            }

            @Override
            protected void onPrintFinished() {
                // Null text means the handler shows no toast. Code 4 then finishes the activity
                // with result 10000 only when AppSettings.isPlugin is set, and it never saves
                // device info.
                AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 4);
            }
        };
    }

    /**
     * One instance per activity: a call from another activity replaces it, so results go to the
     * activity that asked.
     */
    public static synchronized PrintDriver instanceFor(BaseActivity2 activity) {
        // Activities are compared by reference, so a recreated activity object, for example after
        // a configuration change, gets a new PrintDriver with its own handler and listener. The
        // old instance is only dropped from the static field; a task it started keeps posting to
        // its own handler and its own activity.
        if (instance == null || instance.activity != activity) {
            synchronized (PrintDriver.class) {
                // The synchronized modifier and this block both lock PrintDriver.class. Checking
                // and replacing instance therefore happen as one step for every caller.
                if (instance == null || instance.activity != activity) {
                    instance = new PrintDriver(activity);
                }
            }
        }
        // Repeated calls with the same activity return the same object, so setter values from an
        // earlier print stay until they are overwritten. For example, mode stays 2 after a
        // custom-message print unless setMode(3) is called before the next receipt print.
        return instance;
    }


    /**
     * Starts a print. Setters setPrintText(String) and setDeviceType(String) must run first. If
     * either printText or deviceType is null or empty it returns silently, with no dialog and no
     * message to resultHandler. The retry button of retryDialogListener calls this again
     * with the same printText, deviceType and mode.
     */
    public void print() {
        // TextUtils.isEmpty treats null and the empty string alike. A caller that sets only
        // customMessage and customQrCode for mode 2 gets no print and no dialog, because printText
        // is still required here.
        if (TextUtils.isEmpty(printText) || TextUtils.isEmpty(deviceType))
            return;

        // Stays up until resultHandler handles a message or cancel() is called, so a path that
        // posts nothing leaves it showing.
        activity.showDialog("打印中,请稍候...");

        // Logs the mode under a fixed tag before the task starts; it has no effect on which path
        // runs.
        Logger.debug("typetypetype", String.valueOf(mode));
        // Values set before this call are visible to the background task, because handing a task
        // to an executor orders earlier writes before the task runs.
        startPrintTask();
    }


    public void setPrintText(String printData) {
        // No check happens here. The background task reads the field when it reaches it, so the
        // value printed is whatever is set at that moment, not at the time of print().
        this.printText = printData;
    }

    public void setDeviceType(String deviceCode) {
        // The background task reads it to pick the path, and later callbacks read it again to
        // build failure texts. A change while a print is under way can therefore alter the device
        // name shown in a retry prompt.
        this.deviceType = deviceCode;
    }

    public void setCustomQrCode(String printArg2) {
        // Only printCustomMessage() reads this value, and it is passed without any check.
        this.customQrCode = printArg2;
    }

    public void setCustomMessage(String printArg1) {
        // Like customQrCode, it is read only when the mode-2 task runs, so the value set last
        // before that point is the one printed.
        this.customMessage = printArg1;
    }

    /**
     * Only 2 and 3 lead to printing; see doInBackground.
     */
    public void setMode(int printMode) {
        // No range check is done. For example, setMode(1) lets print() show the dialog and start a
        // task that does nothing, leaving the dialog up until cancel() is called.
        this.mode = printMode;
    }

    /**
     * Cancels the pending task and closes the progress dialog. Work already handed to reader
     * callbacks or other threads by printCustomMessage() or printReceipt() keeps running and may
     * still post to resultHandler.
     */
    public void cancel() {
        // The dialog is closed here directly rather than through resultHandler. So none of the
        // handler's work happens for a cancelled print: no device-info save, no flag reset and no
        // finish.
        cancelPrintTask();
        activity.dismissDialog();
    }

    /**
     * Called only from print(), after the progress dialog is shown. The task body runs on a pool
     * thread, not the UI thread, which is why printCustomMessage() and printReceipt() may block on
     * printer calls.
     */
    private void startPrintTask() {
        // A new task is built per print, since an AsyncTask instance can be executed only once.
        backgroundTask = new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... arg0) {
                // Cancellation is checked once, before dispatch. After printCustomMessage() or
                // printReceipt() has started, cancel(true) only interrupts the thread.
                if (!isCancelled()) {
                    // Mode is read when the task runs, not when print() was called, so a setMode
                    // call in between changes the path taken. Example: mode 3 with deviceType 1008
                    // goes to printReceipt(), which opens the reader and prints from its callback.
                    if (PrintDriver.this.mode == 2) {
                        PrintDriver.this.printCustomMessage();
                    } else if (PrintDriver.this.mode == 3) {
                        PrintDriver.this.printReceipt();
                    }
                }
                // No onPostExecute is overridden, so the null result goes nowhere. Outcomes travel
                // only as resultHandler messages.
                return null;
            }

        };
        // Runs on the shared parallel pool rather than the default serial executor, so it does not
        // wait behind other AsyncTasks. A second print() before the first finishes runs both at
        // once.
        backgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * cancel(true) may interrupt the running task. backgroundTask is cleared in every case so the
     * next startPrintTask() starts fresh.
     */
    private void cancelPrintTask() {
        // The isCancelled() guard avoids cancelling twice. A task that has already finished can
        // still be cancelled here; for a finished AsyncTask that call has no effect.
        if (backgroundTask != null && !backgroundTask.isCancelled()) {
            backgroundTask.cancel(true);
        }
        backgroundTask = null;
    }

    /**
     * Latest A8PrintTask helper; replaced on every 1011 or 1020 print in printCustomMessage() or
     * printReceipt().
     */
    private A8PrintTask posPrintTask;

    /**
     * Mode-2 print of customMessage and customQrCode. Device codes 1011 and 1020 go through
     * A8PrintTask and 1014 through ReceiptPrinter with v8PrintListener. Any other code posts the
     * not-supported text with code 0.
     */
    private void printCustomMessage() {
        // The 1011 and 1020 codes share one path. A fresh anonymous A8PrintTask is built for each
        // print, so its failure override reads deviceType and resultHandler when the failure
        // arrives.
        if ("1011".equals(deviceType) || "1020".equals(deviceType)) {
            // The override runs the base onPrintFailed() first and then posts the retry prompt with
            // code 1. The handler turns that into the dialog whose confirm button calls print()
            // again.
            posPrintTask = new A8PrintTask(activity) {
                @Override
                protected void onPrintFailed() {
                    super.onPrintFailed();
                    // CardStore.getReaderByDeviceId is called with the current deviceType and null
                    // for its other three arguments. Its getDeviceName() becomes the start of the
                    // retry text.
                    AmountUtil.sendMessage(PrintDriver.this.resultHandler,
                            CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null)
                                    .getDeviceName() + "打印失败, 是否重试?", 1);
                }
            };
            if (posPrintTask != null) {
                // Mode 2 passes the handler, customMessage, customQrCode and 2. printReceipt()
                // passes the activity, the handler, printText and 1 for the same device codes.
                posPrintTask.startTextPrint(resultHandler, customMessage, customQrCode, 2);
            }
        } else if ("1014".equals(deviceType)) {
            // Set to 1 here and to 0 in the 1014 branch of printReceipt().
            n = 1;
            // Runs synchronously on the task thread. Success posts code 4, which skips the
            // CardStore.saveDeviceInfo call and the flag reset done for code 0.
            if (ReceiptPrinter.printCustomMessage(activity, customMessage, customQrCode, v8PrintListener)) {
                // A successful return posts code 4 with null text. The handler then shows no toast
                // and finishes the activity with result 10000 only when AppSettings.isPlugin is
                // set.
                AmountUtil.sendMessage(resultHandler, null, 4);
            } else {
                // A false return posts the retry prompt without a device-name prefix. Confirming
                // it reruns print() in mode 2 with the same customMessage and customQrCode.
                AmountUtil.sendMessage(resultHandler, "打印失败, 是否重试?", 1);
            }
        } else {
            // Code 0 is the handler's success path, so when AppSettings.isPlugin is set the
            // activity still finishes after showing this text.
            AmountUtil.sendMessage(resultHandler,
                    CardStore.getReaderByDeviceId(activity, deviceType, null, null, null)
                            .getDeviceName() + "设备不支持打印", 0);
        }
    }

    /**
     * 按设备类型打印小票
     */
    private void printReceipt() {
        // Reached when printText was cleared after print() passed its check. The retry this offers
        // calls print(), which returns without printing while printText stays empty.
        if (TextUtils.isEmpty(printText)) {
            AmountUtil.sendMessage(resultHandler,
                    CardStore.getReaderByDeviceId(activity, deviceType, null, null, null)
                            .getDeviceName() + "打印数据为空, 是否重试?", 1);
            return;
        }
        // Device code 1006: ReceiptPrintUtils.printReceiptText prints printText to the device at
        // TransactionContext.bluetoothMac and returns whether it succeeded.
        if ("1006".equals(deviceType)) {
            // printReceiptText runs on the AsyncTask thread and blocks it until it returns. Its
            // boolean decides between the success codes and the device-named retry prompt.
            if (ReceiptPrintUtils.printReceiptText(activity, printText,
                    TransactionContext.bluetoothMac)) {
                // On a configuration error a log line is written and code 3 is posted to
                // resultHandler, which dismisses the progress dialog without finishing the activity.
                if (TransactionContext.isConfigurationError()) {
                    //打印配置属性失败
                    Logger.debug("M31 isConfigurationError");
                    AmountUtil.sendMessage(resultHandler, null, 3);
                } else {
                    // Success with no configuration error posts code 0 and null text. The handler
                    // saves the TransactionContext device settings, clears the print flags and,
                    // when AppSettings.isPlugin is set, finishes with result 10000.
                    AmountUtil.sendMessage(resultHandler, null, 0);
                }
            } else {
                // A failed print posts code 1 with the device name in front. Retrying runs print()
                // again, which prints the whole printText once more.
                AmountUtil.sendMessage(resultHandler,
                        CardStore.getReaderByDeviceId(activity, deviceType, null, null, null)
                                .getDeviceName() + "打印失败, 是否重试?", 1);
            }
        } else if ("1008".equals(deviceType)) {
            // Device code 1008: opens the reader at TransactionContext.bluetoothMac. Printing happens only in
            // openSucc.
            Logger.debug("readcard", "蓝牙设备初始化开始");

            // Nothing in these callbacks, or in the thread openSucc starts, checks the AsyncTask's
            // cancellation. cancel() therefore does not stop this print once the open has been
            // requested.
            BluetoothUtils.openDevice2(activity,
                    TransactionContext.bluetoothMac,
                    new BasicReaderListeners.OpenDeviceListener() {
                        @Override
                        public void openFail() {
                            Logger.debug("readcard", "蓝牙设备初始化失败");
                            // After a failed open the reader is closed first. The retry prompt is
                            // posted only from closeSucc, so if closing does not succeed nothing
                            // reaches resultHandler.
                            PrivaDorMPOS posInstance = PrivaDorMPOS
                                    .getInstance(PrintDriver.this.activity);
                            posInstance.closeDevice(new BasicReaderListeners.CloseDeviceListener() {
                                @Override
                                public void closeSucc() {// 成功
                                    Logger.debug("readcard", "断开设备成功");
                                    // The text names the device from deviceType even though the
                                    // failure came from opening it, so open failures and print
                                    // failures reach the user as the same retry prompt. Confirming
                                    // opens the device again through a new print().
                                    AmountUtil
                                            .sendMessage(
                                                    PrintDriver.this.resultHandler,
                                                    CardStore
                                                            .getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType,
                                                                    null, null, null)
                                                            .getDeviceName()
                                                            + "打印失败, 是否重试?",
                                                    1);
                                }
                            });
                        }

                        @Override
                        public void openSucc() {
                            Logger.debug("readcard", "蓝牙设备初始化成功");
                            // Printing blocks on each printer call and on 3 s sleeps between
                            // copies, so it runs on its own thread instead of inside the reader
                            // callback.
                            new Thread() {
                                @Override
                                public void run() {
                                    // Splits printText at the run of @ characters into copy parts:
                                    // index 0 fills PrintLines, 1 fills PrintLinesd and an optional
                                    // 2 fills PrintLinest. A null result sends the whole of
                                    // printText down the single-part path at the end. A non-null
                                    // result must hold at least two elements, because index 1 is
                                    // read unconditionally.
                                    String[] printsplit = ReceiptPrinter.splitBy(
                                                    "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@",
                                                    PrintDriver.this.printText);
                                    // A non-null split goes through copy selection driven by
                                    // TransactionContext.printChoiceValue and
                                    // IS_PRINT_OTHER_TRIPLE. The null case skips that selection
                                    // and prints the whole text in batches.
                                    if (printsplit != null) {
                                        String printparts = printsplit[0];
                                        String printpartd = printsplit[1];
                                        // Each part is collected into one list, so a whole copy
                                        // goes to the printer in a single printLines call. The
                                        // no-split path below instead makes one call per batch.
                                        ArrayList<MPosPrintLine> PrintLines = null;
                                        ArrayList<MPosPrintLine> PrintLinesd = null;
                                        // StringUtils3.toBatches returns groups, each a String[]
                                        // of lines. Every line becomes one left-aligned,
                                        // normal-font text line.
                                        Object[] object = StringUtils3.toBatches(
                                                PayFlow.splitLines(printparts), 65);
                                        // All batches of a part are appended to the same list in
                                        // order. Example: two batches of 3 and 2 lines leave
                                        // PrintLines with 5 entries, the first batch's lines
                                        // first.
                                        for (Object lines : object) {
                                            // The cast expects toBatches to fill its Object[] with
                                            // String[] elements; any other element type throws
                                            // ClassCastException on this worker thread.
                                            String[] text = (String[]) lines;
                                            // The list is made for the first group and every
                                            // group's lines are added to it. It
                                            // stays null when StringUtils3.toBatches returns no
                                            // groups; the 3,2,1 and default branches check for
                                            // that.
                                            if (PrintLines == null) {
                                                PrintLines = new ArrayList<MPosPrintLine>();
                                            }
                                            for (int i = 0; i < text.length; i++) {
                                                // Every line gets the same alignment, font and byte
                                                // argument, so any layout the receipt needs must
                                                // already be in the text of each line.
                                                MPosPrintTextLine textLine = new MPosPrintTextLine(
                                                        MPosPrintLine.AlignPosition.LEFT,
                                                        MPosPrintLine.Font.NORMAL, (byte) 1, text[i]);
                                                PrintLines.add(textLine);
                                            }
                                        }
                                        // Part 1 is built exactly like part 0, with the same line
                                        // splitting, batching and line format, into PrintLinesd.
                                        Object[] objectd = StringUtils3.toBatches(
                                                PayFlow.splitLines(printpartd), 65);
                                        for (Object lines : objectd) {
                                            String[] text = (String[]) lines;
                                            if (PrintLinesd == null) {
                                                PrintLinesd = new ArrayList<MPosPrintLine>();
                                            }
                                            for (int i = 0; i < text.length; i++) {
                                                MPosPrintTextLine textLine = new MPosPrintTextLine(
                                                        MPosPrintLine.AlignPosition.LEFT,
                                                        MPosPrintLine.Font.NORMAL, (byte) 1, text[i]);
                                                PrintLinesd.add(textLine);
                                            }
                                        }
                                        // Stays null for a two-part split; branches that print it
                                        // check for null first.
                                        ArrayList<MPosPrintLine> PrintLinest = null;
                                        // The third list is built only when splitBy returned more
                                        // than two elements; elements after index 2 are never
                                        // read.
                                        if (printsplit.length > 2) {
                                            String printpartt = printsplit[2];
                                            Object[] objectt = StringUtils3.toBatches(
                                                    PayFlow.splitLines(printpartt), 65);
                                            for (Object lines : objectt) {
                                                String[] text = (String[]) lines;
                                                if (PrintLinest == null) {
                                                    PrintLinest = new ArrayList<MPosPrintLine>();
                                                }
                                                for (int i = 0; i < text.length; i++) {
                                                    MPosPrintTextLine textLine = new MPosPrintTextLine(
                                                            MPosPrintLine.AlignPosition.LEFT,
                                                            MPosPrintLine.Font.NORMAL, (byte) 1, text[i]);
                                                    PrintLinest.add(textLine);
                                                }
                                            }
                                        }
                                        // 按打印联次选项打印对应部分
                                        if ("1".equals(TransactionContext.printChoiceValue)) {
                                            // Choice 1 with three parts: with the flag set, part 1
                                            // prints, then after a 3 s pause part 2 prints if it
                                            // has lines. With the flag clear, part 0 prints alone.
                                            if (printsplit.length > 2) {
                                                if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
                                                    // Each copy reports on its own. A result equal to
                                                    // "9000" posts code 0; anything else, including
                                                    // null, posts the retry prompt with code 1. With
                                                    // AppSettings.isPlugin set, the first code 0 makes
                                                    // the handler finish the activity.
                                                    String printReturn = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLinesd, 30000);
                                                    if (!TextUtils.isEmpty(printReturn) && printReturn.contentEquals("9000")) {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                    } else {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                    try {
                                                        // 3 s pause between copies. If the sleep is
                                                        // interrupted, the retry prompt is posted and the
                                                        // next copy still prints.
                                                        Thread.sleep(3000);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        AmountUtil
                                                                .sendMessage(
                                                                        PrintDriver.this.resultHandler,
                                                                        CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType,
                                                                                null,
                                                                                null, null).getDeviceName()
                                                                                + "打印失败, 是否重试?",
                                                                        1);
                                                    }

                                                    // Part 2 is skipped without any message when it has
                                                    // no lines. With the flag set and an empty third
                                                    // part, only part 1's result reaches resultHandler.
                                                    if (PrintLinest != null) {
                                                        String printReturn1 = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLinest, 30000);
                                                        if (!TextUtils.isEmpty(printReturn1) && printReturn1.contentEquals("9000")) {
                                                            AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                        } else {
                                                            AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                        }
                                                    }
                                                } else {
                                                    String printReturn = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLines, 30000);
                                                    if (!TextUtils.isEmpty(printReturn) && printReturn.contentEquals("9000")) {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                    } else {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                }
                                            } else {
                                                // Choice 1 with two parts uses the same lists as
                                                // with three: part 1 when the flag is set, part 0
                                                // when it is clear. Only one copy prints, with a
                                                // single message and no pause.
                                                if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
                                                    String printReturn = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLinesd, 30000);
                                                    if (!TextUtils.isEmpty(printReturn) && printReturn.contentEquals("9000")) {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                    } else {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                } else {
                                                    String printReturn = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLines, 30000);
                                                    if (!TextUtils.isEmpty(printReturn) && printReturn.contentEquals("9000")) {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                    } else {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                }
                                            }
                                        } else if ("2".equals(TransactionContext.printChoiceValue)) {
                                            // Choice 2 with three parts: with the flag set, part 0
                                            // prints, then after 3 s part 2 prints if it has
                                            // lines. With the flag clear, part 1 prints alone.
                                            if (printsplit.length > 2) {
                                                if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
                                                    String printReturn = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLines, 30000);
                                                    if (!TextUtils.isEmpty(printReturn) && printReturn.contentEquals("9000")) {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                    } else {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                    // The pause runs whether or not part 0 printed, so a
                                                    // failed first copy is still followed by the next
                                                    // copy 3 s later, each with its own message.
                                                    try {
                                                        Thread.sleep(3000);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        AmountUtil
                                                                .sendMessage(
                                                                        PrintDriver.this.resultHandler,
                                                                        CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType,
                                                                                null,
                                                                                null, null).getDeviceName()
                                                                                + "打印失败, 是否重试?",
                                                                        1);
                                                    }

                                                    if (PrintLinest != null) {
                                                        String printReturn1 = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLinest, 30000);
                                                        if (!TextUtils.isEmpty(printReturn1) && printReturn1.contentEquals("9000")) {
                                                            AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                        } else {
                                                            AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                        }
                                                    }
                                                } else {
                                                    String printReturn = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLinesd, 30000);
                                                    if (!TextUtils.isEmpty(printReturn) && printReturn.contentEquals("9000")) {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                    } else {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                }
                                            } else {
                                                // Choice 2 with two parts is choice 1's two-part
                                                // case with the lists swapped: part 0 when the flag
                                                // is set, part 1 when it is clear.
                                                if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
                                                    String printReturn = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLines, 30000);
                                                    if (!TextUtils.isEmpty(printReturn) && printReturn.contentEquals("9000")) {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                    } else {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                } else {
                                                    String printReturn = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLinesd, 30000);
                                                    if (!TextUtils.isEmpty(printReturn) && printReturn.contentEquals("9000")) {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                    } else {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                }
                                            }
                                        } else if ("3".equals(TransactionContext.printChoiceValue)) {
                                            // Choice 3 with three parts: with the flag set, part 0
                                            // prints, then after 3 s part 1. With the flag clear,
                                            // only part 2 prints.
                                            if (printsplit.length > 2) {
                                                if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
                                                    String printReturn = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLines, 30000);
                                                    if (!TextUtils.isEmpty(printReturn) && printReturn.contentEquals("9000")) {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                    } else {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                    try {
                                                        Thread.sleep(3000);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        AmountUtil
                                                                .sendMessage(
                                                                        PrintDriver.this.resultHandler,
                                                                        CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType,
                                                                                null,
                                                                                null, null).getDeviceName()
                                                                                + "打印失败, 是否重试?",
                                                                        1);
                                                    }

                                                    String printReturn1 = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLinesd, 30000);
                                                    if (!TextUtils.isEmpty(printReturn1) && printReturn1.contentEquals("9000")) {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                    } else {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                } else {
                                                    // Only part 2 prints here, so nothing at all is
                                                    // posted to resultHandler when the split had an
                                                    // empty third part.
                                                    if (PrintLinest != null) {
                                                        String printReturn = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLinest, 30000);
                                                        if (!TextUtils.isEmpty(printReturn) && printReturn.contentEquals("9000")) {
                                                            AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                        } else {
                                                            AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                        }
                                                    }
                                                }
                                            } else {
                                                // Choice 3 with two parts and the flag set prints
                                                // the same two copies as with three parts: part 0, a
                                                // 3 s pause, then part 1.
                                                if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
                                                    String printReturn = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLines, 30000);
                                                    if (!TextUtils.isEmpty(printReturn) && printReturn.contentEquals("9000")) {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                    } else {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                    try {
                                                        Thread.sleep(3000);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        AmountUtil
                                                                .sendMessage(
                                                                        PrintDriver.this.resultHandler,
                                                                        CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType,
                                                                                null,
                                                                                null, null).getDeviceName()
                                                                                + "打印失败, 是否重试?",
                                                                        1);
                                                    }

                                                    String printReturn1 = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLinesd, 30000);
                                                    if (!TextUtils.isEmpty(printReturn1) && printReturn1.contentEquals("9000")) {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                    } else {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                } else {
                                                    // DialogHelper.showAlert shows a dialog, so it must
                                                    // run on the UI thread rather than this worker
                                                    // thread. Its button sets AppSettings.resultCode to
                                                    // 10000 and finishes with that result code, the
                                                    // same code the handler returns when
                                                    // AppSettings.isPlugin is set.
                                                    PrintDriver.this.activity.runOnUiThread(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            // Nothing is printed and no message reaches
                                                            // resultHandler on this path. The handler's dialog
                                                            // dismissal, device-info save and flag reset
                                                            // therefore do not run; the alert is the only
                                                            // feedback.
                                                            DialogHelper.showAlert(
                                                                    PrintDriver.this.activity,
                                                                    "没有当前联小票需要打印", new BaseDialog.ButtonClickListener() {

                                                                        @Override
                                                                        public void onButtonClick(int which, View v) {
                                                                            AppSettings.resultCode = 10000;
                                                                            PrintDriver.this.activity.setResult(AppSettings.resultCode);
                                                                            // This finishes the activity even when
                                                                            // AppSettings.isPlugin is clear, unlike the
                                                                            // handler's code-0 and code-4 cases, which finish
                                                                            // only in plugin mode.
                                                                            PrintDriver.this.activity.finish();
                                                                        }
                                                                    });

                                                        }
                                                    });
                                                }
                                            }
                                        } else if ("2,1".equals(TransactionContext.printChoiceValue)) {
                                            // Choice 2,1 with three parts: with the flag set, only
                                            // part 2 prints, and nothing is posted if it is empty.
                                            // With the flag clear, part 0 prints, then after 3 s
                                            // part 1.
                                            if (printsplit.length > 2) {
                                                if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
                                                    if (PrintLinest != null) {
                                                        String printReturn = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLinest, 30000);
                                                        if (!TextUtils.isEmpty(printReturn) && printReturn.contentEquals("9000")) {
                                                            AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                        } else {
                                                            AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                        }
                                                    }
                                                } else {
                                                    String printReturn = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLines, 30000);
                                                    if (!TextUtils.isEmpty(printReturn) && printReturn.contentEquals("9000")) {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                    } else {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                    try {
                                                        Thread.sleep(3000);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        AmountUtil
                                                                .sendMessage(
                                                                        PrintDriver.this.resultHandler,
                                                                        CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType,
                                                                                null,
                                                                                null, null).getDeviceName()
                                                                                + "打印失败, 是否重试?",
                                                                        1);
                                                    }
                                                    String printReturn1 = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLinesd, 30000);
                                                    if (!TextUtils.isEmpty(printReturn1) && printReturn1.contentEquals("9000")) {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                    } else {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                }
                                            } else {
                                                if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
                                                    // Same no-copy dialog and finish as in the 3 branch,
                                                    // for the two-part split with the flag set.
                                                    PrintDriver.this.activity.runOnUiThread(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            // The alert text differs from the choice-3 one, but
                                                            // the button sets the same result 10000 and finishes
                                                            // the activity in the same way.
                                                            DialogHelper.showAlert(
                                                                    PrintDriver.this.activity,
                                                                    "没有其他联小票需要打印", new BaseDialog.ButtonClickListener() {

                                                                        @Override
                                                                        public void onButtonClick(int which,
                                                                                                  View v) {
                                                                            AppSettings.resultCode = 10000;
                                                                            PrintDriver.this.activity.setResult(AppSettings.resultCode);
                                                                            PrintDriver.this.activity.finish();
                                                                        }
                                                                    });

                                                        }
                                                    });
                                                } else {
                                                    // Choice 2,1 with two parts and the flag clear
                                                    // prints parts 0 and 1 with the 3 s pause between
                                                    // them, the same as the three-part flag-clear case.
                                                    String printReturn = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLines, 30000);
                                                    if (!TextUtils.isEmpty(printReturn) && printReturn.contentEquals("9000")) {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                    } else {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                    try {
                                                        Thread.sleep(3000);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        AmountUtil
                                                                .sendMessage(
                                                                        PrintDriver.this.resultHandler,
                                                                        CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType,
                                                                                null,
                                                                                null, null).getDeviceName()
                                                                                + "打印失败, 是否重试?",
                                                                        1);
                                                    }

                                                    String printReturn1 = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLinesd, 30000);
                                                    if (!TextUtils.isEmpty(printReturn1) && printReturn1.contentEquals("9000")) {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                    } else {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                }
                                            }
                                        } else if ("3,1".equals(TransactionContext.printChoiceValue)) {
                                            // Choice 3,1 with three parts: with the flag set, part
                                            // 1 prints alone. With the flag clear, part 0 prints,
                                            // then after 3 s part 2 if it has lines.
                                            if (printsplit.length > 2) {
                                                if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
                                                    String printReturn = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLinesd, 30000);
                                                    if (!TextUtils.isEmpty(printReturn) && printReturn.contentEquals("9000")) {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                    } else {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                } else {
                                                    String printReturn = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLines, 30000);
                                                    if (!TextUtils.isEmpty(printReturn) && printReturn.contentEquals("9000")) {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                    } else {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                    try {
                                                        Thread.sleep(3000);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        AmountUtil
                                                                .sendMessage(
                                                                        PrintDriver.this.resultHandler,
                                                                        CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType,
                                                                                null,
                                                                                null, null).getDeviceName()
                                                                                + "打印失败, 是否重试?",
                                                                        1);
                                                    }
                                                    if (PrintLinest != null) {
                                                        String printReturn1 = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLinest, 30000);
                                                        if (!TextUtils.isEmpty(printReturn1) && printReturn1.contentEquals("9000")) {
                                                            AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                        } else {
                                                            AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                        }
                                                    }
                                                }
                                            } else {
                                                // Choice 3,1 with two parts: part 1 when the flag is
                                                // set, part 0 when it is clear. There is no pause
                                                // because only one copy prints.
                                                if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
                                                    String printReturn = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLinesd, 30000);
                                                    if (!TextUtils.isEmpty(printReturn) && printReturn.contentEquals("9000")) {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                    } else {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                } else {
                                                    String printReturn = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLines, 30000);
                                                    if (!TextUtils.isEmpty(printReturn) && printReturn.contentEquals("9000")) {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                    } else {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }

                                                }
                                            }
                                        } else if ("3,2".equals(TransactionContext.printChoiceValue)) {
                                            // Choice 3,2 with three parts: with the flag set, part
                                            // 0 prints alone. With the flag clear, part 1 prints,
                                            // then after 3 s part 2 if it has lines.
                                            if (printsplit.length > 2) {
                                                if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
                                                    String printReturn = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLines, 30000);
                                                    if (!TextUtils.isEmpty(printReturn) && printReturn.contentEquals("9000")) {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                    } else {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                } else {
                                                    String printReturn = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLinesd, 30000);
                                                    if (!TextUtils.isEmpty(printReturn) && printReturn.contentEquals("9000")) {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                    } else {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                    try {
                                                        Thread.sleep(3000);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        AmountUtil
                                                                .sendMessage(
                                                                        PrintDriver.this.resultHandler,
                                                                        CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType,
                                                                                null,
                                                                                null, null).getDeviceName()
                                                                                + "打印失败, 是否重试?",
                                                                        1);
                                                    }
                                                    if (PrintLinest != null) {
                                                        String printReturn1 = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLinest, 30000);
                                                        if (!TextUtils.isEmpty(printReturn1) && printReturn1.contentEquals("9000")) {
                                                            AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                        } else {
                                                            AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                        }
                                                    }
                                                }
                                            } else {
                                                // Choice 3,2 with two parts: part 0 with the flag
                                                // set, part 1 without it. Each case makes one print
                                                // and posts one message.
                                                if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
                                                    String printReturn = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLines, 30000);
                                                    if (!TextUtils.isEmpty(printReturn) && printReturn.contentEquals("9000")) {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                    } else {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                } else {
                                                    String printReturn = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLinesd, 30000);
                                                    if (!TextUtils.isEmpty(printReturn) && printReturn.contentEquals("9000")) {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                    } else {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                }
                                            }
                                        } else if ("3,2,1".equals(TransactionContext.printChoiceValue)) {
                                            // Choice 3,2,1 ignores IS_PRINT_OTHER_TRIPLE and
                                            // prints every non-empty part in the order 0, 1, 2,
                                            // pausing 3 s before parts 1 and 2.
                                            if (printsplit.length > 2) {
                                                // In the 3,2,1 branch, success of the first copy is
                                                // posted only when AppSettings.isPlugin is clear.
                                                // With AppSettings.isPlugin set, code 0 would make
                                                // the handler finish the activity before the
                                                // remaining copies print.
                                                if (PrintLines != null) {
                                                    String printReturn = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLines, 30000);
                                                    if (!TextUtils.isEmpty(printReturn) && printReturn.contentEquals("9000")) {
                                                        if (!AppSettings.isPlugin) {
                                                            AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                        }
                                                    } else {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                }
                                                // The pause sits inside the null check, so an empty
                                                // part also skips its wait. Example: with parts 0
                                                // and 2 non-empty and part 1 empty, part 2 follows
                                                // part 0 after a single 3 s pause.
                                                if (PrintLinesd != null) {
                                                    try {
                                                        Thread.sleep(3000);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        AmountUtil
                                                                .sendMessage(
                                                                        PrintDriver.this.resultHandler,
                                                                        CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType,
                                                                                null,
                                                                                null, null).getDeviceName()
                                                                                + "打印失败, 是否重试?",
                                                                        1);
                                                    }
                                                    String printReturn = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLinesd, 30000);
                                                    if (!TextUtils.isEmpty(printReturn) && printReturn.contentEquals("9000")) {
                                                        // Parts 1 and 2 post code 0 on success whether or
                                                        // not AppSettings.isPlugin is set. In plugin mode
                                                        // the first of these successes is therefore the one
                                                        // that finishes the activity.
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                    } else {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                }
                                                if (PrintLinest != null) {
                                                    try {
                                                        Thread.sleep(3000);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        AmountUtil
                                                                .sendMessage(
                                                                        PrintDriver.this.resultHandler,
                                                                        CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType,
                                                                                null,
                                                                                null, null).getDeviceName()
                                                                                + "打印失败, 是否重试?",
                                                                        1);
                                                    }
                                                    String printReturn = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLinest, 30000);
                                                    if (!TextUtils.isEmpty(printReturn) && printReturn.contentEquals("9000")) {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                    } else {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                }
                                            } else {
                                                // With two parts PrintLinest is null, so only parts
                                                // 0 and 1 print here, with the same plugin-mode rule
                                                // for part 0's success.
                                                if (PrintLines != null) {
                                                    String printReturn = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLines, 30000);
                                                    if (!TextUtils.isEmpty(printReturn) && printReturn.contentEquals("9000")) {
                                                        if (!AppSettings.isPlugin) {
                                                            AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                        }
                                                    } else {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                }
                                                if (PrintLinesd != null) {
                                                    try {
                                                        Thread.sleep(3000);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        AmountUtil
                                                                .sendMessage(
                                                                        PrintDriver.this.resultHandler,
                                                                        CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType,
                                                                                null,
                                                                                null, null).getDeviceName()
                                                                                + "打印失败, 是否重试?",
                                                                        1);
                                                    }
                                                    String printReturn = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLinesd, 30000);
                                                    if (!TextUtils.isEmpty(printReturn) && printReturn.contentEquals("9000")) {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                    } else {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                }
                                            }
                                        } else {
                                            // Default branch: success of parts 0 and 1 posts
                                            // nothing; only failures and the success of the last
                                            // part reach resultHandler. With two parts, a failed
                                            // part 0 posts the retry prompt and part 1 then posts
                                            // no success.
                                            Logger.debug("readcard", "正常打印");
                                            // Traced for three parts: if all three succeed,
                                            // resultHandler gets one code 0. If part 1 fails and
                                            // part 2 succeeds, it gets a code 1 and then a code 0,
                                            // which may finish the activity in plugin mode while
                                            // the retry alert is up.
                                            if (printsplit.length > 2) {
                                                if (PrintLines != null) {
                                                    String printReturn = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLines, 30000);
                                                    if (!TextUtils.isEmpty(printReturn) && printReturn.contentEquals("9000")) {
                                                    } else {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                }
                                                if (PrintLinesd != null) {
                                                    try {
                                                        Thread.sleep(3000);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        AmountUtil
                                                                .sendMessage(
                                                                        PrintDriver.this.resultHandler,
                                                                        CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType,
                                                                                null,
                                                                                null, null).getDeviceName()
                                                                                + "打印失败, 是否重试?",
                                                                        1);
                                                    }
                                                    String printReturn = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLinesd, 30000);
                                                    if (!TextUtils.isEmpty(printReturn) && printReturn.contentEquals("9000")) {
                                                    } else {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                }
                                                if (PrintLinest != null) {
                                                    try {
                                                        Thread.sleep(3000);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        AmountUtil
                                                                .sendMessage(
                                                                        PrintDriver.this.resultHandler,
                                                                        CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType,
                                                                                null,
                                                                                null, null).getDeviceName()
                                                                                + "打印失败, 是否重试?",
                                                                        1);
                                                    }
                                                    String printReturn = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLinest, 30000);
                                                    if (!TextUtils.isEmpty(printReturn) && printReturn.contentEquals("9000")) {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                    } else {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                }
                                            } else {
                                                // Two-part default, where part 1 carries the final
                                                // status. Both succeed: one code 0. Part 0 succeeds
                                                // and part 1 fails: one code 1. Both fail: two
                                                // code-1 messages, so two retry alerts.
                                                boolean firstFailed = false;
                                                if (PrintLines != null) {
                                                    String printReturn = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLines, 30000);
                                                    if (!TextUtils.isEmpty(printReturn) && printReturn.contentEquals("9000")) {
                                                    } else {
                                                        firstFailed = true;
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                }
                                                if (PrintLinesd != null) {
                                                    try {
                                                        Thread.sleep(3000);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        AmountUtil
                                                                .sendMessage(
                                                                        PrintDriver.this.resultHandler,
                                                                        CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType,
                                                                                null,
                                                                                null, null).getDeviceName()
                                                                                + "打印失败, 是否重试?",
                                                                        1);
                                                    }
                                                    String printReturn = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLinesd, 30000);
                                                    if (!TextUtils.isEmpty(printReturn) && printReturn.contentEquals("9000")) {
                                                        if (!firstFailed) {
                                                            AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                                        }
                                                    } else {
                                                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // No separator found: each group from
                                        // StringUtils3.toBatches goes out as its own print call,
                                        // and every failed call posts its own retry prompt.
                                        boolean groupFailed = false;
                                        Object[] object1 = null;
                                        object1 = StringUtils3.toBatches(
                                                PayFlow.splitLines(PrintDriver.this.printText), 65);
                                        // Unlike the copies above, batches here follow one another
                                        // with no 3 s pause.
                                        for (Object lines : object1) {
                                            String[] text = (String[]) lines;
                                            // A new list is made for each batch, so each call
                                            // sends only that batch's lines.
                                            ArrayList<MPosPrintLine> textLines = new ArrayList<MPosPrintLine>();
                                            for (int i = 0; i < text.length; i++) {
                                                MPosPrintTextLine textLine = new MPosPrintTextLine(
                                                        MPosPrintLine.AlignPosition.LEFT,
                                                        MPosPrintLine.Font.NORMAL, (byte) 1, text[i]);
                                                textLines.add(textLine);
                                            }
                                            String printReturn = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, textLines, 30000);
                                            if (!TextUtils.isEmpty(printReturn) && printReturn.contentEquals("9000")) {
                                            } else {
                                                // Printing continues past a failed batch; the flag
                                                // only withholds the final code 0.
                                                groupFailed = true;
                                                AmountUtil.sendMessage(PrintDriver.this.resultHandler, CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null).getDeviceName() + "打印失败, 是否重试?", 1);
                                            }
                                        }
                                        // 结束时打印两行空行
                                        MPosPrintTextLine lines1 = new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 1, "\n");
                                        // The same line object is added twice, giving two blank
                                        // lines in one call.
                                        ArrayList<MPosPrintLine> PrintLines1 = new ArrayList<MPosPrintLine>();
                                        PrintLines1.add(lines1);
                                        PrintLines1.add(lines1);
                                        // The result of the blank feed is not checked, and code 0
                                        // is posted only if no earlier group failed.
                                        String printReturn = CardReaderFactory.getReader(PrintDriver.this.activity).printLines(1, PrintLines1, 30000);
                                        // Example: with three batches and the second failing, the
                                        // handler gets one code 1 and no code 0. If all three
                                        // succeed, it gets a single code 0 after the blank feed.
                                        if (!groupFailed) {
                                            AmountUtil.sendMessage(PrintDriver.this.resultHandler, null, 0);
                                        }
                                    }
                                }
                            }.start();
                        }
                    });

        } else if ("1011".equals(deviceType) || "1020".equals(deviceType)) {
            // Same failure override as in printCustomMessage().
            posPrintTask = new A8PrintTask(activity) {
                @Override
                protected void onPrintFailed() {
                    super.onPrintFailed();
                    AmountUtil.sendMessage(PrintDriver.this.resultHandler,
                            CardStore.getReaderByDeviceId(PrintDriver.this.activity, PrintDriver.this.deviceType, null, null, null)
                                    .getDeviceName() + "打印失败, 是否重试?", 1);
                }
            };
            if (posPrintTask != null) {
                // Mode 3 passes the activity, the handler, printText and 1.
                posPrintTask.startPrint(activity, resultHandler, printText, 1);
            }
        } else if ("1014".equals(deviceType)) {
            // 1014 prints printText through ReceiptPrintUtils.printReceipt on a single-thread pool.
            // Only a failure posts to resultHandler; a success posts nothing from here.
            n = 0;
            // The AsyncTask thread only submits this Runnable, so the receipt prints on the pool's
            // thread. The task's single cancellation check has already passed by then.
            ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
                @Override
                public void run() {
                    if (!ReceiptPrintUtils.printReceipt(PrintDriver.this.activity, PrintDriver.this.printText,
                            PrintDriver.this.v8PrintListener)) {
                        // The failure text has no device-name prefix, the same as the text
                        // v8PrintListener posts for its own print errors.
                        AmountUtil.sendMessage(PrintDriver.this.resultHandler, "打印失败, 是否重试?", 1);
                    }
                }
            });
        } else if ("1105".equals(deviceType)) {
            // 1105 hands the handler to ReceiptPrinter.printTextAsync along with printText and o;
            // this branch posts nothing to resultHandler itself.
            ReceiptPrinter.printTextAsync(activity, resultHandler, printText,
                    o);
        } else {
            // As in printCustomMessage(), code 0 takes the handler's success path for this
            // not-supported text.
            AmountUtil.sendMessage(resultHandler,
                    CardStore.getReaderByDeviceId(activity, deviceType, null, null, null)
                            .getDeviceName() + "设备不支持打印", 0);
        }
    }


    /**
     * Created together with the instance, so it binds to the Looper of the thread that runs the
     * constructor; that thread must have one. Background paths post here so that UI work happens
     * on that thread.
     */
    public Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every message, including a what value with no case, first dismisses the progress
            // dialog. msg.obj must be a String or null, or the casts below throw.
            PrintDriver.this.activity.dismissDialog();
            // This class sends codes 0, 1, 3 and 4. Any other what value only closes the progress
            // dialog.
            switch (msg.what) {
                // Code 0: print finished. Passes the saved TransactionContext device settings to
                // CardStore.saveDeviceInfo and clears the per-receipt print flags. When
                // AppSettings.isPlugin is set, it returns result 10000, adds successResult only
                // when the pay result text is non-empty, and finishes the activity.
                case 0:
                    // A toast appears only when text was sent, such as the not-supported message.
                    // Print successes post null and show nothing.
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        PrintDriver.this.activity.showToast((String) msg.obj);
                    }
                    // The fields saved come from TransactionContext, not from this instance's
                    // deviceType, so the values stored are those the transaction context holds
                    // when the message is handled.
                    CardStore.saveDeviceInfo(PrintDriver.this.activity,
                            TransactionContext.deviceType,
                            TransactionContext.deviceName,
                            TransactionContext.connectMode,
                            TransactionContext.bluetoothMac,
                            TransactionContext.bluetoothName,
                            TransactionContext.isSoftKeyboard);
                    // Codes 0 and 1 clear the same four values. After a failed print, the retry
                    // from print() runs with them already cleared, and a multi-copy print that
                    // posts several code-0 messages clears them again each time.
                    TransactionContext.IS_PRINT_ST_CARDHOLDER = false;
                    TransactionContext.IS_PRINT_ST_BANKSCOPY = false;
                    TransactionContext.IS_PRINT_ST_CUSTOMPRINT = false;
                    TransactionContext.printInfoSize = 0;
                    // Outside plugin mode a success only closes the dialog and shows any text; the
                    // activity stays open.
                    if (AppSettings.isPlugin) {
                        AppSettings.resultCode = 10000;
                        if (TransactionContext.getPayresultobj() != null) {
                            if (!TextUtils.isEmpty(TransactionContext.getPayresultobj().toString())) {
                                // putExtra adds successResult to the activity's own Intent and
                                // returns that Intent, which becomes the result data. A null pay
                                // result object, or an empty toString(), gives setResult without
                                // data.
                                PrintDriver.this.activity.setResult(AppSettings.resultCode,
                                        PrintDriver.this.activity.getIntent().putExtra("successResult",
                                                TransactionContext.getPayresultobj().toString()));
                            } else {
                                PrintDriver.this.activity.setResult(AppSettings.resultCode);
                            }
                        } else {
                            PrintDriver.this.activity.setResult(AppSettings.resultCode);
                        }
                        PrintDriver.this.activity.finish();
                    }
                    break;
                // Code 4: same ending as code 0 but without CardStore.saveDeviceInfo and the flag
                // reset; sent by the 1014 path in printCustomMessage().
                case 4:
                    // Same toast rule as code 0. A null obj, as sent by the V8 finished callback
                    // and the 1014 custom-message path, shows nothing.
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        PrintDriver.this.activity.showToast((String) msg.obj);
                    }
                    if (AppSettings.isPlugin) {
                        AppSettings.resultCode = 10000;
                        if (TransactionContext.getPayresultobj() != null) {
                            if (!TextUtils.isEmpty(TransactionContext.getPayresultobj().toString())) {
                                PrintDriver.this.activity.setResult(AppSettings.resultCode,
                                        PrintDriver.this.activity.getIntent().putExtra("successResult",
                                                TransactionContext.getPayresultobj().toString()));
                            } else {
                                PrintDriver.this.activity.setResult(AppSettings.resultCode);
                            }
                        } else {
                            PrintDriver.this.activity.setResult(AppSettings.resultCode);
                        }
                        PrintDriver.this.activity.finish();
                    }
                    break;
                // Code 3: shows the text and calls CardStore.saveDeviceInfo but never finishes the
                // activity.
                case 3:
                    // This class posts code 3 only from the 1006 path when TransactionContext
                    // reports a configuration error, and always with null text, so no toast comes
                    // from those messages.
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        PrintDriver.this.activity.showToast((String) msg.obj);
                    }
                    // The print flags are not cleared here, and the activity is not finished even
                    // in plugin mode.
                    CardStore.saveDeviceInfo(PrintDriver.this.activity,
                            TransactionContext.deviceType,
                            TransactionContext.deviceName,
                            TransactionContext.connectMode,
                            TransactionContext.bluetoothMac,
                            TransactionContext.bluetoothName,
                            TransactionContext.isSoftKeyboard);
                    break;
                // Code 1: failure. Clears the print flags, then shows msg.obj in a dialog whose
                // buttons go to retryDialogListener.
                case 1:
                    // The flags are cleared before the alert opens, so they are already reset
                    // whichever button the user chooses.
                    TransactionContext.IS_PRINT_ST_CARDHOLDER = false;
                    TransactionContext.IS_PRINT_ST_BANKSCOPY = false;
                    TransactionContext.IS_PRINT_ST_CUSTOMPRINT = false;
                    TransactionContext.printInfoSize = 0;
                    // Each code-1 message opens its own alert, so a multi-copy print with two
                    // failures shows two prompts. Confirming either one calls print() for the
                    // whole job again.
                    DialogHelper.showDismissibleAlert(
                            PrintDriver.this.activity,
                            (String) msg.obj,
                            PrintDriver.this.retryDialogListener);
                    break;
            }
        }
    };
    // 打印失败对话框的监听
    BaseDialog.ButtonClickListener retryDialogListener = new BaseDialog.ButtonClickListener() {

        @Override
        public void onButtonClick(int which, View v) {
            // 确认
            if (which == 0) {
                // Both buttons call DialogBuilder.dismissCurrent(). Only button 0 then starts a new
                // print through print(), reusing the current printText, deviceType and mode.
                DialogBuilder.dismissCurrent();
                // print() rereads printText, deviceType and mode. If printText or deviceType was
                // cleared in the meantime, confirming only closes the alert and nothing prints; a
                // failed mode-2 print retries as mode 2.
                PrintDriver.this.print();
            } else {
                // 取消
                DialogBuilder.dismissCurrent();
            }
        }
    };


}
