/*
 * Margin layout parameters with an extra flags byte and a position that defaults to 0.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class CustomLayoutParams extends ViewGroup.MarginLayoutParams {
    public byte flags;
    public int position = 0;

    public CustomLayoutParams(int width, int height) {
        super(width, height);
    }

    public CustomLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    /**
     * The copy constructor carries over the margins and position but not flags, which start at 0.
     */
    public CustomLayoutParams(CustomLayoutParams customLayoutParams) {
        super((ViewGroup.MarginLayoutParams) customLayoutParams);
        this.position = customLayoutParams.position;
    }

    public CustomLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
