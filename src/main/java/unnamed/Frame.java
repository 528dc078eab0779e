/*
 * One typed box of an animation frame, relative to the draw origin. AnimationFrame.load fills it from
 * the stream. Type 0 is the body box and types 1 and 2 are attack boxes for collision; UI
 * animations use the boxes as layout rectangles. boxColors gives the outline colour per type
 * when Config.showBoxes is set.
 */
package unnamed;

public final class Frame {
    public static int[] boxColors = new int[]{0x00ff00, 0xff0000, 0xffff00, 0x0000ff, 0x00ffff, 0xff00ff, 0xff8000, 0x808080};
    public int type;
    public int x;
    public int y;
    public int width;
    public int height;
}
