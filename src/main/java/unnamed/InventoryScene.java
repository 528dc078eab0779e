/*
 * Runs an inventory screen with three pages: an entry menu, a medicine bag that always lists item
 * ids 0 to 4, and an equipment bag that lists the stocked items of one chosen hero. The field
 * state picks the page. subMode, step and subStep track the popups inside a page. update reads one
 * key per tick and changes GameState: counts through decrementUsage, budget, energy, pet stats and
 * equipment. render paints frames of the shared UI animation and places text and numbers inside
 * those frames' hit-box rectangles. A refused action switches to state 99, which remembers
 * returnState, draws the interrupted page with a message, and returns after about two seconds.
 * Descriptions scroll using the shared counters GameState.animFrame and GameState.animTimer.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * show must run before update or render, because it loads uiSprites, and every render path and
 * setState read frames and hit boxes from it. dispose undoes show and also frees each page's own
 * resources.
 */
public final class InventoryScene implements Screen {
    /** 背包入口菜单上的两个标签。 */
    private final String[] tabLabels = { "进入药品背包", "进入武器背包" };
    /** 当前页面显示的物品列表。 */
    private Vector items;
    /** 当前焦点所在的角色索引。 */
    private int selectedHero;
    /** 药品背包中当前选中项的索引。 */
    private int selectedIndex;
    /** 武器列表中当前选中项的索引。 */
    private int listTop;
    /** 与已装备物品相比的六项属性差值。 */
    private int[] statDiff;
    /** 与已装备物品相比的属性变化方向（-1 降低，0 不变，1 提升）。 */
    private int[] statTrend;
    /**
     * Medicine entry under the cursor, set by selectBagItem. Its id drives the use checks in
     * update, and its prices and text feed renderBagScreen.
     */
    private ObjectInfo currentItem;
    /** 物品说明分行文本。 */
    private String[] wrappedLines;
    /**
     * Looping cursor drawn on the focused medicine slot. It is created on the first entry to state
     * 1 and freed by releaseActionResources.
     */
    private Animation itemCursor;
    /**
     * Looping animation drawn on the hero panel of the medicine page. It advances only while
     * subMode is 2.
     */
    private Animation actionCursor;
    /**
     * Looping cursor drawn on the equipment slot at listTop. It is created on entry to state 2 and
     * freed by releaseBagResources.
     */
    private Animation listCursor;
    /** 武器列表中当前选中的物品。 */
    private ObjectInfo selectedItem;
    /** 武器页持续播放的界面动画。 */
    private Animation footerSprite;
    /**
     * Owner of this screen. It is used to switch to the other screens and to draw sceneState
     * underneath every page.
     */
    private GameMain game;
    /** 页面状态：0 入口菜单，1 药品背包，2 武器背包，99 警告提示。 */
    private int state;
    /** 武器页的步骤：0 选择角色，1 浏览物品列表。 */
    private int step;
    /** 取消或关闭确认后返回的上一级状态。 */
    private int returnState;
    /** 当前显示的警告提示编号。 */
    private int warnCode;
    /** 轻提示的剩余显示时间。 */
    private int warnTimer;
    /** 当前确认弹窗中的选项索引。 */
    private int confirmChoice;
    /**
     * Shared UI animation, loaded once in show. Each page paints numbered frames from it and takes
     * its layout rectangles from their hit boxes, so it must exist before setState or render runs.
     */
    private Animation uiSprites;
    /** 出售提示框的图块区域。 */
    private Frame[] titleRects;
    /** 警告提示框的图块区域。 */
    private Frame[] popupRects;
    /** 武器页的图块区域。 */
    private Frame[] hudRects;
    /** 药品背包页的图块区域。 */
    private Frame[] itemRects;
    /** 菜单页中当前选中的主菜单项索引。 */
    private int menuIndex;
    /** 入口菜单的图块区域。 */
    private Frame[] menuRects;
    /** 药品使用界面的图块区域。 */
    private Frame[] actionRects;
    /** 武器列表的子步骤：0 浏览，1 选择装备或出售，2 属性对比确认，3 出售确认。 */
    private int subStep;
    /** 药品背包的子步骤：0 浏览，1 选择使用或出售，2 选择角色，3 出售确认。 */
    private int subMode;
    /** 属性对比界面的图块区域。 */
    private Frame[] statRects;
    /**
     * Choice in the equipment action popup: 0 equips and 1 sells. Up and Down wrap between the
     * two.
     */
    private int popupIndex;

    /**
     * Only stores the owner and creates the empty list. No graphics are loaded until show.
     */
    public InventoryScene(GameMain gameRef) {
        items = new Vector();
        game = gameRef;
    }

    /**
     * 释放背包、装备、药品页面持有的动画。
     */
    public final void dispose() {
        // Animations are released before their references are dropped. The null check lets dispose
        // run even if show never did.
        if (uiSprites != null) {
            uiSprites.release();
        }
        uiSprites = null;
        titleRects = null;
        menuRects = null;
        // Both release helpers also empty items, so the list is empty after dispose.
        releaseActionResources();
        releaseBagResources();
        popupRects = null;
    }

    /**
     * 初始化背包入口资源。
     */
    public final void show() {
        // uiSprites is kept between visits and loaded only when null, so reopening the screen
        // reuses it. After dispose clears it, the next show loads it again, together with the
        // sell-popup boxes from frame 143 that both bag pages use.
        if (uiSprites == null) {
            uiSprites = new Animation("/UI");
            titleRects = uiSprites.getFrame(143).getHitBoxes();
        }
        // Every show opens on the entry menu, whatever page was open before.
        setState(0);
    }

