/*
 * Maps the current transaction to a three-character processing code and clears stored card data.
 * resolveProcessCode reads TransactionContext.operaType first, then icOrMag, channelType,
 * isCheckAcctNo and isFree, and in some branches the xcardCode argument. When no case matches it
 * returns an empty string.
 */
package android.support.v4;

/**
 * 该类用于交易中POS码的获取
 */
public class PosCodeResolver {
    public static String resolveProcessCode(String xcardCode){
        String processCode = "";
        // These four operation types give "012", or "032" when icOrMag is "03" or the channel is
        // "0102"; xcardCode is ignored.
        if (3001 == TransactionContext.operaType
                || 3005 == TransactionContext.operaType
                || 3004 == TransactionContext.operaType
                || 3006 == TransactionContext.operaType) {
            processCode = "012";
            if (TransactionContext.icOrMag.equals("03") || TransactionContext.channelType.equals("0102"))
                processCode = "032";

        }else if(3 == TransactionContext.operaType) {
            if(!"1".equals(TransactionContext.isCheckAcctNo)) {
                processCode = "012";
                if (TransactionContext.icOrMag.equals("03") || TransactionContext.channelType.equals("0102"))
                    processCode = "032";
            } else {//存在银行卡反查功能
                // With account lookup on and channel "0081" or "0022", xcardCode decides the code:
                // "00" gives "022", "01" gives "052", "02" gives "982" (or "072" when isFree()),
                // "03" gives "032", and anything else gives an empty string.
                if("0081".equals(TransactionContext.channelType)
                        || "0022".equals(TransactionContext.channelType)){
                    if ("00".equals(xcardCode)) {
                        processCode = "022";
                    } else if ("01".equals(xcardCode)) {
                        processCode = "052";
                    } else if ("02".equals(xcardCode) && !TransactionContext.isFree()) {
                        processCode = "982";
                    } else if ("02".equals(xcardCode) && TransactionContext.isFree()) {
                        Logger.warn("双免","072");
                        processCode = "072";
                    } else if ("03".equals(xcardCode)) {
                        processCode = "032";
                    }
                }else {
                    processCode = "012";
                    if (TransactionContext.icOrMag.equals("03") || TransactionContext.channelType.equals("0102"))
                        processCode = "032";
                }
            }
        }else if(0 == TransactionContext.operaType){
            // For operaType 0, isFree() is not consulted, and "03" or any unknown xcardCode gives
            // an empty string.
            if ("00".equals(xcardCode)) {
                processCode = "021";
            } else if ("01".equals(xcardCode)) {
                processCode = "051";
            } else if ("02".equals(xcardCode)) {
                processCode = "981";
            }
        }else {
            // Every other operaType maps "00" to "021", "01" to "051", "02" to "981" (or "072"
            // when isFree()), and "03" to "032". For example, operaType 7 with "01" returns "051".
            if ("00".equals(xcardCode)) {
                processCode = "021";
            } else if ("01".equals(xcardCode)) {
                processCode = "051";
            } else if ("02".equals(xcardCode) && !TransactionContext.isFree()) {
                processCode = "981";
            } else if ("02".equals(xcardCode) && TransactionContext.isFree()) {
                Logger.warn("双免","072");
                processCode = "072";
            } else if ("03".equals(xcardCode)) {
                processCode = "032";
            }
        }
        return processCode;
    }
    /**
     * Card number and track fields become empty strings, while IC data, mposIcData, the serial
     * number and cupa8583req become null, so later readers must handle both forms.
     */
    public static void clearCardData() {
        TransactionContext.cardNo = "";
        TransactionContext.track2 = "";
        TransactionContext.track3 = "";
        TransactionContext.bccomm = "";
        TransactionContext.icCardData = null;
        TransactionContext.mposIcData = null;
        TransactionContext.cardSerialNumber = null;
        TransactionContext.cupa8583req = null;
    }

}
