/*
 * A custom dial view. onDraw lays out everything from the shorter side of the view: the track, the
 * progress arc, the thumb and the texts. The drag handling turns the touch angle into progress
 * through setProgress, and setProgress is also the entry point for setting progress from code.
 * ACTION_DOWN, ACTION_MOVE and ACTION_UP share the down point, the moved flag and the last angle,
 * which keep a tap apart from a drag and count the turns across 12 o'clock. Two animators change
 * only the arc share and the thumb alpha and redraw on each frame, while the listeners report
 * drags, taps, turns and the end of each draw.
 */
package com.soldano.clock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.soldano.clock.constant.ClockGlobal;

/**
 * Round dial: a circle track, the progress arc from 12 o'clock clockwise, a thumb at its end and
 * a centre text with two optional labels under it. Progress runs from 0 to the max progress for
 * one full turn. When touchable, dragging around the circle sets the progress (in steps of
 * moveRadio degrees), each crossing of 12 o'clock reports the turn count, and a tap without a
 * drag reports a click.
 */
public class CircularSeekBar extends View {

    /**
     * setMaxProgress keeps this at 1 or more, so the division in onDraw never divides by zero.
     */
    private float mMaxProgress = 100;
    private float mProgress;
    /** Step of a drag in degrees; 0 means no step. */
    private float mMoveRadio;
    private boolean mTouchAble;
    private boolean mShowSeekBar = true;
    private boolean mShowLabel;
    private String mCenterText = "";
    private String mLabelText1 = "";
    private String mLabelText2 = "";
    private boolean mIsShowIndicate;
    private String mIndicateTopText = "";
    private String mIndicateBottomText = "";

    /** Full turns made by dragging, forward positive. */
    private int mCircleCount;
    /** Angle of the last drag point, or -1 outside a drag. */
    private float mLastAngle = -1;
    /**
     * Where the touch went down, used to measure the distance against the touch slop.
     */
    private float mDownX, mDownY;
    private boolean mIsMoved;
    /**
     * The distance in pixels a finger must travel before a press counts as a drag rather than a
     * tap.
     */
    private final int mTouchSlop;

    /** Share of the arc drawn, 1 except while startAnmi runs. */
    private float mSweepFraction = 1f;
    /** Alpha of the thumb, 255 except while startTwinkle runs. */
    private int mThumbAlpha = 255;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();

    private OnSeekChangeListener mSeekChangeListener;
    private OnViewClickListerer mViewClickListener;
    private OnFinishDrawListener mFinishDrawListener;
    private AnimFinshedListener mAnimFinshedListener;
    private OnCircleCountChangeListener mCircleChangeListener;
    private OnShowBarListener mShowBarListener;
    private IndicateContorl mIndicateContorl;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setColor(0x4DFFFFFF);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(0xFFFFFFFF);
        mThumbPaint.setColor(0xFFFFFFFF);
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half of the shorter side, so the dial stays round in a view that is not square.
        float half = Math.min(getWidth(), getHeight()) / 2f;
        float stroke = Math.max(2f, half * 0.04f);
        float thumbRadius = stroke * 2.2f;
        // Leaves room for the thumb at the edge. Example: in a 400x400 view, half is 200, stroke
        // is 8, the thumb radius is 17.6 and the dial radius is 181.4.
        float radius = half - thumbRadius - 1;
        // Views too small for a dial draw nothing, and the finish-draw listener is not called
        // either.
        if (radius <= 0) {
            return;
        }
        mTrackPaint.setStrokeWidth(stroke);
        mArcPaint.setStrokeWidth(stroke);
        canvas.drawCircle(cx, cy, radius, mTrackPaint);

        // Example: progress 25 of 100 gives a 90-degree sweep; while startAnmi runs, the sweep is
        // also scaled by the animated fraction.
        float sweep = mProgress / mMaxProgress * 360f * mSweepFraction;
        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Canvas angles start at 3 o'clock and grow clockwise, so -90 starts the arc at 12
        // o'clock.
        canvas.drawArc(mArcRect, -90, sweep, false, mArcPaint);
        if (mShowSeekBar) {
            // Turns the sweep back into a canvas angle so the thumb sits at the end of the arc. A
            // 90-degree sweep gives 0 radians, which puts the thumb at (cx + radius, cy), the 3
            // o'clock point.
            double rad = Math.toRadians(sweep - 90);
            mThumbPaint.setAlpha(mThumbAlpha);
            canvas.drawCircle(cx + (float) (radius * Math.cos(rad)),
                    cy + (float) (radius * Math.sin(rad)), thumbRadius, mThumbPaint);
        }

