/*
 * Static helpers for system bar visibility across Android versions, lenient %s string formatting,
 * and checking and naming four integer priority codes.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.Window;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class MiscUtils {
    /**
     * API 35 and newer, and API 30 to 34, delegate to WindowInsetsHelper; older versions change
     * the decor view's flags. Because -1793 equals ~1792, showing the bars clears exactly the bits
     * that hiding sets and leaves other flags alone.
     */
    public static void setBarsVisible(Window window, boolean visible) {
        if (Build.VERSION.SDK_INT >= 35) {
            WindowInsetsHelper.setBarsVisibleApi35(window, visible);
            return;
        }
        if (Build.VERSION.SDK_INT >= 30) {
            WindowInsetsHelper.setBarsVisibleApi30(window, visible);
            return;
        }
        View decorView = window.getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(visible ? systemUiVisibility & -1793 : systemUiVisibility | 1792);
    }

    //Format message
    public static String formatMessage(String template, Object... args) {
        // Each %s is replaced in order by the next argument through lenientToString. Leftover
        // placeholders stay literal, and leftover arguments are appended in brackets. For example,
        // ("a %s b", 1, 2) gives "a 1 b [2]" and ("%s %s", 1) gives "1 %s".
        int numArgs = args.length;
        StringBuilder builder = new StringBuilder(template.length() + (numArgs << 4));
        int templateStart = 0;
        int i = 0;
        while (i < args.length) {
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append((CharSequence) template, templateStart, placeholderStart);
            builder.append(lenientToString(args[i]));
            templateStart = placeholderStart + 2;
            i++;
        }
        builder.append((CharSequence) template, templateStart, template.length());
        if (i < args.length) {
            builder.append(" [");
            builder.append(lenientToString(args[i]));
            for (int i2 = i + 1; i2 < args.length; i2++) {
                builder.append(", ");
                builder.append(lenientToString(args[i2]));
            }
            builder.append(']');
        }
        return builder.toString();
    }

    /**
     * Null gives "null"; a toString exception is logged as a warning and replaced by text naming
     * the class, identity hash and exception class.
     */
    public static String lenientToString(Object o) {
        if (o == null) {
            return "null";
        }
        try {
            return o.toString();
        } catch (Exception e) {
            String objectToString = o.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(o));
            Logger.getLogger("com.google.common.base.Strings").logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString", "Exception during lenientFormat for " + objectToString, (Throwable) e);
            String str = e.getClass().getName();
            return "<" + objectToString + " threw " + str + ">";
        }
    }

    /**
     * Accepts only 100, 102, 104 and 105, and throws IllegalArgumentException with the value for
     * anything else.
     */
    public static void checkPriority(int priority) {
        Object obj;
        boolean valid = true;
        if (!(priority == 100 || priority == 102 || priority == 104 || priority == 105)) {
            valid = false;
        }
        obj = priority;
        if (!valid) {
            throw new IllegalArgumentException(String.format("priority %d must be a Priority.PRIORITY_* constant", new Object[]{obj}));
        }
    }

    /**
     * Names the same four values that checkPriority accepts; any other value goes to
     * Assertions.fail, and null is returned if that call returns.
     */
    public static String priorityName(int priority) {
        if (priority == 100) {
            return "HIGH_ACCURACY";
        }
        if (priority == 102) {
            return "BALANCED_POWER_ACCURACY";
        }
        if (priority == 104) {
            return "LOW_POWER";
        }
        if (priority == 105) {
            return "PASSIVE";
        }
        Assertions.fail();
        return null;
    }
}
