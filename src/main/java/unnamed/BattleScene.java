package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BattleScene implements GameState2
{
    public GameMain host;

    public Battlefield battlefield;

    public Hero[] heroes;
    public int mainHeroIndex;

    public InputHandler inputHandler;
    public int state;

    public Vector enemies = new Vector();
    public Vector effects = new Vector();
    public Vector projectiles = new Vector();
    public Vector items = new Vector();
    public Vector particles = new Vector();
    public boolean particlesEnabled = false;
    public Vector sparks = new Vector();
    public boolean sparksEnabled = false;

    private Animation uiSprite;
    private Frame[] uiRegions;
    private Frame[] statusRegions;
    private Image bannerImage;


    public int fadeIn = 0;
    public int fadeFrames = 0;
    private Image blackImage = GameUtils.loadImage("/black.png");

    private final String[][] noItemHints = {
        {"无生命恢复物品", "请去商城购买"},
        {"无魔法恢复物品", "请去商城购买"},
        {"无伙伴复活物品", "请去商城购买"}
    };

    private final String[] skillHints = {
        "请携带伙伴唐三藏战斗",
        "请携带伙伴猪八戒战斗",
        "请携带伙伴沙和尚战斗"
    };

    private int messageType;
    private int messageIndex;
    private boolean messageBlink;

    private int blinkCount;
    private int blinkTimer;

    public boolean countdownActive;
    public int countdownBase = 5;
    private int countdownDuration = 20;
    public int countdown;
    public int countdownTotal;

    private String[] floatingTexts = {"", "", ""};
    private int[] floatingTimers = new int[3];

    private final int textX = GameState.screenWidth - 5;
    private final int textY = GameState.screenHeight - 54;

    public boolean storyTriggered = false;

    private Animation returnIcon;
    public int returnPromptState;
    private int heroCount = 4;

    public BattleScene(GameMain host)
    {
        int[] steps = {100, 103, 106, 109, 112, 114, 116};
        this.returnPromptState = -1;
        this.host = host;
        this.inputHandler = new InputHandler(this);
        this.battlefield = new Battlefield(this);
        this.state = 0;
    }

    public void tick()
    {
        switch (this.state)
        {
            case 0:
                {
                    if (GameState.isGameOver)
                    {
                        for (int i = 0; i < this.battlefield.triggers.size(); ++i)
                        {
                            RoleBinding obj = (RoleBinding)this.battlefield.triggers.elementAt(i);
                            if (this.getMainHero().isMoving())
                            {
                                boolean glyphPrompt;
                                if ((glyphPrompt = obj.apply(this)))
                                {
                                    break;
                                }
                            }
                        }

                        if (this.returnPromptState == 0)
                        {
                            if (GameState.isSelectKey())
                            {
                                this.returnPromptState = 1;
                                WorldMap.peekStep(Battlefield.lastExit);
                                GameState.isPausedFlag = true;
                                this.host.sceneState.scene.dirty = false;
                                GameFlow.saveGame(this.battlefield.game.host, 0);
                                GameFlow.addMessage("游戏已自动存档", true);
                                WorldMap.moveCursor(Battlefield.lastExit);
                                this.battlefield.game.slot = 2;
                                WorldMap.moveCursor(Battlefield.lastExit);
                                GameFlow.showSpeechAt(this.battlefield.game.host, WorldMap.currentTile.dialogText, -1, -1);
                                if (WorldMap.currentLevel == 0)
                                {
                                    GameState.isPausedFlag = false;
                                    GameFlow.saveGame(this.battlefield.game.host, 0);
                                }
                            }

                            if (GameState.isSoftKeyLeft())
                            {
                                this.returnPromptState = 2;
                                GameFlow.addMessage("右软可选择返回大地图。", true);
                            }
                            break;
                        }
                        else
                        {

                            if ((GameState.isUpKey() || GameState.isDownKey() || GameState.isLeftKey() || GameState.isRightKey()) && GameState.mainMenu.tier <= 1)
                            {
                                this.battlefield.scrollToward(GameState.mainMenu.posX, GameState.mainMenu.posY, GameState.mainMenu.getDirection());
                            }

                            if (!GameState.mainMenu.isBusy() && GameState.mainMenu.timer == 0 && ((Hero)GameState.mainMenu).actionDelay == 0 && !GameState.mainMenu.isStunned())
                            {
                                if (GameState.isFireKey())
                                {
                                    if (!GameState.isDebug)
                                    {
                                        GameState.mainMenu.beginAction();
                                    }
                                }
                                else if (GameState.keyToDigit() == 1)
                                {
                                    if (GameState.dialogMenu == null)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (!GameState.visitedFlags[GameState.dialogMenu.typeId])
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (!GameState.dialogMenu.isInRange(this.battlefield.scrollX, this.battlefield.scrollY, GameState.screenWidth, GameState.screenHeight))
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (GameState.isDebug)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (GameState.dialogMenu.stats.dead)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (GameState.dialogMenu.stats.stunned || GameState.dialogMenu.stats.blocked)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (GameState.dialogMenu.tier > 1)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (StatTable.table[GameState.dialogMenu.typeId][0] <= 0)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (GameState.dialogMenu.stats.stat(9) < StatTable.getRange(0, GameState.dialogMenu.typeId))
                                    {
                                        if (GameState.dialogMenu.stats.stat(9) == GameState.dialogMenu.stats.stat(5))
                                        {
                                            GameFlow.addMessage("法力不满足释放条件", true);
                                        }
                                        else
                                        {
                                            GameFlow.addMessage("法力不足", true);
                                        }
                                        GameState.resetInput();
                                    }
                                    else if (GameState.getCounter(GameState.dialogMenu.typeId, 0) > 0)
                                    {
                                        GameState.resetInput();
                                    }
                                    else
                                    {
                                        if (!GameState.isAutoPlay)
                                        {
                                            GameState.dialogMenu.stats.spend(StatTable.getRange(0, GameState.dialogMenu.typeId));
                                        }
                                        GameState.dialogMenu.startSkill(2);
                                        GameState.dialogMenu.skillDefaults = StatTable.getDefaults(GameState.dialogMenu.typeId, 0);
                                        GameState.setCounter(GameState.dialogMenu.typeId, 0, StatTable.getPower(0, GameState.dialogMenu.typeId));
                                        GameState.resetInput();
                                    }
                                }
                                else if (GameState.keyToDigit() == 3)
                                {
                                    if (GameState.dialogMenu == null)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (!GameState.visitedFlags[GameState.dialogMenu.typeId])
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (!GameState.dialogMenu.isInRange(this.battlefield.scrollX, this.battlefield.scrollY, GameState.screenWidth, GameState.screenHeight))
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (GameState.isDebug)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (GameState.dialogMenu.stats.dead)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (GameState.dialogMenu.stats.stunned || GameState.dialogMenu.stats.blocked)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (GameState.dialogMenu.tier > 1)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (StatTable.table[GameState.dialogMenu.typeId][1] <= 0)
                                    {
                                        GameFlow.addMessage("还未习得此技能", true);
                                        GameState.resetInput();
                                    }
                                    else if (GameState.dialogMenu.stats.stat(9) < StatTable.getRange(1, GameState.dialogMenu.typeId))
                                    {
                                        if (GameState.dialogMenu.stats.stat(9) == GameState.dialogMenu.stats.stat(5))
                                        {
                                            GameFlow.addMessage("法力不满足释放条件", true);
                                        }
                                        else
                                        {
                                            GameFlow.addMessage("法力不足", true);
                                        }
                                        GameState.resetInput();
                                    }

                                    else if (GameState.getCounter(GameState.dialogMenu.typeId, 1) > 0)
                                    {
                                        GameState.resetInput();
                                    }
                                    else
                                    {
                                        if (!GameState.isAutoPlay)
                                        {
                                            GameState.dialogMenu.stats.spend(StatTable.getRange(1, GameState.dialogMenu.typeId));
                                        }
                                        GameState.dialogMenu.startSkill(3);
                                        GameState.dialogMenu.skillDefaults = StatTable.getDefaults(GameState.dialogMenu.typeId, 1);
                                        GameState.setCounter(GameState.dialogMenu.typeId, 1, StatTable.getPower(1, GameState.dialogMenu.typeId));
                                        GameState.resetInput();
                                    }
                                }
                                else if (GameState.keyToDigit() == 7)
                                {
                                    if (GameState.isDebug)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (GameState.mainMenu.stats.dead)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (GameState.mainMenu.stats.stunned)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (GameState.mainMenu.tier > 1)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (StatTable.table[GameState.mainMenu.typeId][0] <= 0)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (GameState.mainMenu.stats.stat(9) < StatTable.getRange(0, GameState.mainMenu.typeId))
                                    {
                                        if (GameState.mainMenu.stats.stat(9) == GameState.mainMenu.stats.stat(5))
                                        {
                                            GameFlow.addMessage("法力不满足释放条件", true);
                                        }
                                        else
                                        {
                                            GameFlow.addMessage("法力不足", true);
                                        }
                                        GameState.resetInput();
                                    }
                                    else if (GameState.getCounter(GameState.mainMenu.typeId, 0) > 0)
                                    {
                                        GameState.resetInput();
                                    }
                                    else
                                    {
                                        if (!GameState.isAutoPlay)
                                        {
                                            GameState.mainMenu.stats.spend(StatTable.getRange(0, GameState.mainMenu.typeId));
                                        }
                                        GameState.mainMenu.startSkill(0);
                                        GameState.mainMenu.skillDefaults = StatTable.getDefaults(GameState.mainMenu.typeId, 0);
                                        GameState.setCounter(GameState.mainMenu.typeId, 0, StatTable.getPower(0, GameState.mainMenu.typeId));
                                        GameState.resetInput();
                                    }
                                }
                                else if (GameState.keyToDigit() == 9)
                                {
                                    if (GameState.isSecondSkillLocked)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (GameState.isDebug)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (GameState.mainMenu.stats.dead)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (GameState.mainMenu.stats.stunned)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (GameState.mainMenu.tier > 1)
                                    {
                                        GameState.resetInput();
                                    }
                                    else if (StatTable.table[GameState.mainMenu.typeId][1] <= 0)
                                    {
                                        GameFlow.addMessage("还未习得此技能", true);
                                        GameState.resetInput();
                                    }
                                    else if (GameState.mainMenu.stats.stat(9) < StatTable.getRange(1, GameState.mainMenu.typeId))
                                    {
                                        if (GameState.mainMenu.stats.stat(9) == GameState.mainMenu.stats.stat(5))
                                        {
                                            GameFlow.addMessage("法力不满足释放条件", true);
                                        }
                                        else
                                        {
                                            GameFlow.addMessage("法力不足", true);
                                        }
                                        GameState.resetInput();
                                    }
                                    else if (GameState.getCounter(GameState.mainMenu.typeId, 1) > 0)
                                    {
                                        GameState.resetInput();
                                    }
                                    else
                                    {
                                        if (!GameState.isAutoPlay)
                                        {
                                            GameState.mainMenu.stats.spend(StatTable.getRange(1, GameState.mainMenu.typeId));
                                        }
                                        GameState.mainMenu.startSkill(1);
                                        GameState.mainMenu.skillDefaults = StatTable.getDefaults(GameState.mainMenu.typeId, 1);
                                        GameState.setCounter(GameState.mainMenu.typeId, 1, StatTable.getPower(1, GameState.mainMenu.typeId));
                                        GameState.resetInput();
                                    }
                                }
                                else if (GameState.isUpKey() || GameState.isDownKey() || GameState.isLeftKey() || GameState.isRightKey())
                                {
                                    if (GameState.mainMenu.stats.stunned)
                                    {
                                        GameState.resetInput();
                                        break;
                                    }
                                    else
                                    {

                                        if (GameState.isUpKey())
                                        {
                                            GameState.mainMenu.moveUp(this.battlefield, false);
                                        }
                                        if (GameState.isDownKey())
                                        {
                                            GameState.mainMenu.moveDown(this.battlefield, false);
                                        }
                                        if (GameState.isLeftKey())
                                        {
                                            GameState.mainMenu.moveLeft(this.battlefield, false);
                                        }

                                        if (GameState.isRightKey())
                                        {
                                            GameState.mainMenu.moveRight(this.battlefield, false);
                                        }
                                    }

                                }
                                else if (GameState.isSoftKeyRight())
                                {
                                    if (GameState.isSkillMenuLocked)
                                    {
                                        GameState.resetInput();
                                        break;
                                    }
                                    else if (this.battlefield.cursorActive && this.battlefield.popupMenu != null && this.battlefield.popupMenu.visible)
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
                                    if (GameState.isLoading)
                                    {
                                        GameFlow.addMessage("此功能暂未开启", true);
                                        GameState.resetInput();
                                        break;
                                    }
                                    else if (this.battlefield.cursorActive && this.battlefield.popupMenu != null && this.battlefield.popupMenu.visible)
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
                                    if (GameState.isDirty)
                                    {
                                        GameFlow.addMessage("此功能暂未开启", true);
                                        GameState.resetInput();
                                        break;
                                    }
                                    else
                                    {
                                        this.host.setGameState(this.host.battleState, -1, false, true, false);
                                        GameState.resetInput();
                                    }
                                }
                            }
                        }
                    }

                    if (GameState.coins > 0)
                    {
                        --GameState.coins;
                    }
                    if (GameState.isAutoPlay)
                    {
                        if (GameState.mainMenu.stats.stat(8) < GameState.mainMenu.stats.stat(4) / 2)
                        {
                            int amount = GameState.mainMenu.stats.stat(4) - GameState.mainMenu.stats.stat(8);
                            GameState.mainMenu.stats.heal(amount);
                            HitEffect effect;
                            (effect = new HitEffect(null, null, null)).init(3, amount, GameState.mainMenu.posX, GameState.mainMenu.posY - SpriteOffsets.yOffsets[0][GameState.mainMenu.typeId], 0, null);
                            this.battlefield.addHitEffect(effect);
                        }
                        if (GameState.mainMenu.stats.stat(9) < GameState.mainMenu.stats.stat(5) / 2)
                        {
                            int amount = GameState.mainMenu.stats.stat(5) - GameState.mainMenu.stats.stat(9);
                            GameState.mainMenu.stats.restoreMana(amount);
                            HitEffect effect;
                            (effect = new HitEffect(null, null, null)).init(4, amount, GameState.mainMenu.posX, GameState.mainMenu.posY - SpriteOffsets.yOffsets[0][GameState.mainMenu.typeId], 0, null);
                            this.battlefield.addHitEffect(effect);
                        }
                        if (GameState.dialogMenu != null && GameState.visitedFlags[GameState.dialogMenu.typeId])
                        {
                            if (GameState.dialogMenu.stats.stat(8) < GameState.dialogMenu.stats.stat(4) / 2)
                            {
                                int amount = GameState.dialogMenu.stats.stat(4) - GameState.dialogMenu.stats.stat(8);
                                GameState.dialogMenu.stats.heal(amount);
                                HitEffect effect;
                                (effect = new HitEffect(null, null, null)).init(3, amount, GameState.dialogMenu.posX, GameState.dialogMenu.posY - SpriteOffsets.yOffsets[0][GameState.dialogMenu.typeId], 0, null);
                                this.battlefield.addHitEffect(effect);
                            }
                            if (GameState.dialogMenu.stats.stat(9) < GameState.dialogMenu.stats.stat(5) / 2)
                            {
                                int amount = GameState.dialogMenu.stats.stat(5) - GameState.dialogMenu.stats.stat(9);
                                GameState.dialogMenu.stats.restoreMana(amount);
                                HitEffect effect;
                                (effect = new HitEffect(null, null, null)).init(4, amount, GameState.dialogMenu.posX, GameState.dialogMenu.posY - SpriteOffsets.yOffsets[0][GameState.dialogMenu.typeId], 0, null);
                                this.battlefield.addHitEffect(effect);
                            }
                        }
                    }
                    else
                    {
                        if (!GameState.mainMenu.stats.dead)
                        {
                            ObjectInfo pickItem1;
                            if (GameState.mainMenu.stats.stat(8) < GameState.mainMenu.stats.stat(4) * 35 / 100)
                            {
                                if ((pickItem1 = InventoryScene.pickItemOfKind(0)) != null)
                                {
                                    GameState.mainMenu.stats.heal(pickItem1.extra);
                                    GameState.decrementUsage(pickItem1.id);
                                    HitEffect effect;
                                    (effect = new HitEffect(null, null, null)).init(3, GameState.mainMenu.stats.stat(4) * pickItem1.extra / 100, GameState.mainMenu.posX, GameState.mainMenu.posY - SpriteOffsets.yOffsets[0][GameState.mainMenu.typeId], 0, null);
                                    this.battlefield.addHitEffect(effect);
                                    this.addFloatingText("消耗" + pickItem1.label);
                                }
                            }
                            if (GameState.mainMenu.stats.stat(9) < GameState.mainMenu.stats.stat(5) * 35 / 100)
                            {
                                ObjectInfo pickItem2 = InventoryScene.pickItemOfKind(1);
                                while (pickItem2 != null && GameState.mainMenu.stats.stat(9) < GameState.mainMenu.stats.stat(5))
                                {
                                    GameState.mainMenu.stats.restoreMana(pickItem2.extra);
                                    HitEffect effect;
                                    (effect = new HitEffect(null, null, null)).init(4, GameState.mainMenu.stats.stat(5) * pickItem2.extra / 100, GameState.mainMenu.posX, GameState.mainMenu.posY - SpriteOffsets.yOffsets[0][GameState.mainMenu.typeId], 0, null);
                                    this.battlefield.addHitEffect(effect);
                                    this.addFloatingText("消耗" + pickItem2.label);
                                    if (GameState.decrementUsage(pickItem2.id))
                                    {
                                        pickItem2 = InventoryScene.pickItemOfKind(1);
                                    }
                                }
                            }
                        }
                        if (GameState.dialogMenu != null && GameState.visitedFlags[GameState.dialogMenu.typeId])
                        {
                            if (!GameState.dialogMenu.stats.dead)
                            {
                                ObjectInfo pickItem1;
                                if (GameState.dialogMenu.stats.stat(8) < GameState.dialogMenu.stats.stat(4) * 35 / 100)
                                {
                                    if ((pickItem1 = InventoryScene.pickItemOfKind(0)) != null)
                                    {
                                        GameState.dialogMenu.stats.heal(pickItem1.extra);
                                        GameState.decrementUsage(pickItem1.id);
                                        HitEffect effect;
                                        (effect = new HitEffect(null, null, null)).init(3, GameState.dialogMenu.stats.stat(4) * pickItem1.extra / 100, GameState.dialogMenu.posX, GameState.dialogMenu.posY - SpriteOffsets.yOffsets[0][GameState.dialogMenu.typeId], 0, null);
                                        this.battlefield.addHitEffect(effect);
                                        this.addFloatingText("消耗" + pickItem1.label);
                                    }
                                }
                                if (GameState.dialogMenu.stats.stat(9) < GameState.dialogMenu.stats.stat(5) * 35 / 100)
                                {
                                    ObjectInfo pickItem2 = InventoryScene.pickItemOfKind(1);
                                    while (pickItem2 != null && GameState.dialogMenu.stats.stat(9) < GameState.dialogMenu.stats.stat(5))
                                    {
                                        GameState.dialogMenu.stats.restoreMana(pickItem2.extra);
                                        HitEffect effect;
                                        (effect = new HitEffect(null, null, null)).init(4, GameState.dialogMenu.stats.stat(5) * pickItem2.extra / 100, GameState.dialogMenu.posX, GameState.dialogMenu.posY - SpriteOffsets.yOffsets[0][GameState.dialogMenu.typeId], 0, null);
                                        this.battlefield.addHitEffect(effect);
                                        this.addFloatingText("消耗" + pickItem2.label);
                                        if (GameState.decrementUsage(pickItem2.id))
                                        {
                                            pickItem2 = InventoryScene.pickItemOfKind(1);
                                        }
                                    }
                                }
                            }
                            else
                            {
                                ObjectInfo pickItem1;
                                if ((pickItem1 = InventoryScene.pickItemOfKind(2)) != null)
                                {
                                    GameState.dialogMenu.stats.refill();
                                    GameState.decrementUsage(pickItem1.id);
                                    this.addFloatingText("消耗" + pickItem1.label);
                                }
                            }
                        }
                    }
                    this.updateEntities();
                    if (GameState.scrollDx == 0 && GameState.scrollDy == 0)
                    {
                        this.battlefield.centerOnHero();
                    }
                    break;
                }
            case 1:
                {
                    if (GameState.scrollDx == 0 && GameState.scrollDy == 0)
                    {
                        this.battlefield.centerOnHero();
                    }
                    this.updateEntities();
                    return;
                }
            case 2:
                this.host.setGameState(this.host.storyState, -1, true, true, true);
                break;
            default:
                return;
        }
    }

    public Hero getMainHero()
    {
        if (this.heroes == null)
        {
            return null;
        }
        return this.heroes[this.mainHeroIndex];
    }

    public Hero getHero(int kind)
    {
        if (this.heroes == null)
        {
            return null;
        }
        return this.heroes[kind];
    }

    public void selectHero(int targetId)
    {
        if (targetId == 1)
        {
            GameState.mainMenu.stats.resetA();
        }
        else if (targetId == 2)
        {
            GameState.mainMenu.stats.clearAction();
        }
        else if (targetId == 3)
        {
            GameState.mainMenu.stats.resetC();
        }
        if (GameState.dialogMenu != null)
        {
            if (GameState.visitedFlags[GameState.dialogMenu.typeId])
            {
                if (targetId == 1)
                {
                    GameState.dialogMenu.stats.resetA();
                }
                else if (targetId == 2)
                {
                    GameState.dialogMenu.stats.clearAction();
                }
                else if (targetId == 3)
                {
                    GameState.dialogMenu.stats.resetC();
                }
                GameState.dialogMenu.active = false;
                GameState.dialogMenu = null;
            }
        }
        for (int l = 1; l < GameState.visitedFlags.length; ++l)
        {
            if (l == targetId)
            {
                GameState.visitedFlags[l] = true;
            }
            else
            {
                GameState.visitedFlags[l] = false;
            }
        }
        (GameState.dialogMenu = this.getHero(targetId)).setLeader(GameState.mainMenu);

        GameState.dialogMenu.setPosition(GameState.dialogMenu.host.posX, GameState.dialogMenu.host.posY);
        GameState.dialogMenu.active = true;
    }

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
        hero.setLeader(null);

        for (int i = 0; i < heroes.length; i++)
        {
            if (heroIndex != i)
            {
                if (Config.debug)
                {
                    System.out.println(heroes[i].typeId + " follow " + hero.typeId);
                }
                heroes[i].active = true;
                heroes[i].setStance(0);
                heroes[i].setLeader(hero);
                heroes[i].setPosition(hero.posX + 30, hero.posY + 30);
                hero = heroes[i];
            }
        }
        GameState.cursorX = heroIndex;
        GameState.mainMenu = heroes[heroIndex];
    }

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
                    Actor enemyPlayer = (Actor)enemies.elementAt(j);
                    if (enemyPlayer.stats.dead)
                        continue;
                    if (proj.hitTest(enemyPlayer, 1, 0))
                    {
                        if (proj.actionCode != 12 && proj.actionCode != 16)
                        {
                            proj.finished = true;
                        }
                        HeroUnit hero = (HeroUnit)proj.owner;
                        if (hero.stats.frozen)
                        {
                            HitEffect eff;
                            (eff = new HitEffect(null, null, null)).init(0, 0, enemyPlayer.posX, enemyPlayer.posY - SpriteOffsets.yOffsets[1][enemyPlayer.kind], 0, null);
                            this.battlefield.addHitEffect(eff);
                            return;
                        }
                        enemyPlayer.stats.clearAction();
                        if (proj.actionCode == 15 && !enemyPlayer.stats.blocked)
                        {
                            int[] arr;
                            if ((arr = StatTable.getDefaults(GameState.dialogMenu.typeId, 0))[0] > 0)
                            {
                                enemyPlayer.stats.setTimer(4, arr[2], 0);
                                Projectile proj2;
                                (proj2 = new Projectile(null, null, this.battlefield)).setOwner(proj.owner);
                                proj2.launch(enemyPlayer.posX, enemyPlayer.posY, 120, proj.getDirection(), 1, proj.resourceName);
                                switch (StatTable.table[GameState.dialogMenu.typeId][0])
                                {
                                    case 1:
                                        proj2.setFrame(17, proj.frameIndex);
                                        break;
                                    case 2:
                                        proj2.setFrame(18, proj.frameIndex);
                                        break;
                                    case 3:
                                    case 4:
                                    case 5:
                                        proj2.setFrame(19, proj.frameIndex);
                                        break;
                                }
                                proj2.speed = proj.speed;
                                proj2.hitTable = proj.hitTable;
                                switch (StatTable.table[GameState.dialogMenu.typeId][0])
                                {
                                    case 1:
                                        proj2.hitValue = proj.hitTable[7][0];
                                        break;
                                    case 2:
                                        proj2.hitValue = proj.hitTable[8][0];
                                        break;
                                    case 3:
                                    case 4:
                                    case 5:
                                        proj2.hitValue = proj.hitTable[9][0];
                                        break;
                                }
                                this.battlefield.addProjectile(proj2);
                                proj2.attachTo(enemyPlayer);
                            }
                        }
                        enemyPlayer.hasTarget = false;
                        enemyPlayer.attack(proj.getDirection(), 0, proj);
                    }
                    else if (proj.hitTest(enemyPlayer, 2, 0))
                    {
                        HeroUnit hero = (HeroUnit)proj.owner;
                        if (hero.stats.frozen)
                        {
                            HitEffect eff;
                            (eff = new HitEffect(null, null, null)).init(0, 0, enemyPlayer.posX, enemyPlayer.posY - SpriteOffsets.yOffsets[1][enemyPlayer.kind], 0, null);
                            this.battlefield.addHitEffect(eff);
                            return;
                        }
                        proj.finished = true;
                        enemyPlayer.stats.clearAction();
                        enemyPlayer.hasTarget = false;
                        enemyPlayer.attack(proj.getDirection(), 1000, proj);
                    }
                }
            }
            else if (proj.phase == 3)
            {
                if (proj.hitTest(GameState.mainMenu, 1, 0))
                {
                    proj.finished = true;
                    Actor enemy = (Actor)proj.owner;
                    if (enemy.stats.frozen)
                    {
                        HitEffect eff;
                        (eff = new HitEffect(null, null, null)).init(0, 0, GameState.mainMenu.posX, GameState.mainMenu.posY - SpriteOffsets.yOffsets[0][GameState.mainMenu.typeId], 0, null);
                        this.battlefield.addHitEffect(eff);
                        return;
                    }
                    if (proj.actionCode > 17)
                    {
                        GameState.mainMenu.stats.clearAction();
                        GameState.mainMenu.setFacing(oppositeDirection(proj.getDirection()));
                        GameState.mainMenu.attackWith(0, 0, proj);
                    }
                    else
                    {
                        if (GameUtils.randomBelow(100) <= GameState.mainMenu.stats.stat(6) / 10)
                        {
                            HitEffect eff;
                            (eff = new HitEffect(null, null, null)).init(0, 0, GameState.mainMenu.posX, GameState.mainMenu.posY - SpriteOffsets.yOffsets[0][GameState.mainMenu.typeId], 0, null);
                            this.battlefield.addHitEffect(eff);
                            return;
                        }
                        GameState.mainMenu.stats.clearAction();
                        GameState.mainMenu.setFacing(oppositeDirection(proj.getDirection()));
                        GameState.mainMenu.attackWith(0, 0, proj);
                        if (proj.actionCode == 17)
                        {
                            if (!GameState.mainMenu.stats.silenced && !GameState.visitedFlags[1] && StatTable.table[0][3] == 0 && (enemy.kind == 0 || enemy.kind == 1))
                            {
                                GameState.mainMenu.stats.setTimer(2, 10, 0);
                                GameState.mainMenu.animation.play(2);
                                GameState.mainMenu.animation.setRepeat(-1);
                                this.battlefield.game.showHint(1, 0);
                            }
                            else
                            {
                                if (!GameState.mainMenu.stats.frozen && !GameState.visitedFlags[3] && StatTable.table[0][3] == 0 && (enemy.kind == 2 || enemy.kind == 3))
                                {
                                    GameState.mainMenu.stats.setTimer(1, 10, 0);
                                    GameState.mainMenu.animation.play(1);
                                    GameState.mainMenu.animation.setRepeat(-1);
                                    this.battlefield.game.showHint(1, 2);
                                }
                            }
                        }
                    }
                }
                else if (proj.hitTest(GameState.mainMenu, 2, 0))
                {
                    proj.finished = true;
                    Actor flag = (Actor)proj.owner;
                    if (flag.stats.frozen)
                    {
                        HitEffect eff;
                        (eff = new HitEffect(null, null, null)).init(0, 0, GameState.mainMenu.posX, GameState.mainMenu.posY - SpriteOffsets.yOffsets[0][GameState.mainMenu.typeId], 0, null);
                        this.battlefield.addHitEffect(eff);
                        return;
                    }
                    if (proj.actionCode > 17)
                    {
                        GameState.mainMenu.stats.clearAction();
                        GameState.mainMenu.setFacing(oppositeDirection(proj.getDirection()));
                        GameState.mainMenu.attackWith(0, 1000, proj);
                    }
                    else
                    {
                        if (GameUtils.randomBelow(100) <= GameState.mainMenu.stats.stat(6) / 10)
                        {
                            HitEffect eff;
                            (eff = new HitEffect(null, null, null)).init(0, 0, GameState.mainMenu.posX, GameState.mainMenu.posY - SpriteOffsets.yOffsets[0][GameState.mainMenu.typeId], 0, null);
                            this.battlefield.addHitEffect(eff);
                            return;
                        }
                        GameState.mainMenu.stats.clearAction();
                        GameState.mainMenu.setFacing(oppositeDirection(proj.getDirection()));
                        GameState.mainMenu.attackWith(0, 1000, proj);
                        if (proj.actionCode == 17)
                        {
                            if (!GameState.mainMenu.stats.silenced && !GameState.visitedFlags[1] && StatTable.table[0][3] == 0 && (flag.kind == 0 || flag.kind == 1))
                            {
                                GameState.mainMenu.stats.setTimer(2, 10, 0);
                                GameState.mainMenu.animation.play(2);
                                GameState.mainMenu.animation.setRepeat(-1);
                                this.battlefield.game.showHint(1, 0);
                            }
                            else
                            {
                                if (!GameState.mainMenu.stats.frozen && !GameState.visitedFlags[3] && StatTable.table[0][3] == 0 && (flag.kind == 2 || flag.kind == 3))
                                {
                                    GameState.mainMenu.stats.setTimer(1, 10, 0);
                                    GameState.mainMenu.animation.play(1);
                                    GameState.mainMenu.animation.setRepeat(-1);
                                    this.battlefield.game.showHint(1, 2);
                                }
                            }
                        }
                    }
                }
                if (GameState.dialogMenu != null && GameState.visitedFlags[GameState.dialogMenu.typeId])
                {
                    if (!GameState.dialogMenu.stats.dead)
                    {
                        if (proj.hitTest(GameState.dialogMenu, 1, 0))
                        {
                            proj.finished = true;
                            Actor monster = (Actor)proj.owner;
                            if (monster.stats.frozen)
                            {
                                HitEffect eff;
                                (eff = new HitEffect(null, null, null)).init(0, 0, GameState.dialogMenu.posX, GameState.dialogMenu.posY - SpriteOffsets.yOffsets[0][GameState.dialogMenu.typeId], 0, null);
                                this.battlefield.addHitEffect(eff);
                                return;
                            }
                            if (proj.actionCode > 17)
                            {
                                GameState.dialogMenu.stats.clearAction();
                                GameState.dialogMenu.setFacing(oppositeDirection(proj.getDirection()));
                                GameState.dialogMenu.attackWith(0, 0, proj);
                            }
                            else
                            {
                                if (GameUtils.randomBelow(100) <= GameState.dialogMenu.stats.stat(6) / 10)
                                {
                                    HitEffect eff;
                                    (eff = new HitEffect(null, null, null)).init(0, 0, GameState.dialogMenu.posX, GameState.dialogMenu.posY - SpriteOffsets.yOffsets[0][GameState.dialogMenu.typeId], 0, null);
                                    this.battlefield.addHitEffect(eff);
                                    return;
                                }
                                GameState.dialogMenu.stats.clearAction();
                                GameState.dialogMenu.setFacing(oppositeDirection(proj.getDirection()));
                                GameState.dialogMenu.attackWith(0, 0, proj);
                                if (proj.actionCode == 17)
                                {
                                    if (!GameState.dialogMenu.stats.silenced && !GameState.visitedFlags[1] && StatTable.table[0][3] == 0 && (monster.kind == 0 || monster.kind == 1))
                                    {
                                        GameState.dialogMenu.stats.setTimer(2, 10, 0);
                                        GameState.dialogMenu.animation.play(2);
                                        GameState.dialogMenu.animation.setRepeat(-1);
                                    }
                                    else
                                    {
                                        if (!GameState.dialogMenu.stats.frozen && !GameState.visitedFlags[3] && StatTable.table[0][3] == 0 && (monster.kind == 2 || monster.kind == 3))
                                        {
                                            GameState.dialogMenu.stats.setTimer(1, 10, 0);
                                            GameState.dialogMenu.animation.play(1);
                                            GameState.dialogMenu.animation.setRepeat(-1);
                                        }
                                    }
                                }
                            }
                        }
                        else if (proj.hitTest(GameState.dialogMenu, 2, 0))
                        {
                            proj.finished = true;
                            Actor attacker = (Actor)proj.owner;
                            if (attacker.stats.frozen)
                            {
                                HitEffect eff;
                                (eff = new HitEffect(null, null, null)).init(0, 0, GameState.dialogMenu.posX, GameState.dialogMenu.posY - SpriteOffsets.yOffsets[0][GameState.dialogMenu.typeId], 0, null);
                                this.battlefield.addHitEffect(eff);
                                return;
                            }
                            if (proj.actionCode > 17)
                            {
                                GameState.dialogMenu.stats.clearAction();
                                GameState.dialogMenu.setFacing(oppositeDirection(proj.getDirection()));
                                GameState.dialogMenu.attackWith(0, 1000, proj);
                            }
                            else
                            {
                                if (GameUtils.randomBelow(100) <= GameState.dialogMenu.stats.stat(6) / 10)
                                {
                                    HitEffect eff;
                                    (eff = new HitEffect(null, null, null)).init(0, 0, GameState.dialogMenu.posX, GameState.dialogMenu.posY - SpriteOffsets.yOffsets[0][GameState.dialogMenu.typeId], 0, null);
                                    this.battlefield.addHitEffect(eff);
                                    return;
                                }
                                GameState.dialogMenu.stats.clearAction();
                                GameState.dialogMenu.setFacing(oppositeDirection(proj.getDirection()));
                                GameState.dialogMenu.attackWith(0, 1000, proj);
                                if (proj.actionCode == 17)
                                {
                                    if (!GameState.dialogMenu.stats.silenced && !GameState.visitedFlags[1] && StatTable.table[0][3] == 0 && (attacker.kind == 0 || attacker.kind == 1))
                                    {
                                        GameState.dialogMenu.stats.setTimer(2, 10, 0);
                                        GameState.dialogMenu.animation.play(2);
                                        GameState.dialogMenu.animation.setRepeat(-1);
                                    }
                                    else
                                    {
                                        if (!GameState.dialogMenu.stats.frozen && !GameState.visitedFlags[3] && StatTable.table[0][3] == 0 && (attacker.kind == 2 || attacker.kind == 3))
                                        {
                                            GameState.dialogMenu.stats.setTimer(1, 10, 0);
                                            GameState.dialogMenu.animation.play(1);
                                            GameState.dialogMenu.animation.setRepeat(-1);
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

    private void drawFade(Graphics g)
    {
        if (fadeIn == 0)
        {
            if (fadeFrames > 0)
            {
                for (int l = 0; l < fadeFrames; ++l)
                {
                    for (int i1 = 0; i1 <= GameState.screenHeight / 80; ++i1)
                    {
                        for (int j1 = 0; j1 <= GameState.screenWidth / 60; ++j1)
                        {
                            g.drawImage(blackImage, j1 * 60, i1 * 80, 0);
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
                for (int k = 0; k < 12 - fadeFrames; ++k)
                {
                    for (int j = 0; j <= GameState.screenHeight / 80; ++j)
                    {
                        for (int k1 = 0; k1 <= GameState.screenWidth / 60; ++k1)
                        {
                            g.drawImage(blackImage, k1 * 60, j * 80, 0);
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
                        int lineHeight = GameState.fontHeight + 3;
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

    private void drawFloatingTexts(Graphics g)
    {
        for (int i = 2; i >= 0; --i)
        {
            --floatingTimers[i];
            if (floatingTimers[i] > 0)
            {
                int lineHeight = GameState.fontHeight + 3;
                UiDraw.drawOutlinedText(g, floatingTexts[i], textX, textY - (2 - i) * lineHeight, 40, 4854016, 16769155);
            }
        }
    }

    private void updateEntities()
    {
        // a blocked or dodged hit ends all enemy checks for this frame, including the story trigger
        entityChecks:
        if (GameState.isInputEnabled)
        {
            for (int i = 0; i < enemies.size(); ++i)
            {
                Actor actor = (Actor)enemies.elementAt(i);
                if (actor.stats.dead && actor.tier == 6)
                {
                    if (actor.canAct)
                    {
                        if (actor.fadingOut)
                        {
                            actor.lifetime--;
                            if (actor.lifetime < 0 && !GameState.mainMenu.stats.dead)
                            {
                                actor.resetState();
                                actor.fadingOut = false;
                            }
                        }
                        else
                        {
                            this.battlefield.removeActor(actor);
                        }
                    }
                    else
                    {
                        this.battlefield.removeActor(actor);
                    }
                }
                else
                {
                    actor.update();
                    if (actor.hitTest(GameState.mainMenu, 1, 0))
                    {
                        if (GameState.coins > 0)
                        {
                            HitEffect eff;
                            (eff = new HitEffect(null, null, null)).init(0, 0, GameState.mainMenu.posX, GameState.mainMenu.posY - SpriteOffsets.yOffsets[0][GameState.mainMenu.typeId], 0, null);
                            this.battlefield.addHitEffect(eff);
                            break entityChecks;
                        }
                        if (actor.stats.frozen)
                        {
                            HitEffect eff;
                            (eff = new HitEffect(null, null, null)).init(0, 0, GameState.mainMenu.posX, GameState.mainMenu.posY - SpriteOffsets.yOffsets[0][GameState.mainMenu.typeId], 0, null);
                            this.battlefield.addHitEffect(eff);
                            break entityChecks;
                        }
                        if (actor.canAct)
                        {
                            GameState.mainMenu.stats.clearAction();
                            GameState.mainMenu.setFacing(oppositeDirection(actor.getDirection()));
                            GameState.mainMenu.attackWith(0, 0, actor);
                        }
                        else
                        {
                            if (GameUtils.randomBelow(100) <= GameState.mainMenu.stats.stat(6) / 10)
                            {
                                HitEffect eff;
                                (eff = new HitEffect(null, null, null)).init(0, 0, GameState.mainMenu.posX, GameState.mainMenu.posY - SpriteOffsets.yOffsets[0][GameState.mainMenu.typeId], 0, null);
                                this.battlefield.addHitEffect(eff);
                                break entityChecks;
                            }
                            GameState.mainMenu.stats.clearAction();
                            GameState.mainMenu.setFacing(oppositeDirection(actor.getDirection()));
                            GameState.mainMenu.attackWith(0, 0, actor);
                            if (!GameState.visitedFlags[2] && StatTable.table[0][3] == 0 && (actor.kind == 6 || actor.kind == 7))
                            {
                                GameState.mainMenu.stats.setTimer(0, 10, 0);
                                GameState.mainMenu.animation.play(0);
                                GameState.mainMenu.animation.setRepeat(-1);
                                if (GameState.unlockedFlags[2])
                                {
                                    this.startMessage(1, 1);
                                }
                            }
                        }
                    }
                    else if (actor.hitTest(GameState.mainMenu, 2, 0))
                    {
                        if (GameState.coins > 0)
                        {
                            HitEffect eff;
                            (eff = new HitEffect(null, null, null)).init(0, 0, GameState.mainMenu.posX, GameState.mainMenu.posY - SpriteOffsets.yOffsets[0][GameState.mainMenu.typeId], 0, null);
                            this.battlefield.addHitEffect(eff);
                            break entityChecks;
                        }
                        if (actor.stats.frozen)
                        {
                            HitEffect eff;
                            (eff = new HitEffect(null, null, null)).init(0, 0, GameState.mainMenu.posX, GameState.mainMenu.posY - SpriteOffsets.yOffsets[0][GameState.mainMenu.typeId], 0, null);
                            this.battlefield.addHitEffect(eff);
                            break entityChecks;
                        }
                        if (actor.canAct)
                        {
                            GameState.mainMenu.stats.clearAction();
                            GameState.mainMenu.setFacing(oppositeDirection(actor.getDirection()));
                            GameState.mainMenu.attackWith(0, 1000, actor);
                        }
                        else
                        {
                            if (GameUtils.randomBelow(100) <= GameState.mainMenu.stats.stat(6) / 10)
                            {
                                HitEffect eff;
                                (eff = new HitEffect(null, null, null)).init(0, 0, GameState.mainMenu.posX, GameState.mainMenu.posY - SpriteOffsets.yOffsets[0][GameState.mainMenu.typeId], 0, null);
                                this.battlefield.addHitEffect(eff);
                                break entityChecks;
                            }
                            GameState.mainMenu.stats.clearAction();
                            GameState.mainMenu.setFacing(oppositeDirection(actor.getDirection()));
                            GameState.mainMenu.attackWith(0, 1000, actor);
                            if (!GameState.visitedFlags[2] && StatTable.table[0][3] == 0 && (actor.kind == 6 || actor.kind == 7))
                            {
                                GameState.mainMenu.stats.setTimer(0, 10, 0);
                                GameState.mainMenu.animation.play(0);
                                GameState.mainMenu.animation.setRepeat(-1);
                                if (GameState.unlockedFlags[2])
                                {
                                    this.startMessage(1, 1);
                                }
                            }
                        }
                    }
                    if (actor.hitTest(GameState.mainMenu, 0, 1))
                    {
                        if (GameState.mainMenu.stats.frozen)
                        {
                            HitEffect eff;
                            (eff = new HitEffect(null, null, null)).init(0, 0, actor.posX, actor.posY - SpriteOffsets.yOffsets[1][actor.kind], 0, null);
                            this.battlefield.addHitEffect(eff);
                            break entityChecks;
                        }
                        if (GameUtils.randomBelow(100) <= actor.stats.stat(6) / 10)
                        {
                            HitEffect eff;
                            (eff = new HitEffect(null, null, null)).init(0, 0, actor.posX, actor.posY - SpriteOffsets.yOffsets[1][actor.kind], 0, null);
                            this.battlefield.addHitEffect(eff);
                            break entityChecks;
                        }
                        actor.stats.clearAction();
                        actor.hasTarget = false;
                        actor.attack(GameState.mainMenu.getDirection(), 0, GameState.mainMenu);
                    }
                    else if (actor.hitTest(GameState.mainMenu, 0, 2))
                    {
                        if (GameState.mainMenu.stats.frozen)
                        {
                            HitEffect eff;
                            (eff = new HitEffect(null, null, null)).init(0, 0, actor.posX, actor.posY - SpriteOffsets.yOffsets[1][actor.kind], 0, null);
                            this.battlefield.addHitEffect(eff);
                            break entityChecks;
                        }
                        if (GameUtils.randomBelow(100) <= actor.stats.stat(6) / 10)
                        {
                            HitEffect eff;
                            (eff = new HitEffect(null, null, null)).init(0, 0, actor.posX, actor.posY - SpriteOffsets.yOffsets[1][actor.kind], 0, null);
                            this.battlefield.addHitEffect(eff);
                            break entityChecks;
                        }
                        actor.stats.clearAction();
                        actor.hasTarget = false;
                        actor.attack(GameState.mainMenu.getDirection(), 1000, GameState.mainMenu);
                    }
                    if (GameState.dialogMenu != null && GameState.visitedFlags[GameState.dialogMenu.typeId])
                    {
                        if (!GameState.dialogMenu.stats.dead)
                        {
                            if (actor.hitTest(GameState.dialogMenu, 1, 0))
                            {
                                if (GameState.coins > 0)
                                {
                                    HitEffect eff;
                                    (eff = new HitEffect(null, null, null)).init(0, 0, GameState.dialogMenu.posX, GameState.dialogMenu.posY - SpriteOffsets.yOffsets[0][GameState.dialogMenu.typeId], 0, null);
                                    this.battlefield.addHitEffect(eff);
                                    break entityChecks;
                                }
                                if (actor.stats.frozen)
                                {
                                    HitEffect eff;
                                    (eff = new HitEffect(null, null, null)).init(0, 0, GameState.dialogMenu.posX, GameState.dialogMenu.posY - SpriteOffsets.yOffsets[0][GameState.dialogMenu.typeId], 0, null);
                                    this.battlefield.addHitEffect(eff);
                                    break entityChecks;
                                }
                                if (actor.canAct)
                                {
                                    GameState.dialogMenu.stats.clearAction();
                                    GameState.dialogMenu.setFacing(oppositeDirection(actor.getDirection()));
                                    GameState.dialogMenu.attackWith(0, 0, actor);
                                }
                                else
                                {
                                    if (GameUtils.randomBelow(100) <= GameState.mainMenu.stats.stat(6) / 10)
                                    {
                                        HitEffect eff;
                                        (eff = new HitEffect(null, null, null)).init(0, 0, GameState.dialogMenu.posX, GameState.dialogMenu.posY - SpriteOffsets.yOffsets[0][GameState.dialogMenu.typeId], 0, null);
                                        this.battlefield.addHitEffect(eff);
                                        break entityChecks;
                                    }
                                    GameState.dialogMenu.stats.clearAction();
                                    GameState.dialogMenu.setFacing(oppositeDirection(actor.getDirection()));
                                    GameState.dialogMenu.attackWith(0, 0, actor);
                                    if (!GameState.visitedFlags[2] && StatTable.table[0][3] == 0 && (actor.kind == 6 || actor.kind == 7))
                                    {
                                        GameState.dialogMenu.stats.setTimer(0, 10, 0);
                                        GameState.dialogMenu.animation.play(0);
                                        GameState.dialogMenu.animation.setRepeat(-1);
                                    }
                                }
                            }
                            else if (actor.hitTest(GameState.dialogMenu, 2, 0))
                            {
                                if (GameState.coins > 0)
                                {
                                    HitEffect eff;
                                    (eff = new HitEffect(null, null, null)).init(0, 0, GameState.dialogMenu.posX, GameState.dialogMenu.posY - SpriteOffsets.yOffsets[0][GameState.dialogMenu.typeId], 0, null);
                                    this.battlefield.addHitEffect(eff);
                                    break entityChecks;
                                }
                                if (actor.stats.frozen)
                                {
                                    HitEffect eff;
                                    (eff = new HitEffect(null, null, null)).init(0, 0, GameState.dialogMenu.posX, GameState.dialogMenu.posY - SpriteOffsets.yOffsets[0][GameState.dialogMenu.typeId], 0, null);
                                    this.battlefield.addHitEffect(eff);
                                    break entityChecks;
                                }
                                if (actor.canAct)
                                {
                                    GameState.dialogMenu.stats.clearAction();
                                    GameState.dialogMenu.setFacing(oppositeDirection(actor.getDirection()));
                                    GameState.dialogMenu.attackWith(0, 1000, actor);
                                }
                                else
                                {
                                    if (GameUtils.randomBelow(100) <= GameState.mainMenu.stats.stat(6) / 10)
                                    {
                                        HitEffect eff;
                                        (eff = new HitEffect(null, null, null)).init(0, 0, GameState.dialogMenu.posX, GameState.dialogMenu.posY - SpriteOffsets.yOffsets[0][GameState.dialogMenu.typeId], 0, null);
                                        this.battlefield.addHitEffect(eff);
                                        break entityChecks;
                                    }
                                    GameState.dialogMenu.stats.clearAction();
                                    GameState.dialogMenu.setFacing(oppositeDirection(actor.getDirection()));
                                    GameState.dialogMenu.attackWith(0, 1000, actor);
                                    if (!GameState.visitedFlags[2] && StatTable.table[0][3] == 0 && (actor.kind == 6 || actor.kind == 7))
                                    {
                                        GameState.dialogMenu.stats.setTimer(0, 10, 0);
                                        GameState.dialogMenu.animation.play(0);
                                        GameState.dialogMenu.animation.setRepeat(-1);
                                    }
                                }
                            }
                            if (actor.hitTest(GameState.dialogMenu, 0, 1))
                            {
                                if (GameState.dialogMenu.stats.frozen)
                                {
                                    HitEffect eff;
                                    (eff = new HitEffect(null, null, null)).init(0, 0, actor.posX, actor.posY - SpriteOffsets.yOffsets[1][actor.kind], 0, null);
                                    this.battlefield.addHitEffect(eff);
                                    break entityChecks;
                                }
                                if (GameUtils.randomBelow(100) <= actor.stats.stat(6) / 10)
                                {
                                    HitEffect eff;
                                    (eff = new HitEffect(null, null, null)).init(0, 0, actor.posX, actor.posY - SpriteOffsets.yOffsets[1][actor.kind], 0, null);
                                    this.battlefield.addHitEffect(eff);
                                    break entityChecks;
                                }
                                actor.stats.clearAction();
                                actor.hasTarget = false;
                                actor.attack(GameState.dialogMenu.getDirection(), 0, GameState.dialogMenu);
                            }
                            else
                            {
                                if (actor.hitTest(GameState.dialogMenu, 0, 2))
                                {
                                    if (GameState.dialogMenu.stats.frozen)
                                    {
                                        HitEffect eff;
                                        (eff = new HitEffect(null, null, null)).init(0, 0, actor.posX, actor.posY - SpriteOffsets.yOffsets[1][actor.kind], 0, null);
                                        this.battlefield.addHitEffect(eff);
                                        break entityChecks;
                                    }
                                    if (GameUtils.randomBelow(100) <= actor.stats.stat(6) / 10)
                                    {
                                        HitEffect eff;
                                        (eff = new HitEffect(null, null, null)).init(0, 0, actor.posX, actor.posY - SpriteOffsets.yOffsets[1][actor.kind], 0, null);
                                        this.battlefield.addHitEffect(eff);
                                        break entityChecks;
                                    }
                                    actor.stats.clearAction();
                                    actor.hasTarget = false;
                                    actor.attack(GameState.dialogMenu.getDirection(), 1000, GameState.dialogMenu);
                                }
                            }
                        }
                    }
                }
            }
            if (!this.storyTriggered && WorldMap.currentLevel >= 12 && WorldMap.currentLevel <= 15 && WorldMap.currentTile.typeId == 3 && this.enemies.size() == 0)
            {
                this.storyTriggered = true;
                this.host.setGameState(this.host.titleState, -1, false, true, false);
            }
        }
        GameState.mainMenu.step();
        if (GameState.dialogMenu != null && GameState.visitedFlags[GameState.dialogMenu.typeId])
        {
            GameState.dialogMenu.step();
        }
        GameState.decayCounters();
        HitEffect eff2;
        for (int i2 = 0; i2 < this.effects.size(); ++i2)
        {
            if ((eff2 = (HitEffect)this.effects.elementAt(i2)).finished)
            {
                eff2.active = false;
                this.effects.removeElement(eff2);
                this.battlefield.objects.remove(eff2);
            }
            else
            {
                eff2.update();
            }
        }
        Missile missile;
        for (int i3 = 0; i3 < this.items.size(); ++i3)
        {
            if ((missile = (Missile)this.items.elementAt(i3)).finished)
            {
                if (missile.hit)
                {
                    if (missile.frame.kind == 2)
                    {
                        if ((GameState.budget += missile.frame.extra) >= 999999)
                        {
                            GameState.budget = 999999;
                        }
                        this.addFloatingText("金钱x" + missile.frame.extra);
                    }
                    else if (missile.frame.kind == 3)
                    {
                        if ((GameState.energy += missile.frame.extra) >= 999999)
                        {
                            GameState.energy = 999999;
                        }
                        this.addFloatingText("宝石x" + missile.frame.extra);
                    }
                    else
                    {
                        GameState.incrementUsage(missile.frame.id);
                        this.addFloatingText(missile.frame.label + "x1");
                    }
                }
                missile.active = false;
                items.removeElement(missile);
                this.battlefield.objects.remove(missile);
            }
            else
            {
                missile.tick();
            }
        }
        if (this.particlesEnabled)
        {
            if (GameState.isGameOver)
            {
                for (int i4 = 0; i4 < this.particles.size(); ++i4)
                {
                    Particle particle;
                    if ((particle = (Particle)this.particles.elementAt(i4)).finished)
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
                            particle.finished = true;
                        }
                    }
                }
            }
        }
        if (this.sparksEnabled)
        {
            if (GameState.isGameOver)
            {
                for (int i5 = 0; i5 < this.sparks.size(); ++i5)
                {
                    ShuyeState state;
                    if ((state = (ShuyeState)this.sparks.elementAt(i5)).finished)
                    {
                        state.update();
                    }
                    else
                    {
                        state.sprite.update();
                        if (state.flip)
                        {
                            ++state.timer;
                            if (state.timer >= state.delay)
                                state.flip = GameUtils.randomBelow(2) != 0;
                        }
                        else
                        {
                            --state.timer;
                            if (state.timer <= -state.delay)
                                state.flip = GameUtils.randomBelow(2) != 0;
                        }
                        state.frame += state.count;
                        if (state.frame > GameState.screenHeight + 10)
                        {
                            state.finished = true;
                        }
                    }
                }
            }
        }
        this.updateProjectiles();
        Hero hero = this.battlefield.objects.head;
        while (hero != null)
        {
            hero.interact(this.battlefield);
            hero = hero.next;
        }
    }

    public void paint(Graphics g)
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

    private void drawHud(Graphics g)
    {
        this.battlefield.paint(g, 0, 0, true);

        uiSprite.getFrame(0).draw(g, GameState.blackX, GameState.blackY);
        int hpBarX = GameState.getCenteredX(uiRegions[11].x);
        int hpBarY = GameState.getCenteredY(uiRegions[11].y);
        int hpBarWidth = uiRegions[11].width;
        int hpBarHeight = uiRegions[11].height;
        g.setClip(hpBarX, hpBarY, hpBarWidth * GameState.mainMenu.stats.stat(8) / GameState.mainMenu.stats.stat(4), hpBarHeight);
        uiSprite.getFrame(1).draw(g, hpBarX, hpBarY);
        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        int mpBarX = GameState.getCenteredX(uiRegions[12].x);
        int mpBarY = GameState.getCenteredY(uiRegions[12].y);
        int mpBarWidth = uiRegions[12].width;
        int mpBarHeight = uiRegions[12].height;
        g.setClip(mpBarX, mpBarY, mpBarWidth * GameState.mainMenu.stats.stat(9) / GameState.mainMenu.stats.stat(5), mpBarHeight);
        uiSprite.getFrame(2).draw(g, mpBarX, mpBarY);
        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        int hpNumX = GameState.getCenteredX(uiRegions[10].x);
        int hpNumY = GameState.getCenteredY(uiRegions[10].y);
        String hpText = "" + GameState.mainMenu.stats.stat(0);
        UiDraw.drawNumberSprites(g, GameState.unitSprites[0], 13, hpText, hpNumX, hpNumY, true, GameState.screenWidth, GameState.screenHeight);
        if (!GameState.isAutoPlay && GameState.mainMenu.stats.level < 99)
        {
            int lvlX = GameState.getCenteredX(uiRegions[14].x);
            int lvlY = GameState.getCenteredY(uiRegions[14].y);
            String lvlText = GameState.mainMenu.stats.stat(10) + "/" + GameState.mainMenu.stats.stat(7);
            UiDraw.drawNumberSprites(g, GameState.unitSprites[3], 13, lvlText, lvlX, lvlY, true, GameState.screenWidth, GameState.screenHeight);
        }
        if (GameState.dialogMenu != null && GameState.visitedFlags[GameState.dialogMenu.typeId])
        {
            uiSprite.getFrame(3).draw(g, GameState.blackX, GameState.blackY);
            uiSprite.getFrame(4 + GameState.dialogMenu.typeId - 1).draw(g, GameState.blackX, GameState.blackY);
            if (GameState.dialogMenu.stats.dead)
            {
                uiSprite.getFrame(7).draw(g, GameState.blackX, GameState.blackY);
            }

            int hpBarX_1 = GameState.getCenteredX(statusRegions[0].x);
            int hpBarY_1 = GameState.getCenteredY(statusRegions[0].y);
            int hpBarWidth_1 = statusRegions[0].width;
            int hpBarHeight_1 = statusRegions[0].height;
            g.setClip(hpBarX_1, hpBarY_1, hpBarWidth_1 * GameState.dialogMenu.stats.stat(8) / GameState.dialogMenu.stats.stat(4), hpBarHeight_1);
            uiSprite.getFrame(1).draw(g, hpBarX_1, hpBarY_1);
            g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            int mpBarX_1 = GameState.getCenteredX(statusRegions[1].x);
            int mpBarY_1 = GameState.getCenteredY(statusRegions[1].y);
            int mpBarWidth_1 = statusRegions[1].width;
            int mpBarHeight_1 = statusRegions[1].height;
            g.setClip(mpBarX_1, mpBarY_1, mpBarWidth_1 * GameState.dialogMenu.stats.stat(9) / GameState.dialogMenu.stats.stat(5), mpBarHeight_1);
            uiSprite.getFrame(2).draw(g, mpBarX_1, mpBarY_1);
            g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            int hpNumX_1 = GameState.getCenteredX(statusRegions[2].x);
            int hpNumY_1 = GameState.getCenteredY(statusRegions[2].y);
            String hpText_1 = "" + GameState.dialogMenu.stats.stat(0);
            UiDraw.drawNumberSprites(g, GameState.unitSprites[0], 13, hpText_1, hpNumX_1, hpNumY_1, true, GameState.screenWidth, GameState.screenHeight);
            if (!GameState.isAutoPlay && GameState.dialogMenu.stats.level < 99)
            {
                int lvlX_1 = GameState.getCenteredX(statusRegions[3].x);
                int lvlY_1 = GameState.getCenteredY(statusRegions[3].y);
                String lvlText_1 = GameState.dialogMenu.stats.stat(10) + "/" + GameState.dialogMenu.stats.stat(7);
                UiDraw.drawNumberSprites(g, GameState.unitSprites[3], 13, lvlText_1, lvlX_1, lvlY_1, true, GameState.screenWidth, GameState.screenHeight);
            }
        }
        int j;
        for (j = 0; j < 4; ++j)
        {
            int hotkeyX = GameState.getCenteredX(uiRegions[j + 6].x);
            int hotkeyY = GameState.getCenteredY(uiRegions[j + 6].y);
            switch (j)
            {
                case 0:
                    UiDraw.drawNumberSprites(g, GameState.unitSprites[5], 10, "1", hotkeyX, hotkeyY, true, GameState.screenWidth, GameState.screenHeight);
                    break;
                case 1:
                    UiDraw.drawNumberSprites(g, GameState.unitSprites[5], 10, "3", hotkeyX, hotkeyY, true, GameState.screenWidth, GameState.screenHeight);
                    break;
                case 2:
                    UiDraw.drawNumberSprites(g, GameState.unitSprites[5], 10, "7", hotkeyX, hotkeyY, true, GameState.screenWidth, GameState.screenHeight);
                    break;
                case 3:
                    UiDraw.drawNumberSprites(g, GameState.unitSprites[5], 10, "9", hotkeyX, hotkeyY, true, GameState.screenWidth, GameState.screenHeight);
                    break;
            }
        }

        for (j = 0; j < 2; ++j)
        {
            if (StatTable.table[GameState.mainMenu.typeId][j] != 0)
            {
                int skillIconX = GameState.getCenteredX(uiRegions[j + 4].x);
                int skillIconY = GameState.getCenteredY(uiRegions[j + 4].y);
                int skillIconW = uiRegions[j + 4].width;
                int skillIconH = uiRegions[j + 4].height;
                uiSprite.getFrame(j + 8).draw(g, skillIconX, skillIconY);
                g.setClip(skillIconX, skillIconY + skillIconH - skillIconH * GameState.getCounter(GameState.mainMenu.typeId, j) / StatTable.getPower(j, GameState.mainMenu.typeId), skillIconW, skillIconH * GameState.getCounter(GameState.mainMenu.typeId, j) / StatTable.getPower(j, GameState.mainMenu.typeId));
                g.drawImage(bannerImage, skillIconX, skillIconY, 0);
                g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            }
        }
        if (GameState.dialogMenu != null && GameState.visitedFlags[GameState.dialogMenu.typeId])
        {
            for (j = 0; j < 2; ++j)
            {
                if (StatTable.table[GameState.dialogMenu.typeId][j] != 0)
                {
                    int presetIconX = GameState.getCenteredX(uiRegions[j + 2].x);
                    int presetIconY = GameState.getCenteredY(uiRegions[j + 2].y);
                    int presetIconW = uiRegions[j + 2].width;
                    int presetIconH = uiRegions[j + 2].height;
                    int idx2 = 8 + (GameState.dialogMenu.typeId << 1);
                    uiSprite.getFrame(j + idx2).draw(g, presetIconX, presetIconY);
                    g.setClip(presetIconX, presetIconY + presetIconH - presetIconH * GameState.getCounter(GameState.dialogMenu.typeId, j) / StatTable.getPower(j, GameState.dialogMenu.typeId), presetIconW, presetIconH * GameState.getCounter(GameState.dialogMenu.typeId, j) / StatTable.getPower(j, GameState.dialogMenu.typeId));
                    g.drawImage(bannerImage, presetIconX, presetIconY, 0);
                    g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                }
            }
        }
        this.drawMessage(g);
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
        if (Config.showHitBoxes)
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
        UiDraw.drawOutlinedText(g, this.battlefield.mapDescription, 0, 0, 20, 0, 16777215);
        this.drawFade(g);
        if (this.returnPromptState == 0)
        {
            if (this.returnIcon == null)
            {
                this.returnIcon = new Animation("/UI");
            }
            this.returnIcon.getFrame(143).draw(g, GameState.screenWidth / 2, GameState.selectedItem / 2);
            g.setFont(GameState.font);
            g.setColor(11007);
            g.drawString("返回大地图？", (GameState.screenWidth - GameState.font.stringWidth("返回大地图？")) / 2, GameState.screenHeight / 2, 0);
        }
        else if (this.returnIcon != null)
        {
            this.returnIcon = null;
        }
    }

    public void show()
    {
        for (int i = 0; i < GameState.slotStates.length; ++i)
        {
            GameState.slotStates[i].value = 0;
        }
        GameState.itemCache.clear();
        Loader.clear();
        this.initHeroes();
        for (int i2 = 0; i2 < this.heroes.length; ++i2)
            this.heroes[i2].active = false;
        this.setMainHero(this.mainHeroIndex);
        GameState.budget = 0;
        GameState.energy = 0;
    }

    public void restoreState()
    {
        this.initHeroes();
        for (int i = 0; i < this.heroes.length; ++i)
            this.heroes[i].active = false;
        this.setMainHero(this.mainHeroIndex);
        for (int l = 1; l < GameState.visitedFlags.length; ++l)
        {
            if (GameState.unlockedFlags[l] && GameState.visitedFlags[l])
            {
                GameState.dialogMenu = this.getHero(l);
                GameState.dialogMenu.active = true;
                GameState.dialogMenu.setPosition(GameState.mainMenu.posX, GameState.mainMenu.posY);
            }
        }
    }

    public void enterMap()
    {
        if (GameState.isMapChanged(GameState.mapId))
        {
            GameState.resetMap();
        }
        GameState.prepareMap();
        if (WorldMap.currentLevel >= 16)
        {
            this.getMainHero().setFacing(3);
            Config.spawnX = 5;
            Config.spawnY = 17;
        }
        else if (WorldMap.currentTile.exits[2] == 1 && WorldMap.column - 1 >= 0 && WorldMap.tiles[WorldMap.row][WorldMap.column - 1] != null
                && WorldMap.tiles[WorldMap.row][WorldMap.column - 1].typeId == 500)
        {
            this.getMainHero().setFacing(3);
            Config.spawnX = 5;
            Config.spawnY = 17;
        }
        else if (WorldMap.currentTile.exits[3] == 1 && WorldMap.column + 1 < WorldMap.tiles[0].length && WorldMap.tiles[WorldMap.row][WorldMap.column + 1] != null
                && WorldMap.tiles[WorldMap.row][WorldMap.column + 1].typeId == 500)
        {
            this.getMainHero().setFacing(2);
            Config.spawnX = 43;
            Config.spawnY = 17;
        }
        if (WorldMap.currentLevel == 0)
        {
            this.getMainHero().setFacing(2);
            Config.spawnX = 43;
            Config.spawnY = 17;
            Battlefield.spawnX = 43;
            Battlefield.spawnY = 17;
        }
        GameFlow.showSpeechAt(this.host, WorldMap.currentTile.dialogText, Config.spawnX, Config.spawnY);
    }

    public void save(SaveWriter out)
    {
        out.writeInt(this.mainHeroIndex);
        for (int i = 0; i < this.heroes.length; ++i)
        {
            out.writeBoolean(this.heroes[i].active);
        }
        this.battlefield.save(out);
    }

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

    public void moveHeroesTo(int x, int y)
    {
        for (int i = 0; i < this.heroes.length; ++i)
        {
            this.heroes[i].setPosition(x, y);
        }
    }

    public void dispose()
    {
        host.freeResources();
        battlefield.dispose();
        if (this.uiSprite != null)
        {
            this.uiSprite.release();
        }
        this.uiSprite = null;
        this.uiRegions = null;
        this.statusRegions = null;
        this.bannerImage = null;
    }

    public void update()
    {
        this.battlefield.reload();
        if (this.uiSprite == null)
        {
            this.uiSprite = new Animation("/UI_zd");
            this.uiRegions = this.uiSprite.getFrame(0).getRegions();
            this.statusRegions = this.uiSprite.getFrame(3).getRegions();
        }
        if (this.bannerImage == null)
        {
            this.bannerImage = GameUtils.loadImage("/UI_bantou");
        }
    }

    private void initHeroes()
    {
        this.heroes = new Hero[heroCount];
        for (int i = 0; i < heroCount; i++)
        {
            if (i == 0)
            {
                heroes[i] = new HeroUnit(i, null, this.inputHandler, this.battlefield);
            }
            else
            {
                heroes[i] = new HeroUnit(i, heroes[0], this.inputHandler, this.battlefield);
            }
            heroes[i].setStance(0);
            heroes[i].active = false;
        }
        GameState.mainMenu = heroes[0];
        GameState.dialogMenu = null;
    }

    public void updateHeroes()
    {
        for (int i = 0; i < this.heroes.length; ++i)
        {
            this.heroes[i].update();
        }
    }
}
