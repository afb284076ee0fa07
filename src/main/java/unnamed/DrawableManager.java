/*
 * Lazily created process-wide singleton that forwards drawable lookups and color-filter creation
 * to ResourceManager. initialize builds the instance once, attaches the shared ResourceManager and
 * installs a new DrawableTintHelper on it while holding the manager's lock; getInstance calls
 * initialize on first use.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

public final class DrawableManager {

    public ResourceManager resourceManager;

    public static DrawableManager instance;
    public static final PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

    public static synchronized DrawableManager getInstance() {
        // Both methods synchronize on the class, so concurrent first calls create just one
        // instance.
        if (instance == null) {
            initialize();
        }
        return instance;
    }

    public static synchronized PorterDuffColorFilter getColorFilter(int color, PorterDuff.Mode mode) {
        return ResourceManager.createColorFilter(color, mode);
    }

    public static synchronized void initialize() {
        if (instance == null) {
            instance = new DrawableManager();
            instance.resourceManager = ResourceManager.getInstance();
            ResourceManager manager = instance.resourceManager;
            DrawableTintHelper tintHelper = new DrawableTintHelper();
            synchronized (manager) {
                manager.tintHelper = tintHelper;
            }
        }
    }

    public final synchronized Drawable getDrawable(Context context, int resId) {
        return this.resourceManager.getDrawable(context, resId);
    }

}
