/*
 * Builds a configured GaugeView for the activity from a ChartSettings object. createView copies
 * text styling, unit and range, starts an animator that moves the needle toward the setting's
 * position, and replaces the gauge's sections with one section covering the range. Unit and speed
 * text color follow whiteStyle, which is read once when the factory is built.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cz.garbevio.sdclient.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SpeedometerViewFactory implements ViewFactory {
    public final MainActivity activity;
    public final boolean whiteStyle;

    public SpeedometerViewFactory(MainActivity activity) {
        this.activity = activity;
        this.whiteStyle = AppSettings2.getInstance().whiteStyle;
    }

    @Override
    public final View createView(Object obj) {
        // obj must be a ChartSettings, and any other type throws ClassCastException.
        final ChartSettings chartSettings = (ChartSettings) obj;
        InputSettings inputSettings = chartSettings.style;

        // Opaque black for the white style, opaque white otherwise.
        int color = whiteStyle ? 0xFF000000 : 0xFFFFFFFF;

        GaugeView speedometer = new GaugeView(activity);
        speedometer.setAccelerate(1.0f);
        speedometer.setUnitUnderSpeedText(false);
        speedometer.setTextColor(inputSettings.textColor);
        speedometer.setUnitTextColor(color);
        speedometer.setSpeedTextColor(color);
        speedometer.setSpeedTextPosition(TextPosition.CENTER);
        speedometer.setSpeedTextSize(inputSettings.getTextSize());

        // With non-empty text the unit is blanked and SpeedTextFormatter supplies the speed text.
        if (!TextUtils.isEmpty(chartSettings.text)) {
            speedometer.setUnit("");
            speedometer.setSpeedTextListener(new SpeedTextFormatter(chartSettings, (byte) 12));
        } else {
            speedometer.setUnit(chartSettings.unit);
        }

        speedometer.setMinSpeed(chartSettings.min.intValue());
        speedometer.setMaxSpeed(chartSettings.max.intValue());
        speedometer.setWithTremble(false);

        // The position is truncated to an int and clamped to the range, so with min 0 and max 100
        // a position of 130 becomes 100 and -5 becomes 0.
        float position = chartSettings.position.intValue();
        // Read before targetSpeed changes, so a reversal of direction can be detected below.
        boolean wasAccelerating = speedometer.targetSpeed > speedometer.currentSpeed;
        if (position > speedometer.getMaxSpeed()) {
            position = speedometer.getMaxSpeed();
        } else if (position < speedometer.getMinSpeed()) {
            position = speedometer.getMinSpeed();
        }

        if (position != speedometer.targetSpeed) {
            speedometer.targetSpeed = position;
            speedometer.accelerating = position > speedometer.currentSpeed;
            ValueAnimator valueAnimator = speedometer.speedAnimator;
            // A new animator replaces the old one when none exists, the old one has stopped, or
            // the direction reversed. It runs linearly at 10 ms per unit, so moving from 20 to 80
            // takes 600 ms. A repeat count of -1 is ValueAnimator.INFINITE.
            if (valueAnimator == null || !valueAnimator.isRunning() || wasAccelerating != speedometer.accelerating) {
                speedometer.cancelSpeedAnimation();
                ValueAnimator ofInt = ValueAnimator.ofInt((int) speedometer.currentSpeed, (int) position);
                ofInt.setRepeatCount(-1);
                ofInt.setInterpolator(new LinearInterpolator());
                ofInt.setDuration(Math.abs((long) ((position - speedometer.currentSpeed) * 10.0f)));
                ofInt.addUpdateListener(new SpeedAnimationListener(speedometer, position));
                ofInt.addListener(speedometer.animatorListener);
                speedometer.speedAnimator = ofInt;
                ofInt.start();
            }
        }

        speedometer.setSpeedometerBackColor(chartSettings.backColor);

        // Each old section is detached from the gauge before the list is cleared and redrawn. A
        // single section from min to max in the section color is then added.
        ArrayList arrayList = speedometer.sections;
        int i = 0;
        int size = arrayList.size();
        while (i < size) {
            Section section = (Section) arrayList.get(i);
            i++;
            section.gauge = null;
        }
        arrayList.clear();
        speedometer.redraw();
        List list = Arrays.asList(new Section[]{new Section(chartSettings.min.intValue(), chartSettings.max.intValue(), 0.0f,
                chartSettings.sectionColor.intValue(), 24)});
        list.getClass();
        speedometer.addSections(list);

        return speedometer;
        }
}
