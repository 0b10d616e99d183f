package android.support.v4;

/** What goes on after a check (the plugin's order confirmation after its update check). */
public interface ContinueCallback {
    void onContinue();
}
