// Small stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/** Vertical bars: one per entry, centred on its x value, in its data set's colour. */
public class BarChart extends Chart {
    /** Bar width in x axis units. */
    private static final float BAR_WIDTH = 0.85f;
    private static final int LEFT = 0, TOP = 1, RIGHT = 2, BOTTOM = 3;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private BarData data;
    private boolean fitBars;
    // Plot area and axis ranges of the frame being drawn.
    private final RectF plot = new RectF();
    private float xMin, xMax, yMin, yMax;

    public BarChart(Context context) {
        super(context);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    /** Widens a computed x range by half a bar at each end so the outer bars show whole. */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
        invalidate();
    }

    public XAxis getXAxis() { return xAxis; }

    /** The value axis; its bounds also place the bars. */
    public YAxis getAxisLeft() { return axisLeft; }

    /** A second value axis; this app switches it off, and the chart draws none. */
    public YAxis getAxisRight() { return axisRight; }

    boolean isHorizontal() { return false; }

    /** Screen position of an x value along the category direction. */
    private float cat(float x) {
        float f = (x - xMin) / (xMax - xMin);
        return isHorizontal() ? plot.top + f * plot.height() : plot.left + f * plot.width();
    }

    /** Screen position of a value along the value direction, clamped to the axis range. */
    private float val(float y) {
        float f = (Math.max(yMin, Math.min(yMax, y)) - yMin) / (yMax - yMin);
        return isHorizontal() ? plot.left + f * plot.width() : plot.bottom - f * plot.height();
    }

    /**
     * Label values from min to max at a round step giving at most getLabelCount() labels and no
     * finer than the granularity; none when the axis labels are off.
     */
    private static List<Float> ticks(AxisBase axis, float min, float max) {
        List<Float> ticks = new ArrayList<>();
        if (!axis.isDrawLabelsEnabled())
            return ticks;
        double raw = (max - min) / Math.max(1, axis.getLabelCount());
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double r = raw / magnitude;
        double step = (r <= 1.0001 ? 1 : r <= 2.0001 ? 2 : r <= 5.0001 ? 5 : 10) * magnitude;
        step = Math.max(step, axis.getGranularity());
        for (long i = (long) Math.ceil(min / step); i * step <= max + step * 1e-4; i++)
            ticks.add((float) (i * step));
        return ticks;
    }

    private float maxLabelWidth(AxisBase axis, List<Float> ticks) {
        textPaint(axis.getTextSize(), axis.getTextColor());
        float width = 0f;
        for (float tick : ticks)
            width = Math.max(width, paint.measureText(axis.getValueFormatter().getAxisLabel(tick, axis)));
        return width;
    }

    /** Half the size of a value axis label along the value direction. */
    private float endRoom(AxisBase axis, List<Float> ticks, boolean horizontal) {
        if (ticks.isEmpty())
            return 0f;
        return (horizontal ? maxLabelWidth(axis, ticks) : textPaint(axis.getTextSize(), 0)) / 2;
    }

