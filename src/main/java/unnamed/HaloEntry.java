/*
 * Holds a kind code, four integer parameters and a label.
 */
package unnamed;

public final class HaloEntry {
    public int kind;
    public int character;
    public int level;
    public int value;
    public int cost;
    public String label;
}
