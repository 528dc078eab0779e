/*
 * Full-screen canvas that runs the game loop on its own thread and forwards paint and key events
 * to the current GameStateListener. setScene must supply that listener before run or any event.
 * Each loop pass updates the scene, forces an immediate repaint, then sleeps out the rest of a
 * Config.frameMillis millisecond frame. Calling quit() ends the loop, and the app then quits.
 * Hiding the canvas calls pause on the scene and pauses behind a prompt screen; the next key press or
 * release calls resume on the scene.
 */
package unnamed;

import cat.platform.j2me.MainLet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Renderer, Runnable {
	private boolean paused;
    private GameStateListener scene;
    private static long tickCount = 0L;
    private static boolean exiting;

    public GameCanvas() {
        setFullScreenMode(true);
    }
    
    
    protected final void hideNotify() {
        // While MenuScreen.dialogOpen is set, the hide is ignored and the game keeps running
        // unpaused.
        if (!MenuScreen.dialogOpen) {
            super.hideNotify();
            scene.pause();
            paused=true;
            GameState.resetInput();
        }
    }
    
    protected final void showNotify() {
        super.showNotify();
    }
    
    
    public final void paint(Graphics g) {
    	if(paused){
            g.setColor(0);
            g.fillRect(0, 0, GameState.screenWidth,GameState.screenHeight);
            g.setColor(0xFFFFFF);
            g.drawString("按任意键继续", GameState.screenWidth >> 1, GameState.screenHeight>>1, (Graphics.HCENTER | Graphics.BASELINE));
            return;
    	}
        scene.render(g);
    }

    public final void setScene(GameStateListener scn) {
        scene = scn;
    }

    protected final void keyPressed(int keyCode) {
    	if(paused){
    		// The key that resumes the game is consumed and never reaches the scene.
    		this.scene.resume();
    		paused=false;
    		return;
    	}
        scene.keyPressed(keyCode);
    }

    protected final void keyReleased(int keyCode) {
    	if(paused){
    		this.scene.resume();
    		paused=false;
    		return;
    	}
        scene.keyReleased(keyCode);
    }

    protected final void pointerPressed(int x, int y){
    	
    }

    protected final void pointerReleased(int x, int y) {
    	
    }

    protected final void pointerDragged(int x, int y) {
    }

    public final void run() {
        while (!exiting) {

            // Time advances
            tickCount = tickCount + 1000L;

            // Subtracting one millisecond makes the measured frame time at least 1. Example: with
            // a 50 ms budget and a frame measured at 31 ms, the loop sleeps 19 ms; a 60 ms frame
            // only yields.
            final long frameStart = System.currentTimeMillis() - 1L;

            // Game logic
            scene.update();

            // Render the frame
            repaint();

            // Makes MIDP system call repaint immediately
            serviceRepaints();

            // Frame timing
            long remainingTime = Config.frameMillis - (System.currentTimeMillis() - frameStart);

            // If the frame took too long
            if (remainingTime < 1L) {
                // Yield to other threads
               Thread.yield();
            } else {
                // Sleep the remaining frame time
                try {
                    Thread.sleep(remainingTime);
                } catch (InterruptedException ignored) {
                }
            }
        }
        
        MainLet.quitApp();
    }

  

    public final void quit() {
        exiting = true;
    }
}
