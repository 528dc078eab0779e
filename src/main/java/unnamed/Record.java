/*
 * Base for script records: read loads a short frame, subclasses read more and implement apply.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class Record {
	
	public int frame;

	public void read(DataInputStream dataInputStream) throws IOException {
		frame = dataInputStream.readShort();
	}

	public abstract void apply();
}
