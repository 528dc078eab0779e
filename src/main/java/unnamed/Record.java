package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class Record {
	
	public int value;

	public void read(DataInputStream dataInputStream) throws IOException {
		value = dataInputStream.readShort();
	}

	public abstract void apply();
}
