package com.soldano.clock.scratch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenberex.wheelview.WheelView;
import com.soldano.clock.R;
import com.soldano.clock.activity.MainActivity;
import com.soldano.clock.alarm_dialog.AlarmRingActivity;
import com.soldano.clock.bean.ClockBean;
import com.soldano.clock.constant.SharedPreferenceCfg;
import com.soldano.clock.fragment.TimePieceFragment;
import com.soldano.clock.service.TimepieceService2;
import com.soldano.clock.utils.SharedPreferenceJson;
import com.soldano.clock.view.CircularSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimerProbe2Test {
    static void p(Object o) { System.out.println("PROBE " + o); }

    @Test
    public void alarmRingDefault() {
        Application app = RuntimeEnvironment.getApplication();
        ClockBean bean = new ClockBean();
        bean.clockId = 420; bean.clockName = "w"; bean.interval = 10;
        List<ClockBean> list = new ArrayList<>(); list.add(bean);
        SharedPreferenceJson.saveJsonArray(app, list);
        AlarmRingActivity a = Robolectric.buildActivity(AlarmRingActivity.class,
                new Intent(app, AlarmRingActivity.class).putExtra("alarm_bean_id_flag", 420)).setup().get();
        p("ARA uptime " + SystemClock.uptimeMillis() + " finishing " + a.isFinishing());
    }

    @Test
    public void timerTab() throws Exception {
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferenceCfg.setIsUsedApp(app, true);
        Intent si = new Intent(app, TimepieceService2.class);
        TimepieceService2 svc = Robolectric.buildService(TimepieceService2.class, si).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(si, new ComponentName(app, TimepieceService2.class), svc.onBind(si));
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = c.get();
        shadowOf(Looper.getMainLooper()).idle();
        m.findViewById(R.id.timepiece_indicate).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TimePieceFragment f = null;
        for (Fragment x : m.getSupportFragmentManager().getFragments()) if (x instanceof TimePieceFragment) f = (TimePieceFragment) x;
        View v = f.getView();
        CircularSeekBar bar = v.findViewById(R.id.clock_bar);
        p("bar size " + bar.getWidth() + "x" + bar.getHeight() + " veil " + v.findViewById(R.id.bottom_veil).getVisibility());
        bar.draw(new Canvas(Bitmap.createBitmap(Math.max(1, bar.getWidth()), Math.max(1, bar.getHeight()), Bitmap.Config.ARGB_8888)));
        p("after draw veil " + v.findViewById(R.id.bottom_veil).getVisibility() + " started svc " + shadowOf(app).getNextStartedService());
        v.findViewById(R.id.bottom_veil).performClick();
        p("after veil click " + v.findViewById(R.id.bottom_veil).getVisibility() + " sp " + SharedPreferenceCfg.getIsFirstTimepiece(app));
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        View wheel = v.findViewById(R.id.wheel_sure_ly);
        p("wheel vis " + ((View) wheel.getParent().getParent()).getVisibility());
        ((WheelView) v.findViewById(R.id.year)).setCurrentItem(1);
        ((WheelView) v.findViewById(R.id.month)).setCurrentItem(30);
        wheel.performClick();
        p("center " + bar.getCenterText());
        v.findViewById(R.id.notes_ly).performClick();
        GridView gv = v.findViewById(R.id.notes_gv);
        shadowOf(Looper.getMainLooper()).idle();
        p("grid count " + gv.getAdapter().getCount() + " children " + gv.getChildCount() + " vis " + v.findViewById(R.id.note_ly).getVisibility());
        v.findViewById(R.id.yinying).performClick();
        v.findViewById(R.id.custom_ly).performClick();
        TextView edit = v.findViewById(R.id.edit_title_name);
        p("hint " + edit.getHint());
        edit.setText("Tea");
        v.findViewById(R.id.add_note_cb).performClick();
        ((WheelView) v.findViewById(R.id.year)).setCurrentItem(0);
        bar.setProgress(90);
        v.findViewById(R.id.start_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        p("title " + ((TextView) v.findViewById(R.id.title_name)).getText() + " state " + com.soldano.clock.fragment.TimePieceFragmentMgr.getTimepieceState(app).state);
        SystemClock.sleep(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        p("center after 5s " + bar.getCenterText());
        v.findViewById(R.id.pause_btn).performClick();
        p("pause label " + ((TextView) v.findViewById(R.id.pause_btn)).getText());
        c.pause().stop();
        p("saved " + new com.google.gson.Gson().toJson(com.soldano.clock.fragment.TimePieceFragmentMgr.getTimepieceState(app)));
        c.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        p("after resume label " + ((TextView) v.findViewById(R.id.pause_btn)).getText() + " center " + bar.getCenterText());
        v.findViewById(R.id.pause_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().contains("Timepiece")) next = shadowOf(app).getNextStartedActivity();
        p("started " + next + " center " + bar.getCenterText() + " startvis " + v.findViewById(R.id.start_btn).getVisibility());
        v.findViewById(R.id.notes_ly).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        p("grid count " + gv.getAdapter().getCount() + " first " + ((com.soldano.clock.bean.NoteBean) gv.getAdapter().getItem(0)).name);
    }
}
