/*
 * Makes a character wander at random inside a box around the pixel position it had when the
 * behavior was made, trying one of four directions per update and always returning true.
 */
package unnamed;

public final class LocalWander implements Behavior
{
    private int startX;
    private int startY;
    private Hero owner;
    private int range = 32;

    public LocalWander(Hero owner)
    {
        this.owner = owner;
        this.startX = owner.x;
        this.startY = owner.y;
    }

    public final boolean update(GameMap map)
    {
        // A step is taken only while the offset on that side is under range: started at y 100, it
        // still steps down from y 131 but not from 132.
        int move = GameUtils.nextPositiveInt() % 4;

        switch (move)
        {
            case 0:
                if (owner.y - startY < range) owner.walkDown(map, true);
                break;

            case 1:
                if (startY - owner.y < range) owner.walkUp(map, true);
                break;

            case 2:
                if (startX - owner.x < range) owner.walkLeft(map, true);
                break;

            case 3:
                if (owner.x - startX < range) owner.walkRight(map, true);
                break;
        }
        return true;
    }
}
