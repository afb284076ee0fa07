/*
 * Form control that draws a bevel as one-pixel lines. CreateFromINI reads the bevel kind by enum
 * name. Each get...Line method builds a new coloured View whose RelativeLayout params place it at
 * the control's Left/Top position, so the caller adds whichever edges it needs to a
 * RelativeLayout.
 */
package cz.garbevio.sdclient;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

final class TBevel extends TFControl
{
    TypBevel typ;

    TBevel(TermForm anForm)
    {
        super(anForm, TypFormControl.Bevel, false);
        this.typ = TypBevel.TopLine;
    }

    @Override
    public void CreateFromINI(IniSection sect)
    {
        super.CreateFromINI(sect);
        // TypBevel.valueOf throws IllegalArgumentException for a name that isn't a constant; a
        // missing key keeps the TopLine default.
        this.typ = TypBevel.valueOf(sect.getStringValue("TypBevel", this.typ.name()));
    }


    private View createView(Context context)
    {
        View ln = new View(context);

        // All four edges share the theme's bevel_line colour.
        ln.setBackgroundColor(context.getResources().getColor(R.color.bevel_line,context.getTheme()));
        return ln;
    }

    View getTopLine(Context context)
    {
        View ln = createView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Width, 1);
        lp.leftMargin = this.Left;
        lp.topMargin = this.Top;
        ln.setLayoutParams(lp);

        return ln;
    }


    View getBottomLine(Context context)
    {
        View ln = createView(context);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.Width, 1);
        lp.leftMargin = this.Left;
        // The bottom edge sits Height below Top; e.g. Top 10 and Height 20 put the line at 30.
        lp.topMargin = this.Top + this.Height;
        ln.setLayoutParams(lp);

        return ln;
    }

    View getLeftLine(Context context)
    {
        View ln = createView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(1, Height);

        lp.leftMargin = this.Left;
        lp.topMargin = this.Top;
        ln.setLayoutParams(lp);

        return ln;
    }

    View getRightLine(Context context)
    {
        View ln = createView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(1, Height);
        // The right edge sits Width to the right of Left; e.g. Left 5 and Width 100 give a margin
        // of 105.
        lp.leftMargin = this.Left + this.Width;
        lp.topMargin = this.Top;
        ln.setLayoutParams(lp);

        return ln;
    }
}
