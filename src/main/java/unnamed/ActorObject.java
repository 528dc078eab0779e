/*
 * Plays a one-shot animation at a fixed position: every paint advances and draws it, and once it
 * finishes it frees the animation and removes itself from GameState.effectList.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ActorObject extends Entity {
    public Animation actor;
    public String name;
    private int sequence;
    private int repeats;

    public ActorObject(Animation actor, int x, int y, int sequence, int repeats) {
        setPosition(x, y);
        this.actor = actor;
        this.sequence = sequence;
        this.repeats = repeats;

        actor.advance(sequence, repeats);
    }

    public final void paint(Graphics g, int offsetX, int offsetY) {
        // 更新当前帧
        actor.advance(sequence, repeats);

        if (!actor.isFinished()) {
            actor.draw(g, x, y);
        } else {
            update();
            GameState.effectList.removeElement(this);
        }
    }

    /**
     * After this, actor is null, so paint must not run again; paint removes the object from the
     * list right after calling this.
     */
    public final void update() {
        actor.release();
        actor = null;
    }
}
