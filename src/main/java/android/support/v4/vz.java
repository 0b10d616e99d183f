package android.support.v4;

/** TransNoFetcher under its short name: a() the instance, a(activity, callback) fetches a number. */
public class vz extends TransNoFetcher {

    public interface a extends TransNoCallback {
        void a();

        void a(int errorCode, String message);

        @Override
        default void onSuccess() {
            a();
        }

        @Override
        default void onFailure(int errorCode, String message) {
            a(errorCode, message);
        }
    }

    private static final vz INSTANCE = new vz();

    public static vz a() {
        return INSTANCE;
    }

    public void a(BaseActivity2 activity, a callback) {
        fetchTransNo(activity, callback);
    }
}
