/*
 * A short-lived effect or missile built on Hero: init sets it up, then move drives it each tick
 * until finished becomes true. Its behaviour depends on phase (1 or 3) and actionCode. Most codes
 * play their animation once and finish on its last frame. Codes 17, 112 and 116 to 118 fly in a
 * straight line for 300 pixels. Code 110 slides by per-frame offsets from frameTable, and codes
 * 111 and 114 spawn a follow-up object when done. setFrame must follow init, because init replaces
 * the animation.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Projectile extends Hero
{
	/**
	 * Selects the clip passed to animation.play and the first index into frameTable.
	 */
	private int frame;
	public int actionCode;
	public String resourceName;
	private int originX;
	private int originY;
	/**
	 * Position in thousandths of a pixel, accumulated by move so fractional velocity is not lost
	 * between ticks.
	 */
	private int posXFixed;
	private int posYFixed;
	private int speed;
	private int velXFixed;
	private int velYFixed;
	/**
	 * Flight limit in pixels measured from the origin; it stays 0 for codes that do not fly.
	 */
	private int range;
	private int angle;
	/**
	 * Set by move when the effect is done. Removing the object is up to whoever holds it.
	 */
	public boolean finished;
	public int phase;
	public Hero owner;
	/**
	 * Per-frame slide amounts for code 110, indexed by frame and then by animation frame. Only row
	 * 0 is read, and entries are negated, so -5 slides 5. frame must select a row long enough for
	 * every animation frame.
	 */
	private static int[][][] frameTable = {
		{
			{ 0, 0, 0, 0 },
			{ 0, 0, 0, 0 }
		},
		{
			{ 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0 }
		},
		{
			{ 0, 5, -1, 2, 0 },
			{ 0, 0, 0, 0, 0 }
		},
		{
			{ 0, 5, -1, 2, 0 },
			{ 0, 0, 0, 0, 0 }
		},
		{
			new int[0],
			new int[0]
		},
		{
			new int[0],
			new int[0]
		},
		{
			{ 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0 }
		},
		{
			new int[0],
			new int[0]
		},
		{
			new int[0],
			new int[0]
		},
		{
			{ 0, 0, 0, 0, -5, -2, -1 },
			{ 0, 0, 0, 0, 0, 0, 0 }
		},
		{
			{ 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0 }
		},
		{
			{ 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0, 0 }
		},
		{
			{ 0, 0, 0, 0 },
			{ 0, 0, 0, 0 }
		},
		{
			{ 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0 }
		},
		{
			{ 0, -30, -30, -30, -30, -30, -30, -30, -30, -30, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }
		}
	};

	public Projectile(Hero owner, PathFinder mover, GameMap battlefield)
	{
		super(-100, owner, mover, battlefield);
		this.finished = false;
		this.baseSpeed = 4;
		this.active = true;
		this.speed = 0;
		this.velXFixed = 0;
		this.velYFixed = 0;
		this.range = 0;
	}

	@Override
	public final void update()
	{
		super.update();
		// owner is cleared after every update, so code that reads it (code 111 copies it into its
		// spawn) must run first, or setOwner must be called again.
		this.owner = null;
	}

	public final void init(int x, int y, int actionCode, int direction, int phase, String resourceName)
	{
		this.actionCode = actionCode;
		this.setStance(direction);
		this.phase = phase;
		this.resourceName = resourceName;
		// A leading "/" is added so the resource resolves from the root. Each init builds a fresh
		// Animation.
		this.animation = new Animation("/" + resourceName);
		if (this.phase == 1)
		{
			switch (this.actionCode)
			{
			case 10:
			case 13:
			case 14:
			case 15:
			case 16:
			case 120:
			{
				this.setPosition(x, y);
				break;
			}
			case 11:
			case 12:
			{
				// Codes 11 and 12 sit 10 pixels lower, the same offset renderSprite uses when it
				// pins them to leader on every draw. Codes not listed keep their previous
				// position.
				this.setPosition(x, y + 10);
				break;
			}
			}
		}
		else if (this.phase == 3)
		{
			switch (this.actionCode)
			{
			case 10:
			case 13:
			case 14:
			case 15:
			case 16:
			case 18:
			case 19:
			case 110:
			case 111:
			case 113:
			case 114:
			case 115:
			case 119:
			{
				this.setPosition(x, y);
				break;
			}
			case 17:
			case 112:
			{
				this.range = 300;
				this.speed = 15;
				// A direction outside 0..3 leaves angle at its previous value.
				switch (direction)
				{
				case 0:
				{
					this.angle = 180;
					break;
				}
				case 1:
				{
					this.angle = 0;
					break;
				}
				case 2:
				{
					this.angle = 270;
					break;
				}
				case 3:
				{
					this.angle = 90;
					break;
				}
				}
				// (angle + 360) % 360 / 5 gives one table slot per 5 degrees: 270 maps to 54. The
				// velocity is in the same thousandths as posXFixed, so each tick moves speed ×
				// table entry / 1000 pixels.
				this.velXFixed = this.speed * Trig.sinTable[(this.angle + 360) % 360 / 5];
				this.velYFixed = -(this.speed * Trig.cosTable[(this.angle + 360) % 360 / 5]);
				// setPosition must come before recordOrigin, which snapshots x and y as the
				// origin.
				this.setPosition(x, y);
				this.recordOrigin();
				break;
			}
			case 116:
			{
				this.range = 300;
				this.speed = 15;
				switch (direction)
				{
				case 0:
				{
					this.angle = 180;
					break;
				}
				case 1:
				{
					this.angle = 0;
					break;
				}
				case 2:
				{
					// Code 116 uses 315 and 45 for directions 2 and 3, instead of 270 and 90.
					this.angle = 315;
					break;
				}
				case 3:
				{
					this.angle = 45;
					break;
				}
				}
				this.velXFixed = this.speed * Trig.sinTable[(this.angle + 360) % 360 / 5];
				this.velYFixed = -(this.speed * Trig.cosTable[(this.angle + 360) % 360 / 5]);
				this.setPosition(x, y);
				this.recordOrigin();
				break;
			}
			case 117:
			{
				this.range = 300;
				this.speed = 15;
				switch (direction)
				{
				case 0:
				{
					this.angle = 180;
					break;
				}
				case 1:
				{
					this.angle = 0;
					break;
				}
				case 2:
				{
					this.angle = 270;
					break;
				}
				case 3:
				{
					this.angle = 90;
					break;
				}
				}
				this.velXFixed = this.speed * Trig.sinTable[(this.angle + 360) % 360 / 5];
				this.velYFixed = -(this.speed * Trig.cosTable[(this.angle + 360) % 360 / 5]);
				this.setPosition(x, y);
				this.recordOrigin();
				break;
			}
			case 118:
			{
				this.range = 300;
				this.speed = 15;
				switch (direction)
				{
				case 0:
				{
					this.angle = 180;
					break;
				}
				case 1:
				{
					this.angle = 0;
					break;
				}
				case 2:
				{
					// Code 118 uses 225 and 135 for directions 2 and 3.
					this.angle = 225;
					break;
				}
				case 3:
				{
					this.angle = 135;
					break;
				}
				}
				this.velXFixed = this.speed * Trig.sinTable[(this.angle + 360) % 360 / 5];
				this.velYFixed = -(this.speed * Trig.cosTable[(this.angle + 360) % 360 / 5]);
				this.setPosition(x, y);
				this.recordOrigin();
				break;
			}
			}
		}
	}

	public final void setOwner(Hero owner)
	{
		this.owner = owner;
	}

	// Records the start point and the fixed-point (x1000) position for straight-line flight.
	private void recordOrigin()
	{
		this.originY = this.y;
		this.originX = super.x;
		this.posXFixed = super.x * 1000;
		this.posYFixed = this.y * 1000;
	}

	public final void setFrame(int frame, int facing)
	{
		this.animation.play(frame);
		this.facing = facing;
		this.frame = frame;
	}

	public final void move(GameMap battlefield)
	{
		// The animation advances before the checks, so isOnLastFrame below sees the new frame.
		this.animation.advance(this.frame, -1);
		if (this.phase == 1)
		{
			switch (this.actionCode)
			{
			case 10:
			{
				if (this.animation.isOnLastFrame())
				{
					this.finished = true;
					return;
				}
				break;
			}
			case 11:
			{
				if (this.animation.isOnLastFrame())
				{
					// Both heroes get the same amount, the partner's stat 9 (mp) times
					// skillDefaults[0] / 100. For example, 200 and 25 add 50, with integer division
					// truncating.
					GameState.hero.stats.restoreMp(GameState.companion.stats.getStat(9) * GameState.companion.skillDefaults[0] / 100);
					GameState.companion.stats.restoreMp(GameState.companion.stats.getStat(9) * GameState.companion.skillDefaults[0] / 100);
					this.finished = true;
					return;
				}
				break;
			}
			case 12:
			{
				if (this.animation.isOnLastFrame())
				{
					this.finished = true;
					return;
				}
				break;
			}
			case 13:
			{
				if (this.animation.isOnLastFrame())
				{
					this.finished = true;
					return;
				}
				break;
			}
			case 14:
			{
				if (this.animation.isOnLastFrame())
				{
					this.finished = true;
					return;
				}
				break;
			}
			case 15:
			{
				if (this.animation.isOnLastFrame())
				{
					this.finished = true;
					return;
				}
				break;
			}
			case 16:
			{
				if (this.animation.isOnLastFrame())
				{
					this.finished = true;
					return;
				}
				break;
			}
			case 120:
			{
				if (this.animation.isOnLastFrame())
				{
					this.finished = true;
					// Besides finishing, this clears silenced in leader's stats. Nothing
					// follows the switch, so break here ends move just as return does.
					this.leader.stats.silenced = false;
					break;
				}
				break;
			}
			}
		}
		else if (this.phase == 3)
		{
			switch (this.actionCode)
			{
			case 10:
			{
				if (this.animation.isOnLastFrame())
				{
					this.finished = true;
					return;
				}
				break;
			}
			case 13:
			{
				if (this.animation.isOnLastFrame())
				{
					this.finished = true;
					return;
				}
				break;
			}
			case 14:
			{
				if (this.animation.isOnLastFrame())
				{
					this.finished = true;
					return;
				}
				break;
			}
			case 15:
			{
				if (this.animation.isOnLastFrame())
				{
					this.finished = true;
					return;
				}
				break;
			}
			case 16:
			{
				if (this.animation.isOnLastFrame())
				{
					this.finished = true;
					return;
				}
				break;
			}
			case 17:
			case 112:
			case 116:
			case 117:
			case 118:
			{
				this.posXFixed += this.velXFixed;
				this.posYFixed += this.velYFixed;
				// Integer division truncates toward zero when converting back to pixels.
				int newX = this.posXFixed / 1000;
				int newY = this.posYFixed / 1000;
				this.setPosition(newX, newY);
				// Squared distance is compared with range squared (300 gives 90,000), so no square
				// root is needed.
				if (Math.abs(newX - this.originX) * Math.abs(newX - this.originX) + Math.abs(newY - this.originY) * Math.abs(newY - this.originY) >= this.range * this.range)
				{
					this.finished = true;
					return;
				}
				break;
			}
			case 18:
			{
				if (this.animation.isOnLastFrame())
				{
					this.finished = true;
					return;
				}
				break;
			}
			case 19:
			{
				if (this.animation.isOnLastFrame())
				{
					this.finished = true;
					return;
				}
				break;
			}
			case 110:
			{
				int distance = 0;
				switch (this.getStance())
				{
				case 0:
				{
					// Stances 0 and 1 slide only on the tick where animation.tick equals
					// Config.timeScale. facing 1 slides right and facing 0 slides left.
					if (this.animation.tick == Config.timeScale)
					{
						if (this.facing == 1)
						{
							distance = -Projectile.frameTable[this.frame][0][this.animation.frameIndex];
							this.slideRight(battlefield, distance, true);
						}
						else if (this.facing == 0)
						{
							this.slideLeft(battlefield, -Projectile.frameTable[this.frame][0][this.animation.frameIndex], true);
						}
					}
					break;
				}
				case 1:
				{
					if (this.animation.tick == Config.timeScale)
					{
						if (this.facing == 1)
						{
							distance = -Projectile.frameTable[this.frame][0][this.animation.frameIndex];
							this.slideRight(battlefield, distance, true);
						}
						else if (this.facing == 0)
						{
							this.slideLeft(battlefield, -Projectile.frameTable[this.frame][0][this.animation.frameIndex], true);
						}
					}
					break;
				}
				case 2:
				{
					// Stances 2 and 3 call slide every tick, but the distance stays 0 except on
					// that tick.
					if (this.animation.tick == Config.timeScale)
					{
						distance = -Projectile.frameTable[this.frame][0][this.animation.frameIndex];
					}
					this.slideLeft(battlefield, distance, true);
					break;
				}
				case 3:
				{
					if (this.animation.tick == Config.timeScale)
					{
						distance = -Projectile.frameTable[this.frame][0][this.animation.frameIndex];
					}
					this.slideRight(battlefield, distance, true);
					break;
				}
				}
				// The last-frame check follows the slide, so the final frame's offset is still
				// applied.
				if (this.animation.isOnLastFrame())
				{
					this.finished = true;
					return;
				}
				break;
			}
			case 111:
			{
				if (this.animation.isOnLastFrame())
				{
					this.finished = true;
					// Spawns a flying code-112 projectile at the current position and stance with
					// frame 12. It shares camera and cells, takes cells[3][0] as its cell, and
					// flies 300 pixels.
					final Projectile projectile = new Projectile(null, null, battlefield);
					projectile.owner = this.owner;
					projectile.init(super.x, this.y, 112, this.stance, 3, this.resourceName);
					projectile.setFrame(12, this.facing);
					projectile.stats = this.stats;
					projectile.cells = this.cells;
					projectile.cell = this.cells[3][0];
					battlefield.addEffect(projectile);
					return;
				}
				break;
			}
			case 113:
			{
				if (this.animation.isOnLastFrame())
				{
					this.finished = true;
					return;
				}
				break;
			}
			case 114:
			{
				if (this.animation.isOnLastFrame())
				{
					this.finished = true;
					// On finishing, an Enemy spawned with id 1 is added as a prop at this
					// position.
					final Enemy actor = new Enemy(this.leader, super.mover, battlefield);
					actor.spawn(1, super.x, this.y);
					battlefield.addProp(actor);
					return;
				}
				break;
			}
			case 115:
			{
				if (this.animation.isOnLastFrame())
				{
					this.finished = true;
					return;
				}
				break;
			}
			case 119:
			{
				if (this.animation.isOnLastFrame())
				{
					this.finished = true;
					return;
				}
				break;
			}
			}
		}
	}

	@Override
	public final void renderSprite(Graphics g, int xOffset, int yOffset)
	{
		if (this.actionCode == 11 || this.actionCode == 12)
		{
			// Codes 11 and 12 follow leader on every draw, 10 pixels below it.
			this.setPosition(this.leader.x, this.leader.y + 10);
		}
		// facing 0 uses draw and every other facing uses drawFlipped. Both anchor at getBottom().
		if (this.facing == 0)
		{
			this.animation.draw(g, super.x - xOffset, this.getBottom() - yOffset);
		}
		else
		{
			this.animation.drawFlipped(g, super.x - xOffset, this.getBottom() - yOffset);
		}
	}
}