        // Uses the shared clock typeface when ClockGlobal has set one.
        mTextPaint.setTypeface(ClockGlobal.sTextFace != null ? ClockGlobal.sTextFace : Typeface.DEFAULT);
        mTextPaint.setTextSize(radius * 0.36f);
        float textWidth = mTextPaint.measureText(mCenterText);
        // Example: with radius 100 the size is 36; text measuring 200px is wider than 160, so the
        // size becomes 36 * 160 / 200 = 28.8.
        if (textWidth > radius * 1.6f) {
            // Long texts such as "AM 07:30" shrink to stay inside the circle.
            mTextPaint.setTextSize(mTextPaint.getTextSize() * radius * 1.6f / textWidth);
        }
        // drawText places the baseline at y, so moving down by about a third of the text size
        // centres the digits vertically.
        canvas.drawText(mCenterText, cx, cy + mTextPaint.getTextSize() * 0.35f, mTextPaint);
        // The labels and hint texts below are drawn with the default typeface.
        mTextPaint.setTypeface(Typeface.DEFAULT);
        // Labels and hint texts stay readable on small dials (at least 12sp).
        float small = Math.max(radius * 0.12f, 12 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextSize(small);
        if (mShowLabel) {
            // Under the hour (left) and the minute (right) halves of the centre text.
            float y = cy + radius * 0.36f;
            canvas.drawText(mLabelText1, cx - radius * 0.28f, y, mTextPaint);
            canvas.drawText(mLabelText2, cx + radius * 0.28f, y, mTextPaint);
        }
        if (mIsShowIndicate) {
            canvas.drawText(mIndicateTopText, cx, cy - radius * 0.5f, mTextPaint);
            canvas.drawText(mIndicateBottomText, cx, cy + radius * 0.6f, mTextPaint);
        }
        if (mFinishDrawListener != null) {
            // Runs on every frame, including each frame of the two animations, so the listener
            // should be cheap.
            mFinishDrawListener.onFinshDraw();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the events go to the parent while the dial is not touchable or is
        // disabled.
        if (!mTouchAble || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch while the first-use hint shows only dismisses the hint.
                if (mIsShowIndicate && mIndicateContorl != null) {
                    mIndicateContorl.dismissIndicate();
                    // Returning false on the down event means the rest of this gesture is not
                    // delivered to the dial.
                    return false;
                }
                mDownX = event.getX();
                mDownY = event.getY();
                mIsMoved = false;
                mLastAngle = -1;
                if (getParent() != null) {
                    // Keeps a scrolling parent, such as a ViewPager, from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // The slop is tested only until it is first exceeded, so showBar(true) fires once
                // per drag.
                if (!mIsMoved && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop) {
                    mIsMoved = true;
                    if (mShowBarListener != null) {
                        mShowBarListener.showBar(true);
                    }
                }
                if (mIsMoved) {
                    // Progress does not change before the slop is crossed, so a tap never moves
                    // the dial.
                    dragTo(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (mIsMoved) {
                    if (mShowBarListener != null) {
                        mShowBarListener.showBar(false);
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP && mViewClickListener != null) {
                    mViewClickListener.onViewClickListener();
                }
                mIsMoved = false;
                return true;
        }
        return true;
    }

    /** Sets the progress from the angle of a drag point, counting turns across 12 o'clock. */
    private void dragTo(float x, float y) {
        // 0 at 12 o'clock, growing clockwise
        float angle = (float) Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y));
        // atan2 returns -180..180, so negative angles are moved into 0..360. For example, a point
        // straight to the left gives -90, which becomes 270.
        if (angle < 0) {
            angle += 360;
        }
        if (mMoveRadio > 0) {
            // Snaps to the nearest step. With a 6-degree step, 358 becomes round(59.67) = 60
            // steps, which is 360, and the % 360 wraps it to 0.
            angle = Math.round(angle / mMoveRadio) * mMoveRadio % 360;
        }
        // mLastAngle is -1 at the start of a drag, so the first point never counts as a crossing.
        if (mLastAngle >= 0) {
            int turn = 0;
            // A jump from the last quarter into the first is taken as a forward crossing of 12
            // o'clock, for example from 350 to 5; the reverse jump counts back one turn.
            if (mLastAngle > 270 && angle < 90) {
                turn = 1;
            } else if (mLastAngle < 90 && angle > 270) {
                turn = -1;
            }
            if (turn != 0) {
                mCircleCount += turn;
                if (mCircleChangeListener != null) {
                    mCircleChangeListener.onCirCleCountChange(mCircleCount);
                }
            }
        }
        mLastAngle = angle;
        // Example: an angle of 90 with a max of 60 gives progress 15. Because of the wrap to 0, a
        // drag never sets exactly the max.
        setProgress(angle / 360f * mMaxProgress);
    }

    /** Sets the progress (0..max), redraws and notifies the seek listener. */
    public void setProgress(float progress) {
        // Clamped to 0..max. The listener fires for progress set from code as well as from drags.
        mProgress = Math.max(0, Math.min(progress, mMaxProgress));
        invalidate();
        if (mSeekChangeListener != null) {
            mSeekChangeListener.onProgressChange(this, mProgress);
        }
    }

    public void setMaxProgress(int maxProgress) {
        // 0 or a negative value becomes 1.
        mMaxProgress = maxProgress > 0 ? maxProgress : 1;
        invalidate();
    }

    /** Step of a drag in degrees, e.g. 6 = one minute mark of a clock face. */
    public void setMoveRadio(float moveRadio) {
        // No redraw is needed, because the step only affects the next drag.
        mMoveRadio = moveRadio;
    }

    public void setTouchAble(boolean touchAble) {
        mTouchAble = touchAble;
    }

    public void setCenterText(String text) {
        mCenterText = text == null ? "" : text;
        invalidate();
    }

    public String getCenterText() {
        return mCenterText;
    }

    public void setLabelText1(String text) {
        mLabelText1 = text == null ? "" : text;
        invalidate();
    }

    public void setLabelText2(String text) {
        mLabelText2 = text == null ? "" : text;
        invalidate();
    }

    /** Hides the thumb. */
    public void hideSeekBar() {
        mShowSeekBar = false;
        invalidate();
    }

    /** Shows the thumb. */
    public void ShowSeekBar() {
        mShowSeekBar = true;
        invalidate();
    }

    /** Shows the two labels under the centre text. */
    public void ShowLabel() {
        mShowLabel = true;
        invalidate();
    }

    public void setIsShowIndicate(boolean isShow) {
        mIsShowIndicate = isShow;
        invalidate();
    }

    public void setIndicateTopText(String text) {
        mIndicateTopText = text == null ? "" : text;
        invalidate();
    }

    public void setIndicateBottomText(String text) {
        mIndicateBottomText = text == null ? "" : text;
        invalidate();
    }

    /** Sweeps the arc from 0 to the progress, then calls the AnimFinshedListener. */
    public void startAnmi() {
        // The animated fraction goes from 0 to 1 over 600ms and scales the sweep in onDraw.
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(600);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSweepFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets the fraction back to exactly 1, since the last animated value may fall
                // short of it.
                mSweepFraction = 1f;
                invalidate();
                if (mAnimFinshedListener != null) {
                    mAnimFinshedListener.onAnimFinshed();
                }
            }
        });
        anim.start();
    }

