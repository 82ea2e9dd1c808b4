/*
 * Shows the privacy policy web page in a WebView, with a back button that closes the screen. Page
 * loads use cached content first and go to the network only when nothing is cached.
 */
package com.soldano.clock.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.soldano.clock.R;

public class PrivacyActivity extends FragmentActivity {
	private WebView mWebview;
	private Button mBackBtn;
	private LinearLayout mPrivacyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
		mPrivacyLayout = (LinearLayout) findViewById(R.id.privacy_layout);
		mWebview = (WebView) findViewById(R.id.privacy_webview);
		mBackBtn = (Button) findViewById(R.id.privacy_back);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		WebSettings wSet = mWebview.getSettings();
		wSet.setLoadWithOverviewMode(true); // 设置WebView是否使用预览模式加载界面
		wSet.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 优先使用缓存
		mWebview.loadUrl("http://policy.example/privacy-policy/");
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
	protected void onDestroy() {
		super.onDestroy();
		// 动态删除前面建立的 WebView
		mPrivacyLayout.removeView(mWebview);

		mWebview.destroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds no items; returning true only tells the framework that the menu may be displayed.
		return true;
	}

}
