/*
 * Holds the map of each of 19 levels as grids of text cells, builds a grid of MapLink cells for
 * the chosen level, and tracks a cursor over that grid with three attribute values for the cell
 * under it. loadLevel must run first: it fills tiles, puts the cursor on the cell whose cellType
 * is 0 and sets currentTile. moveCursor, seekTileById and refreshAttributes then move or re-read
 * the cursor cell. Each ends with the same lookup: the cell's linkId is matched in the level's
 * rule row, and the three ints after it are copied into tileAttributes. peekStep only reads a
 * neighbouring cell into peekTile. All state is static and shared, so one map is active at a time.
 */
package unnamed;

/**
 * Every member is static, so callers use the class directly and all of them see the same grid,
 * cursor and attributes.
 */
public final class WorldMap {
    /**
     * Indexed [level][row][column]; the level index matches regionNames, and each cell's trailing
     * name carries that region's name. Each string is wrapped in tab characters and passed through
     * GameUtils.stripTabs before use. A cell that reads null after that stays empty in tiles;
     * every other text, the bigmap cells included, goes to the MapLink constructor. loadLevel
     * takes the grid width from row 0 alone, so no row may be longer than row 0.
     */
    private static String[][][] tileData = new String[][][]{{{"\t0,0,0,0,e,7,XYXD_7,西域小道7\t", "\t0,0,1,0,m,6,XYXD_6,西域小道6\t", "\t0,0,1,0,m,5,XYXD_5,西域小道5\t", "\t0,0,1,0,m,4,XYXD_4,西域小道4\t", "\t0,0,1,0,m,3,XYXD_3,西域小道3\t", "\t0,0,1,0,m,2,XYXD_2,西域小道2\t", "\t0,0,1,0,m,1,XYXD_1,西域小道1\t", "\t0,0,1,0,b,0,XYXD_0,西域小道0\t"}}, {{"\tbigmap\t", "\t0,0,1,1,b,0,hfs_1,黑风山1\t", "\t0,0,1,1,m,1,SL0_3,黑风山2\t", "\t0,0,1,1,m,2,SL0_2,黑风山3\t", "\t0,0,1,1,m,3,SL0_0,黑风山4\t", "\t0,0,1,1,m,4,SL1_0,黑风山5\t", "\t0,0,1,1,m,5,SL1_3,黑风山6\t", "\t0,0,1,0,e,6,hfs_boss,黑风山7\t"}}, {{"\tnull\t", "\tnull\t", "\tnull\t", "\t0,1,0,0,r,4,SD1_1,云栈洞5\t", "\tnull\t"}, {"\tbigmap\t", "\t0,0,1,1,b,0,yzd_1,云栈洞1\t", "\t0,0,1,1,m,1,SD1_1,云栈洞2\t", "\t1,1,1,0,m,2,SD1_3,云栈洞3\t", "\tnull\t"}, {"\tnull\t", "\tnull\t", "\tnull\t", "\t1,0,0,1,m,3,SD0_2,云栈洞4\t", "\t0,0,1,0,e,5,yzd_boss,云栈洞6\t"}}, {{"\tnull\t", "\tnull\t", "\tnull\t", "\t0,1,0,1,m,4,SM0_0,黄风岭5\t", "\t0,0,1,1,m,5,SM0_1,黄风岭6\t", "\t0,0,1,0,e,6,SM0_3,黄风岭7\t"}, {"\tbigmap\t", "\t0,0,1,1,b,0,hfl_1,黄风岭1\t", "\t0,0,1,1,m,1,SM1_1,黄风岭2\t", "\t1,0,1,1,m,2,SM1_2,黄风岭3\t", "\t0,0,1,0,r,3,hfl_boss,黄风岭4\t", "\tnull\t"}}, {{"\t0,0,0,1,e,8,lsh_boss,流沙河9\t", "\t0,1,1,0,m,5,HD0_0,流沙河6\t", "\tnull\t", "\tnull\t", "\tnull\t", "\tnull\t"}, {"\tnull\t", "\t1,1,0,1,m,4,HD0_2,流沙河5\t", "\t0,0,1,1,m,3,HD1_4,流沙河4\t", "\t0,1,1,0,m,2,HD1_3,流沙河3\t", "\tnull\t", "\tnull\t"}, {"\t0,0,0,1,r,7,HD0_1,流沙河8\t", "\t1,0,1,0,m,6,HD1_2,流沙河7\t", "\tnull\t", "\t1,0,0,1,m,1,HD1_2,流沙河2\t", "\t0,0,1,1,b,0,lsh_1,流沙河1\t", "\tbigmap\t"}}, {{"\tnull\t", "\tnull\t", "\t0,1,0,0,r,2,SL1_3,白骨林3\t", "\tnull\t", "\tnull\t", "\tnull\t"}, {"\tbigmap\t", "\t0,0,1,1,b,0,bgl_1,白骨林1\t", "\t1,1,1,0,m,1,SL1_2,白骨林2\t", "\tnull\t", "\t0,1,0,1,m,6,SL0_3,白骨林7\t", "\t0,0,1,0,e,7,bgl_boss,白骨林8\t"}, {"\tnull\t", "\tnull\t", "\t1,0,0,1,m,3,SL0_2,白骨林4\t", "\t0,0,1,1,m,4,SL0_0,白骨林5\t", "\t1,0,1,0,m,5,SL1_2,白骨林6\t", "\tnull\t"}}, {{"\tbigmap\t", "\t0,0,1,1,b,0,bgd_1,白骨洞1\t", "\t0,1,1,0,m,1,SD1_1,白骨洞2\t", "\tnull\t", "\tnull\t", "\tnull\t"}, {"\tnull\t", "\tnull\t", "\t1,0,0,1,m,2,SD1_2,白骨洞3\t", "\t0,1,1,0,m,3,SD1_3,白骨洞4\t", "\t0,1,0,1,m,4,SD0_0,白骨洞5\t", "\t0,0,1,0,e,8,bgd_boss,白骨洞9\t"}, {"\tnull\t", "\tnull\t", "\t0,0,0,1,r,7,SD0_0,白骨洞8\t", "\t1,0,1,1,m,6,SD0_3,白骨洞7\t", "\t1,0,1,0,m,5,SD0_2,白骨洞6\t", "\tnull\t"}}, {{"\t0,0,0,1,r,7,SD1_1,火云洞8\t", "\t0,1,1,1,m,3,SD1_4,火云洞4\t", "\t0,0,1,1,m,2,SD1_0,火云洞3\t", "\t0,0,1,1,m,1,SD1_3,火云洞2\t", "\t0,0,1,1,b,0,hyd_1,火云洞1\t", "\tbigmap\t"}, {"\t0,1,0,1,m,5,SD0_1,火云洞6\t", "\t1,0,1,1,m,4,SD0_2,火云洞5\t", "\t0,0,1,1,m,8,SD0_0,火云洞9\t", "\t0,0,1,0,e,9,hyd_boss,火云洞10\t", "\tnull\t", "\tnull\t"}, {"\t1,0,0,0,r,6,SD1_2,火云洞7\t", "\tnull\t", "\tnull\t", "\tnull\t", "\tnull\t", "\tnull\t"}}, {{"\tnull\t", "\tnull\t", "\tnull\t", "\tnull\t", "\tnull\t", "\tnull\t"}, {"\tbigmap\t", "\t0,1,1,0,b,0,hys_1,火焰山1\t", "\t0,1,0,1,m,5,SM0_4,火焰山6\t", "\t0,0,1,0,r,6,SM0_3,火焰山7\t", "\tnull\t", "\tnull\t"}, {"\tnull\t", "\t1,0,0,1,m,1,SM1_2,火焰山2\t", "\t1,1,1,0,m,2,SM1_0,火焰山3\t", "\tnull\t", "\tnull\t", "\tnull\t"}, {"\tnull\t", "\tnull\t", "\t1,0,0,1,m,3,SM0_2,火焰山4\t", "\t0,1,1,0,m,4,SM1_4,火焰山5\t", "\t0,1,0,1,m,7,SM0_3,火焰山8\t", "\t0,0,1,0,e,11,hys_boss,火焰山12\t"}, {"\tnull\t", "\tnull\t", "\t0,0,0,1,r,10,SM1_0,火焰山11\t", "\t1,0,1,1,m,9,SM1_1,火焰山10\t", "\t1,0,1,0,m,8,SM0_2,火焰山9\t", "\tnull\t"}}, {{"\tbigmap\t", "\t0,1,1,0,b,0,psl_1,盘丝岭1\t", "\tnull\t", "\t0,1,0,1,m,7,SL0_4,盘丝岭8\t", "\t0,1,1,0,r,8,SL0_3,盘丝岭9\t"}, {"\tnull\t", "\t1,1,0,1,m,1,SL1_2,盘丝岭2\t", "\t0,1,1,1,m,4,SL0_2,盘丝岭5\t", "\t1,1,1,0,m,5,SL1_2,盘丝岭6\t", "\t1,0,0,0,e,9,psl_boss,盘丝岭10\t"}, {"\tnull\t", "\t1,0,0,1,m,2,SL0_2,盘丝岭3\t", "\t1,0,1,1,r,3,SL1_2,盘丝岭4\t", "\t1,0,1,0,m,6,SL0_2,盘丝岭7\t", "\tnull\t"}}, {{"\tbigmap\t", "\t0,0,1,1,b,0,tth_1,通天河1\t", "\t0,0,1,1,m,1,HD1_0,通天河2\t", "\t0,1,1,0,m,2,HD1_3,通天河3\t", "\tnull\t", "\tnull\t", "\tnull\t"}, {"\tnull\t", "\tnull\t", "\tnull\t", "\t1,1,0,1,m,3,HD1_2,通天河4\t", "\t0,0,1,1,m,5,HD0_3,通天河6\t", "\t0,1,1,1,m,6,HD0_0,通天河7\t", "\t0,0,1,0,r,7,HD0_1,通天河8\t"}, {"\tnull\t", "\tnull\t", "\tnull\t", "\t1,0,0,0,r,4,HD0_2,通天河5\t", "\tnull\t", "\t1,1,0,0,m,8,HD0_2,通天河9\t", "\tnull\t"}, {"\tnull\t", "\tnull\t", "\tnull\t", "\tnull\t", "\t0,0,0,1,r,10,HD0_3,通天河11\t", "\t1,0,1,1,m,9,HD1_2,通天河10\t", "\t0,0,1,0,e,11,tth_boss,通天河12\t"}}, {{"\tnull\t", "\tnull\t", "\t0,1,0,1,m,2,SL1_0,迷幻林3\t", "\t0,0,1,1,m,1,SL1_1,迷幻林2\t", "\t0,0,1,1,b,0,mhl_1,迷幻林1\t", "\tbigmap\t"}, {"\t0,0,0,1,m,6,SL0_3,迷幻林7\t", "\t0,1,1,1,m,5,SL0_1,迷幻林6\t", "\t1,0,1,1,m,3,SL1_2,迷幻林4\t", "\t0,0,1,0,r,4,SL1_3,迷幻林5\t", "\tnull\t", "\tnull\t"}, {"\tnull\t", "\t1,0,0,1,m,7,SL0_2,迷幻林8\t", "\t0,0,1,1,m,8,SL0_0,迷幻林9\t", "\t0,0,1,1,m,9,SL1_1,迷幻林10\t", "\t0,1,1,1,m,10,SL1_4,迷幻林11\t", "\t0,0,1,0,r,11,SL0_1,迷幻林12\t"}, {"\tnull\t", "\tnull\t", "\t0,0,0,1,e,14,mhl_boss,迷幻林15\t", "\t0,0,1,1,m,13,SL1_1,迷幻林14\t", "\t1,0,1,0,m,12,SL1_2,迷幻林13\t", "\tnull\t"}}, {{"\tnull\t", "\tnull\t", "\t0,1,0,0,r,1,HD1_3,副本一2\t", "\t0,1,0,1,b,0,fb1_1,副本一1\t", "\tbigmap\t"}, {"\t0,0,0,1,e,5,fb1_boss,副本一6\t", "\t0,0,1,1,m,4,HD1_4,副本一5\t", "\t1,0,1,1,m,2,HD1_2,副本一3\t", "\t1,0,1,0,m,3,HD0_2,副本一4\t", "\tnull\t"}}, {{"\tnull\t", "\tnull\t", "\tnull\t", "\t0,1,0,1,m,5,SL1_0,副本二6\t", "\t0,1,1,1,m,6,SL0_4,副本二7\t", "\t0,1,1,0,m,7,SL0_1,副本二8\t"}, {"\tbigmap\t", "\t0,0,1,1,b,0,SL1_4,副本二1\t", "\t0,1,1,1,m,1,SL1_1,副本二2\t", "\t1,0,1,0,m,4,SL1_2,副本二5\t", "\t1,1,0,0,m,9,SL0_2,副本二10\t", "\t1,0,0,0,r,8,SL0_2,副本二9\t"}, {"\tnull\t", "\tnull\t", "\t1,0,0,1,m,2,SL1_2,副本二3\t", "\t0,0,1,0,r,3,SL1_3,副本二4\t", "\t1,0,0,1,m,10,SL1_2,副本二11\t", "\t0,0,1,0,e,11,SL0_0,副本二12\t"}}, {{"\tbigmap\t", "\t0,0,1,1,b,0,SM1_4,副本三1\t", "\t0,1,1,1,m,1,SM1_0,副本三2\t", "\t0,0,1,0,r,2,SM1_3,副本三3\t", "\tnull\t", "\tnull\t", "\tnull\t"}, {"\tnull\t", "\tnull\t", "\t1,0,0,1,m,3,SM1_2,副本三4\t", "\t0,0,1,1,m,4,SM1_1,副本三5\t", "\t0,1,1,1,m,5,SM0_1,副本三6\t", "\t0,0,1,0,r,6,SM0_0,副本三7\t", "\tnull\t"}, {"\tnull\t", "\tnull\t", "\tnull\t", "\tnull\t", "\t1,0,0,1,m,7,SM0_2,副本三8\t", "\t0,0,1,1,m,8,SM0_3,副本三9\t", "\t0,0,1,0,e,9,SM0_4,副本三10\t"}}, {{"\tbigmap\t", "\t0,1,1,0,b,0,SD1_0,副本四1\t", "\tnull\t", "\t0,1,0,1,m,7,SD0_4,副本四8\t", "\t0,1,1,0,m,8,SD0_3,副本四9\t"}, {"\tnull\t", "\t1,1,0,0,m,1,SD1_2,副本四2\t", "\t0,1,0,0,r,4,SD0_2,副本四5\t", "\t1,1,0,0,m,5,SD1_2,副本四6\t", "\t1,0,0,0,e,10,SD1_2,副本四11\t"}, {"\tnull\t", "\t1,0,0,1,m,2,SD1_2,副本四3\t", "\t1,0,1,1,m,3,SD1_2,副本四4\t", "\t1,0,1,1,m,6,SD0_2,副本四7\t", "\t0,0,1,0,r,9,SD1_3,副本四10\t"}}, {{"\t0,0,0,1,b,0,ZC1,观音院\t", "\tbigmap\t"}}, {{"\t0,0,0,1,b,0,ZC2,高老庄\t", "\tbigmap\t"}}, {{"\t0,0,0,1,b,0,ZC3,朱紫国\t", "\tbigmap\t"}}};
    // Each row holds groups of four: a tile id followed by that tile's three attribute values.
    private static int[][] levelRulesA = new int[][]{{0, 64003, 65003, 68002, 1, 64004, 65004, -1, 2, 70004, 71004, -1, 3, 70004, 71004, -1, 4, 66004, 67004, -1, 5, 66004, 67004, -1, 6, 73003, 75003, 79002, 7, 72002, 74002, 125001}, {0, 5004, 5004, -1, 1, 4, 1004, -1, 2, 4, 1004, -1, 3, 3, 1002, 5003, 4, 2, 1003, 5003, 5, 4, 1004, -1, 6, 2, 1002, 112001}, {0, 4005, 2, -1, 1, 6, 4002, -1, 2, 6, -1, -1, 3, 4, 1004, -1, 4, 8008, -1, -1, 5, 1002, 2, 113001}, {0, 5004, 6004, -1, 1, 5005, 7003, -1, 2, 6003, 7005, -1, 3, 14003, 15005, -1, 4, 6004, 7004, -1, 5, 6004, 7004, -1, 6, 6002, 7002, 115001}, {0, 16004, 20004, -1, 1, 20005, 17003, -1, 2, 16003, 17005, -1, 3, 16006, 20002, -1, 4, 17006, 20002, -1, 5, 16005, 17003, -1, 6, 16003, 17005, -1, 7, 24004, 25004, -1, 8, 16002, 17002, 116001}, {0, 34004, 37002, 36002, 1, 34005, 37002, 36002, 2, 42004, 43004, -1, 3, 34003, 35003, 36002, 4, 34003, 37002, 35003, 5, 34004, 35004, -1, 6, 34004, 35004, -1, 7, 34002, 35002, 117001}, {0, 70004, 71004, -1, 1, 71004, 69004, -1, 2, 70004, 71004, -1, 3, 70003, 71003, 69002, 4, 70004, 71004, -1, 5, 70005, 71003, -1, 6, 70003, 71005, -1, 7, 78004, 79004, -1, 8, 70002, 71002, 119001}, {0, 80004, 81004, -1, 1, 80004, 81004, -1, 2, 80004, 81004, -1, 3, 80003, 81005, -1, 4, 86004, 87004, -1, 5, 86005, 87003, -1, 6, 88004, 89004, -1, 7, 94004, 95004, -1, 8, 86004, 87004, -1, 9, 86002, 87002, 120001}, {0, 102004, 103004, -1, 1, 102004, 103004, -1, 2, 102004, 103004, -1, 3, 102004, 103004, -1, 4, 102003, 103005, -1, 5, 102005, 103003, -1, 6, 110004, 111004, -1, 7, 98004, 99004, -1, 8, 98004, 99004, -1, 9, 98003, 99005, -1, 10, 106004, 107004, -1, 11, 98002, 99002, 121001}, {0, 96003, 97003, 98002, 1, 98003, 99003, 102002, 2, 102003, 103003, 96002, 3, 104003, 106003, 109002, 4, 96003, 99003, 102002, 5, 98003, 97003, 101002, 6, 101003, 97003, 98002, 7, 96003, 97003, 103002, 8, 105003, 107003, 110002, 9, 103002, 99002, 122001}, {0, 96003, 97003, 98002, 1, 98003, 99003, 102002, 2, 102003, 103003, 96002, 3, 96003, 99003, 102002, 4, 104003, 106003, 109002, 5, 98003, 97003, 101002, 6, 101003, 97003, 98002, 7, 105003, 107003, 110002, 8, 96003, 97003, 103002, 9, 98003, 97003, 101002, 10, 105003, 107003, 110002, 11, 101002, 97002, 123001}, {0, 98003, 99003, 102002, 1, 96003, 97003, 98002, 2, 96003, 99003, 102002, 3, 102003, 103003, 96002, 4, 104003, 106003, 109002, 5, 101003, 97003, 98002, 6, 102003, 103003, 96002, 7, 98003, 97003, 101002, 8, 98003, 97003, 101002, 9, 96003, 97003, 103002, 10, 96003, 97003, 103002, 11, 105003, 107003, 110002, 12, 96003, 97003, 103002, 13, 96003, 99003, 102002, 14, 96002, 99002, 124001}, {0, 1000, -1, -1, 1, 1, 1000, -1, -1, 1}, {0, 1000, -1, -1, 1, 1, 1000, -1, -1, 1}, {0, 1000, -1, -1, 1, 1, 1000, -1, -1, 1}, {0, 1000, -1, -1, 1, 1, 1000, -1, -1, 1}, {0, 1000, -1, -1, 1, 1, 1000, -1, -1, 1}, {0, 1000, -1, -1, 1, 1, 1000, -1, -1, 1}, {0, 1000, -1, -1, 1, 1, 1000, -1, -1, 1}};
    /**
     * Rule rows used while currentLevel is 12; the row is chosen by subLevelIndex[0], not by the
     * level. Same four-int layout as levelRulesA, with five rows of six groups.
     */
    private static int[][] levelRulesB = new int[][]{{0, 30005, 31003, -1, 1, 30003, 31005, -1, 2, 30004, 31004, -1, 3, 30004, 31004, -1, 4, 30004, 31004, -1, 5, 30004, 31004, -1}, {0, 46004, 47004, -1, 1, 46004, 47004, -1, 2, 46004, 47004, -1, 3, 46003, 47005, -1, 4, 46005, 47003, -1, 5, 46004, 47004, -1}, {0, 62005, 63003, -1, 1, 62003, 63005, -1, 2, 62003, 63003, -1, 3, 62004, 63004, -1, 4, 62002, 63006, -1, 5, 62005, 63003, -1}, {0, 78003, 79005, -1, 1, 78005, 79003, -1, 2, 78004, 79004, -1, 3, 78004, 79004, -1, 4, 78004, 79004, -1, 5, 78005, 79003, -1}, {0, 110003, 111005, -1, 1, 110005, 111003, -1, 2, 110004, 111004, -1, 3, 110004, 111004, -1, 4, 110004, 111004, -1, 5, 110005, 111003, -1}};
    /**
     * Rule rows for level 13, picked by subLevelIndex[1]; six rows of twelve groups each.
     */
    private static int[][] levelRulesC = new int[][]{{0, 40003, 41005, -1, 1, 40005, 41003, -1, 2, 40004, 41004, -1, 3, 40003, 41005, -1, 4, 40005, 41003, -1, 5, 40008, -1, -1, 6, 40005, 41003, -1, 7, 40004, 41004, -1, 8, 40006, 41002, -1, 9, 40002, 41006, -1, 10, 40004, 41004, -1, 11, 40004, 41004, -1}, {0, 56004, 57004, -1, 1, 56004, 57004, -1, 2, 56005, 57003, -1, 3, 56003, 57005, -1, 4, 56004, 57004, -1, 5, 56004, 57004, -1, 6, 56005, 57003, -1, 7, 56003, 57005, -1, 8, 56004, 57004, -1, 9, 56004, 57004, -1, 10, 56005, 57003, -1, 11, 56003, 57005, -1}, {0, 72005, 73003, -1, 1, 72003, 73005, -1, 2, 72004, 73004, -1, 3, 72005, 73003, -1, 4, 72003, 73005, -1, 5, 72004, 73004, -1, 6, 72004, 73004, -1, 7, 72004, 73004, -1, 8, 72006, 73002, -1, 9, 72002, 73006, -1, 10, 72004, 73004, -1, 11, 72006, 73002, -1}, {0, 88003, 89005, -1, 1, 88004, 89004, -1, 2, 88005, 89003, -1, 3, 88003, 89005, -1, 4, 88004, 89004, -1, 5, 88005, 89003, -1, 6, 88003, 89005, -1, 7, 88004, 89004, -1, 8, 88005, 89003, -1, 9, 88003, 89005, -1, 10, 88004, 89004, -1, 11, 88004, 89004, -1}, {0, 104005, 105003, -1, 1, 104003, 105005, -1, 2, 104004, 105004, -1, 3, 104004, 105004, -1, 4, 104005, 105003, -1, 5, 104003, 105005, -1, 6, 104004, 105004, -1, 7, 104005, 105003, -1, 8, 104003, 105005, -1, 9, 104004, 105004, -1, 10, 104005, 105003, -1, 11, 104003, 105005, -1}, {0, 104005, 105003, -1, 1, 104003, 105005, -1, 2, 104004, 105004, -1, 3, 104004, 105004, -1, 4, 104005, 105003, -1, 5, 104003, 105005, -1, 6, 104004, 105004, -1, 7, 104005, 105003, -1, 8, 104003, 105005, -1, 9, 104004, 105004, -1, 10, 104005, 105003, -1, 11, 104003, 105005, -1}};
    /**
     * Rule rows for level 14, picked by subLevelIndex[2]; six rows of ten groups, alternating
     * between two patterns.
     */
    private static int[][] levelRulesD = new int[][]{{0, 106005, 107003, -1, 1, 106003, 107005, -1, 2, 106004, 107004, -1, 3, 106005, 107003, -1, 4, 106004, 107004, -1, 5, 106006, 107002, -1, 6, 106003, 107005, -1, 7, 106004, 107004, -1, 8, 106004, 107004, -1, 9, 106004, 107004, -1}, {0, 106003, 107005, -1, 1, 106005, 107003, -1, 2, 106005, 107003, -1, 3, 106004, 107004, -1, 4, 106006, 107002, -1, 5, 106004, 107004, -1, 6, 106005, 107003, -1, 7, 106005, 107003, -1, 8, 106003, 107003, -1, 9, 106004, 107004, -1}, {0, 106005, 107003, -1, 1, 106003, 107005, -1, 2, 106004, 107004, -1, 3, 106005, 107003, -1, 4, 106004, 107004, -1, 5, 106006, 107002, -1, 6, 106003, 107005, -1, 7, 106004, 107004, -1, 8, 106004, 107004, -1, 9, 106004, 107004, -1}, {0, 106003, 107005, -1, 1, 106005, 107003, -1, 2, 106005, 107003, -1, 3, 106004, 107004, -1, 4, 106006, 107002, -1, 5, 106004, 107004, -1, 6, 106005, 107003, -1, 7, 106005, 107003, -1, 8, 106003, 107003, -1, 9, 106004, 107004, -1}, {0, 106005, 107003, -1, 1, 106003, 107005, -1, 2, 106004, 107004, -1, 3, 106005, 107003, -1, 4, 106004, 107004, -1, 5, 106006, 107002, -1, 6, 106003, 107005, -1, 7, 106004, 107004, -1, 8, 106004, 107004, -1, 9, 106004, 107004, -1}, {0, 106003, 107005, -1, 1, 106005, 107003, -1, 2, 106005, 107003, -1, 3, 106004, 107004, -1, 4, 106006, 107002, -1, 5, 106004, 107004, -1, 6, 106005, 107003, -1, 7, 106005, 107003, -1, 8, 106003, 107003, -1, 9, 106004, 107004, -1}};
    /**
     * Rule rows for level 15, picked by subLevelIndex[3]; all six rows hold the same eleven
     * groups, so the chosen row does not change the result.
     */
    private static int[][] levelRulesE = new int[][]{{0, 104003, 106003, 110002, 1, 105003, 107003, 111002, 2, 110003, 106003, 104002, 3, 110003, 107003, 105002, 4, 109003, 107003, 105002, 5, 104003, 106003, 110002, 6, 104003, 106003, 110002, 7, 110003, 107003, 105002, 8, 105003, 107003, 111002, 9, 110003, 107003, 105002, 10, 109003, 106003, 105002}, {0, 104003, 106003, 110002, 1, 105003, 107003, 111002, 2, 110003, 106003, 104002, 3, 110003, 107003, 105002, 4, 109003, 107003, 105002, 5, 104003, 106003, 110002, 6, 104003, 106003, 110002, 7, 110003, 107003, 105002, 8, 105003, 107003, 111002, 9, 110003, 107003, 105002, 10, 109003, 106003, 105002}, {0, 104003, 106003, 110002, 1, 105003, 107003, 111002, 2, 110003, 106003, 104002, 3, 110003, 107003, 105002, 4, 109003, 107003, 105002, 5, 104003, 106003, 110002, 6, 104003, 106003, 110002, 7, 110003, 107003, 105002, 8, 105003, 107003, 111002, 9, 110003, 107003, 105002, 10, 109003, 106003, 105002}, {0, 104003, 106003, 110002, 1, 105003, 107003, 111002, 2, 110003, 106003, 104002, 3, 110003, 107003, 105002, 4, 109003, 107003, 105002, 5, 104003, 106003, 110002, 6, 104003, 106003, 110002, 7, 110003, 107003, 105002, 8, 105003, 107003, 111002, 9, 110003, 107003, 105002, 10, 109003, 106003, 105002}, {0, 104003, 106003, 110002, 1, 105003, 107003, 111002, 2, 110003, 106003, 104002, 3, 110003, 107003, 105002, 4, 109003, 107003, 105002, 5, 104003, 106003, 110002, 6, 104003, 106003, 110002, 7, 110003, 107003, 105002, 8, 105003, 107003, 111002, 9, 110003, 107003, 105002, 10, 109003, 106003, 105002}, {0, 104003, 106003, 110002, 1, 105003, 107003, 111002, 2, 110003, 106003, 104002, 3, 110003, 107003, 105002, 4, 109003, 107003, 105002, 5, 104003, 106003, 110002, 6, 104003, 106003, 110002, 7, 110003, 107003, 105002, 8, 105003, 107003, 111002, 9, 110003, 107003, 105002, 10, 109003, 106003, 105002}};
    /**
     * One display name per level, in the same order as tileData and levelRulesA, 19 entries in
     * all.
     */
    public static final String[] regionNames = new String[]{"西域小道", "黑风山", "云栈洞", "黄风岭", "流沙河", "白骨林", "白骨洞", "火云洞", "火焰山", "盘丝岭", "通天河", "迷幻林", "副本一", "副本二", "副本三", "副本四", "观音院", "高老庄", "朱紫国"};
    /**
     * Row selectors for levelRulesB through levelRulesE, in that order, one for each of levels 12
     * to 15. All start at 0, and no method here changes them.
     */
    private static int[] subLevelIndex = new int[]{0, 0, 0, 0};
    /**
     * Index into tileData of the level loaded last. It also decides which rule table each
     * attribute lookup uses.
     */
    public static int currentLevel = 1;
    /**
     * Cells of the current level, indexed [row][column], which the code writes as
     * [cursorY][cursorX]; empty cells stay null. loadLevel replaces it with a new array each time.
     */
    public static MapLink[][] tiles;
    /**
     * The cell under the cursor. It is reassigned before every attribute lookup, and its linkId is
     * the key that lookup searches for.
     */
    public static MapLink currentTile;
    /**
     * Column of the cursor in tiles; cursorY below is the row. Neither is bounds-checked when
     * moveCursor changes it.
     */
    public static int cursorX;
    public static int cursorY;
    /**
     * Cursor position before the last moveCursor step. loadLevel and seekTileById set it to the
     * new cursor cell rather than the old one.
     */
    public static int prevX;
    public static int prevY;
    /**
     * Three values copied from the rule row for the current cell. They are overwritten only when a
     * matching id is found; if none matches, the values from the earlier lookup stay. The array
     * object itself is never replaced, so a caller holding it sees later updates.
     */
    public static int[] tileAttributes = new int[3];
    /**
     * Result of the last peekStep call; null when that neighbouring cell is empty.
     */
    public static MapLink peekTile;

    
    /**
     * Builds tiles for the given level, puts the cursor on its start cell and fills tileAttributes
     * for that cell. It has to run before the other methods, since they all read tiles.
     */
    public static void loadLevel(int level) {
        // Stored first because every index below, and every later lookup, reads the tables through
        // currentLevel.
        WorldMap.currentLevel = level;
        // The width comes from row 0 only. A fresh array is built, so cells from an earlier level
        // are dropped and every cell starts as null.
        WorldMap.tiles = new MapLink[WorldMap.tileData[WorldMap.currentLevel].length][WorldMap.tileData[WorldMap.currentLevel][0].length];
        for(int i = 0; i < WorldMap.tileData[WorldMap.currentLevel].length; ++i) {
            // The inner bound is each row's own length while the array width came from row 0,
            // which is why no row may be longer than row 0.
            for(int j = 0; j < WorldMap.tileData[WorldMap.currentLevel][i].length; ++j) {
                // Cells written as null in the text are skipped, so they stay null in tiles and
                // readers such as seekTileById must check for null.
                if(!GameUtils.stripTabs(WorldMap.tileData[WorldMap.currentLevel][i][j]).equals("null")) {
                    // Each non-empty cell gets its own MapLink built from the stripped text.
                    WorldMap.tiles[i][j] = new MapLink(GameUtils.stripTabs(WorldMap.tileData[WorldMap.currentLevel][i][j]));
                    // A cellType of 0 marks where the cursor starts. If a level held several such
                    // cells, the last one in row-by-row order would win, because each later match
                    // overwrites the cursor.
                    if(WorldMap.tiles[i][j].cellType == 0) {
                        // Column goes to cursorX and row to cursorY, matching the
                        // tiles[row][column] layout.
                        WorldMap.cursorX = j;
                        WorldMap.cursorY = i;
                        // prev is set to the start cell too, so no position from the previous
                        // level is left behind.
                        WorldMap.prevX = WorldMap.cursorX;
                        WorldMap.prevY = WorldMap.cursorY;
                        WorldMap.currentTile = WorldMap.tiles[i][j];
                    }
                }
            }
        }
        // Levels 0 to 11 and 16 to 18 read their rule row from levelRulesA by level number; levels
        // 12 to 15 each have a table of their own, whose row comes from subLevelIndex. The lookup
        // relies on currentTile having been set above by a start cell. Example: on level 1 with a
        // linkId of 3, the scan checks ids 0, 1 and 2 at indexes 0, 4 and 8, matches at 12 and
        // copies 3, 1002 and 5003.
        if(WorldMap.currentLevel <= 11 || WorldMap.currentLevel == 16 || WorldMap.currentLevel == 17 || WorldMap.currentLevel == 18) {
            // Steps four at a time so i always lands on an id, never on one of the three values
            // after it.
            for(int i = 0; i < WorldMap.levelRulesA[WorldMap.currentLevel].length; i += 4) {
                if(WorldMap.levelRulesA[WorldMap.currentLevel][i] == WorldMap.currentTile.linkId) {
                    WorldMap.tileAttributes[0] = WorldMap.levelRulesA[WorldMap.currentLevel][i + 1];
                    WorldMap.tileAttributes[1] = WorldMap.levelRulesA[WorldMap.currentLevel][i + 2];
                    WorldMap.tileAttributes[2] = WorldMap.levelRulesA[WorldMap.currentLevel][i + 3];
                    // Returns on the first match, so if an id appeared twice in a row only its
                    // first group would be used.
                    return;
                }
            }
        }
        else if(WorldMap.currentLevel == 12) {
            // Level 12 scans the levelRulesB row picked by subLevelIndex[0]. With that index at 0
            // and a linkId of 2, the match is at index 8 and the values copied are 30004, 31004
            // and -1.
            for(int i = 0; i < WorldMap.levelRulesB[WorldMap.subLevelIndex[0]].length; i += 4) {
                if(WorldMap.levelRulesB[WorldMap.subLevelIndex[0]][i] == WorldMap.currentTile.linkId) {
                    WorldMap.tileAttributes[0] = WorldMap.levelRulesB[WorldMap.subLevelIndex[0]][i + 1];
                    WorldMap.tileAttributes[1] = WorldMap.levelRulesB[WorldMap.subLevelIndex[0]][i + 2];
                    WorldMap.tileAttributes[2] = WorldMap.levelRulesB[WorldMap.subLevelIndex[0]][i + 3];
                    return;
                }
            }
        }
        else if(WorldMap.currentLevel == 13) {
            // Level 13 scans the levelRulesC row picked by subLevelIndex[1]. In row 0 a linkId of
            // 5 matches at index 20 and yields 40008, -1 and -1.
            for(int i = 0; i < WorldMap.levelRulesC[WorldMap.subLevelIndex[1]].length; i += 4) {
                if(WorldMap.levelRulesC[WorldMap.subLevelIndex[1]][i] == WorldMap.currentTile.linkId) {
                    WorldMap.tileAttributes[0] = WorldMap.levelRulesC[WorldMap.subLevelIndex[1]][i + 1];
                    WorldMap.tileAttributes[1] = WorldMap.levelRulesC[WorldMap.subLevelIndex[1]][i + 2];
                    WorldMap.tileAttributes[2] = WorldMap.levelRulesC[WorldMap.subLevelIndex[1]][i + 3];
                    return;
                }
            }
        }
        else if(WorldMap.currentLevel == 14) {
            // Level 14 scans the levelRulesD row picked by subLevelIndex[2]. In row 0 a linkId of
            // 5 matches at index 20 and yields 106006, 107002 and -1.
            for(int i = 0; i < WorldMap.levelRulesD[WorldMap.subLevelIndex[2]].length; i += 4) {
                if(WorldMap.levelRulesD[WorldMap.subLevelIndex[2]][i] == WorldMap.currentTile.linkId) {
                    WorldMap.tileAttributes[0] = WorldMap.levelRulesD[WorldMap.subLevelIndex[2]][i + 1];
                    WorldMap.tileAttributes[1] = WorldMap.levelRulesD[WorldMap.subLevelIndex[2]][i + 2];
                    WorldMap.tileAttributes[2] = WorldMap.levelRulesD[WorldMap.subLevelIndex[2]][i + 3];
                    return;
                }
            }
        }
        else if(WorldMap.currentLevel == 15) {
            // Level 15 scans the levelRulesE row picked by subLevelIndex[3]. A linkId of 2 matches
            // at index 8 and yields 110003, 106003 and 104002.
            for(int i = 0; i < WorldMap.levelRulesE[WorldMap.subLevelIndex[3]].length; i += 4) {
                if(WorldMap.levelRulesE[WorldMap.subLevelIndex[3]][i] == WorldMap.currentTile.linkId) {
                    WorldMap.tileAttributes[0] = WorldMap.levelRulesE[WorldMap.subLevelIndex[3]][i + 1];
                    WorldMap.tileAttributes[1] = WorldMap.levelRulesE[WorldMap.subLevelIndex[3]][i + 2];
                    WorldMap.tileAttributes[2] = WorldMap.levelRulesE[WorldMap.subLevelIndex[3]][i + 3];
                    return;
                }
            }
        }
    }
    
