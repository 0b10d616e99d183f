/*
 * Shows a web page from one entry URL. After recreation the URL comes from the saved state key
 * "ENTRY_URL", otherwise from the "url" intent extra. onCreate resolves it through initUrls,
 * copies it into currentEntryUrl and then loads it.
 */
package android.support.v4;

import android.os.Bundle;

/**
 * 展示网页
 * 从Intent里面传递url
 */
public class UrlWebActivity extends WebViewHostActivity {
    private UrlWebActivity self;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;

        initViews();

        // 获取url入口
        initUrls(savedInstanceState);
        currentEntryUrl = entryUrl;
        // 载入入口页面
        loadEntryUrl();
    }

    @Override
    protected void initUrls(Bundle savedInstanceState) {
        // The superclass runs first, and entryUrl is then overwritten here.
        super.initUrls(savedInstanceState);
        if (savedInstanceState != null) {
            entryUrl = savedInstanceState.getString("ENTRY_URL");
        } else {
            entryUrl = getIntent().getStringExtra("url");
        }
    }

}
