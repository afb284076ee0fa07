/*
 * Draws a rectangular progress indicator: a background, a fill proportional to progress between
 * min and max, a border and a centred label. init reads optional XML attributes and builds the
 * four Paint objects once. onDraw only reads these fields, and each setter updates its field, and
 * its Paint where there is one, then calls invalidate so the next draw shows the change. The fill
 * grows rightwards, or upwards when vertical is set.
 */
package cz.garbevio.sdclient.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import cz.garbevio.sdclient.R;

public class RectProgressBar extends View {

    private Paint borderPaint, backgroundPaint, fillPaint, textPaint;
    /**
     * These defaults apply when there are no XML attributes or one is absent; setProgress, setMin,
     * setMax and setRange keep progress between min and max, but a value read from XML is not
     * clamped.
     */
    private int min = 0, max = 100, progress = 0;
    private int barColor = Color.BLUE;
    private int backgroundColor = Color.LTGRAY;
    private int textColor = Color.BLACK;
    private float textSize = 40f;
    private float borderWidth = 3f;
    private boolean vertical = false;
    private String customText = null;

    public RectProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RectProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public RectProgressBar(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        // Načti atributy z XML
            if (attrs != null) {
                TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.RectProgressBar);
                min = ta.getInt(R.styleable.RectProgressBar_min, 0);
                max = ta.getInt(R.styleable.RectProgressBar_max, 100);
                progress = ta.getInt(R.styleable.RectProgressBar_progress, 0);
                barColor = ta.getColor(R.styleable.RectProgressBar_barColor, Color.BLUE);
                backgroundColor = ta.getColor(R.styleable.RectProgressBar_backgroundColor, Color.LTGRAY);
                textColor = ta.getColor(R.styleable.RectProgressBar_textColor, Color.BLACK);
                // getDimension returns pixels, so XML values in dp or sp arrive already converted;
                // the defaults 40 and 3 are raw pixels.
                textSize = ta.getDimension(R.styleable.RectProgressBar_textSize, 40f);
                borderWidth = ta.getDimension(R.styleable.RectProgressBar_borderWidth, 3f);
                // Orientation 1 means vertical; any other value, including the default 0, gives
                // horizontal.
                vertical = ta.getInt(R.styleable.RectProgressBar_orientation, 0) == 1;
                customText = ta.getString(R.styleable.RectProgressBar_text);
            ta.recycle();
        }

        // nastav interní paint objekty
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        // The border is always black; only the bar, background and text colours come from
        // attributes.
        borderPaint.setColor(Color.BLACK);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(barColor);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backgroundColor);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // Pozadí celého obdélníka
        canvas.drawRect(0, 0, width, height, backgroundPaint);

        // Výpočet postupu v procentech
        float percent = (float) (progress - min) / (max - min);
        // With min 0, max 100 and progress 37 the ratio is 0.37; clamping to 0..1 keeps the fill
        // inside the bar when progress lies outside the range.
        percent = Math.max(0, Math.min(percent, 1));

        // The fill is inset by twice the border width on each side: with borderWidth 3 and width
        // 200 the padding is 6 and the full fill width 188, so at 0.37 the fill is about 69.6 px
        // wide.
        float padding = borderWidth * 2;
        if (vertical) {
            // vertikální výplň
            float maxFillHeight = height - padding * 2;
            float fillHeight = maxFillHeight * percent;
            // The vertical fill sits on the bottom edge and grows upwards.
            canvas.drawRect(padding, height - padding - fillHeight, width - padding, height - padding, fillPaint);
        } else {
            // horizontální výplň
            float maxFillWidth = width - padding * 2;
            float fillWidth = maxFillWidth * percent;
            canvas.drawRect(padding, padding, padding + fillWidth, height - padding, fillPaint);
        }

        // Border
        float half = borderWidth / 2;
        // A stroke is centred on its path, so insetting it by half its width keeps the whole
        // border inside the view.
        canvas.drawRect(half, half, width - half, height - half, borderPaint);

        // Text uprostřed
        String toDraw;
        // Text that is null, empty or only whitespace falls back to the rounded percentage, so
        // 0.376 shows as "38 %".
        if (customText != null && !customText.trim().isEmpty()) {
            toDraw = customText;
        } else {
            int percentValue = Math.round(percent * 100);
            toDraw = percentValue + " %";
        }


        // Střed textu ve vertikálním i horizontálním směru
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so the baseline moves below the centre: ascent -30 and descent 8
        // give an offset of -11 and a baseline at height/2 + 11, which centres the glyphs
        // vertically.
        float textOffset = (fm.ascent + fm.descent) / 2f;
        canvas.drawText(toDraw, width / 2f, height / 2f - textOffset, textPaint);
    }

    public void setProgress(int value) {
        // With range 0..100, setProgress(150) stores 100 and setProgress(-5) stores 0.
        progress = Math.max(min, Math.min(value, max));
        invalidate();
    }

    public void setMin(int value) {
        min = value;
        // A min above max pulls max up to it so that min ≤ max still holds, and progress is raised
        // into the new range.
        if (max < min) max = min;
        if (progress < min) progress = min;
        invalidate();
    }

    public void setMax(int value) {
        max = value;
        // A max below min pulls min down to it, and progress is lowered into the new range.
        if (max < min) min = max;
        if (progress > max) progress = max;
        invalidate();
    }

    public void setRange(int minValue, int maxValue) {
        // The arguments may come in either order: setRange(100, 0) stores min 0 and max 100.
        min = Math.min(minValue, maxValue);
        max = Math.max(minValue, maxValue);
        if (progress < min) progress = min;
        if (progress > max) progress = max;
        invalidate();
    }

    public void setBarColor(int color) {
        barColor = color;
        fillPaint.setColor(color);
        invalidate();
    }

    public void setBackgroundColorValue(int color) {
        backgroundColor = color;
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setVertical(boolean isVertical) {
        vertical = isVertical;
        invalidate();
    }

    public void setText(String customText) {
        this.customText = customText;
        invalidate();
    }

    /**
     * Takes pixels; setTextSizeSp converts scale-independent pixels using the display metrics and
     * passes the result here.
     */
    public void setTextSizeValue(float textSizePixels) {
        textSize = textSizePixels;
        textPaint.setTextSize(textSize);
        invalidate();
    }

    public void setTextSizeSp(float textSizeSp) {
        float px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                textSizeSp,
                getResources().getDisplayMetrics());
        setTextSizeValue(px);
    }
}
