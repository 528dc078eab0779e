/*
 * Holds two static preset tables and turns one chosen group of their rows into a jagged array of
 * EntityDef objects. buildTable picks presetsA by heroType, or presetsB by enemyKind when heroType
 * is -50. For each row it reads an entry count and then that many 11-value runs, handing each run to the
 * private constructor. Every call allocates new objects, so changing a returned object's public
 * fields never alters the presets or another call's result.
 */
package unnamed;

public final class EntityDef {
    /**
     * Outer index is the group chosen by heroType (0 to 3). Each inner row holds a leading number
     * that buildTable never reads, then an entry count, then count runs of 11 values. A row with count
     * n therefore has 2 + 11n elements: 13 for n = 1 and 57 for n = 5.
     */
    private static int[][][] presetsA = {{   {0, 5, 9, 0, 0, 0, 0, 0, 0, 5, 10, 0, 20, 10, 0, 1, 0, 1, 0, 0, 10, 10, 0, 20, 11, 2, 0, 1, 0, 0, 0, 10, 10, 0, 20, 12, 1, 1, 0, 2, 0, 0, 10, 10, 0, 20, 13, 2, 2, 0, 2, 0, 0, 20, 10, 0, 20}, 
                                            { 1, 2, 14, 0, 0, 0, 0, 0, 1, 0, 10, 1, 20, 15, 1, 1, 0, 1, 0, 1, 50, 10, 1, 20}, 
                                            { 2, 2, 16, 0, 0, 0, 0, 0, 1, 0, 10, 1, 20, 17, 0, 0, 0, 1, 0, 1, 0, 10, 1, 20}, 
                                            { 3, 1, 18, 2, 0, 1, 0, 0, 1, 50, 10, 0, 20}}, 
                                            {{0, 1, 9, 1, 0, 0, 0, 0, 0, 50, 10, 0, 20}, 
                                            { 1, 1, 10, 0, 0, 0, 0, 0, 1, 0, 10, 1, 20}, 
                                            { 2, 1, 10, 0, 0, 0, 0, 0, 1, 0, 10, 1, 20}, 
                                            { 3, 1, 11, 0, 0, 0, 0, 0, 1, 0, 10, 1, 20}, 
                                            { 4, 1, 12, 2, 0, 0, 1, 0, 1, 65, 10, 1, 20}}, 
                                            {{0, 1, 9, 1, 0, 0, 0, 0, 0, 50, 10, 0, 20}, 
                                            { 1, 1, 10, 1, 0, 0, 2, 0, 0, 65, 10, 0, 20}, 
                                            { 2, 1, 11, 0, 1, 0, 1, 0, 1, 65, 10, 1, 1000}, 
                                            { 3, 1, 12, 2, 2, 1, 1, 0, 1, 65, 10, 1, 1000}}, 
                                            {{0, 1,  9, 1, 0, 0, 0, 0, 0, 50, 10, 0, 20}, 
                                            { 1, 2, 10, 0, 0, 0, 0, 0, 1, 0, 10, 1, 20, 11, 0, 0, 0, 0, 0, 1, 0, 0, 1, 20}, 
                                            { 2, 1, 12, 0, 0, 0, 0, 0, 1, 0, 10, 1, 20}, 
                                            { 3, 1, 13, 0, 1, 0, 1, 0, 0, 50, 10, 0, 20}, 
                                            { 4, 1, 14, 2, 0, 0, 1, 2, 0, 20, 10, 0, 20}, 
                                            { 5, 1, 15, 2, 0, 0, 1, 2, 0, 30, 10, 0, 20}, 
                                            { 6, 1, 16, 2, 0, 0, 1, 2, 0, 40, 10, 0, 20}, 
                                            { 7, 1, 17, 0, 0, 0, 0, 0, 0, 0, 10, 1, 1000}, 
                                            { 8, 1, 18, 0, 0, 0, 0, 0, 0, 0, 10, 1, 1000}, 
                                            { 9, 1, 19, 0, 0, 0, 0, 0, 0, 0, 10, 1, 1000}, 
                                            {10, 1, 20, 0, 0, 0, 0, 0, 0, 0, 10, 1, 20}}  
                                         };
	
