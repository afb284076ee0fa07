// Small stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.components;

/** The chart's description label; this app only switches it off, and with no text nothing is drawn. */
public class Description {

    public void setEnabled(boolean enabled) { }
}
