// Small stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.components;

/** One legend row: a coloured form and its label. */
public class LegendEntry {
    public String label;
    public int formColor;
    public Legend.LegendForm form = Legend.LegendForm.SQUARE;
}
