/*
 * One row of /Weapon.bin, read by WeaponLoader.loadWeapons; ObjectInfo copies it for ids 5 to 64.
 */
package unnamed;

public final class WeaponEntry {
    public int id;
    public String label;
    public int frame;
    public int level;
    public int goldPrice;
    public int gemPrice;
    public int range;
    public int maxHp;
    public int maxMp;
    public int attack;
    public int defense;
    public int speed;
    public int magic;
    public int scoreBonus;
    public String description;
}
