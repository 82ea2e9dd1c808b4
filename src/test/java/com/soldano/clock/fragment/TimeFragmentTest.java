/*
 * Drives the world-clock tab end to end under Robolectric with the default time zone fixed at
 * GMT+08:00, so every hour and day difference text has a known value. Each test can seed the
 * serialized city file "added.city" and the shown-city preference before openTab starts
 * MainActivity. openTab then polls until the list has the expected row count. The list and dial
 * views are checked through the adapter and the page found in the fragment manager. savedIds reads
 * the file back to confirm what the fragment persisted. The last test calls TimeFragmentMgr
 * directly, without an activity.
 */
package com.soldano.clock.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.soldano.clock.R;
import com.soldano.clock.activity.AddCityClockActivity;
import com.soldano.clock.activity.MainActivity;
import com.soldano.clock.bean.SortModel;
import com.soldano.clock.constant.SharedPreferenceCfg;
import com.soldano.clock.service.TimepieceService2;
import com.soldano.clock.utils.SerializableUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TimeFragmentTest {
    /**
     * Captured before setUp changes it: TimeZone.setDefault is JVM-wide, so tearDown must restore
     * this value or later test classes would run in GMT+08:00.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Context app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private View page;
    private ListView list;

    @Before
    public void setUp() {
        // All expected texts assume this offset: Tokyo at +9 is one hour ahead, and London at +0
        // is eight hours behind.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        SharedPreferenceCfg.setIsUsedApp(app, true);
        // The timer tab binds TimepieceService2 on resume; hand it the service's own binder.
        Intent service = new Intent(RuntimeEnvironment.getApplication(), TimepieceService2.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(service,
                service.getComponent(), Robolectric.buildService(TimepieceService2.class).create().get().onBind(service));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** Starts the app and opens the world tab, waiting for the city file to be read. */
    private void openTab(int rows) throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.time_indicate).performClick();
        // Keeps the last TimeFragment found; if none is attached, page stays null and the next
        // line throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TimeFragment) page = f.getView();
        }
        list = page.findViewById(R.id.city_list);
        // Each pass sleeps 20 ms of real time and then drains the main looper so results posted
        // back from the read get delivered; 250 passes cap the wait at about 5 s before the
        // assertion below fails.
        for (int i = 0; i < 250 && list.getAdapter().getCount() != rows; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(rows, list.getAdapter().getCount());
    }

    /**
     * Builds a fresh row view each call (convertView is null), so a row must be fetched again
     * after any state change, as the delete step does after the long click.
     */
    private View row(int pos) {
        return list.getAdapter().getView(pos, null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static SortModel city(int id, String name, String zone) {
        SortModel m = new SortModel();
        m.id = id;
        m.name = name;
        m.zongTime = zone;
        return m;
    }

    private String savedIds() {
        StringBuilder sb = new StringBuilder();
        // The file holds an ArrayList of SortModel; ids are joined in stored order with single
        // spaces, e.g. ids 1 and 20 give "1 20".
        for (SortModel m : (ArrayList<SortModel>) SerializableUtils.readSerializableFile("added.city", app)) {
            sb.append(m.id).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void listDialRefreshAndDeleteInBothModes() throws Exception {
        // Id 1 with an empty name and zone is the entry the list renders as "Local time".
        SerializableUtils.inputSerializableFile(new ArrayList<>(Arrays.asList(city(1, "", ""),
                city(54, "Tokyo", "GMT+09:00"), city(20, "London", "GMT+00:00"))), "added.city", app);
        SharedPreferenceCfg.setTimeShowCityID(app, 1);
        openTab(3);
        assertEquals("Local time", text(row(0), R.id.city_name));
        assertEquals("Same time as here", text(row(0), R.id.hour_differ));
        assertEquals("Today", text(row(0), R.id.day_differ));
        assertEquals("1 hour ahead", text(row(1), R.id.hour_differ));
        assertEquals("8 hours behind", text(row(2), R.id.hour_differ));

        // Tapping a row switches to dial mode: the clock layout replaces the list, and the add
        // button turns into a delete button for that city.
        row(1).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.clock_ly).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.list_ly).getVisibility());
        assertEquals("Tokyo", text(page, R.id.city_name_txt));
        assertEquals("1 hour ahead", text(page, R.id.time_difference_txt));
        assertEquals("Delete city", text(page, R.id.add_city_txt));

        // Moving the default zone to Tokyo's offset and broadcasting the zone change makes the
        // open dial recompute 9 − 9, hence "Same time as here"; the idle lets the receiver run.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+09:00"));
        activity.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Same time as here", text(page, R.id.time_difference_txt));

        // In dial mode this button deletes the shown city (Tokyo) and returns to the list, leaving
        // ids 1 and 20 in the file.
        page.findViewById(R.id.add_city_ly).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.list_ly).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("1 20", savedIds());

        // A long click puts the list into delete mode, which hides the difference texts and shows
        // a delete icon; row 1 is now London.
        row(1).performLongClick();
        View deleting = row(1);
        assertEquals(View.GONE, deleting.findViewById(R.id.differ_ly).getVisibility());
        deleting.findViewById(R.id.delet_img).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1", savedIds());
    }

    @Test
    public void addedCityIsSavedAndShown() throws Exception {
        // With no seeded file, the tab still shows one local row and writes it, id 1, to the file.
        openTab(1);
        assertEquals("Local time", text(row(0), R.id.city_name));
        assertEquals("1", savedIds());

        page.findViewById(R.id.add_city_ly).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(AddCityClockActivity.class.getName(), picker.getComponent().getClassName());
        // The extras mirror what the city picker returns; after the result, Tokyo is appended,
        // saved, and becomes the shown city id 54.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("zongTime", "GMT+09:00")
                .putExtra("sortLetters", "T").putExtra("name", "Tokyo").putExtra("id", 54));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Tokyo", text(row(1), R.id.city_name));
        assertEquals("1 hour ahead", text(row(1), R.id.hour_differ));
        assertEquals("1 54", savedIds());
        assertEquals(54, SharedPreferenceCfg.getTimeShowCityID(app));
    }

    @Test
    public void savedCityMissingFromTheFileShowsTheLocalEntry() throws Exception {
        // Id 54 is not in the file (nothing was seeded), so the tab falls back to the local entry
        // and saves only that.
        SharedPreferenceCfg.setTimeShowCityID(app, 54);
        openTab(1);
        assertEquals("Local time", text(row(0), R.id.city_name));
        assertEquals("1", savedIds());
    }

    @Test
    public void deletingTheOnlyCityInDialModeBringsBackTheLocalEntry() throws Exception {
        // Tokyo is the only saved city; deleting it from dial mode must not leave an empty list,
        // so the local entry (id 1) is restored and saved.
        SerializableUtils.inputSerializableFile(new ArrayList<>(Arrays.asList(city(54, "Tokyo", "GMT+09:00"))), "added.city", app);
        SharedPreferenceCfg.setTimeShowCityID(app, 54);
        openTab(1);
        row(0).performClick();
        page.findViewById(R.id.add_city_ly).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.list_ly).getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1", savedIds());
    }

    @Test
    public void hourAndDayDifferenceTexts() {
        TimeFragmentMgr mgr = new TimeFragmentMgr(app);
        // First argument is the other city's hour, second the local hour: 9 vs 8 is one hour
        // ahead, and 0 vs 8 is eight hours behind.
        assertEquals("1 hour ahead", mgr.getHourDiffer(9, 8));
        assertEquals("2 hours ahead", mgr.getHourDiffer(10, 8));
        assertEquals("1 hour behind", mgr.getHourDiffer(7, 8));
        assertEquals("8 hours behind", mgr.getHourDiffer(0, 8));
        assertEquals("Same time as here", mgr.getHourDiffer(8, 8));

        long hour = 60 * 60 * 1000L;
        long lateHere = 1797435000000L; // 2026-12-16 23:30 at GMT+08:00
        // Shifting 23:30 local forward one hour crosses midnight, giving "Tomorrow"; shifting back
        // 13 hours lands at 10:30 the same day, giving "Today".
        assertEquals("Tomorrow", mgr.getDayDiffer(lateHere, lateHere + hour));
        assertEquals("Today", mgr.getDayDiffer(lateHere, lateHere - 13 * hour));
        long earlyHere = lateHere + hour; // 2026-12-17 00:30 at GMT+08:00
        // 00:30 minus 8 hours is 16:30 of the previous day, hence "Yesterday".
        assertEquals("Yesterday", mgr.getDayDiffer(earlyHere, earlyHere - 8 * hour));
    }
}
