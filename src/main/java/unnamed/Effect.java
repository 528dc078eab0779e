/*
 * Plays one sequence of a resource animation as a positioned entity. Each paint advances the
 * animation; once it finishes, the entity releases it and deactivates itself. loadAnimation stores
 * the slash-prefixed path so that reloadSprite can rebuild the animation later.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 特效类
 */
public class Effect extends Entity {

    /** 动画帧控制器 */
    public Animation animation;
    /** 循环次数 */
    public int loopCount = -1;
    /** 资源路径 */
    public String resourcePath;
    /** 动作序号 */
    public int sequenceIndex;

    public Effect() {
    }

    /**
     * 构造特效
     * @param path 资源路径
     */
    public Effect(String path, int sequence, int loops) {
        // Must be set before loadAnimation, which passes loopCount to advance.
        loopCount = loops;
        loadAnimation(path, sequence);
    }

    /**
     * 加载动画
     */
    public final void loadAnimation(String path, int sequence) {
        resourcePath = "/" + path;
        sequenceIndex = sequence;
        animation = new Animation("/" + path);
        animation.advance(sequence, loopCount);
    }

    public void paint(Graphics g, int cx, int cy) {
        if (!active) {
            return;
        }

        animation.advance(sequenceIndex, loopCount);

        if (animation.isFinished()) {
            // Releases and nulls the animation; clearing active lets the guard above stop later
            // paints from touching it.
            update();
            active = false;
            return;
        }

        // Anchors at the horizontal center and the bottom edge: x=100, width=40, cx=30 draws at
        // 90.
        animation.draw(g, x + (width >> 1) - cx, getBottom() - cy);
    }

    public final int getBottom() {
        return y + height + extraHeight;
    }

    /**
     * 释放动画资源
     */
    public void update() {
        if (animation != null) {
            animation.release();
            animation = null;
        }
    }

    @Override
    public final boolean intersects(int x, int y, int w, int h) {
        return super.intersects(x, y, w, h);
    }

    public void reloadSprite() {
        if (animation != null) {
            update();
        }
        animation = new Animation(resourcePath);
    }
}
