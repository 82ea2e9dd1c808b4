/*
 * A RelativeLayout that follows a vertical pull of the finger. onInterceptTouchEvent takes over
 * the gesture from the children once the vertical movement passes the touch slop. onTouchEvent
 * then moves the view with the finger and, on release, either slides it out of the screen or
 * springs it back. mIsOpened stays set after the slide-out starts, so the view ignores any later
 * touch.
 */
package com.soldano.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A door over the ring screen that follows a vertical pull of the finger. Let go after a pull of
 * a third of its height, it slides out of the screen and calls OnDismissListener.OnDismiss();
 * a shorter pull springs back. Taps still reach the children.
 */
public class PullDoorView extends RelativeLayout {
    /**
     * Length in milliseconds of both the slide-out and the spring-back.
     */
    private static final int ANIM_DURATION = 250;
    private final int mTouchSlop;
    private float mDownY;
    private boolean mIsPulling;
    private boolean mIsOpened;
    private OnDismissListener mOnDismissListener;

    public PullDoorView(Context context) {
        this(context, null);
    }

    public PullDoorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y is used because the view's own translation would shift local
                // coordinates while it moves.
                mDownY = ev.getRawY();
                mIsPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A vertical pull is taken from the children.
                if (Math.abs(ev.getRawY() - mDownY) > mTouchSlop) {
                    // Once set, this stays true until the next down event. Returning true makes
                    // the parent send the rest of the gesture to onTouchEvent.
                    mIsPulling = true;
                }
                break;
        }
        return mIsPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // After the slide-out has started, touches are swallowed and do nothing.
        if (mIsOpened) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Follows the finger in either direction, up or down.
                setTranslationY(ev.getRawY() - mDownY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsPulling = false;
                float dy = ev.getRawY() - mDownY;
                // Example: with a height of 1200 the pull must pass 400px. ACTION_CANCEL always
                // springs back.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) > getHeight() / 3f) {
                    mIsOpened = true;
                    // signum picks the direction, so a pull upward slides the view out through the
                    // top.
                    animate().translationY(Math.signum(dy) * getHeight()).setDuration(ANIM_DURATION)
                            .withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    if (mOnDismissListener != null) {
                                        mOnDismissListener.OnDismiss();
                                    }
                                }
                            }).start();
                } else {
                    animate().translationY(0).setDuration(ANIM_DURATION).start();
                }
                return true;
        }
        return true;
    }

    public interface OnDismissListener {
        void OnDismiss();
    }
}