    /**
     * Switches the page and prepares its resources. For states 1 and 2 the setup runs only while
     * the page's sub-step is 0. When a warning hands control back through setState(returnState)
     * from a deeper sub-step, the early break keeps the list, selection and popup as they were.
     * Callers entering state 99 set warnCode and returnState first.
     */
    private void setState(int target) {
        state = target;
        switch (state) {
        case 0:
            menuIndex = 0;
            // In render, box 2 of these rectangles frames the scrolling label, and boxes 3 and 4
            // hold the budget and energy numbers.
            menuRects = uiSprites.getFrame(40).getHitBoxes();
            GameState.resetAnimation();
            return;

        case 1:
            if (subMode > 0) {
                break;
            }
            // Cursors are created on first use and kept while the page stays open.
            // releaseActionResources frees them when the menu is reopened.
            if (itemCursor == null) {
                itemCursor = new Animation("/UI");
                itemCursor.play(3);
                itemCursor.setRepeat(-1);
            }
            if (actionCursor == null) {
                actionCursor = new Animation("/UI");
                actionCursor.play(1);
                actionCursor.setRepeat(-1);
            }
            selectedIndex = 0;
            itemRects = uiSprites.getFrame(43).getHitBoxes();
            actionRects = uiSprites.getFrame(47).getHitBoxes();
            // The medicine page always lists the same five ids 0 to 4, whatever their counts. An
            // entry with no stock stays listed and is rejected on select with warning 1.
            items.removeAllElements();
            for (int i = 0; i < 5; i++) {
                items.addElement(new ObjectInfo(i));
            }
            // This call needs itemRects, set just above, because selectBagItem wraps the
            // description to the width of itemRects box 2.
            selectBagItem(0);
            subMode = 0;
            confirmChoice = 0;
            selectedHero = 0;
            return;

        case 2:
            if (step > 0) {
                break;
            }
            if (listCursor == null) {
                listCursor = new Animation("/UI");
                listCursor.play(3);
                listCursor.setRepeat(-1);
            }
            if (footerSprite == null) {
                footerSprite = new Animation("/UI");
                footerSprite.play(0);
                footerSprite.setRepeat(-1);
            }
            // Box 2 is the description strip and boxes 3 and 4 hold the gold and gem numbers.
            // Boxes from index 5 on are the item slots, one per list index.
            hudRects = uiSprites.getFrame(54).getHitBoxes();
            // Boxes in pairs, 2 and 3 through 12 and 13, hold the trend mark and the difference
            // for each of the six compared stats.
            statRects = uiSprites.getFrame(131).getHitBoxes();
            // The page opens on the hero picker with the first hero focused.
            step = 0;
            selectedHero = 0;
            return;

        case 99: 
            // The warning lasts two seconds' worth of update ticks. For example, at 15 frames per
            // second warnTimer starts at 30, and the 30th tick returns to returnState.
            warnTimer = 2 * GameState.getFrameRate();
            popupRects = uiSprites.getFrame(142).getHitBoxes();
            break;

        default:
            break;
        }
    }

