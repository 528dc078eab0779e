/*
 * Three event key names kept as a constant array and looked up by position.
 */
package unnamed;

public interface EventKeys {
    String[] keys = new String[]{"input", "fightResult", "choice"};
}
