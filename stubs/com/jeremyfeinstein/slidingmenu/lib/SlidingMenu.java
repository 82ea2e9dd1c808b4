// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib, the modified copy
// with OnScrollListener that the app used), which no registry serves: a small left side menu.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu lying behind the content. The content slides right by up to the menu's width (the
 * view's width less the behind offset) to show the menu. Slides are animated in fixed frames
 * posted on the main looper, so they end after SLIDE_MILLIS exactly.
 */
public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;
    public static final int SLIDING_CONTENT = 1;

    private static final int SLIDE_MILLIS = 250;
    private static final int FRAME_MILLIS = 16;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    public interface OnScrollListener {
        /**
         * @param left    the content's left edge in pixels
         * @param percent how far the menu is open, 0 to 1
         * @param top     the content's top edge in pixels
         */
        void onScroll(int left, float percent, int top);
    }

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Object mSlideToken = new Object();
    private final Paint mFadePaint = new Paint();
    private final int mTouchSlop;

    private int mTouchMode = TOUCHMODE_FULLSCREEN;
    private int mBehindOffset;
    private float mFadeDegree;
    /** Current slide of the content, 0 (closed) to getMenuWidth() (open). */
    private int mOffset;
    /** Where the last slide ends or ended. */
    private boolean mWantOpen;
    /** The state last reported to the listeners. */
    private boolean mOpened;

    private float mDownX;
    private float mDownY;
    private int mDownOffset;
    private boolean mDragging;
    private boolean mDownOnOpenContent;

    private OnOpenedListener mOpenedListener;
    private OnClosedListener mClosedListener;
    private OnScrollListener mScrollListener;

    public SlidingMenu(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mBehind = new FrameLayout(context);
        mBehind.setVisibility(INVISIBLE);
        mAbove = new FrameLayout(context);
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFadePaint.setColor(Color.BLACK);
    }

    /** The menu always lies on the left: LEFT is the only mode there is. */
    public void setMode(int mode) {
    }

    /** TOUCHMODE_FULLSCREEN lets a drag on the content open the menu; TOUCHMODE_NONE does not. */
    public void setTouchModeAbove(int touchMode) {
        // Only TOUCHMODE_FULLSCREEN is ever compared against, so any other value acts like
        // TOUCHMODE_NONE while the menu is closed; that includes the library's TOUCHMODE_MARGIN,
        // which in the library opens the menu from a drag that starts near the edge.
        mTouchMode = touchMode;
    }

    /** How much of the content stays visible when the menu is open. */
    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
        mBehind.setPadding(0, 0, mBehindOffset, 0);
        requestLayout();
    }

    /** How dark the menu is while covered, 0 to 1; it brightens as it opens. */
    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
        invalidate();
    }

    /**
     * With SLIDING_CONTENT, moves the activity's content (set before this call) above the menu
     * and puts this view in its place.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        // The slideStyle argument is never read, so this stub always moves the content's children.
        // The library's SLIDING_WINDOW style moves the window decor's child instead, which takes
        // the action bar along with it.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            mAbove.addView(child);
        }
        // The content gets the window background, so the menu does not show through it.
        TypedArray a = activity.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowBackground});
        mAbove.setBackground(a.getDrawable(0));
        a.recycle();
        content.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View menu) {
        mBehind.removeAllViews();
        mBehind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showMenu() {
        slideTo(true);
    }

    public void showContent() {
        slideTo(false);
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        mOpenedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        mClosedListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    private int getMenuWidth() {
        return Math.max(0, getWidth() - mBehindOffset);
    }

    /**
     * Slides to the open or closed end. Every frame is posted at once, at fixed times, and the
     * last one lands on the end; before the first layout the end is taken at once.
     */
    private void slideTo(boolean open) {
        mHandler.removeCallbacksAndMessages(mSlideToken);
        mWantOpen = open;
        final int from = mOffset;
        final int to = open ? getMenuWidth() : 0;
        if (from == to || getWidth() == 0) {
            setOffset(to);
            settle();
            return;
        }
        // Every animated slide here takes the same fixed number of frames, unlike the library,
        // which works out the duration from the distance and the fling speed.
        int frames = SLIDE_MILLIS / FRAME_MILLIS;
        long start = SystemClock.uptimeMillis();
        for (int i = 1; i <= frames; i++) {
            final float t = (float) i / frames;
            final boolean last = i == frames;
            mHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    // Decelerating curve.
                    float eased = 1f - (1f - t) * (1f - t);
                    setOffset(last ? to : Math.round(from + (to - from) * eased));
                    if (last) {
                        settle();
                    }
                }
            }, mSlideToken, start + (long) i * FRAME_MILLIS);
        }
    }

    private void setOffset(int offset) {
        if (offset == mOffset) {
            return;
        }
        mOffset = offset;
        mAbove.setTranslationX(offset);
        mBehind.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        invalidate();
        if (mScrollListener != null) {
            int width = getMenuWidth();
            mScrollListener.onScroll(offset, width == 0 ? 0f : (float) offset / width, mAbove.getTop());
        }
    }

    /** Tells the listeners when a slide has ended in the other state than the last one. */
    private void settle() {
        if (mWantOpen == mOpened) {
            return;
        }
        mOpened = mWantOpen;
        if (mOpened && mOpenedListener != null) {
            mOpenedListener.onOpened();
        } else if (!mOpened && mClosedListener != null) {
            mClosedListener.onClosed();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHandler.removeCallbacksAndMessages(mSlideToken);
        setOffset(mWantOpen ? getMenuWidth() : 0);
        settle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int width = getMenuWidth();
        if (mOffset > 0 && mFadeDegree > 0 && width > 0) {
            float covered = 1f - (float) mOffset / width;
            mFadePaint.setAlpha((int) (255 * mFadeDegree * covered));
            canvas.drawRect(0, 0, mOffset, getHeight(), mFadePaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                // A touch on the content beside the open menu belongs to the menu: it closes it.
                return mDownOnOpenContent;
            case MotionEvent.ACTION_MOVE:
                return startDragIfSlid(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return mOffset > 0 || mTouchMode == TOUCHMODE_FULLSCREEN;
            case MotionEvent.ACTION_MOVE:
                if (mDragging || startDragIfSlid(ev)) {
                    int offset = mDownOffset + Math.round(ev.getX() - mDownX);
                    setOffset(Math.max(0, Math.min(getMenuWidth(), offset)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // This stub picks the nearer end by position alone, while the library also
                    // weighs fling velocity. A quick, short flick can therefore open or close the
                    // menu in the library but not here.
                    slideTo(mOffset > getMenuWidth() / 2);
                } else if (mDownOnOpenContent) {
                    showContent();
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    slideTo(mWantOpen);
                }
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    private void startTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDragging = false;
        mDownOnOpenContent = mOffset > 0 && ev.getX() >= mOffset;
    }

    /**
     * Starts a drag once the finger has moved sideways past the touch slop, in a direction the
     * content can move, and, while the menu is closed, only in TOUCHMODE_FULLSCREEN.
     */
    private boolean startDragIfSlid(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        boolean allowed = mOffset > 0 || mTouchMode == TOUCHMODE_FULLSCREEN;
        boolean movable = dx > 0 ? mOffset < getMenuWidth() : mOffset > 0;
        if (!mDragging && allowed && movable && Math.abs(dx) > mTouchSlop
                && Math.abs(dx) > Math.abs(dy)) {
            mHandler.removeCallbacksAndMessages(mSlideToken);
            mDragging = true;
            mDownX = ev.getX();
            mDownOffset = mOffset;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return mDragging;
    }
}
