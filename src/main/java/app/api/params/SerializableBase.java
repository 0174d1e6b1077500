/*
 * Empty base class whose only effect is to mark subclasses Serializable.
 */
package app.api.params;

import java.io.Serializable;

public class SerializableBase implements Serializable {

}
