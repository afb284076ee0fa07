/*
 * Runs one of two calls on a StateTarget, chosen by mode: 0 calls applyState(false), and any other
 * value calls complete().
 */
package unnamed;

public final class ModeRunnable implements Runnable {
    public final byte mode;
    public final StateTarget target;

    public ModeRunnable(StateTarget target, byte mode) {
        this.mode = mode;
        this.target = target;
    }

    public final void run() {
        switch (this.mode) {
            case 0:
                this.target.applyState(false);
                break;
            default:
                this.target.complete();
        }

    }
}
