package android.support.v4;
import android.text.TextUtils;
import com.dralero.smartpos.aidl.printer.PrintDataObject;
import com.example.bluedemo.BlueToothService;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.RemoteException;
import android.util.Base64;
import android.view.View;
import com.nostra13.universalimageloader.core.ImageLoader;
import android.content.Context;
import android.os.Handler;
import com.landicorp.mpos.reader.model.MPosPrintLine;
import com.newland.me.ConnUtils;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.printer.FontSettingScope;
import com.newland.mtype.module.common.printer.FontType;
import com.newland.mtype.module.common.printer.LiteralType;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.printer.ThrowType;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import android.os.Bundle;
import com.landicorp.mpos.reader.model.MPosPrintTextLine;
import com.luoxudong.app.threadpool.ThreadPoolHelp;
import com.cylalix.smartpos.tysmartposapi.ITYSmartPosApi;
import com.cylalix.smartpos.tysmartposapi.modules.printer.PrinterInitListener;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * 签购单打印工具类
 *
 * <p>负责构建商户联/客户联签购单。
 */
public class ReceiptPrinter {

    private static final String DEFAULT_PAYRESULTCODE = "1000";

    private static final int LINE_WIDTH = 10;

    /**
     * Public switch that printReceipt turns on each time it prints a response without the copy
     * separator. No method in this class resets it, so once set it stays true until other code
     * changes it.
     */
    public static boolean debugEnabled = false;

    /**
     * Copy separator for printReceipt: a response holding this run of 32 '@' characters is split
     * into up to three receipt copies. splitBy hands it to String.split as a regular expression,
     * which works because '@' has no special meaning there. PRINT_SEPARATOR and the literal inside
     * printTextAsync hold the same text, so changing one without the others would make the paths
     * disagree.
     */
    public static final String MASK_FILLER = "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@";

    /**
     * 热敏打印签购单（客户联与商户联）
     */
    public static void printThermalReceipt(BlueToothService manager, String revokSign,
                                          TradeRecord res) {
        // Prints both copies synchronously through BlueToothService in a fixed order: record
        // adjustments first, then the cardholder copy, a dashed rule, then the merchant copy with
        // a signature prompt. It mutates res (track2 and track3) before printing, so both copies
        // and any later reader of res see the rewritten values. Several getters are printed under
        // labels that differ from their names, for example getStan under 终端编号 and getMerchantName
        // under 凭证号, and the other layouts in this class use the same mapping.
        Logger.log("print", "-- 热敏打印 --");
        // For a successful trade the value shown as 商户编号 is copied from the expiry field, and
        // values shorter than 20 characters get nine leading spaces. Example: an 8-character value
        // becomes 17 characters, still under 20, so the merchant-number lines below add the wider
        // label spacing as well; a 15-character value becomes 24 and gets the single-space label.
        if(res.success) {
            if(res.getExpiry().length() < 20) {
                res.setTrack2("         " + res.getExpiry());
            } else {
                res.setTrack2(res.getExpiry());
            }
        }

        // A non-empty PIN field replaces track3, which both copies print as 商户名称; with an empty
        // PIN field the existing track3 is kept and printed only if it is itself non-empty.
        if (!TextUtils.isEmpty(res.getPin())) {
            res.setTrack3(res.getPin());
        }

            // Sends a raw three-byte command to the printer before the first text line, ahead of
            // both copies, then opens the cardholder copy with a blank line and its two-language
            // title.
            manager.write(new byte[]{27, 56, 2});
          manager.PrintCharacters("        \n");
          manager.PrintCharacters("客户联\n");
          manager.PrintCharacters("CARDHOLDER COPY\n");

        manager.PrintCharacters("        \n");
        // The terminal number is right-aligned by padToWidth in a 20-byte GBK field; an empty
        // value prints the label alone because padToWidth then returns an empty string.
        manager.PrintCharacters("终端编号： " + padToWidth(res.getStan()) + "\n");

        // Optional fields (order number, merchant name, outlet name, operator) are left out
        // entirely when empty, so a copy can be shorter than the full layout and later lines move
        // up.
        if (!TextUtils.isEmpty(res.getSerial())) {
            manager.PrintCharacters("订单编号： " + padToWidth(res.getSerial()) + "\n");
        }
        // Merchant numbers shorter than 20 characters get six extra spaces after the label so they
        // sit further right; values of 20 characters or more follow the label after a single
        // space.
        if(res.getTrack2().length() < 20) {
            manager.PrintCharacters("商户编号：      " + res.getTrack2() + "\n");
        } else {
            manager.PrintCharacters("商户编号： " + res.getTrack2() + "\n");
        }

        if (!TextUtils.isEmpty(res.getTrack3())) {
            manager.PrintCharacters("商户名称： " + padToWidth(res.getTrack3()) + "\n");
        }

        // The outlet number is printed only for lengths 6, 11 and 20, with less padding as the
        // code gets longer so its end lands near the right margin. A code of any other length, say
        // 8 characters, produces no line at all, and an empty code is skipped before the length
        // test.
        if (!TextUtils.isEmpty(res.getRespCode())) {
            if (res.getRespCode().length() == 6) {
                manager.PrintCharacters("网点编号:                " + res.getRespCode() + "\n");
            } else if (res.getRespCode().length() == 11) {
                manager.PrintCharacters("网点编号:           " + res.getRespCode() + "\n");
            } else if (res.getRespCode().length() == 20) {
                manager.PrintCharacters("网点编号： " + res.getRespCode() + "\n");
            }
        }
        if (!TextUtils.isEmpty(res.getRespMsg())) {
            manager.PrintCharacters("网点名称： " + padToWidth(res.getRespMsg()) + "\n");
        }
        if (!TextUtils.isEmpty(res.getAuthResponse())) {
            manager.PrintCharacters("操作员：   " + padToWidth(res.getAuthResponse()) + "\n");
        }

        // These lines print unconditionally. The mobile number comes from getSignature, the card
        // number is masked by AmountUtil.maskPan, the transaction label is right-aligned by
        // getRevokeLabel, and voucher number, date and time come from getMerchantName,
        // getPayeeAccount and getPayerAccount.
        manager.PrintCharacters("手机号:             " +  res.getSignature() + "\n");
        manager.PrintCharacters("卡 号：     " + AmountUtil.maskPan(res.getEmvData()) + "\n");
        manager.PrintCharacters("交 易：                    " + getRevokeLabel(revokSign) + "\n");
        manager.PrintCharacters("凭证号：                 " + res.getMerchantName() + "\n");
        manager.PrintCharacters("日期：               " + res.getPayeeAccount() + "\n");
        manager.PrintCharacters("时间：                 " + res.getPayerAccount() + "\n");
        manager.PrintCharacters("        \n");
        // The amount comes from getBankName and is laid out by formatAmount in a 26-column field
        // after the label. An amount shorter than 4 or longer than 10 characters gives an empty
        // string, so only the line break is printed. With revokSign "1" the label reads 撤销金额 and
        // the amount gets a minus sign.
        manager.PrintCharacters(formatAmount(res.getBankName(), revokSign) + "\n");
        manager.PrintCharacters("        \n");
        manager.PrintCharacters("        \n");
        manager.PrintCharacters("        \n");
        // A 32-dash rule and blank lines separate the cardholder copy from the merchant copy on
        // the same paper run.
        manager.PrintCharacters("--------------------------------\n");
        manager.PrintCharacters("        \n");
        manager.PrintCharacters("        \n");
        manager.PrintCharacters("        \n");

        // The merchant copy repeats every cardholder field in the same order with the same skip
        // rules; it differs only in its header, in printing a 20-character outlet number with no
        // space after the colon, and in the signature prompt at the end.
        manager.PrintCharacters("商户联\n");
        manager.PrintCharacters("MERCHANTS COPY\n");
        manager.PrintCharacters("\n");
        manager.PrintCharacters("终端编号： " + padToWidth(res.getStan()) + "\n");

        if (!TextUtils.isEmpty(res.getSerial())) {
            manager.PrintCharacters("订单编号： " + padToWidth(res.getSerial()) + "\n");
        }
        if(res.getTrack2().length() < 20) {
            manager.PrintCharacters("商户编号：      " + res.getTrack2() + "\n");
        } else {
            manager.PrintCharacters("商户编号： " + res.getTrack2() + "\n");
        }

        if (!TextUtils.isEmpty(res.getTrack3())) {
            manager.PrintCharacters("商户名称： " + padToWidth(res.getTrack3()) + "\n");
        }

        if (!TextUtils.isEmpty(res.getRespCode())) {
            if (res.getRespCode().length() == 6) {
                manager.PrintCharacters("网点编号:                " + res.getRespCode() + "\n");
            } else if (res.getRespCode().length() == 11) {
                manager.PrintCharacters("网点编号:           " + res.getRespCode() + "\n");
            } else if (res.getRespCode().length() == 20) {
                manager.PrintCharacters("网点编号：" + res.getRespCode() + "\n");
            }
        }
        if (!TextUtils.isEmpty(res.getRespMsg())) {
            manager.PrintCharacters("网点名称： " + padToWidth(res.getRespMsg()) + "\n");
        }
        if (!TextUtils.isEmpty(res.getAuthResponse())) {
            manager.PrintCharacters("操作员：   " + padToWidth(res.getAuthResponse()) + "\n");
        }

        manager.PrintCharacters("手机号:             " +  res.getSignature() + "\n");
        manager.PrintCharacters("卡 号：     " + AmountUtil.maskPan(res.getEmvData()) + "\n");
        manager.PrintCharacters("交 易：                    " + getRevokeLabel(revokSign) + "\n");
        manager.PrintCharacters("凭证号：                 " + res.getMerchantName() + "\n");
        manager.PrintCharacters("日期：               " + res.getPayeeAccount() + "\n");
        manager.PrintCharacters("时间：                 " + res.getPayerAccount() + "\n");
        manager.PrintCharacters("        \n");
        manager.PrintCharacters(formatAmount(res.getBankName(), revokSign) + "\n");
        manager.PrintCharacters("        \n");

        // Only the merchant copy ends with the 持卡人签名 prompt, followed by five blank lines.
        manager.PrintCharacters("持卡人签名： \n");
      manager.PrintCharacters("        \n");
        manager.PrintCharacters("        \n");
        manager.PrintCharacters("        \n");
        manager.PrintCharacters("        \n");
        manager.PrintCharacters("        \n");
    }

