/*
 * Builds chart views for a TChart: a vertical bar chart, a horizontal bar chart or a pie chart,
 * chosen by the graph type. An unknown graph type yields null. Both bar charts use createBarData,
 * which gives each item its own data set holding one entry at x = item index. This lets each bar
 * carry its own color and label. The category axis is then fixed to the range from -0.5 to n -
 * 0.5, and a value formatter maps each integer position back to the item's description. The
 * legends are built by hand from the items. The text color, black or white, is taken from the
 * profile's whiteStyle once, when the builder is constructed.
 */
package cz.garbevio.sdclient.builders;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import cz.garbevio.sdclient.configuration.Singleton;
import cz.garbevio.sdclient.models.TChart;
import cz.garbevio.sdclient.models.TChartItem;

import java.util.ArrayList;
import java.util.List;

public class ChartViewBuilder implements ControlViewBuilder<TChart> {
    private final Context context;
    private final int textColor;
    boolean _whiteStyle;



    public ChartViewBuilder(Context context) {
        this.context = context;

         // The profile is read only here, so a builder created before a style change keeps the old
         // text color.
         _whiteStyle = Singleton.SDProfileManager.currentProfile().whiteStyle;
        textColor = _whiteStyle ? Color.BLACK :  Color.WHITE;

    }

    @Override
    public View build(TChart control) {
        switch (control.getGraphType()) {
            case TChart.VerticalBarType:  return CreateVerticalBar(control);

            case TChart.HorizontalBarType:  return CreateHorizontalBar(control);
            case TChart.PieType:  return CreatePieChart(control);
            default: break;
        }


        return null;
    }


    private View CreateVerticalBar(final TChart control) {
        BarChart barChart;

        float textSize = control.getTextX().getVelikost() *1f;
        List<TChartItem> items = control.getItems();
        BarData data = createBarData(control);
        barChart = new BarChart(context);


        barChart.setData(data);
        setLegend(control,barChart);
        barChart.setFitBars(true);


        YAxis leftAxis = barChart.getAxisLeft();


        leftAxis.setDrawLabels(control.getAxisLabelsVisible());
        leftAxis.setTextColor(textColor);
        leftAxis.setTextSize(textSize);
        // The value axis always starts at 0. A maximum that is not positive is left for the
        // library to compute from the data.
        leftAxis.setAxisMinimum(0f);

        if (control.getMaxAxisValue() > 0)
            leftAxis.setAxisMaximum(control.getMaxAxisValue());



        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend legend = barChart.getLegend();
        legend.setEnabled(control.isLegendVisible());


        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawLabels(control.getAxisLabelsVisible());
        xAxis.setTextColor(textColor);
        xAxis.setTextSize(textSize);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);


        // Half a unit of margin on each side keeps the first and last bars inside the chart. For
        // example, 3 items give an axis from -0.5 to 2.5 with 3 labels, at 0, 1 and 2.
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setAxisMaximum(items.size() - 0.5f);
        xAxis.setLabelCount(items.size());    // zde správne počet

