/*
 * Routes MAC work by pay channel. resolveChannel maps two CUPA channel codes to a new
 * TradeRequestProcessor and anything else to null. getTransactionData turns that null into a null
 * result, and verifyMac turns it into false. verifyPackedMac works independently of the channel:
 * it unpacks a Base64 ISO message and recomputes its MAC on the terminal pinpad.
 */
package android.support.v4;

import android.util.Base64;

import com.dralero.smartpos.aidl.pinpad.MacInfo;
import com.dralero.smartpos.util.HexUtil;

/**
 * MAC计算助手类
 */
public class MacHelper {

    public static String getTransactionData() {
        MsgProcessor processor = resolveChannel(TerminalConfig.channelType);
        String macData = processor == null ? null : processor.encodeRequest(300, TerminalConfig.transNo);
        return macData;
    }

    private static MsgProcessor resolveChannel(String payChannel) {

        // Only these two channel codes have a processor. A new instance is built on each call, so
        // no state carries over between calls.
        if (PayChannel2.CHANEL_TYPE_CUPA.getPayChannel().equals(payChannel)
                || PayChannel2.CHANEL_TYPE_CUPA_YU_SHOU_QUAN.getPayChannel().equals(payChannel)) {
            return new TradeRequestProcessor();
        }
        return null;
    }

    public static boolean verifyMac(String payChanel, String content) {
        MsgProcessor processor = resolveChannel(payChanel);
        // A null processor short-circuits to false without calling verifyMac.
        Boolean ret = processor != null && processor.verifyMac(content);
        return ret;
    }


    /**
     * 清除报文中的MAC域后重新计算MAC，并与应答报文中的MAC比对
     * @param responseContent
     * @return
     */
    public static boolean verifyPackedMac(String responseContent) {
        try {
            IsoMessage isoMsg = new IsoMessage();
            // NO_WRAP decoding is used, and a malformed Base64 or ISO message throws into the
            // catch below, giving false.
            byte[] msgBytes = Base64.decode(responseContent, Base64.NO_WRAP);
            isoMsg.unpack(msgBytes);

            //获取应答报文Mac
            String receiveMac = isoMsg.getFieldString(64);
            // Field 64 holds the received MAC. It is overwritten before packing so the recomputed
            // MAC covers the message without its own MAC value.
            isoMsg.setField(64, "0000000000000000");   //消息中清除mac域的值

            //根据待校验的接收数据生成MAC值
            byte[] totalBytes = isoMsg.toBytes();
            MacInfo macInfo = new MacInfo((byte) 1, (byte) 2, (byte) 0x80, HexUtil.bytesToHexString(totalBytes), "0000000000000000");
            TerminalService terminalService = ((AppContextHolder) AppContextHolder.getAppContext()).getPaymentManager().getTerminalService();
            // A null pinPad gives false. If receiveMac is null, equals throws a
            // NullPointerException that the catch turns into false.
            if (terminalService.pinPad != null
                    && receiveMac.equals(HexUtil.bcd2str(terminalService.pinPad.getMac(macInfo)))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

}
