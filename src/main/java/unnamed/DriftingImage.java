/*
 * Holds a map image with its left/top position, the drift period along each axis (the sign gives
 * the direction), the tick counters for both axes, a flag for drawing it behind the sprites, and
 * the GameMap passed in.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class DriftingImage {
    public String name;
    public Image image;
    public int tickX;
    public int left;
    public int top;
    public int periodX;
    public int periodY;
    public int tickY;
    public boolean behindSprites;
    public GameMap owner;

    public DriftingImage(GameMap owner) {
        this.owner = owner;
    }
}
