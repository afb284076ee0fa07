/*
 * Turns a TSpeedProgressBar model into a TubeSpeedometer gauge with one coloured section spanning
 * the whole range. Centre and unit text use black or white according to the profile's light style,
 * read once when the builder is created. When the model has a caption, it replaces both the unit
 * and the numeric value display.
 */
package cz.garbevio.sdclient.builders;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.github.anastr.speedviewlib.Gauge;
import com.github.anastr.speedviewlib.TubeSpeedometer;
import com.github.anastr.speedviewlib.components.Section;

import cz.garbevio.sdclient.configuration.Singleton;
import cz.garbevio.sdclient.models.TSpeedProgressBar;

public class SpeedometerViewBuilder implements ControlViewBuilder<TSpeedProgressBar>{

    private final Context context;
    private final boolean _whiteStyle;

    public SpeedometerViewBuilder(Context context) {
        this.context = context;
        // The style is read once here, so a profile change later does not affect this builder
        // instance.
        _whiteStyle = Singleton.SDProfileManager.currentProfile().whiteStyle;
    }

    @Override
    public View build(TSpeedProgressBar speedBar) {
        // Black on the light style and white otherwise, so the centre text contrasts with the
        // background.
        final int contrastColor = _whiteStyle ? Color.BLACK : Color.WHITE;
        TubeSpeedometer spdmtr = new TubeSpeedometer(context);
        spdmtr.setAccelerate(1);
        spdmtr.setUnitUnderSpeedText(false);
        
        spdmtr.setTextColor(speedBar.getTextX().FontColor);
        spdmtr.setUnitTextColor(contrastColor);
        spdmtr.setSpeedTextColor(contrastColor);  
        spdmtr.setSpeedTextPosition(Gauge.Position.CENTER);
        spdmtr.setSpeedTextSize(speedBar.getTextX().getVelikostScaleable());

        // With no caption the unit is shown next to the number; with a caption the unit is blanked
        // and the listener returns the caption in place of the speed value.
        if(TextUtils.isEmpty(speedBar.getText())) {
            spdmtr.setUnit(speedBar.getUnit());
        }
        else {
            spdmtr.setUnit("");
            // The listener reads speedBar.getText() each time it is called, so it shows the
            // model's current caption.
            spdmtr.setSpeedTextListener(sp -> speedBar.getText());
        }
        
        spdmtr.setMinSpeed(speedBar.getMin().intValue());
        spdmtr.setMaxSpeed(speedBar.getMax().intValue());
        spdmtr.setWithTremble(false);
        // realSpeedTo sets the value without the gradual movement that a normal speed change would
        // use.
        spdmtr.realSpeedTo(speedBar.getPosition().intValue());
        spdmtr.setSpeedometerBackColor(speedBar.getBackColor());

        // Any existing sections are cleared so that only the single min-to-max section in the bar
        // colour remains.
        spdmtr.clearSections();
        spdmtr.addSections(new Section(speedBar.getMin().intValue(), speedBar.getMax().intValue(),
                speedBar.getBarColor().intValue()));

        return spdmtr;
    }

}
