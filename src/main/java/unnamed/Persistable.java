/*
 * handleEvent receives a DataWriter, and load reads state from a DataInputStream and may throw
 * IOException.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public interface Persistable
{
    void handleEvent(DataWriter dataWriter);
    void load(DataInputStream dis) throws IOException;
}
