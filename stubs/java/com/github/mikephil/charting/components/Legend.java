// Small stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** Legend settings; the chart draws it below the plot. Text size is in dp. */
public class Legend {

    public enum LegendForm { SQUARE, CIRCLE }

    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private float textSize = 10f;
    private final List<LegendEntry> custom = new ArrayList<>();

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }

    public void setTextColor(int color) { textColor = color; }

    public int getTextColor() { return textColor; }

    public void setTextSize(float size) { textSize = size; }

    public float getTextSize() { return textSize; }

    /** The entries the chart draws (this app always sets them). */
    public void setCustom(List<LegendEntry> entries) {
        custom.clear();
        custom.addAll(entries);
    }

    public List<LegendEntry> getCustomEntries() { return custom; }
}
