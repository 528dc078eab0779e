package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ActorObject extends Entity {
    public Animation actor;
    public String name;
    private int posX;
    private int posY;

    public ActorObject(Animation actor, int x, int y, int posX, int posY) {
        setPosition(x, y);
        this.actor = actor;
        this.posX = posX;
        this.posY = posY;

        actor.advance(posX, posY);
    }

    public final void paint(Graphics g, int offsetX, int offsetY) {
        // 更新当前帧
        actor.advance(posX, posY);

        if (!actor.isFinished()) {
            actor.draw(g, x, y);
        } else {
            update();
            GameState.effectList.removeElement(this);
        }
    }

    public final void update() {
        actor.release();
        actor = null;
    }
}
