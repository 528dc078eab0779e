/*
 * Declares the callbacks a game state receives: entry with a renderer, pause and resume, per-frame
 * render and update, and key presses and releases by key code.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface GameStateListener
{
	public abstract void enter(Renderer context);
	public abstract void pause();
	public abstract void resume();
	public abstract void render(Graphics graphics);
	public abstract void update();
	public abstract void keyPressed(int keyCode);
	public abstract void keyReleased(int keyCode);
}
