/*
 * Makes a translucent copy of an image. Pixels the source leaves uncovered on a magenta fill
 * become fully transparent, and every other pixel keeps its color with its alpha cut down. A null
 * image gives null.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageFilter {
    public static final Image makeTransparent(final Image image, final int unused) {
        if (image == null) {
            return null;
        }
        final int width = image.getWidth();
        final int height = image.getHeight();
        final int[] pixels = new int[width * height];
        final Image canvas = Image.createImage(width, height);
        // Magenta background marks pixels the source image leaves uncovered.
        final int background = -65281;
        final Graphics graphics = canvas.getGraphics();
        graphics.setColor(background);
        graphics.fillRect(0, 0, width, height);
        graphics.drawImage(image, 0, 0, 20);
        canvas.getRGB(pixels, 0, width, 0, 0, width, height);
        // The AND mask keeps RGB and limits alpha to the bits 0x60: an opaque 0xFF123456 becomes
        // 0x60123456, alpha 96.
        final int alphaMask = (96 << 24) | 0xFFFFFF;
        for (int i = 0; i < pixels.length; ++i) {
            // A source pixel that is itself exactly opaque magenta also becomes fully transparent.
            if (pixels[i] == background) {
                pixels[i] = 0;
            } else {
                pixels[i] &= alphaMask;
            }
        }
        return Image.createRGBImage(pixels, width, height, true);
    }
}
