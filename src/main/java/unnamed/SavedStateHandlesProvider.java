/*
 * Saves and restores nested Bundles for saved state handles kept in a lazily created map.
 * performRestore merges any state already held with what the owner restored under this provider's
 * key, then forces the map to be created. saveState starts from that merged state, adds each
 * entry's Bundle under its key and clears restored, so the next performRestore merges again.
 */
package unnamed;

import android.os.Bundle;

import java.util.Map;
import java.util.Set;

public final class SavedStateHandlesProvider implements BundleStateProvider {
	public final SavedStateOwner owner;
    public Bundle restoredState;

    public final LazySavedState components;

	public boolean restored;

	public SavedStateHandlesProvider(SavedStateOwner owner, StoreOwner viewModelStoreOwner) {
        this.owner = owner;
        final StoreProvider mainStore = new StoreProvider(viewModelStoreOwner);
        this.components = new LazySavedState(mainStore);
    }

	/**
	 * Runs once until saveState() clears restored. Bundle keys are put after the older state, so on a
	 * duplicate key the owner's restored value wins.
	 */
	public final void performRestore() {
        if (!restored) {
            Bundle bundle = this.owner.getRestoredState("androidx.lifecycle.internal.SavedStateHandlesProvider");
            Bundle mergedState = new Bundle();
            if (this.restoredState != null) {
                mergedState.putAll(this.restoredState);
            }
            if (bundle != null) {
                mergedState.putAll(bundle);
            }
            this.restoredState = mergedState;
            restored = true;

            // creates the lazily initialized state map
            components.getValue();
        }
    }

    @Override
    public final Bundle saveState() {
        Bundle result = new Bundle();

        if (restoredState != null) {
            result.putAll(restoredState);
        }

        // Entries are written after restoredState, so a live entry's Bundle replaces a restored
        // one under the same key; entries that AppState.areEqual finds equal to Bundle.EMPTY are
        // skipped, keeping any restored value for that key.
        for (Map.Entry entry : (Set<Map.Entry>) ((SavedStateMap) components.getValue()).entries.entrySet()) {
            final String key = (String) entry.getKey();
            final Bundle nested = ((SavedStateEntry) entry.getValue()).stateProvider.saveState();
            if (!AppState.areEqual(nested, Bundle.EMPTY)) {
                result.putBundle(key, nested);
            }
        }
        restored = false;
        return result;
    }
}
