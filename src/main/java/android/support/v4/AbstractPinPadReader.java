/*
 * Base for PIN pad readers. It holds a remote PinPadInputPinCallback whose six events are each
 * re-posted to a main-looper Handler and then passed to an abstract hook that subclasses
 * implement, so every hook runs on the main thread whatever thread delivered the event. Subclasses
 * hand pinCallback to the PIN pad when they start PIN entry and get the outcome (success, cancel,
 * timeout, exception, error) and any reading-progress events through those hooks. It also offers a
 * length check for PIN data.
 */
package android.support.v4;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.dralero.smartpos.aidl.pinpad.AidlPinPad;
import com.dralero.smartpos.aidl.pinpad.PinPadInputPinCallback;

/**
 * pin密码键盘抽象类
 */
public abstract class AbstractPinPadReader extends BaseToastHelper {

    private AidlPinPad pinPad = null;

    private Context context;

    /**
     * pin输入回调接口
     */
    public PinPadInputPinCallback pinCallback = new PinPadInputPinCallback.Stub() {

        // Each override only captures its arguments as finals and posts a Runnable, so it returns
        // to the caller at once and the subclass hook runs later on the main thread.
        @Override
        public void onError(final int code, final String message) throws RemoteException {
            // mainHandler is declared below pinCallback, so it is still null while this anonymous
            // object is built; that works only because it is first read here, when an event
            // arrives after construction has finished.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.info("onError");
                    onPinError(code, message);
                }
            });
        }

        @Override
        public void onReadPinCancel() throws RemoteException {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    Logger.info("onError");
                    onPinCancel();
                }
            });
        }

        @Override
        public void onReadPinException() throws RemoteException {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    onPinException();
                    Logger.info("onReadPinException");
                }
            });
        }

        @Override
        public void onReadPinSuccess(final byte[] pinBlock)
                throws RemoteException {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    Logger.info("onReadPinSuccess");
                    onPinSuccess(pinBlock);
                }
            });
        }

        @Override
        public void onReadPinTimeout() throws RemoteException {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    onPinTimeout();
                    Logger.info("onReadPinTimeoutTimeout");
                }
            });
        }

        @Override
        public void onReadingPin(final int code, final String message)
                throws RemoteException {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    onReadingPin2(code, message);
                    Logger.info("onReadingPinPinPinPin");
                }
            });
        }
    };

    /**
     * 主线程handler
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 构造方法
     *
     * @param context
     */
    public AbstractPinPadReader(Context context) {
        super(context);
    }

    /**
     * 资源释放接口
     *
     */
    @Override
    protected void release() {
    }

    /**
     * 必须是长度是16的倍数
     *
     * @param pinData
     * @return
     */
    public boolean isValidLength(String pinData) {
        // Returns false for null or empty input and for any length not divisible by 16: 16 or 32
        // characters pass, 20 fails. Only the length is checked, not which characters are used.
        boolean result = true;
        if (TextUtils.isEmpty(pinData) || (pinData.length() % 16 != 0)) {
            result = false;
        }
        return result;
    }

    /**
     * pin输入成功后的回调
     *
     * @param pinBlock 输入pin密码块
     */
    protected abstract void onPinSuccess(final byte[] pinBlock);

    /**
     * pin输入异常后的回调
     */
    protected abstract void onPinException();

    /**
     * pin输入超时后的回调
     */
    protected abstract void onPinTimeout();

    /**
     * pin cancel
     */
    protected abstract void onPinCancel();

    /**
     * pin密码键盘返回错误码
     *
     * @param code    错误码
     * @param message 错误描述
     */
    protected abstract void onPinError(int code, String message);

    /**
     * pin密码键盘输入事件
     *
     * @param code
     * @param message
     */
    abstract protected void onReadingPin2(int code, String message);
}
