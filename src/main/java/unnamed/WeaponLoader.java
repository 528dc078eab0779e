/*
 * Reads /Weapon.bin into static tables: an int length and that many bytes into weaponBytes, then
 * an int count and that many weapon records into weapons. Each record field is read in file order,
 * so the read sequence must match the file layout exactly.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * 加载武器数据
 */
public final class WeaponLoader {
    private static int[] weaponBytes;
    public static WeaponEntry[] weapons;
    /**
     * 加载武器数据
     */
    public static void loadWeapons() {
        String weaponFile = "/Weapon.bin";
        DataInputStream dis = null;
        try {
            // 打开武器数据文件
            dis = GameUtils.openResource(weaponFile);
            // 获取字节表的长度
            weaponBytes = new int[dis.readInt()];
            // 读取字节表
            for (int i = 0; i < weaponBytes.length; i++) {
                // readByte is signed, so each stored value lies between -128 and 127.
                weaponBytes[i] = dis.readByte();
            }

            // 加载武器列表
            int numWeapons = dis.readInt();
            weapons = new WeaponEntry[numWeapons];

            for (int i = 0; i < numWeapons; i++) {
                WeaponEntry weaponEntry = new WeaponEntry();
                // The record layout is id, UTF label, frame, level, gold and gem price, range, six
                // stat ints, score bonus, then a UTF description.
                weaponEntry.id = dis.readInt();
                weaponEntry.label = dis.readUTF();
                weaponEntry.frame = dis.readInt();
                weaponEntry.level = dis.readInt();
                weaponEntry.goldPrice = dis.readInt();
                weaponEntry.gemPrice = dis.readInt();
                weaponEntry.range = dis.readInt();
                weaponEntry.maxHp = dis.readInt();
                weaponEntry.maxMp = dis.readInt();
                weaponEntry.attack = dis.readInt();
                weaponEntry.defense = dis.readInt();
                weaponEntry.speed = dis.readInt();
                weaponEntry.magic = dis.readInt();
                weaponEntry.scoreBonus = dis.readInt();
                weaponEntry.description = dis.readUTF();
                weapons[i] = weaponEntry;
            }
        } catch (Exception e) {
            // Errors are only printed; a failure partway through the list leaves the later slots
            // null.
            e.printStackTrace();
        } finally {
            try {
                dis.close();
            } catch (Exception e) {
            }
        }
    }

}
