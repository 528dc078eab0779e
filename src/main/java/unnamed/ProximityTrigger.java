package unnamed;

public final class ProximityTrigger implements Behavior
{
    private int startX;
    private int startY;
    private Hero target;
    private int range = 32;

    public ProximityTrigger(Hero target)
    {
        this.target = target;
        this.startX = target.posX;
        this.startY = target.posY;
    }

    public final boolean trigger(GameMap map)
    {
        int move = GameUtils.nextPositiveInt() % 4;

        switch (move)
        {
            case 0:
                if (target.posY - startY < range) target.moveDown(map, true);
                break;

            case 1:
                if (startY - target.posY < range) target.moveUp(map, true);
                break;

            case 2:
                if (startX - target.posX < range) target.moveLeft(map, true);
                break;

            case 3:
                if (target.posX - startX < range) target.moveRight(map, true);
                break;
        }
        return true;
    }
}
