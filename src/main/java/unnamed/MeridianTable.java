/*
 * Static lookup tables for five named meridians, each giving one permanent bonus value per
 * character with matching description text. A separate public 4×5 grid is filled with 100 by
 * resetGrid.
 */
package unnamed;

public final class MeridianTable
{

    /**
     * Public and mutable, so other code can change it; it starts all zero, with the same 4×5 shape
     * as values.
     */
    public static int[][] grid =
    {
        {0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0}
    };
    private static final String[] names = {"任脉", "督脉", "冲脉", "带脉", "阴跷脉"};
    /**
     * Rows are indexed by character (0–3) and columns by meridian (0–4). Each row gives exactly
     * one meridian 10 and the rest 5, matching the numbers in descriptions.
     */
    private static final int[][] values =
    {
        {5, 5, 10, 5, 5},
        {5, 10, 5, 5, 5},
        {5, 5, 5, 10, 5},
        {10, 5, 5, 5, 5}
    };
    private static final String[][] descriptions =
    {
        {
            "永久增加5点生命值",
            "永久增加5点法力",
            "永久增加10点攻击力",
            "永久增加5点防御力",
            "永久增加5点闪避值"
        },
        {
            "永久增加5点生命值",
            "永久增加10点法力",
            "永久增加5点攻击力",
            "永久增加5点防御力",
            "永久增加5点闪避值"
        },
        {
            "永久增加5点生命值",
            "永久增加5点法力",
            "永久增加5点攻击力",
            "永久增加10点防御力",
            "永久增加5点闪避值"
        },
        {
            "永久增加10点生命值",
            "永久增加5点法力",
            "永久增加5点攻击力",
            "永久增加5点防御力",
            "永久增加5点闪避值"
        }
    };

    public static String name(int meridian)
    {
        return names[meridian];
    }

    /**
     * Arguments come meridian first, but the arrays are indexed character first. For example,
     * description(2, 0) reads row 0, column 2, the text for 10 attack.
     */
    public static String description(int meridian, int character)
    {
        return descriptions[character][meridian];
    }

    public static int value(int meridian, int character)
    {
        return values[character][meridian];
    }

    public static void resetGrid()
    {
        for (int i = 0; i < MeridianTable.grid.length; i++)
        {
            for (int j = 0; j < MeridianTable.grid[i].length; j += 1)
            {
                MeridianTable.grid[i][j] = 100;
            }
        }
    }
}