    /**
     * 处理各页面的按键输入。
     */
    public final void update() {
        // Each tick handles at most one key per page, because every branch breaks after acting.
        // The trailing resetInput then consumes the rest. The early returns in the menu's select
        // handling skip it and call resetInput themselves.
        switch (state) {
        case 0:
            if (GameState.isUpKey()) {
                // Two menu entries. Up and Down wrap, so Up from 0 goes to 1 and Down from 1 goes
                // to 0.
                menuIndex--;
                if (menuIndex < 0) {
                    menuIndex = 1;
                }
                GameState.resetAnimation();
                break;
            }
            if (GameState.isDownKey()) {
                menuIndex++;
                if (menuIndex > 1) {
                    menuIndex = 0;
                }
                GameState.resetAnimation();
                break;
            }
            if (GameState.isLeftKey()) {
                // Left and Right leave for neighbouring screens instead of moving within the menu.
                game.setGameState(game.skillState, -1, true, true, false);
                break;
            }
            if (GameState.isRightKey()) {
                game.setGameState(game.uiScreen, -1, true, true, false);
                break;
            }
            if (GameState.isSelectKey()) {
                // While GameState.isAutoPlay is set, both bags are blocked and only an on-screen
                // message is shown.
                if (GameState.isAutoPlay) {
                    GameFlow.addMessage("此功能暂未开启", true);
                    GameState.resetInput();
                    break;
                }
                // menuRects is read only by the menu page, and setState(0) fetches it again on
                // return.
                menuRects = null;
                switch (menuIndex) {
                case 0:
                    setState(1);
                    GameState.resetInput();
                    return;

                case 1:
                    setState(2);
                    GameState.resetInput();
                    return;

                default:
                    GameState.resetInput();
                    break;
                }
                return;
            }
            if (GameState.isSoftKeyLeft()) {
                game.setGameState(game.sceneState, -1, true, false, false);
            }
            break;

        case 1:
            // itemCursor animates in every sub-mode of the medicine page.
            itemCursor.update();
            if (subMode == 0) {
                if (GameState.isUpKey()) {
                    // Up and Down jump straight to the first or last of the five slots. Left and
                    // Right step one slot with wrap-around, so Left from 0 lands on 4 and Right
                    // from 4 lands on 0.
                    selectedIndex = 0;
                    selectBagItem(selectedIndex);
                    GameState.resetAnimation();
                    break;
                }
                if (GameState.isDownKey()) {
                    selectedIndex = items.size() - 1;
                    selectBagItem(selectedIndex);
                    GameState.resetAnimation();
                    break;
                }
                if (GameState.isLeftKey()) {
                    selectedIndex--;
                    if (selectedIndex < 0) {
                        selectedIndex = items.size() - 1;
                    }
                    selectBagItem(selectedIndex);
                    GameState.resetAnimation();
                    break;
                }
                if (GameState.isRightKey()) {
                    selectedIndex++;
                    if (selectedIndex > items.size() - 1) {
                        selectedIndex = 0;
                    }
                    selectBagItem(selectedIndex);
                    GameState.resetAnimation();
                    break;
                }
                if (GameState.isSelectKey()) {
                    // A count of zero or less shows warning 1 with subMode still 0. When the
                    // warning ends, setState(1) runs its full setup again, so the cursor goes back
                    // to slot 0.
                    if (GameState.itemQuantities[currentItem.id] <= 0) {
                        warnCode = 1;
                        returnState = state;
                        setState(99);
                        GameState.resetInput();
                    } else {
                        subMode = 1;
                    }
                    break;
                }
                if (GameState.isSoftKeyLeft()) {
                    // Frees the medicine page cursors and empties items before the menu page is
                    // rebuilt.
                    releaseActionResources();
                    setState(0);
                }
                break;
            }
            if (subMode == 1) {
                if (GameState.isUpKey()) {
                    // Two choices that wrap: 0 opens the hero picker to use the item, and 1 opens
                    // the sell confirmation.
                    confirmChoice--;
                    if (confirmChoice < 0) {
                        confirmChoice = 1;
                    }
                    break;
                }
                if (GameState.isDownKey()) {
                    confirmChoice++;
                    if (confirmChoice > 1) {
                        confirmChoice = 0;
                    }
                    break;
                }
                if (GameState.isSelectKey()) {
                    if (confirmChoice == 0) {
                        subMode = 2;
                    } else if (confirmChoice == 1) {
                        subMode = 3;
                    }
                    break;
                }
                if (GameState.isSoftKeyLeft()) {
                    subMode = 0;
                }
                break;
            }
            if (subMode == 2) {
                actionCursor.update();
                if (GameState.isLeftKey()) {
                    // The picker cycles over every entry of GameState.pets. A locked hero can be
                    // focused, but select rejects it with warning 5.
                    selectedHero--;
                    if (selectedHero < 0) {
                        selectedHero = GameState.pets.length - 1;
                    }
                    break;
                }
                if (GameState.isRightKey()) {
                    selectedHero++;
                    if (selectedHero > GameState.pets.length - 1) {
                        selectedHero = 0;
                    }
                    break;
                }
                if (GameState.isSelectKey()) {
                    if (!GameState.unlocked[selectedHero]) {
                        warnCode = 5;
                        returnState = state;
                        setState(99);
                        GameState.resetInput();
                        break;
                    }
                    // Ids 0 and 1 act on stat 8 through healHpPercent, ids 2 and 3 on stat 9
                    // through healMpPercent, and id 4 calls fullRestore. The percent comes from
                    // currentItem.extra. Each refusal breaks before subMode is reset, so the
                    // warning returns into this picker with no count taken.
                    if (currentItem.id <= 1) {
                        // Warning 4 covers two cases: a dead target for ids 0 to 3, and a living
                        // target for id 4.
                        if (GameState.pets[selectedHero].dead) {
                            warnCode = 4;
                            returnState = state;
                            setState(99);
                            GameState.resetInput();
                            break;
                        }
                        // Warning 3 is raised when stat 8 already reaches stat 4, the pair
                        // renderBagScreen prints as hpText. For example, at 120/120 the item is
                        // refused and keeps its count.
                        if (GameState.pets[selectedHero].getStat(8) >= GameState.pets[selectedHero].getStat(4)) {
                            warnCode = 3;
                            returnState = state;
                            setState(99);
                            GameState.resetInput();
                            break;
                        }
                        GameState.pets[selectedHero].healHpPercent(currentItem.extra);
                        // The count is taken only after the effect has been applied.
                        GameState.decrementUsage(currentItem.id);
                    } else if (currentItem.id <= 3) {
                        if (GameState.pets[selectedHero].dead) {
                            warnCode = 4;
                            returnState = state;
                            setState(99);
                            GameState.resetInput();
                            break;
                        }
                        // Same rule for ids 2 and 3, applied to stat 9 against stat 5, the pair
                        // shown as mpText.
                        if (GameState.pets[selectedHero].getStat(9) >= GameState.pets[selectedHero].getStat(5)) {
                            warnCode = 3;
                            returnState = state;
                            setState(99);
                            GameState.resetInput();
                            break;
                        }
                        GameState.pets[selectedHero].healMpPercent(currentItem.extra);
                        GameState.decrementUsage(currentItem.id);
                    } else if (currentItem.id == 4) {
                        if (!GameState.pets[selectedHero].dead) {
                            warnCode = 4;
                            returnState = state;
                            setState(99);
                            GameState.resetInput();
                            break;
                        }
                        GameState.pets[selectedHero].fullRestore();
                        GameState.decrementUsage(currentItem.id);
                    }
                    // A successful use goes back to browsing with the same item still focused.
                    subMode = 0;
                    break;
                }
                if (GameState.isSoftKeyLeft()) {
                    subMode = 0;
                }
                break;
            }
            // subMode 3 is the sell confirmation. Any other value does nothing here.
            if (subMode != 3) {
                break;
            }
            if (GameState.isSelectKey()) {
                // Selling removes one unit and credits goldSellPrice to budget, capped at 999999.
                // For example, 999950 plus 120 gives 999999.
                GameState.decrementUsage(currentItem.id);
                GameState.budget += currentItem.goldSellPrice;
                if (GameState.budget >= 999999) {
                    GameState.budget = 999999;
                }
                subMode = 0;
                break;
            }
            if (GameState.isSoftKeyLeft()) {
                subMode = 0;
            }
            break;

        case 2:
            // footerSprite animates in both steps of the equipment page.
            footerSprite.update();
            if (step == 0) {
                if (GameState.isLeftKey()) {
                    selectedHero--;
                    if (selectedHero < 0) {
                        selectedHero = GameState.pets.length - 1;
                    }
                    break;
                }
                if (GameState.isRightKey()) {
                    selectedHero++;
                    if (selectedHero > GameState.pets.length - 1) {
                        selectedHero = 0;
                    }
                    break;
                }
                if (GameState.isSelectKey()) {
                    // Warning 5 raised here returns with step still 0. setState(2) then runs its
                    // setup again and focus goes back to the first hero.
                    if (!GameState.unlocked[selectedHero]) {
                        warnCode = 5;
                        returnState = state;
                        setState(99);
                        GameState.resetInput();
                        break;
                    }
                    // The list is built before step becomes 1, because render draws items and
                    // their hudRects slots as soon as step is 1.
                    rebuildItemList();
                    step = 1;
                    break;
                }
                if (GameState.isSoftKeyLeft()) {
                    // Leaving frees the equipment page's animations and rectangles and empties
                    // items.
                    releaseBagResources();
                    setState(0);
                }
                break;
            }
            if (step != 1) {
                break;
            }
            // listCursor advances only while the list is shown.
            listCursor.update();
            if (subStep == 0) {
                if (GameState.isUpKey()) {
                    // Every move is ignored on an empty list, since loadCompareStats indexes items
                    // at listTop.
                    if (items.size() == 0) {
                        GameState.resetInput();
                        break;
                    }
                    // Up and Down move by five, so the slots behave as rows of five. Up from 7
                    // goes to 2, and Up from 3 clamps to 0.
                    if (listTop < 5) {
                        listTop = 0;
                    } else {
                        listTop -= 5;
                    }
                    // Each move refreshes selectedItem, its wrapped description and the stat
                    // comparison for the new slot.
                    loadCompareStats(listTop);
                    GameState.resetAnimation();
                    break;
                }
                if (GameState.isDownKey()) {
                    if (items.size() == 0) {
                        GameState.resetInput();
                        break;
                    }
                    // Down adds five unless that would pass the end; then it jumps to the last
                    // item. With 12 items, 3 goes to 8, and 8 goes to 11 because 8 >= 12 - 5.
                    if (listTop >= items.size() - 5) {
                        listTop = items.size() - 1;
                    } else {
                        listTop += 5;
                    }
                    loadCompareStats(listTop);
                    GameState.resetAnimation();
                    break;
                }
                if (GameState.isLeftKey()) {
                    if (items.size() == 0) {
                        GameState.resetInput();
                        break;
                    }
                    // Left and Right step one slot with wrap-around at either end.
                    listTop--;
                    if (listTop < 0) {
                        listTop = items.size() - 1;
                    }
                    loadCompareStats(listTop);
                    GameState.resetAnimation();
                    break;
                }
                if (GameState.isRightKey()) {
                    if (items.size() == 0) {
                        GameState.resetInput();
                        break;
                    }
                    listTop++;
                    if (listTop > items.size() - 1) {
                        listTop = 0;
                    }
                    loadCompareStats(listTop);
                    GameState.resetAnimation();
                    break;
                }
                if (GameState.isSelectKey()) {
                    // Select needs a non-empty list and a loaded selectedItem. The popup always
                    // opens with equip highlighted.
                    if (items.size() == 0 || selectedItem == null) {
                        GameState.resetInput();
                    } else {
                        subStep = 1;
                        popupIndex = 0;
                    }
                    break;
                }
                if (GameState.isSoftKeyLeft()) {
                    // Going back to the hero picker clears the list and the selection.
                    // rebuildItemList fills them again on the next select.
                    items.removeAllElements();
                    selectedItem = null;
                    GameState.resetAnimation();
                    step = 0;
                }
                break;
            }
            if (subStep == 1) {
                if (GameState.isUpKey()) {
                    popupIndex--;
                    if (popupIndex < 0) {
                        popupIndex = 1;
                    }
                    break;
                }
                if (GameState.isDownKey()) {
                    popupIndex++;
                    if (popupIndex > 1) {
                        popupIndex = 0;
                    }
                    break;
                }
                if (GameState.isSelectKey()) {
                    if (popupIndex == 0) {
                        // Equipping requires the hero's stat 0 to be at least the item's level.
                        // For example, stat 0 of 8 against level 10 raises warning 2. That warning
                        // returns with subStep still 1, back into the open popup.
                        if (GameState.pets[selectedHero].getStat(0) < selectedItem.level) {
                            warnCode = 2;
                            returnState = state;
                            setState(99);
                            GameState.resetInput();
                            break;
                        }
                        subStep = 2;
                    } else if (popupIndex == 1) {
                        subStep = 3;
                    }
                    break;
                }
                if (GameState.isSoftKeyLeft()) {
                    subStep = 0;
                }
                break;
            }
            if (subStep == 2) {
                if (GameState.isSelectKey()) {
                    // Confirming equips the item and rebuilds the list. The rebuild also returns
                    // the cursor to slot 0 and closes the popups by resetting subStep.
                    GameState.pets[selectedHero].equipItem(selectedItem.id);
                    rebuildItemList();
                    break;
                }
                if (GameState.isSoftKeyLeft()) {
                    subStep = 0;
                }
                break;
            }
            if (subStep == 3) {
                if (GameState.isSelectKey()) {
                    // Equipment sells for both currencies: goldSellPrice into budget and
                    // gemSellPrice into energy, each capped at 999999.
                    GameState.decrementUsage(selectedItem.id);
                    GameState.budget += selectedItem.goldSellPrice;
                    if (GameState.budget >= 999999) {
                        GameState.budget = 999999;
                    }
                    GameState.energy += selectedItem.gemSellPrice;
                    if (GameState.energy >= 999999) {
                        GameState.energy = 999999;
                    }
                    // The list is rebuilt from GameState.itemQuantities so it matches the current
                    // counts, and listTop returns to 0.
                    rebuildItemList();
                    subStep = 0;
                    break;
                }
                if (GameState.isSoftKeyLeft()) {
                    subStep = 0;
                }
            }
            break;

        case 99: 
            // The timer counts down only while positive, and keys do nothing meanwhile. On
            // reaching zero, setState(returnState) hands control back to the page that raised the
            // warning.
            if (warnTimer > 0) {
                warnTimer--;
                if (warnTimer == 0) {
                    setState(returnState);
                }
            }
            break;

        default:
            break;
        }
        // Runs for every page that breaks out of the switch above.
        GameState.resetInput();
    }

