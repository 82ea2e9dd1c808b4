/*
 * Hosts the app's four timing pages in a swipe pager, with a matching tab bar and a left slide-out
 * menu, and routes back presses, first-run screens and lock-screen launches. initViews builds the
 * fragments and wires the pager, tabs and menu. setIndicatorState keeps the tab highlight, the
 * shared curPage index and the menu's swipe mode in step with the visible page. Opening the menu
 * starts one blur of the filter view on a pool thread; the result is shown behind the menu with
 * alpha tied to the scroll and dropped when the menu closes. Back presses first ask the current
 * page's fragment, then close an open menu, then need a second press within two seconds, except
 * after a lock-screen launch, where the activity finishes itself.
 */
package com.soldano.clock.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zenvivel.privacy.AgreementActivity;
import com.zenvivel.privacy.PraiseDialog;
import com.zenvivel.privacy.PrivacyPolicyActivity;
import com.zenvivel.privacy.WebFeedBackActivity;
import com.zenvivel.umlibrary.UMPostUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nineoldandroids.view.ViewHelper;
import com.soldano.clock.R;
import com.soldano.clock.adapter.VPFragmentAdapter;
import com.soldano.clock.constant.ClockGlobal;
import com.soldano.clock.constant.SharedPreferenceCfg;
import com.soldano.clock.fragment.ClockFragment;
import com.soldano.clock.fragment.StopwatchFragment;
import com.soldano.clock.fragment.TimeFragment;
import com.soldano.clock.fragment.TimePieceFragment;
import com.soldano.clock.port.LockScreenMgr;
import com.soldano.clock.service.CheckAppTopTaskService;
import com.soldano.clock.subject.SubjectActivity;
import com.soldano.clock.thread.ThreadPool;
import com.soldano.clock.utils.APPPlayUtil;
import com.soldano.clock.utils.DisplayUtil;
import com.soldano.clock.utils.GlobalConfig;
import com.soldano.clock.utils.NetworkUtils;
import com.soldano.clock.view.Blur;
import com.soldano.clock.view.FilterView;
import com.soldano.clock.view.UnSlipViewPager;

/**
 * Also acts as the click listener for the tab bar, the title veil and several menu entries, and
 * onClick dispatches on the view id.
 */
