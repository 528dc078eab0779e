/*
 * Holds one combatant's stats, equipment and timed status effects. Table characters (category 0-3)
 * take base stats from the SoundManager, ItemManager, MapManager or ScoreManager frame tables plus
 * MeridianTable bonuses. Enemies copy an entry of ParticleManager.enemies and get category -1.
 * Every recalculation runs loadTableStats, then applyEquipment, then applyBuff, because the later
 * two add onto the current values; refresh, levelUp, gainExp and equipItem all keep that order.
 * Effect timers count frames and fall by one per tickStatusEffects call.
 */
package unnamed;

public final class Pet {

    /**
     * Set to -1 for records copied from ParticleManager.enemies, otherwise 0-3 to select the stat
     * table and MeridianTable row; takeDamage and drainMp branch on -1.
     */
    private int category;
    /**
     * Set to -1 for table characters, whose row key is kept in level instead.
     */
    public int id;
    public String name;
    public String description;
    public int level;
    public int tier;
    private int attack;
    private int defense;
    private int speed;
    public int hp;
    private int maxHp;
    public int mp;
    private int maxMp;
    public int exp;
    private int expToNext;
    private int magic;
    public int width;
    public int height;
    public String spriteName;
    public static final int[][] statGrowthA = new int[][]{
        new int[]{6, 6, 6, 6},
        new int[]{4, 4, 5, 5, 8, 5, 4, 4, 4, 5, 6, 5, 4, 6, 6, 6, 6, 6}
    };
    public static final int[][] statGrowthB = new int[][]{
        new int[]{5, 5, 5, 5},
        new int[]{3, 3, 4, 4, 6, 2, 2, 2, 2, 4, 5, 4, 2, 5, 5, 5, 5, 5}
    };
    public static final int[][] statGrowthC = new int[][]{
        new int[]{60, 65, 80, 70},
        new int[]{75, 75, 75, 75, 60, 60, 85, 85, 85, 100, 105, 95, 100, 80, 85, 60, 65, 80}
    };
    /**
     * Flags for which applyBuff bonus is in force; every applyBuff call clears all of them first.
     */
    private boolean attackBoosted = false;
    public boolean loseHeartBuffed = false;
    private boolean defenseBoosted = false;
    private boolean speedBoosted = false;
    /**
     * Amounts that applyBuff added to attack, defense and speed on its last call.
     */
    private int attackBonus;
    private int defenseBonus;
    private int speedBonus;
    /**
     * True after a gainExp call that gained at least one level; that call resets it first.
     */
    public boolean leveledUp = false;

    // Current status flags
    public boolean dead = false;
    public boolean vertigo;
    public boolean loseHeart;
    public boolean poisoned;
    public boolean taunted;
    public boolean subDefended;
    public boolean silenced;

    // Regeneration
    public int regen;
    /**
     * Regeneration value set by applyBuff from the category 1 buff; both values reset to 0
     * whenever buffs are reapplied.
     */
    public int regenCounter;

    // Status durations
    private int vertigoTimer;
    private int loseHeartTimer;
    private int poisonTimer;
    private int tauntTimer;
    private int subDefTimer;

    // Status effect values
    public int subDefDamage;
    /**
     * Damage dealt by the latest poison tick; both values are zeroed when their effect starts or
     * ends.
     */
    public int poisonDamage;

    // Equipped item
    public ObjectInfo activeItem;

    /**
     * When id is not -1, category picks the table and id is the level used as the row key. Stats
     * load, hp and mp fill to the base maxima and exp becomes 0. When id is -1, category is
     * instead matched against ParticleManager.enemies ids. Each match overwrites the fields, so
     * the last one wins; exp takes the enemy's value and only hp is filled. With no match the
     * fields keep their previous values.
     */
    public final void initialize(int category, int id) {
        if (id != -1) {
            this.category = category;
            this.id = -1;
            this.level = id;
            this.loadTableStats(category, id);
            this.hp = this.getStat(4);
            this.mp = this.getStat(5);
            this.exp = 0;
        } else {
            this.category = -1;
            for (int i = 0; i < ParticleManager.enemies.length; i++) {
                if (ParticleManager.enemies[i].id == category) {
                    this.id = ParticleManager.enemies[i].id;
                    this.name = ParticleManager.enemies[i].name;
                    this.tier = ParticleManager.enemies[i].tier;
                    this.attack = ParticleManager.enemies[i].attack;
                    this.defense = ParticleManager.enemies[i].defense;
                    this.speed = ParticleManager.enemies[i].speed;
                    this.maxHp = ParticleManager.enemies[i].maxHp;
                    this.exp = ParticleManager.enemies[i].exp;
                    this.width = ParticleManager.enemies[i].width;
                    this.height = ParticleManager.enemies[i].height;
                    this.description = ParticleManager.enemies[i].description;
                    this.spriteName = ParticleManager.enemies[i].spriteName;
                }
            }
            this.hp = this.getStat(4);
        }
    }

