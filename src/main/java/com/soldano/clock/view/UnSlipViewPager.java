/*
 * A ViewPager with an on/off switch for swiping. When the switch is off, both touch overrides
 * return false without passing the event to ViewPager. Page changes made from code are not blocked
 * by these overrides.
 */
package com.soldano.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off: MainActivity passes its enable flag to
 * setScrollable. It starts swipeable.
 */
public class UnSlipViewPager extends ViewPager {
    private boolean scrollable = true;

    public UnSlipViewPager(Context context) {
        super(context);
    }

    public UnSlipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When off, ViewPager never sees the touch, so a swipe cannot move the page.
        return scrollable && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When off, the pager never intercepts, so child views keep their touches.
        return scrollable && super.onInterceptTouchEvent(ev);
    }
}
