package android.support.v4;

/** StringUtil under the name PayDataParser uses (isEmpty). */
public class StringUtils2 extends StringUtil {
}
