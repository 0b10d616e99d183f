package android.support.v4;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A trade time as the receipts show it: yyyy-MM-dd HH:mm:ss. */
public class TradeTimeFormatter {

    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }
}
