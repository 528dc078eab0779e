/*
 * Screen implementation in which every method is empty, so showing, updating, rendering, loading
 * or handling events has no effect.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class EmptyGameState implements Screen {
    public final void dispose() {
    }

    public final void show() {
    }

    public final void update() {
    }

    public final void render(Graphics g) {
    }

    public final void load(DataInputStream dis) {
    }

    public final void handleEvent(DataWriter event) {
    }
}