    /**
     * 绘制背包入口菜单和各列表内容。
     */
    public final void render(Graphics g) {
        // The scene is drawn first so every page of this screen appears over it.
        game.sceneState.render(g);
        switch (state) {
        case 0:
            // Frame 40 is the menu backdrop, and frame menuIndex + 41 is drawn over it for the
            // focused entry.
            uiSprites.getFrame(40).paint(g, GameState.centerX, GameState.centerY);
            uiSprites.getFrame(menuIndex + 41).paint(g, GameState.centerX, GameState.centerY);
            int x = GameState.getCenteredX(menuRects[2].x);
            int y = GameState.getCenteredY(menuRects[2].y);
            int width = menuRects[2].width;
            // The clip keeps the scrolling label inside box 2. The full-screen clip is restored
            // right after the text is drawn.
            g.setClip(x, y, width, menuRects[2].height);
            // animFrame first holds the text still for one second of frames. After that, animTimer
            // grows by 2 pixels per frame and the text is drawn at x - animTimer. Once animTimer
            // passes the label's width it jumps to -width, so the text re-enters from the right.
            // For example, with box width 80 and label width 120, animTimer runs 0, 2, ... 122,
            // then -80.
            if (++GameState.animFrame >= 1 * GameState.getFrameRate()) {
                GameState.animFrame = 1 * GameState.getFrameRate();
                GameState.animTimer = GameState.animTimer + 2;
                if (GameState.animTimer > GameState.font.stringWidth(tabLabels[menuIndex])) {
                    GameState.animTimer = -width;
                }
            }
            // Anchor 20 is TOP|LEFT, so x and y are the text's top-left corner.
            UiDraw.drawTextColor(g, tabLabels[menuIndex], x - GameState.animTimer, y, 20, 0xffffff);
            g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            x = GameState.getCenteredX(menuRects[3].x);
            y = GameState.getCenteredY(menuRects[3].y);
            // Budget and energy are drawn as digit sprites from statusImages[0] at menu boxes 3
            // and 4.
            UiDraw.drawNumberSprites(g, GameState.statusImages[0], 13, (new StringBuffer()).append("").append(GameState.budget).toString(), x, y, true, GameState.screenWidth,
                    GameState.screenHeight);
            x = GameState.getCenteredX(menuRects[4].x);
            y = GameState.getCenteredY(menuRects[4].y);
            UiDraw.drawNumberSprites(g, GameState.statusImages[0], 13, (new StringBuffer()).append("").append(GameState.energy).toString(), x, y, true, GameState.screenWidth,
                    GameState.screenHeight);
            break;

        case 1:
            renderBagScreen(g);
            break;

        case 2:
            renderCraftScreen(g);
            break;

        case 99: 
            // A warning first draws the page it interrupted, chosen by returnState, then the popup
            // frame on top.
            switch (returnState) {
            case 1:
                renderBagScreen(g);
                break;

            case 2:
                renderCraftScreen(g);
                break;

            default:
                break;
            }
            uiSprites.getFrame(142).paint(g, GameState.centerX, GameState.centerY);
            // The message appears only while warnTimer is positive. Anchor 17 is HCENTER|TOP, so
            // adding half the box width centres the text in popupRects box 0.
            if (warnTimer > 0) {
                int messageX = GameState.getCenteredX(popupRects[0].x);
                int messageY = GameState.getCenteredY(popupRects[0].y);
                int halfWidth = popupRects[0].width >> 1;
                switch (warnCode) {
                default:
                    break;

                case 0:
                    UiDraw.drawTextColor(g, "金钱不足", messageX + halfWidth, messageY, 17, 0);
                    break;

                case 1:
                    UiDraw.drawTextColor(g, "药品不足", messageX + halfWidth, messageY, 17, 0);
                    break;

                case 2:
                    UiDraw.drawTextColor(g, "等级不够", messageX + halfWidth, messageY, 17, 0);
                    break;

                case 3:
                    UiDraw.drawTextColor(g, "无需使用", messageX + halfWidth, messageY, 17, 0);
                    break;

                case 4:
                    UiDraw.drawTextColor(g, "无法使用", messageX + halfWidth, messageY, 17, 0);
                    break;

                case 5:
                    UiDraw.drawTextColor(g, "该角色还未加入队伍", messageX + halfWidth, messageY, 17, 0);
                    break;

                case 6:
                    UiDraw.drawTextColor(g, "宝石不足", messageX + halfWidth, messageY, 17, 0);
                    break;
                }
            }
            break;
        }
    }

