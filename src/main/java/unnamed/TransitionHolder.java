/*
 * Listener holding a host Transition and a pendingId that starts at -1.
 */
package unnamed;

import java.util.Arrays;

public final class TransitionHolder extends TransitionBase implements TransitionListener {
    public final Transition host;
    public long pendingId;

    public TransitionHolder(Transition host) {
        this.host = host;
        this.pendingId = -1L;
        long[] inProgress = new long[20];
        Arrays.fill(inProgress, Long.MIN_VALUE);
    }

    @Override
    public final void onTransitionCancel(Transition transition) {
    }
}
