/*
 * Holds a named integer whose reads and writes are redirected for some keys, chosen by the key's
 * position in SaveKeys.saveKeys. Position 1 maps to GameState.budget and position 4 to
 * GameState.energy, while position 3 always reads as 0.
 */
package unnamed;

public final class Attribute {
    public String key;
    private int value;

    public Attribute(String key, int value) {
        this.key = key;
        this.value = value;
    }

    public final int getValue() {
        for (int i = 0; i < SaveKeys.saveKeys.length; ++i) {
            if (this.key.equals(SaveKeys.saveKeys[i])) {
                switch(i) {
                    case 1:
                        return GameState.budget;
                    case 3:
                        return 0;
                    case 4:
                        return GameState.energy;
                }
            }
        }

        return this.value;
    }

    /**
     * The local value is stored for every key, but only positions 1 and 4 are mirrored into
     * GameState, so a key at position 3 stores a value it never reads back.
     */
    public final void setValue(int value) {
        this.value = value;

        for (int i = 0; i < SaveKeys.saveKeys.length; ++i) {
            if (this.key.equals(SaveKeys.saveKeys[i])) {
                switch(i) {
                    case 1:
                        GameState.budget = value;
                        break;
                    case 4:
                        GameState.energy = value;
                }
            }
        }

    }

    public final String toString() {
        return new StringBuffer().append(this.key).append(" ").append(this.getValue()).toString();
    }
}
