/*
 * Reruns the activity's city filter with the whole current search text on every edit. The before
 * and after hooks stay empty because onTextChanged already sees the full text.
 */
package com.soldano.clock.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the city list on every change of the search text.
 */
class FilterWatcher implements TextWatcher {
    private final AddCityClockActivity activity;

    FilterWatcher(AddCityClockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        AddCityClockActivity.filterData(activity, s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
