/*
 * Holds a kind code, four integer parameters and a label.
 */
package unnamed;

public final class HaloEntry {
    public int kind;
    public int param1;
    public int param2;
    public int param3;
    public int param4;
    public String label;
}
