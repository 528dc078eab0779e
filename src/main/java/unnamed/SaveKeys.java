/*
 * Exposes a fixed array of five save-field keys, built once when the interface initialises.
 */
package unnamed;

public interface SaveKeys {
    String[] saveKeys = Keys.createSaveKeys();

    // A class of its own: MicroEmulator's class loader cannot call a static method of an interface
    final class Keys {
        static String[] createSaveKeys() {
            // Chinese labels of the keys below
            String[] labels = {"当前地图编号", "金钱", "等级", "经验", "宝石"};
            return new String[]{"curMapNo", "money", "lv", "exp", "fragment"};
        }
    }
}
