/*
 * Makes a circular copy of a bitmap by masking it with a circle drawn on a new canvas.
 */
package com.soldano.clock.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class ImageUtil {

    /**
     * Cuts the bitmap to a circle of its width (output width × width); a taller image loses its
     * bottom.
     */
    public static Bitmap getCircleBitmap(Bitmap bm) {
        // ARGB_8888 gives the output an alpha channel, so the area outside the circle stays
        // transparent.
        Bitmap output = Bitmap.createBitmap(bm.getWidth(), bm.getWidth(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bm.getWidth(), bm.getHeight());
        paint.setAntiAlias(true);
        // This colour never shows: SRC_IN keeps the bitmap's pixels only where the circle's alpha
        // is.
        paint.setColor(0xff424242);
        // The circle is drawn first; SRC_IN then keeps only the pixels inside it.
        canvas.drawCircle(bm.getWidth() / 2, bm.getWidth() / 2, bm.getWidth() / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bm, rect, rect, paint);
        return output;
    }
}
