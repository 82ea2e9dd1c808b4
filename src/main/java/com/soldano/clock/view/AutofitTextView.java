/*
 * A one-line TextView that shrinks its text to fit its width. refitText measures the text with a
 * private copy of the view's paint, starting at the size the view was created with and stepping
 * down 1px at a time. It stops at the first size that fits or at the 8px floor, then applies that
 * size. It runs on every text change and on every width change, so shorter text can grow back up
 * to the starting size.
 */
package com.soldano.clock.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line TextView that shrinks its text size, down from the size it was created with, until
 * the text fits its width.
 */
public class AutofitTextView extends TextView {
    private static final float MIN_TEXT_SIZE_PX = 8;
    private float mMaxTextSize;
    private Paint mPaint;

    public AutofitTextView(Context context) {
        this(context, null);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once here, so every refit starts from the XML or default size rather than from a
        // size an earlier refit has already shrunk.
        mMaxTextSize = getTextSize();
        // Trial sizes are set on this copy, so measuring never changes the paint that draws the
        // text.
        mPaint = new Paint(getPaint());
        setSingleLine();
    }

    private void refitText() {
        int avail = getWidth() - getPaddingLeft() - getPaddingRight();
        // Also skips the calls made while TextView's constructor runs.
        if (avail <= 0 || mPaint == null) {
            return;
        }
        String text = getText().toString();
        float size = mMaxTextSize;
        // Picks up the current typeface and other paint settings before measuring.
        mPaint.set(getPaint());
        mPaint.setTextSize(size);
        // Example: if the max is 40px and the text first fits at 33px, the loop runs 7 times. Text
        // that is still too wide at 8px stays at 8px and is cut off.
        while (size > MIN_TEXT_SIZE_PX && mPaint.measureText(text) > avail) {
            size -= 1;
            mPaint.setTextSize(size);
        }
        // Skipped when the size is unchanged, because setTextSize triggers a new layout and
        // redraw.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A change in height alone cannot change the fit, so it does not trigger a refit.
        if (w != oldw) {
            refitText();
        }
    }
}
