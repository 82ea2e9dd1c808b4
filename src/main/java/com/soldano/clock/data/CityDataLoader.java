/*
 * Parses the bundled city list on a pool thread and hands the result back on the UI thread, so
 * callers never block and never receive null.
 */
package com.soldano.clock.data;

import com.soldano.clock.DTapps;
import com.soldano.clock.bean.SortModel;
import com.soldano.clock.thread.ThreadPool;
import com.soldano.clock.worker.CityZoneParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the cities and their time zones shipped in assets/city_zone.xml, off the UI thread.
 */
public class CityDataLoader {
    private static final String CITY_FILE = "city_zone.xml";

    public interface Callback {
        /** Called on the UI thread; the list is empty when the file cannot be read. */
        void onLoaded(List<SortModel> cities);
    }

    public static void load(final Callback callback) {
        ThreadPool.runOnPool(new Runnable() {
            @Override
            public void run() {
                List<SortModel> cities = null;
                try {
                    // DTapps.getInstance() supplies the assets, so no Context is passed in.
                    InputStream is = DTapps.getInstance().getAssets().open(CITY_FILE);
                    // The inner try closes the asset stream even when parsing throws; the outer
                    // catch then leaves cities null.
                    try {
                        cities = new CityZoneParser().getCityZone(is);
                    } finally {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failure anywhere above still reaches the callback, as an empty list.
                final List<SortModel> result = cities != null ? cities : new ArrayList<SortModel>();
                ThreadPool.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(result);
                    }
                });
            }
        });
    }
}
