/*
 * Loads the enemy table from the /EnemyInfo.bin resource into static arrays in one call. The file
 * holds a count-prefixed list of bytes, then a count-prefixed list of enemy records read field by
 * field, so the read order must match the file layout exactly.
 */
package unnamed;

import java.io.DataInputStream;

public final class ParticleManager {
    private static int[] enemyBytes;
    public static EnemyEntry[] enemies;

    public static void loadEnemyInfo() {
        DataInputStream data = null;
        try {
            data = GameUtils.openResource("/EnemyInfo.bin");
            // Each value comes from readByte, so it is signed and ranges from -128 to 127.
            ParticleManager.enemyBytes = new int[data.readInt()];
            for (int i = 0; i < ParticleManager.enemyBytes.length; ++i) {
                ParticleManager.enemyBytes[i] = data.readByte();
            }
            ParticleManager.enemies = new EnemyEntry[data.readInt()];
            for (int j = 0; j < ParticleManager.enemies.length; ++j) {
                final EnemyEntry enemy = new EnemyEntry();
                enemy.id = data.readInt();
                enemy.name = data.readUTF();
                enemy.maxHp = data.readInt();
                enemy.attack = data.readInt();
                enemy.defense = data.readInt();
                enemy.speed = data.readInt();
                enemy.exp = data.readInt();
                enemy.tier = data.readInt();
                enemy.width = data.readInt();
                enemy.height = data.readInt();
                enemy.spriteName = data.readUTF();
                enemy.description = data.readUTF();
                ParticleManager.enemies[j] = enemy;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                data.close();
            } catch (Exception ex) {
            }
        }
    }
}
