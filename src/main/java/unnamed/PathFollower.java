/*
 * Drives a sprite along a packed tile path, one step per update. It unpacks the next entry, turns
 * the sprite toward it and, if the tile is free, leaves the move in pendingDx and pendingDy. When
 * there is no path, or the path is used up, it asks the PathFinder for a new path to a tile
 * several tiles away. That direction is chosen relative to the leader, and up to four directions
 * are tried.
 */
package unnamed;

public final class PathFollower implements Behavior {
    private int stepSize;
    private Hero sprite;
    private Hero target;
    private PathFinder pathFinder;

    public PathFollower(Hero sprite) {
        this.sprite = sprite;
        this.target = sprite.leader;
        this.pathFinder = sprite.mover;
        // The step length in pixels is eight tiles: with tileSize 16 it is 128, so a new goal lies
        // 8 tiles away horizontally or 4 tiles away vertically.
        this.stepSize = GameMap.tileSize << 3;
    }

    public final boolean update(GameMap field) {
        if (this.sprite.path != null && this.sprite.pathIndex < this.sprite.path.length) {
            // path entries pack the tile y in the high 16 bits and the tile x in the low bits
            int nextX = (this.sprite.path[this.sprite.pathIndex] & 0xffff) * GameMap.tileSize + (GameMap.tileSize >> 1);
            // These are tile-centre pixels: with tileSize 16, entry 327683 unpacks to x tile 3 and
            // y tile 5, giving 56 and 88.
            int nextY = (this.sprite.path[this.sprite.pathIndex] >>> 16) * GameMap.tileSize + (GameMap.tileSize >> 1);
            int currentX = this.sprite.tileX * GameMap.tileSize + (GameMap.tileSize >> 1);
            int currentY = this.sprite.tileY * GameMap.tileSize + (GameMap.tileSize >> 1);
            // Stance 3 is for +x, 2 for -x, 0 for +y and 1 for -y. When the entry is the current
            // tile or lies diagonally, the stance is kept.
            if (nextY == currentY && nextX > currentX) {
                this.sprite.setStance(3);
            } else if (nextY == currentY && nextX < currentX) {
                this.sprite.setStance(2);
            } else if (nextX == currentX && nextY > currentY) {
                this.sprite.setStance(0);
            } else if (nextX == currentX && nextY < currentY) {
                this.sprite.setStance(1);
            }

            // A blocked step drops the whole path and returns false; a free step advances
            // pathIndex so the next update takes the following entry.
            if (field.isFreeAt(this.sprite, nextX / GameMap.tileSize, nextY / GameMap.tileSize)) {
                this.sprite.pendingDx = nextX - currentX;
                this.sprite.pendingDy = nextY - currentY;
                this.sprite.pathIndex++;
                return true;
            } else {
                this.sprite.clearPath();
                return false;
            }
        } else {
            int dx = this.sprite.x - this.target.x;
            int dy = this.sprite.y - this.target.y;
            // If GameUtils.randomBelow(100) is below 60, the horizontal axis is preferred,
            // otherwise the vertical. dx >= 0 picks 3 (+x), and dy >= 0 picks 0 (+y).
            int preferred = GameUtils.randomBelow(100) < 60 ? (dx >= 0 ? 3 : 2) : (dy >= 0 ? 0 : 1);
            int[] path = null;

            // The preferred direction is tried first, then its two perpendiculars, then its
            // opposite; for example, preferred 0 runs 0, 3, 2, 1.
            for (int attempt = 0; attempt < 4; ++attempt) {
                int dir = -1;
                switch (preferred) {
                    case 0:
                        switch (attempt) {
                            case 0:
                                dir = 0;
                                break;
                            case 1:
                                dir = 3;
                                break;
                            case 2:
                                dir = 2;
                                break;
                            case 3:
                                dir = 1;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 1:
                        switch (attempt) {
                            case 0:
                                dir = 1;
                                break;
                            case 1:
                                dir = 2;
                                break;
                            case 2:
                                dir = 3;
                                break;
                            case 3:
                                dir = 0;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
                        switch (attempt) {
                            case 0:
                                dir = 2;
                                break;
                            case 1:
                                dir = 1;
                                break;
                            case 2:
                                dir = 0;
                                break;
                            case 3:
                                dir = 3;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        switch (attempt) {
                            case 0:
                                dir = 3;
                                break;
                            case 1:
                                dir = 0;
                                break;
                            case 2:
                                dir = 1;
                                break;
                            case 3:
                                dir = 2;
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }

                // The goal is offset from the sprite's own tile. findPath takes pixels, so the
                // tile is multiplied back by tileSize.
                int tileX = this.sprite.x / GameMap.tileSize;
                int tileY = this.sprite.y / GameMap.tileSize;
                switch (dir) {
                    case 0:
                        tileY += this.stepSize / 2 / GameMap.tileSize;
                        break;
                    case 1:
                        tileY -= this.stepSize / 2 / GameMap.tileSize;
                        break;
                    case 2:
                        tileX -= this.stepSize / GameMap.tileSize;
                        break;
                    case 3:
                        tileX += this.stepSize / GameMap.tileSize;
                        break;
                    default:
                        break;
                }

                // findPath returns null when no path exists, so the loop moves on to the next
                // direction.
                if ((path = this.pathFinder.findPath(this.sprite, tileX * GameMap.tileSize, tileY * GameMap.tileSize)) != null) {
                    break;
                }
            }

            // If all four directions fail, the path stays null and the next update tries again;
            // this branch returns true either way.
            this.sprite.path = path;
            this.sprite.pathIndex = 0;
            return true;
        }
    }
}
