// Small stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.components;

/** A value axis (left or right of a vertical chart, top or bottom of a horizontal one). */
public class YAxis extends AxisBase {

    /** This app only switches off the bar chart's right axis, which the chart does not draw. */
    public void setEnabled(boolean enabled) { }
}
