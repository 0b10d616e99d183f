package android.support.v4;

/**
 * ScanCodeDialog under its short name (the pay-code input that the plugin entry and the H5 host show).
 */
public class xc extends ScanCodeDialog {

    public xc(BaseActivity2 host) {
        super(host);
    }
}
