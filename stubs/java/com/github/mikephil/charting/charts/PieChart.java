// Small stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

/** A pie: slices clockwise from the top, each sized by its value, with entry label and value text. */
public class PieChart extends Chart {
    private PieData data;
    private boolean drawEntryLabels = true;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;

    public PieChart(Context context) {
        super(context);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    // This app shows raw values in a pie without a hole: the switches are always false, so they and the hole
    // sizes change nothing.
    public void setUsePercentValues(boolean enabled) { }

    /**
     * MPAndroidChart's pie draws a centre hole unless it is switched off; this stub never draws
     * one, whatever is passed here or to the hole sizes below.
     */
    public void setDrawHoleEnabled(boolean enabled) { }

    public void setHoleRadius(float percent) { }

    public void setTransparentCircleRadius(float percent) { }

    public void setEntryLabelColor(int color) { entryLabelColor = color; }

    public void setDrawEntryLabels(boolean enabled) { drawEntryLabels = enabled; }

    /** In dp. */
    public void setEntryLabelTextSize(float size) { entryLabelTextSize = size; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float bottom = getHeight() - getPaddingBottom() - drawLegend(canvas);
        if (data == null)
            return;
        PieDataSet set = data.getDataSet();
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++)
            total += Math.abs(set.getEntryForIndex(i).getValue());
        float left = getPaddingLeft(), top = getPaddingTop(), right = getWidth() - getPaddingRight();
        float radius = Math.min(right - left, bottom - top) / 2f * 0.95f;
        if (total <= 0f || radius <= 0f)
            return;
        float cx = (left + right) / 2f, cy = (top + bottom) / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        // The slice space becomes an angle measured at the rim.
        float gap = (float) Math.toDegrees(set.getSliceSpace() * density / radius);
        float angle = -90f;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getValue()) / total * 360f;
            float g = sweep > gap ? gap : 0f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle + g / 2, sweep - g, true, paint);
            angle += sweep;
        }
        float labelRadius = radius * 0.65f;

        paint.setTextAlign(Paint.Align.CENTER);
        angle = -90f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getValue()) / total * 360f;
            double mid = Math.toRadians(angle + sweep / 2);
            angle += sweep;
            float x = cx + (float) (labelRadius * Math.cos(mid)), y = cy + (float) (labelRadius * Math.sin(mid));
            boolean label = drawEntryLabels && e.getLabel() != null && !e.getLabel().isEmpty();
            boolean value = set.isDrawValuesEnabled();
            if (label) {
                textPaint(entryLabelTextSize, entryLabelColor);
                canvas.drawText(e.getLabel(), x, value ? y - paint.descent() : y - (paint.ascent() + paint.descent()) / 2, paint);
            }
            if (value) {
                textPaint(set.getValueTextSize(), set.getValueTextColor());
                canvas.drawText(format(e.getValue()), x, label ? y - paint.ascent() : y - (paint.ascent() + paint.descent()) / 2, paint);
            }
        }
    }
}
