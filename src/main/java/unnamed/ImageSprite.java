package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageSprite extends Entity2  {
	
	public String name;
	public Image image;
	public byte transform;

	public final void draw(Graphics g, int i, int j) {
		if (visible) {
			UiDraw.drawImageRegionSafe(g, image, x - i, y - j, 0, 0, image.getWidth(), image.getHeight(), transform);
		}
		if (Config.showHitBoxes) {
			g.setColor(0xff00);
			g.drawLine(x - i, getShadowY() - j, x + width - i, getShadowY() - j);
		}
	}

	public final void clearImage() {
		image = null;
	}

	public final boolean contains(int i, int j, int k, int l) {
		return super.contains(i, j, k, l);
	}
}
