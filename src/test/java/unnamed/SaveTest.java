/*
 * Saves a game and continues it after the MIDlet is started again, as two stages of one JUnit
 * test. The first stage checks Continue with no save, plays past the prologue, sets money, energy,
 * items, an equipped item, a purchase flag and a script constant, then saves from the pause menu.
 * The second continues and checks each value, the hero's tile and the watcher script's line.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** Continue with no save; a save from the pause menu in a room; the MIDlet started again on the same record store; Continue. */
public class SaveTest {
    @Test
    public void saveAndContinue() throws Throwable {
        // resume only passes after save in this same test: it continues from the record store save
        // wrote and reads the tile save stored.
        Midlet.run(SaveTest.class, "save");
        Midlet.restart();
        Midlet.run(SaveTest.class, "resume");
    }

    static final class Checks {
        static Object field(Object o, Class c, String name) throws Exception {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        }

        static int title() throws Exception {
            return ((Integer) field(GameMain.instance.splashState, TitleScreen.class, "state")).intValue();
        }

        /** Logos, music prompt, opening skipped: the title menu on "new game". */
        static void menu() throws Exception {
            assertTrue(Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() throws Exception {
                    return title() == 14;
                }
            }, 15));
            // Fire answers the music prompt (state 14) with music on; -7 then skips the opening
            // (state 1), leaving the menu in state 2.
            Midlet.key(-5);
            assertTrue(Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() throws Exception {
                    return title() == 1;
                }
            }, 10));
            Midlet.key(-7);
            assertEquals(2, title());
        }

        static void waitRoom() throws Exception {
            final GameMain game = GameMain.instance;
            assertTrue(Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() {
                    return game.currentState == game.sceneState && game.sceneState.battlefield.mapName != null && GameMain.loadProgress >= 100;
                }
            }, 20));
        }

        static void save() throws Exception {
            menu();
            // Down moves to Continue; fire with no save shows 无存档 and puts the title into state 3
            // instead of loading.
            Midlet.key(-2);
            Midlet.key(-5);
            assertEquals("continue with no save stays on the menu", 3, title());
            assertEquals("无存档", ((String[]) field(GameState.currentMessage, TextBox.class, "lines"))[0]);
            Midlet.key(-5);
            Midlet.key(-1);
            Midlet.key(-5);
            Midlet.key(-7);
            waitRoom();
            GameMain game = GameMain.instance;
            // The loop ends only once removeProp has also taken the first enemy out of the scene's
            // list.
            while (game.sceneState.enemies.size() > 0) {
                game.sceneState.battlefield.removeProp((Hero) game.sceneState.enemies.elementAt(0));
            }
            NewGameTest.Checks.walkIn(); // the prologue over: the pause menu may save
            final HeroUnit hero = GameState.hero;
            // -4 is the right arrow; the hero walks until it stands in column 45.
            Midlet.hold(-4, new Midlet.Condition() {
                public boolean holds() {
                    return hero.x / 16 == 45;
                }
            }, 5);
            GameFlow.enterScene("/SAVE_watch"); // a monitor script (LoadMonitorScript): "watch" = 1, then a loop on line 1
            assertTrue(Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() {
                    return GameFlow.getConstant("watch") != null;
                }
            }, 5));
            // 5 differs from the 1 the script sets, so reading 5 after the restart shows the saved
            // value came back.
            GameFlow.getConstant("watch").setValue(5);
            GameState.hasSeenIntro = true; // the full game bought, as MenuScreen grants it
            // Purchases are written apart from the game save; resume checks this flag already at
            // the title menu.
            GameState.saveSmsState();
            GameState.budget = 4321;
            GameState.energy = 77;
            GameState.itemQuantities[0] = 5;
            GameState.itemQuantities[5] = 3;
            // Equipping item 5 takes one from the bag, so 3 becomes 2.
            GameState.pets[0].equipItem(5);
            assertEquals(2, GameState.itemQuantities[5]);
            // Stored as col,row in a JVM-wide system property for resume to compare after loading.
            System.getProperties().put("save.tile", GameState.hero.x / 16 + "," + GameState.hero.y / 16);
            Midlet.key(-6);
            Midlet.key(-3);
            assertSame(game.pauseMenu, game.currentState);
            Midlet.key(-5);
            assertTrue(GameState.slotExists[0]);
        }

        static void resume() throws Exception {
            menu();
            assertTrue("purchases are read back at start-up", GameState.hasSeenIntro);
            Midlet.key(-5);
            // Over an existing save, fire on new game opens a confirmation that -7 closes; down
            // and fire then choose Continue.
            assertTrue("new game over a save asks first", ((Boolean) field(GameMain.instance.splashState, TitleScreen.class, "confirmOpen")).booleanValue());
            Midlet.key(-7);
            assertFalse(((Boolean) field(GameMain.instance.splashState, TitleScreen.class, "confirmOpen")).booleanValue());
            Midlet.key(-2);
            Midlet.key(-5);
            waitRoom();
            assertEquals("XYXD_0.map", GameMain.instance.sceneState.battlefield.mapName);
            assertEquals(System.getProperty("save.tile"), GameState.hero.x / 16 + "," + GameState.hero.y / 16);
            assertEquals(4321, GameState.budget);
            assertEquals(77, GameState.energy);
            assertEquals(5, GameState.itemQuantities[0]);
            // Loading equips item 5 again without taking another from the bag, so the count stays
            // 2, not 1.
            assertEquals("the equipped one is not taken from the bag again", 2, GameState.itemQuantities[5]);
            assertEquals(5, GameState.pets[0].getActiveItem().id);
            java.util.Vector running = (java.util.Vector) field(null, Loader.class, "runningScripts");
            Interpreter watch = null;
            for (int i = 0; i < running.size(); i++) {
                if (((Interpreter) running.elementAt(i)).name.equals("/SAVE_watch.sc")) {
                    watch = (Interpreter) running.elementAt(i);
                }
            }
            assertNotNull(watch);
            assertEquals("the monitor script runs on at its line", 1, watch.currentLine);
            assertEquals(5, GameFlow.getConstant("watch").getValue());
        }
    }
}
