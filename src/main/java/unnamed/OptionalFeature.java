/*
 * A base class whose defaults report the feature disabled and leave state changes unhandled by
 * returning false.
 */
package unnamed;

public abstract class OptionalFeature {
    public boolean onStateChange(int[] state) {
        return false;
    }

    public boolean isEnabled() {
        return false;
    }
}
