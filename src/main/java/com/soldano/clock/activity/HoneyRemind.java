/*
 * Shows a one-time tip about phone settings, with the message and button text chosen for Huawei
 * ROMs, MIUI or other systems. onCreate records that the tip was shown and detects the ROM once.
 * It keeps the result in two flags that both the layout setup and the button handler read. Each
 * way out finishes with one of three result codes, which tell the caller whether the user went to
 * settings, asked for help or dismissed the tip.
 */
package com.soldano.clock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvivel.umlibrary.UMPostUtils;
import com.soldano.clock.R;
import com.soldano.clock.activity.tip.SystemSetTipActivity;
import com.soldano.clock.constant.SharedPreferenceCfg;
import com.soldano.clock.utils.rom.HuaWeiRomUtils;
import com.soldano.clock.utils.rom.MUIRomUtils;

public class HoneyRemind extends BaseActivity implements View.OnClickListener{

	/**
	 * Result codes for the caller: 100 when a settings screen was opened, 101 for the help link,
	 * 102 for Back or a system with no settings route.
	 */
	public static final int RESULT_CODE_TO_SET = 100;
	public static final int RESULT_CODE_TO_USER_HELP = 101;
	public static final int RESULT_CODE_CANCLE = 102;
	
	private boolean mIsMUI, mIsHuaWei;
	
	private TextView mMuiTxt;
	private TextView mUserHelp;
	private TextView mAllowTxt;
	private Button mSetBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_honey);
		SharedPreferenceCfg.setIsHoneyTip(this, true);
		mIsMUI = MUIRomUtils.isMIUI();
		mIsHuaWei = HuaWeiRomUtils.isHuaWeiRom();
		initView();
	}
	
	private void initView(){
		mAllowTxt = (TextView) findViewById(R.id.allow);
		mMuiTxt = (TextView) findViewById(R.id.m_user);
		mUserHelp = (TextView) findViewById(R.id.goto_user_help);
		mUserHelp.setOnClickListener(this);
		mSetBtn = (Button) findViewById(R.id.go_to_set);
		mSetBtn.setOnClickListener(this);
		// Huawei is checked before MIUI here; on other systems the ROM text and the help link are
		// hidden, and the button only dismisses the tip.
		if(mIsHuaWei){
			mMuiTxt.setText(getString(R.string.remind_huawei));
			mSetBtn.setText(getString(R.string.huawei_go_to_set));
		}else if (mIsMUI) {
			mMuiTxt.setText(getString(R.string.remind_miui));
			mSetBtn.setText(getString(R.string.mui_go_to_set));
		}else{
			mSetBtn.setText(getString(R.string.do_not_to_set));
			mMuiTxt.setVisibility(View.GONE);
			mUserHelp.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_to_set:
			UMPostUtils.INSTANCE.onEvent(this, "Tips_click_I_know");
			setStartSelf();
			break;
		case R.id.goto_user_help:
			UMPostUtils.INSTANCE.onEvent(this, "Tips_click_help");
			finishHoney(RESULT_CODE_TO_USER_HELP);
			break;

		default:
			break;
		}
	}
	
	private void setStartSelf() {
		// MIUI is checked before Huawei here, the reverse of initView. On MIUI, a
		// SystemSetTipActivity is also started in a new task with START_SELF_DATA after
		// openMiuiAntoStartActivity.
		if (mIsMUI) {
			MUIRomUtils.openMiuiAntoStartActivity(this);
			Intent intent = new Intent(this, SystemSetTipActivity.class);
			intent.putExtra(SystemSetTipActivity.START_DATA, SystemSetTipActivity.START_SELF_DATA);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finishHoney(RESULT_CODE_TO_SET);
		}else if (mIsHuaWei) {
			HuaWeiRomUtils.openHuaweiPermissionActivity(this);
			finishHoney(RESULT_CODE_TO_SET);
		} else {
			finishHoney(RESULT_CODE_CANCLE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports a close event and finishes with RESULT_CODE_CANCLE, and the superclass then
		// also handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UMPostUtils.INSTANCE.onEvent(this, "Tips_click_close");
			finishHoney(RESULT_CODE_CANCLE);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void finishHoney(int resultCode){
		setResult(resultCode);
		finish();
	}

	@Override
	protected Activity getInstance() {
		return this;
	}

	@Override
	protected String getName() {
		return HoneyRemind.class.getSimpleName();
	}
}
