/*
 * Scales a size by the active profile's font size percentage. init must run before convert, and
 * any later init call returns at once without rereading the metrics.
 */
package cz.garbevio.sdclient.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import cz.garbevio.sdclient.configuration.Singleton;

public class FontScaler {
    private static   boolean initialized = false;
    private static float density;
    private static float scaledDensity;
    public static void init(Context ctx) {
        if (initialized) return;
        final DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        density = metrics.density;
        scaledDensity = metrics.scaledDensity;
        initialized = true;
    }


    public static int convert(int originalSize) {
        if (!initialized)
            throw new IllegalStateException("FontScaler not initialized. Call FontScaler.init(context) first.");

        // The percentage is divided as a float so fractions survive, then rounded. For example, 20
        // with a profile font size of 150 gives round(20 × 1.5) = 30, and 15 at 110 gives
        // round(16.5) = 17.
        return Math.round(
                originalSize *
                        (Singleton.SDProfileManager.currentProfile().fontSize.intValue() / 100f)
        );
    }
}
