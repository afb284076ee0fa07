// Small stand-in for the SpeedView library (com.github.anastr.speedviewlib), written from this app's callers.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.anastr.speedviewlib.components.Section;

/** A 270 degree tube, open at the bottom, filled from min up to the speed in the sections' colours. */
public class TubeSpeedometer extends Gauge {
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private int backColor = 0xFF757575;
    private final RectF oval = new RectF();

    public TubeSpeedometer(Context context) {
        super(context);
    }

    /** Colour of the empty tube. */
    public void setSpeedometerBackColor(int color) {
        backColor = color;
        invalidate();
    }

    private float angle(float speed) {
        return START_ANGLE + fraction(speed) * SWEEP_ANGLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        if (size <= 0f)
            return;
        float cx = getPaddingLeft() + width / 2, cy = getPaddingTop() + height / 2;
        float tube = size / 10f, radius = (size - tube) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(tube);
        paint.setColor(backColor);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, paint);
        for (Section section : sections) {
            float from = Math.max(section.getStartSpeed(), minSpeed);
            float to = Math.min(section.getEndSpeed(), speed);
            if (to <= from)
                continue;
            paint.setColor(section.getColor());
            canvas.drawArc(oval, angle(from), angle(to) - angle(from), false, paint);
        }

        // Min and max under the two ends of the tube.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(size / 14f);
        paint.setTextAlign(Paint.Align.CENTER);
        float end = radius * (float) Math.cos(Math.toRadians(45));
        float labelBaseline = cy + end + tube / 2 - paint.ascent();
        canvas.drawText(format(minSpeed), cx - end, labelBaseline, paint);
        canvas.drawText(format(maxSpeed), cx + end, labelBaseline, paint);

        drawSpeedText(canvas, cx, cy);
    }
}
