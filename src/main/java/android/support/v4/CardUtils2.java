package android.support.v4;

import android.os.Handler;

import com.newland.mtype.DeviceInfo;
import com.newland.mtype.module.common.cardreader.CardRule;
import com.newland.mtype.module.common.cardreader.OpenCardType;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.swiper.SwipResult;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card operations on the Newland ME30/ME31 reader (PosDevice). Card results have the shape of the
 * other readers': "state" ("9000" read; else the reader's code: 1006 PIN cancelled), "type" (00
 * swiped, 01 inserted, 02 tapped), "mData" (the tracks and PIN block of a swiped card; the chip's
 * data as TLVs, field 55 with tags 57 and 5F34, of an inserted or tapped one), "sn" and "pn" (null
 * if it can't be built); the card number, tracks and PIN block also go to TransactionContext.
 */
public class CardUtils2 {
    private static final String CARD_PROMPT = "请刷卡或插卡";

    /**
     * Connects the reader afresh (PosDevice.cancelOperation connects), which ends any wait still
     * pending on it. The handler is not used: a failure is thrown.
     */
    public static void closeCardReader(PosDevice device, Handler handler) throws Exception {
        device.cancelOperation();
    }

    /** The number typed on the reader's keypad; empty when nothing was typed. */
    public static String readKeyboard(PosDevice device, String prompt, int minLength, int maxLength, int timeoutSeconds) {
        return device.readCardData(prompt, minLength, maxLength, timeoutSeconds);
    }

    /** The number of a swiped or inserted card: state 9000 with "result", or the reader's code. */
    public static JSONObject readCardNo(PosDevice device, long timeoutMillis) throws JSONException {
        String read = device.waitForInput(CARD_PROMPT, timeoutMillis, TimeUnit.MILLISECONDS);
        JSONObject json = new JSONObject();
        if (read != null && read.length() > 4 && read.endsWith("9000")) {
            json.put("state", "9000");
            json.put("result", read.substring(0, read.length() - 4));
        } else {
            json.put("state", read);
        }
        return json;
    }

    /**
     * Waits for a card to be swiped, inserted or tapped and runs the transaction for the amount
     * (yuan) on it; the listener hears the card. Fallback from a chip card is refused.
     */
    public static void startTransfer(PosDevice device, BigDecimal amount, long timeoutMillis, TransferListener listener)
            throws Exception {
        device.startCardTransaction(new OpenCardType[] {OpenCardType.SWIPER, OpenCardType.ICCARD, OpenCardType.NCCARD},
                CARD_PROMPT, amount, timeoutMillis, TimeUnit.MILLISECONDS, CardRule.UN_ALLOW_LOWER, listener);
    }

    /** What the reader shows while the PIN is typed. */
    public static String pinPrompt(BigDecimal amount) {
        return AmountText.format(amount.toString());
    }

    /** A swiped card: its tracks, and the PIN then typed on the reader. */
    public static JSONObject swipeResult(PosDevice device, SwipResult result, BigDecimal amount) {
        String cardNo = result.getAccount().getAcctNo();
        // the channels that read plain tracks (DeviceControllerImpl.startCardTransaction)
        boolean plain = "0081".equals(TransactionContext.channelType) || "0022".equals(TransactionContext.channelType)
                || "0096".equals(TransactionContext.channelType) || "0097".equals(TransactionContext.channelType);
        String track2 = trackText(result.getSecondTrackData(), plain);
        String track3 = trackText(result.getThirdTrackData(), plain);
        PinInputEvent event = device.waitForPinWithMode(cardNo, 6, pinPrompt(amount), 1);
        if (event == null || !event.isSuccess()) {
            return cardJson(device, "00", "1006", null);
        }
        String pin = ByteUtil2.bytesToHex(event.getEncrypPin());
        TransactionContext.cardNo = cardNo;
        TransactionContext.track2 = track2;
        TransactionContext.track3 = track3;
        TransactionContext.setBccomm(pin);
        return cardJson(device, "00", "9000", CardUtils.buildTlvData(track2, track3, pin));
    }

    /** An inserted card that the kernel sends online, with the PIN it took. */
    public static JSONObject onlineResult(PosDevice device, EmvTransInfo info) {
        return chipResult(device, "01", info, info.getOnlinePin());
    }

    /** A tapped card, with the PIN typed for it on the reader. */
    public static JSONObject qpbocResult(PosDevice device, EmvTransInfo info, PinInputEvent event) {
        return chipResult(device, "02", info, event.getEncrypPin());
    }

    private static JSONObject chipResult(PosDevice device, String type, EmvTransInfo info, byte[] pinBlock) {
        TransactionContext.cardNo = info.getCardNo();
        TransactionContext.track2 = info.getTrack2();
        TransactionContext.setCardSerialNumber(info.getCardSequenceNumber());
        TransactionContext.setBccomm(pinBlock == null ? "" : ByteUtil2.bytesToHex(pinBlock));
        return cardJson(device, type, "9000", info.getIcData());
    }

    private static JSONObject cardJson(PosDevice device, String type, String state, String mData) {
        DeviceInfo info = device.getDeviceInfo2();
        try {
            return new JSONObject().put("state", state).put("type", type).put("mData", mData)
                    .put("sn", info.getSN()).put("pn", info.getCSN());
        } catch (JSONException e) {
            Logger.error("CardUtils2", "cardJson", e);
            return null;
        }
    }

    private static String trackText(byte[] track, boolean plain) {
        if (track == null) {
            return "";
        }
        return plain ? new String(track).replace('=', 'D') : ByteUtil2.bytesToHex(track);
    }
}
