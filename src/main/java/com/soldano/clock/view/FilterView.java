/*
 * Forwards horizontal scroll gestures to a listener and, once such a scroll is detected, makes
 * this LinearLayout intercept touches so its children stop getting them. dispatchTouchEvent runs
 * each event through a GestureDetector and stores the result as the intercept flag before calling
 * super, which is where onInterceptTouchEvent reads it. A ScrollControl decides whether a scroll
 * counts, and an ACTION_UP also triggers doOnRelease.
 */
package com.soldano.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class FilterView extends LinearLayout {

    public interface OnHorizontalScrollListener {
        void doOnScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void doOnRelease();
    }

    public interface ScrollControl {
        boolean isCanScroll();

        boolean isFirstPager();
    }

    private boolean bTouchIntercept = false;
    private GestureDetector mGestureDetector;
    private OnHorizontalScrollListener mHorizontalScrollListener;
    private ScrollControl mScrollControl;

    private class HorizontalScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning false here does not stop the detector from tracking the gesture, so
            // onScroll still fires; the down event itself is never intercepted.
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Without a ScrollControl no scroll is claimed and touches pass through untouched.
            if (null == mScrollControl) {
                return false;
            }
            // Passes only on the first page, and then when scrolling is allowed or distanceX is
            // negative, meaning the finger moved right since the last event: distanceX -12 passes
            // even if isCanScroll is false, while 12 needs isCanScroll.
            if (mScrollControl.isFirstPager() && (mScrollControl.isCanScroll() || distanceX < 0)) {
                if (mHorizontalScrollListener != null) {
                    mHorizontalScrollListener.doOnScroll(e1, e2, distanceX, distanceY);
                }
                return true;
            }
            return false;
        }
    }

    public FilterView(Context context) {
        this(context, null);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(new HorizontalScrollGestureListener());

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return bTouchIntercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The flag is overwritten on every event, so interception lasts only while the detector
        // keeps reporting a claimed scroll.
        bTouchIntercept = mGestureDetector.onTouchEvent(ev);

        // ACTION_UP tells the listener the finger lifted.
        if (MotionEvent.ACTION_UP == ev.getAction() && mHorizontalScrollListener != null) {
            mHorizontalScrollListener.doOnRelease();
        }

        return super.dispatchTouchEvent(ev);
    }

    public void setScrollControlCallback(ScrollControl mScrollControl) {
        // Passing null clears the control, and onScroll then claims nothing.
        if (null == mScrollControl) {
            this.mScrollControl = null;
            return;
        }

        if (!mScrollControl.equals(this.mScrollControl)) {
            this.mScrollControl = mScrollControl;
        }
    }

    public void setOnHorizontalScrollListener(OnHorizontalScrollListener mHorizontalScrollListener) {
        if (null == mHorizontalScrollListener) {
            this.mHorizontalScrollListener = null;
            return;
        }

        // Null clears the listener; a new one replaces the old only when equals says they differ.
        if (!mHorizontalScrollListener.equals(this.mHorizontalScrollListener)) {
            this.mHorizontalScrollListener = mHorizontalScrollListener;
        }
    }

}
