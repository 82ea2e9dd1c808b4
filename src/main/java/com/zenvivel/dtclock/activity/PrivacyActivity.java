/*
 * Shows the privacy policy web page in a WebView, with a back button that finishes the activity.
 */
package com.zenvivel.dtclock.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenvivel.clock.R;

/**
 * 展示隐私政策
 */
public class PrivacyActivity extends FragmentActivity {
    private WebView webView;
    private LinearLayout layout;
    private Button backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        layout = (LinearLayout) findViewById(R.id.privacy_layout);
        webView = (WebView) findViewById(R.id.privacy_webview);
        backBtn = (Button) findViewById(R.id.privacy_back);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PrivacyActivity.this.finish();
            }
        });
        // Overview mode fits the page to the screen width. LOAD_CACHE_ELSE_NETWORK uses a cached
        // copy even when expired and goes to the network only when none exists.
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.loadUrl("http://www.policy.example/privacy-policy/");
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    /**
     * The WebView is removed from privacy_layout first and only then destroyed, so it is out of
     * the view hierarchy when released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        layout.removeView(webView);
        webView.destroy();
    }

}
