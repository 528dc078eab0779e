/*
 * Reads /Player03.bin into static arrays. The file holds an int count followed by that many signed
 * bytes, then an int count followed by eight ints per row. load() must run before rows is
 * used, and calling it again replaces both arrays. On a read failure the stack trace is printed,
 * and an array allocated before the failure keeps null or zero entries.
 */
package unnamed;

import java.io.DataInputStream;

public final class ScoreManager {
    private static int[] indices;
    public static LevelStats[] rows;

    public static void load() {
        String resName = "/Player03.bin";
        DataInputStream data = null;
        try {
            data = GameUtils.openResource(resName);
            indices = new int[data.readInt()];
            int i;
            // Bytes are sign-extended, so stored values above 127 arrive as negative ints.
            for (i = 0; i < indices.length; ++i)
                indices[i] = data.readByte();

            rows = new LevelStats[data.readInt()];
            for (i = 0; i < rows.length; ++i) {
                LevelStats row = new LevelStats();
                row.id = data.readInt();
                row.attack = data.readInt();
                row.defense = data.readInt();
                row.speed = data.readInt();
                row.maxHp = data.readInt();
                row.maxMp = data.readInt();
                row.magic = data.readInt();
                row.expToNext = data.readInt();
                rows[i] = row;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                data.close();
            } catch (Exception e) {
            }
        }
    }
}
