/*
 * Consumer that applies a received Typeface to its TextView, casting the view to FontTargetA for
 * tag 0, FontTargetB for tag 1 and FontTargetC for any other tag; a view of the wrong type throws
 * ClassCastException.
 */
package unnamed;

import android.graphics.Typeface;
import android.widget.TextView;

public final class TypefaceApplier implements ValueConsumer {

    public final TextView textView;

    public final byte tag;

    public TypefaceApplier(TextView textView, byte tag) {
        this.tag = tag;
        this.textView = textView;
    }

    @Override
    public final void accept(Object obj) {
        final TextView view = textView;
        switch (tag) {
            case 0:
                FontTargetA.applyTypeface((FontTargetA) view, (Typeface) obj);
                return;
            case 1:
                FontTargetB.applyTypeface((FontTargetB) view, (Typeface) obj);
                return;
            default:
                FontTargetC.applyTypeface((FontTargetC) view, (Typeface) obj);
                return;
        }
    }

}
