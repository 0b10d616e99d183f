package android.support.v4;

/** ResultCallback under its short name: a(result) = onResult. */
public interface aet extends ResultCallback {
    void a(String result);

    @Override
    default void onResult(String result) {
        a(result);
    }
}
