/*
 * An enemy on the field. spawn fills its stats from the enemy table (Pet.initialize with the
 * enemy id); its kind is the enemy's template (its tier there), which picks the EntityDef action
 * table and the head height. moveState is 0 idle, 1 walking, 3 attacking, 5 hurt or dying and 6
 * dead; the scene removes a dead enemy at 6, or brings back an immobile one once lifetime runs
 * out. onTick is its per-frame AI: it closes in on the nearest hero and plays an attack picked by
 * weight from its action table.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Enemy extends Hero {

    /**
     * Immobile hazards (no speed): their touch always hurts, and they come back after lifetime
     * frames.
     */
    public boolean immobile;
    /**
     * Set when such an enemy falls; the scene counts lifetime down and calls resetState.
     */
    public boolean fadingOut;
    public int lifetime;
    /**
     * True while it chases a hero; a hit clears it so the next tick looks again.
     */
    public boolean hasTarget;
    /**
     * A boss: spawned in the end room of a region, its health bar is drawn by the map.
     */
    public boolean isBoss;
    private Hero foe;
    private int spawnX;
    private int spawnY;
    /**
     * Frames after a hit during which further hits are ignored, so one blow counts once.
     */
    private int hurtTicks;

    public Enemy(Hero owner, PathFinder mover, GameMap level) {
        super(-1, owner, mover, level);
        this.showsAilments = true;
    }

    public final void spawn(int id, int x, int y) {
        this.stats = new Pet();
        this.stats.initialize(id, -1);
        this.kind = this.stats.tier;
        this.reset();
        this.cells = EntityDef.buildTable(-50, this.kind);
        this.spawnX = x;
        this.spawnY = y;
        this.setPosition(x, y);
        this.immobile = this.stats.getStat(3) == 0;
        this.isBoss = WorldMap.currentTile.cellType == 3;
        this.moveState = 0;
    }

    /**
     * Reloads the sprite released by update(); enemies take it from the enemy table rather than
     * from the role table.
     */
    public final void reset() {
        if (this.animation != null) {
            this.animation.release();
        }
        this.animation = new Animation("/" + this.stats.spriteName);
        this.updateAnimation();
        this.updateSize();
    }

    public final void resetState() {
        this.stats.fullRestore();
        this.stats.clearVertigo();
        this.stats.clearLoseHeart();
        this.stats.clearPoison();
        this.stats.silenced = false;
        this.setPosition(this.spawnX, this.spawnY);
        this.moveState = 0;
        this.hasTarget = false;
        this.hurtTicks = 0;
        this.action = null;
        this.active = true;
        this.animation.play(0);
    }

    /**
     * The AI, run by the scene each frame while the enemy is not gone.
     */
    public final void onTick() {
        this.stats.tickStatusEffects();
        if (this.cooldown > 0) {
            --this.cooldown;
        }
        if (this.hurtTicks > 0) {
            --this.hurtTicks;
        }
        if (this.moveState == 6) {
            return;
        }
        if (this.advanceAction()) {
            return;
        }
        if (this.stats.vertigo) {
            return;
        }
        this.chooseTarget();
        if (this.foe == null) {
            return;
        }
        if (!this.hasTarget) {
            if (this.isWithin(this.foe, 160)) {
                this.hasTarget = true;
            }
            return;
        }
        if (this.cooldown == 0 && this.isCloseTo(this.foe, this.width + 8, 12)) {
            this.applyStance(this.foe.x < this.x ? 2 : 3);
            this.startAttack();
        } else if (this.cooldown == 0 && !this.stats.silenced && this.canShoot() && Math.abs(this.foe.y - this.y) < 12) {
            this.applyStance(this.foe.x < this.x ? 2 : 3);
            this.startAttack();
        } else if (!this.immobile) {
            this.walkToward(this.foe);
        }
    }

    /**
     * The leader, or the partner in the party when it is alive and nearer.
     */
    private void chooseTarget() {
        this.foe = null;
        if (GameState.hero != null && !GameState.hero.stats.dead) {
            this.foe = GameState.hero;
        }
        HeroUnit partner = GameState.companion;
        if (partner != null && GameState.activated[partner.index] && !partner.stats.dead) {
            if (this.foe == null || this.distance(partner) < this.distance(this.foe)) {
                this.foe = partner;
            }
        }
    }

    private boolean canShoot() {
        for (int i = 0; i < this.cells.length; ++i) {
            for (int j = 0; j < this.cells[i].length; ++j) {
                if (this.cells[i][j].active) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Picks a row of the action table by the chance (cost) of its first entry and plays it; an
     * entry marked active also shoots, as a code-17 projectile flying the way the enemy faces.
     */
    private void startAttack() {
        int total = 0;
        for (int i = 0; i < this.cells.length; ++i) {
            total += this.cells[i][0].cost;
        }
        int pick = GameUtils.randomBelow(total + 1);
        int row = 0;
        for (int i = 0; i < this.cells.length; ++i) {
            pick -= this.cells[i][0].cost;
            if (pick <= 0) {
                row = i;
                break;
            }
        }
        EntityDef[] entries = this.cells[row];
        this.startAction(entries[0], 3);
        this.cooldown = this.maxWait;
        for (int j = 0; j < entries.length; ++j) {
            if (entries[j].active) {
                this.launchProjectile(entries[j], 17, 3, this.stats.spriteName);
            }
        }
    }

    /**
     * Once the dying sequence has played the enemy is gone.
     */
    protected final void onDeathPlayed() {
        this.active = false;
    }

    /**
     * The finished action's cooldown adds to the wait before the next attack.
     */
    protected final void onActionDone() {
        if (this.action != null) {
            this.cooldown += this.action.cooldown;
        }
    }

    /**
     * Takes a hit from a hero or a hero's projectile, coming from direction dir; power 1000 is a
     * heavy hit that doubles the damage and throws the enemy back. A skill projectile deals its
     * caster's skill strength in percent.
     */
    public final void hitBy(int dir, int power, Hero source) {
        if (this.stats.dead || this.hurtTicks > 0) {
            return;
        }
        this.hurtTicks = GameState.getFrameRate() >> 2;
        Pet from = source.stats;
        int damage = from.getStat(1);
        if (source instanceof Projectile && ((Projectile) source).owner instanceof HeroUnit) {
            HeroUnit caster = (HeroUnit) ((Projectile) source).owner;
            if (caster.skillDefaults != null && caster.skillDefaults[0] > 100) {
                damage = damage * caster.skillDefaults[0] / 100;
            }
        }
        this.takeHit(damage, true, power, Pet.statGrowthC[1][this.kind], 0);
        this.pendingDx = 0;
        this.pendingDy = 0;
        this.action = null;
        this.applyStance(BattleScene.oppositeDirection(dir));
        if (this.stats.dead) {
            this.playSequence(DEAD_SEQUENCE, 5);
            this.die();
            return;
        }
        if (this.isBoss) {
            // a boss is not thrown about
            return;
        }
        if (power > 0) {
            // facing the attacker, so thrown the way the blow goes
            this.knockBack(16);
            this.playSequence(FALL_SEQUENCE, 5);
        } else {
            this.playSequence(HURT_SEQUENCE, 5);
        }
    }

    /**
     * Experience to the living party (ten times with the ten-fold experience bought), then the
     * drops: money always, gems now and then, a potion sometimes; a boss drops more.
     */
    private void die() {
        int exp = this.stats.getStat(10);
        if (GameState.hasSeenTutorial) {
            exp *= 10;
        }
        if (GameState.hero != null && !GameState.hero.stats.dead) {
            GameState.hero.stats.gainExp(exp);
        }
        HeroUnit partner = GameState.companion;
        if (partner != null && GameState.activated[partner.index] && !partner.stats.dead) {
            partner.stats.gainExp(exp);
        }
        int drops = this.isBoss ? 5 : 1;
        for (int i = 0; i < drops; ++i) {
            ObjectInfo money = new ObjectInfo(65);
            money.setExtra(this.stats.getStat(10) + GameUtils.randomBelow(this.stats.getStat(10) + 1));
            this.drop(money);
            if (this.isBoss || GameUtils.randomBelow(100) < 10) {
                ObjectInfo gems = new ObjectInfo(66);
                gems.setExtra(1 + GameUtils.randomBelow(3));
                this.drop(gems);
            }
            if (GameUtils.randomBelow(100) < 15) {
                this.drop(new ObjectInfo(GameUtils.randomBelow(5)));
            }
        }
        if (this.immobile) {
            this.fadingOut = true;
            this.lifetime = 10 * GameState.getFrameRate();
        }
    }

    private void drop(ObjectInfo info) {
        ItemDrop itemDrop = new ItemDrop(GameState.hero, null, this.level);
        itemDrop.launch(info, this.x, this.y);
        this.level.insertByPriority(itemDrop);
    }

    /**
     * The boss health bar across the top of the screen.
     */
    public final void draw(Graphics graphics) {
        int barWidth = GameState.screenWidth >> 1;
        int barX = GameState.screenWidth - barWidth >> 1;
        int barY = Config.fontHeight + 4;
        graphics.setColor(0);
        graphics.fillRect(barX - 1, barY - 1, barWidth + 2, 6);
        graphics.setColor(16711680);
        graphics.fillRect(barX, barY, barWidth * this.stats.getStat(8) / this.stats.getStat(4), 4);
        UiDraw.drawOutlinedText(graphics, this.stats.name, GameState.centerX, barY - 2, 33, 16777215, 0);
    }
}
