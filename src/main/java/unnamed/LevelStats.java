/*
 * One row of a /Player00..03.bin stat table, read by SoundManager, ItemManager, MapManager and
 * ScoreManager in this field order. id is the level the row belongs to; Pet.loadTableStats copies
 * the other seven onto a party member.
 */
package unnamed;

public final class LevelStats {
    public int id;
    public int attack;
    public int defense;
    public int speed;
    public int maxHp;
    public int maxMp;
    public int magic;
    public int expToNext;
}