    /** Axis line on the given side of the plot and the labels beyond it; extra is room left for value labels. */
    private void drawAxis(Canvas canvas, AxisBase axis, List<Float> ticks, int side, boolean category, float extra) {
        float l = plot.left, t = plot.top, r = plot.right, b = plot.bottom, pad = 4f * density;
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(density);
        canvas.drawLine(side == RIGHT ? r : l, side == BOTTOM ? b : t, side == LEFT ? l : r, side == TOP ? t : b, paint);
        textPaint(axis.getTextSize(), axis.getTextColor());
        paint.setTextAlign(side == LEFT ? Paint.Align.RIGHT : side == RIGHT ? Paint.Align.LEFT : Paint.Align.CENTER);
        for (float tick : ticks) {
            String label = axis.getValueFormatter().getAxisLabel(tick, axis);
            float pos = category ? cat(tick) : val(tick);
            float centred = pos - (paint.ascent() + paint.descent()) / 2;
            if (side == LEFT)
                canvas.drawText(label, l - pad, centred, paint);
            else if (side == RIGHT)
                canvas.drawText(label, r + pad + extra, centred, paint);
            else if (side == TOP)
                canvas.drawText(label, pos, t - pad - extra - paint.descent(), paint);
            else
                canvas.drawText(label, pos, b + pad - paint.ascent(), paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float legendHeight = drawLegend(canvas);
        if (data == null)
            return;
        boolean horizontal = isHorizontal();
        List<IBarDataSet> sets = data.getDataSets();
        float dataXMin = Float.MAX_VALUE, dataXMax = -Float.MAX_VALUE, dataYMin = 0f, dataYMax = 0f;
        for (IBarDataSet set : sets)
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                dataXMin = Math.min(dataXMin, e.getX());
                dataXMax = Math.max(dataXMax, e.getX());
                dataYMin = Math.min(dataYMin, e.getY());
                dataYMax = Math.max(dataYMax, e.getY());
            }
        if (dataXMin > dataXMax)
            dataXMin = dataXMax = 0f;
        float half = fitBars ? BAR_WIDTH / 2 : 0f;
        xMin = Float.isNaN(xAxis.getAxisMinimum()) ? dataXMin - half : xAxis.getAxisMinimum();
        xMax = Float.isNaN(xAxis.getAxisMaximum()) ? dataXMax + half : xAxis.getAxisMaximum();
        yMin = Float.isNaN(axisLeft.getAxisMinimum()) ? dataYMin : axisLeft.getAxisMinimum();
        yMax = Float.isNaN(axisLeft.getAxisMaximum()) ? dataYMax : axisLeft.getAxisMaximum();
        if (xMax <= xMin)
            xMax = xMin + 1f;
        if (yMax <= yMin)
            yMax = Math.max(dataYMax, yMin + 1f);
        List<Float> xTicks = ticks(xAxis, xMin, xMax);
        List<Float> leftTicks = ticks(axisLeft, yMin, yMax);

        // Room for value labels: their height above vertical bars, their width right of horizontal ones.
        float pad = 4f * density, valueRoom = 0f;
        for (IBarDataSet set : sets) {
            if (!set.isDrawValuesEnabled())
                continue;
            float height = textPaint(set.getValueTextSize(), set.getValueTextColor());
            for (int i = 0; i < set.getEntryCount(); i++)
                valueRoom = Math.max(valueRoom, horizontal ? paint.measureText(format(set.getEntryForIndex(i).getY())) : height);
        }
        if (valueRoom > 0f)
            valueRoom += pad;

        boolean xFar = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        plot.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom() - legendHeight);
        float xRoom = xTicks.isEmpty() ? 0f : pad + (horizontal ? maxLabelWidth(xAxis, xTicks) : textPaint(xAxis.getTextSize(), 0));
        int xSide, leftSide;
        if (horizontal) {
            xSide = xFar ? RIGHT : LEFT;
            leftSide = TOP;
            plot.top += leftTicks.isEmpty() ? 0f : pad + textPaint(axisLeft.getTextSize(), 0);
            if (xFar) plot.right -= xRoom; else plot.left += xRoom;
            plot.right -= valueRoom;
        } else {
            xSide = xFar ? TOP : BOTTOM;
            leftSide = LEFT;
            plot.left += leftTicks.isEmpty() ? 0f : pad + maxLabelWidth(axisLeft, leftTicks);
            if (xFar) plot.top += xRoom; else plot.bottom -= xRoom;
            plot.top += valueRoom;
        }
        // Half a value label stays free at each end of the value direction, so end labels show whole.
        float endRoom = endRoom(axisLeft, leftTicks, horizontal);
        if (horizontal) {
            plot.left = Math.max(plot.left, getPaddingLeft() + endRoom);
            plot.right = Math.min(plot.right, getWidth() - getPaddingRight() - endRoom);
        } else {
            plot.top = Math.max(plot.top, getPaddingTop() + endRoom);
            plot.bottom = Math.min(plot.bottom, getHeight() - getPaddingBottom() - legendHeight - endRoom);
        }
        if (plot.width() <= 0f || plot.height() <= 0f)
            return;

        for (IBarDataSet set : sets)
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float c0 = cat(e.getX() - BAR_WIDTH / 2), c1 = cat(e.getX() + BAR_WIDTH / 2);
                float base = val(0f), end = val(e.getY());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                if (horizontal)
                    canvas.drawRect(Math.min(base, end), c0, Math.max(base, end), c1, paint);
                else
                    canvas.drawRect(c0, Math.min(base, end), c1, Math.max(base, end), paint);
                if (!set.isDrawValuesEnabled())
                    continue;
                textPaint(set.getValueTextSize(), set.getValueTextColor());
                String text = format(e.getY());
                if (horizontal) {
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(text, end + pad, (c0 + c1) / 2 - (paint.ascent() + paint.descent()) / 2, paint);
                } else {
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(text, (c0 + c1) / 2, end - pad - paint.descent(), paint);
                }
            }

        drawAxis(canvas, axisLeft, leftTicks, leftSide, false, 0f);
        drawAxis(canvas, xAxis, xTicks, xSide, true, valueRoom);
    }
}
