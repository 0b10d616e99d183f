/*
 * Drives printer jobs through one Printer.Progress and lays out sales slips. The constructor adds
 * an auto-truncate step, and each start method stores its inputs in fields and starts the
 * progress. The progress hands the printer to the subclass's dialog or doMomoPrint and routes the
 * finish code to the subclass's tip hooks. printReceipt is a static routine that writes a full
 * slip from a TradeRecord, storing and reading QR data through static TerminalConfig fields.
 * Stored inputs and job state are read back through getters and static accessors.
 */
package android.support.v4;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.landicorp.android.eptapi.device.Printer;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.utils.QrCode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public abstract class PosPrintTask extends ToastHandler {
    /**
     * Counts print callbacks that left TerminalConfig.isPrinting unchanged; it is only logged.
     */
    private int stepIndex = 0;
    /**
     * Set only by startPrint, so the other start methods leave the previous activity in place.
     */
    private BaseActivity2 callback;
    private Handler uiHandler;
    /**
     * Starts at 1 and changes only through access$6000.
     */
    private int copyType = 1;

    private Printer.Progress progress = new Printer.Progress() {
        @Override
        public void doPrint(Printer printer) throws Exception {
            Logger.debug("开始打印：" + stepIndex);
            // Snapshot of the shared printing flag, taken before the subclass prints and compared
            // below.
            boolean isPrinting = TerminalConfig.isPrinting;

            // Device type "2" prints through dialog; every other value, null included, goes to
            // doMomoPrint with the mode of the last start call.
            if ("2".equals(TerminalConfig.deviceType)) {
                dialog(printer);
            } else {
                doMomoPrint(printer, mode);
            }


            // If the hook changed isPrinting, the job counts as ended and stepIndex stays; e.g.
            // true before and false after logs the end at the current index.
            if (TerminalConfig.isPrinting == isPrinting) {
                stepIndex++;
                Logger.debug("继续打印：" + stepIndex);
            } else {
                Logger.debug("打印结束：" + stepIndex);
            }
        }

        @Override
        public void onFinish(int code) {
            Logger.info("打印", "onFinish");
            // Only ERROR_NONE reaches handle. Paper-out and overheat have their own tips, and any
            // other code shows the library's message followed by the raw code.
            if (code == Printer.ERROR_NONE) {
                handle();
            } else if (code == Printer.ERROR_PAPERENDED) {
                paperEndedTips();
            } else if (code == Printer.ERROR_HEAT) {
                printTempTips();
            } else {
                androidPrintHint(Printer.getResultMsg(code) + code);
            }
        }

        @Override
        public void onCrash() {
            Logger.info("打印", "onCrash ");
            // A printer crash goes to the same hook as cancelPrint.
            connectHint();
        }
    };

    private String firstLine;
    private String secondLine;
    private String sourceData;
    private String transactionData;
    private TradeRecord transaction;
    private String[] keyParts;
    private int mode = 0;

    public PosPrintTask(Context context) {
        super(context);

        // progress is a field initializer, so it exists when the constructor body runs. This step
        // is added ahead of any from addTitleStep or addHelloStep.
        progress.addStep(new Printer.Step() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(true);
            }
        });
    }

    public void startPrint(BaseActivity2 callback, Handler uiHandler, String sourceData, int mode) {
        try {
            this.callback = callback;
            this.uiHandler = uiHandler;
            this.sourceData = sourceData;
            // sourceData is cut at each 32-character run of @, and the pieces are stored in
            // keyParts.
            keyParts = ReceiptPrinter.splitBy("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@", sourceData);
            this.mode = mode;
            // A RequestException from start is shown through androidPrintHint rather than thrown;
            // the fields set above stay set.
            progress.start();
        } catch (RequestException e) {
            e.printStackTrace();
            androidPrintHint(e.toString());
        }
    }

    /**
     * Keeps callback and keyParts from any earlier startPrint; only the receipt, its data and the
     * mode change.
     */
    public void startReceiptPrint(Handler uiHandler, TradeRecord transaction, String transactionData, int mode) {
        try {
            this.uiHandler = uiHandler;
            this.transaction = transaction;
            this.transactionData = transactionData;
            this.mode = mode;

            progress.start();
        } catch (RequestException e) {
            e.printStackTrace();
            androidPrintHint(e.toString());
        }
    }

    /**
     * Stores the two lines that getExtraText and getQrText return; all other fields keep earlier
     * values.
     */
    public void startTextPrint(Handler uiHandler, String firstLine, String secondLine, int mode) {
        try {
            this.uiHandler = uiHandler;
            this.firstLine = firstLine;
            this.secondLine = secondLine;
            this.mode = mode;

            progress.start();
        } catch (RequestException e) {
            e.printStackTrace();
            androidPrintHint(e.toString());
        }
    }

    /**
     * Each call appends one more step to the shared progress, and nothing here removes steps, so
     * they remain for later jobs started on this task.
     */
    public void addTitleStep() {
        progress.addStep(new Printer.Step() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setFormat(Printer.Format.asc(Printer.Format.ASC_DOT24x12,
                        Printer.Format.ASC_SC1x2));
                printer.startUnderline();
                printer.printMid("This is the title you add!");
                printer.endUnderline();
                printer.printText("\n");
            }
        });
    }

    public void addHelloStep() {
        progress.addStep(new Printer.Step() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setFormat(Printer.Format.asc(Printer.Format.ASC_DOT24x12,
                        Printer.Format.ASC_SC1x3));
                printer.printMid("Hello world!");
                printer.printText("\n");
            }
        });
    }

    /**
     * Writes the slip line by line. copyType 0 prints the cardholder header and tail; 1 prints the
     * merchant header, signature and tail; any other value prints the merchant header with no
     * tail. Throws JSONException if the tip text is set but is not valid JSON.
     */
    static void printReceipt(TradeRecord record, Printer printer, String txnCode, int copyType) throws Exception {
        printer.printText("             签购单");
        printer.feedLine(1);
        if (copyType == 0) {//0==客户联
            printer.printText("客户联           CARDHOLDER COPY" + "\n");
        } else {
            printer.printText("商户联            MERCHANTS COPY" + "\n");
        }

        printer.feedLine(1);

        // With auto login, the order number moves below the terminal number and is printed without
        // padToWidth.
        if (!AppConfig.isAutoLogin) {
            printer.printText("订单编号：  " + ReceiptPrinter.padToWidth(record.getSerial()) + "\n");
        }
        printer.printText("终端编号：  " + ReceiptPrinter.padToWidth(record.getStan()) + "\n");
        if (AppConfig.isAutoLogin) {
            printer.printText("订单编号：     " + record.getSerial() + "\n");
        }


        printer.printText("商户编号：       " + record.getTrack2() + "\n");
        printer.printText("商户名称：  " + ReceiptPrinter.wrapChineseText(record.getTrack3()) + "\n");

        if (!TextUtils.isEmpty(record.getExtra()) && !TextUtils.isEmpty(record.getOriginalAmount())) {
            printer.printText(record.getExtra() + "   " + ReceiptPrinter.padToWidth(record.getOriginalAmount()) + "\n");
        }

        // The store name is the value of the first tip key containing 门店名称, printed only if not
        // blank. Such keys are skipped again in the remarks below.
        if (!TextUtils.isEmpty(record.getTip())) {//显示门店名称
            String tip = record.getTip();
            JSONObject jsonObject = new JSONObject(tip);
            String key;
            Iterator<String> iterator = jsonObject.keys();
            String value = "";
            while (iterator.hasNext()) {
                key = iterator.next();
                if (key.contains("门店名称")) {
                    value = jsonObject.getString(key);
                    break;
                }
            }

            if (!CommonUtils.isNullOrBlank(value)) {
                printer.printText("门店名称:   " + ReceiptPrinter.padToWidth(value) + "\n");
            }
        }

        if (!TextUtils.isEmpty(record.getAuthResponse())) {//操作员
            printer.printText("操作员：    " + ReceiptPrinter.padToWidth(record.getAuthResponse()) + "\n");
        }

        printer.printText("卡 号：      " + AmountUtil.formatCardNo(record.getEmvData()) + "\n");

        printer.printText("交 易：" + ReceiptPrinter.getRevokeLabel(txnCode) + "\n");

        printer.printText("凭证号：                  " + record.getMerchantName() + "\n");

        printer.printText("日期：                " + record.getPayeeAccount() + "\n");

        printer.printText("时间：                  " + record.getPayerAccount() + "\n");

        printer.printText("银行卡类型：              " + record.getSessionId() + "\n");


        if (!TextUtils.isEmpty(record.getTip())) {//备注
            printer.printText("--------------------------------" + "\n");
            printer.printText("备注：" + "\n");
            printer.feedLine(1);
            String tip = record.getTip();
            Logger.debug("扩展打印：" + tip);

            JSONObject jsonObject = new JSONObject(tip);

            Iterator<String> iterator = jsonObject.keys();
            String key;
            while (iterator.hasNext()) {
                key = iterator.next();
                String value = jsonObject.getString(key);
                // A key that is the two characters backslash and n, or an empty key, only feeds a
                // blank line.
                if (key.equals("\\n") || TextUtils.isEmpty(key)) {
                    printer.feedLine(1);
                    continue;
                }

                //二维码的key只记录下来留到最后打印，其余输出key和value
                if (key.contains("请及时扫码开票，步骤如下：1、扫码；2、填写开票信息；3、提交开票信息；4、获取发票。")) {
                    // The QR key is not printed here. Its value plus ?payOrderId= and the order
                    // serial goes to TerminalConfig together with the key, and both are printed in
                    // the tail; e.g. value V and serial 123 give V?payOrderId=123.
                    Logger.debug("二维码value", value);
                    StringBuilder sb = new StringBuilder(value);
                    sb.append("?");
                    sb.append("payOrderId=").append(record.getSerial());
                    TerminalConfig.setResponsekey(key);
                    Logger.debug("Sb.toString()", sb.toString());
                    TerminalConfig.setResponse(sb.toString());
                } else {

                    //key的字节长度
                    int keyByteLength = ReceiptPrinter.gbkLength(key);
                    Logger.debug("key字节长度:" + keyByteLength);
                    //value的字节长度
                    int valueByteLength = 0;
                    //判断key是否是门店的key，是的话跳过
                    if (CommonUtils.isNullOrBlank(key) || !key.contains("门店名称")) {
                        //用于后面计算空白字符个数
                        if (!CommonUtils.isNullOrBlank(value)) {
                            valueByteLength = ReceiptPrinter.gbkLength(value);
                        }
                        Logger.debug("value字节长度:" + valueByteLength);

                        //右侧剩余字节长度
                        int rightByteLength = 32 - keyByteLength;
                        Logger.debug("右侧剩余字节长度:" + rightByteLength);

                        // Remarks are laid out in GBK bytes on a 32-byte line. An empty value
                        // prints the key alone.
                        if (valueByteLength == 0) {
                            Logger.debug("value为空");
                            printer.printText(key + "\n");
                        } else {
                            //value的长度不超过右侧剩余字节长度减4时在同一行打印
                            if (valueByteLength > 0 && valueByteLength <= (rightByteLength - 4)) {
                                // A value that fits right of the key with 4 bytes to spare is
                                // right-aligned. For example, key 金额 is 4 bytes, leaving 28, so
                                // value 12.00 (5 bytes) gets 23 spaces and the line is 32 bytes.
                                int needBlankByteLength = rightByteLength - valueByteLength;
                                Logger.debug("无换行空格长度:" + needBlankByteLength);

                                printer.printText(key + ReceiptPrinter.spaces(needBlankByteLength) + value + "\n");
                            } else {
                                // A longer value follows the key after 6 spaces and the whole text
                                // is wrapped. Each newline of the wrap is then replaced by what
                                // repeatAppend builds from a newline, a space and keyByteLength +
                                // 6, the column where the value began.
                                String allStr = key + ReceiptPrinter.spaces(6) + value;
                                Logger.debug("allStr:" + allStr);
                                String resultStr = ReceiptPrinter.wrapByWidth(allStr);
                                Logger.debug("换行后的allStr:" + resultStr);
                                //计算换行后的空格数量
                                int count = keyByteLength + 6;
                                Logger.debug("换行后的空格数:" + count);
                                String spaceStr = ReceiptPrinter.repeatAppend("\n", " ", count);
                                Logger.debug("需要替换的数据:" + spaceStr);
                                String printText = ReceiptPrinter.replaceText(resultStr, "\n", spaceStr);
                                Logger.debug("最终打印的数据:" + printText);
                                printer.printText(printText + "\n");
                            }
                        }

                    }

                }
            }
            printer.printText("--------------------------------" + "\n");
        }
        // The amount line comes after the remarks block, whether or not one was printed.
        printer.printText(ReceiptPrinter.buildAmountLine(record.getBankName(), txnCode) + "\n");

        // The cardholder tail prints the stored QR key in 16-character pieces, one per line, then
        // the QR code centred; each part is skipped when its text is empty.
        if (copyType == 0) {
            printer.feedLine(2);
            if (!TextUtils.isEmpty(TerminalConfig.responsekey)) {
                Logger.debug("responsekey", TerminalConfig.responsekey);
                List<String> list = PayFlow.splitByLength(TerminalConfig.responsekey, 16);
                for (int i = 0; i < list.size(); i++) {
                    printer.printText(list.get(i) + "\n");
                }
            }
            if (!TextUtils.isEmpty(TerminalConfig.response)) {
                QrCode qrCode = new QrCode(TerminalConfig.response, 3);
                printer.printQrCode(Printer.Alignment.CENTER, qrCode, 256);
            }
        }

        if (copyType == 1) {
            printer.feedLine(1);
            printer.printText("本人确认以上交易，同意将其记入本" + "\n" + "卡账户" + "\n");
            printer.feedLine(1);
            printer.printText("持卡人签名 ：" + "\n");
            String remark = record.getRemark();
            if (!CommonUtils.isNullOrBlank(remark)) {
                printer.feedLine(1);
                // loadImageSync blocks until the signature image named by remark is loaded. A null
                // or recycled bitmap is skipped; otherwise it is printed centred at 1x scale from
                // the bytes BmpUtils2 encodes.
                Bitmap bitmap = ImageLoader.getInstance().loadImageSync(remark);
                if (bitmap != null && !bitmap.isRecycled()) {
                    BmpUtils2.getGrayThreshold(BmpUtils2.encodeBmp(bitmap));
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                    Printer.Format format = new Printer.Format();
                    format.setPicScale(Printer.Format.PicScale.SC1x1);
                    printer.setFormat(format);
                    printer.printImage(Printer.Alignment.CENTER, inputStream);
                }
            }
            printer.feedLine(2);
            if (!TextUtils.isEmpty(TerminalConfig.responsekey)) {
                List<String> list = PayFlow.splitByLength(TerminalConfig.responsekey, 16);
                for (int i = 0; i < list.size(); i++) {
                    printer.printText(list.get(i) + "\n");
                }
            }
            // Unlike the cardholder tail, the merchant tail feeds three lines after the QR code.
            if (!TextUtils.isEmpty(TerminalConfig.response)) {
                QrCode qrCode = new QrCode(TerminalConfig.response, 3);
                printer.printQrCode(Printer.Alignment.CENTER, qrCode, 256);
                printer.feedLine(3);
            }
        }


    }

    /**
     * The print hooks of the progress above: what a step prints (dialog when deviceType is "2",
     * else doMomoPrint with the mode of the last start call), and how a job ends (handle on
     * success, the paper-out, overheat and other-error tips, and connectHint when the printer
     * crashed).
     */
    protected abstract void dialog(Printer printer) throws Exception;

    protected abstract void doMomoPrint(Printer printer, int mode) throws Exception;

    protected abstract void androidPrintHint(String message);

    protected abstract void connectHint();

    protected abstract void paperEndedTips();

    protected abstract void printTempTips();

    /** Copies already printed in a multi-copy job (mode 1); PosPrintProgress moves it on. */
    private int counter = 0;

    /** Ends a job whose printer crashed. */
    public void cancelPrint() {
        connectHint();
    }

    // What PosPrintProgress, the print callback of these jobs, reads: the data of the last start
    // call (the receipt and its transaction code, the copies split from the source text or the
    // text itself, the extra text and QR text) and the job's state.

    public int getPrintMode() {
        return mode;
    }

    public TradeRecord getReceipt() {
        return transaction;
    }

    public String getSourceData() {
        return transactionData;
    }

    public int getCopyType() {
        return copyType;
    }

    public String[] getPrintInfoArray() {
        return keyParts;
    }

    public int getCounter() {
        return counter;
    }

    public BaseActivity2 getActivity() {
        return callback;
    }

    public String getPrintContent() {
        return sourceData;
    }

    public String getExtraText() {
        return firstLine;
    }

    public String getQrText() {
        return secondLine;
    }

    /**
     * Static accessors over the private fields. access$6000 is the only writer of copyType after
     * its initial 1, and access$7200 is the only place counter grows.
     */
    static int access$4700(PosPrintTask task) {
        return task.mode;
    }

    static void access$6000(PosPrintTask task, int copyType) {
        task.copyType = copyType;
    }

    static int access$6400(PosPrintTask task) {
        return task.copyType;
    }

    static String[] access$6500(PosPrintTask task) {
        return task.keyParts;
    }

    static int access$6700(PosPrintTask task) {
        return task.counter;
    }

    static Printer.Progress access$7100(PosPrintTask task) {
        return task.progress;
    }

    static void access$7200(PosPrintTask task) {
        task.counter++;
    }

    static Handler access$7300(PosPrintTask task) {
        return task.uiHandler;
    }
}
