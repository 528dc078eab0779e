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
    public int width;
    public int height;
    public int offsetY;
    public int speed;
    public int cooldown;
    public int duration;
    public int extra2;
    public String description;
}
