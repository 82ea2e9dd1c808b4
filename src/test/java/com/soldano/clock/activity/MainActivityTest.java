/*
 * Tests the main screen: tab paging, the side menu, the Back-to-exit rule, the praise dialog and
 * the lock-screen toolbox launch. launch binds a real TimepieceService2 binder into the shadow
 * application, so the activity's bindService connects, and then idles the main looper. The other
 * tests in the package also reuse launch, idle and back. Started activities and services come from
 * Robolectric queues that are drained as they are read. So each test clears or consumes those
 * queues in order before asserting on the next start.
 */
package com.soldano.clock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.soldano.clock.R;
import com.soldano.clock.constant.SharedPreferenceCfg;
import com.soldano.clock.service.CheckAppTopTaskService;
import com.soldano.clock.service.TimepieceService2;
import com.soldano.clock.subject.SubjectActivity;
import com.soldano.clock.utils.GlobalConfig;
import com.zenvivel.privacy.AgreementActivity;
import com.zenvivel.privacy.PraiseDialog;
import com.zenvivel.privacy.PrivacyPolicyActivity;
import com.zenvivel.privacy.WebFeedBackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Text color of the selected tab, asserted after each tab change.
     */
    private static final int HIGHLIGHT = Color.parseColor("#7EDFF5");
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Marks the timer hint as already seen, so its overlay cannot get in the way of the clicks in
     * these tests.
     */
    @Before
    public void timerHintSeen() {
        // The timer page's first-use hint is covered by TimePieceFragmentTest.
        SharedPreferenceCfg.setIsFirstTimepiece(app, true);
    }

    /** Launches the main screen, binding the timer service as the system would. */
    public static MainActivity launch(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        Intent timer = new Intent(app, TimepieceService2.class);
        // Creates the service and takes the binder it returns, then registers it for the timer
        // intent, so the activity's bindService gets a connected binder.
        IBinder binder = Robolectric.buildService(TimepieceService2.class).create().get().onBind(timer);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(timer, new ComponentName(app, TimepieceService2.class), binder);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs posted and delayed main-looper work for 100 ms, so setup that is done after
        // onResume has finished before the caller asserts.
        idle(100);
        return main;
    }

    /**
     * idleFor moves the paused main looper's clock forward and runs every task that falls due in
     * that time.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Sends both the down and the up event, so the key handling runs whichever of the two it acts
     * on.
     */
    static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * True when the pager takes a fresh down event; it is false while the timer panel locks
     * paging.
     */
    private static boolean takesTouch(ViewPager pager) {
        long now = SystemClock.uptimeMillis();
        return pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    private List<Intent> startedServices() {
        List<Intent> list = new ArrayList<>();
        // getNextStartedService removes each intent it returns, so a later call lists only
        // services started since this one.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) list.add(i);
        return list;
    }

    @Test
    public void tabsMoveThePagerAndTheTimerPageLocksPaging() {
        MainActivity main = launch(null);
        ViewPager pager = main.findViewById(R.id.m_vp);
        int[] tabs = {R.id.clock_indicate, R.id.time_indicate, R.id.stopwatch_indicate, R.id.timepiece_indicate};
        int[] texts = {R.id.clock_indicate_txt, R.id.time_indicate_txt, R.id.stopwatch_indicate_txt, R.id.timepiece_indicate_txt};
        // The order 1, 2, 3, 0 makes every click change the page and ends back on the first tab.
        for (int page : new int[]{1, 2, 3, 0}) {
            main.findViewById(tabs[page]).performClick();
            idle(100);
            assertEquals(page, pager.getCurrentItem());
            assertEquals(HIGHLIGHT, ((TextView) main.findViewById(texts[page])).getCurrentTextColor());
        }
        // Changing the page from code, as a swipe would, also moves the highlight, and the first
        // tab returns to the dimmed color.
        pager.setCurrentItem(2);
        assertEquals(HIGHLIGHT, ((TextView) main.findViewById(texts[2])).getCurrentTextColor());
        assertEquals(Color.parseColor("#66ffffff"), ((TextView) main.findViewById(texts[0])).getCurrentTextColor());

        // The timer page's presets panel locks tabs and swiping until Back closes it.
        main.findViewById(R.id.timepiece_indicate).performClick();
        // Opens the timer page's presets panel, which locks the tabs and the pager.
        main.findViewById(R.id.notes_ly).performClick();
        assertFalse(main.findViewById(R.id.clock_indicate).isClickable());
        assertFalse(takesTouch(pager));
        // Back closes the panel first, so the activity must not start to finish here.
        back(main);
        assertTrue(main.findViewById(R.id.clock_indicate).isClickable());
        assertTrue(takesTouch(pager));
        assertFalse(main.isFinishing());
    }

    @Test
    public void sideMenuOpensItsScreensOverABlurredBackdrop() throws Exception {
        // With no active network the update item can only show the network-error toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = launch(null);
        // Drops launches made during startup, so each read below returns the screen its own click
        // started.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.menu_img).performClick();
        ImageView blur = main.findViewById(R.id.blur_main_img);
        // The blurred backdrop arrives later. This polls up to 250 times, with 20 ms of real sleep
        // and 50 ms of looper time each, about 5 s real and 12.5 s looper time, until the
        // background becomes a BitmapDrawable.
        for (int i = 0; i < 250 && !(blur.getBackground() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            idle(50);
        }
        assertNotNull(((BitmapDrawable) blur.getBackground()).getBitmap());
        assertEquals(1f, blur.getAlpha(), 0f);
        assertEquals("Version 1.0", ((TextView) main.findViewById(R.id.code_txt)).getText().toString());

        main.findViewById(R.id.updata_txt).performClick();
        assertEquals(main.getString(R.string.net_work_error), ShadowToast.getTextOfLatestToast());
        int[] items = {R.id.subject_txt, R.id.feed_back, R.id.yhxy_txt, R.id.ysqx_txt, R.id.user_help_txt};
        Class<?>[] screens = {SubjectActivity.class, WebFeedBackActivity.class, AgreementActivity.class,
                PrivacyPolicyActivity.class, UserHelp.class};
        // Each click is followed by exactly one read, which pairs the items with the screens at
        // the same index.
        for (int i = 0; i < items.length; i++) {
            main.findViewById(items[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        // Rate-us opens a VIEW intent on the store details address for this package.
        main.findViewById(R.id.rate_us_txt).performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.soldano.clock", market.getDataString());
    }

    @Test
    public void backClosesTheMenuThenExitsOnASecondPressWithinTwoSeconds() throws Exception {
        MainActivity main = launch(null);
        main.findViewById(R.id.menu_img).performClick();
        idle(500);
        // With the menu open, the first Back only closes it and shows no toast.
        back(main);
        idle(500);
        assertNull(ShadowToast.getLatestToast());

        back(main);
        assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        // Waits over two seconds of real time, so the next press starts a new two-second window
        // and toasts again instead of exiting.
        Thread.sleep(2100);
        back(main);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // This press falls within two seconds of the previous toast, so the activity finishes.
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void praiseShowsFromTheSecondLaunchOnceADayUntilSwitchedOff() {
        // The first launch shows no dialog; the second shows the praise dialog; a third on the
        // same day shows none.
        launch(null);
        assertNull(ShadowDialog.getLatestDialog());
        MainActivity second = launch(null);
        Dialog praise = ShadowDialog.getLatestDialog();
        assertTrue(praise instanceof PraiseDialog && praise.isShowing());
        // Clears the latest-dialog record, so the null check that follows only sees dialogs from
        // the next launch.
        ShadowDialog.reset();
        launch(null);
        assertNull(ShadowDialog.getLatestDialog());

        // The next day it asks again; Complain switches it off and opens the feedback screen.
        GlobalConfig.setLongMillisPraise(app, System.currentTimeMillis() - 24 * 3600 * 1000L);
        MainActivity main = launch(null);
        shadowOf(main).clearNextStartedActivities();
        ShadowDialog.getLatestDialog().findViewById(PraiseDialog.ID_COMPLAIN).performClick();
        assertEquals(WebFeedBackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ShadowDialog.reset();
        // The day is moved back again, and no dialog appears, because Complain switched the dialog
        // off.
        GlobalConfig.setLongMillisPraise(app, System.currentTimeMillis() - 24 * 3600 * 1000L);
        launch(null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void lockScreenToolboxOpensTheTimerAndTellsTheLockScreenWhenLeft() throws Exception {
        Intent intent = new Intent(app, MainActivity.class).putExtra("start_action", "start_timepiece")
                .putExtra("lockscreen_pkg", "com.lock").putExtra("lockscreen_invoke_cls", "com.lock.ToolboxService");
        // The timepiece action selects page 3 and starts no activity. Among the started services,
        // the last CheckAppTopTaskService intent is kept.
        MainActivity main = launch(intent);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.m_vp)).getCurrentItem());
        assertNull(shadowOf(main).getNextStartedActivity());
        Intent check = null;
        for (Intent i : startedServices()) {
            if (CheckAppTopTaskService.class.getName().equals(i.getComponent().getClassName())) check = i;
        }
        assertEquals("check_task_top_activity", check.getStringExtra("check_flag"));

        // Back notifies the lock-screen app, stops the check and leaves.
        back(main);
        // Back starts the notification to the lock-screen package, stops the check service, and
        // finishes after the looper runs.
        assertNotified(startedServices());
        assertEquals(CheckAppTopTaskService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        idle(500);
        assertTrue(main.isFinishing());

        // The check service notifies when the screen turns off, and when another app comes on top.
        setTopPackage(app.getPackageName());
        ServiceController<CheckAppTopTaskService> service =
                Robolectric.buildService(CheckAppTopTaskService.class, check).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(10);
        assertNotified(startedServices());
        // Another package is on top when the next start command arrives. The loop polls up to 150
        // times, 20 ms of real sleep each, about 3 s, until a service start appears.
        setTopPackage("com.other");
        service.startCommand(0, 2);
        List<Intent> started = new ArrayList<>();
        for (int i = 0; i < 150 && started.isEmpty(); i++) {
            Thread.sleep(20);
            idle(10);
            started = startedServices();
        }
        assertNotified(started);
    }

    /**
     * Gives the shadow ActivityManager one running task whose top activity belongs to pkg.
     */
    private void setTopPackage(String pkg) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, pkg + ".Top");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
    }

    /**
     * Requires exactly one started service: the lock-screen toolbox component, with invoke_type
     * set to toolbox and this app's package name.
     */
    private void assertNotified(List<Intent> started) {
        assertEquals(1, started.size());
        Intent notify = started.get(0);
        assertEquals(new ComponentName("com.lock", "com.lock.ToolboxService"), notify.getComponent());
        assertEquals("toolbox", notify.getStringExtra("invoke_type"));
        assertEquals(app.getPackageName(), notify.getStringExtra("toolbox_pkg"));
    }
}