    /**
     * Undoes the state 2 setup. It frees both animations, drops hudRects, statRects and the
     * comparison arrays, and clears items and selectedItem. The null checks let dispose call it
     * even when state 2 was never opened.
     */
    private void releaseBagResources() {
        if (listCursor != null) {
            listCursor.release();
        }
        listCursor = null;
        if (footerSprite != null) {
            footerSprite.release();
        }
        footerSprite = null;
        hudRects = null;
        items.removeAllElements();
        selectedItem = null;
        statRects = null;
        statTrend = null;
        statDiff = null;
    }

    /**
     * Fills items for selectedHero by scanning 15 consecutive ids from
     * GameState.unlockLevels[selectedHero] and keeping, in id order, those with a positive count.
     * A base of 20 scans ids 20 to 34. It then recreates the comparison arrays, loads the first
     * entry if any, and resets subStep and popupIndex, so every caller lands back on browsing at
     * slot 0.
     */
    private void rebuildItemList() {
        listTop = 0;
        items.removeAllElements();
        for (int i = 0; i < 15; i++) {
            // An entry's list index is also its slot in hudRects, offset by 5. Up to 15 entries
            // can be kept, so up to 15 slot boxes are used.
            int itemId = i + GameState.unlockLevels[selectedHero];
            if (GameState.itemQuantities[itemId] <= 0) {
                continue;
            }
            items.addElement(new ObjectInfo(itemId));
        }

        statTrend = new int[6];
        statDiff = new int[6];
        // loadCompareStats indexes items directly, so it runs only when at least one entry exists.
        if (items.size() > 0) {
            loadCompareStats(listTop);
        }
        GameState.resetAnimation();
        subStep = 0;
        popupIndex = 0;
    }

