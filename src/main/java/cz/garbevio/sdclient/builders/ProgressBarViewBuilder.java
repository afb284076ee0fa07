/*
 * Turns a TProgressBar model into a RectProgressBar view by copying its colours, orientation,
 * caption, range, current position and scaled text size.
 */
package cz.garbevio.sdclient.builders;

import android.content.Context;
import android.view.View;

import cz.garbevio.sdclient.models.TProgressBar;
import cz.garbevio.sdclient.views.RectProgressBar;

public class ProgressBarViewBuilder  implements ControlViewBuilder<TProgressBar>{

    private final Context _context;
    public ProgressBarViewBuilder(Context context) {
        this._context = context;
    }

    @Override
    public View build(TProgressBar prBar) {
        RectProgressBar bar = new RectProgressBar(_context, null);
        //Nastavení komponenty
        bar.setBarColor(prBar.getBarColor());
        bar.setBackgroundColorValue(prBar.getBackColor());
        // The bar is vertical only when the model's orientation equals the vertical constant; any
        // other value gives a horizontal bar.
        bar.setVertical(prBar.getOrientation().equals(TProgressBar.OrientationVertical));
        bar.setText(prBar.getText());
        bar.setMin(prBar.getMin());
        bar.setMax(prBar.getMax());
        bar.setProgress(prBar.getPosition());
        // The text size uses the model's scaleable size value rather than a fixed size.
        bar.setTextSizeValue(prBar.getTextX().getVelikostScaleable());
        return bar;
    }

}
