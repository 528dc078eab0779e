/*
 * Saved event record that restores blink and shake effects.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class EffectRecord extends Record {
    private int blinkColorA;
    private int blinkColorB;
    private boolean restoreBlink;
    private boolean restoreShake;
    private int blinkCounter;
    private int shakeFrames;

    /**
     * Reads the base record, then three ints, two flags and the shake frame count, in that order.
     */
    public final void read( final DataInputStream is ) throws IOException { super.read( is ); this.blinkColorA = is.readInt(); this.blinkColorB = is.readInt(); this.blinkCounter = is.readInt(); this.restoreBlink = is.readBoolean(); this.restoreShake = is.readBoolean(); this.shakeFrames = is.readInt(); }

    /**
     * Each flag guards its own group of GameMain fields, so either effect can be restored alone.
     */
    public final void apply() { if ( this.restoreBlink ) { GameMain.blinkCounter = this.blinkCounter; GameMain.blinkColorA = this.blinkColorA; GameMain.blinkColorB = this.blinkColorB; }  if ( this.restoreShake ) { GameMain.shakeFrames = this.shakeFrames; GameMain.shakeMode = 1; }  }
}
