/*
 * Shared request encoding and MAC checking. encodeRequest builds an IsoMessage, fills field 64
 * from describeMessage and returns the message bytes as Base64. verifyMac unpacks a Base64 body
 * and compares its field 64 with a value recomputed by describeMessage. Here both describeMessage
 * and buildRequest return null, and subclasses override them.
 */
package android.support.v4;

import android.util.Base64;

import com.dralero.smartpos.util.HexUtil;

public abstract class BaseTransProcessor implements MsgProcessor {
    public static IsoMessage currentMessage = null;
    private static String currentCardNum;

    @Override
    public String encodeRequest(int transType, String cardNum) {
        IsoMessage isoMessage = null;
        try {
            // Only transType 300 builds a message, with header "0200" and the card number in field
            // 11; for any other type isoMessage stays null, the next call throws, and the method
            // returns null.
            switch (transType) {
                case 300:
                    isoMessage = new IsoMessage("0200");
                    currentCardNum = cardNum;
                    isoMessage.setField(11, cardNum);
                    break;
                default:
                    break;
            }
            // Bit 64 is set before describeMessage runs, so the bitmap it sees already flags field
            // 64 while that field still has no value.
            isoMessage.setBit(64, true);
            String mac = describeMessage(isoMessage);
            isoMessage.setField(64, HexUtil.hexStringToByte(mac));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return Base64.encodeToString(isoMessage.toBytes(), Base64.NO_WRAP);
    }

    @Override
    public boolean verifyMac(String body) {
        try {
            IsoMessage iso = new IsoMessage();
            iso.unpack(Base64.decode(body, Base64.NO_WRAP));
            String receiveMac = iso.getFieldString(64);
            // Field 64 is replaced by eight zero bytes before recomputing, so the received MAC is
            // checked against the message with its MAC field zeroed.
            iso.setField(64,"0000000000000000");
            if (receiveMac.equals(describeMessage(iso))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public IsoMessage buildRequest(IsoMessage isoMessage) throws Exception {
        return null;
    }

    @Override
    public String describeMessage(IsoMessage message) throws Exception {
        return null;
    }

}
