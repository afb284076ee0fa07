/*
 * Holds one Class object in a final field.
 */
package unnamed;

public final class ClassHolder {
    public final Class type;

    public ClassHolder(Class cls) {
        this.type = cls;
    }
}
