/*
 * Snaps the owner's view after a scroll ends. Any nonzero scroll marks a snap as pending, and when
 * the RecyclerView next becomes idle the flag is cleared and the snapper aligns to its target
 * view.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class SnapScrollListener extends ScrollListener {
    public boolean pendingSnap;
    public final ViewSnapper owner;

    public SnapScrollListener(ViewSnapper snapper) {
        this.owner = snapper;
        this.pendingSnap = false;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && this.pendingSnap) {
            this.pendingSnap = false;
            this.owner.snapToTargetExistingView();
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Zero deltas are ignored, so a callback with no movement, such as one after layout, does
        // not request a snap.
        if (dx == 0 && dy == 0) {
            return;
        }
        this.pendingSnap = true;
    }
}
