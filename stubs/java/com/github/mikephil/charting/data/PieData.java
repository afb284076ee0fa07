// Small stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.data;

/** The data of a pie chart: one data set. */
public class PieData {
    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() { return dataSet; }
}
