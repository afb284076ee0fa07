/*
 * When a transition ends, removes it from the list that runningMap holds for the host's scene root
 * and stops listening to it.
 */
package unnamed;

import android.view.ViewGroup;

import java.util.ArrayList;

public final class TransitionEndRemover extends TransitionBase {
    public final SceneHost transitionHost;
    public final ArrayMap runningMap;

    public TransitionEndRemover(SceneHost transitionHost, ArrayMap runningMap) {
        this.transitionHost = transitionHost;
        this.runningMap = runningMap;
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        ViewGroup sceneRoot = this.transitionHost.sceneRoot;
        ArrayMap map = this.runningMap;

        // Assumes a list is mapped for sceneRoot; a missing entry throws NullPointerException on
        // remove.
        ArrayList transitions = (ArrayList) map.get(sceneRoot);
        transitions.remove(transition);
        transition.removeListener(this);
    }
}
