/*
 * One row of /Goods.bin, read by GoodsLoader: id, name, gold price, icon frame, level, effect
 * value and description, under the names ObjectInfo reads them by.
 */
package unnamed;

public final class Product {
    public int presetsA;
    public String kind;
    public int range;
    public int presetsB;
    public int power;
    public int speed;
    public String level;
}
