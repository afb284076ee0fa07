/*
 * Abstract subclass that passes a fragment and a string unchanged to FragmentStateBase.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public abstract class FragmentStateHolder extends FragmentStateBase {
    public FragmentStateHolder(Fragment fragment, String str) {
        super(fragment, str);
    }
}
