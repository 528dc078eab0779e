/*
 * Plays frame sequences from AnimationData that is loaded once per file path and shared between
 * instances, with a reference count kept in three static vectors. After play picks a sequence,
 * each update or advance adds Config.timeScale to a tick. It moves to the next frame once the tick
 * reaches that frame's weight, and it counts down repeats each time the sequence wraps. draw and
 * drawFlipped paint the current frame, and collides tests the hit boxes of two frame sets. Each
 * construction must be paired with one release, which gives the shared data back.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Animation {
    public int frameIndex;
    private boolean finished;
    private boolean lastFrame;
    private int repeatsLeft;
    public int tick;
    public int sequenceIndex;
    public AnimationData data;
    private boolean paused;
    /**
     * These are parallel vectors: the same index holds a path, its loaded data and the number of
     * live instances using that data.
     */
    private static Vector pathList = new Vector();
    private static Vector dataList = new Vector();
    private static Vector refCounts = new Vector();

    public Animation(String path) {
        this(path, false);
    }

    /**
     * A missing .bin suffix is added, so "/hero" and "/hero.bin" share one entry. Both flags start
     * true, so a new instance reports finished until play or advance resets them.
     */
    private Animation(String path, boolean unused) {
        this.finished = true;
        this.lastFrame = true;
        this.repeatsLeft = 0;
        this.paused = false;
        if (!path.endsWith(".bin")) {
            path = new StringBuffer().append(path).append(".bin").toString();
        }

        if (Config.debug) {
            System.out.println(new StringBuffer().append("ani path=").append(path).toString());
        }

        // animation data is shared between instances and reference counted per path
        int index = pathList.indexOf(path);
        if (index != -1) {
            AnimationData shared = (AnimationData) dataList.elementAt(index);
            int count = (Integer) refCounts.elementAt(index);
            refCounts.setElementAt(new Integer(count + 1), index);
            this.data = shared;
        } else {
            AnimationData loaded = new AnimationData(path, false);
            this.data = loaded;
            pathList.addElement(path);
            dataList.addElement(loaded);
            refCounts.addElement(new Integer(1));
        }

        this.data.addToPool(this);
    }

    public final void setRepeat(int repeats) {
        this.repeatsLeft = repeats;
    }

    /**
     * Restarts the chosen sequence at frame 0 but leaves repeatsLeft and finished alone; finished
     * is cleared on the next advance.
     */
    public final void play(int sequence) {
        this.sequenceIndex = sequence;
        this.frameIndex = 0;
        this.tick = 0;
        this.lastFrame = false;
    }

    public final void update() {
        this.advance(this.sequenceIndex, this.repeatsLeft);
    }

    /**
     * A frame stays until its tick reaches its weight. With weight 2 and timeScale 1, the tick
     * goes to 1, then 2, and the third call moves to the next frame. A zero repeatsLeft is
     * reloaded from repeats. With repeats 1, the first wrap drops it to 0 and sets finished. With
     * repeats -1, it counts down past zero and the sequence loops forever.
     */
    public final void advance(int sequence, int repeats) {
        this.finished = false;
        // An out-of-range sequence or frame only marks finished; no frame or tick moves.
        if (sequence >= this.data.actions.length) {
            this.finished = true;
        } else if (this.data.actions[this.sequenceIndex].entries.length <= this.frameIndex) {
            this.finished = true;
        } else {
            if (this.sequenceIndex != sequence) {
                this.sequenceIndex = sequence;
                this.frameIndex = 0;
                this.tick = 0;
            }

            if (this.repeatsLeft == 0) {
                this.repeatsLeft = repeats;
            }

            if (this.tick >= this.data.actions[this.sequenceIndex].weights[this.frameIndex]) {
                this.tick = 0;
                if (this.frameIndex < this.data.actions[this.sequenceIndex].entries.length - 1) {
                    ++this.frameIndex;
                    this.lastFrame = false;
                } else {
                    // Wrapping back to frame 0 is the only place where repeats are consumed.
                    this.lastFrame = true;
                    this.frameIndex = 0;
                    --this.repeatsLeft;
                    if (this.repeatsLeft == 0) {
                        this.finished = true;
                    }
                }
            }

            this.tick += Config.timeScale;
        }
    }

    public final void draw(Graphics g, int x, int y) {
        if (this.data.actions[this.sequenceIndex].entries.length <= this.frameIndex) {
            return;
        }

        this.data.actions[this.sequenceIndex].entries[this.frameIndex].paint(g, x, y);
    }

    public final void drawFlipped(Graphics g, int x, int y) {
        if (this.data.actions[this.sequenceIndex].entries.length <= this.frameIndex) {
            return;
        }

        this.data.actions[this.sequenceIndex].entries[this.frameIndex].paintFlipped(g, x, y);
    }

    /**
     * Returns true on the first pair where a box of typeA overlaps a box of typeB, each box offset
     * by its owner's position. A flip of 1 mirrors a box about its owner's x: a box at x 5 with
     * width 10, owned at xA 100, starts at 105 unflipped but at 85 flipped. A null array gives
     * false.
     */
    public static boolean collides(Frame[] boxesA, int xA, int yA, int typeA, Frame[] boxesB, int xB, int yB, int typeB, int flipA, int flipB) {
        if (boxesA != null && boxesB != null) {
            for (int i = 0; i < boxesA.length; ++i) {
                Frame boxA = boxesA[i];
                if (boxA.type == typeA) {
                    for (int j = 0; j < boxesB.length; ++j) {
                        Frame boxB = boxesB[j];
                        int leftA = boxA.x + xA;
                        int topA = boxA.y + yA;
                        int leftB = boxB.x + xB;
                        int topB = boxB.y + yB;
                        if (flipA == 1) {
                            leftA = xA - boxA.x - boxA.width;
                        }

                        if (flipB == 1) {
                            leftB = xB - boxB.x - boxB.width;
                        }

                        if (boxB.type == typeB && GameUtils.rectsOverlap(leftA, topA, boxA.width, boxA.height, leftB, topB, boxB.width, boxB.height)) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }
        return false;
    }

    public final AnimationFrame getCurrentFrame() {
        return this.data.actions[this.sequenceIndex].entries[this.frameIndex];
    }

    /**
     * The argument is ignored; the bounds come from entry 0 of the current sequence.
     */
    public final Rect getFirstFrameBounds(int unused) {
        return this.data.actions[this.sequenceIndex].entries[0].getBounds();
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final boolean isOnLastFrame() {
        return this.lastFrame;
    }

    /**
     * True on the last frame once its tick has reached the weight, which means the next advance
     * will wrap.
     */
    public final boolean isSequenceEnd() {
        if (this.frameIndex != this.data.actions[this.sequenceIndex].entries.length - 1) {
            return false;
        } else {
            return this.tick >= this.data.actions[this.sequenceIndex].weights[this.frameIndex];
        }
    }

    public final AnimationFrame getFrame(int index) {
        return this.data.frames[index];
    }

    public final WeightedTable getSequence(int index) {
        return this.data.actions[index];
    }

    /**
     * When this is the last user of its path, all three vector entries are removed and the data is
     * released; otherwise only the count drops.
     */
    public final void release() {
        int index = pathList.indexOf(this.data.path);
        int count = (Integer) refCounts.elementAt(index);
        if (count > 1) {
            refCounts.setElementAt(new Integer(count - 1), index);
        } else {
            pathList.removeElementAt(index);
            dataList.removeElementAt(index);
            this.data.release();
            refCounts.removeElementAt(index);
        }

        this.data.removeFromPool(this);
    }

    /**
     * Scans every frame of the sequence for any hit box of type 0; hasAttackBox does the same for
     * type 1.
     */
    public final boolean hasBodyBox(int sequence) {
        WeightedTable table = this.data.actions[sequence];

        for (int i = 0; i < table.entries.length; ++i) {
            AnimationFrame frame = table.entries[i];

            for (int j = 0; j < frame.hitBoxes.length; ++j) {
                if (frame.hitBoxes[j].type == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    public final boolean hasAttackBox(int sequence) {
        WeightedTable table = this.data.actions[sequence];

        for (int i = 0; i < table.entries.length; ++i) {
            AnimationFrame frame = table.entries[i];

            for (int j = 0; j < frame.hitBoxes.length; ++j) {
                if (frame.hitBoxes[j].type == 1) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Keeps the current tick, which is then compared against the last frame's weight.
     */
    public final void seekToLast() {
        this.frameIndex = this.data.actions[this.sequenceIndex].entries.length - 1;
    }
}
