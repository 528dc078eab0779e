/*
 * Finds a four-way tile path for a sprite on the battlefield grid. The open and closed lists are
 * singly linked lists behind static sentinel heads, shared by all instances and emptied at the
 * start and end of each call. Each round takes the lowest-cost open node and stops if it is the
 * target tile. Otherwise it moves that node to the closed list and opens each in-bounds, free
 * neighbour not seen before. The result is stored in sprite.path as packed tiles from start to
 * target, and is also returned.
 */
package unnamed;

public final class PathFinder {
    private BattleScene level;
    private static final int[] dirX = new int[]{0, -1, 0, 1};
    private static final int[] dirY = new int[]{-1, 0, 1, 0};
    protected static int targetX;
    protected static int targetY;
    private static PathNode openList = new PathNode();
    private static PathNode closedList = new PathNode();

    public PathFinder(BattleScene level) {
        this.level = level;
    }

    public final int[] findPath(Hero sprite, int destX, int destY) {
        // Pixel positions become tiles by division: with tileSize 16, x 40 is tile 2.
        int startX = sprite.x / GameMap.tileSize;
        int startY = sprite.y / GameMap.tileSize;
        targetX = destX / GameMap.tileSize;
        targetY = destY / GameMap.tileSize;
        openList.next = null;
        closedList.next = null;
        append(openList, new PathNode(startX, startY, null));
        PathNode current = null;

        while (openList.next != null) {
            PathNode best = openList.next;

            // The strict < keeps the earliest node when costs are equal.
            for (PathNode node = best.next; node != null; node = node.next) {
                if (node.cost < best.cost) {
                    best = node;
                }
            }

            current = best;
            if (best.x == targetX && current.y == targetY) {
                break;
            }

            append(closedList, current);

            // unlink the chosen node from the open list
            PathNode previous = openList;
            for (PathNode node = openList.next; node != null; node = node.next) {
                if (node == current) {
                    previous.next = node.next;
                    node.next = null;
                    break;
                }
                previous = node;
            }

            for (int dir = 0; dir < 4; ++dir) {
                int nextX = current.x + dirX[dir];
                int nextY = current.y + dirY[dir];
                if (nextX >= 0 && nextX < this.level.battlefield.mapWidth && nextY >= 0 && nextY < this.level.battlefield.mapHeight && !contains(nextX, nextY, openList) && !contains(nextX, nextY, closedList) && this.level.battlefield.isFreeAt(sprite, nextX, nextY)) {
                    append(openList, new PathNode(nextX, nextY, current));
                }
            }
        }

        // An empty open list with the last node away from the start means there is no path, and
        // sprite.path is left null. A start with no free neighbour yields a one-entry path holding
        // only the start.
        if (openList.next == null && (current.x != startX || current.y != startY)) {
            if (Config.debug) {
                System.out.println("no way");
            }

            sprite.path = null;
        } else {
            // each step packs the tile y in the high 16 bits and the tile x in the low bits
            int[] steps = new int[512];
            int count = 0;

            // Tile (3, 5) packs to 327683. The parent links run from target to start, and the copy
            // below reverses them so that path[0] is the start tile.
            for (PathNode node = current; node != null; node = node.parent) {
                steps[count++] = (node.y << 16) + node.x;
            }

            sprite.path = new int[count];

            for (int i = 0; i < count; ++i) {
                sprite.path[count - i - 1] = steps[i];
            }

            sprite.pathIndex = 0;
        }

        openList.next = null;
        closedList.next = null;
        return sprite.path;
    }

    private static void append(PathNode list, PathNode node) {
        while (list.next != null) {
            list = list.next;
        }

        list.next = node;
    }

    private static boolean contains(int x, int y, PathNode list) {
        boolean found = false;

        for (PathNode node = list.next; node != null; node = node.next) {
            if (node.x == x && node.y == y) {
                found = true;
                break;
            }
        }

        return found;
    }
}
