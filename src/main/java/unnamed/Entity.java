/*
 * Base for positioned, sized objects that subclasses paint and update; index starts at -1 and
 * active at true.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Entity {

	public int index;
	
    public int x, y, width, height;
    public int extraHeight;
    public boolean active;

    public Entity() {
        index = -1;
        active = true;
    }

    public int getBottom() {
    	return y+height+extraHeight;
    }
    
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public abstract void paint(Graphics g, int camX, int camY);

    public abstract void update();

    /**
     * Overlap test with a view rectangle, edges included, with 20 pixels of slack past the left
     * edge only.
     */
    public boolean intersects(int viewX, int viewY, int viewW, int viewH) {
        return x + width >= viewX - 20 && x <= viewX + viewW && y + height >= viewY && y <= viewY + viewH;
    }
}
