/*
 * Steers owner toward a spot four tiles beside leader, the target captured at construction. Each
 * update sets speed and stance, and returns false only when neither pendingDx nor pendingDy calls
 * for a move.
 */
package unnamed;

public final class ChaseBehavior implements Behavior
{
	private Hero owner;
	private Hero target;

	public ChaseBehavior(final Hero owner)
	{
		this.owner = owner;
		this.target = owner.leader;
	}

	@Override
	public final boolean update(final GameMap battlefield)
	{
		int speedX;
		int speedY;
		if (this.target.facing == 0)
		{
			// With target facing 0 the owner aims 4 tiles toward lower tileX; otherwise it aims 4
			// tiles higher.
			this.owner.pendingDx = this.target.tileX - 4 - this.owner.tileX;
		}
		else
		{
			this.owner.pendingDx = this.target.tileX + 4 - this.owner.tileX;
		}
		// (|dx| << 4) / 2 equals |dx| × 8: dx 3 gives 24 on both axes, and dx 0 falls back to 8
		// and 6.
		int heroSpeed = (Math.abs(this.owner.pendingDx) << 4) / 2;
		if (heroSpeed > 8)
		{
			speedX = heroSpeed;
		}
		else
		{
			speedX = 8;
		}
		if (heroSpeed > 6)
		{
			speedY = heroSpeed;
		}
		else
		{
			speedY = 6;
		}
		this.owner.setSpeed(speedX, speedY);
		if (this.owner.pendingDx > 0)
		{
			this.owner.setStance(3);
			return true;
		}
		else if (this.owner.pendingDx < 0)
		{
			this.owner.setStance(2);
			return true;
		}
		else if (this.owner.pendingDy > 0)
		{
			this.owner.setStance(0);
			return true;
		}
		else if (this.owner.pendingDy < 0)
		{
			this.owner.setStance(1);
			return true;
		}
		else
		{
			return false;
		}
	}
}
