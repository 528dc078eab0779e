/*
 * Reads /Halo.bin into static tables: an int length and that many bytes into haloBytes, then an
 * int count and that many halo records into haloEntries.
 */
package unnamed;

import java.io.DataInputStream;

public final class HaloLoader {
    private static int[] haloBytes;
    public static HaloEntry[] haloEntries;

    public static void loadHalo() {
        String haloFile = "/Halo.bin";
        DataInputStream dis = null;
        try {
            dis = GameUtils.openResource(haloFile);
            haloBytes = new int[dis.readInt()];
            for (int i = 0; i < haloBytes.length; i++) {
                // readByte is signed, so each stored value lies between -128 and 127.
                haloBytes[i] = dis.readByte();
            }

            int numhalos = dis.readInt();
            haloEntries = new HaloEntry[numhalos];

            for (int i = 0; i < numhalos; i++) {
                HaloEntry haloEntry = new HaloEntry();

                haloEntry.kind = dis.readInt();

                // Fields that are dropped, such as this string and the bare readInt calls below,
                // must still be read so that the following fields line up.
                dis.readUTF();

                haloEntry.character = dis.readInt();

                dis.readInt();

                haloEntry.level = dis.readInt();

                haloEntry.value = dis.readInt();

                haloEntry.cost = dis.readInt();

                dis.readInt();

                haloEntry.label = dis.readUTF();

                haloEntries[i] = haloEntry;
            }
        } catch (Exception e) {
            // A read error is only printed; a failure partway through the list leaves the later
            // slots null.
            e.printStackTrace();
        } finally {
            try {
                dis.close();
            } catch (Exception e) {
            }
        }
    }
}
