package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageSprite extends Entity2  {
	
	public String name;
	public Image image;
	public byte transform;

	public final void paint(Graphics g, int i, int j) {
		if (active) {
			UiDraw.drawImageRegionSafe(g, image, x - i, y - j, 0, 0, image.getWidth(), image.getHeight(), transform);
		}
		if (Config.showBoxes) {
			g.setColor(0xff00);
			g.drawLine(x - i, getBottom() - j, x + width - i, getBottom() - j);
		}
	}

	public final void update() {
		image = null;
	}

	public final boolean intersects(int i, int j, int k, int l) {
		return super.intersects(i, j, k, l);
	}
}
