/*
 * Plays an Animation loaded from the inherited resourcePath and frees it when playback ends, after
 * which paint does nothing until active is set again. Each paint call both advances and draws,
 * centring the frame horizontally on x and shifting it by the given offsets.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 播放动画并在播放结束后自动释放的效果类。
 *
 */
public final class EffectSprite extends Effect {
    // 公共方法--------------------------------------------------------------

    /**
     * 推进动画并在画布上绘制当前帧。
     */
    public final void paint(Graphics g, int camX, int camY) {
        if (active) {
            // 更新动画
            animation.advance(sequenceIndex, loopCount);
            // 检查效果是否完成
            if (animation.isFinished()) {
                // Released before active is cleared, so a finished effect holds no animation.
                update();
                active = false;
            } else {
                // 绘制当前动画帧
                animation.draw(g, x - width / 2 - camX, y - camY);
            }
        }
    }

    /**
     * 重新加载动画。
     */
    public final void reloadAnimation() {
        if (animation != null) {
            update();
        }
        animation = new Animation(resourcePath);
    }

    /**
     * 释放动画。
     */
    public final void update() {
        if (animation != null) {
            animation.release();
            animation = null;
        }
    }
}