    /**
     * Reads the cell one step away in the given direction into peekTile without changing the
     * cursor, currentTile or tileAttributes. Direction 0 adds 1 to y, 1 subtracts 1 from y, 2
     * subtracts 1 from x and 3 adds 1 to x. Example: with the cursor at x 2, y 1, direction 3
     * reads tiles[1][3].
     */
    public static void peekStep(int direction) {
        // Works on local copies so the real cursor stays where it is.
        int x = WorldMap.cursorX;
        int y = WorldMap.cursorY;
        // Any other direction matches no case and leaves x and y unchanged, so peekTile becomes
        // the current cell.
        switch(direction) {
            case 0: {
                ++y;
                break;
            }
            case 1: {
                --y;
                break;
            }
            case 2: {
                --x;
                break;
            }
            case 3: {
                ++x;
                break;
            }
        }
        // There is no bounds check, so a step off the grid throws ArrayIndexOutOfBoundsException;
        // an in-range empty cell gives null.
        WorldMap.peekTile = WorldMap.tiles[y][x];
    }
    
    /**
     * Commits one step in the same direction encoding as peekStep, then makes the new cell current
     * and refreshes tileAttributes for it.
     */
    public static void moveCursor(int direction) {
        // The old position is saved before moving, so after this call prevX and prevY hold the
        // cell just left.
        WorldMap.prevX = WorldMap.cursorX;
        WorldMap.prevY = WorldMap.cursorY;
        // An unknown direction moves nothing; prev then equals the cursor and the lookup reruns
        // for the same cell.
        switch(direction) {
            case 0: {
                ++WorldMap.cursorY;
                break;
            }
            case 1: {
                --WorldMap.cursorY;
                break;
            }
            case 2: {
                --WorldMap.cursorX;
                break;
            }
            case 3: {
                ++WorldMap.cursorX;
                break;
            }
        }
        // The target cell has to hold a tile: an empty cell makes currentTile null, and reading
        // its linkId below would throw. peekStep with the same direction reads this same cell
        // beforehand.
        WorldMap.currentTile = WorldMap.tiles[WorldMap.cursorY][WorldMap.cursorX];
        // Same table choice as in loadLevel, keyed by the new cell's linkId. Example: moving on
        // level 1 onto a cell whose linkId is 6 matches at index 24 and copies 2, 1002 and 112001.
        if(WorldMap.currentLevel <= 11 || WorldMap.currentLevel == 16 || WorldMap.currentLevel == 17 || WorldMap.currentLevel == 18) {
            for(int i = 0; i < WorldMap.levelRulesA[WorldMap.currentLevel].length; i += 4) {
                if(WorldMap.levelRulesA[WorldMap.currentLevel][i] == WorldMap.currentTile.linkId) {
                    WorldMap.tileAttributes[0] = WorldMap.levelRulesA[WorldMap.currentLevel][i + 1];
                    WorldMap.tileAttributes[1] = WorldMap.levelRulesA[WorldMap.currentLevel][i + 2];
                    WorldMap.tileAttributes[2] = WorldMap.levelRulesA[WorldMap.currentLevel][i + 3];
                    return;
                }
            }
        }
        else if(WorldMap.currentLevel == 12) {
            // For levels 12 to 15 the level number only picks the table; the row inside it is
            // fixed by subLevelIndex, so the same id gives the same values wherever its cell sits
            // in the grid.
            for(int i = 0; i < WorldMap.levelRulesB[WorldMap.subLevelIndex[0]].length; i += 4) {
                if(WorldMap.levelRulesB[WorldMap.subLevelIndex[0]][i] == WorldMap.currentTile.linkId) {
                    WorldMap.tileAttributes[0] = WorldMap.levelRulesB[WorldMap.subLevelIndex[0]][i + 1];
                    WorldMap.tileAttributes[1] = WorldMap.levelRulesB[WorldMap.subLevelIndex[0]][i + 2];
                    WorldMap.tileAttributes[2] = WorldMap.levelRulesB[WorldMap.subLevelIndex[0]][i + 3];
                    return;
                }
            }
        }
        else if(WorldMap.currentLevel == 13) {
            for(int i = 0; i < WorldMap.levelRulesC[WorldMap.subLevelIndex[1]].length; i += 4) {
                if(WorldMap.levelRulesC[WorldMap.subLevelIndex[1]][i] == WorldMap.currentTile.linkId) {
                    WorldMap.tileAttributes[0] = WorldMap.levelRulesC[WorldMap.subLevelIndex[1]][i + 1];
                    WorldMap.tileAttributes[1] = WorldMap.levelRulesC[WorldMap.subLevelIndex[1]][i + 2];
                    WorldMap.tileAttributes[2] = WorldMap.levelRulesC[WorldMap.subLevelIndex[1]][i + 3];
                    return;
                }
            }
        }
        else if(WorldMap.currentLevel == 14) {
            for(int i = 0; i < WorldMap.levelRulesD[WorldMap.subLevelIndex[2]].length; i += 4) {
                if(WorldMap.levelRulesD[WorldMap.subLevelIndex[2]][i] == WorldMap.currentTile.linkId) {
                    WorldMap.tileAttributes[0] = WorldMap.levelRulesD[WorldMap.subLevelIndex[2]][i + 1];
                    WorldMap.tileAttributes[1] = WorldMap.levelRulesD[WorldMap.subLevelIndex[2]][i + 2];
                    WorldMap.tileAttributes[2] = WorldMap.levelRulesD[WorldMap.subLevelIndex[2]][i + 3];
                    return;
                }
            }
        }
        else if(WorldMap.currentLevel == 15) {
            for(int i = 0; i < WorldMap.levelRulesE[WorldMap.subLevelIndex[3]].length; i += 4) {
                if(WorldMap.levelRulesE[WorldMap.subLevelIndex[3]][i] == WorldMap.currentTile.linkId) {
                    WorldMap.tileAttributes[0] = WorldMap.levelRulesE[WorldMap.subLevelIndex[3]][i + 1];
                    WorldMap.tileAttributes[1] = WorldMap.levelRulesE[WorldMap.subLevelIndex[3]][i + 2];
                    WorldMap.tileAttributes[2] = WorldMap.levelRulesE[WorldMap.subLevelIndex[3]][i + 3];
                    return;
                }
            }
        }
    }
    
