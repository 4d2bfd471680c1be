package com.torbetra.android.ui.support;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torbetra.android.R;
import com.torbetra.android.ui.ManagedActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows a web page chosen by the extra "web_tag": "user_agreement" shows the agreement page that
 * ships in the assets; "function_intro" loads the URL in the extra "function_intro".
 */
public class WebViewActivity extends ManagedActivity {
    public static final String WEB_TAG = "web_tag";
    public static final String USER_AGREEMENT = "user_agreement";
    public static final String FUNCTION_INTRO = "function_intro";
    private static final String USER_AGREEMENT_URL = "file:///android_asset/user_agreement.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_activity);

        WebView webView = (WebView) findViewById(R.id.web_view);
        // Links open inside this screen instead of in a browser.
        webView.setWebViewClient(new WebViewClient());

        if (USER_AGREEMENT.equals(getIntent().getStringExtra(WEB_TAG))) {
            setActivityTitle(R.string.web_user_agreement);
            webView.loadUrl(USER_AGREEMENT_URL);
        } else {
            setActivityTitle(R.string.web_function_intro);
            webView.loadUrl(getIntent().getStringExtra(FUNCTION_INTRO));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