    /**
     * Makes items[index] the selectedItem, wraps its text to the width of the description box, and
     * fills statDiff and statTrend against the hero's active item. The stats, in order, are
     * attack, defense, speed, maxHp, maxMp and magic. With nothing equipped, each difference is
     * the item's own value and each trend is 1. Otherwise attack 12 against an equipped 9 gives 3
     * and trend 1, 7 against 9 gives -2 and -1, and equal values give 0 and 0. hudRects and both
     * arrays must already exist.
     */
    private void loadCompareStats(int index) {
        selectedItem = (ObjectInfo) items.elementAt(index);
        wrappedLines = GameFlow.wrapText((new StringBuffer()).append("R").append(selectedItem.label).append(":")
                .append(selectedItem.description).toString(), hudRects[2].width);
        if (GameState.pets[selectedHero].getActiveItem() == null) {
            statDiff[0] = selectedItem.attack;
            statDiff[1] = selectedItem.defense;
            statDiff[2] = selectedItem.speed;
            statDiff[3] = selectedItem.maxHp;
            statDiff[4] = selectedItem.maxMp;
            statDiff[5] = selectedItem.magic;
            for (int i = 0; i < statTrend.length; i++) {
                statTrend[i] = 1;
            }
        } else {
            statDiff[0] = selectedItem.attack - GameState.pets[selectedHero].getActiveItem().attack;
            if (statDiff[0] < 0) {
                statTrend[0] = -1;
            } else if (statDiff[0] > 0) {
                statTrend[0] = 1;
            } else if (statDiff[0] == 0) {
                statTrend[0] = 0;
            }
            statDiff[1] = selectedItem.defense - GameState.pets[selectedHero].getActiveItem().defense;
            if (statDiff[1] < 0) {
                statTrend[1] = -1;
            } else if (statDiff[1] > 0) {
                statTrend[1] = 1;
            } else if (statDiff[1] == 0) {
                statTrend[1] = 0;
            }
            statDiff[2] = selectedItem.speed - GameState.pets[selectedHero].getActiveItem().speed;
            if (statDiff[2] < 0) {
                statTrend[2] = -1;
            } else if (statDiff[2] > 0) {
                statTrend[2] = 1;
            } else if (statDiff[2] == 0) {
                statTrend[2] = 0;
            }
            statDiff[3] = selectedItem.maxHp - GameState.pets[selectedHero].getActiveItem().maxHp;
            if (statDiff[3] < 0) {
                statTrend[3] = -1;
            } else if (statDiff[3] > 0) {
                statTrend[3] = 1;
            } else if (statDiff[3] == 0) {
                statTrend[3] = 0;
            }
            statDiff[4] = selectedItem.maxMp - GameState.pets[selectedHero].getActiveItem().maxMp;
            if (statDiff[4] < 0) {
                statTrend[4] = -1;
            } else if (statDiff[4] > 0) {
                statTrend[4] = 1;
            } else if (statDiff[4] == 0) {
                statTrend[4] = 0;
            }
            statDiff[5] = selectedItem.magic - GameState.pets[selectedHero].getActiveItem().magic;
            if (statDiff[5] < 0) {
                statTrend[5] = -1;
            } else if (statDiff[5] > 0) {
                statTrend[5] = 1;
            } else if (statDiff[5] == 0) {
                statTrend[5] = 0;
            }
        }
    }

    /**
     * 绘制武器背包页面。
     */
    private void renderCraftScreen(Graphics g) {
        // Step 0 shows the hero picker frame with a prompt anchored HCENTER|BOTTOM (33) at screen
        // centre. Step 1 shows the list frame 54.
        if (step == 0) {
            uiSprites.getFrame(172).paint(g, GameState.centerX, GameState.centerY);
            UiDraw.drawTextColor(g, "5键进入", GameState.centerX, GameState.centerY, 33, 0);
        } else if (step == 1) {
            uiSprites.getFrame(54).paint(g, GameState.centerX, GameState.centerY);
        }
        // Frame selectedHero + 57 is painted in both steps, so the focused hero is drawn while
        // picking and while browsing.
        uiSprites.getFrame(selectedHero + 57).paint(g, GameState.centerX, GameState.centerY);
        footerSprite.draw(g, GameState.centerX, GameState.centerY);
        int x = GameState.getCenteredX(hudRects[3].x);
        int y = GameState.getCenteredY(hudRects[3].y);
        UiDraw.drawNumberSprites(g, GameState.statusImages[0], 13, (new StringBuffer()).append("").append(GameState.budget).toString(), x, y, true, GameState.screenWidth, GameState.screenHeight);
        x = GameState.getCenteredX(hudRects[4].x);
        y = GameState.getCenteredY(hudRects[4].y);
        UiDraw.drawNumberSprites(g, GameState.statusImages[0], 13, (new StringBuffer()).append("").append(GameState.energy).toString(), x, y, true, GameState.screenWidth, GameState.screenHeight);
        if (step == 1) {
            // Each entry paints its item.frame in slot box i + 5. Its count is drawn in
            // statusImages[5] digits, placed from the slot's right edge and from its height minus
            // the digit image's height.
            for (int i = 0; i < items.size(); i++) {
                ObjectInfo item = (ObjectInfo) items.elementAt(i);
                int slotX = GameState.getCenteredX(hudRects[i + 5].x);
                int slotY = GameState.getCenteredY(hudRects[i + 5].y);
                uiSprites.getFrame(item.frame).paint(g, slotX, slotY);
                int width = hudRects[i + 5].width;
                int offsetY = hudRects[i + 5].height - GameState.statusImages[5].getHeight();
                UiDraw.drawNumberSprites(g, GameState.statusImages[5], 10, (new StringBuffer()).append("").append(GameState.itemQuantities[item.id]).toString(), slotX + width, slotY + offsetY, false, GameState.screenWidth,
                        GameState.screenHeight);
            }

            // The cursor is drawn even on an empty list, at slot 5 since listTop is 0. The
            // description and popups below need a selected item, hence the return.
            int cursorX = GameState.getCenteredX(hudRects[listTop + 5].x);
            int cursorY = GameState.getCenteredY(hudRects[listTop + 5].y);
            listCursor.draw(g, cursorX, cursorY);
            if (items.size() == 0 || selectedItem == null) {
                return;
            }
            x = GameState.getCenteredX(hudRects[2].x);
            y = GameState.getCenteredY(hudRects[2].y);
            int textWidth = hudRects[2].width;
            g.setClip(x, y, textWidth, hudRects[2].height);
            // Same marquee timing as the menu label, measured on the label joined to the
            // description.
            if (++GameState.animFrame >= 1 * GameState.getFrameRate()) {
                GameState.animFrame = 1 * GameState.getFrameRate();
                GameState.animTimer = GameState.animTimer + 2;
                if (GameState.animTimer > GameState.font.stringWidth((new StringBuffer()).append(selectedItem.label)
                        .append(":").append(selectedItem.description).toString())) {
                    GameState.animTimer = -textWidth;
                }
            }
            // drawWrappedText paints inside the clip, shifted by the same animTimer offset.
            drawWrappedText(g, x, y);
            g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            if (subStep == 1) {
                uiSprites.getFrame(128).paint(g, GameState.centerX, GameState.centerY);
                uiSprites.getFrame(popupIndex + 129).paint(g, GameState.centerX, GameState.centerY);
            } else if (subStep == 2) {
                uiSprites.getFrame(131).paint(g, GameState.centerX, GameState.centerY);
                // Stat i uses box (i + 1) << 1 for its trend mark and the next box for its
                // difference. The shift binds looser than +, so i = 0 gives boxes 2 and 3 and i =
                // 5 gives boxes 12 and 13.
                for (int i = 0; i < statTrend.length; i++) {
                    switch (statTrend[i]) {
                    case 0:
                        UiDraw.drawTextColor(g, "-", GameState.getCenteredX(statRects[i + 1 << 1].x),
                                GameState.getCenteredY(statRects[i + 1 << 1].y), 20, 0);
                        UiDraw.drawTextColor(g, "-", GameState.getCenteredX(statRects[(i + 1 << 1) + 1].x),
                                GameState.getCenteredY(statRects[(i + 1 << 1) + 1].y), 20, 0);
                        break;

                    // A gain draws the string "1" from statusImages[4] and the difference in
                    // statusImages[2] digits. A loss draws "0" with statusImages[3] digits. No
                    // change prints two dashes.
                    case 1:
                        int gainX = GameState.getCenteredX(statRects[i + 1 << 1].x);
                        int gainY = GameState.getCenteredY(statRects[i + 1 << 1].y);
                        UiDraw.drawNumberSprites(g, GameState.statusImages[4], 2, "1", gainX, gainY, true, GameState.screenWidth,
                                GameState.screenHeight);
                        gainX = GameState.getCenteredX(statRects[(i + 1 << 1) + 1].x);
                        gainY = GameState.getCenteredY(statRects[(i + 1 << 1) + 1].y);
                        UiDraw.drawNumberSprites(g, GameState.statusImages[2], 13, (new StringBuffer()).append("").append(statDiff[i]).toString(), gainX, gainY, true, GameState.screenWidth,
                                GameState.screenHeight);
                        break;

                    case -1: 
                        int lossX = GameState.getCenteredX(statRects[i + 1 << 1].x);
                        int lossY = GameState.getCenteredY(statRects[i + 1 << 1].y);
                        UiDraw.drawNumberSprites(g, GameState.statusImages[4], 2, "0", lossX, lossY, true, GameState.screenWidth,
                                GameState.screenHeight);
                        lossX = GameState.getCenteredX(statRects[(i + 1 << 1) + 1].x);
                        lossY = GameState.getCenteredY(statRects[(i + 1 << 1) + 1].y);
                        UiDraw.drawNumberSprites(g, GameState.statusImages[3], 13, (new StringBuffer()).append("").append(statDiff[i]).toString(), lossX, lossY, true, GameState.screenWidth,
                                GameState.screenHeight);
                        break;
                    }
                }

            } else if (subStep == 3) {
                // Both prices are joined into one text, wrapped to the width of titleRects box 2,
                // and each line is centred below the previous one at fontHeight spacing.
                uiSprites.getFrame(143).paint(g, GameState.centerX, GameState.centerY);
                x = GameState.getCenteredX(titleRects[2].x);
                y = GameState.getCenteredY(titleRects[2].y);
                int boxWidth = titleRects[2].width;
                int halfWidth = titleRects[2].width >> 1;
                String text = (new StringBuffer()).append("可卖").append(selectedItem.goldSellPrice).append("金钱，").append(selectedItem.gemSellPrice)
                        .append("宝石").toString();
                String lines[] = GameUtils.wrapTextByWidth(GameState.font, text, boxWidth);
                for (int i = 0; i < lines.length; i++) {
                    UiDraw.drawTextColor(g, lines[i], x + halfWidth, y + i * GameState.fontHeight, 17, 0);
                }

            }
        }
    }

