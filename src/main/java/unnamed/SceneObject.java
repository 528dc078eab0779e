/*
 * Animates a scene element along keyframes read by load(). Each keyframe holds a position, a
 * sequence index (column) and a time (row), and the shared SceneData clock's currentFrame selects
 * where and how to draw the element. paint() and intersects() both combine interpolatePosition()
 * for the position, findSequenceIndex() for the sequence and computeFrameOffset() for the frame
 * within that sequence. load() must run first because it builds the keyframes and the Animation;
 * update() releases that Animation.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class SceneObject extends Entity {
    public int layerIndex;
    /**
     * Kept in file order; the lookups assume rows ascend.
     */
    private Cursor[] keyframes;
    /**
     * paint() draws only while startTime <= currentFrame < endTime.
     */
    private int startTime;
    private int endTime;
    private SceneData clock;
    private Animation animation;
    private String spriteName;

    public SceneObject(int i, SceneData sceneData) {
        clock = sceneData;
    }

    public final void paint(Graphics graphics, int camX, int camY) {
        // The draw position subtracts the camera origin, while the computed position stays in map
        // coordinates.
        if (clock.currentFrame >= startTime && clock.currentFrame < endTime) {
            Point point = interpolatePosition(clock.currentFrame);
            int sequence = findSequenceIndex(clock.currentFrame);
            int animFrame = computeFrameOffset(clock.currentFrame);
            animation.getSequence(sequence).pick(animFrame).paint(graphics, point.x - camX, point.y - camY);
        }
    }

    /**
     * Returns the column of the keyframe just before the first one later than trackTime, or the
     * last keyframe's column when no keyframe is later.
     */
    private int findSequenceIndex(int trackTime) {
        for (int j = 1; j < keyframes.length; j++) {
            if (keyframes[j].row > trackTime) {
                return keyframes[j - 1].column;
            }
        }

        return keyframes[keyframes.length - 1].column;
    }

    // Frames elapsed since the first keyframe of the current sequence run
    private int computeFrameOffset(int trackTime) {
        Cursor startKeyframe = null;
        Cursor runStartKeyframe = null;
        int startKeyframeIndex = -1;
        int unitOffset = 0;

        int j;

        // Finds the keyframe at or just before trackTime; a time before the first row or past the
        // last row leaves none and gives -1.
        for (j = 0; j < keyframes.length && keyframes[0].row <= trackTime; ++j) {
            if (keyframes[j].row > trackTime) {
                startKeyframeIndex = j - 1;
                startKeyframe = keyframes[startKeyframeIndex];
                unitOffset = trackTime - startKeyframe.row;
                break;
            }

            if (keyframes[j].row == trackTime) {
                startKeyframeIndex = j;
                startKeyframe = keyframes[startKeyframeIndex];
                unitOffset = 0;
                break;
            }
        }

        if (startKeyframe == null) {
            return -1;
        }

        // Walks back to the first keyframe of the run that shares the start keyframe's column.
        // Example: rows 0, 10, 20 with columns 1, 1, 2: time 15 starts at row 10 and the run
        // begins at row 0, giving 5 + 10 = 15, while time 20 starts a new run and gives 0.
        for (j = startKeyframeIndex - 1; j > -1; --j) {
            if (keyframes[j].column != startKeyframe.column) {
                runStartKeyframe = keyframes[j + 1];
                break;
            }
        }

        if (runStartKeyframe == null) {
            runStartKeyframe = keyframes[0];
        }

        return unitOffset + (startKeyframe.row - runStartKeyframe.row);
    }

    public final Point interpolatePosition(int time) {
        Point result = null;
        int deltaX = 0;
        int posX = 0;
        int posY = 0;

        // Uses the first keyframe from index 1 whose row is at or past time and interpolates
        // linearly in integers. From (0, 0) at row 0 to (100, 50) at row 10, time 4 gives (40, 20).
        for (int j = 1; j < keyframes.length; ++j) {
            Cursor endKeyframe = keyframes[j];
            if (endKeyframe.row >= time) {
                Cursor startKeyframe = keyframes[j - 1];
                deltaX = endKeyframe.origin.x - startKeyframe.origin.x;
                int deltaY = endKeyframe.origin.y - startKeyframe.origin.y;
                int trackTimeSpan = endKeyframe.row - startKeyframe.row;
                int deltaTime = time - startKeyframe.row;
                posX = startKeyframe.origin.x + deltaX * deltaTime / trackTimeSpan;
                posY = startKeyframe.origin.y + deltaY * deltaTime / trackTimeSpan;
                result = new Point(posX, posY);
                break;
            }
        }

        if (result == null) {
            // Past every keyframe the position is (-10000, -10000), far off screen.
            result = new Point(-10000, -10000);
        }

        // The result is also stored in the inherited x and y.
        this.x = result.x;
        this.y = result.y;
        return result;
    }

    public final void load(DataInputStream dataInputStream) throws IOException {
        // Record layout: a byte for the layer, shorts for start, end and keyframe count, four
        // shorts per keyframe (x, y, column, row), then a UTF sprite name loaded as "/" plus that
        // name.
        layerIndex = dataInputStream.readByte();
        startTime = dataInputStream.readShort();
        endTime = dataInputStream.readShort();
        short numKeyFrames = dataInputStream.readShort();
        keyframes = new Cursor[numKeyFrames];

        for (int i = 0; i < numKeyFrames; i++) {
            Cursor keyFrame = new Cursor();
            keyFrame.origin.x = dataInputStream.readShort();
            keyFrame.origin.y = dataInputStream.readShort();
            keyFrame.column = dataInputStream.readShort();
            keyFrame.row = dataInputStream.readShort();
            keyframes[i] = keyFrame;
        }

        spriteName = dataInputStream.readUTF();
        animation = new Animation("/" + spriteName);
    }

    /**
     * Releases and drops the sprite set, so paint() or intersects() in the visible range would
     * need load() again.
     */
    public final void update() {
        if (animation != null) {
            animation.release();
        }

        animation = null;
    }

    public final boolean intersects(int x, int y, int width, int height) {
        // Visibility here uses the first and last keyframe rows, inclusive, rather than startTime
        // and endTime. Bounds are offset by the map position without the scroll, and touching
        // edges count as overlap.
        if (clock.currentFrame >= keyframes[0].row && clock.currentFrame <= keyframes[keyframes.length - 1].row) {
            Point interpolatedPos = interpolatePosition(clock.currentFrame);
            int sequence = findSequenceIndex(clock.currentFrame);
            int animFrame = computeFrameOffset(clock.currentFrame);
            AnimationFrame curFrame = animation.getSequence(sequence).pick(animFrame);
            Rect bounds = curFrame.getBounds();
            return (interpolatedPos.x + bounds.x + bounds.width >= x &&
                    interpolatedPos.x + bounds.x <= x + width &&
                    interpolatedPos.y + bounds.y + bounds.height >= y &&
                    interpolatedPos.y + bounds.y <= y + height);
        }

        return false;
    }
}
