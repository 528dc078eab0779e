/*
 * Mutable integer rectangle with a point hit test.
 */
package unnamed;

public final class Rect {
    public int x, y;
    public int width, height;

    public Rect() {
    }

    public Rect(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
    }

    /**
     * 检查点是否在矩形内部
     *
     * @param px 点的X坐标
     * @param py 点的Y坐标
     * @return 如果点在矩形内部则返回true，否则返回false
     */
    public final boolean containsPoint(int px, int py) {
        // A rectangle with a negative size never contains any point.
        if (width < 0 || height < 0) {
            return false;
        }

        // 检查点是否在矩形范围内:
        if (px < x || py < y) {
            return false;
        }

        // 检查矩形是否在矩形范围内
        int rectRight = x + width;
        int rectBottom = y + height;

        // With non-negative sizes rectRight >= x always holds, so this reduces to px < x + width
        // and py < y + height; for example, with x = 10 and width = 5, px 14 is inside and px 15
        // is not.
        return !((rectRight >= x && rectRight <= px) ||
                (rectBottom >= y && rectBottom <= py));
    }
}
