package android.support.v4;

/** CommonUtils under the name the payment channels and the success page use. */
public class AmountFormatter extends CommonUtils {
}
