/*
 * Copies the line model's line type, color and thickness into a new RectSideView and returns that
 * view.
 */
package cz.garbevio.sdclient.builders;

import android.content.Context;
import android.view.View;

import cz.garbevio.sdclient.models.TLine;
import cz.garbevio.sdclient.views.RectSideView;

public class LineViewBuilder implements ControlViewBuilder<TLine> {
    private final Context _context;

    public LineViewBuilder(Context context) {
        this._context = context;
    }

    @Override
    public View build(TLine control) {
        RectSideView line = new RectSideView(_context, null);
        line.setTypLine(control.getTypLine());
        line.setLineColor(control.getLineColor());
        line.setThickness(control.getThickness());
        return line;
    }
}
