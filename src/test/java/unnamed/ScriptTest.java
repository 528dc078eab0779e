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

    @Test
    public void f_quest() throws Throwable {
        Midlet.run(ScriptTest.class, "quest");
    }

    @Test
    public void g_item() throws Throwable {
        Midlet.run(ScriptTest.class, "item");
    }

    @Test
    public void h_loadMap() throws Throwable {
        Midlet.run(ScriptTest.class, "loadMap");
    }

    @Test
    public void i_finishAndOver() throws Throwable {
        Midlet.run(ScriptTest.class, "finishAndOver");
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

        /** What villager 8's talk does (as ShopTest starts a shop NPC's): XYXD_0_quest's list menu, option picked with keys. */
        static void ask(int option) throws Exception {
            NewGameTest.Checks.enterRoom();
            RoleBinding npc = new RoleBinding(false, GameState.hero);
            npc.type = 1;
            npc.script = "/XYXD_0_quest";
            GameMain.instance.sceneState.battlefield.triggers.addElement(npc);
            until("list menu", new Midlet.Condition() {
                public boolean holds() {
                    return GameState.isLoading;
                }
            });
            for (int i = 0; i < option; i++) {
                Midlet.key(-2, 1);
            }
            Midlet.key(-5, 3);
            Midlet.frames(6);
        }

        static String message() throws Exception {
            java.lang.reflect.Field f = TextBox.class.getDeclaredField("lines");
            f.setAccessible(true);
            return ((String[]) f.get(GameState.currentScene))[0];
        }

        /** PutMission 0 makes quest 0 the one the quest screen (system menu, two tabs right) shows; FinishMission ends it. */
        static void quest() throws Exception {
            GameMain game = GameMain.instance;
            ask(0);
            assertEquals(1, GameState.petEntries[0].order);
            assertEquals(0, GameState.findActivePet());
            Midlet.key(-6, 3);
            Midlet.key(-4, 3);
            Midlet.key(-4, 3);
            assertSame(game.helpState, game.currentState);
            Midlet.key(-5, 3);
            assertSame(game.sceneState, game.currentState);
            ask(1);
            assertEquals(2, GameState.petEntries[0].order);
            assertEquals(-1, GameState.findActivePet());
        }

        static void item() throws Exception {
            int owned = GameState.itemQuantities[0];
            ask(2);
            assertEquals(owned + 2, GameState.itemQuantities[0]);
            Midlet.frames(2);
            assertEquals("得到2个小还丹", message());
        }

        static void loadMap() throws Exception {
            ask(3);
            until("XYXD_1 loaded", new Midlet.Condition() {
                public boolean holds() {
                    return GameMain.loadProgress >= 100 && GameMain.instance.currentState == GameMain.instance.sceneState;
                }
            });
            assertEquals("XYXD_1.map", GameMain.instance.sceneState.battlefield.mapName);
            assertEquals(10, GameState.hero.x / 16);
            assertEquals(18, GameState.hero.y / 16);
        }

        /** GameFinish: the modal 游戏完成！ box; GameOver: the title screen's 游戏结束！ state 13. */
        static void finishAndOver() throws Exception {
            ask(4);
            assertTrue(GameState.isDirty && GameState.currentScene.visible);
            assertEquals("游戏完成！", message());
            Midlet.key(-5, 3);
            assertFalse(GameState.isDirty);
            ask(5);
            assertSame(GameMain.instance.splashState, GameMain.instance.currentState);
            assertEquals(13, NewGameTest.Checks.title());
        }
    }
}
