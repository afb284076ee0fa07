/*
 * Bundles a control ID, a field name and a value into one object whose fields are final and set
 * only by the constructor.
 */
package cz.garbevio.sdclient.utils;

public class UIPatch {
    private final Integer controlID;
    private final String field;
    /**
     * Declared as Object, so readers must cast it to use it as a specific type.
     */
    private final Object value;

    public UIPatch(Integer controlID, String field, Object value) {
        this.controlID = controlID;
        this.field = field;
        this.value = value;
    }

    public Integer getControlID() {
        return controlID;
    }

    public Object getValue() {
        return value;
    }

    public String getField() {
        return field;
    }
}
