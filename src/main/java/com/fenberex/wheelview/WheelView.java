/*
 * Draws a scrolling column of the adapter's numbers and turns vertical drags into item changes.
 * scrollBy keeps scrollOffset within half a row by moving currentItem one row at a time. onDraw
 * paints seven rows around currentItem, shifted by that offset. settle then animates the remaining
 * offset to zero before calling the callback. setCurrentItem cancels any running settle so that a
 * change made in code is not overwritten, and all index arithmetic goes through fixIndex, which
 * wraps or clamps depending on isCyclic.
 */
package com.fenberex.wheelview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical wheel of numbers. Five rows show; the middle one is the current item, with the label
 * beside it. Dragging scrolls the rows, letting go settles on the nearest item and then calls
 * ScrollCallback.scrollingFinish(). A cyclic wheel wraps from the last item to the first.
 */
public class WheelView extends View {
    /**
     * The number of rows that fit in the view height; itemHeight divides the height by it.
     */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * The middle row and the label use the darker color; other rows and the divider lines use the
     * lighter one.
     */
    private static final int CENTER_COLOR = 0xFF333333;
    private static final int OTHER_COLOR = 0xFF999999;

    /**
     * Null until setAdapter is called; count() treats that as an empty wheel.
     */
    private NumericWheelAdapter adapter;
    private boolean isCyclic;
    private String label;
    /**
     * Index of the middle row. Every assignment goes through fixIndex, which keeps it within
     * 0..count-1.
     */
    private int currentItem;
    private ScrollCallback callback;

    /** Pixel offset of the rows from their rest position, less than one row. */
    private float scrollOffset;
    /**
     * Y of the previous touch event; each move scrolls by the difference from it.
     */
    private float lastY;
    /**
     * The running settle animation, kept so that a new touch or setCurrentItem can cancel it.
     */
    private ValueAnimator settleAnim;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 22sp converted to pixels. It sizes the text and, before layout, the row height.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22,
                context.getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public interface ScrollCallback {
        void scrollingFinish();
    }

