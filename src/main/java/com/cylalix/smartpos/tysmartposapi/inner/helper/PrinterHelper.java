/*
 * Queues text, bitmap and barcode elements in a pending list, renders the whole list into one
 * bitmap and sends it to the printer support object. setPrinterSupport must come before
 * initPrinter, because initPrinter both uses that object and creates the list; until then, and
 * after releasePrinter, appended elements are dropped with a log. The append methods only queue.
 * startPrint and startPrintElement render the list with the current typeface and line spacing,
 * then clear it. printText, printBarcode and printCustomTemplate queue their content and print at
 * once, so anything appended earlier is printed with them.
 */
package com.cylalix.smartpos.tysmartposapi.inner.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.zxing.WriterException;
import com.cylalix.smartpos.support.printer.PrinterSupport;
import com.cylalix.smartpos.tysmartposapi.modules.printer.PrintElement;
import com.cylalix.smartpos.tysmartposapi.modules.printer.PrinterInitListener;
import com.cylalix.smartpos.tysmartposapi.modules.printer.PrinterListener;
import com.cylalix.smartpos.tysmartposapi.modules.printer.util.BitmapUtils;
import com.cylalix.smartpos.tysmartposapi.modules.printer.util.EncodingHandler;
import com.cylalix.smartpos.tysmartposapi.modules.printer.util.PrintLine;
import com.cylalix.smartpos.tysmartposapi.modules.printer.util.PrintUtils;
import com.cylalix.smartpos.tysmartposapi.modules.printer.util.Template;
import com.cylalix.smartpos.tysmartposapi.modules.printer.util.XmlUtil;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PrinterHelper {
    private final String TAG = PrinterHelper.class.getSimpleName();
    /**
     * Typeface used to render text elements; loaded from the font asset in initPrinter and
     * replaceable through setTypeface.
     */
    private Typeface tf;
    /**
     * Line spacing passed to BitmapUtils.buildPrintBitmap; initPrinter resets it to 5.
     */
    private int yPixel;
    /**
     * Pending elements for the next render; null before initPrinter and after releasePrinter,
     * which turns appends into logged no-ops.
     */
    private List<PrintElement> mPrintList;
    /**
     * Size given to each line by printText; taken from the "size" key of setPrintParameters
     * without a range check.
     */
    private int printerFontSize;
    /**
     * Alignment given to each line by printText; setPrintParameters only accepts values from 1 to
     * 3.
     */
    private int printerAlign = 1;
    /**
     * Set by setPrintParameters, which only accepts values from 1 to 4.
     */
    private int printerHri = 1;
    private final Context mContext;
    /**
     * Must be set before initPrinter or any print call, since those calls use it directly.
     */
    private PrinterSupport mPrinterSupport;
    /**
     * Asset name read by initPrinter, so the font file must ship in the app's assets.
     */
    private final String fontName = "Unifont.ttf";

    public PrinterHelper(Context context) {
        this.mContext = context;
    }

    public void setPrinterSupport(PrinterSupport printerSupport) {
        this.mPrinterSupport = printerSupport;
    }

    /**
     * Loads the font and resets the spacing to 5 before delegating. It creates a new pending list,
     * so anything queued before a repeated call is discarded.
     */
    public boolean initPrinter(PrinterInitListener initListener) {
        AssetManager mgr = mContext.getAssets();//得到AssetManager
        final Typeface temp = Typeface.createFromAsset(mgr, fontName);
        tf = Typeface.create(temp, Typeface.NORMAL);
        yPixel = 5;
        mPrintList = new ArrayList<>();
        // The font and list are ready even when the support object reports that init failed.
        return mPrinterSupport.initPrinter(initListener);
    }

    /**
     * Nulls the pending list, so later appends are dropped and startPrintElement returns -5 until
     * initPrinter runs again.
     */
    public void releasePrinter() {
        if (mPrintList != null) {
            mPrintList.clear();
            mPrintList = null;
        }
        mPrinterSupport.releasePrinter();
    }

    public int getPrinterStatus() {
        return mPrinterSupport.getPrinterStatus();
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so a Bundle without "align" or "hri" fails the
     * range checks and returns false.
     */
    public boolean setPrintParameters(Bundle params) {
        try {
            // Size is stored before any check runs, so it changes even when the call returns
            // false.
            printerFontSize = params.getInt("size");
            int align = params.getInt("align");
            int hri = params.getInt("hri");

            int gap = params.getInt("cnFont");
            int enFont = params.getInt("enFont");

            /*******************************校验参数 start*****************************************/
            if (align < 1 || align > 3) {
                return false;
            }

            if (hri < 1 || hri > 4) {
                return false;
            }

            if (gap < 0 || gap > 9) {
                return false;
            }

            if (enFont < 0 || enFont > 9) {
                return false;
            }
            // The values are only stored once all four checks pass; for example align 2 with hri 5
            // returns false and leaves printerAlign unchanged.
            printerAlign = align;
            printerHri = hri;
            /*******************************校验参数 end*****************************************/
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Returns -5 for null text, otherwise the result of startPrintElement.
     */
    public int printText(String text) {
        if (text == null) {
            TYLog.e(TAG, "param is null !");
            return -5;
        }

        // String.split drops trailing empty strings: "a\n\nb" gives three lines, but "a\n\n" gives
        // only "a".
        String[] array = text.split("\n");
        for (String line : array) {
            if (TextUtils.isEmpty(line)) {
                // A blank line is replaced by a single space, so it still produces its own
                // element.
                line = " ";
            }
            appendPrintElement(new PrintElement(line, printerAlign, printerFontSize));
        }
        return startPrintElement();
    }

    public int feedPaper(int step) {
        return mPrinterSupport.feedPaper(step);
    }

    /**
     * Prints at once through the support object without touching the pending list.
     */
    public int printBitmap(Bitmap bitmap) {
        return mPrinterSupport.printBitmap(bitmap);
    }

    /**
     * Returns -5 for null or empty data and -1 if encoding throws; otherwise it returns the print
     * result.
     */
    public int printBarcode(int type, String data) {
        if (data == null || data.length() == 0) {
            TYLog.e(TAG, "params error !");
            return -5;
        }

        try {
            Bitmap barcodeBitmap = EncodingHandler.createQRCode(type, data, 384, 200);
            appendPrintElement(new PrintElement(barcodeBitmap));
            return startPrintElement();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    public void printTemplate(Map template, String xml, int retryTimes, int timeout, int directFeedpaperMills, PrinterListener listener) {
    }

    /**
     * Runs synchronously. It sleeps first, reports start, fills the template lines from the map,
     * renders them and maps the print result to a listener callback. Exceptions from parsing the
     * XML or the numeric fields are reported as onPrinterError(-1, message).
     */
    public void printCustomTemplate(Map<String, String> map, String templateName, String xml, int directFeedpaperMills, PrinterListener listener) {
        try {
            if (directFeedpaperMills > 0) {
                // Blocks the calling thread for the given number of milliseconds.
                SystemClock.sleep(directFeedpaperMills);
            }

            if (listener != null) {
                listener.onPrinterStart(templateName);
            }

            Bitmap bitmap = null;
            // The xml string is decoded as UTF-8 and must not be null.
            Template tem = XmlUtil.sax(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            List<PrintLine> templine = tem.getPrintLineList();
            for (PrintLine pl : templine) {
                Set<String> keys = map.keySet();
                // Only the first key equal to the line name is applied; lines with no matching key
                // keep the values from the XML.
                for (String key : keys) {
                    if (key.equals(pl.getName())) {
                        if ("CardHolderSignature".equals(pl.getName()) ||
                                "Logo".equals(pl.getName()) ||
                                "Image1".equals(pl.getName()) ||
                                "Image2".equals(pl.getName()) ||
                                "Image3".equals(pl.getName())) {
                            // The map value is a string that BitmapUtils.stringToBitmap decodes
                            // further down. A non-empty value also sets the line's feedpaper to
                            // "0".
                            pl.setBitmap(map.get(key));
                            if (map.get(key) != null && map.get(key).length() > 0) {
                                pl.setFeedpaper("0");
                            }
                        } else if (pl.getName().matches("Barcode\\d*")) {
                            if ("QB_BANKQR".equals(tem.getName())) {
                                pl.setType("2");
                            } else if ("QB_MER_BANK".equals(tem.getName())) {
                                pl.setType("8");
                            } else {
                                pl.setType("9");
                            }

                            pl.setBarcode(map.get(key));
                        } else {
                            pl.setText(map.get(key));
                        }

                        break;
                    }
                }

                // A bitmap takes precedence over a barcode, and a barcode over text.
                if (pl.getBitmap() != null) {
                    bitmap = BitmapUtils.stringToBitmap(pl.getBitmap());
                    // If the string does not decode to a bitmap, the line is skipped.
                    if (bitmap != null) {
                        appendPrintElement(new PrintElement(bitmap));
                    }
                } else if (pl.getBarcode() != null) {
                    bitmap = EncodingHandler.createQRCode(Integer.parseInt(pl.getType()), pl.getBarcode(), 384, 200);
                    appendPrintElement(new PrintElement(bitmap));
                } else {
                    // Fields that are not numeric throw NumberFormatException, which aborts the
                    // whole template through the catch below.
                    int hrimode = Integer.parseInt(pl.getTextsize());
                    int alignmode = Integer.parseInt(pl.getAlign());
                    int gray = pl.getGray();

                    // The title is prefixed to the value text of the line.
                    String textCtx = pl.getTitle() + pl.getText();
                    // gray above 5 is printed bold
                    appendPrintElement(new PrintElement(textCtx, alignmode, hrimode, gray > 5));
                }
            }

            // Only codes 0, -1, -2, -3 and -4 produce a callback; -5, from an empty list, ends
            // without onPrinterEnd or any error.
            int ret = startPrintElement();
            if (listener != null) {
                if (ret == 0) {
                    listener.onPrinterEnd(templateName);
                } else if (ret == -2) {
                    listener.onPrinterOutOfPaper();
                } else if (ret == -3) {
                    listener.onPrinterError(ret, "battery is too low");
                } else if (ret == -4) {
                    listener.onPrinterError(ret, "temperature is too high");
                } else if (ret == -1) {
                    listener.onPrinterError(ret, "unknown");
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onPrinterError(-1, e.getMessage());
            }
        }
    }

    public void appendText(String text) {
        if (text != null) {
            appendPrintElement(new PrintElement(text));
        }
    }

    public void appendBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            appendPrintElement(new PrintElement(bitmap));
        }
    }

    /**
     * Unlike printBarcode, an empty string is not rejected here. An encoding failure is logged and
     * nothing is queued.
     */
    public void appendBarcode(int type, String data) {
        if (data == null) {
            return;
        }

        try {
            Bitmap barcodeBitmap = EncodingHandler.createQRCode(type, data, 384, 200);
            appendPrintElement(new PrintElement(barcodeBitmap));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * PrintUtils.parsePrintLines turns the script into elements, and each one is queued in order.
     */
    public void appendScript(String script) {
        if (script == null) {
            return;
        }
        List<PrintElement> printElementList = PrintUtils.parsePrintLines(script);
        for (PrintElement printElement : printElementList) {
            appendPrintElement(printElement);
        }
    }

    /**
     * onPrinterStart is always sent first. Battery and temperature results, -3 and -4, are
     * reported here with code -1, and -5 produces no end callback.
     */
    public void startPrint(PrinterListener listener) {

        if (listener != null) {
            listener.onPrinterStart("printer");
        }
        int ret = startPrintElement();
        if (listener != null) {
            if (ret == 0) {
                listener.onPrinterEnd("printer");
            } else if (ret == -2) {
                listener.onPrinterOutOfPaper();
            } else if (ret == -1) {
                listener.onPrinterError(ret, "unknown");
            } else if (ret == -3) {
                listener.onPrinterError(-1, "battery is too low");
            } else if (ret == -4) {
                listener.onPrinterError(-1, "temperature is too high");
            }
        }
    }

    public void setTypeface(Typeface typeface) {
        if (typeface != null) {
            TYLog.d(TAG, "set typeface success");
            this.tf = typeface;
        } else {
            TYLog.d(TAG, "tf is null");
        }
    }

    /**
     * Zero or negative values are ignored and the previous spacing is kept.
     */
    public void setLineSpace(int yPixel) {
        if (yPixel > 0) {
            TYLog.d(TAG, "set setLineSpace success,yPixel = " + yPixel);
            this.yPixel = yPixel;
        } else {
            TYLog.d(TAG, "yPixel error: " + yPixel);
        }
    }

    public void appendPrintElement(PrintElement printElement) {
        if (mPrintList == null) {
            TYLog.e(TAG, "printElement is null!!!");
            return;
        }
        mPrintList.add(printElement);
    }

    /**
     * Returns -5 when nothing is queued. Otherwise it returns the support object's result for one
     * bitmap built from every pending element.
     */
    public int startPrintElement() {
        if (mPrintList == null || mPrintList.size() <= 0) {
            TYLog.e(TAG, "startPrintElement: mPrintList is null");
            return -5;
        }

        Bitmap bitmap = BitmapUtils.buildPrintBitmap(mPrintList, tf, yPixel);

        // The list is cleared before printing, so if the print fails those elements are gone and
        // must be queued again.
        mPrintList.clear();
        return printBitmap(bitmap);
    }
}
