/*
 * Runs a two-part shop. State 0 sells five fixed consumables. State 1 lets the player pick a stage
 * and then buy from that stage's ten items. State 99 shows a timed error message over the screen
 * that opened it. Both buying flows walk the same three steps (browse, choose a count, confirm),
 * tracked by mode for state 0 and by confirmMode for state 1. update reads keys polled from
 * GameState, charges GameState.budget and GameState.energy and raises usage counts on a purchase;
 * render draws the scene backdrop first and then the active panel. show must run before setState
 * or render, since both read frames and hotspots from uiSheet.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ShopScreen implements Screen {
    private GameMain game;
    /**
     * Current screen: 0 item shop, 1 stage shop, 99 message overlay. Set by setState and
     * dispatched on by update and render.
     */
    private int state;
    private Animation uiSheet;
    /**
     * Items in the active list: ObjectInfo ids 0 to 4 in state 0, or one row of stageItemIds in
     * state 1. Shared by both shops and cleared whenever either shop's resources are released.
     */
    private Vector entries = new Vector();
    /**
     * Row of stageItemIds to load and offset of the stage banner frame; wraps over
     * GameState.pets.length in the stage picker.
     */
    private int stageIndex;
    /**
     * Hotspots of the count panel (frame 165): index 2 holds the count, 3 the gold total, 4 the
     * gem total.
     */
    private Frame[] statBoxes;
    /**
     * Hotspots of the confirm panel (frame 143); index 2 frames the purchase question.
     */
    private Frame[] confirmBoxes;
    private Animation countCursor;
    /**
     * Units being bought, kept between 0 and 99 minus the item's current usage count.
     */
    private int count;
    /**
     * count times the unit gold price, checked against GameState.budget before confirming.
     */
    private int totalGold;
    /**
     * count times the unit gem price, checked against GameState.energy before confirming.
     */
    private int totalGems;
    /**
     * Which message state 99 shows and how it ends: 0 not enough gold, 1 not enough gems, 2 a
     * count of zero.
     */
    private int resultType;
    /**
     * Frames left in the message, set to two seconds' worth and counted down by update.
     */
    private int messageTimer;
    /**
     * State that opened the message; used to draw that screen underneath, to return to it, and to
     * pick the menu choice.
     */
    private int returnState;
    /**
     * Hotspots of message frame 142; index 0 is the text area.
     */
    private Frame[] messageBoxes;
    /**
     * Index into entries of the highlighted stage item; entry i is drawn in listSlots[i + 5].
     */
    private int itemScroll;
    private Frame[] listSlots;
    private Animation listCursor;
    private Animation listBackground;
    /**
     * Stage shop step: 0 picking a stage, 1 browsing its items.
     */
    private int subState;
    private ObjectInfo selectedItem;
    /**
     * Stage shop purchase step: 0 browsing, 1 choosing a count, 2 confirming.
     */
    private int confirmMode;
    /**
     * Item ids offered per stage, ten per row; the row is chosen by stageIndex when a stage is
     * entered.
     */
    private final int[][] stageItemIds = new int[][]{
            {6, 7, 9, 10, 12, 13, 15, 16, 18, 19},
            {21, 22, 24, 25, 27, 28, 30, 31, 33, 34},
            {36, 37, 39, 40, 42, 43, 45, 46, 48, 49},
            {51, 52, 54, 55, 57, 58, 60, 61, 63, 64}
    };
    /**
     * Highlighted index in the item shop; entry i is drawn in itemSlots[i + 5].
     */
    private int cursor;
    private Frame[] itemSlots;
    private Animation itemCursor;
    private ObjectInfo selectedEntry;
    /**
     * Item shop purchase step: 0 browsing, 1 choosing a count, 2 confirming.
     */
    private int mode;
    /**
     * Description of the selected item split to the description box width. It is rebuilt on each
     * selection and drawn by drawText.
     */
    private String[] wrappedText;

    public ShopScreen(final GameMain game) {
        this.game = game;
    }

    @Override
    public final void dispose() {
        // Frees every image bank and drops all hotspots and entries. After this, show must run
        // again before setState or render, since uiSheet is null.
        if (this.uiSheet != null) {
            this.uiSheet.release();
        }
        this.uiSheet = null;
        if (this.countCursor != null) {
            this.countCursor.release();
        }
        this.countCursor = null;
        this.statBoxes = null;
        this.confirmBoxes = null;
        this.releaseItemResources();
        this.releaseListResources();
        this.messageBoxes = null;

    }

    @Override
    public final void show() {
        // Loads lazily, so repeated show calls keep existing banks. The count and confirm hotspots
        // come from the same frames the overlays draw, so the numbers land inside the drawn boxes.
        if (this.uiSheet == null) {
            this.uiSheet = new Animation("/UI");
            this.statBoxes = this.uiSheet.getFrame(165).getHitBoxes();
            this.confirmBoxes = this.uiSheet.getFrame(143).getHitBoxes();
        }
        // A second bank on the same sheet plays animation 10 as the count-panel cursor, with
        // repeat set to -1 like the other cursor banks.
        if (this.countCursor == null) {
            (this.countCursor = new Animation("/UI")).play(10);
            this.countCursor.setRepeat(-1);
        }

    }

    public final void setState(final int newState) {
        // The setup below reads uiSheet, so show must already have run.
        this.state = newState;
        switch (this.state) {
            case 0: {
                // Setup runs only at the first purchase step. A return from a zero-count message
                // arrives with mode still 1, so it skips this and keeps the list, the selection
                // and the open count panel.
                if (this.mode <= 0) {
                    System.out.println("222222");
                    if (this.itemCursor == null) {
                        (this.itemCursor = new Animation("/UI")).play(3);
                        this.itemCursor.setRepeat(-1);
                    }
                    this.cursor = 0;
                    this.itemSlots = this.uiSheet.getFrame(43).getHitBoxes();
                    // The item shop always offers ObjectInfo 0 to 4, appended to entries; the
                    // first one is then highlighted.
                    for (int i = 0; i < 5; ++i) {
                        this.entries.addElement(new ObjectInfo(i));
                    }
                    this.selectEntry(0);
                    this.mode = 0;
                    break;
                }
                break;
            }
            case 1: {
                // Same guard as the item shop: a return from the message with subState 1 keeps the
                // open item list.
                if (this.subState <= 0) {
                    if (this.listCursor == null) {
                        (this.listCursor = new Animation("/UI")).play(3);
                        this.listCursor.setRepeat(-1);
                    }
                    if (this.listBackground == null) {
                        (this.listBackground = new Animation("/UI")).play(0);
                        this.listBackground.setRepeat(-1);
                    }
                    // listSlots come from frame 54, the same frame renderList draws for the item
                    // list; the stage picker starts at stage 0.
                    this.listSlots = this.uiSheet.getFrame(54).getHitBoxes();
                    this.subState = 0;
                    this.stageIndex = 0;
                    break;
                }
                break;
            }
            case 99: {
                // Two seconds of frames, counted down by one per update.
                this.messageTimer = 2 * GameState.getFrameRate();
                this.messageBoxes = this.uiSheet.getFrame(142).getHitBoxes();
                break;
            }
        }

    }

    /**
     * Handles one frame of polled input for the current state, acting on at most one key per
     * frame. It always ends by clearing input, so a press acts only once.
     */
    @Override
    public final void update() {
        switch (this.state) {
            case 0: {
                this.itemCursor.update();
                if (this.mode == 0) {
                    // Up and down jump to the first and last item, since the shop shows a single
                    // row; with five items, down sets cursor to 4.
                    if (GameState.isUpKey()) {
                        this.cursor = 0;
                        this.selectEntry(this.cursor);
                        GameState.resetAnimation();
                        break;
                    }
                    if (GameState.isDownKey()) {
                        this.cursor = this.entries.size() - 1;
                        this.selectEntry(this.cursor);
                        GameState.resetAnimation();
                        break;
                    }
                    // Left and right wrap: left from 0 gives 4, right from 4 gives 0.
                    if (GameState.isLeftKey()) {
                        --this.cursor;
                        if (this.cursor < 0) {
                            this.cursor = this.entries.size() - 1;
                        }
                        this.selectEntry(this.cursor);
                        GameState.resetAnimation();
                        break;
                    }
                    if (GameState.isRightKey()) {
                        ++this.cursor;
                        if (this.cursor > this.entries.size() - 1) {
                            this.cursor = 0;
                        }
                        this.selectEntry(this.cursor);
                        GameState.resetAnimation();
                        break;
                    }
                    // Opens the count panel with count and totals zeroed.
                    if (GameState.isSelectKey()) {
                        this.count = 0;
                        this.totalGold = 0;
                        this.totalGems = 0;
                        this.mode = 1;
                    } else if (GameState.isSoftKeyLeft()) {
                        // Back leaves the shop for the scene and frees the item banks and entries.
                        this.releaseItemResources();
                        this.game.setGameState(this.game.sceneState, -1, true, false, false);
                    }
                    break;
                } else {
                    if (this.mode == 1) {
                        this.countCursor.update();
                        // The count floors at 0. Totals are recomputed from the unit prices held
                        // in selectedEntry.goldPrice (gold) and gemPrice (gems).
                        if (GameState.isLeftKey()) {
                            --this.count;
                            if (this.count <= 0) {
                                this.count = 0;
                            }
                            this.totalGold = this.selectedEntry.goldPrice * this.count;
                            this.totalGems = this.selectedEntry.gemPrice * this.count;
                            break;
                        }
                        // The cap keeps owned plus bought at most 99. With a usage count of 95, a
                        // step from 4 to 5 clamps back to 4; with 99 owned the count stays 0.
                        if (GameState.isRightKey()) {
                            ++this.count;
                            if (this.count >= 99 - GameState.itemQuantities[this.selectedEntry.id]) {
                                this.count = 99 - GameState.itemQuantities[this.selectedEntry.id];
                            }
                            this.totalGold = this.selectedEntry.goldPrice * this.count;
                            this.totalGems = this.selectedEntry.gemPrice * this.count;
                            break;
                        }
                        // Checks run in order: zero count, then gold, then gems. The first failure
                        // records returnState so the message can come back here, and it clears
                        // input so the same press is not read again after the switch.
                        if (GameState.isSelectKey()) {
                            if (this.count < 1) {
                                this.resultType = 2;
                                this.returnState = this.state;
                                this.setState(99);
                                GameState.resetInput();
                                break;
                            }
                            if (this.totalGold > GameState.budget) {
                                this.resultType = 0;
                                this.returnState = this.state;
                                this.setState(99);
                                GameState.resetInput();
                                break;
                            }
                            if (this.totalGems > GameState.energy) {
                                this.resultType = 1;
                                this.returnState = this.state;
                                this.setState(99);
                                GameState.resetInput();
                                break;
                            }
                            // All checks passed; next step asks for confirmation.
                            this.mode = 2;
                            break;
                        } else {
                            if (GameState.isSoftKeyLeft()) {
                                this.mode = 0;
                                break;
                            }
                            break;
                        }
                    } else {
                        if (this.mode == 2) {
                            if (GameState.isSelectKey()) {
                                // Pays both totals checked in mode 1 and raises the usage count
                                // once per unit. Mode 0 then returns to browsing with the same
                                // item still highlighted.
                                GameState.budget -= this.totalGold;
                                GameState.energy -= this.totalGems;
                                for (int i = 0; i < this.count; ++i) {
                                    GameState.incrementUsage(this.selectedEntry.id);
                                }
                                this.mode = 0;
                                break;
                            }
                            // Back from the confirm step goes to browsing, not to the count panel.
                            if (GameState.isSoftKeyLeft()) {
                                this.mode = 0;
                            }
                        }
                        break;
                    }
                }
            }
            case 1: {
                this.listBackground.update();
                if (this.subState == 0) {
                    // Left and right wrap over the GameState.pets.length stages.
                    if (GameState.isLeftKey()) {
                        --this.stageIndex;
                        if (this.stageIndex < 0) {
                            this.stageIndex = GameState.pets.length - 1;
                        }
                    } else if (GameState.isRightKey()) {
                        ++this.stageIndex;
                        if (this.stageIndex > GameState.pets.length - 1) {
                            this.stageIndex = 0;
                        }
                    } else if (GameState.isSelectKey()) {
                        this.itemScroll = 0;
                        this.entries.removeAllElements();
                        for (int i = 0; i < this.stageItemIds[this.stageIndex].length; ++i) {
                            this.entries.addElement(new ObjectInfo(this.stageItemIds[this.stageIndex][i]));
                        }
                        if (this.entries.size() > 0) {
                            this.selectListItem(this.itemScroll);
                        }
                        GameState.resetAnimation();
                        this.confirmMode = 0;
                        this.subState = 1;
                    } else if (GameState.isSoftKeyLeft()) {
                        this.releaseListResources();
                        this.game.setGameState(this.game.sceneState, -1, true, false, false);
                    }
                } else if (this.subState == 1) {
                    this.listCursor.update();
                    if (this.confirmMode == 0) {
                        // Up and down move a whole row of five: up from 7 gives 2, from 3 gives 0.
                        if (GameState.isUpKey()) {
                            if (this.itemScroll < 5) {
                                this.itemScroll = 0;
                            } else {
                                this.itemScroll -= 5;
                            }
                            this.selectListItem(this.itemScroll);
                            GameState.resetAnimation();
                            break;
                        }
                        // With ten entries, down from 3 gives 8; from 6, since 6 >= 10 - 5, it
                        // clamps to the last entry, 9.
                        if (GameState.isDownKey()) {
                            if (this.itemScroll >= this.entries.size() - 5) {
                                this.itemScroll = this.entries.size() - 1;
                            } else {
                                this.itemScroll += 5;
                            }
                            this.selectListItem(this.itemScroll);
                            GameState.resetAnimation();
                            break;
                        }
                        // Left and right step by one and wrap at both ends.
                        if (GameState.isLeftKey()) {
                            --this.itemScroll;
                            if (this.itemScroll < 0) {
                                this.itemScroll = this.entries.size() - 1;
                            }
                            this.selectListItem(this.itemScroll);
                            GameState.resetAnimation();
                            break;
                        }
                        if (GameState.isRightKey()) {
                            ++this.itemScroll;
                            if (this.itemScroll > this.entries.size() - 1) {
                                this.itemScroll = 0;
                            }
                            this.selectListItem(this.itemScroll);
                            GameState.resetAnimation();
                            break;
                        }
                        if (GameState.isSelectKey()) {
                            this.count = 0;
                            this.totalGold = 0;
                            this.totalGems = 0;
                            this.confirmMode = 1;
                            break;
                        }
                        // Back returns to the stage picker and drops the item list and selection.
                        if (GameState.isSoftKeyLeft()) {
                            this.entries.removeAllElements();
                            this.selectedItem = null;
                            GameState.resetAnimation();
                            this.subState = 0;
                            break;
                        }
                        break;
                    } else if (this.confirmMode == 1) {
                        // Same count, cap and check rules as the item shop, applied to
                        // selectedItem; any message records returnState 1.
                        this.countCursor.update();
                        if (GameState.isLeftKey()) {
                            --this.count;
                            if (this.count <= 0) {
                                this.count = 0;
                            }
                            this.totalGold = this.selectedItem.goldPrice * this.count;
                            this.totalGems = this.selectedItem.gemPrice * this.count;
                            break;
                        }
                        if (GameState.isRightKey()) {
                            ++this.count;
                            if (this.count >= 99 - GameState.itemQuantities[this.selectedItem.id]) {
                                this.count = 99 - GameState.itemQuantities[this.selectedItem.id];
                            }
                            this.totalGold = this.selectedItem.goldPrice * this.count;
                            this.totalGems = this.selectedItem.gemPrice * this.count;
                            break;
                        }
                        if (GameState.isSelectKey()) {
                            if (this.count < 1) {
                                this.resultType = 2;
                                this.returnState = this.state;
                                this.setState(99);
                                GameState.resetInput();
                                break;
                            }
                            if (this.totalGold > GameState.budget) {
                                this.resultType = 0;
                                this.returnState = this.state;
                                this.setState(99);
                                GameState.resetInput();
                                break;
                            }
                            if (this.totalGems > GameState.energy) {
                                this.resultType = 1;
                                this.returnState = this.state;
                                this.setState(99);
                                GameState.resetInput();
                                break;
                            }
                            this.confirmMode = 2;
                            break;
                        } else {
                            if (GameState.isSoftKeyLeft()) {
                                this.confirmMode = 0;
                                break;
                            }
                            break;
                        }
                    } else {
                        if (this.confirmMode == 2) {
                            if (GameState.isSelectKey()) {
                                // Pays both totals and adds one usage per unit, then returns to
                                // browsing the same stage.
                                GameState.budget -= this.totalGold;
                                GameState.energy -= this.totalGems;
                                for (int i = 0; i < this.count; ++i) {
                                    GameState.incrementUsage(this.selectedItem.id);
                                }
                                this.confirmMode = 0;
                                break;
                            }
                            if (GameState.isSoftKeyLeft()) {
                                this.confirmMode = 0;
                            }
                        }
                        break;
                    }
                } else {
                    break;
                }
                break;
            }
            case 99: {
                // Counts down only while above zero. When it reaches zero the message ends once,
                // and every path below leaves state 99.
                if (this.messageTimer > 0) {
                    --this.messageTimer;
                    if (this.messageTimer == 0) {
                        // Clears the count and totals so a later count panel starts fresh.
                        this.count = 0;
                        this.totalGold = 0;
                        this.totalGems = 0;
                        // A gold or gem shortfall leaves for the menu state and opens dialog 1 or
                        // 2. It resets both flows to their first step and sets
                        // MenuScreen.pendingChoice to 2 from the item shop or 3 from the stage
                        // shop.
                        if (this.resultType == 0) {
                            this.game.setGameState(this.game.menuState, -1, true, true, false);
                            this.game.menuState.openDialog(1);
                            this.mode = 0;
                            this.subState = 0;
                            this.stageIndex = 0;
                            if (this.returnState == 0) {
                                MenuScreen.pendingChoice = 2;
                            } else if (this.returnState == 1) {
                                MenuScreen.pendingChoice = 3;
                            }
                        } else if (this.resultType == 1) {
                            this.game.setGameState(this.game.menuState, -1, true, true, false);
                            this.game.menuState.openDialog(2);
                            this.mode = 0;
                            this.subState = 0;
                            this.stageIndex = 0;
                            if (this.returnState == 0) {
                                MenuScreen.pendingChoice = 2;
                            } else if (this.returnState == 1) {
                                MenuScreen.pendingChoice = 3;
                            }
                        } else {
                            // A zero count just returns to the screen it came from; the setState
                            // guards keep its list and count panel.
                            this.setState(this.returnState);
                        }
                    }
                    break;
                }
                break;
            }
        }
        // Runs every frame, including frames where no key was handled.
        GameState.resetInput();

    }

    /**
     * Draws the scene first as a backdrop, then the panel for the current state. For the message,
     * it redraws the screen in returnState beneath message frame 142.
     */
    @Override
    public final void render(final Graphics graphics) {
        this.game.sceneState.render(graphics);
        switch (this.state) {
            case 0: {
                this.renderItems(graphics);
                break;
            }
            case 1: {
                this.renderList(graphics);
                break;
            }
            case 99: {
                switch (this.returnState) {
                    case 0: {
                        this.renderItems(graphics);
                        break;
                    }
                    case 1: {
                        this.renderList(graphics);
                        break;
                    }
                }
                this.uiSheet.getFrame(142).paint(graphics, GameState.centerX, GameState.centerY);
                if (this.messageTimer > 0) {
                    // Anchor 17 is Graphics.HCENTER | TOP, so x is the box's left edge plus half
                    // its width, which centers the line in the box.
                    final int x = GameState.getCenteredX(this.messageBoxes[0].x);
                    final int y = GameState.getCenteredY(this.messageBoxes[0].y);
                    final int halfWidth = this.messageBoxes[0].width >> 1;
                    switch (this.resultType) {
                        case 0: {
                            UiDraw.drawTextColor(graphics, "金钱不足", x + halfWidth, y, 17, 0);
                            break;
                        }
                        case 1: {
                            UiDraw.drawTextColor(graphics, "宝石不足", x + halfWidth, y, 17, 0);
                            break;
                        }
                        case 2: {
                            UiDraw.drawTextColor(graphics, "请选择购买数量", x + halfWidth, y, 17, 0);
                            break;
                        }
                    }
                    break;
                }
                break;
            }
        }

    }

    /**
     * Frees the stage shop banks and clears entries and selectedItem. Because entries is shared,
     * any item shop list is dropped too.
     */
    private void releaseListResources() {
        if (this.listCursor != null) {
            this.listCursor.release();
        }
        this.listCursor = null;
        if (this.listBackground != null) {
            this.listBackground.release();
        }
        this.listBackground = null;
        this.listSlots = null;
        this.entries.removeAllElements();
        this.selectedItem = null;
    }

    /**
     * index must be a valid index into entries. The description is rewrapped to the width of
     * listSlots[2], so listSlots must already be loaded.
     */
    private void selectListItem(final int index) {
        this.selectedItem = (ObjectInfo) this.entries.elementAt(index);
        final int width = this.listSlots[2].width;
        this.wrappedText = GameFlow.wrapText(this.selectedItem.description, width);
    }

    private void renderList(final Graphics graphics) {
        if (this.subState == 0) {
            this.uiSheet.getFrame(172).paint(graphics, GameState.centerX, GameState.centerY);
            // Anchor 33 is Graphics.HCENTER | BOTTOM, so the prompt sits just above the center
            // point.
            UiDraw.drawTextColor(graphics, "5键进入", GameState.centerX, GameState.centerY, 33, 0);
        } else if (this.subState == 1) {
            this.uiSheet.getFrame(54).paint(graphics, GameState.centerX, GameState.centerY);
        }
        // Stage banner frames run in order from 57: stageIndex 2 draws frame 59.
        this.uiSheet.getFrame(this.stageIndex + 57).paint(graphics, GameState.centerX, GameState.centerY);
        this.listBackground.draw(graphics, GameState.centerX, GameState.centerY);
        // Budget and energy are drawn in listSlots 3 and 4 in both sub-states.
        final int budgetX = GameState.getCenteredX(this.listSlots[3].x);
        final int budgetY = GameState.getCenteredY(this.listSlots[3].y);
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, "" + GameState.budget, budgetX, budgetY, true, GameState.screenWidth, GameState.screenHeight);
        final int energyX = GameState.getCenteredX(this.listSlots[4].x);
        final int energyY = GameState.getCenteredY(this.listSlots[4].y);
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, "" + GameState.energy, energyX, energyY, true, GameState.screenWidth, GameState.screenHeight);
        if (this.subState == 1) {
            // Each entry's icon frame is its level, drawn in listSlots[i + 5], so frame 54 must
            // hold entries.size() + 5 hotspots.
            for (int i = 0; i < this.entries.size(); ++i) {
                final ObjectInfo item = (ObjectInfo) this.entries.elementAt(i);
                final int slotX = GameState.getCenteredX(this.listSlots[i + 5].x);
                final int slotY = GameState.getCenteredY(this.listSlots[i + 5].y);
                this.uiSheet.getFrame(item.level).paint(graphics, slotX, slotY);
            }
            final int cursorX = GameState.getCenteredX(this.listSlots[this.itemScroll + 5].x);
            final int cursorY = GameState.getCenteredY(this.listSlots[this.itemScroll + 5].y);
            this.listCursor.draw(graphics, cursorX, cursorY);
            final int textX = GameState.getCenteredX(this.listSlots[2].x);
            final int textY = GameState.getCenteredY(this.listSlots[2].y);
            final int width = this.listSlots[2].width;
            // Clips to the description box so scrolled text is hidden outside it.
            graphics.setClip(textX, textY, width, this.listSlots[2].height);
            // Scrolling waits until animFrame reaches one second of frames, then moves animTimer 2
            // pixels per frame. When animTimer passes the description's pixel width it restarts at
            // minus the box width, so the text re-enters from the right. With a 100-pixel box and
            // 300-pixel text, once it exceeds 300 it becomes -100.
            if (++GameState.animFrame >= 1 * GameState.getFrameRate()) {
                GameState.animFrame = 1 * GameState.getFrameRate();
                GameState.animTimer += 2;
                if (GameState.animTimer > GameState.font.stringWidth(this.selectedItem.description)) {
                    GameState.animTimer = -width;
                }
            }
            this.drawText(graphics, textX, textY);
            // Restores the full-screen clip so the overlays below are not cut to the box.
            graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            // Count panel over the list: count, gold total and gem total in statBoxes 2 to 4.
            if (this.confirmMode == 1) {
                this.uiSheet.getFrame(165).paint(graphics, GameState.centerX, GameState.centerY);
                final int countX = GameState.getCenteredX(this.statBoxes[2].x);
                final int countY = GameState.getCenteredY(this.statBoxes[2].y);
                UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, "" + this.count, countX, countY, true, GameState.screenWidth, GameState.screenHeight);
                this.countCursor.draw(graphics, GameState.centerX, GameState.centerY);
                final int goldX = GameState.getCenteredX(this.statBoxes[3].x);
                final int goldY = GameState.getCenteredY(this.statBoxes[3].y);
                UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, "" + this.totalGold, goldX, goldY, true, GameState.screenWidth, GameState.screenHeight);
                final int gemsX = GameState.getCenteredX(this.statBoxes[4].x);
                final int gemsY = GameState.getCenteredY(this.statBoxes[4].y);
                UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, "" + this.totalGems, gemsX, gemsY, true, GameState.screenWidth, GameState.screenHeight);
            } else if (this.confirmMode == 2) {
                this.uiSheet.getFrame(143).paint(graphics, GameState.centerX, GameState.centerY);
                final int questionX = GameState.getCenteredX(this.confirmBoxes[2].x);
                final int questionY = GameState.getCenteredY(this.confirmBoxes[2].y);
                UiDraw.drawTextColor(graphics, "是否购买" + this.selectedItem.label, questionX + (this.confirmBoxes[2].width >> 1), questionY, 17, 0);
            }
        }
    }

    /**
     * Frees the item shop cursor and hotspots and clears the shared entries list.
     */
    private void releaseItemResources() {
        if (this.itemCursor != null) {
            this.itemCursor.release();
        }
        this.itemCursor = null;
        this.itemSlots = null;
        this.entries.removeAllElements();
    }

    /**
     * Same as selectListItem but for the item shop; itemSlots must be loaded, since the wrap width
     * comes from itemSlots[2].
     */
    private void selectEntry(final int index) {
        this.selectedEntry = (ObjectInfo) this.entries.elementAt(index);
        final int width = this.itemSlots[2].width;
        this.wrappedText = GameFlow.wrapText(this.selectedEntry.description, width);
    }

    private void renderItems(final Graphics graphics) {
        this.uiSheet.getFrame(43).paint(graphics, GameState.centerX, GameState.centerY);
        // Cursor is drawn over the highlighted entry's cell, itemSlots[cursor + 5].
        final int cursorX = GameState.getCenteredX(this.itemSlots[this.cursor + 5].x);
        final int cursorY = GameState.getCenteredY(this.itemSlots[this.cursor + 5].y);
        this.itemCursor.draw(graphics, cursorX, cursorY);
        final int budgetX = GameState.getCenteredX(this.itemSlots[3].x);
        final int budgetY = GameState.getCenteredY(this.itemSlots[3].y);
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, "" + GameState.budget, budgetX, budgetY, true, GameState.screenWidth, GameState.screenHeight);
        final int energyX = GameState.getCenteredX(this.itemSlots[4].x);
        final int energyY = GameState.getCenteredY(this.itemSlots[4].y);
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, "" + GameState.energy, energyX, energyY, true, GameState.screenWidth, GameState.screenHeight);
        final int textX = GameState.getCenteredX(this.itemSlots[2].x);
        final int textY = GameState.getCenteredY(this.itemSlots[2].y);
        final int width = this.itemSlots[2].width;
        graphics.setClip(textX, textY, width, this.itemSlots[2].height);
        // Same delayed marquee scroll as the stage list, measured on selectedEntry's description.
        if (++GameState.animFrame >= 1 * GameState.getFrameRate()) {
            GameState.animFrame = 1 * GameState.getFrameRate();
            GameState.animTimer += 2;
            if (GameState.animTimer > GameState.font.stringWidth(this.selectedEntry.description)) {
                GameState.animTimer = -width;
            }
        }
        this.drawText(graphics, textX, textY);
        graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        // Count panel when choosing a count; confirm question when confirming.
        if (this.mode == 1) {
            this.uiSheet.getFrame(165).paint(graphics, GameState.centerX, GameState.centerY);
            final int countX = GameState.getCenteredX(this.statBoxes[2].x);
            final int countY = GameState.getCenteredY(this.statBoxes[2].y);
            UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, "" + this.count, countX, countY, true, GameState.screenWidth, GameState.screenHeight);
            this.countCursor.draw(graphics, GameState.centerX, GameState.centerY);
            final int goldX = GameState.getCenteredX(this.statBoxes[3].x);
            final int goldY = GameState.getCenteredY(this.statBoxes[3].y);
            UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, "" + this.totalGold, goldX, goldY, true, GameState.screenWidth, GameState.screenHeight);
            final int gemsX = GameState.getCenteredX(this.statBoxes[4].x);
            final int gemsY = GameState.getCenteredY(this.statBoxes[4].y);
            UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, "" + this.totalGems, gemsX, gemsY, true, GameState.screenWidth, GameState.screenHeight);
        } else if (this.mode == 2) {
            this.uiSheet.getFrame(143).paint(graphics, GameState.centerX, GameState.centerY);
            final int questionX = GameState.getCenteredX(this.confirmBoxes[2].x);
            final int questionY = GameState.getCenteredY(this.confirmBoxes[2].y);
            UiDraw.drawTextColor(graphics, "是否购买" + this.selectedEntry.label, questionX + (this.confirmBoxes[2].width >> 1), questionY, 17, 0);
        }
    }

    // Draws the wrapped description char by char, scrolled left by animTimer, switching color at the listed char offsets.
    private void drawText(final Graphics graphics, final int x, final int y) {
        // charIndex counts characters across all wrapped lines and penX is the pen x. y never
        // changes, so the lines are drawn end to end on one row.
        int charIndex = 0;
        int penX = x;
        graphics.setColor(0);
        // colorOffsets is used here as character offsets, with textColors giving the color that
        // starts at each. When the last offset is not negative, the start color is the one before
        // the first positive offset; otherwise it is the last color.
        if (0 <= GameState.colorOffsets[GameState.colorOffsets.length - 1]) {
            for (int i = 0; i < GameState.colorOffsets.length; ++i) {
                if (0 < GameState.colorOffsets[i]) {
                    graphics.setColor(GameState.textColors[i - 1]);
                    break;
                }
            }
        } else {
            graphics.setColor(GameState.textColors[GameState.colorOffsets.length - 1]);
        }
        for (int j = 0; j < this.wrappedText.length; ++j) {
            for (int k = 0; k < this.wrappedText[j].length(); ++k) {
                // Switches color when the running character index equals an offset: with offsets
                // {0, 5}, characters 0 to 4 take textColors[0] and characters from 5 on take
                // textColors[1].
                for (int l = 0; l < GameState.colorOffsets.length; ++l) {
                    if (charIndex == GameState.colorOffsets[l]) {
                        graphics.setColor(GameState.textColors[l]);
                        break;
                    }
                }
                final char ch = this.wrappedText[j].charAt(k);
                // Anchor 20 is TOP | LEFT; subtracting animTimer shifts the whole row left as it
                // grows.
                graphics.drawChar(ch, penX - GameState.animTimer, y, 20);
                penX += graphics.getFont().charWidth(ch);
                ++charIndex;
            }
        }
    }

    /**
     * Does nothing; this screen has no data to read.
     */
    @Override
    public final void load(final DataInputStream dataInputStream) {
    }

    /**
     * Ignored; this screen polls keys from GameState in update instead.
     */
    @Override
    public final void handleEvent(final DataWriter inputEvent) {
    }
}