    public void setAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        // A new adapter starts at its first item and needs a new measure, because the widest
        // number may differ.
        setCurrentItem(0);
        requestLayout();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        // Only a redraw is needed, since currentItem is already in range in either mode.
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setCallback(ScrollCallback callback) {
        this.callback = callback;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Out-of-range indexes wrap on a cyclic wheel and are clamped otherwise. */
    public void setCurrentItem(int index) {
        // Cancelling also suppresses the pending scrollingFinish, because the cancel listener sets
        // canceled.
        if (settleAnim != null) {
            settleAnim.cancel();
        }
        currentItem = fixIndex(index);
        // Drops any partial drag so the new item sits exactly in the middle.
        scrollOffset = 0;
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int fixIndex(int index) {
        int count = count();
        // With no items, every index maps to 0.
        if (count == 0) {
            return 0;
        }
        if (isCyclic) {
            // The double modulo keeps negative indexes in range: -1 with 12 items gives ((-1 % 12)
            // + 12) % 12 = 11.
            return ((index % count) + count) % count;
        }
        // Clamps out-of-range indexes: -3 becomes 0, and 15 with 12 items becomes 11.
        return Math.max(0, Math.min(index, count - 1));
    }

    private float itemHeight() {
        // Before layout the height is 0, so this falls back to two text heights, which matches the
        // row height onMeasure asks for.
        return getHeight() > 0 ? getHeight() / (float) VISIBLE_ITEMS : textSize * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes the wheel for the last item's text, taken as the widest, or for "00" when the
        // wheel is empty.
        float textWidth = paint.measureText(count() > 0 ? adapter.getItem(count() - 1) : "00");
        float labelWidth = label == null ? 0 : paint.measureText(label);
        // The label width is counted twice so the number stays centered with room for the label on
        // its right, plus a margin of two text sizes.
        int width = (int) (textWidth + 2 * labelWidth + textSize * 2);
        // Five rows of two text heights each: 22sp at density 2 gives 44px text, 88px rows and a
        // height of 440px.
        int height = (int) (textSize * 2 * VISIBLE_ITEMS);
        // resolveSize applies the parent's limits to the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count() == 0) {
            return;
        }
        float itemH = itemHeight();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half of ascent plus descent, which is negative for normal fonts; subtracting it from a
        // row's y centers the glyphs vertically on that row.
        float baseline = (paint.descent() + paint.ascent()) / 2;
        // i runs from -3 to 3, one row beyond each visible edge, so a row sliding in during a drag
        // is already drawn.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            // A non-cyclic wheel leaves blank rows above the first item and below the last; a
            // cyclic wheel wraps through fixIndex.
            if (!isCyclic && (index < 0 || index >= count())) {
                continue;
            }
            // Row i sits i row heights from the center, shifted by the drag offset.
            float y = cy + i * itemH + scrollOffset;
            // The dark color follows currentItem, not the row nearest the center.
            paint.setColor(i == 0 ? CENTER_COLOR : OTHER_COLOR);
            canvas.drawText(adapter.getItem(fixIndex(index)), cx, y - baseline, paint);
        }
        paint.setColor(OTHER_COLOR);
        // The divider lines frame the middle row, half a row above and below the center.
        canvas.drawLine(0, cy - itemH / 2, getWidth(), cy - itemH / 2, paint);
        canvas.drawLine(0, cy + itemH / 2, getWidth(), cy + itemH / 2, paint);
        if (label != null) {
            paint.setColor(CENTER_COLOR);
            // Left alignment makes the label start a quarter text size to the right of the
            // centered number. Alignment is set back to CENTER afterwards because the row loop
            // depends on it.
            paint.setTextAlign(Paint.Align.LEFT);
            float textWidth = paint.measureText(adapter.getItem(currentItem));
            canvas.drawText(label, cx + textWidth / 2 + textSize / 4, cy - baseline, paint);
            paint.setTextAlign(Paint.Align.CENTER);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty wheel does not consume touches, so they reach other views.
        if (count() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settleAnim != null) {
                    settleAnim.cancel();
                }
                lastY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning true on DOWN is what makes the later MOVE and UP events come here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger down gives a positive dy, so the rows move down and earlier
                // items come to the middle.
                scrollBy(event.getY() - lastY);
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // A cancel is settled the same way as a lift, so the wheel never comes to rest
                // between items.
                settle();
                return true;
        }
        // Other actions are consumed as well, so the gesture stays with this view.
        return true;
    }

    /**
     * Moves the rows by dy pixels; crossing half a row makes the next row current. Rows moving up
     * bring the following items to the middle.
     */
    private void scrollBy(float dy) {
        float itemH = itemHeight();
        scrollOffset += dy;
        // The loop handles a fast drag that crosses several rows in one event. With 88px rows, an
        // offset of -200 steps twice to item+2 and leaves -24.
        while (scrollOffset < -itemH / 2) {
            if (!isCyclic && currentItem == count() - 1) {
                // At the last item of a non-cyclic wheel the offset is pinned at half a row, so
                // dragging further has no effect.
                scrollOffset = -itemH / 2;
                break;
            }
            currentItem = fixIndex(currentItem + 1);
            scrollOffset += itemH;
        }
        // The mirror case moves to earlier items and stops at the first item.
        while (scrollOffset > itemH / 2) {
            if (!isCyclic && currentItem == 0) {
                scrollOffset = itemH / 2;
                break;
            }
            currentItem = fixIndex(currentItem - 1);
            scrollOffset -= itemH;
        }
        invalidate();
    }

    /** Slides the current row back to the middle, then reports the end of the scroll. */
    private void settle() {
        // Animates from the current offset to 0 over 150 ms. scrollBy has already chosen
        // currentItem, so this only re-centers the rows.
        settleAnim = ValueAnimator.ofFloat(scrollOffset, 0);
        settleAnim.setDuration(150);
        settleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        settleAnim.addListener(new AnimatorListenerAdapter() {
            // onAnimationEnd also runs after a cancel, so this per-animation flag keeps a
            // cancelled settle from reporting a finish.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && callback != null) {
                    callback.scrollingFinish();
                }
            }
        });
        settleAnim.start();
    }
}
