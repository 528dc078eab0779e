/*
 * Saved event record that restores blink and shake effects.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class EventB extends Record {
    private int savedX;
    private int savedY;
    private boolean applyPosition;
    private boolean applyCounter;
    private int savedDir;
    private int counter;

    /**
     * Reads the base record, then three ints, two flags and the counter, in that order.
     */
    public final void read( final DataInputStream is ) throws IOException { super.read( is ); this.savedX = is.readInt(); this.savedY = is.readInt(); this.savedDir = is.readInt(); this.applyPosition = is.readBoolean(); this.applyCounter = is.readBoolean(); this.counter = is.readInt(); }

    /**
     * Each flag guards its own group of GameMain fields, so either effect can be restored alone.
     */
    public final void apply() { if ( this.applyPosition ) { GameMain.blinkCounter = this.savedDir; GameMain.blinkColorA = this.savedX; GameMain.blinkColorB = this.savedY; }  if ( this.applyCounter ) { GameMain.shakeFrames = this.counter; GameMain.shakeMode = 1; }  }
}
