package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 特效类
 */
public class Effect extends Actor {

    /** 动画帧控制器 */
    public ImageBank animation;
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
        animation = new ImageBank("/" + path);
        animation.advance(frame, loopCount);
    }

    public void draw(Graphics g, int cx, int cy) {
        if (!visible) {
            return;
        }

        animation.advance(frameIndex, loopCount);

        if (animation.isFinished()) {
            releaseAnimation();
            visible = false;
            return;
        }

        animation.draw(g, x + (width >> 1) - cx, getHeight() - cy);
    }

    public final int getHeight() {
        return y + height + offsetY;
    }

    /**
     * 释放动画资源
     */
    public void releaseAnimation() {
        if (animation != null) {
            animation.release();
            animation = null;
        }
    }

    @Override
    public final boolean hitTest(int x, int y, int w, int h) {
        return super.hitTest(x, y, w, h);
    }

    public void reloadSprite() {
        if (animation != null) {
            releaseAnimation();
        }
        animation = new ImageBank(resourcePath);
    }
}
