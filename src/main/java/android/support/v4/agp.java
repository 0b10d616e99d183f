package android.support.v4;

public class agp extends AmountUtil {
}
