/*
 * Holds one floating sprite's position, timing and flags, using the looping "/Paopao" animation;
 * reset places it at a random x just below the screen.
 */
package unnamed;

public final class PlayerState {
	public int posX;
	public int posY;
	public int frame;
	public int maxFrame;
	public int delay;
	public boolean flip;
	public boolean active;
	public int speed;
	public int timer;
	
	public Animation sprite;

	public PlayerState() {
		if (sprite == null) {
			sprite = new Animation("/Paopao");
			sprite.play(0);
			sprite.setRepeat(-1);
		}
		reset();
	}

	public final void reset() {
		posX = GameUtils.randomBelow(GameState.screenWidth);
		// The small random offset starts each sprite at or past the bottom edge, off screen.
		posY = GameState.screenHeight + GameUtils.randomBelow(10);
		speed = GameUtils.randomBelow(4);
		frame = 0;
		maxFrame = 4;
		delay = GameUtils.randomBelow(4);
		timer = 0;
		flip = GameUtils.randomBelow(2) != 0;
		// Reset always leaves the state inactive; another caller must turn it on.
		active = false;
	}
}
