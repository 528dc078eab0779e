/*
 * Global static session values: state arrays, map and player numbers, a save tag and item names.
 */
package unnamed;

public final class SessionState {

    public static int[] stateValues = null;

    public static String[] stateNames  = null;

    public static String mapNo = "152";

    public static String saveTag = "";

    public static String playerNo = "01";

    public static String[] itemNames = null;

}
