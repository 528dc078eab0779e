/*
 * Checks Rect.containsPoint on a rectangle's edges, and that a negative width contains nothing.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class RectTest {
    @Test
    public void containsPointIncludesTopLeftAndExcludesFarEdges() {
        Rect r = new Rect(10, 20, 30, 40);
        assertTrue(r.containsPoint(10, 20));
        // 10+30 and 20+40 make column 40 and row 60 the first ones outside.
        assertTrue(r.containsPoint(39, 59));
        assertFalse(r.containsPoint(40, 30));
        assertFalse(r.containsPoint(20, 60));
        assertFalse(r.containsPoint(9, 30));
        assertFalse(new Rect(0, 0, -1, 5).containsPoint(0, 0));
    }
}