    /**
     * Copies seven stats from the first row of the category's table whose id equals the key, then
     * adds the meridian bonus. With no matching row the previous values are kept and the bonus is
     * added on top of them. Category must index MeridianTable.grid; -1 throws
     * ArrayIndexOutOfBoundsException at the bonus lines.
     */
    private void loadTableStats(int category, int id) {
        int i;
        if (category == 0) {
            for (i = 0; i < SoundManager.rows.length; ++i) {
                if (SoundManager.rows[i].id == id) {
                    this.attack = SoundManager.rows[i].attack;
                    this.defense = SoundManager.rows[i].defense;
                    this.speed = SoundManager.rows[i].speed;
                    this.maxHp = SoundManager.rows[i].maxHp;
                    this.maxMp = SoundManager.rows[i].maxMp;
                    this.magic = SoundManager.rows[i].magic;
                    this.expToNext = SoundManager.rows[i].expToNext;
                    break;
                }
            }
        } else if (category == 1) {
            for (i = 0; i < ItemManager.rows.length; ++i) {
                if (ItemManager.rows[i].id == id) {
                    this.attack = ItemManager.rows[i].attack;
                    this.defense = ItemManager.rows[i].defense;
                    this.speed = ItemManager.rows[i].speed;
                    this.maxHp = ItemManager.rows[i].maxHp;
                    this.maxMp = ItemManager.rows[i].maxMp;
                    this.magic = ItemManager.rows[i].magic;
                    this.expToNext = ItemManager.rows[i].expToNext;
                    break;
                }
            }
        } else if (category == 2) {
            for (i = 0; i < MapManager.rows.length; ++i) {
                if (MapManager.rows[i].id == id) {
                    this.attack = MapManager.rows[i].attack;
                    this.defense = MapManager.rows[i].defense;
                    this.speed = MapManager.rows[i].speed;
                    this.maxHp = MapManager.rows[i].maxHp;
                    this.maxMp = MapManager.rows[i].maxMp;
                    this.magic = MapManager.rows[i].magic;
                    this.expToNext = MapManager.rows[i].expToNext;
                    break;
                }
            }
        } else if (category == 3) {
            for (i = 0; i < ScoreManager.rows.length; ++i) {
                if (ScoreManager.rows[i].id == id) {
                    this.attack = ScoreManager.rows[i].attack;
                    this.defense = ScoreManager.rows[i].defense;
                    this.speed = ScoreManager.rows[i].speed;
                    this.maxHp = ScoreManager.rows[i].maxHp;
                    this.maxMp = ScoreManager.rows[i].maxMp;
                    this.magic = ScoreManager.rows[i].magic;
                    this.expToNext = ScoreManager.rows[i].expToNext;
                    break;
                }
            }
        }
        // The bonus for stat k (0 maxHp, 1 maxMp, 2 attack, 3 defense, 4 magic) is
        // grid[category][k] times value(k, category); for example 3 times 10 adds 30.
        this.maxHp += MeridianTable.grid[category][0] * MeridianTable.value(0, category);
        this.maxMp += MeridianTable.grid[category][1] * MeridianTable.value(1, category);
        this.attack += MeridianTable.grid[category][2] * MeridianTable.value(2, category);
        this.defense += MeridianTable.grid[category][3] * MeridianTable.value(3, category);
        this.magic += MeridianTable.grid[category][4] * MeridianTable.value(4, category);
    }

