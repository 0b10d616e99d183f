package android.support.v4;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.security.SecureRandom;

/**
 * Amounts, card numbers and handler messages of the pay flow. Amounts in the trade state are in
 * fen (cents) as digit strings; formatAmount shows them in yuan with two decimals. MessageSender is
 * the same class.
 */
public class AmountUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static void sendMessage(Handler handler, Object obj, int what) {
        sendMessage(handler, obj, what, 0L);
    }

    public static void sendMessage(Handler handler, Object obj, int what, long delayMillis) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(what, obj);
        if (delayMillis > 0) {
            handler.sendMessageDelayed(msg, delayMillis);
        } else {
            handler.sendMessage(msg);
        }
    }

    public static void send(Handler handler, Object obj, int what) {
        sendMessage(handler, obj, what, 0L);
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** True for a whole number of fen: digits only. */
    public static boolean isAmount(String fen) {
        return !TextUtils.isEmpty(fen) && fen.matches("\\d+");
    }

    /** True when the amount is zero. */
    public static boolean isZero(String fen) {
        return isAmount(fen) && new BigDecimal(fen).signum() == 0;
    }

    /** Fen to yuan with two decimals: "1234" -> "12.34". Text that is no amount is returned as it is. */
    public static String formatAmount(String fen) {
        BigDecimal yuan = toYuan(fen);
        return yuan == null ? (fen == null ? "" : fen) : yuan.toPlainString();
    }

    /** Fen to yuan as a number; null when the text is no amount. */
    public static BigDecimal toYuan(String fen) {
        if (TextUtils.isEmpty(fen)) {
            return null;
        }
        try {
            return new BigDecimal(fen.trim()).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Yuan (as printed, "12.34") to fen: "1234". */
    public static String parseAmount(String yuan) {
        if (TextUtils.isEmpty(yuan)) {
            return "0";
        }
        try {
            return new BigDecimal(yuan.trim().replace(",", "")).movePointRight(2)
                    .setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    /** A card number with the middle hidden: first 6 and last 4 digits shown. */
    public static String maskPan(String pan) {
        if (pan == null) {
            return "";
        }
        String p = pan.trim();
        if (p.length() <= 10) {
            return p;
        }
        StringBuilder sb = new StringBuilder(p.substring(0, 6));
        for (int k = 6; k < p.length() - 4; k++) {
            sb.append('*');
        }
        return sb.append(p.substring(p.length() - 4)).toString();
    }

    public static String maskCardNumber(String pan) {
        return maskPan(pan);
    }

    public static String formatCardNo(String pan) {
        return maskPan(pan);
    }

    public static String formatCardNumber(String pan) {
        return maskPan(pan);
    }

    /** Mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobileNumber(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** The bank code that names a card issuer: the first four digits of the institution code. */
    public static String toBankCode(String org) {
        String digits = org == null ? "" : org.trim();
        return digits.length() > 4 ? digits.substring(0, 4) : digits;
    }

    /** "yyyyMMddHHmmss" as "yyyy-MM-dd HH:mm:ss"; other text is returned as it is. */
    public static String formatTime(String time) {
        if (time == null || !time.matches("\\d{14}")) {
            return time == null ? "" : time;
        }
        return time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8) + " "
                + time.substring(8, 10) + ":" + time.substring(10, 12) + ":" + time.substring(12, 14);
    }

    public static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }
}
