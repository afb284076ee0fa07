/*
 * Mutable settings record keyed by string in values, with scalar fields that the constructor and
 * reset set to the same defaults (visible, enabled, limit 11, empty label).
 */
package unnamed;

import java.util.HashMap;

public class ConfigStore extends ConfigBase {
    public final HashMap values;
    public String[] names;
    public String label;
    public int index;
    public int offset;
    public int limit;
    public int count;
    public boolean visible;
    public boolean locked;
    public boolean enabled;
    public boolean dirty;

    public ConfigStore() {
        visible = true;
        enabled = true;
        locked = false;
        values = new HashMap();
        index = 0;
        offset = 0;
        label = "";
        limit = 11;
    }

    /**
     * Beyond the constructor defaults, this also nulls names, zeroes count and empties the map;
     * dirty is not touched.
     */
    public final void reset() {
        visible = true;
        enabled = true;
        locked = false;
        offset = 0;
        limit = 11;
        label = "";
        names = null;
        index = 0;
        values.clear();
        count = 0;
    }

    /**
     * Returns def when the key is absent or holds a non-Integer, so a stored String "5" yields
     * def.
     */
    public final int getInt(int def, String key) {
        Object value = values.get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        } else {
            return def;
        }
    }
}
