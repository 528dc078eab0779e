/*
 * Plain record of an item's id, name, level, combat stats and icon.
 */
package unnamed;

public final class Product {
    public int id;
    public String name;
    public int level;
    public int hp;
    public int attack;
    public int defense;
    public String icon;
}
