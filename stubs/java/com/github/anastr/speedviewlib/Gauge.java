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
import java.util.Random;

/** A gauge of a speed between a minimum and a maximum, with sections, speed text and unit. */
public abstract class Gauge extends View {

    /** Where the speed text goes: the middle of the gauge or low in it. */
    public enum Position { CENTER, BOTTOM_CENTER }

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
    private final Random random = new Random();
    private float speed;
    private float targetSpeed;
    private float accelerate = 0.1f;
    private boolean withTremble = true;
    private boolean unitUnderSpeedText;
    private int speedTextColor = Color.BLACK;
    private int unitTextColor = Color.BLACK;
    private float speedTextSize;
    private String unit = "";
    private Position speedTextPosition = Position.BOTTOM_CENTER;
    private SpeedTextListener speedTextListener;

    protected Gauge(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        speedTextSize = 18f * density;
        sections.add(new Section(0f, 100f, Color.rgb(0, 188, 212)));
    }

    /** Share (0.01 to 1) of the remaining way the speed moves each frame; 1 jumps at once. */
    public void setAccelerate(float accelerate) {
        this.accelerate = Math.max(0.01f, Math.min(1f, accelerate));
    }

    public void setUnitUnderSpeedText(boolean under) {
        unitUnderSpeedText = under;
        invalidate();
    }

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

    public void setSpeedTextPosition(Position position) {
        speedTextPosition = position;
        invalidate();
    }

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
        speed = clamp(speed);
        targetSpeed = clamp(targetSpeed);
        invalidate();
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
        speed = clamp(speed);
        targetSpeed = clamp(targetSpeed);
        invalidate();
    }

    /** With tremble on, the shown speed shakes a little around the real one. */
    public void setWithTremble(boolean withTremble) {
        this.withTremble = withTremble;
        invalidate();
    }

    /** Moves to the speed (kept within min and max) at the accelerate rate. */
    public void realSpeedTo(float speed) {
        targetSpeed = clamp(speed);
        if (accelerate >= 1f)
            this.speed = targetSpeed;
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

    private float clamp(float value) {
        return Math.max(minSpeed, Math.min(maxSpeed, value));
    }

    /** Where a speed lies between min (0) and max (1). */
    float fraction(float value) {
        return maxSpeed > minSpeed ? (value - minSpeed) / (maxSpeed - minSpeed) : 0f;
    }

    static String format(float value) {
        return new DecimalFormat("0").format(value);
    }

    /** The speed to draw in this frame: one step nearer the target, shaken when tremble is on. */
    float frameSpeed() {
        if (speed != targetSpeed) {
            speed += (targetSpeed - speed) * accelerate;
            if (Math.abs(targetSpeed - speed) < Math.abs(maxSpeed - minSpeed) / 1000f)
                speed = targetSpeed;
            postInvalidateOnAnimation();
        }
        if (!withTremble)
            return speed;
        postInvalidateDelayed(100);
        return clamp(speed + (random.nextFloat() - 0.5f) * (maxSpeed - minSpeed) * 0.02f);
    }

    /** Speed text (or the listener's text) with the unit beside or under it, centred on cx. */
    void drawSpeedText(Canvas canvas, float cx, float cy, float radius, float shown) {
        CharSequence text = speedTextListener != null ? speedTextListener.speedText(shown) : format(shown);
        String speedText = text == null ? "" : text.toString();
        float y = speedTextPosition == Position.CENTER ? cy : cy + radius * 0.6f;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(speedTextSize / 2);
        float unitWidth = paint.measureText(unit), unitAscent = paint.ascent();
        paint.setTextSize(speedTextSize);
        float speedWidth = paint.measureText(speedText);
        float baseline = y - (paint.ascent() + paint.descent()) / 2;
        float speedX, unitX, unitBaseline;
        if (unitUnderSpeedText) {
            speedX = cx - speedWidth / 2;
            unitX = cx - unitWidth / 2;
            unitBaseline = baseline + paint.descent() - unitAscent;
        } else {
            float gap = unit.isEmpty() ? 0f : 4f * density;
            speedX = cx - (speedWidth + gap + unitWidth) / 2;
            unitX = speedX + speedWidth + gap;
            unitBaseline = baseline;
        }
        paint.setColor(speedTextColor);
        canvas.drawText(speedText, speedX, baseline, paint);
        paint.setTextSize(speedTextSize / 2);
        paint.setColor(unitTextColor);
        canvas.drawText(unit, unitX, unitBaseline, paint);
    }
}
