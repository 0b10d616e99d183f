package android.support.v4;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import com.landicorp.mpos.reader.model.MPosPrintLine;
import com.landicorp.mpos.reader.model.MPosPrintTextLine;
import com.luoxudong.app.threadpool.ThreadPoolHelp;
import com.cylalix.smartpos.tysmartposapi.ITYSmartPosApi;
import com.cylalix.smartpos.tysmartposapi.modules.printer.PrinterInitListener;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and prints text receipts for a 32-column printer, measuring width in GBK bytes.
 */
public class ReceiptPrinter {

    /**
     * Same text as the separator printTextAsync splits on.
     */
    public static final String PRINT_SEPARATOR = "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@";
    private static final String DEFAULT_CODE = "1000";
    private static final int LINE_WIDTH = 10;
    public static boolean debugEnabled = false;

    // copyType: 0 = cardholder copy, 1 = merchant copy, 2 = bank copy
    public static ArrayList<MPosPrintLine> buildPrintLines(Context context, String transType, ReceiptData data, int copyType) {
        ArrayList<MPosPrintLine> list = new ArrayList<>();
        // blankLine is a single instance added many times, so changing it changes every blank
        // line.
        MPosPrintTextLine blankLine = new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL,
                (byte) 1, "\n");
        list.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 1,
                ResourceUtil.getString(context, "R.string.print_title")));
        list.add(blankLine);
        // Any other copyType prints an empty title and no closing lines.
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
        // The config flag decides whether the order id comes before or after the terminal id. The
        // later position uses four spaces after the label instead of two.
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
        String merchantNameLine = !TextUtils.isEmpty(data.getMerchantName())
                ? "商户名称：  " + wrapChineseText(data.getMerchantName())
                : "商户名称:  ";
        list.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 1, merchantNameLine));
        if (!TextUtils.isEmpty(data.getCustomLabel()) && !TextUtils.isEmpty(data.getCustomValue())) {
            String customLine = data.getCustomLabel() + "   " + padToWidth(data.getCustomValue());
            list.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 1, customLine));
        }
        // The extra JSON is read twice: here only for the store name, and again below for the
        // remarks block.
        if (!TextUtils.isEmpty(data.getExtraPrintJson())) {
            String extraJson = data.getExtraPrintJson();
            try {
                JSONObject json = new JSONObject(extraJson);
                Iterator<String> iter = json.keys();
                // The first key containing the store name label supplies the store name
                String storeName = "";
                // JSONObject key order decides which matching key wins.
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
                    // An empty key, or one equal to the two characters backslash and n, prints a
                    // blank line instead of a key/value pair.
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
                        // Receipt lines are 32 GBK bytes wide, and a CJK character takes two
                        // bytes. A value stays on the key's line only if at least 4 bytes are left
                        // over, and the gap pushes it to the right edge. For example, key "金额" (4
                        // bytes) with "100.00" (6 bytes) gives rightLen 28 and gap 22, so 4 + 22 +
                        // 6 = 32.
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
                        // Continuation lines start under the value. Each newline from wrapByWidth
                        // becomes a newline plus keyLen + 6 spaces, matching the 6 spaces placed
                        // after the key.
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
        // The cardholder copy ends with two blank lines, the merchant copy with the confirmation
        // text and signature space, and the bank copy with the amount line.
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

    private static boolean isRevoke(String transType) {
        return "1".equals(transType);
    }

    public static String buildAmountLine(String amountRaw, String transType) {
        final String label;
        final int amtText;
        // A raw amount of length 4 to 10 picks the padding, and each extra digit drops one space
        // so the line keeps its width. Any other length yields "", which prints as an empty line.
        // amountRaw must not be null.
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
        // Putting "-" or a space before the amount keeps revoke and sale lines the same width.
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

    public static String getRevokeLabel(String transType) {
        return isRevoke(transType) ? "                 交易撤销" : "                     消费";
    }

    /**
     * "1" is revoke, "2" is refund, and anything else is sale. getRevokeLabel, which the receipt
     * uses, has no refund case.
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
     * Right-aligns text to 20 GBK bytes, so "12345678" (8 bytes) gets 12 leading spaces. Empty or
     * null input gives "".
     */
    public static String padToWidth(String src) {
        StringBuffer sb = new StringBuffer("");
        if (!TextUtils.isEmpty(src)) {
            try {
                int len = src.getBytes("GBK").length;
                // At 20 bytes or more, text holding multi-byte characters is returned whole, while
                // single-byte text is cut to its first 20 characters.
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
     * Width counts characters in 一-龥 as 2 and all others as 1. At the first character that takes
     * the width past 20, one newline is inserted after the tenth character and the scan stops.
     * Twelve CJK characters pass 20 at the eleventh (22), so the break falls after the tenth.
     * Index 10 always exists, because getting past 20 takes at least 11 characters.
     */
    public static String wrapChineseText(String text) {
        StringBuffer sb = new StringBuffer(text);
        int len = text.length();
        int length = 0;
        for (int i = 0; i < len; i++) {
            String strValue = text.substring(i, i + 1);
            if (strValue.matches("[一-龥]")) {
                length += 2;
            } else {
                length++;
            }
            if (length > 20) {
                Logger.debug("大于20:" + length);
                sb.insert(10, "\n");
                // If the width reaches an odd total on a CJK character, a leading space is added.
                if (length % 2 != 0) {
                    if (strValue.matches("[一-龥]")) {
                        sb.insert(0, " ");
                    }
                }
                break;
            }
        }
        Logger.debug("排版后的数据:" + sb.toString());
        // Text of width 20 or less is right-aligned by padToWidth instead of wrapped.
        return length <= 20 ? padToWidth(text) : sb.toString();
    }

    public static void printTextAsync(final BaseActivity2 mContext, final  Handler handlerManager, final String text, final boolean cancelRHF) {
        // Does nothing unless text contains the separator. The part before it prints first, and
        // the part after it prints 3000 ms later, only if the first print returned 0.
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
                                bundle.putInt("size", 3);
                                bundle.putInt("cnFont", 3);
                                mApi.setPrinterParameters(bundle);
                                int status = printTextWithStatus(arr[0] + " ", mApi, handlerManager);
                                if (status == 0) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            int state = printTextWithStatus(arr[1] + " ", mApi, handlerManager);
                                            if (state == 0) {
                                                // The printer is released and message 4 is sent only
                                                // after the second part prints with status 0. On a
                                                // failed status, printTextWithStatus has already
                                                // posted a retry prompt.
                                                mApi.releasePrinter();
                                                AmountUtil.sendMessage(handlerManager, null, 4);
                                            }
                                        }
                                    }, 3000);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Negative statuses post a retry prompt with what 1 on handlerManager, while 0 and any other
     * value pass silently. The status is returned unchanged.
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
     * Width in GBK bytes, two per CJK character. Returns 0 if GBK is unavailable.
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
     * Bytes left on a line of maxLength after the key.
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

    private static String formatWrapped(String input, int keyLen, int rightLen) {
        Logger.debug("value:" + input);
        StringBuffer sb = new StringBuffer("");
        if (!TextUtils.isEmpty(input)) {
            try {
                byte[] bytes = input.getBytes("GBK");
                int len = bytes.length;
                Logger.debug("value字节长度:" + len);
                int spaceSize;
                // The gap before the value is at least 6 spaces, plus one more when the value's
                // byte length is odd.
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
                // Each chunk is 32 - spaceSize - keyLen bytes. With keyLen 8 and a 40-byte value,
                // spaceSize is 6, the chunk is 18 and size is 2, giving chunks 0-18, 18-36 and
                // 36-40. Every chunk but the last is followed by 14 spaces (spaceSize + keyLen).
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
                        // Chunk bounds are byte offsets into the GBK encoding, and each piece is
                        // decoded separately.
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
     * Decodes bytes from start up to, but not including, end as GBK. Gives "" if the charset is
     * unavailable.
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

    private static String repeatSegment(int spaceSize, int keyLen, String replacement) {
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < spaceSize + keyLen; i++) {
            sb.append(replacement);
        }
        return sb.toString();
    }

    /**
     * A zero or negative count gives "".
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
     * For example, ("\n", " ", 3) gives "\n   ".
     */
    public static String repeatAppend(String base, String piece, int count) {
        String repeated = "";
        for (int i = 0; i < count; i++) {
            repeated += piece;
        }
        return base + repeated;
    }

    /**
     * replaceAll reads key as a regular expression and newKey as a replacement pattern, so "$" and
     * "\" in newKey are special. An empty string or key gives "".
     */
    public static String replaceText(String string, String key, String newKey) {
        return !TextUtils.isEmpty(string) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(key) ? string.replaceAll(key, newKey) : "";
    }

    private static final int MAX_LINE_WIDTH = 32;

    /**
     * Breaks greedily: a newline goes before any character that would take the line past 32
     * columns, with isCjkChar characters counted as 2. A newline already in the text counts as one
     * column and does not reset the count.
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
     * These are the blocks that wrapByWidth counts as two columns.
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
     * Builds one map per key with entries "key" and "value", in JSONObject iteration order. A
     * parse failure returns the pairs gathered so far.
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
     * Returns null when string is empty or does not contain divider. split reads divider as a
     * regular expression and drops trailing empty strings.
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
}
