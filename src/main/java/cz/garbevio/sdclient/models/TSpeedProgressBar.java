/*
 * Non-focusable gauge-style progress bar holding a range, a position, a unit and a caption, all
 * read from INI along with font parameters.
 */
package cz.garbevio.sdclient.models;

import cz.garbevio.sdclient.IniSection;

public class TSpeedProgressBar extends TFControl implements ITextX {

    private Integer Min;
    private Integer Max;
    private Integer Position;
    private Integer BarColor;
    private String text;
    private String unit;
    private final TTxtParam TextX;

    /**
     * These defaults of 0, 100 and 0 are the fallbacks when the Min, Max or Position keys are
     * absent, so a reload without those keys keeps the earlier values.
     */
    public TSpeedProgressBar(TermForm form) {
        super(form, TypFormControl.SpeedProgressBar, false);
        this.Min = 0;
        this.Max = 100;
        this.Position = 0;
        this.TextX = new TTxtParam("Text");
    }

    public String getText() {
        return this.text;
    }

    public String getUnit() {
        return this.unit;
    }

    public Integer getBarColor() {
        return this.BarColor;
    }

    public Integer getMax() {
        return this.Max;
    }

    public Integer getMin() {
        return this.Min;
    }

    public Integer getPosition() {
        return this.Position;
    }

    @Override
    public void CreateFromINI(IniSection ini) {
        super.CreateFromINI(ini);
        this.TextX.CreateFromINI(ini);
        this.Min = ini.getIntValue("Min",this.Min);
        this.Max = ini.getIntValue("Max",this.Max);
        this.Position = ini.getIntValue("Position",this.Position);
        this.BarColor = TermForm.RgbColorFromIniSectionValue(ini, "BarColor");
        // Unit and text keep no earlier values: each load resets them to "%" and to empty when the
        // keys are absent.
        this.unit = ini.getStringValue("Unit", "%");
        this.text = ini.getStringValue("Text", "");
    }

    @Override
    public TTxtParam getTextX() {
        return this.TextX;
    }
}
