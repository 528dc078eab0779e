/*
 * Pairs an MIDP image with an integer index; it holds no logic.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Tile {
    public Image image;
    public int index;

    public Tile(Image image, int index) {
        this.image = image;
        this.index = index;
    }
}
