package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class DialogRecord extends Record {
	
	private int x;
	private int y;
	private String text;

	public final void read(DataInputStream dataInputStream) throws IOException {
		super.read(dataInputStream);
		x = dataInputStream.readByte();
		y = dataInputStream.readByte();
		text = dataInputStream.readUTF();
	}

	public final void apply() {
		GameFlow.loadMap(null, x, y, new StringBuffer().append("D").append(text).toString());
	}
}