        if(control.getAxisLabelsVisible()) {
            xAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getAxisLabel(float value, AxisBase axis) {
                    // The cast truncates the axis position to an item index. Positions outside the
                    // item list get an empty label.
                    int i = (int) value;
                    if (i >= 0 && i < items.size())
                        return items.get(i).getDescription();
                    return "";
                }
            });
        }

        barChart.getDescription().setEnabled(false);
        barChart.invalidate();
        return barChart;
    }

    private View CreateHorizontalBar(final TChart control) {
        HorizontalBarChart chart;

        float textSize = control.getTextX().getVelikost() *1f;
        chart = new HorizontalBarChart(context);


        BarData data = createBarData(control);
        chart.setData(data);
        setLegend(control, chart);
        chart.setFitBars(true);


        // This x axis is the category axis, with one slot per item at positions 0 to n - 1, the
        // same layout as in the vertical chart.
        XAxis xAxis = chart.getXAxis();   // kategorie osa
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setAxisMaximum(control.getItems().size() - 0.5f);
        xAxis.setGranularity(1f);
        xAxis.setPosition(XAxis.XAxisPosition.TOP);// Popisky oben
        xAxis.setTextColor(textColor);
        xAxis.setTextSize(textSize);
        xAxis.setDrawLabels(control.getAxisLabelsVisible());



        YAxis axisLeft = chart.getAxisLeft(); // velikostní osa
        // As in the vertical chart, a maximum that is not positive is left to the library.
        if (control.getMaxAxisValue() > 0)
            axisLeft.setAxisMaximum(control.getMaxAxisValue());
        axisLeft.setAxisMinimum(0f);
        // A granularity of 1 keeps the value axis labels at least one unit apart.
        axisLeft.setGranularity(1f);
        axisLeft.setTextColor(textColor);
        axisLeft.setTextSize(textSize);
        axisLeft.setDrawLabels(control.getAxisLabelsVisible());

        if(control.getAxisLabelsVisible()) {
            xAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getAxisLabel(float value, AxisBase axis) {
                    int i = (int) value;
                    if (i >= 0 && i < control.getItems().size())
                        return control.getItems().get(i).getDescription();
                    return "";
                }
            });
        }

        // The right axis is disabled so that only the left value axis is shown.
        chart.getAxisRight().setEnabled(false);

        chart.invalidate();
        return chart;




    }

    private View CreatePieChart(final TChart control) {
        PieChart pie;

        float textSize = control.getTextX().getVelikost() *1f;
        pie = new PieChart(context);

        ArrayList<PieEntry> entries = new ArrayList<>();

        List<TChartItem> items = control.getItems();
        List<Integer> colors = new ArrayList<>();

        // Entries and colors are filled in the same order, so slice i gets the color of item i.
        for (int i = 0; i < items.size(); i++) {
            TChartItem item = items.get(i);
            entries.add(new PieEntry(item.getValue(), item.getDescription()));
            colors.add(item.getColor());
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(colors);
        dataSet.setSliceSpace(1f);

        dataSet.setValueTextSize(textSize);
        // Slice values and entry labels are drawn in black regardless of whiteStyle. Only the
        // legend uses the style's text color.
        dataSet.setValueTextColor(Color.BLACK);
        dataSet.setDrawValues(control.valuesVisible());



        PieData data = new PieData(dataSet);
        pie.setData(data);
        setLegend(control,pie);
        // Slices show the items' raw values rather than percentages.
        pie.setUsePercentValues(false);

        Description description = pie.getDescription();
        description.setEnabled(false);
        pie.setDrawHoleEnabled(false);
        pie.setHoleRadius(40f);



        pie.setTransparentCircleRadius(45f);
        pie.setEntryLabelColor(Color.BLACK);
        pie.setDrawEntryLabels(control.getAxisLabelsVisible());
        pie.setEntryLabelTextSize(textSize);
        pie.invalidate();
        return pie;
    }




    private BarData createBarData(final TChart control)
    {
        List<TChartItem> items = control.getItems();
        List<IBarDataSet> dataSets = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            TChartItem item = items.get(i);

            // jeden BarDataSet pro jedno sloupec
            List<BarEntry> entries = new ArrayList<>();
            // Each set holds a single entry at x = i, so bar i lines up with label i on the
            // category axis.
            entries.add(new BarEntry(i, item.getValue()));

            // dalsi formatovani



            BarDataSet dataSet = new BarDataSet(entries, item.getDescription());
            dataSet.setColor(item.getColor());
            dataSet.setValueTextColor(textColor);
            dataSet.setValueTextSize(control.getTextX().getVelikost()); // toto tu netreba celkem
            dataSet.setDrawValues(control.valuesVisible());           // hodnota nad sloupcem

            dataSets.add(dataSet);
        }


        return new BarData(dataSets);
    }

    /**
     * The custom legend replaces the one the library would generate from the data sets, with one
     * entry per item in item order. Bar legend entries keep the default form, while pie legend
     * entries use circles.
     */
    private void setLegend(TChart control, BarChart barChart)
    {
        Legend legend = barChart.getLegend();
        legend.setTextColor(textColor);
        legend.setTextSize(control.getTextX().getVelikost());  // toto tu netreba asi
        legend.setEnabled(control.isLegendVisible());


        List<TChartItem> items = control.getItems();
        List<LegendEntry> legendEntries = new ArrayList<>();

        for (TChartItem item : items) {
            LegendEntry entry = new LegendEntry();
            entry.label = item.getDescription();
            entry.formColor = item.getColor();
            legendEntries.add(entry);
        }
        legend.setCustom(legendEntries);
    }

    private void setLegend(TChart control, PieChart pie)
    {

        Legend legend = pie.getLegend();
        legend.setEnabled(control.isLegendVisible());
        legend.setTextColor(textColor);
        legend.setTextSize(control.getTextX().getVelikost());

        List<LegendEntry> legendEntries = new ArrayList<>();
        for (TChartItem item : control.getItems()) {
            LegendEntry entry = new LegendEntry();
            entry.label = item.getDescription();
            entry.formColor = item.getColor();
            entry.form = Legend.LegendForm.CIRCLE;
            legendEntries.add(entry);
        }
        legend.setCustom(legendEntries);
    }


}
