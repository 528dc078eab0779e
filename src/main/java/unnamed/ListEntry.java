/*
 * Pairs a display label with a hint, and toString returns the label, so a list shows the label
 * text.
 */
package unnamed;

public final class ListEntry {
    public String label;

    public String hint;
    public int order;

    public ListEntry(int action, int x, String text, String hint) {
        this.label = text;
        this.hint = hint;
    }

    public final String toString() {return label;}
}
