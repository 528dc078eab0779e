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
        final String s = "/EnemyInfo.bin";
        DataInputStream openResource = null;
        try {
            openResource = GameUtils.openResource(s);
            // Each value comes from readByte, so it is signed and ranges from -128 to 127.
            ParticleManager.enemyBytes = new int[openResource.readInt()];
            for (int i = 0; i < ParticleManager.enemyBytes.length; ++i) {
                ParticleManager.enemyBytes[i] = openResource.readByte();
            }
            ParticleManager.enemies = new EnemyEntry[openResource.readInt()];
            for (int j = 0; j < ParticleManager.enemies.length; ++j) {
                final EnemyEntry enemy = new EnemyEntry();
                enemy.id = openResource.readInt();
                enemy.name = openResource.readUTF();
                enemy.maxHp = openResource.readInt();
                enemy.attack = openResource.readInt();
                enemy.defense = openResource.readInt();
                enemy.speed = openResource.readInt();
                enemy.exp = openResource.readInt();
                enemy.tier = openResource.readInt();
                enemy.width = openResource.readInt();
                enemy.height = openResource.readInt();
                enemy.spriteName = openResource.readUTF();
                enemy.description = openResource.readUTF();
                ParticleManager.enemies[j] = enemy;
            }

        } catch (Exception ex) {
            final Exception ex2 = ex;
            ex.printStackTrace();
        } finally {
            try {
                openResource.close();
            } catch (Exception ex) {
            }
        }
    }
}