    /**
     * 构建空白签购单
     */
    public static List<PrintDataObject> buildBlankReceipt(BaseActivity2 context) {
        // Returns two newline entries at size 24, which printReceipt, printFullReceipt and
        // printCustomMessage print as a paper-feed spacer after barcodes, QR codes and messages. A
        // new list is built on each call, so callers never share one instance.
        List<PrintDataObject> list = new ArrayList<PrintDataObject>();
        list.add(new PrintDataObject("\n", 24));
        list.add(new PrintDataObject("\n", 24));
        return list;
    }

    /**
     * 构建客户联
     */
    public static List<PrintDataObject> buildCardholderReceipt(BaseActivity2 context,
                                                               String revokSign, TradeRecord res)
            throws JSONException {
        // Builds the cardholder copy as PrintDataObject entries at size 24 for the smart-POS
        // printer. Header fields come first, then an optional store name found in the tip JSON,
        // the card and transaction lines, an optional notes section laid out from the same JSON,
        // the amount, and finally the text held in TransactionContext.responsekey. Besides
        // returning the list it may set TransactionContext's response key and response when a note
        // carries the invoice-scan instruction.
        List<PrintDataObject> list = new ArrayList<PrintDataObject>();
        List<PrintDataObject> paramsList = new ArrayList<PrintDataObject>();

        // The title is indented with spaces and the copy line already ends in a newline, so no
        // separate blank entry follows it.
        list.add(new PrintDataObject("             签购单", 24));
        list.add(new PrintDataObject("\n", 24));
        list.add(new PrintDataObject("客户联           CARDHOLDER COPY\n", 24));
        // Unlike the thermal layout, the order and terminal lines are added even when empty
        // (padToWidth then yields just the label), the merchant number is unpadded, and the
        // merchant name goes through wrapChineseText, which breaks names wider than 20 columns.
        list.add(new PrintDataObject("订单编号：  " + padToWidth(res.getSerial()), 24));
        list.add(new PrintDataObject("终端编号：  " + padToWidth(res.getStan()), 24));
        list.add(new PrintDataObject("商户编号：       " + res.getTrack2(), 24));
        list.add(new PrintDataObject("商户名称：  " + wrapChineseText(res.getTrack3())
                , 24));

        // A free label/value pair from getExtra and getOriginalAmount is printed only when both
        // are non-empty, with the value padded to 20 bytes after three spaces.
        if(!TextUtils.isEmpty(res.getExtra()) && !TextUtils.isEmpty(res.getOriginalAmount())) {
            list.add(new PrintDataObject(res.getExtra() + "   "
                    + padToWidth(res.getOriginalAmount()), 24));
        }
        // The tip is a JSON object whose keys are labels. The first key containing 门店名称 supplies
        // the store name shown in the header and later matching keys are ignored. A malformed tip
        // is only logged here, and a blank store name adds no line.
        if (!TextUtils.isEmpty(res.getTip())) {
            try {
                String tipString = res.getTip();
                JSONObject j = new JSONObject(tipString);
                Iterator<String> keys = j.keys();
                String storeName = "";
                while (keys.hasNext()) {
                    String keyStr = keys.next();
                    if (keyStr.contains("门店名称")) {
                        storeName = j.getString(keyStr);
                        break;
                    }
                }
                if (!StringUtil.isNullOrBlank(storeName)) {
                    list.add(new PrintDataObject("门店名称：  " + wrapChineseText(storeName)
                            , 24));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The operator line appears only when getAuthResponse is non-empty, right-aligned in 20
        // bytes.
        if (!TextUtils.isEmpty(res.getAuthResponse())) {
            list.add(new PrintDataObject("操作员：    " + padToWidth(res.getAuthResponse()), 24));
        }
        // The card number is masked by AmountUtil.maskPan; the transaction label from
        // getRevokeLabel carries its own leading spaces, so none follow the colon. Voucher number,
        // date and time are taken from getMerchantName, getPayeeAccount and getPayerAccount with
        // fixed spacing.
        list.add(new PrintDataObject("卡 号：      " + AmountUtil.maskPan(res.getEmvData()), 24));
        list.add(new PrintDataObject("交 易：" + getRevokeLabel(revokSign), 24));

        list.add(new PrintDataObject("凭证号：                  " + res.getMerchantName(), 24));
        list.add(new PrintDataObject("日期：                " +  res.getPayeeAccount(), 24));
        list.add(new PrintDataObject("时间：                  " + res.getPayerAccount(), 24));

        // The card type from getSessionId is optional on this layout, whereas printCopy and
        // buildPrintLines print its label even when the value is empty.
        if (!TextUtils.isEmpty(res.getSessionId())) {
            list.add(new PrintDataObject("银行卡类型：              "
                    + res.getSessionId(), 24));
        }

        // Notes section: a dashed rule, 备注, a blank line, then one entry per JSON key in the
        // iterator's order, each laid out against the 32-byte line width measured by gbkLength.
        if (!TextUtils.isEmpty(res.getTip())) {
            list.add(new PrintDataObject("--------------------------------", 24));
            list.add(new PrintDataObject("备注：", 24));
            list.add(new PrintDataObject("\n", 24));

            String tipString = res.getTip();
            Logger.debug("扩展打印："  + tipString);
            // This second parse sits outside any try, so a malformed tip that was only logged
            // during the store-name lookup now ends the method with JSONException.
            // printFullReceipt catches it before anything is printed, so neither copy reaches the
            // printer.
            JSONObject j = new JSONObject(tipString);
            Iterator<String> keys = j.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Logger.debug("key", key);
                String value = j.getString(key);
                Logger.debug("value", value);
                // printCopy and buildPrintLines turn a literal backslash-n key or an empty key
                // into a blank line on paper; this list adds nothing for them.
                if(key.equals("\\n") || TextUtils.isEmpty(key)) {
                    // line-break and empty keys are not printed
                } else if (key.contains("请及时扫码开票，步骤如下：1、扫码；2、填写开票信息；3、提交开票信息；4、获取发票。")) {
                    // A key containing the invoice-scan instruction is not printed as a note. Its
                    // non-empty value becomes the QR payload: TransactionContext's response is set
                    // to the value plus "?payOrderId=" plus the serial, and the key itself is
                    // remembered so it closes the list. Example: value "V" and serial "S1" give
                    // "V?payOrderId=S1".
                    Logger.debug("二维码value", value);
                    if(!TextUtils.isEmpty(value)) {
                        StringBuilder sb = new StringBuilder(value).append("?").append("payOrderId=").append(res.getSerial());
                        TransactionContext.setResponsekey(key);
                        TransactionContext.setResponse(sb.toString());
                    }

                } else {
                    // Every other key is laid out against a 32-byte line; key and value widths are
                    // GBK byte counts, so each Chinese character counts 2 and each ASCII character
                    // 1.
                    int keyLength = gbkLength(key);
                    Logger.debug("key字节长度:" + keyLength);

                    int valueLength = 0;
                    // Keys containing 门店名称 are skipped because the store name was already printed
                    // in the header; a blank value leaves valueLength at 0.
                    if(!StringUtil.isNullOrBlank(key) && key.contains("门店名称")){
                        continue;
                    } else {
                        if(!StringUtil.isNullOrBlank(value)) {
                            valueLength = gbkLength(value);
                        }

                    }
                    Logger.debug("value字节长度:" + valueLength);
                    /*用于判断右边剩余字节长度*/
                    int residualLength = (32 - keyLength);
                    Logger.debug("右侧剩余字节长度:" + residualLength);

                    // residualLength is the room left after the key. Three layouts follow: an
                    // empty or blank value prints the key alone; a value that fits with at least
                    // four spaces to spare is right-aligned on the same line; anything longer is
                    // wrapped.
                    if (valueLength == 0) {
                        Logger.debug("value为空");
                        list.add(new PrintDataObject(key, 24));
                    }else if (valueLength > 0 && valueLength <= (residualLength - 4)) {
                        /*无需换行的情况*/
                        int noLineLength = residualLength - valueLength;
                        // The same-line case pads so key, gap and value total exactly 32 bytes.
                        // Example: key 备注 (4 bytes) and value ABC (3 bytes) give residual 28;
                        // since 3 ≤ 24 the gap is 25 spaces.
                        Logger.debug("无换行空格长度:" + noLineLength);
                        list.add(new PrintDataObject(key + spaces(noLineLength) + value, 24));
                    } else { /*需要换行的情况*/
                        // Wrap case: key, six spaces and value are joined, broken at 32 columns by
                        // wrapByWidth, and each break gets keyLength + 6 spaces so continuation
                        // lines start under the value. Example: key 地址 (4 bytes) with a
                        // 40-character ASCII value: 40 > 24, so the first line holds the key, 6
                        // spaces and 22 characters, and the remaining 18 follow on a line indented
                        // by 10 spaces.
                        int spacesNum = 6;
                        String allStr = key + spaces(spacesNum) + value;
                        Logger.debug("allStr:" + allStr);
                        allStr = wrapByWidth(allStr);
                        Logger.debug("换行后的allStr:" + allStr);
                        int beLineSpaces = keyLength + spacesNum;
                        Logger.debug("换行后的空格数:" + beLineSpaces);
                        // repeatAppend builds a newline followed by that many spaces, and
                        // replaceText swaps it in for each break; replaceText treats its search
                        // key as a regular expression and returns an empty string for empty input.
                        String replaceStr = repeatAppend("\n", " ", beLineSpaces);
                        Logger.debug("需要替换的数据:" + replaceStr);
                        String traceStr = replaceText(allStr, "\n", replaceStr);
                        Logger.debug("最终打印的数据:" + traceStr);
                        list.add(new PrintDataObject(traceStr, 24));
                    }
                }
            }
            // The closing rule is added only when notes were printed; without a tip the section is
            // replaced by a single blank line.
            list.add(new PrintDataObject("--------------------------------", 24));
        } else {
            list.add(new PrintDataObject("\n", 24));
        }
        Logger.debug("transType", revokSign);
        // Amount line from getBankName via formatTradeAmount, 16 columns after the label; lengths
        // outside 4 to 10 leave just the newline.
        list.add(new PrintDataObject(formatTradeAmount(res.getBankName(), revokSign) + "\n", 24));
        list.add(new PrintDataObject("\n", 24));
        list.add(new PrintDataObject("\n", 24));
        // The last entry is the static TransactionContext.responsekey: it holds the invoice key
        // set by this call, or else whatever an earlier call left there, so the printed text
        // depends on call order.
        list.add(new PrintDataObject(TransactionContext.responsekey, 24));

        return list;
    }

    /**
     * 构建商户联
     */
    public static List<PrintDataObject> buildMerchantReceipt(BaseActivity2 context,
                                                             String revokSign, TradeRecord res)
            throws JSONException {
        // Builds the merchant copy with the same header, store-name, card and notes rules as
        // buildCardholderReceipt. It differs in four places: the invoice QR value is used even
        // when empty, the closing rule is printed whether or not notes exist, keys and values are
        // not logged one by one, and the copy ends with the cardholder confirmation and 持卡人签名
        // before TransactionContext.responsekey.
        List<PrintDataObject> list = new ArrayList<PrintDataObject>();

        list.add(new PrintDataObject("             签购单", 24));
        list.add(new PrintDataObject("\n", 24));
        // The merchant header line pads the English title one space further than the cardholder
        // one so both titles end at the same column.
        list.add(new PrintDataObject("商户联            MERCHANTS COPY\n", 24));
        list.add(new PrintDataObject("订单编号：  " + padToWidth(res.getSerial()), 24));
        list.add(new PrintDataObject("终端编号：  " + padToWidth(res.getStan()), 24));
        list.add(new PrintDataObject("商户编号：       " + res.getTrack2(), 24));
        list.add(new PrintDataObject("商户名称：  " + wrapChineseText(res.getTrack3())
                , 24));

        if(!TextUtils.isEmpty(res.getExtra()) && !TextUtils.isEmpty(res.getOriginalAmount())) {
            list.add(new PrintDataObject(res.getExtra() + "   "
                    + padToWidth(res.getOriginalAmount()), 24));
        }
        if (!TextUtils.isEmpty(res.getTip())) {
            try {
                String tipString = res.getTip();
                JSONObject j = new JSONObject(tipString);
                Iterator<String> keys = j.keys();
                String storeName = "";
                while (keys.hasNext()) {
                    String keyStr = keys.next();
                    if (keyStr.contains("门店名称")) {
                        storeName = j.getString(keyStr);
                        break;
                    }
                }
                if (!StringUtil.isNullOrBlank(storeName)) {
                    list.add(new PrintDataObject("门店名称：  " + wrapChineseText(storeName)
                            , 24));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(res.getAuthResponse())) {
            list.add(new PrintDataObject("操作员：    " + padToWidth(res.getAuthResponse()), 24));
        }
        list.add(new PrintDataObject("卡 号：      " + AmountUtil.maskPan(res.getEmvData()), 24));
        list.add(new PrintDataObject("交 易：" + getRevokeLabel(revokSign), 24));

        list.add(new PrintDataObject("凭证号：                  " + res.getMerchantName(), 24));
        list.add(new PrintDataObject("日期：                " +  res.getPayeeAccount(), 24));
        list.add(new PrintDataObject("时间：                  " + res.getPayerAccount(), 24));

        if (!TextUtils.isEmpty(res.getSessionId())) {
            list.add(new PrintDataObject("银行卡类型：              "
                    + res.getSessionId(), 24));
        }

        if (!TextUtils.isEmpty(res.getTip())) {
            list.add(new PrintDataObject("--------------------------------", 24));
            list.add(new PrintDataObject("备注：", 24));
            list.add(new PrintDataObject("\n", 24));

            String tipString = res.getTip();
            Logger.debug("扩展打印："  + tipString);
            // As in the cardholder builder, this unguarded parse throws JSONException for a
            // malformed tip.
            JSONObject j = new JSONObject(tipString);
            Iterator<String> keys = j.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = j.getString(key);
                if(key.equals("\\n") || TextUtils.isEmpty(key)) {
                    // line-break and empty keys are not printed
                } else if (key.contains("请及时扫码开票，步骤如下：1、扫码；2、填写开票信息；3、提交开票信息；4、获取发票。")) {
                    Logger.debug("二维码value", value);
                    // The QR payload is built here even from an empty value, giving "?payOrderId="
                    // followed by the serial.
                    StringBuilder sb = new StringBuilder(value).append("?").append("payOrderId=").append(res.getSerial());
                    TransactionContext.setResponsekey(key);
                    TransactionContext.setResponse(sb.toString());
                } else {
                    int keyLength = gbkLength(key);
                    Logger.debug("key字节长度:" + keyLength);

                    int valueLength = 0;
                    if(!StringUtil.isNullOrBlank(key) && key.contains("门店名称")){
                        continue;
                    } else {
                        if(!StringUtil.isNullOrBlank(value)) {
                            valueLength = gbkLength(value);
                        }

                    }
                    Logger.debug("value字节长度:" + valueLength);
                    /*用于判断右边剩余字节长度*/
                    int residualLength = (32 - keyLength);
                    Logger.debug("右侧剩余字节长度:" + residualLength);

                    if (valueLength == 0) {
                        Logger.debug("value为空");
                        list.add(new PrintDataObject(key, 24));
                    }else if (valueLength > 0 && valueLength <= (residualLength - 4)) {
                        /*无需换行的情况*/
                        int noLineLength = residualLength - valueLength;
                        Logger.debug("无换行空格长度:" + noLineLength);
                        list.add(new PrintDataObject(key + spaces(noLineLength) + value, 24));
                    } else { /*需要换行的情况*/
                        int spacesNum = 6;
                        String allStr = key + spaces(spacesNum) + value;
                        Logger.debug("allStr:" + allStr);
                        allStr = wrapByWidth(allStr);
                        Logger.debug("换行后的allStr:" + allStr);
                        int beLineSpaces = keyLength + spacesNum;
                        Logger.debug("换行后的空格数:" + beLineSpaces);
                        String replaceStr = repeatAppend("\n", " ", beLineSpaces);
                        Logger.debug("需要替换的数据:" + replaceStr);
                        String traceStr = replaceText(allStr, "\n", replaceStr);
                        Logger.debug("最终打印的数据:" + traceStr);
                        list.add(new PrintDataObject(traceStr, 24));
                    }
                }
            }
        } else {
            list.add(new PrintDataObject("\n", 24));
        }
        // Printed after either branch, so a merchant copy has exactly one rule above the amount,
        // after the notes or after the blank line.
        list.add(new PrintDataObject("--------------------------------", 24));
        list.add(new PrintDataObject(formatTradeAmount(res.getBankName(), revokSign) + "\n", 24));
        // The confirmation text carries its own line break and the signature prompt follows;
        // TransactionContext.responsekey closes the copy as in the cardholder builder.
        list.add(new PrintDataObject("本人确认以上交易，同意将其记入本\n卡账户\n", 24));
        list.add(new PrintDataObject("持卡人签名 ：\n", 24));
        list.add(new PrintDataObject(TransactionContext.responsekey, 24));

        return list;
    }


    private static final String DEFAULT_CODE = "1000";

    /**
     * Prints a preformatted response on the device-service printer and reports whether the print
     * path ran. A response containing MASK_FILLER is split into up to three copies, each of which
     * may carry a QR URL between ## or && markers; PayCommonInfo.printChoiceValue and
     * IS_PRINT_OTHER_TRIPLE then pick which copies print. A response without the separator is
     * printed as one piece. Parsing calls PayCommonInfo's setters before the printer is checked,
     * so those values change even when the method returns false.
     */
    public static boolean printReceipt(BaseActivity2 activity, String response, PrinterService printerService) {

        // Result: in the separator branch true once the switch has run, even if some calls raised
        // RemoteException; in the single-piece branch true only when every print call returned
        // normally.
        boolean isPrinter;

        // The two branches differ in what they print: only the separator branch prints the invoice
        // bitmap, the signature image and the order barcode.
        if (response.contains(MASK_FILLER))
        {
            // first copy, second copy, third copy and the text that follows the QR code
            List<PrintDataObject> printDataListTriplicate_1 = new ArrayList<>();
            List<PrintDataObject> printDataListTriplicate_2 = new ArrayList<>();
            List<PrintDataObject> printDataListTriplicate_3 = new ArrayList<>();
            List<PrintDataObject> printQRCodeDataList = new ArrayList<>();
            // split cuts on each run of 32 '@'. Parts 0, 1 and 2 become the first, second and
            // optional third copy, and any fourth part is not used. String.split drops trailing
            // empty parts, so the part count recorded in printInfoSize is what the later
            // strArray.length > 2 tests see.
            String[] strArray = splitBy(MASK_FILLER, response);
            PayCommonInfo.printInfoSize = strArray.length;

            // A part without ## or && is printed as is. When PayCommonInfo.responseBitmap holds an
            // invoice image (empty and the literal text "null" count as absent), two prompt lines
            // with the validity period in days follow it.
            if (!strArray[0].contains("&&") && !strArray[0].contains("##")) {
                printDataListTriplicate_1.add(new PrintDataObject(strArray[0], 24));
                String responseBitmap = PayCommonInfo.responseBitmap;
                if (!StringUtil.isEmpty(responseBitmap) && !"null".equals(responseBitmap))
                {
                    printDataListTriplicate_1.add(new PrintDataObject("    开具电子发票,请扫如下二维码申请。", 24));
                    printDataListTriplicate_1.add(new PrintDataObject("二维码自消费之日起" + PayCommonInfo.ptInvalidDays + "天内有效", 24));
                }

            } else {

                StringBuilder Sb = null;
                String str = "";
                // Marked part: StringUtil extracts the QR URL, which is stored with setPrQRURL.
                // Text before the first marker is printed; for part 0 only, the text after the
                // last marker goes into printQRCodeDataList, printed after the QR code. Example:
                // "HEAD##…##TAIL" prints HEAD, then the QR, then TAIL.
                if (strArray[0].contains("##")) {

                    final String url = StringUtil.extractHashUrl(strArray[0]).replace("\n", "");
                    PayCommonInfo.setPrQRURL(url);
                    LogUtil.d("prQRURL", url);
                    Sb = new StringBuilder(url);
                    printDataListTriplicate_1.add(new PrintDataObject(strArray[0].substring(0, strArray[0].indexOf("##")), 24));
                    str = strArray[0].substring(strArray[0].lastIndexOf("##") + 2);

                } else if (strArray[0].contains("&&")) {

                    final String url = StringUtil.extractAmpersandUrl(strArray[0]).replace("\n", "");
                    PayCommonInfo.setPrQRURL(url);
                    LogUtil.d("prQRURL", url);
                    Sb = new StringBuilder(url);
                    // With && the payload also gets "?orderId=" and PayCommonInfo.businessOrderId
                    // appended, while the ## form keeps the URL as extracted.
                    Sb.append("?").append("orderId=").append(PayCommonInfo.businessOrderId);
                    printDataListTriplicate_1.add(new PrintDataObject(strArray[0].substring(0, strArray[0].indexOf("&&")), 24));
                    str = strArray[0].substring(strArray[0].lastIndexOf("&&") + 2);

                }
                LogUtil.d("Sb.toString()", Sb.toString());
                // The payload goes to PayCommonInfo.setResponse; each later marked part calls it
                // again, so when several parts carry markers the last one processed sets the QR
                // that is printed after every copy.
                PayCommonInfo.setResponse(Sb.toString());
                String responseBitmap = PayCommonInfo.responseBitmap;
                if (!StringUtil.isEmpty(responseBitmap) && !"null".equals(responseBitmap))
                {
                    printDataListTriplicate_1.add(new PrintDataObject("    开具电子发票,请扫如下二维码申请。", 24));
                    printDataListTriplicate_1.add(new PrintDataObject("二维码自消费之日起" + PayCommonInfo.ptInvalidDays + "天内有效", 24));
                }

                printQRCodeDataList.add(new PrintDataObject(str, 24));
            }
            // Part 1 follows the same rules as part 0, but adds a blank line before the invoice
            // prompt and never fills printQRCodeDataList.
            if (!strArray[1].contains("&&") && !strArray[1].contains("##")) {
                printDataListTriplicate_2.add(new PrintDataObject(strArray[1], 24));

                String responseBitmap = PayCommonInfo.responseBitmap;
                if (!StringUtil.isEmpty(responseBitmap) && !"null".equals(responseBitmap))
                {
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
            // Part 2 exists only for a three-part response; otherwise printDataListTriplicate_3
            // stays empty, and each block that prints it checks its size first.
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
            // The printer is looked up only after parsing; without one the method returns false
            // having printed nothing.
            DeviceServiceLogic info = activity.getPaymentManager().getDeviceServiceLogic();
            if(info.printer == null){
                return false;
            }
            LogUtil.log("PayCommonInfo.orderId" + PayCommonInfo.orderId);
            // A null choice falls to the default case. With three parts and IS_PRINT_OTHER_TRIPLE
            // set, a choice names the copies to leave out: "1" prints parts 2 and 3, "3,2" prints
            // part 1. With three parts and the flag clear, it names the copies to print: "3,1"
            // prints parts 1 and 3. Copies print in part order, three seconds apart, each followed
            // by its QR code, bitmap and barcode extras.
            switch (PayCommonInfo.printChoiceValue == null ? "" : PayCommonInfo.printChoiceValue) {
                // Choice "1": part 1 alone when the flag is clear; otherwise the remaining parts,
                // 2 and 3, or just 2 for a two-part response.
                case "1":
                    if (strArray.length > 2) {//是三联
                        if (PayCommonInfo.IS_PRINT_OTHER_TRIPLE) {
                            // Part-2 block: text, the QR payload at width 300, the base64 invoice
                            // bitmap, the order barcode plus a blank spacer when the plugin flag
                            // is on, then the text that followed the QR marker. A RemoteException
                            // abandons the rest of this block only; the next copy has its own try.
                            try {
                                if (printDataListTriplicate_2 != null && printDataListTriplicate_2.size() > 0) {
                                    info.printer.printText(printDataListTriplicate_2, printerService.printerListener);
                                }
                                if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                                    info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                                }
                                if (info.printer != null && !StringUtil.isEmpty(PayCommonInfo.responseBitmap)) {
                                    // The invoice image is held base64-encoded in PayCommonInfo;
                                    // it is decoded to bytes, then to a Bitmap, before
                                    // printBmpFast.
                                    byte[] buffer = Base64.decode(PayCommonInfo.responseBitmap, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                    info.printer.printBmpFast(bitmap, 1, printerService.printerListener);
                                }
                                // With AppConfig.isPluginEnabled the order id is printed as a
                                // barcode, followed by buildBlankReceipt's two blank lines.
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
                            // Three-second pause between copies; it runs even if the previous
                            // block stopped on a RemoteException.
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
                            // Part-1 block: besides text, QR, bitmap and marker tail it prints the
                            // signature image, which no other part's block in this switch does,
                            // and places the barcode last.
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
                                // The signature at PayCommonInfo.signUrl is loaded synchronously
                                // by ImageLoader, re-encoded through BmpUtils2 and printed; a null
                                // or recycled image is skipped. signUrl is cleared afterwards
                                // whether or not it printed, so a later copy or call does not
                                // print it again.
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
                    } else {//不是三联
                        // Two-part response: with the flag set part 2 prints, otherwise part 1.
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
                // Choice "2": flag clear prints part 2; flag set prints parts 1 and 3 of a
                // three-part response, or part 1 of a two-part one.
                case "2":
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
                // Choice "3": flag clear prints part 3 of a three-part response, or shows a dialog
                // for two parts; flag set prints parts 1 and 2 either way.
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
                            // No part 3 exists to print, so a dialog is shown on the UI thread;
                            // confirming it sets AppConfig.RESULT_CODE to 10000, passes it to
                            // setResult and finishes the activity. The method still returns true.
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
                // Choice "2,1": flag set prints part 3, or shows a dialog when there are only two
                // parts; flag clear prints parts 1 and 2.
                case "2,1":
                    if (strArray.length > 2) {//是三联
                        if (PayCommonInfo.IS_PRINT_OTHER_TRIPLE) {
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
                        // Only parts 1 and 2 exist, so the other-copies dialog ends the activity
                        // the same way as for choice "3".
                        if (PayCommonInfo.IS_PRINT_OTHER_TRIPLE) {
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
                // Choice "3,1": flag set prints part 2; flag clear prints part 1 and, for three
                // parts, part 3 after a pause.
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
                // Choice "3,2": flag set prints part 1; flag clear prints part 2 and, for three
                // parts, part 3 after a pause.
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
                // Choice "3,2,1" ignores the flag and prints every part in order. All three copies
                // share one try here, so a RemoteException in an early copy also skips the later
                // ones.
                case "3,2,1":
                    if (strArray.length > 2) {//是三联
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

                            // Pauses run inside the try in this case, so they are skipped along
                            // with the later copies after a RemoteException.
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
                        // Two-part variant: part 1 with the barcode before the marker tail and the
                        // signature image last, then part 2 after a pause.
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
                // Any other choice, including null or empty: part 1, then part 2, then part 3 if
                // present, pausing three seconds before each later part. It sets
                // IS_PRINT_ST_CARDHOLDER after part 2 and IS_PRINT_ST_BANKSCOPY after part 3.
                default:
                    try {
                        if (printDataListTriplicate_1 != null && printDataListTriplicate_1.size() > 0) {
                            info.printer.printText(printDataListTriplicate_1, printerService.printerListener);
                        }
                        if (!TextUtils.isEmpty(PayCommonInfo.response)) {
                            info.printer.printQRCodeFast(PayCommonInfo.response, 300, 1, printerService.printerListener);
                        }
                        // Here, as in the parsing code, the literal text "null" also counts as no
                        // invoice bitmap.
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
                        // Default-case barcodes use different size arguments and are skipped when
                        // PayCommonInfo.orderId is empty as well as when the plugin flag is off.
                        if (AppConfig.isPluginEnabled && !TextUtils.isEmpty(PayCommonInfo.orderId)) {
                            info.printer.printBarCodeExtend(PayCommonInfo.orderId, 2, 462, 75, 1, printerService.printerListener);
                            info.printer.printText(buildBlankReceipt(activity), printerService.printerListener);
                        }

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
                        // Set once part 2's calls have been issued, before any part 3; a
                        // RemoteException earlier in the try leaves it unset.
                        PayCommonInfo.IS_PRINT_ST_CARDHOLDER = true;
                        if (printDataListTriplicate_3 != null && printDataListTriplicate_3.size() > 0) {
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
                            PayCommonInfo.IS_PRINT_ST_BANKSCOPY = true;
                        }
                    } catch (RemoteException re) {
                        re.printStackTrace();
                    }
                    break;

            }
            // The separator branch reports true after the switch even if print calls raised
            // RemoteException or a dialog was shown instead.
            isPrinter = true;
        }
        else
        {
            // Single-piece response: the same marker parsing as part 0, printed once as text, QR
            // payload, then marker tail. No invoice bitmap, signature or barcode is printed on
            // this path.
            isPrinter = false;
            ReceiptPrinter.debugEnabled = true;
            List<PrintDataObject> printDataList = new ArrayList<>();
            List<PrintDataObject> printQRCodeDataList = new ArrayList<>();
            if (!response.contains("&&") && !response.contains("##")) {
                printDataList.add(new PrintDataObject(response, 24));
            } else {

                StringBuilder Sb = null;
                String str = "";
                if (response.contains("##")) {

                    // For ## the newlines are stripped before StringUtil extracts the URL; for &&
                    // they are stripped from the extracted URL.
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
                    Sb.append("?").append("orderId=").append(PayCommonInfo.businessOrderId);
                    printDataList.add(new PrintDataObject(response.substring(0, response.indexOf("&&")), 24));
                    str = response.substring(response.lastIndexOf("&&") + 2);

                }
                LogUtil.d("Sb.toString()", Sb.toString());
                PayCommonInfo.setResponse(Sb.toString());
                printQRCodeDataList.add(new PrintDataObject(str, 24));

                // Three invoice lines follow the text here, one more than in the separator branch,
                // though the bitmap itself is not printed on this path.
                String responseBitmap = PayCommonInfo.responseBitmap;
                if (!StringUtil.isEmpty(responseBitmap) && !"null".equals(responseBitmap)){
                    printDataList.add(new PrintDataObject("如需开票，请您扫码下方二维码：", 24));
                    printDataList.add(new PrintDataObject("    开具电子发票,请扫如下二维码申请。", 24));
                    printDataList.add(new PrintDataObject("二维码自消费之日起" + PayCommonInfo.ptInvalidDays + "天内有效", 24));
                }

            }

            DeviceServiceLogic info = activity.getPaymentManager().getDeviceServiceLogic();
            if(info.printer == null){
                return false;
            }

            // Printing stops at the first RemoteException and the method reports false. The QR
            // uses PayCommonInfo.response, which still holds an earlier call's value when this
            // response carried no marker.
            try {
                if (printDataList != null && printDataList.size() > 0) {
                    info.printer.printText(printDataList, printerService.printerListener);
                }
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



    /**
     * Prints the launcher icon through the smart-POS printer after a BmpUtils2 encode/decode round
     * trip; a RemoteException passes to the caller.
     */
    private static void printReceipt(BaseActivity2 context, PrinterService printService) throws RemoteException {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        byte[] data = BmpUtils2.encodeBmp(bitmap);
        bitmap = BmpUtils2.decodeBitmap(data);
        context.getPaymentManager().getSmartPos().printer.printBmpFast(bitmap, 1, printService.printerListener);
    }

    /**
     * Prints one text line at size 24 and then feeds paper with spitPaper(3). The two calls have
     * separate try blocks, so the feed still runs after a failed text call; failures are only
     * logged.
     */
    public static void printTextLine(BaseActivity2 context, String line, PrinterService printService) {
        List<PrintDataObject> lines = new ArrayList<>();
        int mIndentation = 24;
        lines.add(new PrintDataObject(line, mIndentation));
        try {
            context.getPaymentManager().getSmartPos().printer.printText(lines, printService.printerListener);
        } catch (RemoteException localRemoteException) {
            localRemoteException.printStackTrace();
        }
        try {
            context.getPaymentManager().getSmartPos().printer.spitPaper(3);
        } catch (RemoteException localRemoteException) {
            localRemoteException.printStackTrace();
        }
    }

    /**
     * Prints either an image or a QR code, never both: the image path runs only when imgPath is
     * set and qrContent is empty, the QR path only the other way round. With both or neither set
     * nothing is printed. The printed image is the bundled asset image/smartposTest.bmp; imgPath
     * only selects this branch.
     */
    public static void printImageOrQr(BaseActivity2 context, Handler handler, String imgPath, String qrContent,
                                      PrinterService printerService) {
        Bitmap bitmap = null;
        if ((false == TextUtils.isEmpty(imgPath)) && (true == TextUtils.isEmpty(qrContent))) {
            try (InputStream assetStream = context.getResources().getAssets()
                        .open("image/smartposTest.bmp")) {
                // try-with-resources closes the asset stream once the bitmap has been decoded and
                // sent, including when printing throws.
                bitmap = BitmapFactory.decodeStream(assetStream);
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
                // The QR code here is printed 600 wide, twice the 300 used for receipts, with the
                // same alignment argument.
                context.getPaymentManager().getSmartPos().printer.printQRCodeFast(qrContent, mWidth, mQRCodePrintAlign, printerService.printerListener);
            } catch (RemoteException localRemoteException) {
                localRemoteException.printStackTrace();
            }
        }
    }

    /**
     * Prints an optional message and an optional QR code, each followed by buildBlankReceipt's two
     * blank lines. Returns false when the smart-POS printer is absent or a RemoteException occurs,
     * and true otherwise, including when both inputs are empty and nothing prints.
     */
    public static boolean printCustomMessage(BaseActivity2 context,String customMsg,String customQrCode,PrinterService printerService) {
        boolean result = false;
        if (context.getPaymentManager().getSmartPos().printer != null) {
            List<PrintDataObject> bankNo = buildBlankReceipt(context);
            try {
                if (!TextUtils.isEmpty(customMsg)) {
                    List<PrintDataObject> lines = new ArrayList<>();
                    lines.add(new PrintDataObject(customMsg, 24));
                    context.getPaymentManager().getSmartPos().printer.printText(lines, printerService.printerListener);
                    context.getPaymentManager().getSmartPos().printer.printText(bankNo, printerService.printerListener);
                    Logger.log("customMsgtrue");
                }
                if (!TextUtils.isEmpty(customQrCode)) {
                    context.getPaymentManager().getSmartPos().printer.printQRCodeFast(customQrCode, 600, 1, printerService.printerListener);
                    context.getPaymentManager().getSmartPos().printer.printText(bankNo, printerService.printerListener);
                    Logger.log("customQrCodetrue");
                }
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Builds an XML print template: a root PrintTemplate element and one PrintLine per text, named
     * item0, item1 and so on. Each text goes into values under the same name, so the caller must
     * pass a mutable map and earlier entries with those names are overwritten. Returns null if
     * building or serializing fails.
     */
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
                // The element names the map entry rather than holding the text; every line gets
                // the same fixed size, alignment and feed attributes.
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
            // ByteArrayOutputStream.toString decodes with the platform default charset, and the
            // Transformer's defaults decide the XML declaration and indentation.
            xmlStr = bos.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmlStr;
    }

    /**
     * Prints a full smart-POS receipt: the merchant copy, its signature image and spacer, an
     * optional QR, a three-second pause, then the cardholder copy with the QR again. Both lists
     * are built before any printing, so a tip JSON error from either builder means nothing is
     * printed and the method returns false. Any later exception also returns false, though earlier
     * output may already be on paper.
     */
    public static boolean printFullReceipt(BaseActivity2 context, String transType, TradeRecord printInfo,
                                           PrinterService printerService) {
        boolean success = false;
        Logger.log("printInfo", printInfo.toString());
        Logger.log("printInfo.getTransType()", printInfo.getPan());
        if (context.getPaymentManager().getSmartPos().printer != null) {
            try {
                // The cardholder list is built first and the merchant list second; both builders
                // may write TransactionContext, so the merchant builder's values are the ones left
                // afterwards.
                List<PrintDataObject> cardholderReceipt = buildCardholderReceipt(context, transType, printInfo);
                List<PrintDataObject> merchantReceipt = buildMerchantReceipt(context, transType, printInfo);
                List<PrintDataObject> dataList = buildBlankReceipt(context);
                context.getPaymentManager().getSmartPos().printer.printText(merchantReceipt, printerService.printerListener);
                if (context.getPaymentManager().getSmartPos().printer == null) {
                } else {
                    // getRemark holds the signature image URL; the image is loaded synchronously
                    // and re-encoded by BmpUtils2 before printing. Two blank lines follow with or
                    // without it.
                    String url = printInfo.getRemark();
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
                // The QR payload here comes from TerminalConfig.response and is printed after both
                // the merchant and the cardholder copy when set; the second time it is followed by
                // a blank spacer.
                if (!TextUtils.isEmpty(TerminalConfig.response)) {
                    context.getPaymentManager().getSmartPos().printer.printQRCodeFast(TerminalConfig.response, 300, 1, printerService.printerListener);
                }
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
    /**
     * Prints the simpler slip layout: merchant copy, three-second pause, cardholder copy. Returns
     * true only when both print calls return without exception.
     */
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
        // Treats track 2 data as a composite card when the fifth character after the field
        // separator is 2 or 6. "=" is tried before "D", and only the part after the first
        // separator is examined. Null, empty or separator-less input returns false, and a part
        // shorter than five characters throws inside and is logged and reported as false.
        try {
            boolean isReturn = false;
            // 分隔符后第5位为2或6时视为复合卡
            if (!"".equals(track2) && track2 != null) {
                if (track2.contains("=") || track2.contains("D")) {
                    String temp = "";
                    if (track2.contains("=")) {
                        // Example: "…=2512201…" gives the part "2512201…", whose character at
                        // index 4 is 2, so the card counts as composite.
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
            Logger.log("qzh","判断复合卡错误:"+e);
            return false;
        }
    }

    //使用小票机打印
    public static boolean printSlip(Context context,TradeRecord printInfo,String transType, String MAC) {
        // Prints three copies on the Bluetooth printer module: merchant, cardholder, then bank
        // copy, three seconds apart, then three line feeds. Like the thermal path it first
        // rewrites track2 from the expiry field (without padding here) and track3 from the PIN
        // field. Returns false when no printer opens or any print step throws; otherwise the
        // outcome follows the printer's status afterwards, and both outcomes are reported through
        // ErrorReporter2.
        boolean result = false;
        if (printInfo.success) {
            printInfo.setTrack2(printInfo.getExpiry());
        }

        if(!TextUtils.isEmpty(printInfo.getPin())) {
            printInfo.setTrack3(printInfo.getPin());
        }

        Printer printer = openPrinter(context,MAC);
        if (printer == null) {
            return false;
        }

        try {
            // Copy codes for printCopy: 1 merchant, 0 cardholder, 2 bank; each text call waits up
            // to 10 seconds.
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
        // Status is read after printing; these lines only log compareTo results against each known
        // status, where 0 marks the current one.
        Logger.log("print","OUTOF_PAPER: "+printer.getStatus().compareTo(PrinterStatus.OUTOF_PAPER));
        Logger.log("print","BUSY: "+printer.getStatus().compareTo(PrinterStatus.BUSY));
        Logger.log("print","FLASH_READWRITE_ERROR: "+printer.getStatus().compareTo(PrinterStatus.FLASH_READWRITE_ERROR));
        Logger.log("print","NORMAL: "+printer.getStatus().compareTo(PrinterStatus.NORMAL));
        Logger.log( "print", "HEAT_LIMITED: " + printer.getStatus().compareTo(PrinterStatus.HEAT_LIMITED));

        // Only a NORMAL status counts as success; any other, such as out of paper, returns false
        // even though the print calls completed.
        if(printer.getStatus().compareTo(PrinterStatus.NORMAL) == 0){
            ErrorReporter2.reportEvent(TerminalConfig.deviceType, "print", printInfo.toString(), String.valueOf(true), AppConfig.currentToken);
            result = true;
        }else{
            ErrorReporter2.reportEvent(TerminalConfig.deviceType, "print", printInfo.toString(), String.valueOf(false), AppConfig.currentToken);
            result = false;
        }

        return result;
    }

    /**
     * Prints raw text with a 10-second timeout on a freshly opened printer module; success follows
     * the status afterwards as in printSlip, and both outcomes and exceptions are reported to
     * ErrorReporter2.
     */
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

        if(printer.getStatus().compareTo(PrinterStatus.NORMAL) == 0){
            ErrorReporter2.reportEvent(TerminalConfig.deviceType, "print", text.toString(), String.valueOf(true), AppConfig.currentToken);
            result = true;
        }else{
            ErrorReporter2.reportEvent(TerminalConfig.deviceType, "print", text.toString(), String.valueOf(false), AppConfig.currentToken);
        }
        return result;
    }

    /**
     * Connects to the Bluetooth device with the given MAC and prepares its printer module: init,
     * line spacing 1, double-height Chinese font, one line feed. Returns null for an empty MAC,
     * when no device is connected after initialization, or on any exception, so callers only need
     * a null check.
     */
    static Printer openPrinter(Context context,String MAC){
        Printer printer = null;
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
                // init comes before the font and spacing settings, so the settings apply to the
                // freshly initialized module for every copy that follows.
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

    /**
     * Prints one copy line by line; each call waits up to time seconds except the notes section,
     * which uses a fixed 10 seconds. copy selects the title (0 cardholder, 1 merchant, 2 bank,
     * other values print none) and whether the signature area is added. JSON errors in the tip and
     * printer failures are thrown to printSlip, which then reports them and returns false.
     */
    private static void printCopy(Context context, TradeRecord printInfo, Printer printer, String transType, long time, int copy) throws Exception {
        printer.print(ResourceHelper.getString(context, "R.string.print_title"), time, TimeUnit.SECONDS);
        printer.paperThrow(ThrowType.BY_LINE,1);
        if(copy==0)
            printer.print("客户联           CARDHOLDER COPY", time, TimeUnit.SECONDS);
        else if(copy==1)
            printer.print("商户联           MERCHANTS COPY", time, TimeUnit.SECONDS);
        else if(copy==2)
            printer.print("银行联           BANKS COPY",time,TimeUnit.SECONDS);

        printer.paperThrow(ThrowType.BY_LINE,1);
        // AppConfig.isAutoLogin moves the order number: when off it comes before the terminal
        // number, padded to 20 bytes; when on it follows it unpadded with wider spacing.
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
            // Store-name lookup as in the smart-POS builders, but the name is padded with
            // padToWidth instead of wrapped, and a malformed tip throws here instead of being
            // logged.
            String tipStr = printInfo.getTip();
            JSONObject jsonObject = new JSONObject(tipStr);
            String StoreName = "";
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
        // The card number is formatted by AmountUtil.formatCardNo rather than maskPan, and
        // institution number, date, time and card type are printed even when empty.
        printer.print("卡 号："+"      "+AmountUtil.formatCardNo(printInfo.getEmvData()), time, TimeUnit.SECONDS);
        printer.print("交 易："+getRevokeLabel(transType), time, TimeUnit.SECONDS);
        printer.print("凭证号："+"                  " + printInfo.getMerchantName(), time, TimeUnit.SECONDS);
        printer.print("机构号："+"                " +printInfo.getOrderNo(), time, TimeUnit.SECONDS);
        printer.print("日期："+"                " +printInfo.getPayeeAccount(), time, TimeUnit.SECONDS);
        printer.print("时间："+"                  " + printInfo.getPayerAccount(),time, TimeUnit.SECONDS);
        printer.print("银行卡类型："+"              " + printInfo.getSessionId(),time, TimeUnit.SECONDS);

        //打印扩展域数据
        if (!TextUtils.isEmpty(printInfo.getTip())) {

            // Notes follow the same 32-byte layout as buildCardholderReceipt, except that a
            // backslash-n or empty key feeds one blank line on paper instead of being dropped.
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
                    // The feed happens before the key is measured, and continue skips the value
                    // entirely for such keys.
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
                        printer.print(key, 10L, TimeUnit.SECONDS);
                        continue;
                    }
                    //value加上至少四个空格能放进右侧剩余字节时直接在同一行打印
                    if (value_byteLength > 0 && value_byteLength <= (rightByteLength - 4)) {
                        //无换行
                        int nNewlinesNum = rightByteLength - value_byteLength;
                        Logger.log("无换行空格长度:" + nNewlinesNum);
                        allStr = key + spaces(nNewlinesNum) + value;
                        printer.print(allStr, 10L, TimeUnit.SECONDS);
                        continue;
                    } else {
                        //换行，续行用空格对齐到value的位置
                        allStr = key + spaces(6) + value;
                        Logger.log("allStr:" + allStr);
                        allStr = ReceiptPrinter.wrapByWidth(allStr);
                        Logger.log("换行后的allStr:" + allStr);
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

        // buildAmountLine pads to 17 columns after the label and returns an empty string for
        // amounts outside 4 to 10 characters.
        printer.print(ReceiptPrinter.buildAmountLine(printInfo.getBankName(), transType),time, TimeUnit.SECONDS);
        // Only the merchant copy gets the confirmation text and signature prompt; with a signature
        // URL the loaded image sits between two line feeds.
        if (copy == 1) {
            printer.paperThrow(ThrowType.BY_LINE, 1);
            printer.print("本人确认以上交易，同意将其记入本\n卡账户",time,TimeUnit.SECONDS);
            printer.paperThrow(ThrowType.BY_LINE, 1);
            printer.print("持卡人签名 ：", time, TimeUnit.SECONDS);

            String url = printInfo.getRemark();
            if (!CommonUtils.isNullOrBlank(url)) {
                printer.paperThrow(ThrowType.BY_LINE, 1);
                // loadImageSync returns null when the image cannot be loaded; the slip then goes on without it.
                Bitmap loadedImage = ImageLoader.getInstance().loadImageSync(url);
                if (loadedImage != null) {
                    byte[] data = BmpUtils2.encodeBmp(loadedImage);
                    Bitmap bitmap = BmpUtils2.decodeBitmap(data);
                    printer.print(0, bitmap, time, TimeUnit.SECONDS);
                }
                printer.paperThrow(ThrowType.BY_LINE, 1);
            }else{
                // Without a signature URL three line feeds leave blank paper below the prompt
                // instead.
                printer.paperThrow(ThrowType.BY_LINE, 3);
            }
        }
    }

    //通过蓝牙读卡器打印
    public static String printWithReader(Context context,TradeRecord printInfo,String transType,String MAC) {
        // Prints through the Bluetooth card reader: after a successful connection the cardholder
        // and merchant lines are built and sent as one job. Returns the reader's result string, or
        // an empty string when the connection fails or no lines were built.
        String result = "";
        if(BluetoothUtils.connectDevice(context,MAC)){
            // Copy 0 (cardholder) comes first and copy 1 (merchant) is appended, so the reader
            // prints them in that order without a pause between them.
            ArrayList<MPosPrintLine> templateBuffer = ReceiptPrinter.buildReceiptLines(context, transType, printInfo, 0);
            templateBuffer.addAll(ReceiptPrinter.buildReceiptLines(context, transType, printInfo, 1));
            if (templateBuffer != null && templateBuffer.size() > 0) {
                //打印任务提交
                result = LandiMposReader.getInstance(context).printLines(2, templateBuffer, 30000);
            }

        }

        return result;
    }




    /**
     * Same 32-'@' text as MASK_FILLER.
     */
    public static final String PRINT_SEPARATOR = "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@";

    // copyType: 0 = cardholder copy, 1 = merchant copy, 2 = bank copy
    public static ArrayList<MPosPrintLine> buildPrintLines(Context context, String transType, ReceiptData data, int copyType) {
        // Builds reader print lines, each left-aligned in normal font, with the same field order
        // as printCopy but taken from ReceiptData getters. The store name comes from the first
        // matching JSON key and is wrapped by wrapChineseText. JSON errors are caught here, so a
        // malformed note string drops the notes but keeps both dashed rules.
        ArrayList<MPosPrintLine> list = new ArrayList<>();
        // One blankLine instance is added several times; the list holds shared references, so
        // changing that object would change every blank line.
        MPosPrintTextLine blankLine = new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL,
                (byte) 1, "\n");
        list.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 1,
                ResourceUtil.getString(context, "R.string.print_title")));
        list.add(blankLine);
        String copyTitle = "";
        if (copyType == 0) {
            copyTitle = "客户联           CARDHOLDER COPY";
        } else if (copyType == 1) {
            copyTitle = "商户联           MERCHANTS COPY";
        } else if (copyType == 2) {
            copyTitle = "银行联           BANKS COPY";
        }
        list.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 1, copyTitle));
        list.add(blankLine);
        // AppConfig.orderIdAfterTerminalId puts the order line after the terminal line instead of
        // before; in both places the value is padded to 20 bytes.
        if (!AppConfig.orderIdAfterTerminalId) {
            String orderLine = ResourceUtil.getString(context, "R.string.order_id") + "  " + padToWidth(data.getOrderId());
            list.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 1, orderLine));
        }
        String terminalLine = "终端编号：  " + padToWidth(data.getTerminalId());
        list.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 1, terminalLine));
        if (AppConfig.orderIdAfterTerminalId) {
            String orderLine = ResourceUtil.getString(context, "R.string.order_id") + "    " + padToWidth(data.getOrderId());
            list.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 1, orderLine));
        }
        String merchantIdLine = "商户编号：  " + padToWidth(data.getMerchantId());
        list.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 1, merchantIdLine));
        // An empty merchant name prints only the label, with an ASCII colon unlike the other
        // labels.
        String merchantNameLine = !TextUtils.isEmpty(data.getMerchantName())
                ? "商户名称：  " + wrapChineseText(data.getMerchantName())
                : "商户名称:  ";
        list.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 1, merchantNameLine));
        if (!TextUtils.isEmpty(data.getCustomLabel()) && !TextUtils.isEmpty(data.getCustomValue())) {
            String customLine = data.getCustomLabel() + "   " + padToWidth(data.getCustomValue());
            list.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 1, customLine));
        }
        if (!TextUtils.isEmpty(data.getExtraPrintJson())) {
            String extraJson = data.getExtraPrintJson();
            try {
                JSONObject json = new JSONObject(extraJson);
                Iterator<String> iter = json.keys();
                // The first key containing the store name label supplies the store name
                String storeName = "";
                while (iter.hasNext()) {
                    String key = iter.next();
                    if (key.contains("门店名称")) {
                        storeName = json.getString(key);
                        break;
                    }
                }
                if (!StringUtil.isEmpty(storeName)) {
                    String storeLine = "门店名称：  " + wrapChineseText(storeName);
                    list.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL,
                            (byte) 1, storeLine));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(data.getOperator())) {
            String operatorLine = "操作员：    " + padToWidth(data.getOperator());
            list.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 1, operatorLine));
        }
        // The card number is formatted by AmountUtil.formatCardNumber and padded to 20 bytes.
        String cardLine = "卡 号：     " + padToWidth(AmountUtil.formatCardNumber(data.getCardNumber()));
        list.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 1, cardLine));
        String typeLine = "交 易：" + getRevokeLabel(transType);
        list.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 1, typeLine));
        String voucherLine = "凭证号：                  " + data.getVoucherNo();
        list.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 1, voucherLine));
        String institutionLine = "机构号：                " + data.getInstitutionId();
        list.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 1, institutionLine));
        String dateLine = "日期：                " + data.getDate();
        list.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 1, dateLine));
        String timeLine = "时间：                  " + data.getTime();
        list.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 1, timeLine));
        String cardTypeLine = "银行卡类型：              " + data.getCardType();
        list.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 1, cardTypeLine));
        String extraPrint = data.getExtraPrintJson();
        if (!TextUtils.isEmpty(extraPrint)) {
            list.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 1,
                    "--------------------------------"));
            list.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 1,
                    "备注："));
            list.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 1, "\n"));
            Logger.debug("扩展打印：" + extraPrint);
            try {
                JSONObject json = new JSONObject(extraPrint);
                Iterator<String> iter = json.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    String value = json.getString(key);
                    // Same three layouts as the other note sections. The only path that reaches
                    // the blank line below is a backslash-n or empty key, since every other path
                    // ends in continue.
                    if (!key.equals("\\n") && !TextUtils.isEmpty(key)) {
                        int keyLen = gbkLength(key);
                        Logger.debug("key字节长度:" + keyLen);
                        int valueLen = 0;
                        // The store name is printed in the header already
                        if (!StringUtil.isEmpty(key) && key.contains("门店名称")) {
                            continue;
                        }
                        if (!StringUtil.isEmpty(value)) {
                            valueLen = gbkLength(value);
                        }
                        Logger.debug("value字节长度:" + valueLen);
                        int rightLen = 32 - keyLen;
                        Logger.debug("右侧剩余字节长度:" + rightLen);
                        if (valueLen == 0) {
                            Logger.debug("value为空");
                            list.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL,
                                    (byte) 1, key));
                            continue;
                        }
                        if (valueLen > 0 && valueLen <= rightLen - 4) {
                            int gap = rightLen - valueLen;
                            Logger.debug("无换行空格长度:" + gap);
                            list.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL,
                                    (byte) 1, key + spaces(gap) + value));
                            continue;
                        }
                        // Value does not fit beside the key: wrap and indent continuation lines
                        String allStr = key + spaces(6) + value;
                        Logger.debug("allStr:" + allStr);
                        String wrapped = wrapByWidth(allStr);
                        Logger.debug("换行后的allStr:" + wrapped);
                        int indent = keyLen + 6;
                        Logger.debug("换行后的空格数:" + indent);
                        String indentStr = repeatAppend("\n", " ", indent);
                        Logger.debug("需要替换的数据:" + indentStr);
                        String finalStr = replaceText(wrapped, "\n", indentStr);
                        Logger.debug("最终打印的数据:" + finalStr);
                        list.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL,
                                (byte) 1, finalStr));
                        continue;
                    }
                    // Reached only for line-break or empty keys, giving one blank line, as
                    // printCopy does with a paper feed.
                    list.add(blankLine);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            list.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 1,
                    "--------------------------------"));
        }
        list.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 1,
                buildAmountLine(data.getAmount(), transType)));
        // Endings by copy: cardholder gets two blank lines, merchant gets the confirmation,
        // signature prompt and two blank lines, and the bank copy (2) ends right after the amount.
        if (copyType == 0) {
            for (int i = 0; i < 2; i++) {
                list.add(blankLine);
            }
        }
        if (copyType == 1) {
            list.add(blankLine);
            list.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 1,
                    "本人确认以上交易，同意将其记入本\n卡账户"));
            list.add(blankLine);
            list.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 1,
                    "持卡人签名："));
            for (int i = 0; i < 2; i++) {
                list.add(blankLine);
            }
        }
        return list;
    }

    /**
     * Only "1" marks a revocation; null and any other value mean a sale.
     */
    static boolean isRevoke(String transType) {
        return "1".equals(transType);
    }

    /**
     * Pads the amount so padding and amount fill 17 columns after the label: length 4 gets 13
     * spaces, each extra digit one fewer, length 10 gets 7. Example: "1000" in a sale gives 消费金额：
     * + 13 spaces + "RMB  1000", the sign slot being a space. Lengths outside 4 to 10 give an
     * empty string.
     */
    public static String buildAmountLine(String amountRaw, String transType) {
        final String label;
        final int amtText;
        switch (amountRaw.length()) {
            case 4: amtText = 11; break;
            case 5: amtText = 12; break;
            case 6: amtText = 13; break;
            case 7: amtText = 14; break;
            case 8: amtText = 15; break;
            case 9: amtText = 16; break;
            case 10: amtText = 17; break;
            default: amtText = 0; break;
        }

        String amount;
        if (isRevoke(transType)) {
            label = "撤销金额";
            amount = "-" + amountRaw;
        } else {
            label = "消费金额";
            amount = " " + amountRaw;
        }

        switch (amtText) {
            case 11: return label + "：             RMB " + amount;
            case 12: return label + "：            RMB " + amount;
            case 13: return label + "：           RMB " + amount;
            case 14: return label + "：          RMB " + amount;
            case 15: return label + "：         RMB " + amount;
            case 16: return label + "：        RMB " + amount;
            case 17: return label + "：       RMB " + amount;
            default: return "";
        }
    }

    /**
     * Returns the transaction label with leading spaces; the shorter 消费 label gets more spaces so
     * both labels end near the right margin.
     */
    public static String getRevokeLabel(String transType) {
        return isRevoke(transType) ? "                 交易撤销" : "                     消费";
    }

    /**
     * Like getRevokeLabel but "2" gives 退款; buildUnionPaySlip trims the leading spaces.
     */
    public static String getTypeLabel(String transType) {
        if ("1".equals(transType)) {
            return "                 交易撤销";
        } else if ("2".equals(transType)) {
            return "                     退款";
        } else {
            return "                     消费";
        }
    }


    /**
     * Right-aligns a value in a 20-byte GBK field. Under 20 bytes it is left-padded with spaces,
     * e.g. "12345678" (8 bytes) gets 12 spaces. At 20 bytes or more a value containing multi-byte
     * characters is kept whole, while an all-single-byte value is cut to its first 20 characters.
     * Null or empty input, and an unsupported charset, give an empty string.
     */
    public static String padToWidth(String src) {
        StringBuffer sb = new StringBuffer("");
        if (!TextUtils.isEmpty(src)) {
            try {
                int len = src.getBytes("GBK").length;
                if (len >= 20) {
                    if (len > src.length()) {
                        sb.append(src);
                    } else {
                        sb.append(src.substring(0, 20));
                    }
                } else {
                    int rest = 20 - len;
                    for (int i = 0; i < rest; i++) {
                        sb.append(" ");
                    }

                    sb.append(src);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Fits a name into a 20-column field: if its width (ideographs 2, anything else 1) stays
     * within 20 it is returned through padToWidth. Once the running width passes 20, a line break
     * is inserted after the tenth character and the scan stops; if the width is odd at that point
     * and the character just counted is an ideograph, a space is put in front. Example: 21 ASCII
     * letters become the first 10, a newline, then the other 11.
     */
    public static String wrapChineseText(String text) {
        StringBuffer sb = new StringBuffer(text);
        int len = text.length();
        int length = 0;
        for (int i = 0; i < len; i++) {
            String strValue = text.substring(i, i + 1);
            // The class [一-龥] covers the basic CJK ideograph range; full-width punctuation and
            // other symbols count as width 1 here, while gbkLength counts them as 2.
            if (strValue.matches("[一-龥]")) {
                length += 2;
            } else {
                length++;
            }
            if (length > 20) {
                Logger.debug("大于20:" + length);
                sb.insert(10, "\n");
                if (length % 2 != 0) {
                    if (strValue.matches("[一-龥]")) {
                        sb.insert(0, " ");
                    }
                }
                break;
            }
        }
        Logger.debug("排版后的数据:" + sb.toString());
        return length <= 20 ? padToWidth(text) : sb.toString();
    }

    /**
     * Prints a separator-split text on the terminal's built-in printer API in two parts, three
     * seconds apart; only parts 0 and 1 are used, and text without the separator does nothing.
     * Work starts on a single-thread pool, and the printer is released on every path once printing
     * ends or fails.
     */
    public static void printTextAsync(final BaseActivity2 mContext, final  Handler handlerManager, final String text, final boolean cancelRHF) {
        final String remarkString = "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@";
        if (text.contains(remarkString)) {
            final String[] arr = splitBy(remarkString, text);
            final ITYSmartPosApi mApi = ITYSmartPosApi.get(mContext);
            ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
                @Override
                public void run() {
                    mApi.initPrinter(new PrinterInitListener() {
                        @Override
                        public void onPrinterInit(boolean flags) {
                            if (flags) {
                                Bundle bundle = new Bundle();
                                // Size and Chinese font are both set to 3 before the first part,
                                // and each part gets a trailing space appended.
                                bundle.putInt("size", 3);
                                bundle.putInt("cnFont", 3);
                                mApi.setPrinterParameters(bundle);
                                int status = printTextWithStatus(arr[0] + " ", mApi, handlerManager);
                                if (status == 0) {
                                    // new Handler() binds to the looper of the thread running
                                    // onPrinterInit, so the second part runs on that thread after
                                    // three seconds; the printer stays held in between.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            int state = printTextWithStatus(arr[1] + " ", mApi, handlerManager);
                                            mApi.releasePrinter();
                                            if (state == 0) {
                                                // Message 4 is sent only after the second part
                                                // prints with status 0. On a failed status,
                                                // printTextWithStatus has already posted a retry
                                                // prompt.
                                                AmountUtil.sendMessage(handlerManager, null, 4);
                                            }
                                        }
                                    }, 3000);
                                } else {
                                    // A failed first part releases the printer at once and skips
                                    // the second part; printTextWithStatus has already posted the
                                    // retry prompt.
                                    mApi.releasePrinter();
                                }
                            } else {
                                mApi.releasePrinter();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Prints text and maps negative status codes to retry prompts posted with what = 1: -6 service
     * not bound, -5 bad parameters, -4 overheated, -3 low battery, -2 out of paper, -1 print
     * error. Zero and any other code post nothing, and the raw status is returned for the caller
     * to test.
     */
    public static int printTextWithStatus(String text, ITYSmartPosApi mApi, Handler handlerManager) {
        int status = mApi.printText(text);
        switch (status) {
            case -6:
                AmountUtil.sendMessage(handlerManager, "服务未绑定, 是否重试?", 1);
                break;
            case -5:
                AmountUtil.sendMessage(handlerManager, "参数错误, 是否重试?", 1);
                break;
            case -4:
                AmountUtil.sendMessage(handlerManager, "温度过高, 是否重试?", 1);
                break;
            case -3:
                AmountUtil.sendMessage(handlerManager, "电量过低, 是否重试?", 1);
                break;
            case -2:
                AmountUtil.sendMessage(handlerManager, "打印缺纸, 是否重试?", 1);
                break;
            case -1:
                AmountUtil.sendMessage(handlerManager, "打印异常, 是否重试?", 1);
                break;
            default:
                break;

        }
        return status;
    }

    /**
     * Counts GBK bytes: 2 per Chinese character and 1 per ASCII character, so "备注A" gives 5.
     * Returns 0 if the charset is unsupported.
     */
    public static int gbkLength(String v) {
        int byteLength = 0;
        try {
            byteLength = v.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return byteLength;
    }

    /**
     * Same GBK byte count as gbkLength, used by remainingWidth.
     */
    private static int byteLength(String key) {
        int len = 0;
        try {
            len = key.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return len;
    }

    /**
     * Returns maxLength minus the key's GBK byte count, e.g. 32 - 4 = 28 for 备注; a negative result
     * means the key alone is wider than the line.
     */
    private static int remainingWidth(String key, int maxLength) {
        try {
            Logger.debug("key:" + key);
            int keyLen = byteLength(key);
            Logger.debug("key字节长度:" + keyLen);
            return maxLength - keyLen;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Lays out a value to the right of a key of keyLen bytes, chunking by GBK bytes. The gap is
     * rightLen - len spaces but at least 6 (exactly 6 when the value doesn't fit), plus one when
     * the value's byte length is odd. Each chunk holds 32 - gap - keyLen bytes and all but the
     * last are followed by gap + keyLen spaces. Example: a 40-byte value, keyLen 4, rightLen 28:
     * gap 6, chunk 22, so bytes 0–22, ten spaces, bytes 22–40.
     */
    private static String formatWrapped(String input, int keyLen, int rightLen) {
        Logger.debug("value:" + input);
        StringBuffer sb = new StringBuffer("");
        if (!TextUtils.isEmpty(input)) {
            try {
                byte[] bytes = input.getBytes("GBK");
                int len = bytes.length;
                Logger.debug("value字节长度:" + len);
                int spaceSize;
                if (rightLen > len) {
                    spaceSize = rightLen - len;
                    spaceSize = spaceSize < 6 ? 6 : spaceSize;
                } else {
                    spaceSize = 6;
                }
                Logger.debug("空格字节长度:" + spaceSize);
                if (len % 2 != 0) {
                    spaceSize += 1;
                }
                for (int i = 0; i < spaceSize; i++) {
                    sb.append(" ");
                }
                int width = MAX_LINE_WIDTH;
                int size = len / (width - spaceSize - keyLen);
                Logger.debug("size:" + size);
                if (((width - spaceSize - keyLen) < len)) {
                    for (int i = 0; i < size + 1; i++) {
                        Logger.debug("i:" + i);
                        int start = i * (width - spaceSize - keyLen);
                        int end = (i + 1) * (width - spaceSize - keyLen);
                        Logger.debug("start:" + start);
                        Logger.debug("end:" + end);
                        if (i >= size) {
                            sb.append(decodeGbk(input.getBytes("GBK"), start, len));
                        } else {
                            String subStr = decodeGbk(input.getBytes("GBK"), start, end);
                            Logger.debug("subStr:" + subStr);
                            sb.append(subStr + repeatSegment(spaceSize, keyLen, " "));
                        }
                    }
                } else {
                    sb.append(input);
                }
                Logger.debug("sb:" + sb.toString());

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    /**
     * Decodes bytes start to end (end exclusive) as GBK; a range that cuts a two-byte character in
     * half decodes that character as a replacement character. Returns an empty string if the
     * charset is unsupported.
     */
    public static String decodeGbk(byte[] bytes, int start, int end) {
        int len = end - start;
        byte[] bytes2 = new byte[len];
        int j = 0;
        for (int i = start; i < end; i++) {
            bytes2[j] = bytes[i];
            j++;
        }
        String str = "";
        try {
            str = new String(bytes2, "gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Repeats replacement spaceSize + keyLen times; formatWrapped uses it to indent each
     * continuation chunk under the value.
     */
    private static String repeatSegment(int spaceSize, int keyLen, String replacement) {
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < spaceSize + keyLen; i++) {
            sb.append(replacement);
        }
        return sb.toString();
    }

    /**
     * Returns count spaces; zero or a negative count gives an empty string, so callers need not
     * clamp a computed gap.
     */
    public static String spaces(int count) {
        StringBuffer sb = new StringBuffer("");
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    /**
     * Concatenates base with count copies of piece; a count of 0 or less returns base. Example: a
     * newline base, a space piece and count 10 give a newline followed by 10 spaces.
     */
    public static String repeatAppend(String base, String piece, int count) {
        String repeated = "";
        for (int i = 0; i < count; i++) {
            repeated += piece;
        }
        return base + repeated;
    }

    /**
     * Replaces every match of key in string with newKey using String.replaceAll, so key is a
     * regular expression and a dollar sign or backslash in newKey is special. An empty string or
     * key gives an empty result instead of the input.
     */
    public static String replaceText(String string, String key, String newKey) {
        return !TextUtils.isEmpty(string) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(key) ? string.replaceAll(key, newKey) : "";
    }

    /**
     * Line width in single-byte columns used by wrapByWidth and formatWrapped; the note layouts
     * repeat the same 32 as a literal.
     */
    private static final int MAX_LINE_WIDTH = 32;

    /**
     * Greedy wrap at MAX_LINE_WIDTH columns, counting isCjkChar characters as 2 and all others as
     * 1. A newline goes in before any character that would overflow, so a wide character never
     * splits across lines. Example: 31 ASCII characters followed by a Chinese character give a
     * break before the Chinese character, which starts the next line at width 2.
     */
    public static String wrapByWidth(String text) {
        StringBuffer sb = new StringBuffer();
        int currentWidth = 0;
        for (int i = 0, len = text.length(); i < len; i++) {
            char c = text.charAt(i);
            int charWidth = isCjkChar(c) ? 2 : 1;
            if (currentWidth + charWidth > MAX_LINE_WIDTH) {
                sb.append("\n");
                currentWidth = 0;
            }
            sb.append(c);
            currentWidth += charWidth;
        }
        return sb.toString();
    }

    /**
     * Characters from these Unicode blocks count as two columns: CJK ideographs and their
     * extensions, CJK symbols and punctuation, halfwidth and fullwidth forms, and general
     * punctuation such as dashes and curly quotes.
     */
    private static boolean isCjkChar(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    /**
     * Turns a JSON object into a list of maps with "key" and "value" entries, in the iterator's
     * order. A parse error returns the pairs read so far, which is an empty list when the text is
     * not a valid JSON object.
     */
    private static List<HashMap<String, String>> parseJsonPairs(String jsonStr) {
        List<HashMap<String, String>> list = new ArrayList();
        try {
            JSONObject json = new JSONObject(jsonStr);
            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = json.getString(key);
                HashMap<String, String> map = new HashMap();
                map.put("key", key);
                map.put("value", value);
                list.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Splits with String.split, so divider is a regular expression and trailing empty pieces are
     * dropped. Returns null for empty input or when divider is absent, so callers test contains
     * first, as printReceipt and printTextAsync do. Example: "A" + 32 '@' + "B" gives ["A", "B"].
     */
    public static String[] splitBy(String divider, String string) {
        String[] array = null;
        if (!TextUtils.isEmpty(string)) {
            if (string.contains(divider)) {
                array = string.split(divider);
            }
        }
        return array;
    }

    /**
     * Amount line of the Bluetooth thermal receipt: the padding shrinks by one space for each
     * extra digit, so padding and amount always take 26 columns ("1000" gets 22 spaces). Lengths
     * outside 4..10 give "".
     */
    public static String formatAmount(String amount, String transType) {
        return amountLine(amount, transType, 26);
    }

    /**
     * Amount line of the smart-POS receipt lists: padding and amount take 16 columns ("1000" gets
     * 12 spaces). Lengths outside 4..10 give "".
     */
    public static String formatTradeAmount(String amount, String transType) {
        return amountLine(amount, transType, 16);
    }

    /**
     * Shared body of formatAmount and formatTradeAmount: the padding is width minus the amount
     * length, then "RMB ", a sign slot and the amount. Example with width 16: a revocation of
     * "12345" gives 撤销金额： + 11 spaces + "RMB -12345".
     */
    private static String amountLine(String amount, String transType, int width) {
        if (amount.length() < 4 || amount.length() > 10) {
            return "";
        }
        return (isRevoke(transType) ? "撤销金额" : "消费金额") + "：" + spaces(width - amount.length())
                + "RMB " + (isRevoke(transType) ? "-" : " ") + amount;
    }

    /**
     * The UnionPay slip (银联POS签购单) of printSplitReceipt, merchant copy: ends with the signature
     * and acknowledgement lines.
     */
    public static List<PrintDataObject> buildMerchantReceipt2(BaseActivity2 context, String transType,
                                                              TradeRecord res) {
        return buildUnionPaySlip("商户联           MERCHANTS COPY\n\n", transType, res);
    }

    /** The same slip as buildMerchantReceipt2 with the cardholder copy line. */
    public static List<PrintDataObject> buildCardholderReceipt2(BaseActivity2 context, String transType,
                                                                TradeRecord res) {
        return buildUnionPaySlip("客户联           CARDHOLDER COPY\n\n", transType, res);
    }

    /**
     * Slip layout: title, copy line, then unpadded merchant, terminal and card fields, the trimmed
     * type label from getTypeLabel, voucher and reference numbers, date and time joined by a
     * space, the raw amount, signature prompt and confirmation, and two blank lines. Unlike the
     * other layouts it never parses the tip JSON and skips the amount padding.
     */
    private static List<PrintDataObject> buildUnionPaySlip(String copyLine, String transType, TradeRecord res) {
        List<PrintDataObject> out = new ArrayList<>();
        out.add(new PrintDataObject("         银联POS签购单\n\n", 24));
        out.add(new PrintDataObject(copyLine, 24));
        out.add(new PrintDataObject("商户名称：" + res.getTrack3(), 24));
        out.add(new PrintDataObject("商户编号：" + res.getTrack2(), 24));
        out.add(new PrintDataObject("终端编号：" + res.getStan(), 24));
        out.add(new PrintDataObject("卡 号：" + AmountUtil.maskPan(res.getEmvData()), 24));
        out.add(new PrintDataObject("交易类型：" + getTypeLabel(transType).trim(), 24));
        out.add(new PrintDataObject("凭证号：" + res.getMerchantName(), 24));
        out.add(new PrintDataObject("参考号：" + res.getReference(), 24));
        out.add(new PrintDataObject("日期时间:" + res.getPayeeAccount() + " " + res.getPayerAccount(), 24));
        out.add(new PrintDataObject("金额：" + res.getBankName(), 24));
        out.add(new PrintDataObject("持卡人签名：", 24));
        out.add(new PrintDataObject("本人确认以上交易，同意将其记入本卡账户", 24));
        out.add(new PrintDataObject("\n", 24));
        out.add(new PrintDataObject("\n", 24));
        return out;
    }

    /** printWithReader's name for buildPrintLines over a trade record. */
    public static ArrayList<MPosPrintLine> buildReceiptLines(Context context, String transType, TradeRecord record,
                                                            int copyType) {
        return buildPrintLines(context, transType, new ReceiptData(record), copyType);
    }

    /** The LAN printer of the bridge's wifiPrint under the name WebViewHostActivity uses. */
    private LanReceiptPrinter lanPrinter;

    /**
     * Each instance wraps its own LanReceiptPrinter created for ip and port; an IOException from
     * creating it reaches the caller and no instance is made.
     */
    public ReceiptPrinter(String ip, int port) throws IOException {
        lanPrinter = new LanReceiptPrinter(ip, port);
    }

    /**
     * Sends the text to the LAN printer in one call; IOException passes to the caller.
     */
    public void printText(String text) throws IOException {
        lanPrinter.print(text);
    }
}
