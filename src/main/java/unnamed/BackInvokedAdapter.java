/*
 * Adapts the platform back-gesture callback to one of four kinds of target, picked by a byte tag
 * fixed at construction. When a back gesture arrives, onBackInvoked casts the stored target to the
 * type the tag implies and forwards the call.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

import com.google.android.material.motion.MaterialBackHandler;

public final class BackInvokedAdapter implements OnBackInvokedCallback {
    public final byte action;

    public final Object target;

    public BackInvokedAdapter(Object target, byte action) {
        this.action = action;
        this.target = target;
    }

    @Override // android.window.OnBackInvokedCallback
    public final void onBackInvoked() {
        byte action = this.action;
        Object target = this.target;
        switch (action) {
            case 0:
                ((BackPressDelegate) target).onBackPressed();
                return;
            case 1:
                ((MaterialBackHandler) target).handleBackInvoked();
                return;
            case 2:
                ((BackCallbackHost) target).dispatchBack();
                return;
            // Every tag other than 0, 1 or 2 lands here, so the target must then be a BackTask or
            // the cast throws ClassCastException.
            default:
                ((BackTask) target).run();
                return;
        }
    }
}
