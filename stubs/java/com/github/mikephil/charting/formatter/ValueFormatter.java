// Small stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.text.DecimalFormat;

/** Turns axis values into label text; subclasses override what they need. */
public abstract class ValueFormatter {

    /** By default the value with at most two decimals. */
    public String getAxisLabel(float value, AxisBase axis) {
        return new DecimalFormat("0.##").format(value);
    }
}
