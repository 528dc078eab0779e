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
    /** 当前帧 */
    public int frameIndex;

    public Effect() {
    }

    /**
     * 构造特效
     * @param path 资源路径
     */
    public Effect(String path, int frame, int loops) {
        loopCount = loops;
        loadAnimation(path, frame);
    }

    /**
     * 加载动画
     */
    public final void loadAnimation(String path, int frame) {
        resourcePath = "/" + path;
        frameIndex = frame;
        animation = new Animation("/" + path);
        animation.advance(frame, loopCount);
    }

    public void paint(Graphics g, int cx, int cy) {
        if (!active) {
            return;
        }

        animation.advance(frameIndex, loopCount);

        if (animation.isFinished()) {
            update();
            active = false;
            return;
        }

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
