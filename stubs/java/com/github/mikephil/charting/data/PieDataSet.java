// Small stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** The slices of a pie with their colours (used in turn) and value text style. */
public class PieDataSet {
    private final List<PieEntry> entries;
    private final List<Integer> colors = new ArrayList<>();
    private float sliceSpace;
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 13f;
    private boolean drawValues = true;

    /** A pie draws its entries' labels, so the set's own label is not shown. */
    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = new ArrayList<>(entries);
        colors.add(Color.rgb(140, 234, 255));
    }

    public void setColors(List<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
    }

    /** Gap between slices in dp. */
    public void setSliceSpace(float space) { sliceSpace = space; }

    public void setValueTextSize(float size) { valueTextSize = size; }

    public void setValueTextColor(int color) { valueTextColor = color; }

    public void setDrawValues(boolean enabled) { drawValues = enabled; }

    public int getEntryCount() { return entries.size(); }

    public PieEntry getEntryForIndex(int index) { return entries.get(index); }

    public int getColor(int index) { return colors.isEmpty() ? Color.GRAY : colors.get(index % colors.size()); }

    public float getSliceSpace() { return sliceSpace; }

    public int getValueTextColor() { return valueTextColor; }

    public float getValueTextSize() { return valueTextSize; }

    public boolean isDrawValuesEnabled() { return drawValues; }
}
