package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** New game from the title menu into level 0's first room; walking there; the two soft-key menus; the prologue
 *  and the quest the opening gives. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NewGameTest {
    @Test
    public void firstRoom() throws Throwable {
        Midlet.run(NewGameTest.class, "firstRoom");
    }

    @Test
    public void mall() throws Throwable {
        Midlet.run(NewGameTest.class, "mall");
    }

    @Test
    public void systemMenu() throws Throwable {
        Midlet.run(NewGameTest.class, "systemMenu");
    }

    @Test
    public void openingQuest() throws Throwable {
        Midlet.run(NewGameTest.class, "openingQuest");
    }

    @Test
    public void prologue() throws Throwable {
        Midlet.run(NewGameTest.class, "prologue");
    }

    @Test
    public void partner() throws Throwable {
        Midlet.run(NewGameTest.class, "partner");
    }

    static final class Checks {
        /** A partner taken into the party (as the system menu does) follows the hero. */
        static void partner() throws Exception {
            enterRoom();
            GameMain.instance.sceneState.selectHero(1);
            HeroUnit hero = GameState.hero;
            final HeroUnit partner = GameState.companion;
            final int x = partner.x;
            assertTrue("the partner follows", Midlet.hold(-4, new Midlet.Condition() {
                public boolean holds() {
                    return partner.x > x + 32;
                }
            }, 10));
            assertTrue(partner.x < hero.x);
        }

        /** The right soft key opens the game mall, the left one the system menu; -7 comes back to the room. */
        static void mall() throws Exception {
            softKey(-7, GameMain.instance.menuState);
        }

        static void systemMenu() throws Exception {
            softKey(-6, GameMain.instance.skillState);
        }

        static void softKey(int key, Screen menu) throws Exception {
            enterRoom();
            GameMain game = GameMain.instance;
            Midlet.key(key);
            assertSame(menu, game.currentState);
            Midlet.key(-7);
            assertSame(game.sceneState, game.currentState);
        }

        static void firstRoom() throws Exception {
            enterRoom();
            final HeroUnit hero = GameState.hero;
            assertEquals("XYXD_0.map", GameMain.instance.sceneState.battlefield.mapName);
            assertEquals(43, hero.x / 16);
            assertEquals(17, hero.y / 16);
            assertTrue("right arrow walks right", Midlet.hold(-4, new Midlet.Condition() {
                public boolean holds() {
                    return hero.x > 43 * 16 + 8;
                }
            }, 5));
            assertEquals(3, hero.getStance());
            // held until the hero, at tile 42 or left of it, stands still for a whole pass of the game
            Midlet.hold(102, new Midlet.Condition() {
                public boolean holds() throws Exception {
                    int x = hero.x;
                    Midlet.pass();
                    return x / 16 <= 42 && hero.x == x;
                }
            }, 20);
            assertEquals("'f' walks left until the rock at (40,17) stops the hero", 42, hero.x / 16);
            assertEquals(2, hero.getStance());
            assertEquals(17, hero.y / 16);
        }

        /** Down into the villager's walk-in scene (rows 20-22 below the start), as a player walks, once a game;
         *  the scene's end closes the prologue (ExtendCmd 8). */
        static void walkIn() throws Exception {
            enterRoom();
            final HeroUnit hero = GameState.hero;
            if (GameFlow.getConstant("walked") == null) {
                Midlet.hold(hero.x / 16 > 43 ? -3 : -4, new Midlet.Condition() {
                    public boolean holds() {
                        return hero.x / 16 == 43;
                    }
                }, 10);
                Midlet.hold(-2, new Midlet.Condition() {
                    public boolean holds() {
                        return hero.y / 16 >= 20;
                    }
                }, 10);
                assertTrue("the walk-in scene ends", Midlet.waitFor(new Midlet.Condition() {
                    public boolean holds() {
                        return GameFlow.getConstant("walked") != null && GameState.isScriptIdle;
                    }
                }, 30));
            }
        }

        static String message() throws Exception {
            java.lang.reflect.Field f = TextBox.class.getDeclaredField("lines");
            f.setAccessible(true);
            return ((String[]) f.get(GameState.currentMessage))[0];
        }

        /** The pause menu's first entry (save), from the room: -6, left, fire. */
        static void save() throws Exception {
            GameMain game = GameMain.instance;
            Midlet.key(-6);
            Midlet.key(-3);
            assertSame(game.pauseMenu, game.currentState);
            Midlet.key(-5);
        }

        /** The new game's prologue (top levels, no money, save closed) ends with the walk-in scene. */
        static void prologue() throws Exception {
            enterRoom();
            assertTrue(GameState.isAutoPlay);
            assertEquals(59, GameState.pets[0].level);
            save();
            assertEquals("此功能暂未开启", message());
            Midlet.key(-5);
            Midlet.key(-7);
            walkIn();
            assertFalse(GameState.isAutoPlay);
            assertEquals(1, GameState.pets[0].level);
            assertEquals(2000, GameState.budget);
            assertEquals(10, GameState.itemQuantities[0]);
            assertEquals(10, GameState.itemQuantities[2]);
            assertEquals(2, GameState.itemQuantities[4]);
            save();
            assertTrue("the save opens", GameState.hasRecordStore("smxy_0"));
            Midlet.key(-5);
            Midlet.key(-7);
        }

        /** The opening gives quest 0; the system menu's quest page (two right of the first) draws it. */
        static void openingQuest() throws Exception {
            enterRoom();
            GameMain game = GameMain.instance;
            assertEquals(0, GameState.findActiveQuest());
            Midlet.key(-6);
            Midlet.key(-4);
            Midlet.key(-4);
            assertSame(game.uiScreen, game.currentState);
            game.uiScreen.render(javax.microedition.lcdui.Image.createImage(320, 240).getGraphics());
            Midlet.key(-5);
            assertSame(game.sceneState, game.currentState);
        }

        static int title() throws Exception {
            java.lang.reflect.Field f = TitleScreen.class.getDeclaredField("state");
            f.setAccessible(true);
            return f.getInt(GameMain.instance.splashState);
        }

        /** Presses a key while the title screen is in the given state. */
        static void press(int key, int state) throws Exception {
            for (int i = 0; i < 10 && title() == state; i++) {
                Midlet.key(key);
            }
        }

        static void enterRoom() throws Exception {
            enterRoom(-5);
        }

        /** Logos, music prompt (answered with the given key: -5 music on, -7 off), opening, new game (是 over a save),
         *  intro skipped, then the room is loaded and shown. */
        static void enterRoom(int music) throws Exception {
            final GameMain game = GameMain.instance;
            if (game.currentState == game.sceneState) {
                return;
            }
            assertTrue(Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() throws Exception {
                    return title() != 0;
                }
            }, 15));
            press(music, 14);
            press(-7, 1);
            press(-5, 2);
            assertEquals(17, title());
            Midlet.key(-7);
            assertTrue(Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() {
                    return game.currentState == game.sceneState && GameMain.loadProgress >= 100;
                }
            }, 20));
            // the room's enemies would come, stand in the way and knock the hero about; these checks are about walking and menus
            synchronized (game.sceneState.enemies) {
                for (int i = 0; i < game.sceneState.enemies.size(); i++) {
                    Enemy e = (Enemy) game.sceneState.enemies.elementAt(i);
                    e.stats.dead = true;
                    e.moveState = 6;
                }
            }
            assertTrue(Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() {
                    return game.sceneState.enemies.size() == 0;
                }
            }, 5));
        }
    }
}