    /**
     * Clears all buff state, then reads the first default for category and applies one bonus only
     * when it is positive. For 0, 2 and 3 it raises attack, defense or speed by that percent of
     * the current value; for 1 it stores the value as regen. Example: attack 120 with value 15
     * gives bonus 18 and attack 138, with division truncating. The bonus adds onto whatever the
     * stat holds, so callers reload base stats first; a second call without reloading adds again.
     */
    public final void applyBuff(int category) {
        this.attackBoosted = false;
        this.loseHeartBuffed = false;
        this.defenseBoosted = false;
        this.speedBoosted = false;
        this.attackBonus = 0;
        this.defenseBonus = 0;
        this.speedBonus = 0;
        this.regen = 0;
        this.regenCounter = 0;
        int[] values = StatTable.getDefaults(category, 2);
        if (category == 0) {
            if (values[0] > 0) this.attackBoosted = true;
            if (this.attackBoosted) {
                this.attackBonus = this.attack * values[0] / 100;
                this.attack += this.attackBonus;
                return;
            }
        } else if (category == 1) {
            if (values[0] > 0) this.loseHeartBuffed = true;
            if (this.loseHeartBuffed) {
                this.regen = values[0];
                this.regenCounter = 0;
                return;
            }
        } else if (category == 2) {
            if (values[0] > 0) this.defenseBoosted = true;
            if (this.defenseBoosted) {
                this.defenseBonus = this.defense * values[0] / 100;
                this.defense += this.defenseBonus;
                return;
            }
        } else if (category == 3 && values[0] > 0) {
            this.speedBoosted = true;
            if (this.speedBoosted) {
                this.speedBonus = this.speed * values[0] / 100;
                this.speed += this.speedBonus;
            }
        }
    }

    /**
     * Rebuilds stats in the required order for the current category and level. hp and mp are left
     * as they are, though getStat clamps them on the next read.
     */
    public final void refresh() {
        this.loadTableStats(this.category, this.level);
        this.applyEquipment();
        this.applyBuff(this.category);
    }

    /**
     * Stops at level 99. Reaching 10 sets StatTable.table[category][1], and category 0 reaching 60
     * sets [category][3]. initialize stores the new level, reloads stats and zeroes exp. Equipment
     * and buff are then reapplied, and fullRestore fills hp and mp to the boosted maxima.
     */
    public final void levelUp() {
        if (this.level >= 99) return;
        int newLevel = this.level + 1;
        if (newLevel == 10) StatTable.table[this.category][1] = 1;
        if (this.category == 0 && newLevel == 60) {
            StatTable.table[this.category][3] = 1;
        }
        this.initialize(this.category, newLevel);
        this.applyEquipment();
        this.applyBuff(this.category);
        this.fullRestore();
    }

    /**
     * Adds experience, then levels up while exp reaches expToNext, carrying the surplus. Example:
     * exp 90, expToNext 100 and a gain of 250 make 340; one level up leaves 240, which is checked
     * again against the new level's expToNext. At 99 exp is pinned to 0, which ends the loop while
     * expToNext is positive.
     */
    public final void gainExp(int amount) {
        if (this.level >= 99) return;
        this.leveledUp = false;
        this.exp += amount;
        while (this.exp >= this.expToNext) {
            int remainingExp = this.exp - this.expToNext;
            this.level++;
            if (this.level >= 99) this.level = 99;
            if (this.level == 10) StatTable.table[this.category][1] = 1;
            if (this.category == 0 && this.level == 60) {
                StatTable.table[this.category][3] = 1;
            }
            this.initialize(this.category, this.level);
            this.applyEquipment();
            this.applyBuff(this.category);
            // Must follow initialize, which zeroes exp.
            this.exp = remainingExp;
            if (this.level >= 99) this.exp = 0;
            this.leveledUp = true;
            this.fullRestore();
        }
    }

