package android.support.v4;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.dralero.smartpos.aidl.printer.PrintDataObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends a payment receipt to the device printer. A response without MASK_FILLER is printed as one
 * copy. Otherwise it is split into up to three copies, and PayCommonInfo.printChoiceValue together
 * with PayCommonInfo.IS_PRINT_OTHER_TRIPLE decides which copies go out and in what order.
 * Everything shared with the rest of the app sits in static fields of PayCommonInfo and AppConfig,
 * so overlapping calls read and overwrite the same QR payload and signature URL.
 */
public class ReceiptPrinter {
    private static final int LINE_WIDTH = 10;
    /**
     * Separator between copies in a multi-copy response: a run of 32 '@' characters. Its presence
     * anywhere in the response switches printReceipt to the multi-copy path, so receipt text
     * itself must not contain this run.
     */
    public static final String MASK_FILLER = "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@";
    private static final String DEFAULT_CODE = "1000";
    /**
     * Static and shared by the whole process. The single-copy path of printReceipt sets it to
     * true, and nothing in this class sets it back to false.
     */
    public static boolean debugEnabled = false;

    /**
     * Builds print lists from response, then sends them to the printer held by DeviceServiceLogic.
     * The call blocks its thread: it sleeps 3 s between copies and loads the signature image
     * synchronously. Dialogs are therefore posted with runOnUiThread, and the method itself
     * belongs on a worker thread. It returns false when no printer is available. With a printer,
     * the multi-copy path returns true even if a RemoteException cut printing short, while the
     * single-copy path returns false in that case. setPrQRURL and setResponse run during parsing,
     * before the printer check, so they take effect even when false comes back.
     */
    public static boolean printReceipt(BaseActivity2 activity, String response, PrinterService printerService) {

        // Set on both paths before the return; the multi-copy path never sets it to false after
        // the printer check passes.
        boolean isPrinter;

        // Multi-copy path. Piece 0 is the first copy, piece 1 the second, and piece 2, when
        // present, the third.
        if (response.contains(MASK_FILLER))
        {
            // first copy, second copy, third copy and the text that follows the QR code
            List<PrintDataObject> printDataListTriplicate_1 = new ArrayList<>();
            // The three copy lists and the trailing-text list are always created here, so they are
            // never null below. Any of them may still be empty.
            List<PrintDataObject> printDataListTriplicate_2 = new ArrayList<>();
            List<PrintDataObject> printDataListTriplicate_3 = new ArrayList<>();
            List<PrintDataObject> printQRCodeDataList = new ArrayList<>();
            String[] strArray = splitBy(MASK_FILLER, response);
            // Records the piece count for other code: 2 for a two-part receipt, 3 for a
            // triplicate.
            PayCommonInfo.printInfoSize = strArray.length;

            // A copy with neither "##" nor "&&" is printed verbatim and leaves the QR state as it
            // was. With a marker, three things happen. The text before the first marker is
            // printed, a URL pulled from the copy becomes the QR payload, and for copy one only,
            // the text after the last marker is kept to print after the QR code. When both markers
            // occur, "##" wins.
            if (!strArray[0].contains("&&") && !strArray[0].contains("##")) {
                printDataListTriplicate_1.add(new PrintDataObject(strArray[0], 24));
                // The invoice hint lines are added only when a bitmap string is on hand. An empty
                // value and the literal text "null" both count as none.
                String responseBitmap = PayCommonInfo.responseBitmap;
                if (!StringUtil.isEmpty(responseBitmap) && !"null".equals(responseBitmap))
                {
                    printDataListTriplicate_1.add(new PrintDataObject("    开具电子发票,请扫如下二维码申请。", 24));
                    printDataListTriplicate_1.add(new PrintDataObject("二维码自消费之日起" + PayCommonInfo.ptInvalidDays + "天内有效", 24));
                }

            } else {

                StringBuilder Sb = null;
                String str = "";
                if (strArray[0].contains("##")) {

                    // Newlines are removed from the extracted URL so the QR payload is a single
                    // line.
                    final String url = StringUtil.extractHashUrl(strArray[0]).replace("\n", "");
                    PayCommonInfo.setPrQRURL(url);
                    LogUtil.d("prQRURL", url);
                    Sb = new StringBuilder(url);
                    // indexOf takes the first marker and lastIndexOf the last. For "Paid
                    // 10.00##X##Thanks", "Paid 10.00" is printed above the QR code and "Thanks"
                    // after it, while X is left to extractHashUrl.
                    printDataListTriplicate_1.add(new PrintDataObject(strArray[0].substring(0, strArray[0].indexOf("##")), 24));
                    str = strArray[0].substring(strArray[0].lastIndexOf("##") + 2);

                } else if (strArray[0].contains("&&")) {

                    // Only the "&&" form gets the business order id appended. An extracted URL U
                    // and a businessOrderId of 123 give "U?orderId=123". The "##" form is used
                    // exactly as extracted.
                    final String url = StringUtil.extractAmpersandUrl(strArray[0]).replace("\n", "");
                    PayCommonInfo.setPrQRURL(url);
                    LogUtil.d("prQRURL", url);
                    Sb = new StringBuilder(url);
                    Sb.append("?").append("orderId=").append(PayCommonInfo.businessOrderId);
                    printDataListTriplicate_1.add(new PrintDataObject(strArray[0].substring(0, strArray[0].indexOf("&&")), 24));
                    str = strArray[0].substring(strArray[0].lastIndexOf("&&") + 2);

                }
                LogUtil.d("Sb.toString()", Sb.toString());
                // PayCommonInfo.response is the QR payload printed for every copy below. Each
                // marked copy overwrites it, and copies are parsed 0, 1, 2, so the
                // highest-numbered marked copy decides the payload.
                PayCommonInfo.setResponse(Sb.toString());
                String responseBitmap = PayCommonInfo.responseBitmap;
                if (!StringUtil.isEmpty(responseBitmap) && !"null".equals(responseBitmap))
                {
                    printDataListTriplicate_1.add(new PrintDataObject("    开具电子发票,请扫如下二维码申请。", 24));
                    printDataListTriplicate_1.add(new PrintDataObject("二维码自消费之日起" + PayCommonInfo.ptInvalidDays + "天内有效", 24));
                }

                // Only copy one's trailing text is stored. Every copy printed below sends this
                // same list after its QR code.
                printQRCodeDataList.add(new PrintDataObject(str, 24));
            }
            // Parsed like copy one with two differences: text after the last marker is not kept,
            // and a blank line goes before the invoice hint lines.
            if (!strArray[1].contains("&&") && !strArray[1].contains("##")) {
                printDataListTriplicate_2.add(new PrintDataObject(strArray[1], 24));

                String responseBitmap = PayCommonInfo.responseBitmap;
                if (!StringUtil.isEmpty(responseBitmap) && !"null".equals(responseBitmap))
                {
                    // The blank line keeps the hint text apart from the copy text on copies two
                    // and three; copy one has no such line.
                    printDataListTriplicate_2.add(new PrintDataObject("\n", 24));
                    printDataListTriplicate_2.add(new PrintDataObject("    开具电子发票,请扫如下二维码申请。", 24));
                    printDataListTriplicate_2.add(new PrintDataObject("二维码自消费之日起" + PayCommonInfo.ptInvalidDays + "天内有效", 24));
                }

            } else {

                StringBuilder Sb = null;
                if (strArray[1].contains("##")) {
                    final String url = StringUtil.extractHashUrl(strArray[1]).replace("\n", "");
                    PayCommonInfo.setPrQRURL(url);
                    LogUtil.d("prQRURL", url);
                    Sb = new StringBuilder(url);
                    printDataListTriplicate_2.add(new PrintDataObject(strArray[1].substring(0, strArray[1].indexOf("##")), 24));

                } else if (strArray[1].contains("&&")) {
                    final String url = StringUtil.extractAmpersandUrl(strArray[1]).replace("\n", "");
                    PayCommonInfo.setPrQRURL(url);
                    LogUtil.d("prQRURL", url);
                    Sb = new StringBuilder(url);
                    // Same query-string rule as copy one: "&&" appends "?orderId=" plus
                    // businessOrderId, "##" does not.
                    Sb.append("?").append("orderId=").append(PayCommonInfo.businessOrderId);
                    printDataListTriplicate_2.add(new PrintDataObject(strArray[1].substring(0, strArray[1].indexOf("&&")), 24));

                }
                LogUtil.d("Sb.toString()", Sb.toString());
                PayCommonInfo.setResponse(Sb.toString());
                String responseBitmap = PayCommonInfo.responseBitmap;
                if (!StringUtil.isEmpty(responseBitmap) && !"null".equals(responseBitmap))
                {
                    printDataListTriplicate_2.add(new PrintDataObject("\n", 24));
                    printDataListTriplicate_2.add(new PrintDataObject("    开具电子发票,请扫如下二维码申请。", 24));
                    printDataListTriplicate_2.add(new PrintDataObject("二维码自消费之日起" + PayCommonInfo.ptInvalidDays + "天内有效", 24));
                }
            }
            // With only two pieces, printDataListTriplicate_3 stays empty. Every copy-three block
            // below nests its QR code, bitmap and barcode inside a size check, so nothing at all
            // is printed for a missing third copy.
            if (strArray.length > 2) {
                if (!strArray[2].contains("&&") && !strArray[2].contains("##")) {
                    printDataListTriplicate_3.add(new PrintDataObject(strArray[2], 24));

                    String responseBitmap = PayCommonInfo.responseBitmap;
                    if (!StringUtil.isEmpty(responseBitmap) && !"null".equals(responseBitmap))
                    {
                        printDataListTriplicate_3.add(new PrintDataObject("\n", 24));
                        printDataListTriplicate_3.add(new PrintDataObject("    开具电子发票,请扫如下二维码申请。", 24));
                        printDataListTriplicate_3.add(new PrintDataObject("二维码自消费之日起" + PayCommonInfo.ptInvalidDays + "天内有效", 24));
                    }

                } else {

                    // Same parsing as copy two; a marker here makes this copy's URL the final QR
                    // payload.
                    StringBuilder Sb = null;
                    if (strArray[2].contains("##")) {

                        final String url = StringUtil.extractHashUrl(strArray[2]).replace("\n", "");

                        PayCommonInfo.setPrQRURL(url);
                        LogUtil.d("prQRURL", url);
                        Sb = new StringBuilder(url);
                        printDataListTriplicate_3.add(new PrintDataObject(strArray[2].substring(0, strArray[2].indexOf("##")), 24));

                    } else if (strArray[2].contains("&&")) {

                        final String url = StringUtil.extractAmpersandUrl(strArray[2]).replace("\n", "");

                        PayCommonInfo.setPrQRURL(url);
                        LogUtil.d("prQRURL", url);
                        Sb = new StringBuilder(url);
                        Sb.append("?").append("orderId=").append(PayCommonInfo.businessOrderId);
                        printDataListTriplicate_3.add(new PrintDataObject(strArray[2].substring(0, strArray[2].indexOf("&&")), 24));
                    }
                    LogUtil.d("Sb.toString()", Sb.toString());
                    PayCommonInfo.setResponse(Sb.toString());
                    String responseBitmap = PayCommonInfo.responseBitmap;
                    if (!StringUtil.isEmpty(responseBitmap) && !"null".equals(responseBitmap))
                    {
                        printDataListTriplicate_3.add(new PrintDataObject("\n", 24));
                        printDataListTriplicate_3.add(new PrintDataObject("    开具电子发票,请扫如下二维码申请。", 24));
                        printDataListTriplicate_3.add(new PrintDataObject("二维码自消费之日起" + PayCommonInfo.ptInvalidDays + "天内有效", 24));
                    }
                }
            }
            // The printer is looked up only after parsing. A null printer returns false with
            // PayCommonInfo already updated.
            DeviceServiceLogic info = activity.getPaymentManager().getDeviceServiceLogic();
            if(info.printer == null){
                return false;
            }
            // Logs the order id that the plugin barcode steps below encode.
            LogUtil.log("PayCommonInfo.orderId" + PayCommonInfo.orderId);
            // printChoiceValue lists copy numbers. With IS_PRINT_OTHER_TRIPLE false, the listed
            // copies are printed. With it true, the copies not listed are printed. For a
            // triplicate, "2,1" prints copies 1 then 2 when false, and copy 3 alone when true.
            // "3,2,1" ignores the flag. A null value becomes "" and, like any value not listed
            // here, falls to default, which prints every copy.
            switch (PayCommonInfo.printChoiceValue == null ? "" : PayCommonInfo.printChoiceValue) {
                // "1": with the flag false, copy 1 is printed. With it true, copy 2 is printed
                // and, on a triplicate, copy 3 after it.
                case "1":
                    if (strArray.length > 2) {//是三联
                        // Layout used for copies two and three: text, QR code, bitmap, barcode
                        // plus blank receipt when the plugin is on, then copy one's trailing text.
                        // No signature image is printed on these copies.
                        if (PayCommonInfo.IS_PRINT_OTHER_TRIPLE) {
                            try {
                                if (printDataListTriplicate_2 != null && printDataListTriplicate_2.size() > 0) {
                                    info.printer.printText(printDataListTriplicate_2, printerService.printerListener);
                                }
                                // The QR payload is whatever PayCommonInfo.response holds. This
                                // method sets it only when a copy carries a marker, so without one
                                // the value it already held is printed.
                                if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                    info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                                }
                                if (info.printer != null && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                    // Base64.decode throws IllegalArgumentException on malformed
                                    // input. Only RemoteException is caught here, so that
                                    // exception leaves printReceipt. decodeByteArray returns null
                                    // for bytes that are not an image, and that null is passed
                                    // straight to printBmpFast.
                                    byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                    info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                                }
                                if (AppConfig.isPluginEnabled) {
                                    // Encodes PayCommonInfo.orderId with the numeric arguments as
                                    // they stand; the default case passes a different set.
                                    info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                    // The blank receipt always follows the barcode, and both
                                    // appear only when AppConfig.isPluginEnabled is set.
                                    info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                                }
                                // Copy one's trailing text, repeated under every copy sent.
                                if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                    info.printer.printText(printQRCodeDataList, printerService.printerListener);
                                }
                            } catch (RemoteException re) {
                                re.printStackTrace();
                            }
                            // Pause between copies; without it the next copy is queued right
                            // behind the previous one. The block above catches its own
                            // RemoteException, so the next copy is still attempted after a
                            // failure.
                            AmountUtil.sleep(3000L);
                            // Copy three's QR code, bitmap and barcode sit inside the size check
                            // below, so an empty third copy sends nothing.
                            if (printDataListTriplicate_3 != null) {
                                try {
                                    if (printDataListTriplicate_3.size() > 0) {
                                        info.printer.printText(printDataListTriplicate_3, printerService.printerListener);
                                        if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                            info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                                        }
                                        if (info.printer != null && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                            byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                            Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                            info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                                        }
                                        if (AppConfig.isPluginEnabled) {
                                            info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                            info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                                        }
                                        if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                            info.printer.printText(printQRCodeDataList, printerService.printerListener);
                                        }
                                    }
                                } catch (RemoteException re) {
                                    re.printStackTrace();
                                }
                            }
                        } else {
                            // Copy-one layout: text, QR code, bitmap, trailing text, signature
                            // image, then barcode plus blank receipt when the plugin is on.
                            try {
                                if (printDataListTriplicate_1 != null && printDataListTriplicate_1.size() > 0) {
                                    info.printer.printText(printDataListTriplicate_1, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                    info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.responseBitmap) && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                    byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                    info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                                }
                                if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                    info.printer.printText(printQRCodeDataList, printerService.printerListener);
                                }
                                if (info.printer != null) {
                                    String signUrl = PayCommonInfo.signUrl;
                                    if (!StringUtil.isEmpty(signUrl)) {
                                        // loadImageSync blocks until the image is loaded or has
                                        // failed, and returns null on failure. A recycled bitmap
                                        // cannot be drawn, so it is skipped too.
                                        Bitmap loadedImage = ImageLoader.getInstance().loadImageSync(signUrl);
                                        if (loadedImage != null && !loadedImage.isRecycled()) {
                                            Bitmap signBitmap = BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(loadedImage));
                                            info.printer.printBmpFast(signBitmap, 1, printerService.printerListener);
                                        }
                                    }
                                    // Cleared whether or not an image was loaded, so the signature
                                    // is printed at most once. Any later copy or later call sees
                                    // an empty URL.
                                    PayCommonInfo.signUrl = "";
                                }
                                if (AppConfig.isPluginEnabled) {
                                    info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                    info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                                }
                            } catch (RemoteException re) {
                                re.printStackTrace();
                            }
                        }
                    } else {//不是三联
                        // Flag true: copy 2 is the only other copy.
                        if (PayCommonInfo.IS_PRINT_OTHER_TRIPLE) {
                            try {
                                if (printDataListTriplicate_2 != null && printDataListTriplicate_2.size() > 0) {
                                    info.printer.printText(printDataListTriplicate_2, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                    info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                                }
                                if (info.printer != null && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                    byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                    info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                                }
                                if (AppConfig.isPluginEnabled) {
                                    info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                    info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                                }
                                if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                    info.printer.printText(printQRCodeDataList, printerService.printerListener);
                                }
                            } catch (RemoteException re) {
                                re.printStackTrace();
                            }
                        } else {
                            // Flag false: copy 1 alone, with the signature.
                            try {
                                if (printDataListTriplicate_1 != null && printDataListTriplicate_1.size() > 0) {
                                    info.printer.printText(printDataListTriplicate_1, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                    info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.responseBitmap) && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                    byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                    info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                                }
                                if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                    info.printer.printText(printQRCodeDataList, printerService.printerListener);
                                }
                                if (info.printer != null) {
                                    String signUrl = PayCommonInfo.signUrl;
                                    if (!StringUtil.isEmpty(signUrl)) {
                                        Bitmap loadedImage = ImageLoader.getInstance().loadImageSync(signUrl);
                                        if (loadedImage != null && !loadedImage.isRecycled()) {
                                            Bitmap signBitmap = BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(loadedImage));
                                            info.printer.printBmpFast(signBitmap, 1, printerService.printerListener);
                                        }
                                    }
                                    PayCommonInfo.signUrl = "";
                                }
                                if (AppConfig.isPluginEnabled) {
                                    info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                    info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                                }
                            } catch (RemoteException re) {
                                re.printStackTrace();
                            }
                        }
                    }
                    break;
                // "2": with the flag false, copy 2 is printed. With it true, copy 1 is printed
                // and, on a triplicate, copy 3 after it.
                case "2":
                    if (strArray.length > 2) {//是三联
                        // Copy one goes first so the signature leads; copy three follows after the
                        // pause.
                        if (PayCommonInfo.IS_PRINT_OTHER_TRIPLE) {
                            try {
                                if (printDataListTriplicate_1 != null && printDataListTriplicate_1.size() > 0) {
                                    info.printer.printText(printDataListTriplicate_1, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                    info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.responseBitmap) && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                    byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                    info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                                }
                                if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                    info.printer.printText(printQRCodeDataList, printerService.printerListener);
                                }
                                if (info.printer != null) {
                                    String signUrl = PayCommonInfo.signUrl;
                                    if (!StringUtil.isEmpty(signUrl)) {
                                        Bitmap loadedImage = ImageLoader.getInstance().loadImageSync(signUrl);
                                        if (loadedImage != null && !loadedImage.isRecycled()) {
                                            Bitmap signBitmap = BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(loadedImage));
                                            info.printer.printBmpFast(signBitmap, 1, printerService.printerListener);
                                        }
                                    }
                                    PayCommonInfo.signUrl = "";
                                }
                                if (AppConfig.isPluginEnabled) {
                                    info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                    info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                                }
                            } catch (RemoteException re) {
                                re.printStackTrace();
                            }
                            AmountUtil.sleep(3000L);
                            if (printDataListTriplicate_3 != null) {
                                try {
                                    if (printDataListTriplicate_3.size() > 0) {
                                        info.printer.printText(printDataListTriplicate_3, printerService.printerListener);
                                        if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                            info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                                        }
                                        if (info.printer != null && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                            byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                            Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                            info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                                        }
                                        if (AppConfig.isPluginEnabled) {
                                            info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                            info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                                        }
                                        if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                            info.printer.printText(printQRCodeDataList, printerService.printerListener);
                                        }
                                    }
                                } catch (RemoteException re) {
                                    re.printStackTrace();
                                }
                            }
                        } else {
                            // Flag false on a triplicate: copy 2 alone, without signature.
                            try {
                                if (printDataListTriplicate_2 != null && printDataListTriplicate_2.size() > 0) {
                                    info.printer.printText(printDataListTriplicate_2, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                    info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                                }
                                if (info.printer != null && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                    byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                    info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                                }
                                if (AppConfig.isPluginEnabled) {
                                    info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                    info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                                }
                                if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                    info.printer.printText(printQRCodeDataList, printerService.printerListener);
                                }
                            } catch (RemoteException re) {
                                re.printStackTrace();
                            }
                        }
                    } else {//不是三联
                        if (PayCommonInfo.IS_PRINT_OTHER_TRIPLE) {
                            try {
                                if (printDataListTriplicate_1 != null && printDataListTriplicate_1.size() > 0) {
                                    info.printer.printText(printDataListTriplicate_1, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                    info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.responseBitmap) && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                    byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                    info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                                }
                                if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                    info.printer.printText(printQRCodeDataList, printerService.printerListener);
                                }
                                if (info.printer != null) {
                                    String signUrl = PayCommonInfo.signUrl;
                                    if (!StringUtil.isEmpty(signUrl)) {
                                        Bitmap loadedImage = ImageLoader.getInstance().loadImageSync(signUrl);
                                        if (loadedImage != null && !loadedImage.isRecycled()) {
                                            Bitmap signBitmap = BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(loadedImage));
                                            info.printer.printBmpFast(signBitmap, 1, printerService.printerListener);
                                        }
                                    }
                                    PayCommonInfo.signUrl = "";
                                }
                                if (AppConfig.isPluginEnabled) {
                                    info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                    info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                                }
                            } catch (RemoteException re) {
                                re.printStackTrace();
                            }
                        } else {
                            try {
                                if (printDataListTriplicate_2 != null && printDataListTriplicate_2.size() > 0) {
                                    info.printer.printText(printDataListTriplicate_2, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                    info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                                }
                                if (info.printer != null && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                    byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                    info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                                }
                                if (AppConfig.isPluginEnabled) {
                                    info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                    info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                                }
                                if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                    info.printer.printText(printQRCodeDataList, printerService.printerListener);
                                }
                            } catch (RemoteException re) {
                                re.printStackTrace();
                            }
                        }
                    }
                    break;
                // "3": with the flag false, copy 3 is printed, and it exists only on a triplicate.
                // With it true, copies 1 then 2 are printed.
                case "3":
                    if (strArray.length > 2) {//是三联
                        if (PayCommonInfo.IS_PRINT_OTHER_TRIPLE) {
                            try {
                                if (printDataListTriplicate_1 != null && printDataListTriplicate_1.size() > 0) {
                                    info.printer.printText(printDataListTriplicate_1, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                    info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.responseBitmap) && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                    byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                    info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                                }
                                if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                    info.printer.printText(printQRCodeDataList, printerService.printerListener);
                                }
                                if (info.printer != null) {
                                    String signUrl = PayCommonInfo.signUrl;
                                    if (!StringUtil.isEmpty(signUrl)) {
                                        Bitmap loadedImage = ImageLoader.getInstance().loadImageSync(signUrl);
                                        if (loadedImage != null && !loadedImage.isRecycled()) {
                                            Bitmap signBitmap = BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(loadedImage));
                                            info.printer.printBmpFast(signBitmap, 1, printerService.printerListener);
                                        }
                                    }
                                    PayCommonInfo.signUrl = "";
                                }
                                if (AppConfig.isPluginEnabled) {
                                    info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                    info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                                }
                            } catch (RemoteException re) {
                                re.printStackTrace();
                            }
                            AmountUtil.sleep(3000L);
                            // Separate try from copy one, so copy two is still sent if copy one
                            // failed.
                            try {
                                if (printDataListTriplicate_2 != null && printDataListTriplicate_2.size() > 0) {
                                    info.printer.printText(printDataListTriplicate_2, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                    info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                                }
                                if (info.printer != null && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                    byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                    info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                                }
                                if (AppConfig.isPluginEnabled) {
                                    info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                    info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                                }
                                if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                    info.printer.printText(printQRCodeDataList, printerService.printerListener);
                                }
                            } catch (RemoteException re) {
                                re.printStackTrace();
                            }
                        } else {
                            // Flag false on a triplicate: copy 3 alone. If piece 2 was empty text,
                            // nothing is printed.
                            try {
                                if (printDataListTriplicate_3 != null && printDataListTriplicate_3.size() > 0) {
                                    info.printer.printText(printDataListTriplicate_3, printerService.printerListener);
                                    if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                        info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                                    }
                                    if (info.printer != null && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                        byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                        info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                                    }
                                    if (AppConfig.isPluginEnabled) {
                                        info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                        info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                                    }
                                    if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                        info.printer.printText(printQRCodeDataList, printerService.printerListener);
                                    }
                                }
                            } catch (RemoteException re) {
                                re.printStackTrace();
                            }
                        }
                    } else {//不是三联
                        // Two-part receipt with the flag true: copies 1 and 2 are the copies not
                        // listed.
                        if (PayCommonInfo.IS_PRINT_OTHER_TRIPLE) {
                            try {
                                if (printDataListTriplicate_1 != null && printDataListTriplicate_1.size() > 0) {
                                    info.printer.printText(printDataListTriplicate_1, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                    info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.responseBitmap) && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                    byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                    info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                                }
                                if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                    info.printer.printText(printQRCodeDataList, printerService.printerListener);
                                }
                                if (info.printer != null) {
                                    String signUrl = PayCommonInfo.signUrl;
                                    if (!StringUtil.isEmpty(signUrl)) {
                                        Bitmap loadedImage = ImageLoader.getInstance().loadImageSync(signUrl);
                                        if (loadedImage != null && !loadedImage.isRecycled()) {
                                            Bitmap signBitmap = BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(loadedImage));
                                            info.printer.printBmpFast(signBitmap, 1, printerService.printerListener);
                                        }
                                    }
                                    PayCommonInfo.signUrl = "";
                                }
                                if (AppConfig.isPluginEnabled) {
                                    info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                    info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                                }
                            } catch (RemoteException re) {
                                re.printStackTrace();
                            }
                            AmountUtil.sleep(3000L);
                            try {
                                if (printDataListTriplicate_2 != null && printDataListTriplicate_2.size() > 0) {
                                    info.printer.printText(printDataListTriplicate_2, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                    info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                                }
                                if (info.printer != null && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                    byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                    info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                                }
                                if (AppConfig.isPluginEnabled) {
                                    info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                    info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                                }
                                if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                    info.printer.printText(printQRCodeDataList, printerService.printerListener);
                                }
                            } catch (RemoteException re) {
                                re.printStackTrace();
                            }
                        } else {
                            // Posted to the UI thread because this method runs elsewhere. The
                            // button sets AppConfig.RESULT_CODE to 10000 and finishes the
                            // activity. printReceipt does not wait for the tap and still returns
                            // true.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogHelper.showAlert(activity, "没有当前联小票需要打印", new BaseDialog.ButtonClickListener() {
                                        @Override
                                        public void onButtonClick(int which, View view) {
                                            AppConfig.RESULT_CODE = 10000;
                                            activity.setResult(AppConfig.RESULT_CODE);
                                            activity.finish();
                                        }
                                    });
                                }
                            });
                        }
                    }
                    break;
                // "2,1": with the flag false, copies 1 then 2 are printed. With it true, copy 3 is
                // printed on a triplicate, and a two-part receipt has nothing left.
                case "2,1":
                    if (strArray.length > 2) {//是三联
                        if (PayCommonInfo.IS_PRINT_OTHER_TRIPLE) {
                            // Only copy three remains, so no signature and no pause.
                            try {
                                if (printDataListTriplicate_3 != null && printDataListTriplicate_3.size() > 0) {
                                    info.printer.printText(printDataListTriplicate_3, printerService.printerListener);
                                    if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                        info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                                    }
                                    if (info.printer != null && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                        byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                        info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                                    }
                                    if (AppConfig.isPluginEnabled) {
                                        info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                        info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                                    }
                                    if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                        info.printer.printText(printQRCodeDataList, printerService.printerListener);
                                    }
                                }
                            } catch (RemoteException re) {
                                re.printStackTrace();
                            }
                        } else {
                            // Flag false on a triplicate: copies 1 and 2 with a pause between
                            // them; copy 3 is skipped.
                            try {
                                if (printDataListTriplicate_1 != null && printDataListTriplicate_1.size() > 0) {
                                    info.printer.printText(printDataListTriplicate_1, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                    info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.responseBitmap) && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                    byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                    info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                                }
                                if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                    info.printer.printText(printQRCodeDataList, printerService.printerListener);
                                }
                                if (info.printer != null) {
                                    String signUrl = PayCommonInfo.signUrl;
                                    if (!StringUtil.isEmpty(signUrl)) {
                                        Bitmap loadedImage = ImageLoader.getInstance().loadImageSync(signUrl);
                                        if (loadedImage != null && !loadedImage.isRecycled()) {
                                            Bitmap signBitmap = BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(loadedImage));
                                            info.printer.printBmpFast(signBitmap, 1, printerService.printerListener);
                                        }
                                    }
                                    PayCommonInfo.signUrl = "";
                                }
                                if (AppConfig.isPluginEnabled) {
                                    info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                    info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                                }
                            } catch (RemoteException re) {
                                re.printStackTrace();
                            }
                            AmountUtil.sleep(3000L);
                            try {
                                if (printDataListTriplicate_2 != null && printDataListTriplicate_2.size() > 0) {
                                    info.printer.printText(printDataListTriplicate_2, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                    info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                                }
                                if (info.printer != null && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                    byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                    info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                                }
                                if (AppConfig.isPluginEnabled) {
                                    info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                    info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                                }
                                if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                    info.printer.printText(printQRCodeDataList, printerService.printerListener);
                                }
                            } catch (RemoteException re) {
                                re.printStackTrace();
                            }
                        }
                    } else {//不是三联
                        // Both copies of a two-part receipt are listed, so none are left to print.
                        if (PayCommonInfo.IS_PRINT_OTHER_TRIPLE) {
                            // Same dialog flow as case "3": RESULT_CODE becomes 10000, the
                            // activity finishes on tap, and the method still returns true.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogHelper.showAlert(activity, "没有其他联小票需要打印", new BaseDialog.ButtonClickListener() {
                                        @Override
                                        public void onButtonClick(int which, View view) {
                                            AppConfig.RESULT_CODE = 10000;
                                            activity.setResult(AppConfig.RESULT_CODE);
                                            activity.finish();
                                        }
                                    });
                                }
                            });

                        } else {
                            // Flag false on a two-part receipt: copy 1, pause, copy 2.
                            try {
                                if (printDataListTriplicate_1 != null && printDataListTriplicate_1.size() > 0) {
                                    info.printer.printText(printDataListTriplicate_1, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                    info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.responseBitmap) && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                    byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                    info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                                }
                                if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                    info.printer.printText(printQRCodeDataList, printerService.printerListener);
                                }
                                if (info.printer != null) {
                                    String signUrl = PayCommonInfo.signUrl;
                                    if (!StringUtil.isEmpty(signUrl)) {
                                        Bitmap loadedImage = ImageLoader.getInstance().loadImageSync(signUrl);
                                        if (loadedImage != null && !loadedImage.isRecycled()) {
                                            Bitmap signBitmap = BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(loadedImage));
                                            info.printer.printBmpFast(signBitmap, 1, printerService.printerListener);
                                        }
                                    }
                                    PayCommonInfo.signUrl = "";
                                }
                                if (AppConfig.isPluginEnabled) {
                                    info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                    info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                                }
                            } catch (RemoteException re) {
                                re.printStackTrace();
                            }
                            AmountUtil.sleep(3000L);
                            try {
                                if (printDataListTriplicate_2 != null && printDataListTriplicate_2.size() > 0) {
                                    info.printer.printText(printDataListTriplicate_2, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                    info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                                }
                                if (info.printer != null && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                    byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                    info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                                }
                                if (AppConfig.isPluginEnabled) {
                                    info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                    info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                                }
                                if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                    info.printer.printText(printQRCodeDataList, printerService.printerListener);
                                }
                            } catch (RemoteException re) {
                                re.printStackTrace();
                            }
                        }
                    }
                    break;
                // "3,1": with the flag false, copy 1 is printed and, on a triplicate, copy 3 after
                // the pause. With it true, copy 2 alone is printed.
                case "3,1":
                    if (strArray.length > 2) {//是三联
                        if (PayCommonInfo.IS_PRINT_OTHER_TRIPLE) {
                            try {
                                if (printDataListTriplicate_2 != null && printDataListTriplicate_2.size() > 0) {
                                    info.printer.printText(printDataListTriplicate_2, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                    info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                                }
                                if (info.printer != null && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                    byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                    info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                                }
                                if (AppConfig.isPluginEnabled) {
                                    info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                    info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                                }
                                if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                    info.printer.printText(printQRCodeDataList, printerService.printerListener);
                                }
                            } catch (RemoteException re) {
                                re.printStackTrace();
                            }
                        } else {
                            // Copy one with signature, then copy three; copy two is skipped.
                            try {
                                if (printDataListTriplicate_1 != null && printDataListTriplicate_1.size() > 0) {
                                    info.printer.printText(printDataListTriplicate_1, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                    info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.responseBitmap) && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                    byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                    info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                                }
                                if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                    info.printer.printText(printQRCodeDataList, printerService.printerListener);
                                }
                                if (info.printer != null) {
                                    String signUrl = PayCommonInfo.signUrl;
                                    if (!StringUtil.isEmpty(signUrl)) {
                                        Bitmap loadedImage = ImageLoader.getInstance().loadImageSync(signUrl);
                                        if (loadedImage != null && !loadedImage.isRecycled()) {
                                            Bitmap signBitmap = BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(loadedImage));
                                            info.printer.printBmpFast(signBitmap, 1, printerService.printerListener);
                                        }
                                    }
                                    PayCommonInfo.signUrl = "";
                                }
                                if (AppConfig.isPluginEnabled) {
                                    info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                    info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                                }
                            } catch (RemoteException re) {
                                re.printStackTrace();
                            }
                            AmountUtil.sleep(3000L);
                            if (printDataListTriplicate_3 != null) {
                                try {
                                    if (printDataListTriplicate_3.size() > 0) {
                                        info.printer.printText(printDataListTriplicate_3, printerService.printerListener);
                                        if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                            info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                                        }
                                        if (info.printer != null && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                            byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                            Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                            info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                                        }
                                        if (AppConfig.isPluginEnabled) {
                                            info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                            info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                                        }
                                        if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                            info.printer.printText(printQRCodeDataList, printerService.printerListener);
                                        }
                                    }
                                } catch (RemoteException re) {
                                    re.printStackTrace();
                                }
                            }
                        }
                    } else {//不是三联
                        // Two-part receipt: the flag selects copy 2 when true and copy 1 when
                        // false.
                        if (PayCommonInfo.IS_PRINT_OTHER_TRIPLE) {
                            try {
                                if (printDataListTriplicate_2 != null && printDataListTriplicate_2.size() > 0) {
                                    info.printer.printText(printDataListTriplicate_2, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                    info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                                }
                                if (info.printer != null && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                    byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                    info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                                }
                                if (AppConfig.isPluginEnabled) {
                                    info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                    info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                                }
                                if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                    info.printer.printText(printQRCodeDataList, printerService.printerListener);
                                }
                            } catch (RemoteException re) {
                                re.printStackTrace();
                            }
                        } else {
                            try {
                                if (printDataListTriplicate_1 != null && printDataListTriplicate_1.size() > 0) {
                                    info.printer.printText(printDataListTriplicate_1, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                    info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.responseBitmap) && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                    byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                    info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                                }
                                if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                    info.printer.printText(printQRCodeDataList, printerService.printerListener);
                                }
                                if (info.printer != null) {
                                    String signUrl = PayCommonInfo.signUrl;
                                    if (!StringUtil.isEmpty(signUrl)) {
                                        Bitmap loadedImage = ImageLoader.getInstance().loadImageSync(signUrl);
                                        if (loadedImage != null && !loadedImage.isRecycled()) {
                                            Bitmap signBitmap = BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(loadedImage));
                                            info.printer.printBmpFast(signBitmap, 1, printerService.printerListener);
                                        }
                                    }
                                    PayCommonInfo.signUrl = "";
                                }
                                if (AppConfig.isPluginEnabled) {
                                    info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                    info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                                }
                            } catch (RemoteException re) {
                                re.printStackTrace();
                            }
                        }
                    }
                    break;
                // "3,2": with the flag false, copy 2 is printed and, on a triplicate, copy 3 after
                // the pause. With it true, copy 1 alone is printed.
                case "3,2":
                    if (strArray.length > 2) {//是三联
                        if (PayCommonInfo.IS_PRINT_OTHER_TRIPLE) {
                            try {
                                if (printDataListTriplicate_1 != null && printDataListTriplicate_1.size() > 0) {
                                    info.printer.printText(printDataListTriplicate_1, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                    info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.responseBitmap) && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                    byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                    info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                                }
                                if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                    info.printer.printText(printQRCodeDataList, printerService.printerListener);
                                }
                                if (info.printer != null) {
                                    String signUrl = PayCommonInfo.signUrl;
                                    if (!StringUtil.isEmpty(signUrl)) {
                                        Bitmap loadedImage = ImageLoader.getInstance().loadImageSync(signUrl);
                                        if (loadedImage != null && !loadedImage.isRecycled()) {
                                            Bitmap signBitmap = BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(loadedImage));
                                            info.printer.printBmpFast(signBitmap, 1, printerService.printerListener);
                                        }
                                    }
                                    PayCommonInfo.signUrl = "";
                                }
                                if (AppConfig.isPluginEnabled) {
                                    info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                    info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                                }
                            } catch (RemoteException re) {
                                re.printStackTrace();
                            }
                        } else {
                            // Flag false on a triplicate: copy 2 first, so no signature is printed
                            // on this run.
                            try {
                                if (printDataListTriplicate_2 != null && printDataListTriplicate_2.size() > 0) {
                                    info.printer.printText(printDataListTriplicate_2, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                    info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                                }
                                if (info.printer != null && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                    byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                    info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                                }
                                if (AppConfig.isPluginEnabled) {
                                    info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                    info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                                }
                                if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                    info.printer.printText(printQRCodeDataList, printerService.printerListener);
                                }
                            } catch (RemoteException re) {
                                re.printStackTrace();
                            }
                            AmountUtil.sleep(3000L);
                            if (printDataListTriplicate_3 != null) {
                                try {
                                    if (printDataListTriplicate_3.size() > 0) {
                                        info.printer.printText(printDataListTriplicate_3, printerService.printerListener);
                                        if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                            info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                                        }
                                        if (info.printer != null && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                            byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                            Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                            info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                                        }
                                        if (AppConfig.isPluginEnabled) {
                                            info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                            info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                                        }
                                        if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                            info.printer.printText(printQRCodeDataList, printerService.printerListener);
                                        }
                                    }
                                } catch (RemoteException re) {
                                    re.printStackTrace();
                                }
                            }
                        }
                    } else {//不是三联
                        // Two-part receipt: the flag selects copy 1 when true and copy 2 when
                        // false.
                        if (PayCommonInfo.IS_PRINT_OTHER_TRIPLE) {
                            try {
                                if (printDataListTriplicate_1 != null && printDataListTriplicate_1.size() > 0) {
                                    info.printer.printText(printDataListTriplicate_1, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                    info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.responseBitmap) && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                    byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                    info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                                }
                                if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                    info.printer.printText(printQRCodeDataList, printerService.printerListener);
                                }
                                if (info.printer != null) {
                                    String signUrl = PayCommonInfo.signUrl;
                                    if (!StringUtil.isEmpty(signUrl)) {
                                        Bitmap loadedImage = ImageLoader.getInstance().loadImageSync(signUrl);
                                        if (loadedImage != null && !loadedImage.isRecycled()) {
                                            Bitmap signBitmap = BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(loadedImage));
                                            info.printer.printBmpFast(signBitmap, 1, printerService.printerListener);
                                        }
                                    }
                                    PayCommonInfo.signUrl = "";
                                }
                                if (AppConfig.isPluginEnabled) {
                                    info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                    info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                                }
                            } catch (RemoteException re) {
                                re.printStackTrace();
                            }
                        } else {
                            try {
                                if (printDataListTriplicate_2 != null && printDataListTriplicate_2.size() > 0) {
                                    info.printer.printText(printDataListTriplicate_2, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                    info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                                }
                                if (info.printer != null && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                    byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                    info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                                }
                                if (AppConfig.isPluginEnabled) {
                                    info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                    info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                                }
                                if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                    info.printer.printText(printQRCodeDataList, printerService.printerListener);
                                }
                            } catch (RemoteException re) {
                                re.printStackTrace();
                            }
                        }
                    }
                    break;
                // "3,2,1": every copy is printed, copy 1 first, whatever IS_PRINT_OTHER_TRIPLE
                // holds.
                case "3,2,1":
                    if (strArray.length > 2) {//是三联
                        // One try spans all three copies, so a RemoteException in copy one also
                        // cancels copies two and three.
                        try {
                            if (printDataListTriplicate_1 != null && printDataListTriplicate_1.size() > 0) {
                                info.printer.printText(printDataListTriplicate_1, printerService.printerListener);
                            }
                            if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                            }
                            if (!TextUtils.isEmpty(PayCommonInfo.responseBitmap) && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                            }
                            if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                info.printer.printText(printQRCodeDataList, printerService.printerListener);
                            }
                            if (info.printer != null) {
                                String signUrl = PayCommonInfo.signUrl;
                                if (!StringUtil.isEmpty(signUrl)) {
                                    Bitmap loadedImage = ImageLoader.getInstance().loadImageSync(signUrl);
                                    if (loadedImage != null && !loadedImage.isRecycled()) {
                                        Bitmap signBitmap = BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(loadedImage));
                                        info.printer.printBmpFast(signBitmap, 1, printerService.printerListener);
                                    }
                                }
                                PayCommonInfo.signUrl = "";
                            }
                            if (AppConfig.isPluginEnabled) {
                                info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                            }

                            // Pause before copy two; it runs only if copy one raised no
                            // RemoteException.
                            AmountUtil.sleep(3000L);
                            if (printDataListTriplicate_2 != null && printDataListTriplicate_2.size() > 0) {
                                info.printer.printText(printDataListTriplicate_2, printerService.printerListener);
                            }
                            if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                            }
                            if (info.printer != null && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                            }
                            if (AppConfig.isPluginEnabled) {
                                info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                            }
                            if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                info.printer.printText(printQRCodeDataList, printerService.printerListener);
                            }

                            // Pause before copy three, which is still checked for content below.
                            AmountUtil.sleep(3000L);
                            if (printDataListTriplicate_3 != null && printDataListTriplicate_3.size() > 0) {
                                info.printer.printText(printDataListTriplicate_3, printerService.printerListener);
                                if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                    info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                                }
                                if (info.printer != null && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                    byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                    info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                                }
                                if (AppConfig.isPluginEnabled) {
                                    info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                    info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                                }
                                if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                    info.printer.printText(printQRCodeDataList, printerService.printerListener);
                                }
                            }
                        } catch (RemoteException re) {
                            re.printStackTrace();
                        }
                    } else {//不是三联
                        // Two-part receipt. In this block, copy one's barcode comes before the
                        // trailing text and the signature, an order different from the other
                        // copy-one blocks.
                        try {
                            if (printDataListTriplicate_1 != null && printDataListTriplicate_1.size() > 0) {
                                info.printer.printText(printDataListTriplicate_1, printerService.printerListener);
                            }
                            if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                            }
                            if (!TextUtils.isEmpty(PayCommonInfo.responseBitmap) && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                            }
                            if (AppConfig.isPluginEnabled) {
                                info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                            }
                            if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                info.printer.printText(printQRCodeDataList, printerService.printerListener);
                            }
                            if (info.printer != null) {
                                String signUrl = PayCommonInfo.signUrl;
                                if (!StringUtil.isEmpty(signUrl)) {
                                    Bitmap loadedImage = ImageLoader.getInstance().loadImageSync(signUrl);
                                    if (loadedImage != null && !loadedImage.isRecycled()) {
                                        Bitmap signBitmap = BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(loadedImage));
                                        info.printer.printBmpFast(signBitmap, 1, printerService.printerListener);
                                    }
                                }
                                PayCommonInfo.signUrl = "";
                            }
                            // Pause before copy two, inside the same try as copy one.
                            AmountUtil.sleep(3000L);
                            if (printDataListTriplicate_2 != null && printDataListTriplicate_2.size() > 0) {
                                info.printer.printText(printDataListTriplicate_2, printerService.printerListener);
                            }
                            if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                            }
                            if (info.printer != null && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                            }
                            if (AppConfig.isPluginEnabled) {
                                info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 450, 150, 1, printerService.printerListener);
                                info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                            }
                            if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                info.printer.printText(printQRCodeDataList, printerService.printerListener);
                            }
                        } catch (RemoteException re) {
                            re.printStackTrace();
                        }
                    }
                    break;
                // Every copy is printed, copy 1 first, and copy 3 only when present. One try spans
                // all copies, so a RemoteException stops the rest.
                default:
                    try {
                        if (printDataListTriplicate_1 != null && printDataListTriplicate_1.size() > 0) {
                            info.printer.printText(printDataListTriplicate_1, printerService.printerListener);
                        }
                        if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                            info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                        }
                        // From here on, the literal text "null" also counts as no bitmap, matching
                        // the hint-line rule used during parsing.
                        if (!StringUtil.isEmpty(PayCommonInfo.responseBitmap) && !"null".equals(PayCommonInfo.responseBitmap)) {
                            byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                            info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                        }
                        if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                            info.printer.printText(printQRCodeDataList, printerService.printerListener);
                        }
                        if (info.printer != null) {
                            String signUrl = PayCommonInfo.signUrl;
                            if (!StringUtil.isEmpty(signUrl)) {
                                Bitmap loadedImage = ImageLoader.getInstance().loadImageSync(signUrl);
                                if (loadedImage != null && !loadedImage.isRecycled()) {
                                    Bitmap signBitmap = BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(loadedImage));
                                    info.printer.printBmpFast(signBitmap, 1, printerService.printerListener);
                                }
                            }
                            PayCommonInfo.signUrl = "";
                        }
                        // Unlike the listed cases, the barcode here also requires a non-empty
                        // orderId and uses its own size arguments.
                        if (AppConfig.isPluginEnabled && !TextUtils.isEmpty(PayCommonInfo.orderId)) {
                            info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 462, 75, 1, printerService.printerListener);
                            info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                        }

                        // Pause before copy two; reached only if copy one raised no
                        // RemoteException.
                        AmountUtil.sleep(3000L);
                        if (printDataListTriplicate_2 != null && printDataListTriplicate_2.size() > 0) {
                            info.printer.printText(printDataListTriplicate_2, printerService.printerListener);
                        }
                        if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                            info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                        }
                        if (info.printer != null && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)
                                && !"null".equals(PayCommonInfo.responseBitmap)) {
                            byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                            info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                        }
                        if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                            info.printer.printText(printQRCodeDataList, printerService.printerListener);
                        }
                        if (AppConfig.isPluginEnabled && !TextUtils.isEmpty(PayCommonInfo.orderId)) {
                            info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 462, 75, 1, printerService.printerListener);
                            info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                        }
                        // Set only after copies one and two were sent without a RemoteException.
                        PayCommonInfo.IS_PRINT_ST_CARDHOLDER = true;
                        if (printDataListTriplicate_3 != null && printDataListTriplicate_3.size() > 0) {
                            // The pause sits inside the check, so a two-part receipt ends without
                            // a trailing wait.
                            AmountUtil.sleep(3000L);
                            info.printer.printText(printDataListTriplicate_3, printerService.printerListener);
                            if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                            }
                            if (info.printer != null && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)
                                    && !"null".equals(PayCommonInfo.responseBitmap)) {
                                byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                            }
                            if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                                info.printer.printText(printQRCodeDataList, printerService.printerListener);
                            }
                            if (AppConfig.isPluginEnabled && !TextUtils.isEmpty(PayCommonInfo.orderId)) {
                                info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 462, 75, 1, printerService.printerListener);
                                info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                            }
                            // Set only when a third copy was sent.
                            PayCommonInfo.IS_PRINT_ST_BANKSCOPY = true;
                        }
                    } catch (RemoteException re) {
                        re.printStackTrace();
                    }
                    break;

            }
            // Reached after every case, including the dialog branches where nothing was printed.
            isPrinter = true;
        }
        else
        {
            // Single-copy path. isPrinter stays false unless the print calls below finish without
            // a RemoteException.
            isPrinter = false;
            // Turned on for every single-copy receipt and left on for the rest of the process.
            ReceiptPrinter.debugEnabled = true;
            List<PrintDataObject> printDataList = new ArrayList<>();
            List<PrintDataObject> printQRCodeDataList = new ArrayList<>();
            // Same marker rules as a multi-copy piece, applied to the whole response.
            if (!response.contains("&&") && !response.contains("##")) {
                printDataList.add(new PrintDataObject(response, 24));
            } else {

                StringBuilder Sb = null;
                String str = "";
                if (response.contains("##")) {

                    // Here newlines are removed before extraction, while the "&&" branch removes
                    // them afterwards. The substrings below still index into the original
                    // response.
                    final String url = StringUtil.extractHashUrl(response.replace("\n", ""));
                    PayCommonInfo.setPrQRURL(url);
                    LogUtil.d("prQRURL", url);
                    Sb = new StringBuilder(url);
                    printDataList.add(new PrintDataObject(response.substring(0, response.indexOf("##")), 24));
                    str = response.substring(response.lastIndexOf("##") + 2);

                } else if (response.contains("&&")) {

                    final String url = StringUtil.extractAmpersandUrl(response).replace("\n", "");
                    PayCommonInfo.setPrQRURL(url);
                    LogUtil.d("prQRURL", url);
                    Sb = new StringBuilder(url);
                    // "&&" appends the business order id as a query string: U and 123 give
                    // "U?orderId=123".
                    Sb.append("?").append("orderId=").append(PayCommonInfo.businessOrderId);
                    printDataList.add(new PrintDataObject(response.substring(0, response.indexOf("&&")), 24));
                    str = response.substring(response.lastIndexOf("&&") + 2);

                }
                // Sb is non-null: this branch is reached only when a marker exists, and each
                // marker branch assigns it.
                LogUtil.d("Sb.toString()", Sb.toString());
                PayCommonInfo.setResponse(Sb.toString());
                // The text after the last marker is printed below the QR code.
                printQRCodeDataList.add(new PrintDataObject(str, 24));

                String responseBitmap = PayCommonInfo.responseBitmap;
                if (!StringUtil.isEmpty(responseBitmap) && !"null".equals(responseBitmap)){
                    // This path adds three hint lines, against two per copy on the multi-copy
                    // path. The bitmap itself is not printed on this path: only text, QR code and
                    // trailing text are sent.
                    printDataList.add(new PrintDataObject("如需开票，请您扫码下方二维码：", 24));
                    printDataList.add(new PrintDataObject("    开具电子发票,请扫如下二维码申请。", 24));
                    printDataList.add(new PrintDataObject("二维码自消费之日起" + PayCommonInfo.ptInvalidDays + "天内有效", 24));
                }

            }

            // A null printer returns false, with the QR payload already stored in PayCommonInfo.
            DeviceServiceLogic info = activity.getPaymentManager().getDeviceServiceLogic();
            if(info.printer == null){
                return false;
            }

            try {
                if (printDataList != null && printDataList.size() > 0) {
                    info.printer.printText(printDataList, printerService.printerListener);
                }
                // The QR payload comes from PayCommonInfo.response, which this path sets only when
                // a marker is found. Without a marker, the value it already held is printed.
                if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                    info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                }
                if (printQRCodeDataList != null && printQRCodeDataList.size() > 0) {
                    info.printer.printText(printQRCodeDataList, printerService.printerListener);
                }
                isPrinter = true;
            } catch (RemoteException re) {
                re.printStackTrace();
                isPrinter = false;
            }

        }
        return isPrinter;
    }

}
