package android.support.v4;

/** PayFailCallback under its short name. */
public interface vq extends PayFailCallback {
}
