/*
 * Draws a bevel control as thin lines, one pixel thick, added straight into the parent layout
 * given at construction. build uses the control's typ to choose which edges to draw. Each edge
 * helper makes a colored View and places it with RelativeLayout margins taken from the control's
 * Left, Top, Width and Height.
 */
package cz.garbevio.sdclient.builders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cz.garbevio.sdclient.R;
import cz.garbevio.sdclient.factories.ViewBuilderFactory;
import cz.garbevio.sdclient.models.TBevel;

public class BevelViewBuilder implements ControlViewBuilder<TBevel> {
    private final Context context;
    private final ViewGroup layout;

    public BevelViewBuilder(Context context, ViewGroup parentLayout) {
        this.context = context;
        this.layout = parentLayout;
    }

    /**
     * Adds the line views to the parent layout itself and returns null, so the caller gets no view
     * back. Box adds all four edges, and any typ not listed in the switch adds nothing.
     */
    @Override
    public View build(TBevel control) {
        switch (control.typ) {
            case TopLine:
                layout.addView(getTopLine(control));
                break;
            case BottomLine:
                layout.addView(getBottomLine(control));
                break;
            case LeftLine:
                layout.addView(getLeftLine(control));
                break;
            case RightLine:
                layout.addView(getRightLine(control));
                break;
            case Box:
                layout.addView(getTopLine(control));
                layout.addView(getBottomLine(control));
                layout.addView(getLeftLine(control));
                layout.addView(getRightLine(control));
                break;
        }
        return null;
    }

    /**
     * Each edge gets its own new View. The color is the control's back color when
     * ViewBuilderFactory reports that server colors are supported, and the theme's bevel_line
     * attribute otherwise.
     */
    private View createView(TBevel control) {
        View vw = new View(context);
        vw.setBackgroundColor(ViewBuilderFactory.SupportsServerColors() ? control.getBackColor() : ViewBuilderFactory.getColorByAttr(context, R.attr.bevel_line));
        return vw;
    }

    private View getTopLine(TBevel control) {
        View vw = createView(control);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(control.Width, 1);
        params.leftMargin = control.Left;
        params.topMargin = control.Top;
        vw.setLayoutParams(params);
        return vw;
    }

    private View getBottomLine(TBevel control) {
        View vw = createView(control);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(control.Width, 1);
        params.leftMargin = control.Left;
        // The bottom edge sits Height below the top edge, with the same Left and Width. For
        // example, Top 20 and Height 50 put it at y 70.
        params.topMargin = control.Top + control.Height;
        vw.setLayoutParams(params);
        return vw;
    }

    private View getLeftLine(TBevel control) {
        View vw = createView(control);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1, control.Height);
        params.leftMargin = control.Left;
        params.topMargin = control.Top;
        vw.setLayoutParams(params);
        return vw;
    }

    private View getRightLine(TBevel control) {
        View vw = createView(control);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1, control.Height);
        // The right edge is shifted right by Width and spans Height down from Top. For example,
        // Left 10 and Width 100 place it at x 110.
        params.leftMargin = control.Left + control.Width;
        params.topMargin = control.Top;
        vw.setLayoutParams(params);
        return vw;
    }
}