    /**
     * Same row layout as presetsA, indexed by enemyKind (0 to 17), and read only when buildTable gets
     * heroType equal to -50.
     */
    private static int[][][] presetsB = {
	//0
    {{0, 1,  9, 0, 0, 0, 0, 0, 0, 50, 10, 0, 20}, 
    { 1, 1, 10, 0, 0, 0, 0, 0, 1, 0, 10, 0, 20}, 
    { 2, 1, 11, 0, 0, 0, 0, 0, 1, 50, 10, 0, 20}
    },
    //1
    {
    		 //0
      {0, 1, 9, 0, 0, 0, 0, 0, 0, 50, 10, 0, 20},
      //1
      { 1, 1, 10, 0, 0, 0, 0, 0, 1, 0, 10, 0, 20},
      //2
      { 2, 1, 11, 0, 0, 0, 0, 0, 1, 50, 10, 0, 20}
    },
    //2
    {{0, 1, 9, 0, 0, 0, 0, 0, 0, 0, 10, 0, 20}, 
     {1, 1, 10, 0, 0, 0, 0, 0, 0, 50, 10, 0, 20}
    },
    //3
    {{0, 1, 9, 0, 0, 0, 0, 0, 0, 50, 10, 0, 20}, 
     { 1, 1, 10, 0, 0, 0, 0, 0, 0, 50, 10, 0, 20}
    },
    //4
    {{0, 1,  9, 0, 0, 0, 0, 0, 0, 50, 10, 0, 20}
    },
    //5
    {
     {0, 1,  9, 0, 0, 0, 0, 0, 0, 50, 10, 0, 20}	
    },
    //6
    {
     {0, 1, 9, 2, 1,0,0,0,0,50,15,0,20}
    },
    //7
    {{0, 1, 9, 2, 1, 0, 0, 0, 0, 50, 15, 0, 20}, 
     { 1, 1,10, 1, 0, 0, 1, 0, 1, 20, 20, 1, 20}
    },
    //8
    {{0, 1, 9, 2, 1, 0, 0, 0, 0, 50, 15, 0, 20}, 
     { 1, 1, 10, 2, 1, 0, 1, 0, 1, 40, 15, 1, 20}, 
     { 2, 1, 11, 1, 0, 0, 1, 0, 1, 50, 20, 1, 20}
    },
    //9
    {{0, 1,  9, 2, 1, 0, 0, 0, 0, 50, 10, 0, 20}, 
     { 1, 1, 10, 0, 0, 0, 1, 0, 1, 20, 10, 1, 20}, 
     { 2, 1, 11, 0,0, 0, 1, 0, 1, 50, 10, 1, 20}, 
     { 3, 1, 12,  0,0,0,0, 0, 0,  40, 10, 0, 20}, 
     { 4, 1, 13,  2,0,0, 1, 0, 0,  30, 10, 0, 20}, 
     { 5, 1, 14,  1,0,0, 1, 0, 0, 30, 30, 0, 20}
    },
    //10
    {{0, 1, 9, 1, 0, 0, 0, 0, 0, 30, 5, 0, 20}, 
     { 1, 1,10, 1, 1, 0, 1, 0, 1, 40, 20, 1, 20}
    },
    //11
    {{0, 1,  9, 1, 0, 0, 1, 0, 0, 20, 20, 0, 20}, 
     { 1, 1, 10, 0, 0, 0, 0, 0, 1, 20, 10, 1, 20}, 
     { 2, 1, 12,  0, 0, 0,0,0,1, 20, 10, 1, 20},  
     { 3, 1,11,2,1,1,1,0,0,50, 10, 0, 20}, 
     { 4, 1,13, 0, 0, 0, 0, 0, 1, 20, 10, 1, 20}, 
     { 5, 1,14, 0, 0, 0,0,0,1,20, 10, 1, 20},  
     { 6, 1,15, 0,0,0,0,0,1, 20, 10, 1, 20},
     {7,1,16,2,1,0,0,0,0,80,15,1,20}
     },
     //12
    {{0, 1, 9, 2, 1, 0, 0, 0, 0, 50, 10, 0, 20}, 
     { 1, 1, 10, 1, 0, 0, 1, 0,1,20, 20, 1, 20},
     { 2, 1, 11, 2, 2, 0, 0, 0, 1, 50, 10, 1, 20}
    },
    //13
    {{0, 1,  9, 0, 0, 0, 0, 0, 0, 50, 10, 0, 20}, 
     { 1, 1, 10, 1, 0, 0, 1, 0,1,20, 20, 1, 20}
    },
    //14
    {{0, 1, 9, 0, 0, 0, 0, 0, 0, 50, 10, 0, 20}, 
     { 1, 1,10, 0, 0, 0, 0, 0,1,20,10, 1, 20}, 
     { 2, 1, 11, 0, 0, 0, 0, 0, 0, 0, 10, 0, 20}, 
     { 3, 1, 12, 0, 0, 0, 0, 0,0,50,10,0,20}, 
     { 4, 1, 13, 0, 0, 0, 0, 0, 1, 20,10, 1, 20}, 
     { 5, 1,14, 0,0, 0, 0, 0,1,20, 10,1,20}, 
     { 6, 1,15,  0,  0,0,0,0,1, 20, 10,1,20}
    },
    //15
    {{0, 5,  9, 0, 0, 0, 0, 0, 0, 5, 10, 0, 20, 10, 0, 1, 0, 1, 0, 0, 10, 10, 0, 20, 11, 2, 0, 1, 0, 0, 0, 10, 10, 0, 20, 12, 1, 1, 0, 2, 0, 0, 10, 10, 0, 20, 13, 2, 2, 0, 2, 0, 0, 20, 10, 0, 20}, 
     { 1, 2, 14, 0, 0, 0, 0, 0, 1, 0, 10, 1, 20, 15, 1, 1, 0, 1, 0, 1, 50, 10, 1, 20}, 
     { 2, 2, 16, 0, 0, 0, 0, 0, 1, 0, 10, 1, 20, 17, 0, 0, 0, 1, 0, 1, 0, 10, 1, 20}, 
     { 3, 1, 18, 2, 0, 1, 0, 0, 1, 50, 10, 0, 20}
    },
    //16
    {{0, 1, 9, 1, 0, 0, 0, 0, 0, 50, 10, 0, 20}, 
     { 1, 1, 10, 1, 0, 0, 2, 0, 0, 65, 10, 0, 20}, 
     { 2, 1, 11, 0, 1, 0, 1, 0, 1, 65, 10, 1, 20},
     { 3, 1, 12, 2, 2, 1, 1, 0, 1, 65, 10, 1, 20}
    },
    //17
    {{0, 1,  9, 1, 0, 0, 0, 0, 0, 50, 10, 0, 20}, 
     { 1, 2, 10, 0, 0, 0, 0, 0, 1, 0, 10, 1, 20, 11, 0, 0, 0, 0, 0, 1, 0, 0, 1, 20}, 
     { 2, 1, 12, 0, 0, 0, 0, 0, 1, 0, 10, 1, 20}, 
     { 3, 1, 13, 0, 1, 0, 1, 0, 0, 50, 10, 0, 20}, 
     { 4, 1, 14, 2, 0, 0, 1, 2, 0, 20, 10, 0, 20}, 
     { 5, 1, 15, 2, 0, 0, 1, 2, 0, 30, 10, 0, 20}, 
     { 6, 1, 16, 2, 0, 0, 1, 2, 0, 40, 10, 0, 20}, 
     { 7, 1, 17, 0, 0, 0, 0, 0, 0, 0, 10, 1, 20}, 
     { 8, 1, 18, 0, 0, 0, 0, 0, 0, 0, 10, 1, 20}, 
     { 9, 1, 19, 0, 0, 0, 0, 0, 0, 0, 10, 1, 20}, 
     {10, 1, 20, 0, 0, 0, 0, 0, 0, 0, 10, 1, 20}
    }
  };


