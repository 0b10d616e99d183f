/*
 * Lays out one pass of a print job on the terminal printer, then decides when the pass ends
 * whether to start another pass or report the outcome. doPrint picks its content from the owning
 * task's print mode: a receipt, free text with a QR code, or one entry of the task's info array.
 * The entry is chosen from the print-choice value, the copy flag IS_PRINT_OTHER_TRIPLE and the
 * task counter. An entry can carry a QR URL between markers, and a pass may add an invoice image,
 * a signature image and an order barcode, all read from static TransactionContext and AppConfig
 * fields. onFinish either waits three seconds and restarts the task's runner for a further pass,
 * or hands the error code to printResult, which sends a success or retry message and logs text
 * from describeError.
 */
package android.support.v4;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.landicorp.android.eptapi.device.Printer;
import com.landicorp.android.eptapi.utils.QrCode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.util.List;

/**
 * Printer.Progress callback tied to one PosPrintTask. doPrint writes the content of one pass,
 * onFinish receives that pass's error code, and onCrash cancels the task. All layout decisions are
 * read from the task's getters and from static context fields at the moment each pass runs.
 */
class PosPrintProgress extends Printer.Progress {
    /**
     * Task whose data doPrint prints: mode, receipt, source data, copy type, info array, counter,
     * plain content, extra text, QR text and activity are all read through its getters at print
     * time, so changes made between passes show up in the next pass.
     */
    final PosPrintTask outer;

    /**
     * Stores the same task in both outer and task. doPrint and its dialog callbacks go through
     * outer, while printLogo, onCrash, onFinish and printResult go through task, so the two fields
     * must keep pointing at one object.
     */
    PosPrintProgress(PosPrintTask posPrintTask) {
        this.outer = posPrintTask;
        this.task = posPrintTask;
    }

