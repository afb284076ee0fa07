/*
 * Hash key pairing a reflected method with a kind byte. Equality and hash use only the kind and
 * the method name, so same-named overloads compare equal. The constructor makes the method
 * accessible.
 */
package unnamed;

import java.lang.reflect.Method;

public final class MethodKey {
    public final byte kind;
    public final Method method;

    public MethodKey(Method method, int kind) {
        this.kind = (byte) kind;
        this.method = method;
        method.setAccessible(true);
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof MethodKey) {
                MethodKey methodKey = (MethodKey) obj;
                if (methodKey.kind == this.kind && methodKey.method.getName().equals(this.method.getName())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Kind 1 on a method named run gives 31 plus the name's hash.
        return (this.kind * 31) + this.method.getName().hashCode();
    }
}