public class MainActivity extends BasAct implements OnClickListener {
    // Account type of the system sync accounts
    public static final String ACCOUNT_TYPE = "com.soldano.clock.account.type";
    public static final int USER_HELP_REQUEST_CODE = 10001;
    /**
     * Request code used when onActivityResult starts the reminder screen.
     */
    public static final int HONEY_REMIND_REQUEST_CODE = 10002;
    /**
     * Request code for the get-up screen shown on first use; onActivityResult reacts to this code
     * only when choosing whether to open the reminder screen.
     */
    public static final int GET_UP_REQUEST_CODE = 10000;
    /**
     * Window in milliseconds for the confirming back press. A press at 10000 followed by one at
     * 11500 differs by 1500, which is under 2000, so the app exits; a gap of 2500 only shows the
     * toast again.
     */
    private static final int BACK_INTERVAL = 2000;
    /**
     * Handler created with the activity, used to delay finish by 500 ms after a lock-screen exit.
     */
    private Handler handler = new Handler();
    /**
     * Given to the timepiece page so it can hide or show the title veil; calls made before the
     * veil view is looked up are ignored by the null check.
     */
    private TitleShowCallback titleCallback = new TitleShowCallback() {
        @Override
        public void showTitle(boolean isShow) {
            if (titleScreen != null) {
                if (!isShow)
                    titleScreen.setVisibility(View.GONE);
                else if (isShow) {
                    titleScreen.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    /**
     * Given to the timepiece page to lock or unlock navigation. It sets every tab's clickability
     * and the pager's swipe, and on the clock page (curPage 0) also turns the menu's fullscreen
     * swipe on or off, so the menu cannot be dragged open while the pager is locked.
     */
    private ScrollableCallBack scrollableCallback = new ScrollableCallBack() {

        @Override
        public void controlVpSlip(boolean isEnable) {
            if (indicate_time != null)
                indicate_time.setClickable(isEnable);
            if (indicate_clock != null)
                indicate_clock.setClickable(isEnable);
            if (indicate_stopwatch != null)
                indicate_stopwatch.setClickable(isEnable);
            if (indicate_piece != null)
                indicate_piece.setClickable(isEnable);
            if (mVp != null) {
                // Acts only when the requested state differs from the pager's current one, so
                // repeated calls with the same value leave the menu touch mode untouched.
                if (isEnable != mVp.isScrollable()) {
                    mVp.setScrollable(isEnable);
                    if (curPage == 0) {
                        if (isEnable)
                            menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                        else
                            menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
                    }
                }
            }
        }
    };
    private UnSlipViewPager mVp;
    private FilterView mFilterView;
    private ImageView mBulrImg;
    private RelativeLayout mMainRy;
    private LinearLayout indicate_time;
    private ImageView timeImg;
    private TextView timeText;
    private LinearLayout indicate_clock;
    private ImageView clockImg;
    private TextView clockText;
    private LinearLayout indicate_stopwatch;
    private ImageView stopwatchImg;
    private TextView stopwatchText;
    private LinearLayout indicate_piece;
    private ImageView timePieceImg;
    private TextView timePieceText;
    private SlidingMenu menu;

    /**
     * Pager order, shared with setIndicatorState and onClick: 0 clock, 1 time, 2 stopwatch, 3
     * timepiece.
     */
    private Fragment[] fragments; // view pager pages
    private TimeFragment timeFragment;
    private ClockFragment clockFragment;
    private StopwatchFragment stopwatchFragment;
    private TimePieceFragment timePieceFragment;

    private VPFragmentAdapter mAdapter;
    private View titleScreen;
    /**
     * Last page reported by onPageSelected; the title veil click reads it to tell whether the
     * timepiece page is showing.
     */
    private int curPager;
    /**
     * Time of the last back press that only showed the exit toast. It starts at 0, so the first
     * press always falls outside BACK_INTERVAL.
     */
    private long lastTime;

    private AccountManager mAccountManager;
    /**
     * Scaled, blurred copy of the filter view shown behind the menu; null until it is built, and
     * null again after the menu closes.
     */
    private Bitmap mBulrBitmap;
    /**
     * True while a blur job is queued or running, so further scroll events do not start a second
     * one.
     */
    private boolean mIsBlur;
    /**
     * Page position from the previous onPageScrolled call, used to detect a change to page 3.
     */
    private int lastPage;
    /**
     * Set by the menu's open and close listeners; exitAppWarm uses it to close the menu instead of
     * counting a back press.
     */
    private boolean isMenuOpened;
    private TextView yhxy_txt;
    private TextView ysqx_txt;
    /**
     * Page index last passed to setIndicatorState; the back handling and the scroll-lock callback
     * decide by this value.
     */
    private int curPage;
    /**
     * main slide menu
     */
    private TextView mSubjectTxt, mUpdateTxt, mRateUs, mOtherAPP;
    private TextView mFeedbackTxt;
    private TextView feed_back;
    private TextView mUserHelpTxt;
    private TextView mPrivacyTxt;
    private TextView mVersionCodeTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Set window drawable background
        getWindow().setBackgroundDrawableResource(R.color.main_color);
        // On API 19 and later, the status and navigation bars are made translucent so the layout
        // can draw beneath them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        final Intent intent = getIntent();
        //Check is from Lockscreen
        if (LockScreenMgr.isStartTimepieceWatch(intent)) {
            // On a lock-screen launch, the service that watches the top task starts here and the
            // first-run get-up screen is skipped.
            startCheckTaskTop();
        } else {//Check is the first time opening the APP
            // The get-up screen opens only when the used-app flag is not yet set; its result comes
            // back to onActivityResult under GET_UP_REQUEST_CODE.
            if (!SharedPreferenceCfg.getIsUsedApp(this)) {
                startActivityForResult(new Intent(this, GetupClockActivity.class), GET_UP_REQUEST_CODE);
            }
        }
        /*初始宽高赋值*/
        ClockGlobal.screen_Height = DisplayUtil.getScreenH(this);
        // Screen size and the timepiece first-use flag are stored in shared globals before the
        // layout and fragments are created.
        ClockGlobal.screen_width = DisplayUtil.getScreenW(this);
        ClockGlobal.mIsShowIndicate = SharedPreferenceCfg.getIsFirstTimepiece(this);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, because initViews looks up views by id and attaches the
        // sliding menu to this activity's content.
        initViews(savedInstanceState);
        syncSystemAccount();
        initGood();
    }

    /**
     * Decides whether to show the rating dialog. The first call only sets the first-praise flag;
     * later launches show the dialog while the praise flag is still on and GlobalConfig.isOverDay
     * reports true.
     */
    private void initGood() {
        if (!GlobalConfig.getIsFirstPraise(this)) {
            GlobalConfig.setIsFirstPraise(this, true);
        } else {
            boolean isPraise = GlobalConfig.getIsPraise(this) && GlobalConfig.isOverDay(this);
            if (isPraise) {
                PraiseDialog praiseDialog = new PraiseDialog(this, new PraiseDialog.PraiseBtnClickListener() {
                    @Override
                    public void onThumbUpClick() {
                        // Thumbs up, complain, and a checked box each turn the praise flag off, so
                        // the dialog stops appearing; closing the dialog or leaving the box
                        // unchecked keeps it on.
                        GlobalConfig.setIsPraise(MainActivity.this, false);
                    }

                    @Override
                    public void onComplainClick() {
                        GlobalConfig.setIsPraise(MainActivity.this, false);
                        // The complaint choice clears the flag and then opens the web feedback
                        // screen.
                        startActivity(new Intent(MainActivity.this, WebFeedBackActivity.class));
                    }

                    @Override
                    public void onCheckedClick(boolean hasChecked) {
                        if (hasChecked)
                            GlobalConfig.setIsPraise(MainActivity.this, false);
                    }

                    @Override
                    public void onCloseClick() {

                    }
                });
                praiseDialog.show();
                GlobalConfig.setLongMillisPraise(this, System.currentTimeMillis());
            }
        }
    }

    /**
     * Puts the asset number font into the shared ClockGlobal.sTextFace on API levels above 8, and
     * the default typeface otherwise; onResume calls it on every return to the activity.
     */
    void loadType() {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO)
            ClockGlobal.sTextFace = Typeface.createFromAsset(getAssets(), "fonts/number.ttf");//加载字体
        else
            ClockGlobal.sTextFace = Typeface.DEFAULT;
    }

    /**
     * Looks up views, builds the sliding menu and its entries, creates the four page fragments,
     * and wires the pager, tab and menu listeners; savedInstanceState is not read.
     */
    void initViews(Bundle savedInstanceState) {
        mMainRy = (RelativeLayout) findViewById(R.id.main_ry);
        mFilterView = (FilterView) findViewById(R.id.filter_view);
        mBulrImg = (ImageView) findViewById(R.id.blur_main_img);
        titleScreen = findViewById(R.id.title_filter);
        titleScreen.setOnClickListener(this);
        mVp = (UnSlipViewPager) findViewById(R.id.m_vp);
        // With four pages, a limit of 3 keeps every fragment alive whichever page is shown, so
        // each page keeps its state while the user swipes.
        mVp.setOffscreenPageLimit(3);

        // configure the SlidingMenu
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        // Fullscreen swipe matches page 0, the starting page; setIndicatorState turns it off on
        // the other pages.
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        // SLIDING_CONTENT wraps this activity's content view, so this call has to come after
        // setContentView.
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        RelativeLayout slidemenu = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.silde_menu, null);
        menu.setMenu(slidemenu);
        mSubjectTxt = (TextView) slidemenu.findViewById(R.id.subject_txt);
        mSubjectTxt.setOnClickListener(this);
        mUpdateTxt = (TextView) slidemenu.findViewById(R.id.updata_txt);
        yhxy_txt = (TextView) slidemenu.findViewById(R.id.yhxy_txt);
        ysqx_txt = (TextView) slidemenu.findViewById(R.id.ysqx_txt);
        feed_back = (TextView) slidemenu.findViewById(R.id.feed_back);
        feed_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, WebFeedBackActivity.class));
            }
        });
        yhxy_txt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, AgreementActivity.class));
            }
        });
        ysqx_txt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, PrivacyPolicyActivity.class));
            }
        });
        mUpdateTxt.setOnClickListener(this);
        mFeedbackTxt = (TextView) slidemenu.findViewById(R.id.feed_back_txt);
        mOtherAPP = (TextView) slidemenu.findViewById(R.id.other_app_box);
        // The other-apps entry and the feed_back_txt entry are hidden; the separate feed_back
        // entry opens the web feedback screen instead.
        mOtherAPP.setVisibility(View.GONE);
        mFeedbackTxt.setVisibility(View.GONE);
        mUserHelpTxt = (TextView) slidemenu.findViewById(R.id.user_help_txt);
        mUserHelpTxt.setOnClickListener(this);
        mRateUs = (TextView) slidemenu.findViewById(R.id.rate_us_txt);
        mRateUs.setOnClickListener(this);
        mVersionCodeTxt = (TextView) slidemenu.findViewById(R.id.code_txt);
        // The version label is the v string followed by the package versionName; if the package
        // lookup fails, the label is left unchanged.
        try {
            mVersionCodeTxt.setText(getString(R.string.v) + getPackageManager().
                    getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mPrivacyTxt = (TextView) slidemenu.findViewById(R.id.privacy_txt);
        mPrivacyTxt.setOnClickListener(this);
        mPrivacyTxt.setVisibility(View.GONE);

        indicate_time = (LinearLayout) findViewById(R.id.time_indicate);
        indicate_time.setOnClickListener(this);
        indicate_clock = (LinearLayout) findViewById(R.id.clock_indicate);
        indicate_clock.setOnClickListener(this);
        indicate_stopwatch = (LinearLayout) findViewById(R.id.stopwatch_indicate);
        indicate_stopwatch.setOnClickListener(this);
        indicate_piece = (LinearLayout) findViewById(R.id.timepiece_indicate);
        indicate_piece.setOnClickListener(this);

        timeImg = (ImageView) findViewById(R.id.time_indicate_img);
        clockImg = (ImageView) findViewById(R.id.clock_indicate_img);
        stopwatchImg = (ImageView) findViewById(R.id.stopwatch_indicate_img);
        timePieceImg = (ImageView) findViewById(R.id.timepiece_indicate_img);
        timeText = (TextView) findViewById(R.id.time_indicate_txt);
        clockText = (TextView) findViewById(R.id.clock_indicate_txt);
        stopwatchText = (TextView) findViewById(R.id.stopwatch_indicate_txt);
        timePieceText = (TextView) findViewById(R.id.timepiece_indicate_txt);

        FragmentManager fm = getSupportFragmentManager();
        fragments = new Fragment[4];
        timeFragment = new TimeFragment();
        clockFragment = new ClockFragment();
        stopwatchFragment = new StopwatchFragment();

        timePieceFragment = new TimePieceFragment();
        // Only the timepiece page receives the title and scroll-lock callbacks.
        timePieceFragment.setTitleShowCallback(titleCallback);
        timePieceFragment.setScrollableCallback(scrollableCallback);

        // The clock page's menu button opens the sliding menu through this callback.
        clockFragment.setMenuCallback(new TimeFragment.MenuCallback() {

            @Override
            public void onMenuClick() {
                if (menu != null)
                    menu.showMenu();
            }
        });
        fragments[0] = clockFragment;
        fragments[1] = timeFragment;
        fragments[2] = stopwatchFragment;
        fragments[3] = timePieceFragment;

        mAdapter = new VPFragmentAdapter(fm, fragments);
        mVp.setAdapter(mAdapter);
        // onPageSelected logs a lock-screen usage event for the page when the app was opened from
        // the lock screen, then updates the tabs.
        mVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pager) {
                switch (pager) {
                    case 0:
                        if (LockScreenMgr.getIsOpenFromLockScreen()) {
                            UMPostUtils.INSTANCE.onEvent(MainActivity.this, "lockscreen_use_clock");
                        }
                        break;
                    case 1:
                        if (LockScreenMgr.getIsOpenFromLockScreen()) {
                            UMPostUtils.INSTANCE.onEvent(MainActivity.this, "lockscreen_use_time");
                        }
                        break;
                    case 2:
                        if (LockScreenMgr.getIsOpenFromLockScreen()) {
                            UMPostUtils.INSTANCE.onEvent(MainActivity.this, "lockscreen_use_stopwatch");
                        }
                        break;
                    case 3:
                        if (LockScreenMgr.getIsOpenFromLockScreen()) {
                            UMPostUtils.INSTANCE.onEvent(MainActivity.this, "lockscreen_use_timepiece");
                        }
                        break;
                    default:
                        break;
                }
                // setIndicatorState runs only when the selected page differs from the last one
                // recorded here.
                if (curPager != pager) {
                    curPager = pager;
                    setIndicatorState(pager);
                }
            }

            @Override
            public void onPageScrolled(int pager, float scrollDestination, int scrollPixel) {
                // The timepiece page's showIndicate fires once each time the scroll position
                // changes to 3, not on every scroll frame there.
                if (lastPage != pager) {
                    if (pager == 3) {
                        timePieceFragment.showIndicate();
                    }
                }
                lastPage = pager;
            }

            @Override
            public void onPageScrollStateChanged(int pager) {
            }
        });
        // Each menu scroll event asks for the blur, which startBulrBitmap builds at most once per
        // open. It then sets the blur image's alpha to three times the magnitude of the second
        // argument, capped at 1: 0.2 gives 0.6, and 0.5 gives 1.0.
        menu.setOnScrollListener(new SlidingMenu.OnScrollListener() {

            @Override
            public void onScroll(int left, float Destination, int top) {
                startBulrBitmap();
                if (mBulrImg != null) {
                    float alpha = Math.abs(Destination * 3.0f);
                    alpha = alpha > 1.0f ? 1.0f : alpha;
                    ViewHelper.setAlpha(mBulrImg, alpha);
                }
            }
        });
        menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

            @Override
            public void onOpened() {
                UMPostUtils.INSTANCE.onEvent(MainActivity.this, "Delete_city");
                isMenuOpened = true;
            }
        });
        menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

            // Closing releases the filter view's drawing cache and the blurred bitmap and clears
            // the image, so the next open builds a fresh blur from the current screen.
            @Override
            public void onClosed() {
                isMenuOpened = false;
                mFilterView.destroyDrawingCache();
                if (mBulrBitmap != null)
                    mBulrBitmap.recycle();
                mBulrBitmap = null;
                mBulrImg.setBackgroundDrawable(null);
            }
        });
        // Starts on the clock tab; a lock-screen launch then moves straight to the timepiece page.
        setIndicatorState(0);
        if (LockScreenMgr.getIsOpenFromLockScreen()) {
            mVp.setCurrentItem(3);
        }
    }

    /**
     * Handles new intents sent to the running activity: a lock-screen timepiece intent jumps to
     * page 3 and starts the top-task check service, as onCreate does on a fresh start.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (LockScreenMgr.isStartTimepieceWatch(intent)) {
            mVp.setCurrentItem(3);
            startCheckTaskTop();
        }
        super.onNewIntent(intent);
    }

    /**
     * Starts CheckAppTopTaskService with the start flag; doubleClickExitApp stops the same service
     * on a lock-screen exit.
     */
    private void startCheckTaskTop() {
        Intent startIntent = new Intent(this, CheckAppTopTaskService.class);
        startIntent.putExtra(CheckAppTopTaskService.EXTRA_CHECK_FLAG, CheckAppTopTaskService.EXTRA_CHECK_TOP_START);
        startService(startIntent);
    }

    /**
     * Called on every menu scroll event. The bitmap-null and mIsBlur checks let only one blur job
     * start until the menu closes and clears mBulrBitmap. The drawing cache is built on the
     * calling thread before the pool job reads it.
     */
    private synchronized void startBulrBitmap() {
        if (mBulrBitmap == null) {
            if (!mIsBlur) {
                mIsBlur = true;
                mFilterView.buildDrawingCache();
                ThreadPool.runOnPool(blurRun);
            }
        }
    }

    /**
     * Runs on the thread pool. It scales the filter view's cached image to a sixth per side (1080
     * by 1920 becomes 180 by 320) and passes it with 10 to Blur.fastblur. It then hands over to
     * uiRun on the main thread whether or not that succeeded.
     */
    Runnable blurRun = new Runnable() {
        public void run() {
            try {
                Bitmap sourceBitmap = mFilterView.getDrawingCache();
                Bitmap alphaBitmap = Bitmap.createScaledBitmap(sourceBitmap,
                        sourceBitmap.getWidth() / 6, sourceBitmap.getHeight() / 6, true);//生成缩放图片减轻高斯模糊的负担
                if (mBulrImg != null) {
                    mBulrBitmap = Blur.fastblur(MainActivity.this, alphaBitmap, 10);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            runOnUiThread(uiRun);
        }
    };
    /**
     * Main-thread half of the blur: shows the result behind the menu and clears mIsBlur, so a
     * later open can start a new job.
     */
    Runnable uiRun = new Runnable() {
        public void run() {
            if (mBulrImg != null)
                mBulrImg.setBackgroundDrawable(new BitmapDrawable(getResources(), mBulrBitmap));
            mIsBlur = false;
        }
    };

    /**
     * Tab clicks set the indicator first and then move the pager; menu entries either open another
     * screen or return to the content.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.time_indicate:
                setIndicatorState(1);
                mVp.setCurrentItem(1);
                break;
            case R.id.clock_indicate:
                setIndicatorState(0);
                mVp.setCurrentItem(0);
                break;
            case R.id.stopwatch_indicate:
                setIndicatorState(2);
                mVp.setCurrentItem(2);
                mMainRy.setBackgroundResource(R.drawable.bg_filter);
                break;
            case R.id.timepiece_indicate:
                setIndicatorState(3);
                mVp.setCurrentItem(3);
                break;
            case R.id.subject_txt:
                startActivity(new Intent(this, SubjectActivity.class));
                UMPostUtils.INSTANCE.onEvent(MainActivity.this, "enter_theme");
                menu.showContent();
                break;
            case R.id.updata_txt:
                if (!NetworkUtils.isNetworkAvaialble(this)) {
                    Toast.makeText(this, getString(
                            R.string.net_work_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.title_filter:
                // The title veil click goes to the timepiece page only while curPager says that
                // page is showing.
                if (curPager == 3 && timePieceFragment != null) {
                    timePieceFragment.titileVeilClicked();
                }
                break;
            case R.id.privacy_txt:
                startActivity(new Intent(this, PrivacyActivity.class));
                break;
            case R.id.feed_back_txt:
                menu.showContent();
                break;
            case R.id.rate_us_txt:
                UMPostUtils.INSTANCE.onEvent(this, "Rate");
                APPPlayUtil.jump2Market(this, getPackageName());
                break;
            case R.id.user_help_txt:
                UMPostUtils.INSTANCE.onEvent(this, "Help");
                menu.showContent();
                // Help opens the user help screen in its start-only mode by reusing the reminder
                // screen's result code with startUserHelp.
                startUserHelp(HoneyRemind.RESULT_CODE_TO_USER_HELP);
                break;
            default:
                break;
        }
    }

    /**
     * Back handling by page. The clock, time and timepiece fragments get the first say through
     * onKeyDown, and only when that returns true does exitAppWarm decide whether to leave; the
     * stopwatch page goes straight to exitAppWarm. Any index other than 0 to 2 falls to the
     * timepiece branch.
     */
    @Override
    public void onBackPressed() {
        if (curPage == 0 && clockFragment != null) {
            if (clockFragment.onKeyDown() && exitAppWarm()) {
                super.onBackPressed();
            }
        } else if (curPage == 1 && timeFragment != null) {
            if (timeFragment.onKeyDown() && exitAppWarm()) {
                super.onBackPressed();
            }
        } else if (curPage == 2) {
            if (exitAppWarm()) {
                super.onBackPressed();
            }
        } else if (timePieceFragment != null) {
            if (timePieceFragment.onKeyDown() && exitAppWarm()) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Applies the same page checks to the back key: returning false stops the key here, and
     * passing it to the base class lets the default back handling run. Other keys go straight to
     * the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (curPage == 0 && clockFragment != null) {
                    if (clockFragment.onKeyDown()) {
                        if (exitAppWarm())
                            return super.onKeyDown(keyCode, event);
                        else
                            return false;
                    } else {
                        return false;
                    }
                } else if (curPage == 1 && timeFragment != null) {
                    if (timeFragment.onKeyDown()) {
                        if (exitAppWarm())
                            return super.onKeyDown(keyCode, event);
                        else
                            return false;
                    } else {
                        return false;
                    }
                } else if (curPage == 2) {
                    if (exitAppWarm())
                        return super.onKeyDown(keyCode, event);
                    else
                        return false;
                } else if (timePieceFragment != null) {
                    if (timePieceFragment.onKeyDown()) {
                        if (exitAppWarm())
                            return super.onKeyDown(keyCode, event);
                        else
                            return false;
                    } else {
                        return false;
                    }
                }
                // Reached only when no earlier branch applied and the timepiece fragment is null;
                // the base class then handles the key.
                return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true only when the activity should close. An open menu is closed and the press is
     * consumed; otherwise the double-press rule decides.
     */
    private boolean exitAppWarm() {
        boolean isExit = false;
        if (isMenuOpened) {
            menu.showContent();
            return isExit;
        }
        isExit = doubleClickExitApp();
        return isExit;
    }

    /**
     * After a lock-screen launch, a single press tells LockScreenMgr to close, stops the top-task
     * service and finishes the activity 500 ms later. It returns false so the caller does not also
     * run the default back handling. Otherwise the first press shows the exit toast and records
     * lastTime, and a second press within BACK_INTERVAL returns true.
     */
    private boolean doubleClickExitApp() {
        boolean isExit;
        if (LockScreenMgr.getIsOpenFromLockScreen()) {
            LockScreenMgr.notifyLockScreenClose(MainActivity.this, new Intent());
            stopService(new Intent(MainActivity.this, CheckAppTopTaskService.class));
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // isFinishing skips the call if the activity was already closed during the
                    // delay.
                    if (!isFinishing())
                        finish();
                }
            }, 500);
            isExit = false;
        } else {
            if ((System.currentTimeMillis() - lastTime) < BACK_INTERVAL)
                isExit = true;
            else {
                lastTime = System.currentTimeMillis();
                Toast.makeText(MainActivity.this, getString(
                        R.string.exit_app), Toast.LENGTH_SHORT).show();
                isExit = false;
            }
        }
        return isExit;
    }

    /**
     * Records the page in curPage, logs a view event and highlights one tab with its pressed icon
     * and #7EDFF5 text. The other three get normal icons and #66ffffff, which is white at alpha
     * 0x66 (102 of 255, about 40%). Only page 0 allows a fullscreen swipe to open the menu, and
     * values outside 0 to 3 change only curPage.
     */
    private void setIndicatorState(int state) {
        this.curPage = state;
        switch (state) {
            case 0:
                UMPostUtils.INSTANCE.onEvent(this, "alarmView");
                menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                clockImg.setImageResource(R.drawable.clock_press);
                timeImg.setImageResource(R.drawable.time_normal);
                stopwatchImg.setImageResource(R.drawable.stopwatch_normal);
                timePieceImg.setImageResource(R.drawable.timer_normal);
                clockText.setTextColor(Color.parseColor("#7EDFF5"));
                timeText.setTextColor(Color.parseColor("#66ffffff"));
                stopwatchText.setTextColor(Color.parseColor("#66ffffff"));
                timePieceText.setTextColor(Color.parseColor("#66ffffff"));
                break;
            case 1:
                UMPostUtils.INSTANCE.onEvent(this, "clockView");
                menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
                timeImg.setImageResource(R.drawable.time_press);
                clockImg.setImageResource(R.drawable.clock_normal);
                stopwatchImg.setImageResource(R.drawable.stopwatch_normal);
                timePieceImg.setImageResource(R.drawable.timer_normal);
                clockText.setTextColor(Color.parseColor("#66ffffff"));
                timeText.setTextColor(Color.parseColor("#7EDFF5"));
                stopwatchText.setTextColor(Color.parseColor("#66ffffff"));
                timePieceText.setTextColor(Color.parseColor("#66ffffff"));
                break;
            case 2:
                UMPostUtils.INSTANCE.onEvent(this, "stopView");
                menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
                timeImg.setImageResource(R.drawable.time_normal);
                clockImg.setImageResource(R.drawable.clock_normal);
                stopwatchImg.setImageResource(R.drawable.stopwatch_press);
                timePieceImg.setImageResource(R.drawable.timer_normal);
                timeText.setTextColor(Color.parseColor("#66ffffff"));
                clockText.setTextColor(Color.parseColor("#66ffffff"));
                stopwatchText.setTextColor(Color.parseColor("#7EDFF5"));
                timePieceText.setTextColor(Color.parseColor("#66ffffff"));
                break;
            case 3:
                UMPostUtils.INSTANCE.onEvent(this, "timerView");
                menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
                timeImg.setImageResource(R.drawable.time_normal);
                clockImg.setImageResource(R.drawable.clock_normal);
                stopwatchImg.setImageResource(R.drawable.stopwatch_normal);
                timePieceImg.setImageResource(R.drawable.timer_press);
                timeText.setTextColor(Color.parseColor("#66ffffff"));
                clockText.setTextColor(Color.parseColor("#66ffffff"));
                stopwatchText.setTextColor(Color.parseColor("#66ffffff"));
                timePieceText.setTextColor(Color.parseColor("#7EDFF5"));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics resume call is paired with the pause call in onPause.
        UMPostUtils.INSTANCE.onActivityResume(this);
        loadType();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onActivityPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * When the first-run get-up screen returns RESULT_CODE_ADD and the honey-tip flag is not set,
     * the reminder screen opens and the clock page is told to show its modify indicator. Every
     * result, whatever its request code, is then passed to startUserHelp, so a reminder screen
     * that returns a help code opens UserHelp.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GET_UP_REQUEST_CODE && resultCode == GetupClockActivity.RESULT_CODE_ADD) {
            boolean tip = SharedPreferenceCfg.getIsHoneyTip(MainActivity.this);
            if (!tip) {
                Intent intent = new Intent(MainActivity.this, HoneyRemind.class);
                startActivityForResult(intent, HONEY_REMIND_REQUEST_CODE);
                if (clockFragment != null)
                    clockFragment.isShowModifyIndicate = true;
            }
        }
        startUserHelp(resultCode);
    }

    /**
     * Maps two HoneyRemind result codes to the two UserHelp modes, go-to-settings or plain start,
     * passed under UserHelp.REQUEST_CODE_NAME; any other code does nothing.
     */
    public void startUserHelp(int code) {
        switch (code) {
            case HoneyRemind.RESULT_CODE_TO_SET:
                Intent helpIntent = new Intent(MainActivity.this, UserHelp.class);
                helpIntent.putExtra(UserHelp.REQUEST_CODE_NAME, UserHelp.REQUEST_CODE_GOTO_SET);
                startActivity(helpIntent);
                break;
            case HoneyRemind.RESULT_CODE_TO_USER_HELP:
                Intent helpIntent1 = new Intent(MainActivity.this, UserHelp.class);
                helpIntent1.putExtra(UserHelp.REQUEST_CODE_NAME, UserHelp.REQUEST_CODE_ONLY_START);
                startActivity(helpIntent1);
                break;
        }
    }

    /**
     * Registers ten accounts of ACCOUNT_TYPE, named after the app with suffixes _0 to _9. Each is
     * marked syncable for the com.soldano.clock.account.provide authority, with automatic sync and
     * a periodic sync with empty extras. addPeriodicSync takes seconds, so 30000 is a period of
     * about 8.3 hours. This runs on every onCreate; addAccountExplicitly returns false for an
     * account that already exists, and the sync settings are applied again.
     */
    public void syncSystemAccount() {
        mAccountManager = (AccountManager) getSystemService(ACCOUNT_SERVICE);
        for (int i = 0; i < 10; i++) {
            Account account = new Account(getString(R.string.app_name) + "_" + i, ACCOUNT_TYPE);
            mAccountManager.addAccountExplicitly(account, null, null);
            Bundle b = new Bundle();
            ContentResolver.setIsSyncable(account, "com.soldano.clock.account.provide", 1);
            ContentResolver.setSyncAutomatically(account, "com.soldano.clock.account.provide", true);
            ContentResolver.addPeriodicSync(
                    account,
                    "com.soldano.clock.account.provide",
                    b,
                    30000);
        }
    }

    /**
     * Lets the timepiece page hide or show the title veil view; titleCallback implements it.
     */
    public interface TitleShowCallback {
        public void showTitle(boolean isShow);
    }

    /**
     * Lets the timepiece page lock or unlock both pager swiping and tab clicks; scrollableCallback
     * implements it.
     */
    public interface ScrollableCallBack {//控制vp不滚动
        public void controlVpSlip(boolean isEnable);
    }
}
