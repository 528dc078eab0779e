package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** New game from the title menu into level 0's first room; walking there; the two soft-key menus. */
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
    public void partner() throws Throwable {
        Midlet.run(NewGameTest.class, "partner");
    }

    static final class Checks {
        /** A partner taken into the party (as the system menu does) follows the hero. */
        static void partner() throws Exception {
            enterRoom();
            GameMain.instance.sceneState.selectHero(1);
            HeroUnit hero = GameState.hero;
            HeroUnit partner = GameState.companion;
            int x = partner.x;
            Midlet.hold(-4, 30);
            Midlet.frames(20);
            assertTrue("the partner follows", partner.x > x + 32);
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
            Midlet.key(key, 6);
            assertSame(menu, game.currentState);
            Midlet.key(-7, 6);
            assertSame(game.sceneState, game.currentState);
        }

        static void firstRoom() throws Exception {
            enterRoom();
            HeroUnit hero = GameState.hero;
            assertEquals("XYXD_0.map", GameMain.instance.sceneState.battlefield.mapName);
            assertEquals(43, hero.x / 16);
            assertEquals(17, hero.y / 16);
            Midlet.hold(-4, 6);
            Midlet.frames(3);
            assertTrue("right arrow walks right", hero.x > 43 * 16 + 8);
            assertEquals(3, hero.getStance());
            Midlet.hold(102, 40);
            Midlet.frames(3);
            assertEquals("'f' walks left until the rock at (40,17) stops the hero", 42, hero.x / 16);
            assertEquals(2, hero.getStance());
            assertEquals(17, hero.y / 16);
        }

        static int title() throws Exception {
            java.lang.reflect.Field f = TitleScreen.class.getDeclaredField("state");
            f.setAccessible(true);
            return f.getInt(GameMain.instance.splashState);
        }

        /** Presses a key while the title screen is in the given state. */
        static void press(int key, int state) throws Exception {
            for (int i = 0; i < 10 && title() == state; i++) {
                Midlet.key(key, 4);
            }
        }

        /** Logos, music prompt, opening, new game, intro skipped, then the room is loaded and shown. */
        static void enterRoom() throws Exception {
            final GameMain game = GameMain.instance;
            if (game.currentState == game.sceneState) {
                return;
            }
            assertTrue(Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() throws Exception {
                    return title() == 14;
                }
            }, 15));
            press(-5, 14);
            press(-7, 1);
            press(-5, 2);
            assertEquals(17, title());
            Midlet.key(-7, 2);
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
