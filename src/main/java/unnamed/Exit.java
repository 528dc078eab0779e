/*
 * Rectangle holder: left and top corner, width and height.
 */
package unnamed;

public final class Exit {
    public int x;
    public int y;
    public int width;
    public int height;
}
