/*
 * Builds an item description from a numeric id by copying fields out of tables loaded elsewhere.
 * Ids below 5 come from GoodsLoader.goods and ids 5 to 64 from WeaponLoader.weapons. Ids 65 and 66
 * only set kind. For goods the name is copied into label and the effect value into extra.
 */
package unnamed;

public final class ObjectInfo
{
	public int id;
	public int kind;
	public int frame;
	public String label;
	public int level;
	public String description;
	public int extra;
	public int range;
	public int maxHp;
	public int maxMp;
	public int attack;
	public int defense;
	public int speed;
	public int magic;
	public int goldPrice;
	public int goldSellPrice;
	public int gemPrice;
	public int gemSellPrice;
	public int scoreBonus;

	public ObjectInfo(int id)
	{

		loadTemplate(id);
	}

	private void loadTemplate(int id)
	{
		this.id = id;
		// Negative ids also land here. Entries match on id, and with no match the fields
		// stay 0 or null.
		if (id < 5)
		{
			this.kind = 0;
			for (int i = 0; i < GoodsLoader.goods.length; ++i)
			{
				if (GoodsLoader.goods[i].id == id)
				{
					this.frame = GoodsLoader.goods[i].frame;
					this.label = GoodsLoader.goods[i].name;
					this.level = GoodsLoader.goods[i].level;
					this.extra = GoodsLoader.goods[i].value;
					this.description = GoodsLoader.goods[i].description;
					this.goldPrice = GoodsLoader.goods[i].price;
					// A quarter of goldPrice, e.g. 100 gives 25. gemSellPrice is derived from gemPrice
					// the same way.
					this.goldSellPrice = this.goldPrice >> 2;
					break;
				}
			}
		}
		else if (id < 65)
		{
			this.kind = 1;
			for (int i = 0; i < WeaponLoader.weapons.length; ++i)
			{
				if (WeaponLoader.weapons[i].id == id)
				{
					this.frame = WeaponLoader.weapons[i].frame;
					this.label = WeaponLoader.weapons[i].label;
					this.level = WeaponLoader.weapons[i].level;
					this.description = WeaponLoader.weapons[i].description;
					this.goldPrice = WeaponLoader.weapons[i].goldPrice;
					this.goldSellPrice = this.goldPrice >> 2;
					this.gemPrice = WeaponLoader.weapons[i].gemPrice;
					this.gemSellPrice = this.gemPrice >> 2;
					this.range = WeaponLoader.weapons[i].range;
					this.maxHp = WeaponLoader.weapons[i].maxHp;
					this.maxMp = WeaponLoader.weapons[i].maxMp;
					this.attack = WeaponLoader.weapons[i].attack;
					this.defense = WeaponLoader.weapons[i].defense;
					this.speed = WeaponLoader.weapons[i].speed;
					this.magic = WeaponLoader.weapons[i].magic;
					this.scoreBonus = WeaponLoader.weapons[i].scoreBonus;
					break;
				}
			}
		}
		else if (id == 65)
		{
			this.kind = 2;
		}
		else if (id == 66)
		{
			// Ids above 66 keep kind 0 and load nothing.
			this.kind = 3;
		}
	}

	public final void setExtra(int extra)
	{
		// Only kinds 2 and 3 take an outside value. For goods, extra already came from the table,
		// so this call is ignored.
		if (this.kind == 2 || this.kind == 3)
		{
			this.extra = extra;
		}
	}
}
