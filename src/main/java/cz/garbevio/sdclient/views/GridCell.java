/*
 * Single-line text cell that ends overflowing text with an ellipsis. It also prepares an
 * anti-aliased paint with stroke width 4 in the grid_line colour of the current theme.
 */
package cz.garbevio.sdclient.views;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatTextView;

import cz.garbevio.sdclient.R;

public class GridCell extends AppCompatTextView {

    private Paint linePaint;

    public GridCell(Context context) {
        super(context);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(1);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(4);
        linePaint.setColor(context.getResources().getColor(R.color.grid_line, context.getTheme()));
    }
}
