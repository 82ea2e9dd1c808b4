/*
 * Connects the letter index to the list. The adapter finds the first city whose sort letter
 * matches, and the list jumps there; a letter with no cities leaves the list where it is.
 */
package com.soldano.clock.activity;

import com.soldano.clock.view.SideBar;

/**
 * Scrolls the city list to the first city of the touched letter.
 */
class SideBarListener implements SideBar.OnTouchingLetterChangedListener {
    private final AddCityClockActivity activity;

    SideBarListener(AddCityClockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        int position = activity.cityAdapter.getPositionForSection(letter);
        if (position != -1) {
            activity.hotCityList.setSelection(position);
        }
    }
}
