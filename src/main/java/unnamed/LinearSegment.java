/*
 * Stage object whose cells lie on a straight line between two points, which are read after the
 * base fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class LinearSegment extends StageObject {

	private Point start;
	private Point end;
	
	/**
	 * Interpolates linearly over the inherited firstFrame..lastFrame range and truncates: with
	 * firstFrame 0, lastFrame 9, start (0,0) and end (20,0), span is 10 and frame 5 maps to (10,0).
	 */
	public final Point getCell(int frame) {
		int totalDx;
		int totalDy;
		Point result;
		totalDx = this.end.x - this.start.x;
		totalDy = this.end.y - this.start.y;
		int span = this.lastFrame - this.firstFrame + 1;
		int pos = frame - this.firstFrame;
		result = new Point(this.start.x + totalDx * pos / span, this.start.y + totalDy * pos / span);
		return result;
	}

	public final void readFrom(DataInputStream in, SceneData scene) throws IOException {
		super.readFrom(in, scene);
		this.start = new Point(in.readShort(), in.readShort());
		this.end = new Point(in.readShort(), in.readShort());
	}
}
