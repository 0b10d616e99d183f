package android.support.v4;

/** A screen hosting the merchant's page: openUrl runs a link or a javascript: call in it. */
public interface PluginActivity {
    void openUrl(String url);
}
