// Small stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;

import java.text.DecimalFormat;
import java.util.List;

/** What the bar and pie charts share: legend, description, paint and number text. */
abstract class Chart extends View {
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final float density;
    private final Legend legend = new Legend();
    private final Description description = new Description();

    Chart(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    public Legend getLegend() { return legend; }

    public Description getDescription() { return description; }

    static String format(float value) {
        return new DecimalFormat("0.##").format(value);
    }

    /** Sets the paint for text of the given size in dp and returns the line height. */
    float textPaint(float sizeDp, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(sizeDp * density);
        paint.setColor(color);
        return paint.descent() - paint.ascent();
    }

    /** Draws the legend at the bottom of the view, wrapping rows, and returns the height it took. */
    float drawLegend(Canvas canvas) {
        // Only custom entries are shown, so this stub draws no legend when none are set, unlike
        // MPAndroidChart, which builds its entries from the data sets' labels and colours.
        List<LegendEntry> entries = legend.getCustomEntries();
        if (!legend.isEnabled() || entries.isEmpty())
            return 0f;
        float lineH = textPaint(legend.getTextSize(), legend.getTextColor());
        paint.setTextAlign(Paint.Align.LEFT);
        float form = lineH * 0.6f, gap = 6f * density;
        float left = getPaddingLeft(), right = getWidth() - getPaddingRight();
        float[] xs = new float[entries.size()];
        int[] rows = new int[entries.size()];
        float x = left;
        int row = 0;
        for (int i = 0; i < entries.size(); i++) {
            String label = entries.get(i).label == null ? "" : entries.get(i).label;
            float w = form + gap / 2 + paint.measureText(label);
            if (x > left && x + w > right) {
                x = left;
                row++;
            }
            xs[i] = x;
            rows[i] = row;
            x += w + gap;
        }
        float height = (row + 1) * lineH + gap;
        float top = getHeight() - getPaddingBottom() - height + gap;
        for (int i = 0; i < entries.size(); i++) {
            LegendEntry e = entries.get(i);
            float rowTop = top + rows[i] * lineH, cy = rowTop + lineH / 2;
            paint.setColor(e.formColor);
            // Every form but CIRCLE is drawn as a filled square here, unlike MPAndroidChart, which
            // draws LINE as a line and no shape for NONE or EMPTY.
            if (e.form == Legend.LegendForm.CIRCLE)
                canvas.drawCircle(xs[i] + form / 2, cy, form / 2, paint);
            else
                canvas.drawRect(xs[i], cy - form / 2, xs[i] + form, cy + form / 2, paint);
            paint.setColor(legend.getTextColor());
            canvas.drawText(e.label == null ? "" : e.label, xs[i] + form + gap / 2, rowTop - paint.ascent(), paint);
        }
        return height;
    }
}
