/*
 * Draws a dark translucent overlay with a pill-shaped hole and a thin faint border. onMeasure
 * computes both rectangles from the size specs: an outer one inset 10dp on the left and right at
 * full height, and an inner one 1 px smaller on every side. onDraw works in an offscreen layer: it
 * fills it dark, draws the outer shape in DARKEN with half-white, then clears the inner shape,
 * leaving a 1-px ring around a fully transparent hole.
 */
package com.soldano.clock.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.soldano.clock.utils.DisplayUtil;

public class IndicateBgView extends View {

    /**
     * Mode to draw with. This is used to provide a implementation of a masking path.
     */
    private PorterDuffXfermode mBorderXfer;
    /**
     * CLEAR turns the pixels it covers fully transparent within the saved layer.
     */
    private PorterDuffXfermode mClearXfer;
    /**
     * Paint for the border.
     */
    private Paint mPiercedPaint;
    /**
     * Rectangle used in compositing masking.
     */
    private RectF mTimeRect;
    private RectF mTimeOuterRect;
    private Paint paintNormalPaint;
    private Bitmap indicatorBitmap;
    /**
     * The measured height; half of it, by integer division, is the corner radius, so the ends are
     * semicircles: 80 px gives a radius of 40.
     */
    private int hight;
    private Context mCxt;

    public IndicateBgView(Context context) {
        super(context);
        paintNormalPaint = new Paint();
        mBorderXfer = new PorterDuffXfermode(PorterDuff.Mode.DARKEN);
        mClearXfer = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        mTimeRect = new RectF();
        mTimeOuterRect = new RectF();
        mPiercedPaint = new Paint();
        mPiercedPaint.setColor(Color.parseColor("#7Fffffff"));
        mPiercedPaint.setAntiAlias(true);
        mPiercedPaint.setDither(true);
        mCxt = context;
    }

    public IndicateBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintNormalPaint = new Paint();
        mBorderXfer = new PorterDuffXfermode(PorterDuff.Mode.DARKEN);
        mClearXfer = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        mTimeRect = new RectF();
        mTimeOuterRect = new RectF();
        mPiercedPaint = new Paint();
        mPiercedPaint.setColor(Color.parseColor("#7Fffffff"));
        mPiercedPaint.setAntiAlias(true);
        mPiercedPaint.setDither(true);
        mCxt = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw the border around the clear area
        canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // Alpha 153 of 255 is 60% opaque black.
        canvas.drawColor(Color.argb(153, 0, 0, 0));
        mPiercedPaint.setColor(Color.parseColor("#7Fffffff"));
        // DARKEN blends the half-white border into the dark fill according to that mode instead of
        // painting over it.
        mPiercedPaint.setXfermode(mBorderXfer);
        // Draw the edge of the selection
        canvas.drawRoundRect(mTimeOuterRect, hight / 2, hight / 2, mPiercedPaint);
        // Draw the transparent part.
        mPiercedPaint.setColor(Color.parseColor("#00ffffff"));
        mPiercedPaint.setXfermode(mClearXfer);
        // Because the inner rect sits 1 px inside the outer one, clearing it leaves only a 1-px
        // outline of the DARKEN-drawn shape.
        canvas.drawRoundRect(mTimeRect, hight / 2, hight / 2, mPiercedPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int w = MeasureSpec.getSize(widthMeasureSpec);
        hight = MeasureSpec.getSize(heightMeasureSpec);
        // The 10dp inset is converted by DisplayUtil.dip2px; if it comes to 30 px on a 1080-px
        // width, the outer rect spans 30 to 1050.
        final int outterSpace = DisplayUtil.dip2px(mCxt, 10);
        mTimeOuterRect.left = outterSpace;
        mTimeOuterRect.top = 0;
        mTimeOuterRect.right = w - outterSpace;
        mTimeOuterRect.bottom = hight;
        mTimeRect.left = mTimeOuterRect.left + 1;
        mTimeRect.top = mTimeOuterRect.top + 1;
        mTimeRect.right = mTimeOuterRect.right - 1;
        mTimeRect.bottom = mTimeOuterRect.bottom - 1;
        // The rectangles come from the spec sizes before super records the measured size, so they
        // follow the specs rather than the final measured dimensions.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
