/*
 * A listener that calls BitmapLoader.handle on the scene root with false on cancel, pause and end,
 * and with true on resume. The cancelled flag makes end skip its call after a cancel, so a cancel
 * followed by an end calls handle(false) once. On end the listener always removes itself.
 */
package unnamed;

import android.view.ViewGroup;

public final class VisibilityTransitionListener extends TransitionBase {
    public final ViewGroup sceneRoot;
    public boolean cancelled = false;

    public VisibilityTransitionListener(ViewGroup viewGroup) {
        this.sceneRoot = viewGroup;
    }

    @Override // unnamed.TransitionBase
    public final void onTransitionCancel(Transition transition) {
        BitmapLoader.handle(this.sceneRoot, false);
        this.cancelled = true;
    }

    @Override // unnamed.TransitionBase
    public final void onTransitionEnd(Transition transition) {
        if (!this.cancelled) {
            BitmapLoader.handle(this.sceneRoot, false);
        }
        transition.removeListener(this);
    }

    @Override // unnamed.TransitionBase
    public final void onTransitionPause(Transition transition) {
        BitmapLoader.handle(this.sceneRoot, false);
    }

    @Override // unnamed.TransitionBase
    public final void onTransitionResume(Transition transition) {
        BitmapLoader.handle(this.sceneRoot, true);
    }
}
