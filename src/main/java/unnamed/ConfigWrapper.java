/*
 * A final BaseWrapper subclass that only passes its WrapperSource to the parent constructor.
 */
package unnamed;

public final class ConfigWrapper extends BaseWrapper {
    public ConfigWrapper(WrapperSource source) {
        super(source);
    }
}
