/*
 * Creates a drawing view for a draw-box control. Each time the view reports a completed signature,
 * its bitmap is copied into the control model's data.
 */
package cz.garbevio.sdclient.builders;

import android.content.Context;
import android.view.View;

import cz.garbevio.sdclient.models.TDrawBox;
import cz.garbevio.sdclient.views.DrawBox;

public class DrawBoxViewBuilder implements ControlViewBuilder<TDrawBox> {
    private final Context context;

    public DrawBoxViewBuilder(Context context) {
        this.context = context;
    }

    @Override
    public View build(TDrawBox control) {
        DrawBox box = new DrawBox(context, null);
        box.setOnSignatureCompleteListener(()-> {
                    control.setData(box.GetBitMap());
                }
        );
        return box;
    }
}
