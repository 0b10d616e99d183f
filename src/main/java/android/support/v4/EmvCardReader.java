package android.support.v4;

import android.os.Handler;

import com.dralero.smartpos.aidl.pboc.EmvTransData;

import org.json.JSONObject;

/**
 * The V8 (1014) card read under the readable name CardNoActivity calls: V8CardReader.readCard (check card, then
 * the PBOC kernel for a chip), its results handed on as ResultCallback3.
 */
public class EmvCardReader {

    public static void readCard(BaseActivity2 activity, EmvTransData transData, Handler handler, AbstractPinPadReader pinPadReader,
                                final ResultCallback3 callback) {
        V8CardReader.readCard(activity, transData, handler, pinPadReader, new ResultCallback3() {
            @Override
            public void onResult(JSONObject json) {
                callback.onResult(json);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        });
    }
}
