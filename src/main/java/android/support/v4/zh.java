package android.support.v4;

public class zh extends IntentUtil {
}
