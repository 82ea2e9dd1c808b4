/*
 * Receives the loaded city list, stores it as the activity's full list, and applies an empty
 * filter so that every city is shown.
 */
package com.soldano.clock.activity;

import com.soldano.clock.bean.SortModel;
import com.soldano.clock.data.CityDataLoader;

import java.util.List;

/**
 * Keeps the loaded cities and shows them all.
 */
class CityLoadCallback implements CityDataLoader.Callback {
    private final AddCityClockActivity activity;

    CityLoadCallback(AddCityClockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(List<SortModel> cities) {
        activity.allCities = cities;
        AddCityClockActivity.filterData(activity, "");
    }
}
