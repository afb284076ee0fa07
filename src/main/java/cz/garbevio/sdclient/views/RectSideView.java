/*
 * Draws one filled line along the top, bottom, left or right edge of its own bounds, chosen by
 * typLine, in the colour and thickness set through the setters. setRect supplies the preferred
 * size that onMeasure reports. Every setter calls invalidate, and setRect also calls
 * requestLayout, so a change shows at the next layout or draw.
 */
package cz.garbevio.sdclient.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RectSideView extends View {


    private int Left = 0;
    private int Top = 0;
    private int Width = 200;
    private int Height = 50;
    private TypLine typLine = TypLine.TopLine;
    private int thickness = 1;
    private int lineColor = Color.BLUE;
    /**
     * Field initialisers run in order, so createPaint sees lineColor already set to blue.
     */
    private final Paint paint = createPaint();

    public RectSideView(Context context) {
        super(context);
    }

    public RectSideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectSideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(lineColor);
        return paint;
    }

    public void setRect(int left, int top, int width, int height) {
        this.Left = left;
        this.Top = top;
        // Sizes below 1 are raised to 1; the new size takes effect only when requestLayout brings
        // a new measure.
        this.Width = Math.max(1, width);
        this.Height = Math.max(1, height);
        requestLayout();
        invalidate();
    }

    public void setTypLine(TypLine typLine) {
        this.typLine = typLine;
        invalidate();
    }

    public void setThickness(int thickness) {
        this.thickness = Math.max(1, thickness);
        invalidate();
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        paint.setColor(lineColor);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = Width;
        int desiredHeight = Height;

        // resolveSize lets the parent's constraint win: under an exact spec the parent's size is
        // used, and under an at-most spec the preferred size is capped by it.
        int width = resolveSize(desiredWidth, widthMeasureSpec);
        int height = resolveSize(desiredHeight, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int currentWidth = getWidth();
        int currentHeight = getHeight();

        // Thickness is at least 1 and at most the view's larger side: in a 200×50 view a thickness
        // of 300 becomes 200, and in a 0×0 view it is 1.
        int safeThickness = Math.max(1, Math.min(thickness, Math.max(currentWidth, currentHeight)));

        switch (typLine) {
            case TopLine:
                canvas.drawRect(0, 0, currentWidth, safeThickness, paint);
                break;

            case BottomLine:
                canvas.drawRect(0, currentHeight - safeThickness, currentWidth, currentHeight, paint);
                break;

            case LeftLine:
                canvas.drawRect(0, 0, safeThickness, currentHeight, paint);
                break;

            case RightLine:
                canvas.drawRect(currentWidth - safeThickness, 0, currentWidth, currentHeight, paint);
                break;
        }
    }
}
