/*
 * Rectangle holder: left and top corner, width and height.
 */
package unnamed;

public final class Exit {
    public int left;
    public int top;
    public int width;
    public int height;
}
