/*
 * Runs the field combat screen. update advances a small state machine. In play state 0 it reads
 * keys, checks every precondition for the four numbered skills, spends recovery items
 * automatically, and then calls updateEntities to resolve enemy contact, projectile hits, item
 * pickups and ambient particles. render draws the map and the HUD. Hero, companion, party flags,
 * skill counters and money live in static GameState fields, which this class reads and writes
 * alongside the heroes array it owns. show must run before render because drawHud reads the
 * regions it loads, and initHeroes must run before setMainHero, selectHero, load or updateHeroes,
 * which all index heroes.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen implementation that owns the party array, the enemy, effect, projectile and drop lists,
 * and the HUD resources. Most of the game-wide state it touches is static in GameState rather than
 * held in these fields.
 */
public final class BattleScene implements Screen
{
    /**
     * Owner whose setGameState calls switch screens; its mapScreen, skillState, menuState,
     * mapPanel and titleState fields are the targets used here.
     */
    public GameMain host;

    /**
     * Map built in the constructor with this scene. It supplies triggers, scroll offsets, the
     * object list that updateEntities moves each frame, and the paint call that starts drawHud.
     */
    public GameMap battlefield;

    /**
     * Null until initHeroes runs, then holds heroCount units, with unit 0 passed to the others'
     * constructors. getMainHero and getHero return null while it is null.
     */
    public HeroUnit[] heroes;
    /**
     * Index into heroes of the unit that setMainHero made GameState.hero; handleEvent saves it
     * first.
     */
    public int mainHeroIndex;

    public PathFinder pathFinder;
    /**
     * update treats 0 as normal play, 1 as entities only, 2 as a switch to mapScreen and 3 as a
     * return to the main screen. render draws only in states 0 and 1.
     */
    public int state;

    /**
     * Enemies scanned by updateEntities. When it is empty, together with the level and tile checks
     * there, the one-time story switch fires.
     */
    public Vector enemies = new Vector();
    public Vector effects = new Vector();
    /**
     * HitEffect objects ticked by updateEntities; finished ones are removed from this list and
     * from the map objects in the same step.
     */
    public Vector projectiles = new Vector();
    public Vector items = new Vector();
    /**
     * PlayerState objects animated only while particlesEnabled is set and the script is idle;
     * sparks follow the same scheme with ShuyeState objects.
     */
    public Vector particles = new Vector();
    public boolean particlesEnabled = false;
    public Vector sparks = new Vector();
    public boolean sparksEnabled = false;

    /**
     * Loaded from /UI_zd by show and released by dispose. Frame 0 is painted as the main panel,
     * frames 1 and 2 as bar fills, frame 3 as the partner panel, and frames from 8 on as skill
     * icons.
     */
    private Animation uiSprite;
    /**
     * Hit boxes of uiSprite frame 0 used as layout slots: 2 and 3 partner skills, 4 and 5 hero
     * skills, 6 to 9 hotkey digits, 10 level, 11 and 12 the bars, 13 the message box, 14
     * experience.
     */
    private Frame[] uiRegions;
    /**
     * Hit boxes of frame 3, giving the positions of the partner's first bar, second bar, level and
     * experience at indices 0 to 3.
     */
    private Frame[] statusRegions;
    /**
     * Image drawn over a skill icon and clipped to the share of the cooldown that remains.
     */
    private Image bannerImage;


    /**
     * Selects the fade direction in drawFade. At 0 it draws fadeFrames stacked black layers that
     * thin out. Any other value draws 12 - fadeFrames layers that build up, then a solid black
     * fill.
     */
    public int fadeIn = 0;
    /**
     * Frames left in the current fade; drawFade lowers it by one per render until it reaches 0.
     */
    public int fadeFrames = 0;
    private Image blackImage = GameUtils.loadImage("/black.png");

    /**
     * Two-line hints drawn for message type 0, picked by messageIndex 0 to 2.
     */
    private final String[][] noItemHints = {
        {"无生命恢复物品", "请去商城购买"},
        {"无魔法恢复物品", "请去商城购买"},
        {"无伙伴复活物品", "请去商城购买"}
    };

    /**
     * One-line hints for message type 1. updateProjectiles asks for indices 0 and 2, and
     * updateEntities asks for index 1.
     */
    private final String[] skillHints = {
        "请携带伙伴唐三藏战斗",
        "请携带伙伴猪八戒战斗",
        "请携带伙伴沙和尚战斗"
    };

    /**
     * Set by startMessage. messageType picks the hint table in drawMessage and messageIndex picks
     * the row.
     */
    private int messageType;
    private int messageIndex;
    /**
     * True while the hint is visible; drawHud flips it each time blinkTimer runs out.
     */
    private boolean messageBlink;

    /**
     * Visibility flips still to come; while it is above zero, startMessage ignores new requests.
     */
    private int blinkCount;
    /**
     * Frames until the next flip, counted down once per drawHud call.
     */
    private int blinkTimer;

    public boolean countdownActive;
    /**
     * Within this class only startMessage sets the countdown fields, and only for type 2, to a
     * base of 5 and a total of 20.
     */
    public int countdownBase = 5;
    private int countdownDuration = 20;
    public int countdown;
    public int countdownTotal;

    /**
     * Three-slot queue of pickup and usage notices. Index 2 is the newest and index 0 the oldest
     * still kept.
     */
    private String[] floatingTexts = {"", "", ""};
    /**
     * Frames each text stays visible. drawFloatingTexts lowers all three on every render and draws
     * only those still above zero.
     */
    private int[] floatingTimers = new int[3];

    /**
     * Right and bottom anchor of the floating-text column, 5 pixels in from the right edge and 54
     * up from the bottom.
     */
    private final int textX = GameState.screenWidth - 5;
    private final int textY = GameState.screenHeight - 54;

    /**
     * Latch so that the level 12 to 15 story switch in updateEntities happens only once per scene
     * instance.
     */
    public boolean storyTriggered = false;

    /**
     * Created on demand from /UI while the return prompt shows; drawHud drops it once
     * returnPromptState leaves 0.
     */
    private Animation returnIcon;
    /**
     * -1 after construction, 0 while the return prompt is up, 1 once it is accepted with select
     * and 2 once it is declined with the left soft key.
     */
    public int returnPromptState;
    /**
     * Number of units initHeroes creates. handleEvent writes one flag per unit, so load needs the
     * same count.
     */
    private int heroCount = 4;

    /**
     * Builds the path finder and the map around this scene and starts in play state 0. heroes
     * stays null until reset or restoreState calls initHeroes, and the HUD images wait for show.
     */
    public BattleScene(GameMain host)
    {
        this.returnPromptState = -1;
        this.host = host;
        this.pathFinder = new PathFinder(this);
        this.battlefield = new GameMap(this);
        this.state = 0;
    }

