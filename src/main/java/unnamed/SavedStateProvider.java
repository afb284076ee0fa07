/*
 * Builds a saved-state Bundle for one of several target types, picking the behaviour from the kind
 * byte given at construction.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

public final class SavedStateProvider implements BundleStateProvider {
    public final byte kind;
    public final Object target;

    public SavedStateProvider(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Bundle saveState() {
        byte kind = this.kind;
        Object obj = this.target;
        // The target's type must match the kind or the cast throws: 0 saves a result registry, 1
        // stops a base activity, 2 delegates to the target, others to StateRegistry.
        switch (kind) {
            case 0:
                androidx.fragment.app.k activity = (androidx.fragment.app.k) obj;
                Bundle bundle = new Bundle();
                ResultRegistry registry = activity.resultRegistry;
                // Request codes and keys come from the same map, so their list positions pair up.
                bundle.putIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS", new ArrayList<>(registry.keyToRequestCode.values()));
                bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS", new ArrayList<>(registry.keyToRequestCode.keySet()));
                bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS", new ArrayList<>(registry.launchedKeys));
                // Pending results are copied into a new Bundle.
                bundle.putBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT", new Bundle(registry.pendingResults));
                return bundle;
            case 1:
                BaseActivity baseActivity = (BaseActivity) obj;
                // Repeats the call until it returns false, then records ON_STOP and returns an
                // empty bundle.
                do {
                } while (androidx.fragment.app.k.o(((FragmentHost) baseActivity.B.a).fragmentManager));
                baseActivity.C.handleLifecycleEvent(LifecycleEvent.ON_STOP);
                return new Bundle();
            case 2:
                return ((androidx.fragment.app.n) obj).S();
            default:
                return StateRegistry.performSave((StateRegistry) obj);
        }
    }
}
