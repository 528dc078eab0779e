/*
 * Scatters a dropped item from a point and lets it be collected by the leader it was created with.
 * launch() places the drop, gives it one random sideways jump in fixed-point thousandths of a
 * pixel and a starting height; tick() then lets the height fall under gravity until it lands. Once
 * landed, each tick steps it toward the leader when within 60 pixels, sets finished and hit within
 * 16, and otherwise sets finished alone once age passes 100. render() draws the item's frame
 * raised by altitude and blinks it near expiry.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ItemDrop extends Hero {
    public ObjectInfo item;
    public boolean finished;
    public boolean hit;
    private int worldX;
    public int worldY;
    /**
     * Height above the ground point in pixels, subtracted from y when drawing.
     */
    private int altitude;
    private int verticalSpeed;
    private int gravity;
    private int speed;
    private int deltaX;
    private int deltaY;
    private int age;
    private boolean exploded;
    /**
     * Shared by every drop; the frame drawn is picked by the item's id.
     */
    private static Animation sprites;

    public ItemDrop(Hero shooter, PathFinder pathFinder, GameMap map) {
        super(-200, shooter, null, map);
        finished = false;
        altitude = 0;
        verticalSpeed = 0;
        gravity = -2;
        speed = 6;
        age = 0;
        exploded = false;
        finished = false;
        hit = false;
    }

    public final void launch(ObjectInfo obj, int x, int y) {
        item = obj;
        setPosition(x, y);
        worldX = x * 1000;
        worldY = y * 1000;

        int angle = GameUtils.randomBelow(360);
        speed = 8 + GameUtils.randomSignedBelow(2);
        // The tables step in 5 degrees, and the +360 modulo keeps the index in 0..71; y is negated
        // because screen y grows downward, so angle 0 points up.
        deltaX = speed * Trig.sinTable[(angle + 360) % 360 / 5];
        deltaY = -(speed * Trig.cosTable[(angle + 360) % 360 / 5]);

        altitude = 15 + GameUtils.randomSignedBelow(2);
        verticalSpeed = 0;

        // The sideways jump is applied once here; tick() does not move the drop while it falls.
        worldX += deltaX;
        worldY += deltaY;

        // A random start staggers when drops expire and blink.
        age = GameUtils.randomSignedBelow(2);
        exploded = false;
        finished = false;
        hit = false;
    }

    public final void tick()
    {
        int targetX, targetY, fromX, fromY, heading;

        // With altitude 15 and gravity -2, heights run 15, 13, 9, 3, then -5, so the drop lands on
        // its fifth tick.
        if (!exploded)
        {
            altitude += verticalSpeed;
            verticalSpeed += gravity;

            if (altitude < 0)
            {
                exploded = true;
                altitude = 0;
                deltaX = 0;
                deltaY = 0;
                // Only now does the on-screen position catch up with worldX and worldY.
                setPosition(worldX / 1000, worldY / 1000);
            }
        } else {

            // The break makes this run at most once per tick, and only while the leader is within
            // 60 pixels.
            for (speed = 6; isWithin(leader, 60);)
            {
            /* 计算朝向目标的角度 */

                fromX = x;
                fromY = y;
                targetX = leader.x;
                targetY = leader.y;

                heading = 180;

                // A target lower on screen gives headings between 90 and 270; one above, between
                // 270 and 90 through 0.
                if (targetY > fromY)
                {
                    if (targetX < fromX)
                    {
                        heading = 270;
                        for (int i = 1; i < 20; i++) {
                            // The first i whose squared sine of i*5 degrees exceeds the value sets
                            // a 5-degree offset; if none does, the axis heading stays.
                            if (GameUtils.squaredCosine(targetX, targetY, fromX, fromY) < Trig.sinTable[i] * Trig.sinTable[i]) {
                                heading = 180 + (i - 1) * 5;
                                break;
                            }
                        }
                    }else if (targetX > fromX)
                    {
                        heading = 90;
                        for (int i = 1; i < 20; i++) {
                            if (GameUtils.squaredCosine(targetX, targetY, fromX, fromY) < Trig.sinTable[i] * Trig.sinTable[i]) {
                                heading = 180 - (i - 1) * 5;
                                break;
                            }
                        }
                    } else {
                        heading = 180;
                    }
                }
                else if(targetY <= fromY)
                {
                    if (targetX < fromX)
                    {
                        heading = -90;
                        for (int i = 1; i < 20; i++) {
                            if (GameUtils.squaredCosine(targetX, targetY, fromX, fromY) < Trig.sinTable[i] * Trig.sinTable[i]) {
                                heading = 0 - (i - 1) * 5;
                                break;
                            }
                        }
                    }else if (targetX > fromX)
                    {
                        heading = 90;
                        for (int i = 1; i < 20; i++) {
                            if (GameUtils.squaredCosine(targetX, targetY, fromX, fromY) < Trig.sinTable[i] * Trig.sinTable[i]) {
                                heading = (i - 1) * 5;
                                break;
                            }
                        }
                    }else {
                        heading = 0;
                    }
                }

                // A heading such as -30 becomes index 66 (330 degrees); the step is doubled.
                deltaX = speed * Trig.sinTable[(heading + 360) % 360 / 5] << 1;
                deltaY = -(speed * Trig.cosTable[(heading + 360) % 360 / 5] << 1);

                worldX += deltaX;
                worldY += deltaY;

                setPosition(worldX / 1000, worldY / 1000);


                if (isWithin(leader, 16)) {
                    finished = true;
                    hit = true;
                }
                break;
            }

            // Age counts only after landing.
            age++;
            if (age > 100) finished = true;
        }
    }


    public final void render(Graphics g, int cameraX, int cameraY)
    {
        if (level.objectsOnly) return;
        // Skipping even ticks makes the drop blink during its last frames.
        if (age > 85 && age % 2 == 0) return;
        sprites.getFrame(item.id).paint(g, worldX / 1000 - cameraX, worldY / 1000 - cameraY - altitude);
    }


    static {
        sprites = new Animation("/UI_diaoluo");
    }
}
