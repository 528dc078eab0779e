package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Room exits, the boss room's return prompt, the mini map, the world map and the dungeon reward lottery. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RoomsTest {
    @Test
    public void exits() throws Throwable {
        Midlet.run(RoomsTest.class, "exits");
    }

    @Test
    public void bossRoom() throws Throwable {
        Midlet.run(RoomsTest.class, "bossRoom");
    }

    @Test
    public void miniMap() throws Throwable {
        Midlet.run(RoomsTest.class, "miniMap");
    }

    @Test
    public void worldMap() throws Throwable {
        Midlet.run(RoomsTest.class, "worldMap");
    }

    @Test
    public void eliteRoom() throws Throwable {
        Midlet.run(RoomsTest.class, "eliteRoom");
    }

    @Test
    public void followers() throws Throwable {
        Midlet.run(RoomsTest.class, "followers");
    }

    @Test
    public void lottery() throws Throwable {
        Midlet.run(RoomsTest.class, "lottery");
    }

    @Test
    public void lastReward() throws Throwable {
        Midlet.run(RoomsTest.class, "lastReward");
    }

    static final class Checks {
        static final GameMain game = GameMain.instance;

        static Object get(Object o, String name) throws Exception {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        }

        static int num(Object o, String name) throws Exception {
            return ((Integer) get(o, name)).intValue();
        }

        static boolean waitFor(final String map) throws Exception {
            return Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() {
                    return game.currentState == game.sceneState && GameMain.loadProgress >= 100
                            && (map + ".map").equals(game.sceneState.battlefield.mapName);
                }
            }, 20);
        }

        /** Back to a room from where the last check left off, as a player: fire on messages and the world map. */
        static void settle() throws Exception {
            if (game.sceneState.battlefield.mapName == null) {
                NewGameTest.Checks.enterRoom();
            }
            final Midlet.Condition settled = new Midlet.Condition() {
                public boolean holds() {
                    return game.currentState == game.sceneState && game.sceneState.state == 0
                            && GameMain.loadProgress >= 100 && !GameState.isMessageShown && GameState.isScriptIdle;
                }
            };
            for (int i = 0; i < 40 && !settled.holds(); i++) {
                Midlet.waitFor(new Midlet.Condition() {
                    public boolean holds() throws Exception {
                        return settled.holds() || GameState.isMessageShown || game.currentState == game.mapScreen;
                    }
                }, 10);
                if (GameState.isMessageShown || game.currentState == game.mapScreen) {
                    Midlet.key(-5);
                }
            }
        }

        /** The game's own way into a level's room, as the title screen and world map do. */
        static void enter(int level, int room, String map) throws Exception {
            settle();
            WorldMap.loadLevel(level);
            WorldMap.seekTileById(room);
            game.sceneState.enterMap();
            assertTrue(waitFor(map));
        }

        /** Each enemy takes a deadly hit from the hero (again while one is still reeling from another blow). */
        static void killAll() throws Exception {
            final BattleScene scene = game.sceneState;
            assertTrue(Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() {
                    Object[] all = scene.enemies.toArray();
                    for (int i = 0; i < all.length; i++) {
                        Enemy e = (Enemy) all[i];
                        if (!e.stats.dead) {
                            e.stats.hp = 1;
                            e.hitBy(3, 1000, GameState.hero);
                        }
                    }
                    return all.length == 0;
                }
            }, 20));
        }

        /** Waits for the autosave before the world map; true if the SMS offer of all rewards came first (an offer
         *  sets PopupCanvas.lastResult, which the caller clears). */
        static boolean offered() throws Exception {
            assertTrue(Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() {
                    return game.currentState == game.sceneState && game.sceneState.state == 2;
                }
            }, 20));
            assertTrue(GameState.isPausedFlag);
            if (PopupCanvas.lastResult == -1) {
                return false;
            }
            Midlet.unpaid();
            return true;
        }

        /** The hero stands just right of the left exit and walks into it until the given state holds. */
        static void walkIntoLeftExit(Midlet.Condition until) throws Exception {
            GameFlow.teleportRole(GameState.hero, 5 * 16 + 8, 19 * 16 + 8);
            assertTrue(Midlet.hold(-3, until, 10));
        }

        static Midlet.Condition leaves(final String map) {
            return new Midlet.Condition() {
                public boolean holds() {
                    return GameMain.loadProgress < 100 || !(map + ".map").equals(game.sceneState.battlefield.mapName);
                }
            };
        }

        static void exits() throws Exception {
            enter(0, 0, "XYXD_0");
            BattleScene scene = game.sceneState;
            killAll();
            GameFlow.spawnActor(scene, 64, 30, 20);
            // a message still blinking from the fight keeps the next one from showing
            assertTrue(Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() throws Exception {
                    return num(game.sceneState, "blinkCount") == 0;
                }
            }, 10));
            final BattleScene room = scene;
            walkIntoLeftExit(new Midlet.Condition() {
                public boolean holds() throws Exception {
                    return num(room, "messageType") == 2;
                }
            });
            assertEquals("XYXD_0.map", scene.battlefield.mapName);
            assertTrue("the radar", scene.countdownActive);
            killAll();
            walkIntoLeftExit(leaves("XYXD_0"));
            assertTrue(waitFor("XYXD_1"));
            int[] start = (int[]) get(scene.battlefield, "startTile");
            assertEquals("enters at the right edge", 47, start[0]);
            assertEquals(18, start[1]);
            assertTrue(GameState.hero.x / 16 >= 45);
        }

        static void bossRoom() throws Exception {
            enter(1, 6, "hfs_boss");
            killAll();
            walkIntoLeftExit(new Midlet.Condition() {
                public boolean holds() {
                    return game.sceneState.returnPromptState == 0; // 返回大地图？
                }
            });
            Midlet.key(-5);
            assertTrue(waitFor("SL1_3"));
        }

        /** In level 0's boss room, which has no exits: the room grid scrolls, and the current room is marked. */
        static void miniMap() throws Exception {
            enter(0, 7, "XYXD_7");
            killAll();
            Midlet.key(109); // m = 0
            assertSame(game.mapPanel, game.currentState);
            javax.microedition.lcdui.Image screen = javax.microedition.lcdui.Image.createImage(320, 240);
            game.mapPanel.render(screen.getGraphics());
            int[] mark = new int[1];
            screen.getRGB(mark, 0, 1, 60, 122, 1, 1); // room 0's centre in the viewport (UI_xdt frame 0, box 6)
            assertEquals("the current room's mark", 0xFFFFFF, mark[0] & 0xFFFFFF);
            assertTrue("the room grid scrolls", Midlet.hold(-4, new Midlet.Condition() {
                public boolean holds() throws Exception {
                    return num(game.mapPanel, "scrollX") < 0;
                }
            }, 5));
            Midlet.key(109);
            assertSame(game.sceneState, game.currentState);
        }

        static void worldMap() throws Exception {
            settle();
            GameState.petEntries[0].order = 2; // the opening's quest handed in
            GameState.petEntries[11].order = 1; // the story's quest at 高老庄 is under way
            Midlet.key(-7);
            Midlet.key(-2);
            Midlet.key(-5); // 返回大地图
            Midlet.key(-5); // 游戏已自动存档
            final MapScreen map = game.mapScreen;
            assertTrue(Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() throws Exception {
                    return game.currentState == map && Boolean.TRUE.equals(get(map, "atNode"));
                }
            }, 20));
            assertEquals(3, num(map, "selectedNode"));
            assertTrue("副本一 opens", GameState.dungeonUnlocked[0]);
            assertTrue(((String[]) get(map, "pathLines")).length > 0);
            // the cursor moves while an arrow is held and picks the node within 25 px of it once released;
            // 副本一's marker lies 50 px below node 3
            final int y = num(map, "cursorY");
            Midlet.hold(-2, new Midlet.Condition() {
                public boolean holds() throws Exception {
                    return num(map, "cursorY") >= y + 30;
                }
            }, 5);
            assertTrue("down: 副本一's marker", Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() throws Exception {
                    return num(map, "selectedNode") == 14;
                }
            }, 5));
            Midlet.key(-5);
            assertTrue("副本一's first room", waitFor("fb1_1"));
        }

        /** 火焰山's elite room (level 8, tile 10) fills with enemies of the table's kinds. */
        static void eliteRoom() throws Exception {
            enter(8, 10, "SM1_0");
            Object[] all = game.sceneState.enemies.toArray();
            assertTrue(all.length > 0);
            for (int i = 0; i < all.length; i++) {
                assertTrue("a known kind", ((Enemy) all[i]).stats.name != null);
            }
        }

        /** Path followers (script opcode 53's behaviours 4 and 1), the world held still: a next step onto the hero's
         *  tile is not taken and the path is dropped; one following the standing hero heads for the tile under it. */
        static void followers() throws Exception {
            enter(0, 0, "XYXD_0");
            killAll();
            java.lang.reflect.Field paused = GameMain.class.getDeclaredField("paused");
            paused.setAccessible(true);
            paused.setBoolean(game, true);
            Midlet.pass();
            try {
                GameMap map = game.sceneState.battlefield;
                HeroUnit hero = GameState.hero;
                int col = hero.x / 16, row = hero.y / 16;
                Enemy walker = new Enemy(null, game.sceneState.pathFinder, map);
                walker.setPosition(col * 16 + 8, row * 16 + 24);
                assertTrue("the tile under the hero is free", map.isFreeAt(walker, col, row + 1));
                int[] up = new int[] {(row + 1 << 16) + col, (row << 16) + col};
                walker.path = up;
                walker.pathIndex = 1;
                assertFalse(new PathFollower(walker).update(map));
                assertNull("no step into the hero's tile", walker.path);
                walker.leader = new Enemy(null, null, map);
                walker.leader.pendingDx = 4; // a moving board
                walker.path = up;
                walker.pathIndex = 1;
                assertFalse(new LeaderFollower(walker).update(map));
                assertNull(walker.path);
                walker.leader = hero;
                new LeaderFollower(walker).update(map);
                assertEquals("stays under the hero", 1, walker.path.length);
            } finally {
                paused.setBoolean(game, false);
            }
        }

        static void lottery() throws Exception {
            enter(12, 5, "fb1_boss");
            final Pointer lottery = game.titleState;
            int peaches = GameState.itemQuantities[0];
            int revives = GameState.itemQuantities[4];
            GameState.petValues[0] = 0; // a first clear
            GameState.weaponLevels[0] = 6;
            killAll();
            assertTrue("cards flip, shuffle and come back", Midlet.waitFor(new Midlet.Condition() {
                public boolean holds() throws Exception {
                    return game.currentState == lottery && num(lottery, "state") == 5;
                }
            }, 60));
            Midlet.key(-4);
            assertEquals(1, num(lottery, "selected"));
            PopupCanvas.lastResult = -1;
            Midlet.key(-5);
            assertTrue("the SMS offer of all rewards", offered());
            assertEquals("蟠桃果*30", peaches + 30, GameState.itemQuantities[0]);
            assertEquals(1, GameState.petValues[0]);
            assertEquals("answered unpaid", revives, GameState.itemQuantities[4]);
        }

        /** The sixth clear gives the last reward; with none left there is no "all rewards" offer. */
        static void lastReward() throws Exception {
            enter(12, 5, "fb1_boss");
            GameState.petValues[0] = 5;
            GameState.weaponLevels[0] = 1;
            PopupCanvas.lastResult = -1;
            killAll();
            assertFalse("no offer of all rewards when none is left", offered());
            assertEquals("the last reward is granted", 0, GameState.weaponLevels[0]);
        }
    }
}
