/*
 * Shows a first-run screen that offers a ready-made wake-up alarm the user can adjust and then
 * add. onCreate builds a default ClockBean and shows its time on a circular seek bar and its
 * weekdays on seven checkboxes. The bar covers twelve hours in minutes, and each full turn flips
 * the bean's AMorPm flag; tapping the bar opens a 24-hour hour and minute wheel as a second way to
 * set the time. The add button schedules the alarm, puts it at the front of the list saved as JSON
 * in shared preferences, and returns RESULT_CODE_ADD. Cancel and Back return RESULT_CODE_CANCLE,
 * and all three exits mark the app as used through SharedPreferenceCfg.
 */
package com.soldano.clock.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivel.umlibrary.UMPostUtils;
import com.google.gson.reflect.TypeToken;
import com.fenberex.wheelview.WheelMain;
import com.fenberex.wheelview.WheelView;
import com.soldano.clock.R;
import com.soldano.clock.alarm_dialog.AlarmRingMgr;
import com.soldano.clock.bean.ClockBean;
import com.soldano.clock.constant.SharedPreferenceCfg;
import com.soldano.clock.fragment.ClockFragmentMgr;
import com.soldano.clock.utils.ClockTimeUtil;
import com.soldano.clock.utils.DisplayUtil;
import com.soldano.clock.utils.SharedPreferenceJson;
import com.soldano.clock.view.CircularSeekBar;
import com.soldano.clock.view.LimitsDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GetupClockActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Result codes read by the caller: 1 after a clock was added, 0 when the user left without
	 * adding one.
	 */
	public static final int RESULT_CODE_ADD = 1;
	public static final int RESULT_CODE_CANCLE = 0;
	
	private ClockBean mCurClockBean;
	
	private RelativeLayout mMainRy;
	private CircularSeekBar mClockBar;
	private Button mCancleBtn,mSureBtn;
	/**
	 * Index 0 is Monday through index 6 Sunday, the same order as ClockBean.period.
	 */
	private CheckBox[] mWeeks;
	private CheckBox mMon,mTus,mWed,mThu,mFri,mSat,mSun;
	private View mVeil;
	private PopupWindow mPopupWindow;
	private TextView mPoptTextView;
	
	/**
	 * Minutes within the current 12-hour half, from 0 to 720; together with mCurClockBean.AMorPm
	 * it gives the full time of day.
	 */
	private int mCurCricleProgress;// 当前进度条的进度
	private WheelMain mWheelManager;
	private LinearLayout mWheelLy;
	private LinearLayout mWheelCancleBtn, mWheelSureBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_up);
		initView();
		mCurClockBean = getupClock();
		setClockViewShowInfo(mCurClockBean);
	}
	
	private void initView() {
		// The dialog is shown before any of the screen's views are looked up.
		LimitsDialog limitsDialog = new LimitsDialog(GetupClockActivity.this);
		limitsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		limitsDialog.show();
		mMainRy = (RelativeLayout) findViewById(R.id.get_up_ry);
		mClockBar = (CircularSeekBar) findViewById(R.id.get_up_circular);
		
		mWeeks = new CheckBox[7];
		mMon = (CheckBox) findViewById(R.id.week_box_1);
		mWeeks[0] = mMon;
		mTus = (CheckBox) findViewById(R.id.week_box_2);
		mWeeks[1] = mTus;
		mWed = (CheckBox) findViewById(R.id.week_box_3);
		mWeeks[2] = mWed;
		mThu = (CheckBox) findViewById(R.id.week_box_4);
		mWeeks[3] = mThu;
		mFri = (CheckBox) findViewById(R.id.week_box_5);
		mWeeks[4] = mFri;
		mSat = (CheckBox) findViewById(R.id.week_box_6);
		mWeeks[5] = mSat;
		mSun = (CheckBox) findViewById(R.id.week_box_7);
		mWeeks[6] = mSun;
		
		mCancleBtn = (Button) findViewById(R.id.cancle_btn);
		mSureBtn = (Button) findViewById(R.id.add_btn);
		mCancleBtn.setOnClickListener(this);
		mSureBtn.setOnClickListener(this);
		
		mVeil = findViewById(R.id.get_up_veil);
		mVeil.setOnClickListener(this);
		
		//设置CircularSeekBar最大进度条为720
		mClockBar.setTouchAble(true);
		mClockBar.ShowLabel();
		mClockBar.setLabelText1(getString(R.string.label_h));
		mClockBar.setLabelText2(getString(R.string.label_m));
		// 12 * 60 = 720 units of one minute each, so one full turn of the bar covers twelve hours.
		mClockBar.setMaxProgress(12 * 60);
		mClockBar.setProgress(0);
		mClockBar.setOnViewClickListener(mOnViewClickLister);
		mClockBar.setSeekBarChangeListener(mSeekChangeListener);
		mClockBar.setCircleChangeListener(mCircleCountChangeListener);
		mClockBar.setOnShowBarListener(mShowBarListener);
		mClockBar.setMoveRadio(2.5f);
		
		mWheelManager = new WheelMain(this, R.layout.timepicker);
		// The wheel gets 23 and 59 with two-digit formats for its hour and minute columns; it is
		// added at the bottom of the main layout and stays hidden until the bar is tapped.
		mWheelLy = (LinearLayout) mWheelManager.initDateTimePicker(23,"%02d", getString(R.string.label_h),59,"%02d", getString(R.string.label_m), mScrollCallback);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mMainRy.addView(mWheelLy, params);
		
		mWheelCancleBtn = (LinearLayout) mWheelLy.findViewById(R.id.wheel_cancle_ly);
		mWheelCancleBtn.setOnClickListener(this);
		mWheelSureBtn = (LinearLayout) mWheelLy.findViewById(R.id.wheel_sure_ly);
		mWheelSureBtn.setOnClickListener(this);
		mWheelLy.setVisibility(View.GONE);
	}
	
	private ClockBean getupClock(){
		ClockBean clockbean = new ClockBean();
		clockbean.id = UUID.randomUUID().toString();
		//设置起床闹钟默认时间
		clockbean.clockId = ClockTimeUtil.getMinute(0, 420);
		clockbean.curWarmCount = 0;
		// Monday to Friday on, Saturday and Sunday off, in the mWeeks order.
		clockbean.period = new boolean[]{true,true,true,true,true,false,false};
		clockbean.interval = 10;
		clockbean.isClose = false;
		clockbean.isVibrate = true;
		clockbean.setTime = 0l;
		clockbean.voice = 50;
		clockbean.warmCount = 2;
		clockbean.nameID = 0;
		clockbean.clockName = getString(R.string.get_up_clock);
		clockbean.isEnhance = true;
		// The ring tone is a raw resource, addressed by an android.resource URI built from the
		// package name.
		clockbean.ringUri = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/"+R.raw.birds;
		return clockbean;
	}
	
	private void setClockViewShowInfo(ClockBean clock){
		//设置起床闹钟默认时间
		mClockBar.setProgress(clock.getSetHour() % 12 * 60 + clock.getSetMin());
		for (int i = 0; i < clock.period.length; i++) {
			mWeeks[i].setChecked(clock.period[i]);
		}
	}
	
	private PopupWindow initPop(){
		
		View timeView = LayoutInflater.from(this).inflate(R.layout.popwindow_time, null);
		mPoptTextView = (TextView) timeView.findViewById(R.id.pop_time_txt);
		// Inflated without a parent; the popup is set not focusable, so it does not take focus
		// from the activity while it shows.
		PopupWindow weekPop = new PopupWindow(
				timeView,
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		weekPop.setFocusable(false);
		return weekPop;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the veil behind the wheel closes the wheel without applying it, the same as the
		// wheel's cancel button.
		case R.id.get_up_veil:
			cancleSetTime();
			break;
		case R.id.wheel_cancle_ly:
			cancleSetTime();
			break;
		case R.id.wheel_sure_ly:
			sureSetTime();
			break;
		case R.id.cancle_btn:
			UMPostUtils.INSTANCE.onEvent(this, "Guidepage_click_later");
			//设置关闭第一次启动后的引导界面
			SharedPreferenceCfg.setIsUsedApp(this, true);
			finishGetUp(RESULT_CODE_CANCLE);
			break;
		case R.id.add_btn:
			UMPostUtils.INSTANCE.onEvent(this, "Guidepage_click_add");
			//设置关闭第一次启动后的引导界面
			SharedPreferenceCfg.setIsUsedApp(this, true);
			// The clock is scheduled and saved before finishing, so the stored list already holds
			// it when the result is delivered.
			addClock();
			finishGetUp(RESULT_CODE_ADD);
			break;
		default:
			break;
		}
	}
	
	private void addClock(){
		//设置正式闹钟时间
		mCurClockBean.setTime = ClockTimeUtil.getTimeMillis(mCurClockBean.AMorPm, mCurCricleProgress);
		mCurClockBean.clockId = ClockTimeUtil.getMinute(mCurClockBean.AMorPm, mCurCricleProgress);
		//设置定期闹钟
		for (int i = 0; i < mCurClockBean.period.length; i++) {
			mCurClockBean.period[i] = mWeeks[i].isChecked();
		}
		//设置定期闹钟时间
		ClockFragmentMgr manager = new ClockFragmentMgr(this);
		// Scheduling runs before the next ring time is computed and the bean is stored, so the
		// stored copy carries mNextRingTime.
		manager.sendStartClockIntent(mCurClockBean);
		//设置记录SharedPreference闹钟
		mCurClockBean.mNextRingTime = AlarmRingMgr.getNextRingTime(mCurClockBean, false);
		List<ClockBean> inputList = new ArrayList<ClockBean>();
		Type type = new TypeToken<List<ClockBean>>() {}.getType();
		inputList = (List<ClockBean>) SharedPreferenceJson.parseJsonArray(this, type);
		// When no list has been saved yet (null), a new one is started; the new clock goes in at
		// index 0, so it is first in the stored list.
		if (inputList == null) {
			inputList = new ArrayList<ClockBean>();
		}
		inputList.add(0, mCurClockBean);
		SharedPreferenceJson.saveJsonArray(this, inputList);
	}
	
	CircularSeekBar.OnViewClickListerer mOnViewClickLister = new CircularSeekBar.OnViewClickListerer() {

		@Override
		public void onViewClickListener() {
			mWheelLy.setVisibility(View.VISIBLE);
			mVeil.setVisibility(View.VISIBLE);
			// Turns the bar back into an hour and a minute for the wheel: a total of 450 minutes
			// gives hour 7, minute 30. setwv_year takes the hour and setwv_month the minute.
			int iHour = ClockTimeUtil.getMinute(mCurClockBean.AMorPm, mCurCricleProgress) / 60;
			int iMinute = ClockTimeUtil.getMinute(mCurClockBean.AMorPm, mCurCricleProgress) % 60;
			mWheelManager.setwv_year(iHour);
			mWheelManager.setwv_month(iMinute);
		}
	};
	
	CircularSeekBar.OnSeekChangeListener mSeekChangeListener =  new CircularSeekBar.OnSeekChangeListener() {
		
		@Override
		public void onProgressChange(CircularSeekBar view, float newProgress) {
			mCurCricleProgress = (int) newProgress;
			setCircleTime();
		}
	};
	
	CircularSeekBar.OnCircleCountChangeListener mCircleCountChangeListener = new CircularSeekBar.OnCircleCountChangeListener() {
		
		@Override
		public void onCirCleCountChange(int count) {
			// Each full turn of the bar switches between 0 and 1: 0 becomes 1 and 1 becomes 0.
			mCurClockBean.AMorPm = (mCurClockBean.AMorPm + 1) % 2;
		}
	};
	
	CircularSeekBar.OnShowBarListener mShowBarListener = new CircularSeekBar.OnShowBarListener() {
		
		@Override
		public void showBar(boolean isShow) {
			// When isShow is true, the popup is shown and filled with the bar's center text; false
			// dismisses it.
			if (isShow) {
				showTimePopWindow();
				mPoptTextView.setText(mClockBar.getCenterText());
			}else{
				dismissTimePopWindow();
			}
		}
	};
	
	private void showTimePopWindow(){
		// The popup is created on first use and then reused; it is shown 50 dp down from the
		// window origin, and only when it is not already showing.
		if (mPopupWindow == null) {
			mPopupWindow = initPop();
		}
		if (!mPopupWindow.isShowing()) {
			mPopupWindow.showAtLocation(mClockBar, Gravity.NO_GRAVITY, 0, DisplayUtil.dip2px(this, 50));
		}
	}
	
	private void dismissTimePopWindow(){
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
	
	/**
	 * Runs on every progress change; the popup text is updated only while the popup is visible, so
	 * a hidden popup gets its text from showBar when it next opens.
	 */
	private void setCircleTime(){
		String timeText = ClockTimeUtil.getTimeString(this, 
				mCurClockBean.AMorPm ,
				mCurCricleProgress);
		mClockBar.setCenterText(timeText);
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			if (mPoptTextView != null) {
				mPoptTextView.setText(timeText);
			}
			
		}
	}
	
	WheelView.ScrollCallback mScrollCallback = new WheelView.ScrollCallback() {
		
		@Override
		public void scrollingFinish() {
		}
	};

	private void cancleSetTime() {
		mWheelLy.setVisibility(View.GONE);
		mVeil.setVisibility(View.GONE);
	}
	
	private void sureSetTime(){
		mCurClockBean.AMorPm = ClockTimeUtil.calcAmOrPm(mWheelManager.getwv_year());
		// The wheel hour runs from 0 to 23; AMorPm is taken from the hour, and the bar keeps only
		// hour % 12, so 14:05 gives 2 * 60 + 5 = 125.
		mCurCricleProgress = mWheelManager.getwv_year() % 12 * 60 + mWheelManager.getwv_month(); 
		mClockBar.setProgress(mCurCricleProgress);
		mWheelLy.setVisibility(View.GONE);
		mVeil.setVisibility(View.GONE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the wheel is open, Back only closes it and returns false without calling the
			// superclass, so the activity stays open.
			if (mWheelLy != null && mWheelLy.getVisibility() == View.VISIBLE) {
				cancleSetTime();
				return false;
			}else{
				UMPostUtils.INSTANCE.onEvent(this, "Guidepage_click_back");
				//设置关闭第一次启动后的引导界面
				SharedPreferenceCfg.setIsUsedApp(this, true);
				finishGetUp(RESULT_CODE_CANCLE);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void finishGetUp(int resultCode){
		setResult(resultCode);
		finish();
	}

	@Override
	protected Activity getInstance() {
		return this;
	}

	@Override
	protected String getName() {
		return GetupClockActivity.class.getSimpleName();
	}

}