    /**
     * Runs once per frame. In state 0 the order is: trigger scan and input while the script is
     * idle, coins countdown, automatic recovery, entity update and camera recentring. Several
     * input branches use break, which leaves the switch and skips everything after input for that
     * frame.
     */
    public void update()
    {
        switch (this.state)
        {
            case 0:
                {
                    // Input and triggers are read only when no script is running. The recovery and
                    // entity steps below still run either way.
                    if (GameState.isScriptIdle)
                    {
                        // Triggers are tried only while the main hero is moving. The first trigger
                        // call that returns true ends the scan, so one step fires at most one
                        // trigger.
                        for (int i = 0; i < this.battlefield.triggers.size(); ++i)
                        {
                            RoleBinding obj = (RoleBinding)this.battlefield.triggers.elementAt(i);
                            if (this.getMainHero().isMoving())
                            {
                                if (obj.trigger(this))
                                {
                                    break;
                                }
                            }
                        }

                        // While the return prompt is up, the select key and the left soft key are
                        // the only inputs handled. The break leaves the whole switch, so enemies,
                        // recovery and the camera stay frozen until the prompt is answered.
                        if (this.returnPromptState == 0)
                        {
                            if (GameState.isSelectKey())
                            {
                                this.returnPromptState = 1;
                                // peekStep looks at the tile beyond the last exit. Only when that
                                // tile's map is bigmap is the game autosaved and battlefield.game
                                // put in state 2; otherwise the cursor moves and the neighbouring
                                // map is entered directly.
                                WorldMap.peekStep(GameMap.lastExit);
                                if (WorldMap.peekTile.mapName.equals("bigmap"))
                                {
                                    GameState.isPausedFlag = true;
                                    GameFlow.saveGame(this.battlefield.game.host, 0);
                                    GameFlow.addMessage("游戏已自动存档", true);
                                    WorldMap.moveCursor(GameMap.lastExit);
                                    this.battlefield.game.state = 2;
                                }
                                else
                                {
                                    WorldMap.moveCursor(GameMap.lastExit);
                                    GameFlow.enterMap(this.battlefield.game.host, WorldMap.currentTile.mapName, -1, -1);
                                    // Entering a neighbouring map at level 0 also clears the pause
                                    // flag and autosaves to slot 0.
                                    if (WorldMap.currentLevel == 0)
                                    {
                                        GameState.isPausedFlag = false;
                                        GameFlow.saveGame(this.battlefield.game.host, 0);
                                    }
                                }
                            }

                            // The left soft key dismisses the prompt by moving to state 2, and a
                            // notice points to the right soft key.
                            if (GameState.isSoftKeyLeft())
                            {
                                this.returnPromptState = 2;
                                GameFlow.addMessage("右软可选择返回大地图。", true);
                            }
                            break;
                        }
                        else
                        {

                            // Exits are checked whenever a direction is held and the hero's
                            // moveState is at most 1. This happens even during the busy, timer or
                            // delay periods that block the action keys below.
                            if ((GameState.isUpKey() || GameState.isDownKey() || GameState.isLeftKey() || GameState.isRightKey()) && GameState.hero.moveState <= 1)
                            {
                                this.battlefield.checkExits(GameState.hero.x, GameState.hero.y, GameState.hero.getStance());
                            }

                            // At most one action is taken per frame, in the priority fire, 1, 3,
                            // 7, 9, directions, right soft, left soft, 0. Actions need the hero
                            // idle, with timer and actionDelay at zero and not stunned.
                            if (!GameState.hero.isBusy() && GameState.hero.timer == 0 && GameState.hero.actionDelay == 0 && !GameState.hero.isStunned())
                            {
                                if (GameState.isFireKey())
                                {
                                    // Debug mode blocks the basic attack, and the numbered skill
                                    // keys also reject a cast while isDebug is set.
                                    if (!GameState.isDebug)
                                    {
                                        GameState.hero.beginAction();
                                    }
                                }
                                else if (GameState.keyToDigit() == 1)
                                {
                                    // Key 1 casts the companion's first skill. Each guard rejects
                                    // the cast and calls resetInput, so the key is not read again
                                    // next frame. The guards run in this order: presence, party
                                    // flag, on-screen test against the scroll window, debug,
                                    // death, vertigo or silence, moveState, learned level, cost,
                                    // cooldown.
                                    if (GameState.companion == null)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (!GameState.activated[GameState.companion.index])
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (!GameState.companion.intersects(this.battlefield.scrollX, this.battlefield.scrollY, GameState.screenWidth, GameState.screenHeight))
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (GameState.isDebug)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (GameState.companion.stats.dead)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (GameState.companion.stats.vertigo || GameState.companion.stats.silenced)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (GameState.companion.moveState > 1)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (StatTable.table[GameState.companion.index][0] <= 0)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (GameState.companion.stats.getStat(9) < StatTable.getRange(0, GameState.companion.index))
                                    {
                                        if (GameState.companion.stats.getStat(9) == GameState.companion.stats.getStat(5))
                                        {
                                            GameFlow.addMessage("法力不满足释放条件", true);
                                        }
                                        else
                                        {
                                            GameFlow.addMessage("法力不足", true);
                                        }
                                        GameState.resetInput();
                                    }
                                    else if (GameState.getCounter(GameState.companion.index, 0) > 0)
                                    {
                                        GameState.resetInput();
                                    }
                                    else
                                    {
                                        // Autoplay casts without paying the cost. The companion
                                        // starts skill action 2 and keeps the table defaults for
                                        // this slot. The slot counter is set to getPower, which
                                        // drawHud treats as the full cooldown, so the icon starts
                                        // fully covered.
                                        if (!GameState.isAutoPlay)
                                        {
                                            GameState.companion.stats.drainMp(StatTable.getRange(0, GameState.companion.index));
                                        }
                                        GameState.companion.startSkill(2);
                                        GameState.companion.skillDefaults = StatTable.getDefaults(GameState.companion.index, 0);
                                        GameState.setCounter(GameState.companion.index, 0, StatTable.getPower(0, GameState.companion.index));
                                        GameState.resetInput();
                                    }
                                }
                                else if (GameState.keyToDigit() == 3)
                                {
                                    // Key 3 mirrors key 1 for the companion's second slot: it uses
                                    // table column 1, skill action 3 and counter 1, and names an
                                    // unlearned skill with a message.
                                    if (GameState.companion == null)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (!GameState.activated[GameState.companion.index])
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (!GameState.companion.intersects(this.battlefield.scrollX, this.battlefield.scrollY, GameState.screenWidth, GameState.screenHeight))
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (GameState.isDebug)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (GameState.companion.stats.dead)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (GameState.companion.stats.vertigo || GameState.companion.stats.silenced)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (GameState.companion.moveState > 1)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (StatTable.table[GameState.companion.index][1] <= 0)
                                    {
                                        GameFlow.addMessage("还未习得此技能", true);
                                        GameState.resetInput();
                                    }
                                    else if (GameState.companion.stats.getStat(9) < StatTable.getRange(1, GameState.companion.index))
                                    {
                                        if (GameState.companion.stats.getStat(9) == GameState.companion.stats.getStat(5))
                                        {
                                            GameFlow.addMessage("法力不满足释放条件", true);
                                        }
                                        else
                                        {
                                            GameFlow.addMessage("法力不足", true);
                                        }
                                        GameState.resetInput();
                                    }

                                    else if (GameState.getCounter(GameState.companion.index, 1) > 0)
                                    {
                                        GameState.resetInput();
                                    }
                                    else
                                    {
                                        if (!GameState.isAutoPlay)
                                        {
                                            GameState.companion.stats.drainMp(StatTable.getRange(1, GameState.companion.index));
                                        }
                                        GameState.companion.startSkill(3);
                                        GameState.companion.skillDefaults = StatTable.getDefaults(GameState.companion.index, 1);
                                        GameState.setCounter(GameState.companion.index, 1, StatTable.getPower(1, GameState.companion.index));
                                        GameState.resetInput();
                                    }
                                }
                                else if (GameState.keyToDigit() == 7)
                                {
                                    // Key 7 casts the main hero's first skill with action 0.
                                    // Unlike the companion keys, it has no on-screen or silence
                                    // test.
                                    if (GameState.isDebug)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (GameState.hero.stats.dead)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (GameState.hero.stats.vertigo)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (GameState.hero.moveState > 1)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (StatTable.table[GameState.hero.index][0] <= 0)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (GameState.hero.stats.getStat(9) < StatTable.getRange(0, GameState.hero.index))
                                    {
                                        if (GameState.hero.stats.getStat(9) == GameState.hero.stats.getStat(5))
                                        {
                                            GameFlow.addMessage("法力不满足释放条件", true);
                                        }
                                        else
                                        {
                                            GameFlow.addMessage("法力不足", true);
                                        }
                                        GameState.resetInput();
                                    }
                                    else if (GameState.getCounter(GameState.hero.index, 0) > 0)
                                    {
                                        GameState.resetInput();
                                    }
                                    else
                                    {
                                        if (!GameState.isAutoPlay)
                                        {
                                            GameState.hero.stats.drainMp(StatTable.getRange(0, GameState.hero.index));
                                        }
                                        GameState.hero.startSkill(0);
                                        GameState.hero.skillDefaults = StatTable.getDefaults(GameState.hero.index, 0);
                                        GameState.setCounter(GameState.hero.index, 0, StatTable.getPower(0, GameState.hero.index));
                                        GameState.resetInput();
                                    }
                                }
                                else if (GameState.keyToDigit() == 9)
                                {
                                    // Key 9 casts the hero's second skill with action 1. It is
                                    // also blocked outright while GameState.isSecondSkillLocked is
                                    // set.
                                    if (GameState.isSecondSkillLocked)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (GameState.isDebug)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (GameState.hero.stats.dead)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (GameState.hero.stats.vertigo)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (GameState.hero.moveState > 1)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (StatTable.table[GameState.hero.index][1] <= 0)
                                    {
                                        GameFlow.addMessage("还未习得此技能", true);
                                        GameState.resetInput();
                                    }
                                    else if (GameState.hero.stats.getStat(9) < StatTable.getRange(1, GameState.hero.index))
                                    {
                                        if (GameState.hero.stats.getStat(9) == GameState.hero.stats.getStat(5))
                                        {
                                            GameFlow.addMessage("法力不满足释放条件", true);
                                        }
                                        else
                                        {
                                            GameFlow.addMessage("法力不足", true);
                                        }
                                        GameState.resetInput();
                                    }
                                    else if (GameState.getCounter(GameState.hero.index, 1) > 0)
                                    {
                                        GameState.resetInput();
                                    }
                                    else
                                    {
                                        if (!GameState.isAutoPlay)
                                        {
                                            GameState.hero.stats.drainMp(StatTable.getRange(1, GameState.hero.index));
                                        }
                                        GameState.hero.startSkill(1);
                                        GameState.hero.skillDefaults = StatTable.getDefaults(GameState.hero.index, 1);
                                        GameState.setCounter(GameState.hero.index, 1, StatTable.getPower(1, GameState.hero.index));
                                        GameState.resetInput();
                                    }
                                }
                                else if (GameState.isUpKey() || GameState.isDownKey() || GameState.isLeftKey() || GameState.isRightKey())
                                {
                                    // A hero with vertigo cannot walk. The break also skips this
                                    // frame's recovery and entity update.
                                    if (GameState.hero.stats.vertigo)
                                    {
                                        GameState.resetInput();
                                        break;
                                    }
                                    else
                                    {

                                        // Each direction is tested on its own, so holding two keys
                                        // calls two walk methods in the same frame.
                                        if (GameState.isUpKey())
                                        {
                                            GameState.hero.walkUp(this.battlefield, false);
                                        }
                                        if (GameState.isDownKey())
                                        {
                                            GameState.hero.walkDown(this.battlefield, false);
                                        }
                                        if (GameState.isLeftKey())
                                        {
                                            GameState.hero.walkLeft(this.battlefield, false);
                                        }

                                        if (GameState.isRightKey())
                                        {
                                            GameState.hero.walkRight(this.battlefield, false);
                                        }
                                    }

                                }
                                else if (GameState.isSoftKeyRight())
                                {
                                    // The skill screen is refused while it is locked or while an
                                    // active trigger enemy is on the map; otherwise the host
                                    // switches to skillState.
                                    if (GameState.isSkillMenuLocked)
                                    {
                                        GameState.resetInput();
                                        break;
                                    }
                                    else if (this.battlefield.hasTriggerEnemy && this.battlefield.triggerEnemy != null && this.battlefield.triggerEnemy.active)
                                    {
                                        GameState.resetInput();
                                        break;
                                    }
                                    else
                                    {
                                        this.host.setGameState(this.host.skillState, -1, false, true, false);
                                        GameState.resetInput();
                                    }
                                }
                                else if (GameState.isSoftKeyLeft())
                                {
                                    // The menu key shows a not-yet-open notice while
                                    // GameState.isChoiceOpen is set. It is also refused during an
                                    // active trigger enemy fight.
                                    if (GameState.isChoiceOpen)
                                    {
                                        GameFlow.addMessage("此功能暂未开启", true);
                                        GameState.resetInput();
                                        break;
                                    }
                                    else if (this.battlefield.hasTriggerEnemy && this.battlefield.triggerEnemy != null && this.battlefield.triggerEnemy.active)
                                    {
                                        GameState.resetInput();
                                        break;
                                    }
                                    else
                                    {
                                        this.host.setGameState(this.host.menuState, -1, false, true, false);
                                        GameState.resetInput();
                                    }
                                }
                                else if (GameState.keyToDigit() == 0)
                                {
                                    // Key 0 opens the map panel unless GameState.isMessageShown is
                                    // set, in which case the same not-yet-open notice appears.
                                    if (GameState.isMessageShown)
                                    {
                                        GameFlow.addMessage("此功能暂未开启", true);
                                        GameState.resetInput();
                                        break;
                                    }
                                    else
                                    {
                                        this.host.setGameState(this.host.mapPanel, -1, false, true, false);
                                        GameState.resetInput();
                                    }
                                }
                            }
                        }
                    }

                    // coins counts down by one per frame. While it is positive, enemy contact with
                    // the hero or companion in updateEntities only spawns a type 0 HitEffect and
                    // lands no hit.
                    if (GameState.coins > 0)
                    {
                        --GameState.coins;
                    }
                    // Autoplay refills any pool that falls below half its maximum, without using
                    // items. The gap to the maximum is passed to healHpPercent or healMpPercent
                    // and shown by the effect. Example: stat 4 at 200 and stat 8 at 90 is below
                    // 100, so the amount is 110.
                    if (GameState.isAutoPlay)
                    {
                        if (GameState.hero.stats.getStat(8) < GameState.hero.stats.getStat(4) / 2)
                        {
                            int amount = GameState.hero.stats.getStat(4) - GameState.hero.stats.getStat(8);
                            GameState.hero.stats.healHpPercent(amount);
                            HitEffect effect = new HitEffect(null, null, null);
                            // The effect is raised above the unit by the offset that
                            // Pet.statGrowthC row 0 gives for its index; row 1 of that table is
                            // used for enemies by kind.
                            effect.init(3, amount, GameState.hero.x, GameState.hero.y - Pet.statGrowthC[0][GameState.hero.index], 0, null);
                            this.battlefield.addNpc(effect);
                        }
                        if (GameState.hero.stats.getStat(9) < GameState.hero.stats.getStat(5) / 2)
                        {
                            int amount = GameState.hero.stats.getStat(5) - GameState.hero.stats.getStat(9);
                            GameState.hero.stats.healMpPercent(amount);
                            HitEffect effect = new HitEffect(null, null, null);
                            effect.init(4, amount, GameState.hero.x, GameState.hero.y - Pet.statGrowthC[0][GameState.hero.index], 0, null);
                            this.battlefield.addNpc(effect);
                        }
                        if (GameState.companion != null && GameState.activated[GameState.companion.index])
                        {
                            if (GameState.companion.stats.getStat(8) < GameState.companion.stats.getStat(4) / 2)
                            {
                                int amount = GameState.companion.stats.getStat(4) - GameState.companion.stats.getStat(8);
                                GameState.companion.stats.healHpPercent(amount);
                                HitEffect effect = new HitEffect(null, null, null);
                                effect.init(3, amount, GameState.companion.x, GameState.companion.y - Pet.statGrowthC[0][GameState.companion.index], 0, null);
                                this.battlefield.addNpc(effect);
                            }
                            if (GameState.companion.stats.getStat(9) < GameState.companion.stats.getStat(5) / 2)
                            {
                                int amount = GameState.companion.stats.getStat(5) - GameState.companion.stats.getStat(9);
                                GameState.companion.stats.healMpPercent(amount);
                                HitEffect effect = new HitEffect(null, null, null);
                                effect.init(4, amount, GameState.companion.x, GameState.companion.y - Pet.statGrowthC[0][GameState.companion.index], 0, null);
                                this.battlefield.addNpc(effect);
                            }
                        }
                    }
                    else
                    {
                        // Without autoplay, items are spent when a pool falls below 35 percent of
                        // its maximum in integer maths; stat 4 at 200 gives a threshold of 70. The
                        // hero is served before the companion, so it has first claim on shared
                        // stock.
                        if (!GameState.hero.stats.dead)
                        {
                            ObjectInfo hpItem;
                            if (GameState.hero.stats.getStat(8) < GameState.hero.stats.getStat(4) * 35 / 100)
                            {
                                // Uses one kind 0 item per frame. It heals item.extra percent and
                                // removes one use; the number shown is that percent of stat 4, so
                                // 30 percent of 200 shows 60.
                                if ((hpItem = InventoryScene.pickItemOfKind(0)) != null)
                                {
                                    GameState.hero.stats.healHpPercent(hpItem.extra);
                                    GameState.decrementUsage(hpItem.id);
                                    HitEffect effect = new HitEffect(null, null, null);
                                    effect.init(3, GameState.hero.stats.getStat(4) * hpItem.extra / 100, GameState.hero.x, GameState.hero.y - Pet.statGrowthC[0][GameState.hero.index], 0, null);
                                    this.battlefield.addNpc(effect);
                                    this.addFloatingText("消耗" + hpItem.label);
                                }
                            }
                            if (GameState.hero.stats.getStat(9) < GameState.hero.stats.getStat(5) * 35 / 100)
                            {
                                // Kind 1 items are applied again and again within this frame until
                                // stat 9 reaches stat 5 or no item is left. A new item is looked
                                // up only when decrementUsage returns true; otherwise the same
                                // entry is applied again. Each application adds its own effect and
                                // floating text.
                                ObjectInfo mpItem = InventoryScene.pickItemOfKind(1);
                                while (mpItem != null && GameState.hero.stats.getStat(9) < GameState.hero.stats.getStat(5))
                                {
                                    GameState.hero.stats.healMpPercent(mpItem.extra);
                                    HitEffect effect = new HitEffect(null, null, null);
                                    effect.init(4, GameState.hero.stats.getStat(5) * mpItem.extra / 100, GameState.hero.x, GameState.hero.y - Pet.statGrowthC[0][GameState.hero.index], 0, null);
                                    this.battlefield.addNpc(effect);
                                    this.addFloatingText("消耗" + mpItem.label);
                                    if (GameState.decrementUsage(mpItem.id))
                                    {
                                        mpItem = InventoryScene.pickItemOfKind(1);
                                    }
                                }
                            }
                        }
                        // The companion gets the same treatment only while its party flag is set.
                        // A dead companion instead consumes one kind 2 item, which calls
                        // fullRestore.
                        if (GameState.companion != null && GameState.activated[GameState.companion.index])
                        {
                            if (!GameState.companion.stats.dead)
                            {
                                ObjectInfo hpItem;
                                if (GameState.companion.stats.getStat(8) < GameState.companion.stats.getStat(4) * 35 / 100)
                                {
                                    if ((hpItem = InventoryScene.pickItemOfKind(0)) != null)
                                    {
                                        GameState.companion.stats.healHpPercent(hpItem.extra);
                                        GameState.decrementUsage(hpItem.id);
                                        HitEffect effect = new HitEffect(null, null, null);
                                        effect.init(3, GameState.companion.stats.getStat(4) * hpItem.extra / 100, GameState.companion.x, GameState.companion.y - Pet.statGrowthC[0][GameState.companion.index], 0, null);
                                        this.battlefield.addNpc(effect);
                                        this.addFloatingText("消耗" + hpItem.label);
                                    }
                                }
                                if (GameState.companion.stats.getStat(9) < GameState.companion.stats.getStat(5) * 35 / 100)
                                {
                                    ObjectInfo mpItem = InventoryScene.pickItemOfKind(1);
                                    while (mpItem != null && GameState.companion.stats.getStat(9) < GameState.companion.stats.getStat(5))
                                    {
                                        GameState.companion.stats.healMpPercent(mpItem.extra);
                                        HitEffect effect = new HitEffect(null, null, null);
                                        effect.init(4, GameState.companion.stats.getStat(5) * mpItem.extra / 100, GameState.companion.x, GameState.companion.y - Pet.statGrowthC[0][GameState.companion.index], 0, null);
                                        this.battlefield.addNpc(effect);
                                        this.addFloatingText("消耗" + mpItem.label);
                                        if (GameState.decrementUsage(mpItem.id))
                                        {
                                            mpItem = InventoryScene.pickItemOfKind(1);
                                        }
                                    }
                                }
                            }
                            else
                            {
                                ObjectInfo reviveItem;
                                if ((reviveItem = InventoryScene.pickItemOfKind(2)) != null)
                                {
                                    GameState.companion.stats.fullRestore();
                                    GameState.decrementUsage(reviveItem.id);
                                    this.addFloatingText("消耗" + reviveItem.label);
                                }
                            }
                        }
                    }
                    // This runs every frame in state 0 unless an input branch broke out above. A
                    // camera at exactly (0, 0) is taken as unset and is recentred on the hero
                    // after the update.
                    this.updateEntities();
                    if (GameState.cameraX == 0 && GameState.cameraY == 0)
                    {
                        this.battlefield.centerOnHero();
                    }
                    break;
                }
            // State 1 skips input and item recovery but keeps the world moving. Here the camera is
            // recentred before the entity update rather than after it.
            case 1:
                {
                    if (GameState.cameraX == 0 && GameState.cameraY == 0)
                    {
                        this.battlefield.centerOnHero();
                    }
                    this.updateEntities();
                    return;
                }
            // State 2 hands over to mapScreen. The state stays 2, so this call repeats on every
            // update this scene still receives.
            case 2:
                this.host.setGameState(this.host.mapScreen, -1, true, true, true);
                break;
            // State 3 sets play state 0 before leaving, so the scene resumes normal play if it is
            // updated again.
            case 3:
                this.state = 0;
                GameFlow.showMainScreen(this.host);
                break;
            default:
                return;
        }
    }

