/*
 * Runs on the main looper and turns the picker's messages into the activity's result. A chosen
 * city's fields are copied into the activity's pending fields, captureConfirmAddCity runs, and the
 * same four values go back in the result Intent before the activity finishes.
 */
package com.soldano.clock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.soldano.clock.adapter.CityAdapter;
import com.soldano.clock.bean.SortModel;

/**
 * AddCityClockActivity's handler: -1 closes the picker, CityAdapter.MSG_CHOOSE_CITY returns the
 * picked city (zongTime, sortLetters, name, id) to the caller with RESULT_OK.
 */
class CityHandler extends Handler {
    private final AddCityClockActivity activity;

    CityHandler(AddCityClockActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // -1 finishes without calling setResult, so the caller gets the default RESULT_CANCELED.
        if (msg.what == -1) {
            activity.finish();
        } else if (msg.what == CityAdapter.MSG_CHOOSE_CITY) {
            SortModel city = (SortModel) msg.obj;
            activity.pendingZone = city.zongTime;
            activity.pendingCode = city.getSortLetters();
            activity.pendingName = city.getName();
            activity.pendingIndex = city.id;
            // Called once the pending fields hold the chosen city.
            AddCityClockActivity.captureConfirmAddCity(activity);
            Intent data = new Intent();
            // These extra keys must match the ones the caller reads from the result.
            data.putExtra("zongTime", activity.pendingZone);
            data.putExtra("sortLetters", activity.pendingCode);
            data.putExtra("name", activity.pendingName);
            data.putExtra("id", activity.pendingIndex);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }
}
