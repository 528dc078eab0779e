/*
 * Static drawing helpers on a Graphics: plain, coloured and outlined text, rounded boxes, image
 * regions that swallow drawing errors, clipped images, numbers drawn from a glyph strip, and
 * bordered panels built from two border images loaded when the class initialises. Several helpers
 * change the colour or clip and leave it changed, so callers should set what they need afterwards.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class UiDraw {
    private static Image borderCorner = GameUtils.loadImage("/border0.png");
    private static Image borderEdge = GameUtils.loadImage("/border1.png");

    public static void drawText(Graphics graphics, String text, int x, int y, int anchor) {
        graphics.drawString(text, x, y, anchor);
    }

    public static void drawTextColor(Graphics graphics, String text, int x, int y, int anchor, int color) {
        graphics.setColor(color);
        graphics.drawString(text, x, y, anchor);
    }

    public static void drawOutlinedText(Graphics graphics, String text, int x, int y, int anchor, int outlineColor, int textColor) {
        graphics.setColor(outlineColor);
        // The eight one-pixel offsets around the point form the outline, and the text colour pass
        // comes last so that it sits on top.
        graphics.drawString(text, x - 1, y - 1, anchor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.drawString(text, x + 1, y - 1, anchor);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.drawString(text, x - 1, y + 1, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.drawString(text, x + 1, y + 1, anchor);

        // 绘制文本
        graphics.setColor(textColor);
        graphics.drawString(text, x, y, anchor);
    }

    public static void drawRoundBox(Graphics graphics, int x, int y, int width, int height, int outerColor, int innerColor) {
        // 绘制圆角矩形外框
        graphics.setColor(outerColor);
        graphics.fillRoundRect(x, y, width, height, 5, 5);
        // 绘制圆角矩形内框
        graphics.setColor(innerColor);
        // The inner box is inset 2 pixels on each side, leaving a 2-pixel ring of outerColor; a
        // width or height under 4 gives a non-positive inner size.
        graphics.fillRoundRect(x + 2, y + 2, width - 4, height - 4, 5, 5);
    }

    public static void drawImageRegion(Graphics graphics, Image image, int dstX, int dstY, int srcX, int srcY, int srcW, int srcH, int transform) {
        try {
            // Anchor 20 is Graphics.TOP | Graphics.LEFT; any exception, such as a source region
            // outside the image, is ignored and nothing is drawn.
            graphics.drawRegion(image, srcX, srcY, srcW, srcH, transform, dstX, dstY, 20);
        } catch (Exception e) {
            // 忽略绘图异常
        }
    }

    /**
     * 绘制图像区域（带异常处理）
     *
     * @param graphics  Graphics对象
     * @param image     源图像
     * @param dstX      目标X坐标
     * @param dstY      目标Y坐标
     * @param srcX      源图像X坐标
     * @param srcY      源图像Y坐标
     * @param srcW      源图像宽度
     * @param srcH      源图像高度
     * @param transform 变换参数
     */
    public static void drawImageRegionSafe(Graphics graphics, Image image, int dstX, int dstY, int srcX, int srcY, int srcW, int srcH, int transform) {
        try {
            // 使用drawRegion方法
            graphics.drawRegion(image, srcX, srcY, srcW, srcH, transform, dstX, dstY, 20);
        } catch (Exception e) {
            // Unlike drawImageRegion, this reports a failure on the console when Config.debug is
            // set.
            if (Config.debug) {
                System.out.println("模块有错误！");
            }
        }
    }

    public static void drawClippedImage(Graphics graphics, Image image, int x, int y, int offset, int orientation, int width, int height) {
        // 保存当前裁剪区域
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipW = graphics.getClipWidth();
        int clipH = graphics.getClipHeight();

        // 设置新的裁剪区域为目标矩形
        graphics.setClip(x, y, width, height);

        // 绘制图像，偏移位置以隐藏不需要的部分
        graphics.drawImage(image, x - offset, y, 0);

        // 恢复原来的裁剪区域
        graphics.setClip(clipX, clipY, clipW, clipH);
    }

    public static void drawNumberSprites(Graphics graphics, Image sprite, int glyphCount, String text, int x, int y, boolean leftAligned, int screenWidth, int screenHeight) {
        // 计算每个数字字符的宽度
        int charWidth = sprite.getWidth() / glyphCount;
        int charHeight = sprite.getHeight();
        // 转换字符为数字或字母
        char[] chars = text.toCharArray();

        if (leftAligned) {
            // 左对齐绘制
            for (int i = 0; i < chars.length; i++) {
                // 根据字符确定数字索引
                char ch = chars[i];
                // The glyph index is the character minus '0': digits give 0 to 9, and '*', '#' and
                // '/' map to ':', ';' and '<', which are indices 10, 11 and 12.
                if (ch == '*') {
                    ch = ':';
                } else if (ch == '#') {
                    ch = ';';
                } else if (ch == '/') {
                    ch = '<';
                }
                // Clipping to one cell and drawing the strip shifted left by digit * charWidth
                // shows only that glyph; with charWidth 8, digit 3 shifts the strip 24 pixels.
                int digit = ch - '0';

                // 计算绘制位置
                int charX = x + i * charWidth;

                // 设置裁剪区域
                graphics.setClip(charX, y, charWidth, charHeight);

                // 绘制数字（使用偏移图像方法）
                graphics.drawImage(sprite, charX - digit * charWidth, y, 0);
            }
        } else {
            // 右对齐绘制
            int startX = x - charWidth;

            // 从右到左绘制每个数字
            int j = 0;
            // Characters are taken left to right through j while i counts down, so the last
            // character ends at x; for "12" with x = 100 and width 8, '1' goes at 84 and '2' at
            // 92.
            for (int i = chars.length - 1; i >= 0; i--) {
                // 根据字符确定数字索引
                char ch = chars[j];
                if (ch == '*') {
                    ch = ':';
                } else if (ch == '#') {
                    ch = ';';
                } else if (ch == '/') {
                    ch = '<';
                }
                int digit = ch - '0';

                // 计算绘制位置
                int charX = startX - i * charWidth;

                // 设置裁剪区域
                graphics.setClip(charX, y, charWidth, charHeight);

                // 绘制数字（使用偏移图像方法）
                graphics.drawImage(sprite, charX - digit * charWidth, y, 0);
                ++j;
            }
        }

        // 重新设置裁剪区域为整个屏幕
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    public static void drawPanel(Graphics g, int x, int y, int width, int height) {
        // 填充背景
        g.setColor(0x391511);
        g.fillRect(x, y, width, height);

        // Without the corner image, only the fill is drawn.
        if (borderCorner == null) return;

        int edgeW = borderEdge.getWidth();
        int edgeH = borderEdge.getHeight();
        int cornerSize = borderCorner.getWidth();
        int cornerHeight = borderCorner.getHeight();
        // Each loop steps by edgeW, since the update reduces to dx + edgeW, and stops before width
        // - 2 * (cornerSize - edgeW), because the shift binds after the subtraction.
        for (int dx = cornerSize; dx < width - (cornerSize - edgeW << 1); dx = cornerSize + (dx - cornerSize) + edgeW) {
            g.drawImage(borderEdge, x + dx, y, Graphics.TOP | Graphics.LEFT);
        }

        // 绘制底部边框（使用垂直翻转）
        for (int dx = cornerSize; dx < width - (cornerSize - edgeW << 1); dx = cornerSize + (dx - cornerSize) + edgeW) {
            // Bottom and right pieces are anchored on their far side, so y + height and x + width
            // mark the panel's outer edge.
            g.drawRegion(borderEdge, 0, 0, edgeW, edgeH, Sprite.TRANS_MIRROR_ROT180, x + dx, y + height, Graphics.BOTTOM | Graphics.LEFT);
        }

        // 绘制左侧边框（使用逆时针旋转）
        for (int dy = cornerHeight; dy < height - (cornerHeight - edgeW << 1); dy = cornerHeight + (dy - cornerHeight) + edgeW) {
            // The vertical edges reuse the horizontal edge image, rotated a quarter turn.
            g.drawRegion(borderEdge, 0, 0, edgeW, edgeH, Sprite.TRANS_ROT270, x, y + dy, Graphics.TOP | Graphics.LEFT);
        }

        // 绘制右侧边框（使用顺时针旋转）
        for (int dy = cornerHeight; dy < height - (cornerHeight - edgeW << 1); dy = cornerHeight + (dy - cornerHeight) + edgeW) {
            g.drawRegion(borderEdge, 0, 0, edgeW, edgeH, Sprite.TRANS_ROT90, x + width, y + dy, Graphics.TOP | Graphics.RIGHT);
        }

        // 绘制四个角落
        g.drawImage(borderCorner, x, y, Graphics.TOP | Graphics.LEFT); // 左上角
        // The other three corners are the top-left image mirrored or rotated, each anchored at its
        // own corner of the panel.
        g.drawRegion(borderCorner, 0, 0, cornerSize, cornerHeight, Sprite.TRANS_MIRROR, x + width, y, Graphics.TOP | Graphics.RIGHT); // 右上角（水平翻转）
        g.drawRegion(borderCorner, 0, 0, cornerSize, cornerHeight, Sprite.TRANS_MIRROR_ROT180, x, y + height, Graphics.BOTTOM | Graphics.LEFT); // 左下角（垂直翻转）
        g.drawRegion(borderCorner, 0, 0, cornerSize, cornerHeight, Sprite.TRANS_ROT180, x + width, y + height, Graphics.BOTTOM | Graphics.RIGHT); // 右下角（旋转180度）
    }
}
