/*
 * Lets the user type a new name for a clock and returns it to the caller. The current name arrives
 * in the "clock_name" extra and is shown as the hint, and the length limit depends on the locale
 * country. Only the finish button sets a result; cancel, back and a tap on the layer close without
 * one.
 */
package com.zenvivel.dtclock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvivel.clock.R;
import com.zenvivel.dtclock.DTapps;

public class ClockNameActivity extends Activity implements View.OnClickListener {

	/**
	 * Static, so it is shared by all instances, and it is set again in each onCreate: 10 for CN,
	 * TW and HK, 20 for other countries.
	 */
	protected static int maxLength = 10;
	private Button cancelButton;
	private Button finishButton;
	TextView countText;
	EditText clockEdit;
	private View layer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clock_name);

		String countryString = getResources().getConfiguration().locale
				.getCountry();
		if (countryString.equals("CN") || countryString.equals("TW")
				|| countryString.equals("HK")) {
			maxLength = 10;
		} else {
			maxLength = 20;
		}
		// 获取Intent中的数据
		Intent intent = getIntent();
		String oldClockName = intent.getStringExtra("clock_name");

		countText = (TextView) findViewById(R.id.count_txt);
		layer = findViewById(R.id.layer);
		layer.setOnClickListener(this);
		// The counter starts at zero; later updates come from the NameWatcher.
		countText.setText("0/" + maxLength);
		this.cancelButton = (Button) findViewById(R.id.cancle_btn);
		cancelButton.setOnClickListener(this);
		this.finishButton = (Button) findViewById(R.id.finish_btn);
		finishButton.setOnClickListener(this);
		clockEdit = (EditText) findViewById(R.id.clock_edit_text);
		clockEdit.setHint(oldClockName);
		clockEdit.addTextChangedListener(new NameWatcher(this));
	}

	private void finishWithResult(boolean needResult) {
		if (needResult) {
			Intent resultIntent = new Intent();
			try {
				// An empty field falls back to the hint, so finish with no typing returns the old
				// name. If no "clock_name" extra was passed the hint is null, toString throws, and
				// the catch leaves the result unset.
				String inputname = TextUtils.isEmpty(clockEdit.getText()
						.toString()) ? clockEdit.getHint().toString()
						: clockEdit.getText().toString();
				resultIntent.putExtra("clock_name", inputname);
				// The result code is RESULT_CANCELED even here. Cancel, back and tapping the layer
				// finish with no data, so callers must check for the extra.
				ClockNameActivity.this.setResult(RESULT_CANCELED,
						resultIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		finish();
		// The same animation is used for both sides of the transition as the screen closes.
		overridePendingTransition(R.anim.out_by_hold_on, R.anim.out_by_hold_on);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layer:
			finishWithResult(false);
			break;
		case R.id.cancle_btn:
			finishWithResult(false);
			break;
		case R.id.finish_btn:
			finishWithResult(true);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The screen is finished first and the key is then passed on to the default handling.
			finishWithResult(false);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		DTapps.analytics.pagePause(this, "ClockNameActivity");
		DTapps.analytics.sessionPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DTapps.analytics.pageResume(this, "ClockNameActivity");
		DTapps.analytics.sessionResume(this);
	}
}
