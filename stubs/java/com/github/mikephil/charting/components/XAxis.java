// Small stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.components;

/** The category axis: one position per entry x value. */
public class XAxis extends AxisBase {

    /** Side of the plot the labels go on (for a horizontal chart BOTTOM is left and TOP is right). */
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) { this.position = position; }

    public XAxisPosition getPosition() { return position; }
}