    /**
     * Ids are 0 level, 1 attack, 2 defense, 3 speed, 4 maxHp, 5 maxMp, 6 magic, 7 expToNext, 8 hp,
     * 9 mp and 10 exp; any other id returns 0. Reading 8 or 9 first clamps hp or mp down to its
     * maximum, so a lowered maximum takes effect here.
     */
    public final int getStat(int statId) {
        int value = 0;
        switch (statId) {
            case 0: {
                value = this.level;
                break;
            }
            case 1: {
                value = this.attack;
                break;
            }
            case 2: {
                value = this.defense;
                break;
            }
            case 3: {
                value = this.speed;
                break;
            }
            case 4: {
                value = this.maxHp;
                break;
            }
            case 5: {
                value = this.maxMp;
                break;
            }
            case 6: {
                value = this.magic;
                break;
            }
            case 7: {
                value = this.expToNext;
                break;
            }
            case 8: {
                if (this.hp > this.maxHp) {
                    this.hp = this.maxHp;
                }
                value = this.hp;
                break;
            }
            case 9: {
                if (this.mp > this.maxMp) {
                    this.mp = this.maxMp;
                }
                value = this.mp;
                break;
            }
            case 10: {
                value = this.exp;
                break;
            }
        }
        return value;
    }

    /**
     * Effects are 0 vertigo, 1 loseHeart, 2 poison, 3 taunt, 4 silence and 5 subDefended. Duration
     * is secs times the frame rate, so 3 s at 20 fps gives 60 frames. Reapplying an effect
     * restarts its timer rather than extending it. Silence gets no timer, and tickStatusEffects
     * does not end it.
     */
    public final void setStatusEffect(int effect, int secs, int value) {
        int duration = secs * GameState.getFrameRate();
        switch (effect) {
            case 0: {
                this.vertigo = true;
                this.vertigoTimer = duration;
                break;
            }
            case 1: {
                this.loseHeart = true;
                this.loseHeartTimer = duration;
                break;
            }
            case 2: {
                this.poisoned = true;
                this.poisonTimer = duration;
                this.poisonDamage = 0;
                break;
            }
            case 3: {
                this.taunted = true;
                this.tauntTimer = duration;
                break;
            }
            case 4: {
                this.silenced = true;
                break;
            }
            case 5: {
                this.subDefended = true;
                this.subDefTimer = duration;
                this.subDefDamage = 0;
                break;
            }
        }
    }

    public final void clearVertigo() {
        if (this.vertigo) {
            this.vertigo = false;
            this.vertigoTimer = 0;
        }
    }

    public final void clearLoseHeart() {
        if (this.loseHeart) {
            this.loseHeart = false;
            this.loseHeartTimer = 0;
        }
    }

    /**
     * Like the other clear helpers, this does nothing if the effect is off; poisonDamage is left
     * unchanged.
     */
    public final void clearPoison() {
        if (this.poisoned) {
            this.poisoned = false;
            this.poisonTimer = 0;
        }
    }

    /**
     * Silence is not counted.
     */
    public final boolean hasStatusEffect() {
        return this.vertigo || this.loseHeart || this.poisoned || this.taunted || this.subDefended;
    }

    /**
     * Decrements each active timer once per call and ends the effect when it reaches 0, so a
     * 60-frame effect lasts 60 calls.
     */
    public final void tickStatusEffects() {
        if (this.vertigo) {
            --this.vertigoTimer;
            if (this.vertigoTimer <= 0) {
                System.out.println("vertigo = " + this.vertigoTimer);
                this.vertigo = false;
                this.vertigoTimer = 0;
            }
        }
        if (this.loseHeart) {
            --this.loseHeartTimer;
            if (this.loseHeartTimer <= 0) {
                System.out.println("loseheart = " + this.loseHeartTimer);
                this.loseHeart = false;
                this.loseHeartTimer = 0;
            }
        }
        if (this.poisoned) {
            // Poison hits whenever the remaining frames are a multiple of the frame rate,
            // including the first call. Each hit is 5% of current hp: hp 200 takes 10, and below
            // 20 hp the hit is 0.
            if (this.poisonTimer % GameState.getFrameRate() == 0) {
                int poisonDmg = this.hp * 5 / 100;
                this.takeDamage(poisonDmg);
                this.poisonDamage = poisonDmg;
            }
            // A fatal poison tick ends poison and returns, skipping the taunt and subDefended
            // ticks for this call.
            if (this.dead) {
                this.poisoned = false;
                this.poisonTimer = 0;
                this.poisonDamage = 0;
                return;
            }
            --this.poisonTimer;
            if (this.poisonTimer <= 0) {
                System.out.println("poisoning = " + this.poisonTimer);
                this.poisoned = false;
                this.poisonTimer = 0;
                this.poisonDamage = 0;
            }
        }
        if (this.taunted) {
            --this.tauntTimer;
            if (this.tauntTimer <= 0) {
                System.out.println("taunt = " + this.tauntTimer);
                this.taunted = false;
                this.tauntTimer = 0;
            }
        }
        if (this.subDefended) {
            --this.subDefTimer;
            if (this.subDefTimer <= 0) {
                System.out.println("subdef = " + this.subDefTimer);
                this.subDefended = false;
                this.subDefTimer = 0;
                this.subDefDamage = 0;
            }
        }
    }

