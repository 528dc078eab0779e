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
        try {
            // 打开武器数据文件
            DataInputStream dis = GameUtils.openResource(weaponFile);
            // 获取字节表的长度
            weaponBytes = new int[dis.readInt()];
            // 读取字节表
            for (int i = 0; i < weaponBytes.length; i++) {
                weaponBytes[i] = dis.readByte();
            }

            // 加载武器列表
            int numWeapons = dis.readInt();
            weapons = new WeaponEntry[numWeapons];

            for (int i = 0; i < numWeapons; i++) {
                WeaponEntry weaponEntry = new WeaponEntry();
                weaponEntry.id = dis.readInt();
                weaponEntry.name = dis.readUTF();
                weaponEntry.level = dis.readInt();
                weaponEntry.power = dis.readInt();
                weaponEntry.range = dis.readInt();
                weaponEntry.speed = dis.readInt();
                weaponEntry.cooldown = dis.readInt();
                weaponEntry.cost = dis.readInt();
                weaponEntry.weight = dis.readInt();
                weaponEntry.value = dis.readInt();
                weaponEntry.accuracy = dis.readInt();
                weaponEntry.reload = dis.readInt();
                weaponEntry.ammo = dis.readInt();
                weaponEntry.bonus = dis.readInt();
                weaponEntry.description = dis.readUTF();
                weapons[i] = weaponEntry;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
