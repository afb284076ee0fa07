/*
 * Builds a CheckBox from a TCheckBox. The checked state is copied into the view, and view changes
 * are written back to the model only when the control is not ReadOnly. The text color and the
 * button's circle and check mark are recolored when server colors are supported or the font color
 * is not black. The background color is applied only with server colors. setCircularCheckboxColors
 * works on the button drawable only when that drawable is a StateListDrawable, and recolors its
 * GradientDrawable and LayerDrawable states.
 */
package cz.garbevio.sdclient.builders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cz.garbevio.sdclient.factories.ViewBuilderFactory;
import cz.garbevio.sdclient.models.TCheckBox;

public class CheckBoxViewBuilder implements ControlViewBuilder<TCheckBox> {

    private final Context _context;

    public CheckBoxViewBuilder(Context context) {
        _context = context;
    }

    @Override
    public View build(final TCheckBox control) {
        CheckBox checkBox = new CheckBox(_context);
        checkBox.setFocusableInTouchMode(false);
        checkBox.setText(control.Text);

        control.getTextX().SetStyleAndSize(checkBox);
        // The checked state is set before the listener is attached, so the initial value does not
        // trigger a write back to the model.
        checkBox.setChecked(control.isChecked());
        // A ReadOnly box is not clickable and gets no listener, so the model is never changed from
        // this view.
        checkBox.setClickable(!control.ReadOnly);

        if (!control.ReadOnly) {
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    control.setChecked(isChecked);
                }
            });
        }

        int forecolor = control.getTextX().FontColor;
        boolean forceDesignColor = (ViewBuilderFactory.SupportsServerColors());

        if (forceDesignColor || forecolor != Color.BLACK)
        {
            checkBox.setTextColor(forecolor);
            // The circle fill becomes transparent, and both the outline and the check mark take
            // the font color.
            setCircularCheckboxColors(checkBox,Color.TRANSPARENT, forecolor, forecolor);

        }

        if (forceDesignColor)
            checkBox.setBackgroundColor(control.getBackColor());


        return checkBox;
    }



    private static void setCircularCheckboxColors(CheckBox checkBox,
                                                 int fillColor,
                                                 int strokeColor,
                                                 int checkColor)
    {
        Drawable button = checkBox.getButtonDrawable();
        // Any button drawable that is not a StateListDrawable is left with its original colors.
        if (!(button instanceof StateListDrawable)) return;

        StateListDrawable selector = (StateListDrawable) button;
        int count = selector.getStateCount();

        for (int i = 0; i < count; i++) {
            Drawable state = selector.getStateDrawable(i);
            if (state == null) continue;

            if (state instanceof GradientDrawable) {
                GradientDrawable gd = (GradientDrawable) state;
                gd.setColor(fillColor);
                // The stroke width is in pixels, so the outline is 2 px on every screen density.
                gd.setStroke(2, strokeColor);
                continue;
            }

            // In a layered state, layer 0 is recolored as the circle if it is a GradientDrawable,
            // and layer 1 is tinted as the check mark.
            if (state instanceof LayerDrawable) {
                LayerDrawable layer = (LayerDrawable) state;

                // circle je typicky první layer
                Drawable circle = layer.getDrawable(0);
                if (circle instanceof GradientDrawable) {
                    GradientDrawable gd = (GradientDrawable) circle;
                    gd.setColor(fillColor);
                    gd.setStroke(2, strokeColor);
                }

                // fajfka je typicky druhý layer
                Drawable check = layer.getDrawable(1);
                if (check != null) {
                    check.setTint(checkColor);
                }
            }
        }

        // The view is invalidated so the recolored drawables are drawn right away.
        checkBox.invalidate();
    }

    /**
     * Peels wrapper layers until none of the listed types matches, and returns the innermost
     * drawable. A RippleDrawable yields its layer 0, and a StateListDrawable yields its state 0. A
     * null input matches no type and is returned as null.
     */
    private static Drawable unwrapDrawable(Drawable drawable) {
        boolean unwrapped;
        do {
            unwrapped = true;

            if (drawable instanceof DrawableWrapper) {
                drawable = ((DrawableWrapper) drawable).getDrawable();
                unwrapped = false;
                continue;
            }
            if (drawable instanceof RippleDrawable) {
                drawable = ((RippleDrawable) drawable).getDrawable(0);
                unwrapped = false;
                continue;
            }
            if (drawable instanceof InsetDrawable) {
                drawable = ((InsetDrawable) drawable).getDrawable();
                unwrapped = false;
                continue;
            }
            if (drawable instanceof StateListDrawable) {
                drawable = ((StateListDrawable) drawable).getStateDrawable(0);
                unwrapped = false;
            }

        } while (!unwrapped);

        return drawable;
    }



}
