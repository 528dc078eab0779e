package unnamed;

public final class LocalWander implements Behavior
{
    private int startX;
    private int startY;
    private Hero target;
    private int range = 32;

    public LocalWander(Hero target)
    {
        this.target = target;
        this.startX = target.x;
        this.startY = target.y;
    }

    public final boolean update(GameMap map)
    {
        int move = GameUtils.nextPositiveInt() % 4;

        switch (move)
        {
            case 0:
                if (target.y - startY < range) target.walkDown(map, true);
                break;

            case 1:
                if (startY - target.y < range) target.walkUp(map, true);
                break;

            case 2:
                if (startX - target.x < range) target.walkLeft(map, true);
                break;

            case 3:
                if (target.x - startX < range) target.walkRight(map, true);
                break;
        }
        return true;
    }
}
