package android.support.v4;

/**
 * PrintDriver, the print manager, under the names PrintActivity and PayWebViewActivity use: one manager
 * bound to the activity that last asked for it (a new activity gets a new one); setPrintData / setDeviceCode /
 * setPrintMode (2 a text and a QR, 3 a prepared receipt text) and then startPrint, which prints on
 * the device of that code and reports to the activity; cancelPrint stops it.
 */
public class PrintManager extends PrintDriver {
    private static PrintManager instance;

    private final BaseActivity2 boundActivity;

    PrintManager(BaseActivity2 activity) {
        super(activity);
        boundActivity = activity;
    }

    public static synchronized PrintManager getInstance(BaseActivity2 activity) {
        if (instance == null || instance.boundActivity != activity) {
            instance = new PrintManager(activity);
        }
        return instance;
    }

    public void setPrintData(String printData) {
        setPrintText(printData);
    }

    public void setDeviceCode(String deviceCode) {
        setDeviceType(deviceCode);
    }

    public void setPrintMode(int printMode) {
        setMode(printMode);
    }

    public void startPrint() {
        print();
    }

    public void cancelPrint() {
        cancel();
    }
}
