package android.support.v4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.dralero.smartpos.aidl.printer.PrintDataObject;
import com.landicorp.mpos.reader.model.MPosPrintLine;
import com.newland.me.ConnUtils;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.printer.FontSettingScope;
import com.newland.mtype.module.common.printer.FontType;
import com.newland.mtype.module.common.printer.LiteralType;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.printer.ThrowType;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReceiptPrinter {
    private static final String DEFAULT_CODE="1000";
    private static final int LINE_WIDTH = 10;
    public static final String MASK_FILLER = "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@";
    public static boolean debugEnabled = false;

    private static void printReceipt(BaseActivity2 context, PrinterService printService) throws RemoteException {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        byte[] data = BmpUtils2.encodeBmp(bitmap);
        bitmap = BmpUtils2.decodeBitmap(data);
        context.getPaymentManager().getSmartPos().printer.printBmpFast(bitmap, 1, printService.printerListener);
    }

    public static void printTextLine(BaseActivity2 context, String line, PrinterService printService) {
        List<PrintDataObject> lines = new ArrayList<>();
        int mIndentation = 24;
        lines.add(new PrintDataObject(line, mIndentation));
        try {
            context.getPaymentManager().getSmartPos().printer.printText(lines, printService.printerListener);
        } catch (RemoteException localRemoteException) {
            localRemoteException.printStackTrace();
        }
        // The feed has its own try, so the paper still advances after a failed print.
        try {
            context.getPaymentManager().getSmartPos().printer.spitPaper(3);
        } catch (RemoteException localRemoteException) {
            localRemoteException.printStackTrace();
        }
    }

    public static void printImageOrQr(BaseActivity2 context, Handler handler, String imgPath, String qrContent,
                                      PrinterService printerService) {
        Bitmap bitmap = null;
        // Exactly one of imgPath and qrContent must be non-empty; both or neither prints nothing.
        // imgPath only selects this branch: the bitmap always comes from the bundled asset
        // image/smartposTest.bmp.
        if ((false == TextUtils.isEmpty(imgPath)) && (true == TextUtils.isEmpty(qrContent))) {
            try {
                bitmap = BitmapFactory.decodeStream(context.getResources().getAssets()
                        .open("image/smartposTest.bmp"));
                context.getPaymentManager().getSmartPos().printer.printBmpFast(bitmap, 1, printerService.printerListener);
            } catch (RemoteException localRemoteException) {
                localRemoteException.printStackTrace();
            } catch (IOException localIOException) {
                localIOException.printStackTrace();
            }
        }
        if ((false == TextUtils.isEmpty(qrContent))
                && (true == TextUtils.isEmpty(imgPath))) {
            try {
                int mWidth = 600;
                int mQRCodePrintAlign = 1;
                context.getPaymentManager().getSmartPos().printer.printQRCodeFast(qrContent, mWidth, mQRCodePrintAlign, printerService.printerListener);
            } catch (RemoteException localRemoteException) {
                localRemoteException.printStackTrace();
            }
        }
    }

    public static boolean printCustomMessage(BaseActivity2 context,String customMsg,String customQrCode,PrinterService printerService) {
        boolean result = false;
        if (context.getPaymentManager().getSmartPos().printer != null) {
            List<PrintDataObject> bankNo = buildBlankReceipt(context);
            try {
                if (!TextUtils.isEmpty(customMsg)) {
                    List<PrintDataObject> lines = new ArrayList<>();
                    lines.add(new PrintDataObject(customMsg, 24));
                    context.getPaymentManager().getSmartPos().printer.printText(lines, printerService.printerListener);
                    // The blank receipt printed after each part feeds paper between the message
                    // and the QR.
                    context.getPaymentManager().getSmartPos().printer.printText(bankNo, printerService.printerListener);
                    Logger.log("customMsgtrue");
                }
                if (!TextUtils.isEmpty(customQrCode)) {
                    context.getPaymentManager().getSmartPos().printer.printQRCodeFast(customQrCode, 600, 1, printerService.printerListener);
                    context.getPaymentManager().getSmartPos().printer.printText(bankNo, printerService.printerListener);
                    Logger.log("customQrCodetrue");
                }
                // True whenever the printer exists and no RemoteException occurs, including when
                // both message and QR are empty and nothing prints.
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static String buildTemplateXml(String[] texts, Map<String, String> values) {
        String xmlStr = null;
        try {
//            1.DocumentBuilderFactory
            DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
//            2.DocumentBuilder
            DocumentBuilder builder = dfactory.newDocumentBuilder();
//            3.Document
            Document doc = builder.newDocument();
//            4.   xml-standalone
            doc.setXmlStandalone(true);
            Element rootEle = doc.createElement("PrintTemplate");
            rootEle.setAttribute("name", "TY");
            rootEle.setAttribute("version", "");
            doc.appendChild(rootEle);
            Element ele = null;
            for (int i = 0; i < texts.length; i++) {
                String value = texts[i];
                // Each text also goes into the caller's map as itemN, matching the PrintLine name
                // below, so template lines and values correspond. Existing itemN entries are
                // overwritten.
                values.put("item" + i, value);
                ele = doc.createElement("PrintLine");
                ele.setAttribute("name", "item" + i);
                ele.setAttribute("title", "");
                ele.setAttribute("textsize", "3");
                ele.setAttribute("align", "1");
                ele.setAttribute("feedpaper", "1000");
                rootEle.appendChild(ele);
            }
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            transformer.transform(new DOMSource(doc), new StreamResult(bos));
            xmlStr = bos.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmlStr;
    }

    public static boolean printFullReceipt(BaseActivity2 context, String transType, TradeRecord printInfo,
                                           PrinterService printerService) {
        boolean success = false;
        Logger.log("printInfo", printInfo.toString());
        Logger.log("printInfo.getTransType()", printInfo.getPan());
        if (context.getPaymentManager().getSmartPos().printer != null) {
            try {
                // Both receipt bodies are built before anything prints, so a build failure prints
                // nothing. A later failure returns false with part of the receipt already printed.
                List<PrintDataObject> cardholderReceipt = buildCardholderReceipt(context, transType, printInfo);
                List<PrintDataObject> merchantReceipt = buildMerchantReceipt(context, transType, printInfo);
                List<PrintDataObject> dataList = buildBlankReceipt(context);
                context.getPaymentManager().getSmartPos().printer.printText(merchantReceipt, printerService.printerListener);
                if (context.getPaymentManager().getSmartPos().printer == null) {
                } else {
                    String url = printInfo.getRemark();
                    // The remark image is loaded synchronously on this thread and printed between
                    // the merchant receipt and the QR. Either way, two blank lines follow.
                    if (!CommonUtils.isNullOrBlank(url)) {
                        byte[] data = BmpUtils2.encodeBmp(ImageLoader.getInstance().loadImageSync(url));
                        Bitmap bitmap = BmpUtils2.decodeBitmap(data);
                        context.getPaymentManager().getSmartPos().printer.printBmpFast(bitmap, 1, printerService.printerListener);
                        List<PrintDataObject> lineFour = new ArrayList<>();
                        lineFour.add(new PrintDataObject("\n", 24));
                        lineFour.add(new PrintDataObject("\n", 24));
                        context.getPaymentManager().getSmartPos().printer.printText(lineFour, printerService.printerListener);
                    }else{
                        List<PrintDataObject> lineFour = new ArrayList<>();
                        lineFour.add(new PrintDataObject("\n", 24));
                        lineFour.add(new PrintDataObject("\n", 24));
                        context.getPaymentManager().getSmartPos().printer.printText(lineFour, printerService.printerListener);
                    }
                }
                // The QR comes from the shared TerminalConfig.response and prints after each
                // receipt when non-empty. Only the second one is followed by the blank receipt.
                if (!TextUtils.isEmpty(TerminalConfig.response)) {
                    context.getPaymentManager().getSmartPos().printer.printQRCodeFast(TerminalConfig.response, 300, 1, printerService.printerListener);
                }
                // 3 s pause between the merchant part and the cardholder receipt.
                AmountUtil.sleep(3000L);
                context.getPaymentManager().getSmartPos().printer.printText(cardholderReceipt, printerService.printerListener);
                if (!TextUtils.isEmpty(TerminalConfig.response)) {
                    context.getPaymentManager().getSmartPos().printer.printQRCodeFast(TerminalConfig.response, 300, 1, printerService.printerListener);
                    context.getPaymentManager().getSmartPos().printer.printText(dataList, printerService.printerListener);
                }
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }
    public static boolean printSplitReceipt(BaseActivity2 context, String transType, TradeRecord printInfo,
                                            PrinterService printerService) {
        boolean success = false;
        Logger.log("printInfo", printInfo.toString());
        Logger.log("printInfo.getTransType()", printInfo.getPan());
        if (context.getPaymentManager().getSmartPos().printer != null) {
            try {
                List<PrintDataObject> merchantReceipt = buildMerchantReceipt2(context, transType, printInfo);
                List<PrintDataObject> cardholderReceipt = buildCardholderReceipt2(context, transType, printInfo);
                context.getPaymentManager().getSmartPos().printer.printText(merchantReceipt, printerService.printerListener);
                // Same 3 s pause between merchant and cardholder copies as in printFullReceipt.
                AmountUtil.sleep(3000L);
                context.getPaymentManager().getSmartPos().printer.printText(cardholderReceipt, printerService.printerListener);
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    //判断是复合卡
    public static boolean isCompositeCard(String track2){
        try {
            boolean isReturn = false;
            // 分隔符后第5位为2或6时视为复合卡
            if (!"".equals(track2) && track2 != null) {
                if (track2.contains("=") || track2.contains("D")) {
                    String temp = "";
                    if (track2.contains("=")) {
                        // The fifth character after the first separator decides. "=" is checked
                        // before "D", so a track holding both splits on "=". For
                        // "6222020000000000=25122011234" the part after "=" is "25122011234"; its
                        // index 4 is "2", so the result is true.
                        temp = track2.split("=")[1].substring(4, 5);
                    } else if (track2.contains("D")) {
                        temp = track2.split("D")[1].substring(4, 5);
                    } else {
                        return isReturn;
                    }
                    if ("2".equals(temp) || "6".equals(temp)) {
                        isReturn = true;
                    }
                    return isReturn;
                }
            }
            return isReturn;
        }catch (Exception e){
            // A separator followed by fewer than five characters, or sitting at the very end,
            // throws during the split or substring and lands here as false.
            Logger.log("qzh","判断复合卡错误:"+e);
            return false;
        }
    }

    //使用小票机打印
    public static boolean printSlip(Context context,TradeRecord printInfo,String transType, String MAC) {
        boolean result = false;
        // This changes the caller's record. printCopy prints track2 as the merchant number and
        // track3 as the merchant name, so these assignments decide what appears on those lines.
        if (printInfo.success) {
            printInfo.setTrack2(printInfo.getExpiry());
        }

        if(!TextUtils.isEmpty(printInfo.getPin())) {
            printInfo.setTrack3(printInfo.getPin());
        }

        // Every call reconnects over Bluetooth. An empty MAC or any setup failure gives null, and
        // the slip counts as not printed.
        Printer printer = openPrinter(context,MAC);
        if (printer == null) {
            return false;
        }

        try {
            // Copies print in the order merchant (1), cardholder (0), bank (2), with a 3 s pause
            // between them. A failure in any copy skips the rest and returns false, after the
            // earlier copies have already printed.
            printCopy(context, printInfo, printer, transType, 10L, 1);
            Thread.sleep(3000L);
            printCopy(context, printInfo, printer, transType, 10L, 0);
            Thread.sleep(3000L);
            printCopy(context, printInfo, printer, transType, 10L, 2);
            printer.paperThrow(ThrowType.BY_LINE, 1);
            printer.paperThrow(ThrowType.BY_LINE, 1);
            printer.paperThrow(ThrowType.BY_LINE,1);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter2.reportError(e, 2, AppConfig.currentToken);
            return false;
        }
        Logger.log("print","OUTOF_PAPER: "+printer.getStatus().compareTo(PrinterStatus.OUTOF_PAPER));
        Logger.log("print","BUSY: "+printer.getStatus().compareTo(PrinterStatus.BUSY));
        Logger.log("print","FLASH_READWRITE_ERROR: "+printer.getStatus().compareTo(PrinterStatus.FLASH_READWRITE_ERROR));
        Logger.log("print","NORMAL: "+printer.getStatus().compareTo(PrinterStatus.NORMAL));
        Logger.log( "print", "HEAT_LIMITED: " + printer.getStatus().compareTo(PrinterStatus.HEAT_LIMITED));

        // Success depends only on the device status after printing. Any status other than NORMAL,
        // such as out of paper, returns false even though no print call threw.
        if(printer.getStatus().compareTo(PrinterStatus.NORMAL) == 0){
            ErrorReporter2.reportEvent(TerminalConfig.deviceType, "print", printInfo.toString(), String.valueOf(true), AppConfig.currentToken);
            result = true;
        }else{
            ErrorReporter2.reportEvent(TerminalConfig.deviceType, "print", printInfo.toString(), String.valueOf(false), AppConfig.currentToken);
            result = false;
        }

        return result;
    }

    public static boolean printPlainText(Context context, String text, String MAC) {
        boolean result = false;
        Printer printer = openPrinter(context,MAC);
        if (printer == null) {
            return false;
        }
        try {
            printer.print(text, 10L, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter2.reportError(e, 2, AppConfig.currentToken);
            return false;
        }

        // Same rule as printSlip: only a NORMAL status after printing counts as success.
        if(printer.getStatus().compareTo(PrinterStatus.NORMAL) == 0){
            ErrorReporter2.reportEvent(TerminalConfig.deviceType, "print", text.toString(), String.valueOf(true), AppConfig.currentToken);
            result = true;
        }else{
            ErrorReporter2.reportEvent(TerminalConfig.deviceType, "print", text.toString(), String.valueOf(false), AppConfig.currentToken);
        }
        return result;
    }

    private static Printer openPrinter(Context context,String MAC){
        Printer printer = null;
        // An empty MAC returns null before Bluetooth is touched.
        if (TextUtils.isEmpty(MAC)) {
            return null;
        }
        try {
            BluetoothUtils.enableAdapter();
            BluetoothUtils.initBluetooth(context, DeviceControllerImpl.create(), MAC, null);
            // Any operation still pending on the controller is cancelled before the printer module
            // is fetched.
            DeviceControllerImpl.create().cancelOperation();

            if (null != ConnUtils.getDeviceManager().getDevice()) {
                printer = (Printer) ConnUtils.getDeviceManager().getDevice()
                        .getStandardModule(ModuleType.COMMON_PRINTER);
                // Each opened printer gets line spacing 1 and double-height Chinese glyphs, then
                // one line feed before the first print.
                printer.init();
                printer.setLineSpace(1);
                printer.setFontType(LiteralType.CHINESE, FontSettingScope.HEIGHT,
                        FontType.DOUBLE);

                printer.paperThrow(ThrowType.BY_LINE,1);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return printer;
    }

    private static void printCopy(Context context, TradeRecord printInfo, Printer printer, String transType, long time, int copy) throws Exception {
        // time is the per-call timeout in seconds. The remarks block below uses a fixed 10 s
        // instead.
        printer.print(ResourceHelper.getString(context, "R.string.print_title"), time, TimeUnit.SECONDS);
        printer.paperThrow(ThrowType.BY_LINE,1);
        // copy values 0, 1 and 2 select the cardholder, merchant and bank label. Any other value
        // prints no label line.
        if(copy==0)
            printer.print("客户联           CARDHOLDER COPY", time, TimeUnit.SECONDS);
        else if(copy==1)
            printer.print("商户联           MERCHANTS COPY", time, TimeUnit.SECONDS);
        else if(copy==2)
            printer.print("银行联           BANKS COPY",time,TimeUnit.SECONDS);

        printer.paperThrow(ThrowType.BY_LINE,1);
        // With auto-login the order id moves below the terminal number and is printed without
        // padToWidth.
        if(!AppConfig.isAutoLogin)
            printer.print(ResourceHelper.getString(context, "R.string.order_id")+"  "+padToWidth(printInfo.getSerial()),time, TimeUnit.SECONDS);
        printer.print("终端编号：  "+padToWidth(printInfo.getStan()), time, TimeUnit.SECONDS);
        if(AppConfig.isAutoLogin)
            printer.print(ResourceHelper.getString(context, "R.string.order_id")+"     "+printInfo.getSerial(),time, TimeUnit.SECONDS);
        printer.print("商户编号：       "+printInfo.getTrack2(), time, TimeUnit.SECONDS);
        printer.print("商户名称："+"  "+padToWidth(printInfo.getTrack3()), time, TimeUnit.SECONDS);

        if(!TextUtils.isEmpty(printInfo.getExtra()) && !TextUtils.isEmpty(printInfo.getOriginalAmount())){
            printer.print(printInfo.getExtra()+"   "+padToWidth(printInfo.getOriginalAmount()), time, TimeUnit.SECONDS);
        }

        //打印门店名称
        if (!TextUtils.isEmpty(printInfo.getTip())) {
            String tipStr = printInfo.getTip();
            JSONObject jsonObject = new JSONObject(tipStr);
            String StoreName = "";
            // The first key containing 门店名称 in iteration order wins. Such keys are skipped in the
            // remarks block, so the store name prints only here. A tip that is not a JSON object
            // throws here and aborts the whole copy.
            for (Iterator iterator = jsonObject.keys(); iterator.hasNext();) {
                String key = (String) iterator.next();

                if (key.contains("门店名称")) {
                    StoreName = jsonObject.getString(key);
                    break;
                }
            }
            if (!CommonUtils.isNullOrBlank(StoreName)) {
                printer.print("门店名称："+"  "+padToWidth(StoreName), time, TimeUnit.SECONDS);
            }
        }


        if(!TextUtils.isEmpty(printInfo.getAuthResponse())){
            printer.print("操作员："+"    "+padToWidth(printInfo.getAuthResponse()), time, TimeUnit.SECONDS);
        }
        printer.print("卡 号："+"      "+AmountUtil.formatCardNo(printInfo.getEmvData()), time, TimeUnit.SECONDS);
        printer.print("交 易："+getRevokeLabel(transType), time, TimeUnit.SECONDS);
        printer.print("凭证号："+"                  " + printInfo.getMerchantName(), time, TimeUnit.SECONDS);
        printer.print("机构号："+"                " +printInfo.getOrderNo(), time, TimeUnit.SECONDS);
        printer.print("日期："+"                " +printInfo.getPayeeAccount(), time, TimeUnit.SECONDS);
        printer.print("时间："+"                  " + printInfo.getPayerAccount(),time, TimeUnit.SECONDS);
        printer.print("银行卡类型："+"              " + printInfo.getSessionId(),time, TimeUnit.SECONDS);

        //打印扩展域数据
        if (!TextUtils.isEmpty(printInfo.getTip())) {

            printer.print("--------------------------------",10L, TimeUnit.SECONDS);
            printer.print("备注：", 10L, TimeUnit.SECONDS);
            printer.paperThrow(ThrowType.BY_LINE, 1);
            String tipStr = printInfo.getTip();
            Logger.log("扩展打印：" + tipStr);
            JSONObject jsonObject = new JSONObject(tipStr);
            for (Iterator iterator = jsonObject.keys(); iterator.hasNext();) {
                String key = (String) iterator.next();
                String value = jsonObject.getString(key);

                //如果数据为换行符则在打印的时候换行
                if (key.equals("\\n") || TextUtils.isEmpty(key)) {
                    printer.paperThrow(ThrowType.BY_LINE, 1);
                    continue;
                } else {
                    String allStr;
                    //value字节长度
                    int value_byteLength = 0;
                    //key字节长度
                    int key_byteLength = 0;
                    //最大字节长度为32，减去key长度则为右侧剩余字节长度
                    int rightByteLength;
                    // Lines are laid out in 32 bytes as counted by gbkLength. A key over 28 bytes
                    // leaves no room for the value plus four spaces, so it always takes the
                    // wrapping path.
                    key_byteLength = ReceiptPrinter.gbkLength(key);
                    Logger.log(("key字节长度:" + key_byteLength));
                    if (!CommonUtils.isNullOrBlank(key)) {
                        if (key.contains("门店名称")) {
                            continue;
                        }
                    }
                    if (!CommonUtils.isNullOrBlank(value)) {
                        value_byteLength = ReceiptPrinter.gbkLength(value);
                    }
                    Logger.log(("value字节长度:" + value_byteLength));

                    //计算剩余字节
                    rightByteLength = 32 - key_byteLength;
                    Logger.log(("右侧剩余字节长度:" + rightByteLength));
                    //没有value 则直接打印key
                    if (value_byteLength == 0) {
                        Logger.log(("value为空"));
                        // The key prints alone when the value is null, blank or empty.
                        printer.print(key, 10L, TimeUnit.SECONDS);
                        continue;
                    }
                    //value加上至少四个空格能放进右侧剩余字节时直接在同一行打印
                    if (value_byteLength > 0 && value_byteLength <= (rightByteLength - 4)) {
                        //无换行
                        int nNewlinesNum = rightByteLength - value_byteLength;
                        Logger.log("无换行空格长度:" + nNewlinesNum);
                        // The padding fills the line to exactly 32 bytes. Example: key "金额" is 4
                        // bytes and value "100.00" is 6. The right side is 28 and 6 ≤ 24, so 22
                        // spaces give 4 + 22 + 6 = 32.
                        allStr = key + spaces(nNewlinesNum) + value;
                        printer.print(allStr, 10L, TimeUnit.SECONDS);
                        continue;
                    } else {
                        //换行，续行用空格对齐到value的位置
                        allStr = key + spaces(6) + value;
                        Logger.log("allStr:" + allStr);
                        allStr = ReceiptPrinter.wrapByWidth(allStr);
                        Logger.log("换行后的allStr:" + allStr);
                        // Each line break in the wrapped text becomes a break plus key bytes + 6
                        // spaces, so continuation lines start at the value's column. A 4-byte key
                        // indents them by 10.
                        int nEnterNum = key_byteLength + 6;
                        Logger.log("换行后的空格数:" + nEnterNum);
                        String strEnter = ReceiptPrinter.repeatAppend("\n", " ", nEnterNum);
                        Logger.log("需要替换的数据:" + strEnter);
                        allStr = ReceiptPrinter.replaceText(allStr, "\n", strEnter);
                        Logger.log("最终打印的数据:" + allStr);

                        printer.print(allStr, 10L, TimeUnit.SECONDS);
                        continue;
                    }
                }

            }
            printer.print("--------------------------------",10L, TimeUnit.SECONDS);
        }

        // The amount line follows the remarks block on every copy.
        printer.print(ReceiptPrinter.buildAmountLine(printInfo.getBankName(), transType),time, TimeUnit.SECONDS);
        // Only the merchant copy carries the confirmation text and the signature line.
        if (copy == 1) {
            printer.paperThrow(ThrowType.BY_LINE, 1);
            printer.print("本人确认以上交易，同意将其记入本\n卡账户",time,TimeUnit.SECONDS);
            printer.paperThrow(ThrowType.BY_LINE, 1);
            printer.print("持卡人签名 ：", time, TimeUnit.SECONDS);

            String url = printInfo.getRemark();
            if (!CommonUtils.isNullOrBlank(url)) {
                printer.paperThrow(ThrowType.BY_LINE, 1);
                byte[] data = BmpUtils2.encodeBmp(ImageLoader.getInstance().loadImageSync(url));
                Bitmap bitmap = BmpUtils2.decodeBitmap(data);
                printer.paperThrow(ThrowType.BY_LINE, 1);
            }else{
                // Without a remark URL, three line feeds follow the signature label. With one, two
                // single feeds are issued instead.
                printer.paperThrow(ThrowType.BY_LINE, 3);
            }
        }
    }

    //通过蓝牙读卡器打印
    public static String printWithReader(Context context,TradeRecord printInfo,String transType,String MAC) {
        String result = "";
        if(BluetoothUtils.connectDevice(context,MAC)){
            // Lines built with index 0 and index 1 go into one buffer and are submitted as a
            // single job. A failed connection or an empty buffer returns "".
            ArrayList<MPosPrintLine> templateBuffer = ReceiptPrinter.buildReceiptLines(context, transType, printInfo, 0);
            templateBuffer.addAll(ReceiptPrinter.buildReceiptLines(context, transType, printInfo, 1));
            if (templateBuffer != null && templateBuffer.size() > 0) {
                //打印任务提交
                result = LandiMposReader.getInstance(context).printLines(2, templateBuffer, 30000);
            }

        }

        return result;
    }


}
