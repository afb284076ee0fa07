/*
 * Turns a ChartItem into an MPAndroidChart view, picking the chart kind from its chartType string:
 * VerticalBar, Pie or HorizontalBar, with null for any other value. Both bar kinds use
 * buildBarData, which gives every entry its own single-bar data set, and applyBarLegend, which
 * builds a matching custom legend. In every kind, legendMode 1 turns the legend on, valuesMode 1
 * draws values, showLabels() controls the labels, and the item's style supplies the text size. The
 * text color is chosen once, when the factory is built, from the app's style setting.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BaseDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import cz.garbevio.sdclient.MainActivity;

import java.util.ArrayList;

public final class ChartViewFactory implements ViewFactory {
    /**
     * Used as the Context for every chart created.
     */
    public final MainActivity activity;
    /**
     * Fixed at construction, so a later style change only affects factories built afterwards.
     */
    public final int textColor;

    public ChartViewFactory(MainActivity activity) {
        this.activity = activity;
        // Black text on the white style, white text otherwise
        this.textColor = AppSettings2.getInstance().whiteStyle ? Color.BLACK : Color.WHITE;
    }

    @Override
    public View createView(Object formItem) {
        ChartItem chartItem = (ChartItem) formItem;
        InputSettings style = chartItem.style;
        MainActivity activity = this.activity;
        switch (chartItem.chartType) {
            case "VerticalBar": {
                float textSize = style.textSize;
                BarChart chart = new BarChart(activity);
                ArrayList entries = chartItem.entries;
                chart.setData(buildBarData(chartItem));
                applyBarLegend(chartItem, chart);
                chart.setFitBars(true);
                YAxis axisLeft = chart.getAxisLeft();
                axisLeft.setDrawLabels(chartItem.showLabels());
                axisLeft.setTextColor(this.textColor);
                axisLeft.setTextSize(textSize);
                // The value axis starts at zero; an upper bound is set only for a positive
                // maxValue, otherwise the library scales to the data.
                axisLeft.setAxisMinimum(0.0F);
                int maxValue = chartItem.maxValue;
                if (maxValue > 0) {
                    axisLeft.setAxisMaximum(maxValue);
                }

                chart.getAxisRight().setEnabled(false);
                // Repeats the legendMode check already made in applyBarLegend.
                chart.getLegend().setEnabled(chartItem.legendMode == 1);
                XAxis xAxis = chart.getXAxis();
                xAxis.setDrawLabels(chartItem.showLabels());
                xAxis.setTextColor(this.textColor);
                xAxis.setTextSize(textSize);
                // Bars sit at x = 0 to n-1, so a range of -0.5 to n-0.5 leaves half a bar width at
                // each side. With 3 entries the axis runs from -0.5 to 2.5, and granularity 1 with
                // a label count of n keeps one label per bar.
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setGranularity(1.0F);
                xAxis.setGranularityEnabled(true);
                xAxis.setAxisMinimum(-0.5F);
                xAxis.setAxisMaximum(entries.size() - 0.5F);
                xAxis.setLabelCount(entries.size());
                if (chartItem.showLabels()) {
                    // The formatter is installed only when labels are drawn.
                    xAxis.setValueFormatter(new LabelFormatter(entries, (byte) 0));
                }

                chart.getDescription().setEnabled(false);
                chart.invalidate();
                return chart;
            }
            case "Pie": {
                float textSize = style.textSize;
                PieChart chart = new PieChart(activity);
                ArrayList<PieEntry> pieEntries = new ArrayList<>();
                ArrayList entries = chartItem.entries;
                ArrayList<Integer> colors = new ArrayList<>();
                // Slices and colors are added in the same order, so slice i takes entry i's color.
                for (int i = 0; i < entries.size(); i++) {
                    ChartEntry entry = (ChartEntry) entries.get(i);
                    pieEntries.add(new PieEntry(entry.value, entry.label));
                    colors.add(Integer.valueOf(entry.color));
                }

                PieDataSet dataSet = new PieDataSet(pieEntries, "");
                dataSet.setColors(colors);
                dataSet.setSliceSpace(1.0F);
                dataSet.setValueTextSize(textSize);
                // Value text is black on both styles, unlike the legend text.
                dataSet.setValueTextColor(Color.BLACK);
                dataSet.setDrawValues(chartItem.valuesMode == 1);
                chart.setData(new PieData(dataSet));
                Legend legend = chart.getLegend();
                legend.setEnabled(chartItem.legendMode == 1);
                legend.setTextColor(this.textColor);
                legend.setTextSize(style.textSize);
                // A custom legend with circle markers replaces the one built from the data set,
                // whose label is empty.
                ArrayList<LegendEntry> legendEntries = new ArrayList<>();
                ArrayList items = chartItem.entries;
                int size = items.size();
                int i = 0;
                while (i < size) {
                    ChartEntry entry = (ChartEntry) items.get(i);
                    i++;
                    LegendEntry legendEntry = new LegendEntry();
                    legendEntry.label = entry.label;
                    legendEntry.formColor = entry.color;
                    legendEntry.form = Legend.LegendForm.CIRCLE;
                    legendEntries.add(legendEntry);
                }

                legend.setCustom(legendEntries);
                // Slices show the raw entry values rather than percentages.
                chart.setUsePercentValues(false);
                chart.getDescription().setEnabled(false);
                chart.setDrawHoleEnabled(false);
                chart.setHoleRadius(40.0F);
                chart.setTransparentCircleRadius(45.0F);
                chart.setEntryLabelColor(Color.BLACK);
                chart.setDrawEntryLabels(chartItem.showLabels());
                chart.setEntryLabelTextSize(textSize);
                chart.invalidate();
                return chart;
            }
            case "HorizontalBar": {
                float textSize = style.textSize;
                HorizontalBarChart chart = new HorizontalBarChart(activity);
                chart.setData(this.buildBarData(chartItem));
                this.applyBarLegend(chartItem, chart);
                chart.setFitBars(true);
                XAxis xAxis = chart.getXAxis();
                // Uses the same half-unit margin around the bar positions as the vertical chart.
                xAxis.setAxisMinimum(-0.5F);
                xAxis.setAxisMaximum(chartItem.entries.size() - 0.5F);
                xAxis.setGranularity(1.0F);
                xAxis.setPosition(XAxis.XAxisPosition.TOP);
                xAxis.setTextColor(this.textColor);
                xAxis.setTextSize(textSize);
                xAxis.setDrawLabels(chartItem.showLabels());
                YAxis axisLeft = chart.getAxisLeft();
                // As in the vertical chart, the maximum is set only when maxValue is positive.
                if (chartItem.maxValue > 0)
                    axisLeft.setAxisMaximum(chartItem.maxValue);
                axisLeft.setAxisMinimum(0.0F);
                axisLeft.setGranularity(1.0F);
                axisLeft.setTextColor(this.textColor);
                axisLeft.setTextSize(textSize);
                axisLeft.setDrawLabels(chartItem.showLabels());
                if (chartItem.showLabels()) {
                    // Unlike in the vertical chart, this formatter is given the whole item rather
                    // than its entry list.
                    xAxis.setValueFormatter(new LabelFormatter(chartItem, (byte) 1));
                }

                chart.getAxisRight().setEnabled(false);
                chart.invalidate();
                return chart;
            }
            default:
                return null;
        }
    }

    /**
     * Builds one BarDataSet per entry, each holding a single bar at x equal to the entry's
     * position. For example, entries A=5 and B=8 give sets labelled A and B with bars (0, 5) and
     * (1, 8).
     */
    public final BarData buildBarData(ChartItem chartItem) {
        ArrayList entries = chartItem.entries;
        ArrayList dataSets = new ArrayList<>();

        // One data set per entry so that every bar gets its own color and legend label
        for (int i = 0; i < entries.size(); i++) {
            ChartEntry entry = (ChartEntry) entries.get(i);
            ArrayList<BarEntry> barEntries = new ArrayList<>();
            barEntries.add(new BarEntry(i, entry.value));
            BaseDataSet<BarEntry> dataSet = new BarDataSet(barEntries, entry.label);
            dataSet.setColor(entry.color);
            dataSet.setValueTextColor(this.textColor);
            dataSet.setValueTextSize(chartItem.style.textSize);
            dataSet.setDrawValues(chartItem.valuesMode == 1);
            dataSets.add(dataSet);
        }

        return new BarData(dataSets);
    }

    /**
     * Enables the legend only for legendMode 1 and fills it with one entry per ChartEntry, in list
     * order, using the same label and color as its bar, so the legend matches the data sets from
     * buildBarData.
     */
    public final void applyBarLegend(ChartItem chartItem, BarChart chart) {
        Legend legend = chart.getLegend();
        legend.setTextColor(this.textColor);
        legend.setTextSize(chartItem.style.textSize);
        legend.setEnabled(chartItem.legendMode == 1);
        ArrayList entries = chartItem.entries;
        ArrayList<LegendEntry> legendEntries = new ArrayList<>();
        int size = entries.size();
        int i = 0;

        while (i < size) {
            ChartEntry entry = (ChartEntry) entries.get(i);
            i++;
            LegendEntry legendEntry = new LegendEntry();
            legendEntry.label = entry.label;
            legendEntry.formColor = entry.color;
            legendEntries.add(legendEntry);
        }

        legend.setCustom(legendEntries);
    }
}
