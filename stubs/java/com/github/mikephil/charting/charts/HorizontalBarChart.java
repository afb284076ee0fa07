// Small stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.charts;

import android.content.Context;

/** A bar chart turned a quarter clockwise: categories run down the side, bars grow to the right. */
public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context) {
        super(context);
    }

    @Override
    boolean isHorizontal() { return true; }
}
