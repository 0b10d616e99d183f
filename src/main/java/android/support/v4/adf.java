package android.support.v4;

/** ToastUtil under its short name: b(message) shows a toast. */
public class adf extends ToastUtil {

    public static void b(String message) {
        show(message);
    }
}
