package android.support.v4;

import android.content.Context;

/**
 * IppMacTask under the name and forms the 8583 channels call: sendRequest and execute compute the
 * MAC; onPrepare and onPreExecute run before, onResult and onProgress after.
 */
public abstract class AbstractRequestTask extends IppMacTask {
    public AbstractRequestTask(Context context, String deviceName) {
        super(context, deviceName);
    }

    protected void onPrepare() {
    }

    protected void onPreExecute() {
    }

    protected void onProgress(String result) {
    }

    @Override
    protected void onStart() {
        onPrepare();
        onPreExecute();
    }

    @Override
    protected void onResult(String result) {
        onProgress(result);
    }

    public String sendRequest(String hexData) {
        return calculateMac(hexData);
    }

    public String execute(String hexData) {
        return calculateMac(hexData);
    }
}
