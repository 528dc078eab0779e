/*
 * An entity drawn as one whole image, offset by the camera, with an optional green debug line
 * along its bottom edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageSprite extends Entity  {
	
	public String name;
	public Image image;
	public byte transform;

	public final void paint(Graphics g, int camX, int camY) {
		if (active) {
			// Copies the full image from source origin (0,0), applying the stored transform.
			UiDraw.drawImageRegionSafe(g, image, x - camX, y - camY, 0, 0, image.getWidth(), image.getHeight(), transform);
		}
		// The debug line is drawn whether or not the sprite is active.
		if (Config.showBoxes) {
			g.setColor(0xff00);
			g.drawLine(x - camX, getBottom() - camY, x + width - camX, getBottom() - camY);
		}
	}

	public final void update() {
		image = null;
	}

	public final boolean intersects(int viewX, int viewY, int viewW, int viewH) {
		return super.intersects(viewX, viewY, viewW, viewH);
	}
}
