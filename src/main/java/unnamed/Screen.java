/*
 * Adds the show, dispose, render and update calls a game screen such as PauseMenu provides on top
 * of Persistable.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Screen extends Persistable {
    void show();

    void dispose();

    void render(Graphics g);

    void update();
}
