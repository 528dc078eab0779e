/*
 * Checks hero animation loading, playback, hit-box collision and data sharing, and a scene object
 * drawn before its first keyframe. Each JUnit method passes its own name to Midlet.run, which
 * calls the same-named static method of Checks inside the running MIDlet's class loader. Because
 * of this, the checks see the game's live classes and statics.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Loads the hero's animation /hero0.bin through Animation and AnimationData in the running MIDlet:
 * frame 0 with the body box, frame 3 with the body box and a type-1 attack box, action 9 showing
 * frames 0, 3 and 0 for 100, 200 and 100 tick units.
 */
public class AnimationTest {
    @Test
    public void loadsFramesHitBoxesAndActions() throws Throwable {
        Midlet.run(AnimationTest.class, "loadsFramesHitBoxesAndActions");
    }

    @Test
    public void playsOnceThroughTheAction() throws Throwable {
        Midlet.run(AnimationTest.class, "playsOnceThroughTheAction");
    }

    @Test
    public void attackBoxHitsBodyBoxAndSharesData() throws Throwable {
        Midlet.run(AnimationTest.class, "attackBoxHitsBodyBoxAndSharesData");
    }

    @Test
    public void seventeenLiveAnimationsShareOneData() throws Throwable {
        Midlet.run(AnimationTest.class, "seventeenLiveAnimationsShareOneData");
    }

    @Test
    public void sceneObjectDrawsBeforeItsFirstKeyframe() throws Throwable {
        Midlet.run(AnimationTest.class, "sceneObjectDrawsBeforeItsFirstKeyframe");
    }

    /**
     * These method names must match the strings passed to Midlet.run, which looks them up by
     * reflection; an assertion error thrown here reaches JUnit unwrapped.
     */
    static final class Checks {
        static void loadsFramesHitBoxesAndActions() {
            Animation anim = new Animation("/hero0");
            try {
                assertEquals(5, anim.data.frames.length);
                assertEquals(21, anim.data.actions.length);

                Frame[] boxes0 = anim.getFrame(0).getHitBoxes();
                assertEquals(1, boxes0.length);
                assertBox(boxes0[0], 0, -8, -32, 16, 32);

                Frame[] boxes3 = anim.getFrame(3).getHitBoxes();
                assertEquals(2, boxes3.length);
                assertBox(boxes3[0], 0, -8, -32, 16, 32);
                assertBox(boxes3[1], 1, -32, -28, 24, 20);

                WeightedTable action = anim.getSequence(9);
                assertSame(anim.getFrame(0), action.entries[0]);
                assertSame(anim.getFrame(3), action.entries[1]);
                assertEquals(200, action.weights[1]);
            } finally {
                // release runs in finally, so a failed assertion still releases the animation
                // before the next check loads /hero0 again.
                anim.release();
            }
        }

        static void playsOnceThroughTheAction() {
            Animation anim = new Animation("/hero0");
            try {
                // Five updates reach the end of the three-entry action, with index 1 reached on
                // the second update and index 2 on the fourth; only after the fifth is the
                // animation finished.
                anim.play(9);
                anim.setRepeat(1);
                anim.update();
                assertEquals(0, anim.frameIndex);
                anim.update();
                assertEquals(1, anim.frameIndex);
                assertSame(anim.getFrame(3), anim.getCurrentFrame());
                anim.update();
                assertFalse(anim.isFinished());
                anim.update();
                assertEquals(2, anim.frameIndex);
                assertFalse(anim.isFinished());
                anim.update();
                assertTrue(anim.isOnLastFrame());
                assertTrue(anim.isFinished());
            } finally {
                anim.release();
            }
        }

        static void attackBoxHitsBodyBoxAndSharesData() {
            Animation a = new Animation("/hero0");
            Animation b = new Animation("/hero0");
            try {
                // Two animations loaded from the same path get one data object, so the hit boxes
                // of both come from a single load.
                assertSame(a.data, b.data);
                Frame[] attacker = a.getFrame(3).getHitBoxes();
                Frame[] target = b.getFrame(0).getHitBoxes();
                // Taking the boxes as stored, the attack box at (100,100) spans x 68..92 and y
                // 72..92, and the body box at (80,110) spans x 72..88 and y 78..110, so they
                // overlap; at x 200 the body spans 192..208 and misses.
                assertTrue(Animation.collides(attacker, 100, 100, 1, target, 80, 110, 0, 0, 0));
                assertFalse(Animation.collides(attacker, 100, 100, 1, target, 200, 110, 0, 0, 0));
                assertFalse(Animation.collides(attacker, 100, 100, 2, target, 80, 110, 0, 0, 0));
            } finally {
                a.release();
                b.release();
            }
        }

        /** The data's pool of 16 grows for a 17th live animation. */
        static void seventeenLiveAnimationsShareOneData() {
            // All seventeen animations are live at once before any is released, one more than the
            // pool's 16 slots.
            Animation[] anims = new Animation[17];
            try {
                for (int i = 0; i < anims.length; i++) {
                    anims[i] = new Animation("/hero0");
                }
                assertSame(anims[0].data, anims[16].data);
            } finally {
                // The loop stops at the first null slot, so if a constructor throws, only the
                // animations already made are released.
                for (int i = 0; i < anims.length && anims[i] != null; i++) {
                    anims[i].release();
                }
            }
        }

        /** A scene object shown from frame 0, keyframes at frames 5 and 10 (action 9), drawn at frame 2. */
        static void sceneObjectDrawsBeforeItsFirstKeyframe() throws Exception {
            // The scene record is built in memory as one byte, eleven shorts and a UTF animation
            // name, then handed to SceneObject.load.
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
            out.writeByte(0);
            short[] record = {0, 20, 2, 0, 0, 9, 5, 10, 0, 9, 10};
            for (int i = 0; i < record.length; i++) {
                out.writeShort(record[i]);
            }
            out.writeUTF("hero0");
            // SceneData is built from GameMain.instance, so the check first waits up to 20 seconds
            // for the game to create it.
            assertTrue(Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() {
                    return GameMain.instance != null;
                }
            }, 20));
            SceneData clock = new SceneData(GameMain.instance);
            SceneObject obj = new SceneObject(0, clock);
            obj.load(new java.io.DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())));
            // Frame 2 falls before the keyframe at 5; the check passes as long as paint does not
            // throw.
            clock.currentFrame = 2;
            try {
                obj.paint(javax.microedition.lcdui.Image.createImage(320, 240).getGraphics(), 0, 0);
            } finally {
                // update runs in finally, so it follows paint whether or not paint threw.
                obj.update();
            }
        }

        private static void assertBox(Frame box, int type, int x, int y, int width, int height) {
            assertEquals(type, box.type);
            assertEquals(x, box.x);
            assertEquals(y, box.y);
            assertEquals(width, box.width);
            assertEquals(height, box.height);
        }
    }
}