    /**
     * Moves the cursor straight to the cell whose linkId equals the argument, then refreshes
     * currentTile and tileAttributes. If no cell has that id, the cursor stays where it was and
     * the attributes are looked up again for that cell.
     */
    public static void seekTileById(int linkId) {
        for(int i = 0; i < WorldMap.tiles.length; ++i) {
            for(int j = 0; j < WorldMap.tiles[i].length; ++j) {
                // Empty cells are null and are skipped before linkId is read.
                if(WorldMap.tiles[i][j] != null && WorldMap.tiles[i][j].linkId == linkId) {
                    WorldMap.cursorX = j;
                    WorldMap.cursorY = i;
                    WorldMap.prevX = WorldMap.cursorX;
                    WorldMap.prevY = WorldMap.cursorY;
                    WorldMap.currentTile = WorldMap.tiles[WorldMap.cursorY][WorldMap.cursorX];
                    // This break leaves only the inner loop; the scan goes on through later rows.
                    // If the id occurs in more than one row, the cursor ends on the match in the
                    // lowest such row, and within that row on its first match.
                    break;
                }
            }
        }
        // Re-reads the cursor cell so currentTile is set even when nothing matched; in that case
        // it is the cell the cursor was already on.
        WorldMap.currentTile = WorldMap.tiles[WorldMap.cursorY][WorldMap.cursorX];
        // Example: on level 16, whose levelRulesA row starts with id 0 followed by 1000, -1 and
        // -1, a found cell with linkId 0 gets those three values.
        if(WorldMap.currentLevel <= 11 || WorldMap.currentLevel == 16 || WorldMap.currentLevel == 17 || WorldMap.currentLevel == 18) {
            for(int i = 0; i < WorldMap.levelRulesA[WorldMap.currentLevel].length; i += 4) {
                if(WorldMap.levelRulesA[WorldMap.currentLevel][i] == WorldMap.currentTile.linkId) {
                    WorldMap.tileAttributes[0] = WorldMap.levelRulesA[WorldMap.currentLevel][i + 1];
                    WorldMap.tileAttributes[1] = WorldMap.levelRulesA[WorldMap.currentLevel][i + 2];
                    WorldMap.tileAttributes[2] = WorldMap.levelRulesA[WorldMap.currentLevel][i + 3];
                    return;
                }
            }
        }
        else if(WorldMap.currentLevel == 12) {
            for(int i = 0; i < WorldMap.levelRulesB[WorldMap.subLevelIndex[0]].length; i += 4) {
                if(WorldMap.levelRulesB[WorldMap.subLevelIndex[0]][i] == WorldMap.currentTile.linkId) {
                    WorldMap.tileAttributes[0] = WorldMap.levelRulesB[WorldMap.subLevelIndex[0]][i + 1];
                    WorldMap.tileAttributes[1] = WorldMap.levelRulesB[WorldMap.subLevelIndex[0]][i + 2];
                    WorldMap.tileAttributes[2] = WorldMap.levelRulesB[WorldMap.subLevelIndex[0]][i + 3];
                    return;
                }
            }
        }
        else if(WorldMap.currentLevel == 13) {
            for(int i = 0; i < WorldMap.levelRulesC[WorldMap.subLevelIndex[1]].length; i += 4) {
                if(WorldMap.levelRulesC[WorldMap.subLevelIndex[1]][i] == WorldMap.currentTile.linkId) {
                    WorldMap.tileAttributes[0] = WorldMap.levelRulesC[WorldMap.subLevelIndex[1]][i + 1];
                    WorldMap.tileAttributes[1] = WorldMap.levelRulesC[WorldMap.subLevelIndex[1]][i + 2];
                    WorldMap.tileAttributes[2] = WorldMap.levelRulesC[WorldMap.subLevelIndex[1]][i + 3];
                    return;
                }
            }
        }
        else if(WorldMap.currentLevel == 14) {
            for(int i = 0; i < WorldMap.levelRulesD[WorldMap.subLevelIndex[2]].length; i += 4) {
                if(WorldMap.levelRulesD[WorldMap.subLevelIndex[2]][i] == WorldMap.currentTile.linkId) {
                    WorldMap.tileAttributes[0] = WorldMap.levelRulesD[WorldMap.subLevelIndex[2]][i + 1];
                    WorldMap.tileAttributes[1] = WorldMap.levelRulesD[WorldMap.subLevelIndex[2]][i + 2];
                    WorldMap.tileAttributes[2] = WorldMap.levelRulesD[WorldMap.subLevelIndex[2]][i + 3];
                    return;
                }
            }
        }
        else if(WorldMap.currentLevel == 15) {
            for(int i = 0; i < WorldMap.levelRulesE[WorldMap.subLevelIndex[3]].length; i += 4) {
                if(WorldMap.levelRulesE[WorldMap.subLevelIndex[3]][i] == WorldMap.currentTile.linkId) {
                    WorldMap.tileAttributes[0] = WorldMap.levelRulesE[WorldMap.subLevelIndex[3]][i + 1];
                    WorldMap.tileAttributes[1] = WorldMap.levelRulesE[WorldMap.subLevelIndex[3]][i + 2];
                    WorldMap.tileAttributes[2] = WorldMap.levelRulesE[WorldMap.subLevelIndex[3]][i + 3];
                    return;
                }
            }
        }
    }
    
