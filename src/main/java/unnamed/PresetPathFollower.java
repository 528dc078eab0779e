/*
 * Steps a character along a path already stored in owner.path, one packed tile per update, with
 * the column in the low 16 bits and the row in the high 16. It faces only left or right, queues
 * the pixel offset to the tile's centre in pendingDx and pendingDy, and returns true; a missing or
 * finished path, or a blocked current tile, returns false.
 */
package unnamed;

/**
 * 使用预计算的寻路路径
 */
public final class PresetPathFollower implements Behavior {
    private Hero owner;

    public PresetPathFollower(Hero owner) {
        this.owner = owner;
    }

    public final boolean update(GameMap map) {
        if (owner.path == null || owner.pathIndex >= owner.path.length) {
            return false;
        }

        // 计算[pathIndex]路径点的屏幕坐标
        int targetScreenX = (owner.path[owner.pathIndex] & 0xFFFF) * GameMap.tileSize + (GameMap.tileSize >> 1);
        int targetScreenY = (owner.path[owner.pathIndex] >>> 16) * GameMap.tileSize + (GameMap.tileSize >> 1);

        int targetTileX = owner.path[owner.pathIndex] & 0xFFFF;
        int targetTileY = owner.path[owner.pathIndex] >>> 16;

        // 根据移动方向设置朝向
        if (targetTileX > owner.tileX) {
            owner.setStance(3);
        } else if (targetTileX < owner.tileX) {
            owner.setStance(2);
        }

        // 检查当前位置是否空闲
        if (!map.isFreeAt(owner, owner.x / GameMap.tileSize, owner.y / GameMap.tileSize)) {
            owner.clearPath();
            return false;
        }

        // 计算相对于当前屏幕位置的偏移量
        owner.pendingDx = targetScreenX - owner.x;
        owner.pendingDy = targetScreenY - owner.y;

        // 简化对角线移动问题
        if (targetTileY == owner.tileY) {
            owner.pendingDy = 0; // 仅水平移动
        }

        if (targetTileX == owner.tileX) {
            owner.pendingDx = 0; // 仅垂直移动
        }

        // 更新路径索引
        owner.pathIndex++;
        return true;
    }
}
