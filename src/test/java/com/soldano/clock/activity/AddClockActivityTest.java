/*
 * Exercises the alarm edit screen against stored state prepared by ClockFragmentTest's helpers.
 * afterFirstRun runs before each test and saveArmed stores alarms; stored, alarmOf, rows and
 * emptyText read back what was saved, scheduled and listed. Screens are built by hand from the
 * intents the previous screen started for a result, and their results are passed back with
 * receiveResult, since Robolectric does not follow startActivityForResult on its own. Media
 * players, volume, vibration and toasts are observed through their shadows and AudioManager.
 */
package com.soldano.clock.activity;

import static com.soldano.clock.fragment.ClockFragmentTest.afterFirstRun;
import static com.soldano.clock.fragment.ClockFragmentTest.alarmOf;
import static com.soldano.clock.fragment.ClockFragmentTest.bean;
import static com.soldano.clock.fragment.ClockFragmentTest.clockTab;
import static com.soldano.clock.fragment.ClockFragmentTest.emptyText;
import static com.soldano.clock.fragment.ClockFragmentTest.list;
import static com.soldano.clock.fragment.ClockFragmentTest.rows;
import static com.soldano.clock.fragment.ClockFragmentTest.saveArmed;
import static com.soldano.clock.fragment.ClockFragmentTest.stored;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenberex.wheelview.WheelView;
import com.soldano.clock.R;
import com.soldano.clock.bean.ClockBean;
import com.soldano.clock.fragment.ClockFragment;
import com.soldano.clock.service.ClockService;
import com.soldano.clock.view.CircularSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Adding, editing and deleting an alarm, and the rules of the edit screen. */
@RunWith(RobolectricTestRunner.class)
public class AddClockActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void usedApp() {
        afterFirstRun(app);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds (the ring lists load on a thread). */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Makes up to 300 passes, 10 ms apart (about 3 s), then asserts the condition, so a
        // timeout fails here instead of in a later check.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void tap(View view) {
        // A DOWN and UP pair at 10,10 goes through the view's touch handling rather than its click
        // listener.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private AddClockActivity editScreen(int position) {
        // clock_key is the position in the stored list to edit; the tests pass -1 where a new
        // alarm is wanted.
        Intent intent = new Intent(app, AddClockActivity.class).putExtra("clock_key", position);
        return Robolectric.buildActivity(AddClockActivity.class, intent).setup().get();
    }

    @Test
    public void addAlarmFromTheListStoresSchedulesAndShowsIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ClockFragment tab = clockTab(main);
        tab.getView().findViewById(R.id.add_city_ly).performClick();
        // The tab starts the edit screen for a result. Its intent builds that screen here and
        // later hands the result back to main.
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        AddClockActivity add = Robolectric.buildActivity(AddClockActivity.class, started.intent).setup().get();
        assertEquals(app.getString(R.string.add), text(add, R.id.add_btn));

        // 18:45 on the wheels opened by a tap on the dial
        tap(add.findViewById(R.id.circular_seekbar));
        ((WheelView) add.findViewById(R.id.year)).setCurrentItem(18);
        ((WheelView) add.findViewById(R.id.month)).setCurrentItem(45);
        // The sure button writes the wheels' hour and minute to the dial's centre text.
        add.findViewById(R.id.wheel_sure_ly).performClick();
        assertEquals("18:45", ((CircularSeekBar) add.findViewById(R.id.circular_seekbar)).getCenterText());
        // Boxes 1 and 3 set the first and third of the seven stored days, and the row later reads
        // Mon Wed.
        add.findViewById(R.id.week_box_1).performClick();
        add.findViewById(R.id.week_box_3).performClick();

        add.findViewById(R.id.name_txt).performClick();
        Intent nameIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        ClockNameActivity name = Robolectric.buildActivity(ClockNameActivity.class, nameIntent).setup().get();
        ((EditText) name.findViewById(R.id.clock_edit_text)).setText("Gym, now!");
        name.findViewById(R.id.finish_btn).performClick();
        // The name screen's result is handed back by hand; its field dropped the comma and
        // exclamation mark as they were typed, leaving "Gym now".
        shadowOf(add).receiveResult(nameIntent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("Gym now", text(add, R.id.name_txt));

        add.findViewById(R.id.snooze_txt).performClick();
        ((SeekBar) add.findViewById(R.id.time_interval_bar)).setProgress(3);
        // Progress 3 means 20 min: progress 0 is 5 min and each step adds 5, so (3 + 1) × 5 = 20.
        assertEquals("20 min", text(add, R.id.snooze_txt));

        // The stored default ring is named once the ring lists are loaded; the local list is empty.
        final String defult = app.getString(R.string.defult);
        await(() -> defult.equals(text(add, R.id.ring_txt)));
        add.findViewById(R.id.ring_txt).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lays out the pages of the panel
        assertTrue(add.findViewById(R.id.ring_set).isShown());
        ListView rings = add.findViewById(R.id.data_list);
        rings.getAdapter().getView(0, null, rings).performClick();
        assertEquals(defult, text(add, R.id.ring_txt));

        // now is read before saving, so the next ring time and the alarm's trigger must both come
        // after it.
        long now = System.currentTimeMillis();
        add.findViewById(R.id.add_btn).performClick();
        assertEquals(AddClockActivity.RESULT_CODE_ADD, shadowOf(add).getResultCode());
        assertTrue(add.isFinishing());
        List<ClockBean> saved = stored(app);
        assertEquals(1, saved.size());
        ClockBean bean = saved.get(0);
        // clockId is the time of day in minutes: 18 × 60 + 45 = 1125.
        assertEquals(18 * 60 + 45, bean.clockId);
        assertEquals("Gym now", bean.clockName);
        assertEquals(20, bean.interval);
        assertArrayEquals(new boolean[]{true, false, true, false, false, false, false}, bean.period);
        // The chosen default ring is stored as the android.resource URI of the fallbackring raw
        // resource.
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.fallbackring, bean.ringUri);
        assertTrue(bean.mNextRingTime > now);
        // The alarm found by clockId must start ClockService, repeat daily and first fire within
        // the coming day at 18:45 local time.
        ScheduledAlarm alarm = alarmOf(app, bean.clockId);
        assertEquals(ClockService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(18 * 60 + 45, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarm rings in"));

        // Once main gets the add result, it lists the new alarm as time, name, days and a flag.
        shadowOf(main).receiveResult(started.intent, AddClockActivity.RESULT_CODE_ADD, null);
        assertEquals(Arrays.asList("18:45|Gym now|Mon Wed|true"), rows(tab));
    }

    @Test
    public void deleteFromEditScreenAndByLongPressKeepsSharedClockIdUntilTheLast() {
        // Two alarms share clockId 420 (07:00). Deleting A must keep the alarm scheduled for B,
        // and only deleting B, the last user of 420, cancels it.
        saveArmed(app, bean(420, "A", 0), bean(420, "B"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ClockFragment tab = clockTab(main);
        list(tab).getChildAt(0).performClick();
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        AddClockActivity edit = Robolectric.buildActivity(AddClockActivity.class, started.intent).setup().get();
        assertEquals("A", text(edit, R.id.name_txt));
        edit.findViewById(R.id.delet_txt).performClick();
        assertEquals(AddClockActivity.RESULT_CODE_DELETE, shadowOf(edit).getResultCode());
        assertEquals("B", stored(app).get(0).clockName);
        assertNotNull(alarmOf(app, 420)); // B still rings at 07:00

        shadowOf(main).receiveResult(started.intent, AddClockActivity.RESULT_CODE_DELETE, null);
        assertEquals(Arrays.asList("07:00|B|Once|true"), rows(tab));
        // The long press shows the row's delete icon, which the next line taps.
        list(tab).getChildAt(0).performLongClick();
        list(tab).getChildAt(0).findViewById(R.id.delet_img).performClick();
        assertTrue(stored(app).isEmpty());
        assertNull(alarmOf(app, 420));
        // The idle lets the list's empty text appear.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.no_clock), emptyText(tab));
    }

    @Test
    public void snoozedAlarmOffersToCloseTheSnoozeAndBackReturnsMinusOne() {
        // 450 minutes is 07:30, and the later ring time of 07:40 marks the alarm as snoozed, so
        // opening it shows the close-snooze dialog.
        ClockBean nap = bean(450, "Nap");
        Calendar later = Calendar.getInstance();
        later.set(Calendar.HOUR_OF_DAY, 7);
        later.set(Calendar.MINUTE, 40);
        nap.mLaterRingTime = later.getTimeInMillis();
        saveArmed(app, nap);
        AddClockActivity edit = editScreen(0);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertTrue(((TextView) tip.findViewById(R.id.close_later_view_content)).getText().toString().contains("07:40"));
        // Closing from the dialog saves at once, so the stored copy already shows the change.
        tip.findViewById(R.id.close_btn).performClick();
        ClockBean saved = stored(app).get(0);
        assertEquals(0, saved.mLaterRingTime);
        assertTrue(saved.isClose); // a one-time alarm ends with its snooze
        edit.findViewById(R.id.back_txt).performClick();
        assertEquals(AddClockActivity.RESULT_CODE_BACK, shadowOf(edit).getResultCode());
    }

    @Test
    public void snoozeBarAndVolumePanelRules() {
        AddClockActivity add = editScreen(-1);
        SeekBar interval = add.findViewById(R.id.time_interval_bar);
        // Progress 1 is 10 min by the same (progress + 1) × 5 rule used below.
        assertEquals(1, interval.getProgress()); // the default 10 min
        add.findViewById(R.id.snooze_txt).performClick();
        for (int i = 0; i <= 5; i++) {
            interval.setProgress(i);
            // Progress 0 to 5 covers 5 to 30 min, and both the row text and the panel's count
            // follow it.
            assertEquals((i + 1) * 5 + " min", text(add, R.id.snooze_txt));
            assertEquals(String.valueOf((i + 1) * 5), text(add, R.id.time_count_text));
        }

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Closing the panel must restore the volume from before the panel opened.
        int before = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        add.findViewById(R.id.voice_txt).performClick();
        assertFalse(add.findViewById(R.id.sleep_set).isShown());
        CheckBox vibrate = add.findViewById(R.id.warm_count_box);
        CheckBox enhance = add.findViewById(R.id.warm_enhance_box);
        SeekBar volume = add.findViewById(R.id.voice_size_bar);
        // Unchecking vibration first shows that volume 0 overrides this choice.
        vibrate.performClick(); // the user's choice: no vibration
        // Called directly with fromUser true, as a drag on the bar would; setProgress alone would
        // report fromUser false.
        add.onProgressChanged(volume, 0, true);
        assertTrue(vibrate.isChecked() && !vibrate.isClickable());
        assertFalse(enhance.isChecked() || enhance.isClickable());
        assertEquals("0%&" + app.getString(R.string.vibration), text(add, R.id.voice_txt));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        int max = volume.getMax();
        // At the maximum, vibration returns to the earlier unchecked choice, and enhance becomes
        // checked and clickable.
        add.onProgressChanged(volume, max, true);
        assertFalse(vibrate.isChecked());
        assertTrue(enhance.isChecked() && enhance.isClickable());
        assertEquals("100%", text(add, R.id.voice_txt));
        add.findViewById(R.id.veil).performClick(); // closing the panel gives the volume back
        assertEquals(before, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void leavingWithTheVolumePanelOpenPausesThePreviewAndGivesTheVolumeBack() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int before = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        List<MediaPlayer> players = new ArrayList<>();
        ActivityController<AddClockActivity> screen = openCollectingPlayers(players);
        AddClockActivity add = screen.get();
        add.findViewById(R.id.voice_txt).performClick();
        SeekBar volume = add.findViewById(R.id.voice_size_bar);
        add.onProgressChanged(volume, volume.getMax(), true);
        MediaPlayer preview = players.get(players.size() - 1);
        assertTrue(preview.isPlaying());

        screen.pause().stop(); // Home
        // Stopping gives the volume back and pauses the preview; restarting sets the panel's
        // volume again and resumes playing.
        assertEquals(before, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(preview.isPlaying());
        screen.restart().resume();
        assertEquals(volume.getMax(), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(preview.isPlaying());
        screen.pause().stop().destroy();
        // Destroying the screen releases the preview player, which the shadow records as END.
        assertEquals(State.END, shadowOf(preview).getState());
    }

    @Test
    public void closingTheScreenStopsTheRingListPreview() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ActivityController<AddClockActivity> screen = openCollectingPlayers(players);
        AddClockActivity add = screen.get();
        // The ring list can be used only after its thread has delivered, which the default ring's
        // name shows.
        await(() -> app.getString(R.string.defult).equals(text(add, R.id.ring_txt)));
        add.findViewById(R.id.ring_txt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView rings = add.findViewById(R.id.data_list);
        // Tapping a ring plays it in a new player, the last one created.
        rings.getAdapter().getView(0, null, rings).performClick();
        MediaPlayer preview = players.get(players.size() - 1);
        assertTrue(preview.isPlaying());
        screen.pause().stop().destroy();
        // The idle runs anything destroy posted before the player's state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(State.END, shadowOf(preview).getState());
    }

    /** Opens a new alarm's screen; every media player it creates goes into players. */
    private ActivityController<AddClockActivity> openCollectingPlayers(List<MediaPlayer> players) {
        // Every media source reports 1000 ms, so any ring can be prepared, and the create listener
        // sees each player the screen makes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return Robolectric.buildActivity(AddClockActivity.class, new Intent(app, AddClockActivity.class)).setup();
    }

    @Test
    public void nameIsFilteredAndCappedByRegion() {
        Intent intent = new Intent(app, ClockNameActivity.class).putExtra("clock_name", "Alarm 1");
        ClockNameActivity name = Robolectric.buildActivity(ClockNameActivity.class, intent).setup().get();
        EditText edit = name.findViewById(R.id.clock_edit_text);
        // Latin input is capped at 20 characters: of 26 letters typed, the first 20 stay and the
        // counter shows 20/20.
        edit.setText("abcdefghijklmnopqrstuvwxyz");
        assertEquals("abcdefghijklmnopqrst", edit.getText().toString());
        assertEquals("20/20", text(name, R.id.count_txt));
        edit.setText("");
        // An empty field on finish returns the name passed in clock_name.
        name.findViewById(R.id.finish_btn).performClick();
        assertEquals("Alarm 1", shadowOf(name).getResultIntent().getStringExtra("clock_name"));

        name = Robolectric.buildActivity(ClockNameActivity.class, intent).setup().get();
        name.findViewById(R.id.cancle_btn).performClick();
        assertTrue(name.isFinishing());
        assertNull(shadowOf(name).getResultIntent());

        // Under zh-rCN the cap is 10 and full-width punctuation is filtered: 14 characters are
        // typed, 12 are left after filtering, and the first 10 stay.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        name = Robolectric.buildActivity(ClockNameActivity.class, intent).setup().get();
        edit = name.findViewById(R.id.clock_edit_text);
        edit.setText("早上好，起床了！该去跑步了呀");
        assertEquals("早上好起床了该去跑步", edit.getText().toString());
        assertEquals("10/10", text(name, R.id.count_txt));
    }
}
