/*
 * A single-line grid text cell that ends overflowing text with an ellipsis and takes its text
 * colour from the theme's grid_text resource.
 */
package cz.garbevio.sdclient;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatTextView;

public class GridCell extends AppCompatTextView
{
    private Paint paint;

    GridCell(final Context ctx)
    {
        super(ctx);
        this.setEllipsize(TextUtils.TruncateAt.END);
        this.setMaxLines(1);

        // The paint gets an anti-aliased 4-pixel stroke in the theme's grid_line colour.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(4f);

        Resources r = ctx.getResources();
        paint.setColor(r.getColor(R.color.grid_line,ctx.getTheme()));
        this.setTextColor(r.getColor(R.color.grid_text, ctx.getTheme()));
    }
}
