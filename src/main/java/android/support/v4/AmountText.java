package android.support.v4;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Amounts as the reader shows them: yuan with two decimals. */
public class AmountText {

    public static String format(String yuan) {
        return new BigDecimal(yuan).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
