/*
 * The player's hero or partner on the field. Its stats are the shared GameState.pets entry of its
 * type and its actions come from the EntityDef table of that type: row 0 is the attack combo, rows
 * 1 and 2 the two skills. moveState (the scene's "tier") is 0 idle, 1 walking, 3 attacking, 4
 * casting, 5 hurt or dying and 6 dead; while it is above 2 the action sequence is played here and
 * walking is refused. The partner keeps up with the leading hero and fights the nearest enemy on
 * its own.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HeroUnit extends Hero {

    /**
     * Animation sequences of the hero sprites besides idle 0 and walk 1.
     */
    private static final int HURT_SEQUENCE = 2;
    private static final int FALL_SEQUENCE = 3;
    private static final int DEAD_SEQUENCE = 4;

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
    public Enemy targetRef;
    private int actionSequence;
    private EntityDef action;
    private int comboStep;
    private int comboTimer;
    /**
     * Set once the hero has fallen; cleared when it is revived.
     */
    private boolean fallen;

    public HeroUnit(int type, Hero leader, PathFinder mover, GameMap level) {
        super(type, leader, mover, level);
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
        Projectile projectile = new Projectile(null, null, this.level);
        projectile.setOwner(this);
        projectile.owner2 = this;
        projectile.init(this.x, this.y, code, this.stance, 1, GameState.shopItems[this.index].spriteName);
        projectile.setFrame(row[row.length - 1].kind, this.facing);
        projectile.stats = this.stats;
        projectile.cells = this.cells;
        projectile.cell = row[row.length - 1];
        this.level.addEffect(projectile);
    }

    private void startAction(EntityDef def, int state) {
        this.pendingDx = 0;
        this.pendingDy = 0;
        this.action = def;
        this.playSequence(def.kind, state);
    }

    private void playSequence(int sequence, int state) {
        this.actionSequence = sequence;
        this.moveState = state;
        this.animation.play(sequence);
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
     * Movement and the idle/walk frames are skipped while an action plays.
     */
    public final boolean blocks(GameMap map) {
        return this.moveState > 2;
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
            // revived in place from the menu, which puts the hero back to tier 0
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
        if (this.moveState > 2) {
            this.animation.advance(this.actionSequence, 1);
            if (this.animation.isOnLastFrame() || this.animation.isFinished()) {
                this.endAction();
            }
            return;
        }
        if (this != GameState.hero) {
            this.fight();
        }
    }

    private void endAction() {
        if (this.stats.dead) {
            this.moveState = 6;
            if (this == GameState.hero) {
                // the leader has fallen: the scene shows the game-over screen on its next frame
                this.level.game.state = 3;
            }
            return;
        }
        if (this.moveState == 3) {
            this.comboTimer = GameState.getFrameRate() >> 1;
        }
        if (this.action != null) {
            this.actionDelay = this.action.cooldown;
        }
        this.action = null;
        this.moveState = 0;
        this.animation.play(0);
    }

    /**
     * The partner's own play: attack the nearest living enemy close by, otherwise keep up with
     * the leading hero (its trail owner may be another, inactive hero of the chain after a load).
     */
    private void fight() {
        if (this.stats.vertigo) {
            return;
        }
        if (this.targetRef == null || this.targetRef.stats.dead || !this.isWithin(this.targetRef, 100)) {
            this.targetRef = null;
            for (int i = 0; i < this.level.game.enemies.size(); ++i) {
                Enemy enemy = (Enemy) this.level.game.enemies.elementAt(i);
                if (!enemy.stats.dead && this.isWithin(enemy, 100) && (this.targetRef == null || this.isWithin(enemy, this.distance(this.targetRef)))) {
                    this.targetRef = enemy;
                }
            }
        }
        if (this.targetRef != null) {
            if (this.isCloseTo(this.targetRef, this.width + 8, 12)) {
                if (this.actionDelay == 0 && this.timer == 0) {
                    this.applyStance(this.targetRef.x < this.x ? 2 : 3);
                    this.beginAction();
                }
            } else {
                this.walkToward(this.targetRef);
            }
        } else if (!this.isWithin(GameState.hero, 40)) {
            this.walkToward(GameState.hero);
        }
    }

    private int distance(Hero other) {
        return Math.abs(this.x - other.x) + Math.abs(this.y - other.y) + 1;
    }

    private void walkToward(Hero other) {
        if (!this.isStationary()) {
            return;
        }
        int dx = other.x - this.x;
        int dy = other.y - this.y;
        if (Math.abs(dx) > Math.abs(dy)) {
            if (dx > 0) {
                this.walkRight(this.level, true);
            } else {
                this.walkLeft(this.level, true);
            }
        } else if (dy > 0) {
            this.walkDown(this.level, true);
        } else {
            this.walkUp(this.level, true);
        }
    }

    /**
     * Takes a hit from an enemy or an enemy projectile. type 0 is a physical hit, lowered by
     * defence; power 1000 is a heavy hit that doubles the damage and throws the hero back. While
     * the stun timer of the last hit runs, further hits are ignored.
     */
    public final void attackWith(int type, int power, Object source) {
        if (this.stats.dead || this.timer > 0) {
            return;
        }
        Pet from = ((Hero) source).stats;
        int damage = from.getStat(1);
        if (type == 0) {
            damage -= this.stats.getStat(2) >> 1;
        }
        damage += damage * power / 1000;
        damage += GameUtils.randomSignedBelow(damage / 10 + 1);
        if (damage < 1) {
            damage = 1;
        }
        this.stats.takeDamage(damage);
        HitEffect effect = new HitEffect(null, null, null);
        effect.init(1, damage, this.x, this.y - Pet.statGrowthC[0][this.index], 1, null);
        this.level.addNpc(effect);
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

    /**
     * Moves away from the side the hero faces, which the scene turns toward the attacker.
     */
    private void knockBack(int distance) {
        switch (this.stance) {
            case 0:
                this.slideUp(this.level, distance, false);
                break;
            case 1:
                this.slideDownChecked(this.level, distance, false);
                break;
            case 2:
                this.slideRight(this.level, distance, false);
                break;
            case 3:
                this.slideLeft(this.level, distance, false);
                break;
        }
    }

    /**
     * Vertigo, lose-heart and poison show their icon_buff sequence above the hero.
     */
    public final void paint(Graphics graphics, int cameraX, int cameraY) {
        super.paint(graphics, cameraX, cameraY);
        if (this.active && (this.stats.vertigo || this.stats.loseHeart || this.stats.poisoned)) {
            this.buffAnimation.update();
            this.buffAnimation.draw(graphics, this.x - cameraX, this.getBottom() - cameraY - this.height);
        }
    }
}
