/*
 * Holds a chart form element's settings, which load reads from a ConfigReader after the parent's
 * own fields and the style's.
 */
package unnamed;

public final class ChartSettings extends FormElement {
    public final InputSettings style;
    public String unit;
    public Integer min = Integer.valueOf(0);
    public Integer max = Integer.valueOf(100);
    public Integer position = Integer.valueOf(0);
    public Integer barColor;
    public String text;

    public ChartSettings(FormScreen formScreen) {
        super(formScreen, 17, false);
        this.style = new InputSettings();
    }

    /**
     * Min, Max and Position keep their current values as defaults (0, 100 and 0 on a new object).
     * BarColor is converted afresh on every load, Unit defaults to % and Text to an empty string.
     */
    @Override
    public final void load(ConfigReader config) {
        super.load(config);
        this.style.load(config);
        this.min = config.readInteger(this.min, "Min");
        this.max = config.readInteger(this.max, "Max");
        this.position = config.readInteger(this.position, "Position");
        this.barColor = FormScreen.convertColor(config.readRaw("BarColor"));
        this.unit = config.readString("Unit", "%");
        this.text = config.readString("Text", "");
    }
}
