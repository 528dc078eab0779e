/*
 * A named line of a compiled script: its name, its type byte and the line it marks.
 */
package unnamed;

public final class Label {
    public String name;
    public byte type;
    public int line;

    public Label(String name, byte type, short line) {
        this.name = name;
        this.type = type;
        this.line = line;
    }
}
