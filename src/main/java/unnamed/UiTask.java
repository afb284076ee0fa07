/*
 * Runs one of two jobs chosen by mode, casting its three untyped slots to the types that job
 * needs. Mode 0 places a drawable as the button's top compound drawable, inset from the top by
 * half the height the button has beyond the bitmap. Any other mode builds an emoji font
 * configuration from the loader's source, hands the executor to its metadata loader under that
 * loader's lock, and starts loading with a LoadCallback that wraps the callback and executor. Any
 * Throwable in that job goes to the callback's onFailed and shuts the executor down.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.InsetDrawable;
import android.widget.Button;

import java.util.concurrent.ThreadPoolExecutor;

public final class UiTask implements Runnable {
    public final byte mode;
    public final Object first;
    public final Object second;
    public final Object third;

    public UiTask(Object first, Object second, Object third, byte mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public final void run() {
        switch (this.mode) {
            case 0:
                // Centers the bitmap vertically on the button
                Button button = (Button) this.first;
                Bitmap bitmap = (Bitmap) this.second;
                BitmapDrawable drawable = (BitmapDrawable) this.third;
                int heightDiff = button.getHeight() - bitmap.getHeight();
                // Half the spare height, never negative: a 100-pixel button with a 40-pixel bitmap
                // gets an inset of 30, and a bitmap taller than the button gets 0.
                int topInset = Math.max(0, heightDiff / 2);
                button.setCompoundDrawablesWithIntrinsicBounds(null, new InsetDrawable(drawable, 0, topInset, 0, 0), null, null);
                break;
            default:
                EmojiLoader loader = (EmojiLoader) this.first;
                AppState callback = (AppState) this.second;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) this.third;

                try {
                    FontConfig config = PermissionHelper.createFontConfig(loader.source);
                    if (config == null) {
                        // Thrown inside the try, so a missing provider takes the same failure path
                        // as any other error.
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }

                    FontMetadataLoader metadataLoader = (FontMetadataLoader) config.loader;
                    // The executor is set under the loader's lock so that code synchronizing on
                    // the same lock sees the change.
                    synchronized (metadataLoader.lock) {
                        metadataLoader.executor = executor;
                    }

                    ((MetadataLoader) config.loader).load(new LoadCallback(callback, executor));
                } catch (Throwable t) {
                    callback.onFailed(t);
                    executor.shutdown();
                }
        }

    }
}
