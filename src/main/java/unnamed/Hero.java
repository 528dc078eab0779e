/*
 * Hero is a map entity that moves in pixel steps over a tile grid, draws its sprite with optional
 * overlay icons, and can record a trail for a follower. The walk methods look ahead against the
 * map and queue pixels in pendingDx and pendingDy. Each tick, move() consumes one step of that
 * queue, commits the position through tryMove, appends to the trail, then refreshes the animation
 * frame and the cached tile. The slide methods move directly by a distance instead of queueing,
 * and computePath builds an L-shaped tile path packed into ints. The stance field is shared by
 * getStep, the frame table, facing and the lookahead offsets, and an animation must be loaded
 * before size, action or collision calls are made.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Hero extends Entity {
    // --- linked list ---
    public Hero next, previous;

    // --- animation ---
    public Animation animation;
    /**
     * Both overlays are loaded lazily by paint and released either when the status icon finishes
     * or when update() runs.
     */
    private Animation buffIcon, statusIcon;
    /**
     * Zero means no buff overlay; any other value n shows sequence n - 1 of the buff icon
     * animation.
     */
    public int buffFrame;
    /**
     * Set by showStatus; statusActive is cleared again by paint once the one-shot status animation
     * reports it has finished.
     */
    private int statusFrame;
    private boolean statusActive;
    public Animation buffAnimation = new Animation("/icon_buff");

    public int[] buffTimers = new int[3];

    // --- physics ---
    private boolean blocked = false;
    private boolean dead = false;
    public GameMap level;
    public Pet stats;
    /**
     * Zero draws the sprite normally and any other value uses drawFlipped; move() sets 0 for stance
     * 2 and 1 for stance 3, and the value is passed to Animation.collides.
     */
    public int facing;
    private boolean pixelCollision = true;

    /**
     * getStep uses baseSpeedX for stances 2 and 3 and baseSpeedY for stances 0 and 1.
     */
    private int baseSpeedX = 4;
    private int baseSpeedY = 4;
    /**
     * Pixels still queued on each axis; move() consumes one step per tick, and both at zero means
     * isStationary returns true.
     */
    public int pendingDx, pendingDy;
    /**
     * Copied from the base speeds only when setSpeed changes them, so they stay 0 until then;
     * getDirectionOffset reads them for the walk lookahead.
     */
    private int speedX, speedY;
    private Behavior behavior;
    public Hero leader;

    // --- state ---
    public boolean tileChanged = true;
    /**
     * Set to 0 by walkDown, 1 by walkUp, 2 by walkLeft and 3 by walkRight; it also indexes
     * frameTable.
     */
    public int stance;
    /**
     * move() writes 0 when idle and 1 when moving; updateAnimation only picks a frame while it is
     * below 2, and the walk methods do nothing while it is above 2.
     */
    public int moveState;
    public boolean waiting;
    /**
     * Indexed [stance][moveState] to pick the animation sequence; every stance maps idle to
     * sequence 0 and moving to sequence 1.
     */
    private int[][] frameTable = {{0, 1}, {0, 1}, {0, 1}, {0, 1}};
    /**
     * While true, updateAnimation plays the current action and then returns to savedSequence once
     * it finishes.
     */
    private boolean playingAction;
    private int savedSequence;

    // --- collision ---
    private int hitPadding = 4;
    /**
     * Static, so it is loaded once when the class is initialised and shared by all instances.
     */
    public static final Image shadowImage = GameUtils.loadImage("/n01_11");

    // --- pathfinding ---
    private boolean recordHistory;
    /**
     * Trail positions appended by move() while recordHistory is set, capped at tileSize / step
     * entries; enableTrail creates these on the owner.
     */
    private Vector historyX;
    private Vector historyY;
    /**
     * Tile steps packed as (row << 16) + column and consumed from pathIndex; paint decodes the low
     * 16 bits as the column and the upper bits as the row.
     */
    public int[] path;
    public PathFinder mover;
    public int pathIndex;

    // --- tile position ---
    public int tileX;
    public int tileY;

    // --- gameplay ---
    public EntityDef[][] cells;
    public EntityDef cell;
    public int lastX;
    public int lastY;
    public int hitCount;
    public boolean moved;
    public int baseSpeed;
    public boolean attacking;
    public int waitTicks;
    public int spawnDelay;
    public int knockback;
    public int rangeX;
    public int rangeY;
    public int cooldown;
    public int damage;
    public int armor;
    public int maxWait;
    public int actionDelay;
    public int kind;

    // --- actions of Enemy and HeroUnit ---
    /**
     * Animation sequences of the enemy and hero sprites besides idle 0 and walk 1.
     */
    protected static final int HURT_SEQUENCE = 2;
    protected static final int FALL_SEQUENCE = 3;
    protected static final int DEAD_SEQUENCE = 4;
    /**
     * Set by Enemy and HeroUnit: vertigo, lose-heart and poison then show their icon_buff sequence
     * above the sprite.
     */
    protected boolean showsAilments;
    /**
     * The action under way while moveState is above 2, or null, and the sequence it plays.
     */
    protected EntityDef action;
    protected int actionSequence;

    /**
     * The index is assigned before reloadAnimation because that call reads it to choose the
     * sprite; with a negative index nothing is loaded and animation stays null.
     */
    public Hero(int index, Hero owner, PathFinder mover, GameMap level) {
        this.cooldown = 0;
        this.armor = 0;
        this.maxWait = 30;
        this.baseSpeed = 2;
        this.enableTrail(owner);
        this.mover = mover;
        this.level = level;
        super.index = index;
        this.reloadAnimation();
    }

    /**
     * When Config.showBoxes is set, a green square 2 pixels larger than the tile on every side
     * marks the current tile, and red lines join the centres of consecutive path steps. The sprite
     * and overlays are drawn only while active is set.
     */
    public void paint(Graphics graphics, int cameraX, int cameraY) {
        if (Config.showBoxes) {
            graphics.setColor(65280);
            graphics.fillRect(this.tileX * GameMap.tileSize - cameraX - 2, this.tileY * GameMap.tileSize - cameraY - 2, GameMap.tileSize + 4, GameMap.tileSize + 4);
            if (this.path != null) {
                graphics.setColor(16711680);
                for (int step = 0; step < this.path.length - 1; ++step) {
                    // Example: with tileSize 16, a step of (3 << 16) + 5 decodes to column 5 and
                    // row 3, so its centre is at 5*16+8 = 88, 3*16+8 = 56 before the camera
                    // offset.
                    graphics.drawLine((this.path[step] & 65535) * GameMap.tileSize + (GameMap.tileSize >> 1) - cameraX, (this.path[step] >>> 16) * GameMap.tileSize + (GameMap.tileSize >> 1) - cameraY, (this.path[step + 1] & 65535) * GameMap.tileSize + (GameMap.tileSize >> 1) - cameraX, (this.path[step + 1] >>> 16) * GameMap.tileSize + (GameMap.tileSize >> 1) - cameraY);
                }
            }
        }
        if (super.active) {
            this.renderSprite(graphics, cameraX, cameraY);
            if (this.buffFrame != 0) {
                if (this.buffIcon == null) {
                    this.buffIcon = new Animation("/" + Config.taskDir);
                }
                // The subtraction maps buffFrame 1 to sequence 0, because 0 is reserved for "no
                // buff".
                this.buffIcon.advance(this.buffFrame - 1, -1);
                // Subtracting the height from the bottom puts the overlay at the top edge of the
                // sprite.
                this.buffIcon.draw(graphics, this.x - cameraX, this.getBottom() - cameraY - this.height);
            }
            if (this.statusActive) {
                if (this.statusIcon == null) {
                    this.statusIcon = new Animation("/" + Config.roleEmoDir);
                }
                // One loop is requested, so isFinished can become true; the icon is then released
                // and nulled so the next showStatus loads it again.
                this.statusIcon.advance(this.statusFrame, 1);
                this.statusIcon.draw(graphics, this.x - cameraX, this.getBottom() - cameraY - this.height);
                if (this.statusIcon.isFinished()) {
                    this.statusActive = false;
                    this.statusIcon.release();
                    this.statusIcon = null;
                }
            }
            if (this.showsAilments && (this.stats.vertigo || this.stats.loseHeart || this.stats.poisoned)) {
                this.buffAnimation.update();
                this.buffAnimation.draw(graphics, this.x - cameraX, this.getBottom() - cameraY - this.height);
            }
        }
    }

    /**
     * Draws at the horizontal position x and the bottom edge from getBottom; facing 0 uses draw
     * and any other facing uses drawFlipped.
     */
    public void renderSprite(Graphics graphics, int cameraX, int cameraY) {
        if (this.facing == 0) {
            this.animation.draw(graphics, this.x - cameraX, this.getBottom() - cameraY);
            return;
        }
        this.animation.drawFlipped(graphics, this.x - cameraX, this.getBottom() - cameraY);
    }

    public final void showStatus(int frame) {
        this.statusActive = true;
        this.statusFrame = frame;
    }

    /**
     * An action started by applyStance or playAction takes priority over the stance and move frame
     * table. Returns early when animation is null, which is the case after update() or for a
     * negative index.
     */
    protected final void updateAnimation() {
        if (this.animation == null) {
            return;
        }
        if (this.playingAction) {
            this.animation.update();
            if (this.animation.isFinished()) {
                this.playingAction = false;
                // The saved sequence is resumed with loops -1, the same value used for the looping
                // stance frames.
                this.animation.advance(this.savedSequence, -1);
            }
        } else if (this.moveState < 2) {
            this.animation.advance(this.frameTable[this.stance][this.moveState], -1);
        }
    }

    /**
     * The foot line used for every tile lookup in the walk and slide methods, rather than the raw
     * y.
     */
    public int getBottom() {
        return y + this.extraHeight;
    }

    /**
     * Runs once per tick. When blocks returns false, the behavior is asked for new movement only
     * when nothing is queued, so a queued move completes before the behavior runs again.
     */
    public void move(GameMap map) {
        if (this.stance == 2) {
            this.facing = 0;
        } else if (this.stance == 3) {
            this.facing = 1;
        }
        if (!this.blocks(map)) {
            if (this.isStationary() && this.behavior != null) {
                this.behavior.update(map);
            }
            boolean moving = false;
            int oldX = this.x;
            int oldY = this.y;
            int newX = this.x;
            int newY = this.y;
            // Each axis consumes one step per tick. Example: pendingDx 10 with step 4 moves 4 and
            // leaves 6, then moves 4 and leaves 2, which the check below zeroes, so 8 pixels are
            // actually moved.
            if (this.pendingDx > 0) {
                newX += this.getStep();
                this.pendingDx -= this.getStep();
                moving = true;
            } else if (this.pendingDx < 0) {
                newX -= this.getStep();
                this.pendingDx += this.getStep();
                moving = true;
            }
            if (this.pendingDy > 0) {
                newY += this.getStep();
                // Only vertical movement calls requestSort on the map; horizontal steps do not.
                map.requestSort();
                this.pendingDy -= this.getStep();
                moving = true;
            } else if (this.pendingDy < 0) {
                newY -= this.getStep();
                map.requestSort();
                this.pendingDy += this.getStep();
                moving = true;
            }
            // A remainder smaller than one step is dropped, so the entity settles and isStationary
            // becomes true instead of keeping a leftover that it cannot consume.
            if (Math.abs(this.pendingDx) < this.getStep()) {
                this.pendingDx = 0;
            }
            if (Math.abs(this.pendingDy) < this.getStep()) {
                this.pendingDy = 0;
            }
            if (moving) {
                this.moveState = 1;
                // tryMove writes x and y itself; on success the position is kept and recorded,
                // otherwise the old position is written back.
                if (this.tryMove(oldX, oldY, newX, newY)) {
                    this.x = newX;
                    this.y = newY;
                    if (this.recordHistory) {
                        this.historyX.addElement(new Integer(newX));
                        this.historyY.addElement(new Integer(newY));
                        // This keeps about one tile of trail. Example: tileSize 16 and step 4 keep
                        // the newest 4 positions, and the oldest entry is removed from both
                        // vectors together so they stay the same length.
                        if (this.historyX.size() > GameMap.tileSize / this.getStep()) {
                            this.historyX.removeElementAt(0);
                            this.historyY.removeElementAt(0);
                        }
                    }
                } else {
                    this.x = oldX;
                    this.y = oldY;
                }
            } else {
                this.moveState = 0;
            }
        }
        // These calls run even when blocks returns true, so the animation and cached tile keep
        // updating while the entity is held in place.
        this.updateAnimation();
        this.updateTile();
        this.onMoved();
    }

    /**
     * Called at the end of every move() tick, after the tile has been refreshed.
     */
    public void onMoved() {
    }

    /**
     * Returning true skips all movement and behavior work for that tick, as while an Enemy or
     * HeroUnit plays an action: only they set moveState above 2.
     */
    public boolean blocks(GameMap map) {
        return this.moveState > 2;
    }

    /**
     * Uses the Euclidean pixel distance, strictly below 32.
     */
    public final boolean isNear(Hero other) {
        if (this.distanceTo(other) < 32) {
            return true;
        }
        return false;
    }

    public final boolean isWithin(Hero other, int distance) {
        if (this.distanceTo(other) < distance) {
            return true;
        }
        return false;
    }

    /**
     * Compares the axes separately, as a box rather than a circle; both differences must be
     * strictly below their limits.
     */
    public final boolean isCloseTo(Hero other, int dx, int dy) {
        if (Math.abs(this.x - other.x) < dx && Math.abs(this.y - other.y) < dy) {
            return true;
        }
        return false;
    }

    /**
     * The previous animation is released before its replacement is loaded; the sprite comes from
     * GameState.npcEntries at this entity's index, and the width and height are then taken from its
     * hit box.
     */
    public void reloadAnimation() {
        if (super.index > -1) {
            if (this.animation != null) {
                this.animation.release();
            }
            this.animation = new Animation("/" + GameState.npcEntries[super.index].spriteName);
            this.updateAnimation();
            this.updateSize();
        }
    }

    /**
     * Requires a loaded animation; width and height come from the box returned by
     * getFirstFrameBounds(0).
     */
    public final void updateSize() {
        Rect box = this.animation.getFirstFrameBounds(0);
        this.width = box.width;
        this.height = box.height;
    }

    public final boolean canAct() {
        return false;
    }

    /**
     * Also cancels any queued movement. This is safe to call when no trail exists, because the
     * vectors are only created by enableTrail.
     */
    public final void clearHistory() {
        if (this.historyX != null) {
            this.historyX.removeAllElements();
            this.historyY.removeAllElements();
        }
        this.pendingDy = 0;
        this.pendingDx = 0;
    }

    /**
     * Releases every loaded animation and nulls it; reset() or reloadAnimation loads the sprite
     * again.
     */
    public void update() {
        if (this.buffIcon != null) {
            this.buffIcon.release();
            this.buffIcon = null;
        }
        if (this.statusIcon != null) {
            this.statusIcon.release();
            this.statusIcon = null;
        }
        if (this.animation != null) {
            this.animation.release();
            this.animation = null;
        }
    }

    public void reset() {
        this.reloadAnimation();
    }

    public final boolean isStationary() {
        if (this.pendingDx == 0 && this.pendingDy == 0) {
            return true;
        }
        return false;
    }

    /**
     * Each axis is applied only when it differs from the current base speed. Any change also sets
     * the matching lookahead speed and cancels queued movement, so calling setSpeed(4, 4) on the
     * defaults changes nothing and leaves speedX and speedY at 0.
     */
    public final void setSpeed(int newSpeedX, int newSpeedY) {
        if (this.baseSpeedX != newSpeedX) {
            this.baseSpeedX = newSpeedX;
            this.speedX = newSpeedX;
            this.cancelMovement();
        }
        if (this.baseSpeedY != newSpeedY) {
            this.baseSpeedY = newSpeedY;
            this.speedY = newSpeedY;
            this.cancelMovement();
        }
    }

    /**
     * Cancels the queued movement on both axes; clearPath relies on this as well.
     */
    private void cancelMovement() {
        this.pendingDx = 0;
        this.pendingDy = 0;
    }

    /**
     * Horizontal stances (2, 3) use baseSpeedX and vertical stances (0, 1) use baseSpeedY; move()
     * applies the same step to both axes.
     */
    public final int getStep() {
        if (this.stance != 1 && this.stance != 0) {
            return this.baseSpeedX;
        }
        return this.baseSpeedY;
    }

    // The owner starts recording its positions so this entity can follow its trail.
    public final void enableTrail(Hero owner) {
        // Any trail the owner already had is discarded, and from now on the owner's own move()
        // appends to it.
        this.leader = owner;
        if (owner != null) {
            owner.historyX = new Vector();
            owner.historyY = new Vector();
            owner.recordHistory = true;
        }
    }

    /**
     * Delegates the search to the PathFinder supplied at construction.
     */
    public final void moveTo(int targetX, int targetY) {
        this.mover.findPath(this, targetX, targetY);
    }

    // Each path step is encoded as (tileRow << 16) + tileColumn.
    public final void computePath(int targetX, int targetY) {
        // The route is L-shaped, runs from the current tile to the target tile and excludes the
        // start tile, so a target in the same tile gives an empty path. When the horizontal gap is
        // larger, the vertical leg comes first in the current column; otherwise the horizontal leg
        // comes first in the current row. Example: from tile (2,5) to tile (6,4), dx is 4 and dy
        // is -1, which gives column 2 row 4, then row 4 at columns 3, 4, 5 and 6.
        int targetTileX = targetX / GameMap.tileSize;
        int targetTileY = targetY / GameMap.tileSize;
        int dxTiles = targetTileX - this.tileX;
        int dyTiles = targetTileY - this.tileY;
        this.path = new int[Math.abs(dxTiles) + Math.abs(dyTiles)];
        if (Math.abs(dxTiles) > Math.abs(dyTiles)) {
            int startX = this.tileX;
            int endY = targetTileY;
            for (int n = 0; n < Math.abs(dyTiles); ++n) {
                if (dyTiles > 0) {
                    this.path[n] = (this.tileY + n + 1 << 16) + startX;
                    continue;
                }
                this.path[n] = (this.tileY - n - 1 << 16) + startX;
            }
            for (int n = 0; n < Math.abs(dxTiles); ++n) {
                if (dxTiles > 0) {
                    this.path[n + Math.abs(dyTiles)] = (endY << 16) + startX + n + 1;
                    continue;
                }
                this.path[n + Math.abs(dyTiles)] = (endY << 16) + startX - n - 1;
            }
        } else {
            int endX = targetTileX;
            int startY = this.tileY;
            for (int n = 0; n < Math.abs(dxTiles); ++n) {
                if (dxTiles > 0) {
                    this.path[n] = (startY << 16) + this.tileX + n + 1;
                    continue;
                }
                this.path[n] = (startY << 16) + this.tileX - n - 1;
            }
            for (int n = 0; n < Math.abs(dyTiles); ++n) {
                if (dyTiles > 0) {
                    this.path[n + Math.abs(dxTiles)] = (startY + n + 1 << 16) + endX;
                    continue;
                }
                this.path[n + Math.abs(dxTiles)] = (startY - n - 1 << 16) + endX;
            }
        }
        // Following restarts from the first step, which hasPath relies on.
        this.pathIndex = 0;
    }

    /**
     * Stops both path following and any queued pixel movement.
     */
    public final void clearPath() {
        this.cancelMovement();
        this.path = null;
        this.pathIndex = 0;
    }

    /**
     * Clearing the path first means the new behavior starts with no route and nothing queued.
     * Types 0 to 5 pick a behavior, and any other value falls back to PresetPathFollower.
     */
    public final void setBehavior(int type) {
        this.clearPath();
        Behavior created;
        switch (type) {
            case 0:
                created = new PresetPathFollower(this);
                break;
            case 1:
                created = new LeaderFollower(this);
                break;
            case 2:
                created = new PathWalker(this);
                break;
            case 3:
                created = new ChaseBehavior(this);
                break;
            case 4:
                created = new PathFollower(this);
                break;
            case 5:
                created = new LocalWander(this);
                break;
            default:
                created = new PresetPathFollower(this);
                break;
        }
        this.behavior = created;
    }

    /**
     * The trail is reset to the new point alone, so a follower does not trace the jump from the
     * old position.
     */
    public final void setPosition(int newX, int newY) {
        super.setPosition(newX, newY);
        this.updateTile();
        if (this.historyX != null) {
            this.historyX.removeAllElements();
            this.historyY.removeAllElements();
            this.historyX.addElement(new Integer(newX));
            this.historyY.addElement(new Integer(newY));
        }
    }

    /**
     * tileChanged is true only on an update where the tile derived from x and y differs from the
     * cached tile. tryMove restores the cached tile to the old position, which lets this call
     * detect the crossing.
     */
    private void updateTile() {
        int col = this.x / GameMap.tileSize;
        int row = this.y / GameMap.tileSize;
        if (this.tileX == col && this.tileY == row) {
            this.tileChanged = false;
            return;
        }
        this.tileChanged = true;
        this.tileX = col;
        this.tileY = row;
    }

    /**
     * False when no path exists or when every step has been consumed.
     */
    public final boolean hasPath() {
        if (this.path != null && this.pathIndex < this.path.length) {
            return true;
        }
        return false;
    }

    public final boolean isWaiting() {
        return this.waiting;
    }

    /**
     * The request is ignored while an action is playing, and also when the current stance is 4 or
     * above.
     */
    public final void setStance(int stance) {
        if (this.stance < 4 && !this.playingAction) {
            this.stance = stance;
        }
    }

    // Values below 4 are stances; higher values play an action sequence instead.
    public final void applyStance(int stance) {
        // Example: applyStance(6) resets the sequence and then plays action sequence 2 with loops
        // -1.
        if (stance < 4) {
            this.stance = stance;
            this.playingAction = false;
            return;
        }
        this.playingAction = true;
        this.animation.play(stance - 4);
        this.animation.advance(stance - 4, -1);
    }

    /**
     * The current sequence is remembered so that updateAnimation can return to it when the action
     * finishes; loops is passed straight to advance.
     */
    public final void playAction(int sequence, int loops) {
        this.savedSequence = this.animation.sequenceIndex;
        this.playingAction = true;
        this.animation.advance(sequence, loops);
    }

    public final int getStance() {
        return this.stance;
    }

    /**
     * Gives the same result as getStep: the horizontal speed for stances 2 and 3 and the vertical
     * speed otherwise.
     */
    private int getStepSize() {
        if (this.stance != 1 && this.stance != 0) {
            return this.baseSpeedX;
        }
        return this.baseSpeedY;
    }

    /**
     * The lookahead is the foot offset within the tile plus getDirectionOffset(1); with speedY 4
     * and padding 4 that is -8, so offY below 8 counts as leaving the tile. If leaving and the
     * cell two rows up is not free, checkCorner can nudge left from the left half or right from
     * the right half toward a free diagonal. Otherwise one step up is queued and horizontal
     * movement is cancelled.
     */
    public final void walkUp(GameMap map, boolean checkCorner) {
        if (this.moveState > 2) {
            return;
        }
        this.stance = 1;
        if (this.stance != 1) {
            this.stance = 1;
            return;
        }
        int col = this.x / GameMap.tileSize;
        int row = this.getBottom() / GameMap.tileSize;
        int offX = this.x % GameMap.tileSize;
        int offY = this.getBottom() % GameMap.tileSize;
        // An entity in the top row never queues upward movement.
        if (row > 0) {
            if (offY + this.getDirectionOffset(1) < 0 && !map.isFreeAt(this, col, row - 2)) {
                if (checkCorner) {
                    if (offX < GameMap.tileSize >> 1 && col > 0 && map.isFreeAt(this, col - 1, row - 1)) {
                        this.pendingDx -= this.getStepSize();
                        return;
                    }
                    if (offX > GameMap.tileSize >> 1 && col < map.mapWidth - 1 && map.isFreeAt(this, col + 1, row - 1)) {
                        this.pendingDx += this.getStepSize();
                        return;
                    }
                }
            } else {
                this.pendingDy -= this.getStepSize();
                this.pendingDx = 0;
            }
        }
    }

    /**
     * Mirrors walkUp. With speedY 4 and padding 4, the lookahead triggers once offY is 8 or more,
     * and the cell two rows down is the one tested. A foot exactly at the tile centre takes
     * neither corner nudge.
     */
    public final void walkDown(GameMap map, boolean checkCorner) {
        if (this.moveState > 2) {
            return;
        }
        this.stance = 0;
        if (this.stance != 0) {
            this.stance = 0;
            return;
        }
        int col = this.x / GameMap.tileSize;
        int row = this.getBottom() / GameMap.tileSize;
        int offX = this.x % GameMap.tileSize;
        int offY = this.getBottom() % GameMap.tileSize;
        // The row must be below getMapHeight for any step to be queued.
        if (row < map.getMapHeight()) {
            if (offY + this.getDirectionOffset(0) >= GameMap.tileSize && !map.isFreeAt(this, col, row + 2)) {
                if (checkCorner) {
                    if (offX < GameMap.tileSize >> 1 && col > 0 && map.isFreeAt(this, col - 1, row + 1)) {
                        this.pendingDx -= this.getStepSize();
                        return;
                    }
                    if (offX > GameMap.tileSize >> 1 && col < map.mapWidth - 1 && map.isFreeAt(this, col + 1, row + 1)) {
                        this.pendingDx += this.getStepSize();
                        return;
                    }
                }
            } else {
                this.pendingDy += this.getStepSize();
                this.pendingDx = 0;
            }
        }
    }

    /**
     * If the step would cross into the next tile and the cell two columns left is free, a step is
     * queued anyway; otherwise checkCorner can nudge up or down toward a free diagonal. If the
     * step does not cross, it is queued only when the column is above 0. Unlike the vertical
     * walks, queued vertical movement is not cleared here.
     */
    public final void walkLeft(GameMap map, boolean checkCorner) {
        if (this.moveState > 2) {
            return;
        }
        this.stance = 2;
        if (this.stance != 2) {
            this.stance = 2;
            return;
        }
        int col = this.x / GameMap.tileSize;
        int row = this.getBottom() / GameMap.tileSize;
        int offX = this.x % GameMap.tileSize;
        int offY = this.getBottom() % GameMap.tileSize;
        if (col > -1) {
            if (offX + this.getDirectionOffset(2) < 0) {
                if (map.isFreeAt(this, col - 2, row)) {
                    this.pendingDx -= this.getStepSize();
                    return;
                }
                if (checkCorner) {
                    if (offY < GameMap.tileSize >> 1 && row > 0 && map.isFreeAt(this, col - 1, row - 1)) {
                        this.pendingDy -= this.getStepSize();
                        return;
                    }
                    if (offY > GameMap.tileSize >> 1 && row < map.mapHeight - 1 && map.isFreeAt(this, col - 1, row + 1)) {
                        this.pendingDy += this.getStepSize();
                        return;
                    }
                }
            } else if (col > 0) {
                this.pendingDx -= this.getStepSize();
            }
        }
    }

    /**
     * A step right is queued whenever the lookahead stays inside the tile or the cell two columns
     * right is free. Only when both fail does checkCorner try an up or down nudge, using the
     * foot's offset within the tile.
     */
    public final void walkRight(GameMap map, boolean checkCorner) {
        if (this.moveState > 2) {
            return;
        }
        this.stance = 3;
        if (this.stance != 3) {
            this.stance = 3;
            return;
        }
        int col = this.x / GameMap.tileSize;
        int row = this.getBottom() / GameMap.tileSize;
        int offX = this.x % GameMap.tileSize;
        int offY = this.getBottom() % GameMap.tileSize;
        if (col < map.getMapWidth()) {
            if (offX + this.getDirectionOffset(3) < GameMap.tileSize || map.isFreeAt(this, col + 2, row)) {
                this.pendingDx += this.getStepSize();
            } else if (checkCorner) {
                if (offY < GameMap.tileSize >> 1 && row > 0 && map.isFreeAt(this, col + 1, row - 1)) {
                    this.pendingDy -= this.getStepSize();
                } else if (offY > GameMap.tileSize >> 1 && row < map.mapHeight - 1 && map.isFreeAt(this, col + 1, row + 1)) {
                    this.pendingDy += this.getStepSize();
                }
            }
        }
    }

    /**
     * Moves along y by whole steps while tryMove allows it, then tries the remainder. Example:
     * distance 10 with step 4 gives +4, +4, then a final +2. No walkability check is made and
     * checkCorner is not read.
     */
    public final void slideDown(GameMap map, int distance, boolean checkCorner) {
        int oldX = this.x;
        int oldY = this.y;
        int newX = this.x;
        int newY = this.y;
        int step = this.getStep();
        if (distance > 0) {
            while (distance >= step && this.tryMove(oldX, oldY, newX, newY + step)) {
                newY += step;
                distance -= step;
            }
            if (distance > 0) {
                this.tryMove(oldX, oldY, newX, newY + distance);
            }
        } else if (distance < 0) {
            while (distance <= -step && this.tryMove(oldX, oldY, newX, newY - step)) {
                newY -= step;
                distance += step;
            }
            if (distance < 0) {
                this.tryMove(oldX, oldY, newX, newY + distance);
            }
        }
        this.updateTile();
        map.requestSort();
    }

    /**
     * Like slideDown, except that before each step the tile under the feet after that step must be
     * walkable; getBottom reads the y that tryMove has just written.
     */
    public final void slideDownChecked(GameMap map, int distance, boolean checkCorner) {
        int oldX = this.x;
        int oldY = this.y;
        int newX = this.x;
        int newY = this.y;
        int step = this.getStep();
        if (distance > 0) {
            while (distance >= step && map.isWalkable(newX / GameMap.tileSize, (this.getBottom() + step) / GameMap.tileSize) && this.tryMove(oldX, oldY, newX, newY + step)) {
                newY += step;
                distance -= step;
            }
            if (distance > 0 && map.isWalkable(newX / GameMap.tileSize, (this.getBottom() + distance) / GameMap.tileSize)) {
                this.tryMove(oldX, oldY, newX, newY + distance);
            }
        } else if (distance < 0) {
            while (distance <= -step && map.isWalkable(newX / GameMap.tileSize, (this.getBottom() - step) / GameMap.tileSize) && this.tryMove(oldX, oldY, newX, newY - step)) {
                newY -= step;
                distance += step;
            }
            if (distance < 0 && map.isWalkable(newX / GameMap.tileSize, (this.getBottom() + distance) / GameMap.tileSize)) {
                this.tryMove(oldX, oldY, newX, newY + distance);
            }
        }
        this.updateTile();
        map.requestSort();
    }

    /**
     * A positive distance moves up (toward smaller y) and a negative one moves down, with each
     * step checked for walkability at the new foot tile.
     */
    public final void slideUp(GameMap map, int distance, boolean checkCorner) {
        int oldX = this.x;
        int oldY = this.y;
        int newX = this.x;
        int newY = this.y;
        int step = this.getStep();
        if (distance > 0) {
            while (distance >= step && map.isWalkable(newX / GameMap.tileSize, (this.getBottom() - step) / GameMap.tileSize) && this.tryMove(oldX, oldY, newX, newY - step)) {
                newY -= step;
                distance -= step;
            }
            if (distance > 0 && map.isWalkable(newX / GameMap.tileSize, (this.getBottom() - distance) / GameMap.tileSize)) {
                this.tryMove(oldX, oldY, newX, newY - distance);
            }
        } else if (distance < 0) {
            while (distance <= -step && map.isWalkable(newX / GameMap.tileSize, (this.getBottom() + step) / GameMap.tileSize) && this.tryMove(oldX, oldY, newX, newY + step)) {
                newY += step;
                distance += step;
            }
            if (distance < 0 && map.isWalkable(newX / GameMap.tileSize, (this.getBottom() - distance) / GameMap.tileSize)) {
                this.tryMove(oldX, oldY, newX, newY - distance);
            }
        }
        this.updateTile();
        map.requestSort();
    }

    /**
     * When checkCorner is set, the right-facing stance is requested through setStance, which
     * ignores it during an action. Each horizontal step must land on a walkable tile at the
     * current foot row. Unlike the vertical slides, requestSort is not called.
     */
    public final void slideRight(GameMap map, int distance, boolean checkCorner) {
        int oldX = this.x;
        int oldY = this.y;
        int newX = this.x;
        int newY = this.y;
        if (checkCorner) {
            this.setStance(3);
        }
        int step = this.getStep();
        if (distance > 0) {
            while (distance >= step && map.isWalkable((newX + step) / GameMap.tileSize, this.getBottom() / GameMap.tileSize) && this.tryMove(oldX, oldY, newX + step, newY)) {
                newX += step;
                distance -= step;
            }
            if (distance > 0 && map.isWalkable((newX + distance) / GameMap.tileSize, this.getBottom() / GameMap.tileSize)) {
                this.tryMove(oldX, oldY, newX + distance, newY);
            }
        } else if (distance < 0) {
            while (distance <= -step && map.isWalkable((newX - step) / GameMap.tileSize, this.getBottom() / GameMap.tileSize) && this.tryMove(oldX, oldY, newX - step, newY)) {
                newX -= step;
                distance += step;
            }
            if (distance < 0 && map.isWalkable((newX + distance) / GameMap.tileSize, this.getBottom() / GameMap.tileSize)) {
                this.tryMove(oldX, oldY, newX + distance, newY);
            }
        }
        this.updateTile();
    }

    /**
     * Only map bounds are checked, not walkability, and the stance is left unchanged.
     */
    public final void slideRightFree(GameMap map, int distance, boolean checkCorner) {
        int oldX = this.x;
        int oldY = this.y;
        int newX = this.x;
        int newY = this.y;
        int step = this.getStep();
        if (distance > 0) {
            while (distance >= step && map.inBounds((newX + step) / GameMap.tileSize, this.getBottom() / GameMap.tileSize) && this.tryMove(oldX, oldY, newX + step, newY)) {
                newX += step;
                distance -= step;
            }
            if (distance > 0 && map.inBounds((newX + distance) / GameMap.tileSize, this.getBottom() / GameMap.tileSize)) {
                this.tryMove(oldX, oldY, newX + distance, newY);
            }
        } else if (distance < 0) {
            while (distance <= -step && map.inBounds((newX - step) / GameMap.tileSize, this.getBottom() / GameMap.tileSize) && this.tryMove(oldX, oldY, newX - step, newY)) {
                newX -= step;
                distance += step;
            }
            if (distance < 0 && map.inBounds((newX + distance) / GameMap.tileSize, this.getBottom() / GameMap.tileSize)) {
                this.tryMove(oldX, oldY, newX + distance, newY);
            }
        }
        this.updateTile();
    }

    /**
     * A positive distance moves left; when checkCorner is set, the left-facing stance is requested
     * through setStance.
     */
    public final void slideLeft(GameMap map, int distance, boolean checkCorner) {
        int oldX = this.x;
        int oldY = this.y;
        int newX = this.x;
        int newY = this.y;
        if (checkCorner) {
            this.setStance(2);
        }
        int step = this.getStep();
        if (distance > 0) {
            while (distance >= step && map.isWalkable((newX - step) / GameMap.tileSize, this.getBottom() / GameMap.tileSize) && this.tryMove(oldX, oldY, newX - step, newY)) {
                newX -= step;
                distance -= step;
            }
            if (distance > 0 && map.isWalkable((newX - distance) / GameMap.tileSize, this.getBottom() / GameMap.tileSize)) {
                this.tryMove(oldX, oldY, newX - distance, newY);
            }
        } else if (distance < 0) {
            while (distance <= -step && map.isWalkable((newX + step) / GameMap.tileSize, this.getBottom() / GameMap.tileSize) && this.tryMove(oldX, oldY, newX + step, newY)) {
                newX += step;
                distance += step;
            }
            if (distance < 0 && map.isWalkable((newX - distance) / GameMap.tileSize, this.getBottom() / GameMap.tileSize)) {
                this.tryMove(oldX, oldY, newX - distance, newY);
            }
        }
        this.updateTile();
    }

    /**
     * Index -1000 takes a direct path that moves the entity and updates the cached tile to the new
     * position. For any other index, x and y keep the new position while tileX and tileY are set
     * back to the old position's tile; both paths return true.
     */
    private boolean tryMove(int oldX, int oldY, int newX, int newY) {
        if (super.index == -1000) {
            this.x = newX;
            this.y = newY;
            this.tileX = this.x / GameMap.tileSize;
            this.tileY = this.y / GameMap.tileSize;
            return true;
        }
        this.x = newX;
        this.y = newY;
        this.tileX = this.x / GameMap.tileSize;
        this.tileY = this.y / GameMap.tileSize;
        Hero other = this.level.objects.head;
        while (other != null) {
            if (other.index > -100) {
            }
            other = other.next;
        }
        this.tileX = oldX / GameMap.tileSize;
        this.tileY = oldY / GameMap.tileSize;
        return true;
    }

    /**
     * Gives the signed lookahead distance for a direction, which is the speed plus hitPadding:
     * positive for 0 (down) and 3 (right), negative for 1 (up) and 2 (left). Example: speedY 4
     * gives ±8, and an unknown direction gives 0.
     */
    private int getDirectionOffset(int direction) {
        switch (direction) {
            case 0: {
                return this.speedY + this.hitPadding;
            }
            case 1: {
                return -this.speedY - this.hitPadding;
            }
            case 2: {
                return -this.speedX - this.hitPadding;
            }
            case 3: {
                return this.speedX + this.hitPadding;
            }
        }
        return 0;
    }

    /**
     * The squares are summed in int arithmetic and widened to long only afterwards, so the
     * coordinate differences must keep that sum within int range.
     */
    private int distanceTo(Hero other) {
        return (int)GameUtils.integerSqrt((long)((this.x - other.x) * (this.x - other.x) + (this.y - other.y) * (this.y - other.y)));
    }

    /**
     * Treats x as the horizontal centre and getBottom as the bottom edge, and widens the given
     * rectangle by 30 pixels on every side before the overlap test.
     */
    public final boolean intersects(int rx, int ry, int rw, int rh) {
        if (this.x + (this.width >> 1) >= rx - 30 && this.x - (this.width >> 1) <= rx + rw + 30 && this.getBottom() >= ry - 30 && this.getBottom() - this.height <= ry + rh + 30) {
            return true;
        }
        return false;
    }

    /**
     * With pixelCollision, which is on by default, the current frames' hit boxes are compared at
     * both positions and facings, so both entities need a loaded animation. Without it, the test
     * is simply sharing the same cached tile.
     */
    public final boolean collidesWith(Hero other, int hitIndex, int otherHitIndex) {
        if (this.pixelCollision) {
            Frame[] hitBoxes = this.animation.getCurrentFrame().getHitBoxes();
            Frame[] otherHitBoxes = other.animation.getCurrentFrame().getHitBoxes();
            if (Animation.collides(hitBoxes, this.x, this.y, hitIndex, otherHitBoxes, other.x, other.y, otherHitIndex, this.facing, other.facing)) {
                return true;
            }
            return false;
        }
        if (other.tileX == this.tileX && other.tileY == this.tileY) {
            return true;
        }
        return false;
    }

    /**
     * Plays the first sequence of an action as moveState state (3 attacking, 4 casting) and drops
     * any queued walk.
     */
    protected final void startAction(EntityDef def, int state) {
        this.pendingDx = 0;
        this.pendingDy = 0;
        this.action = def;
        this.playSequence(def.kind, state);
    }

    protected final void playSequence(int sequence, int state) {
        this.actionSequence = sequence;
        this.moveState = state;
        this.animation.play(sequence);
    }

    /**
     * Run each frame by Enemy and HeroUnit: while an action plays (moveState above 2) its sequence
     * advances one frame, and the action ends on its last frame. Returns false when none plays.
     */
    protected final boolean advanceAction() {
        if (this.moveState <= 2) {
            return false;
        }
        this.animation.advance(this.actionSequence, 1);
        if (this.animation.isOnLastFrame() || this.animation.isFinished()) {
            this.endAction();
        }
        return true;
    }

    /**
     * One whose stats are dead stays down at moveState 6 and onDeathPlayed follows; any other
     * goes back to idle once onActionDone has seen the finished action.
     */
    private void endAction() {
        if (this.stats.dead) {
            this.moveState = 6;
            this.onDeathPlayed();
            return;
        }
        this.onActionDone();
        this.action = null;
        this.moveState = 0;
        this.animation.play(0);
    }

    protected void onDeathPlayed() {
    }

    protected void onActionDone() {
    }

    /**
     * Takes a hit of the given strength: half the defence comes off when defended, power 1000
     * doubles it, up to a tenth either way is left to chance and at least 1 point is dealt. The
     * number flies up in the given HitEffect style from headHeight above the position.
     */
    protected final void takeHit(int strength, boolean defended, int power, int headHeight, int style) {
        int damage = strength;
        if (defended) {
            damage -= this.stats.getStat(2) >> 1;
        }
        damage += damage * power / 1000;
        damage += GameUtils.randomSignedBelow(damage / 10 + 1);
        if (damage < 1) {
            damage = 1;
        }
        this.stats.takeDamage(damage);
        HitEffect effect = new HitEffect(null, null, null);
        effect.init(1, damage, this.x, this.y - headHeight, style, null);
        this.level.addNpc(effect);
    }

    /**
     * Slides the distance away from the side faced, which a hit has just turned toward the
     * attacker.
     */
    protected final void knockBack(int distance) {
        switch (this.stance) {
            case 0:
                this.slideUp(this.level, distance, false);
                break;
            case 1:
                this.slideDownChecked(this.level, distance, false);
                break;
            case 2:
                this.slideRight(this.level, distance, false);
                break;
            case 3:
                this.slideLeft(this.level, distance, false);
                break;
        }
    }

    /**
     * Sends the effect of an action-table entry as a projectile of the given code and phase, drawn
     * from spriteName and flying the way this one faces. It carries these stats and this action
     * table, and leader is the caster, which partner skills 11 and 12 follow.
     */
    protected final void launchProjectile(EntityDef entry, int code, int phase, String spriteName) {
        Projectile projectile = new Projectile(null, null, this.level);
        projectile.setOwner(this);
        projectile.leader = this;
        projectile.init(this.x, this.y, code, this.stance, phase, spriteName);
        projectile.setFrame(entry.kind, this.facing);
        projectile.stats = this.stats;
        projectile.cells = this.cells;
        projectile.cell = entry;
        this.level.addEffect(projectile);
    }

    /**
     * The walking distance to other: the sum of the axis differences, plus one.
     */
    protected final int distance(Hero other) {
        return Math.abs(this.x - other.x) + Math.abs(this.y - other.y) + 1;
    }

    /**
     * Once the last walk step is done, walks one step toward other along the axis on which it is
     * farther away.
     */
    protected final void walkToward(Hero other) {
        if (!this.isStationary()) {
            return;
        }
        int dx = other.x - this.x;
        int dy = other.y - this.y;
        if (Math.abs(dx) > Math.abs(dy)) {
            if (dx > 0) {
                this.walkRight(this.level, true);
            } else {
                this.walkLeft(this.level, true);
            }
        } else if (dy > 0) {
            this.walkDown(this.level, true);
        } else {
            this.walkUp(this.level, true);
        }
    }

    /**
     * Empty here, like the hooks that follow it.
     */
    public void startupHook() {
    }

    public void onTick() {
    }

    public void onHit(int amount) {
    }

    public void onInteract(int px, int py, Hero other) {
    }
}
