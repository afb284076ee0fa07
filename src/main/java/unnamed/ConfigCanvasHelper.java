/*
 * Static pass-throughs that set a Configuration's colorMode field and clip a Canvas to the area
 * outside a rectangle.
 */
package unnamed;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.RectF;

public abstract class ConfigCanvasHelper {
    public static void setColorMode(Configuration config, int colorMode) {
        config.colorMode = colorMode;
    }

    public static void clipOutRect(Canvas canvas, RectF rect) {
        canvas.clipOutRect(rect);
    }
}
