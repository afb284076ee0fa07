/*
 * Empty BaseHolder subtype that is marked Serializable, with no added members.
 */
package unnamed;

import java.io.Serializable;

public final class SerializableHolder extends BaseHolder implements Serializable {
}
