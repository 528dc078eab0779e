package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Map triggers of the first room running the scripts of /work/tools/data/scripts.py through the real MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScriptTest {
    @Test
    public void a_walkIn() throws Throwable {
        Midlet.run(ScriptTest.class, "walkIn");
    }

    @Test
    public void b_talkAndChoice() throws Throwable {
        Midlet.run(ScriptTest.class, "talkAndChoice");
    }

    @Test
    public void c_listAndModalInfo() throws Throwable {
        Midlet.run(ScriptTest.class, "listAndModalInfo");
    }

    @Test
    public void d_storyScreen() throws Throwable {
        Midlet.run(ScriptTest.class, "storyScreen");
    }

    @Test
    public void e_cutScene() throws Throwable {
        Midlet.run(ScriptTest.class, "cutScene");
    }

    static final class Checks {
        static Hero villager() {
            return GameMain.instance.sceneState.battlefield.objects.findById(5);
        }

        static int value(String name) {
            return GameFlow.getConstant(name).getValue();
        }

        static void until(final String what, Midlet.Condition c) throws Exception {
            assertTrue(what, Midlet.waitFor(c, 15));
        }

        /** On load the villager is placed at (38,20) with the task icon; walking down into rows 20-22 runs the scene;
         *  a background script waits for it. */
        static void walkIn() throws Exception {
            NewGameTest.Checks.enterRoom();
            BattleScene scene = GameMain.instance.sceneState;
            while (scene.enemies.size() > 0) {
                scene.battlefield.removeProp((Hero) scene.enemies.elementAt(0));
            }
            assertEquals(38, villager().x / 16);
            assertEquals(20, villager().y / 16);
            assertEquals(1, villager().buffFrame);
            assertEquals(1, value("placed"));
            Midlet.hold(-2, 14);
            until("the walk-in scene ends", new Midlet.Condition() {
                public boolean holds() {
                    return GameFlow.getConstant("walked") != null && GameState.isGameOver;
                }
            });
            assertEquals(20, GameState.hero.y / 16);
            assertEquals("the villager walked up to the hero", 42, villager().x / 16);
            assertEquals(20, villager().y / 16);
            assertEquals(3, villager().getStance());
            assertEquals(0, GameState.selectedHero);
            assertEquals(0, GameMain.instance.targetTopBar);
            until("the background script sees it and takes the task icon off", new Midlet.Condition() {
                public boolean holds() {
                    return GameFlow.getConstant("watched") != null;
                }
            });
            assertEquals(0, villager().buffFrame);
        }

        /** Fire beside the villager: portrait dialog paged with fire, then the yes/no prompt; "no" shows a timed box. */
        static void talk() throws Exception {
            if (GameFlow.getConstant("walked") == null) {
                walkIn();
            }
            GameState.itemCache.remove("answer");
            Midlet.key(-5, 3);
            assertTrue("dialog open", GameState.isPaused);
            assertEquals("村民5", GameMain.mapName);
            assertTrue(GameState.itemNames[0].startsWith("贫僧"));
            int pages = 0;
            while (GameState.isPaused && pages < 20) {
                Midlet.key(-5, 2);
                pages++;
            }
            assertFalse(GameState.isPaused);
            assertTrue("the text takes several pages", pages > 2);
            assertTrue("yes/no prompt", GameState.isBattle);
        }

        static void talkAndChoice() throws Exception {
            talk();
            Midlet.key(-7, 3);
            assertEquals(1, value("choice"));
            assertEquals(9, value("answer"));
            assertTrue(GameState.isDirty);
            assertFalse("timed box", GameState.currentScene.visible);
        }

        static void list(int option) throws Exception {
            talk();
            Midlet.key(-5, 3);
            assertTrue("list menu", GameState.isLoading);
            for (int i = 0; i < option; i++) {
                Midlet.key(-2, 1);
            }
            assertEquals(option, value("choice"));
            Midlet.key(-5, 3);
        }

        static void listAndModalInfo() throws Exception {
            list(0);
            assertTrue(GameState.isDirty && GameState.currentScene.visible);
            assertEquals(null, GameFlow.getConstant("answer"));
            Midlet.key(-5, 3);
            assertEquals(0, value("answer"));
        }

        static void storyScreen() throws Exception {
            list(1);
            assertTrue("story screen", GameState.isNight);
            Midlet.key(-7, 3);
            assertFalse(GameState.isNight);
            assertEquals(1, value("answer"));
            assertSame(GameMain.instance.sceneState, GameMain.instance.currentState);
        }

        static void cutScene() throws Exception {
            list(2);
            final GameMain game = GameMain.instance;
            assertSame(game.gameMenuState, game.currentState);
            until("the scene's dialog", new Midlet.Condition() {
                public boolean holds() {
                    return GameState.isPaused;
                }
            });
            assertEquals("村民5", GameMain.mapName);
            Midlet.key(-5, 2);
            Midlet.key(-5, 2);
            until("back on the map", new Midlet.Condition() {
                public boolean holds() {
                    return game.currentState == game.sceneState && GameFlow.getConstant("answer") != null;
                }
            });
            assertEquals(2, value("answer"));
            assertEquals(100, Config.transitionSpeed);
        }
    }
}
