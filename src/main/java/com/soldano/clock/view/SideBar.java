/*
 * Draws a vertical A-Z letter index and reports which letter is under the user's finger. onMeasure
 * computes a base text size once from the measured height, and init rescales the paint so each
 * letter fits its slot. onDraw splits the height into one slot per letter and bolds the selected
 * one. dispatchTouchEvent maps the touch y to a slot, updates the listener and an optional prompt
 * TextView, and clears the selection on release. The field choose is shared: touch handling writes
 * it and onDraw reads it.
 */
package com.soldano.clock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.soldano.clock.R;

public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * The number of entries sets the number of slots used by onDraw and by the touch mapping.
     */
    public static String[] letters = {"A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z"};
    /**
     * -1 means no letter is selected. It is reset on ACTION_UP and ACTION_CANCEL.
     */
    private int choose = -1;
    private Paint paint = new Paint();
    private int viewHight;
    private int viewWidth;
    private int textSize = 0;

    private TextView mTextDialog;

    /**
     * Setting the prompt TextView
     */
    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context) {
        super(context);
    }

    /**
     * Runs from onMeasure once viewHight is known. With viewHight 1560, the base size is 1560/60 =
     * 26 and a slot is 1560/26 = 60 px. If "A" measures 15 px at size 26, aToZHeight is 30, the
     * ratio is 2 and the final size is 52.
     */
    void init() {
        paint.setTypeface(Typeface.DEFAULT);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(Color.parseColor("#7FFFFFFF"));

        // Scale the text so that twice the width of a letter fits in one item's height
        float aToZHeight = 2.0f * paint.measureText(letters[0]);
        // Integer division, so any leftover pixels of the height are dropped.
        int singleItemHeight = viewHight / (26);
        float textSizeRatio = singleItemHeight / aToZHeight;
        paint.setTextSize(paint.getTextSize() * textSizeRatio);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        final int height = getHeight();
        final int width = getWidth();
        final int singleHeight = height / letters.length;

        for (int i = 0; i < letters.length; i++) {
            if (i == choose) {
                paint.setFakeBoldText(true);
            }

            // Centres each letter horizontally; width / 2 is integer division before the half text
            // width is subtracted.
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // The baseline sits at the bottom of slot i: with 60 px slots, "A" is drawn at y 60
            // and "Z" at y 1560.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // Bold is turned off after every letter so that only the chosen slot is drawn bold.
            paint.setFakeBoldText(false);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;


        // Scales y to a slot index. With height 1560, y 100 gives 100/1560*26 = 1.66, which
        // truncates to 1 ("B"). A y slightly above the top, such as -10, truncates toward zero and
        // maps to "A". A y past the bottom gives 26 or more, and the range check below ignores it.
        final int c = (int) (y / getHeight() * letters.length);


        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release or cancel the background becomes fully transparent, the selection
                // clears and the prompt is hidden.
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(INVISIBLE);
                }
                break;

            // Every action other than ACTION_UP and ACTION_CANCEL shows the pressed background and
            // may change the selection.
            default:
                setBackgroundResource(R.drawable.sidebar_background);
                // Callbacks fire only when the slot changes to a valid index, so moving within one
                // letter's slot does not repeat the notification.
                if (oldChoose != c) {
                    if (c >= 0 && c < letters.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(letters[c]);
                        }
                        if (mTextDialog != null) {
                            mTextDialog.setText(letters[c]);
                            mTextDialog.setVisibility(VISIBLE);
                        }

                        choose = c;
                        invalidate();
                    }
                }

                break;
        }
        // Every event is consumed, including ACTION_DOWN, so the view keeps receiving the moves
        // and the release of the same gesture.
        return true;
    }


    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHight = MeasureSpec.getSize(heightMeasureSpec);

        // The guard runs init only while textSize is 0, so later measures keep the first scaling.
        // For example, a height of 1560 gives a base size of 26.
        if (textSize == 0) {
            textSize = viewHight / (20*3);
            init();
        }
    }

}
