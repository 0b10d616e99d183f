package android.support.v4;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The user agreement opened from the About screen (wc): the policy page (ApiUrls.privacyPolicyUrl) in a WebView. */
public class wd extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResourceHelper.getString(this, "R.string.app_protocol"));
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(ApiUrls.privacyPolicyUrl);
    }
}
