/*
 * One animation frame built from shared sprite parts, each drawn at its own offset with a
 * transform index, plus a list of typed hit boxes. load() reads the frame from the stream and
 * takes part references from the owning AnimationData. paint() and paintFlipped() draw the frame
 * at a position, normally or mirrored horizontally, and getBounds() computes the box that encloses
 * all parts. When Config.showBoxes is set, both paint methods also outline the hit boxes and the
 * bounds.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimationFrame {
    private SpritePart[] parts;
    private short[] partX;
    private short[] partY;
    private byte[] transforms;
    public Frame[] hitBoxes;
    public Image image;
    // Transform to use for each transform when the frame is drawn mirrored
    private static final byte[] mirroredTransforms = new byte[]{2, 3, 0, 1, 5, 4, 7, 6};

    /**
     * Stream layout: short part count, then per part a short index into animation.parts, short x,
     * short y and a byte transform; then a byte hit box count and five shorts per box. Exceptions
     * are swallowed, so a short stream leaves arrays partly filled.
     */
    protected final void load(int index, DataInputStream in, AnimationData animation) {
        try {
            short count = in.readShort();
            this.partX = new short[count];
            this.partY = new short[count];
            this.transforms = new byte[count];
            this.parts = new SpritePart[count];

            for(int i = 0; i < count; ++i) {
                short partIndex = in.readShort();
                SpritePart part = animation.parts[partIndex];
                this.partX[i] = in.readShort();
                this.partY[i] = in.readShort();
                this.transforms[i] = in.readByte();
                this.parts[i] = part;
            }

            // Read as a signed byte, so at most 127 hit boxes fit.
            byte hitBoxCount = in.readByte();
            this.hitBoxes = new Frame[hitBoxCount];

            for(int j = 0; j < hitBoxCount; ++j) {
                Frame frame = new Frame();
                frame.type = in.readShort();
                frame.x = in.readShort();
                frame.y = in.readShort();
                frame.width = in.readShort();
                frame.height = in.readShort();
                this.hitBoxes[j] = frame;
            }

        } catch (Exception e) {
        }
    }

    public final void paint(Graphics g, int xpos, int ypos) {
        if (this.image != null) {
            // A whole-frame image replaces part drawing and is anchored at its top-left corner,
            // but getBounds() still measures the parts.
            g.drawImage(this.image, xpos, ypos, 20);
        } else {
            for(int i = 0; i < this.parts.length; ++i) {
                this.parts[i].draw(g, xpos + this.partX[i], ypos + this.partY[i], this.transforms[i]);
            }
        }

        if (Config.showBoxes) {
            for(int j = 0; j < this.hitBoxes.length; ++j) {
                Frame box = this.hitBoxes[j];
                g.setColor(Frame.boxColors[box.type]);
                g.drawRect(xpos + box.x, ypos + box.y, box.width, box.height);
            }

            Rect bounds = this.getBounds();
            g.setColor(16777215);
            g.drawRect(xpos + bounds.x, ypos + bounds.y, bounds.width, bounds.height);
        }

    }

    public final void paintFlipped(Graphics g, int x, int y) {
        for(int i = 0; i < this.parts.length; ++i) {
            SpritePart part = this.parts[i];
            // Transform values must lie in 0..7, since they index the mirror table.
            int flipVal = mirroredTransforms[this.transforms[i]];
            switch (flipVal) {
                case 0:
                case 1:
                case 2:
                case 3:
                    // Mirrors each part about x: its right edge lands at x - partX; e.g. x 100,
                    // partX 10, width 16 draws at 74, covering 74..90 and mirroring 110..126.
                    this.parts[i].draw(g, x - this.partX[i] - part.width, y + this.partY[i], mirroredTransforms[this.transforms[i]]);
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                    // For these transforms the drawn width is the part's height, so height is
                    // subtracted instead.
                    this.parts[i].draw(g, x - this.partX[i] - part.height, y + this.partY[i], mirroredTransforms[this.transforms[i]]);
            }
        }

        if (Config.showBoxes) {
            for(int j = 0; j < this.hitBoxes.length; ++j) {
                Frame box = this.hitBoxes[j];
                g.setColor(Frame.boxColors[box.type]);
                // Hit boxes are mirrored the same way, using their own width.
                g.drawRect(x - box.x - box.width, y + box.y, box.width, box.height);
            }

            Rect bounds = this.getBounds();
            g.setColor(16777215);
            g.drawRect(x - bounds.x - bounds.width, y + bounds.y, bounds.width, bounds.height);
        }

    }

    public final Rect getBounds() {
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;

        for(int i = 0; i < this.parts.length; ++i) {
            SpritePart part = this.parts[i];
            int transform = this.transforms[i];
            minX = Math.min(this.partX[i], minX);
            minY = Math.min(this.partY[i], minY);
            // Transforms 4..7 rotate the part, swapping width and height
            maxX = Math.max(this.partX[i] + (transform < 4 ? part.width : part.height), maxX);
            maxY = Math.max(this.partY[i] + (transform < 4 ? part.height : part.width), maxY);
        }

        return new Rect(minX, minY, maxX - minX, maxY - minY);
    }

    public final Frame[] getHitBoxes() {
        // Returns the frame's own array, so changes made by a caller affect this frame.
        return this.hitBoxes;
    }

    /**
     * Copies the first two hit boxes into a new array, so the frame must have at least two.
     */
    public final Frame[] getFirstHitBoxes(int xpos, int ypos) {
        Frame[] boxes = new Frame[2];

        for(int i = 0; i < boxes.length; ++i) {
            boxes[i] = this.hitBoxes[i];
        }

        return boxes;
    }
}