    /**
     * Returns the unit at mainHeroIndex, or null before initHeroes. The trigger scan in update
     * calls isMoving on the result, so it needs heroes built.
     */
    public HeroUnit getMainHero()
    {
        if (this.heroes == null)
        {
            return null;
        }
        return this.heroes[this.mainHeroIndex];
    }

    /**
     * Null before initHeroes. Otherwise index must lie between 0 and heroCount - 1, or the array
     * access throws.
     */
    public HeroUnit getHero(int index)
    {
        if (this.heroes == null)
        {
            return null;
        }
        return this.heroes[index];
    }

    /**
     * Makes hero partnerIndex the only active companion. The index also picks a status to clear
     * from the hero and from a flagged outgoing companion: 1 poison, 2 vertigo, 3 loseHeart. In
     * the hit code, activated[1] blocks poison, activated[3] blocks loseHeart and activated[2]
     * blocks status 0. heroes must be built, since a null from getHero fails at enableTrail.
     */
    public void selectHero(int partnerIndex)
    {
        if (partnerIndex == 1)
        {
            GameState.hero.stats.clearPoison();
        }
        else if (partnerIndex == 2)
        {
            GameState.hero.stats.clearVertigo();
        }
        else if (partnerIndex == 3)
        {
            GameState.hero.stats.clearLoseHeart();
        }
        if (GameState.companion != null)
        {
            if (GameState.activated[GameState.companion.index])
            {
                if (partnerIndex == 1)
                {
                    GameState.companion.stats.clearPoison();
                }
                else if (partnerIndex == 2)
                {
                    GameState.companion.stats.clearVertigo();
                }
                else if (partnerIndex == 3)
                {
                    GameState.companion.stats.clearLoseHeart();
                }
                GameState.companion.active = false;
                GameState.companion = null;
            }
        }
        // Flags from index 1 up are rewritten so that only partnerIndex stays set; index 0 is left
        // unchanged.
        for (int i = 1; i < GameState.activated.length; ++i)
        {
            if (i == partnerIndex)
            {
                GameState.activated[i] = true;
            }
            else
            {
                GameState.activated[i] = false;
            }
        }
        GameState.companion = this.getHero(partnerIndex);
        // The companion is placed at its leader's position, which is read after enableTrail links
        // it to the hero.
        GameState.companion.enableTrail(GameState.hero);

        GameState.companion.setPosition(GameState.companion.leader.x, GameState.companion.leader.y);
        GameState.companion.active = true;
    }

    /**
     * Makes heroIndex the leader and chains the rest in array order; each trails the unit placed
     * before it, 30 pixels right and down. With four heroes and heroIndex 2: hero 0 follows 2 at
     * +30, hero 1 follows 0 at +60, hero 3 follows 1 at +90. Every unit ends up active, and
     * GameState.hero and selectedHero point at the leader.
     */
    public void setMainHero(int heroIndex)
    {
        if (Config.debug)
        {
            System.out.println("==================setMainHero " + heroIndex);
        }
        this.mainHeroIndex = heroIndex;
        Hero hero = heroes[heroIndex];
        hero.active = true;
        hero.setStance(0);
        hero.enableTrail(null);

        for (int i = 0; i < heroes.length; i++)
        {
            if (heroIndex != i)
            {
                if (Config.debug)
                {
                    System.out.println(heroes[i].index + " follow " + hero.index);
                }
                heroes[i].active = true;
                heroes[i].setStance(0);
                heroes[i].enableTrail(hero);
                heroes[i].setPosition(hero.x + 30, hero.y + 30);
                // Moving hero forward here makes the next unit trail this one rather than the
                // leader, which builds the chain.
                hero = heroes[i];
            }
        }
        GameState.selectedHero = heroIndex;
        GameState.hero = heroes[heroIndex];
    }

    /**
     * Maps stance 0 to 1, 1 to 0, 2 to 3 and 3 to 2; any other value yields 0. The hit handlers
     * use it to turn the struck unit against the attacker's stance, so a projectile with stance 2
     * turns its target to 3.
     */
    public static int oppositeDirection(int facing)
    {
        switch (facing)
        {
            case 0: return 1;
            case 1: return 0;
            case 2: return 3;
            case 3: return 2;
        }
        return 0;
    }

