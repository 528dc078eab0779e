/*
 * The player's hero or partner on the field. Its stats are the shared GameState.pets entry of its
 * type and its actions come from the EntityDef table of that type: row 0 is the attack combo, rows
 * 1 and 2 the two skills. moveState is 0 idle, 1 walking, 3 attacking, 4 casting, 5 hurt or dying
 * and 6 dead; while it is above 2 the action sequence plays (Hero.advanceAction) and walking is
 * refused. The partner keeps up with the leading hero and fights the nearest enemy on its own.
 */
package unnamed;

public final class HeroUnit extends Hero {

    /**
     * Values of the skill being cast, set by the scene from StatTable.getDefaults; index 0 is the
     * skill's strength in percent.
     */
    public int[] skillDefaults;
    /**
     * Frames left of a hit stun; keys are refused until it is back to 0.
     */
    public int timer;
    /**
     * The enemy the partner is fighting, or null.
     */
    public Enemy target;
    private int comboStep;
    private int comboTimer;
    /**
     * Set once the hero has fallen; cleared when it is revived.
     */
    private boolean fallen;

    public HeroUnit(int type, Hero leader, PathFinder mover, GameMap level) {
        super(type, leader, mover, level);
        this.showsAilments = true;
        this.stats = GameState.pets[type];
        this.cells = EntityDef.buildTable(type, 0);
        this.skillDefaults = StatTable.getDefaults(type, 0);
    }

    public final boolean isBusy() {
        return this.moveState > 2;
    }

    public final boolean isMoving() {
        return this.moveState <= 1;
    }

    public final boolean isStunned() {
        return this.stats.vertigo;
    }

    /**
     * Key 5: the next step of the attack combo when pressed again soon after the last one,
     * otherwise the first step.
     */
    public final void beginAction() {
        if (this.comboTimer > 0 && this.comboStep + 1 < this.cells[0].length) {
            ++this.comboStep;
        } else {
            this.comboStep = 0;
        }
        this.startAction(this.cells[0][this.comboStep], 3);
    }

    /**
     * Skills 0 and 1 are the hero's keys 7 and 9, skills 2 and 3 the partner's keys 1 and 3; both
     * pairs use rows 1 and 2 of the action table. The cast plays the row's first entry on the hero
     * and sends the effect of its last entry as a projectile of code 10 (Wukong) or 11 to 16 (two
     * per partner), drawn from the hero's own sprite.
     */
    public final void startSkill(int skill) {
        int slot = skill & 1;
        EntityDef[] row = this.cells[slot + 1];
        this.startAction(row[0], 4);
        int code = this.index == 0 ? 10 : 9 + (this.index << 1) + slot;
        this.launchProjectile(row[row.length - 1], code, 1, GameState.npcEntries[this.index].spriteName);
    }

    /**
     * Ends whatever the hero is doing, as on entering a room; a fallen hero stays down.
     */
    public final void stopAction() {
        if (!this.fallen) {
            this.moveState = 0;
        }
        this.timer = 0;
        this.action = null;
    }

    /**
     * Run once per frame by the scene for the leader and the partner in the party.
     */
    public final void step() {
        this.stats.tickStatusEffects();
        if (this.timer > 0) {
            --this.timer;
        }
        if (this.actionDelay > 0) {
            --this.actionDelay;
        }
        if (this.comboTimer > 0) {
            --this.comboTimer;
        }
        if (this.stats.dead && !this.fallen) {
            // poison can kill as well as a hit
            this.fall();
        }
        if (this.fallen && this.moveState < 5) {
            // revived in place from the menu, which puts the hero back to moveState 0
            this.stats.fullRestore();
            this.fallen = false;
        }
        if (this.moveState == 6) {
            if (!this.stats.dead) {
                // revived by an item
                this.moveState = 0;
                this.fallen = false;
            }
            return;
        }
        if (this.advanceAction()) {
            return;
        }
        if (this != GameState.hero) {
            this.fight();
        }
    }

    protected final void onDeathPlayed() {
        if (this == GameState.hero) {
            // the leader has fallen: the scene shows the game-over screen on its next frame
            this.level.game.state = 3;
        }
    }

    /**
     * After an attack the next key 5 soon continues the combo; the action's cooldown is the wait
     * before the next one.
     */
    protected final void onActionDone() {
        if (this.moveState == 3) {
            this.comboTimer = GameState.getFrameRate() >> 1;
        }
        if (this.action != null) {
            this.actionDelay = this.action.cooldown;
        }
    }

    /**
     * The partner's own play: attack the nearest living enemy close by, otherwise keep up with
     * the leading hero (its trail owner may be another, inactive hero of the chain after a load).
     */
    private void fight() {
        if (this.stats.vertigo) {
            return;
        }
        if (this.target == null || this.target.stats.dead || !this.isWithin(this.target, 100)) {
            this.target = null;
            for (int i = 0; i < this.level.game.enemies.size(); ++i) {
                Enemy enemy = (Enemy) this.level.game.enemies.elementAt(i);
                if (!enemy.stats.dead && this.isWithin(enemy, 100) && (this.target == null || this.isWithin(enemy, this.distance(this.target)))) {
                    this.target = enemy;
                }
            }
        }
        if (this.target != null) {
            if (this.isCloseTo(this.target, this.width + 8, 12)) {
                if (this.actionDelay == 0 && this.timer == 0) {
                    this.applyStance(this.target.x < this.x ? 2 : 3);
                    this.beginAction();
                }
            } else {
                this.walkToward(this.target);
            }
        } else if (!this.isWithin(GameState.hero, 40)) {
            this.walkToward(GameState.hero);
        }
    }

    /**
     * Takes a hit from an enemy or an enemy projectile. type 0 is a physical hit, lowered by
     * defence; power 1000 is a heavy hit that doubles the damage and throws the hero back. While
     * the stun timer of the last hit runs, further hits are ignored.
     */
    public final void hitBy(int type, int power, Object source) {
        if (this.stats.dead || this.timer > 0) {
            return;
        }
        Pet from = ((Hero) source).stats;
        this.takeHit(from.getStat(1), type == 0, power, Pet.statGrowthC[0][this.index], 1);
        if (this.stats.dead) {
            this.fall();
            return;
        }
        this.timer = GameState.getFrameRate() >> 2;
        this.action = null;
        this.pendingDx = 0;
        this.pendingDy = 0;
        if (power > 0) {
            this.playSequence(FALL_SEQUENCE, 5);
            this.knockBack(16);
        } else {
            this.playSequence(HURT_SEQUENCE, 5);
        }
    }

    private void fall() {
        this.fallen = true;
        this.pendingDx = 0;
        this.pendingDy = 0;
        this.action = null;
        this.playSequence(DEAD_SEQUENCE, 5);
        if (this == GameState.hero) {
            // the world goes on without input while the leader falls
            this.level.game.state = 1;
        }
    }
}
