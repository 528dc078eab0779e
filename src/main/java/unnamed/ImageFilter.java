/*
 * Makes a translucent copy of an image. Pixels the source leaves uncovered on a magenta fill
 * become fully transparent, and every other pixel keeps its color with its alpha cut down. A null
 * image gives null.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageFilter {
    public static final Image makeTransparent(final Image image, final int n) {
        if (image == null) {
            return null;
        }
        final int width = image.getWidth();
        final int height = image.getHeight();
        final int[] array = new int[width * height];
        final Image image2 = Image.createImage(width, height);
        // Magenta background marks pixels the source image leaves uncovered.
        final int n2 = -65281;
        final Graphics graphics;
        (graphics = image2.getGraphics()).setColor(n2);
        graphics.fillRect(0, 0, width, height);
        graphics.drawImage(image, 0, 0, 20);
        image2.getRGB(array, 0, width, 0, 0, width, height);
        // The AND mask keeps RGB and limits alpha to the bits 0x60: an opaque 0xFF123456 becomes
        // 0x60123456, alpha 96.
        final int n3 = (96 << 24) | 0xFFFFFF;
        for (int i = 0; i < array.length; ++i) {
            // A source pixel that is itself exactly opaque magenta also becomes fully transparent.
            if (array[i] == n2) {
                array[i] = 0;
            } else {
                final int[] array2 = array;
                final int n4 = i;
                array2[n4] &= n3;
            }
        }
        final Image image3;
        return image3 = Image.createRGBImage(array, width, height, true);
    }
}
