/*
 * Answers inset queries from the wrapped platform WindowInsets by converting the compat type mask
 * to platform types and the platform result back to InsetsCompat.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public class WindowInsetsApi30Impl extends WindowInsetsImpl {
    /**
     * Shared compat wrapper around the platform's already-consumed insets.
     */
    public static final WindowInsetsCompat CONSUMED = WindowInsetsCompat.g(null, WindowInsets.CONSUMED);

    public WindowInsetsApi30Impl(WindowInsetsCompat windowInsetsCompat, WindowInsets windowInsets) {
        super(windowInsetsCompat, windowInsets);
    }

    @Override
    public InsetsCompat getInsets(int typeMask) {
        return InsetsCompat.fromPlatform(this.platformInsets.getInsets(InsetsTypes.toPlatform(typeMask)));
    }
    @Override
    public final void setRootView(View rootView) {
    }
    @Override
    public InsetsCompat getInsetsIgnoringVisibility(int typeMask) {
        return InsetsCompat.fromPlatform(this.platformInsets.getInsetsIgnoringVisibility(InsetsTypes.toPlatform(typeMask)));
    }
}
