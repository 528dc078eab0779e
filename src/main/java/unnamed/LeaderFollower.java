/*
 * Moves a follower one tile at a time toward a free tile beside its leader. When the leader stands
 * still or the follower's path is used up, update plans the shortest path to such a tile and
 * returns false. Otherwise it reads the next packed tile of owner.path, sets the facing and queues
 * a pixel step in pendingDx and pendingDy.
 */
package unnamed;

public final class LeaderFollower implements Behavior {

	private Hero owner;
	private Hero leader;
	private PathFinder pathfinder;

	public LeaderFollower(Hero owner) {
		this.owner	= owner;
		leader	= owner.leader;
		pathfinder	= owner.mover;
	}
	
	public final boolean update(GameMap map) {
		if(leader.isStationary() || owner.path == null || owner.pathIndex >= owner.path.length) {
			// Take the shortest path found from the tiles left of, right of and under the leader
			int tx = leader.x / GameMap.tileSize;
			int ty = leader.y / GameMap.tileSize;
			int[][] candidates = new int[4][];
			// count tracks the filled slots; if no side is both free and reachable, candidates[0]
			// stays null, so owner.path becomes null and the next call plans again.
			int count = 0;
			int[] found;
			if(map.isFreeAt(owner, tx - 1, ty) && (found = pathfinder.findPath(owner, leader.x - GameMap.tileSize, leader.y)) != null) {
				count++;
				candidates[0] = found;
			}
			if(map.isFreeAt(owner, tx + 1, ty) && (found = pathfinder.findPath(owner, leader.x + GameMap.tileSize, leader.y)) != null) {
				candidates[count++] = found;
			}
			if(map.isFreeAt(owner, tx, ty + 1) && (found = pathfinder.findPath(owner, leader.x, leader.y + GameMap.tileSize)) != null) {
				candidates[count++] = found;
			}

			int[] shortest = candidates[0];
			for(int i = 1; i < count; i++) {
				shortest = candidates[i].length < shortest.length ? candidates[i] : shortest;
			}
			owner.path = shortest;
			owner.pathIndex = 0;

			return false;
		} 
		if(owner.path == null || owner.pathIndex >= owner.path.length) {
			return false;
		}
		// Each path entry packs the tile column in the low 16 bits and the row in the high 16
		// bits, so 0x00050003 is column 3, row 5; both are turned into tile-centre pixels.
		int pathX = owner.path[owner.pathIndex] & 0xFFFF;
		int pathY = owner.path[owner.pathIndex] >>> 16;
		pathX = pathX * GameMap.tileSize + (GameMap.tileSize >> 1);
		pathY = pathY * GameMap.tileSize + (GameMap.tileSize >> 1);
		int ownerX = owner.tileX * GameMap.tileSize + (GameMap.tileSize >> 1);
		int ownerY = owner.tileY * GameMap.tileSize + (GameMap.tileSize >> 1);
		// Stance 3 faces right, 2 left, 0 down and 1 up; a diagonal step matches no branch and
		// keeps the old stance.
		if(pathY == ownerY && pathX > ownerX) {
			owner.setStance(3);
		} else if(pathY == ownerY && pathX < ownerX) {
			owner.setStance(2);
		} else if(pathX == ownerX && pathY > ownerY) {
			owner.setStance(0);
		} else if(pathX == ownerX && pathY < ownerY) {
			owner.setStance(1);
		}

		// A blocked next tile clears the whole path, so the next call plans afresh instead of
		// stepping.
		if(map.isFreeAt(owner, pathX / GameMap.tileSize, pathY / GameMap.tileSize)) {
			owner.pendingDx = pathX - ownerX;
			owner.pendingDy = pathY - ownerY;
			owner.pathIndex++;
			return true;
		} else {
			owner.clearPath();
			return false;
		}
	}

	
}
