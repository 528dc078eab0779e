/*
 * Exposes a fixed array of five save-field keys, built once when the interface initialises.
 */
package unnamed;

public interface SaveKeys {
    String[] saveKeys = createSaveKeys();

    static String[] createSaveKeys() {
        // Chinese labels of the keys below
        String[] labels = {"当前地图编号", "金钱", "等级", "经验", "宝石"};
        return new String[]{"curMapNo", "money", "lv", "exp", "fragment"};
    }
}
