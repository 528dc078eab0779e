/*
 * One row of /EnemyInfo.bin, read by ParticleManager.loadEnemyInfo; Pet.initialize copies it onto an
 * enemy record.
 */
package unnamed;

public final class EnemyEntry {
    public int id;
    public String name;
    public int tier;
    public int attack;
    public int defense;
    public int speed;
    public int maxHp;
    public int exp;
    public int width;
    public int height;
    public String description;
    public String spriteName;
}
