/*
 * Holds one chart entry; the constructor sets all three fields once and only getters read them, so
 * an instance never changes.
 */
package cz.garbevio.sdclient.models;

/**
 * One chart item: its label, value and ARGB colour.
 */
public class TChartItem {
    private final String description;
    /**
     * No range is checked, so zero or negative values are kept as given.
     */
    private final int value;
    private final int color;

    public TChartItem(String description, int value, int color) {
        this.description = description;
        this.value = value;
        this.color = color;
    }

    public String getDescription() { return description; }

    public int getValue() { return value; }

    public int getColor() { return color; }
}
