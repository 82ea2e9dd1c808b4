/*
 * Checks AddCityClockActivity's city list. A loader fills the list off the main thread, every
 * option in the city_zone.xml asset becomes one row in order of its letters, typing into the
 * filter narrows the rows, and tapping a row finishes with RESULT_OK and that city's data in the
 * extras. The second test shows that a search typed before the loaded list reaches the main looper
 * finds nothing.
 */
package com.soldano.clock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.soldano.clock.R;
import com.soldano.clock.bean.SortModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class AddCityClockActivityTest {

    @Test
    public void listsSortedCitiesFiltersAndReturnsThePick() throws Exception {
        AddCityClockActivity activity = Robolectric.buildActivity(AddCityClockActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.addcity_hot_lsit);
        // Polls up to 250 times, 20 ms apart (about 5 s), until the first rows have reached the
        // adapter through the main looper.
        for (int i = 0; i < 250 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String xml;
        try (InputStream is = activity.getAssets().open("city_zone.xml")) {
            xml = new String(is.readAllBytes(), "UTF-8");
        }
        ListAdapter adapter = list.getAdapter();
        // Splitting on "<option" gives one more piece than there are tags, so subtracting 1 counts
        // the options; three tags give four pieces.
        assertEquals(xml.split("<option").length - 1, adapter.getCount());
        // Each pair of neighbours must be in non-descending order of their sort letters.
        for (int i = 1; i < adapter.getCount(); i++) {
            assertTrue(((SortModel) adapter.getItem(i - 1)).getSortLetters()
                    .compareTo(((SortModel) adapter.getItem(i)).getSortLetters()) <= 0);
        }

        ((EditText) activity.findViewById(R.id.filter_edit)).setText("tok");
        // The filter updates the adapter right away, with no looper run.
        assertEquals(1, adapter.getCount());
        adapter.getView(0, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals("GMT+09:00", data.getStringExtra("zongTime"));
        assertEquals("T", data.getStringExtra("sortLetters"));
        assertEquals("Tokyo", data.getStringExtra("name"));
        assertEquals(54, data.getIntExtra("id", -1));
    }

    @Test
    public void searchTypedBeforeTheCitiesArriveFindsNothingYet() {
        // The main looper is not run, so the loader's result waits in its queue.
        AddCityClockActivity activity = Robolectric.buildActivity(AddCityClockActivity.class).create().start().resume().get();
        activity.findViewById(R.id.addcity_search_ry).performClick();
        ((EditText) activity.findViewById(R.id.filter_edit)).setText("tok");
        assertEquals(0, ((ListView) activity.findViewById(R.id.addcity_hot_lsit)).getAdapter().getCount());
    }
}
