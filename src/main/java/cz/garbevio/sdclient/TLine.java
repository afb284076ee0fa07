/*
 * A straight line along one edge of the control's rectangle. CreateFromINI picks the edge and the
 * stroke thickness, and DrawToLayout paints the line onto a canvas using the inherited position
 * and size.
 */
package cz.garbevio.sdclient;

import android.graphics.Canvas;
import android.graphics.Paint;

final class TLine extends TFControl {
    private TypLine typLine;
    private int thickness;
    private Paint paint;

    public TLine(TermForm form) {
        super(form, TypFormControl.Label, false);
        Width = 40;
        Height = 15;
        typLine = TypLine.TopLine;
        thickness=1;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF33B5E5); // the value of android.R.color.holo_blue_light
    }

    public void CreateFromINI(IniSection data) {
        super.CreateFromINI(data);
        typLine = TypLine.valueOf(data.getStringValue("TypLine", typLine.name()));
        // Sila is the stroke width, which DrawToLayout applies just before each draw.
        thickness= data.getIntValue("Sila", thickness);
    }

    /**
     * Coordinates come straight from Left, Top, Width and Height. For example, with Left 10, Top
     * 5, Width 40 and Height 15, BottomLine runs from (10,20) to (50,20).
     */
    public void DrawToLayout(Canvas canvas) {
        paint.setStrokeWidth( thickness);
        switch (typLine) {
            case TopLine:
                canvas.drawLine(Left, Top, Left+Width, Top, paint);
                break;
            case BottomLine:
                canvas.drawLine(Left, Top+Height, Left+Width, Top+Height, paint);
                break;
            case LeftLine:
                canvas.drawLine(Left, Top, Left, Top+Height, paint);
                break;
            case RightLine:
                canvas.drawLine(Left+Width, Top, Left+Width, Top+Height, paint);
                break;
        }
    }
}