    /**
     * Runs on its own the lookup that ends the other three methods, without moving the cursor. The
     * cursor must point at a non-null cell in tiles.
     */
    public static void refreshAttributes() {
        // Taken from tiles rather than from the old currentTile, so a cursor set directly through
        // the public cursorX and cursorY fields is used.
        WorldMap.currentTile = WorldMap.tiles[WorldMap.cursorY][WorldMap.cursorX];
        // The values depend on currentLevel and, for levels 12 to 15, on subLevelIndex, so the
        // result follows whatever those hold when this is called.
        if(WorldMap.currentLevel <= 11 || WorldMap.currentLevel == 16 || WorldMap.currentLevel == 17 || WorldMap.currentLevel == 18) {
            for(int i = 0; i < WorldMap.levelRulesA[WorldMap.currentLevel].length; i += 4) {
                if(WorldMap.levelRulesA[WorldMap.currentLevel][i] == WorldMap.currentTile.linkId) {
                    WorldMap.tileAttributes[0] = WorldMap.levelRulesA[WorldMap.currentLevel][i + 1];
                    WorldMap.tileAttributes[1] = WorldMap.levelRulesA[WorldMap.currentLevel][i + 2];
                    WorldMap.tileAttributes[2] = WorldMap.levelRulesA[WorldMap.currentLevel][i + 3];
                    return;
                }
            }
        }
        else if(WorldMap.currentLevel == 12) {
            for(int i = 0; i < WorldMap.levelRulesB[WorldMap.subLevelIndex[0]].length; i += 4) {
                if(WorldMap.levelRulesB[WorldMap.subLevelIndex[0]][i] == WorldMap.currentTile.linkId) {
                    WorldMap.tileAttributes[0] = WorldMap.levelRulesB[WorldMap.subLevelIndex[0]][i + 1];
                    WorldMap.tileAttributes[1] = WorldMap.levelRulesB[WorldMap.subLevelIndex[0]][i + 2];
                    WorldMap.tileAttributes[2] = WorldMap.levelRulesB[WorldMap.subLevelIndex[0]][i + 3];
                    return;
                }
            }
        }
        else if(WorldMap.currentLevel == 13) {
            for(int i = 0; i < WorldMap.levelRulesC[WorldMap.subLevelIndex[1]].length; i += 4) {
                if(WorldMap.levelRulesC[WorldMap.subLevelIndex[1]][i] == WorldMap.currentTile.linkId) {
                    WorldMap.tileAttributes[0] = WorldMap.levelRulesC[WorldMap.subLevelIndex[1]][i + 1];
                    WorldMap.tileAttributes[1] = WorldMap.levelRulesC[WorldMap.subLevelIndex[1]][i + 2];
                    WorldMap.tileAttributes[2] = WorldMap.levelRulesC[WorldMap.subLevelIndex[1]][i + 3];
                    return;
                }
            }
        }
        else if(WorldMap.currentLevel == 14) {
            for(int i = 0; i < WorldMap.levelRulesD[WorldMap.subLevelIndex[2]].length; i += 4) {
                if(WorldMap.levelRulesD[WorldMap.subLevelIndex[2]][i] == WorldMap.currentTile.linkId) {
                    WorldMap.tileAttributes[0] = WorldMap.levelRulesD[WorldMap.subLevelIndex[2]][i + 1];
                    WorldMap.tileAttributes[1] = WorldMap.levelRulesD[WorldMap.subLevelIndex[2]][i + 2];
                    WorldMap.tileAttributes[2] = WorldMap.levelRulesD[WorldMap.subLevelIndex[2]][i + 3];
                    return;
                }
            }
        }
        else if(WorldMap.currentLevel == 15) {
            for(int i = 0; i < WorldMap.levelRulesE[WorldMap.subLevelIndex[3]].length; i += 4) {
                if(WorldMap.levelRulesE[WorldMap.subLevelIndex[3]][i] == WorldMap.currentTile.linkId) {
                    WorldMap.tileAttributes[0] = WorldMap.levelRulesE[WorldMap.subLevelIndex[3]][i + 1];
                    WorldMap.tileAttributes[1] = WorldMap.levelRulesE[WorldMap.subLevelIndex[3]][i + 2];
                    WorldMap.tileAttributes[2] = WorldMap.levelRulesE[WorldMap.subLevelIndex[3]][i + 3];
                    return;
                }
            }
        }
    }
}
