/*
 * Shows a full-screen loading message while a background thread loads one saved record through
 * DataLoader, using session values from SessionState. On success it marks the record with state 0
 * and stores result 2; on failure it stores 0. Either way it then switches the display to the next
 * screen. Progress is kept in static fields, so only one of these canvases should be loading at a
 * time.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class PopupCanvas extends Canvas implements Runnable {
    private Display display;
    private Displayable nextScreen;
    private int width;
    private int height;
    /**
     * Shared progress: 1 while loading, 3 once a result is known, 0 after the screen has been
     * switched.
     */
    private static byte state = -1;
    private int result;
    public static int lastResult = -1;
    /**
     * Slot number into the SessionState tables (the twelve pay points set by setLoadData).
     */
    private static int index;
    private MIDlet midlet;

    public PopupCanvas(MIDlet midlet, Display display, Displayable nextScreen, int i) {
        Font.getFont(0, 0, 8);
        setFullScreenMode(true);
        this.display = display;
        this.nextScreen = nextScreen;
        this.width = getWidth();
        this.height = getHeight();
        this.midlet = midlet;
        lastResult = -1;
        index = i;
        this.result = 0;
        state = 1;
    }

    public final void startLoading() {
        new Thread(this).start();
    }

    public final void run() {
        while (true) {
            repaint();
            if (state == 1) {
                // Runs a single load attempt; state 3 makes the next pass leave the loop. The 100
                // ms sleep keeps the loading message repainting.
                if (DataLoader.loadRecord(this.midlet, this, SessionState.stateNames[index], SessionState.mapNo, SessionState.saveTag, SessionState.itemNames[index], SessionState.playerNo, SessionState.stateValues[index])) {
                    DataLoader.setRecordState(SessionState.itemNames[index], 0);
                    this.result = 2;
                    lastResult = 2;
                    state = 3;
                } else {
                    this.result = 0;
                    lastResult = 0;
                    state = 3;
                }
            } else if (state == 3) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }
        // lastResult is published before the screen changes, so the next screen sees 2 or 0.
        lastResult = this.result;
        this.display.setCurrent(this.nextScreen);
        state = 0;
    }

    protected final void paint(Graphics g) {
        this.width = getWidth();
        this.height = getHeight();
        // Clears to white and draws black text centred horizontally, with its bottom on the
        // screen's midline (HCENTER | BOTTOM).
        g.setColor(16777215);
        g.fillRect(0, 0, this.width, this.height);
        g.setColor(0);
        g.drawString("加载中...", this.width / 2, this.height / 2, 33);
    }

    /**
     * Keys are ignored, so the load cannot be interrupted.
     */
    protected final void keyPressed(int keycode) {
    }

    protected final void keyReleased(int keycode) {
    }

    /**
     * Must be called before startLoading, because run reads these arrays by slot.
     */
    public static void setLoadData(String saveTag, String playerNo, String[] items, String[] states, int[] values) {
        SessionState.saveTag = saveTag;
        SessionState.playerNo = playerNo;
        SessionState.itemNames = items;
        SessionState.stateNames = states;
        SessionState.stateValues = values;
    }
}
