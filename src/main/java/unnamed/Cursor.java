/*
 * Holds a column and row together with an origin point that starts at (0, 0).
 */
package unnamed;

public final class Cursor {
    public Point origin = new Point();

    public int column;
    public int row;
}
