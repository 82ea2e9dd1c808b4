/*
 * Lets the user create a new alarm or edit one picked by index from the alarm list stored as JSON
 * in shared preferences. The time is set either on a 12-hour circular dial (720 minutes) paired
 * with the bean's AM/PM flag, or on a 24-hour wheel picker. Weekday boxes, a separate name
 * activity and three panels (snooze, ringtone, volume) set the other fields, and opening any panel
 * closes the other two and shows a blurred strip of the dial behind it. One veil view is visible
 * whenever the wheel or a panel is open, and keyBackNormal uses it to close overlays on back, on
 * veil taps and before saving. Saving copies the form into the bean, stores defaults for the next
 * alarm, asks the manager to start the alarm, sorts the list by clockId and writes the whole list
 * back, then finishes with a result code.
 */
package com.soldano.clock.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenvivel.umlibrary.UMPostUtils;
import com.google.gson.reflect.TypeToken;
import com.fenberex.wheelview.WheelMain;
import com.fenberex.wheelview.WheelView;
import com.soldano.clock.R;
import com.soldano.clock.adapter.RingAdapter;
import com.soldano.clock.adapter.RingVpAdapter;
import com.soldano.clock.alarm_dialog.AlarmRingMgr;
import com.soldano.clock.bean.ClockBean;
import com.soldano.clock.bean.RingBean;
import com.soldano.clock.constant.SharedPreferenceCfg;
import com.soldano.clock.fragment.ClockFragmentMgr;
import com.soldano.clock.utils.AudioControl;
import com.soldano.clock.utils.ClockTimeUtil;
import com.soldano.clock.utils.DisplayUtil;
import com.soldano.clock.utils.SharedPreferenceJson;
import com.soldano.clock.utils.VibratorUtils;
import com.soldano.clock.view.Blur;
import com.soldano.clock.view.CircularSeekBar;
import com.soldano.clock.worker.LocalAudioLoader;
import com.soldano.clock.worker.RingPlayer;
import com.soldano.clock.worker.RingtoneWorker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Receives every click on this screen and both plain SeekBars (volume and snooze), dispatching on
 * the view id in onClick and onProgressChanged.
 */
