/*
 * Moves a Hero along its stored path one tile per update. With no path left it picks a random
 * tile-aligned destination and has the hero compute a path. Otherwise it faces the hero toward the
 * next waypoint and queues the pixel step in pendingDx and pendingDy, returning true only in that
 * case.
 */
package unnamed;

public final class PathWalker implements Behavior {

    private Hero owner;
    private int destX;
    private int destY;

    public PathWalker(Hero owner) {
        this.owner = owner;
    }

    public final boolean update(GameMap map) {
        // No path left: pick a random destination on the map
        if (this.owner.path == null || this.owner.pathIndex >= this.owner.path.length) {
            this.destX = GameUtils.randomBelow(map.mapWidth) * GameMap.tileSize;
            this.destY = GameUtils.randomBelow(map.mapHeight) * GameMap.tileSize;
            this.owner.computePath(this.destX, this.destY);
            return false;
        }
        if (this.owner.path != null && this.owner.pathIndex < this.owner.path.length) {
            // Each path entry packs tile x in the low 16 bits and tile y in the high bits, and
            // both become tile-centre pixels: entry 0x00030005 with tileSize 16 gives (88, 56).
            int nextX = (this.owner.path[this.owner.pathIndex] & 0xFFFF) * GameMap.tileSize + (GameMap.tileSize >> 1);
            int nextY = (this.owner.path[this.owner.pathIndex] >>> 16) * GameMap.tileSize + (GameMap.tileSize >> 1);
            int curX = this.owner.tileX * GameMap.tileSize + (GameMap.tileSize >> 1);
            int curY = this.owner.tileY * GameMap.tileSize + (GameMap.tileSize >> 1);
            // dir stays -1 for diagonal or zero steps; otherwise it is 3 for +x, 2 for -x, 0 for
            // +y and 1 for -y.
            int dir = -1;
            if (nextY == curY && nextX > curX) {
                dir = 3;
            } else if (nextY == curY && nextX < curX) {
                dir = 2;
            } else if (nextX == curX && nextY > curY) {
                dir = 0;
            } else if (nextX == curX && nextY < curY) {
                dir = 1;
            }
            // A blocked step discards the whole path, so the next update picks a new destination.
            if (!map.canMoveInDirection(this.owner, this.owner.x / GameMap.tileSize, this.owner.y / GameMap.tileSize, dir)) {
                this.owner.clearPath();
                return false;
            }
            if (dir != -1) {
                this.owner.setStance(dir);
            }
            this.owner.pendingDx = nextX - curX;
            this.owner.pendingDy = nextY - curY;
            ++this.owner.pathIndex;
            return true;
        }
        return false;
    }
}
