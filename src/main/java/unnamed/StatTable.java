/*
 * Tracks an upgrade level per hero for four stat types in table[hero][type] and looks up matching
 * loaded entries: types 0 and 1 in DialogManager.skills, types 2 and 3 in HaloLoader.haloEntries.
 * Each getter returns a field of the first entry whose kind, character and level match the hero's
 * current level, or 0 or "" when none matches or the type lies outside 0 to 3. getPower and
 * getRange search skills only. getDefaults derives base figures from the table levels alone.
 */
package unnamed;

public final class StatTable {

	/**
	 * Rows are heroes 0 to 3 and columns are types 0 to 3; init overwrites these starting values.
	 */
	public static int table[][] = { { 1, 0, 1, 0 }, { 1, 0, 1, 1 }, { 1, 0, 1, 1 }, { 1, 0, 1, 1 } };

	/**
	 * Sets every hero to level 5 for types 0 and 1, 8 for type 2 and 1 for type 3.
	 */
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

	public static int getValue(int type, int hero) {
		int value = 0;
		if (type == 0 || type == 1) {
			for (int i = 0; i < DialogManager.skills.length; i++) {
				// Because of && short-circuiting, table[hero][type] is only read after kind and
				// character match, so a hero with no entries never indexes the table.
				if (DialogManager.skills[i].kind == type && DialogManager.skills[i].character == hero && DialogManager.skills[i].level == table[hero][type]) {
					value = DialogManager.skills[i].value;
					break;
				}
			}
		} else if (type == 2 || type == 3) {
			for (int i = 0; i < HaloLoader.haloEntries.length; i++) {
				if (HaloLoader.haloEntries[i].kind == type && HaloLoader.haloEntries[i].character == hero && HaloLoader.haloEntries[i].level == table[hero][type]) {
					value = HaloLoader.haloEntries[i].value;
					break;
				}
			}
		}

		return value;
	}

	/**
	 * Same lookup as getValue, returning the matched entry's cost instead.
	 */
	public static int getCost(int type, int hero) {
		int value = 0;
		if (type == 0 || type == 1) {
			for (int i = 0; i < DialogManager.skills.length; i++) {
				if (DialogManager.skills[i].kind == type && DialogManager.skills[i].character == hero && DialogManager.skills[i].level == table[hero][type]) {
					value = DialogManager.skills[i].cost;
					break;
				}
			}
		} else if (type == 2 || type == 3) {
			for (int i = 0; i < HaloLoader.haloEntries.length; i++) {
				if (HaloLoader.haloEntries[i].kind == type && HaloLoader.haloEntries[i].character == hero && HaloLoader.haloEntries[i].level == table[hero][type]) {
					value = HaloLoader.haloEntries[i].cost;
					break;
				}
			}
		}
		return value;
	}

	/**
	 * Types 2 and 3 have no power here and give 0.
	 */
	public static int getPower(int type, int hero) {
		int value = 0;
		if (type == 0 || type == 1) {
			for (int i = 0; i < DialogManager.skills.length; i++) {
				if (DialogManager.skills[i].kind == type && DialogManager.skills[i].character == hero && DialogManager.skills[i].level == table[hero][type]) {
					value = DialogManager.skills[i].power;
					break;
				}
			}
		}
		return value;
	}

	public static int getRange(int type, int hero) {
		int value = 0;
		if (type == 0 || type == 1) {
			System.out.println(1);
			for (int i = 0; i < DialogManager.skills.length; i++) {
				if (DialogManager.skills[i].kind == type && DialogManager.skills[i].character == hero && DialogManager.skills[i].level == table[hero][type]) {
					value = DialogManager.skills[i].range;
					break;
				}
			}
		}
		return value;
	}

	/**
	 * An empty string, not null, comes back when nothing matches.
	 */
	public static String getLabel(int type, int hero) {
		String label = "";
		if (type == 0 || type == 1) {
			for (int i = 0; i < DialogManager.skills.length; i++) {
				if (DialogManager.skills[i].kind == type && DialogManager.skills[i].character == hero && DialogManager.skills[i].level == table[hero][type]) {
					label = DialogManager.skills[i].label;
					break;
				}
			}
		} else if (type == 2 || type == 3) {
			for (int i = 0; i < HaloLoader.haloEntries.length; i++) {
				if (HaloLoader.haloEntries[i].kind == type && HaloLoader.haloEntries[i].character == hero && HaloLoader.haloEntries[i].level == table[hero][type]) {
					label = HaloLoader.haloEntries[i].label;
					break;
				}
			}
		}
		return label;
	}

	/**
	 * Returns three ints for heroes 0 to 3 and null otherwise; slots outside 0 to 3 give zeros,
	 * and slot 3 gives 1 only when that level is exactly 1. Example: hero 0, slot 0 at level 5
	 * gives {650, 0, 0}; hero 3, slot 0 at level 5 gives {1, 280, 10}; hero 1, slot 2 at level 8
	 * gives {16, 0, 0}.
	 */
	public static int[] getDefaults(int hero, int slot) {
		return hero == 0 ? new int[] { (slot == 0 ? 150 + 100 * table[0][0] : slot == 1 ? 300 + 100 * table[0][1] : slot == 2 ? 5 * table[0][2] : slot == 3 ? (table[0][3] == 1 ? 1 : 0) : 0), 0, 0 } : hero == 1 ? new int[] { (slot == 0 ? table[1][0] * 10 : slot == 1 ? 5 + table[1][1] * 5 : slot == 2 ? table[1][2] << 1 : slot == 3 ? (table[1][3] == 1 ? 1 : 0) : 0), (slot == 1 ? 15 : 0), (slot == 1 ? 10 : 0) } : hero == 2 ? new int[] { (slot == 0 ? 1 : slot == 1 ? 1 : slot == 2 ? 5 * table[2][2] : slot == 3 ? (table[2][3] == 1 ? 1 : 0) : 0), (slot == 0 ? 10 + table[2][0] * 5 : slot == 1 ? 10 + table[2][1] * 5 : 0), (slot == 0 ? 15 + table[2][0] * 5 : slot == 1 ? 30 : 0) } : hero == 3 ? new int[] { (slot == 0 ? 1 : slot == 1 ? 140 + table[3][1] * 40 : slot == 2 ? 5 * table[3][2] : slot == 3 ? (table[3][3] == 1 ? 1 : 0) : 0), (slot == 0 ? 80 + table[3][0] * 40 : 0), (slot == 0 ? 5 + table[3][0] : 0) } : null;

	}
}