    /**
     * Sets a 5x7 one-to-one text format, clears the configuration-error flag, then prints
     * according to outer.getPrintMode(): 0 prints a receipt, 1 prints an info-array entry or the
     * plain content, 2 prints extra text with a QR code, and any other mode prints nothing.
     * Exceptions from printer, Base64 or image calls are not caught here and leave doPrint through
     * its throws clause.
     */
    @Override
    public void doPrint(Printer printer) throws Exception {
        // Text format applied first. The image steps further down call setFormat with fresh Format
        // objects that set only the 1x1 picture scale, so text printed after an image goes out
        // under whatever format those calls leave in place.
        Printer.Format format = new Printer.Format();
        format.setAscSize(Printer.Format.ASC_DOT5x7);
        format.setAscScale(Printer.Format.ASC_SC1x1);
        printer.setFormat(format);
        // Cleared at the start of each pass so an error raised by an earlier pass does not carry
        // over. Only the choice-3 and choice-2,1 short-array paths set it back to true, and they
        // print nothing when they do.
        TransactionContext.setIsConfigurationError(false);
        // Shared by every invoice-image step in this method. Each step overwrites it with a
        // freshly decoded bitmap just before use, so no value carries from one step to another.
        Bitmap bitmap;
        switch (this.outer.getPrintMode()) {
            // Mode 0 hands the whole receipt layout to the static PosPrintTask.printReceipt, then
            // feeds paper depending on the copy type.
            case 0:
                // The receipt, source data and copy type come from the task, and the same printer
                // object is passed along, so the receipt lines land in this pass ahead of the feed
                // below.
                PosPrintTask.printReceipt(this.outer.getReceipt(), printer, this.outer.getSourceData(), this.outer.getCopyType());
                // Copy type 1 ends with a two-line feed; any other value, for example 2 or 0, ends
                // with four lines.
                if (this.outer.getCopyType() == 1) {
                    printer.feedLine(2);
                } else {
                    printer.feedLine(4);
                }
                break;
            // Mode 1: when the task has an info array, one entry is printed as decided below by
            // print choice, copy flag and counter. With no array, getPrintContent() is printed
            // instead, with an optional QR code between ## markers.
            case 1:
                // A null array skips all print-choice logic and falls through to the plain-content
                // branch at the end of this case.
                if (this.outer.getPrintInfoArray() != null) {
                    // Logs the counter that, together with the print choice and the copy flag,
                    // decides which array entry this pass prints.
                    Logger.info("doPrint count:" + this.outer.getCounter());
                    // a line wrapped in "##" or "&&" markers carries the QR code URL between them
                    if ("1".equals(TransactionContext.printChoiceValue)) {
                        // Choice 1 without IS_PRINT_OTHER_TRIPLE prints entry 0 whatever the
                        // counter is. Entry 0 is used without a null check, so the array must hold
                        // a non-null first element or contains() throws NullPointerException.
                        if (!TransactionContext.IS_PRINT_OTHER_TRIPLE) {
                            Logger.info("printInfoArray[0]:" + this.outer.getPrintInfoArray()[0]);
                            // Marker test. An entry holding ## or && gets the QR layout: head
                            // text, QR code, invoice image, tail text, signature and barcode. Any
                            // other entry is printed as plain text with no QR code.
                            if (this.outer.getPrintInfoArray()[0].contains("&&") || this.outer.getPrintInfoArray()[0].contains("##")) {
                                // Exactly one of the two marker branches below assigns these. The
                                // enclosing test guarantees that one of them runs, so Sb is never
                                // null when it is used.
                                StringBuilder Sb = null;
                                String prqrurl = null;
                                String cutOfprqrurl = null;
                                String reStartPrqrurl = null;
                                // ## is tested before &&, so an entry holding both kinds of marker
                                // is parsed with ## and gets no order id.
                                if (this.outer.getPrintInfoArray()[0].contains("##")) {
                                    // The QR URL is whatever CommonUtils.getBetweenHashes extracts
                                    // from the entry, with every newline removed so the QR payload
                                    // is a single line.
                                    prqrurl = CommonUtils.getBetweenHashes(this.outer.getPrintInfoArray()[0]).replace("\n", "");
                                    // Publishes the extracted URL on TransactionContext before
                                    // anything is printed, so code reading it during or after this
                                    // pass sees this entry's URL.
                                    TransactionContext.setPrQRURL(prqrurl);
                                    Logger.debug("prQRURL", prqrurl);
                                    // With ## markers the QR text is the extracted URL as is; only
                                    // the && form appends an order id.
                                    Sb = new StringBuilder(prqrurl);
                                    // Head text is everything before the first ##. For
                                    // AB##xyz##CD, indexOf returns 2, so the head is AB.
                                    cutOfprqrurl = this.outer.getPrintInfoArray()[0].substring(0, this.outer.getPrintInfoArray()[0].indexOf("##"));
                                    // Tail text starts two characters past the last ##. For
                                    // AB##xyz##CD, lastIndexOf returns 7, so the tail starts at 9
                                    // and is CD. With a single marker, as in A##B, the first and
                                    // last positions coincide, giving head A and tail B. Text
                                    // between the first and last marker is never printed as text.
                                    reStartPrqrurl = this.outer.getPrintInfoArray()[0].substring(this.outer.getPrintInfoArray()[0].lastIndexOf("##") + 2);
                                } else if (this.outer.getPrintInfoArray()[0].contains("&&")) {
                                    // && form: the URL comes from
                                    // CommonUtils.getBetweenAmpersands, again with newlines
                                    // stripped, and the head and tail are cut at the first and
                                    // last && just as for ##.
                                    prqrurl = CommonUtils.getBetweenAmpersands(this.outer.getPrintInfoArray()[0]).replace("\n", "");
                                    TransactionContext.setPrQRURL(prqrurl);
                                    Logger.debug("prQRURL", prqrurl);
                                    Sb = new StringBuilder(prqrurl);
                                    // Adds the business order id as a query parameter. An
                                    // extracted URL u with businessOrderId 42 gives u?orderId=42;
                                    // a null id appends the four letters null, since
                                    // StringBuilder.append writes null that way.
                                    Sb.append("?").append("orderId=").append(TransactionContext.businessOrderId);
                                    // Head is the text before the first &&; the tail below is the
                                    // text after the last &&, skipping its two characters.
                                    cutOfprqrurl = this.outer.getPrintInfoArray()[0].substring(0, this.outer.getPrintInfoArray()[0].indexOf("&&"));
                                    reStartPrqrurl = this.outer.getPrintInfoArray()[0].substring(this.outer.getPrintInfoArray()[0].lastIndexOf("&&") + 2);
                                }
                                Logger.debug("Sb.toString()", Sb.toString());
                                // The QR text goes into TransactionContext through setResponse.
                                // The QR step below reads the field TransactionContext.response
                                // instead of Sb, so what prints depends on what the setter stored
                                // there.
                                TransactionContext.setResponse(Sb.toString());
                                // Head and tail are each passed to PayFlow.splitByLength with
                                // length 100, and the returned pieces are printed in list order.
                                List<String> contentList = PayFlow.splitByLength(cutOfprqrurl, 100);
                                List<String> contentList2 = PayFlow.splitByLength(reStartPrqrurl, 100);
                                // Prints every head piece in order before the QR code; an empty
                                // list prints nothing.
                                if (contentList.size() >= 0) {
                                    for (int i = 0; i < contentList.size(); i++) {
                                        printer.printText(contentList.get(i));
                                    }
                                }
                                // The QR code is skipped when TransactionContext.response is null
                                // or empty, for instance when the extracted URL is empty on the ##
                                // path, where no order id is appended.
                                if (!TextUtils.isEmpty(TransactionContext.response)) {
                                    Logger.debug("QrCoderesponse", TransactionContext.response);
                                    // QR code built from the stored response with the fixed
                                    // arguments 3 and 256, centred on the slip.
                                    QrCode qrcode = new QrCode(TransactionContext.response, 3);
                                    printer.printQrCode(Printer.Alignment.CENTER, qrcode, 256);
                                }
                                // Invoice image: TransactionContext.responseBitmap holds the image
                                // as Base64 text. On this marker path it prints between the QR
                                // code and the tail text.
                                String responseBitmap = TransactionContext.responseBitmap;
                                // The image is skipped when the text is null, blank or the literal
                                // word null, so a serialised null value never reaches the Base64
                                // decoder.
                                if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                    // Two fixed prompt lines come before the image. The second one
                                    // embeds TransactionContext.ptInvalidDays as a number, so a
                                    // value of 30 prints 30 inside that line.
                                    printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                    printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                    // Decoded with Base64.DEFAULT. Android's Base64.decode throws
                                    // IllegalArgumentException on malformed input, and that
                                    // exception leaves doPrint unhandled, ending the pass.
                                    byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                    // BitmapFactory.decodeByteArray returns null when the bytes
                                    // are not a decodable image; the result is passed on to
                                    // BmpUtils2.encodeBmp without a check.
                                    bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                    // Re-encoded with BmpUtils2.encodeBmp and wrapped in a
                                    // ByteArrayInputStream, the input form printImage takes.
                                    ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                    // A fresh Format carrying only the 1x1 picture scale is
                                    // applied right before the image, so the scale is set no
                                    // matter what format was active earlier in the pass.
                                    Printer.Format format1 = new Printer.Format();
                                    format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                    printer.setFormat(format1);
                                    printer.printImage(Printer.Alignment.CENTER, stream);
                                }
                                // Tail text prints after the QR code and the invoice image, piece
                                // by piece.
                                if (contentList2.size() >= 0) {
                                    for (int i = 0; i < contentList2.size(); i++) {
                                        printer.printText(contentList2.get(i));
                                    }
                                }
                                // Signature: when TransactionContext.signUrl is non-blank, the
                                // image at that URL is printed after the tail text.
                                String signUrl = TransactionContext.signUrl;
                                if (!CommonUtils.isNullOrBlank(signUrl)) {
                                    // ImageLoader.loadImageSync blocks this pass until the image
                                    // is loaded or loading fails, in which case it yields null.
                                    Bitmap signBitmap = ImageLoader.getInstance().loadImageSync(signUrl);
                                    // A null or recycled bitmap is skipped silently, so a failed
                                    // download still lets the barcode and feed below run.
                                    if (signBitmap != null && !signBitmap.isRecycled()) {
                                        BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(signBitmap));
                                        // The signature bitmap is re-encoded with
                                        // BmpUtils2.encodeBmp and streamed to printImage, centred
                                        // at 1x1 scale like the invoice image.
                                        ByteArrayInputStream stream2 = new ByteArrayInputStream(BmpUtils2.encodeBmp(signBitmap));
                                        Printer.Format format2 = new Printer.Format();
                                        format2.setPicScale(Printer.Format.PicScale.SC1x1);
                                        printer.setFormat(format2);
                                        printer.printImage(Printer.Alignment.CENTER, stream2);
                                    }
                                }
                                // signUrl is blanked once this copy has used it, so a later pass
                                // reaching a signature step finds it blank and prints no signature
                                // unless something sets it again.
                                TransactionContext.signUrl = "";
                                // Plugin mode appends the order barcode and a four-line feed.
                                // Without plugin mode, this marker path ends right after the
                                // signature with no paper feed.
                                if (AppConfig.isPluginEnabled) {
                                    if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                        // The barcode is printed only for a non-empty orderId; the
                                        // four-line feed below runs either way while plugin mode
                                        // is on.
                                        printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                    }
                                    printer.feedLine(4);
                                }
                            } else {
                                // Plain entry 0 under choice 1: the whole entry is printed as
                                // text, then the signature or a three-line feed, then the invoice
                                // image, then the plugin barcode.
                                Logger.info("printInfoArray[0]:" + this.outer.getPrintInfoArray()[0]);
                                // There is no marker, so the full entry goes through splitByLength
                                // with 100 and is printed piece by piece, and no QR code is made.
                                List<String> contentList = PayFlow.splitByLength(this.outer.getPrintInfoArray()[0], 100);
                                for (int i = 0; i < contentList.size(); i++) {
                                    printer.printText(contentList.get(i));
                                }
                                String signUrl = TransactionContext.signUrl;
                                // With a blank signUrl a three-line feed takes the signature's
                                // place; otherwise the downloaded image is printed and no feed is
                                // added.
                                if (CommonUtils.isNullOrBlank(signUrl)) {
                                    printer.feedLine(3);
                                } else {
                                    Bitmap signBitmap = ImageLoader.getInstance().loadImageSync(signUrl);
                                    if (signBitmap != null && !signBitmap.isRecycled()) {
                                        BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(signBitmap));
                                        ByteArrayInputStream stream2 = new ByteArrayInputStream(BmpUtils2.encodeBmp(signBitmap));
                                        Printer.Format format2 = new Printer.Format();
                                        format2.setPicScale(Printer.Format.PicScale.SC1x1);
                                        printer.setFormat(format2);
                                        printer.printImage(Printer.Alignment.CENTER, stream2);
                                    }
                                }
                                // On this plain path the invoice image follows the signature,
                                // whereas the marker layout prints it before the tail text and
                                // signature.
                                String responseBitmap = TransactionContext.responseBitmap;
                                if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                    printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                    printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                    byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                    bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                    ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                    Printer.Format format1 = new Printer.Format();
                                    format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                    printer.setFormat(format1);
                                    printer.printImage(Printer.Alignment.CENTER, stream);
                                }
                                // Blanked here as well, whether or not the signature image loaded.
                                TransactionContext.signUrl = "";
                                // Barcode for a non-empty orderId and a four-line feed, only in
                                // plugin mode.
                                if (AppConfig.isPluginEnabled) {
                                    if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                        printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                    }
                                    printer.feedLine(4);
                                }
                            }
                        } else if (this.outer.getCounter() != 0) {
                            // Choice 1 with IS_PRINT_OTHER_TRIPLE and a non-zero counter: counter
                            // 1 prints entry 2 when the array holds at least three entries. Any
                            // other non-zero counter, or a shorter array, prints nothing in this
                            // pass; for example, counter 2 leaves the slip blank.
                            if (this.outer.getCounter() == 1 && this.outer.getPrintInfoArray().length > 2) {
                                Logger.info("printInfoArray[2]:" + this.outer.getPrintInfoArray()[2]);
                                // Same marker test, applied to entry 2, which must be non-null
                                // because contains() is called on it without a check.
                                if (this.outer.getPrintInfoArray()[2].contains("&&") || this.outer.getPrintInfoArray()[2].contains("##")) {
                                    StringBuilder Sb = null;
                                    String prqrurl = null;
                                    String cutOfprqrurl = null;
                                    String reStartPrqrurl = null;
                                    // ## wins over && when both occur; the head is cut before the
                                    // first ## and the tail after the last.
                                    if (this.outer.getPrintInfoArray()[2].contains("##")) {
                                        prqrurl = CommonUtils.getBetweenHashes(this.outer.getPrintInfoArray()[2]).replace("\n", "");
                                        TransactionContext.setPrQRURL(prqrurl);
                                        Logger.debug("prQRURL", prqrurl);
                                        Sb = new StringBuilder(prqrurl);
                                        cutOfprqrurl = this.outer.getPrintInfoArray()[2].substring(0, this.outer.getPrintInfoArray()[2].indexOf("##"));
                                        reStartPrqrurl = this.outer.getPrintInfoArray()[2].substring(this.outer.getPrintInfoArray()[2].lastIndexOf("##") + 2);
                                    } else if (this.outer.getPrintInfoArray()[2].contains("&&")) {
                                        // && form of entry 2: the URL comes from
                                        // getBetweenAmpersands with newlines removed.
                                        prqrurl = CommonUtils.getBetweenAmpersands(this.outer.getPrintInfoArray()[2]).replace("\n", "");
                                        TransactionContext.setPrQRURL(prqrurl);
                                        Logger.debug("prQRURL", prqrurl);
                                        Sb = new StringBuilder(prqrurl);
                                        // The order id is appended as on the other && paths, so
                                        // URL u with id 42 becomes u?orderId=42.
                                        Sb.append("?").append("orderId=").append(TransactionContext.businessOrderId);
                                        cutOfprqrurl = this.outer.getPrintInfoArray()[2].substring(0, this.outer.getPrintInfoArray()[2].indexOf("&&"));
                                        reStartPrqrurl = this.outer.getPrintInfoArray()[2].substring(this.outer.getPrintInfoArray()[2].lastIndexOf("&&") + 2);
                                    }
                                    // Entry-1 and entry-2 copies also store a fixed
                                    // scan-to-invoice instruction text through setResponsekey,
                                    // before the response is set; the entry-0 copies in this
                                    // method do not.
                                    TransactionContext.setResponsekey("请及时扫码开票，步骤如下：1、扫码；2、填写开票信息；3、提交开票信息；4、获取发票。");
                                    Logger.debug("Sb.toString()", Sb.toString());
                                    // The QR text is stored in TransactionContext.response, and
                                    // the QR step reads it back from that field.
                                    TransactionContext.setResponse(Sb.toString());
                                    // Head and tail are split with length 100, the same value
                                    // every text block in doPrint uses.
                                    List<String> contentList = PayFlow.splitByLength(cutOfprqrurl, 100);
                                    List<String> contentList2 = PayFlow.splitByLength(reStartPrqrurl, 100);
                                    // Head pieces print before the QR code, in list order.
                                    if (contentList.size() > 0) {
                                        for (int i = 0; i < contentList.size(); i++) {
                                            printer.printText(contentList.get(i));
                                        }
                                    }
                                    // The QR code is printed from the stored response and skipped
                                    // when that is empty.
                                    if (!TextUtils.isEmpty(TransactionContext.response)) {
                                        Logger.debug("QrCoderesponse", TransactionContext.response);
                                        QrCode qrcode = new QrCode(TransactionContext.response, 3);
                                        printer.printQrCode(Printer.Alignment.CENTER, qrcode, 256);
                                    }
                                    // Invoice image between the QR code and the tail, skipped when
                                    // responseBitmap is null, blank or the literal null.
                                    String responseBitmap = TransactionContext.responseBitmap;
                                    if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                        printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                        printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                        byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                        bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                        ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                        Printer.Format format1 = new Printer.Format();
                                        format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                        printer.setFormat(format1);
                                        printer.printImage(Printer.Alignment.CENTER, stream);
                                    }
                                    // Tail pieces follow the QR code and the invoice image.
                                    if (contentList2.size() > 0) {
                                        for (int i = 0; i < contentList2.size(); i++) {
                                            printer.printText(contentList2.get(i));
                                        }
                                    }
                                    // This copy ends with the plugin barcode and feed. It never
                                    // reads or clears signUrl, so any pending signature is left
                                    // untouched.
                                    if (AppConfig.isPluginEnabled) {
                                        if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                            printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                        }
                                        printer.feedLine(4);
                                    }
                                } else {
                                    // Plain entry 2 under choice 1: text, invoice image, then the
                                    // plugin barcode, with no signature and no feed before the
                                    // barcode.
                                    Logger.info("printInfoArray[2]:" + this.outer.getPrintInfoArray()[2]);
                                    // The whole entry is split with 100 and printed, since it has
                                    // no markers to cut at.
                                    List<String> contentList = PayFlow.splitByLength(this.outer.getPrintInfoArray()[2], 100);
                                    for (int i = 0; i < contentList.size(); i++) {
                                        printer.printText(contentList.get(i));
                                    }
                                    // The invoice image is the only picture on this plain path.
                                    String responseBitmap = TransactionContext.responseBitmap;
                                    if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                        printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                        printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                        byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                        bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                        ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                        Printer.Format format1 = new Printer.Format();
                                        format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                        printer.setFormat(format1);
                                        printer.printImage(Printer.Alignment.CENTER, stream);
                                    }
                                    // Without plugin mode this path ends right after the invoice
                                    // image with no paper feed at all.
                                    if (AppConfig.isPluginEnabled) {
                                        if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                            printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                        }
                                        printer.feedLine(4);
                                    }
                                }
                            }
                        } else {
                            // Choice 1 with IS_PRINT_OTHER_TRIPLE and counter 0 prints entry 1.
                            // The array needs at least two elements, or this access throws
                            // ArrayIndexOutOfBoundsException before the null check below.
                            Logger.info("printInfoArray[1]:" + this.outer.getPrintInfoArray()[1]);
                            // A null entry 1 prints nothing at all for this pass.
                            if (this.outer.getPrintInfoArray()[1] != null) {
                                // Marker test on entry 1, reached only when it is non-null.
                                if (this.outer.getPrintInfoArray()[1].contains("&&") || this.outer.getPrintInfoArray()[1].contains("##")) {
                                    StringBuilder Sb = null;
                                    String prqrurl = null;
                                    String cutOfprqrurl = null;
                                    String reStartPrqrurl = null;
                                    if (this.outer.getPrintInfoArray()[1].contains("##")) {
                                        prqrurl = CommonUtils.getBetweenHashes(this.outer.getPrintInfoArray()[1]).replace("\n", "");
                                        TransactionContext.setPrQRURL(prqrurl);
                                        Logger.debug("prQRURL", prqrurl);
                                        Sb = new StringBuilder(prqrurl);
                                        cutOfprqrurl = this.outer.getPrintInfoArray()[1].substring(0, this.outer.getPrintInfoArray()[1].indexOf("##"));
                                        reStartPrqrurl = this.outer.getPrintInfoArray()[1].substring(this.outer.getPrintInfoArray()[1].lastIndexOf("##") + 2);
                                    } else if (this.outer.getPrintInfoArray()[1].contains("&&")) {
                                        // && form for entry 1: URL from getBetweenAmpersands,
                                        // newlines removed.
                                        prqrurl = CommonUtils.getBetweenAmpersands(this.outer.getPrintInfoArray()[1]).replace("\n", "");
                                        TransactionContext.setPrQRURL(prqrurl);
                                        Logger.debug("prQRURL", prqrurl);
                                        Sb = new StringBuilder(prqrurl);
                                        // Query suffix ?orderId= followed by businessOrderId, e.g.
                                        // u?orderId=42.
                                        Sb.append("?").append("orderId=").append(TransactionContext.businessOrderId);
                                        cutOfprqrurl = this.outer.getPrintInfoArray()[1].substring(0, this.outer.getPrintInfoArray()[1].indexOf("&&"));
                                        reStartPrqrurl = this.outer.getPrintInfoArray()[1].substring(this.outer.getPrintInfoArray()[1].lastIndexOf("&&") + 2);
                                    }
                                    // Fixed instruction text stored with setResponsekey for this
                                    // entry-1 copy before the response is set.
                                    TransactionContext.setResponsekey("请及时扫码开票，步骤如下：1、扫码；2、填写开票信息；3、提交开票信息；4、获取发票。");
                                    Logger.debug("Sb.toString()", Sb.toString());
                                    TransactionContext.setResponse(Sb.toString());
                                    List<String> contentList = PayFlow.splitByLength(cutOfprqrurl, 100);
                                    List<String> contentList2 = PayFlow.splitByLength(reStartPrqrurl, 100);
                                    // Head pieces print ahead of the QR code.
                                    if (contentList.size() > 0) {
                                        for (int i = 0; i < contentList.size(); i++) {
                                            printer.printText(contentList.get(i));
                                        }
                                    }
                                    if (!TextUtils.isEmpty(TransactionContext.response)) {
                                        Logger.debug("QrCoderesponse", TransactionContext.response);
                                        QrCode qrcode = new QrCode(TransactionContext.response, 3);
                                        printer.printQrCode(Printer.Alignment.CENTER, qrcode, 256);
                                    }
                                    String responseBitmap = TransactionContext.responseBitmap;
                                    if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                        printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                        printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                        byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                        bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                        ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                        Printer.Format format1 = new Printer.Format();
                                        format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                        printer.setFormat(format1);
                                        printer.printImage(Printer.Alignment.CENTER, stream);
                                    }
                                    // Tail pieces print after the QR code and the invoice image.
                                    if (contentList2.size() > 0) {
                                        for (int i = 0; i < contentList2.size(); i++) {
                                            printer.printText(contentList2.get(i));
                                        }
                                    }
                                    // Barcode only for a non-empty orderId, then a four-line feed,
                                    // both only in plugin mode.
                                    if (AppConfig.isPluginEnabled) {
                                        if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                            printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                        }
                                        printer.feedLine(4);
                                    }
                                } else {
                                    // Plain entry 1 under choice 1 with the copy flag: text,
                                    // invoice image, then the plugin barcode.
                                    Logger.info("printInfoArray[1]:" + this.outer.getPrintInfoArray()[1]);
                                    List<String> contentList = PayFlow.splitByLength(this.outer.getPrintInfoArray()[1], 100);
                                    for (int i = 0; i < contentList.size(); i++) {
                                        printer.printText(contentList.get(i));
                                    }
                                    // Same responseBitmap guard: null, blank and the literal null
                                    // skip the prompts and the image.
                                    String responseBitmap = TransactionContext.responseBitmap;
                                    if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                        printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                        printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                        byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                        bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                        ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                        Printer.Format format1 = new Printer.Format();
                                        format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                        printer.setFormat(format1);
                                        printer.printImage(Printer.Alignment.CENTER, stream);
                                    }
                                    // No feed comes before the barcode block here, unlike the
                                    // plain entry-1 copy of choice 2, which feeds two lines first.
                                    if (AppConfig.isPluginEnabled) {
                                        if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                            printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                        }
                                        printer.feedLine(4);
                                    }
                                }
                            }
                        }
                    } else if ("2".equals(TransactionContext.printChoiceValue)) {
                        if (!TransactionContext.IS_PRINT_OTHER_TRIPLE) {
                            // Choice 2 without IS_PRINT_OTHER_TRIPLE prints entry 1 whatever the
                            // counter is. There is no null or length check, so entry 1 must exist
                            // and be non-null.
                            Logger.info("printInfoArray[1]:" + this.outer.getPrintInfoArray()[1]);
                            // Marker test on entry 1: ## or && selects the QR layout, anything
                            // else the plain layout.
                            if (this.outer.getPrintInfoArray()[1].contains("&&") || this.outer.getPrintInfoArray()[1].contains("##")) {
                                StringBuilder Sb = null;
                                String prqrurl = null;
                                String cutOfprqrurl = null;
                                String reStartPrqrurl = null;
                                if (this.outer.getPrintInfoArray()[1].contains("##")) {
                                    prqrurl = CommonUtils.getBetweenHashes(this.outer.getPrintInfoArray()[1]).replace("\n", "");
                                    TransactionContext.setPrQRURL(prqrurl);
                                    Logger.debug("prQRURL", prqrurl);
                                    Sb = new StringBuilder(prqrurl);
                                    cutOfprqrurl = this.outer.getPrintInfoArray()[1].substring(0, this.outer.getPrintInfoArray()[1].indexOf("##"));
                                    reStartPrqrurl = this.outer.getPrintInfoArray()[1].substring(this.outer.getPrintInfoArray()[1].lastIndexOf("##") + 2);
                                } else if (this.outer.getPrintInfoArray()[1].contains("&&")) {
                                    // && form: URL from getBetweenAmpersands, newlines removed.
                                    prqrurl = CommonUtils.getBetweenAmpersands(this.outer.getPrintInfoArray()[1]).replace("\n", "");
                                    TransactionContext.setPrQRURL(prqrurl);
                                    Logger.debug("prQRURL", prqrurl);
                                    Sb = new StringBuilder(prqrurl);
                                    // Appends ?orderId= and businessOrderId to the QR text.
                                    Sb.append("?").append("orderId=").append(TransactionContext.businessOrderId);
                                    cutOfprqrurl = this.outer.getPrintInfoArray()[1].substring(0, this.outer.getPrintInfoArray()[1].indexOf("&&"));
                                    reStartPrqrurl = this.outer.getPrintInfoArray()[1].substring(this.outer.getPrintInfoArray()[1].lastIndexOf("&&") + 2);
                                }
                                // Fixed instruction text stored with setResponsekey for this
                                // entry-1 copy.
                                TransactionContext.setResponsekey("请及时扫码开票，步骤如下：1、扫码；2、填写开票信息；3、提交开票信息；4、获取发票。");
                                Logger.debug("Sb.toString()", Sb.toString());
                                TransactionContext.setResponse(Sb.toString());
                                // Head and tail pieces come from splitByLength with 100.
                                List<String> contentList = PayFlow.splitByLength(cutOfprqrurl, 100);
                                List<String> contentList2 = PayFlow.splitByLength(reStartPrqrurl, 100);
                                if (contentList.size() > 0) {
                                    for (int i = 0; i < contentList.size(); i++) {
                                        printer.printText(contentList.get(i));
                                    }
                                }
                                // QR code from TransactionContext.response when it is non-empty.
                                if (!TextUtils.isEmpty(TransactionContext.response)) {
                                    Logger.debug("QrCoderesponse", TransactionContext.response);
                                    QrCode qrcode = new QrCode(TransactionContext.response, 3);
                                    printer.printQrCode(Printer.Alignment.CENTER, qrcode, 256);
                                }
                                // Invoice image follows the QR code, guarded against null, blank
                                // and literal null.
                                String responseBitmap = TransactionContext.responseBitmap;
                                if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                    printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                    printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                    byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                    bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                    ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                    Printer.Format format1 = new Printer.Format();
                                    format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                    printer.setFormat(format1);
                                    printer.printImage(Printer.Alignment.CENTER, stream);
                                }
                                // Tail pieces print after both images.
                                if (contentList2.size() > 0) {
                                    for (int i = 0; i < contentList2.size(); i++) {
                                        printer.printText(contentList2.get(i));
                                    }
                                }
                                // Plugin block: barcode for a non-empty orderId, then four lines.
                                if (AppConfig.isPluginEnabled) {
                                    if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                        printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                    }
                                    printer.feedLine(4);
                                }
                            } else {
                                // Plain entry 1 under choice 2: text, invoice image, a two-line
                                // feed, then the plugin barcode.
                                Logger.info("printInfoArray[1]:" + this.outer.getPrintInfoArray()[1]);
                                List<String> contentList = PayFlow.splitByLength(this.outer.getPrintInfoArray()[1], 100);
                                for (int i = 0; i < contentList.size(); i++) {
                                    printer.printText(contentList.get(i));
                                }
                                // Same guard on responseBitmap; null, blank and the literal null
                                // skip the image.
                                String responseBitmap = TransactionContext.responseBitmap;
                                if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                    printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                    printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                    byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                    bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                    ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                    Printer.Format format1 = new Printer.Format();
                                    format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                    printer.setFormat(format1);
                                    printer.printImage(Printer.Alignment.CENTER, stream);
                                }
                                // This two-line feed runs even without plugin mode, so this plain
                                // copy ends with blank paper in every case.
                                printer.feedLine(2);
                                if (AppConfig.isPluginEnabled) {
                                    if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                        printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                    }
                                    printer.feedLine(4);
                                }
                            }
                        } else if (this.outer.getCounter() != 0) {
                            // Choice 2 with IS_PRINT_OTHER_TRIPLE and a non-zero counter: counter
                            // 1 with three or more entries prints entry 2; other counters or a
                            // shorter array print nothing.
                            if (this.outer.getCounter() == 1 && this.outer.getPrintInfoArray().length > 2) {
                                Logger.info("printInfoArray[2]:" + this.outer.getPrintInfoArray()[2]);
                                // Marker test on entry 2, which must be non-null.
                                if (this.outer.getPrintInfoArray()[2].contains("&&") || this.outer.getPrintInfoArray()[2].contains("##")) {
                                    StringBuilder Sb = null;
                                    String prqrurl = null;
                                    String cutOfprqrurl = null;
                                    String reStartPrqrurl = null;
                                    if (this.outer.getPrintInfoArray()[2].contains("##")) {
                                        prqrurl = CommonUtils.getBetweenHashes(this.outer.getPrintInfoArray()[2]).replace("\n", "");
                                        TransactionContext.setPrQRURL(prqrurl);
                                        Logger.debug("prQRURL", prqrurl);
                                        Sb = new StringBuilder(prqrurl);
                                        cutOfprqrurl = this.outer.getPrintInfoArray()[2].substring(0, this.outer.getPrintInfoArray()[2].indexOf("##"));
                                        reStartPrqrurl = this.outer.getPrintInfoArray()[2].substring(this.outer.getPrintInfoArray()[2].lastIndexOf("##") + 2);
                                    } else if (this.outer.getPrintInfoArray()[2].contains("&&")) {
                                        // && form for entry 2, URL from getBetweenAmpersands.
                                        prqrurl = CommonUtils.getBetweenAmpersands(this.outer.getPrintInfoArray()[2]).replace("\n", "");
                                        TransactionContext.setPrQRURL(prqrurl);
                                        Logger.debug("prQRURL", prqrurl);
                                        Sb = new StringBuilder(prqrurl);
                                        // Order id appended, so u and 42 give u?orderId=42.
                                        Sb.append("?").append("orderId=").append(TransactionContext.businessOrderId);
                                        cutOfprqrurl = this.outer.getPrintInfoArray()[2].substring(0, this.outer.getPrintInfoArray()[2].indexOf("&&"));
                                        reStartPrqrurl = this.outer.getPrintInfoArray()[2].substring(this.outer.getPrintInfoArray()[2].lastIndexOf("&&") + 2);
                                    }
                                    // Instruction text stored, as in the other entry-2 copies.
                                    TransactionContext.setResponsekey("请及时扫码开票，步骤如下：1、扫码；2、填写开票信息；3、提交开票信息；4、获取发票。");
                                    Logger.debug("Sb.toString()", Sb.toString());
                                    TransactionContext.setResponse(Sb.toString());
                                    List<String> contentList = PayFlow.splitByLength(cutOfprqrurl, 100);
                                    List<String> contentList2 = PayFlow.splitByLength(reStartPrqrurl, 100);
                                    // Head pieces print first, then QR code, invoice image and
                                    // tail.
                                    if (contentList.size() > 0) {
                                        for (int i = 0; i < contentList.size(); i++) {
                                            printer.printText(contentList.get(i));
                                        }
                                    }
                                    if (!TextUtils.isEmpty(TransactionContext.response)) {
                                        Logger.debug("QrCoderesponse", TransactionContext.response);
                                        QrCode qrcode = new QrCode(TransactionContext.response, 3);
                                        printer.printQrCode(Printer.Alignment.CENTER, qrcode, 256);
                                    }
                                    String responseBitmap = TransactionContext.responseBitmap;
                                    if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                        printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                        printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                        byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                        bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                        ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                        Printer.Format format1 = new Printer.Format();
                                        format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                        printer.setFormat(format1);
                                        printer.printImage(Printer.Alignment.CENTER, stream);
                                    }
                                    // Tail pieces are the last text before the plugin block.
                                    if (contentList2.size() > 0) {
                                        for (int i = 0; i < contentList2.size(); i++) {
                                            printer.printText(contentList2.get(i));
                                        }
                                    }
                                    if (AppConfig.isPluginEnabled) {
                                        if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                            printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                        }
                                        printer.feedLine(4);
                                    }
                                } else {
                                    // Plain entry 2 under choice 2: text, invoice image, a
                                    // three-line feed, then the plugin barcode.
                                    Logger.info("printInfoArray[2]:" + this.outer.getPrintInfoArray()[2]);
                                    List<String> contentList = PayFlow.splitByLength(this.outer.getPrintInfoArray()[2], 100);
                                    for (int i = 0; i < contentList.size(); i++) {
                                        printer.printText(contentList.get(i));
                                    }
                                    String responseBitmap = TransactionContext.responseBitmap;
                                    if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                        printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                        printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                        byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                        bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                        ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                        Printer.Format format1 = new Printer.Format();
                                        format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                        printer.setFormat(format1);
                                        printer.printImage(Printer.Alignment.CENTER, stream);
                                    }
                                    // The three-line feed runs whether or not plugin mode adds the
                                    // barcode.
                                    printer.feedLine(3);
                                    if (AppConfig.isPluginEnabled) {
                                        if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                            printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                        }
                                        printer.feedLine(4);
                                    }
                                }
                            }
                        } else {
                            // Choice 2 with IS_PRINT_OTHER_TRIPLE and counter 0 prints entry 0
                            // with signature handling; entry 0 must be non-null.
                            Logger.info("printInfoArray[0]:" + this.outer.getPrintInfoArray()[0]);
                            // Marker test on entry 0.
                            if (this.outer.getPrintInfoArray()[0].contains("&&") || this.outer.getPrintInfoArray()[0].contains("##")) {
                                StringBuilder Sb = null;
                                String prqrurl = null;
                                String cutOfprqrurl = null;
                                String reStartPrqrurl = null;
                                if (this.outer.getPrintInfoArray()[0].contains("##")) {
                                    prqrurl = CommonUtils.getBetweenHashes(this.outer.getPrintInfoArray()[0]).replace("\n", "");
                                    TransactionContext.setPrQRURL(prqrurl);
                                    Logger.debug("prQRURL", prqrurl);
                                    Sb = new StringBuilder(prqrurl);
                                    cutOfprqrurl = this.outer.getPrintInfoArray()[0].substring(0, this.outer.getPrintInfoArray()[0].indexOf("##"));
                                    reStartPrqrurl = this.outer.getPrintInfoArray()[0].substring(this.outer.getPrintInfoArray()[0].lastIndexOf("##") + 2);
                                } else if (this.outer.getPrintInfoArray()[0].contains("&&")) {
                                    // && form for entry 0: URL from getBetweenAmpersands with
                                    // newlines removed.
                                    prqrurl = CommonUtils.getBetweenAmpersands(this.outer.getPrintInfoArray()[0]).replace("\n", "");
                                    TransactionContext.setPrQRURL(prqrurl);
                                    Logger.debug("prQRURL", prqrurl);
                                    Sb = new StringBuilder(prqrurl);
                                    // With businessOrderId 42 the QR text gains the suffix
                                    // ?orderId=42.
                                    Sb.append("?").append("orderId=").append(TransactionContext.businessOrderId);
                                    cutOfprqrurl = this.outer.getPrintInfoArray()[0].substring(0, this.outer.getPrintInfoArray()[0].indexOf("&&"));
                                    reStartPrqrurl = this.outer.getPrintInfoArray()[0].substring(this.outer.getPrintInfoArray()[0].lastIndexOf("&&") + 2);
                                }
                                // Only the response is stored on this entry-0 copy; no instruction
                                // text is set.
                                Logger.debug("Sb.toString()", Sb.toString());
                                TransactionContext.setResponse(Sb.toString());
                                List<String> contentList = PayFlow.splitByLength(cutOfprqrurl, 100);
                                List<String> contentList2 = PayFlow.splitByLength(reStartPrqrurl, 100);
                                // Head pieces print first, followed by QR code, invoice image,
                                // tail and signature, in that order.
                                if (contentList.size() >= 0) {
                                    for (int i = 0; i < contentList.size(); i++) {
                                        printer.printText(contentList.get(i));
                                    }
                                }
                                if (!TextUtils.isEmpty(TransactionContext.response)) {
                                    Logger.debug("QrCoderesponse", TransactionContext.response);
                                    QrCode qrcode = new QrCode(TransactionContext.response, 3);
                                    printer.printQrCode(Printer.Alignment.CENTER, qrcode, 256);
                                }
                                String responseBitmap = TransactionContext.responseBitmap;
                                if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                    printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                    printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                    byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                    bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                    ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                    Printer.Format format1 = new Printer.Format();
                                    format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                    printer.setFormat(format1);
                                    printer.printImage(Printer.Alignment.CENTER, stream);
                                }
                                if (contentList2.size() >= 0) {
                                    for (int i = 0; i < contentList2.size(); i++) {
                                        printer.printText(contentList2.get(i));
                                    }
                                }
                                // Signature after the tail; loading blocks until the image arrives
                                // or fails.
                                String signUrl = TransactionContext.signUrl;
                                if (!CommonUtils.isNullOrBlank(signUrl)) {
                                    Bitmap signBitmap = ImageLoader.getInstance().loadImageSync(signUrl);
                                    if (signBitmap != null && !signBitmap.isRecycled()) {
                                        BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(signBitmap));
                                        ByteArrayInputStream stream2 = new ByteArrayInputStream(BmpUtils2.encodeBmp(signBitmap));
                                        Printer.Format format2 = new Printer.Format();
                                        format2.setPicScale(Printer.Format.PicScale.SC1x1);
                                        printer.setFormat(format2);
                                        printer.printImage(Printer.Alignment.CENTER, stream2);
                                    }
                                }
                                // signUrl is cleared so a later pass does not print the same
                                // signature again unless it is set anew.
                                TransactionContext.signUrl = "";
                                if (AppConfig.isPluginEnabled) {
                                    if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                        printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                    }
                                    printer.feedLine(4);
                                }
                            } else {
                                // Plain entry 0 under choice 2: text, signature or a three-line
                                // feed, invoice image, then the plugin barcode.
                                Logger.info("printInfoArray[0]:" + this.outer.getPrintInfoArray()[0]);
                                List<String> contentList = PayFlow.splitByLength(this.outer.getPrintInfoArray()[0], 100);
                                for (int i = 0; i < contentList.size(); i++) {
                                    printer.printText(contentList.get(i));
                                }
                                // A blank signUrl gives a three-line feed instead of a signature.
                                String signUrl = TransactionContext.signUrl;
                                if (CommonUtils.isNullOrBlank(signUrl)) {
                                    printer.feedLine(3);
                                } else {
                                    Bitmap signBitmap = ImageLoader.getInstance().loadImageSync(signUrl);
                                    if (signBitmap != null && !signBitmap.isRecycled()) {
                                        BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(signBitmap));
                                        ByteArrayInputStream stream2 = new ByteArrayInputStream(BmpUtils2.encodeBmp(signBitmap));
                                        Printer.Format format2 = new Printer.Format();
                                        format2.setPicScale(Printer.Format.PicScale.SC1x1);
                                        printer.setFormat(format2);
                                        printer.printImage(Printer.Alignment.CENTER, stream2);
                                    }
                                }
                                // On this plain path the invoice image prints after the signature.
                                String responseBitmap = TransactionContext.responseBitmap;
                                if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                    printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                    printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                    byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                    bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                    ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                    Printer.Format format1 = new Printer.Format();
                                    format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                    printer.setFormat(format1);
                                    printer.printImage(Printer.Alignment.CENTER, stream);
                                }
                                // Cleared even when the signature download failed.
                                TransactionContext.signUrl = "";
                                if (AppConfig.isPluginEnabled) {
                                    if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                        printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                    }
                                    printer.feedLine(4);
                                }
                            }
                        }
                    } else if ("3".equals(TransactionContext.printChoiceValue)) {
                        // Choice 3 with at most two entries. Without IS_PRINT_OTHER_TRIPLE nothing
                        // is printed and an alert is raised. With the flag, counter 1 prints entry
                        // 1, counter 0 prints entry 0, and a trailing plugin block may follow.
                        if (this.outer.getPrintInfoArray().length <= 2) {
                            // Without the copy flag, a short array under choice 3 is treated as a
                            // configuration error rather than printed.
                            if (!TransactionContext.IS_PRINT_OTHER_TRIPLE) {
                                // Sets the error flag that doPrint cleared at the start. Apart
                                // from the alert below, nothing is printed on this path.
                                TransactionContext.setIsConfigurationError(true);
                                // The alert needs an activity; with none, the error flag is still
                                // set but no dialog appears and nothing closes.
                                if (this.outer.getActivity() != null) {
                                    // Android dialogs must be created on the UI thread, so the
                                    // alert is posted with runOnUiThread instead of being shown
                                    // from this callback.
                                    this.outer.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The activity is fetched again through outer when the
                                            // Runnable runs, not captured at posting time.
                                            DialogHelper.showAlert(PosPrintProgress.this.outer.getActivity(), "没有当前联小票需要打印", new BaseDialog.ButtonClickListener() {
                                                @Override
                                                public void onButtonClick(int button, View view) {
                                                    // The button stores 10000 in AppConfig.RESULT_CODE,
                                                    // returns it as the activity result and closes the
                                                    // activity, whichever button was pressed.
                                                    AppConfig.RESULT_CODE = 10000;
                                                    PosPrintProgress.this.outer.getActivity().setResult(AppConfig.RESULT_CODE);
                                                    PosPrintProgress.this.outer.getActivity().finish();
                                                }
                                            });
                                        }
                                    });
                                }
                            } else if (this.outer.getCounter() != 0) {
                                // Counter 1 prints entry 1; any other non-zero counter prints
                                // nothing here and continues to the trailing plugin block.
                                if (this.outer.getCounter() == 1) {
                                    Logger.info("printInfoArray[1]:" + this.outer.getPrintInfoArray()[1]);
                                    // A null entry 1 prints nothing here but still reaches the
                                    // trailing plugin block.
                                    if (this.outer.getPrintInfoArray()[1] != null) {
                                        // Marker test on entry 1.
                                        if (this.outer.getPrintInfoArray()[1].contains("&&") || this.outer.getPrintInfoArray()[1].contains("##")) {
                                            StringBuilder Sb = null;
                                            String prqrurl = null;
                                            String cutOfprqrurl = null;
                                            String reStartPrqrurl = null;
                                            if (this.outer.getPrintInfoArray()[1].contains("##")) {
                                                prqrurl = CommonUtils.getBetweenHashes(this.outer.getPrintInfoArray()[1]).replace("\n", "");
                                                TransactionContext.setPrQRURL(prqrurl);
                                                Logger.debug("prQRURL", prqrurl);
                                                Sb = new StringBuilder(prqrurl);
                                                cutOfprqrurl = this.outer.getPrintInfoArray()[1].substring(0, this.outer.getPrintInfoArray()[1].indexOf("##"));
                                                reStartPrqrurl = this.outer.getPrintInfoArray()[1].substring(this.outer.getPrintInfoArray()[1].lastIndexOf("##") + 2);
                                            } else if (this.outer.getPrintInfoArray()[1].contains("&&")) {
                                                // && form for entry 1, URL from
                                                // getBetweenAmpersands.
                                                prqrurl = CommonUtils.getBetweenAmpersands(this.outer.getPrintInfoArray()[1]).replace("\n", "");
                                                TransactionContext.setPrQRURL(prqrurl);
                                                Logger.debug("prQRURL", prqrurl);
                                                Sb = new StringBuilder(prqrurl);
                                                // Order id suffix, as on the other && paths.
                                                Sb.append("?").append("orderId=").append(TransactionContext.businessOrderId);
                                                cutOfprqrurl = this.outer.getPrintInfoArray()[1].substring(0, this.outer.getPrintInfoArray()[1].indexOf("&&"));
                                                reStartPrqrurl = this.outer.getPrintInfoArray()[1].substring(this.outer.getPrintInfoArray()[1].lastIndexOf("&&") + 2);
                                            }
                                            // Instruction text stored for this entry-1 copy.
                                            TransactionContext.setResponsekey("请及时扫码开票，步骤如下：1、扫码；2、填写开票信息；3、提交开票信息；4、获取发票。");
                                            Logger.debug("Sb.toString()", Sb.toString());
                                            TransactionContext.setResponse(Sb.toString());
                                            List<String> contentList = PayFlow.splitByLength(cutOfprqrurl, 100);
                                            List<String> contentList2 = PayFlow.splitByLength(reStartPrqrurl, 100);
                                            if (contentList.size() > 0) {
                                                for (int i = 0; i < contentList.size(); i++) {
                                                    printer.printText(contentList.get(i));
                                                }
                                            }
                                            if (!TextUtils.isEmpty(TransactionContext.response)) {
                                                Logger.debug("QrCoderesponse", TransactionContext.response);
                                                QrCode qrcode = new QrCode(TransactionContext.response, 3);
                                                printer.printQrCode(Printer.Alignment.CENTER, qrcode, 256);
                                            }
                                            String responseBitmap = TransactionContext.responseBitmap;
                                            if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                                printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                                printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                                byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                                bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                                ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                                Printer.Format format1 = new Printer.Format();
                                                format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                                printer.setFormat(format1);
                                                printer.printImage(Printer.Alignment.CENTER, stream);
                                            }
                                            // Tail pieces after the QR code and invoice image.
                                            if (contentList2.size() > 0) {
                                                for (int i = 0; i < contentList2.size(); i++) {
                                                    printer.printText(contentList2.get(i));
                                                }
                                            }
                                            // Plugin block for the entry-1 copy.
                                            if (AppConfig.isPluginEnabled) {
                                                // Barcode for a non-empty orderId. On this path
                                                // entry 1 is non-null and the counter is 1, so the
                                                // trailing block skips and the barcode is not
                                                // printed twice.
                                                if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                                    printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                                }
                                                printer.feedLine(4);
                                            }
                                        } else {
                                            Logger.info("printInfoArray[1]:" + this.outer.getPrintInfoArray()[1]);
                                            List<String> contentList = PayFlow.splitByLength(this.outer.getPrintInfoArray()[1], 100);
                                            for (int i = 0; i < contentList.size(); i++) {
                                                printer.printText(contentList.get(i));
                                            }
                                            // Plain entry 1 under choice 3: text, three prompt
                                            // lines and the invoice image, a two-line feed, then
                                            // the plugin barcode.
                                            String responseBitmap = TransactionContext.responseBitmap;
                                            if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                                // This prompt line appears on this path alone; it
                                                // precedes the usual two lines before the invoice
                                                // image.
                                                printer.printText("如需开票，请您扫码下方二维码：\n");
                                                printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                                printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                                byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                                bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                                ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                                Printer.Format format1 = new Printer.Format();
                                                format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                                printer.setFormat(format1);
                                                printer.printImage(Printer.Alignment.CENTER, stream);
                                            }
                                            // The two-line feed runs before the optional barcode,
                                            // even without plugin mode.
                                            printer.feedLine(2);
                                            if (AppConfig.isPluginEnabled) {
                                                if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                                    printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                                }
                                                printer.feedLine(4);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Counter 0 under choice "3" with a short array and
                                // IS_PRINT_OTHER_TRIPLE set prints entry 0 with signature support.
                                Logger.info("printInfoArray[0]:" + this.outer.getPrintInfoArray()[0]);
                                // Marker test on entry 0, which is not null-checked on this path.
                                if (this.outer.getPrintInfoArray()[0].contains("&&") || this.outer.getPrintInfoArray()[0].contains("##")) {
                                    StringBuilder Sb = null;
                                    String prqrurl = null;
                                    String cutOfprqrurl = null;
                                    String reStartPrqrurl = null;
                                    if (this.outer.getPrintInfoArray()[0].contains("##")) {
                                        prqrurl = CommonUtils.getBetweenHashes(this.outer.getPrintInfoArray()[0]).replace("\n", "");
                                        TransactionContext.setPrQRURL(prqrurl);
                                        Logger.debug("prQRURL", prqrurl);
                                        Sb = new StringBuilder(prqrurl);
                                        cutOfprqrurl = this.outer.getPrintInfoArray()[0].substring(0, this.outer.getPrintInfoArray()[0].indexOf("##"));
                                        reStartPrqrurl = this.outer.getPrintInfoArray()[0].substring(this.outer.getPrintInfoArray()[0].lastIndexOf("##") + 2);
                                    } else if (this.outer.getPrintInfoArray()[0].contains("&&")) {
                                        // && form for entry 0: URL from getBetweenAmpersands,
                                        // newlines removed.
                                        prqrurl = CommonUtils.getBetweenAmpersands(this.outer.getPrintInfoArray()[0]).replace("\n", "");
                                        TransactionContext.setPrQRURL(prqrurl);
                                        Logger.debug("prQRURL", prqrurl);
                                        Sb = new StringBuilder(prqrurl);
                                        // businessOrderId appended as ?orderId= to the QR text.
                                        Sb.append("?").append("orderId=").append(TransactionContext.businessOrderId);
                                        cutOfprqrurl = this.outer.getPrintInfoArray()[0].substring(0, this.outer.getPrintInfoArray()[0].indexOf("&&"));
                                        reStartPrqrurl = this.outer.getPrintInfoArray()[0].substring(this.outer.getPrintInfoArray()[0].lastIndexOf("&&") + 2);
                                    }
                                    // The response is stored without an instruction text, like the
                                    // other entry-0 copies.
                                    Logger.debug("Sb.toString()", Sb.toString());
                                    TransactionContext.setResponse(Sb.toString());
                                    List<String> contentList = PayFlow.splitByLength(cutOfprqrurl, 100);
                                    List<String> contentList2 = PayFlow.splitByLength(reStartPrqrurl, 100);
                                    if (contentList.size() >= 0) {
                                        for (int i = 0; i < contentList.size(); i++) {
                                            printer.printText(contentList.get(i));
                                        }
                                    }
                                    if (!TextUtils.isEmpty(TransactionContext.response)) {
                                        Logger.debug("QrCoderesponse", TransactionContext.response);
                                        QrCode qrcode = new QrCode(TransactionContext.response, 3);
                                        printer.printQrCode(Printer.Alignment.CENTER, qrcode, 256);
                                    }
                                    String responseBitmap = TransactionContext.responseBitmap;
                                    if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                        printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                        printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                        byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                        bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                        ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                        Printer.Format format1 = new Printer.Format();
                                        format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                        printer.setFormat(format1);
                                        printer.printImage(Printer.Alignment.CENTER, stream);
                                    }
                                    if (contentList2.size() >= 0) {
                                        for (int i = 0; i < contentList2.size(); i++) {
                                            printer.printText(contentList2.get(i));
                                        }
                                    }
                                    // Signature after the tail when signUrl is non-blank.
                                    String signUrl = TransactionContext.signUrl;
                                    if (!CommonUtils.isNullOrBlank(signUrl)) {
                                        Bitmap signBitmap = ImageLoader.getInstance().loadImageSync(signUrl);
                                        if (signBitmap != null && !signBitmap.isRecycled()) {
                                            BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(signBitmap));
                                            ByteArrayInputStream stream2 = new ByteArrayInputStream(BmpUtils2.encodeBmp(signBitmap));
                                            Printer.Format format2 = new Printer.Format();
                                            format2.setPicScale(Printer.Format.PicScale.SC1x1);
                                            printer.setFormat(format2);
                                            printer.printImage(Printer.Alignment.CENTER, stream2);
                                        }
                                    }
                                    // Cleared after use so the signature is not reprinted by a
                                    // later pass.
                                    TransactionContext.signUrl = "";
                                    if (AppConfig.isPluginEnabled) {
                                        if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                            printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                        }
                                        printer.feedLine(4);
                                    }
                                } else {
                                    // Plain entry 0: text, signature or a three-line feed, invoice
                                    // image, then the barcode.
                                    Logger.info("printInfoArray[0]:" + this.outer.getPrintInfoArray()[0]);
                                    List<String> contentList = PayFlow.splitByLength(this.outer.getPrintInfoArray()[0], 100);
                                    for (int i = 0; i < contentList.size(); i++) {
                                        printer.printText(contentList.get(i));
                                    }
                                    // Three-line feed when there is no signature URL.
                                    String signUrl = TransactionContext.signUrl;
                                    if (CommonUtils.isNullOrBlank(signUrl)) {
                                        printer.feedLine(3);
                                    } else {
                                        Bitmap signBitmap = ImageLoader.getInstance().loadImageSync(signUrl);
                                        if (signBitmap != null && !signBitmap.isRecycled()) {
                                            BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(signBitmap));
                                            ByteArrayInputStream stream2 = new ByteArrayInputStream(BmpUtils2.encodeBmp(signBitmap));
                                            Printer.Format format2 = new Printer.Format();
                                            format2.setPicScale(Printer.Format.PicScale.SC1x1);
                                            printer.setFormat(format2);
                                            printer.printImage(Printer.Alignment.CENTER, stream2);
                                        }
                                    }
                                    // Invoice image after the signature on the plain path.
                                    String responseBitmap = TransactionContext.responseBitmap;
                                    if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                        printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                        printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                        byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                        bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                        ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                        Printer.Format format1 = new Printer.Format();
                                        format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                        printer.setFormat(format1);
                                        printer.printImage(Printer.Alignment.CENTER, stream);
                                    }
                                    // Cleared whether or not an image printed.
                                    TransactionContext.signUrl = "";
                                    if (AppConfig.isPluginEnabled) {
                                        if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                            printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                        }
                                        printer.feedLine(4);
                                    }
                                }
                            }
                            // This block comes after the whole if-chain for short arrays under
                            // choice "3". It runs only on the sub-paths above that print no plugin
                            // block of their own and raise no configuration error: the counter
                            // values that otherwise print nothing, and a null entry 1.
                            if (AppConfig.isPluginEnabled && TransactionContext.IS_PRINT_OTHER_TRIPLE && this.outer.getCounter() != 0 && (this.outer.getCounter() != 1 || this.outer.getPrintInfoArray()[1] == null)) {
                                // With an empty orderId only the four-line feed runs.
                                if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                    printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                }
                                printer.feedLine(4);
                            }
                        } else if (!TransactionContext.IS_PRINT_OTHER_TRIPLE) {
                            // Choice 3 with three or more entries and no copy flag prints entry 2
                            // whatever the counter is. This length test is already guaranteed by
                            // the enclosing one, so it always passes here.
                            if (this.outer.getPrintInfoArray().length > 2) {
                                Logger.info("printInfoArray[2]:" + this.outer.getPrintInfoArray()[2]);
                                // Marker test on entry 2.
                                if (this.outer.getPrintInfoArray()[2].contains("&&") || this.outer.getPrintInfoArray()[2].contains("##")) {
                                    StringBuilder Sb = null;
                                    String prqrurl = null;
                                    String cutOfprqrurl = null;
                                    String reStartPrqrurl = null;
                                    if (this.outer.getPrintInfoArray()[2].contains("##")) {
                                        prqrurl = CommonUtils.getBetweenHashes(this.outer.getPrintInfoArray()[2]).replace("\n", "");
                                        TransactionContext.setPrQRURL(prqrurl);
                                        Logger.debug("prQRURL", prqrurl);
                                        Sb = new StringBuilder(prqrurl);
                                        cutOfprqrurl = this.outer.getPrintInfoArray()[2].substring(0, this.outer.getPrintInfoArray()[2].indexOf("##"));
                                        reStartPrqrurl = this.outer.getPrintInfoArray()[2].substring(this.outer.getPrintInfoArray()[2].lastIndexOf("##") + 2);
                                    } else if (this.outer.getPrintInfoArray()[2].contains("&&")) {
                                        // && form for entry 2: URL from getBetweenAmpersands.
                                        prqrurl = CommonUtils.getBetweenAmpersands(this.outer.getPrintInfoArray()[2]).replace("\n", "");
                                        TransactionContext.setPrQRURL(prqrurl);
                                        Logger.debug("prQRURL", prqrurl);
                                        Sb = new StringBuilder(prqrurl);
                                        // Appends ?orderId= and businessOrderId.
                                        Sb.append("?").append("orderId=").append(TransactionContext.businessOrderId);
                                        cutOfprqrurl = this.outer.getPrintInfoArray()[2].substring(0, this.outer.getPrintInfoArray()[2].indexOf("&&"));
                                        reStartPrqrurl = this.outer.getPrintInfoArray()[2].substring(this.outer.getPrintInfoArray()[2].lastIndexOf("&&") + 2);
                                    }
                                    // Instruction text stored for this entry-2 copy.
                                    TransactionContext.setResponsekey("请及时扫码开票，步骤如下：1、扫码；2、填写开票信息；3、提交开票信息；4、获取发票。");
                                    Logger.debug("Sb.toString()", Sb.toString());
                                    TransactionContext.setResponse(Sb.toString());
                                    List<String> contentList = PayFlow.splitByLength(cutOfprqrurl, 100);
                                    List<String> contentList2 = PayFlow.splitByLength(reStartPrqrurl, 100);
                                    if (contentList.size() > 0) {
                                        for (int i = 0; i < contentList.size(); i++) {
                                            printer.printText(contentList.get(i));
                                        }
                                    }
                                    if (!TextUtils.isEmpty(TransactionContext.response)) {
                                        Logger.debug("QrCoderesponse", TransactionContext.response);
                                        QrCode qrcode = new QrCode(TransactionContext.response, 3);
                                        printer.printQrCode(Printer.Alignment.CENTER, qrcode, 256);
                                    }
                                    String responseBitmap = TransactionContext.responseBitmap;
                                    if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                        printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                        printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                        byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                        bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                        ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                        Printer.Format format1 = new Printer.Format();
                                        format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                        printer.setFormat(format1);
                                        printer.printImage(Printer.Alignment.CENTER, stream);
                                    }
                                    if (contentList2.size() > 0) {
                                        for (int i = 0; i < contentList2.size(); i++) {
                                            printer.printText(contentList2.get(i));
                                        }
                                    }
                                    if (AppConfig.isPluginEnabled) {
                                        if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                            printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                        }
                                        printer.feedLine(4);
                                    }
                                } else {
                                    // Plain entry 2: text, invoice image, a two-line feed, then
                                    // the plugin barcode.
                                    Logger.info("printInfoArray[2]:" + this.outer.getPrintInfoArray()[2]);
                                    List<String> contentList = PayFlow.splitByLength(this.outer.getPrintInfoArray()[2], 100);
                                    for (int i = 0; i < contentList.size(); i++) {
                                        printer.printText(contentList.get(i));
                                    }
                                    String responseBitmap = TransactionContext.responseBitmap;
                                    if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                        printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                        printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                        byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                        bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                        ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                        Printer.Format format1 = new Printer.Format();
                                        format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                        printer.setFormat(format1);
                                        printer.printImage(Printer.Alignment.CENTER, stream);
                                    }
                                    // Two lines of feed before the optional barcode.
                                    printer.feedLine(2);
                                    if (AppConfig.isPluginEnabled) {
                                        if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                            printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                        }
                                        printer.feedLine(4);
                                    }
                                }
                            }
                        } else if (this.outer.getCounter() != 0) {
                            // Choice 3 with three or more entries, the copy flag and a non-zero
                            // counter: counter 1 prints entry 1; counters such as 2 print nothing.
                            if (this.outer.getCounter() == 1) {
                                Logger.info("printInfoArray[1]:" + this.outer.getPrintInfoArray()[1]);
                                // A null entry 1 prints nothing; unlike the short-array case, no
                                // trailing plugin block follows on this path.
                                if (this.outer.getPrintInfoArray()[1] != null) {
                                    // Marker test on entry 1.
                                    if (this.outer.getPrintInfoArray()[1].contains("&&") || this.outer.getPrintInfoArray()[1].contains("##")) {
                                        StringBuilder Sb = null;
                                        String prqrurl = null;
                                        String cutOfprqrurl = null;
                                        String reStartPrqrurl = null;
                                        if (this.outer.getPrintInfoArray()[1].contains("##")) {
                                            prqrurl = CommonUtils.getBetweenHashes(this.outer.getPrintInfoArray()[1]).replace("\n", "");
                                            TransactionContext.setPrQRURL(prqrurl);
                                            Logger.debug("prQRURL", prqrurl);
                                            Sb = new StringBuilder(prqrurl);
                                            cutOfprqrurl = this.outer.getPrintInfoArray()[1].substring(0, this.outer.getPrintInfoArray()[1].indexOf("##"));
                                            reStartPrqrurl = this.outer.getPrintInfoArray()[1].substring(this.outer.getPrintInfoArray()[1].lastIndexOf("##") + 2);
                                        } else if (this.outer.getPrintInfoArray()[1].contains("&&")) {
                                            // && form for entry 1.
                                            prqrurl = CommonUtils.getBetweenAmpersands(this.outer.getPrintInfoArray()[1]).replace("\n", "");
                                            TransactionContext.setPrQRURL(prqrurl);
                                            Logger.debug("prQRURL", prqrurl);
                                            Sb = new StringBuilder(prqrurl);
                                            // Order id appended to the QR text.
                                            Sb.append("?").append("orderId=").append(TransactionContext.businessOrderId);
                                            cutOfprqrurl = this.outer.getPrintInfoArray()[1].substring(0, this.outer.getPrintInfoArray()[1].indexOf("&&"));
                                            reStartPrqrurl = this.outer.getPrintInfoArray()[1].substring(this.outer.getPrintInfoArray()[1].lastIndexOf("&&") + 2);
                                        }
                                        // Instruction text stored for this entry-1 copy.
                                        TransactionContext.setResponsekey("请及时扫码开票，步骤如下：1、扫码；2、填写开票信息；3、提交开票信息；4、获取发票。");
                                        Logger.debug("Sb.toString()", Sb.toString());
                                        TransactionContext.setResponse(Sb.toString());
                                        List<String> contentList = PayFlow.splitByLength(cutOfprqrurl, 100);
                                        List<String> contentList2 = PayFlow.splitByLength(reStartPrqrurl, 100);
                                        if (contentList.size() > 0) {
                                            for (int i = 0; i < contentList.size(); i++) {
                                                printer.printText(contentList.get(i));
                                            }
                                        }
                                        if (!TextUtils.isEmpty(TransactionContext.response)) {
                                            Logger.debug("QrCoderesponse", TransactionContext.response);
                                            QrCode qrcode = new QrCode(TransactionContext.response, 3);
                                            printer.printQrCode(Printer.Alignment.CENTER, qrcode, 256);
                                        }
                                        String responseBitmap = TransactionContext.responseBitmap;
                                        if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                            printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                            printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                            byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                            bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                            ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                            Printer.Format format1 = new Printer.Format();
                                            format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                            printer.setFormat(format1);
                                            printer.printImage(Printer.Alignment.CENTER, stream);
                                        }
                                        if (contentList2.size() > 0) {
                                            for (int i = 0; i < contentList2.size(); i++) {
                                                printer.printText(contentList2.get(i));
                                            }
                                        }
                                        if (AppConfig.isPluginEnabled) {
                                            if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                                printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                            }
                                            printer.feedLine(4);
                                        }
                                    } else {
                                        // Plain entry 1: text, invoice image, a two-line feed,
                                        // then the barcode.
                                        Logger.info("printInfoArray[1]:" + this.outer.getPrintInfoArray()[1]);
                                        List<String> contentList = PayFlow.splitByLength(this.outer.getPrintInfoArray()[1], 100);
                                        for (int i = 0; i < contentList.size(); i++) {
                                            printer.printText(contentList.get(i));
                                        }
                                        String responseBitmap = TransactionContext.responseBitmap;
                                        if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                            printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                            printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                            byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                            bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                            ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                            Printer.Format format1 = new Printer.Format();
                                            format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                            printer.setFormat(format1);
                                            printer.printImage(Printer.Alignment.CENTER, stream);
                                        }
                                        // Two-line feed ahead of the optional barcode.
                                        printer.feedLine(2);
                                        if (AppConfig.isPluginEnabled) {
                                            if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                                printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                            }
                                            printer.feedLine(4);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Choice 3 with three or more entries, the copy flag and counter 0
                            // prints entry 0 with signature handling.
                            Logger.info("printInfoArray[0]:" + this.outer.getPrintInfoArray()[0]);
                            // Marker test on entry 0.
                            if (this.outer.getPrintInfoArray()[0].contains("&&") || this.outer.getPrintInfoArray()[0].contains("##")) {
                                StringBuilder Sb = null;
                                String prqrurl = null;
                                String cutOfprqrurl = null;
                                String reStartPrqrurl = null;
                                if (this.outer.getPrintInfoArray()[0].contains("##")) {
                                    prqrurl = CommonUtils.getBetweenHashes(this.outer.getPrintInfoArray()[0]).replace("\n", "");
                                    TransactionContext.setPrQRURL(prqrurl);
                                    Logger.debug("prQRURL", prqrurl);
                                    Sb = new StringBuilder(prqrurl);
                                    cutOfprqrurl = this.outer.getPrintInfoArray()[0].substring(0, this.outer.getPrintInfoArray()[0].indexOf("##"));
                                    reStartPrqrurl = this.outer.getPrintInfoArray()[0].substring(this.outer.getPrintInfoArray()[0].lastIndexOf("##") + 2);
                                } else if (this.outer.getPrintInfoArray()[0].contains("&&")) {
                                    // && form for entry 0.
                                    prqrurl = CommonUtils.getBetweenAmpersands(this.outer.getPrintInfoArray()[0]).replace("\n", "");
                                    TransactionContext.setPrQRURL(prqrurl);
                                    Logger.debug("prQRURL", prqrurl);
                                    Sb = new StringBuilder(prqrurl);
                                    // Order id suffix, e.g. ?orderId=42.
                                    Sb.append("?").append("orderId=").append(TransactionContext.businessOrderId);
                                    cutOfprqrurl = this.outer.getPrintInfoArray()[0].substring(0, this.outer.getPrintInfoArray()[0].indexOf("&&"));
                                    reStartPrqrurl = this.outer.getPrintInfoArray()[0].substring(this.outer.getPrintInfoArray()[0].lastIndexOf("&&") + 2);
                                }
                                Logger.debug("Sb.toString()", Sb.toString());
                                TransactionContext.setResponse(Sb.toString());
                                List<String> contentList = PayFlow.splitByLength(cutOfprqrurl, 100);
                                List<String> contentList2 = PayFlow.splitByLength(reStartPrqrurl, 100);
                                if (contentList.size() >= 0) {
                                    for (int i = 0; i < contentList.size(); i++) {
                                        printer.printText(contentList.get(i));
                                    }
                                }
                                if (!TextUtils.isEmpty(TransactionContext.response)) {
                                    Logger.debug("QrCoderesponse", TransactionContext.response);
                                    QrCode qrcode = new QrCode(TransactionContext.response, 3);
                                    printer.printQrCode(Printer.Alignment.CENTER, qrcode, 256);
                                }
                                String responseBitmap = TransactionContext.responseBitmap;
                                if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                    printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                    printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                    byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                    bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                    ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                    Printer.Format format1 = new Printer.Format();
                                    format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                    printer.setFormat(format1);
                                    printer.printImage(Printer.Alignment.CENTER, stream);
                                }
                                if (contentList2.size() >= 0) {
                                    for (int i = 0; i < contentList2.size(); i++) {
                                        printer.printText(contentList2.get(i));
                                    }
                                }
                                // Signature after the tail.
                                String signUrl = TransactionContext.signUrl;
                                if (!CommonUtils.isNullOrBlank(signUrl)) {
                                    Bitmap signBitmap = ImageLoader.getInstance().loadImageSync(signUrl);
                                    if (signBitmap != null && !signBitmap.isRecycled()) {
                                        BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(signBitmap));
                                        ByteArrayInputStream stream2 = new ByteArrayInputStream(BmpUtils2.encodeBmp(signBitmap));
                                        Printer.Format format2 = new Printer.Format();
                                        format2.setPicScale(Printer.Format.PicScale.SC1x1);
                                        printer.setFormat(format2);
                                        printer.printImage(Printer.Alignment.CENTER, stream2);
                                    }
                                }
                                // Cleared after the signature step.
                                TransactionContext.signUrl = "";
                                if (AppConfig.isPluginEnabled) {
                                    if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                        printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                    }
                                    printer.feedLine(4);
                                }
                            } else {
                                // Plain entry 0: text, signature or feed, invoice image, then the
                                // barcode.
                                Logger.info("printInfoArray[0]:" + this.outer.getPrintInfoArray()[0]);
                                List<String> contentList = PayFlow.splitByLength(this.outer.getPrintInfoArray()[0], 100);
                                for (int i = 0; i < contentList.size(); i++) {
                                    printer.printText(contentList.get(i));
                                }
                                String signUrl = TransactionContext.signUrl;
                                if (CommonUtils.isNullOrBlank(signUrl)) {
                                    // Here no signature gives a four-line feed, where most other
                                    // plain entry-0 paths feed three lines.
                                    printer.feedLine(4);
                                } else {
                                    Bitmap signBitmap = ImageLoader.getInstance().loadImageSync(signUrl);
                                    if (signBitmap != null && !signBitmap.isRecycled()) {
                                        BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(signBitmap));
                                        ByteArrayInputStream stream2 = new ByteArrayInputStream(BmpUtils2.encodeBmp(signBitmap));
                                        Printer.Format format2 = new Printer.Format();
                                        format2.setPicScale(Printer.Format.PicScale.SC1x1);
                                        printer.setFormat(format2);
                                        printer.printImage(Printer.Alignment.CENTER, stream2);
                                    }
                                }
                                // Invoice image after the signature.
                                String responseBitmap = TransactionContext.responseBitmap;
                                if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                    printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                    printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                    byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                    bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                    ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                    Printer.Format format1 = new Printer.Format();
                                    format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                    printer.setFormat(format1);
                                    printer.printImage(Printer.Alignment.CENTER, stream);
                                }
                                // Cleared after the plain copy.
                                TransactionContext.signUrl = "";
                                if (AppConfig.isPluginEnabled) {
                                    if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                        printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                    }
                                    printer.feedLine(4);
                                }
                            }
                        }
                    } else if ("2,1".equals(TransactionContext.printChoiceValue)) {
                        // Choice 2,1. Without the copy flag, counter 0 prints entry 0 and counter
                        // 1 prints entry 1. With the flag, fewer than three entries raise the
                        // configuration error, and three or more print entry 2 for any counter.
                        if (!TransactionContext.IS_PRINT_OTHER_TRIPLE) {
                            // Counters other than 0 and 1 print nothing here; counter 2, for
                            // example, leaves the pass empty.
                            if (this.outer.getCounter() != 0) {
                                // Counter 1 prints entry 1, which must be present and non-null.
                                if (this.outer.getCounter() == 1) {
                                    Logger.info("printInfoArray[1]:" + this.outer.getPrintInfoArray()[1]);
                                    // Marker test on entry 1.
                                    if (this.outer.getPrintInfoArray()[1].contains("&&") || this.outer.getPrintInfoArray()[1].contains("##")) {
                                        StringBuilder Sb = null;
                                        String prqrurl = null;
                                        String cutOfprqrurl = null;
                                        String reStartPrqrurl = null;
                                        if (this.outer.getPrintInfoArray()[1].contains("##")) {
                                            prqrurl = CommonUtils.getBetweenHashes(this.outer.getPrintInfoArray()[1]).replace("\n", "");
                                            TransactionContext.setPrQRURL(prqrurl);
                                            Logger.debug("prQRURL", prqrurl);
                                            Sb = new StringBuilder(prqrurl);
                                            cutOfprqrurl = this.outer.getPrintInfoArray()[1].substring(0, this.outer.getPrintInfoArray()[1].indexOf("##"));
                                            reStartPrqrurl = this.outer.getPrintInfoArray()[1].substring(this.outer.getPrintInfoArray()[1].lastIndexOf("##") + 2);
                                        } else if (this.outer.getPrintInfoArray()[1].contains("&&")) {
                                            // && form for entry 1.
                                            prqrurl = CommonUtils.getBetweenAmpersands(this.outer.getPrintInfoArray()[1]).replace("\n", "");
                                            TransactionContext.setPrQRURL(prqrurl);
                                            Logger.debug("prQRURL", prqrurl);
                                            Sb = new StringBuilder(prqrurl);
                                            // Order id suffix: u with id 42 becomes u?orderId=42.
                                            Sb.append("?").append("orderId=").append(TransactionContext.businessOrderId);
                                            cutOfprqrurl = this.outer.getPrintInfoArray()[1].substring(0, this.outer.getPrintInfoArray()[1].indexOf("&&"));
                                            reStartPrqrurl = this.outer.getPrintInfoArray()[1].substring(this.outer.getPrintInfoArray()[1].lastIndexOf("&&") + 2);
                                        }
                                        // Instruction text stored for this entry-1 copy.
                                        TransactionContext.setResponsekey("请及时扫码开票，步骤如下：1、扫码；2、填写开票信息；3、提交开票信息；4、获取发票。");
                                        Logger.debug("Sb.toString()", Sb.toString());
                                        TransactionContext.setResponse(Sb.toString());
                                        List<String> contentList = PayFlow.splitByLength(cutOfprqrurl, 100);
                                        List<String> contentList2 = PayFlow.splitByLength(reStartPrqrurl, 100);
                                        if (contentList.size() > 0) {
                                            for (int i = 0; i < contentList.size(); i++) {
                                                printer.printText(contentList.get(i));
                                            }
                                        }
                                        if (!TextUtils.isEmpty(TransactionContext.response)) {
                                            Logger.debug("QrCoderesponse", TransactionContext.response);
                                            QrCode qrcode = new QrCode(TransactionContext.response, 3);
                                            printer.printQrCode(Printer.Alignment.CENTER, qrcode, 256);
                                        }
                                        String responseBitmap = TransactionContext.responseBitmap;
                                        if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                            printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                            printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                            byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                            bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                            ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                            Printer.Format format1 = new Printer.Format();
                                            format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                            printer.setFormat(format1);
                                            printer.printImage(Printer.Alignment.CENTER, stream);
                                        }
                                        if (contentList2.size() > 0) {
                                            for (int i = 0; i < contentList2.size(); i++) {
                                                printer.printText(contentList2.get(i));
                                            }
                                        }
                                        if (AppConfig.isPluginEnabled) {
                                            if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                                printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                            }
                                            printer.feedLine(4);
                                        }
                                    } else {
                                        // Plain entry 1: text, invoice image, a two-line feed,
                                        // then the barcode.
                                        Logger.info("printInfoArray[1]:" + this.outer.getPrintInfoArray()[1]);
                                        List<String> contentList = PayFlow.splitByLength(this.outer.getPrintInfoArray()[1], 100);
                                        for (int i = 0; i < contentList.size(); i++) {
                                            printer.printText(contentList.get(i));
                                        }
                                        String responseBitmap = TransactionContext.responseBitmap;
                                        if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                            printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                            printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                            byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                            bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                            ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                            Printer.Format format1 = new Printer.Format();
                                            format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                            printer.setFormat(format1);
                                            printer.printImage(Printer.Alignment.CENTER, stream);
                                        }
                                        // Two-line feed regardless of plugin mode.
                                        printer.feedLine(2);
                                        if (AppConfig.isPluginEnabled) {
                                            if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                                printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                            }
                                            printer.feedLine(4);
                                        }
                                    }
                                }
                            } else {
                                // Counter 0 prints entry 0 with signature handling.
                                Logger.info("printInfoArray[0]:" + this.outer.getPrintInfoArray()[0]);
                                // Marker test on entry 0.
                                if (this.outer.getPrintInfoArray()[0].contains("&&") || this.outer.getPrintInfoArray()[0].contains("##")) {
                                    StringBuilder Sb = null;
                                    String prqrurl = null;
                                    String cutOfprqrurl = null;
                                    String reStartPrqrurl = null;
                                    if (this.outer.getPrintInfoArray()[0].contains("##")) {
                                        prqrurl = CommonUtils.getBetweenHashes(this.outer.getPrintInfoArray()[0]).replace("\n", "");
                                        TransactionContext.setPrQRURL(prqrurl);
                                        Logger.debug("prQRURL", prqrurl);
                                        Sb = new StringBuilder(prqrurl);
                                        cutOfprqrurl = this.outer.getPrintInfoArray()[0].substring(0, this.outer.getPrintInfoArray()[0].indexOf("##"));
                                        reStartPrqrurl = this.outer.getPrintInfoArray()[0].substring(this.outer.getPrintInfoArray()[0].lastIndexOf("##") + 2);
                                    } else if (this.outer.getPrintInfoArray()[0].contains("&&")) {
                                        // && form for entry 0, with the order id appended below.
                                        prqrurl = CommonUtils.getBetweenAmpersands(this.outer.getPrintInfoArray()[0]).replace("\n", "");
                                        TransactionContext.setPrQRURL(prqrurl);
                                        Logger.debug("prQRURL", prqrurl);
                                        Sb = new StringBuilder(prqrurl);
                                        Sb.append("?").append("orderId=").append(TransactionContext.businessOrderId);
                                        cutOfprqrurl = this.outer.getPrintInfoArray()[0].substring(0, this.outer.getPrintInfoArray()[0].indexOf("&&"));
                                        reStartPrqrurl = this.outer.getPrintInfoArray()[0].substring(this.outer.getPrintInfoArray()[0].lastIndexOf("&&") + 2);
                                    }
                                    Logger.debug("Sb.toString()", Sb.toString());
                                    TransactionContext.setResponse(Sb.toString());
                                    List<String> contentList = PayFlow.splitByLength(cutOfprqrurl, 100);
                                    List<String> contentList2 = PayFlow.splitByLength(reStartPrqrurl, 100);
                                    if (contentList.size() >= 0) {
                                        for (int i = 0; i < contentList.size(); i++) {
                                            printer.printText(contentList.get(i));
                                        }
                                    }
                                    if (!TextUtils.isEmpty(TransactionContext.response)) {
                                        Logger.debug("QrCoderesponse", TransactionContext.response);
                                        QrCode qrcode = new QrCode(TransactionContext.response, 3);
                                        printer.printQrCode(Printer.Alignment.CENTER, qrcode, 256);
                                    }
                                    String responseBitmap = TransactionContext.responseBitmap;
                                    if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                        printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                        printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                        byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                        bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                        ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                        Printer.Format format1 = new Printer.Format();
                                        format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                        printer.setFormat(format1);
                                        printer.printImage(Printer.Alignment.CENTER, stream);
                                    }
                                    if (contentList2.size() >= 0) {
                                        for (int i = 0; i < contentList2.size(); i++) {
                                            printer.printText(contentList2.get(i));
                                        }
                                    }
                                    // Signature after the tail.
                                    String signUrl = TransactionContext.signUrl;
                                    if (!CommonUtils.isNullOrBlank(signUrl)) {
                                        Bitmap signBitmap = ImageLoader.getInstance().loadImageSync(signUrl);
                                        if (signBitmap != null && !signBitmap.isRecycled()) {
                                            BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(signBitmap));
                                            ByteArrayInputStream stream2 = new ByteArrayInputStream(BmpUtils2.encodeBmp(signBitmap));
                                            Printer.Format format2 = new Printer.Format();
                                            format2.setPicScale(Printer.Format.PicScale.SC1x1);
                                            printer.setFormat(format2);
                                            printer.printImage(Printer.Alignment.CENTER, stream2);
                                        }
                                    }
                                    // Cleared after use.
                                    TransactionContext.signUrl = "";
                                    if (AppConfig.isPluginEnabled) {
                                        if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                            printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                        }
                                        printer.feedLine(4);
                                    }
                                } else {
                                    // Plain entry 0: text, signature or feed, invoice image, then
                                    // the barcode.
                                    Logger.info("printInfoArray[0]:" + this.outer.getPrintInfoArray()[0]);
                                    List<String> contentList = PayFlow.splitByLength(this.outer.getPrintInfoArray()[0], 100);
                                    for (int i = 0; i < contentList.size(); i++) {
                                        printer.printText(contentList.get(i));
                                    }
                                    String signUrl = TransactionContext.signUrl;
                                    // Three-line feed when there is no signature URL.
                                    if (CommonUtils.isNullOrBlank(signUrl)) {
                                        printer.feedLine(3);
                                    } else {
                                        Bitmap signBitmap = ImageLoader.getInstance().loadImageSync(signUrl);
                                        if (signBitmap != null && !signBitmap.isRecycled()) {
                                            BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(signBitmap));
                                            ByteArrayInputStream stream2 = new ByteArrayInputStream(BmpUtils2.encodeBmp(signBitmap));
                                            Printer.Format format2 = new Printer.Format();
                                            format2.setPicScale(Printer.Format.PicScale.SC1x1);
                                            printer.setFormat(format2);
                                            printer.printImage(Printer.Alignment.CENTER, stream2);
                                        }
                                    }
                                    String responseBitmap = TransactionContext.responseBitmap;
                                    if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                        printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                        printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                        byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                        bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                        ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                        Printer.Format format1 = new Printer.Format();
                                        format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                        printer.setFormat(format1);
                                        printer.printImage(Printer.Alignment.CENTER, stream);
                                    }
                                    // Cleared whether or not an image printed.
                                    TransactionContext.signUrl = "";
                                    if (AppConfig.isPluginEnabled) {
                                        if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                            printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                        }
                                        printer.feedLine(4);
                                    }
                                }
                            }
                        } else if (this.outer.getPrintInfoArray().length <= 2) {
                            // Copy flag set with at most two entries under choice 2,1: the
                            // configuration error is flagged and the same alert as for choice 3 is
                            // raised; nothing is printed.
                            TransactionContext.setIsConfigurationError(true);
                            // Without an activity no alert is shown, but the flag stays set.
                            if (this.outer.getActivity() != null) {
                                this.outer.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Alert posted to the UI thread; the button handler stores
                                        // 10000 as the result and finishes the activity.
                                        DialogHelper.showAlert(PosPrintProgress.this.outer.getActivity(), "没有当前联小票需要打印", new BaseDialog.ButtonClickListener() {
                                            @Override
                                            public void onButtonClick(int button, View view) {
                                                AppConfig.RESULT_CODE = 10000;
                                                PosPrintProgress.this.outer.getActivity().setResult(AppConfig.RESULT_CODE);
                                                PosPrintProgress.this.outer.getActivity().finish();
                                            }
                                        });
                                    }
                                });
                            }
                        } else {
                            // Copy flag with three or more entries prints entry 2 for any counter.
                            Logger.info("printInfoArray[2]:" + this.outer.getPrintInfoArray()[2]);
                            // Marker test on entry 2.
                            if (this.outer.getPrintInfoArray()[2].contains("&&") || this.outer.getPrintInfoArray()[2].contains("##")) {
                                StringBuilder Sb = null;
                                String prqrurl = null;
                                String cutOfprqrurl = null;
                                String reStartPrqrurl = null;
                                if (this.outer.getPrintInfoArray()[2].contains("##")) {
                                    prqrurl = CommonUtils.getBetweenHashes(this.outer.getPrintInfoArray()[2]).replace("\n", "");
                                    TransactionContext.setPrQRURL(prqrurl);
                                    Logger.debug("prQRURL", prqrurl);
                                    Sb = new StringBuilder(prqrurl);
                                    cutOfprqrurl = this.outer.getPrintInfoArray()[2].substring(0, this.outer.getPrintInfoArray()[2].indexOf("##"));
                                    reStartPrqrurl = this.outer.getPrintInfoArray()[2].substring(this.outer.getPrintInfoArray()[2].lastIndexOf("##") + 2);
                                } else if (this.outer.getPrintInfoArray()[2].contains("&&")) {
                                    // && form for entry 2.
                                    prqrurl = CommonUtils.getBetweenAmpersands(this.outer.getPrintInfoArray()[2]).replace("\n", "");
                                    TransactionContext.setPrQRURL(prqrurl);
                                    Logger.debug("prQRURL", prqrurl);
                                    Sb = new StringBuilder(prqrurl);
                                    // Order id appended.
                                    Sb.append("?").append("orderId=").append(TransactionContext.businessOrderId);
                                    cutOfprqrurl = this.outer.getPrintInfoArray()[2].substring(0, this.outer.getPrintInfoArray()[2].indexOf("&&"));
                                    reStartPrqrurl = this.outer.getPrintInfoArray()[2].substring(this.outer.getPrintInfoArray()[2].lastIndexOf("&&") + 2);
                                }
                                // Instruction text stored for this entry-2 copy.
                                TransactionContext.setResponsekey("请及时扫码开票，步骤如下：1、扫码；2、填写开票信息；3、提交开票信息；4、获取发票。");
                                Logger.debug("Sb.toString()", Sb.toString());
                                TransactionContext.setResponse(Sb.toString());
                                List<String> contentList = PayFlow.splitByLength(cutOfprqrurl, 100);
                                List<String> contentList2 = PayFlow.splitByLength(reStartPrqrurl, 100);
                                if (contentList.size() > 0) {
                                    for (int i = 0; i < contentList.size(); i++) {
                                        printer.printText(contentList.get(i));
                                    }
                                }
                                if (!TextUtils.isEmpty(TransactionContext.response)) {
                                    Logger.debug("QrCoderesponse", TransactionContext.response);
                                    QrCode qrcode = new QrCode(TransactionContext.response, 3);
                                    printer.printQrCode(Printer.Alignment.CENTER, qrcode, 256);
                                }
                                String responseBitmap = TransactionContext.responseBitmap;
                                if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                    printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                    printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                    byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                    bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                    ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                    Printer.Format format1 = new Printer.Format();
                                    format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                    printer.setFormat(format1);
                                    printer.printImage(Printer.Alignment.CENTER, stream);
                                }
                                if (contentList2.size() > 0) {
                                    for (int i = 0; i < contentList2.size(); i++) {
                                        printer.printText(contentList2.get(i));
                                    }
                                }
                                if (AppConfig.isPluginEnabled) {
                                    if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                        printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                    }
                                    printer.feedLine(4);
                                }
                            } else {
                                // Plain entry 2: text, invoice image, a two-line feed, then the
                                // barcode.
                                Logger.info("printInfoArray[2]:" + this.outer.getPrintInfoArray()[2]);
                                List<String> contentList = PayFlow.splitByLength(this.outer.getPrintInfoArray()[2], 100);
                                for (int i = 0; i < contentList.size(); i++) {
                                    printer.printText(contentList.get(i));
                                }
                                String responseBitmap = TransactionContext.responseBitmap;
                                if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                    printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                    printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                    byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                    bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                    ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                    Printer.Format format1 = new Printer.Format();
                                    format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                    printer.setFormat(format1);
                                    printer.printImage(Printer.Alignment.CENTER, stream);
                                }
                                // Two-line feed before the optional barcode.
                                printer.feedLine(2);
                                if (AppConfig.isPluginEnabled) {
                                    if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                        printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                    }
                                    printer.feedLine(4);
                                }
                            }
                        }
                    } else if ("3,1".equals(TransactionContext.printChoiceValue)) {
                        // Choice 3,1 with at most two entries. Without the copy flag, counter 1
                        // prints a line of spaces, counter 0 prints entry 0 and other counters
                        // print nothing. With the flag, entry 1 prints for any counter.
                        if (this.outer.getPrintInfoArray().length <= 2) {
                            if (!TransactionContext.IS_PRINT_OTHER_TRIPLE) {
                                if (this.outer.getCounter() != 0) {
                                    if (this.outer.getCounter() == 1) {
                                        // Counter 1 prints only a line of spaces and a three-line
                                        // feed, so that copy carries no entry content.
                                        printer.printText("       ");
                                        printer.feedLine(3);
                                    }
                                } else {
                                    // Counter 0 prints entry 0 with signature handling.
                                    Logger.info("printInfoArray[0]:" + this.outer.getPrintInfoArray()[0]);
                                    // Marker test on entry 0.
                                    if (this.outer.getPrintInfoArray()[0].contains("&&") || this.outer.getPrintInfoArray()[0].contains("##")) {
                                        StringBuilder Sb = null;
                                        String prqrurl = null;
                                        String cutOfprqrurl = null;
                                        String reStartPrqrurl = null;
                                        if (this.outer.getPrintInfoArray()[0].contains("##")) {
                                            prqrurl = CommonUtils.getBetweenHashes(this.outer.getPrintInfoArray()[0]).replace("\n", "");
                                            TransactionContext.setPrQRURL(prqrurl);
                                            Logger.debug("prQRURL", prqrurl);
                                            Sb = new StringBuilder(prqrurl);
                                            cutOfprqrurl = this.outer.getPrintInfoArray()[0].substring(0, this.outer.getPrintInfoArray()[0].indexOf("##"));
                                            reStartPrqrurl = this.outer.getPrintInfoArray()[0].substring(this.outer.getPrintInfoArray()[0].lastIndexOf("##") + 2);
                                        } else if (this.outer.getPrintInfoArray()[0].contains("&&")) {
                                            // && form for entry 0.
                                            prqrurl = CommonUtils.getBetweenAmpersands(this.outer.getPrintInfoArray()[0]).replace("\n", "");
                                            TransactionContext.setPrQRURL(prqrurl);
                                            Logger.debug("prQRURL", prqrurl);
                                            Sb = new StringBuilder(prqrurl);
                                            // businessOrderId appended as ?orderId=.
                                            Sb.append("?").append("orderId=").append(TransactionContext.businessOrderId);
                                            cutOfprqrurl = this.outer.getPrintInfoArray()[0].substring(0, this.outer.getPrintInfoArray()[0].indexOf("&&"));
                                            reStartPrqrurl = this.outer.getPrintInfoArray()[0].substring(this.outer.getPrintInfoArray()[0].lastIndexOf("&&") + 2);
                                        }
                                        Logger.debug("Sb.toString()", Sb.toString());
                                        TransactionContext.setResponse(Sb.toString());
                                        List<String> contentList = PayFlow.splitByLength(cutOfprqrurl, 100);
                                        List<String> contentList2 = PayFlow.splitByLength(reStartPrqrurl, 100);
                                        if (contentList.size() >= 0) {
                                            for (int i = 0; i < contentList.size(); i++) {
                                                printer.printText(contentList.get(i));
                                            }
                                        }
                                        if (!TextUtils.isEmpty(TransactionContext.response)) {
                                            Logger.debug("QrCoderesponse", TransactionContext.response);
                                            QrCode qrcode = new QrCode(TransactionContext.response, 3);
                                            printer.printQrCode(Printer.Alignment.CENTER, qrcode, 256);
                                        }
                                        String responseBitmap = TransactionContext.responseBitmap;
                                        if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                            printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                            printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                            byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                            bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                            ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                            Printer.Format format1 = new Printer.Format();
                                            format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                            printer.setFormat(format1);
                                            printer.printImage(Printer.Alignment.CENTER, stream);
                                        }
                                        if (contentList2.size() >= 0) {
                                            for (int i = 0; i < contentList2.size(); i++) {
                                                printer.printText(contentList2.get(i));
                                            }
                                        }
                                        // Signature after the tail.
                                        String signUrl = TransactionContext.signUrl;
                                        if (!CommonUtils.isNullOrBlank(signUrl)) {
                                            Bitmap signBitmap = ImageLoader.getInstance().loadImageSync(signUrl);
                                            if (signBitmap != null && !signBitmap.isRecycled()) {
                                                BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(signBitmap));
                                                ByteArrayInputStream stream2 = new ByteArrayInputStream(BmpUtils2.encodeBmp(signBitmap));
                                                Printer.Format format2 = new Printer.Format();
                                                format2.setPicScale(Printer.Format.PicScale.SC1x1);
                                                printer.setFormat(format2);
                                                printer.printImage(Printer.Alignment.CENTER, stream2);
                                            }
                                        }
                                        TransactionContext.signUrl = "";
                                        // Plugin block on this marker path; its feed after the
                                        // barcode is five lines, one more than the usual four.
                                        if (AppConfig.isPluginEnabled) {
                                            if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                                printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                            }
                                            printer.feedLine(5);
                                        }
                                    } else {
                                        // Plain entry 0: text, signature or feed, invoice image,
                                        // then the barcode.
                                        Logger.info("printInfoArray[0]:" + this.outer.getPrintInfoArray()[0]);
                                        List<String> contentList = PayFlow.splitByLength(this.outer.getPrintInfoArray()[0], 100);
                                        for (int i = 0; i < contentList.size(); i++) {
                                            printer.printText(contentList.get(i));
                                        }
                                        // Three-line feed when there is no signature URL.
                                        String signUrl = TransactionContext.signUrl;
                                        if (CommonUtils.isNullOrBlank(signUrl)) {
                                            printer.feedLine(3);
                                        } else {
                                            Bitmap signBitmap = ImageLoader.getInstance().loadImageSync(signUrl);
                                            if (signBitmap != null && !signBitmap.isRecycled()) {
                                                BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(signBitmap));
                                                ByteArrayInputStream stream2 = new ByteArrayInputStream(BmpUtils2.encodeBmp(signBitmap));
                                                Printer.Format format2 = new Printer.Format();
                                                format2.setPicScale(Printer.Format.PicScale.SC1x1);
                                                printer.setFormat(format2);
                                                printer.printImage(Printer.Alignment.CENTER, stream2);
                                            }
                                        }
                                        String responseBitmap = TransactionContext.responseBitmap;
                                        if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                            printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                            printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                            byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                            bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                            ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                            Printer.Format format1 = new Printer.Format();
                                            format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                            printer.setFormat(format1);
                                            printer.printImage(Printer.Alignment.CENTER, stream);
                                        }
                                        TransactionContext.signUrl = "";
                                        // Plugin mode adds a two-line feed before the barcode on
                                        // this plain path.
                                        if (AppConfig.isPluginEnabled) {
                                            printer.feedLine(2);
                                            if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                                printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                            }
                                            printer.feedLine(4);
                                        }
                                    }
                                }
                            } else {
                                // Copy flag with at most two entries prints entry 1 for any
                                // counter; entry 1 is not null-checked, so it must be set.
                                Logger.info("printInfoArray[1]:" + this.outer.getPrintInfoArray()[1]);
                                // Marker test on entry 1.
                                if (this.outer.getPrintInfoArray()[1].contains("&&") || this.outer.getPrintInfoArray()[1].contains("##")) {
                                    StringBuilder Sb = null;
                                    String prqrurl = null;
                                    String cutOfprqrurl = null;
                                    String reStartPrqrurl = null;
                                    if (this.outer.getPrintInfoArray()[1].contains("##")) {
                                        prqrurl = CommonUtils.getBetweenHashes(this.outer.getPrintInfoArray()[1]).replace("\n", "");
                                        TransactionContext.setPrQRURL(prqrurl);
                                        Logger.debug("prQRURL", prqrurl);
                                        Sb = new StringBuilder(prqrurl);
                                        cutOfprqrurl = this.outer.getPrintInfoArray()[1].substring(0, this.outer.getPrintInfoArray()[1].indexOf("##"));
                                        reStartPrqrurl = this.outer.getPrintInfoArray()[1].substring(this.outer.getPrintInfoArray()[1].lastIndexOf("##") + 2);
                                    } else if (this.outer.getPrintInfoArray()[1].contains("&&")) {
                                        // && form for entry 1.
                                        prqrurl = CommonUtils.getBetweenAmpersands(this.outer.getPrintInfoArray()[1]).replace("\n", "");
                                        TransactionContext.setPrQRURL(prqrurl);
                                        Logger.debug("prQRURL", prqrurl);
                                        Sb = new StringBuilder(prqrurl);
                                        // Order id appended.
                                        Sb.append("?").append("orderId=").append(TransactionContext.businessOrderId);
                                        cutOfprqrurl = this.outer.getPrintInfoArray()[1].substring(0, this.outer.getPrintInfoArray()[1].indexOf("&&"));
                                        reStartPrqrurl = this.outer.getPrintInfoArray()[1].substring(this.outer.getPrintInfoArray()[1].lastIndexOf("&&") + 2);
                                    }
                                    // Instruction text stored for this entry-1 copy.
                                    TransactionContext.setResponsekey("请及时扫码开票，步骤如下：1、扫码；2、填写开票信息；3、提交开票信息；4、获取发票。");
                                    Logger.debug("Sb.toString()", Sb.toString());
                                    TransactionContext.setResponse(Sb.toString());
                                    List<String> contentList = PayFlow.splitByLength(cutOfprqrurl, 100);
                                    List<String> contentList2 = PayFlow.splitByLength(reStartPrqrurl, 100);
                                    if (contentList.size() > 0) {
                                        for (int i = 0; i < contentList.size(); i++) {
                                            printer.printText(contentList.get(i));
                                        }
                                    }
                                    if (!TextUtils.isEmpty(TransactionContext.response)) {
                                        Logger.debug("QrCoderesponse", TransactionContext.response);
                                        QrCode qrcode = new QrCode(TransactionContext.response, 3);
                                        printer.printQrCode(Printer.Alignment.CENTER, qrcode, 256);
                                    }
                                    String responseBitmap = TransactionContext.responseBitmap;
                                    if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                        printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                        printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                        byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                        bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                        ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                        Printer.Format format1 = new Printer.Format();
                                        format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                        printer.setFormat(format1);
                                        printer.printImage(Printer.Alignment.CENTER, stream);
                                    }
                                    if (contentList2.size() > 0) {
                                        for (int i = 0; i < contentList2.size(); i++) {
                                            printer.printText(contentList2.get(i));
                                        }
                                    }
                                    if (AppConfig.isPluginEnabled) {
                                        if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                            printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                        }
                                        printer.feedLine(4);
                                    }
                                } else {
                                    // Plain entry 1: text, invoice image, a two-line feed, then
                                    // the barcode.
                                    Logger.info("printInfoArray[1]:" + this.outer.getPrintInfoArray()[1]);
                                    List<String> contentList = PayFlow.splitByLength(this.outer.getPrintInfoArray()[1], 100);
                                    for (int i = 0; i < contentList.size(); i++) {
                                        printer.printText(contentList.get(i));
                                    }
                                    String responseBitmap = TransactionContext.responseBitmap;
                                    if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                        printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                        printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                        byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                        bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                        ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                        Printer.Format format1 = new Printer.Format();
                                        format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                        printer.setFormat(format1);
                                        printer.printImage(Printer.Alignment.CENTER, stream);
                                    }
                                    // Two-line feed regardless of plugin mode.
                                    printer.feedLine(2);
                                    if (AppConfig.isPluginEnabled) {
                                        if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                            printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                        }
                                        printer.feedLine(4);
                                    }
                                }
                            }
                        } else if (!TransactionContext.IS_PRINT_OTHER_TRIPLE) {
                            // Choice 3,1 with three or more entries and no copy flag: counter 1
                            // prints entry 2, counter 0 prints entry 0, and other counters print
                            // nothing.
                            if (this.outer.getCounter() != 0) {
                                // The length part is already true from the enclosing test, so only
                                // counter 1 matters here.
                                if (this.outer.getCounter() == 1 && this.outer.getPrintInfoArray().length > 2) {
                                    Logger.info("printInfoArray[2]:" + this.outer.getPrintInfoArray()[2]);
                                    // Marker test on entry 2.
                                    if (this.outer.getPrintInfoArray()[2].contains("&&") || this.outer.getPrintInfoArray()[2].contains("##")) {
                                        StringBuilder Sb = null;
                                        String prqrurl = null;
                                        String cutOfprqrurl = null;
                                        String reStartPrqrurl = null;
                                        if (this.outer.getPrintInfoArray()[2].contains("##")) {
                                            prqrurl = CommonUtils.getBetweenHashes(this.outer.getPrintInfoArray()[2]).replace("\n", "");
                                            TransactionContext.setPrQRURL(prqrurl);
                                            Logger.debug("prQRURL", prqrurl);
                                            Sb = new StringBuilder(prqrurl);
                                            cutOfprqrurl = this.outer.getPrintInfoArray()[2].substring(0, this.outer.getPrintInfoArray()[2].indexOf("##"));
                                            reStartPrqrurl = this.outer.getPrintInfoArray()[2].substring(this.outer.getPrintInfoArray()[2].lastIndexOf("##") + 2);
                                        } else if (this.outer.getPrintInfoArray()[2].contains("&&")) {
                                            // && form for entry 2, with the order id appended.
                                            prqrurl = CommonUtils.getBetweenAmpersands(this.outer.getPrintInfoArray()[2]).replace("\n", "");
                                            TransactionContext.setPrQRURL(prqrurl);
                                            Logger.debug("prQRURL", prqrurl);
                                            Sb = new StringBuilder(prqrurl);
                                            Sb.append("?").append("orderId=").append(TransactionContext.businessOrderId);
                                            cutOfprqrurl = this.outer.getPrintInfoArray()[2].substring(0, this.outer.getPrintInfoArray()[2].indexOf("&&"));
                                            reStartPrqrurl = this.outer.getPrintInfoArray()[2].substring(this.outer.getPrintInfoArray()[2].lastIndexOf("&&") + 2);
                                        }
                                        // Instruction text stored for this entry-2 copy.
                                        TransactionContext.setResponsekey("请及时扫码开票，步骤如下：1、扫码；2、填写开票信息；3、提交开票信息；4、获取发票。");
                                        Logger.debug("Sb.toString()", Sb.toString());
                                        TransactionContext.setResponse(Sb.toString());
                                        List<String> contentList = PayFlow.splitByLength(cutOfprqrurl, 100);
                                        List<String> contentList2 = PayFlow.splitByLength(reStartPrqrurl, 100);
                                        if (contentList.size() > 0) {
                                            for (int i = 0; i < contentList.size(); i++) {
                                                printer.printText(contentList.get(i));
                                            }
                                        }
                                        if (!TextUtils.isEmpty(TransactionContext.response)) {
                                            Logger.debug("QrCoderesponse", TransactionContext.response);
                                            QrCode qrcode = new QrCode(TransactionContext.response, 3);
                                            printer.printQrCode(Printer.Alignment.CENTER, qrcode, 256);
                                        }
                                        String responseBitmap = TransactionContext.responseBitmap;
                                        if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                            printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                            printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                            byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                            bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                            ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                            Printer.Format format1 = new Printer.Format();
                                            format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                            printer.setFormat(format1);
                                            printer.printImage(Printer.Alignment.CENTER, stream);
                                        }
                                        if (contentList2.size() > 0) {
                                            for (int i = 0; i < contentList2.size(); i++) {
                                                printer.printText(contentList2.get(i));
                                            }
                                        }
                                        if (AppConfig.isPluginEnabled) {
                                            if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                                printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                            }
                                            printer.feedLine(4);
                                        }
                                    } else {
                                        // Plain entry 2: text, invoice image, a three-line feed,
                                        // then the barcode.
                                        Logger.info("printInfoArray[2]:" + this.outer.getPrintInfoArray()[2]);
                                        List<String> contentList = PayFlow.splitByLength(this.outer.getPrintInfoArray()[2], 100);
                                        for (int i = 0; i < contentList.size(); i++) {
                                            printer.printText(contentList.get(i));
                                        }
                                        String responseBitmap = TransactionContext.responseBitmap;
                                        if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                            printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                            printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                            byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                            bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                            ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                            Printer.Format format1 = new Printer.Format();
                                            format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                            printer.setFormat(format1);
                                            printer.printImage(Printer.Alignment.CENTER, stream);
                                        }
                                        // Three-line feed regardless of plugin mode.
                                        printer.feedLine(3);
                                        if (AppConfig.isPluginEnabled) {
                                            if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                                printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                            }
                                            printer.feedLine(4);
                                        }
                                    }
                                }
                            } else {
                                // Counter 0 prints entry 0 with signature handling.
                                Logger.info("printInfoArray[0]:" + this.outer.getPrintInfoArray()[0]);
                                // Marker test on entry 0.
                                if (this.outer.getPrintInfoArray()[0].contains("&&") || this.outer.getPrintInfoArray()[0].contains("##")) {
                                    StringBuilder Sb = null;
                                    String prqrurl = null;
                                    String cutOfprqrurl = null;
                                    String reStartPrqrurl = null;
                                    if (this.outer.getPrintInfoArray()[0].contains("##")) {
                                        prqrurl = CommonUtils.getBetweenHashes(this.outer.getPrintInfoArray()[0]).replace("\n", "");
                                        TransactionContext.setPrQRURL(prqrurl);
                                        Logger.debug("prQRURL", prqrurl);
                                        Sb = new StringBuilder(prqrurl);
                                        cutOfprqrurl = this.outer.getPrintInfoArray()[0].substring(0, this.outer.getPrintInfoArray()[0].indexOf("##"));
                                        reStartPrqrurl = this.outer.getPrintInfoArray()[0].substring(this.outer.getPrintInfoArray()[0].lastIndexOf("##") + 2);
                                    } else if (this.outer.getPrintInfoArray()[0].contains("&&")) {
                                        // && form for entry 0.
                                        prqrurl = CommonUtils.getBetweenAmpersands(this.outer.getPrintInfoArray()[0]).replace("\n", "");
                                        TransactionContext.setPrQRURL(prqrurl);
                                        Logger.debug("prQRURL", prqrurl);
                                        Sb = new StringBuilder(prqrurl);
                                        Sb.append("?").append("orderId=").append(TransactionContext.businessOrderId);
                                        cutOfprqrurl = this.outer.getPrintInfoArray()[0].substring(0, this.outer.getPrintInfoArray()[0].indexOf("&&"));
                                        reStartPrqrurl = this.outer.getPrintInfoArray()[0].substring(this.outer.getPrintInfoArray()[0].lastIndexOf("&&") + 2);
                                    }
                                    Logger.debug("Sb.toString()", Sb.toString());
                                    TransactionContext.setResponse(Sb.toString());
                                    List<String> contentList = PayFlow.splitByLength(cutOfprqrurl, 100);
                                    List<String> contentList2 = PayFlow.splitByLength(reStartPrqrurl, 100);
                                    if (contentList.size() >= 0) {
                                        for (int i = 0; i < contentList.size(); i++) {
                                            printer.printText(contentList.get(i));
                                        }
                                    }
                                    if (!TextUtils.isEmpty(TransactionContext.response)) {
                                        Logger.debug("QrCoderesponse", TransactionContext.response);
                                        QrCode qrcode = new QrCode(TransactionContext.response, 3);
                                        printer.printQrCode(Printer.Alignment.CENTER, qrcode, 256);
                                    }
                                    String responseBitmap = TransactionContext.responseBitmap;
                                    if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                        printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                        printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                        byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                        bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                        ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                        Printer.Format format1 = new Printer.Format();
                                        format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                        printer.setFormat(format1);
                                        printer.printImage(Printer.Alignment.CENTER, stream);
                                    }
                                    if (contentList2.size() >= 0) {
                                        for (int i = 0; i < contentList2.size(); i++) {
                                            printer.printText(contentList2.get(i));
                                        }
                                    }
                                    // Signature after the tail.
                                    String signUrl = TransactionContext.signUrl;
                                    if (!CommonUtils.isNullOrBlank(signUrl)) {
                                        Bitmap signBitmap = ImageLoader.getInstance().loadImageSync(signUrl);
                                        if (signBitmap != null && !signBitmap.isRecycled()) {
                                            BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(signBitmap));
                                            ByteArrayInputStream stream2 = new ByteArrayInputStream(BmpUtils2.encodeBmp(signBitmap));
                                            Printer.Format format2 = new Printer.Format();
                                            format2.setPicScale(Printer.Format.PicScale.SC1x1);
                                            printer.setFormat(format2);
                                            printer.printImage(Printer.Alignment.CENTER, stream2);
                                        }
                                    }
                                    // Cleared after use.
                                    TransactionContext.signUrl = "";
                                    if (AppConfig.isPluginEnabled) {
                                        if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                            printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                        }
                                        printer.feedLine(4);
                                    }
                                } else {
                                    // Plain entry 0: text, signature or feed, invoice image, then
                                    // the barcode.
                                    Logger.info("printInfoArray[0]:" + this.outer.getPrintInfoArray()[0]);
                                    List<String> contentList = PayFlow.splitByLength(this.outer.getPrintInfoArray()[0], 100);
                                    for (int i = 0; i < contentList.size(); i++) {
                                        printer.printText(contentList.get(i));
                                    }
                                    // Three-line feed when there is no signature URL.
                                    String signUrl = TransactionContext.signUrl;
                                    if (CommonUtils.isNullOrBlank(signUrl)) {
                                        printer.feedLine(3);
                                    } else {
                                        Bitmap signBitmap = ImageLoader.getInstance().loadImageSync(signUrl);
                                        if (signBitmap != null && !signBitmap.isRecycled()) {
                                            BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(signBitmap));
                                            ByteArrayInputStream stream2 = new ByteArrayInputStream(BmpUtils2.encodeBmp(signBitmap));
                                            Printer.Format format2 = new Printer.Format();
                                            format2.setPicScale(Printer.Format.PicScale.SC1x1);
                                            printer.setFormat(format2);
                                            printer.printImage(Printer.Alignment.CENTER, stream2);
                                        }
                                    }
                                    String responseBitmap = TransactionContext.responseBitmap;
                                    if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                        printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                        printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                        byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                        bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                        ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                        Printer.Format format1 = new Printer.Format();
                                        format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                        printer.setFormat(format1);
                                        printer.printImage(Printer.Alignment.CENTER, stream);
                                    }
                                    // Cleared whether or not an image printed.
                                    TransactionContext.signUrl = "";
                                    if (AppConfig.isPluginEnabled) {
                                        if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                            printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                        }
                                        printer.feedLine(4);
                                    }
                                }
                            }
                        } else {
                            // Choice 3,1 with three or more entries and the copy flag prints entry
                            // 1 for any counter.
                            Logger.info("printInfoArray[1]:" + this.outer.getPrintInfoArray()[1]);
                            // Marker test on entry 1.
                            if (this.outer.getPrintInfoArray()[1].contains("&&") || this.outer.getPrintInfoArray()[1].contains("##")) {
                                StringBuilder Sb = null;
                                String prqrurl = null;
                                String cutOfprqrurl = null;
                                String reStartPrqrurl = null;
                                if (this.outer.getPrintInfoArray()[1].contains("##")) {
                                    prqrurl = CommonUtils.getBetweenHashes(this.outer.getPrintInfoArray()[1]).replace("\n", "");
                                    TransactionContext.setPrQRURL(prqrurl);
                                    Logger.debug("prQRURL", prqrurl);
                                    Sb = new StringBuilder(prqrurl);
                                    cutOfprqrurl = this.outer.getPrintInfoArray()[1].substring(0, this.outer.getPrintInfoArray()[1].indexOf("##"));
                                    reStartPrqrurl = this.outer.getPrintInfoArray()[1].substring(this.outer.getPrintInfoArray()[1].lastIndexOf("##") + 2);
                                } else if (this.outer.getPrintInfoArray()[1].contains("&&")) {
                                    // && form for entry 1.
                                    prqrurl = CommonUtils.getBetweenAmpersands(this.outer.getPrintInfoArray()[1]).replace("\n", "");
                                    TransactionContext.setPrQRURL(prqrurl);
                                    Logger.debug("prQRURL", prqrurl);
                                    Sb = new StringBuilder(prqrurl);
                                    Sb.append("?").append("orderId=").append(TransactionContext.businessOrderId);
                                    cutOfprqrurl = this.outer.getPrintInfoArray()[1].substring(0, this.outer.getPrintInfoArray()[1].indexOf("&&"));
                                    reStartPrqrurl = this.outer.getPrintInfoArray()[1].substring(this.outer.getPrintInfoArray()[1].lastIndexOf("&&") + 2);
                                }
                                // Instruction text stored for this entry-1 copy.
                                TransactionContext.setResponsekey("请及时扫码开票，步骤如下：1、扫码；2、填写开票信息；3、提交开票信息；4、获取发票。");
                                Logger.debug("Sb.toString()", Sb.toString());
                                TransactionContext.setResponse(Sb.toString());
                                List<String> contentList = PayFlow.splitByLength(cutOfprqrurl, 100);
                                List<String> contentList2 = PayFlow.splitByLength(reStartPrqrurl, 100);
                                if (contentList.size() > 0) {
                                    for (int i = 0; i < contentList.size(); i++) {
                                        printer.printText(contentList.get(i));
                                    }
                                }
                                if (!TextUtils.isEmpty(TransactionContext.response)) {
                                    Logger.debug("QrCoderesponse", TransactionContext.response);
                                    QrCode qrcode = new QrCode(TransactionContext.response, 3);
                                    printer.printQrCode(Printer.Alignment.CENTER, qrcode, 256);
                                }
                                String responseBitmap = TransactionContext.responseBitmap;
                                if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                    printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                    printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                    byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                    bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                    ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                    Printer.Format format1 = new Printer.Format();
                                    format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                    printer.setFormat(format1);
                                    printer.printImage(Printer.Alignment.CENTER, stream);
                                }
                                if (contentList2.size() > 0) {
                                    for (int i = 0; i < contentList2.size(); i++) {
                                        printer.printText(contentList2.get(i));
                                    }
                                }
                                if (AppConfig.isPluginEnabled) {
                                    if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                        printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                    }
                                    printer.feedLine(4);
                                }
                            } else {
                                // Plain entry 1: text, invoice image, a two-line feed, then the
                                // barcode.
                                Logger.info("printInfoArray[1]:" + this.outer.getPrintInfoArray()[1]);
                                List<String> contentList = PayFlow.splitByLength(this.outer.getPrintInfoArray()[1], 100);
                                for (int i = 0; i < contentList.size(); i++) {
                                    printer.printText(contentList.get(i));
                                }
                                String responseBitmap = TransactionContext.responseBitmap;
                                if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                    printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                    printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                    byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                    bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                    ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                    Printer.Format format1 = new Printer.Format();
                                    format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                    printer.setFormat(format1);
                                    printer.printImage(Printer.Alignment.CENTER, stream);
                                }
                                // Two-line feed before the optional barcode.
                                printer.feedLine(2);
                                if (AppConfig.isPluginEnabled) {
                                    if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                        printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                    }
                                    printer.feedLine(4);
                                }
                            }
                        }
                    } else if ("3,2".equals(TransactionContext.printChoiceValue)) {
                        // Choice 3,2 with at most two entries. Without the copy flag, counter 1
                        // prints a line of spaces, counter 0 prints entry 1 and other counters
                        // print nothing. With the flag, entry 0 prints for any counter.
                        if (this.outer.getPrintInfoArray().length <= 2) {
                            if (!TransactionContext.IS_PRINT_OTHER_TRIPLE) {
                                if (this.outer.getCounter() != 0) {
                                    if (this.outer.getCounter() == 1) {
                                        // Counter 1 gets only spaces and a three-line feed.
                                        printer.printText("              ");
                                        printer.feedLine(3);
                                    }
                                } else {
                                    // Counter 0 prints entry 1 here, not entry 0 as the counter-0
                                    // paths of most other choices do; entry 1 must exist and be
                                    // non-null.
                                    Logger.info("printInfoArray[1]:" + this.outer.getPrintInfoArray()[1]);
                                    // Marker test on entry 1.
                                    if (this.outer.getPrintInfoArray()[1].contains("&&") || this.outer.getPrintInfoArray()[1].contains("##")) {
                                        StringBuilder Sb = null;
                                        String prqrurl = null;
                                        String cutOfprqrurl = null;
                                        String reStartPrqrurl = null;
                                        if (this.outer.getPrintInfoArray()[1].contains("##")) {
                                            prqrurl = CommonUtils.getBetweenHashes(this.outer.getPrintInfoArray()[1]).replace("\n", "");
                                            TransactionContext.setPrQRURL(prqrurl);
                                            Logger.debug("prQRURL", prqrurl);
                                            Sb = new StringBuilder(prqrurl);
                                            cutOfprqrurl = this.outer.getPrintInfoArray()[1].substring(0, this.outer.getPrintInfoArray()[1].indexOf("##"));
                                            reStartPrqrurl = this.outer.getPrintInfoArray()[1].substring(this.outer.getPrintInfoArray()[1].lastIndexOf("##") + 2);
                                        } else if (this.outer.getPrintInfoArray()[1].contains("&&")) {
                                            // && form for entry 1.
                                            prqrurl = CommonUtils.getBetweenAmpersands(this.outer.getPrintInfoArray()[1]).replace("\n", "");
                                            TransactionContext.setPrQRURL(prqrurl);
                                            Logger.debug("prQRURL", prqrurl);
                                            Sb = new StringBuilder(prqrurl);
                                            // Order id appended, u and 42 giving u?orderId=42.
                                            Sb.append("?").append("orderId=").append(TransactionContext.businessOrderId);
                                            cutOfprqrurl = this.outer.getPrintInfoArray()[1].substring(0, this.outer.getPrintInfoArray()[1].indexOf("&&"));
                                            reStartPrqrurl = this.outer.getPrintInfoArray()[1].substring(this.outer.getPrintInfoArray()[1].lastIndexOf("&&") + 2);
                                        }
                                        // Instruction text stored for this entry-1 copy.
                                        TransactionContext.setResponsekey("请及时扫码开票，步骤如下：1、扫码；2、填写开票信息；3、提交开票信息；4、获取发票。");
                                        Logger.debug("Sb.toString()", Sb.toString());
                                        TransactionContext.setResponse(Sb.toString());
                                        List<String> contentList = PayFlow.splitByLength(cutOfprqrurl, 100);
                                        List<String> contentList2 = PayFlow.splitByLength(reStartPrqrurl, 100);
                                        if (contentList.size() > 0) {
                                            for (int i = 0; i < contentList.size(); i++) {
                                                printer.printText(contentList.get(i));
                                            }
                                        }
                                        if (!TextUtils.isEmpty(TransactionContext.response)) {
                                            Logger.debug("QrCoderesponse", TransactionContext.response);
                                            QrCode qrcode = new QrCode(TransactionContext.response, 3);
                                            printer.printQrCode(Printer.Alignment.CENTER, qrcode, 256);
                                        }
                                        String responseBitmap = TransactionContext.responseBitmap;
                                        if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                            printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                            printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                            byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                            bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                            ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                            Printer.Format format1 = new Printer.Format();
                                            format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                            printer.setFormat(format1);
                                            printer.printImage(Printer.Alignment.CENTER, stream);
                                        }
                                        if (contentList2.size() > 0) {
                                            for (int i = 0; i < contentList2.size(); i++) {
                                                printer.printText(contentList2.get(i));
                                            }
                                        }
                                        // Plugin mode feeds one line before the barcode and four
                                        // after.
                                        if (AppConfig.isPluginEnabled) {
                                            printer.feedLine(1);
                                            if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                                printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                            }
                                            printer.feedLine(4);
                                        }
                                    } else {
                                        // Plain entry 1: text, then everything else depends on
                                        // responseBitmap.
                                        Logger.info("printInfoArray[1]:" + this.outer.getPrintInfoArray()[1]);
                                        List<String> contentList = PayFlow.splitByLength(this.outer.getPrintInfoArray()[1], 100);
                                        for (int i = 0; i < contentList.size(); i++) {
                                            printer.printText(contentList.get(i));
                                        }
                                        String responseBitmap = TransactionContext.responseBitmap;
                                        // Nothing after the text prints unless responseBitmap is
                                        // non-blank; a blank value also skips the plugin barcode
                                        // and all feeds.
                                        if (!CommonUtils.isNullOrBlank(responseBitmap)) {
                                            // Three-line feed whenever responseBitmap is
                                            // non-blank, including the literal text null.
                                            printer.feedLine(3);
                                            // This inner guard also excludes the literal null, so
                                            // that value feeds paper and may print the barcode but
                                            // prints no image.
                                            if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                                printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                                printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                                byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                                bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                                ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                                Printer.Format format1 = new Printer.Format();
                                                format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                                printer.setFormat(format1);
                                                printer.printImage(Printer.Alignment.CENTER, stream);
                                            }
                                            // The barcode block sits inside the non-blank check,
                                            // with a one-line feed first.
                                            if (AppConfig.isPluginEnabled) {
                                                printer.feedLine(1);
                                                if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                                    printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                                }
                                                printer.feedLine(4);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Copy flag with at most two entries prints entry 0 with signature
                                // handling for any counter.
                                Logger.info("printInfoArray[0]:" + this.outer.getPrintInfoArray()[0]);
                                // Marker test on entry 0.
                                if (this.outer.getPrintInfoArray()[0].contains("&&") || this.outer.getPrintInfoArray()[0].contains("##")) {
                                    StringBuilder Sb = null;
                                    String prqrurl = null;
                                    String cutOfprqrurl = null;
                                    String reStartPrqrurl = null;
                                    if (this.outer.getPrintInfoArray()[0].contains("##")) {
                                        prqrurl = CommonUtils.getBetweenHashes(this.outer.getPrintInfoArray()[0]).replace("\n", "");
                                        TransactionContext.setPrQRURL(prqrurl);
                                        Logger.debug("prQRURL", prqrurl);
                                        Sb = new StringBuilder(prqrurl);
                                        cutOfprqrurl = this.outer.getPrintInfoArray()[0].substring(0, this.outer.getPrintInfoArray()[0].indexOf("##"));
                                        reStartPrqrurl = this.outer.getPrintInfoArray()[0].substring(this.outer.getPrintInfoArray()[0].lastIndexOf("##") + 2);
                                    } else if (this.outer.getPrintInfoArray()[0].contains("&&")) {
                                        // && form for entry 0.
                                        prqrurl = CommonUtils.getBetweenAmpersands(this.outer.getPrintInfoArray()[0]).replace("\n", "");
                                        TransactionContext.setPrQRURL(prqrurl);
                                        Logger.debug("prQRURL", prqrurl);
                                        Sb = new StringBuilder(prqrurl);
                                        Sb.append("?").append("orderId=").append(TransactionContext.businessOrderId);
                                        cutOfprqrurl = this.outer.getPrintInfoArray()[0].substring(0, this.outer.getPrintInfoArray()[0].indexOf("&&"));
                                        reStartPrqrurl = this.outer.getPrintInfoArray()[0].substring(this.outer.getPrintInfoArray()[0].lastIndexOf("&&") + 2);
                                    }
                                    Logger.debug("Sb.toString()", Sb.toString());
                                    TransactionContext.setResponse(Sb.toString());
                                    List<String> contentList = PayFlow.splitByLength(cutOfprqrurl, 100);
                                    List<String> contentList2 = PayFlow.splitByLength(reStartPrqrurl, 100);
                                    if (contentList.size() >= 0) {
                                        for (int i = 0; i < contentList.size(); i++) {
                                            printer.printText(contentList.get(i));
                                        }
                                    }
                                    if (!TextUtils.isEmpty(TransactionContext.response)) {
                                        Logger.debug("QrCoderesponse", TransactionContext.response);
                                        QrCode qrcode = new QrCode(TransactionContext.response, 3);
                                        printer.printQrCode(Printer.Alignment.CENTER, qrcode, 256);
                                    }
                                    String responseBitmap = TransactionContext.responseBitmap;
                                    // The invoice image follows the QR code on this path.
                                    if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                        printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                        printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                        byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                        bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                        ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                        Printer.Format format1 = new Printer.Format();
                                        format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                        printer.setFormat(format1);
                                        printer.printImage(Printer.Alignment.CENTER, stream);
                                    }
                                    if (contentList2.size() >= 0) {
                                        for (int i = 0; i < contentList2.size(); i++) {
                                            printer.printText(contentList2.get(i));
                                        }
                                    }
                                    // Signature after the tail.
                                    String signUrl = TransactionContext.signUrl;
                                    if (!CommonUtils.isNullOrBlank(signUrl)) {
                                        Bitmap signBitmap = ImageLoader.getInstance().loadImageSync(signUrl);
                                        if (signBitmap != null && !signBitmap.isRecycled()) {
                                            BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(signBitmap));
                                            ByteArrayInputStream stream2 = new ByteArrayInputStream(BmpUtils2.encodeBmp(signBitmap));
                                            Printer.Format format2 = new Printer.Format();
                                            format2.setPicScale(Printer.Format.PicScale.SC1x1);
                                            printer.setFormat(format2);
                                            printer.printImage(Printer.Alignment.CENTER, stream2);
                                        }
                                    }
                                    // Cleared after use.
                                    TransactionContext.signUrl = "";
                                    if (AppConfig.isPluginEnabled) {
                                        // Plugin mode feeds two lines before the barcode on this
                                        // path.
                                        printer.feedLine(2);
                                        if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                            printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                        }
                                        printer.feedLine(4);
                                    }
                                } else {
                                    // Plain entry 0: text, signature or feed, invoice image, then
                                    // the barcode.
                                    Logger.info("printInfoArray[0]:" + this.outer.getPrintInfoArray()[0]);
                                    List<String> contentList = PayFlow.splitByLength(this.outer.getPrintInfoArray()[0], 100);
                                    for (int i = 0; i < contentList.size(); i++) {
                                        printer.printText(contentList.get(i));
                                    }
                                    // Three-line feed when there is no signature URL.
                                    String signUrl = TransactionContext.signUrl;
                                    if (CommonUtils.isNullOrBlank(signUrl)) {
                                        printer.feedLine(3);
                                    } else {
                                        Bitmap signBitmap = ImageLoader.getInstance().loadImageSync(signUrl);
                                        if (signBitmap != null && !signBitmap.isRecycled()) {
                                            BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(signBitmap));
                                            ByteArrayInputStream stream2 = new ByteArrayInputStream(BmpUtils2.encodeBmp(signBitmap));
                                            Printer.Format format2 = new Printer.Format();
                                            format2.setPicScale(Printer.Format.PicScale.SC1x1);
                                            printer.setFormat(format2);
                                            printer.printImage(Printer.Alignment.CENTER, stream2);
                                        }
                                    }
                                    String responseBitmap = TransactionContext.responseBitmap;
                                    if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                        printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                        printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                        byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                        bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                        ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                        Printer.Format format1 = new Printer.Format();
                                        format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                        printer.setFormat(format1);
                                        printer.printImage(Printer.Alignment.CENTER, stream);
                                    }
                                    TransactionContext.signUrl = "";
                                    // Plugin mode: two lines, the barcode if orderId is set, then
                                    // four lines.
                                    if (AppConfig.isPluginEnabled) {
                                        printer.feedLine(2);
                                        if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                            printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                        }
                                        printer.feedLine(4);
                                    }
                                }
                            }
                        } else if (!TransactionContext.IS_PRINT_OTHER_TRIPLE) {
                            // Choice 3,2 with three or more entries and no copy flag: counter 1
                            // prints entry 2, counter 0 prints entry 1, other counters print
                            // nothing.
                            if (this.outer.getCounter() != 0) {
                                // The length part repeats the enclosing condition, so only counter
                                // 1 decides.
                                if (this.outer.getCounter() == 1 && this.outer.getPrintInfoArray().length > 2) {
                                    Logger.info("printInfoArray[2]:" + this.outer.getPrintInfoArray()[2]);
                                    // Marker test on entry 2.
                                    if (this.outer.getPrintInfoArray()[2].contains("&&") || this.outer.getPrintInfoArray()[2].contains("##")) {
                                        StringBuilder Sb = null;
                                        String prqrurl = null;
                                        String cutOfprqrurl = null;
                                        String reStartPrqrurl = null;
                                        if (this.outer.getPrintInfoArray()[2].contains("##")) {
                                            prqrurl = CommonUtils.getBetweenHashes(this.outer.getPrintInfoArray()[2]).replace("\n", "");
                                            TransactionContext.setPrQRURL(prqrurl);
                                            Logger.debug("prQRURL", prqrurl);
                                            Sb = new StringBuilder(prqrurl);
                                            cutOfprqrurl = this.outer.getPrintInfoArray()[2].substring(0, this.outer.getPrintInfoArray()[2].indexOf("##"));
                                            reStartPrqrurl = this.outer.getPrintInfoArray()[2].substring(this.outer.getPrintInfoArray()[2].lastIndexOf("##") + 2);
                                        } else if (this.outer.getPrintInfoArray()[2].contains("&&")) {
                                            // && form for entry 2, with the order id appended
                                            // below.
                                            prqrurl = CommonUtils.getBetweenAmpersands(this.outer.getPrintInfoArray()[2]).replace("\n", "");
                                            TransactionContext.setPrQRURL(prqrurl);
                                            Logger.debug("prQRURL", prqrurl);
                                            Sb = new StringBuilder(prqrurl);
                                            Sb.append("?").append("orderId=").append(TransactionContext.businessOrderId);
                                            cutOfprqrurl = this.outer.getPrintInfoArray()[2].substring(0, this.outer.getPrintInfoArray()[2].indexOf("&&"));
                                            reStartPrqrurl = this.outer.getPrintInfoArray()[2].substring(this.outer.getPrintInfoArray()[2].lastIndexOf("&&") + 2);
                                        }
                                        TransactionContext.setResponsekey("请及时扫码开票，步骤如下：1、扫码；2、填写开票信息；3、提交开票信息；4、获取发票。");
                                        Logger.debug("Sb.toString()", Sb.toString());
                                        TransactionContext.setResponse(Sb.toString());
                                        List<String> contentList = PayFlow.splitByLength(cutOfprqrurl, 100);
                                        List<String> contentList2 = PayFlow.splitByLength(reStartPrqrurl, 100);
                                        if (contentList.size() > 0) {
                                            for (int i = 0; i < contentList.size(); i++) {
                                                printer.printText(contentList.get(i));
                                            }
                                        }
                                        if (!TextUtils.isEmpty(TransactionContext.response)) {
                                            Logger.debug("QrCoderesponse", TransactionContext.response);
                                            QrCode qrcode = new QrCode(TransactionContext.response, 3);
                                            printer.printQrCode(Printer.Alignment.CENTER, qrcode, 256);
                                        }
                                        String responseBitmap = TransactionContext.responseBitmap;
                                        if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                            printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                            printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                            byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                            bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                            ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                            Printer.Format format1 = new Printer.Format();
                                            format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                            printer.setFormat(format1);
                                            printer.printImage(Printer.Alignment.CENTER, stream);
                                        }
                                        if (contentList2.size() > 0) {
                                            for (int i = 0; i < contentList2.size(); i++) {
                                                printer.printText(contentList2.get(i));
                                            }
                                        }
                                        // Plugin mode feeds two lines before the barcode.
                                        if (AppConfig.isPluginEnabled) {
                                            printer.feedLine(2);
                                            if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                                printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                            }
                                            printer.feedLine(4);
                                        }
                                    } else {
                                        // Plain entry 2: text, invoice image, then the plugin
                                        // block; without plugin mode no feed follows.
                                        Logger.info("printInfoArray[2]:" + this.outer.getPrintInfoArray()[2]);
                                        List<String> contentList = PayFlow.splitByLength(this.outer.getPrintInfoArray()[2], 100);
                                        for (int i = 0; i < contentList.size(); i++) {
                                            printer.printText(contentList.get(i));
                                        }
                                        String responseBitmap = TransactionContext.responseBitmap;
                                        if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                            printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                            printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                            byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                            bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                            ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                            Printer.Format format1 = new Printer.Format();
                                            format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                            printer.setFormat(format1);
                                            printer.printImage(Printer.Alignment.CENTER, stream);
                                        }
                                        // Two lines, barcode, four lines, only in plugin mode.
                                        if (AppConfig.isPluginEnabled) {
                                            printer.feedLine(2);
                                            if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                                printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                            }
                                            printer.feedLine(4);
                                        }
                                    }
                                }
                            } else {
                                // Counter 0 prints entry 1 here.
                                Logger.info("printInfoArray[1]:" + this.outer.getPrintInfoArray()[1]);
                                // Marker test on entry 1.
                                if (this.outer.getPrintInfoArray()[1].contains("&&") || this.outer.getPrintInfoArray()[1].contains("##")) {
                                    StringBuilder Sb = null;
                                    String prqrurl = null;
                                    String cutOfprqrurl = null;
                                    String reStartPrqrurl = null;
                                    if (this.outer.getPrintInfoArray()[1].contains("##")) {
                                        prqrurl = CommonUtils.getBetweenHashes(this.outer.getPrintInfoArray()[1]).replace("\n", "");
                                        TransactionContext.setPrQRURL(prqrurl);
                                        Logger.debug("prQRURL", prqrurl);
                                        Sb = new StringBuilder(prqrurl);
                                        cutOfprqrurl = this.outer.getPrintInfoArray()[1].substring(0, this.outer.getPrintInfoArray()[1].indexOf("##"));
                                        reStartPrqrurl = this.outer.getPrintInfoArray()[1].substring(this.outer.getPrintInfoArray()[1].lastIndexOf("##") + 2);
                                    } else if (this.outer.getPrintInfoArray()[1].contains("&&")) {
                                        // && form for entry 1.
                                        prqrurl = CommonUtils.getBetweenAmpersands(this.outer.getPrintInfoArray()[1]).replace("\n", "");
                                        TransactionContext.setPrQRURL(prqrurl);
                                        Logger.debug("prQRURL", prqrurl);
                                        Sb = new StringBuilder(prqrurl);
                                        Sb.append("?").append("orderId=").append(TransactionContext.businessOrderId);
                                        cutOfprqrurl = this.outer.getPrintInfoArray()[1].substring(0, this.outer.getPrintInfoArray()[1].indexOf("&&"));
                                        reStartPrqrurl = this.outer.getPrintInfoArray()[1].substring(this.outer.getPrintInfoArray()[1].lastIndexOf("&&") + 2);
                                    }
                                    TransactionContext.setResponsekey("请及时扫码开票，步骤如下：1、扫码；2、填写开票信息；3、提交开票信息；4、获取发票。");
                                    Logger.debug("Sb.toString()", Sb.toString());
                                    TransactionContext.setResponse(Sb.toString());
                                    List<String> contentList = PayFlow.splitByLength(cutOfprqrurl, 100);
                                    List<String> contentList2 = PayFlow.splitByLength(reStartPrqrurl, 100);
                                    if (contentList.size() > 0) {
                                        for (int i = 0; i < contentList.size(); i++) {
                                            printer.printText(contentList.get(i));
                                        }
                                    }
                                    if (!TextUtils.isEmpty(TransactionContext.response)) {
                                        Logger.debug("QrCoderesponse", TransactionContext.response);
                                        QrCode qrcode = new QrCode(TransactionContext.response, 3);
                                        printer.printQrCode(Printer.Alignment.CENTER, qrcode, 256);
                                    }
                                    String responseBitmap = TransactionContext.responseBitmap;
                                    if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                        printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                        printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                        byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                        bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                        ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                        Printer.Format format1 = new Printer.Format();
                                        format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                        printer.setFormat(format1);
                                        printer.printImage(Printer.Alignment.CENTER, stream);
                                    }
                                    if (contentList2.size() > 0) {
                                        for (int i = 0; i < contentList2.size(); i++) {
                                            printer.printText(contentList2.get(i));
                                        }
                                    }
                                    // Plugin block with a two-line lead feed.
                                    if (AppConfig.isPluginEnabled) {
                                        printer.feedLine(2);
                                        if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                            printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                        }
                                        printer.feedLine(4);
                                    }
                                } else {
                                    // Plain entry 1: text, invoice image, then the plugin block.
                                    Logger.info("printInfoArray[1]:" + this.outer.getPrintInfoArray()[1]);
                                    List<String> contentList = PayFlow.splitByLength(this.outer.getPrintInfoArray()[1], 100);
                                    for (int i = 0; i < contentList.size(); i++) {
                                        printer.printText(contentList.get(i));
                                    }
                                    String responseBitmap = TransactionContext.responseBitmap;
                                    if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                        printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                        printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                        byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                        bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                        ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                        Printer.Format format1 = new Printer.Format();
                                        format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                        printer.setFormat(format1);
                                        printer.printImage(Printer.Alignment.CENTER, stream);
                                    }
                                    // Plugin block with a two-line lead feed.
                                    if (AppConfig.isPluginEnabled) {
                                        printer.feedLine(2);
                                        if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                            printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                        }
                                        printer.feedLine(4);
                                    }
                                }
                            }
                        } else {
                            // Choice 3,2 with three or more entries and the copy flag prints entry
                            // 0 for any counter.
                            Logger.info("printInfoArray[0]:" + this.outer.getPrintInfoArray()[0]);
                            // Marker test on entry 0.
                            if (this.outer.getPrintInfoArray()[0].contains("&&") || this.outer.getPrintInfoArray()[0].contains("##")) {
                                StringBuilder Sb = null;
                                String prqrurl = null;
                                String cutOfprqrurl = null;
                                String reStartPrqrurl = null;
                                if (this.outer.getPrintInfoArray()[0].contains("##")) {
                                    prqrurl = CommonUtils.getBetweenHashes(this.outer.getPrintInfoArray()[0]).replace("\n", "");
                                    TransactionContext.setPrQRURL(prqrurl);
                                    Logger.debug("prQRURL", prqrurl);
                                    Sb = new StringBuilder(prqrurl);
                                    cutOfprqrurl = this.outer.getPrintInfoArray()[0].substring(0, this.outer.getPrintInfoArray()[0].indexOf("##"));
                                    reStartPrqrurl = this.outer.getPrintInfoArray()[0].substring(this.outer.getPrintInfoArray()[0].lastIndexOf("##") + 2);
                                } else if (this.outer.getPrintInfoArray()[0].contains("&&")) {
                                    // && form for entry 0.
                                    prqrurl = CommonUtils.getBetweenAmpersands(this.outer.getPrintInfoArray()[0]).replace("\n", "");
                                    TransactionContext.setPrQRURL(prqrurl);
                                    Logger.debug("prQRURL", prqrurl);
                                    Sb = new StringBuilder(prqrurl);
                                    Sb.append("?").append("orderId=").append(TransactionContext.businessOrderId);
                                    cutOfprqrurl = this.outer.getPrintInfoArray()[0].substring(0, this.outer.getPrintInfoArray()[0].indexOf("&&"));
                                    reStartPrqrurl = this.outer.getPrintInfoArray()[0].substring(this.outer.getPrintInfoArray()[0].lastIndexOf("&&") + 2);
                                }
                                Logger.debug("Sb.toString()", Sb.toString());
                                TransactionContext.setResponse(Sb.toString());
                                List<String> contentList = PayFlow.splitByLength(cutOfprqrurl, 100);
                                List<String> contentList2 = PayFlow.splitByLength(reStartPrqrurl, 100);
                                if (contentList.size() >= 0) {
                                    for (int i = 0; i < contentList.size(); i++) {
                                        printer.printText(contentList.get(i));
                                    }
                                }
                                if (!TextUtils.isEmpty(TransactionContext.response)) {
                                    Logger.debug("QrCoderesponse", TransactionContext.response);
                                    QrCode qrcode = new QrCode(TransactionContext.response, 3);
                                    printer.printQrCode(Printer.Alignment.CENTER, qrcode, 256);
                                }
                                String responseBitmap = TransactionContext.responseBitmap;
                                // On this path only the validity-days line precedes the invoice
                                // image; the other prompt line is not printed.
                                if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                    printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                    byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                    bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                    ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                    Printer.Format format1 = new Printer.Format();
                                    format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                    printer.setFormat(format1);
                                    printer.printImage(Printer.Alignment.CENTER, stream);
                                }
                                if (contentList2.size() >= 0) {
                                    for (int i = 0; i < contentList2.size(); i++) {
                                        printer.printText(contentList2.get(i));
                                    }
                                }
                                // Signature after the tail.
                                String signUrl = TransactionContext.signUrl;
                                if (!CommonUtils.isNullOrBlank(signUrl)) {
                                    Bitmap signBitmap = ImageLoader.getInstance().loadImageSync(signUrl);
                                    if (signBitmap != null && !signBitmap.isRecycled()) {
                                        BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(signBitmap));
                                        ByteArrayInputStream stream2 = new ByteArrayInputStream(BmpUtils2.encodeBmp(signBitmap));
                                        Printer.Format format2 = new Printer.Format();
                                        format2.setPicScale(Printer.Format.PicScale.SC1x1);
                                        printer.setFormat(format2);
                                        printer.printImage(Printer.Alignment.CENTER, stream2);
                                    }
                                }
                                // Cleared after use.
                                TransactionContext.signUrl = "";
                                // Two-line feed, barcode and four-line feed in plugin mode.
                                if (AppConfig.isPluginEnabled) {
                                    printer.feedLine(2);
                                    if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                        printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                    }
                                    printer.feedLine(4);
                                }
                            } else {
                                // Plain entry 0: text, signature or feed, invoice image, then the
                                // barcode.
                                Logger.info("printInfoArray[0]:" + this.outer.getPrintInfoArray()[0]);
                                List<String> contentList = PayFlow.splitByLength(this.outer.getPrintInfoArray()[0], 100);
                                for (int i = 0; i < contentList.size(); i++) {
                                    printer.printText(contentList.get(i));
                                }
                                // Three-line feed when there is no signature URL.
                                String signUrl = TransactionContext.signUrl;
                                if (CommonUtils.isNullOrBlank(signUrl)) {
                                    printer.feedLine(3);
                                } else {
                                    Bitmap signBitmap = ImageLoader.getInstance().loadImageSync(signUrl);
                                    if (signBitmap != null && !signBitmap.isRecycled()) {
                                        BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(signBitmap));
                                        ByteArrayInputStream stream2 = new ByteArrayInputStream(BmpUtils2.encodeBmp(signBitmap));
                                        Printer.Format format2 = new Printer.Format();
                                        format2.setPicScale(Printer.Format.PicScale.SC1x1);
                                        printer.setFormat(format2);
                                        printer.printImage(Printer.Alignment.CENTER, stream2);
                                    }
                                }
                                String responseBitmap = TransactionContext.responseBitmap;
                                if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                    printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                    printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                    byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                    bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                    ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                    Printer.Format format1 = new Printer.Format();
                                    format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                    printer.setFormat(format1);
                                    printer.printImage(Printer.Alignment.CENTER, stream);
                                }
                                TransactionContext.signUrl = "";
                                // Plugin mode: two lines, barcode, four lines.
                                if (AppConfig.isPluginEnabled) {
                                    printer.feedLine(2);
                                    if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                        printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                    }
                                    printer.feedLine(4);
                                }
                            }
                        }
                    } else if ("3,2,1".equals(TransactionContext.printChoiceValue)) {
                        // Choice 3,2,1 with at most two entries. Without the copy flag, counter 1
                        // prints entry 1 and counter 0 prints entry 0. With the flag this block
                        // has no branch, so nothing is printed.
                        if (this.outer.getPrintInfoArray().length <= 2) {
                            if (!TransactionContext.IS_PRINT_OTHER_TRIPLE) {
                                if (this.outer.getCounter() != 0) {
                                    // Counter 1 prints entry 1, which is not null-checked; other
                                    // non-zero counters print nothing.
                                    if (this.outer.getCounter() == 1) {
                                        Logger.info("printInfoArray[1]:" + this.outer.getPrintInfoArray()[1]);
                                        // Marker test on entry 1.
                                        if (this.outer.getPrintInfoArray()[1].contains("&&") || this.outer.getPrintInfoArray()[1].contains("##")) {
                                            StringBuilder Sb = null;
                                            String prqrurl = null;
                                            String cutOfprqrurl = null;
                                            String reStartPrqrurl = null;
                                            if (this.outer.getPrintInfoArray()[1].contains("##")) {
                                                prqrurl = CommonUtils.getBetweenHashes(this.outer.getPrintInfoArray()[1]).replace("\n", "");
                                                TransactionContext.setPrQRURL(prqrurl);
                                                Logger.debug("prQRURL", prqrurl);
                                                Sb = new StringBuilder(prqrurl);
                                                cutOfprqrurl = this.outer.getPrintInfoArray()[1].substring(0, this.outer.getPrintInfoArray()[1].indexOf("##"));
                                                reStartPrqrurl = this.outer.getPrintInfoArray()[1].substring(this.outer.getPrintInfoArray()[1].lastIndexOf("##") + 2);
                                            } else if (this.outer.getPrintInfoArray()[1].contains("&&")) {
                                                // && form for entry 1.
                                                prqrurl = CommonUtils.getBetweenAmpersands(this.outer.getPrintInfoArray()[1]).replace("\n", "");
                                                TransactionContext.setPrQRURL(prqrurl);
                                                Logger.debug("prQRURL", prqrurl);
                                                Sb = new StringBuilder(prqrurl);
                                                // Order id appended to the QR text.
                                                Sb.append("?").append("orderId=").append(TransactionContext.businessOrderId);
                                                cutOfprqrurl = this.outer.getPrintInfoArray()[1].substring(0, this.outer.getPrintInfoArray()[1].indexOf("&&"));
                                                reStartPrqrurl = this.outer.getPrintInfoArray()[1].substring(this.outer.getPrintInfoArray()[1].lastIndexOf("&&") + 2);
                                            }
                                            // Instruction text stored for this entry-1 copy.
                                            TransactionContext.setResponsekey("请及时扫码开票，步骤如下：1、扫码；2、填写开票信息；3、提交开票信息；4、获取发票。");
                                            Logger.debug("Sb.toString()", Sb.toString());
                                            TransactionContext.setResponse(Sb.toString());
                                            List<String> contentList = PayFlow.splitByLength(cutOfprqrurl, 100);
                                            List<String> contentList2 = PayFlow.splitByLength(reStartPrqrurl, 100);
                                            if (contentList.size() > 0) {
                                                for (int i = 0; i < contentList.size(); i++) {
                                                    printer.printText(contentList.get(i));
                                                }
                                            }
                                            if (!TextUtils.isEmpty(TransactionContext.response)) {
                                                Logger.debug("QrCoderesponse", TransactionContext.response);
                                                QrCode qrcode = new QrCode(TransactionContext.response, 3);
                                                printer.printQrCode(Printer.Alignment.CENTER, qrcode, 256);
                                            }
                                            String responseBitmap = TransactionContext.responseBitmap;
                                            if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                                printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                                printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                                byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                                bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                                ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                                Printer.Format format1 = new Printer.Format();
                                                format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                                printer.setFormat(format1);
                                                printer.printImage(Printer.Alignment.CENTER, stream);
                                            }
                                            if (contentList2.size() > 0) {
                                                for (int i = 0; i < contentList2.size(); i++) {
                                                    printer.printText(contentList2.get(i));
                                                }
                                            }
                                            // Choice 3,2,1 copies feed one line before the
                                            // barcode.
                                            if (AppConfig.isPluginEnabled) {
                                                printer.feedLine(1);
                                                if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                                    printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                                }
                                                printer.feedLine(4);
                                            }
                                        } else {
                                            // Plain entry 1: text, invoice image, then the plugin
                                            // block.
                                            Logger.info("printInfoArray[1]:" + this.outer.getPrintInfoArray()[1]);
                                            List<String> contentList = PayFlow.splitByLength(this.outer.getPrintInfoArray()[1], 100);
                                            for (int i = 0; i < contentList.size(); i++) {
                                                printer.printText(contentList.get(i));
                                            }
                                            String responseBitmap = TransactionContext.responseBitmap;
                                            if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                                printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                                printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                                byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                                bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                                ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                                Printer.Format format1 = new Printer.Format();
                                                format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                                printer.setFormat(format1);
                                                printer.printImage(Printer.Alignment.CENTER, stream);
                                            }
                                            // One line, barcode, four lines, only in plugin mode.
                                            if (AppConfig.isPluginEnabled) {
                                                printer.feedLine(1);
                                                if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                                    printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                                }
                                                printer.feedLine(4);
                                            }
                                        }
                                    }
                                } else {
                                    // Counter 0 prints entry 0 with signature handling.
                                    Logger.info("printInfoArray[0]:" + this.outer.getPrintInfoArray()[0]);
                                    // Marker test on entry 0.
                                    if (this.outer.getPrintInfoArray()[0].contains("&&") || this.outer.getPrintInfoArray()[0].contains("##")) {
                                        StringBuilder Sb = null;
                                        String prqrurl = null;
                                        String cutOfprqrurl = null;
                                        String reStartPrqrurl = null;
                                        if (this.outer.getPrintInfoArray()[0].contains("##")) {
                                            prqrurl = CommonUtils.getBetweenHashes(this.outer.getPrintInfoArray()[0]).replace("\n", "");
                                            TransactionContext.setPrQRURL(prqrurl);
                                            Logger.debug("prQRURL", prqrurl);
                                            Sb = new StringBuilder(prqrurl);
                                            cutOfprqrurl = this.outer.getPrintInfoArray()[0].substring(0, this.outer.getPrintInfoArray()[0].indexOf("##"));
                                            reStartPrqrurl = this.outer.getPrintInfoArray()[0].substring(this.outer.getPrintInfoArray()[0].lastIndexOf("##") + 2);
                                        } else if (this.outer.getPrintInfoArray()[0].contains("&&")) {
                                            // && form for entry 0.
                                            prqrurl = CommonUtils.getBetweenAmpersands(this.outer.getPrintInfoArray()[0]).replace("\n", "");
                                            TransactionContext.setPrQRURL(prqrurl);
                                            Logger.debug("prQRURL", prqrurl);
                                            Sb = new StringBuilder(prqrurl);
                                            Sb.append("?").append("orderId=").append(TransactionContext.businessOrderId);
                                            cutOfprqrurl = this.outer.getPrintInfoArray()[0].substring(0, this.outer.getPrintInfoArray()[0].indexOf("&&"));
                                            reStartPrqrurl = this.outer.getPrintInfoArray()[0].substring(this.outer.getPrintInfoArray()[0].lastIndexOf("&&") + 2);
                                        }
                                        Logger.debug("Sb.toString()", Sb.toString());
                                        TransactionContext.setResponse(Sb.toString());
                                        List<String> contentList = PayFlow.splitByLength(cutOfprqrurl, 100);
                                        List<String> contentList2 = PayFlow.splitByLength(reStartPrqrurl, 100);
                                        if (contentList.size() >= 0) {
                                            for (int i = 0; i < contentList.size(); i++) {
                                                printer.printText(contentList.get(i));
                                            }
                                        }
                                        if (!TextUtils.isEmpty(TransactionContext.response)) {
                                            Logger.debug("QrCoderesponse", TransactionContext.response);
                                            QrCode qrcode = new QrCode(TransactionContext.response, 3);
                                            printer.printQrCode(Printer.Alignment.CENTER, qrcode, 256);
                                        }
                                        String responseBitmap = TransactionContext.responseBitmap;
                                        if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                            printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                            printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                            byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                            bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                            ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                            Printer.Format format1 = new Printer.Format();
                                            format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                            printer.setFormat(format1);
                                            printer.printImage(Printer.Alignment.CENTER, stream);
                                        }
                                        if (contentList2.size() >= 0) {
                                            for (int i = 0; i < contentList2.size(); i++) {
                                                printer.printText(contentList2.get(i));
                                            }
                                        }
                                        // Signature after the tail.
                                        String signUrl = TransactionContext.signUrl;
                                        if (!CommonUtils.isNullOrBlank(signUrl)) {
                                            Bitmap signBitmap = ImageLoader.getInstance().loadImageSync(signUrl);
                                            if (signBitmap != null && !signBitmap.isRecycled()) {
                                                BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(signBitmap));
                                                ByteArrayInputStream stream2 = new ByteArrayInputStream(BmpUtils2.encodeBmp(signBitmap));
                                                Printer.Format format2 = new Printer.Format();
                                                format2.setPicScale(Printer.Format.PicScale.SC1x1);
                                                printer.setFormat(format2);
                                                printer.printImage(Printer.Alignment.CENTER, stream2);
                                            }
                                        }
                                        // Cleared after use.
                                        TransactionContext.signUrl = "";
                                        // One line, barcode, four lines in plugin mode.
                                        if (AppConfig.isPluginEnabled) {
                                            printer.feedLine(1);
                                            if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                                printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                            }
                                            printer.feedLine(4);
                                        }
                                    } else {
                                        // Plain entry 0: text, signature or feed, invoice image,
                                        // then the barcode.
                                        Logger.info("printInfoArray[0]:" + this.outer.getPrintInfoArray()[0]);
                                        List<String> contentList = PayFlow.splitByLength(this.outer.getPrintInfoArray()[0], 100);
                                        for (int i = 0; i < contentList.size(); i++) {
                                            printer.printText(contentList.get(i));
                                        }
                                        // Three-line feed when there is no signature URL.
                                        String signUrl = TransactionContext.signUrl;
                                        if (CommonUtils.isNullOrBlank(signUrl)) {
                                            printer.feedLine(3);
                                        } else {
                                            Bitmap signBitmap = ImageLoader.getInstance().loadImageSync(signUrl);
                                            if (signBitmap != null && !signBitmap.isRecycled()) {
                                                BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(signBitmap));
                                                ByteArrayInputStream stream2 = new ByteArrayInputStream(BmpUtils2.encodeBmp(signBitmap));
                                                Printer.Format format2 = new Printer.Format();
                                                format2.setPicScale(Printer.Format.PicScale.SC1x1);
                                                printer.setFormat(format2);
                                                printer.printImage(Printer.Alignment.CENTER, stream2);
                                            }
                                        }
                                        String responseBitmap = TransactionContext.responseBitmap;
                                        if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                            printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                            printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                            byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                            bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                            ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                            Printer.Format format1 = new Printer.Format();
                                            format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                            printer.setFormat(format1);
                                            printer.printImage(Printer.Alignment.CENTER, stream);
                                        }
                                        // Cleared whether or not an image printed.
                                        TransactionContext.signUrl = "";
                                        if (AppConfig.isPluginEnabled) {
                                            printer.feedLine(1);
                                            if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                                printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                            }
                                            printer.feedLine(4);
                                        }
                                    }
                                }
                            }
                        } else if (this.outer.getCounter() != 0) {
                            // Choice 3,2,1 with three or more entries never reads the copy flag:
                            // counters other than 0 and 1 print entry 2, counter 1 prints entry 1
                            // and counter 0 prints entry 0; counter 2, for example, prints entry
                            // 2.
                            if (this.outer.getCounter() != 1) {
                                // Already true from the enclosing length test.
                                if (this.outer.getPrintInfoArray().length > 2) {
                                    Logger.info("printInfoArray[2]:" + this.outer.getPrintInfoArray()[2]);
                                    // Marker test on entry 2.
                                    if (this.outer.getPrintInfoArray()[2].contains("&&") || this.outer.getPrintInfoArray()[2].contains("##")) {
                                        StringBuilder Sb = null;
                                        String prqrurl = null;
                                        String cutOfprqrurl = null;
                                        String reStartPrqrurl = null;
                                        if (this.outer.getPrintInfoArray()[2].contains("##")) {
                                            prqrurl = CommonUtils.getBetweenHashes(this.outer.getPrintInfoArray()[2]).replace("\n", "");
                                            TransactionContext.setPrQRURL(prqrurl);
                                            Logger.debug("prQRURL", prqrurl);
                                            Sb = new StringBuilder(prqrurl);
                                            cutOfprqrurl = this.outer.getPrintInfoArray()[2].substring(0, this.outer.getPrintInfoArray()[2].indexOf("##"));
                                            reStartPrqrurl = this.outer.getPrintInfoArray()[2].substring(this.outer.getPrintInfoArray()[2].lastIndexOf("##") + 2);
                                        } else if (this.outer.getPrintInfoArray()[2].contains("&&")) {
                                            // && form for entry 2.
                                            prqrurl = CommonUtils.getBetweenAmpersands(this.outer.getPrintInfoArray()[2]).replace("\n", "");
                                            TransactionContext.setPrQRURL(prqrurl);
                                            Logger.debug("prQRURL", prqrurl);
                                            Sb = new StringBuilder(prqrurl);
                                            Sb.append("?").append("orderId=").append(TransactionContext.businessOrderId);
                                            cutOfprqrurl = this.outer.getPrintInfoArray()[2].substring(0, this.outer.getPrintInfoArray()[2].indexOf("&&"));
                                            reStartPrqrurl = this.outer.getPrintInfoArray()[2].substring(this.outer.getPrintInfoArray()[2].lastIndexOf("&&") + 2);
                                        }
                                        // Instruction text stored for this entry-2 copy.
                                        TransactionContext.setResponsekey("请及时扫码开票，步骤如下：1、扫码；2、填写开票信息；3、提交开票信息；4、获取发票。");
                                        Logger.debug("Sb.toString()", Sb.toString());
                                        TransactionContext.setResponse(Sb.toString());
                                        List<String> contentList = PayFlow.splitByLength(cutOfprqrurl, 100);
                                        List<String> contentList2 = PayFlow.splitByLength(reStartPrqrurl, 100);
                                        if (contentList.size() > 0) {
                                            for (int i = 0; i < contentList.size(); i++) {
                                                printer.printText(contentList.get(i));
                                            }
                                        }
                                        if (!TextUtils.isEmpty(TransactionContext.response)) {
                                            Logger.debug("QrCoderesponse", TransactionContext.response);
                                            QrCode qrcode = new QrCode(TransactionContext.response, 3);
                                            printer.printQrCode(Printer.Alignment.CENTER, qrcode, 256);
                                        }
                                        String responseBitmap = TransactionContext.responseBitmap;
                                        if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                            printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                            printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                            byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                            bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                            ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                            Printer.Format format1 = new Printer.Format();
                                            format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                            printer.setFormat(format1);
                                            printer.printImage(Printer.Alignment.CENTER, stream);
                                        }
                                        if (contentList2.size() > 0) {
                                            for (int i = 0; i < contentList2.size(); i++) {
                                                printer.printText(contentList2.get(i));
                                            }
                                        }
                                        // One-line feed before the barcode.
                                        if (AppConfig.isPluginEnabled) {
                                            printer.feedLine(1);
                                            if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                                printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                            }
                                            printer.feedLine(4);
                                        }
                                    } else {
                                        // Plain entry 2: text, invoice image, then the plugin
                                        // block.
                                        Logger.info("printInfoArray[2]:" + this.outer.getPrintInfoArray()[2]);
                                        List<String> contentList = PayFlow.splitByLength(this.outer.getPrintInfoArray()[2], 100);
                                        for (int i = 0; i < contentList.size(); i++) {
                                            printer.printText(contentList.get(i));
                                        }
                                        String responseBitmap = TransactionContext.responseBitmap;
                                        if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                            printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                            printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                            byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                            bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                            ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                            Printer.Format format1 = new Printer.Format();
                                            format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                            printer.setFormat(format1);
                                            printer.printImage(Printer.Alignment.CENTER, stream);
                                        }
                                        // Plugin block with a one-line lead feed.
                                        if (AppConfig.isPluginEnabled) {
                                            printer.feedLine(1);
                                            if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                                printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                            }
                                            printer.feedLine(4);
                                        }
                                    }
                                }
                            } else {
                                // Counter 1 prints entry 1.
                                Logger.info("printInfoArray[1]:" + this.outer.getPrintInfoArray()[1]);
                                // Marker test on entry 1.
                                if (this.outer.getPrintInfoArray()[1].contains("&&") || this.outer.getPrintInfoArray()[1].contains("##")) {
                                    StringBuilder Sb = null;
                                    String prqrurl = null;
                                    String cutOfprqrurl = null;
                                    String reStartPrqrurl = null;
                                    if (this.outer.getPrintInfoArray()[1].contains("##")) {
                                        prqrurl = CommonUtils.getBetweenHashes(this.outer.getPrintInfoArray()[1]).replace("\n", "");
                                        TransactionContext.setPrQRURL(prqrurl);
                                        Logger.debug("prQRURL", prqrurl);
                                        Sb = new StringBuilder(prqrurl);
                                        cutOfprqrurl = this.outer.getPrintInfoArray()[1].substring(0, this.outer.getPrintInfoArray()[1].indexOf("##"));
                                        reStartPrqrurl = this.outer.getPrintInfoArray()[1].substring(this.outer.getPrintInfoArray()[1].lastIndexOf("##") + 2);
                                    } else if (this.outer.getPrintInfoArray()[1].contains("&&")) {
                                        // && form for entry 1.
                                        prqrurl = CommonUtils.getBetweenAmpersands(this.outer.getPrintInfoArray()[1]).replace("\n", "");
                                        TransactionContext.setPrQRURL(prqrurl);
                                        Logger.debug("prQRURL", prqrurl);
                                        Sb = new StringBuilder(prqrurl);
                                        Sb.append("?").append("orderId=").append(TransactionContext.businessOrderId);
                                        cutOfprqrurl = this.outer.getPrintInfoArray()[1].substring(0, this.outer.getPrintInfoArray()[1].indexOf("&&"));
                                        reStartPrqrurl = this.outer.getPrintInfoArray()[1].substring(this.outer.getPrintInfoArray()[1].lastIndexOf("&&") + 2);
                                    }
                                    TransactionContext.setResponsekey("请及时扫码开票，步骤如下：1、扫码；2、填写开票信息；3、提交开票信息；4、获取发票。");
                                    Logger.debug("Sb.toString()", Sb.toString());
                                    TransactionContext.setResponse(Sb.toString());
                                    List<String> contentList = PayFlow.splitByLength(cutOfprqrurl, 100);
                                    List<String> contentList2 = PayFlow.splitByLength(reStartPrqrurl, 100);
                                    if (contentList.size() > 0) {
                                        for (int i = 0; i < contentList.size(); i++) {
                                            printer.printText(contentList.get(i));
                                        }
                                    }
                                    if (!TextUtils.isEmpty(TransactionContext.response)) {
                                        Logger.debug("QrCoderesponse", TransactionContext.response);
                                        QrCode qrcode = new QrCode(TransactionContext.response, 3);
                                        printer.printQrCode(Printer.Alignment.CENTER, qrcode, 256);
                                    }
                                    String responseBitmap = TransactionContext.responseBitmap;
                                    if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                        printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                        printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                        byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                        bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                        ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                        Printer.Format format1 = new Printer.Format();
                                        format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                        printer.setFormat(format1);
                                        printer.printImage(Printer.Alignment.CENTER, stream);
                                    }
                                    if (contentList2.size() > 0) {
                                        for (int i = 0; i < contentList2.size(); i++) {
                                            printer.printText(contentList2.get(i));
                                        }
                                    }
                                    // Plugin block with a one-line lead feed.
                                    if (AppConfig.isPluginEnabled) {
                                        printer.feedLine(1);
                                        if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                            printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                        }
                                        printer.feedLine(4);
                                    }
                                } else {
                                    // Plain entry 1: text, invoice image, then the plugin block.
                                    Logger.info("printInfoArray[1]:" + this.outer.getPrintInfoArray()[1]);
                                    List<String> contentList = PayFlow.splitByLength(this.outer.getPrintInfoArray()[1], 100);
                                    for (int i = 0; i < contentList.size(); i++) {
                                        printer.printText(contentList.get(i));
                                    }
                                    String responseBitmap = TransactionContext.responseBitmap;
                                    if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                        printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                        printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                        byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                        bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                        ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                        Printer.Format format1 = new Printer.Format();
                                        format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                        printer.setFormat(format1);
                                        printer.printImage(Printer.Alignment.CENTER, stream);
                                    }
                                    // Plugin block with a one-line lead feed.
                                    if (AppConfig.isPluginEnabled) {
                                        printer.feedLine(1);
                                        if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                            printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                        }
                                        printer.feedLine(4);
                                    }
                                }
                            }
                        } else {
                            // Counter 0 prints entry 0 with signature handling.
                            Logger.info("printInfoArray[0]:" + this.outer.getPrintInfoArray()[0]);
                            // Marker test on entry 0.
                            if (this.outer.getPrintInfoArray()[0].contains("&&") || this.outer.getPrintInfoArray()[0].contains("##")) {
                                StringBuilder Sb = null;
                                String prqrurl = null;
                                String cutOfprqrurl = null;
                                String reStartPrqrurl = null;
                                if (this.outer.getPrintInfoArray()[0].contains("##")) {
                                    prqrurl = CommonUtils.getBetweenHashes(this.outer.getPrintInfoArray()[0]).replace("\n", "");
                                    TransactionContext.setPrQRURL(prqrurl);
                                    Logger.debug("prQRURL", prqrurl);
                                    Sb = new StringBuilder(prqrurl);
                                    cutOfprqrurl = this.outer.getPrintInfoArray()[0].substring(0, this.outer.getPrintInfoArray()[0].indexOf("##"));
                                    reStartPrqrurl = this.outer.getPrintInfoArray()[0].substring(this.outer.getPrintInfoArray()[0].lastIndexOf("##") + 2);
                                } else if (this.outer.getPrintInfoArray()[0].contains("&&")) {
                                    // && form for entry 0.
                                    prqrurl = CommonUtils.getBetweenAmpersands(this.outer.getPrintInfoArray()[0]).replace("\n", "");
                                    TransactionContext.setPrQRURL(prqrurl);
                                    Logger.debug("prQRURL", prqrurl);
                                    Sb = new StringBuilder(prqrurl);
                                    Sb.append("?").append("orderId=").append(TransactionContext.businessOrderId);
                                    cutOfprqrurl = this.outer.getPrintInfoArray()[0].substring(0, this.outer.getPrintInfoArray()[0].indexOf("&&"));
                                    reStartPrqrurl = this.outer.getPrintInfoArray()[0].substring(this.outer.getPrintInfoArray()[0].lastIndexOf("&&") + 2);
                                }
                                Logger.debug("Sb.toString()", Sb.toString());
                                TransactionContext.setResponse(Sb.toString());
                                List<String> contentList = PayFlow.splitByLength(cutOfprqrurl, 100);
                                List<String> contentList2 = PayFlow.splitByLength(reStartPrqrurl, 100);
                                if (contentList.size() >= 0) {
                                    for (int i = 0; i < contentList.size(); i++) {
                                        printer.printText(contentList.get(i));
                                    }
                                }
                                if (!TextUtils.isEmpty(TransactionContext.response)) {
                                    Logger.debug("QrCoderesponse", TransactionContext.response);
                                    QrCode qrcode = new QrCode(TransactionContext.response, 3);
                                    printer.printQrCode(Printer.Alignment.CENTER, qrcode, 256);
                                }
                                String responseBitmap = TransactionContext.responseBitmap;
                                if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                    printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                    printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                    byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                    bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                    ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                    Printer.Format format1 = new Printer.Format();
                                    format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                    printer.setFormat(format1);
                                    printer.printImage(Printer.Alignment.CENTER, stream);
                                }
                                if (contentList2.size() >= 0) {
                                    for (int i = 0; i < contentList2.size(); i++) {
                                        printer.printText(contentList2.get(i));
                                    }
                                }
                                // Signature after the tail.
                                String signUrl = TransactionContext.signUrl;
                                if (!CommonUtils.isNullOrBlank(signUrl)) {
                                    Bitmap signBitmap = ImageLoader.getInstance().loadImageSync(signUrl);
                                    if (signBitmap != null && !signBitmap.isRecycled()) {
                                        BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(signBitmap));
                                        ByteArrayInputStream stream2 = new ByteArrayInputStream(BmpUtils2.encodeBmp(signBitmap));
                                        Printer.Format format2 = new Printer.Format();
                                        format2.setPicScale(Printer.Format.PicScale.SC1x1);
                                        printer.setFormat(format2);
                                        printer.printImage(Printer.Alignment.CENTER, stream2);
                                    }
                                }
                                // Cleared after use.
                                TransactionContext.signUrl = "";
                                // One line, barcode, four lines in plugin mode.
                                if (AppConfig.isPluginEnabled) {
                                    printer.feedLine(1);
                                    if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                        printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                    }
                                    printer.feedLine(4);
                                }
                            } else {
                                // Plain entry 0: text, signature or feed, invoice image, then the
                                // barcode.
                                Logger.info("printInfoArray[0]:" + this.outer.getPrintInfoArray()[0]);
                                List<String> contentList = PayFlow.splitByLength(this.outer.getPrintInfoArray()[0], 100);
                                for (int i = 0; i < contentList.size(); i++) {
                                    printer.printText(contentList.get(i));
                                }
                                // Three-line feed when there is no signature URL.
                                String signUrl = TransactionContext.signUrl;
                                if (CommonUtils.isNullOrBlank(signUrl)) {
                                    printer.feedLine(3);
                                } else {
                                    Bitmap signBitmap = ImageLoader.getInstance().loadImageSync(signUrl);
                                    if (signBitmap != null && !signBitmap.isRecycled()) {
                                        BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(signBitmap));
                                        ByteArrayInputStream stream2 = new ByteArrayInputStream(BmpUtils2.encodeBmp(signBitmap));
                                        Printer.Format format2 = new Printer.Format();
                                        format2.setPicScale(Printer.Format.PicScale.SC1x1);
                                        printer.setFormat(format2);
                                        printer.printImage(Printer.Alignment.CENTER, stream2);
                                    }
                                }
                                String responseBitmap = TransactionContext.responseBitmap;
                                if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                    printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                    printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                    byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                    bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                    ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                    Printer.Format format1 = new Printer.Format();
                                    format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                    printer.setFormat(format1);
                                    printer.printImage(Printer.Alignment.CENTER, stream);
                                }
                                // Cleared whether or not an image printed.
                                TransactionContext.signUrl = "";
                                // Plugin block with a one-line lead feed.
                                if (AppConfig.isPluginEnabled) {
                                    printer.feedLine(1);
                                    if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                        printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                    }
                                    printer.feedLine(4);
                                }
                            }
                        }
                    } else {
                        // no known print choice configured
                        if (this.outer.getCounter() == 0) {
                            // For any other choice value, null included, the counter alone picks
                            // the entry: 0 prints entry 0, 1 prints entry 1, and a larger counter
                            // prints entry 2 when there are three or more entries. The copy flag
                            // is not read.
                            Logger.info("printInfoArray[0]:" + this.outer.getPrintInfoArray()[0]);
                            // Marker test on entry 0.
                            if (this.outer.getPrintInfoArray()[0].contains("&&") || this.outer.getPrintInfoArray()[0].contains("##")) {
                                StringBuilder Sb = null;
                                String prqrurl = null;
                                String cutOfprqrurl = null;
                                String reStartPrqrurl = null;
                                if (this.outer.getPrintInfoArray()[0].contains("##")) {
                                    prqrurl = CommonUtils.getBetweenHashes(this.outer.getPrintInfoArray()[0]).replace("\n", "");
                                    TransactionContext.setPrQRURL(prqrurl);
                                    Logger.debug("prQRURL", prqrurl);
                                    Sb = new StringBuilder(prqrurl);
                                    cutOfprqrurl = this.outer.getPrintInfoArray()[0].substring(0, this.outer.getPrintInfoArray()[0].indexOf("##"));
                                    reStartPrqrurl = this.outer.getPrintInfoArray()[0].substring(this.outer.getPrintInfoArray()[0].lastIndexOf("##") + 2);
                                } else if (this.outer.getPrintInfoArray()[0].contains("&&")) {
                                    // && form for entry 0.
                                    prqrurl = CommonUtils.getBetweenAmpersands(this.outer.getPrintInfoArray()[0]).replace("\n", "");
                                    TransactionContext.setPrQRURL(prqrurl);
                                    Logger.debug("prQRURL", prqrurl);
                                    Sb = new StringBuilder(prqrurl);
                                    // businessOrderId appended as ?orderId=.
                                    Sb.append("?").append("orderId=").append(TransactionContext.businessOrderId);
                                    cutOfprqrurl = this.outer.getPrintInfoArray()[0].substring(0, this.outer.getPrintInfoArray()[0].indexOf("&&"));
                                    reStartPrqrurl = this.outer.getPrintInfoArray()[0].substring(this.outer.getPrintInfoArray()[0].lastIndexOf("&&") + 2);
                                }
                                Logger.debug("Sb.toString()", Sb.toString());
                                TransactionContext.setResponse(Sb.toString());
                                List<String> contentList = PayFlow.splitByLength(cutOfprqrurl, 100);
                                List<String> contentList2 = PayFlow.splitByLength(reStartPrqrurl, 100);
                                if (contentList.size() >= 0) {
                                    for (int i = 0; i < contentList.size(); i++) {
                                        printer.printText(contentList.get(i));
                                    }
                                }
                                if (!TextUtils.isEmpty(TransactionContext.response)) {
                                    Logger.debug("QrCoderesponse", TransactionContext.response);
                                    QrCode qrcode = new QrCode(TransactionContext.response, 3);
                                    printer.printQrCode(Printer.Alignment.CENTER, qrcode, 256);
                                }
                                String responseBitmap = TransactionContext.responseBitmap;
                                if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                    printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                    printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                    byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                    bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                    ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                    Printer.Format format1 = new Printer.Format();
                                    format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                    printer.setFormat(format1);
                                    printer.printImage(Printer.Alignment.CENTER, stream);
                                }
                                if (contentList2.size() >= 0) {
                                    for (int i = 0; i < contentList2.size(); i++) {
                                        printer.printText(contentList2.get(i));
                                    }
                                }
                                // Signature after the tail.
                                String signUrl = TransactionContext.signUrl;
                                if (!CommonUtils.isNullOrBlank(signUrl)) {
                                    Bitmap signBitmap = ImageLoader.getInstance().loadImageSync(signUrl);
                                    if (signBitmap != null && !signBitmap.isRecycled()) {
                                        BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(signBitmap));
                                        ByteArrayInputStream stream2 = new ByteArrayInputStream(BmpUtils2.encodeBmp(signBitmap));
                                        Printer.Format format2 = new Printer.Format();
                                        format2.setPicScale(Printer.Format.PicScale.SC1x1);
                                        printer.setFormat(format2);
                                        printer.printImage(Printer.Alignment.CENTER, stream2);
                                    }
                                }
                                // Cleared after use.
                                TransactionContext.signUrl = "";
                                // In this marker layout the barcode follows with no feed before
                                // it, while the plain layout below feeds one line first.
                                if (AppConfig.isPluginEnabled) {
                                    if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                        printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                    }
                                    printer.feedLine(4);
                                }
                            } else {
                                // Plain entry 0: text, signature or feed, invoice image, then the
                                // barcode.
                                Logger.info("printInfoArray[0]:" + this.outer.getPrintInfoArray()[0]);
                                List<String> contentList = PayFlow.splitByLength(this.outer.getPrintInfoArray()[0], 100);
                                for (int i = 0; i < contentList.size(); i++) {
                                    printer.printText(contentList.get(i));
                                }
                                String signUrl = TransactionContext.signUrl;
                                if (CommonUtils.isNullOrBlank(signUrl)) {
                                    // No signature yields a single-line feed on this path.
                                    printer.feedLine(1);
                                } else {
                                    Bitmap signBitmap = ImageLoader.getInstance().loadImageSync(signUrl);
                                    if (signBitmap != null && !signBitmap.isRecycled()) {
                                        BmpUtils2.decodeBitmap(BmpUtils2.encodeBmp(signBitmap));
                                        ByteArrayInputStream stream2 = new ByteArrayInputStream(BmpUtils2.encodeBmp(signBitmap));
                                        Printer.Format format2 = new Printer.Format();
                                        format2.setPicScale(Printer.Format.PicScale.SC1x1);
                                        printer.setFormat(format2);
                                        printer.printImage(Printer.Alignment.CENTER, stream2);
                                    }
                                }
                                String responseBitmap = TransactionContext.responseBitmap;
                                if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                    printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                    printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                    byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                    bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                    ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                    Printer.Format format1 = new Printer.Format();
                                    format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                    printer.setFormat(format1);
                                    printer.printImage(Printer.Alignment.CENTER, stream);
                                }
                                // Cleared whether or not an image printed.
                                TransactionContext.signUrl = "";
                                if (AppConfig.isPluginEnabled) {
                                    // One-line feed before the barcode.
                                    printer.feedLine(1);
                                    if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                        printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                    }
                                    printer.feedLine(4);
                                }
                            }
                        } else if (this.outer.getCounter() == 1) {
                            // Counter 1 prints entry 1, which must exist and be non-null.
                            Logger.info("printInfoArray[1]:" + this.outer.getPrintInfoArray()[1]);
                            // Marker test on entry 1.
                            if (this.outer.getPrintInfoArray()[1].contains("&&") || this.outer.getPrintInfoArray()[1].contains("##")) {
                                StringBuilder Sb = null;
                                String prqrurl = null;
                                String cutOfprqrurl = null;
                                String reStartPrqrurl = null;
                                if (this.outer.getPrintInfoArray()[1].contains("##")) {
                                    prqrurl = CommonUtils.getBetweenHashes(this.outer.getPrintInfoArray()[1]).replace("\n", "");
                                    TransactionContext.setPrQRURL(prqrurl);
                                    Logger.debug("prQRURL", prqrurl);
                                    Sb = new StringBuilder(prqrurl);
                                    cutOfprqrurl = this.outer.getPrintInfoArray()[1].substring(0, this.outer.getPrintInfoArray()[1].indexOf("##"));
                                    reStartPrqrurl = this.outer.getPrintInfoArray()[1].substring(this.outer.getPrintInfoArray()[1].lastIndexOf("##") + 2);
                                } else if (this.outer.getPrintInfoArray()[1].contains("&&")) {
                                    // && form for entry 1.
                                    prqrurl = CommonUtils.getBetweenAmpersands(this.outer.getPrintInfoArray()[1]).replace("\n", "");
                                    TransactionContext.setPrQRURL(prqrurl);
                                    Logger.debug("prQRURL", prqrurl);
                                    Sb = new StringBuilder(prqrurl);
                                    Sb.append("?").append("orderId=").append(TransactionContext.businessOrderId);
                                    cutOfprqrurl = this.outer.getPrintInfoArray()[1].substring(0, this.outer.getPrintInfoArray()[1].indexOf("&&"));
                                    reStartPrqrurl = this.outer.getPrintInfoArray()[1].substring(this.outer.getPrintInfoArray()[1].lastIndexOf("&&") + 2);
                                }
                                // Instruction text stored for this entry-1 copy.
                                TransactionContext.setResponsekey("请及时扫码开票，步骤如下：1、扫码；2、填写开票信息；3、提交开票信息；4、获取发票。");
                                Logger.debug("Sb.toString()", Sb.toString());
                                TransactionContext.setResponse(Sb.toString());
                                List<String> contentList = PayFlow.splitByLength(cutOfprqrurl, 100);
                                List<String> contentList2 = PayFlow.splitByLength(reStartPrqrurl, 100);
                                if (contentList.size() > 0) {
                                    for (int i = 0; i < contentList.size(); i++) {
                                        printer.printText(contentList.get(i));
                                    }
                                }
                                if (!TextUtils.isEmpty(TransactionContext.response)) {
                                    Logger.debug("QrCoderesponse", TransactionContext.response);
                                    QrCode qrcode = new QrCode(TransactionContext.response, 3);
                                    printer.printQrCode(Printer.Alignment.CENTER, qrcode, 256);
                                }
                                String responseBitmap = TransactionContext.responseBitmap;
                                if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                    printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                    printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                    byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                    bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                    ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                    Printer.Format format1 = new Printer.Format();
                                    format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                    printer.setFormat(format1);
                                    printer.printImage(Printer.Alignment.CENTER, stream);
                                    // Inside the image guard, so this two-line feed follows the
                                    // invoice image only when one was printed.
                                    printer.feedLine(2);
                                }
                                if (contentList2.size() > 0) {
                                    for (int i = 0; i < contentList2.size(); i++) {
                                        printer.printText(contentList2.get(i));
                                    }
                                }
                                // One line, barcode, four lines in plugin mode.
                                if (AppConfig.isPluginEnabled) {
                                    printer.feedLine(1);
                                    if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                        printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                    }
                                    printer.feedLine(4);
                                }
                            } else {
                                // Plain entry 1: text, invoice image, then the plugin block.
                                Logger.info("printInfoArray[1]:" + this.outer.getPrintInfoArray()[1]);
                                List<String> contentList = PayFlow.splitByLength(this.outer.getPrintInfoArray()[1], 100);
                                for (int i = 0; i < contentList.size(); i++) {
                                    printer.printText(contentList.get(i));
                                }
                                String responseBitmap = TransactionContext.responseBitmap;
                                if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                    printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                    printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                    byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                    bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                    ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                    Printer.Format format1 = new Printer.Format();
                                    format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                    printer.setFormat(format1);
                                    printer.printImage(Printer.Alignment.CENTER, stream);
                                }
                                // Plugin block with a one-line lead feed.
                                if (AppConfig.isPluginEnabled) {
                                    printer.feedLine(1);
                                    if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                        printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                    }
                                    printer.feedLine(4);
                                }
                            }
                        } else if (this.outer.getPrintInfoArray().length > 2) {
                            // A counter of 2 or more with three or more entries prints entry 2;
                            // with a shorter array nothing prints.
                            Logger.info("printInfoArray[2]:" + this.outer.getPrintInfoArray()[2]);
                            // Marker test on entry 2.
                            if (this.outer.getPrintInfoArray()[2].contains("&&") || this.outer.getPrintInfoArray()[2].contains("##")) {
                                StringBuilder Sb = null;
                                String prqrurl = null;
                                String cutOfprqrurl = null;
                                String reStartPrqrurl = null;
                                if (this.outer.getPrintInfoArray()[2].contains("##")) {
                                    prqrurl = CommonUtils.getBetweenHashes(this.outer.getPrintInfoArray()[2]).replace("\n", "");
                                    TransactionContext.setPrQRURL(prqrurl);
                                    Logger.debug("prQRURL", prqrurl);
                                    Sb = new StringBuilder(prqrurl);
                                    cutOfprqrurl = this.outer.getPrintInfoArray()[2].substring(0, this.outer.getPrintInfoArray()[2].indexOf("##"));
                                    reStartPrqrurl = this.outer.getPrintInfoArray()[2].substring(this.outer.getPrintInfoArray()[2].lastIndexOf("##") + 2);
                                } else if (this.outer.getPrintInfoArray()[2].contains("&&")) {
                                    // && form for entry 2.
                                    prqrurl = CommonUtils.getBetweenAmpersands(this.outer.getPrintInfoArray()[2]).replace("\n", "");
                                    TransactionContext.setPrQRURL(prqrurl);
                                    Logger.debug("prQRURL", prqrurl);
                                    Sb = new StringBuilder(prqrurl);
                                    Sb.append("?").append("orderId=").append(TransactionContext.businessOrderId);
                                    cutOfprqrurl = this.outer.getPrintInfoArray()[2].substring(0, this.outer.getPrintInfoArray()[2].indexOf("&&"));
                                    reStartPrqrurl = this.outer.getPrintInfoArray()[2].substring(this.outer.getPrintInfoArray()[2].lastIndexOf("&&") + 2);
                                }
                                // Instruction text stored for this entry-2 copy.
                                TransactionContext.setResponsekey("请及时扫码开票，步骤如下：1、扫码；2、填写开票信息；3、提交开票信息；4、获取发票。");
                                Logger.debug("Sb.toString()", Sb.toString());
                                TransactionContext.setResponse(Sb.toString());
                                List<String> contentList = PayFlow.splitByLength(cutOfprqrurl, 100);
                                List<String> contentList2 = PayFlow.splitByLength(reStartPrqrurl, 100);
                                if (contentList.size() > 0) {
                                    for (int i = 0; i < contentList.size(); i++) {
                                        printer.printText(contentList.get(i));
                                    }
                                }
                                if (!TextUtils.isEmpty(TransactionContext.response)) {
                                    Logger.debug("QrCoderesponse", TransactionContext.response);
                                    QrCode qrcode = new QrCode(TransactionContext.response, 3);
                                    printer.printQrCode(Printer.Alignment.CENTER, qrcode, 256);
                                }
                                String responseBitmap = TransactionContext.responseBitmap;
                                if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                    printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                    printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                    byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                    bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                    ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                    Printer.Format format1 = new Printer.Format();
                                    format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                    printer.setFormat(format1);
                                    printer.printImage(Printer.Alignment.CENTER, stream);
                                }
                                if (contentList2.size() > 0) {
                                    for (int i = 0; i < contentList2.size(); i++) {
                                        printer.printText(contentList2.get(i));
                                    }
                                }
                                // Two-line feed before the barcode.
                                if (AppConfig.isPluginEnabled) {
                                    printer.feedLine(2);
                                    if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                        printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                    }
                                    printer.feedLine(4);
                                }
                            } else {
                                // Plain entry 2: text, invoice image, then the plugin block.
                                Logger.info("printInfoArray[2]:" + this.outer.getPrintInfoArray()[2]);
                                List<String> contentList = PayFlow.splitByLength(this.outer.getPrintInfoArray()[2], 100);
                                for (int i = 0; i < contentList.size(); i++) {
                                    printer.printText(contentList.get(i));
                                }
                                String responseBitmap = TransactionContext.responseBitmap;
                                if (!CommonUtils.isNullOrBlank(responseBitmap) && !"null".equals(responseBitmap)) {
                                    printer.printText("    开具电子发票,请扫如下二维码申请。\n");
                                    printer.printText("二维码自消费之日起" + TransactionContext.ptInvalidDays + "天内有效\n");
                                    byte[] input = Base64.decode(TransactionContext.responseBitmap, Base64.DEFAULT);
                                    bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                                    ByteArrayInputStream stream = new ByteArrayInputStream(BmpUtils2.encodeBmp(bitmap));
                                    Printer.Format format1 = new Printer.Format();
                                    format1.setPicScale(Printer.Format.PicScale.SC1x1);
                                    printer.setFormat(format1);
                                    printer.printImage(Printer.Alignment.CENTER, stream);
                                }
                                // Plugin block with a two-line lead feed.
                                if (AppConfig.isPluginEnabled) {
                                    printer.feedLine(2);
                                    if (!TextUtils.isEmpty(TransactionContext.orderId)) {
                                        printer.printBarCode(Printer.Alignment.CENTER, TransactionContext.orderId);
                                    }
                                    printer.feedLine(4);
                                }
                            }
                        }
                    }
                } else if (!this.outer.getPrintContent().contains("##")) {
                    // No info array: content without ## is printed as plain text split with 100.
                    // The content must be non-null, since contains() is called on it.
                    List<String> contentList = PayFlow.splitByLength(this.outer.getPrintContent(), 100);
                    for (int i = 0; i < contentList.size(); i++) {
                        printer.printText(contentList.get(i));
                    }
                } else {
                    // Content with ##: the URL comes from getBetweenHashes with newlines removed.
                    // && markers are not recognised here, and nothing is written to
                    // TransactionContext.
                    String prqrurl = CommonUtils.getBetweenHashes(this.outer.getPrintContent()).replace("\n", "");
                    // The QR text is the URL itself, with no order id added.
                    StringBuilder Sb = new StringBuilder(prqrurl);
                    // Head before the first ##; the tail below starts after the last ##, as in the
                    // array branches.
                    String cutOfprqrurl = this.outer.getPrintContent().substring(0, this.outer.getPrintContent().indexOf("##"));
                    String reStartPrqrurl = this.outer.getPrintContent().substring(this.outer.getPrintContent().lastIndexOf("##") + 2);
                    // Both parts are split with 100.
                    List<String> contentList = PayFlow.splitByLength(cutOfprqrurl, 100);
                    List<String> contentList2 = PayFlow.splitByLength(reStartPrqrurl, 100);
                    if (contentList.size() >= 0) {
                        for (int i = 0; i < contentList.size(); i++) {
                            printer.printText(contentList.get(i));
                        }
                    }
                    // The QR text is read straight from Sb, and an empty URL skips the QR code.
                    if (!TextUtils.isEmpty(Sb.toString())) {
                        Logger.debug("QrCoderesponse", Sb.toString());
                        // Same fixed arguments, 3 and 256, as the array branches.
                        QrCode qrcode = new QrCode(Sb.toString(), 3);
                        printer.printQrCode(Printer.Alignment.CENTER, qrcode, 256);
                    }
                    // Tail after the QR code. This path prints no invoice image, signature or
                    // barcode and adds no feed.
                    if (contentList2.size() >= 0) {
                        for (int i = 0; i < contentList2.size(); i++) {
                            printer.printText(contentList2.get(i));
                        }
                    }
                }
                break;
            // Mode 2: extra text, a one-line feed if any text came back from the split, an
            // optional QR code from getQrText(), then four lines.
            case 2:
                List<String> list1 = PayFlow.splitByLength(this.outer.getExtraText(), 100);
                // A null or empty split result skips both the text and its one-line feed.
                if (list1 != null && list1.size() > 0) {
                    for (int i = 0; i < list1.size(); i++) {
                        printer.printText(list1.get(i));
                    }

                    // This feed separates the text from the QR code and runs only when text was
                    // printed.
                    printer.feedLine(1);
                }

                if (!TextUtils.isEmpty(this.outer.getQrText())) {
                    // QR code built from the text's bytes in the platform default charset, UTF-8
                    // on Android, with the same 3 and 256 as mode 1; an empty or null QR text
                    // skips it.
                    QrCode qrCode = new QrCode(this.outer.getQrText().getBytes(), 3);
                    printer.printQrCode(Printer.Alignment.CENTER, qrCode, 256);
                }

                // Every mode-2 pass ends with this four-line feed, even with no text and no QR
                // code.
                printer.feedLine(4);
                break;
            // Other modes print nothing, and the pass still finishes.
            default:
                break;
        }
    }
    /**
     * Same PosPrintTask as outer; the methods below doPrint reach the task through this field.
     */
    final PosPrintTask task;

    /**
     * Prints the ic_launcher drawable from the task's context resources, re-encoded with
     * BmpUtils2.encodeBmp and centred at 1x1 picture scale. BitmapFactory.decodeResource returns
     * null if the resource cannot be decoded.
     */
    private void printLogo(Printer printer) throws Exception {
        byte[] imageBytes = BmpUtils2.encodeBmp(BitmapFactory.decodeResource(this.task.context.getResources(), ResourceIds.drawable.ic_launcher));
        ByteArrayInputStream logoImage = new ByteArrayInputStream(imageBytes);
        Printer.Format format = new Printer.Format();
        format.setPicScale(Printer.Format.PicScale.SC1x1);
        printer.setFormat(format);
        printer.printImage(Printer.Alignment.CENTER, logoImage);
    }

    /**
     * On a crash the task's print is cancelled through cancelPrint; no result message is sent from
     * here.
     */
    @Override
    public void onCrash() {
        this.task.cancelPrint();
    }

    // Either starts the next print job after a short pause or reports the result.
    @Override
    public void onFinish(int errCode) {
        // The branch is picked by PosPrintTask.access$4700(task). Restart paths sleep three
        // seconds on the calling thread, call start() on what PosPrintTask.access$7100(task)
        // returns, and return without calling printResult.
        switch (PosPrintTask.access$4700(this.task)) {
            case 0:
                // Case 0: when access$6400 returns 1, access$6000 is called with 0 and a new pass
                // is started; any other value reports the result.
                if (PosPrintTask.access$6400(this.task) == 1) {
                    PosPrintTask.access$6000(this.task, 0);
                    try {
                        // This 3000 ms pause blocks the current thread before the next pass
                        // starts.
                        Thread.sleep(3000L);
                        PosPrintTask.access$7100(this.task).start();
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                    }
                } else {
                    // A single pass here, so the error code goes straight to printResult.
                    printResult(errCode);
                    return;
                }
            case 1:
                // Case 1: a null access$6500 reports at once. Otherwise the decision uses
                // TerminalConfig's printChoiceValue and IS_PRINT_OTHER_TRIPLE, not the
                // TransactionContext fields that doPrint reads.
                if (PosPrintTask.access$6500(this.task) == null) {
                    printResult(errCode);
                    return;
                } else if ("1".equals(TerminalConfig.printChoiceValue) || "2".equals(TerminalConfig.printChoiceValue) || "3".equals(TerminalConfig.printChoiceValue)) {
                    // Choices 1, 2 and 3: without the copy flag the result is reported after a
                    // single pass.
                    if (!TerminalConfig.IS_PRINT_OTHER_TRIPLE) {
                        printResult(errCode);
                        return;
                    } else if (PosPrintTask.access$6700(this.task) == 0) {
                        PosPrintTask.access$7200(this.task);
                        try {
                            Thread.sleep(3000L);
                            PosPrintTask.access$7100(this.task).start();
                            return;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return;
                        }
                    } else if (PosPrintTask.access$6700(this.task) != 1) {
                        printResult(errCode);
                        return;
                    } else if (PosPrintTask.access$6500(this.task).length > 2) {
                        PosPrintTask.access$7200(this.task);
                        try {
                            Thread.sleep(3000L);
                            PosPrintTask.access$7100(this.task).start();
                            return;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return;
                        }
                    } else {
                        printResult(errCode);
                        return;
                    }
                } else if ("2,1".equals(TerminalConfig.printChoiceValue) || "3,1".equals(TerminalConfig.printChoiceValue) || "3,2".equals(TerminalConfig.printChoiceValue) || "3,2,1".equals(TerminalConfig.printChoiceValue)) {
                    // Choices 2,1, 3,1, 3,2 and 3,2,1 test the flag the other way: with it set the
                    // result is reported at once, and without it the same 0 and 1 ladder decides.
                    if (TerminalConfig.IS_PRINT_OTHER_TRIPLE) {
                        printResult(errCode);
                        return;
                    } else if (PosPrintTask.access$6700(this.task) == 0) {
                        PosPrintTask.access$7200(this.task);
                        try {
                            Thread.sleep(3000L);
                            PosPrintTask.access$7100(this.task).start();
                            return;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return;
                        }
                    } else if (PosPrintTask.access$6700(this.task) != 1) {
                        printResult(errCode);
                        return;
                    } else if (PosPrintTask.access$6500(this.task).length > 2) {
                        PosPrintTask.access$7200(this.task);
                        try {
                            Thread.sleep(3000L);
                            PosPrintTask.access$7100(this.task).start();
                            return;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return;
                        }
                    } else {
                        printResult(errCode);
                        return;
                    }
                } else if (PosPrintTask.access$6700(this.task) == 0) {
                    // Any other choice value, null included, skips the flag and goes straight to
                    // the ladder: 0 restarts, 1 restarts only with three or more elements,
                    // anything else reports.
                    PosPrintTask.access$7200(this.task);
                    try {
                        Thread.sleep(3000L);
                        PosPrintTask.access$7100(this.task).start();
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                    }
                } else if (PosPrintTask.access$6700(this.task) != 1) {
                    printResult(errCode);
                    return;
                } else if (PosPrintTask.access$6500(this.task).length > 2) {
                    PosPrintTask.access$7200(this.task);
                    try {
                        Thread.sleep(3000L);
                        PosPrintTask.access$7100(this.task).start();
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                    }
                } else {
                    printResult(errCode);
                    return;
                }
            case 2:
                // Case 2 reports straight away without a further pass.
                printResult(errCode);
                return;
            default:
                // Other values neither restart nor report, so no message is sent for them.
                return;
        }
    }

    /**
     * Reports a finished pass through MessageSender to the target that access$7300(task) returns.
     * Success sends code 4 with no text; failure sends code 1 with a retry prompt. A success while
     * TerminalConfig.isConfigurationError() is true is only logged.
     */
    public void printResult(int errCode) {
        if (errCode == 0) {
            Logger.info("PRINT SUCCESS END ");
            // A configuration error suppresses the success message, so nothing is sent for that
            // pass.
            if (TerminalConfig.isConfigurationError()) {
                Logger.error("isConfigurationError ");
                return;
            } else {
                MessageSender.send(PosPrintTask.access$7300(this.task), null, 4);
                return;
            }
        }
        // Logs the readable text from describeError; code 247, for example, logs PRINT ERR - The
        // printer is busy.
        Logger.error("PRINT ERR - " + describeError(errCode));
        // 240 and 244 both mean the printer is out of paper
        if (errCode == 240 || errCode == 244) {
            // Out-of-paper retry prompt, sent with message code 1.
            MessageSender.send(PosPrintTask.access$7300(this.task), "APOS A8打印失败(缺纸), 是否重试?", 1);
        } else {
            // Other codes are embedded in the prompt; 238, for example, gives ErrCode=238.
            MessageSender.send(PosPrintTask.access$7300(this.task), "APOS A8打印失败(ErrCode=" + errCode + "), 是否重试?", 1);
        }
    }

    /**
     * Maps fifteen printer error codes to fixed English text. Any other code yields unknown error
     * (N), so 999 gives unknown error (999).
     */
    public String describeError(int errCode) {
        String errMsg;
        // Codes are matched exactly; nearby values such as 226 fall through to the default text.
        switch (errCode) {
            case 224:
                errMsg = "Printer head lift";
                break;
            case 225:
                errMsg = "Low voltage protect";
                break;
            case 227:
                errMsg = "Low temperature protect";
                break;
            case 230:
                errMsg = "The printer power is open";
                break;
            case 238:
                errMsg = "paper got jammed";
                break;
            case 240:
                errMsg = "Paper-out, the operation is invalid this time";
                break;
            case 242:
                errMsg = "Hardware fault, can not find HP signal";
                break;
            case 243:
                errMsg = "Overheat";
                break;
            case 244:
                errMsg = "Paper-out, permit the latter operation";
                break;
            case 245:
                errMsg = "The operation buffer mode position is out of range";
                break;
            case 246:
                errMsg = "Black mark not found";
                break;
            case 247:
                errMsg = "The printer is busy";
                break;
            case 248:
                errMsg = "Black label detection to black signal";
                break;
            case 251:
                errMsg = "The printer core fault (too fast or too slow)";
                break;
            case 252:
                errMsg = "Automatic positioning did not find the alignment position, the paper back to its original position";
                break;
            default:
                errMsg = "unknown error (" + errCode + ")";
                break;
        }
        // The text is returned as is, with no code prefix, except for the default, which already
        // holds the number.
        return errMsg;
    }
}