    /**
     * Undoes the state 1 setup. It frees both cursors, drops itemRects and actionRects, and
     * empties items. subMode is left unchanged.
     */
    private void releaseActionResources() {
        if (itemCursor != null) {
            itemCursor.release();
        }
        itemCursor = null;
        if (actionCursor != null) {
            actionCursor.release();
        }
        actionCursor = null;
        itemRects = null;
        actionRects = null;
        items.removeAllElements();
    }

    /**
     * Makes items[index] the current medicine entry and rewraps its description to the width of
     * itemRects box 2, so itemRects must be loaded first.
     */
    private void selectBagItem(int index) {
        currentItem = (ObjectInfo) items.elementAt(index);
        wrappedLines = GameFlow.wrapText((new StringBuffer()).append("R").append(currentItem.label).append(":")
                .append(currentItem.description).toString(), itemRects[2].width);
    }

    /**
     * Draws frame 43, the count of each entry in itemRects slots from 5, the cursor at
     * selectedIndex, both currencies and the scrolling description. It then adds the overlay for
     * subMode: the popup frame 44 with highlight 45 + confirmChoice, the hero panel 47 +
     * selectedHero with stat fractions, or the sell popup.
     */
    private void renderBagScreen(Graphics g) {
        uiSprites.getFrame(43).paint(g, GameState.centerX, GameState.centerY);
        for (int i = 0; i < items.size(); i++) {
            ObjectInfo item = (ObjectInfo) items.elementAt(i);
            int slotX = GameState.getCenteredX(itemRects[i + 5].x);
            int slotY = GameState.getCenteredY(itemRects[i + 5].y);
            int width = itemRects[i + 5].width;
            int offsetY = itemRects[i + 5].height - GameState.statusImages[5].getHeight();
            UiDraw.drawNumberSprites(g, GameState.statusImages[5], 10, (new StringBuffer()).append("").append(GameState.itemQuantities[item.id]).toString(), slotX + width, slotY + offsetY, false, GameState.screenWidth,
                    GameState.screenHeight);
        }

        int x = GameState.getCenteredX(itemRects[selectedIndex + 5].x);
        int y = GameState.getCenteredY(itemRects[selectedIndex + 5].y);
        itemCursor.draw(g, x, y);
        x = GameState.getCenteredX(itemRects[3].x);
        y = GameState.getCenteredY(itemRects[3].y);
        UiDraw.drawNumberSprites(g, GameState.statusImages[0], 13, (new StringBuffer()).append("").append(GameState.budget).toString(), x, y, true, GameState.screenWidth, GameState.screenHeight);
        x = GameState.getCenteredX(itemRects[4].x);
        y = GameState.getCenteredY(itemRects[4].y);
        UiDraw.drawNumberSprites(g, GameState.statusImages[0], 13, (new StringBuffer()).append("").append(GameState.energy).toString(), x, y, true, GameState.screenWidth, GameState.screenHeight);

        x = GameState.getCenteredX(itemRects[2].x);
        y = GameState.getCenteredY(itemRects[2].y);
        int width = itemRects[2].width;
        g.setClip(x, y, width, itemRects[2].height);
        if (++GameState.animFrame >= 1 * GameState.getFrameRate()) {
            GameState.animFrame = 1 * GameState.getFrameRate();
            GameState.animTimer = GameState.animTimer + 2;
            if (GameState.animTimer > GameState.font.stringWidth((new StringBuffer()).append(currentItem.label).append(":")
                    .append(currentItem.description).toString())) {
                GameState.animTimer = -width;
            }
        }
        drawWrappedText(g, x, y);
        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        if (subMode == 1) {
            uiSprites.getFrame(44).paint(g, GameState.centerX, GameState.centerY);
            uiSprites.getFrame(confirmChoice + 45).paint(g, GameState.centerX, GameState.centerY);
        } else if (subMode == 2) {
            uiSprites.getFrame(selectedHero + 47).paint(g, GameState.centerX, GameState.centerY);
            actionCursor.draw(g, GameState.centerX, GameState.centerY);
            x = GameState.getCenteredX(actionRects[3].x);
            y = GameState.getCenteredY(actionRects[3].y);
            // Stats 8 and 4 are printed as a current/limit fraction, the same pair the use checks
            // in update compare; stats 9 and 5 follow below.
            String hpText = (new StringBuffer()).append(GameState.pets[selectedHero].getStat(8)).append("/")
                    .append(GameState.pets[selectedHero].getStat(4)).toString();
            UiDraw.drawNumberSprites(g, GameState.statusImages[1], 13, hpText, x, y, true, GameState.screenWidth,
                    GameState.screenHeight);
            x = GameState.getCenteredX(actionRects[4].x);
            y = GameState.getCenteredY(actionRects[4].y);
            String mpText = (new StringBuffer()).append(GameState.pets[selectedHero].getStat(9)).append("/")
                    .append(GameState.pets[selectedHero].getStat(5)).toString();
            UiDraw.drawNumberSprites(g, GameState.statusImages[1], 13, mpText, x, y, true, GameState.screenWidth,
                    GameState.screenHeight);
            // Frame 51 is layered on the hero panel when that hero is dead, the case where only id
            // 4 can be used.
            if (GameState.pets[selectedHero].dead) {
                uiSprites.getFrame(51).paint(g, GameState.centerX, GameState.centerY);
            }
        } else if (subMode == 3) {
            uiSprites.getFrame(143).paint(g, GameState.centerX, GameState.centerY);
            x = GameState.getCenteredX(titleRects[2].x);
            y = GameState.getCenteredY(titleRects[2].y);
            int halfWidth = titleRects[2].width >> 1;
            UiDraw.drawTextColor(g, (new StringBuffer()).append("可卖").append(currentItem.goldSellPrice).append("金钱").toString(), x + halfWidth, y, 17, 0);
        }
    }