    /** Blinks the thumb three times. */
    public void startTwinkle() {
        // Alpha goes 255 to 40 to 255 in 400ms; with 2 repeats that is three blinks, 1.2s in all,
        // ending at full alpha.
        ValueAnimator anim = ValueAnimator.ofInt(255, 40, 255);
        anim.setDuration(400);
        anim.setRepeatCount(2);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mThumbAlpha = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        anim.start();
    }

    public void setSeekBarChangeListener(OnSeekChangeListener listener) {
        mSeekChangeListener = listener;
    }

    public void setOnViewClickListener(OnViewClickListerer listener) {
        mViewClickListener = listener;
    }

    public void setOnFinishDrawListener(OnFinishDrawListener listener) {
        mFinishDrawListener = listener;
    }

    public void setAnimFinshedListener(AnimFinshedListener listener) {
        mAnimFinshedListener = listener;
    }

    public void setCircleChangeListener(OnCircleCountChangeListener listener) {
        mCircleChangeListener = listener;
    }

    public void setOnShowBarListener(OnShowBarListener listener) {
        mShowBarListener = listener;
    }

    public void setIndicateContorl(IndicateContorl contorl) {
        mIndicateContorl = contorl;
    }

    public interface OnSeekChangeListener {
        void onProgressChange(CircularSeekBar view, float newProgress);
    }

    /** A tap on the dial without a drag. */
    public interface OnViewClickListerer {
        void onViewClickListener();
    }

    /** Called after every draw. */
    public interface OnFinishDrawListener {
        void onFinshDraw();
    }

    public interface AnimFinshedListener {
        void onAnimFinshed();
    }

    /** A drag crossed 12 o'clock; count is the signed number of full turns so far. */
    public interface OnCircleCountChangeListener {
        void onCirCleCountChange(int count);
    }

    /** True when a drag starts, false when it ends. */
    public interface OnShowBarListener {
        void showBar(boolean isMove);
    }

    /** A touch on the dial while the first-use hint shows. */
    public interface IndicateContorl {
        void dismissIndicate();
    }
}
