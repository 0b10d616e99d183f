package android.support.v4;

public class acu extends ResourceHelper {
}
