// Small stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** Settings shared by both axes. Text size is in dp; unset bounds are NaN. */
public abstract class AxisBase {
    private boolean drawLabels = true;
    private int textColor = Color.BLACK;
    private float textSize = 10f;
    private float axisMinimum = Float.NaN;
    private float axisMaximum = Float.NaN;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private int labelCount = 6;
    private ValueFormatter valueFormatter = new ValueFormatter() { };

    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }

    public boolean isDrawLabelsEnabled() { return drawLabels; }

    public void setTextColor(int color) { textColor = color; }

    public int getTextColor() { return textColor; }

    public void setTextSize(float size) { textSize = size; }

    public float getTextSize() { return textSize; }

    public void setAxisMinimum(float min) { axisMinimum = min; }

    public float getAxisMinimum() { return axisMinimum; }

    public void setAxisMaximum(float max) { axisMaximum = max; }

    public float getAxisMaximum() { return axisMaximum; }

    /** Sets the smallest step between labels and turns the limit on. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public void setGranularityEnabled(boolean enabled) { granularityEnabled = enabled; }

    /** The smallest step between labels, 0 when the limit is off. */
    public float getGranularity() { return granularityEnabled ? granularity : 0f; }

    /** At most this many labels are drawn. */
    public void setLabelCount(int count) { labelCount = count; }

    public int getLabelCount() { return labelCount; }

    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }

    public ValueFormatter getValueFormatter() { return valueFormatter; }
}