    /**
     * Reloads base stats first, discarding earlier equipment and buff bonuses. -1 unequips and
     * raises the old item's usage count. Ids 5 and up replace the item: they raise the old item's
     * count, lower the new one's and add its bonuses. Buffs are reapplied last.
     */
    public final void equipItem(int itemId) {
        this.loadTableStats(this.category, this.level);
        if (itemId == -1) {
            if (this.activeItem != null) {
                GameState.incrementUsage(this.activeItem.id);
            }
            this.activeItem = null;
        } else if (itemId >= 5) {
            if (this.activeItem != null) {
                GameState.incrementUsage(this.activeItem.id);
            }
            this.activeItem = null;
            this.activeItem = new ObjectInfo(itemId);
            GameState.decrementUsage(this.activeItem.id);
            this.applyEquipment();
        }
        this.applyBuff(this.category);
    }

    /**
     * Adds the item's attack, defense, speed, maxHp, maxMp and magic to the same stats. Each call
     * also adds scoreBonus to GameState.score.
     */
    public final void applyEquipment() {
        if (this.activeItem == null) return;
        this.attack += this.activeItem.attack;
        this.defense += this.activeItem.defense;
        this.speed += this.activeItem.speed;
        this.maxHp += this.activeItem.maxHp;
        this.maxMp += this.activeItem.maxMp;
        this.magic += this.activeItem.magic;
        GameState.score += this.activeItem.scoreBonus;
    }

    public final ObjectInfo getActiveItem() {
        return this.activeItem;
    }

    /**
     * Heals a percent of maxHp, capped at the maximum: maxHp 250 at 30 percent gives 75.
     */
    public final void healHpPercent(int percent) {
        int healAmount = this.maxHp * percent / 100;
        this.hp += healAmount;
        if (this.hp >= this.maxHp) {
            this.hp = this.maxHp;
        }
    }

    public final void healMpPercent(int percent) {
        int healAmount = this.maxMp * percent / 100;
        this.mp += healAmount;
        if (this.mp >= this.maxMp) {
            this.mp = this.maxMp;
        }
    }

    public final void restoreMp(int amount) {
        this.mp += amount;
        if (this.mp >= this.maxMp) {
            this.mp = this.maxMp;
        }
    }

    /**
     * Also clears dead.
     */
    public final void fullRestore() {
        this.hp = this.maxHp;
        this.mp = this.maxMp;
        this.dead = false;
    }

    /**
     * Category -1 and ordinary play clamp hp at 0 and set dead. Under GameState.isAutoPlay a table
     * character is not marked dead here. Once its hp drops to half maxHp or below it refills: with
     * maxHp 300 and hp 160, damage 20 leaves 140, which resets to 300.
     */
    public final void takeDamage(int amount) {
        this.hp -= amount;
        if (this.category == -1) {
            if (this.hp <= 0) {
                this.hp = 0;
                this.dead = true;
            }
        } else if (GameState.isAutoPlay) {
            if (this.hp <= this.maxHp >> 1) {
                this.hp = this.maxHp;
            }
        } else {
            if (this.hp <= 0) {
                this.hp = 0;
                this.dead = true;
            }
        }
    }

    /**
     * Follows takeDamage but never sets dead. Category -1 clamps at 0 and auto play refills at
     * half or below. GameState.hasSeenBattle refills after every drain; otherwise mp clamps at 0.
     */
    public final void drainMp(int amount) {
        this.mp -= amount;
        if (this.category == -1) {
            if (this.mp <= 0) {
                this.mp = 0;
            }
        } else if (GameState.isAutoPlay) {
            if (this.mp <= this.maxMp >> 1) {
                this.mp = this.maxMp;
            }
        } else if (GameState.hasSeenBattle) {
            this.mp = this.maxMp;
        } else {
            if (this.mp <= 0) {
                this.mp = 0;
            }
        }
    }
}
