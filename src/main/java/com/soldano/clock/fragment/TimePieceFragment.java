/*
 * Runs a countdown timer screen of up to 3600 seconds, set by dragging a circular dial, by minute
 * and second wheels, or by tapping a saved note preset. The countdown runs in TimepieceService2:
 * the fragment starts and binds it on each resume and drives it through its OrderBinder in tenths
 * of a second, and the service reports back through UpdataUICallback, whose updates pass through a
 * Handler to redraw the dial. The page mode lives in curState (normal, custom-edit, running,
 * paused), and setCurPageState turns it into button, title and dial visibility. On pause the mode,
 * remaining seconds, title and a wall-clock timestamp are saved through TimePieceFragmentMgr, and
 * onResume uses them to work out how much time is left. The note presets load once in onStart from
 * a serialized "notes" file, or are seeded from resources.
 */
package com.soldano.clock.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zenvivel.umlibrary.UMPostUtils;
import com.fenberex.wheelview.WheelMain;
import com.fenberex.wheelview.WheelView;
import com.soldano.clock.R;
import com.soldano.clock.activity.MainActivity;
import com.soldano.clock.adapter.PopNoteAdapter;
import com.soldano.clock.bean.NoteBean;
import com.soldano.clock.bean.TimePieceSaveStateBean;
import com.soldano.clock.constant.ClockConstant;
import com.soldano.clock.constant.ClockGlobal;
import com.soldano.clock.constant.SharedPreferenceCfg;
import com.soldano.clock.service.TimepieceService2;
import com.soldano.clock.utils.ClockTimeUtil;
import com.soldano.clock.utils.DisplayUtil;
import com.soldano.clock.utils.LiStringUtil;
import com.soldano.clock.utils.SerializableUtils;
import com.soldano.clock.view.Blur;
import com.soldano.clock.view.CircularSeekBar;

import java.util.ArrayList;

/**
 * @类名: TimePieceFragment.java
 * @功能描述: 秒针的fragment
 */
public class TimePieceFragment extends Fragment implements View.OnClickListener {
	/**
	 * Set to the hosting activity in onCreate and used for resources, services and persistence
	 * throughout.
	 */
	private Context mContext;
	private LinearLayout choose_ly;
	private LinearLayout notes_ly;
	private LinearLayout custom_ly;
	private LinearLayout compile_ly;
	private LinearLayout mWheelCancleBtn;
	private LinearLayout mWheelSureBtn;
	private CheckBox add_note_cb;
	/**
	 * Upper limit on the length of a custom title, enforced in the title TextWatcher's
	 * afterTextChanged.
	 */
	public static final int EDIT_TEXT_MAX_SIZE = 5;
	private RelativeLayout mMainRy;
	private RelativeLayout bottomRy;
	private RelativeLayout clockRy;
	private CircularSeekBar clockBar;
	private Button mStartBtn;
	private Button mPauseBtn;
	private Button mStopBtn;
	private LinearLayout two_btn_ly;
	private TextView mNoteNameTxt;
	private EditText mEditNameTxt;
	private LinearLayout noteLayout;
	private GridView popGV;
	private PopNoteAdapter popAdapter;
	private ArrayList<NoteBean> mNoteList;
	private TimePieceFragmentMgr mMgr;
	private ImageView mNoteBlurImg;
	private View mAboveBarVeil;
	private View mBottomVeil;
	private LinearLayout mWheelLy;
    private MainActivity.TitleShowCallback mShowCallback;
    private MainActivity.ScrollableCallBack mScrollableCallBack;
    private View yinyingBg;
    /**
     * Blurred strip shown behind the note grid; it is created in showPop and recycled in
     * releaseBitmap.
     */
    private Bitmap noteBitmap;
    /**
     * Title shown while the timer runs; it is persisted with every saved state so onResume can
     * restore it.
     */
    private String curTitle;
    
