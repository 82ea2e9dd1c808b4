/*
 * Runs the screen for creating or editing one alarm. onCreate loads the stored alarm list, picks
 * the alarm by the index in the intent or creates a new one, wires every view, and copies the
 * alarm into the controls through applyClock. The dial, the time wheel, the weekday boxes and the
 * snooze, ring and volume panels all edit the shared clock object and fields such as
 * currentMinutes. switchPanel opens one panel at a time over a blurred strip of the dial. The add
 * or save button copies the controls back into clock, schedules the alarm, sorts and persists the
 * whole list, then finishes with a result code, while back and delete finish through the same
 * finishWithResult path.
 */
package com.zenvivel.dtclock.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenvivel.clock.R;
import com.zenvivel.dtclock.DTapps;
import com.zenvivel.dtclock.adapter.RingListAdapter;
import com.zenvivel.dtclock.adapter.RingPagerAdapter;
import com.zenvivel.dtclock.alarm_dialog.AlarmRepository;
import com.zenvivel.dtclock.prefs.ThemePrefs;
import com.zenvivel.dtclock.bean.ClockBean;
import com.zenvivel.dtclock.bean.RingBean;
import com.zenvivel.dtclock.store.ClockStore;
import com.zenvivel.dtclock.util.DensityUtil;
import com.zenvivel.dtclock.util.ObjectStorage;
import com.zenvivel.dtclock.util.PrefsUtils;
import com.zenvivel.dtclock.util.TimeUtils;
import com.zenvivel.dtclock.util.VolumeController;
import com.zenvivel.dtclock.view.BlurUtil;
import com.zenvivel.dtclock.view.CircularSeekBar;
import com.zenvivel.dtclock.worker.RingPlayer;
import com.fenberex.wheelview.TimeWheelHelper;
import com.fenberex.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Handles clicks on most views and changes on both plain seek bars itself; the dial, wheel, pager
 * and checkbox listeners are separate objects built with this activity that call back into its
 * package-private methods and fields.
 */