    /**
     * Filled once from one 11-value run: kind, level, power, range, speed and cooldown take its
     * first six values in that order.
     */
    public int kind,level,power,range,speed,cooldown;
    /**
     * True when the seventh value of the run is non-zero.
     */
    public boolean active;
    /**
     * cost and weight take the eighth and ninth values of the run; value takes the eleventh.
     */
    public int cost,weight,value;

    /** 每行第 2 项为条目数，每个条目占 11 个值，从第 3 项开始 */
    public static EntityDef[][] buildTable(int heroType, int enemyKind) {
        // Both branches size the outer array by the number of rows in the chosen group, so the
        // result is never null on return.
        EntityDef[][] table = null;
        // heroType equal to -50 switches to presetsB and makes enemyKind the group index; any other
        // heroType indexes presetsA and enemyKind is ignored. A group index outside the chosen table
        // throws ArrayIndexOutOfBoundsException, as does a count larger than the number of runs the row
        // holds.
        if(heroType!= -50){
            // One inner array per preset row, each sized by that row's own count.
            table = new EntityDef[presetsA[heroType].length][];
            for (int i = 0; i < table.length; i++) {
                // The second value of the row is the entry count. A count of zero gives an empty
                // inner array.
                final int count = presetsA[heroType][i][1];
                table[i] = new EntityDef[count];
                for (int j = 0; j < count; j++) {
                    // Run j starts at offset 2 + 11j. Example: presetsA[0][0] has count 5. Its run
                    // 0 at offsets 2 to 12 is 9,0,0,0,0,0,0,5,10,0,20, giving kind 9, active
                    // false, cost 5, weight 10 and value 20. Run 1 starts at offset 13 with kind
                    // 10.
                    table[i][j] = new EntityDef(presetsA[heroType][i][2 + j * 11], presetsA[heroType][i][2 + j * 11 + 1], presetsA[heroType][i][2 + j * 11 + 2], presetsA[heroType][i][2 + j * 11 + 3], presetsA[heroType][i][2 + j * 11 + 4], presetsA[heroType][i][2 + j * 11 + 5],
                            presetsA[heroType][i][2 + j * 11 + 6],
                            presetsA[heroType][i][2 + j * 11 + 7], presetsA[heroType][i][2 + j * 11 + 8], presetsA[heroType][i][2 + j * 11 + 9], presetsA[heroType][i][2 + j * 11 + 10]);
                }
            }
        }else{
            // Mirrors the presetsA branch. Example: presetsB[0] gives three rows of one entry
            // each, with kinds 9, 10 and 11.
            table = new EntityDef[presetsB[enemyKind].length][];
            for (int i = 0; i < table.length; i++) {
                final int count = presetsB[enemyKind][i][1];
                table[i] = new EntityDef[count];
                for (int j = 0; j < count; j++) {
                    table[i][j] = new EntityDef(presetsB[enemyKind][i][2 + j * 11], presetsB[enemyKind][i][2 + j * 11 + 1], presetsB[enemyKind][i][2 + j * 11 + 2], presetsB[enemyKind][i][2 + j * 11 + 3], presetsB[enemyKind][i][2 + j * 11 + 4], presetsB[enemyKind][i][2 + j * 11 + 5],
                            presetsB[enemyKind][i][2 + j * 11 + 6],
                            presetsB[enemyKind][i][2 + j * 11 + 7], presetsB[enemyKind][i][2 + j * 11 + 8], presetsB[enemyKind][i][2 + j * 11 + 9], presetsB[enemyKind][i][2 + j * 11 + 10]);
                }
            }
        }
        // Rows keep the preset row order, and entries within a row keep run order.
        return table;
    }

    /** 私有构造 */
    private EntityDef(int kind, int level, int power, int range, int speed,
                      int cooldown, int activeValue, int cost, int weight, int unused, int value) {
        this.kind = kind;
        this.level = level;
        this.power = power;
        this.range = range;
        this.speed = speed;
        this.cooldown = cooldown;
        // Any non-zero value counts as active, so 1 and 2 both give true.
        active = (activeValue != 0);
        this.cost = cost;
        this.weight = weight;
        this.value = value;
    }
}
