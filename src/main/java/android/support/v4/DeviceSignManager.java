package android.support.v4;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.cylalix.smartpos.tysmartposapi.ITYSmartPosApi;
import com.landicorp.android.eptapi.utils.SystemInfomation;
import com.newland.mtype.module.common.pin.WorkingKeyType;

import privador.sdk.api.msg.IntfTradeMsg;

/**
 * Device sign-in (also named SessionManager): the terminal signs in at the gateway
 * (deviceSignIn with an ISO 8583 0800 on the 8583 channels), the reply's batch, terminal and
 * merchant numbers are kept (DeviceIdProvider) and its working keys (field 62: PIN, MAC and track
 * key, each encrypted under the terminal's master key and followed by its 4-byte check value)
 * are loaded into the reader: the Landi A8 PIN pad (1011, 1020), the TY P20 (1105), the Landi
 * M-POS (1007, 1008) and the Newland ME30/31 (1004, 1006). Other readers keep the keys they have. Once signed in, signIn answers at
 * once until setNeedSign(true) (a new reader, settlement, or a gateway asking for it).
 */
public class DeviceSignManager {

    public interface SignListener {
        void onSignSuccess();

        void onSignFail(String message);
    }

    private static final DeviceSignManager INSTANCE = new DeviceSignManager();
    private static boolean needSign = true;

    public static DeviceSignManager getInstance() {
        return INSTANCE;
    }

    public void setNeedSign(boolean need) {
        needSign = need;
    }

    public boolean isNeedSign() {
        return needSign;
    }

    public void signIn(Activity activity, SignListener listener) {
        if (!needSign) {
            listener.onSignSuccess();
            return;
        }
        forceSignIn(activity, listener);
    }

    /** signs in even when already signed in (re-sign) */
    public void forceSignIn(final Activity activity, final SignListener listener) {
        readTerminalSn(activity);
        if (activity instanceof BaseActivity2) {
            ((BaseActivity2) activity).showDialog("签到中...");
        }
        PrivadorApiClient.getInstance().deviceSignIn(new TradeMsgCallback() {
            @Override
            public void success(IntfTradeMsg msg) {
                String error = null;
                try {
                    error = applyReply(activity, msg.getParams().getString("pos8583"));
                } catch (Exception e) {
                    Logger.error("DeviceSignManager", "sign-in reply", e);
                    error = "签到数据错误";
                }
                finish(activity, listener, error);
            }

            @Override
            public void fail(String code, String message) {
                finish(activity, listener, message + "(" + code + ")");
            }
        });
    }

    /** a built-in terminal signs in under its own SN and PN, also before its card screen read them */
    private static void readTerminalSn(Activity activity) {
        String type = TransactionContext.deviceType;
        if ("1011".equals(type) || "1020".equals(type)) {
            TransactionContext.setSN(SystemInfomation.getDeviceInfo().getSerialNo());
            TransactionContext.setPN(SystemInfomation.getDeviceInfo().getSpecialSerialNo());
        } else if ("1105".equals(type)) {
            TransactionContext.setSN(ITYSmartPosApi.get(activity).getDeviceSN());
            TransactionContext.setPN(ITYSmartPosApi.get(activity).getDevicePN());
        }
    }

