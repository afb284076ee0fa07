/*
 * A drawable that paints a filled circle centred in its bounds, with a radius of 40% of the
 * shorter side, over an optional background rectangle. The alpha and colour filter are kept in
 * fields and applied at every draw, and their setters call invalidateSelf so the change is
 * redrawn. One Paint is reused for both shapes, so its colour, alpha and filter are set again
 * before each shape is drawn.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class CircleDrawable extends Drawable {
    public final int circleColor;
    public final int backgroundColor;
    public int alpha = 255;
    public ColorFilter colorFilter;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleDrawable(int circleColor, int backgroundColor) {
        this.circleColor = circleColor;
        this.backgroundColor = backgroundColor;
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int background = this.backgroundColor;
        Paint paint = this.paint;
        // the background is only painted when it is not fully transparent
        if (background >>> 24 != 0) {
            paint.setColor(background);
            // setAlpha after setColor replaces the colour's own alpha with the drawable's alpha,
            // so a half-transparent background colour is drawn at this.alpha.
            paint.setAlpha(this.alpha);
            paint.setColorFilter(this.colorFilter);
            canvas.drawRect(bounds, paint);
        }
        paint.setColor(this.circleColor);
        paint.setAlpha(this.alpha);
        paint.setColorFilter(this.colorFilter);
        // The radius is truncated to an int. For example, 100×60 bounds give min 60 × 0.4 = 24.
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), (int) (Math.min(bounds.width(), bounds.height()) * 0.4f), paint);
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        // The result is translucent because the background can be skipped and the circle never
        // covers the corners.
        return PixelFormat.TRANSLUCENT;
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        invalidateSelf();
    }
}
