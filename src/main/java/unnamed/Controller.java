/*
 * Pairs a GameMain owner with an initially empty Vector of items.
 */
package unnamed;

import java.util.Vector;

public final class Controller {
    public GameMain owner;
    public Vector items = new Vector();

    public Controller(GameMain owner) {
        this.owner = owner;
    }
}
