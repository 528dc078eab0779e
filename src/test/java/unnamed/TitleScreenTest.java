/*
 * Drives the running MIDlet's title screen by sending key codes and reading the splash state
 * through reflection, then asserts on the menu, music, pause and help screens. Each JUnit test
 * passes the name of a Checks method to Midlet.run, and the checks poll with Midlet.waitFor, which
 * takes a limit in seconds. Game state such as GameMain.instance, the GameState statics and the
 * TitleScreen statics is read directly. Later checks call toMenu, so they work whether the game is
 * still at the music prompt or already past it.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import cat.platform.j2me.MainLet;

/** Start-up, title menu, music, help/about/exit and pause, through the real MIDlet and its keys. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleScreenTest {
    /**
     * The letter prefixes, sorted by NAME_ASCENDING, make startUp run first, while the logos and
     * the prompt are still ahead.
     */
    @Test public void a_startUpReachesTheMenu() throws Throwable { Midlet.run(TitleScreenTest.class, "startUp"); }
    @Test public void b_menuStepsAndMusic() throws Throwable { Midlet.run(TitleScreenTest.class, "menu"); }
    @Test public void c_pauseAndResume() throws Throwable { Midlet.run(TitleScreenTest.class, "pause"); }
    @Test public void d_helpAboutExit() throws Throwable { Midlet.run(TitleScreenTest.class, "helpAboutExit"); }

    static final class Checks {
        /**
         * These are the key codes given to Midlet.key and canvas.keyPressed. YES and NO answer the
         * 是/否 prompts, and NO also backs out of help and about.
         */
        static final int FIRE = -5, YES = -6, NO = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

        /**
         * getDeclaredField sees only fields declared on the object's own class, not inherited
         * ones, and throws if the name is absent. Primitive values come back boxed, which is why
         * callers cast to Integer or compare with Boolean.TRUE.
         */
        static Object field(Object o, String name) throws Exception {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        }

        /**
         * The state is read again on every call and never cached, so the polling conditions see
         * each change.
         */
        static int state() throws Exception {
            return ((Integer) field(GameMain.instance.splashState, "state")).intValue();
        }

        /**
         * Returns whether state reached s before the limit ran out; callers put the result in
         * assertTrue.
         */
        static boolean waitState(final int s, int seconds) throws Exception {
            return Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() throws Exception { return state() == s; }
            }, seconds);
        }

        /** Waits for the music player to be there (opening it is slow where the host has no audio line) or gone. */
        static boolean music(final boolean on) throws Exception {
            return Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() { return (GameMain.instance.music != null) == on; }
            }, 3);
        }

        /** The music prompt's key sets state 1, then loads the tables in the same frame: keys sent meanwhile are lost. */
        static boolean loaded() throws Exception {
            return Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() { return GameState.pets[GameState.pets.length - 1] != null; }
            }, 10);
        }

        /** Logos, music prompt (yes), opening animation; unless already past them. */
        static void toMenu() throws Exception {
            // In startUp, state 14 is the music prompt after the logos, so 0 and 14 count as not
            // yet past it. Any other state is taken as already beyond the prompt.
            if (state() == 0 || state() == 14) {
                assertTrue("music prompt after the logos", waitState(14, 15));
                Midlet.key(YES);
                assertTrue(waitState(1, 3) && loaded());
                // Waits up to five seconds for the opening animation (state 1) to end by itself.
                // The result is not checked.
                Midlet.waitFor(new Midlet.Condition() {
                    public boolean holds() throws Exception { return state() != 1; }
                }, 5);
            }
        }

        static void startUp() throws Exception {
            assertTrue("logos, then the music prompt", waitState(14, 15));
            Midlet.key(YES);
            assertTrue("opening animation", waitState(1, 3));
            assertTrue("是 turns music on", GameState.musicEnabled);
            assertTrue("title music", music(true));
            assertTrue("resources loaded at the prompt", loaded());
            // NO during the opening animation jumps to menu state 2.
            Midlet.key(NO);
            assertEquals("跳过 skips to the menu", 2, state());
        }

        static void menu() throws Exception {
            toMenu();
            // Records each state before pressing DOWN, so six presses show items 2 through 7 and
            // then the wrap back to 2.
            int[] seen = new int[6];
            for (int i = 0; i < 6; i++) {
                seen[i] = state();
                Midlet.key(DOWN);
            }
            assertArrayEquals(new int[] {2, 3, 4, 5, 6, 7}, seen);
            assertEquals("wraps to new game", 2, state());
            Midlet.key(UP);
            assertEquals(7, state());
            // LEFT also moves up the menu: 7 becomes 6, then 5, and UP brings it to 4, the music
            // item.
            Midlet.key(LEFT);
            Midlet.key(LEFT);
            Midlet.key(UP);
            assertEquals("music", 4, state());
            assertTrue(GameState.musicEnabled);
            // FIRE on the music item toggles the setting, so pressing it twice turns the music
            // back on.
            Midlet.key(FIRE);
            assertFalse("music switched off", GameState.musicEnabled);
            assertTrue("music stopped", music(false));
            Midlet.key(FIRE);
            assertTrue(GameState.musicEnabled);
            assertTrue("music started", music(true));
            assertEquals(4, state());
        }

        static void pause() throws Exception {
            toMenu();
            GameCanvas canvas = MainLet.instance.canvas;
            int before = state();
            // A hide followed by a show leaves both pause flags set. The next key only resumes the
            // game, so the menu does not move.
            canvas.hideNotify();
            canvas.showNotify();
            assertEquals(Boolean.TRUE, field(canvas, "paused"));
            assertEquals("update frozen", Boolean.TRUE, field(GameMain.instance, "paused"));
            assertTrue("music off while paused", music(false));
            Midlet.key(DOWN);
            assertEquals("the resuming key is swallowed", before, state());
            assertEquals(Boolean.FALSE, field(canvas, "paused"));
            assertEquals(Boolean.FALSE, field(GameMain.instance, "paused"));
            assertTrue("music on again", music(true));
            Midlet.key(DOWN);
            // DOWN from the last item, 7, wraps to 2; any other item goes to the next number.
            assertEquals("keys reach the menu again", before == 7 ? 2 : before + 1, state());
            // The check only asks that the canvas flag and the GameMain flag agree after a key is
            // held through a hide.
            canvas.keyPressed(DOWN);
            canvas.hideNotify();
            canvas.showNotify();
            canvas.keyReleased(DOWN);
            assertEquals("a key held across the hide does not leave the game frozen",
                    field(canvas, "paused"), field(GameMain.instance, "paused"));
        }

        static void helpAboutExit() throws Exception {
            toMenu();
            while (state() != 5) {
                Midlet.key(DOWN);
            }
            Midlet.key(FIRE);
            assertEquals("help", 10, state());
            assertTrue("topic 1 runs over two pages", TitleScreen.helpPageCounts[0] > 1);
            // Page 0 scrolls to page 1 and back. The topic goes from 0 to 1 with RIGHT, back to 0
            // with LEFT, and wraps to 2 with a second LEFT.
            Midlet.key(DOWN);
            assertEquals("scrolled down", 1, TitleScreen.helpPageIndex);
            Midlet.key(UP);
            assertEquals("scrolled up", 0, TitleScreen.helpPageIndex);
            Midlet.key(RIGHT);
            assertEquals(1, TitleScreen.helpTopic);
            Midlet.key(LEFT);
            Midlet.key(LEFT);
            assertEquals("topics wrap", 2, TitleScreen.helpTopic);
            Midlet.key(NO);
            assertEquals("back from help", 5, state());

            // From help (menu item 5), DOWN selects item 6, and FIRE opens about as state 11.
            Midlet.key(DOWN);
            Midlet.key(FIRE);
            assertEquals("about", 11, state());
            // A positive animTimer is taken as the sign that the about text has started scrolling.
            assertTrue("about text scrolls", Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() { return GameState.animTimer > 0; }
            }, 5));
            Midlet.key(NO);
            assertEquals("back from about", 6, state());

            // DOWN selects item 7 and FIRE shows the exit prompt, state 12. NO returns to 7, and
            // FIRE asks again before YES closes.
            Midlet.key(DOWN);
            Midlet.key(FIRE);
            assertEquals("exit asks", 12, state());
            Midlet.key(NO);
            assertEquals("否 goes back", 7, state());
            Midlet.key(FIRE);
            assertEquals(12, state());
            Midlet.key(YES);
            assertTrue("是 closes the MIDlet", Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() { return MainLet.instance == null; }
            }, 3));
        }
    }
}
