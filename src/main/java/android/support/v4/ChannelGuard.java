package android.support.v4;

/**
 * TransNoFetcher under the name the P20 screen uses: check(activity, callback) fetches the
 * transaction number the card channels (0081, 0022, 0114, 0096, 0097) need before a trade;
 * onPass when it is there, onFail(4, reason) when not.
 */
public class ChannelGuard extends TransNoFetcher {

    public interface ChannelGuardCallback extends TransNoCallback {
        void onPass();

        void onFail(int code, String msg);

        @Override
        default void onSuccess() {
            onPass();
        }

        @Override
        default void onFailure(int errorCode, String msg) {
            onFail(errorCode, msg);
        }
    }

    private static final ChannelGuard INSTANCE = new ChannelGuard();

    public static ChannelGuard getInstance() {
        return INSTANCE;
    }

    public void check(BaseActivity2 activity, ChannelGuardCallback callback) {
        fetchTransNo(activity, callback);
    }
}
