/*
 * One row of /Goods.bin, read by GoodsLoader: id, name, gold price, icon frame, level, effect
 * value and description.
 */
package unnamed;

public final class Product {
    public int id;
    public String name;
    public int price;
    public int frame;
    public int level;
    public int value;
    public String description;
}
