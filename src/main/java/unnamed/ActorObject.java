package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ActorObject extends Entity {
    public Animation actor;
    private int posX;
    private int posY;

    public ActorObject(Animation actor, int x, int y, int posX, int posY) {
        super(x, y);
        this.actor = actor;
        this.posX = posX;
        this.posY = posY;

        actor.advance(posX, posY);
    }

    public final void render(Graphics g, int offsetX, int offsetY) {
        // 更新当前帧
        actor.advance(posX, posY);

        if (!actor.isFinished()) {
            actor.draw(g, x, y);
        } else {
            release();
            GameState.messageQueue.removeElement(this);
        }
    }

    public final void release() {
        actor.release();
        actor = null;
    }
}
