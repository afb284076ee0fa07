/*
 * Subclasses build a launch Intent in a and decode a returned Intent and result code in c; b
 * returns null unless overridden.
 */
package unnamed;

import android.content.Intent;

public abstract class ActivityResultContract {

    public abstract Intent a(androidx.fragment.app.k context, Object input);

    public DecodeResultCallback b(androidx.fragment.app.k context, Object input) {
        return null;
    }

    public abstract Object c(Intent intent, int resultCode);

}