    private static void finish(final Activity activity, final SignListener listener, final String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof BaseActivity2) {
                    ((BaseActivity2) activity).dismissDialog();
                }
                if (error == null) {
                    needSign = false;
                    listener.onSignSuccess();
                } else {
                    listener.onSignFail(error);
                }
            }
        });
    }

    /** the sign-in reply kept and its keys loaded; null when done, else the reason it failed */
    private static String applyReply(Activity activity, String pos8583) throws Exception {
        if (TextUtils.isEmpty(pos8583)) {
            return null;
        }
        Iso8583Fields rsp = new Iso8583Fields();
        rsp.unpack(Base64.decode(pos8583, Base64.NO_WRAP));
        TransactionContext.cupa8583rsp = rsp;
        DeviceIdProvider.saveSignInInfo();
        TransactionContext.batchNo = DeviceIdProvider.getBatchNo();
        TransactionContext.terminalNo = DeviceIdProvider.getTerminalNo();
        TransactionContext.merchantCode = DeviceIdProvider.getMerchantCode();
        String keys = rsp.getField(62);
        if (TextUtils.isEmpty(keys) || keys.length() < 80) {
            return "签到失败，未获取到工作密钥";
        }
        return loadKeys(activity, keys) ? null : "工作密钥装载失败";
    }

    /** PIN key, MAC key and track key (each 32 hex digits and an 8-digit check value) into the reader */
    private static boolean loadKeys(Activity activity, String keys) {
        String pin = keys.substring(0, 32);
        String pinKcv = keys.substring(32, 40);
        String mac = keys.substring(40, 72);
        String macKcv = keys.substring(72, 80);
        String td = keys.length() >= 120 ? keys.substring(80, 112) : "";
        String tdKcv = keys.length() >= 120 ? keys.substring(112, 120) : "";
        String type = TransactionContext.deviceType;
        if ("1011".equals(type) || "1020".equals(type)) {
            PinpadHelper pinpad = new PinpadHelper(activity) {
                @Override
                protected void handle() {
                }

                @Override
                protected void onPinError(String errorMsg) {
                }

                @Override
                protected void onPinCancel() {
                }

                @Override
                protected void onPinConfirm(byte[] pinBlock, boolean isNonePin) {
                }

                @Override
                protected void onPinInput(int len) {
                }
            };
            return pinpad.loadPinKey(pin, pinKcv) && pinpad.loadMacKey(mac, macKcv)
                    && (td.isEmpty() || pinpad.loadTdKey(td, tdKcv));
        }
        if ("1105".equals(type)) {
            ITYSmartPosApi api = ITYSmartPosApi.get(activity);
            return api.updateWorkKey(2, pin, pinKcv) == 0 && api.updateWorkKey(0, mac, macKcv) == 0
                    && (td.isEmpty() || api.updateWorkKey(1, td, tdKcv) == 0);
        }
        if ("1007".equals(type) || "1008".equals(type)) {
            return loadMposKeys(activity, pin + pinKcv, mac + macKcv, td.isEmpty() ? "" : td + tdKcv);
        }
        if ("1004".equals(type) || "1006".equals(type)) {
            // the Newland reader decrypts each under its main key and answers its check value
            PosDevice device = DeviceControllerImpl.create();
            return device.verifyWorkingKey(WorkingKeyType.PININPUT, ByteUtil2.hexToBytes(pin), ByteUtil2.hexToBytes(pinKcv))
                    && device.verifyWorkingKey(WorkingKeyType.MAC, ByteUtil2.hexToBytes(mac), ByteUtil2.hexToBytes(macKcv))
                    && (td.isEmpty() || device.verifyWorkingKey(WorkingKeyType.DATAENCRYPT, ByteUtil2.hexToBytes(td), ByteUtil2.hexToBytes(tdKcv)));
        }
        return true;
    }

    /** the Landi M-POS loads its keys through callbacks; this waits for the three of them */
    private static boolean loadMposKeys(Activity activity, String pin, String mac, String td) {
        final CardReader2 reader = LandiMposReader.getInstance(activity);
        final boolean[] ok = {true};
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(td.isEmpty() ? 2 : 3);
        ResultCallback2 step = new ResultCallback2() {
            @Override
            public void onResult(boolean success) {
                ok[0] &= success;
                done.countDown();
            }
        };
        reader.verifyStepOne(pin.substring(0, 32), pin.substring(32), step);
        reader.verifyStepThree(mac.substring(0, 32), mac.substring(32), step);
        if (!td.isEmpty()) {
            reader.verifyStepTwo(td.substring(0, 32), td.substring(32), step);
        }
        try {
            return done.await(30, java.util.concurrent.TimeUnit.SECONDS) && ok[0];
        } catch (InterruptedException e) {
            return false;
        }
    }
}
