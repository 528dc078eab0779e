/*
 * A script record that reads, after the base frame, a portrait byte, a frame byte and UTF text,
 * and shows them in a text box when applied.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class DialogRecord extends Record {
	
	private int portrait;
	/**
	 * This field hides the inherited public Record.frame, which super.read fills from a short;
	 * this one holds the byte read next.
	 */
	private int frame;
	private String text;

	public final void read(DataInputStream dataInputStream) throws IOException {
		super.read(dataInputStream);
		portrait = dataInputStream.readByte();
		frame = dataInputStream.readByte();
		text = dataInputStream.readUTF();
	}

	public final void apply() {
		GameFlow.showTextBox(null, portrait, frame, new StringBuffer().append("D").append(text).toString());
	}
}
