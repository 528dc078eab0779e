package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The game mall (right soft key in the first room) and the two shops the shop NPCs' scripts open. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest {
    @Test
    public void mallShop() throws Throwable {
        Midlet.run(ShopTest.class, "mallShop");
    }

    @Test
    public void mallSms() throws Throwable {
        Midlet.run(ShopTest.class, "mallSms");
    }

    @Test
    public void itemShop() throws Throwable {
        Midlet.run(ShopTest.class, "itemShop");
    }

    @Test
    public void weaponShop() throws Throwable {
        Midlet.run(ShopTest.class, "weaponShop");
    }

    /** Last (it leaves the room for the world map). */
    @Test
    public void worldMap() throws Throwable {
        Midlet.run(ShopTest.class, "worldMap");
    }

    static final class Checks {
        static final GameMain game = GameMain.instance;

        static void keys(int key, int times) throws Exception {
            for (int i = 0; i < times; i++) {
                Midlet.key(key);
            }
        }

        static void waitFor(final Screen screen) throws Exception {
            assertTrue(Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() {
                    return game.currentState == screen;
                }
            }, 10));
        }

        static void openMall() throws Exception {
            NewGameTest.Checks.enterRoom();
            Midlet.key(-7);
            assertSame(game.menuState, game.currentState);
        }

        /** Portable shop: 3 of goods 0 (100 each) with count and confirm; money falls, the bag fills. */
        static void mallShop() throws Exception {
            openMall();
            GameState.budget = 1000;
            int money = GameState.budget, owned = GameState.itemQuantities[0];
            keys(-5, 2);
            keys(-4, 3);
            keys(-5, 1);
            assertEquals(money, GameState.budget);
            keys(-5, 1);
            assertEquals(money - 300, GameState.budget);
            assertEquals(owned + 3, GameState.itemQuantities[0]);
            keys(-7, 1);
            assertSame(game.sceneState, game.currentState);
        }

        /** A short purse in the portable shop, then each SMS row (购买元宝 .. 技能全满) through PopupCanvas: unpaid, nothing is granted and the main menu comes back (cursor on row 0). */
        static void mallSms() throws Exception {
            openMall();
            GameState.budget = 100;
            int money = GameState.budget, gems = GameState.energy, level = GameState.pets[0].level;
            int[] bag = (int[]) GameState.itemQuantities.clone();
            // first the portable shop's short purse: 金钱不足, then the 元宝 offer, unpaid, back in the shop;
            // the mall opened again must then return each offer to its main menu, not to that shop
            keys(-5, 2);
            keys(-4, 2);
            PopupCanvas.lastResult = -1;
            keys(-5, 1);
            Midlet.unpaid();
            assertSame(game.menuState, game.currentState);
            keys(-7, 1);
            assertSame(game.sceneState, game.currentState);
            Midlet.key(-7);
            for (int row = 2; row <= 8; row++) {
                PopupCanvas.lastResult = -1;
                keys(-2, row);
                keys(-5, 1);
                Midlet.unpaid();
                assertSame("row " + row, game.menuState, game.currentState);
            }
            assertEquals(money, GameState.budget);
            assertEquals(gems, GameState.energy);
            assertEquals(level, GameState.pets[0].level);
            assertTrue(Arrays.equals(bag, GameState.itemQuantities));
            assertFalse(GameState.hasSeenTutorial || GameState.hasSeenShop || GameState.hasSeenBattle
                    || GameState.hasSeenEnding);
            keys(-7, 1);
            assertSame(game.sceneState, game.currentState);
        }

        /** 返回大地图 saves the game (on the map), says so, and then shows the world map. */
        static void worldMap() throws Exception {
            openMall();
            String[] stores = RecordStore.listRecordStores();
            if (stores != null && Arrays.asList(stores).contains("smxy_0")) {
                RecordStore.deleteRecordStore("smxy_0");
            }
            keys(-2, 1);
            keys(-5, 1);
            assertTrue("the 游戏已自动存档 box is up", GameState.isMessageShown && GameState.currentMessage.visible);
            keys(-5, 1);
            waitFor(game.mapScreen);
            assertTrue(GameState.isPausedFlag);
            assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains("smxy_0"));
        }

        /** What a shop NPC's talk does: the NPC's script (ExtendCmd 7) runs in the room. */
        static void openShop(int kind) throws Exception {
            NewGameTest.Checks.enterRoom();
            RoleBinding npc = new RoleBinding(false, GameState.hero);
            npc.type = 1;
            npc.script = "/XYXD_0_shop" + kind;
            game.sceneState.battlefield.triggers.addElement(npc);
            waitFor(game.optionState);
        }

        /** Item shop: 2 of goods 0 are bought; then more of goods 4 than the purse pays: 金钱不足, the unpaid 元宝 offer, back in the shop. */
        static void itemShop() throws Exception {
            openShop(0);
            GameState.budget = 1000;
            int money = GameState.budget, owned = GameState.itemQuantities[0], revive = GameState.itemQuantities[4];
            keys(-5, 1);
            keys(-4, 2);
            keys(-5, 2);
            assertEquals(money - 200, GameState.budget);
            assertEquals(owned + 2, GameState.itemQuantities[0]);
            money = GameState.budget;
            keys(-3, 1);
            keys(-5, 1);
            keys(-4, money / 500 + 1);
            PopupCanvas.lastResult = -1;
            keys(-5, 1);
            Midlet.unpaid();
            assertSame(game.optionState, game.currentState);
            assertEquals(money, GameState.budget);
            assertEquals(revive, GameState.itemQuantities[4]);
            keys(-7, 1);
            assertSame(game.sceneState, game.currentState);
        }

        /** Weapon shop: member 0, then that member's first weapon (id 6: 400 money, 2 gems). */
        static void weaponShop() throws Exception {
            openShop(1);
            GameState.budget = 1000;
            GameState.energy = 10;
            int money = GameState.budget, gems = GameState.energy, owned = GameState.itemQuantities[6];
            keys(-5, 2);
            keys(-4, 1);
            keys(-5, 2);
            assertEquals(money - 400, GameState.budget);
            assertEquals(gems - 2, GameState.energy);
            assertEquals(owned + 1, GameState.itemQuantities[6]);
            keys(-7, 2);
            assertSame(game.sceneState, game.currentState);
        }
    }
}
