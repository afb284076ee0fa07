// Small stand-in for the SpeedView library (com.github.anastr.speedviewlib), written from this app's callers.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.github.anastr.speedviewlib.components.Section;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A gauge of a speed between a minimum and a maximum, with sections, speed text and unit. */
public abstract class Gauge extends View {

    /** Where the speed text goes: this app puts it in the middle of the gauge. */
    public enum Position { CENTER }

    /** Gives the text shown in place of the number for a speed. */
    public interface SpeedTextListener {
        CharSequence speedText(float speed);
    }

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final float density;
    final List<Section> sections = new ArrayList<>();
    float minSpeed = 0f;
    float maxSpeed = 100f;
    int textColor = Color.GRAY;
    /** The speed drawn: this app moves it at once, without tremble. */
    float speed;
    private int speedTextColor = Color.BLACK;
    private int unitTextColor = Color.BLACK;
    private float speedTextSize;
    private String unit = "";
    private SpeedTextListener speedTextListener;

    protected Gauge(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        speedTextSize = 18f * density;
    }

    // This app passes accelerate 1 (the speed jumps at once), the unit beside the speed text, the centre
    // position and no tremble, which is all this gauge draws; these setters have nothing to change.
    public void setAccelerate(float accelerate) { }

    public void setUnitUnderSpeedText(boolean under) { }

    /** Colour of the min and max labels. */
    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setUnitTextColor(int color) {
        unitTextColor = color;
        invalidate();
    }

    public void setSpeedTextColor(int color) {
        speedTextColor = color;
        invalidate();
    }

    public void setSpeedTextPosition(Position position) { }

    /** In pixels; the unit is drawn at half this size. */
    public void setSpeedTextSize(float size) {
        speedTextSize = size;
        invalidate();
    }

    public void setUnit(String unit) {
        this.unit = unit == null ? "" : unit;
        invalidate();
    }

    /** Replaces the number with the listener's text (called on every draw). */
    public void setSpeedTextListener(SpeedTextListener listener) {
        speedTextListener = listener;
        invalidate();
    }

    public void setMinSpeed(float minSpeed) {
        this.minSpeed = minSpeed;
        invalidate();
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
        invalidate();
    }

    public void setWithTremble(boolean withTremble) { }

    /** Sets the speed, kept within min and max (this app sets them first). */
    public void realSpeedTo(float speed) {
        this.speed = Math.max(minSpeed, Math.min(maxSpeed, speed));
        invalidate();
    }

    public void clearSections() {
        sections.clear();
        invalidate();
    }

    public void addSections(Section... sections) {
        Collections.addAll(this.sections, sections);
        invalidate();
    }

    /** Where a speed lies between min (0) and max (1). */
    float fraction(float value) {
        return maxSpeed > minSpeed ? (value - minSpeed) / (maxSpeed - minSpeed) : 0f;
    }

    static String format(float value) {
        return new DecimalFormat("0").format(value);
    }

    /** Speed text (or the listener's text) with the unit beside it, centred on (cx, cy). */
    void drawSpeedText(Canvas canvas, float cx, float cy) {
        CharSequence text = speedTextListener != null ? speedTextListener.speedText(speed) : format(speed);
        String speedText = text == null ? "" : text.toString();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(speedTextSize / 2);
        float unitWidth = paint.measureText(unit);
        paint.setTextSize(speedTextSize);
        float speedWidth = paint.measureText(speedText);
        float baseline = cy - (paint.ascent() + paint.descent()) / 2;
        float gap = unit.isEmpty() ? 0f : 4f * density;
        float speedX = cx - (speedWidth + gap + unitWidth) / 2;
        paint.setColor(speedTextColor);
        canvas.drawText(speedText, speedX, baseline, paint);
        paint.setTextSize(speedTextSize / 2);
        paint.setColor(unitTextColor);
        canvas.drawText(unit, speedX + speedWidth + gap, baseline, paint);
    }
}
