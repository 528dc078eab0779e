/*
 * Boots the game when the MIDlet is constructed: it creates the canvas, makes a GameMain the
 * canvas's scene and enters it, runs the canvas on its own thread, and shows it. The static
 * instance lets other code reach the display or quit.
 */
package cat.platform.j2me;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameMain;
import unnamed.GameStateListener;
import unnamed.Renderer;

public final class MainLet extends MIDlet {
    public static MainLet instance;
    public GameStateListener engine;
    public Renderer renderer;
    public Display display;
    public GameCanvas canvas;

    public MainLet() {
        try {
            instance = this;
            canvas = new GameCanvas();
            this.renderer = canvas;

            this.engine = new GameMain();
            this.canvas.setScene(this.engine);
            this.engine.enter(this.canvas);

            // GameCanvas is handed to Thread, so it is the Runnable that runs here, and it starts
            // only after the scene has been entered.
            new Thread(this.canvas).start();
            this.display = Display.getDisplay(this);
            this.display.setCurrent(this.canvas);

        } catch (Exception e) {
        }
    }

    protected final void destroyApp(boolean unconditional) {
    }

    protected final void pauseApp() {
    }

    protected final void startApp() {
    }

    public static void quitApp() {
        instance.notifyDestroyed();
        instance = null;
    }

    public static Display getDisplay() {
        return instance.display;
    }
}
