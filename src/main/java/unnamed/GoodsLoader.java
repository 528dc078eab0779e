/*
 * Loads the goods catalogue from the /Goods.bin resource into two static arrays: a count-prefixed
 * list of byte codes, then a count-prefixed list of products. On any read error the trace is
 * printed and the arrays stay as far as they were filled. The stream is closed in the finally
 * block.
 */
package unnamed;

import java.io.DataInputStream;

public final class GoodsLoader {

	private static int[] goodsCodes;
	public static Product[] goods;

	public static void load() {
		String filePath = "/Goods.bin";
		DataInputStream dataInputStream = null;
		try {
			dataInputStream = GameUtils.openResource(filePath);
			int length = dataInputStream.readInt();
			goodsCodes = new int[length];
			for (int i = 0; i < goodsCodes.length; i++) {
				// Each code is one signed byte, so stored values run from -128 to 127.
				goodsCodes[i] = dataInputStream.readByte();
			}

			length = dataInputStream.readInt();
			goods = new Product[length];
			for (int i = 0; i < length; i++) {
				Product itemData = new Product();

				// Fields must be read in exactly the file's order: id, name, price, frame, level,
				// value, description.
				itemData.id = dataInputStream.readInt();
				itemData.name = dataInputStream.readUTF();
				itemData.price = dataInputStream.readInt();

				itemData.frame = dataInputStream.readInt();
				itemData.level = dataInputStream.readInt();

				itemData.value = dataInputStream.readInt();
				itemData.description = dataInputStream.readUTF();
				goods[i] = itemData;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			try {
				dataInputStream.close();
			} catch (Exception exception) {
			}
		}
	}

}
