/*
 * Shows a tip asking the user to allow the app in vendor system settings, with text chosen for
 * Huawei, MIUI or other devices. onCreate records in "clock_sp" that the tip was shown. The main
 * button opens MIUI or Huawei settings where one matches, and every tap or back press logs an
 * analytics event and closes the tip.
 */
package com.zenvivel.dtclock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvivel.clock.R;
import com.zenvivel.dtclock.DTapps;
import com.zenvivel.dtclock.activity.tip.SystemSetTipActivity;
import com.zenvivel.dtclock.utils.PrefsUtils;
import com.zenvivel.dtclock.utils.rom.HuaweiUtils;
import com.zenvivel.dtclock.utils.rom.MiuiUtils;

public class HoneyRemind extends BaseActivity implements View.OnClickListener {

	private TextView allowText;
	private TextView userText;
	private TextView helpText;
	private Button goToSetButton;
	private boolean isMiui;
	private boolean isHuawei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_honey);
		// Written as soon as the tip is created, so the flag is true even if the user closes it at
		// once.
		PrefsUtils.apply(getSharedPreferences("clock_sp",
				Context.MODE_PRIVATE).edit().putBoolean("honey_tip",
				true));
		isMiui = MiuiUtils.isMiui();
		isHuawei = HuaweiUtils.isHuawei();
		allowText = (TextView) findViewById(R.id.allow);
		userText = (TextView) findViewById(R.id.m_user);
		helpText = (TextView) findViewById(R.id.goto_user_help);
		helpText.setOnClickListener(this);
		goToSetButton = (Button) findViewById(R.id.go_to_set);
		goToSetButton.setOnClickListener(this);
		// Huawei is checked before MIUI for the text, while onClick checks MIUI first; a device
		// reported as both gets Huawei text and MIUI settings.
		if (isHuawei) {
			userText.setText(getString(R.string.remind_huawei));
			goToSetButton.setText(getString(R.string.huawei_go_to_set));
		} else if (isMiui) {
			userText.setText(getString(R.string.remind_miui));
			goToSetButton.setText(getString(R.string.mui_go_to_set));
		} else {
			// Other devices get only the button, relabelled, with the vendor text and help link
			// hidden.
			goToSetButton.setText(getString(R.string.do_not_to_set));
			userText.setVisibility(View.GONE);
			helpText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goto_user_help:
			DTapps.analytics.capture( "Tips_click_help");
			// The help link only logs its event and closes the tip.
			finish();
			break;
		case R.id.go_to_set:
			DTapps.analytics.capture( "Tips_click_I_know");
			if (isMiui) {
				MiuiUtils.openSettings(this);
				// After the MIUI settings open, a second tip screen is started with start_data
				// 19997; FLAG_ACTIVITY_NEW_TASK is added to its intent.
				Intent i = new Intent(this, SystemSetTipActivity.class);
				i.putExtra("start_data",
						19997);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			} else if (isHuawei) {
				HuaweiUtils.openSettings(this);
			}
			// Every path through this button closes the tip, including devices with neither
			// vendor.
			finish();
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DTapps.analytics.capture( "Tips_click_close");
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Supplies this activity and its page name to the BaseActivity of this package.
	 */
	@Override
	protected final Activity getActivity() {
		return HoneyRemind.this;
	}

	@Override
	protected final String getPageName() {
		return "HoneyRemind";
	}

}
