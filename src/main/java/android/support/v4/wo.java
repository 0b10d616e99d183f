package android.support.v4;

/**
 * CaptureActivity under its short name (the scanner screen that the plugin entry and the H5 host start).
 */
public class wo extends CaptureActivity {
}
