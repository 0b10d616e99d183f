/*
 * Static front end for the report sender. Each report method turns an optional StackTraceElement
 * into a location string, adds the phone and an id held in TerminalConfig, and forwards everything
 * to the shared ErrorReportSender instance. stackTraceToString renders a Throwable's full printed
 * stack trace as text.
 */
package android.support.v4;

import android.content.Context;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class ErrorReporter {


    /**
     * Category strings for callers; nothing in this class reads them.
     */
    public static final String ACTION_INFO = "ACTION_INFO";
    public static final String NET_ERROR = "NET_ERROR";
    public static final String DATA_ERROR = "DATA_ERROR";
    public static final String DEVICE_ERROR = "DEVICE_ERROR";
    public static final String APP_ERROR = "APP_ERROR";

    /**
     * 初始化蓝牙异常
     */
    public static final String BT_INIT_ERROR_PREFIX = "BT_INIT_ERROR:";

    /**
     * 交易异常前缀
     */
    public static final String TRANS_ERROR_PREFIX = "TRANS_ERROR:";


    /**
     * Location text takes the form CLASSNAME:Foo, METHODNAME:load and LINE:42, separated by
     * newlines. With a null element the fixed failure text is sent instead, and the report still
     * goes out.
     */
    public static void reportError(Context context, String error, String action, String appId, StackTraceElement element, String content) {
        String errorloc = "GAIN ERROR LOCATION FAILED!";
        if (element != null) {
            try {
                errorloc = "CLASSNAME:" + element.getClassName() + "\nMETHODNAME:" + element.getMethodName() + "\nLINE:"
                        + element.getLineNumber();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        ErrorReportSender.getInstance(context).sendErrorReport(context, error, action, appId, errorloc, TerminalConfig.userPhone, TerminalConfig.userId, content);
    }

    public static void reportErrorWithExtras(Context context, String error, String action, String appId, StackTraceElement element, String orderId, String amount, String sn, String content) {
        String errorloc = "GAIN ERROR LOCATION FAILED!";
        if (element != null) {
            try {
                errorloc = "CLASSNAME:" + element.getClassName() + "\nMETHODNAME:" + element.getMethodName() + "\nLINE:"
                        + element.getLineNumber();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        ErrorReportSender.getInstance(context).sendOrderErrorReport(context, error, action, appId, errorloc, TerminalConfig.userPhone, TerminalConfig.userId, orderId, amount, sn, content);
    }

    /**
     * This method falls back to a text mentioning ACTION. It passes TerminalConfig.merchantId
     * where the other two pass userId, so the USER_ID entry of an action report holds the merchant
     * id.
     */
    public static void reportAction(Context context, String error, String action, String appId, StackTraceElement element, String orderId, String amount, String sn, String content, String errorCode) {
        String errorloc = "GAIN ACTION LOCATION FAILED!";
        if (element != null) {
            try {
                errorloc = "CLASSNAME:" + element.getClassName() + "\nMETHODNAME:" + element.getMethodName() + "\nLINE:"
                        + element.getLineNumber();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        ErrorReportSender.getInstance(context).sendActionReport(context, error, action, appId, errorloc, TerminalConfig.userPhone, TerminalConfig.merchantId, orderId, amount, sn, content, errorCode);
    }

    /**
     * Returns an empty string for null; otherwise the trace, including any causes, is printed into
     * a StringWriter and returned whole.
     */
    public static String stackTraceToString(Throwable e) {
        if (e == null) {
            return "";
        }

        // Kept only if printing fails: this is the default toString of the StackTraceElement
        // array, a type-and-hash text rather than the frames.
        String err = e.getStackTrace().toString();
        try {
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            printWriter.flush();
            writer.flush();
            err = writer.toString();
            printWriter.close();
            writer.close();
        }catch (IOException ioe){
            ioe.printStackTrace();
        }catch (Exception ex){

        }
        return err;
    }
}
