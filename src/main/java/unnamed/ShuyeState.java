/*
 * Holds one falling sprite's state using the "/shuye" animation, starting at a random x at or
 * above the top edge.
 */
package unnamed;

public final class ShuyeState {
	
	public int posX;
	public int posY;
	public int frame;
	public int count;
	public int delay;
	public boolean flip;
	public boolean active;
	public int timer;
	
	public Animation sprite;

	public ShuyeState() {
		if (sprite == null) {
			sprite = new Animation("/shuye");
		}
		reset();
	}

	public final void reset() {
		// A clip is chosen at random on every reset and set to repeat.
		sprite.play(GameUtils.randomBelow(2));
		sprite.setRepeat(-1);
		posX = GameUtils.randomBelow(GameState.screenWidth);
		posY = -GameUtils.randomBelow(10);
		delay = GameUtils.randomBelow(12);
		frame = 0;
		// count is drawn from randomRange(2, 5), fixed until the next reset.
		count = GameUtils.randomRange(2, 5);
		timer = 0;
		flip = (GameUtils.randomBelow(2) != 0);
		active = false;
	}
}
