/*
 * Returns the first non-null override in argument order, or else the default value, which may
 * itself be null.
 */
package cz.garbevio.sdclient.utils;

public class ObjectHelper {

    @SafeVarargs
    public static <T> T coalesce(T defValue, T... overrides) {
        for (T a : overrides) {
            if (a != null) return a;
        }
        return defValue;
    }
}
