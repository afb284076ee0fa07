/*
 * One listener class whose behaviour is picked by the mode byte. Mode 0 handles a child's cancel:
 * it drops the child from the set and, once no animators remain, reports cancel and then end. Mode
 * 1 calls start on the set at the first child start and calls end when the mCurrentListeners
 * counter falls to zero. Mode 2 runs the held transition's animators when the observed transition
 * ends. All other events are ignored in every mode.
 */
package unnamed;

public final class TransitionSetListener extends TransitionBase {
    public final byte mode;
    public Transition transitionSet;

    public TransitionSetListener(Transition transition, byte mode) {
        this.mode = mode;
        this.transitionSet = transition;
    }

    @Override // unnamed.TransitionBase
    public final void onTransitionCancel(Transition transition) {
        switch (this.mode) {
            case 0:
                TransitionSet transitionSet = (TransitionSet) this.transitionSet;
                transitionSet.mTransitions.remove(transition);
                if (!transitionSet.hasAnimators()) {
                    // Listeners get ON_CANCEL before mEnded is set and ON_END is sent, so they see
                    // cancel first and end second.
                    transitionSet.notifyListeners(TransitionState.ON_CANCEL, false);
                    transitionSet.mEnded = true;
                    transitionSet.notifyListeners(TransitionState.ON_END, false);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override // unnamed.TransitionBase
    public final void onTransitionEnd(Transition transition) {
        switch (this.mode) {
            case 1:
                TransitionSet transitionSet = (TransitionSet) this.transitionSet;
                // The counter must already hold the number of child ends to wait for. For example,
                // with 3, the third end brings it to 0, clears mStarted and calls end once.
                // Removing this listener stops a repeated end from the same child from counting
                // twice.
                int i = transitionSet.mCurrentListeners - 1;
                transitionSet.mCurrentListeners = i;
                if (i == 0) {
                    transitionSet.mStarted = false;
                    transitionSet.end();
                }
                transition.removeListener(this);
                return;
            case 2:
                // This is a one-shot trigger: the animators run and the listener detaches itself.
                this.transitionSet.runAnimators();
                transition.removeListener(this);
                return;
            default:
                return;
        }
    }

    @Override // unnamed.TransitionBase
    public final void onTransitionStart(Transition transition) {
        switch (this.mode) {
            case 1:
                TransitionSet transitionSet = (TransitionSet) this.transitionSet;
                // mStarted lets only the first child start call start. It is cleared when the
                // counter reaches zero, so a later run starts the set again.
                if (!transitionSet.mStarted) {
                    transitionSet.start();
                    transitionSet.mStarted = true;
                    return;
                }
                return;
            default:
                return;
        }
    }

    public TransitionSetListener() {
        // This constructor leaves transitionSet null, so the field must be set before any mode-1
        // event, which casts and dereferences it.
        this.mode = (byte) 1;
    }
}
