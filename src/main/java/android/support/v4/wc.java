package android.support.v4;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class wc extends Activity
{
    private TextView versionText;
    private TextView numberText;
    private TextView protocolText;
    private TextView httpText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceHelper.getLayoutId("R.layout.activity_appintro"));
        TitleBarBuilder.create(this)
                .setTitle(ResourceHelper.getString(this,"R.string.app_about"))
                .showBackButton()
                .build();
        versionText = (TextView) findViewById(ResourceHelper.getViewId("R.id.version_name"));
        // The label is the app tag, then "V", then the version name, so the tag "App" and the
        // version "2.1.0" give "AppV2.1.0".
        versionText.setText(IntentUtil.getAppTag(wc.this) + "V" + PathUtils.getVersionName(this));
        numberText = (TextView) findViewById(ResourceHelper.getViewId("R.id.number_text"));
        protocolText = (TextView) findViewById(ResourceHelper.getViewId("R.id.protocol_text"));
        httpText = (TextView) findViewById(ResourceHelper.getViewId("R.id.http_text"));
        bindClickListeners();
    }

    /**
     * 设置各文字的点击事件
     */
    private void bindClickListeners()
    {
        // Only the base TextViewClickLogger click handling runs here; nothing else is added.
        numberText.setOnClickListener(new TextViewClickLogger(wc.this)
        {
            @Override
            public void onClick(View v)
            {
                super.onClick(v);

            }
        });
        protocolText.setOnClickListener(new TextViewClickLogger(wc.this)
        {
            @Override
            public void onClick(View v)
            {
                super.onClick(v);
                Intent intent = new Intent(wc.this,wd.class);
                startActivity(intent);
            }
        });
        httpText.setOnClickListener(new TextViewClickLogger(wc.this)
        {
            @Override
            public void onClick(View v)
            {
                super.onClick(v);
                // The URL is read from the view at click time, so it follows whatever text the
                // layout or later code put there.
                String httpTextString = httpText.getText().toString();
                Uri uri = Uri.parse(!httpTextString.startsWith("http") ? "http://" + httpTextString : httpTextString);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }
        });
    }
}
