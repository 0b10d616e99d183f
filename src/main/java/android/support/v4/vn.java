package android.support.v4;

/** TradeCallback under its short name. */
public interface vn extends TradeCallback {
}
