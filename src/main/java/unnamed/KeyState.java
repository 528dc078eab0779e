/*
 * Abstract base for screens that track held keys. keyPressed maps the device code, adds it to a
 * static held list, makes it the current key and sets its bit in keyFlags. keyReleased clears the
 * bit, removes the key, and falls back to the most recent key still held, or resets input once
 * none remain. While GameState.isWaitingForKey is set, presses only store the mapped key in
 * GameState.pressedKey.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class KeyState implements GameStateListener {
    public static int keyFlags = 0;
    
    /**
     * Static, so held keys are shared by every KeyState screen.
     */
    static Vector heldKeys = new Vector();


    public KeyState() {
        // Copies the screen size into these GameState fields on construction.
        GameState.viewWidth = GameState.screenWidth;
        GameState.viewHeight = GameState.screenHeight;
    }

    public final void render(final Graphics g) {
        this.drawContent(g);
    }

    public abstract void drawContent(final Graphics g);

    /**
     * Each known mapped code gets its own bit, for example 116 gives 4. Every unknown code shares
     * bit 524288, so releasing one unknown key clears that bit for all.
     */
    private static int keyToFlag(final int key) {
        switch (key) {
            case 98: {
                return 256;
            }
            case -1: {
                return 4096;
            }
            case 102: {
                return 16;
            }
            case 103: {
                return 32;
            }
            case 104: {
                return 64;
            }
            case 106: {
                return 2048;
            }
            case 116: {
                return 4;
            }
            case 117: {
                return 1024;
            }
            case 109: {
                return 1;
            }
            case 118: {
                return 128;
            }
            case 114: {
                return 2;
            }
            case 110: {
                return 512;
            }
            case 121: {
                return 8;
            }
            case -2: {
                return 8192;
            }
            case -3: {
                return 16384;
            }
            case -5: {
                return 65536;
            }
            case -4: {
                return 32768;
            }
            case -6: {
                return 262144;
            }
            case -7: {
                return 131072;
            }
            default: {
                return 524288;
            }
        }
    }

	public void keyPressed( int key ) { key = GameState.mapKeyCode( key ); if ( GameState.isWaitingForKey ) { GameState.pressedKey = key; } else { Integer keyObj = new Integer( key ); if ( !heldKeys.contains( keyObj ) ) { heldKeys.addElement( keyObj ); }  GameState.currentKey = key; keyFlags |= keyToFlag( key ); }  }


    public final void keyReleased(int key) {
        key = GameState.mapKeyCode(key);
        keyFlags &= ~keyToFlag(key);
        heldKeys.removeElement(new Integer(key));
        if (!heldKeys.isEmpty()) {
            // Example: press 116, then 109, then release 109, and the current key goes back to
            // 116.
            GameState.currentKey = ((Integer)heldKeys.lastElement()).intValue();
        } else {
            GameState.resetInput();
        }
    }
}
