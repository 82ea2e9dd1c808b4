/*
 * Hosts four fragments in a ViewPager, with a bottom row of tab indicators and a left sliding
 * menu. selectTab keeps currentTab, the indicator highlight and the menu's touch mode in step,
 * whether a page is swiped to or an indicator is clicked. A FilterView behind the pages follows
 * pager scrolling and menu sliding, and the alarm and timer fragments swap its bitmap through
 * listener callbacks. Back presses go through the current fragment's canExit check and then
 * confirmExit, which closes the menu, leaves alone mode or asks for a second press within two
 * seconds. On first use it starts a setup screen for result and chains later screens and help
 * pages from the returned result code.
 */
package com.zenvivel.dtclock.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dot.ghosty.Ghosty;
import com.zenvivel.clock.R;
import com.zenvivel.dtclock.DTapps;
import com.zenvivel.dtclock.adapter.MainPagerAdapter;
import com.zenvivel.dtclock.config.ScreenInfo;
import com.zenvivel.dtclock.config.ThemePrefs;
import com.zenvivel.dtclock.fragment.AlarmFragment;
import com.zenvivel.dtclock.fragment.ClockFragment;
import com.zenvivel.dtclock.fragment.StopwatchFragment;
import com.zenvivel.dtclock.fragment.TimerFragment;
import com.zenvivel.dtclock.mode.AloneMode;
import com.zenvivel.dtclock.service.CheckAppTopTaskService;
import com.zenvivel.dtclock.subject.SubjectActivity;
import com.zenvivel.dtclock.task.CityDataLoader;
import com.zenvivel.dtclock.util.DensityUtil;
import com.zenvivel.dtclock.util.MetaDataUtil;
import com.zenvivel.dtclock.view.FilterView;
import com.zenvivel.dtclock.view.UnSlipViewPager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class MainActivity extends BasAct implements View.OnClickListener  {
    /**
     * Pager that holds the fragments; stateListener sets its lockSwitch flag from the timer's
     * running state.
     */
    UnSlipViewPager pager;
    private MainPagerAdapter pagerAdapter;

    /**
     * Page order is fixed in onCreate: index 0 alarm, 1 clock, 2 stopwatch, 3 timer. These indexes
     * are the same values used by currentTab, filterPage and the selectTab cases.
     */
    private Fragment[] fragments;

    /**
     * Tab indicators. A click on clock_indicate selects page 0 and a click on time_indicate
     * selects page 1, so the clock indicator fronts the AlarmFragment page.
     */
    LinearLayout timeIndicate;
    LinearLayout clockIndicate;
    LinearLayout stopwatchIndicate;
    LinearLayout timepieceIndicate;
    View titleFilter;
    /**
     * Created with the activity on the main thread, so reloadTask and the delayed moveTaskToBack
     * runnable posted here run on that thread.
     */
    private Handler handler = new Handler();

    private ClockFragment clockFragment;
    private AlarmFragment alarmFragment;
    private StopwatchFragment stopwatchFragment;
    TimerFragment timerFragment;


    // 滑动页面指示器
    private ImageView timeIndicateImg;
    /**
     * Icon and label of each indicator; selectTab swaps them between the press/normal drawables
     * and the highlight/dim text colours.
     */
    private ImageView clockIndicateImg;
    private ImageView stopwatchIndicateImg;
    private ImageView timepieceIndicateImg;
    private TextView timeIndicateTxt;
    private TextView clockIndicateTxt;
    private TextView stopwatchIndicateTxt;
    private TextView timepieceIndicateTxt;

    /**
     * 0 1 2 3
     */
    int currentTab;
    /**
     * True between the menu's opened and closed callbacks. confirmExit reads it to turn a back
     * press into closing the menu.
     */
    boolean menuShown;
    SlidingMenu slidingMenu;


    // 滑动菜单里的东西
    private TextView subjectTxt;
    /**
     * Menu entries inflated from silde_menu. onCreate hides the feedback, other-apps and privacy
     * rows and fills codeTxt with the version label.
     */
    private TextView updateTxt;
    private TextView feedBackTxt;
    private TextView userHelpTxt;
    private TextView rateUsTxt;
    private TextView codeTxt;
    private TextView otherAppBox;
    private TextView privacyTxt;

    private RelativeLayout mainLayout;
    /**
     * Time in ms of the last back press that showed the exit toast. It stays 0 until then, so the
     * first press always falls outside the two-second window.
     */
    private long lastBackTime;


    /**
     * Read from DTapps.ghosty when the class initialises; onCreate falls back to
     * Ghosty.getInstance(this) when it is null.
     */
    public static Ghosty ghosty = DTapps.ghosty;


    /**
     * Builds the screen in one pass: window styling, first-launch routing, screen metrics, layout,
     * sliding menu, indicators, fragments and listeners. It then selects tab 0, and in alone mode
     * it jumps to the timer page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ghosty != null) {
            ghosty.run();
        } else {
            Ghosty.getInstance(this).run();
        }

        // 设置主界面背景色
        getWindow().setBackgroundDrawableResource(R.color.main_color);
        // On API 19 and up the status and navigation bars are made translucent, so content draws
        // behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }


        // 第一次启动展示GetupClockActivity
        if (!AloneMode.isAlarmIntent(getIntent())) {
            // Runs only for a non-alarm launch. While used_app in clock_sp is still false,
            // GetupClockActivity starts with request 10000, which onActivityResult handles. An
            // alarm launch skips this and starts the check service instead.
            SharedPreferences sp = getSharedPreferences("clock_sp", Context.MODE_PRIVATE);
            boolean hasUsedApp = sp.getBoolean("used_app", false);
            if (!hasUsedApp) {
                Intent intentFirst = new Intent(MainActivity.this, GetupClockActivity.class);
                startActivityForResult(intentFirst, 10000);
            }
        } else {
            startCheckService();
        }


        // Screen height, density and the first_timepiece flag are written to static ScreenInfo
        // fields before the layout is inflated.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        ScreenInfo.screenHeight = dm.heightPixels;
        ScreenInfo.density = DensityUtil.getDensity(this);
        ScreenInfo.firstTimepiece = getSharedPreferences("clock_sp", MODE_PRIVATE).getBoolean("first_timepiece", false);
        setContentView(R.layout.activity_main);

        mainLayout = (RelativeLayout) findViewById(R.id.main_ry);
        filterView = (FilterView) findViewById(R.id.filter_view);
        blurMainImg = (ImageView) findViewById(R.id.blur_main_img);
        titleFilter = findViewById(R.id.title_filter);
        titleFilter.setOnClickListener(MainActivity.this);


        pager = (UnSlipViewPager) findViewById(R.id.m_vp);
        // With four pages, a limit of 3 keeps every other page alive from any position. For
        // example, from page 0 pages 1 to 3 are all retained, so fragments are not destroyed when
        // switching tabs.
        pager.setOffscreenPageLimit(3);

        // 侧滑菜单
        slidingMenu = new SlidingMenu(this);
        // The left menu is attached to the activity content. selectTab later changes its touch
        // mode, so full-screen swipes open it only on tab 0.
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

        RelativeLayout slidingRy = (RelativeLayout) LayoutInflater.from(MainActivity.this).inflate(
                R.layout.silde_menu, null);

        slidingMenu.setMenu(slidingRy);

        subjectTxt = (TextView) slidingRy.findViewById(R.id.subject_txt);
        subjectTxt.setOnClickListener(this);
        updateTxt = (TextView) slidingRy.findViewById(R.id.updata_txt);
        updateTxt.setOnClickListener(this);
        feedBackTxt = (TextView) slidingRy.findViewById(R.id.feed_back_txt);
        otherAppBox = (TextView) slidingRy.findViewById(R.id.other_app_box);
        otherAppBox.setVisibility(View.GONE);
        feedBackTxt.setVisibility(View.GONE);
        userHelpTxt = (TextView) slidingRy.findViewById(R.id.user_help_txt);
        userHelpTxt.setOnClickListener(this);
        rateUsTxt = (TextView) slidingRy.findViewById(R.id.rate_us_txt);
        rateUsTxt.setOnClickListener(this);
        codeTxt = (TextView) slidingRy.findViewById(R.id.code_txt);

        try {
            // The version label is the R.string.v prefix followed by versionName. If the package
            // lookup fails, the label keeps its layout text.
            codeTxt.setText(getString(R.string.v) + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        privacyTxt = (TextView) slidingRy.findViewById(R.id.privacy_txt);
        privacyTxt.setOnClickListener(this);
        privacyTxt.setVisibility(View.GONE);

        timeIndicate = (LinearLayout) findViewById(R.id.time_indicate);
        timeIndicate.setOnClickListener(this);

        clockIndicate = (LinearLayout) findViewById(R.id.clock_indicate);
        clockIndicate.setOnClickListener(this);

        stopwatchIndicate = (LinearLayout) findViewById(R.id.stopwatch_indicate);
        stopwatchIndicate.setOnClickListener(this);

        timepieceIndicate = (LinearLayout) findViewById(R.id.timepiece_indicate);
        timepieceIndicate.setOnClickListener(this);


        timeIndicateImg = (ImageView) findViewById(R.id.time_indicate_img);
        clockIndicateImg = (ImageView) findViewById(R.id.clock_indicate_img);
        stopwatchIndicateImg = (ImageView) findViewById(R.id.stopwatch_indicate_img);
        timepieceIndicateImg = (ImageView) findViewById(R.id.timepiece_indicate_img);
        timeIndicateTxt = (TextView) findViewById(R.id.time_indicate_txt);
        clockIndicateTxt = (TextView) findViewById(R.id.clock_indicate_txt);
        stopwatchIndicateTxt = (TextView) findViewById(R.id.stopwatch_indicate_txt);
        timepieceIndicateTxt = (TextView) findViewById(R.id.timepiece_indicate_txt);

        FragmentManager fm = getSupportFragmentManager();

        fragments = new Fragment[4];
        clockFragment = new ClockFragment();
        alarmFragment = new AlarmFragment();
        stopwatchFragment = new StopwatchFragment();
        timerFragment = new TimerFragment();

        // The timer fragment reports star mode through modeListener and running state through
        // stateListener. The alarm fragment sets the bg_dream bitmap on the filter view in
        // SUPER_MODE and clears it in any other mode.
        timerFragment.setModeListener(modeListener);
        timerFragment.setStateListener(stateListener);
        alarmFragment.setModeChangeListener(new AlarmFragment.AlarmModeChangeListener() {
            @Override
            public void onModeChanged(int mode) {
                if (mode == AlarmFragment.SUPER_MODE) {
                    filterView.setBlurBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg_dream));
                } else {
                    filterView.setBlurBitmap(null);
                }
            }
        });

        fragments[0] = alarmFragment;
        fragments[1] = clockFragment;
        fragments[2] = stopwatchFragment;
        fragments[3] = timerFragment;


        pagerAdapter = new MainPagerAdapter(fm, fragments);
        pager.setAdapter(pagerAdapter);
        // onPageSelected keeps tab state in step with swipes and resets the filter progress to a
        // whole page. onPageScrolled passes the fractional offset so the filter follows the drag;
        // halfway from page 1 to page 2 gives setProgress(1, 0.5f).
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                filterView.setProgress(position, 0);
                filterPage = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPix) {
                filterView.setProgress(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The menu's scroll value is applied directly as the filter view's alpha while the menu
        // slides.
        slidingMenu.setOnScrollListener(new SlidingMenu.OnScrollListener() {
            @Override
            public void onScroll(float v) {
                filterView.setAlpha(v);
            }
        });

        slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

            @Override
            public void onOpened() {
                menuShown = true;
            }
        });

        slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

            @Override
            public void onClosed() {
                menuShown = false;
            }
        });

        // The page listener was attached after the adapter, so the first page's tab state is set
        // here by hand.
        selectTab(0);

        // In alone mode the pager opens on the timer page, index 3.
        if (AloneMode.isAloneMode()) {
            pager.setCurrentItem(3);
        }
    }

    /**
     * A new alarm intent while the activity exists switches to the timer page and starts the check
     * service, as the alarm branch of onCreate does.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (AloneMode.isAlarmIntent(intent)) {
            pager.setCurrentItem(3);
            startCheckService();
        }
        super.onNewIntent(intent);

    }

    /**
     * Starts CheckAppTopTaskService with check_flag set to check_task_top_activity. confirmExit
     * stops the same service when it leaves alone mode.
     */
    private void startCheckService() {
        Intent checkServiceIntent = new Intent(this, CheckAppTopTaskService.class);
        checkServiceIntent.putExtra("check_flag", "check_task_top_activity");
        startService(checkServiceIntent);
    }

    /**
     * State shared by startBlur, blurTask and reloadTask: blurPending marks a job in flight, and
     * filterCache holds its finished bitmap.
     */
    boolean blurPending;
    Bitmap filterCache;
    FilterView filterView;
    ImageView blurMainImg ;
    int filterPage;
    int lastPage;
    /**
     * Synchronized guard that queues at most one job: it returns if a bitmap exists or a job is
     * pending. The drawing cache is built here, before blurTask is handed to
     * CityDataLoader.execute, so the task can read it. Once filterCache is set, every later call
     * returns at once, because nothing here clears it.
     */
    final synchronized void startBlur() {
        if (filterCache != null || blurPending) {
            return;
        }
        blurPending = true;
        filterView.buildDrawingCache();
        CityDataLoader.execute(blurTask);
    }

    /**
     * Copies the filter view's drawing cache onto a new ARGB_8888 bitmap of the same size. The
     * rectangle is drawn and then cleared with CLEAR mode, which leaves every pixel transparent
     * before the copy. The y offset, -cacheHeight + height, is 0 because height is the cache
     * height; for a 1920-pixel cache it is -1920 + 1920. The result goes into filterCache, and
     * reloadTask is posted through handler.
     */
    Runnable blurTask = new Runnable() {
        @Override
        public void run() {
            Bitmap blur_cache = filterView.getDrawingCache();
            Bitmap cache = Bitmap.createBitmap(blur_cache.getWidth(), blur_cache.getHeight(), Bitmap.Config.ARGB_8888);
            int width = blur_cache.getWidth();
            int height = blur_cache.getHeight();
            Canvas tCanvas = new Canvas(cache);
            Paint tPaint = new Paint();
            tPaint.reset();
            tPaint.setAntiAlias(true);
            tCanvas.drawRect(0, 0, width, height, tPaint);
            tPaint.setColor(Color.TRANSPARENT);
            tPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            tCanvas.drawRect(0, 0, width, height, tPaint);
            tPaint.setXfermode(null);
            tCanvas.drawBitmap(blur_cache, 0, -blur_cache.getHeight() + height, tPaint);

            filterCache = cache;
            handler.post(reloadTask);

        }
    };
    /**
     * Runs through handler. It sets the copied bitmap on the filter view and on blurMainImg and
     * frees the drawing cache. It then clears blurPending, so from here only filterCache blocks
     * startBlur.
     */
    Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            filterView.setBlurBitmap(filterCache);
            filterView.destroyDrawingCache();
            blurMainImg.setImageBitmap(filterCache);
            blurPending = false;
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle instanceState) {
    }


    /**
     * An indicator click calls selectTab and then setCurrentItem. When the page actually changes,
     * onPageSelected runs selectTab again with the same index.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.clock_indicate:
                selectTab(0);
                pager.setCurrentItem(0);
                break;
            case R.id.time_indicate:
                selectTab(1);
                pager.setCurrentItem(1);
                break;
            case R.id.stopwatch_indicate:
                selectTab(2);
                pager.setCurrentItem(2);
                mainLayout.setBackgroundResource(R.drawable.bg_filter);
                break;
            case R.id.timepiece_indicate:
                selectTab(3);
                pager.setCurrentItem(3);
                break;

            case R.id.title_filter:
                // A title filter click is forwarded to the timer fragment only while filterPage is
                // 3.
                if (filterPage == 3 && timerFragment != null) {
                    timerFragment.onTitleFilterClick();
                }
                break;
            case R.id.subject_txt:
                intent = new Intent(MainActivity.this, SubjectActivity.class);
                startActivity(intent);
                DTapps.analytics.capture("enter_theme");
                slidingMenu.showContent();
                break;
            case R.id.user_help_txt:
                DTapps.analytics.capture("Help");
                slidingMenu.showContent();
                openHelp(101);
                break;
            case R.id.feed_back_txt:
                slidingMenu.showContent();
                break;
            case R.id.rate_us_txt:
                DTapps.analytics.capture("Rate");
                String packName = getPackageName();
                String channel = MetaDataUtil.getString(this, "UMENG_CHANNEL");
                if ("googleplay".equals(channel)) {

                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packName));
                    startActivity(intent);
                    break;
                }
                Uri uri = Uri.parse("market://details?id=" + packName);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (Exception e) {


                }
                break;


            case R.id.updata_txt:
                // Only reports a missing connection: when there is no active network, or it is not
                // connected, a network error toast appears. Otherwise the handler ends with
                // nothing further.
                ConnectivityManager connect = (ConnectivityManager) getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connect.getActiveNetworkInfo();
                boolean isNet = (info != null && info.isConnected());
                if (!isNet) {
                    Toast.makeText(
                            this, getString(R.string.net_work_error),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.privacy_txt:
                intent = new Intent(MainActivity.this, PrivacyActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Tabs 0 and 1 need their own fragment's canExit, tab 2 needs nothing, and any other tab needs
     * the timer's canExit. confirmExit decides after that, and the activity finishes only when
     * both agree. If tab 0 or 1 has a null fragment, the chain falls through to the timer branch.
     */
    @Override
    public void onBackPressed() {
        if (currentTab == 0 && alarmFragment != null) {
            if (alarmFragment.canExit() && confirmExit()) {
                super.onBackPressed();
            }
        } else if (currentTab == 1 && clockFragment != null) {
            if (clockFragment.canExit() && confirmExit()) {
                super.onBackPressed();
            }
        } else if (currentTab == 2) {
            if (confirmExit())
                super.onBackPressed();

        } else if (timerFragment != null && timerFragment.canExit()) {
            if (confirmExit()) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Applies the same gating as onBackPressed to the back key. When exit is not allowed it
     * returns false instead of delegating to super, and every other key goes straight to super. A
     * tab whose fragment is null falls through to the timer branch; if there is no timer fragment
     * either, the key goes to super unchecked.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentTab == 0 && alarmFragment != null) {
                if (alarmFragment.canExit() && confirmExit()) {
                    return super.onKeyDown(keyCode, event);
                }
            } else if (currentTab == 1 && clockFragment != null) {
                if (clockFragment.canExit() && confirmExit()) {
                    return super.onKeyDown(keyCode, event);
                }
            } else if (currentTab == 2) {
                if (confirmExit())
                    return super.onKeyDown(keyCode, event);

            } else if (timerFragment != null) {
                if (timerFragment.canExit() && confirmExit()) {
                    return super.onKeyDown(keyCode, event);
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return false;
    }

    /**
     * Returns true only for a second back press within 2000 ms of the press that showed the toast.
     * Presses at 10000 and 11500 ms exit, while presses at 10000 and 12500 ms only show the toast
     * again. An open menu is closed instead. In alone mode the press leaves alone mode, stops the
     * check service and moves the task back after 500 ms. Both of those cases return false, so the
     * caller does not finish.
     */
    private boolean confirmExit() {
        if (menuShown) {
            slidingMenu.showContent();
        } else if (AloneMode.isAloneMode()) {
            AloneMode.exitAloneMode(this, new Intent());
            stopService(new Intent(this, CheckAppTopTaskService.class));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveTaskToBack(false);
                }
            }, 500);
        } else {
            long now = System.currentTimeMillis();
            if (now - lastBackTime < 2000) {
                return true;
            }
            lastBackTime = now;
            Toast.makeText(this, getString(R.string.exit_app), Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Records order as currentTab, logs a page-view event and highlights one indicator in #7EDFF5
     * while the rest are dimmed to #66ffffff. Only tab 0 lets full-screen swipes open the menu;
     * the other tabs set TOUCHMODE_NONE so horizontal drags reach the pager. A value outside 0 to
     * 3 only updates currentTab.
     */
    final void selectTab(int order) {
        currentTab = order;
        switch (order) {
            case 0:
                DTapps.analytics.capture("alarmView");
                slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

                clockIndicateImg.setImageResource(R.drawable.clock_press);
                timeIndicateImg.setImageResource(R.drawable.time_normal);
                stopwatchIndicateImg.setImageResource(R.drawable.stopwatch_normal);
                timepieceIndicateImg.setImageResource(R.drawable.timer_normal);
                clockIndicateTxt.setTextColor(Color.parseColor("#7EDFF5"));
                timeIndicateTxt.setTextColor(Color.parseColor("#66ffffff"));
                stopwatchIndicateTxt.setTextColor(Color.parseColor("#66ffffff"));
                timepieceIndicateTxt.setTextColor(Color.parseColor("#66ffffff"));

                break;
            case 1:
                DTapps.analytics.capture("clockView");
                slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

                timeIndicateImg.setImageResource(R.drawable.time_press);
                clockIndicateImg.setImageResource(R.drawable.clock_normal);
                stopwatchIndicateImg.setImageResource(R.drawable.stopwatch_normal);
                timepieceIndicateImg.setImageResource(R.drawable.timer_normal);
                clockIndicateTxt.setTextColor(Color.parseColor("#66ffffff"));
                timeIndicateTxt.setTextColor(Color.parseColor("#7EDFF5"));
                stopwatchIndicateTxt.setTextColor(Color.parseColor("#66ffffff"));
                timepieceIndicateTxt.setTextColor(Color.parseColor("#66ffffff"));
                break;
            case 2:
                DTapps.analytics.capture("stopView");
                slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
                timeIndicateImg.setImageResource(R.drawable.time_normal);
                clockIndicateImg.setImageResource(R.drawable.clock_normal);
                stopwatchIndicateImg.setImageResource(R.drawable.stopwatch_press);
                timepieceIndicateImg.setImageResource(R.drawable.timer_normal);
                timeIndicateTxt.setTextColor(Color.parseColor("#66ffffff"));
                clockIndicateTxt.setTextColor(Color.parseColor("#66ffffff"));
                stopwatchIndicateTxt.setTextColor(Color.parseColor("#7EDFF5"));
                timepieceIndicateTxt.setTextColor(Color.parseColor("#66ffffff"));
                break;
            case 3:
                DTapps.analytics.capture("timerView");
                slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
                timeIndicateImg.setImageResource(R.drawable.time_normal);
                clockIndicateImg.setImageResource(R.drawable.clock_normal);
                stopwatchIndicateImg.setImageResource(R.drawable.stopwatch_normal);
                timepieceIndicateImg.setImageResource(R.drawable.timer_press);
                timeIndicateTxt.setTextColor(Color.parseColor("#66ffffff"));
                clockIndicateTxt.setTextColor(Color.parseColor("#66ffffff"));
                stopwatchIndicateTxt.setTextColor(Color.parseColor("#66ffffff"));
                timepieceIndicateTxt.setTextColor(Color.parseColor("#7EDFF5"));
                break;

        }
    }

    /**
     * On every resume above API 8, fonts/number.ttf is loaded from assets into the static
     * ScreenInfo field. Older versions get the default typeface.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DTapps.analytics.pageResume(this, "MainActivity");
        DTapps.analytics.sessionResume(this);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            ScreenInfo.numberTypeface = Typeface.createFromAsset(getAssets(),
                    "fonts/number.ttf");
        } else {
            ScreenInfo.numberTypeface = Typeface.DEFAULT;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        DTapps.analytics.pagePause(this, "MainActivity");
        DTapps.analytics.sessionPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Request 10000 with result 1 opens HoneyRemind as request 10002, unless ThemePrefs says it
     * was already shown, and marks the alarm fragment. For every request the result code then goes
     * to openHelp, so results 100 and 101 from any child open the help screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10000:
                if (resultCode == 1) {
                    if (!ThemePrefs.hasHoneyRemindShown(this)) {
                        startActivityForResult(new Intent(this, HoneyRemind.class), 10002);
                        if (alarmFragment != null) {
                            alarmFragment.honeyRemindStarted = true;
                        }
                    }
                }
                break;
        }
        openHelp(resultCode);
    }

    /**
     * Codes 100 and 101 open UserHelp with extras 11111 and 11112; other codes do nothing. The
     * menu's help entry uses 101, and UserHelp treats only 11111 as a help request.
     */
    private void openHelp(int code) {
        switch (code) {
            case 100:
                Intent alarmOprIntent = new Intent(MainActivity.this, UserHelp.class);
                alarmOprIntent.putExtra("user_help_request_code_name", 11111);
                startActivity(alarmOprIntent);
                break;
            case 101:
                Intent intent = new Intent(MainActivity.this, UserHelp.class);
                intent.putExtra("user_help_request_code_name", 11112);
                startActivity(intent);
                break;
        }
    }

    /**
     * Star mode shows bg_star in the filter view, otherwise the bitmap is cleared; either way the
     * choice is stored through ThemePrefs.setStarMode.
     */
    private ModeListener modeListener = new ModeListener() {
        @Override
        public void onModeChanged(boolean star) {
            if (star) {
                filterView.setBlurBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg_star));
            } else {
                filterView.setBlurBitmap(null);
            }
            ThemePrefs.setStarMode(MainActivity.this, star);
        }
    };


    /**
     * The pager's lockSwitch is set while the timer runs and cleared when it stops.
     */
    private StateListener stateListener = new StateListener() {
        @Override
        public void onStateChanged(boolean isRunning) {
            pager.lockSwitch = isRunning;
        }
    };

    public interface StateListener {
        void onStateChanged(boolean isRunning);
    }

    public interface ModeListener {
        void onModeChanged(boolean star);
    }
}