    /**
     * Stays null until onServiceConnected; startMeter, stopMeter and pauseMeter skip the service
     * call while it is null.
     */
    private TimepieceService2.OrderBinder binder;//操作秒针时长的对象
    /**
     * Set by showIndicate and consumed once by the dial's finish-draw listener, which then shows
     * the hint veils.
     */
    private boolean isShowVeil;//是否显示灰色遮罩层

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before mMgr is built, because the manager is constructed with this context.
		mContext = getActivity();
		super.onCreate(savedInstanceState);
		mMgr = new TimePieceFragmentMgr(mContext);
	}

	@Override
	public void onStart() {
		super.onStart();
		// initData returns at once after the first load, so the note file is read only once per
		// fragment instance.
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return initViews(inflater, container, savedInstanceState);
	}
	private View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View timePieceV = inflater.inflate(R.layout.fragment_timepiece_layout, null);
		mMainRy = (RelativeLayout) timePieceV.findViewById(R.id.timepiece_ry);
		clockBar = (CircularSeekBar) timePieceV.findViewById(R.id.clock_bar);
		mStartBtn = (Button) timePieceV.findViewById(R.id.start_btn);
		mPauseBtn = (Button) timePieceV.findViewById(R.id.pause_btn);
		mStopBtn = (Button) timePieceV.findViewById(R.id.stop_btn);
		two_btn_ly = (LinearLayout) timePieceV.findViewById(R.id.two_btn_ly);
		choose_ly = (LinearLayout) timePieceV.findViewById(R.id.choose_ly);
		notes_ly = (LinearLayout) timePieceV.findViewById(R.id.notes_ly);
		custom_ly = (LinearLayout) timePieceV.findViewById(R.id.custom_ly);
		compile_ly = (LinearLayout) timePieceV.findViewById(R.id.compile_ly);
		bottomRy = (RelativeLayout) timePieceV.findViewById(R.id.bottom);
		mNoteNameTxt = (TextView) timePieceV.findViewById(R.id.title_name);
		mEditNameTxt = (EditText) timePieceV.findViewById(R.id.edit_title_name);
		add_note_cb = (CheckBox) timePieceV.findViewById(R.id.add_note_cb);
		noteLayout = (LinearLayout) timePieceV.findViewById(R.id.note_ly);
		clockRy = (RelativeLayout) timePieceV.findViewById(R.id.clock_ry);
		mNoteBlurImg = (ImageView) timePieceV.findViewById(R.id.note_blur_img);
		yinyingBg = timePieceV.findViewById(R.id.yinying);
		yinyingBg.setOnClickListener(this);
		mAboveBarVeil = timePieceV.findViewById(R.id.bar_below_veil);
		mBottomVeil = timePieceV.findViewById(R.id.bottom_veil);
		mBottomVeil.setOnClickListener(this);
		popAdapter = new PopNoteAdapter(mContext);
		popGV = (GridView)noteLayout.findViewById(R.id.notes_gv);
		// get timePicker view
		mWheelManager = new WheelMain(mContext, R.layout.timepicker);
		mWheelLy = (LinearLayout) mWheelManager.initDateTimePicker(59,
				"%02d", mContext.getString(R.string.label_m),
				59, "%02d", mContext.getString(R.string.label_second), mScrollCallback);
		
		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.width = LayoutParams.FILL_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mMainRy.addView(mWheelLy, params);
		
		mWheelCancleBtn = (LinearLayout) mWheelLy.findViewById(R.id.wheel_cancle_ly);
		mWheelCancleBtn.setOnClickListener(this);
		mWheelSureBtn = (LinearLayout) mWheelLy.findViewById(R.id.wheel_sure_ly);
		mWheelSureBtn.setOnClickListener(this);
		mWheelLy.setVisibility(View.GONE);
		setInitViewInfo();
		return timePieceV;
	}
	/**
	 * @Description: 初始化布局信息
	 */
	public void setInitViewInfo() {
		popGV.setAdapter(popAdapter);
		mStartBtn.setOnClickListener(this);
		mStopBtn.setOnClickListener(this);
		mPauseBtn.setOnClickListener(this);
		notes_ly.setOnClickListener(this);
		custom_ly.setOnClickListener(this);
		clockRy.setOnClickListener(this);
		bottomRy.setOnClickListener(this);
		// With a maximum of 3600, one progress unit is one second, so the progress value is used
		// directly as curCircleProgress seconds.
		clockBar.setMaxProgress(3600);//秒针设置最大长度
		initCircleShow();
		clockBar.ShowLabel();//秒针显示表盘
		clockBar.setLabelText1(mContext.getString(R.string.label_m));
		clockBar.setLabelText2(mContext.getString(R.string.label_second));	
		clockBar.setTouchAble(true);//设置秒针是否可以滑动
		clockBar.setOnViewClickListener(mOnViewClickLister);//设置秒针被点击后的监听
		clockBar.setMoveRadio(6);
		clockBar.setSeekBarChangeListener(new CircularSeekBar.OnSeekChangeListener() {
			
			@Override
			public void onProgressChange(CircularSeekBar view, float newProgress) {
				// Dragging keeps curCircleProgress in whole seconds, truncating the float, and
				// refreshes the centre text through ClockTimeUtil.
				curCircleProgress = (int)newProgress;//计算时间 以秒为单位;
				clockBar.setCenterText(ClockTimeUtil.tranferProgressTommss(curCircleProgress));
			}
		});
		clockBar.setOnFinishDrawListener(new CircularSeekBar.OnFinishDrawListener() {
			
			@Override
			public void onFinshDraw() {
				// On the first finished draw after showIndicate, this shows the hint veils, shows
				// the title bar and locks pager swiping. Clearing the flag makes it happen only
				// once.
				if(isShowVeil){
					mAboveBarVeil.setVisibility(View.VISIBLE);
		  			mBottomVeil.setVisibility(View.VISIBLE);
		  			if(mShowCallback!=null){
		  				mShowCallback.showTitle(true);
		  			}
					if(mScrollableCallBack != null){
						mScrollableCallBack.controlVpSlip(false);
					}
					isShowVeil = false;
				}
			}
		});
		clockBar.setAnimFinshedListener(mAnimFinshedListener);
		popGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The note's time is in milliseconds, so 90000 gives 90 seconds of progress.
				// Built-in notes (defultId >= 0) take their title from the scratchpad array by
				// index, so they follow the current resources; custom notes use their stored name.
				// curTitle must be set before startMeter, which persists it.
				dismissPop();
				NoteBean bean = mNoteList.get(position);
				int itemTime = bean.time;
				curCircleProgress = itemTime / 1000;
				if(bean.defultId >= 0){
					curTitle = mContext.getResources().getStringArray(R.array.scratchpad)[bean.defultId];
				}else{
					curTitle = bean.name;
				}
				mNoteNameTxt.setText(curTitle);
				startMeter(itemTime);//开始计
				setCurPageState(STATE_RUNNING);
			}
		});
		// Each change is run through LiStringUtil.stringFilter, and the filtered text is written
		// back, which fires the watcher again. The cursor is then moved to the end, and
		// afterTextChanged cuts the text to EDIT_TEXT_MAX_SIZE characters.
		mEditNameTxt.addTextChangedListener(new TextWatcher() {
			private int selectionEnd;
			private int cou = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				cou = before + count;
				String edString = mEditNameTxt.getText().toString();
				String stringFilter = LiStringUtil.stringFilter(edString);
				if (!edString.equals(stringFilter)) {
					mEditNameTxt.setText(stringFilter);
				}
				mEditNameTxt.setSelection(mEditNameTxt.length());
				cou = mEditNameTxt.length();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (cou > EDIT_TEXT_MAX_SIZE) {
					selectionEnd = mEditNameTxt.getSelectionEnd();
					// The cursor sits at the end, so this removes everything past the limit:
					// typing a sixth character into "abcde" deletes index 5 to 6 and leaves
					// "abcde" again.
					s.delete(EDIT_TEXT_MAX_SIZE, selectionEnd);
					mEditNameTxt.setText(s.toString());
				}
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Starting the service as well as binding it keeps the countdown alive after onPause
		// unbinds. The binder arrives later and asynchronously in onServiceConnected.
		Intent timepieceSeriver = new Intent(mContext, TimepieceService2.class);
		mContext.startService(timepieceSeriver);
		mContext.bindService(timepieceSeriver, conn, Context.BIND_AUTO_CREATE);
		// Only the running and paused states are restored here; a saved normal or custom-edit
		// state leaves the page as it is.
		TimePieceSaveStateBean state = TimePieceFragmentMgr.getTimepieceState(mContext);
		if (state != null) {
			switch (state.state) {
			case STATE_RUNNING:
				curTitle = state.titleName;
				// Elapsed wall-clock milliseconds since the state was saved. If they cover the
				// whole saved time, the countdown ended in the background and the page goes back
				// to normal.
				int tempTime = (int) (System.currentTimeMillis() - state.lastTime);
				if (state.time - tempTime <= 0) {
					curCircleProgress = 0;
					setCurPageState(STATE_NORMAL);// 当前状态为计时中切后台计时完成跳转到主页面
				} else {
					tempTime = state.time - tempTime;
					// The remaining time is rounded down to a multiple of PER_ADD_TIME. For
					// example, a saved 60000 with 12345 elapsed leaves 47655, which becomes 47640,
					// or 47 seconds of progress.
					tempTime = tempTime - (tempTime % PER_ADD_TIME);
					curCircleProgress = tempTime / 1000;
					startMeter(tempTime);
					setClockProgress(curCircleProgress);
					setCurPageState(STATE_RUNNING);
				}
				mNoteNameTxt.setText(curTitle);
				break;
			case STATE_PAUSE:
				curTitle = state.titleName;
				mNoteNameTxt.setText(curTitle);
				setCurPageState(state.state);
				curCircleProgress = state.time / 1000;
				setClockProgress(curCircleProgress);
				break;
			}
		}
	}
	@Override
	public void onPause() {
		// Every state saves the same fields. The time comes from curCircleProgress in whole
		// seconds, so any sub-second remainder is dropped when the fragment pauses.
		TimePieceSaveStateBean state = null;
		switch (curState) {
		case STATE_NORMAL:
			state = new TimePieceSaveStateBean();
			state.lastTime = System.currentTimeMillis();
			state.time = curCircleProgress * 1000;
			state.state = curState;
			state.titleName = curTitle;
			break;
		case STATE_COMPILE:
			state = new TimePieceSaveStateBean();
			state.lastTime = System.currentTimeMillis();
			state.time = curCircleProgress * 1000;
			state.state = curState;
			state.titleName = curTitle;
			break;
		case STATE_RUNNING:
			state = new TimePieceSaveStateBean();
			state.lastTime = System.currentTimeMillis();
			state.time = curCircleProgress * 1000;
			state.state = curState;
			state.titleName = curTitle;
			break;
		case STATE_PAUSE:
			state = new TimePieceSaveStateBean();
			state.lastTime = System.currentTimeMillis();
			state.time = curCircleProgress * 1000;
			state.state = curState;
			state.titleName = curTitle;
			break;
		}
		if (state != null) {
			TimePieceFragmentMgr.saveTimepieceState(state,
					mContext);
		}
		// unbindService throws if the connection is not bound, so the failure is swallowed;
		// onDestroy relies on the same guard after this unbind.
		try {
			mContext.unbindService(conn);
		} catch (Exception e) {
		}
		super.onPause();
	}
    /**
     * @Description: 设置当前页面的状态
     */
	private void setCurPageState(int state){
		// curState is written first, so the click handlers and onPause see the new mode. Only
		// custom-edit locks pager swiping; running and paused also lock the dial and hide the
		// add-note checkbox.
		curState = state;
		switch(state){
		case STATE_NORMAL:
			if(mScrollableCallBack != null){
				mScrollableCallBack.controlVpSlip(true);
			}
			choose_ly.setVisibility(View.VISIBLE);
			compile_ly.setVisibility(View.GONE);
			mStartBtn.setVisibility(View.VISIBLE);
			two_btn_ly.setVisibility(View.GONE);
			clockBar.setTouchAble(true);
			break;
		case STATE_COMPILE:
			if(mScrollableCallBack != null){
				mScrollableCallBack.controlVpSlip(false);
			}
			choose_ly.setVisibility(View.GONE);
			compile_ly.setVisibility(View.VISIBLE);
			// Only custom-edit swaps the title view for the editable field; the running and paused
			// cases swap them back.
			mNoteNameTxt.setVisibility(View.GONE);
			mEditNameTxt.setVisibility(View.VISIBLE);
			mStartBtn.setVisibility(View.VISIBLE);
			two_btn_ly.setVisibility(View.GONE);
			clockBar.setTouchAble(true);
			break;
		case STATE_RUNNING:
			if(mScrollableCallBack != null){
				mScrollableCallBack.controlVpSlip(true);
			}
			choose_ly.setVisibility(View.GONE);
			compile_ly.setVisibility(View.VISIBLE);
			mNoteNameTxt.setVisibility(View.VISIBLE);
			mEditNameTxt.setVisibility(View.GONE);
			mStartBtn.setVisibility(View.GONE);
			two_btn_ly.setVisibility(View.VISIBLE);
			if(add_note_cb.getVisibility() == View.VISIBLE){
				add_note_cb.setVisibility(View.GONE);
			}
			clockBar.setTouchAble(false);
			break;
		case STATE_PAUSE:
			if(mScrollableCallBack != null){
				mScrollableCallBack.controlVpSlip(true);
			}
			choose_ly.setVisibility(View.GONE);
			compile_ly.setVisibility(View.VISIBLE);
			mNoteNameTxt.setVisibility(View.VISIBLE);
			mEditNameTxt.setVisibility(View.GONE);
			mStartBtn.setVisibility(View.GONE);
			two_btn_ly.setVisibility(View.VISIBLE);
			// The pause button label becomes the restart text so that restoring a paused state
			// offers to resume.
			mPauseBtn.setText(mContext.getResources().getString(R.string.restart));
			if(add_note_cb.getVisibility() == View.VISIBLE){
				add_note_cb.setVisibility(View.GONE);
			}
			clockBar.setTouchAble(false);
			break;
		}
	}
	/*
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Toggles the preset grid and refreshes the adapter with the current list on every tap,
		// whether the grid opened or closed.
		case R.id.notes_ly:
			UMPostUtils.INSTANCE.onEvent(getActivity(), "common alarm");
			if(noteLayout == null || noteLayout.getVisibility() == View.VISIBLE){
				dismissPop();
			}else{
				showPop();
			}
			popAdapter.updataChanged(mNoteList);
			break;
		// Enters custom-edit with a cleared dial and name. The hint is the custom label followed
		// by the number from calcNameId, and the start branch later parses that number back out.
		case R.id.custom_ly:
			dismissPop();
			setCurPageState(STATE_COMPILE);
			if(add_note_cb.getVisibility() == View.GONE){
				add_note_cb.setVisibility(View.VISIBLE);
			}
			add_note_cb.setChecked(false);
			mEditNameTxt.setText("");
			mEditNameTxt.setHint(mContext.getString(R.string.custom)+mMgr.calcNameId(mNoteList));
			clockBar.setTouchAble(true);
			initCircleShow();
			UMPostUtils.INSTANCE.onEvent(getActivity(), "add tag");
			break;
		case R.id.bottom_veil:
			if(mBottomVeil.getVisibility() == View.VISIBLE){
				dissmissIndicate();
			}
			break;
		case R.id.bottom:
			dismissPop();
			break;
		case R.id.start_btn:
			if (noteLayout != null && noteLayout.getVisibility() == View.VISIBLE) {
				dismissPop();
			}
			// The dial holds seconds and the service is fed milliseconds here; zero time shows a
			// toast and leaves the state unchanged.
			int startTime = curCircleProgress * 1000;
			if (startTime <= 0) {
				Toast.makeText(mContext,
						mContext.getString(R.string.toast_set_time_timepiece),
						Toast.LENGTH_SHORT).show();
				return;
			}
			UMPostUtils.INSTANCE.onEvent(getActivity(), "Timer_click_start");
			if (curState == STATE_COMPILE) {
				add_note_cb.setVisibility(View.GONE);
				String editString = mEditNameTxt.getText().toString();
				// When saving as a preset with an empty name, the hint text minus the custom label
				// must parse as an integer, which holds for hints built in the custom branch. For
				// example, a hint of the label plus 3 gives nameId 3; a typed name gets nameId 0.
				if (add_note_cb.isChecked()) {
					NoteBean note = new NoteBean();
					if (TextUtils.isEmpty(editString)) {
						editString = mEditNameTxt.getHint().toString();
						String custome = mContext.getString(R.string.custom);
						if(!TextUtils.isEmpty(editString)){
							note.nameId = Integer.valueOf(editString.replace(custome, ""));
						}
					} else {
						note.nameId = 0;
					}
					// Line breaks are stripped before the name is stored; defultId -1 makes the
					// grid click use this stored name instead of the scratchpad array.
					note.name = editString.replaceAll("\r|\n", "");
					note.time = startTime;
					note.src = "general_normal";
					note.defultId = -1;
					mMgr.addNote(mNoteList, note);
					UMPostUtils.INSTANCE.onEvent(getActivity(), "Click_add_label_to_custom tag");
				} else {
					// Without saving, an empty name falls back to the hint, or to a single space
					// if there is no hint.
					if (TextUtils.isEmpty(editString)) {
						 CharSequence hintStr = mEditNameTxt.getHint();
						editString = hintStr != null?hintStr.toString():" ";
					}
				}
				curTitle = editString;
			} else if (curState == STATE_NORMAL) {
				// A timer started straight from the normal page has no name, so a blank title is
				// shown.
				curTitle = "  ";
			}
			mNoteNameTxt.setText(curTitle);
			if (mEditNameTxt.getVisibility() == View.VISIBLE) {
				mEditNameTxt.clearComposingText();
				mEditNameTxt.setVisibility(View.GONE);
				mNoteNameTxt.setVisibility(View.VISIBLE);
			}
			// The page switches to running before startMeter, so the persisted title and the
			// visible layout agree.
			setCurPageState(STATE_RUNNING);
			startMeter(startTime);
			break;
		case R.id.pause_btn:
			// Toggling sets curState directly instead of calling setCurPageState, so only the
			// button label changes. Resuming restarts the service from the last whole second
			// shown: 47 seconds restarts with 470 tenths.
			if (curState == STATE_RUNNING) {
				curState = STATE_PAUSE;
				pauseMeter();
				mPauseBtn.setText(mContext.getResources().getString(R.string.restart));
			} else if (curState == STATE_PAUSE) {
				curState = STATE_RUNNING;
				startMeter(curCircleProgress * 1000);
				mPauseBtn.setText(mContext.getResources().getString(R.string.pause));
			}
			break;
		case R.id.stop_btn:
			stopMeter();
			break;
		case R.id.wheel_cancle_ly:
			cancleSetTime();
			break;
		case R.id.wheel_sure_ly:
			sureSetTime();
			break;
		// A tap on the dimmed background closes the first-use hint if it is showing, then closes
		// the preset grid and wheel.
		case R.id.yinying:
			if(mBottomVeil.getVisibility() == View.VISIBLE){
				dissmissIndicate();
			}
			dismissPop();
			break;
		}
	}
	/**
	 * @Description: 初始化秒针显示状态
	 */
	void initCircleShow(){
		// Resets the dial to zero and its centre text to a zero time; the null check covers calls
		// made before the views exist.
		if(clockBar != null){
			clockBar.setProgress(0.0F);
			clockBar.setCenterText("00:00");
		}
	}
	// 开始计
	private void startMeter(int startTime) {
		// Saves a running state with the current timestamp and full duration, so onResume can
		// subtract the time spent away. The service takes tenths of a second: 90000 ms becomes
		// start(900).
		clockBar.setTouchAble(false);
		clockBar.hideSeekBar();
		TimePieceSaveStateBean state = new TimePieceSaveStateBean();
		state.lastTime = System.currentTimeMillis();
		state.time = startTime;
		state.state = STATE_RUNNING;
		state.titleName = curTitle;
		TimePieceFragmentMgr.saveTimepieceState(state, mContext);
		if (mPauseBtn != null) {
			mPauseBtn.setText(mContext.getString(R.string.pause));
		}
		if (binder != null) {
			binder.start(startTime / 100);
		}
		if (add_note_cb.getVisibility() == View.VISIBLE) {
			add_note_cb.setVisibility(View.GONE);
		}
	}
	//停止计时,手动停止
	private void stopMeter(){
		// Returns everything to the normal page with an empty, draggable dial, whether a user tap
		// or the service's time-up triggered it.
		clockBar.setTouchAble(true);
		clockBar.ShowSeekBar();
		curCircleProgress = 0;
		initCircleShow();
		if(binder!=null){
			binder.stop();
		}
		setCurPageState(STATE_NORMAL);
	}
	//暂停计时
	private void pauseMeter(){
		if (binder != null) {
			binder.pause();
		}
	}
	/**
	 * @Description: 设置秒针进度
	 */
	private void setClockProgress(int progress) {
		if (clockBar != null) {
			clockBar.setProgress(progress);
		}
	}
	//-----------------------------DateWheel-----------------------------------//
/*
 * 时间选择器对象
 */
	private WheelMain mWheelManager;
	/**
	 * The dial value in whole seconds, shared by the seek listener, the wheel, service updates and
	 * the persisted state.
	 */
	private int curCircleProgress = 0;// 滑动秒针的角度,同时也为当前秒针显示的时间,初始值为0
	private int curState = STATE_NORMAL;// 当前页面状态，初始为NORMAL

	/**
	 * Lets the dial close the first-use hint through the same path as tapping the veil.
	 */
	CircularSeekBar.IndicateContorl mIndicateContorl = new CircularSeekBar.IndicateContorl() {
		@Override
		public void dismissIndicate() {
			TimePieceFragment.this.dissmissIndicate();
		}
	};
	/**
	 * Clicking the dial opens the wheel preset to the current value, split into minutes and
	 * seconds: 125 seconds sets 2 and 5.
	 */
	CircularSeekBar.OnViewClickListerer mOnViewClickLister = new CircularSeekBar.OnViewClickListerer() {

		@Override
		public void onViewClickListener() {
			mWheelLy.setVisibility(View.VISIBLE);
			showVeil();
			mWheelManager.setwv_year(curCircleProgress / 60);
			mWheelManager.setwv_month(curCircleProgress % 60);
		}
	};
	/**
	 * @Description: 滑轮取消事件
	 */
	private void cancleSetTime() {
		mWheelLy.setVisibility(View.GONE);
		dissmissVeil();
	}
	/**
	 * @Description: 滑轮确定事件
	 */
	private void sureSetTime() {
		// The inverse of the split above: 2 and 5 give 2 * 60 + 5 = 125 seconds.
		curCircleProgress = mWheelManager.getwv_year() * 60
				+ mWheelManager.getwv_month();
		clockBar.setProgress(curCircleProgress);
		mWheelLy.setVisibility(View.GONE);
		dissmissVeil();
	}
	CircularSeekBar.AnimFinshedListener mAnimFinshedListener = new CircularSeekBar.AnimFinshedListener(){
		@Override
		public void onAnimFinshed() {
			// Once the dial animation ends, the dial starts its twinkle effect.
			clockBar.startTwinkle();
		}
	};
	/**
	 * An empty callback passed to initDateTimePicker; wheel scrolling needs no handling here.
	 */
	WheelView.ScrollCallback mScrollCallback = new WheelView.ScrollCallback(){
		@Override
		public void scrollingFinish() {

		}
	};
	/**
	 * @Description:初始化常用界面数据
	 */
	private void initData() {
		// The list is read once; after that the in-memory list, also changed by addNote, is the
		// one used.
		if(mNoteList != null) return;
		mNoteList = (ArrayList<NoteBean>) SerializableUtils.readSerializableFile("notes", mContext);
		if (mNoteList == null) {
			// Default notes are seeded by index from the name array together with
			// ClockConstant.notesImgSrc and notesTime, so both arrays need at least as many
			// entries as there are names.
			String[] noteName = mContext.getResources().getStringArray(R.array.scratchpad);
			mNoteList = new ArrayList<NoteBean>();
			for (int i = 0; i < noteName.length; i++) {
				NoteBean note = new NoteBean();
				note.name = noteName[i];
				note.src = ClockConstant.notesImgSrc[i];
				note.time = ClockConstant.notesTime[i];
				note.nameId = 0;
				note.isDefult = true ;
				note.defultId = i;
				mNoteList.add(note);
			}
			SerializableUtils.inputSerializableFile(mNoteList, "notes",mContext);
		}
	}
	/**
	 * @Description: 显示已有常用界面
	 */
	private void showPop() {
		// The panel is 160 dp tall for more than four notes and 100 dp otherwise. The blur image
		// takes the same height, and its bitmap is the bottom strip of that height cut from the
		// dial's drawing cache.
		if (noteLayout != null
				&& noteLayout.getVisibility() != View.VISIBLE) {
			if(clockBar != null){
				clockBar.setTouchAble(false);
			}
			noteLayout.setVisibility(View.VISIBLE);
			int noteLayoutH = 1;
			if (mNoteList != null && mNoteList.size() > 4) {
				noteLayoutH = DisplayUtil.dip2px(mContext, 160);
			} else {
				noteLayoutH = DisplayUtil.dip2px(mContext, 100);
			}
			int screenW = DisplayUtil.getScreenW(mContext);
			mNoteBlurImg.setLayoutParams(getViewLayoutParams(noteLayoutH));
			clockBar.buildDrawingCache();
			noteBitmap = buildBlurBmp(clockBar.getDrawingCache(), noteLayoutH,
					screenW);
			mNoteBlurImg.setBackgroundDrawable(new BitmapDrawable(getResources(), noteBitmap));
		}
		// The veil is shown even when the grid was already open, so the pager stays locked while
		// the grid is visible.
		showVeil();
	}
	/**
	 * Locks pager swiping and shows the dim background behind an open grid or wheel.
	 */
	void showVeil() {
		if(mScrollableCallBack != null){
			mScrollableCallBack.controlVpSlip(false);
		}
		if (yinyingBg != null && yinyingBg.getVisibility() != View.VISIBLE) {
			yinyingBg.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * @Description: 隐藏常用界面
	 */
	public void dismissPop() {
		// Closes the preset grid and frees its blur bitmap, and hides the wheel too. It always
		// clears the veil and unlocks the pager, even if nothing was open.
		if (noteLayout != null && noteLayout.getVisibility() != View.GONE) {
			if(clockBar != null){
				clockBar.setTouchAble(true);
			}
			noteLayout.setVisibility(View.GONE);
			releaseBitmap();
		}
		if(mWheelLy.getVisibility() == View.VISIBLE){//dissmiss SetTime Wheel
			mWheelLy.setVisibility(View.GONE);
		}
		dissmissVeil();
	}
	/**
	 * Hides the title bar through the callback, unlocks pager swiping and hides the dim
	 * background.
	 */
	void dissmissVeil(){
		if(mShowCallback!=null){
			mShowCallback.showTitle(false);
		}
		if(mScrollableCallBack != null){
			mScrollableCallBack.controlVpSlip(true);
		}
		if (yinyingBg != null
				&& yinyingBg.getVisibility() != View.GONE) {
			yinyingBg.setVisibility(View.GONE);
		}
	}
	/*
	 * 设置布局参数
	 */
	private LayoutParams getViewLayoutParams(int h) {
		// This returns noteLayout's own params object after changing it, so the blur image and the
		// note panel share one instance and one height. The cast requires noteLayout to sit in a
		// RelativeLayout.
		LayoutParams params = (LayoutParams) noteLayout.getLayoutParams();
		params.width = LayoutParams.FILL_PARENT;
		params.height = h;
		return params;
	}
	/**
	 * @Description: 创建磨砂图片
	 * @param b
	 * @param h
	 * @param w
	 * @return
	 */
	private Bitmap buildBlurBmp(Bitmap b, int h, int w) {
		// Crops a strip h pixels tall and w pixels wide from the bottom of the dial snapshot, then
		// blurs it with radius 20. The snapshot must be at least w wide and h tall, or
		// createBitmap throws.
		Bitmap sub = Bitmap.createBitmap(b, 0, clockBar.getHeight() - h,
				w, h);
		return Blur.fastblur(mContext, sub, 20);
	}
	/**
	 * @Description: 释放常用磨砂图片资源
	 */
	private void releaseBitmap() {
		// Drops the dial's drawing cache built in showPop and recycles the blurred copy, so each
		// opening of the grid builds a fresh one.
		clockBar.destroyDrawingCache();
		if (noteBitmap != null) {
			noteBitmap.recycle();
		}
		noteBitmap = null;
		mNoteBlurImg.setBackgroundDrawable(null);
	}
	/**
	 * @Description: 设置顶部栏是否可见回调
	 * @param call
	 */
	public void setTitleShowCallback(MainActivity.TitleShowCallback call){
		mShowCallback = call;
	}
	/**
	 * Keeps the callback the activity uses to lock or unlock swiping between pages.
	 */
	public void setScrollableCallback(MainActivity.ScrollableCallBack call){
		if(mScrollableCallBack != call){
			mScrollableCallBack = call;
		}
	}
	@Override
	public void onDestroy() {
		try{
			// Usually already unbound by onPause, so the exception from a second unbind is
			// ignored.
			mContext.unbindService(conn);
		}catch(Exception e){
		}
		super.onDestroy();
	}
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		/**
		 * 与服务连接成功后，需要获取OrderBinder对象
		 */
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cached for the start, pause and stop calls, and the UI callback is
			// handed to the service so it can report ticks and time-up.
			binder = (TimepieceService2.OrderBinder) service;
			binder.setUpdataUICallback(callback);
		}

	};
	
	/**
	 * Page modes stored in curState and persisted as TimePieceSaveStateBean.state.
	 */
	public static final int STATE_NORMAL = 0;
	public static final int STATE_COMPILE = 1;
	public static final int STATE_RUNNING = 2;
	public static final int STATE_PAUSE = 3;


	private static final int MSG_START_TIMEPIECE = 0;
	private static final int MSG_STOP_TIMEPIECE = 1;
	private static final int MSG_PAUSE_TIMEPIECE = 2;
	private static final int MSG_RESTART_TIMEPIECE = 3;
	private static final int MSG_INCREAT_TIMEPIECE = 4;
	private static final int MSG_TIME_UP = 5;
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that created
	 * the fragment. Service ticks therefore redraw the dial on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_TIME_UP:
				stopMeter();
				break;
			case MSG_INCREAT_TIMEPIECE:
				// msg.obj is milliseconds from updataUI: 45000 becomes 45 seconds on the dial and
				// in its centre text.
				int time = (Integer) msg.obj;
				curCircleProgress = time / 1000;
				setClockProgress(curCircleProgress);
				clockBar.setCenterText(ClockTimeUtil.tranferProgressTommss(curCircleProgress));
				clockBar.postInvalidate();
				break;
			default:
				break;
			}
		}
	};
	
	private static final int PER_SHOW_ADD_TIME = 1000;
	/**
	 * Milliseconds per service tick; onResume rounds the restored remaining time down to a
	 * multiple of it.
	 */
	public static final int PER_ADD_TIME = 20;//毫秒为单位，20毫秒增加一次
	
	/**
	 * updataUI receives tenths of a second and multiplies by 100 to get milliseconds for the
	 * handler, so 450 becomes 45000. timeUp calls stopMeter directly, without the handler.
	 */
	private UpdataUICallback callback = new UpdataUICallback() {
		@Override
		public void updataUI(int timeleft) {
			Message msg = handler.obtainMessage();
			msg.obj = timeleft * 100;
			msg.what = MSG_INCREAT_TIMEPIECE;
			handler.sendMessage(msg);
		}
		@Override
		public void timeUp() {
			stopMeter();
		}
	};
	/**
	 * Implemented by the callback that onServiceConnected registers on the service.
	 */
	public static interface UpdataUICallback {
		void updataUI(int timeleft);
		void timeUp();
	}
    
    /**
	 * @Description: 标题输入框或展开的Pop常用界面隐藏回调
	 */
	public void titileVeilClicked(){
		if(mBottomVeil.getVisibility() == View.VISIBLE){
			dissmissIndicate();
		}
		dismissPop();
	}
	/**
	 * @Description: 显示操作提示
	 */
	public void showIndicate(){
		// On first use, the dial shows the hint overlay, and isShowVeil arms the veils for the
		// next finished draw. Later visits only replay the dial animation.
		if(!ClockGlobal.mIsShowIndicate){//显示
			UMPostUtils.INSTANCE.onEvent(getActivity(), "Timer_reminder");
			clockBar.setIndicateContorl(mIndicateContorl);
			clockBar.setIsShowIndicate(true);
			clockBar.setIndicateTopText(getString(R.string.indicate_txt_1));
			clockBar.setIndicateBottomText(getString(R.string.indicate_txt_timepiece));
			isShowVeil = true;
		}else{
			clockBar.startAnmi();
		}
	}
	/**
	 * @Description: 隐藏操作提示
	 */
	private void dissmissIndicate(){
		// Records in preferences and in ClockGlobal that the hint was seen, so showIndicate plays
		// only the animation from then on.
		clockBar.setIsShowIndicate(false);
		if(mShowCallback!=null){
			mShowCallback.showTitle(false);
		}
		if(mScrollableCallBack != null){
			mScrollableCallBack.controlVpSlip(true);
		}
		mAboveBarVeil.setVisibility(View.GONE);
		mBottomVeil.setVisibility(View.GONE);
		clockBar.startAnmi();
		SharedPreferenceCfg.setIsFirstTimepiece(mContext, true);
		ClockGlobal.mIsShowIndicate = true;
	}
	/**
	 * @Description: 按下手机物理返回按键后当前页面的执行方式
	 * @return true:按返回键时切换后台
	 * @return false:执行完按键后操作不切换至后台
	 */
	public boolean onKeyDown(){
		// Back presses are handled in priority order: leave custom-edit and reset the dial, close
		// the preset grid, or close the hint veil. It returns true only when none applied, so the
		// activity handles the key.
		boolean isGoBack = true;
		if(curState == STATE_COMPILE){
			setCurPageState(STATE_NORMAL);
			initCircleShow();
			isGoBack = false;
		}else if(noteLayout != null && noteLayout.getVisibility() == View.VISIBLE){
			dismissPop();
			isGoBack = false;
		}else if(mBottomVeil.getVisibility() == View.VISIBLE){
			titileVeilClicked();
			isGoBack = false;
		}
		return isGoBack;
	}
	
}
