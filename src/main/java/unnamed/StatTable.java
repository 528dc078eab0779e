package unnamed;

public final class StatTable {

	public static int table[][] = { { 1, 0, 1, 0 }, { 1, 0, 1, 1 }, { 1, 0, 1, 1 }, { 1, 0, 1, 1 } };

	public static void init() {
		for (int i = 0; i < table.length; i++) {
			for (int j = 0; j < table[i].length; j++) {
				if (j == 0 || j == 1) {
					table[i][j] = 5;
				} else if (j == 2) {
					table[i][j] = 8;
				} else if (j == 3) {
					table[i][j] = 1;
				}
			}
		}
	}

	public static int getValue(int type, int dir) {
		int num = 0;
		if (type == 0 || type == 1) {
			for (int i = 0; i < DialogManager.skills.length; i++) {
				if (DialogManager.skills[i].kind == type && DialogManager.skills[i].character == dir && DialogManager.skills[i].level == table[dir][type]) {
					num = DialogManager.skills[i].value;
					break;
				}
			}
		} else if (type == 2 || type == 3) {
			for (int i = 0; i < HaloLoader.haloEntries.length; i++) {
				if (HaloLoader.haloEntries[i].kind == type && HaloLoader.haloEntries[i].character == dir && HaloLoader.haloEntries[i].level == table[dir][type]) {
					num = HaloLoader.haloEntries[i].value;
					break;
				}
			}
		}

		return num;
	}

	public static int getCost(int type, int dir) {
		int num = 0;
		if (type == 0 || type == 1) {
			for (int i = 0; i < DialogManager.skills.length; i++) {
				if (DialogManager.skills[i].kind == type && DialogManager.skills[i].character == dir && DialogManager.skills[i].level == table[dir][type]) {
					num = DialogManager.skills[i].cost;
					break;
				}
			}
		} else if (type == 2 || type == 3) {
			for (int i = 0; i < HaloLoader.haloEntries.length; i++) {
				if (HaloLoader.haloEntries[i].kind == type && HaloLoader.haloEntries[i].character == dir && HaloLoader.haloEntries[i].level == table[dir][type]) {
					num = HaloLoader.haloEntries[i].cost;
					break;
				}
			}
		}
		return num;
	}

	public static int getPower(int type, int dir) {
		int num = 0;
		if (type == 0 || type == 1) {
			for (int i = 0; i < DialogManager.skills.length; i++) {
				if (DialogManager.skills[i].kind == type && DialogManager.skills[i].character == dir && DialogManager.skills[i].level == table[dir][type]) {
					num = DialogManager.skills[i].power;
					break;
				}
			}
		}
		return num;
	}

	public static int getRange(int type, int dir) {
		int num = 0;
		if (type == 0 || type == 1) {
			System.out.println(1);
			for (int i = 0; i < DialogManager.skills.length; i++) {
				if (DialogManager.skills[i].kind == type && DialogManager.skills[i].character == dir && DialogManager.skills[i].level == table[dir][type]) {
					num = DialogManager.skills[i].range;
					break;
				}
			}
		}
		return num;
	}

	public static String getLabel(int type, int dir) {
		String num = "";
		if (type == 0 || type == 1) {
			for (int i = 0; i < DialogManager.skills.length; i++) {
				if (DialogManager.skills[i].kind == type && DialogManager.skills[i].character == dir && DialogManager.skills[i].level == table[dir][type]) {
					num = DialogManager.skills[i].label;
					break;
				}
			}
		} else if (type == 2 || type == 3) {
			for (int i = 0; i < HaloLoader.haloEntries.length; i++) {
				if (HaloLoader.haloEntries[i].kind == type && HaloLoader.haloEntries[i].character == dir && HaloLoader.haloEntries[i].level == table[dir][type]) {
					num = HaloLoader.haloEntries[i].label;
					break;
				}
			}
		}
		return num;
	}

	public static int[] getDefaults(int type, int index) {
		return type == 0 ? new int[] { (index == 0 ? 150 + 100 * table[0][0] : index == 1 ? 300 + 100 * table[0][1] : index == 2 ? 5 * table[0][2] : index == 3 ? (table[0][3] == 1 ? 1 : 0) : 0), 0, 0 } : type == 1 ? new int[] { (index == 0 ? table[1][0] * 10 : index == 1 ? 5 + table[1][1] * 5 : index == 2 ? table[1][2] << 1 : index == 3 ? (table[1][3] == 1 ? 1 : 0) : 0), (index == 1 ? 15 : 0), (index == 1 ? 10 : 0) } : type == 2 ? new int[] { (index == 0 ? 1 : index == 1 ? 1 : index == 2 ? 5 * table[2][2] : index == 3 ? (table[2][3] == 1 ? 1 : 0) : 0), (index == 0 ? 10 + table[2][0] * 5 : index == 1 ? 10 + table[2][1] * 5 : 0), (index == 0 ? 15 + table[2][0] * 5 : index == 1 ? 30 : 0) } : type == 3 ? new int[] { (index == 0 ? 1 : index == 1 ? 140 + table[3][1] * 40 : index == 2 ? 5 * table[3][2] : index == 3 ? (table[3][3] == 1 ? 1 : 0) : 0), (index == 0 ? 80 + table[3][0] * 40 : 0), (index == 0 ? 5 + table[3][0] : 0) } : null;

	}
}
