/*
 * Contract for one boolean-returning update step that receives a GameMap.
 */
package unnamed;

public interface Behavior {
    boolean update(GameMap map);
}
