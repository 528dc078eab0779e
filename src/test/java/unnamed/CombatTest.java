package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Fights in level 0's first room: the hero's attack, a drop, a skill, and the party's death. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CombatTest {
    @Test
    public void attack() throws Throwable {
        Midlet.run(CombatTest.class, "attack");
    }

    @Test
    public void drop() throws Throwable {
        Midlet.run(CombatTest.class, "drop");
    }

    @Test
    public void skill() throws Throwable {
        Midlet.run(CombatTest.class, "skill");
    }

    @Test
    public void zGameOver() throws Throwable {
        Midlet.run(CombatTest.class, "gameOver");
    }

    static final class Checks {
        /**
         * A new game into the first room, as NewGameTest enters it but with the room's enemies left in
         * place; the prologue's auto play ends as its script does (ExtendCmd 8), which leaves a level-1
         * hero. The hero is kept unhurt by the revive's invulnerability (GameState.coins).
         */
        static BattleScene room() throws Exception {
            final GameMain game = GameMain.instance;
            if (game.currentState != game.sceneState) {
                assertTrue(Midlet.waitFor(new Midlet.Condition() {
                    public boolean holds() throws Exception {
                        return NewGameTest.Checks.title() == 14;
                    }
                }, 15));
                NewGameTest.Checks.press(-5, 14);
                NewGameTest.Checks.press(-7, 1);
                NewGameTest.Checks.press(-5, 2);
                Midlet.key(-7, 2);
                assertTrue(Midlet.waitFor(new Midlet.Condition() {
                    public boolean holds() {
                        return game.currentState == game.sceneState && GameMain.loadProgress >= 100;
                    }
                }, 20));
                GameState.setAutoPlay(false);
            }
            GameState.coins = 1000;
            return game.sceneState;
        }

        /** The room's first enemy (its fixed spawn left of the hero) alone, or a new one there once it has fallen. */
        static Enemy foe(BattleScene scene) {
            HeroUnit hero = GameState.hero;
            while (scene.enemies.size() > 1) {
                scene.battlefield.removeProp((Hero) scene.enemies.elementAt(1));
            }
            if (scene.enemies.size() == 1 && ((Hero) scene.enemies.elementAt(0)).stats.dead) {
                scene.battlefield.removeProp((Hero) scene.enemies.elementAt(0));
            }
            if (scene.enemies.size() == 0) {
                GameFlow.spawnActor(scene, 64, hero.x / 16 - 2, hero.y / 16);
            }
            return (Enemy) scene.enemies.elementAt(0);
        }

        static void idle() throws Exception {
            final HeroUnit hero = GameState.hero;
            Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() {
                    return !hero.isBusy() && hero.timer == 0 && hero.actionDelay == 0;
                }
            }, 3);
        }

        /** Turns the hero toward the enemy with an arrow when needed and waits until it can act. */
        static void face(Enemy e) throws Exception {
            HeroUnit hero = GameState.hero;
            if ((e.x < hero.x) != (hero.getStance() == 2)) {
                Midlet.key(e.x < hero.x ? -3 : -4, 0);
            }
            idle();
        }

        /** Fire until the enemy falls. */
        static void kill(Enemy e) throws Exception {
            for (int i = 0; i < 40 && !e.stats.dead; i++) {
                face(e);
                Midlet.key(-5, 2);
            }
            assertTrue("the hero's blows kill the enemy", e.stats.dead);
        }

        static void attack() throws Exception {
            final BattleScene scene = room();
            HeroUnit hero = GameState.hero;
            Enemy e = foe(scene);
            assertEquals("enemy 64's row of the enemy table", 30, e.stats.getStat(4));
            kill(e);
            assertEquals("60 experience: level 2, with 10 over", 2, hero.stats.level);
            assertEquals(10, hero.stats.exp);
            assertEquals("level 2's row of the stat table", 140, hero.stats.getStat(4));
            assertTrue("the fallen enemy is gone", Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() {
                    return scene.enemies.size() == 0;
                }
            }, 5));
        }

        static void drop() throws Exception {
            BattleScene scene = room();
            final int money = GameState.budget;
            kill(foe(scene));
            assertTrue("the money flies to the hero", Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() {
                    return GameState.budget > money;
                }
            }, 10));
            java.lang.reflect.Field f = BattleScene.class.getDeclaredField("floatingTexts");
            f.setAccessible(true);
            String texts = java.util.Arrays.asList((String[]) f.get(scene)).toString();
            assertTrue(texts, texts.indexOf("金钱x" + (GameState.budget - money)) >= 0);
        }

        static void skill() throws Exception {
            BattleScene scene = room();
            HeroUnit hero = GameState.hero;
            while (scene.enemies.size() > 0) {
                scene.battlefield.removeProp((Hero) scene.enemies.elementAt(0));
            }
            idle();
            int mp = hero.stats.mp;
            Midlet.key(118, 2);
            int cost = StatTable.getRange(0, 0);
            assertEquals("'v' casts the hero's first skill", mp - cost, hero.stats.mp);
            assertTrue(GameState.getCounter(0, 0) > 0);
            idle();
            Midlet.key(118, 2);
            assertEquals("refused while it cools down", mp - cost, hero.stats.mp);
            assertTrue(Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() {
                    return GameState.getCounter(0, 0) == 0;
                }
            }, 10));
            Enemy e = foe(scene);
            face(e);
            int hp = e.stats.hp;
            Midlet.key(118, 6);
            assertTrue("its blow hits the enemy", e.stats.hp < hp);
            idle();
            Midlet.key(110, 2);
            java.lang.reflect.Field f = TextBox.class.getDeclaredField("lines");
            f.setAccessible(true);
            assertEquals("'n': the second skill is not learned", "还未习得此技能", ((String[]) f.get(GameState.currentScene))[0]);
            Midlet.key(-5, 2);
        }

        static void gameOver() throws Exception {
            BattleScene scene = room();
            foe(scene);
            GameState.coins = 0;
            GameState.itemQuantities[0] = 0;
            GameState.itemQuantities[1] = 0;
            GameState.hero.stats.hp = 1;
            assertTrue("the hero falls and the game is over", Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() throws Exception {
                    return GameMain.instance.currentState == GameMain.instance.splashState && NewGameTest.Checks.title() == 13;
                }
            }, 30));
            Midlet.key(-5, 4);
            assertEquals("fire: back to the title menu", 2, NewGameTest.Checks.title());
        }
    }
}
