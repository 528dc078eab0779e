/*
 * Holds an image with its index, left/top position, size, alpha and a visibility flag for the
 * GameMap passed in.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Animation2 {
    public String name;
    public Image image;
    public int imageIndex;
    public int left;
    public int top;
    public int width;
    public int height;
    public int alpha;
    public boolean visible;
    public GameMap owner;

    public Animation2(GameMap owner) {
        this.owner = owner;
    }
}
