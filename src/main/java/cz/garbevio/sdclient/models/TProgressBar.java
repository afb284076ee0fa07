/*
 * Non-focusable progress bar whose orientation, colour, range, position, caption and font
 * parameters are all read from INI. The constructor sets none of them, so Min, Max, Position,
 * text, orientation and BarColor stay null until CreateFromINI runs.
 */
package cz.garbevio.sdclient.models;

import cz.garbevio.sdclient.IniSection;

public class TProgressBar extends TFControl {

    private String orientation;
    private Integer BarColor;
    private Integer Min;
    private Integer Max;
    private Integer Position;
    private String text;
    public static String OrientationHorizontal = "Horizontal";
    public static String OrientationVertical = "Vertical";
    /**
     * Created at declaration, so getTextX never returns null, even before loading; it reads the
     * keys TextBarva, TextStyl and TextVelikost.
     */
    private TTxtParam TextX = new TTxtParam("Text");

    public TTxtParam getTextX() {
        return TextX;
    }

    public String getText() {
        return text;
    }

    public Integer getMin() {
        return Min;
    }

    public Integer getMax() {
        return Max;
    }

    public Integer getPosition() {
        return Position;
    }

    public Integer getBarColor() {
        return BarColor;
    }


    public TProgressBar(TermForm form) {
        super(form, TypFormControl.ProgressBar, false);
    }

    public String getOrientation() {
        return this.orientation;
    }

    @Override
    public void CreateFromINI(IniSection ini) {
        super.CreateFromINI(ini);
        this.TextX.CreateFromINI(ini);
        // Stored as free text, defaulting to OrientationHorizontal; nothing limits it to the two
        // constants.
        this.orientation = ini.getStringValue("Orientation",OrientationHorizontal);
        this.BarColor = TermForm.RgbColorFromIniSectionValue(ini, "BarColor");
        // Defaults are Min 0, maximum 200 (read from the key Max, as the speed bar reads it, or
        // else Maxs) and Position 0. These replace earlier values on every load.
        this.Min = ini.getIntValue("Min", 0);
        this.Max = ini.getIntValue("Max", ini.getIntValue("Maxs", 200));
        this.Position = ini.getIntValue("Position",0);
        this.text = ini.getStringValue("Text","");
    }
}