    /**
     * Resolves projectile hits once per frame. Finished projectiles leave both the list and the
     * map objects. Phase 1 projectiles are tested against every living enemy; phase 3 projectiles
     * are tested against the hero, then the flagged and living companion. A hit cancelled by the
     * shooter's loseHeart or by a dodge spawns a type 0 HitEffect and returns, so the remaining
     * projectiles wait until the next frame.
     */
    private void updateProjectiles()
    {
        for (int i = 0; i < projectiles.size(); ++i)
        {
            Projectile proj = (Projectile)projectiles.elementAt(i);

            if (proj.finished)
            {
                proj.active = false;
                projectiles.removeElement(proj);
                this.battlefield.objects.remove(proj);
            }
            else if (proj.phase == 1)
            {
                for (int j = 0; j < enemies.size(); ++j)
                {
                    Enemy enemy = (Enemy)enemies.elementAt(j);
                    if (enemy.stats.dead)
                        continue;
                    // Contact code (1, 0) calls hitBy with 0, and code (2, 0) calls it with 1000.
                    // On the first code, action codes 12 and 16 keep flying after a hit and can
                    // strike several enemies; every other projectile finishes.
                    if (proj.collidesWith(enemy, 1, 0))
                    {
                        if (proj.actionCode != 12 && proj.actionCode != 16)
                        {
                            proj.finished = true;
                        }
                        // The owner of a phase 1 projectile is cast to HeroUnit, and an owner with
                        // loseHeart has the hit cancelled.
                        HeroUnit hero = (HeroUnit)proj.owner;
                        if (hero.stats.loseHeart)
                        {
                            HitEffect eff = new HitEffect(null, null, null);
                            eff.init(0, 0, enemy.x, enemy.y - Pet.statGrowthC[1][enemy.kind], 0, null);
                            this.battlefield.addNpc(eff);
                            return;
                        }
                        enemy.stats.clearVertigo();
                        // Action 15 adds status 4 unless the enemy is already silenced. It reads
                        // the current companion's slot 0 defaults, so GameState.companion must be
                        // set. defaults[0] must be positive, and defaults[2] is passed as the
                        // second argument of the status.
                        if (proj.actionCode == 15 && !enemy.stats.silenced)
                        {
                            int[] defaults = StatTable.getDefaults(GameState.companion.index, 0);
                            if (defaults[0] > 0)
                            {
                                enemy.stats.setStatusEffect(4, defaults[2], 0);
                                // A marker effect is spawned on the enemy from the projectile's
                                // resource. Its frame and cell follow the companion's learned
                                // level for slot 0: level 1 uses frame 17 and cells[7], level 2
                                // uses 18 and cells[8], and levels 3 to 5 use 19 and cells[9]. Any
                                // other level leaves both unset. enableTrail then makes the marker
                                // follow the enemy.
                                Projectile silenceEffect = new Projectile(null, null, this.battlefield);
                                silenceEffect.setOwner(proj.owner);
                                silenceEffect.init(enemy.x, enemy.y, 120, proj.getStance(), 1, proj.resourceName);
                                switch (StatTable.table[GameState.companion.index][0])
                                {
                                    case 1:
                                        silenceEffect.setFrame(17, proj.facing);
                                        break;
                                    case 2:
                                        silenceEffect.setFrame(18, proj.facing);
                                        break;
                                    case 3:
                                    case 4:
                                    case 5:
                                        silenceEffect.setFrame(19, proj.facing);
                                        break;
                                }
                                silenceEffect.stats = proj.stats;
                                silenceEffect.cells = proj.cells;
                                switch (StatTable.table[GameState.companion.index][0])
                                {
                                    case 1:
                                        silenceEffect.cell = proj.cells[7][0];
                                        break;
                                    case 2:
                                        silenceEffect.cell = proj.cells[8][0];
                                        break;
                                    case 3:
                                    case 4:
                                    case 5:
                                        silenceEffect.cell = proj.cells[9][0];
                                        break;
                                }
                                this.battlefield.addEffect(silenceEffect);
                                silenceEffect.enableTrail(enemy);
                            }
                        }
                        // hasTarget is cleared before hitBy on every hit that lands, here and in
                        // updateEntities.
                        enemy.hasTarget = false;
                        enemy.hitBy(proj.getStance(), 0, proj);
                    }
                    else if (proj.collidesWith(enemy, 2, 0))
                    {
                        proj.finished = true;
                        HeroUnit hero = (HeroUnit)proj.owner;
                        if (hero.stats.loseHeart)
                        {
                            HitEffect eff = new HitEffect(null, null, null);
                            eff.init(0, 0, enemy.x, enemy.y - Pet.statGrowthC[1][enemy.kind], 0, null);
                            this.battlefield.addNpc(eff);
                            return;
                        }
                        enemy.stats.clearVertigo();
                        enemy.hasTarget = false;
                        enemy.hitBy(proj.getStance(), 1000, proj);
                    }
                }
            }
            else if (proj.phase == 3)
            {
                // Phase 3 projectiles belong to enemies. Action codes above 17 always land. Codes
                // up to 17 are dodged when randomBelow(100) is at most stat 6 divided by 10: with
                // stat 6 at 150 the bound is 15, so any roll from 0 to 15 dodges. With stat 6
                // below 10 the bound is 0, and a roll of 0 still dodges.
                if (proj.collidesWith(GameState.hero, 1, 0))
                {
                    proj.finished = true;
                    Enemy enemy = (Enemy)proj.owner;
                    if (enemy.stats.loseHeart)
                    {
                        HitEffect eff = new HitEffect(null, null, null);
                        eff.init(0, 0, GameState.hero.x, GameState.hero.y - Pet.statGrowthC[0][GameState.hero.index], 0, null);
                        this.battlefield.addNpc(eff);
                        return;
                    }
                    if (proj.actionCode > 17)
                    {
                        GameState.hero.stats.clearVertigo();
                        GameState.hero.applyStance(oppositeDirection(proj.getStance()));
                        GameState.hero.hitBy(0, 0, proj);
                    }
                    else
                    {
                        if (GameUtils.randomBelow(100) <= GameState.hero.stats.getStat(6) / 10)
                        {
                            HitEffect eff = new HitEffect(null, null, null);
                            eff.init(0, 0, GameState.hero.x, GameState.hero.y - Pet.statGrowthC[0][GameState.hero.index], 0, null);
                            this.battlefield.addNpc(eff);
                            return;
                        }
                        GameState.hero.stats.clearVertigo();
                        GameState.hero.applyStance(oppositeDirection(proj.getStance()));
                        GameState.hero.hitBy(0, 0, proj);
                        // Action 17 also tries a status on the hero. Shooter kinds 0 and 1 give
                        // status 2 unless the hero is already poisoned; otherwise kinds 2 and 3
                        // give status 1 unless loseHeart is set. Both need table[0][3] at 0 and
                        // the matching partner flag clear, and each starts a type 1 hint.
                        if (proj.actionCode == 17)
                        {
                            if (!GameState.hero.stats.poisoned && !GameState.activated[1] && StatTable.table[0][3] == 0 && (enemy.kind == 0 || enemy.kind == 1))
                            {
                                GameState.hero.stats.setStatusEffect(2, 10, 0);
                                GameState.hero.buffAnimation.play(2);
                                GameState.hero.buffAnimation.setRepeat(-1);
                                this.battlefield.game.startMessage(1, 0);
                            }
                            else
                            {
                                if (!GameState.hero.stats.loseHeart && !GameState.activated[3] && StatTable.table[0][3] == 0 && (enemy.kind == 2 || enemy.kind == 3))
                                {
                                    GameState.hero.stats.setStatusEffect(1, 10, 0);
                                    GameState.hero.buffAnimation.play(1);
                                    GameState.hero.buffAnimation.setRepeat(-1);
                                    this.battlefield.game.startMessage(1, 2);
                                }
                            }
                        }
                    }
                }
                else if (proj.collidesWith(GameState.hero, 2, 0))
                {
                    // Contact code 2 repeats the code 1 handling but passes 1000 to hitBy.
                    proj.finished = true;
                    Enemy shooter = (Enemy)proj.owner;
                    if (shooter.stats.loseHeart)
                    {
                        HitEffect eff = new HitEffect(null, null, null);
                        eff.init(0, 0, GameState.hero.x, GameState.hero.y - Pet.statGrowthC[0][GameState.hero.index], 0, null);
                        this.battlefield.addNpc(eff);
                        return;
                    }
                    if (proj.actionCode > 17)
                    {
                        GameState.hero.stats.clearVertigo();
                        GameState.hero.applyStance(oppositeDirection(proj.getStance()));
                        GameState.hero.hitBy(0, 1000, proj);
                    }
                    else
                    {
                        if (GameUtils.randomBelow(100) <= GameState.hero.stats.getStat(6) / 10)
                        {
                            HitEffect eff = new HitEffect(null, null, null);
                            eff.init(0, 0, GameState.hero.x, GameState.hero.y - Pet.statGrowthC[0][GameState.hero.index], 0, null);
                            this.battlefield.addNpc(eff);
                            return;
                        }
                        GameState.hero.stats.clearVertigo();
                        GameState.hero.applyStance(oppositeDirection(proj.getStance()));
                        GameState.hero.hitBy(0, 1000, proj);
                        if (proj.actionCode == 17)
                        {
                            if (!GameState.hero.stats.poisoned && !GameState.activated[1] && StatTable.table[0][3] == 0 && (shooter.kind == 0 || shooter.kind == 1))
                            {
                                GameState.hero.stats.setStatusEffect(2, 10, 0);
                                GameState.hero.buffAnimation.play(2);
                                GameState.hero.buffAnimation.setRepeat(-1);
                                this.battlefield.game.startMessage(1, 0);
                            }
                            else
                            {
                                if (!GameState.hero.stats.loseHeart && !GameState.activated[3] && StatTable.table[0][3] == 0 && (shooter.kind == 2 || shooter.kind == 3))
                                {
                                    GameState.hero.stats.setStatusEffect(1, 10, 0);
                                    GameState.hero.buffAnimation.play(1);
                                    GameState.hero.buffAnimation.setRepeat(-1);
                                    this.battlefield.game.startMessage(1, 2);
                                }
                            }
                        }
                    }
                }
                // The companion check does not read finished, so a projectile that struck the hero
                // earlier in this pass can still strike the companion. Statuses applied to the
                // companion show no hint.
                if (GameState.companion != null && GameState.activated[GameState.companion.index])
                {
                    if (!GameState.companion.stats.dead)
                    {
                        if (proj.collidesWith(GameState.companion, 1, 0))
                        {
                            proj.finished = true;
                            Enemy monster = (Enemy)proj.owner;
                            if (monster.stats.loseHeart)
                            {
                                HitEffect eff = new HitEffect(null, null, null);
                                eff.init(0, 0, GameState.companion.x, GameState.companion.y - Pet.statGrowthC[0][GameState.companion.index], 0, null);
                                this.battlefield.addNpc(eff);
                                return;
                            }
                            if (proj.actionCode > 17)
                            {
                                GameState.companion.stats.clearVertigo();
                                GameState.companion.applyStance(oppositeDirection(proj.getStance()));
                                GameState.companion.hitBy(0, 0, proj);
                            }
                            else
                            {
                                if (GameUtils.randomBelow(100) <= GameState.companion.stats.getStat(6) / 10)
                                {
                                    HitEffect eff = new HitEffect(null, null, null);
                                    eff.init(0, 0, GameState.companion.x, GameState.companion.y - Pet.statGrowthC[0][GameState.companion.index], 0, null);
                                    this.battlefield.addNpc(eff);
                                    return;
                                }
                                GameState.companion.stats.clearVertigo();
                                GameState.companion.applyStance(oppositeDirection(proj.getStance()));
                                GameState.companion.hitBy(0, 0, proj);
                                if (proj.actionCode == 17)
                                {
                                    if (!GameState.companion.stats.poisoned && !GameState.activated[1] && StatTable.table[0][3] == 0 && (monster.kind == 0 || monster.kind == 1))
                                    {
                                        GameState.companion.stats.setStatusEffect(2, 10, 0);
                                        GameState.companion.buffAnimation.play(2);
                                        GameState.companion.buffAnimation.setRepeat(-1);
                                    }
                                    else
                                    {
                                        if (!GameState.companion.stats.loseHeart && !GameState.activated[3] && StatTable.table[0][3] == 0 && (monster.kind == 2 || monster.kind == 3))
                                        {
                                            GameState.companion.stats.setStatusEffect(1, 10, 0);
                                            GameState.companion.buffAnimation.play(1);
                                            GameState.companion.buffAnimation.setRepeat(-1);
                                        }
                                    }
                                }
                            }
                        }
                        else if (proj.collidesWith(GameState.companion, 2, 0))
                        {
                            proj.finished = true;
                            Enemy attacker = (Enemy)proj.owner;
                            if (attacker.stats.loseHeart)
                            {
                                HitEffect eff = new HitEffect(null, null, null);
                                eff.init(0, 0, GameState.companion.x, GameState.companion.y - Pet.statGrowthC[0][GameState.companion.index], 0, null);
                                this.battlefield.addNpc(eff);
                                return;
                            }
                            if (proj.actionCode > 17)
                            {
                                GameState.companion.stats.clearVertigo();
                                GameState.companion.applyStance(oppositeDirection(proj.getStance()));
                                GameState.companion.hitBy(0, 1000, proj);
                            }
                            else
                            {
                                if (GameUtils.randomBelow(100) <= GameState.companion.stats.getStat(6) / 10)
                                {
                                    HitEffect eff = new HitEffect(null, null, null);
                                    eff.init(0, 0, GameState.companion.x, GameState.companion.y - Pet.statGrowthC[0][GameState.companion.index], 0, null);
                                    this.battlefield.addNpc(eff);
                                    return;
                                }
                                GameState.companion.stats.clearVertigo();
                                GameState.companion.applyStance(oppositeDirection(proj.getStance()));
                                GameState.companion.hitBy(0, 1000, proj);
                                if (proj.actionCode == 17)
                                {
                                    if (!GameState.companion.stats.poisoned && !GameState.activated[1] && StatTable.table[0][3] == 0 && (attacker.kind == 0 || attacker.kind == 1))
                                    {
                                        GameState.companion.stats.setStatusEffect(2, 10, 0);
                                        GameState.companion.buffAnimation.play(2);
                                        GameState.companion.buffAnimation.setRepeat(-1);
                                    }
                                    else
                                    {
                                        if (!GameState.companion.stats.loseHeart && !GameState.activated[3] && StatTable.table[0][3] == 0 && (attacker.kind == 2 || attacker.kind == 3))
                                        {
                                            GameState.companion.stats.setStatusEffect(1, 10, 0);
                                            GameState.companion.buffAnimation.play(1);
                                            GameState.companion.buffAnimation.setRepeat(-1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the fade over the finished frame by tiling blackImage on a 60 by 80 grid. The loops
     * run to screen size divided by tile size inclusive, so a 240 by 320 screen uses 5 columns and
     * 5 rows. With fadeIn at 0 and fadeFrames at 3, successive frames draw 3, 2, then 1 layers.
     * Otherwise the count is 12 - fadeFrames, rising toward 11, and at 0 the screen is filled
     * black every frame.
     */
    private void drawFade(Graphics g)
    {
        if (fadeIn == 0)
        {
            if (fadeFrames > 0)
            {
                for (int i = 0; i < fadeFrames; ++i)
                {
                    for (int row = 0; row <= GameState.screenHeight / 80; ++row)
                    {
                        for (int col = 0; col <= GameState.screenWidth / 60; ++col)
                        {
                            g.drawImage(blackImage, col * 60, row * 80, 0);
                        }
                    }
                }
                --fadeFrames;
            }
        }
        else
        {
            if (fadeFrames > 0)
            {
                for (int i = 0; i < 12 - fadeFrames; ++i)
                {
                    for (int row = 0; row <= GameState.screenHeight / 80; ++row)
                    {
                        for (int col = 0; col <= GameState.screenWidth / 60; ++col)
                        {
                            g.drawImage(blackImage, col * 60, row * 80, 0);
                        }
                    }
                }
                --fadeFrames;
            }
            else
            {
                g.setColor(0);
                g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
            }
        }
    }

    /**
     * Starts a blinking hint unless one is still blinking, in which case the request is dropped.
     * Type 0 uses noItemHints and type 1 uses skillHints. Type 2 shows a fixed text and also arms
     * the countdown fields. The first showing lasts three times getFrameRate frames.
     */
    public void startMessage(int type, int index)
    {
        if (blinkCount > 0)
        {
            return;
        }
        blinkCount = 5;
        blinkTimer = 3 * GameState.getFrameRate();
        messageBlink = true;
        this.messageType = type;
        this.messageIndex = index;
        if (type == 2)
        {
            countdownActive = true;
            countdownBase = 5;
            countdownDuration = 20;
            countdown = countdownBase;
            countdownTotal = countdownDuration;
        }
    }

    /**
     * Draws the current hint centred across message region 13 with anchor 17, which is top plus
     * horizontal centre in lcdui. Type 0 stacks its two lines at font height + 3 apart. Any other
     * type draws nothing.
     */
    private void drawMessage(Graphics g)
    {
        if (messageBlink)
        {
            int msgX = GameState.getCenteredX(uiRegions[13].x);
            int msgY = GameState.getCenteredY(uiRegions[13].y);
            int halfWidth = uiRegions[13].width >> 1;
            switch (messageType)
            {
                case 0:
                    {
                        int lineHeight = Config.fontHeight + 3;
                        for (int i = 0; i < noItemHints[messageIndex].length; ++i)
                        {
                            UiDraw.drawOutlinedText(g, noItemHints[messageIndex][i], msgX + halfWidth, msgY + i * lineHeight, 17, 16711680, 16777215);
                        }
                        return;
                    }
                case 1:
                    UiDraw.drawOutlinedText(g, skillHints[messageIndex], msgX + halfWidth, msgY, 17, 16776960, 16711680);
                    return;
                case 2:
                    UiDraw.drawOutlinedText(g, "请消灭所有敌人", msgX + halfWidth, msgY, 17, 16776960, 16711680);
                    break;
            }
        }
    }

    /**
     * Pushes text into the newest slot and shifts the older two down, dropping slot 0; after A, B
     * and C, adding D leaves B, C and D. Each new text lives for 20 rendered frames.
     */
    public void addFloatingText(String text)
    {
        for (int i = 0; i < 2; ++i)
        {
            floatingTexts[i] = floatingTexts[i + 1];
            floatingTimers[i] = floatingTimers[i + 1];
        }
        floatingTexts[2] = text;
        floatingTimers[2] = 20;
    }

    /**
     * The newest text sits at the bottom. Slot i is drawn (2 - i) lines above textY with anchor
     * 40, right plus bottom. Timers of expired slots keep falling below zero, which only keeps
     * them hidden.
     */
    private void drawFloatingTexts(Graphics g)
    {
        for (int i = 2; i >= 0; --i)
        {
            --floatingTimers[i];
            if (floatingTimers[i] > 0)
            {
                int lineHeight = Config.fontHeight + 3;
                UiDraw.drawOutlinedText(g, floatingTexts[i], textX, textY - (2 - i) * lineHeight, 40, 4854016, 16769155);
            }
        }
    }

    /**
     * Advances everything on the map for one frame. It handles enemy removal and contact combat
     * while input is enabled, then the one-time story check. Then come hero and companion steps,
     * counter decay, effects, item drops, ambient particles and projectiles, and finally a move
     * call on every map object.
     */
    private void updateEntities()
    {
        // a blocked or dodged hit ends all enemy checks for this frame, including the story trigger
        entityChecks:
        if (GameState.isInputEnabled)
        {
            for (int i = 0; i < enemies.size(); ++i)
            {
                Enemy actor = (Enemy)enemies.elementAt(i);
                // A dead enemy in moveState 6 is removed, except an immobile one with fadingOut
                // set. That one counts down lifetime and calls resetState once lifetime drops
                // below 0, provided the hero is alive.
                if (actor.stats.dead && actor.moveState == 6)
                {
                    if (actor.immobile)
                    {
                        if (actor.fadingOut)
                        {
                            actor.lifetime--;
                            if (actor.lifetime < 0 && !GameState.hero.stats.dead)
                            {
                                // fadingOut is cleared after resetState, so the lifetime countdown
                                // stops.
                                actor.resetState();
                                actor.fadingOut = false;
                            }
                        }
                        else
                        {
                            this.battlefield.removeProp(actor);
                        }
                    }
                    else
                    {
                        this.battlefield.removeProp(actor);
                    }
                }
                else
                {
                    // Living enemies tick first, then up to four contact tests follow. In (1, 0)
                    // and (2, 0) the hero receives hitBy; in (0, 1) and (0, 2) the enemy receives
                    // it. The second code of each pair passes 1000 to hitBy.
                    actor.onTick();
                    if (actor.collidesWith(GameState.hero, 1, 0))
                    {
                        // While coins is positive, the contact becomes a type 0 effect at the hero
                        // and no hit lands.
                        if (GameState.coins > 0)
                        {
                            HitEffect eff = new HitEffect(null, null, null);
                            eff.init(0, 0, GameState.hero.x, GameState.hero.y - Pet.statGrowthC[0][GameState.hero.index], 0, null);
                            this.battlefield.addNpc(eff);
                            break entityChecks;
                        }
                        if (actor.stats.loseHeart)
                        {
                            HitEffect eff = new HitEffect(null, null, null);
                            eff.init(0, 0, GameState.hero.x, GameState.hero.y - Pet.statGrowthC[0][GameState.hero.index], 0, null);
                            this.battlefield.addNpc(eff);
                            break entityChecks;
                        }
                        // Immobile enemies cannot be dodged and never apply a status. Mobile ones
                        // face the same stat 6 roll as projectiles.
                        if (actor.immobile)
                        {
                            GameState.hero.stats.clearVertigo();
                            GameState.hero.applyStance(oppositeDirection(actor.getStance()));
                            GameState.hero.hitBy(0, 0, actor);
                        }
                        else
                        {
                            if (GameUtils.randomBelow(100) <= GameState.hero.stats.getStat(6) / 10)
                            {
                                HitEffect eff = new HitEffect(null, null, null);
                                eff.init(0, 0, GameState.hero.x, GameState.hero.y - Pet.statGrowthC[0][GameState.hero.index], 0, null);
                                this.battlefield.addNpc(eff);
                                break entityChecks;
                            }
                            GameState.hero.stats.clearVertigo();
                            GameState.hero.applyStance(oppositeDirection(actor.getStance()));
                            GameState.hero.hitBy(0, 0, actor);
                            // Mobile enemies of kinds 6 and 7 apply status 0 unless partner flag 2
                            // is set or table[0][3] is non-zero. The type 1 hint with index 1
                            // appears only once partner 2 is unlocked.
                            if (!GameState.activated[2] && StatTable.table[0][3] == 0 && (actor.kind == 6 || actor.kind == 7))
                            {
                                GameState.hero.stats.setStatusEffect(0, 10, 0);
                                GameState.hero.buffAnimation.play(0);
                                GameState.hero.buffAnimation.setRepeat(-1);
                                if (GameState.unlocked[2])
                                {
                                    this.startMessage(1, 1);
                                }
                            }
                        }
                    }
                    else if (actor.collidesWith(GameState.hero, 2, 0))
                    {
                        if (GameState.coins > 0)
                        {
                            HitEffect eff = new HitEffect(null, null, null);
                            eff.init(0, 0, GameState.hero.x, GameState.hero.y - Pet.statGrowthC[0][GameState.hero.index], 0, null);
                            this.battlefield.addNpc(eff);
                            break entityChecks;
                        }
                        if (actor.stats.loseHeart)
                        {
                            HitEffect eff = new HitEffect(null, null, null);
                            eff.init(0, 0, GameState.hero.x, GameState.hero.y - Pet.statGrowthC[0][GameState.hero.index], 0, null);
                            this.battlefield.addNpc(eff);
                            break entityChecks;
                        }
                        if (actor.immobile)
                        {
                            GameState.hero.stats.clearVertigo();
                            GameState.hero.applyStance(oppositeDirection(actor.getStance()));
                            GameState.hero.hitBy(0, 1000, actor);
                        }
                        else
                        {
                            if (GameUtils.randomBelow(100) <= GameState.hero.stats.getStat(6) / 10)
                            {
                                HitEffect eff = new HitEffect(null, null, null);
                                eff.init(0, 0, GameState.hero.x, GameState.hero.y - Pet.statGrowthC[0][GameState.hero.index], 0, null);
                                this.battlefield.addNpc(eff);
                                break entityChecks;
                            }
                            GameState.hero.stats.clearVertigo();
                            GameState.hero.applyStance(oppositeDirection(actor.getStance()));
                            GameState.hero.hitBy(0, 1000, actor);
                            if (!GameState.activated[2] && StatTable.table[0][3] == 0 && (actor.kind == 6 || actor.kind == 7))
                            {
                                GameState.hero.stats.setStatusEffect(0, 10, 0);
                                GameState.hero.buffAnimation.play(0);
                                GameState.hero.buffAnimation.setRepeat(-1);
                                if (GameState.unlocked[2])
                                {
                                    this.startMessage(1, 1);
                                }
                            }
                        }
                    }
                    // The hero's own attack is cancelled when the hero has loseHeart and dodged on
                    // the enemy's stat 6 roll. Otherwise the enemy loses its target and receives
                    // hitBy with the hero's stance as the first argument.
                    if (actor.collidesWith(GameState.hero, 0, 1))
                    {
                        if (GameState.hero.stats.loseHeart)
                        {
                            HitEffect eff = new HitEffect(null, null, null);
                            eff.init(0, 0, actor.x, actor.y - Pet.statGrowthC[1][actor.kind], 0, null);
                            this.battlefield.addNpc(eff);
                            break entityChecks;
                        }
                        if (GameUtils.randomBelow(100) <= actor.stats.getStat(6) / 10)
                        {
                            HitEffect eff = new HitEffect(null, null, null);
                            eff.init(0, 0, actor.x, actor.y - Pet.statGrowthC[1][actor.kind], 0, null);
                            this.battlefield.addNpc(eff);
                            break entityChecks;
                        }
                        actor.stats.clearVertigo();
                        actor.hasTarget = false;
                        actor.hitBy(GameState.hero.getStance(), 0, GameState.hero);
                    }
                    else if (actor.collidesWith(GameState.hero, 0, 2))
                    {
                        if (GameState.hero.stats.loseHeart)
                        {
                            HitEffect eff = new HitEffect(null, null, null);
                            eff.init(0, 0, actor.x, actor.y - Pet.statGrowthC[1][actor.kind], 0, null);
                            this.battlefield.addNpc(eff);
                            break entityChecks;
                        }
                        if (GameUtils.randomBelow(100) <= actor.stats.getStat(6) / 10)
                        {
                            HitEffect eff = new HitEffect(null, null, null);
                            eff.init(0, 0, actor.x, actor.y - Pet.statGrowthC[1][actor.kind], 0, null);
                            this.battlefield.addNpc(eff);
                            break entityChecks;
                        }
                        actor.stats.clearVertigo();
                        actor.hasTarget = false;
                        actor.hitBy(GameState.hero.getStance(), 1000, GameState.hero);
                    }
                    // The companion is tested against each enemy with the same four checks, but
                    // only while it is flagged and alive. Statuses applied here show no hint.
                    if (GameState.companion != null && GameState.activated[GameState.companion.index])
                    {
                        if (!GameState.companion.stats.dead)
                        {
                            if (actor.collidesWith(GameState.companion, 1, 0))
                            {
                                if (GameState.coins > 0)
                                {
                                    HitEffect eff = new HitEffect(null, null, null);
                                    eff.init(0, 0, GameState.companion.x, GameState.companion.y - Pet.statGrowthC[0][GameState.companion.index], 0, null);
                                    this.battlefield.addNpc(eff);
                                    break entityChecks;
                                }
                                if (actor.stats.loseHeart)
                                {
                                    HitEffect eff = new HitEffect(null, null, null);
                                    eff.init(0, 0, GameState.companion.x, GameState.companion.y - Pet.statGrowthC[0][GameState.companion.index], 0, null);
                                    this.battlefield.addNpc(eff);
                                    break entityChecks;
                                }
                                if (actor.immobile)
                                {
                                    GameState.companion.stats.clearVertigo();
                                    GameState.companion.applyStance(oppositeDirection(actor.getStance()));
                                    GameState.companion.hitBy(0, 0, actor);
                                }
                                else
                                {
                                    if (GameUtils.randomBelow(100) <= GameState.companion.stats.getStat(6) / 10)
                                    {
                                        HitEffect eff = new HitEffect(null, null, null);
                                        eff.init(0, 0, GameState.companion.x, GameState.companion.y - Pet.statGrowthC[0][GameState.companion.index], 0, null);
                                        this.battlefield.addNpc(eff);
                                        break entityChecks;
                                    }
                                    GameState.companion.stats.clearVertigo();
                                    GameState.companion.applyStance(oppositeDirection(actor.getStance()));
                                    GameState.companion.hitBy(0, 0, actor);
                                    if (!GameState.activated[2] && StatTable.table[0][3] == 0 && (actor.kind == 6 || actor.kind == 7))
                                    {
                                        GameState.companion.stats.setStatusEffect(0, 10, 0);
                                        GameState.companion.buffAnimation.play(0);
                                        GameState.companion.buffAnimation.setRepeat(-1);
                                    }
                                }
                            }
                            else if (actor.collidesWith(GameState.companion, 2, 0))
                            {
                                if (GameState.coins > 0)
                                {
                                    HitEffect eff = new HitEffect(null, null, null);
                                    eff.init(0, 0, GameState.companion.x, GameState.companion.y - Pet.statGrowthC[0][GameState.companion.index], 0, null);
                                    this.battlefield.addNpc(eff);
                                    break entityChecks;
                                }
                                if (actor.stats.loseHeart)
                                {
                                    HitEffect eff = new HitEffect(null, null, null);
                                    eff.init(0, 0, GameState.companion.x, GameState.companion.y - Pet.statGrowthC[0][GameState.companion.index], 0, null);
                                    this.battlefield.addNpc(eff);
                                    break entityChecks;
                                }
                                if (actor.immobile)
                                {
                                    GameState.companion.stats.clearVertigo();
                                    GameState.companion.applyStance(oppositeDirection(actor.getStance()));
                                    GameState.companion.hitBy(0, 1000, actor);
                                }
                                else
                                {
                                    if (GameUtils.randomBelow(100) <= GameState.companion.stats.getStat(6) / 10)
                                    {
                                        HitEffect eff = new HitEffect(null, null, null);
                                        eff.init(0, 0, GameState.companion.x, GameState.companion.y - Pet.statGrowthC[0][GameState.companion.index], 0, null);
                                        this.battlefield.addNpc(eff);
                                        break entityChecks;
                                    }
                                    GameState.companion.stats.clearVertigo();
                                    GameState.companion.applyStance(oppositeDirection(actor.getStance()));
                                    GameState.companion.hitBy(0, 1000, actor);
                                    if (!GameState.activated[2] && StatTable.table[0][3] == 0 && (actor.kind == 6 || actor.kind == 7))
                                    {
                                        GameState.companion.stats.setStatusEffect(0, 10, 0);
                                        GameState.companion.buffAnimation.play(0);
                                        GameState.companion.buffAnimation.setRepeat(-1);
                                    }
                                }
                            }
                            if (actor.collidesWith(GameState.companion, 0, 1))
                            {
                                if (GameState.companion.stats.loseHeart)
                                {
                                    HitEffect eff = new HitEffect(null, null, null);
                                    eff.init(0, 0, actor.x, actor.y - Pet.statGrowthC[1][actor.kind], 0, null);
                                    this.battlefield.addNpc(eff);
                                    break entityChecks;
                                }
                                if (GameUtils.randomBelow(100) <= actor.stats.getStat(6) / 10)
                                {
                                    HitEffect eff = new HitEffect(null, null, null);
                                    eff.init(0, 0, actor.x, actor.y - Pet.statGrowthC[1][actor.kind], 0, null);
                                    this.battlefield.addNpc(eff);
                                    break entityChecks;
                                }
                                actor.stats.clearVertigo();
                                actor.hasTarget = false;
                                actor.hitBy(GameState.companion.getStance(), 0, GameState.companion);
                            }
                            else
                            {
                                if (actor.collidesWith(GameState.companion, 0, 2))
                                {
                                    if (GameState.companion.stats.loseHeart)
                                    {
                                        HitEffect eff = new HitEffect(null, null, null);
                                        eff.init(0, 0, actor.x, actor.y - Pet.statGrowthC[1][actor.kind], 0, null);
                                        this.battlefield.addNpc(eff);
                                        break entityChecks;
                                    }
                                    if (GameUtils.randomBelow(100) <= actor.stats.getStat(6) / 10)
                                    {
                                        HitEffect eff = new HitEffect(null, null, null);
                                        eff.init(0, 0, actor.x, actor.y - Pet.statGrowthC[1][actor.kind], 0, null);
                                        this.battlefield.addNpc(eff);
                                        break entityChecks;
                                    }
                                    actor.stats.clearVertigo();
                                    actor.hasTarget = false;
                                    actor.hitBy(GameState.companion.getStance(), 1000, GameState.companion);
                                }
                            }
                        }
                    }
                }
            }
            // On levels 12 to 15, a tile with cellType 3 switches to titleState once every enemy
            // is gone. storyTriggered stops it from firing again.
            if (!this.storyTriggered && WorldMap.currentLevel >= 12 && WorldMap.currentLevel <= 15 && WorldMap.currentTile.cellType == 3 && this.enemies.size() == 0)
            {
                this.storyTriggered = true;
                this.host.setGameState(this.host.titleState, -1, false, true, false);
            }
        }
        // These steps run every frame whatever the input state, so units, effects, drops and
        // projectiles keep going while input is disabled.
        GameState.hero.step();
        if (GameState.companion != null && GameState.activated[GameState.companion.index])
        {
            GameState.companion.step();
        }
        GameState.decayCounters();
        HitEffect effect;
        // Finished effects are taken out of both the list and the map objects; the rest tick.
        for (int i = 0; i < this.effects.size(); ++i)
        {
            if ((effect = (HitEffect)this.effects.elementAt(i)).finished)
            {
                effect.active = false;
                this.effects.removeElement(effect);
                this.battlefield.objects.remove(effect);
            }
            else
            {
                effect.tick();
            }
        }
        ItemDrop itemDrop;
        for (int i = 0; i < this.items.size(); ++i)
        {
            // Finished drops with hit set are collected. Kind 2 adds to budget and kind 3 to
            // energy, each capped at 999999, so 999990 + 50 stops at 999999. Any other kind adds
            // one use of the item id.
            if ((itemDrop = (ItemDrop)this.items.elementAt(i)).finished)
            {
                if (itemDrop.hit)
                {
                    if (itemDrop.item.kind == 2)
                    {
                        if ((GameState.budget += itemDrop.item.extra) >= 999999)
                        {
                            GameState.budget = 999999;
                        }
                        this.addFloatingText("金钱x" + itemDrop.item.extra);
                    }
                    else if (itemDrop.item.kind == 3)
                    {
                        if ((GameState.energy += itemDrop.item.extra) >= 999999)
                        {
                            GameState.energy = 999999;
                        }
                        this.addFloatingText("宝石x" + itemDrop.item.extra);
                    }
                    else
                    {
                        GameState.incrementUsage(itemDrop.item.id);
                        this.addFloatingText(itemDrop.item.label + "x1");
                    }
                }
                // Every finished drop, collected or not, leaves both the list and the map objects.
                itemDrop.active = false;
                items.removeElement(itemDrop);
                this.battlefield.objects.remove(itemDrop);
            }
            else
            {
                itemDrop.tick();
            }
        }
        // For particles, active means the reverse of flight: true means the particle passed the
        // screen and is reset on its next tick. Each tick moves timer toward +speed or -speed and
        // re-rolls the direction past the bound. frame then grows by maxFrame, which itself grows
        // by delay, so maxFrame 1 and delay 1 give steps of 1, 2, 3. Past screenHeight + 10 the
        // particle is flagged for reset.
        if (this.particlesEnabled)
        {
            if (GameState.isScriptIdle)
            {
                for (int i = 0; i < this.particles.size(); ++i)
                {
                    PlayerState particle;
                    if ((particle = (PlayerState)this.particles.elementAt(i)).active)
                    {
                        particle.reset();
                    }
                    else
                    {
                        particle.sprite.update();
                        if (particle.flip)
                        {
                            particle.timer++;
                            if (particle.timer >= particle.speed)
                                particle.flip = GameUtils.randomBelow(2) != 0;
                        }
                        else
                        {
                            particle.timer--;
                            if (particle.timer <= -particle.speed)
                                particle.flip = GameUtils.randomBelow(2) != 0;
                        }

                        particle.frame += particle.maxFrame;
                        particle.maxFrame += particle.delay;
                        if (particle.frame > GameState.screenHeight + 10)
                        {
                            particle.active = true;
                        }
                    }
                }
            }
        }
        // Sparks use the same scheme, with delay as the sway bound and a constant step of count,
        // so they move at an even rate.
        if (this.sparksEnabled)
        {
            if (GameState.isScriptIdle)
            {
                for (int i = 0; i < this.sparks.size(); ++i)
                {
                    ShuyeState spark;
                    if ((spark = (ShuyeState)this.sparks.elementAt(i)).active)
                    {
                        spark.reset();
                    }
                    else
                    {
                        spark.sprite.update();
                        if (spark.flip)
                        {
                            ++spark.timer;
                            if (spark.timer >= spark.delay)
                                spark.flip = GameUtils.randomBelow(2) != 0;
                        }
                        else
                        {
                            --spark.timer;
                            if (spark.timer <= -spark.delay)
                                spark.flip = GameUtils.randomBelow(2) != 0;
                        }
                        spark.frame += spark.count;
                        if (spark.frame > GameState.screenHeight + 10)
                        {
                            spark.active = true;
                        }
                    }
                }
            }
        }
        // Projectiles are resolved after enemies and drops. An early return inside ends only
        // projectile work, because the move loop below still runs.
        this.updateProjectiles();
        // Walks the map's linked object list through head and next, calling move on each.
        Hero hero = this.battlefield.objects.head;
        while (hero != null)
        {
            hero.move(this.battlefield);
            hero = hero.next;
        }
    }

    /**
     * Only play states 0 and 1 draw; states 2 and 3 leave the frame to the screen that takes over.
     */
    public void render(Graphics g)
    {
        switch (this.state)
        {
            case 1:
                this.drawHud(g);
                break;
            case 0:
                this.drawHud(g);
                break;
        }
    }

    /**
     * Paints the map, then the HUD in layers: hero bars, level and experience, partner panel,
     * hotkey digits, skill cooldown covers, hint, floating texts, debug trigger boxes, map
     * description, fade and return prompt. It also advances the hint blink and the floating-text
     * timers, so those depend on render being called each frame.
     */
    private void drawHud(Graphics g)
    {
        this.battlefield.paint(g, 0, 0, true);

        // Frame 0 is painted at the screen centre, and each region taken from its hit boxes is
        // converted with getCenteredX and getCenteredY, so the layout follows the sprite data.
        uiSprite.getFrame(0).paint(g, GameState.centerX, GameState.centerY);
        int hpBarX = GameState.getCenteredX(uiRegions[11].x);
        int hpBarY = GameState.getCenteredY(uiRegions[11].y);
        int hpBarWidth = uiRegions[11].width;
        int hpBarHeight = uiRegions[11].height;
        // Bars are drawn by clipping the full fill frame to width times current over maximum.
        // Width 60 with stat 8 at 30 of 120 clips to 15 pixels. A maximum of 0 would throw
        // ArithmeticException.
        g.setClip(hpBarX, hpBarY, hpBarWidth * GameState.hero.stats.getStat(8) / GameState.hero.stats.getStat(4), hpBarHeight);
        uiSprite.getFrame(1).paint(g, hpBarX, hpBarY);
        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        int mpBarX = GameState.getCenteredX(uiRegions[12].x);
        int mpBarY = GameState.getCenteredY(uiRegions[12].y);
        int mpBarWidth = uiRegions[12].width;
        int mpBarHeight = uiRegions[12].height;
        g.setClip(mpBarX, mpBarY, mpBarWidth * GameState.hero.stats.getStat(9) / GameState.hero.stats.getStat(5), mpBarHeight);
        uiSprite.getFrame(2).paint(g, mpBarX, mpBarY);
        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        int levelX = GameState.getCenteredX(uiRegions[10].x);
        int levelY = GameState.getCenteredY(uiRegions[10].y);
        String levelText = "" + GameState.hero.stats.getStat(0);
        UiDraw.drawNumberSprites(g, GameState.statusImages[0], 13, levelText, levelX, levelY, true, GameState.screenWidth, GameState.screenHeight);
        // Experience is hidden during autoplay and once the level reaches 99.
        if (!GameState.isAutoPlay && GameState.hero.stats.level < 99)
        {
            int expX = GameState.getCenteredX(uiRegions[14].x);
            int expY = GameState.getCenteredY(uiRegions[14].y);
            String expText = GameState.hero.stats.getStat(10) + "/" + GameState.hero.stats.getStat(7);
            UiDraw.drawNumberSprites(g, GameState.statusImages[3], 13, expText, expX, expY, true, GameState.screenWidth, GameState.screenHeight);
        }
        if (GameState.companion != null && GameState.activated[GameState.companion.index])
        {
            uiSprite.getFrame(3).paint(g, GameState.centerX, GameState.centerY);
            // The partner portrait frame is 4 + index - 1, so partners 1 to 3 use frames 4 to 6;
            // frame 7 is laid over a dead partner.
            uiSprite.getFrame(4 + GameState.companion.index - 1).paint(g, GameState.centerX, GameState.centerY);
            if (GameState.companion.stats.dead)
            {
                uiSprite.getFrame(7).paint(g, GameState.centerX, GameState.centerY);
            }

            int partnerHpBarX = GameState.getCenteredX(statusRegions[0].x);
            int partnerHpBarY = GameState.getCenteredY(statusRegions[0].y);
            int partnerHpBarWidth = statusRegions[0].width;
            int partnerHpBarHeight = statusRegions[0].height;
            g.setClip(partnerHpBarX, partnerHpBarY, partnerHpBarWidth * GameState.companion.stats.getStat(8) / GameState.companion.stats.getStat(4), partnerHpBarHeight);
            uiSprite.getFrame(1).paint(g, partnerHpBarX, partnerHpBarY);
            g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            int partnerMpBarX = GameState.getCenteredX(statusRegions[1].x);
            int partnerMpBarY = GameState.getCenteredY(statusRegions[1].y);
            int partnerMpBarWidth = statusRegions[1].width;
            int partnerMpBarHeight = statusRegions[1].height;
            g.setClip(partnerMpBarX, partnerMpBarY, partnerMpBarWidth * GameState.companion.stats.getStat(9) / GameState.companion.stats.getStat(5), partnerMpBarHeight);
            uiSprite.getFrame(2).paint(g, partnerMpBarX, partnerMpBarY);
            g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            int partnerLevelX = GameState.getCenteredX(statusRegions[2].x);
            int partnerLevelY = GameState.getCenteredY(statusRegions[2].y);
            String partnerLevelText = "" + GameState.companion.stats.getStat(0);
            UiDraw.drawNumberSprites(g, GameState.statusImages[0], 13, partnerLevelText, partnerLevelX, partnerLevelY, true, GameState.screenWidth, GameState.screenHeight);
            if (!GameState.isAutoPlay && GameState.companion.stats.level < 99)
            {
                int partnerExpX = GameState.getCenteredX(statusRegions[3].x);
                int partnerExpY = GameState.getCenteredY(statusRegions[3].y);
                String partnerExpText = GameState.companion.stats.getStat(10) + "/" + GameState.companion.stats.getStat(7);
                UiDraw.drawNumberSprites(g, GameState.statusImages[3], 13, partnerExpText, partnerExpX, partnerExpY, true, GameState.screenWidth, GameState.screenHeight);
            }
        }
        int j;
        // Hotkey labels 1, 3, 7 and 9 go into regions 6 to 9, matching the keys that update reads
        // for skills.
        for (j = 0; j < 4; ++j)
        {
            int hotkeyX = GameState.getCenteredX(uiRegions[j + 6].x);
            int hotkeyY = GameState.getCenteredY(uiRegions[j + 6].y);
            switch (j)
            {
                case 0:
                    UiDraw.drawNumberSprites(g, GameState.statusImages[5], 10, "1", hotkeyX, hotkeyY, true, GameState.screenWidth, GameState.screenHeight);
                    break;
                case 1:
                    UiDraw.drawNumberSprites(g, GameState.statusImages[5], 10, "3", hotkeyX, hotkeyY, true, GameState.screenWidth, GameState.screenHeight);
                    break;
                case 2:
                    UiDraw.drawNumberSprites(g, GameState.statusImages[5], 10, "7", hotkeyX, hotkeyY, true, GameState.screenWidth, GameState.screenHeight);
                    break;
                case 3:
                    UiDraw.drawNumberSprites(g, GameState.statusImages[5], 10, "9", hotkeyX, hotkeyY, true, GameState.screenWidth, GameState.screenHeight);
                    break;
            }
        }

        // Skill icons use frame j + 8 + index * 2, so hero 0 slot 1 is frame 9 and partner 2 slot
        // 0 is frame 12. The banner is clipped to the bottom counter-over-getPower share of the
        // icon. An icon 20 high with counter 5 and power 20 gets a 5-pixel band starting 15 pixels
        // down. getPower must be non-zero for a learned skill.
        for (j = 0; j < 2; ++j)
        {
            if (StatTable.table[GameState.hero.index][j] != 0)
            {
                int skillIconX = GameState.getCenteredX(uiRegions[j + 4].x);
                int skillIconY = GameState.getCenteredY(uiRegions[j + 4].y);
                int skillIconW = uiRegions[j + 4].width;
                int skillIconH = uiRegions[j + 4].height;
                uiSprite.getFrame(j + 8 + (GameState.hero.index << 1)).paint(g, skillIconX, skillIconY);
                g.setClip(skillIconX, skillIconY + skillIconH - skillIconH * GameState.getCounter(GameState.hero.index, j) / StatTable.getPower(j, GameState.hero.index), skillIconW, skillIconH * GameState.getCounter(GameState.hero.index, j) / StatTable.getPower(j, GameState.hero.index));
                g.drawImage(bannerImage, skillIconX, skillIconY, 0);
                g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            }
        }
        if (GameState.companion != null && GameState.activated[GameState.companion.index])
        {
            for (j = 0; j < 2; ++j)
            {
                if (StatTable.table[GameState.companion.index][j] != 0)
                {
                    // Partner skill icons use regions 2 and 3 with the same frame formula, based
                    // on the partner's index.
                    int partnerSkillIconX = GameState.getCenteredX(uiRegions[j + 2].x);
                    int partnerSkillIconY = GameState.getCenteredY(uiRegions[j + 2].y);
                    int partnerSkillIconW = uiRegions[j + 2].width;
                    int partnerSkillIconH = uiRegions[j + 2].height;
                    int iconBase = 8 + (GameState.companion.index << 1);
                    uiSprite.getFrame(j + iconBase).paint(g, partnerSkillIconX, partnerSkillIconY);
                    g.setClip(partnerSkillIconX, partnerSkillIconY + partnerSkillIconH - partnerSkillIconH * GameState.getCounter(GameState.companion.index, j) / StatTable.getPower(j, GameState.companion.index), partnerSkillIconW, partnerSkillIconH * GameState.getCounter(GameState.companion.index, j) / StatTable.getPower(j, GameState.companion.index));
                    g.drawImage(bannerImage, partnerSkillIconX, partnerSkillIconY, 0);
                    g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                }
            }
        }
        this.drawMessage(g);
        // The hint starts shown for three times getFrameRate frames. Each time the timer runs out,
        // blinkCount drops by one and visibility flips. Even counts then wait one getFrameRate and
        // odd counts three. Starting from 5 this gives show, hide, show, hide, show, hide, and the
        // hint stays hidden once the count reaches 0.
        if (blinkCount > 0)
        {
            if (blinkTimer > 0)
            {
                blinkTimer--;
            }
            else
            {
                blinkCount--;
                if (blinkCount % 2 == 0)
                {
                    blinkTimer = 1 * GameState.getFrameRate();
                }
                else
                {
                    blinkTimer = 3 * GameState.getFrameRate();
                }
                messageBlink = !messageBlink;
            }
        }

        this.drawFloatingTexts(g);
        // Debug overlay that outlines each trigger area in screen coordinates by subtracting the
        // map scroll.
        if (Config.showBoxes)
        {
            for (int i = 0; i < this.battlefield.triggers.size(); ++i)
            {
                RoleBinding obj = (RoleBinding)this.battlefield.triggers.elementAt(i);
                int driftX = this.battlefield.scrollX;
                int driftY = this.battlefield.scrollY;
                g.setColor(-16776961);
                g.drawRect(obj.area.x - driftX, obj.area.y - driftY, obj.area.width, obj.area.height);
            }
        }
        // Map description at the top-left corner, with anchor 20, top plus left.
        UiDraw.drawOutlinedText(g, this.battlefield.mapDescription, 0, 0, 20, 0, 16777215);
        // The fade is drawn after the HUD, so it covers everything except the return prompt.
        this.drawFade(g);
        // The prompt icon is loaded on first need and its reference dropped as soon as the prompt
        // is gone.
        if (this.returnPromptState == 0)
        {
            if (this.returnIcon == null)
            {
                this.returnIcon = new Animation("/UI");
            }
            // Frame 143 of the /UI animation is painted at the screen centre, with the question
            // centred on it using the font's stringWidth.
            this.returnIcon.getFrame(143).paint(g, GameState.screenWidth / 2, GameState.screenHeight / 2);
            g.setFont(Config.font);
            g.setColor(11007);
            g.drawString("返回大地图？", (GameState.screenWidth - Config.font.stringWidth("返回大地图？")) / 2, GameState.screenHeight / 2, 0);
        }
        else if (this.returnIcon != null)
        {
            this.returnIcon = null;
        }
    }

    /**
     * Prepares a new game. It clears pet order, gives each meridian row a fresh zeroed array,
     * clears dungeon flags and pet values, and sets weapon levels to 6. It then resets script
     * constants and the loader, rebuilds the party around mainHeroIndex, and zeroes budget and
     * energy. dungeonUnlocked, petValues and weaponLevels are indexed by meridian row, so each
     * must be at least that long.
     */
    public void reset()
    {
        for (int i = 0; i < GameState.petEntries.length; ++i)
        {
            GameState.petEntries[i].order = 0;
        }
        for (int i = 0; i < MeridianTable.grid.length; ++i)
        {
            MeridianTable.grid[i] = new int[MeridianTable.grid[i].length];
            GameState.dungeonUnlocked[i] = false;
            GameState.petValues[i] = 0;
            GameState.weaponLevels[i] = 6;
        }
        GameState.currentNode = -1;
        GameState.scriptConstants.clear();
        Loader.registerBuiltins();
        Loader.clearCache();
        this.initHeroes();
        for (int i = 0; i < this.heroes.length; ++i)
            this.heroes[i].active = false;
        this.setMainHero(this.mainHeroIndex);
        GameState.budget = 0;
        GameState.energy = 0;
    }

    /**
     * Rebuilds the party without touching progress. The companion becomes the hero at the highest
     * index that is both unlocked and activated, placed on the leader; any lower match is
     * overwritten.
     */
    public void restoreState()
    {
        this.initHeroes();
        for (int i = 0; i < this.heroes.length; ++i)
            this.heroes[i].active = false;
        this.setMainHero(this.mainHeroIndex);
        for (int i = 1; i < GameState.activated.length; ++i)
        {
            if (GameState.unlocked[i] && GameState.activated[i])
            {
                GameState.companion = this.getHero(i);
                GameState.companion.active = true;
                GameState.companion.setPosition(GameState.hero.x, GameState.hero.y);
            }
        }
    }

    /**
     * Chooses the spawn spot and facing, then loads the current tile's map. Levels 16 and up, or a
     * west exit onto a neighbour with cellType 500, face 3 at (5, 17); an east exit onto such a
     * neighbour faces 2 at (43, 17). Level 0 always overrides to (43, 17) and also sets the map
     * defaults. Bounds checks run before the array reads. If no case matches, Config.initX and
     * initY keep their previous values.
     */
    public void enterMap()
    {
        WorldMap.refreshAttributes();
        if (WorldMap.currentLevel >= 16)
        {
            this.getMainHero().applyStance(3);
            Config.initX = 5;
            Config.initY = 17;
        }
        else if (WorldMap.currentTile.exitFlags[2] == 1 && WorldMap.cursorX - 1 >= 0 && WorldMap.tiles[WorldMap.cursorY][WorldMap.cursorX - 1] != null
                && WorldMap.tiles[WorldMap.cursorY][WorldMap.cursorX - 1].cellType == 500)
        {
            this.getMainHero().applyStance(3);
            Config.initX = 5;
            Config.initY = 17;
        }
        else if (WorldMap.currentTile.exitFlags[3] == 1 && WorldMap.cursorX + 1 < WorldMap.tiles[0].length && WorldMap.tiles[WorldMap.cursorY][WorldMap.cursorX + 1] != null
                && WorldMap.tiles[WorldMap.cursorY][WorldMap.cursorX + 1].cellType == 500)
        {
            this.getMainHero().applyStance(2);
            Config.initX = 43;
            Config.initY = 17;
        }
        if (WorldMap.currentLevel == 0)
        {
            this.getMainHero().applyStance(2);
            Config.initX = 43;
            Config.initY = 17;
            GameMap.defaultX = 43;
            GameMap.defaultY = 17;
        }
        GameFlow.enterMap(this.host, WorldMap.currentTile.mapName, Config.initX, Config.initY);
    }

    /**
     * Save writer: mainHeroIndex, then one active flag per hero, then the map's own data. load
     * must read them in exactly this order.
     */
    public void handleEvent(DataWriter out)
    {
        out.writeInt(this.mainHeroIndex);
        for (int i = 0; i < this.heroes.length; ++i)
        {
            out.writeBoolean(this.heroes[i].active);
        }
        this.battlefield.handleEvent(out);
    }

    /**
     * Reads what handleEvent wrote. heroes must already exist with the same length, and
     * setMainHero runs before the map data is read.
     */
    public void load(DataInputStream stream) throws IOException
    {
        this.mainHeroIndex = stream.readInt();
        for (int i = 0; i < this.heroes.length; ++i)
        {
            this.heroes[i].active = stream.readBoolean();
        }
        this.setMainHero(this.mainHeroIndex);
        this.battlefield.load(stream);
    }

    /**
     * Puts every hero on one spot; heroes must be built.
     */
    public void moveHeroesTo(int x, int y)
    {
        for (int i = 0; i < this.heroes.length; ++i)
        {
            this.heroes[i].setPosition(x, y);
        }
    }

    /**
     * Releases the HUD sprite and clears the map. show must run again before render, which reads
     * the regions. blackImage and the prompt icon are not touched here.
     */
    public void dispose()
    {
        host.resetBars();
        battlefield.clear();
        if (this.uiSprite != null)
        {
            this.uiSprite.release();
        }
        this.uiSprite = null;
        this.uiRegions = null;
        this.statusRegions = null;
        this.bannerImage = null;
    }

    /**
     * Reloads the map, then loads the HUD sprite, its regions and the banner only if they are
     * missing, so repeated calls keep existing images.
     */
    public void show()
    {
        this.battlefield.reload();
        if (this.uiSprite == null)
        {
            this.uiSprite = new Animation("/UI_zd");
            this.uiRegions = this.uiSprite.getFrame(0).getHitBoxes();
            this.statusRegions = this.uiSprite.getFrame(3).getHitBoxes();
        }
        if (this.bannerImage == null)
        {
            this.bannerImage = GameUtils.loadImage("/UI_bantou");
        }
    }

    /**
     * Creates heroCount fresh units, all inactive and at stance 0; the first is built with no
     * leader and the rest with hero 0. It resets GameState.hero to unit 0 with no companion, and
     * callers follow with setMainHero.
     */
    private void initHeroes()
    {
        this.heroes = new HeroUnit[heroCount];
        for (int i = 0; i < heroCount; i++)
        {
            if (i == 0)
            {
                heroes[i] = new HeroUnit(i, null, this.pathFinder, this.battlefield);
            }
            else
            {
                heroes[i] = new HeroUnit(i, heroes[0], this.pathFinder, this.battlefield);
            }
            heroes[i].setStance(0);
            heroes[i].active = false;
        }
        GameState.hero = heroes[0];
        GameState.companion = null;
    }

    /**
     * Calls update on each hero in index order; heroes must be built.
     */
    public void updateHeroes()
    {
        for (int i = 0; i < this.heroes.length; ++i)
        {
            this.heroes[i].update();
        }
    }
}