public class AddClockActivity extends BaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * Index i holds the box for clock.period[i]; applyClock and the save path copy between them by
     * that index, so all seven entries must be filled before either runs.
     */
    private CheckBox[] weekBoxes;
    private CheckBox weekBox1;
    private CheckBox weekBox2;
    private CheckBox weekBox3;
    private CheckBox weekBox4;
    private CheckBox weekBox5;
    private CheckBox weekBox6;
    private CheckBox weekBox7;
    private TextView backText;
    private TextView deleteText;
    private Button addButton;
    private LinearLayout setList;
    private TextView nameText;
    private TextView snoozeText;
    private View setVeil;
    private View buttonVeil;
    private View veil;
    private View titleShadow;
    private View shadowView;
    LinearLayout timeWheel;
    TimeWheelHelper timeWheelPicker;

    // Blur
    private Bitmap blurBitmap;
    /**
     * Each panel keeps its own blurred bitmap so each hide method recycles only the image made for
     * its own panel; blurBitmap just points at whichever one was made last.
     */
    private Bitmap sleepBlurBitmap;
    private Bitmap ringBlurBitmap;
    private Bitmap volumeBlurBitmap;
    private ImageView blurImage;

    private LinearLayout sleepSetLayout;
    private RelativeLayout ringSetLayout;
    private LinearLayout volumeSetLayout;
    private LinearLayout systemRingLayout;
    private LinearLayout customRingLayout;

    private View systemRingView;
    private View customRingView;

    private ViewPager ringViewPager;
    private RingPagerAdapter pagerAdapter;
    /**
     * Ring lists handed to the shared ringAdapter when the system or custom page is selected.
     */
    List<RingBean> systemRings;
    List<RingBean> customRings;
    private RelativeLayout systemListLayout, customListLayout;
    TextView noSongText;
    private LinearLayout ringTimeLayout;
    private ListView systemListView;
    private ListView customListView;

    private LinearLayout wheelCancelLayout;
    private LinearLayout wheelSureLayout;

    PopupWindow timePopup;
    TextView popTimeText;

    RingListAdapter ringAdapter;
    private SeekBar timeIntervalBar;
    private TextView timeCountText;

    private SeekBar voiceSizeBar;
    private TextView voiceSizeText;
    CheckBox warmCountBox;
    CheckBox warmEnhanceBox;
    

    TextView voiceText;
    TextView ringText;
    CircularSeekBar circularSeekBar;

    private RingPlayer ringPlayer;

    private ClockStore clockStore;

    /**
     * The whole alarm list read from ObjectStorage; the edited clock is one of its elements, or is
     * appended on save, and the list is written back as one object.
     */
    ArrayList<ClockBean> clocks;

    /**
     * The dial spans 12 hours of minutes, so positions run from 0 to 719; the AM/PM half is kept
     * separately in clock.AMorPm.
     */
    static final int MINUTES_IN_HOUR = 60;
    static final int MINUTES_IN_HALF_DAY = 720;

    /**
     * Bound to this activity and used here only to post MSG_REPLAY_BLUR after 100 ms, from
     * onResume and from hideIndicator.
     */
    Handler uiHandler = new UiHandler(this);
    private static final int MSG_REPLAY_BLUR = 20001;

    /**
     * Set by loadClock before any view is built. It decides the add or save labels, whether delete
     * is shown, whether the clock is appended on save, and which analytics event finishWithResult
     * records.
     */
    private boolean isNewClock;

    private final static String SAVE_CLOCK_KEY = "clock_key";
    private static final int REQUEST_CLOCK_NAME = 0;

    private static final int SHORTCUT_TYPE = 0;
    private static final int SNOOZE_TYPE = 2;
    private static final int RING_TYPE = 3;
    private static final int VOLUME_TYPE = 4;

    /**
     * Result codes passed to setResult by finishWithResult.
     */
    private static final int RESULT_ABANDON = -1;
    private static final int RESULT_SAVE = 1;
    private static final int RESULT_DELETE = 2;

    private RelativeLayout rootLayout;

    /**
     * Ring URI of the clock as loaded; it seeds the adapter's initial selection and is the
     * fallback selection whenever no adapter exists.
     */
    String originalRingUri;

    private View.OnClickListener clickListener = new ButtonClickListener(this);
    /**
     * Remember the user's enhance and vibrate choices so setVoiceVolume can restore both boxes
     * after the volume leaves zero, where the boxes are forced.
     */
    boolean enhanceEnabled = true;
    boolean vibrateEnabled = false;
    CircularSeekBar.OnViewClickListener viewClickListener = new TimeViewClickListener(this);
    CircularSeekBar.OnSeekBarChangeListener seekBarChangeListener = new TimeSeekBarChangeListener(this);
    CircularSeekBar.OnCircleChangeListener circleChangeListener = new TimeCircleChangeListener(this);
    CircularSeekBar.OnShowBarListener showBarListener = new TimeShowBarListener(this);
    CircularSeekBar.OnAnimFinishedListener animFinishedListener = new TimeAnimFinishedListener(this);
    WheelView.OnValueChangedListener wheelListener = new TimeWheelChangeListener(this);
    ViewPager.OnPageChangeListener pageChangeListener = new RingPageChangeListener(this);
    CircularSeekBar.OnIndicateControlListener indicateControl = new TimeIndicateControl(this);
    String ringUriBackup;
    VolumeController volumeController;
    ClockBean clock;
    /**
     * Dial position in minutes within the half day, 0 to 719. applyClock, the wheel confirm and
     * the dial listeners keep it current, and it is combined with clock.AMorPm on save.
     */
    int currentMinutes;
    
    /**
     * True from onCreate until the first onResume that posts the blur replay.
     */
    private boolean firstResume;

    /**
     * Counts the checked weekdays; returns true when none is checked, and also for an empty period
     * array.
     */
    static boolean isPeriodEmpty(ClockBean clock) {
        int checkedCount = 0;
        for (int i = 0; i < clock.period.length; i++) {
            if (clock.period[i]) {
                checkedCount++;
            }
        }
        return checkedCount <= 0;
    }

    /**
     * Entry point for the page listener; the pager has already moved, so isSwipe is true and the
     * current item is not set again.
     */
    static void onRingPageSelected(AddClockActivity activity, int page) {
        activity.showRingPage(page, true);
    }

    /**
     * Builds the popup once and reuses it afterwards. It is not focusable, so keys such as back
     * keep reaching the activity. It is placed at x 0 and 50dp down in the dial's window, and it
     * is not shown a second time while already visible.
     */
    static void showTimePopup(AddClockActivity activity) {
        if (activity.timePopup == null) {
            View popupView = LayoutInflater.from(activity).inflate(R.layout.popwindow_time, null);
            activity.popTimeText = (TextView) popupView.findViewById(R.id.pop_time_txt);
            PopupWindow popup = new PopupWindow(popupView, RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT, false);
            popup.setFocusable(false);
            activity.timePopup = popup;
        }
        if (!activity.timePopup.isShowing()) {
            activity.timePopup.showAtLocation(activity.circularSeekBar, Gravity.NO_GRAVITY, 0,
                    DensityUtil.dip2px(activity, 50f));
        }
    }

    /**
     * Does nothing when the popup was never created or is already hidden.
     */
    static void dismissTimePopup(AddClockActivity activity) {
        if (activity.timePopup != null && activity.timePopup.isShowing()) {
            activity.timePopup.dismiss();
        }
    }

    static void abandonAndFinish(AddClockActivity activity) {
        activity.finishWithResult(RESULT_ABANDON, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_clock);
        clockStore = new ClockStore(this);
        Intent intent = getIntent();
        // -1 means a new alarm, and it is also used when there is no intent or no extra; any other
        // value is an index into the stored list.
        int clockKey = -1;
        if (intent != null) {
            clockKey = intent.getIntExtra(SAVE_CLOCK_KEY, -1);
        }
        // loadClock also sets isNewClock, which the branches below read, so it must run before
        // them.
        clock = loadClock(clockKey);
        originalRingUri = clock.ringUri;
        rootLayout = (RelativeLayout) findViewById(R.id.add_clock_ry);
        // Every box shares clickListener; the order of assignment here fixes which period index
        // each box edits.
        weekBoxes = new CheckBox[7];
        weekBox1 = (CheckBox) findViewById(R.id.week_box_1);
        weekBox1.setOnClickListener(clickListener);
        weekBoxes[0] = weekBox1;
        weekBox2 = (CheckBox) findViewById(R.id.week_box_2);
        weekBox2.setOnClickListener(clickListener);
        weekBoxes[1] = weekBox2;
        weekBox3 = (CheckBox) findViewById(R.id.week_box_3);
        weekBox3.setOnClickListener(clickListener);
        weekBoxes[2] = weekBox3;
        weekBox4 = (CheckBox) findViewById(R.id.week_box_4);
        weekBox4.setOnClickListener(clickListener);
        weekBoxes[3] = weekBox4;
        weekBox5 = (CheckBox) findViewById(R.id.week_box_5);
        weekBox5.setOnClickListener(clickListener);
        weekBoxes[4] = weekBox5;
        weekBox6 = (CheckBox) findViewById(R.id.week_box_6);
        weekBox6.setOnClickListener(clickListener);
        weekBoxes[5] = weekBox6;
        weekBox7 = (CheckBox) findViewById(R.id.week_box_7);
        weekBox7.setOnClickListener(clickListener);
        weekBoxes[6] = weekBox7;
        backText = (TextView) findViewById(R.id.back_txt);
        backText.setOnClickListener(this);
        deleteText = (TextView) findViewById(R.id.delet_txt);
        // Editing an alarm that has a pending later ring first shows a tip with that ring's hour
        // of day and minute, plus keep-on and close buttons.
        if (!isNewClock) {
            if (clock.isLatterClock()) {
                final AlertDialog closeLaterTipDialog = new AlertDialog.Builder(this)
                        .create();
                closeLaterTipDialog.show();
                // The dialog is shown before its window content is replaced, because AlertDialog
                // installs its own layout when first shown and would otherwise cover the custom
                // view.
                Window window = closeLaterTipDialog.getWindow();
                View contentView = LayoutInflater.from(this).inflate(R.layout.close_later_tip,
                        null);
                window.setContentView(contentView);
                TextView closeLaterTipContent = (TextView) contentView
                        .findViewById(R.id.close_later_view_content);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(clock.mLaterRingTime);
                closeLaterTipContent.setText(getString(R.string.close_later_tip_content,
                        calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
                Button keepOn = (Button) contentView.findViewById(R.id.keep_on_btn);
                Button close = (Button) contentView.findViewById(R.id.close_btn);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = (int) (DensityUtil.getScreenWidth(this) * 0.9); // 設置寬度
                window.setAttributes(lp);
                keepOn.setOnClickListener(new KeepOnClickListener(this, closeLaterTipDialog));
                close.setOnClickListener(new CloseLaterClickListener(this, closeLaterTipDialog));
                closeLaterTipDialog.setOnKeyListener(new CloseLaterKeyListener(this, closeLaterTipDialog));
            }
            deleteText.setVisibility(View.VISIBLE);
        } else {
            deleteText.setVisibility(View.GONE);
        }
        deleteText.setOnClickListener(this);
        if (isNewClock) {
            backText.setText(getString(R.string.add_clock_back));
        } else {
            backText.setText(getString(R.string.edit_clock_back));
        }
        setList = (LinearLayout) findViewById(R.id.set_list);
        nameText = (TextView) findViewById(R.id.name_txt);
        shadowView = findViewById(R.id.shadow_view);
        nameText.setOnClickListener(this);
        voiceText = (TextView) findViewById(R.id.voice_txt);
        voiceText.setOnClickListener(this);
        ringText = (TextView) findViewById(R.id.ring_txt);
        ringText.setOnClickListener(this);
        snoozeText = (TextView) findViewById(R.id.snooze_txt);
        snoozeText.setOnClickListener(this);
        circularSeekBar = (CircularSeekBar) findViewById(R.id.circular_seekbar);
        veil = findViewById(R.id.veil);
        veil.setOnClickListener(this);
        buttonVeil = findViewById(R.id.btn_veil);
        buttonVeil.setOnClickListener(this);
        setVeil = findViewById(R.id.set_veil);
        setVeil.setOnClickListener(this);
        titleShadow = findViewById(R.id.title_shadow);
        titleShadow.setOnClickListener(this);
        addButton = (Button) findViewById(R.id.add_btn);
        addButton.setOnClickListener(this);
        if (isNewClock) {
            addButton.setText(getString(R.string.add));
        } else {
            addButton.setText(getString(R.string.save));
        }

        // A full turn is 12 hours at a maximum of 720; progress starts at 0, and applyClock later
        // moves it to the clock's time.
        circularSeekBar.setTouchAble(true);
        circularSeekBar.initView();
        circularSeekBar.setLabelText1(getString(R.string.label_h));
        circularSeekBar.setLabelText2(getString(R.string.label_m));
        circularSeekBar.setMaxProgress(MINUTES_IN_HALF_DAY);
        circularSeekBar.setProgress(0);
        circularSeekBar.setOnViewClickListener(viewClickListener);
        circularSeekBar.setSeekBarChangeListener(seekBarChangeListener);
        circularSeekBar.setCircleChangeListener(circleChangeListener);
        circularSeekBar.setOnShowBarListener(showBarListener);
        circularSeekBar.setAnimFinshedListener(animFinishedListener);
        circularSeekBar.setMoveRadio(2.5f);
        // On first use, an indicator with two hint lines appears and three veils cover the
        // buttons, the settings and the title; a tap on any veil calls hideIndicator.
        if(!ThemePrefs.hasAddedClock(this)) {
          circularSeekBar.setIndicateContorl(indicateControl);
          circularSeekBar.setIsShowIndicate(true);
          circularSeekBar.setIndicateTopText(getString(R.string.indicate_txt_1));
          circularSeekBar.setIndicateBottomText(getString(R.string.indicate_txt_2));
          buttonVeil.setVisibility(View.VISIBLE);
          setVeil.setVisibility(View.VISIBLE);
          titleShadow.setVisibility(View.VISIBLE);
        }
        timeWheelPicker = new TimeWheelHelper(this);
        // The wheel is added to the root layout, pinned to the bottom, and starts hidden; its
        // cancel and confirm rows are looked up inside it.
        timeWheel = (LinearLayout) timeWheelPicker.createTimeWheel(23, "%02d",
                getString(R.string.label_h), "%02d", getString(R.string.label_m),
                wheelListener);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        timeWheel.setOnClickListener(this);
        rootLayout.addView(timeWheel, layoutParams);
        wheelCancelLayout = (LinearLayout) timeWheel.findViewById(R.id.wheel_cancle_ly);
        wheelCancelLayout.setOnClickListener(this);
        wheelSureLayout = (LinearLayout) timeWheel.findViewById(R.id.wheel_sure_ly);
        wheelSureLayout.setOnClickListener(this);
        timeWheel.setVisibility(View.GONE);
        blurImage = (ImageView) findViewById(R.id.clock_blur_img);
        sleepSetLayout = (LinearLayout) findViewById(R.id.sleep_set);
        sleepSetLayout.setOnClickListener(this);
        timeCountText = (TextView) findViewById(R.id.time_count_text);
        timeIntervalBar = (SeekBar) findViewById(R.id.time_interval_bar);
        // Six steps, 0 to 5, which setInterval maps to snooze lengths of 5 to 30 minutes.
        timeIntervalBar.setMax(5);
        timeIntervalBar.setOnSeekBarChangeListener(this);
        ringSetLayout = (RelativeLayout) findViewById(R.id.ring_set);
        systemRingLayout = (LinearLayout) findViewById(R.id.system_ring_ly);
        customRingLayout = (LinearLayout) findViewById(R.id.custom_ring_ly);
        systemRingView = findViewById(R.id.system_ring_v);
        customRingView = findViewById(R.id.custom_ring_v);
        ringViewPager = (ViewPager) findViewById(R.id.ring_vp);
        ringViewPager.setOnPageChangeListener(pageChangeListener);
        // The pager holds three pages in this order: ring time view, system list, custom list;
        // showRingPage uses them as indexes 0, 1 and 2.
        ringTimeLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ring_time_view, null);
        systemListLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.list_view, null);
        systemListView = (ListView) systemListLayout.findViewById(R.id.data_list);
        customListLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.list_view, null);
        customListView = (ListView) customListLayout.findViewById(R.id.data_list);
        noSongText = (TextView) customListLayout.findViewById(R.id.no_song_txt);
        // One adapter backs both list views; showRingPage swaps its data between systemRings and
        // customRings.
        ringAdapter = new RingListAdapter(this,
                originalRingUri, clock.ringAlbum_id);
        ringAdapter.setOnRingSelectListener(new RingSelectListener(this));
        systemListView.setAdapter(ringAdapter);
        customListView.setAdapter(ringAdapter);
        List<View> pagerViews = new ArrayList<View>();
        pagerViews.add(ringTimeLayout);
        pagerViews.add(systemListLayout);
        pagerViews.add(customListLayout);
        pagerAdapter = new RingPagerAdapter(pagerViews);
        ringViewPager.setAdapter(pagerAdapter);
        // Opens on the system list page.
        ringViewPager.setCurrentItem(1);
        systemRingLayout.setOnClickListener(this);
        customRingLayout.setOnClickListener(this);
        // Started only after the adapter and the pager exist.
        new RingLoadThread(this).start();
        AudioManager audioManager = (AudioManager) 
                getSystemService(Context.AUDIO_SERVICE);
        volumeController = new VolumeController(audioManager);
        volumeSetLayout = (LinearLayout) findViewById(R.id.volume_set);
        volumeSetLayout.setOnClickListener(this);
        voiceSizeText = (TextView) findViewById(R.id.voice_size_text);
        voiceSizeBar = (SeekBar) findViewById(R.id.voice_size_bar);
      warmCountBox = (CheckBox) findViewById(R.id.warm_count_box);
        warmEnhanceBox = (CheckBox) findViewById(R.id.warm_enhance_box);
        // The volume bar runs from 0 to the controller's maximum, so its progress is used directly
        // as clock.voice.
        voiceSizeBar.setMax(volumeController.getMaxVolume());
        voiceSizeBar.setOnSeekBarChangeListener(this);
        ringPlayer = new RingPlayer(this);
        // An integer percentage of the maximum: voice 3 of a maximum of 7 gives 300 / 7 = 42%.
        // applyClock rewrites this text later through setVoiceVolume.
        voiceText.setText(clock.voice * 100 / volumeController.getMaxVolume() + "%"
                + (clock.isVibrate ? ("&" + getString(R.string.vibration)) : ""));
        vibrateEnabled = clock.isVibrate;
        // These checkbox listeners are registered before applyClock, so the setChecked calls it
        // makes reach them.
        warmCountBox.setOnClickListener(new WarmCountClickListener(this));
        warmCountBox.setOnCheckedChangeListener(new WarmCountCheckListener(this));
        warmEnhanceBox.setOnCheckedChangeListener(new WarmEnhanceCheckListener(this));
        warmEnhanceBox.setOnClickListener(new WarmEnhanceClickListener(this));
        // Copies the loaded clock into every control; it needs the views, adapter, volume
        // controller and ring player created above.
        applyClock(clock);
        firstResume = true;
    }
    @Override
    protected void onResume() {
      super.onResume();
      // Only on the first resume, and only when the first-use indicator was not shown, the blur
      // replay is posted after 100 ms; when the indicator is shown, hideIndicator posts it
      // instead.
      if( firstResume && ThemePrefs.hasAddedClock(this)) {
        uiHandler.sendEmptyMessageDelayed(MSG_REPLAY_BLUR, 100);
        firstResume = false;
      }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State is intentionally not saved.
    }

    /**
     * Falls back to an empty list when nothing is stored. Key -1 creates a new clock through
     * clockStore; any other key is looked up by index, and an index out of range is caught and
     * also leads to a new clock. New clocks are appended to the list only by the save path.
     */
    private ClockBean loadClock(int key) {
        clocks = (ArrayList<ClockBean>) ObjectStorage.readObject(
                this, new ClockListTypeToken().getType());
        if (clocks == null) {
            clocks = new ArrayList<ClockBean>();
        }
        ClockBean result;
        if (key == -1) {
            result = clockStore.createClock(clocks);
            isNewClock = true;
        } else {
            try {
                result = clocks.get(key);
                if (result != null) {
                    isNewClock = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = clockStore.createClock(clocks);
                isNewClock = true;
            }
        }
        return result;
    }

    /**
     * Converts the stored hour to the dial's half-day minutes: 14:30 gives 14 % 12 * 60 + 30 =
     * 150, with AM/PM left in clock.AMorPm.
     */
    private void applyClock(ClockBean clock) {
        currentMinutes = clock.getSetHour() % 12 * MINUTES_IN_HOUR + clock.getSetMin();
        circularSeekBar.setProgress(currentMinutes);
        refreshCenterText();
        for (int i = 0; i < clock.period.length; i++) {
            weekBoxes[i].setChecked(clock.period[i]);
        }
        ringText.setText(clock.ringUri);
        nameText.setText(this.clock.clockName);
        if (timeIntervalBar != null) {
            // Converts the snooze minutes back to a bar step: 15 gives 15 / 5 - 1 = 2. A value not
            // divisible by 5, such as 7, falls back to step 1, which setInterval turns into 10
            // minutes.
            int progress = clock.interval % 5 == 0 ? (clock.interval / 5 - 1) : 1;
            timeIntervalBar.setProgress(progress);
            setInterval(progress);
        }
        vibrateEnabled = clock.isVibrate;
        if (warmCountBox != null) {
            warmCountBox.setChecked(clock.isVibrate);
        }
        if (voiceSizeBar != null) {
            // Passes fromUser false so loading the clock neither changes the device volume nor
            // vibrates.
            setVoiceVolume(clock.voice, false);
        }
        enhanceEnabled = clock.isEnhance;
        if (warmEnhanceBox != null) {
            warmEnhanceBox.setChecked(clock.isEnhance);
        }
    }
   
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Both plain seek bars share this callback and are told apart by view id.
        switch (seekBar.getId()) {
            case R.id.time_interval_bar:
                setInterval(progress);
                break;
            case R.id.voice_size_bar:
                setVoiceVolume(progress, fromUser);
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
     * Converts a step to minutes: step 0 gives 5 and step 5 gives 30. clock.interval is written at
     * once, and both the panel count and the summary text follow it.
     */
    private void setInterval(int progress) {
        clock.interval = (progress + 1) * 5;
        if (timeCountText != null) {
            timeCountText.setText((progress + 1) * 5 + "");
        }
        if (snoozeText != null) {
            snoozeText.setText((progress + 1) * 5 + getString(R.string.unit_min));
        }
    }

    /**
     * Clamps to the controller's maximum, then applies the zero rule. At zero, enhance is
     * unchecked and vibrate is forced on, and both are locked, so a silent alarm still vibrates; a
     * 500 ms vibration happens only when the user dragged there. Above zero, the remembered
     * enhance and vibrate choices come back and both boxes unlock.
     */
    private void setVoiceVolume(int progress, boolean fromUser) {
        if (progress > volumeController.getMaxVolume()) {
            progress = volumeController.getMaxVolume();
        }
        if (progress == 0) {
            if (fromUser) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(500);
            }
            warmEnhanceBox.setChecked(false);
            warmEnhanceBox.setClickable(false);
            warmCountBox.setChecked(true);
            warmCountBox.setClickable(false);
        } else {
            if (enhanceEnabled) {
                warmEnhanceBox.setChecked(true);
            }
            if (!vibrateEnabled) {
                warmCountBox.setChecked(false);
            }
            warmEnhanceBox.setClickable(true);
            warmCountBox.setClickable(true);
        }
        clock.voice = progress;
        // Only user changes reach the device volume; hideVolumePanel restores it when the panel
        // closes.
        if (fromUser) {
            volumeController.setVolume(progress);
        }
        voiceSizeBar.setProgress(clock.voice);
        if (voiceSizeText != null) {
            voiceSizeText.setText(progress*100/volumeController.getMaxVolume() + "%");
        }
        if (voiceText != null) {
          // The summary shows the percentage, plus an ampersand and the vibration label while
          // vibrate is checked; 4 of a maximum of 8 gives 50% before the label.
          if (warmCountBox != null && warmCountBox.isChecked()) {
            voiceText.setText(progress*100/volumeController.getMaxVolume() + "%" + "&" + getString(R.string.vibration));
          } else {
            voiceText.setText(progress*100/volumeController.getMaxVolume() + "%");
          }
        }
        // A preview of the selected ring starts only while the volume panel is open and nothing is
        // already playing, so each drag step does not restart it.
        if (ringPlayer != null && !ringPlayer.isPlaying()
                && volumeSetLayout.getVisibility() == View.VISIBLE) {
            ringPlayer.play(Uri.parse(
                            ringAdapter == null ? originalRingUri : ringAdapter.getSelectedUri()));
        }
    }

    /**
     * Ends the first-use hint: hides the indicator and its three veils, posts the blur replay, and
     * stores the first_add_clock flag as true in the clock_sp preferences.
     */
    final void hideIndicator() {
      circularSeekBar.setIsShowIndicate(false);
      setVeil.setVisibility(View.GONE);
      buttonVeil.setVisibility(View.GONE);
      titleShadow.setVisibility(View.GONE);
      uiHandler.sendEmptyMessageDelayed(MSG_REPLAY_BLUR, 100);
      PrefsUtils.apply(AddClockActivity.this.getSharedPreferences(
              "clock_sp", Activity.MODE_PRIVATE).edit().putBoolean(
                      "first_add_clock", true));
    }
    
    /**
     * Page 0 hides both tab markers; pages 1 and 2 mark their tab and load their rings into the
     * shared adapter. A swipe has already moved the pager, so only taps set the current item, and
     * values above 2 are clamped to the custom page.
     */
    final void showRingPage(int swithchType, boolean isSwipe) {
      if (swithchType == 0) {
        systemRingView.setVisibility(View.GONE);
        customRingView.setVisibility(View.GONE);
      } else if (swithchType == 1) {
        systemRingView.setVisibility(View.VISIBLE);
        customRingView.setVisibility(View.GONE);
        ringAdapter.setRingList(systemRings, true);
      } else {
        systemRingView.setVisibility(View.GONE);
        customRingView.setVisibility(View.VISIBLE);
        ringAdapter.setRingList(customRings, false);
      }
      if (!isSwipe) {
        ringViewPager.setCurrentItem(swithchType > 2 ? 2 : swithchType);
      }
    }
    
    /**
     * Chooses which ringtone analytics event the save records.
     */
    boolean systemRingSelected = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes any open panel before opening the name editor; the new name comes back in
            // onActivityResult.
            case R.id.name_txt:
                switchPanel(SHORTCUT_TYPE);
                Intent intent = new Intent(this, ClockNameActivity.class);
                intent.putExtra("clock_name", nameText.getText());
                startActivityForResult(intent, REQUEST_CLOCK_NAME);
                DTapps.analytics.capture("title");
                break;
            case R.id.back_txt:
                finishWithResult(RESULT_ABANDON, true);
                break;
            case R.id.delet_txt:
                DTapps.analytics.capture("delete_alarm");
                // The clock is removed from the list through clockStore before the activity
                // finishes with the delete result.
                clockStore.deleteClock(clocks, clock);
                finishWithResult(RESULT_DELETE, true);
              break;
            case R.id.add_btn:
                if (systemRingSelected) {
                    DTapps.analytics.capture("Ringtone_system");
                } else {
                    DTapps.analytics.capture("Ringtone_custom");
                }
          
                // Combines the half-day minutes with AM/PM into the stored time and id.
                clock.setTime = TimeUtils.getSetTime(clock.AMorPm, currentMinutes);
                clock.clockId = TimeUtils.getClockId(clock.AMorPm, currentMinutes);
                // Without an adapter, the ring and album loaded with the clock are kept.
                clock.ringUri = ringAdapter == null ? originalRingUri : ringAdapter.getSelectedUri();
                clock.ringAlbum_id = ringAdapter == null ? clock.ringAlbum_id : ringAdapter.getSelectedAlbumId();
                clock.isEnhance = warmEnhanceBox.isChecked();
                clock.isVibrate = warmCountBox.isChecked();
                clock.clockName = nameText.getText().toString();
                clock.addedTime = System.currentTimeMillis();
                for (int i = 0; i < clock.period.length; i++) {
                    clock.period[i] = weekBoxes[i].isChecked();
                }
                // A new clock is appended to the list; an edited one is reopened by clearing
                // isClose.
                if (isNewClock) {
                    clocks.add(clock);
                    
                } else {
                    clock.isClose = false;
                }
                // The saved values become clockStore's defaults. The alarm is then scheduled and
                // its next ring time stored before the list is sorted and written, so the
                // persisted list carries both.
                clockStore.saveDefaultSettings(clock.interval, clock.voice, clock.isVibrate,
                        clock.isEnhance, clock.ringUri, clock.ringAlbum_id);
                clockStore.setAlarm(clock);
                clock.mNextRingTime = AlarmRepository.getNextRingTime(clock, false);
                // Sorting is skipped when the list holds a single clock.
                if (clocks.size() > 1) {
                    Collections.sort(clocks, new ClockOrderComparator(this));
                }
                
                ObjectStorage.saveObject(this, clocks);

                DTapps.analytics.capture("snooze_" + clock.interval );
                // Panels are closed first so the device volume is restored and any preview stops;
                // the finish records a confirm event.
                dismissOverlay();
                finishWithResult(RESULT_SAVE, false);
                break;
            case R.id.voice_txt:
                // Each summary text toggles its own panel, and tapping it while that panel is open
                // returns to the shortcut state.
                if (volumeSetLayout != null
                    && volumeSetLayout.getVisibility() == View.VISIBLE) {
                    switchPanel(SHORTCUT_TYPE);
                } else {
                    switchPanel(VOLUME_TYPE);
                }
                DTapps.analytics.capture("volume");
                break;
            case R.id.ring_txt:
                if (null == ringSetLayout
                        || ringSetLayout.getVisibility() != View.VISIBLE) {
                    switchPanel(RING_TYPE);
                } else {
                    switchPanel(SHORTCUT_TYPE);
                }
                DTapps.analytics.capture("ring");
                break;
            // Tab taps pass isSwipe false so the pager moves along with the markers.
            case R.id.system_ring_ly:
               showRingPage(1, false);
                break;

            case R.id.custom_ring_ly :
              showRingPage(2, false);
                break;
            case R.id.snooze_txt:
                if (null == sleepSetLayout
                        || sleepSetLayout.getVisibility() != View.VISIBLE) {
                    switchPanel(SNOOZE_TYPE);
                } else {
                    switchPanel(SHORTCUT_TYPE);
                }
                DTapps.analytics.capture("snooze");
                break;
            case R.id.veil:
                dismissOverlay();
                break;
            case R.id.btn_veil:
              hideIndicator();
              break;
            // Cancel hides the wheel and the veil without touching the clock.
            case R.id.wheel_cancle_ly:
                  timeWheel.setVisibility(View.GONE);
                  veil.setVisibility(View.GONE);
                break;
            case R.id.title_shadow:
              hideIndicator();
              break;
            case R.id.set_veil:
              hideIndicator();
              break;
            // Takes the wheel's hour and minute: hour 19 and minute 45 put the dial at 19 % 12 *
            // 60 + 45 = 465, with AM/PM chosen by TimeUtils from the hour.
            case R.id.wheel_sure_ly:
              clock.AMorPm = TimeUtils.getAmPm(timeWheelPicker.getHour());
              currentMinutes = timeWheelPicker.getHour() % 12 * MINUTES_IN_HOUR + timeWheelPicker.getMinute();
              circularSeekBar.setProgress(currentMinutes);
              timeWheel.setVisibility(View.GONE);
              veil.setVisibility(View.GONE);
              break;
            default:
                break;
        }
    }
    
    /**
     * Puts the screen into one state. SHORTCUT_TYPE closes every panel, clears the blur and makes
     * the dial touchable again; the other three types show the veil and shadow, lock the dial,
     * show their panel and hide the rest. Each open panel sits over a blurred strip taken from the
     * bottom of the dial and sized to the panel: 85dp for snooze, the full dial height for ring,
     * 120dp for volume.
     */
    private void switchPanel(int type) {
      switch (type) {
        case SHORTCUT_TYPE:
          circularSeekBar.setTouchAble(true);
          if (veil != null) {
            veil.setVisibility(View.GONE);
          }
          hideSleepPanel();
          hideRingPanel();
          hideVolumePanel();
          shadowView.setVisibility(View.GONE);
          blurImage.setBackgroundDrawable(null);
          break;
        case SNOOZE_TYPE:
          veil.setVisibility(View.VISIBLE);
          shadowView.setVisibility(View.VISIBLE);
          circularSeekBar.setTouchAble(false);
          if (sleepSetLayout != null) {
            sleepSetLayout.setVisibility(View.VISIBLE);
            int snoozeHeight = DensityUtil.dip2px(this, 85f);
            int snoozeWidth = DensityUtil.getScreenWidth(this);
            RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) blurImage.getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = snoozeHeight;
            blurImage.setLayoutParams(lp);
            // The drawing cache must be built before captureBlur reads it; releaseBitmap destroys
            // it again when a panel closes.
            circularSeekBar.buildDrawingCache();
            sleepBlurBitmap = blurBitmap = captureBlur(snoozeHeight, snoozeWidth);
            blurImage.setBackgroundDrawable(
                    new BitmapDrawable(getResources(), blurBitmap));
          }
          hideRingPanel();
          hideVolumePanel();
          break;
        case RING_TYPE:
          veil.setVisibility(View.VISIBLE);
          shadowView.setVisibility(View.VISIBLE);
          circularSeekBar.setTouchAble(false);
          hideSleepPanel();
          if (ringSetLayout != null) {
            ringSetLayout.setVisibility(View.VISIBLE);
            int ringHeight = circularSeekBar.getHeight();
            int ringWidth = DensityUtil.getScreenWidth(this);
            RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) blurImage.getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = ringHeight;
            blurImage.setLayoutParams(lp);
            circularSeekBar.buildDrawingCache();
            ringBlurBitmap = blurBitmap = captureBlur(ringHeight, ringWidth);
            blurImage.setBackgroundDrawable(
                new BitmapDrawable(getResources(), blurBitmap));
          }
          hideVolumePanel();
          break;
        case VOLUME_TYPE:
          veil.setVisibility(View.VISIBLE);
          shadowView.setVisibility(View.VISIBLE);
          circularSeekBar.setTouchAble(false);
          hideSleepPanel();
          hideRingPanel();
          if (volumeSetLayout != null) {
            volumeSetLayout.setVisibility(View.VISIBLE);
            int voiceHeight = DensityUtil.dip2px(this, 120f);
            int voiceWidth = DensityUtil.getScreenWidth(this);
            RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) blurImage.getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = voiceHeight;
            blurImage.setLayoutParams(lp);
            circularSeekBar.buildDrawingCache();
            volumeBlurBitmap = blurBitmap = captureBlur(voiceHeight, voiceWidth);
            blurImage.setBackgroundDrawable(
                new BitmapDrawable(getResources(), blurBitmap));
          }
          break;
      }
    }

    @Override
    protected void onActivityResult(int requestCode,
            int resultCode, Intent data) {
        if (data != null) {
            // Only a non-empty name replaces the current one; a result without data is ignored
            // entirely.
            String newName = data.getStringExtra("clock_name");
            if (!TextUtils.isEmpty(newName)) {
                nameText.setText(newName);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Acts only on a visible panel, so repeated calls do not recycle the same bitmap twice; ring
     * and volume hides follow the same rule.
     */
    private void hideSleepPanel() {
        if (sleepSetLayout != null
                && sleepSetLayout.getVisibility() == View.VISIBLE) {
            sleepSetLayout.setVisibility(View.GONE);
            releaseBitmap(sleepBlurBitmap);
        }
    }

    private void hideRingPanel() {
        if (ringSetLayout != null
                && ringSetLayout.getVisibility() == View.VISIBLE) {
            ringSetLayout.setVisibility(View.GONE);
            releaseBitmap(ringBlurBitmap);
            if (ringAdapter != null) {
                ringAdapter.handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Besides hiding the panel, puts back the device volume changed by dragging and stops the
     * preview ring.
     */
    private void hideVolumePanel() {
        if (volumeSetLayout != null
                && volumeSetLayout.getVisibility() == View.VISIBLE) {
            volumeController.restoreVolume();
            volumeSetLayout.setVisibility(View.GONE);
            releaseBitmap(volumeBlurBitmap);
            if (ringPlayer != null && ringPlayer.isPlaying()) {
                ringPlayer.stop();
            }
        }
    }

    /**
     * Crops the bottom shotHeight rows of the dial's drawing cache, scales them to a quarter of
     * their size and blurs them with radius 10. With a 900 px dial and a 255 px strip, rows 645 to
     * 899 are used; a strip taller than the dial starts at row 0. Returns null when the cache has
     * no height.
     */
    private Bitmap captureBlur(int shotHeight, int shotWidth) {
        Bitmap shotBitmap = circularSeekBar.getDrawingCache();
        if (shotBitmap.getHeight() > 0) {
            int startHeight = circularSeekBar.getHeight() - shotHeight;
            Bitmap cropBitmap = Bitmap.createBitmap(shotBitmap, 0,
                    startHeight > 0 ? startHeight : 0, shotWidth, shotHeight);
            cropBitmap = Bitmap.createScaledBitmap(cropBitmap, cropBitmap.getWidth() / 4,
                    cropBitmap.getHeight() / 4, true);
            cropBitmap = BlurUtil.blur(cropBitmap, 10);
            return cropBitmap;
        }
        return null;
    }

    /**
     * Always drops the dial's drawing cache, so the next panel opening captures a fresh image; a
     * null bitmap is skipped.
     */
    private void releaseBitmap(Bitmap blurBitmap) {
        circularSeekBar.destroyDrawingCache();
        if (blurBitmap != null) {
            blurBitmap.recycle();
        }
    }

    /**
     * Picks an abandon or confirm analytics event from isCancel and the new or edit status, then
     * sets the code and finishes. The flag affects only analytics; delete also passes true.
     */
    final void finishWithResult(int resultCode, boolean isCancel) {
        if (isCancel) {
            if (isNewClock) {
                DTapps.analytics.capture("Abandon_add_newalarm");
            } else {
                DTapps.analytics.capture("Abandon_editalarm");
            }
        } else {
            if (isNewClock) {
                DTapps.analytics.capture("Confirm_add_newalarm");
            } else {
                DTapps.analytics.capture("Confirm_editalarm");
            }
        }
        setResult(resultCode);
        finish();
    }

    /**
     * Returns true only when the veil was showing, meaning a panel or the wheel was open, and then
     * closes all of them; the back key relies on this result.
     */
    private boolean dismissOverlay() {
        boolean result = false;
        if (veil.getVisibility() == View.VISIBLE) {
            veil.setVisibility(View.GONE);
            switchPanel(SHORTCUT_TYPE);
            if (timeWheel.getVisibility() == View.VISIBLE) {
                timeWheel.setVisibility(View.GONE);
            }
            result = true;
        }
        return result;
    }

    /**
     * Formats the dial time with AM/PM and writes it to the dial centre, and to the popup only
     * while the popup is showing.
     */
    final void refreshCenterText() {
      String timeText = TimeUtils.formatTime(clock.AMorPm, currentMinutes);
      circularSeekBar.setCenterText(timeText);
      if (timePopup != null && timePopup.isShowing() &&
              popTimeText != null) {
          popTimeText.setText(timeText);
      }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes any open overlay and stops there; otherwise it abandons the edit and
        // still passes the key on to the superclass.
        boolean result = true;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (dismissOverlay()) {
                return false;
            }
            finishWithResult(RESULT_ABANDON, true);
        } else if ((KeyEvent.KEYCODE_VOLUME_DOWN == keyCode ||
                KeyEvent.KEYCODE_VOLUME_UP == keyCode) &&
                volumeSetLayout != null &&
                volumeSetLayout.getVisibility() == View.VISIBLE) {
            // Volume keys are consumed while the volume panel is open
            return result;
        }
        result = super.onKeyDown(keyCode, event);
        return result;
    }

    @Override
    protected final Activity getActivity() {
        return this;
    }

    @Override
    protected final String getPageName() {
        return "AddClockActivity";
    }
}
