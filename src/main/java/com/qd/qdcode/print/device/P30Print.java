/*
 * Prints text receipts through ITYSmartPosApi, starting every job with initPrinter and doing all
 * work in the init callback. Each job sets the same printer parameters, prints text, and passes
 * the integer result to handleResult, which releases the printer and turns the code into OnSuccess
 * or OnFail. The payment methods print two copies taken from PrintUtil's split, posting the second
 * 3000 ms after the first succeeds. The overload with an order id also prints a barcode of that id
 * after the second copy.
 */
package com.qd.qdcode.print.device;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import com.qd.qdcode.print.BaseDevicePrint;
import com.qd.qdcode.print.listener.PrintListener;
import com.qd.qdcode.print.utils.PrintUtil;
import com.qd.qdcode.print.utils.QrUtil;
import com.qd.qdcode.utils.StringUtil;
import com.cylalix.smartpos.tysmartposapi.ITYSmartPosApi;
import com.cylalix.smartpos.tysmartposapi.modules.printer.PrinterInitListener;

public class P30Print extends BaseDevicePrint {


    private static volatile P30Print instance = null;

    /**
     * Only the first call's API object is stored; later calls return the same instance.
     */
    public static P30Print getInstance(ITYSmartPosApi mTyApi) {
        if (instance == null) {
            synchronized (P30Print.class) {
                if (instance == null) {
                    instance = new P30Print(mTyApi);
                }
            }
        }
        return instance;
    }

    private ITYSmartPosApi tyApi;

    P30Print(ITYSmartPosApi mTyApi) {

        tyApi = mTyApi;
    }


    @Override
    public void printCustom( final String printData, final PrintListener listener) {
        // All printing happens in this callback; when init is false, nothing is printed, the
        // printer is not released, and the listener is never called.
        tyApi.initPrinter(new PrinterInitListener() {
            @Override
            public void onPrinterInit(boolean init) {
                if (init) {
                    Bundle param = new Bundle();
                    // The same "size" and "cnFont" values are set before every job in this class.
                    param.putInt("size", 3);
                    param.putInt("cnFont", 3);
                    tyApi.setPrinterParameters(param);
                    int ret = tyApi.printText(printData);
                    handleResult(tyApi, ret, listener);

                }
            }
        });
    }

    @Override
    public void printPayment(String printData, final PrintListener listener) {

        final String[] printArray = PrintUtil.getOtherPrintInfoArray("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@",
                printData);
        tyApi.initPrinter(new PrinterInitListener() {
            @Override
            public void onPrinterInit(boolean init) {
                if (init) {
                    Bundle param = new Bundle();
                    param.putInt("size", 3);
                    param.putInt("cnFont", 3);
                    tyApi.setPrinterParameters(param);

                    final String printData1 = printArray[0];
                    final String printData2 = printArray[1];

                    int ret = tyApi.printText(printData1);
                    // On success, the second copy is posted on a Handler bound to the Looper of
                    // the thread running this callback; on failure, the first copy's code is
                    // reported and the second copy is skipped.
                    if (ret == 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int ret = tyApi.printText(printData2);
                                handleResult(tyApi, ret, listener);
                            }
                        }, 3000);
                    } else {
                        handleResult(tyApi, ret, listener);
                    }


                }
            }
        });
    }

    @Override
    public void printPayment(final String printData, final String payOrderId, final PrintListener listener) {

        final String[] printArray = PrintUtil.getOtherPrintInfoArray("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@",
                printData);
        tyApi.initPrinter(new PrinterInitListener() {
            @Override
            public void onPrinterInit(boolean init) {
                if (init) {
                    Bundle param = new Bundle();
                    param.putInt("size", 3);
                    param.putInt("cnFont", 3);
                    tyApi.setPrinterParameters(param);

                    final String printData1 = printArray[0];
                    final String printData2 = printArray[1];

                    int ret = tyApi.printText(printData1);
                    if (ret == 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int ret = tyApi.printText(printData2);
                                // The barcode, 380 by 56, is printed only when the order id is
                                // non-empty and the second copy succeeded; the results of
                                // printBitmap and feedPaper do not affect ret.
                                if (!StringUtil.isEmpty(payOrderId) && ret == 0) {
                                    //生成条形码
                                    Bitmap bitMap = QrUtil.createBarCode(payOrderId, 380, 56);
                                    tyApi.printBitmap(bitMap);
                                    //走纸
                                    tyApi.feedPaper(12);
                                }
                                handleResult(tyApi, ret, listener);
                            }
                        }, 3000);
                    } else {
                        handleResult(tyApi, ret, listener);
                    }
                }
            }
        });
    }


    /**
     * Releases the printer before notifying, so a listener that retries from OnFail or OnSuccess
     * starts after the release; codes -1 to -6 each map to a fixed message with the code as text.
     */
    private void handleResult(ITYSmartPosApi tyApi, int ret, PrintListener listener) {

        tyApi.releasePrinter();

        switch (ret) {
            case 0: {
                listener.OnSuccess();
                break;
            }
            case -2: {
                listener.OnFail("打印缺纸, 是否重试", "-2");
                break;
            }
            case -4: {
                listener.OnFail("温度过高, 是否重试?", "-4");
                break;
            }
            case -3: {
                listener.OnFail("电量过低, 是否重试?", "-3");
                break;
            }
            case -1: {
                listener.OnFail("打印异常, 是否重试?", "-1");
                break;
            }
            case -6: {
                listener.OnFail("服务未绑定, 是否重试?", "-6");
                break;
            }
            case -5: {
                listener.OnFail("参数错误, 是否重试?", "-5");
                break;
            }
            // Any other non-zero code releases the printer but calls neither OnSuccess nor OnFail.
            default: {
                break;
            }

        }
    }
}
