/*
 * Shows and hides the soft keyboard through a WindowInsetsController, using the explicit
 * insetsController field and otherwise the view's own controller. hideKeyboard falls back to
 * InputMethodManager when needed and then hides the IME insets type. If no controller is found, it
 * defers entirely to the superclass. requestViewFocus shows the IME insets type when a controller
 * exists and always finishes with the superclass call.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ImeWindowInsetsHelper extends TaskDispatcher {
    public View view;
    public WindowInsetsController insetsController;

    public ImeWindowInsetsHelper(Object callback, byte second) {
        super(callback, second);
    }

    @Override
    public final void hideKeyboard() {
        View view = this.view;
        WindowInsetsController windowInsetsController = this.insetsController;
        if (windowInsetsController == null) {
            windowInsetsController = view != null ? view.getWindowInsetsController() : null;
        }
        if (windowInsetsController != null) {
            // The flag is read right after the listener is registered, and the InputMethodManager
            // path runs only while it is still false and a view exists.
            AtomicBoolean controllableState = new AtomicBoolean(false);
            WindowInsetsController.OnControllableInsetsChangedListener listener = new ControllableInsetsListener(controllableState);
            windowInsetsController.addOnControllableInsetsChangedListener(listener);
            if (!controllableState.get() && view != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            // The listener is removed before hiding, so it is attached only for this check.
            windowInsetsController.removeOnControllableInsetsChangedListener(listener);
            windowInsetsController.hide(WindowInsets.Type.ime());
            // With a controller, the method returns here and the superclass hideKeyboard never
            // runs.
            return;
        }
        super.hideKeyboard();
    }

    @Override
    public final void requestViewFocus() {
        View view = this.view;
        label:
        if (view != null) {
            boolean isApi33OrNewer = Build.VERSION.SDK_INT >= 33;
            if (isApi33OrNewer) {
                // On API 33 and newer the InputMethodManager query is skipped and control goes
                // straight to the controller lookup.
                break label;
            }
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.isActive();
        }
        WindowInsetsController windowInsetsController = this.insetsController;
        if (windowInsetsController == null) {
            windowInsetsController = view != null ? view.getWindowInsetsController() : null;
        }
        if (windowInsetsController != null) {
            windowInsetsController.show(WindowInsets.Type.ime());
        }

        // This runs whether or not a controller was found, unlike hideKeyboard.
        super.requestViewFocus();
    }
}
