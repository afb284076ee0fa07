/*
 * Custom view that paints a single filled bar along the edge chosen by lineType. Setters update
 * the type, thickness or color and call invalidate so onDraw runs again; onMeasure asks for 200 by
 * 50 pixels unless the parent's spec decides otherwise.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import cz.garbevio.sdclient.MainActivity;

public final class LineIndicatorView extends View {

    public LineType lineType = LineType.TopLine;
    public int thickness = 1;
    public int lineColor = Color.BLUE;

    /**
     * Default size in pixels, used when the measure spec leaves the choice to the view.
     */
    public final short fixedWidth = 200;
    public final byte fixedHeight = 50;

    public final Paint linePaint;

    public LineIndicatorView(MainActivity activity) {
        super(activity, null);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(lineColor);
    }

    public void setTypLine(LineType type) {
        this.lineType = type;
        invalidate();
    }

    public void setThickness(int px) {
        // Values below 1, including 0 and negatives, become 1 so a bar is always drawn.
        this.thickness = Math.max(1, px);
        invalidate();
    }

    public void setLineColor(int color) {
        this.lineColor = color;
        linePaint.setColor(color);
        invalidate();
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize takes 200 for UNSPECIFIED, the smaller of 200 and the spec size for AT_MOST,
        // and the spec size for EXACTLY.
        int width = View.resolveSize(fixedWidth, widthMeasureSpec);
        int height = View.resolveSize(fixedHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();
        // Bar width is clamped from 1 up to the larger view side; thickness 80 in a 200 by 50 view
        // stays 80, so a top bar covers the whole height.
        int t = Math.max(1, Math.min(thickness, Math.max(w, h)));

        switch (lineType) {
            case TopLine:
                canvas.drawRect(0, 0, w, t, linePaint);
                break;
            case BottomLine:
                canvas.drawRect(0, h - t, w, h, linePaint);
                break;
            case LeftLine:
                canvas.drawRect(0, 0, t, h, linePaint);
                break;
            case RightLine:
                canvas.drawRect(w - t, 0, w, h, linePaint);
                break;
            default:
                // no drawing
                break;
        }
    }
}
