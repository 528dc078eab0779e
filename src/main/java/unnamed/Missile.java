package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Missile extends Hero {
    public ObjectInfo frame;
    public boolean finished;
    public boolean hit;
    private int worldX;
    public int worldY;
    private int height;
    private int verticalSpeed;
    private int gravity;
    private int speed;
    private int deltaX;
    private int deltaY;
    private int age;
    private boolean exploded;
    private static Animation sprites;

    public Missile(Hero shooter, PathFinder pathFinder, GameMap map) {
        super(-200, shooter, null, map);
        finished = false;
        height = 0;
        verticalSpeed = 0;
        gravity = -2;
        speed = 6;
        age = 0;
        exploded = false;
        finished = false;
        hit = false;
    }

    public final void launch(ObjectInfo obj, int x, int y) {
        frame = obj;
        setPosition(x, y);
        worldX = x * 1000;
        worldY = y * 1000;

        int angle = GameUtils.randomBelow(360);
        speed = 8 + GameUtils.randomSignedBelow(2);
        deltaX = speed * Trig.sinTable[(angle + 360) % 360 / 5];
        deltaY = -(speed * Trig.cosTable[(angle + 360) % 360 / 5]);

        height = 15 + GameUtils.randomSignedBelow(2);
        verticalSpeed = 0;

        worldX += deltaX;
        worldY += deltaY;

        age = GameUtils.randomSignedBelow(2);
        exploded = false;
        finished = false;
        hit = false;
    }

    public final void tick()
    {
        int targetX, targetY, ownerX, ownerY, heading;

        if (!exploded)
        {
            height += verticalSpeed;
            verticalSpeed += gravity;

            if (height < 0)
            {
                exploded = true;
                height = 0;
                deltaX = 0;
                deltaY = 0;
                setPosition(worldX / 1000, worldY / 1000);
            }
        } else {

            for (speed = 6; isWithin(owner2, 60);)
            {
            /* 计算朝向目标的角度 */

                ownerX = x;
                ownerY = y;
                targetX = owner2.x;
                targetY = owner2.y;

                heading = 180;

                if (targetY > ownerY)
                {
                    if (targetX < ownerX)
                    {
                        heading = 270;
                        for (int i = 1; i < 20; i++) {
                            if (GameUtils.squaredCosine(targetX, targetY, ownerX, ownerY) < Trig.sinTable[i] * Trig.sinTable[i]) {
                                heading = 180 + (i - 1) * 5;
                                break;
                            }
                        }
                    }else if (targetX > ownerX)
                    {
                        heading = 90;
                        for (int i = 1; i < 20; i++) {
                            if (GameUtils.squaredCosine(targetX, targetY, ownerX, ownerY) < Trig.sinTable[i] * Trig.sinTable[i]) {
                                heading = 180 - (i - 1) * 5;
                                break;
                            }
                        }
                    } else {
                        heading = 180;
                    }
                }
                else if(targetY <= ownerY)
                {
                    if (targetX < ownerX)
                    {
                        heading = -90;
                        for (int i = 1; i < 20; i++) {
                            if (GameUtils.squaredCosine(targetX, targetY, ownerX, ownerY) < Trig.sinTable[i] * Trig.sinTable[i]) {
                                heading = 0 - (i - 1) * 5;
                                break;
                            }
                        }
                    }else if (targetX > ownerX)
                    {
                        heading = 90;
                        for (int i = 1; i < 20; i++) {
                            if (GameUtils.squaredCosine(targetX, targetY, ownerX, ownerY) < Trig.sinTable[i] * Trig.sinTable[i]) {
                                heading = (i - 1) * 5;
                                break;
                            }
                        }
                    }else {
                        heading = 0;
                    }
                }

                deltaX = speed * Trig.sinTable[(heading + 360) % 360 / 5] << 1;
                deltaY = -(speed * Trig.cosTable[(heading + 360) % 360 / 5] << 1);

                worldX += deltaX;
                worldY += deltaY;

                setPosition(worldX / 1000, worldY / 1000);


                if (isWithin(owner2, 16)) {
                    finished = true;
                    hit = true;
                }
                break;
            }

            age++;
            if (age > 100) finished = true;
        }
    }


    public final void render(Graphics g, int cameraX, int cameraY)
    {
        if (level.objectsOnly) return;
        if (age > 85 && age % 2 == 0) return;
        sprites.getFrame(frame.id).paint(g, worldX / 1000 - cameraX, worldY / 1000 - cameraY - height);
    }


    static {
        sprites = new Animation("/UI_diaoluo");
    }
}
