package unnamed;

public final class PathFollower implements Behavior {
    private int stepSize;
    private Hero sprite;
    private Hero target;
    private PathFinder pathFinder;

    public PathFollower(Hero sprite) {
        this.sprite = sprite;
        this.target = sprite.target;
        this.pathFinder = sprite.pathFinder;
        this.stepSize = Battlefield.tileSize << 3;
    }

    public final boolean move(Battlefield field) {
        if (this.sprite.path != null && this.sprite.pathIndex < this.sprite.path.length) {
            // path entries pack the tile y in the high 16 bits and the tile x in the low bits
            int nextX = (this.sprite.path[this.sprite.pathIndex] & 0xffff) * Battlefield.tileSize + (Battlefield.tileSize >> 1);
            int nextY = (this.sprite.path[this.sprite.pathIndex] >>> 16) * Battlefield.tileSize + (Battlefield.tileSize >> 1);
            int currentX = this.sprite.tileX * Battlefield.tileSize + (Battlefield.tileSize >> 1);
            int currentY = this.sprite.tileY * Battlefield.tileSize + (Battlefield.tileSize >> 1);
            if (nextY == currentY && nextX > currentX) {
                this.sprite.setDirection(3);
            } else if (nextY == currentY && nextX < currentX) {
                this.sprite.setDirection(2);
            } else if (nextX == currentX && nextY > currentY) {
                this.sprite.setDirection(0);
            } else if (nextX == currentX && nextY < currentY) {
                this.sprite.setDirection(1);
            }

            if (field.isFreeAt(this.sprite, this.sprite.posX / Battlefield.tileSize, this.sprite.posY / Battlefield.tileSize)) {
                this.sprite.offsetX = nextX - currentX;
                this.sprite.offsetY = nextY - currentY;
                this.sprite.pathIndex++;
                return true;
            } else {
                this.sprite.cancelMove();
                return false;
            }
        } else {
            int dx = this.sprite.posX - this.target.posX;
            int dy = this.sprite.posY - this.target.posY;
            int preferred = GameUtils.randomBelow(100) < 60 ? (dx >= 0 ? 3 : 2) : (dy >= 0 ? 0 : 1);
            int[] path = null;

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

                int tileX = this.sprite.posX / Battlefield.tileSize;
                int tileY = this.sprite.posY / Battlefield.tileSize;
                switch (dir) {
                    case 0:
                        tileY += this.stepSize / 2 / Battlefield.tileSize;
                        break;
                    case 1:
                        tileY -= this.stepSize / 2 / Battlefield.tileSize;
                        break;
                    case 2:
                        tileX -= this.stepSize / Battlefield.tileSize;
                        break;
                    case 3:
                        tileX += this.stepSize / Battlefield.tileSize;
                        break;
                    default:
                        break;
                }

                if ((path = this.pathFinder.findPath(this.sprite, tileX * Battlefield.tileSize, tileY * Battlefield.tileSize)) != null) {
                    break;
                }
            }

            this.sprite.path = path;
            this.sprite.pathIndex = 0;
            return true;
        }
    }
}