    /**
     * 返回背包中指定类型的第一个可用物品；没有时通知场景并返回 null。
     */
    public static ObjectInfo pickItemOfKind(int kind) {
        // Kind 0 checks ids 0 then 1, kind 1 checks ids 2 then 3, and kind 2 checks only id 4. The
        // first id with a positive count is returned as a new ObjectInfo, and no count changes
        // here. When none is stocked, sceneState.startMessage(0, kind) is called once: directly
        // for kind 2, and through missingKind for kinds 0 and 1. Any other kind returns null with
        // no message.
        ObjectInfo item = null;
        int missingKind = -1;
        if (kind == 0) {
            for (int i = 0; i <= 1; i++) {
                if (GameState.itemQuantities[i] <= 0) {
                    continue;
                }
                item = new ObjectInfo(i);
                return item;
            }

            missingKind = 0;
        } else if (kind == 1) {
            for (int k = 2; k <= 3; k++) {
                if (GameState.itemQuantities[k] <= 0) {
                    continue;
                }
                item = new ObjectInfo(k);
                return item;
            }

            missingKind = 1;
        } else if (kind == 2) {
            if (GameState.itemQuantities[4] > 0) {
                item = new ObjectInfo(4);
                return item;
            }
            GameMain.instance.sceneState.startMessage(0, 2);
        }
        if (missingKind == 0) {
            GameMain.instance.sceneState.startMessage(0, 0);
        } else if (missingKind == 1) {
            GameMain.instance.sceneState.startMessage(0, 1);
        }
        return item;
    }

    /**
     * Draws every line of wrappedLines character by character on the single row y. penX carries on
     * across line ends, and every character is shifted left by GameState.animTimer so it scrolls
     * with the marquee. charIndex counts characters across all lines. When it equals
     * GameState.colorOffsets[k], the colour switches to textColors[k].
     */
    private void drawWrappedText(Graphics g, int x, int y) {
        g.setColor(0);
        int penX = x;
        int charIndex = 0;
        // Picks the starting colour. When the last offset is non-negative, the colour paired with
        // the entry before the first positive offset is used; otherwise the last colour.
        if (0 <= GameState.colorOffsets[GameState.colorOffsets.length - 1]) {
            for (int i = 0; i < GameState.colorOffsets.length; i++) {
                if (0 >= GameState.colorOffsets[i]) {
                    continue;
                }
                g.setColor(GameState.textColors[i - 1]);
                break;
            }

        } else {
            g.setColor(GameState.textColors[GameState.colorOffsets.length - 1]);
        }
        for (int line = 0; line < wrappedLines.length; line++) {
            for (int j = 0; j < wrappedLines[line].length(); j++) {
                for (int k = 0; k < GameState.colorOffsets.length; k++) {
                    if (charIndex != GameState.colorOffsets[k]) {
                        continue;
                    }
                    g.setColor(GameState.textColors[k]);
                    break;
                }

                char ch = wrappedLines[line].charAt(j);
                g.drawChar(ch, penX - GameState.animTimer, y, 20);
                // The pen advances by the current font's width for this character, which keeps
                // proportional spacing.
                penX += g.getFont().charWidth(ch);
                charIndex++;
            }

        }

    }

    /**
     * 空实现。
     */
    public final void load(DataInputStream stream) {
    }

    /**
     * 空实现。
     */
    public final void handleEvent(DataWriter writer) {
    }
}