public class AddClockActivity extends BaseActivity implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    protected static final int EDIT_TEXT_MAX_SIZE = 10;
    /**
     * Handler messages: MSG_ANIM starts the dial animation, and MSG_TWINKLE is posted from the
     * dial's animation-finished callback so the twinkle follows the animation.
     */
    private final static int MSG_ANIM = 20001;
    private final static int MSG_TWINKLE = 20002;
    /**
     * Selectors for showPopWindow: SHOW_NOTHING closes every panel, while SHOW_SLEEP, SHOW_RING
     * and SHOW_VOLUME open one panel and close the other two.
     */
    private final static int SHOW_NOTHING = 0x000;
    private final static int SHOW_PERIOD = 0x001;
    private final static int SHOW_SLEEP = 0x002;
    private final static int SHOW_RING = 0x003;
    private final static int SHOW_VOLUME = 0x004;
    /**
     * 闹钟在闹钟列表中的位置
     */
    public static final String KEY_CLOCK_ID = "clock_key";
    /**
     * Result codes passed to setResult; note that RESULT_CODE_BACK (-1) has the same value as
     * Activity.RESULT_OK.
     */
    public static final int RESULT_CODE_DELETE = 0x002;
    public static final int RESULT_CODE_BACK = -0x001;
    public static final int RESULT_CODE_ADD = 1;
    /**
     * main区域
     */
    private RelativeLayout mMainRy;
    /**
     * 顶部区域
     */
    private TextView mBackTxt;
    private TextView mDeleteText;
    /**
     * 中间圆形
     */
    private CircularSeekBar mClockBar;

    private Button mSureBtn;
    /**
     * 底部设置区域
     */
    private LinearLayout mSetLy;
    private TextView mClockNameTxt;
    private TextView mVoiceTxt;
    private TextView mRingTxt;
    private TextView mSnoozeTxt;
    private ImageView mPopImg;
    /**
     * 时间控件
     */
    private WheelMain mWheelManager;
    private LinearLayout mWheelLy;
    private LinearLayout mWheelCancleBtn;
    private LinearLayout mWheelSureBtn;
    /**
     * 遮罩
     */
    private View mVeil;
    private View mShadowView;
    private View mBtnVeil;
    private View mSetVeil;
    private View mTitleShadowView;

    /**
     * 重复
     */
    private CheckBox[] mWeeks;
    private CheckBox mMondayCheckBox;
    private CheckBox mTuesdayCheckBox;
    private CheckBox mWednesdayCheckBox;
    private CheckBox mThursdayCheckBox;
    private CheckBox mFridayCheckBox;
    private CheckBox mSaturdayCheckBox;
    private CheckBox mSundayCheckBox;
    /*****************小睡弹窗控件**********************/
    private LinearLayout popSleepLy;
    private TextView mSleepTimeTxt;
    private SeekBar mSleepTimeBar;
    /****************铃声弹窗控件*************************/
    private RelativeLayout popRingLy;
    /* 标题部分 */
    private LinearLayout mRingTitleSystemLy;
    private LinearLayout mRingTitleCustomLy;
    private View mRingTitleSystemV;
    private View mRingTitleCustomV;
    /*viewPager*/
    private ViewPager mRingVp;
    private RingAdapter mRingAdpt;
    private RingVpAdapter mVpAdapter;
    /*自定义铃声*/
    private ListView mCustomRingLV;
    private List<RingBean> mCustomRingList;
    private RelativeLayout mCustomRingRy;
    private TextView mNoSongTxt;
    /*默认铃声*/
    private ListView mDefultRingLV;
    private List<RingBean> mDefultRingList;
    private LinearLayout mRingTimeLy;
    private RelativeLayout mDefultRingRy;

    /**********************音量弹窗控件******************************/
    private LinearLayout popVolumeLy;
    private TextView mVolumeSizeTxt;
    private SeekBar mVolumeSizeBar;
    private CheckBox mVolumeVibrationBox;
    private CheckBox mVolumeEnhanceBox;

    /**
     * Minutes into the current half-day as shown on the dial, 0 to 720; curClockBean.AMorPm
     * supplies the half. For example, 14:30 is stored as 2 * 60 + 30 = 150 plus the flag.
     */
    private int mCurCricleProgress;
    /**
     * When editing, this is the very object held in mDataList, so changes to it reach the list by
     * reference; when adding, it is appended to mDataList only on save.
     */
    private ClockBean curClockBean;
    private Bitmap mRingBmp;
    private Bitmap mSleepBmp;
    private Bitmap mVoluneBmp;
    private Bitmap mPeriodBmp;
    /**
     * Plays the chosen ring while the volume panel is open; previews in the ring lists are stopped
     * through RingAdapter's handler instead.
     */
    private RingPlayer mRingPlayer;
    /**
     * Ring URI the bean had on entry. It is the fallback ring when there is no adapter, and the
     * loader matches it by suffix against the lists to find a display name.
     */
    private String mCurRing;
    private String mCurRingName;
    private AudioControl audioControl;
    private PopupWindow mPopupWindow;
    private TextView poptTextView;

    /**
     * Every saved alarm; save, delete and the close-later dialog all write this whole list back.
     */
    private ArrayList<ClockBean> mDataList;
    /**
     * 判断是否首次开启延时，显示提示语
     */
    private boolean isFirstOnResume;
    /**
     * True when no valid index was passed, so saving appends a new bean; it also switches the
     * delete button, the titles and the analytics event names.
     */
    private boolean isAddFlag;
    private ClockFragmentMgr mgr;
    /**
     * 代表是否系统铃声，true代表是，false代表不是
     */
    private boolean mIsSystemRingFlags = true;

    /**
     * Created without a looper argument, so messages run on the thread that builds the activity,
     * the main thread, where the dial can be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ANIM:
                    mClockBar.startAnmi();
                    break;
                case MSG_TWINKLE:
                    mClockBar.startTwinkle();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_clock);
        mgr = new ClockFragmentMgr(this);
        Intent intent = getIntent();
        // -1 is the "add" marker that getDataBean checks; it is also used when the intent carries
        // no index.
        int intExtra = -1;
        if (intent != null) {
            intExtra = intent.getIntExtra(KEY_CLOCK_ID, -1);
        }
        // Must run before initView, which reads isAddFlag and curClockBean to set the titles, the
        // delete button and the initial values.
        curClockBean = getDataBean(intExtra);
        mCurRing = curClockBean.ringUri;
        initView();
        isFirstOnResume = true;
    }

    /**
     * Without a call to super, no view state is saved, so a recreated activity rebuilds everything
     * from the intent and the stored list.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dial animation is posted only once per instance, and only when the first-add flag
        // reads true, meaning the guide was already dismissed; otherwise dissmissIndicate posts it
        // later.
        if (isFirstOnResume && SharedPreferenceCfg.getIsFirstAddClock(this)) {
            handler.sendEmptyMessageDelayed(MSG_ANIM, 100);
            isFirstOnResume = false;
        }
        // Back from onPause with the volume panel still open: the preview and its volume resume.
        if (popVolumeLy.getVisibility() == View.VISIBLE) {
            mRingPlayer.reStartPlayer();
            if (mRingPlayer.isPlaying()) {
                audioControl.setVoice(curClockBean.voice);
            }
        }
    }

    /**
     * Leaving the screen with the volume panel open gives the system volume back and pauses the
     * preview; onResume brings both back. onDestroy releases the previews of both panels.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (popVolumeLy.getVisibility() == View.VISIBLE) {
            audioControl.resetVoice();
            mRingPlayer.pausePlayer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the volume preview player and tells the ring adapter to stop its own list
        // preview.
        mRingPlayer.stopPlayer();
        mRingAdpt.getHandler().sendEmptyMessage(RingAdapter.MSG_STOP_PREVIEW);
    }

    /**
     * Loads the stored list and returns the bean to edit, or a new one from the manager, setting
     * isAddFlag to match.
     */
    private ClockBean getDataBean(int id) {
        mDataList = (ArrayList<ClockBean>) SharedPreferenceJson.parseJsonArray(this, new TypeToken<List<ClockBean>>() {
        }.getType());
        // A missing or unreadable list becomes empty, so adding still works and saving creates the
        // list.
        if (null == mDataList) {
            mDataList = new ArrayList<>();
        }

        if (id == -1) {
            // 添加
            ClockBean bean = mgr.getNewClockBean(mDataList);
            isAddFlag = true;
            return bean;
        } else {
            // An index outside the list throws here; the catch treats that as adding a new alarm
            // rather than failing.
            try {
                ClockBean bean = mDataList.get(id);
                if (bean != null) {
                    isAddFlag = false;
                }
                return bean;
            } catch (Exception e) {
                e.printStackTrace();
                // 添加
                ClockBean bean = mgr.getNewClockBean(mDataList);
                isAddFlag = true;
                return bean;
            }
        }

    }


    /**
     * 初始化界面
     */
    private void initView() {
        mMainRy = findViewById(R.id.add_clock_ry);
        //main 部分
        initClockRemindWeek();//重复
        /* 顶部区域  */
        mBackTxt = findViewById(R.id.back_txt);
        mBackTxt.setOnClickListener(this);
        mDeleteText = findViewById(R.id.delet_txt);
        // Delete only makes sense for an existing alarm, so it is hidden in add mode.
        if (isAddFlag) {
            mDeleteText.setVisibility(View.GONE);
        } else {
            // Editing an alarm that has a pending snoozed ring first asks, in dialog(), whether to
            // keep or cancel it.
            if (curClockBean.isLatterClock()) {
                dialog();
            }
            mDeleteText.setVisibility(View.VISIBLE);
        }
        mDeleteText.setOnClickListener(this);
        if (isAddFlag) {
            mBackTxt.setText(getString(R.string.add_clock_back));
        } else {
            mBackTxt.setText(getString(R.string.edit_clock_back));
        }
        /*   底部设置区域   */
        mSetLy = findViewById(R.id.set_list);
        mClockNameTxt = findViewById(R.id.name_txt);
        mShadowView = findViewById(R.id.shadow_view);
        mClockNameTxt.setOnClickListener(this);
        mVoiceTxt = findViewById(R.id.voice_txt);
        mVoiceTxt.setOnClickListener(this);
        mRingTxt = findViewById(R.id.ring_txt);
        mRingTxt.setOnClickListener(this);
        mSnoozeTxt = findViewById(R.id.snooze_txt);
        mSnoozeTxt.setOnClickListener(this);
        /*   中部圆形部分设置      */
        mClockBar = findViewById(R.id.circular_seekbar);
        mVeil = findViewById(R.id.veil);
        mVeil.setOnClickListener(this);
        mBtnVeil = findViewById(R.id.btn_veil);
        mBtnVeil.setOnClickListener(this);
        mSetVeil = findViewById(R.id.set_veil);
        mSetVeil.setOnClickListener(this);
        mTitleShadowView = findViewById(R.id.title_shadow);
        mTitleShadowView.setOnClickListener(this);
        mSureBtn = findViewById(R.id.add_btn);
        mSureBtn.setOnClickListener(this);

        if (isAddFlag) {
            mSureBtn.setText(getString(R.string.add));
        } else {
            mSureBtn.setText(getString(R.string.save));
        }
        mClockBar.setTouchAble(true);
        mClockBar.ShowLabel();
        // 设置圆形刻度左右边的 时间刻度字符
        // *****************这里app固定都是12小时制*********************
        mClockBar.setLabelText1(getString(R.string.label_h));
        mClockBar.setLabelText2(getString(R.string.label_m));
        // 720 steps equal 12 hours of minutes, so one turn of the dial is a half-day, and each
        // full turn flips AM/PM through mCircleCountChangeListener.
        mClockBar.setMaxProgress(720);
        mClockBar.setProgress(0);
        mClockBar.setOnViewClickListener(mOnViewClickLister);// 点击回调
        mClockBar.setSeekBarChangeListener(mSeekChangeListener);
        mClockBar.setCircleChangeListener(mCircleCountChangeListener);
        mClockBar.setOnShowBarListener(mShowBarListener);
        mClockBar.setAnimFinshedListener(mAnimFinshedListener);
        mClockBar.setMoveRadio(2.5f);
        // The first-use guide (indicator texts plus three veils) is shown while this flag reads
        // false; dissmissIndicate hides it and sets the flag to true.
        if (!SharedPreferenceCfg.getIsFirstAddClock(this)) {
            mClockBar.setIndicateContorl(mIndicateContorl);
            mClockBar.setIsShowIndicate(true);
            mClockBar.setIndicateTopText(getString(R.string.indicate_txt_1));
            mClockBar.setIndicateBottomText(getString(R.string.indicate_txt_2));
            mBtnVeil.setVisibility(View.VISIBLE);
            mSetVeil.setVisibility(View.VISIBLE);
            mTitleShadowView.setVisibility(View.VISIBLE);
        }

        /*******************滚轮时间 **************************/
        mWheelManager = new WheelMain(this, R.layout.timepicker);
        // Builds a wheel with hours 0 to 23 and minutes 0 to 59 in two-digit format; the "year"
        // and "month" wheels of WheelMain hold the hour and the minute.
        mWheelLy = (LinearLayout) mWheelManager.initDateTimePicker(23, "%02d", getString(R.string.label_h),
                59, "%02d", getString(R.string.label_m), mScrollLister);
        //将控件居底显示

        RelativeLayout.LayoutParams relativeParams = new
                RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        relativeParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mWheelLy.setOnClickListener(this);
        // The wheel is added to the root layout, pinned to the bottom, and stays hidden until the
        // dial is tapped.
        mMainRy.addView(mWheelLy, relativeParams);

        mWheelCancleBtn = (LinearLayout) mWheelLy.findViewById(R.id.wheel_cancle_ly);
        mWheelCancleBtn.setOnClickListener(this);
        mWheelSureBtn = (LinearLayout) mWheelLy.findViewById(R.id.wheel_sure_ly);
        mWheelSureBtn.setOnClickListener(this);
        mWheelLy.setVisibility(View.GONE);

        mPopImg = (ImageView) findViewById(R.id.clock_blur_img);
        /*****************小睡弹窗控件**********************/
        initSleepViews();
        /****************铃声弹窗控件*************************/
        initRingViews();
        /**********************音量控制 弹窗控件******************************/
        initVolumeViews();

        // Runs last because it fills the snooze, volume and ring widgets that the init methods
        // above create.
        setClockViewShowInfo(curClockBean);
    }


    /**
     * 设置各项初始值
     *
     * @param dataBean
     */
    private void setClockViewShowInfo(ClockBean dataBean) {
        // 圆形闹钟初始化
        mCurCricleProgress = (curClockBean.getSetHour() % 12) * 60 + curClockBean
                .getSetMin();
        // The progress derives from the bean's stored hour folded into 12 hours: 21:05 gives 9 *
        // 60 + 5 = 545, and AMorPm keeps the half.
        mClockBar.setProgress(mCurCricleProgress);
        setCircleTime();
        //星期
        for (int i = 0; i < dataBean.period.length; i++) {
            // period[i] maps to mWeeks[i] with Monday at index 0 and Sunday at 6, the same order
            // addOrEditClock uses to read the boxes back.
            mWeeks[i].setChecked(dataBean.period[i]);
        }
        // 设置选择的铃声
        mRingTxt.setText(dataBean.ringUri);
        // 设置闹钟名称
        mClockNameTxt.setText(curClockBean.clockName);
        // 小睡设置
        if (null != mSleepTimeBar) {
            int min = 1;
            // Inverts changeIntervalBar's 5 * (i + 1): an interval of 15 gives progress 2. An
            // interval that is not a multiple of 5 (for example 7) falls back to progress 1, and
            // the call below then rewrites the bean's interval to 10.
            min = curClockBean.interval % 5 == 0 ? curClockBean.interval / 5
                    - 1 : 1;
            mSleepTimeBar.setProgress(min);
            changeIntervalBar(min);
        }
        //震动设置
        isVibrationByHandler = curClockBean.isVibrate;
        if (null != mVolumeVibrationBox) {
            mVolumeVibrationBox.setChecked(curClockBean.isVibrate);
        }
        //音量设置
        if (null != mVolumeSizeBar) {
            // Passes false so the stored volume neither changes the system volume nor vibrates;
            // the preview cannot start here because the volume panel is still hidden.
            changeVoiceBar(curClockBean.voice, false);
        }
        //渐强声音
        isEnhanceByHandler = curClockBean.isEnhance;
        if (null != mVolumeEnhanceBox) {
            mVolumeEnhanceBox.setChecked(curClockBean.isEnhance);
        }
    }

    /**
     * 点击回调显示滚轮
     */
    CircularSeekBar.OnViewClickListerer mOnViewClickLister = new CircularSeekBar.OnViewClickListerer() {
        @Override
        public void onViewClickListener() {
            mWheelLy.setVisibility(View.VISIBLE);
            mVeil.setVisibility(View.VISIBLE);
            // The wheel opens on the dial's current time: getMinute's result divided by 60 fills
            // the hour wheel and the remainder fills the minute wheel.
            mWheelManager.setwv_year(ClockTimeUtil.getMinute(curClockBean.AMorPm, mCurCricleProgress) / 60);
            mWheelManager.setwv_month(ClockTimeUtil.getMinute(curClockBean.AMorPm, mCurCricleProgress) % 60);
        }
    };

    CircularSeekBar.OnSeekChangeListener mSeekChangeListener = new CircularSeekBar.OnSeekChangeListener() {

        @Override
        public void onProgressChange(CircularSeekBar view, float newProgress) {
            // Dragging updates only the minutes within the half-day; crossing 12 is handled
            // separately by the circle-count callback.
            mCurCricleProgress = (int) newProgress;
            setCircleTime();
        }

    };

    CircularSeekBar.OnCircleCountChangeListener mCircleCountChangeListener = new CircularSeekBar.OnCircleCountChangeListener() {

        @Override
        public void onCirCleCountChange(int count) {
            // Each change in turn count flips the flag between 0 and 1, whichever way the dial
            // crossed the top.
            curClockBean.AMorPm = (curClockBean.AMorPm + 1) % 2;
        }
    };

    CircularSeekBar.OnShowBarListener mShowBarListener = new CircularSeekBar.OnShowBarListener() {

        @Override
        public void showBar(boolean isMove) {
            // While the hand is dragged, a popup above the dial mirrors the centre time;
            // setCircleTime keeps that popup's text up to date.
            if (isMove) {
                showTimePopWindow();
                poptTextView.setText(mClockBar.getCenterText());
            } else {
                dismissTimePopWindow();
            }

        }
    };
    CircularSeekBar.AnimFinshedListener mAnimFinshedListener = new CircularSeekBar.AnimFinshedListener() {

        @Override
        public void onAnimFinshed() {
            handler.sendEmptyMessage(MSG_TWINKLE);
        }
    };

    WheelView.ScrollCallback mScrollLister = new WheelView.ScrollCallback() {

        @Override
        public void scrollingFinish() {
        }
    };
    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Passes true so changeRingPager only updates the tab underline and the adapter data
            // and does not set the pager page again from inside its own callback.
            changeRingPager(position, true);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    CircularSeekBar.IndicateContorl mIndicateContorl = new CircularSeekBar.IndicateContorl() {

        @Override
        public void dismissIndicate() {
            dissmissIndicate();
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.name_txt:
                showPopWindow(SHOW_NOTHING);
                showEditName();
                UMPostUtils.INSTANCE.onEvent(this, "title");
                break;
            case R.id.voice_txt:
                // Tapping a summary row toggles its panel: if the panel is already open,
                // everything closes.
                if (popVolumeLy != null && popVolumeLy.getVisibility() == View.VISIBLE) {
                    showPopWindow(SHOW_NOTHING);
                } else {
                    showPopWindow(SHOW_VOLUME);
                }
                UMPostUtils.INSTANCE.onEvent(this, "volume");
                break;
            case R.id.ring_txt:
                if (popRingLy != null && popRingLy.getVisibility() == View.VISIBLE) {
                    showPopWindow(SHOW_NOTHING);
                } else {
                    showPopWindow(SHOW_RING);
                }
                UMPostUtils.INSTANCE.onEvent(this, "ring");
                break;
            case R.id.snooze_txt:
                if (popSleepLy != null && popSleepLy.getVisibility() == View.VISIBLE) {
                    showPopWindow(SHOW_NOTHING);
                } else {
                    showPopWindow(SHOW_SLEEP);
                }
                UMPostUtils.INSTANCE.onEvent(this, "snooze");
                break;
            case R.id.add_btn:
                // Saves first; keyBackNormal then closes any open panel, which resets the system
                // volume and stops the preview, before the activity finishes.
                addOrEditClock();
                keyBackNormal();
                finishThisActivity(RESULT_CODE_ADD, false);
                break;
            case R.id.delet_txt:
                UMPostUtils.INSTANCE.onEvent(this, "delete_alarm");
                // The manager removes the bean from the list; finishThisActivity is called with
                // the abandon flag, so a delete is logged under the abandon events.
                mgr.deletClockItem(mDataList, this.curClockBean);
                finishThisActivity(RESULT_CODE_DELETE, true);
                break;
            case R.id.wheel_cancle_ly:
                cancleSetTime();
                break;
            case R.id.wheel_sure_ly:
                sureSetTime();
                break;
            case R.id.back_txt:
                finishThisActivity(RESULT_CODE_BACK, true);
                break;
            case R.id.system_ring_ly:
                // Tab clicks use the pager's page indices: 1 is the system list and 2 is the
                // custom list.
                changeRingPager(1, false);
                break;
            case R.id.custom_ring_ly:
                changeRingPager(2, false);
                break;
            case R.id.btn_veil:
                dissmissIndicate();
                break;
            case R.id.set_veil:
                dissmissIndicate();
                break;
            case R.id.title_shadow:
                dissmissIndicate();
                break;
            // Tapping the veil behind the wheel or a panel closes them as the back key would.
            case R.id.veil:
                keyBackNormal();
                break;

            default:
                break;
        }

    }

    /**
     * 保存数据
     */
    private void addOrEditClock() {
        // Copies the whole form into curClockBean, appends it when adding, schedules it, sorts the
        // list and persists it.
        if (mIsSystemRingFlags) {
            UMPostUtils.INSTANCE.onEvent(this, "Ringtone_system");
        } else{
            UMPostUtils.INSTANCE.onEvent(this, "Ringtone_custom");
        }
        // Both the trigger time and clockId come from the half-day progress plus AMorPm, so
        // clockId is the same for any two alarms set to the same time.
        curClockBean.setTime = ClockTimeUtil.getTimeMillis(curClockBean.AMorPm, mCurCricleProgress);
        curClockBean.clockId = ClockTimeUtil.getMinute(curClockBean.AMorPm, mCurCricleProgress);
        // When an adapter exists, the ringtone chosen in it wins; otherwise the ring the bean had
        // on entry is kept.
        curClockBean.ringUri = mRingAdpt == null ? mCurRing : mRingAdpt.getRingtoneUri();
        curClockBean.ringAlbum_id = mRingAdpt == null ? curClockBean.ringAlbum_id : mRingAdpt.getRingtoneALbumId();

        curClockBean.isEnhance = mVolumeEnhanceBox.isChecked();
        curClockBean.isVibrate = mVolumeVibrationBox.isChecked();
        curClockBean.clockName = mClockNameTxt.getText().toString();
        curClockBean.addedTime = System.currentTimeMillis();
        for (int i = 0; i < curClockBean.period.length; i++) {
            curClockBean.period[i] = mWeeks[i].isChecked();
        }
        if (isAddFlag) {
            mDataList.add(curClockBean);
        } else {
            // An edited alarm is always reopened on save, even if it had been switched off.
            curClockBean.isClose = false;
        }
        //保存默认值
        mgr.saveNextDefultBean(curClockBean.interval, curClockBean.voice,
                curClockBean.isVibrate, curClockBean.isEnhance,
                curClockBean.ringUri, curClockBean.ringAlbum_id);
        //启动闹钟service
        mgr.sendStartClockIntent(curClockBean);
        // 计算下一次响闹钟时间
        curClockBean.mNextRingTime = AlarmRingMgr.getNextRingTime(curClockBean, false);
        // Sorts by clockId ascending; Collections.sort is stable, so alarms with equal clockId
        // keep their current order.
        if (mDataList.size() > 1) {
            Collections.sort(mDataList, new Comparator<ClockBean>() {
                @Override
                public int compare(ClockBean bean1, ClockBean bean2) {
                    if (bean1.clockId > bean2.clockId) {
                        return 1;
                    } else if (bean1.clockId == bean2.clockId) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });

        }
        SharedPreferenceJson.saveJsonArray(this, mDataList);
        UMPostUtils.INSTANCE.onEvent(this,"snooze_"+curClockBean.interval);
    }

    /**
     * 加载数据 声音 时间
     */
    private void loadRingData() {
        // Querying system ringtones and local audio runs off the main thread; the widgets are
        // touched only in the runOnUiThread block below.
        new Thread() {
            public void run() {
                super.run();
                RingBean defultUri =  new RingBean();
                defultUri.name = getString(R.string.defult);
                // Index 0 of the system list is always the app's bundled fallback ring, addressed
                // as an android.resource URI.
                defultUri.uri = "android.resource://" + getPackageName() + "/" + R.raw.fallbackring;
                RingtoneWorker rtWorker = new RingtoneWorker(AddClockActivity.this);
                mDefultRingList = rtWorker.getRingBeanList(RingtoneManager.TYPE_RINGTONE);
                mDefultRingList.add(0, defultUri);

                LocalAudioLoader mMusicLoader = LocalAudioLoader
                        .instance(getApplication().getContentResolver());
                mCustomRingList = mMusicLoader.getMusicUrlList();
                // The stored ring is matched by URI suffix, and the last match wins; the custom
                // list is searched only when no system ring matched, which also sets
                // mIsSystemRingFlags.
                for (int i = 0; i < mDefultRingList.size(); i++) {
                    if (mDefultRingList.get(i).uri != null && mCurRing != null &&
                            mDefultRingList.get(i).uri.endsWith(mCurRing)) {
                        mCurRingName = mDefultRingList.get(i).name;
                        mIsSystemRingFlags = true;
                    }
                }
                if (TextUtils.isEmpty(mCurRingName)) {
                    for (int i = 0; i < mCustomRingList.size(); i++) {
                        if (mCustomRingList.get(i).uri != null && mCurRing != null &&
                                mCustomRingList.get(i).uri.endsWith(mCurRing)) {
                            mCurRingName = mCustomRingList.get(i).name;
                            mIsSystemRingFlags = false;

                        }
                    }
                }

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        //显示默认的
                        if (mRingAdpt != null) {
                            mRingAdpt.updataListChange(mDefultRingList, true);
                        }
                        // Without a matching name, the row shows the "default" label rather than
                        // the raw URI that setClockViewShowInfo wrote into it.
                        if (mRingTxt != null && mRingAdpt != null) {
                            if (!TextUtils.isEmpty(mCurRingName)) {
                                mRingTxt.setText(mCurRingName);
                            } else {
                                mRingTxt.setText(getString(R.string.defult));
                            }
                        }
                        //判断自定义铃声中是否有歌曲
                        if (mCustomRingList.size() > 0) {
                            mNoSongTxt.setVisibility(View.GONE);
                        } else {
                            mNoSongTxt.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }.start();
    }

    /***
     * 初始化Week
     */
    private void initClockRemindWeek() {

        // The array gives the seven boxes an index order, Monday to Sunday, matching the bean's
        // period array.
        mWeeks = new CheckBox[7];
        mMondayCheckBox = (CheckBox) findViewById(R.id.week_box_1);
        mMondayCheckBox.setOnClickListener(checkboxListener);
        mWeeks[0] = mMondayCheckBox;
        mTuesdayCheckBox = (CheckBox) findViewById(R.id.week_box_2);
        mTuesdayCheckBox.setOnClickListener(checkboxListener);
        mWeeks[1] = mTuesdayCheckBox;
        mWednesdayCheckBox = (CheckBox) findViewById(R.id.week_box_3);
        mWednesdayCheckBox.setOnClickListener(checkboxListener);
        mWeeks[2] = mWednesdayCheckBox;
        mThursdayCheckBox = (CheckBox) findViewById(R.id.week_box_4);
        mThursdayCheckBox.setOnClickListener(checkboxListener);
        mWeeks[3] = mThursdayCheckBox;
        mFridayCheckBox = (CheckBox) findViewById(R.id.week_box_5);
        mFridayCheckBox.setOnClickListener(checkboxListener);
        mWeeks[4] = mFridayCheckBox;
        mSaturdayCheckBox = (CheckBox) findViewById(R.id.week_box_6);
        mSaturdayCheckBox.setOnClickListener(checkboxListener);
        mWeeks[5] = mSaturdayCheckBox;
        mSundayCheckBox = (CheckBox) findViewById(R.id.week_box_7);
        mSundayCheckBox.setOnClickListener(checkboxListener);
        mWeeks[6] = mSundayCheckBox;
    }

    /**
     * The weekday listener only logs; the checked state is read from the boxes when saving.
     */
    private View.OnClickListener checkboxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UMPostUtils.INSTANCE.onEvent(AddClockActivity.this,"Click_repeat");
        }
    };

    private void initSleepViews() {
        popSleepLy = (LinearLayout) findViewById(R.id.sleep_set);
        popSleepLy.setOnClickListener(this);
        mSleepTimeTxt = (TextView) findViewById(R.id.time_count_text);
        mSleepTimeBar = (SeekBar) findViewById(R.id.time_interval_bar);
        // Max 5 gives six steps, which changeIntervalBar maps to 5, 10, 15, 20, 25 and 30 minutes.
        mSleepTimeBar.setMax(5);
        mSleepTimeBar.setOnSeekBarChangeListener(this);

    }

    /**
     * 初始化铃声弹窗控件
     */
    private void initRingViews() {
        popRingLy = (RelativeLayout) findViewById(R.id.ring_set);
        mRingTitleSystemLy = (LinearLayout) findViewById(R.id.system_ring_ly);
        mRingTitleCustomLy = (LinearLayout) findViewById(R.id.custom_ring_ly);
        mRingTitleSystemV = findViewById(R.id.system_ring_v);
        mRingTitleCustomV = findViewById(R.id.custom_ring_v);
        //滑动pager
        mRingVp = (ViewPager) findViewById(R.id.ring_vp);
        mRingVp.setOnPageChangeListener(mOnPageChangeListener);
        //pageview1
        mRingTimeLy = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.ring_time_view, null);//铃声选择一个底部时间

        //pageview2
        mDefultRingRy = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.list_view, null);
        mDefultRingLV = (ListView) mDefultRingRy.findViewById(R.id.data_list);

        mCustomRingRy = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.list_view, null);
        mCustomRingLV = (ListView) mCustomRingRy.findViewById(R.id.data_list);

        mNoSongTxt = (TextView) mCustomRingRy.findViewById(R.id.no_song_txt);

        // A single adapter serves both list views; changeRingPager and the loader swap its data
        // between the system and custom lists.
        mRingAdpt = new RingAdapter(this, mCurRing, curClockBean.ringAlbum_id);
        mRingAdpt.setOnItemChooseCallback(new RingAdapter.OnItemChooseCallback() {
            @Override
            public void itemChoose(String name, boolean isSystemRing) {
                if (null != mRingTxt) {
                    mRingTxt.setText(name);
                }
                mIsSystemRingFlags = isSystemRing;
            }
        });
        mDefultRingLV.setAdapter(mRingAdpt);
        mCustomRingLV.setAdapter(mRingAdpt);


        // Pager pages in order: 0 the ring time view, 1 the system list, 2 the custom list; the
        // pager opens on page 1.
        List<View> list = new ArrayList<View>();
        list.add(mRingTimeLy);
        list.add(mDefultRingRy);
        list.add(mCustomRingRy);
        mVpAdapter = new RingVpAdapter(list);
        mRingVp.setAdapter(mVpAdapter);
        mRingVp.setCurrentItem(1);
        mRingTitleSystemLy.setOnClickListener(this);
        mRingTitleCustomLy.setOnClickListener(this);
        loadRingData();
    }

    private void initVolumeViews() {
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioControl = new AudioControl(am);

        popVolumeLy = (LinearLayout) findViewById(R.id.volume_set);
        popVolumeLy.setOnClickListener(this);
        mVolumeSizeTxt = (TextView) findViewById(R.id.voice_size_text);
        mVolumeSizeBar = (SeekBar) findViewById(R.id.voice_size_bar);
        mVolumeVibrationBox = (CheckBox) findViewById(R.id.warm_count_box);
        mVolumeEnhanceBox = (CheckBox) findViewById(R.id.warm_enhance_box);

        // The bar's maximum is the maximum stream volume, so the progress is a raw volume level
        // rather than a percentage.
        mVolumeSizeBar.setMax(audioControl.getmMaxVoice());
        mVolumeSizeBar.setOnSeekBarChangeListener(this);

        mRingPlayer = new RingPlayer(this);
        //显示当前音量
        mVoiceTxt.setText(curClockBean.voice * 100 / audioControl.getmMaxVoice() + "%"
                + (curClockBean.isVibrate ? "&" + getString(R.string.vibration) : ""));

        isVibrationByHandler = curClockBean.isVibrate;

        mVolumeVibrationBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMPostUtils.INSTANCE.onEvent(AddClockActivity.this,"vibrate");
                // Records the user's own vibrate choice so changeVoiceBar can restore it after the
                // volume leaves 0.
                isVibrationByHandler = mVolumeVibrationBox.isChecked();
                //判断音量是否显示震动
                if (mVoiceTxt != null) {
                    if (mVolumeVibrationBox != null && mVolumeVibrationBox.isChecked()) {
                        mVoiceTxt.setText(curClockBean.voice * 100 / audioControl.getmMaxVoice() + "%"
                                + "&" + getString(R.string.vibration));
                    } else {
                        mVoiceTxt.setText(curClockBean.voice * 100 / audioControl.getmMaxVoice() + "%");
                    }
                }
            }
        });
        mVolumeVibrationBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        mVolumeEnhanceBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        mVolumeEnhanceBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMPostUtils.INSTANCE.onEvent(AddClockActivity.this,"ringtone crescendo");
                // Records the user's own enhance choice so changeVoiceBar re-ticks it only if the
                // user left it on.
                isEnhanceByHandler = mVolumeEnhanceBox.isChecked();
            }
        });

    }

    private void changeIntervalBar(int i) {
        // Maps bar progress to minutes: progress 0 gives 5, progress 5 gives 30, and the result is
        // stored on the bean straight away.
        curClockBean.interval = 5 * (i + 1);
        if (mSleepTimeTxt != null) {
            mSleepTimeTxt.setText(curClockBean.interval + "");
        }
        if (mSnoozeTxt != null) {
            mSnoozeTxt.setText(curClockBean.interval + getString(R.string.unit_min));
        }

    }

    /**
     * Remembered user choices for the two boxes; changeVoiceBar consults them because a volume of
     * 0 overrides both boxes.
     */
    private boolean isEnhanceByHandler = true;
    private boolean isVibrationByHandler = false;

    /**
     * Applies a volume level from the bar or from setup: it clamps the level, adjusts the boxes,
     * updates the bean and both labels, and starts the preview when the panel is open.
     */
    private void changeVoiceBar(int i, boolean isFromUser) {
        //设置最大声音
        if (i > audioControl.getmMaxVoice()) {
            i = audioControl.getmMaxVoice();
        }
        //音量为0时只震动
        if (i == 0) {
            if (isFromUser) {
                //震动
                VibratorUtils.vibrateOnce(this, 500);
            }
            mVolumeEnhanceBox.setChecked(false);
            mVolumeEnhanceBox.setClickable(false);
            mVolumeVibrationBox.setChecked(true);
            mVolumeVibrationBox.setClickable(false);
        } else {
            //渐强，默认选中
            if (isEnhanceByHandler) {
                mVolumeEnhanceBox.setChecked(true);
            }
            if (!isVibrationByHandler) {
                mVolumeVibrationBox.setChecked(false);
            }
            mVolumeEnhanceBox.setClickable(true);
            mVolumeVibrationBox.setClickable(true);
        }
        curClockBean.voice = i;

        // Only a drag by the user changes the system volume, so the preview is heard at the chosen
        // level; dismissVolume and onPause reset it.
        if (isFromUser) {
            audioControl.setVoice(i);
        }

        mVolumeSizeBar.setProgress(curClockBean.voice);
        if (mVolumeSizeTxt != null) {
            mVolumeSizeTxt.setText(curClockBean.voice * 100 / audioControl.getmMaxVoice() + "%");
        }

        if (mVoiceTxt != null) {
            if (mVolumeVibrationBox != null && mVolumeVibrationBox.isChecked()) {
                mVoiceTxt.setText(curClockBean.voice * 100 / audioControl.getmMaxVoice() + "%"
                        + "&" + getString(R.string.vibration));
            } else {
                mVoiceTxt.setText(curClockBean.voice * 100 / audioControl.getmMaxVoice() + "%");
            }
        }

        if (mRingPlayer != null) {
            // Starts the preview at most once while the panel is open, using the adapter's ring if
            // there is an adapter, otherwise mCurRing.
            if (!mRingPlayer.isPlaying() && popVolumeLy.getVisibility() == View.VISIBLE) {
                mRingPlayer
                        .startPaly(Uri.parse(mRingAdpt == null ? mCurRing : mRingAdpt.getRingtoneUri()));
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // setProgress calls made by the code also arrive here, with fromUser false, so they run
        // the same update path.
        switch (seekBar.getId()) {
            case R.id.voice_size_bar:
                changeVoiceBar(progress, fromUser);
                break;
            case R.id.time_interval_bar:
                changeIntervalBar(progress);
                break;

            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Ends the first-use guide: it hides the three veils, starts the dial animation after 100 ms
     * and stores the flag so the guide does not return.
     */
    private void dissmissIndicate() {
        mClockBar.setIsShowIndicate(false);
        mSetVeil.setVisibility(View.GONE);
        mBtnVeil.setVisibility(View.GONE);
        mTitleShadowView.setVisibility(View.GONE);
        handler.sendEmptyMessageDelayed(MSG_ANIM, 100);
        SharedPreferenceCfg.setIsFirstAddClock(this, true);
    }

    /**
     * Page 0 shows neither underline, 1 shows the system list and 2 shows the custom list; the
     * page is capped at 2 when the pager itself is moved.
     */
    private void changeRingPager(int page, boolean isfromPage) {
        if (page == 0) {
            mRingTitleSystemV.setVisibility(View.GONE);
            mRingTitleCustomV.setVisibility(View.GONE);
        } else if (page == 1) {
            mRingTitleSystemV.setVisibility(View.VISIBLE);
            mRingTitleCustomV.setVisibility(View.GONE);
            mRingAdpt.updataListChange(mDefultRingList, true);
        } else {
            mRingTitleSystemV.setVisibility(View.GONE);
            mRingTitleCustomV.setVisibility(View.VISIBLE);
            mRingAdpt.updataListChange(mCustomRingList, false);
        }
        if (!isfromPage) {
            mRingVp.setCurrentItem(page > 2 ? 2 : page);
        }
    }

    /**
     * Sends the current name; onActivityResult reads the new one back under the same extra key.
     */
    private void showEditName() {
        Intent intent = new Intent(this, ClockNameActivity.class);
        intent.putExtra(ClockNameActivity.EXTRA_CLOCK_NAME, mClockNameTxt.getText());
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled name activity returns no data, so the name is left unchanged.
        if (null == data) {
            return;
        }
        String str = data.getStringExtra(ClockNameActivity.EXTRA_CLOCK_NAME);
        if (!TextUtils.isEmpty(str)) {
            mClockNameTxt.setText(str);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * @param i 0代表全部不显示，2代表小睡，3代表铃声，4代表音量
     */
    private void showPopWindow(int i) {
        // Opening a panel raises the veil and the shadow, makes the dial ignore touches and blurs
        // the bottom strip of the dial into mPopImg to match the panel's height.
        switch (i) {
            case SHOW_NOTHING:
                mClockBar.setTouchAble(true);
                if (null != mVeil) {
                    mVeil.setVisibility(View.GONE);
                }
                //检测小睡窗是否开启
                dismissSleep();
                //检测铃声窗是否开启
                dismissRing();
                //关闭音量
                dismissVolume();
                mShadowView.setVisibility(View.GONE);
                mPopImg.setBackgroundDrawable(null);
                break;
            case SHOW_SLEEP:
                mVeil.setVisibility(View.VISIBLE);
                mShadowView.setVisibility(View.VISIBLE);
                mClockBar.setTouchAble(false);
                if (null != popSleepLy) {
                    popSleepLy.setVisibility(View.VISIBLE);
                    // The snooze panel blurs the bottom 85 dp of the dial.
                    int blurBelowH = DisplayUtil.dip2px(this, 85);
                    int blurWidth = DisplayUtil.getScreenW(this);
                    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) mPopImg.getLayoutParams();
                    rp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    rp.height = blurBelowH;
                    mPopImg.setLayoutParams(rp);
                    // The drawing cache must be built before buildBlurBmp reads it; releaseBitmap
                    // destroys it again when the panel closes.
                    mClockBar.buildDrawingCache();
                    mPeriodBmp = buildBlurBmp(blurBelowH, blurWidth);
                    mPopImg.setBackgroundDrawable(new BitmapDrawable(getResources(), mPeriodBmp));
                }
                dismissRing();
                dismissVolume();
                break;
            case SHOW_RING:
                //关闭窗口
                mVeil.setVisibility(View.VISIBLE);
                mShadowView.setVisibility(View.VISIBLE);
                mClockBar.setTouchAble(false);
                dismissSleep();
                if (null != popRingLy) {
                    popRingLy.setVisibility(View.VISIBLE);
                    // The ring panel uses the dial's whole height, so buildBlurBmp crops from the
                    // top (y = 0).
                    int blurBelowH = mClockBar.getHeight();
                    int blurWidth = DisplayUtil.getScreenW(this);
                    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) mPopImg.getLayoutParams();
                    rp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    rp.height = blurBelowH;
                    mPopImg.setLayoutParams(rp);
                    mClockBar.buildDrawingCache();
                    mPeriodBmp = buildBlurBmp(blurBelowH, blurWidth);
                    mPopImg.setBackgroundDrawable(new BitmapDrawable(getResources(), mPeriodBmp));
                }
                dismissVolume();
                break;
            case SHOW_VOLUME:
                //关闭窗口
                mVeil.setVisibility(View.VISIBLE);
                mShadowView.setVisibility(View.VISIBLE);
                mClockBar.setTouchAble(false);
                dismissSleep();
                dismissRing();

                if (null != popVolumeLy) {
                    popVolumeLy.setVisibility(View.VISIBLE);
                    // The volume panel blurs the bottom 120 dp of the dial.
                    int blurBelowH = DisplayUtil.dip2px(this, 120);
                    int blurWidth = DisplayUtil.getScreenW(this);
                    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) mPopImg.getLayoutParams();
                    rp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    rp.height = blurBelowH;
                    mPopImg.setLayoutParams(rp);
                    mClockBar.buildDrawingCache();
                    mPeriodBmp = buildBlurBmp(blurBelowH, blurWidth);
                    mPopImg.setBackgroundDrawable(new BitmapDrawable(getResources(), mPeriodBmp));
                }
                break;
            default:
                break;
        }

    }

    /**
     * Does nothing when the panel is already hidden, so showPopWindow can call every dismiss
     * method unconditionally.
     */
    private void dismissSleep() {
        if (popSleepLy != null && popSleepLy.getVisibility() == View.VISIBLE) {
            popSleepLy.setVisibility(View.GONE);
            releaseBitmap(mSleepBmp);
        }
    }

    private void dismissRing() {
        if (popRingLy != null && popRingLy.getVisibility() == View.VISIBLE) {
            popRingLy.setVisibility(View.GONE);
            // Closing the ring panel also stops any list preview through the adapter's handler.
            releaseBitmap(mRingBmp);
            if (mRingAdpt != null) {
                mRingAdpt.getHandler().sendEmptyMessage(RingAdapter.MSG_STOP_PREVIEW);
            }
        }
    }

    private void dismissVolume() {
        if (popVolumeLy != null && popVolumeLy.getVisibility() == View.VISIBLE) {
            // Gives the system volume back before the panel hides, so changes made while
            // previewing do not persist.
            audioControl.resetVoice();
            popVolumeLy.setVisibility(View.GONE);
            releaseBitmap(mVoluneBmp);
            if (mRingPlayer != null && mRingPlayer.isPlaying()) {
                mRingPlayer.stopPlayer();
            }
        }

    }

    /**
     * Crops the bottom `height` rows of the dial's drawing cache to the given width, scales the
     * crop to a quarter in each direction, then blurs it. For example, a 900 px dial with height
     * 240 crops from y = 660 and blurs a crop a quarter of its width and 60 px high.
     */
    private Bitmap buildBlurBmp(int height, int width) {
        Bitmap bmp = mClockBar.getDrawingCache();
        Bitmap blurBmp = null;
        if (bmp.getHeight() > 0) {
            Bitmap belowColor = Bitmap.createBitmap(bmp, 0, mClockBar
                    .getHeight() - height > 0 ? mClockBar.getHeight() - height : 0, width, height);
            belowColor = Bitmap.createScaledBitmap(belowColor,
                    belowColor.getWidth() / 4,
                    belowColor.getHeight() / 4, true);
            final int scaleRatio = 10; // 数值越大越模糊
            blurBmp = Blur.fastblur(this, belowColor, scaleRatio);
        }
        return blurBmp;
    }

    private void releaseBitmap(Bitmap bmp) {
        // Always drops the dial's drawing cache; the bitmap is recycled only when it is not null.
        mClockBar.destroyDrawingCache();
        if (bmp != null) {
            bmp.recycle();
        }
    }


    /**
     * Cancelling just hides the wheel; the dial and AM/PM flag stay as they were.
     */
    private void cancleSetTime() {
        mWheelLy.setVisibility(View.GONE);
        mVeil.setVisibility(View.GONE);

    }

    private void sureSetTime() {
        // Converts the 24-hour wheel back to dial form: hour 23 and minute 5 give progress 11 * 60
        // + 5 = 665, and calcAmOrPm(23) sets the half.
        curClockBean.AMorPm = ClockTimeUtil.calcAmOrPm(mWheelManager.getwv_year());
        mCurCricleProgress = (mWheelManager.getwv_year() % 12) * 60 + mWheelManager.getwv_month();
        mClockBar.setProgress(mCurCricleProgress);
        mWheelLy.setVisibility(View.GONE);
        mVeil.setVisibility(View.GONE);

    }

    /**
     * isAbondon only chooses which analytics event is logged; the caller's result code is set
     * either way.
     */
    private void finishThisActivity(int result, boolean isAbondon) {
        if (isAbondon) {
            if (isAddFlag) {
                UMPostUtils.INSTANCE.onEvent(this,"Abandon_add_newalarm");
            } else {
                UMPostUtils.INSTANCE.onEvent(this,"Abandon_editalarm");
            }
        } else {
            if (isAddFlag) {
                UMPostUtils.INSTANCE.onEvent(this,"Confirm_add_newalarm");
            } else {
                UMPostUtils.INSTANCE.onEvent(this,"Confirm_editalarm");
            }
        }
        setResult(result);
        finish();
    }

    /**
     * 设置弹窗显示问题
     *
     * @return true代表有窗口需要关闭直接return，false 代表没有其它窗口显示
     */
    private boolean keyBackNormal() {
        // The veil is visible whenever the wheel or a panel is open, so it serves as the single
        // "overlay open" test; true means something was closed.
        if (mVeil.getVisibility() == View.VISIBLE) {
            mVeil.setVisibility(View.GONE);
            showPopWindow(SHOW_NOTHING);
            if (mWheelLy.getVisibility() == View.VISIBLE) {
                mWheelLy.setVisibility(View.GONE);
            }
            return true;
        }
        return false;
    }

    /**
     * 设置圆面中间时间文本
     */
    private void setCircleTime() {
        // The centre text and, while dragging, the popup both show the time built from the
        // half-day progress and the AM/PM flag.
        String str = ClockTimeUtil
                .getTimeString(this, curClockBean.AMorPm, mCurCricleProgress);
        mClockBar.setCenterText(str);
        if (mPopupWindow != null && mPopupWindow.isShowing() && poptTextView != null) {
            poptTextView.setText(str);
        }
    }

    private void showTimePopWindow() {
        if (null == mPopupWindow) {
            mPopupWindow = initPop();
        }
        if (!mPopupWindow.isShowing()) {
            // No gravity, with a 50 dp y offset, measured against the dial's window.
            mPopupWindow.showAtLocation(mClockBar, Gravity.NO_GRAVITY, 0, DisplayUtil.dip2px(AddClockActivity.this, 50));
        }
    }

    private void dismissTimePopWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Created lazily on the first drag; it is not focusable, so key events such as back still
     * reach the activity while it is shown.
     */
    private PopupWindow initPop() {
        View timeView = LayoutInflater.from(this).inflate(R.layout.popwindow_time, null);
        poptTextView = (TextView) timeView.findViewById(R.id.pop_time_txt);
        PopupWindow popupWindow = new PopupWindow(timeView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setFocusable(false);
        return popupWindow;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open overlay and stays on the screen; only when nothing is open
        // does it log an abandon and finish with RESULT_CODE_BACK.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (keyBackNormal() == false) {
                finishThisActivity(RESULT_CODE_BACK, true);
                return super.onKeyDown(keyCode, event);
            }
            return false;

        } else if (KeyEvent.KEYCODE_VOLUME_UP == keyCode || KeyEvent.KEYCODE_VOLUME_DOWN == keyCode) {
            // 当音量窗打开时，不改变系统音量设置
            if (popVolumeLy != null && popVolumeLy.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected String getName() {
        return "AddClockActivity";
    }

    /**
     * Asks whether to keep or cancel the pending snoozed ring of the alarm being edited; it is
     * shown from initView before the rest of the screen is set up.
     */
    protected void dialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        View contentView = LayoutInflater.from(this).inflate(R.layout.close_later_tip, null, false);
        window.setContentView(contentView);
        TextView close_later_view_content = (TextView) contentView.findViewById(R.id.close_later_view_content);
        Calendar instance = Calendar.getInstance();
        // mLaterRingTime is read as epoch milliseconds, and its hour (0 to 23) and minute fill the
        // message.
        instance.setTimeInMillis(curClockBean.mLaterRingTime);
        close_later_view_content.setText(getString(R.string.close_later_tip_content, instance.get(Calendar.HOUR_OF_DAY), instance.get(Calendar.MINUTE)));
        Button keepOnBtn = (Button) contentView.findViewById(R.id.keep_on_btn);
        Button closeBtn = (Button) contentView.findViewById(R.id.close_btn);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The dialog is sized to 90% of the screen width after show(), once its window exists.
        attributes.width = (int) (DisplayUtil.getScreenW(this) * 0.9);
        window.setAttributes(attributes);
        keepOnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                finishThisActivity(RESULT_CODE_BACK, true);
            }
        });
        // "Close" resets the snooze count and the pending time, switches off a one-time alarm, and
        // saves the list, which holds this bean by reference; the user stays on the screen.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                curClockBean.curWarmCount = 0;
                curClockBean.mLaterRingTime = 0;
                if (isSingelTime(curClockBean)) {
                    curClockBean.isClose = true;
                }
                SharedPreferenceJson.saveJsonArray(AddClockActivity.this, mDataList);
            }
        });

        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back in the dialog leaves the screen, as "keep on" does, so the edit screen is
                // never left open behind a pending snooze.
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                    alertDialog.dismiss();
                    finishThisActivity(RESULT_CODE_BACK, true);
                }
                return false;
            }
        });
    }

    /**
     * An alarm with no weekday ticked repeats on no day; for example, an all-false period counts 0
     * and returns true.
     */
    private boolean isSingelTime(ClockBean curClockBean) {
        int size = 0;
        for (int i = 0; i < curClockBean.period.length; i++) {
            if (curClockBean.period[i] == true) {
                size++;
            }
        }

        return size > 0 ? false : true;
    }

    @Override
    protected Activity getInstance() {
        return this;
    }
}
