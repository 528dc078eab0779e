/*
 * Drives the system menu through JUnit: each test hands the name of one static method in Checks to
 * Midlet.run, and the checks press keys with Midlet.key, then compare game state with what the
 * screens should have done. The checks share the static game field, which open() or walkIn-based
 * setup must assign before keys, await or back touch it. Private screen fields such as resultCode,
 * resultTimer, state and confirming are read by reflection through get and num. Each check starts
 * from a walk-in or room entry, and most end with back, so they leave the scene state current.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The system menu (-6 in the first room): its ring of screens and each screen's jobs; -7 goes back. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SystemMenuTest {
    @Test public void characterEquip() throws Throwable { run("characterEquip"); }
    @Test public void characterLocked() throws Throwable { run("characterLocked"); }
    @Test public void characterMeridians() throws Throwable { run("characterMeridians"); }
    @Test public void characterPartner() throws Throwable { run("characterPartner"); }
    @Test public void characterSkills() throws Throwable { run("characterSkills"); }
    @Test public void itemsPotions() throws Throwable { run("itemsPotions"); }
    @Test public void itemsWeaponBag() throws Throwable { run("itemsWeaponBag"); }
    @Test public void pauseHelp() throws Throwable { run("pauseHelp"); }
    @Test public void pauseSave() throws Throwable { run("pauseSave"); }
    @Test public void pauseSound() throws Throwable { run("pauseSound"); }
    @Test public void newGameAfterPlaying() throws Throwable { run("newGameAfterPlaying"); }
    @Test public void ring() throws Throwable { run("ring"); }
    @Test public void titleFromPause() throws Throwable { run("titleFromPause"); }

    static void run(String check) throws Throwable { Midlet.run(SystemMenuTest.class, check); }

    static final class Checks {
        /**
         * Null until open() or characterSkills assigns GameMain.instance; await and back
         * dereference it.
         */
        static GameMain game;

        /**
         * getDeclaredField only sees fields declared on the runtime class itself, so a field
         * inherited from a superclass throws NoSuchFieldException here.
         */
        static Object get(Object o, String name) throws Exception {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        }

        /**
         * Field.get boxes an int field as Integer, so this works only for int or Integer fields.
         */
        static int num(Object o, String name) throws Exception { return ((Integer) get(o, name)).intValue(); }

        static void keys(int... codes) throws Exception {
            for (int i = 0; i < codes.length; i++) Midlet.key(codes[i]);
        }

        /**
         * Polls until the given screen is current and fails the test if that takes longer than the
         * given seconds.
         */
        static void await(final Screen s, int seconds) throws Exception {
            assertTrue(Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() {
                    return game.currentState == s;
                }
            }, seconds));
        }

        /** Waits until the result message of the character screen has timed out. */
        static void shown(final CharacterScreen cs) throws Exception {
            // A result message is still up while resultTimer is above zero; waiting for zero lets
            // the next key reach the screen and not the message.
            assertTrue(Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() throws Exception {
                    return num(cs, "resultTimer") == 0;
                }
            }, 10));
        }

        /** First room, party as the prologue's script leaves it (opcode 8, 0), no enemies (they keep the hero busy); -6. */
        static CharacterScreen open() throws Exception {
            // The walk-in must finish before GameMain.instance is read, so game points at the
            // running instance.
            NewGameTest.Checks.walkIn();
            game = GameMain.instance;
            BattleScene scene = game.sceneState;
            while (scene.enemies.size() > 0) scene.battlefield.removeProp((Hero) scene.enemies.elementAt(0));
            // The screen check below shows that -6 always lands on skillState, the first screen of
            // the ring.
            keys(-6);
            assertSame(game.skillState, game.currentState);
            return game.skillState;
        }

        static void back(int n) throws Exception {
            for (int i = 0; i < n; i++) keys(-7);
            assertSame(game.sceneState, game.currentState);
        }

        static void ring() throws Exception {
            open();
            // The ring as -4 visits it from skillState: four presses return to skillState, and one
            // -3 then steps backwards to pauseMenu.
            Screen[] ring = {game.inventoryScene, game.uiScreen, game.pauseMenu, game.skillState};
            for (int i = 0; i < ring.length; i++) {
                keys(-4);
                assertSame(ring[i], game.currentState);
            }
            keys(-3);
            assertSame(game.pauseMenu, game.currentState);
            back(1);
        }

        /** 属性 → 装备: comparison, equip, unequip; a weapon above the level: 等级不够. */
        static void characterEquip() throws Exception {
            CharacterScreen cs = open();
            Pet wukong = GameState.pets[0];
            // One of each weapon is put in the bag, so that equipping 5 empties slot 5 and weapon
            // 9 is there for the level check.
            GameState.itemQuantities[5] = 1;
            GameState.itemQuantities[9] = 1;
            int attack = wukong.getStat(1);
            keys(-5);
            assertTrue(get(cs, "popupImages") != null);
            keys(-5, -5, -5, -5, -5);
            assertEquals(Boolean.TRUE, get(cs, "confirmingChoice"));
            // The comparison shows +5 on the first stat, the same gain that getStat(1) shows after
            // equipping.
            assertEquals(5, ((int[]) get(cs, "statDiffs"))[0]);
            keys(-5);
            assertEquals(5, wukong.getActiveItem().id);
            assertEquals(0, GameState.itemQuantities[5]);
            assertEquals(attack + 5, wukong.getStat(1));
            keys(-5, -2, -5);
            assertNull(wukong.getActiveItem());
            assertEquals(1, GameState.itemQuantities[5]);
            assertEquals(attack, wukong.getStat(1));
            keys(-5, -5, -4, -5);
            // Result code 6 is the refusal for the weapon under the cursor after -4, the 等级不够 case
            // of the doc comment.
            assertEquals(6, num(cs, "resultCode"));
            shown(cs);
            assertEquals(21, num(cs, "state"));
            // Four -7 presses are needed here to climb out of the equip sub-screens to the scene.
            back(4);
        }

        /** 技能/光环: a halo upgrade costs money and gems and raises the stat; a skill short of money: 金钱不足, then the
         *  unpaid mall, which returns to the room (also after an SMS row of the mall refused before). */
        static void characterSkills() throws Exception {
            NewGameTest.Checks.walkIn();
            game = GameMain.instance;
            PopupCanvas.lastResult = -1;
            keys(-7, -2, -2, -2, -2, -5); // the mall's 十倍经验
            Midlet.unpaid();
            assertSame(game.menuState, game.currentState);
            keys(-7);
            CharacterScreen cs = open();
            GameState.budget = 2000;
            GameState.energy = 500;
            int attack = GameState.pets[0].getStat(1);
            keys(-5, -5, -2, -5, -2, -2, -5, -5);
            assertEquals(0, num(cs, "resultCode"));
            // The halo entry starts at 1, as the starting row {1, 0, 1, 0} shows, so one upgrade
            // makes it 2 and costs 100 money and 5 gems.
            assertEquals(2, StatTable.table[0][2]);
            assertEquals(2000 - 100, GameState.budget);
            assertEquals(500 - 5, GameState.energy);
            assertTrue(GameState.pets[0].getStat(1) > attack);
            shown(cs);
            GameState.budget = 50;
            PopupCanvas.lastResult = -1;
            keys(-1, -1, -5, -5);
            assertEquals(3, num(cs, "resultCode"));
            // The refused skill keeps its starting level 1, and the budget stays at 50, so a short
            // purse changes nothing.
            assertEquals(1, StatTable.table[0][0]);
            assertEquals(50, GameState.budget);
            Midlet.unpaid();
            // After the unpaid mall the game goes back to the room within 8 seconds, even after
            // the mall's 十倍经验 row was refused above.
            await(game.sceneState, 8);
        }

        /** 经脉: each step costs 200 gems and adds to the stat; short of gems: 宝石不足. */
        static void characterMeridians() throws Exception {
            CharacterScreen cs = open();
            GameState.energy = 500;
            int maxHp = GameState.pets[0].getStat(4);
            keys(-5, -5, -2, -2, -5, -5, -5);
            // The first meridian step takes grid[0][0] from 0 to 1 and adds 5 to stat 4.
            assertEquals(1, MeridianTable.grid[0][0]);
            assertEquals(maxHp + 5, GameState.pets[0].getStat(4));
            shown(cs);
            keys(-2, -5, -5);
            assertEquals(1, MeridianTable.grid[0][1]);
            // Two steps at 200 gems each: 500 − 400 = 100 gems left, too few for a third step.
            assertEquals(500 - 400, GameState.energy);
            shown(cs);
            keys(-5, -5);
            // Result code 10 is 宝石不足, and grid[0][1] stays at 1.
            assertEquals(10, num(cs, "resultCode"));
            assertEquals(1, MeridianTable.grid[0][1]);
            await(game.sceneState, 8);
        }

        /** 参战: an unlocked member joins the battle; again: 该角色已参战. */
        static void characterPartner() throws Exception {
            CharacterScreen cs = open();
            GameState.setUnlocked(2, true);
            keys(-2, -2, -5, -2, -5);
            assertTrue(GameState.activated[2]);
            // After the join, companion points at member 2, the member unlocked above.
            assertEquals(2, GameState.companion.index);
            keys(-5, -2, -5);
            // Choosing the same member again gives result code 8 and changes nothing.
            assertEquals(8, num(cs, "resultCode"));
            shown(cs);
            back(1);
        }

        /** A member not in the party: its purchase (unpaid), then the roster again, still locked. */
        static void characterLocked() throws Exception {
            CharacterScreen cs = open();
            // Setting order on entry 13 makes the roster offer a member that is not unlocked.
            GameState.petEntries[13].order = 2;
            PopupCanvas.lastResult = -1;
            keys(-1, -5);
            assertEquals(9, num(cs, "resultCode"));
            Midlet.unpaid();
            await(game.skillState, 5);
            // The unpaid purchase leaves unlocked[3] false.
            assertFalse(GameState.unlocked[3]);
            back(1);
        }

        /** 药品背包: HP and MP potions and the revive pill on 悟空; one sold. */
        static void itemsPotions() throws Exception {
            open();
            GameState.budget = 2000;
            GameState.itemQuantities[0] = 10;
            GameState.itemQuantities[4] = 2;
            Pet wukong = GameState.pets[0];
            wukong.hp = 1;
            wukong.mp = 0;
            keys(-4, -5, -5, -5, -5);
            // A potion restores 30% of stat 4, multiplied before the integer division: with stat 4
            // at 200, hp goes from 1 to 1 + 60 = 61.
            assertEquals(1 + wukong.getStat(4) * 30 / 100, wukong.hp);
            assertEquals(9, GameState.itemQuantities[0]);
            keys(-4, -4, -5, -5, -5);
            assertEquals(wukong.getStat(5) * 30 / 100, wukong.mp);
            wukong.hp = 0;
            wukong.dead = true;
            keys(-2, -5, -5, -5);
            assertFalse(wukong.dead);
            // The revive pill clears dead and sets hp to the full stat 4, not 30% of it.
            assertEquals(wukong.getStat(4), wukong.hp);
            assertEquals(1, GameState.itemQuantities[4]);
            keys(-1, -5, -2, -5, -5);
            assertEquals(8, GameState.itemQuantities[0]);
            // One potion is sold for 25, leaving 8 of the 10 potions in slot 0 after one is drunk.
            assertEquals(2000 + 25, GameState.budget);
            back(2);
        }

        /** 武器背包: equip after the comparison; sell another weapon. */
        static void itemsWeaponBag() throws Exception {
            open();
            GameState.budget = 2000;
            GameState.itemQuantities[5] = 1;
            GameState.itemQuantities[6] = 1;
            keys(-4, -2, -5, -5, -5, -5, -5);
            assertEquals(5, GameState.pets[0].getActiveItem().id);
            assertEquals(0, GameState.itemQuantities[5]);
            keys(-5, -2, -5, -5);
            assertEquals(0, GameState.itemQuantities[6]);
            // Selling weapon 6 pays 100 and empties its slot.
            assertEquals(2000 + 100, GameState.budget);
            back(3);
        }

        static PauseMenu pause() throws Exception {
            open();
            keys(-3);
            assertSame(game.pauseMenu, game.currentState);
            return game.pauseMenu;
        }

        static void pauseSave() throws Exception {
            pause();
            // Requires that no smxy_0 record store exists when the check starts, so the save is
            // what creates it.
            assertFalse(GameState.hasRecordStore("smxy_0"));
            keys(-5);
            assertTrue(GameState.hasRecordStore("smxy_0"));
            assertTrue(GameState.isMessageShown && GameState.currentMessage.visible); // 存档成功, closed with OK
            keys(-5);
            back(1);
        }

        static void pauseSound() throws Exception {
            pause();
            boolean on = GameState.musicEnabled;
            keys(-2, -5);
            // One -5 toggles musicEnabled, and the second -5 toggles it back.
            assertEquals(!on, GameState.musicEnabled);
            keys(-5);
            assertEquals(on, GameState.musicEnabled);
            back(1);
        }

        /** 帮助: pages turn with left/right; OK closes. */
        static void pauseHelp() throws Exception {
            PauseMenu pm = pause();
            keys(-2, -2, -5, -4);
            // State 1 is the help page, and -4 has moved helpTopic from 0 to 1.
            assertEquals(1, num(pm, "state"));
            assertEquals(1, TitleScreen.helpTopic);
            keys(-5);
            assertEquals(0, num(pm, "state"));
            back(1);
        }

        /** 返回游戏主菜单: the confirm box; -7 cancels, OK goes to the title. */
        static void titleFromPause() throws Exception {
            PauseMenu pm = pause();
            keys(-1, -5, -7);
            // After -7 the confirm box is closed, so the two OK presses below start a new confirm
            // and accept it.
            assertEquals(Boolean.FALSE, get(pm, "confirming"));
            keys(-5, -5);
            assertSame(game.splashState, game.currentState);
            // Back on the title, title() reports 1 here.
            assertEquals(1, NewGameTest.Checks.title());
        }

        /** Progress of a game (meridians, skills and halo, a weapon, dungeons, the world map), then 返回游戏主菜单 and
         *  新游戏 (是 over the save): the new game starts with all of it at its starting values. */
        static void newGameAfterPlaying() throws Exception {
            open();
            MeridianTable.grid[0][0] = 1;
            MeridianTable.grid[1][1] = 2;
            StatTable.table[0][2] = 2;
            GameState.itemQuantities[5] = 2;
            GameState.pets[0].equipItem(5);
            GameState.dungeonUnlocked[0] = true;
            GameState.petValues[0] = 2;
            GameState.weaponLevels[0] = 4;
            GameState.currentNode = 3;
            // From skillState, -3 reaches pauseMenu; -1 and two OK presses then confirm 返回游戏主菜单
            // and the new game.
            keys(-3, -1, -5, -5);
            assertSame(game.splashState, game.currentState);
            NewGameTest.Checks.enterRoom();
            for (int i = 0; i < MeridianTable.grid.length; i++) {
                assertArrayEquals("meridians of member " + i, new int[5], MeridianTable.grid[i]);
            }
            assertFalse(GameState.dungeonUnlocked[0]);
            assertEquals(0, GameState.petValues[0]);
            // The weapon level restarts at 6, its starting value, not at 0.
            assertEquals(6, GameState.weaponLevels[0]);
            assertEquals(-1, GameState.currentNode);
            NewGameTest.Checks.walkIn();
            // Skills and items are checked only after walkIn, since the prologue's script sets the
            // party up.
            assertArrayEquals(new int[] {1, 0, 1, 0}, StatTable.table[0]);
            assertEquals(0, GameState.itemQuantities[5]);
            assertNull(GameState.pets[0].getActiveItem());
        }
    }
}
