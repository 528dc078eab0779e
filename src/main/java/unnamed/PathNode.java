/*
 * Node of a grid search: its cost is its step depth along the parent chain plus its Manhattan
 * distance to PathFinder's static target, which must be set before nodes are built.
 */
package unnamed;

public final class PathNode {
    public int x;
    public int y;
    private int depth;
    private int heuristic;
    public int cost;
    public PathNode parent;
    public PathNode next;

    public PathNode(int x, int y, PathNode parent) {
        this.x = x;
        this.y = y;
        this.parent = parent;
        // Manhattan distance to the search target
        this.heuristic = Math.abs(PathFinder.targetY - y) + Math.abs(PathFinder.targetX - x);
        if (parent != null) {
            this.depth = parent.depth + 1;
        } else {
            this.depth = 0;
        }

        // E.g. parent depth 2, node (3,4), target (5,1): heuristic 2+3=5, depth 3, cost 8.
        this.cost = this.depth + this.heuristic;
    }

    public PathNode() {
    }
}
