/*
 * Base entity whose writeFields stores its inherited id under the key "ID" as a decimal string.
 */
package unnamed;

public abstract class IdentifiedEntity extends BaseEntity {

    public IdentifiedEntity(FormScreen parent, int controlType, boolean newEntity) {
        super(parent, controlType, newEntity);
    }

    public void writeFields(ConfigReader writer) {
        writer.put("ID", String.valueOf(id));
    }
}
