package android.support.v4;
import android.text.TextUtils;

import com.dralero.smartpos.aidl.printer.PrintDataObject;
import com.example.bluedemo.BlueToothService;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签购单打印工具类
 *
 * <p>负责构建商户联/客户联签购单。
 */
public class ReceiptPrinter {

    private static final String DEFAULT_PAYRESULTCODE = "1000";

    private static final int LINE_WIDTH = 10;

    public static boolean debugEnabled = false;

    public static final String MASK_FILLER = "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@";

    /**
     * 热敏打印签购单（客户联与商户联）
     */
    public static void printThermalReceipt(BlueToothService manager, String revokSign,
                                          TradeRecord res) {
        // Changes the caller's record before printing. track2 is replaced by the expiry, padded
        // when short. track3 is replaced by the PIN when one is present. So the 商户编号 and 商户名称
        // lines show those values, and the caller sees the changes afterwards. One call prints
        // both copies, and the merchant section repeats the cardholder layout and its padding.
        Logger.log("print", "-- 热敏打印 --");
        if(res.success) {
            // When success is true, getExpiry() must be non-null. A value under 20 characters gets
            // 9 leading spaces, so 8 characters become 17.
            if(res.getExpiry().length() < 20) {
                res.setTrack2("         " + res.getExpiry());
            } else {
                res.setTrack2(res.getExpiry());
            }
        }

        if (!TextUtils.isEmpty(res.getPin())) {
            res.setTrack3(res.getPin());
        }

            // Raw control bytes, written before the first text line of the receipt.
            manager.write(new byte[]{27, 56, 2});
          manager.PrintCharacters("        \n");
          manager.PrintCharacters("客户联\n");
          manager.PrintCharacters("CARDHOLDER COPY\n");

        manager.PrintCharacters("        \n");
        manager.PrintCharacters("终端编号： " + padToWidth(res.getStan()) + "\n");

        if (!TextUtils.isEmpty(res.getSerial())) {
            manager.PrintCharacters("订单编号： " + padToWidth(res.getSerial()) + "\n");
        }
        // This pads the already padded value a second time. A 17-character track2 gets 6 more
        // spaces after the label, while 20 or more characters get one. getTrack2() must be
        // non-null here even when success is false, because it then keeps whatever the caller set.
        if(res.getTrack2().length() < 20) {
            manager.PrintCharacters("商户编号：      " + res.getTrack2() + "\n");
        } else {
            manager.PrintCharacters("商户编号： " + res.getTrack2() + "\n");
        }

        if (!TextUtils.isEmpty(res.getTrack3())) {
            manager.PrintCharacters("商户名称： " + padToWidth(res.getTrack3()) + "\n");
        }

        if (!TextUtils.isEmpty(res.getRespCode())) {
            // Only codes of length 6, 11 or 20 are printed, and any other length drops the line.
            // The padding keeps the right edge fixed: 16 spaces + 6 = 11 spaces + 11 = 22 columns
            // after the label.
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

        manager.PrintCharacters("手机号:             " +  res.getSignature() + "\n");
        manager.PrintCharacters("卡 号：     " + AmountUtil.maskPan(res.getEmvData()) + "\n");
        manager.PrintCharacters("交 易：                    " + getRevokeLabel(revokSign) + "\n");
        manager.PrintCharacters("凭证号：                 " + res.getMerchantName() + "\n");
        manager.PrintCharacters("日期：               " + res.getPayeeAccount() + "\n");
        manager.PrintCharacters("时间：                 " + res.getPayerAccount() + "\n");
        manager.PrintCharacters("        \n");
        manager.PrintCharacters(formatAmount(res.getBankName(), revokSign) + "\n");
        manager.PrintCharacters("        \n");
        manager.PrintCharacters("        \n");
        manager.PrintCharacters("        \n");
        manager.PrintCharacters("--------------------------------\n");
        manager.PrintCharacters("        \n");
        manager.PrintCharacters("        \n");
        manager.PrintCharacters("        \n");

        // Merchant copy. Only this copy ends with the 持卡人签名 line.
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
        List<PrintDataObject> list = new ArrayList<PrintDataObject>();
        // Two blank lines of size 24 and nothing else.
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
        // Builds the cardholder copy as size-24 print objects. A tip that is not valid JSON makes
        // this method throw JSONException.
        List<PrintDataObject> list = new ArrayList<PrintDataObject>();
        List<PrintDataObject> paramsList = new ArrayList<PrintDataObject>();

        list.add(new PrintDataObject("             签购单", 24));
        list.add(new PrintDataObject("\n", 24));
        list.add(new PrintDataObject("客户联           CARDHOLDER COPY\n", 24));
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
            // The first pass over the tip JSON only looks for the first key containing 门店名称 and
            // prints its value near the header. A parse error here is only logged, but the second
            // parse below throws for the same input.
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
            // Here a malformed tip is not caught, so JSONException propagates to the caller.
            JSONObject j = new JSONObject(tipString);
            Iterator<String> keys = j.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Logger.debug("key", key);
                String value = j.getString(key);
                Logger.debug("value", value);
                // "\\n" in source is a backslash followed by n, not a newline character.
                if(key.equals("\\n") || TextUtils.isEmpty(key)) {
                    // line-break and empty keys are not printed
                } else if (key.contains("请及时扫码开票，步骤如下：1、扫码；2、填写开票信息；3、提交开票信息；4、获取发票。")) {
                    // The invoice key is never printed among the remarks. Its value, plus
                    // "?payOrderId=" and the serial, is stored in TransactionContext, and only
                    // when the value is non-empty.
                    Logger.debug("二维码value", value);
                    if(!TextUtils.isEmpty(value)) {
                        StringBuilder sb = new StringBuilder(value).append("?").append("payOrderId=").append(res.getSerial());
                        TransactionContext.setResponsekey(key);
                        TransactionContext.setResponse(sb.toString());
                    }

                } else {
                    // Key and value share one 32-byte line measured with gbkLength. Store-name
                    // keys are skipped below because the first pass already printed them.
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
                    // A blank value leaves valueLength at 0, so the key is printed alone.
                    Logger.debug("value字节长度:" + valueLength);
                    /*用于判断右边剩余字节长度*/
                    int residualLength = (32 - keyLength);
                    Logger.debug("右侧剩余字节长度:" + residualLength);

                    // There are three layouts. A value that leaves at least a 4-byte gap is
                    // right-aligned: key 8, value 10 gives 24 − 10 = 14 spaces and ends at byte
                    // 32. A longer value wraps, and so does any value after a key over 28 bytes,
                    // since the limit drops to zero or below.
                    if (valueLength == 0) {
                        Logger.debug("value为空");
                        list.add(new PrintDataObject(key, 24));
                    }else if (valueLength > 0 && valueLength <= (residualLength - 4)) {
                        /*无需换行的情况*/
                        int noLineLength = residualLength - valueLength;
                        Logger.debug("无换行空格长度:" + noLineLength);
                        list.add(new PrintDataObject(key + spaces(noLineLength) + value, 24));
                    } else { /*需要换行的情况*/
                        // The wrapped form puts 6 spaces after the key. Each line break from
                        // wrapByWidth is replaced with a break plus keyLength + 6 spaces, so
                        // continuation lines start under the value; a key of 8 gives 14 spaces.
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
            // In the cardholder copy the closing rule is printed only when there are remarks.
            list.add(new PrintDataObject("--------------------------------", 24));
        } else {
            list.add(new PrintDataObject("\n", 24));
        }
        Logger.debug("transType", revokSign);
        list.add(new PrintDataObject(formatTradeAmount(res.getBankName(), revokSign) + "\n", 24));
        list.add(new PrintDataObject("\n", 24));
        list.add(new PrintDataObject("\n", 24));
        // The last line is whatever TransactionContext.responsekey holds. This method sets it only
        // when the tip contains the invoice key.
        list.add(new PrintDataObject(TransactionContext.responsekey, 24));

        return list;
    }

    /**
     * 构建商户联
     */
    public static List<PrintDataObject> buildMerchantReceipt(BaseActivity2 context,
                                                             String revokSign, TradeRecord res)
            throws JSONException {
        // Builds the merchant copy with the same header, store-name and remarks rules as the
        // cardholder copy. A tip that is not valid JSON makes this method throw JSONException.
        List<PrintDataObject> list = new ArrayList<PrintDataObject>();

        list.add(new PrintDataObject("             签购单", 24));
        list.add(new PrintDataObject("\n", 24));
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
            JSONObject j = new JSONObject(tipString);
            Iterator<String> keys = j.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = j.getString(key);
                if(key.equals("\\n") || TextUtils.isEmpty(key)) {
                    // line-break and empty keys are not printed
                } else if (key.contains("请及时扫码开票，步骤如下：1、扫码；2、填写开票信息；3、提交开票信息；4、获取发票。")) {
                    Logger.debug("二维码value", value);
                    // Unlike the cardholder copy, the value is stored here even when it is empty.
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
        // In the merchant copy the rule before the amount is printed whether or not there are
        // remarks.
        list.add(new PrintDataObject("--------------------------------", 24));
        list.add(new PrintDataObject(formatTradeAmount(res.getBankName(), revokSign) + "\n", 24));
        list.add(new PrintDataObject("本人确认以上交易，同意将其记入本\n卡账户\n", 24));
        list.add(new PrintDataObject("持卡人签名 ：\n", 24));
        // As in the cardholder copy, this prints the key last set in TransactionContext.
        list.add(new PrintDataObject(TransactionContext.responsekey, 24));

        return list;
    }

}
