/*
 * Drives the first room's scripts through the running MIDlet with key presses and checks what they
 * leave behind. These are the walk-in scene and the background script that waits for it, and the
 * villager's talk with its yes/no prompt and a list menu whose options end in a modal box, a story
 * screen or a cut scene with a shake. Also covered is the quest script reached through a trigger
 * added by hand, whose options cover quests, items, a map load, game finish and game over. Results
 * come back through script constants such as choice and answer, and private state through
 * reflection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Map triggers of the first room running its scripts (XYXD_0_*.sc) through the real MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScriptTest {
    /**
     * Letter prefixes set the run order under NAME_ASCENDING: walk-in first, then the talk checks,
     * which replay the walk-in only while the walked constant is unset.
     */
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
    public void f_calc() throws Throwable {
        Midlet.run(ScriptTest.class, "calc");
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

        /**
         * Each wait passes 15 to Midlet.waitFor and fails under the given description.
         */
        static void until(final String what, Midlet.Condition c) throws Exception {
            assertTrue(what, Midlet.waitFor(c, 15));
        }

        /** With music off at the prompt: on load the villager is placed at (38,20) with the task icon; walking
         *  down into rows 20-22 runs the scene (its sound opcode starts no music); a background script waits for
         *  it; the hero walks on afterwards. */
        static void walkIn() throws Exception {
            // -7 answers the music prompt with music off, which the null music check below depends
            // on.
            NewGameTest.Checks.enterRoom(-7);
            assertEquals(38, villager().x / 16);
            assertEquals(20, villager().y / 16);
            // buffFrame 1 is the task icon; the background script later sets it back to 0.
            assertEquals(1, villager().buffFrame);
            assertEquals(1, value("placed"));
            NewGameTest.Checks.walkIn();
            final HeroUnit hero = GameState.hero;
            assertEquals(20, hero.y / 16);
            // The walk-in brings the hero down column 43, so the villager in column 42 stands
            // beside it; stance 3 is the one the hero takes walking right, so the villager faces
            // the hero.
            assertEquals("the villager walked up to the hero", 42, villager().x / 16);
            assertEquals(20, villager().y / 16);
            assertEquals(3, villager().getStance());
            assertEquals(0, GameState.selectedHero);
            assertEquals(0, GameMain.instance.targetTopBar);
            assertNull("music stays off", GameMain.instance.music);
            until("the background script sees it and takes the task icon off", new Midlet.Condition() {
                public boolean holds() {
                    return GameFlow.getConstant("watched") != null;
                }
            });
            assertEquals(0, villager().buffFrame);
            // Up then down leaves the hero back on row 20 beside the villager, where talk presses
            // fire.
            assertTrue("the hero walks after the scene", Midlet.hold(-1, new Midlet.Condition() {
                public boolean holds() {
                    return hero.y / 16 == 19;
                }
            }, 5));
            Midlet.hold(-2, new Midlet.Condition() {
                public boolean holds() {
                    return hero.y / 16 == 20;
                }
            }, 5);
        }

        /** Fire beside the villager: portrait dialog paged with fire, then the yes/no prompt; "no" shows a timed box. */
        static void talk() throws Exception {
            // The walk-in scene runs once a game, so it is replayed only when it has not run yet.
            if (GameFlow.getConstant("walked") == null) {
                walkIn();
            }
            // The previous check's talk script and its message must be gone before fire starts a
            // new talk.
            until("the last talk's script has ended", new Midlet.Condition() {
                public boolean holds() throws Exception {
                    return !running("/XYXD_0_talk.sc") && !GameState.isMessageShown;
                }
            });
            // Dropping answer makes answered() wait for the value this talk sets, not one left by
            // an earlier check.
            GameState.scriptConstants.remove("answer");
            Midlet.key(-5);
            until("dialog open", new Midlet.Condition() {
                public boolean holds() {
                    return GameState.isPaused;
                }
            });
            // The dialog's speaker is 村民5 and its text, held in itemNames[0], begins with 贫僧.
            assertEquals("村民5", GameMain.speakerName);
            assertTrue(GameState.itemNames[0].startsWith("贫僧"));
            int pages = 0;
            // Fire turns each page; the cap of 20 fails the check on a dialog that never closes
            // instead of looping forever, and more than two presses shows the text was paged.
            while (GameState.isPaused && pages < 20) {
                Midlet.key(-5);
                pages++;
            }
            assertFalse(GameState.isPaused);
            assertTrue("the text takes several pages", pages > 2);
            until("yes/no prompt", new Midlet.Condition() {
                public boolean holds() {
                    return GameState.isConfirmOpen;
                }
            });
        }

        /** Waits until the talk script has set "answer" (the last thing each of its branches does). */
        static void answered() throws Exception {
            until("answered", new Midlet.Condition() {
                public boolean holds() {
                    return GameFlow.getConstant("answer") != null;
                }
            });
        }

        static void talkAndChoice() throws Exception {
            talk();
            // -7 answers no, which sets choice to 1 at once; the script's no branch ends with
            // answer 9.
            Midlet.key(-7);
            assertEquals(1, value("choice"));
            answered();
            assertEquals(9, value("answer"));
            until("a message box", new Midlet.Condition() {
                public boolean holds() {
                    return GameState.isMessageShown;
                }
            });
            // A timed box shows with visible false, unlike the modal box of listAndModalInfo,
            // which waits for fire.
            assertFalse("timed box", GameState.currentMessage.visible);
        }

        static void list(int option) throws Exception {
            talk();
            // Fire answers yes, which opens the list menu instead of the timed box.
            Midlet.key(-5);
            until("list menu", new Midlet.Condition() {
                public boolean holds() {
                    return GameState.isChoiceOpen;
                }
            });
            // Each down moves the cursor one option and choice follows it before fire, so option n
            // takes n presses.
            for (int i = 0; i < option; i++) {
                Midlet.key(-2);
            }
            assertEquals(option, value("choice"));
            Midlet.key(-5);
        }

        static void listAndModalInfo() throws Exception {
            list(0);
            until("the modal box", new Midlet.Condition() {
                public boolean holds() {
                    return GameState.isMessageShown && GameState.currentMessage.visible;
                }
            });
            // The script does not set answer while its modal box is up; only the fire that closes
            // it lets the script go on and set 0.
            assertEquals(null, GameFlow.getConstant("answer"));
            Midlet.key(-5);
            answered();
            assertEquals(0, value("answer"));
        }

        static void storyScreen() throws Exception {
            list(1);
            until("story screen", new Midlet.Condition() {
                public boolean holds() {
                    return GameState.isCreditsOpen;
                }
            });
            // -7 skips the story screen; the script then sets answer to 1 and the map scene is
            // current again.
            Midlet.key(-7);
            until("skipped", new Midlet.Condition() {
                public boolean holds() {
                    return !GameState.isCreditsOpen && GameFlow.getConstant("answer") != null;
                }
            });
            assertEquals(1, value("answer"));
            assertSame(GameMain.instance.sceneState, GameMain.instance.currentState);
        }

        static void cutScene() throws Exception {
            list(2);
            final GameMain game = GameMain.instance;
            until("the cut scene", new Midlet.Condition() {
                public boolean holds() {
                    return game.currentState == game.sceneData;
                }
            });
            until("the scene's dialog", new Midlet.Condition() {
                public boolean holds() {
                    return GameState.isPaused;
                }
            });
            assertEquals("村民5", GameMain.speakerName);
            // Fire pages the cut scene's dialog until it closes and the scene returns to the map.
            while (GameState.isPaused) {
                Midlet.key(-5);
            }
            until("back on the map", new Midlet.Condition() {
                public boolean holds() {
                    return game.currentState == game.sceneState && GameFlow.getConstant("answer") != null;
                }
            });
            assertEquals(2, value("answer"));
            assertEquals(100, Config.timeScale);
            shake();
        }

        /** A shake in mode 1 (a scene's record sets it) moves the field both ways: two frames painted in a row lie
         *  2 px apart across as well as down. The canvas waits behind its pause screen, so only these paint. */
        static void shake() throws Exception {
            Midlet.ready();
            java.lang.reflect.Field paused = GameCanvas.class.getDeclaredField("paused");
            paused.setAccessible(true);
            paused.setBoolean(cat.platform.j2me.MainLet.instance.canvas, true);
            Midlet.pass();
            // The mode, shakeFrames and the canvas pause are restored before the assertions, so a
            // failing one leaves none of them changed.
            byte mode = GameMain.shakeMode;
            GameMain.shakeMode = 1;
            // Each drawContent call paints one frame on a fresh image; only the second frame's
            // Graphics is kept for the checks.
            GameFlow.startShake(10, 1);
            javax.microedition.lcdui.Graphics g = null;
            for (int i = 0; i < 2; i++) {
                g = javax.microedition.lcdui.Image.createImage(320, 240).getGraphics();
                GameMain.instance.drawContent(g);
            }
            GameMain.shakeFrames = 0;
            GameMain.shakeMode = mode;
            paused.setBoolean(cat.platform.j2me.MainLet.instance.canvas, false);
            assertEquals(-2, g.getTranslateY());
            assertEquals("across", -2, g.getTranslateX());
        }

        /**
         * Searches a copy of the loader's private running-script list; names include the .sc
         * suffix.
         */
        static boolean running(String script) throws Exception {
            java.lang.reflect.Field f = Loader.class.getDeclaredField("runningScripts");
            f.setAccessible(true);
            Object[] all = ((java.util.Vector) f.get(null)).toArray();
            for (int i = 0; i < all.length; i++) {
                if (((Interpreter) all[i]).name.equals(script)) {
                    return true;
                }
            }
            return false;
        }

        /** What villager 8's talk does (as ShopTest starts a shop NPC's): XYXD_0_quest's list menu, option picked
         *  with keys; then the script runs to its end or to a modal box. */
        static void ask(int option) throws Exception {
            NewGameTest.Checks.enterRoom();
            // A type 1 trigger bound to the hero and carrying the quest script is added to the
            // map's triggers; the wait below expects its list menu to open without a key press.
            RoleBinding npc = new RoleBinding(false, GameState.hero);
            npc.type = 1;
            npc.script = "/XYXD_0_quest";
            GameMain.instance.sceneState.battlefield.triggers.addElement(npc);
            until("list menu", new Midlet.Condition() {
                public boolean holds() {
                    return GameState.isChoiceOpen;
                }
            });
            for (int i = 0; i < option; i++) {
                Midlet.key(-2);
            }
            Midlet.key(-5);
            // GameFinish leaves the script running behind a modal box, so the wait also ends when
            // one is visible.
            until("the script ends", new Midlet.Condition() {
                public boolean holds() throws Exception {
                    return !running("/XYXD_0_quest.sc") || GameState.isMessageShown && GameState.currentMessage.visible;
                }
            });
        }

        /** Calc (opcode 4), postfix "3 5 - 4 *": the step below zero and the result both keep their sign. */
        static void calc() throws Exception {
            NewGameTest.Checks.enterRoom();
            Interpreter calc = new Interpreter(null);
            calc.name = "calc";
            calc.lineCount = 2;
            calc.opcodes = new short[] {4, 52};
            calc.strings = new String[][] {{"calc", "3", "5", "-", "4", "*"}, {}};
            calc.intArgs = new int[][] {{}, {}};
            Attribute result = new Attribute("calc", 0);
            // The result constant starts at 0 and is found by the name calc in the script's
            // globals.
            calc.globals.addElement(result);
            calc.instant = calc.forced = true;
            // The check right after register expects the script to have run: 3 5 - gives -2, then
            // -2 4 * gives -8.
            Loader.register(calc);
            assertEquals(-8, result.getValue());
        }

        /** The opening took quest 0, the one the quest screen shows; FinishMission ends it; PutMission does not
         *  take a quest again once it was taken. */
        static void quest() throws Exception {
            NewGameTest.Checks.enterRoom();
            // Order 1 marks quest 0 as taken and under way, so findActiveQuest returns 0.
            assertEquals(1, GameState.petEntries[0].order);
            assertEquals(0, GameState.findActiveQuest());
            // Option 1 finishes it: order becomes 2 and findActiveQuest returns -1 with no quest
            // under way.
            ask(1);
            assertEquals(2, GameState.petEntries[0].order);
            assertEquals(-1, GameState.findActiveQuest());
            // Option 0 puts the mission again; the order stays 2 instead of going back to 1.
            ask(0);
            assertEquals(2, GameState.petEntries[0].order);
        }

        static void item() throws Exception {
            int owned = GameState.itemQuantities[0];
            // Option 2 gives two of item 0, and the message naming them must show.
            ask(2);
            assertEquals(owned + 2, GameState.itemQuantities[0]);
            until("得到2个小还丹", new Midlet.Condition() {
                public boolean holds() throws Exception {
                    return GameState.currentMessage != null && "得到2个小还丹".equals(NewGameTest.Checks.message());
                }
            });
        }

        /** The room's random enemies may stand on the arrival tile: the revive's invulnerability keeps them from knocking the hero off it. */
        static void loadMap() throws Exception {
            GameState.coins = 1000;
            // Option 3 loads XYXD_1; the hero must arrive on tile (10,18).
            ask(3);
            until("XYXD_1 loaded", new Midlet.Condition() {
                public boolean holds() {
                    return GameMain.loadProgress >= 100 && GameMain.instance.currentState == GameMain.instance.sceneState
                            && "XYXD_1.map".equals(GameMain.instance.sceneState.battlefield.mapName);
                }
            });
            assertEquals(10, GameState.hero.x / 16);
            assertEquals(18, GameState.hero.y / 16);
        }

        /** GameFinish: the modal 游戏完成！ box; GameOver: the title screen's 游戏结束！ state 13. */
        static void finishAndOver() throws Exception {
            // Option 4 is GameFinish; fire closes its modal box and clears isMessageShown.
            ask(4);
            until("the modal box", new Midlet.Condition() {
                public boolean holds() {
                    return GameState.isMessageShown && GameState.currentMessage.visible;
                }
            });
            assertEquals("游戏完成！", NewGameTest.Checks.message());
            Midlet.key(-5);
            assertFalse(GameState.isMessageShown);
            // Option 5 is GameOver, which leaves the scene for the title screen in state 13.
            ask(5);
            until("game over", new Midlet.Condition() {
                public boolean holds() throws Exception {
                    return GameMain.instance.currentState == GameMain.instance.splashState && NewGameTest.Checks.title() == 13;
                }
            });
        }
    }
}
