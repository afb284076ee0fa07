/*
 * Turns a label model into a TextView, or into a SystemInfoLabelView with a date/time info type
 * for system labels. Text, style, colors and alignment are then applied in the same way to both.
 * With server colors, the model's colors are used as they are, except that a background equal to
 * the form's color becomes transparent. Without server colors, black text takes the theme text
 * color and a background of rgb 214, 211, 214 becomes transparent.
 */
package cz.garbevio.sdclient.builders;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cz.garbevio.sdclient.R;
import cz.garbevio.sdclient.factories.ViewBuilderFactory;
import cz.garbevio.sdclient.models.HorizontalAlignment;
import cz.garbevio.sdclient.models.TLabel;
import cz.garbevio.sdclient.models.TSysLabel;
import cz.garbevio.sdclient.models.VerticalAlignment;
import cz.garbevio.sdclient.views.SystemInfoLabelView;

public class LabelViewBuilder implements ControlViewBuilder<TLabel> {
    private final Context context;

    public LabelViewBuilder(Context context) {
        this.context = context;
    }

    @Override
    public View build(TLabel control) {
        return createViewFromLabel(control);
    }

    private TextView createViewFromLabel(TLabel control) {
        TextView tx;
        if (control instanceof TSysLabel) {
            tx = createSystemLabel((TSysLabel) control);
        } else {
            tx = new TextView(context);
        }
        tx.setText(control.Text);
        control.getTextX().SetStyleAndSize(tx);
        boolean pouzityServerBarvy = ViewBuilderFactory.SupportsServerColors();
        int color = control.getTextX().FontColor;

        if (pouzityServerBarvy) {
            tx.setTextColor(color);
        } else {
            if (color == Color.BLACK) {
                tx.setTextColor(ViewBuilderFactory.getColorByAttr(context, R.attr.text_color));   //pokud je barva listiny, je to z nastaveni formulare. je to nastaveno z aplikace, v resource tagging
            } else {
                tx.setTextColor(color);
            }
        }

        color = control.getBackColor();
        if (pouzityServerBarvy) {
            // A label whose background matches the form color is made transparent, so whatever
            // lies beneath it shows through.
            if (color == control.get_Form().getBarva()) {
                color = Color.TRANSPARENT;
            }
        } else {
            //pokud je prazdna barva labelu, je to defaultni(spravne je -1, ale servery to posilaji jinak)
            if (color == Color.rgb(214, 211, 214)) {
                color = Color.TRANSPARENT;
            }
        }
        tx.setBackgroundColor(color);
        // Both alignment axes are merged into one gravity value.
        tx.setGravity(resolveGravity(control.TextAlign, control.VerTextAlign));

        return tx;
    }

    private TextView createSystemLabel(TSysLabel control) {
        SystemInfoLabelView result = new SystemInfoLabelView(context);

        // Unknown info type names fall back to DateTime, the same as "DateTime" itself.
        switch( control.getSystemInformationType() ){
            case "DateTime":
                result.setInfoType(SystemInfoLabelView.InfoType.DateTime);
                break;
            case "Time":
                result.setInfoType(SystemInfoLabelView.InfoType.Time);
                break;
            case "Date":
                result.setInfoType(SystemInfoLabelView.InfoType.Date);
                break;
            default:
                result.setInfoType(SystemInfoLabelView.InfoType.DateTime);
                break;
        }
        return result;
    }


    /**
     * OR-combines one horizontal bit set and one vertical bit set. For example, Right with Bottom
     * gives END | BOTTOM. An alignment value not listed in a switch adds no bits for that axis.
     */
    private int resolveGravity(HorizontalAlignment horizontal, VerticalAlignment vertical) {
        int result = 0;
        switch (horizontal) {
            case Left:
                result = Gravity.START;
                break;
            case Center:
                result = Gravity.CENTER_HORIZONTAL;
                break;
            case Right:
                result = Gravity.END;
                break;
        }
        switch (vertical) {
            case Center:
                result |= Gravity.CENTER_VERTICAL;
                break;
            case Top:
                result |= Gravity.TOP;
                break;
            case Bottom:
                result |= Gravity.BOTTOM;
                break;
        }
        return result;
    }
    private int getColorByAttr( int attrId){
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attrId, typedValue, true);
        return typedValue.data ;
    }

}
