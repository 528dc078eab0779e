/*
 * Drives real fights in the emulated MIDlet through Midlet's key presses and waits. It covers
 * killing an enemy and levelling up, the money drop and its floating text, the hero's and a
 * partner's skills with their mana cost and cooldown, the map's sprite list, and the party's
 * death. The tests share one running game, so state carries over from one to the next;
 * NAME_ASCENDING order with the z prefix makes the death test run last. In the Checks helpers,
 * room returns the hero to the start row, foe leaves one live enemy 64, and face and idle wait
 * until the hero can act.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Fights in level 0's first room: the hero's attack, a drop, a skill, a partner's skill, and the party's death. */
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
    public void objectListTakesBackARemovedObject() throws Throwable {
        Midlet.run(CombatTest.class, "objectListTakesBackARemovedObject");
    }

    @Test
    public void partnerSkill() throws Throwable {
        Midlet.run(CombatTest.class, "partnerSkill");
    }

    /**
     * The z prefix sorts this method last while it still runs the gameOver check.
     */
    @Test
    public void zGameOver() throws Throwable {
        Midlet.run(CombatTest.class, "gameOver");
    }

    static final class Checks {
        /** A new game into the first room, its prologue played to its end (the walk-in scene), which leaves a
         *  level-1 hero, then back to the start row; the hero is kept unhurt by the revive's invulnerability (GameState.coins). */
        static BattleScene room() throws Exception {
            NewGameTest.Checks.walkIn();
            final HeroUnit hero = GameState.hero;
            // Row 17 is the start row counted in 16-pixel tiles; hold keeps key -1 down for up to
            // five seconds until the hero is back on it.
            if (hero.y / 16 != 17) {
                // back up to the start row, away from the villager, whom fire would talk to
                Midlet.hold(-1, new Midlet.Condition() {
                    public boolean holds() {
                        return hero.y / 16 == 17;
                    }
                }, 5);
            }
            GameState.coins = 1000;
            return GameMain.instance.sceneState;
        }

        /** One enemy 64 alone, two tiles right of the hero. */
        static Enemy foe(BattleScene scene) {
            HeroUnit hero = GameState.hero;
            // The loop ends only because removeProp takes the enemy out of scene.enemies; after it
            // at most one enemy is left, and a dead one is removed as well.
            while (scene.enemies.size() > 1) {
                scene.battlefield.removeProp((Hero) scene.enemies.elementAt(1));
            }
            if (scene.enemies.size() == 1 && ((Hero) scene.enemies.elementAt(0)).stats.dead) {
                scene.battlefield.removeProp((Hero) scene.enemies.elementAt(0));
            }
            if (scene.enemies.size() == 0) {
                // With no enemy left, a fresh enemy 64 is spawned two tiles right of the hero's
                // tile, on the hero's row.
                GameFlow.spawnActor(scene, 64, hero.x / 16 + 2, hero.y / 16);
            }
            return (Enemy) scene.enemies.elementAt(0);
        }

        static void idle() throws Exception {
            final HeroUnit hero = GameState.hero;
            assertTrue("the hero can act", Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() {
                    // The hero can act only when it is not busy and both its timer and its action
                    // delay have run down to 0.
                    return !hero.isBusy() && hero.timer == 0 && hero.actionDelay == 0;
                }
            }, 5));
        }

        /** Turns the hero toward the enemy with an arrow when needed and waits until it can act. */
        static void face(Enemy e) throws Exception {
            HeroUnit hero = GameState.hero;
            // Stance 2 is read as facing left. An enemy at x 50 and a hero at x 80 in another
            // stance give true != false, so key -3 is pressed; an enemy to the right of a hero in
            // stance 2 gives key -4.
            if ((e.x < hero.x) != (hero.getStance() == 2)) {
                Midlet.key(e.x < hero.x ? -3 : -4);
            }
            idle();
        }

        /** Fire until the enemy falls. */
        static void kill(Enemy e) throws Exception {
            // At most 40 fire presses (key -5) are made, each after turning toward the enemy, so a
            // foe that never dies fails the assertion instead of hanging the test.
            for (int i = 0; i < 40 && !e.stats.dead; i++) {
                face(e);
                Midlet.key(-5);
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
            // The fallen enemy can linger on the field, so the check waits up to five seconds for
            // the list to empty.
            assertTrue("the fallen enemy is gone", Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() {
                    return scene.enemies.size() == 0;
                }
            }, 5));
        }

        static void drop() throws Exception {
            BattleScene scene = room();
            // The budget is read before the kill, and the gain must later appear in a floating
            // text: 200 rising to 230 must show 金钱x30.
            final int money = GameState.budget;
            kill(foe(scene));
            assertTrue("the money flies to the hero", Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() {
                    return GameState.budget > money;
                }
            }, 10));
            // floatingTexts is private, so reflection reads the String array and joins it into the
            // assertion's message.
            java.lang.reflect.Field f = BattleScene.class.getDeclaredField("floatingTexts");
            f.setAccessible(true);
            String texts = java.util.Arrays.asList((String[]) f.get(scene)).toString();
            assertTrue(texts, texts.indexOf("金钱x" + (GameState.budget - money)) >= 0);
        }

        static void skill() throws Exception {
            BattleScene scene = room();
            HeroUnit hero = GameState.hero;
            // All enemies are cleared first, so the cast's cost and cooldown are checked with
            // nothing to hit.
            while (scene.enemies.size() > 0) {
                scene.battlefield.removeProp((Hero) scene.enemies.elementAt(0));
            }
            idle();
            int mp = hero.stats.mp;
            // Keys 118 and 110 are the character codes of 'v' and 'n'.
            Midlet.key(118);
            // The expected cost is StatTable.getRange(0, 0), and GameState.getCounter(0, 0) is the
            // cooldown counter the check watches.
            int cost = StatTable.getRange(0, 0);
            assertEquals("'v' casts the hero's first skill", mp - cost, hero.stats.mp);
            assertTrue(GameState.getCounter(0, 0) > 0);
            idle();
            Midlet.key(118);
            assertEquals("refused while it cools down", mp - cost, hero.stats.mp);
            // Only after the cooldown counter returns to 0 is the same key used against a real
            // enemy.
            assertTrue(Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() {
                    return GameState.getCounter(0, 0) == 0;
                }
            }, 10));
            Enemy e = foe(scene);
            face(e);
            hit(e, 118);
            idle();
            Midlet.key(110);
            assertEquals("'n': the second skill is not learned", "还未习得此技能", NewGameTest.Checks.message());
            Midlet.key(-5);
        }

        /** Casts with the given key and waits for the enemy to lose HP. */
        static void hit(final Enemy e, int key) throws Exception {
            // HP is read before the key is pressed, so any drop the cast causes within ten seconds
            // counts.
            final int hp = e.stats.hp;
            Midlet.key(key);
            assertTrue("the skill hits the enemy", Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() {
                    return e.stats.hp < hp;
                }
            }, 10));
        }

        /** The map's object list: a hit effect taken out of the middle or the head and added again ends the list. */
        static void objectListTakesBackARemovedObject() throws Exception {
            assertTrue(Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() {
                    return GameMain.instance != null;
                }
            }, 20));
            // A standalone list over the current battlefield, filled with effects built from
            // nulls, so only its linking and count are tested.
            SpriteList list = new SpriteList(GameMain.instance.sceneState.battlefield);
            HitEffect a = new HitEffect(null, null, null);
            HitEffect b = new HitEffect(null, null, null);
            HitEffect c = new HitEffect(null, null, null);
            list.add(a);
            list.add(b);
            list.add(c);
            // Taking b out of the middle and adding it back must leave it at the tail with no next
            // link; the same then holds for the head a, and a size of 3 shows nothing was counted
            // twice.
            list.remove(b);
            list.add(b);
            assertNull(b.next);
            list.remove(a);
            list.add(a);
            assertNull(a.next);
            assertEquals(3, list.size);
            list.clear();
        }

        /** Partner 1 joins (as the system menu's 参战 does) and casts its first skill with 'r' (key 1): its effect
         *  (code 11) is drawn at the partner; cast again beside an enemy, it takes the enemy's HP. */
        static void partnerSkill() throws Exception {
            final BattleScene scene = room();
            GameState.setUnlocked(1, true);
            scene.selectHero(1);
            // After selectHero, GameState.companion is the partner whose mana and skill effect are
            // checked.
            final HeroUnit partner = GameState.companion;
            while (scene.enemies.size() > 0) {
                scene.battlefield.removeProp((Hero) scene.enemies.elementAt(0));
            }
            idle();
            int mp = partner.stats.mp;
            final Projectile[] effect = new Projectile[1];
            // Key 114, 'r', is held until a projectile with action code 11 appears; the scan runs
            // over a toArray snapshot of the projectile list.
            assertTrue("the effect is on the field", Midlet.hold(114, new Midlet.Condition() {
                public boolean holds() {
                    Object[] all = scene.projectiles.toArray();
                    for (int i = 0; i < all.length; i++) {
                        if (((Projectile) all[i]).actionCode == 11) {
                            effect[0] = (Projectile) all[i];
                        }
                    }
                    return effect[0] != null;
                }
            }, 5));
            // The effect is drawn once before its position is read; after drawing it must sit at
            // the partner's x and 10 pixels below the partner's y.
            effect[0].renderSprite(javax.microedition.lcdui.Image.createImage(320, 240).getGraphics(), 0, 0);
            assertEquals("drawn at the partner", partner.x, effect[0].x);
            assertEquals(partner.y + 10, effect[0].y);
            assertEquals(mp - StatTable.getRange(0, 1), partner.stats.mp);
            assertTrue(Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() {
                    // Both the partner's cooldown counter and the projectile list must clear
                    // before the second cast at an enemy.
                    return GameState.getCounter(1, 0) == 0 && scene.projectiles.size() == 0;
                }
            }, 10));
            Enemy e = foe(scene);
            face(e);
            hit(e, 114);
        }

        static void gameOver() throws Exception {
            BattleScene scene = room();
            foe(scene).stats.hp = 100000; // stands up to a partner that joined before
            // Coins and the first two item quantities go to 0 and the hero's HP to 1, so the enemy
            // can finish the party; the check then waits up to 30 seconds for the splash state
            // with title() at 13.
            GameState.coins = 0;
            GameState.itemQuantities[0] = 0;
            GameState.itemQuantities[1] = 0;
            GameState.hero.stats.hp = 1;
            assertTrue("the hero falls and the game is over", Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() throws Exception {
                    return GameMain.instance.currentState == GameMain.instance.splashState && NewGameTest.Checks.title() == 13;
                }
            }, 30));
            Midlet.key(-5);
            assertEquals("fire: back to the title menu", 2, NewGameTest.Checks.title());
        }
    }
}
