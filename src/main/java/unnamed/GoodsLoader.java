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
				goodsCodes[i] = dataInputStream.readByte();
			}

			length = dataInputStream.readInt();
			goods = new Product[length];
			for (int i = 0; i < length; i++) {
				Product itemData = new Product();

				itemData.presetsA = dataInputStream.readInt();
				itemData.kind = dataInputStream.readUTF();
				itemData.range = dataInputStream.readInt();

				itemData.presetsB = dataInputStream.readInt();
				itemData.power = dataInputStream.readInt();

				itemData.speed = dataInputStream.readInt();
				itemData.level = dataInputStream.readUTF();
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
