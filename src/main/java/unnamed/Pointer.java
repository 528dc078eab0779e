/*
 * Runs an item-selection screen over the current scene. show() copies part of three per-shop
 * tables into per-item arrays and slot positions. update() then steps a state machine from 0 to 6,
 * and render() draws whatever the current state needs. The part copied starts at
 * GameState.petValues[shopType] and holds GameState.weaponLevels[shopType] entries; purchaseItem()
 * advances the first and shrinks the second, so each visit offers later items. show() must run
 * before update() or render(), because both read the arrays and layout it builds, and dispose()
 * releases everything show() loaded.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class Pointer implements Screen {
    /**
     * Number of offered items, taken from weaponLevels in show(); it bounds every per-item loop,
     * including the one in dispose().
     */
    int itemCount;
    private GameMain canvas;
    /**
     * Step of the state machine in update(), from 0 to 6; render() switches on the same value.
     */
    private int state;
    private Animation uiSprites;
    /**
     * Hit boxes of UI frame 149: index 2 is the name box, 3 and 4 are the budget and energy
     * readouts, 5+i are item slots and 11 is the header point. Indices 12+i, 18+i and 24+i hold
     * the icon, "*" and amount of item i.
     */
    private Frame[] layout;
    private Animation infoSprite;
    private Animation exitSprite;
    private Animation cursorSprite;
    /**
     * Rest position of each item slot; items return here in state 4, and the cursor is drawn at
     * the same slot.
     */
    private int[] targetX;
    private int[] targetY;
    /**
     * Common point that every item slides to in state 2.
     */
    private int headerX;
    private int headerY;
    public int shopType;
    /**
     * Ticks spent so far in state 0.
     */
    private int timer;
    /**
     * First table column used, so item i reads column i + itemOffset.
     */
    int itemOffset;
    String[] itemNames;
    int[] itemAmounts;
    int[] itemKinds;
    private Animation[] itemSprites;
    /**
     * Animated positions, drawn in states 1, 2, 4, 5 and 6.
     */
    private int[] currentX;
    private int[] currentY;
    /**
     * Index of the highlighted slot in state 5, kept within 0..itemCount-1.
     */
    private int selected;
    /**
     * One row per shopType and six columns each, so show() needs itemOffset + itemCount to be at
     * most 6.
     */
    final String[][] itemNameTable = {
            {"\u87e0\u6843\u679c", "\u8fd8\u9b42\u4e39", "\u5b8c\u7f8e\u62a4\u6cd5\u68cd", "\u91d1\u94b1", "\u5b9d\u77f3", "\u5b8c\u7f8e\u964d\u5996\u68d2"},
            {"\u91ce\u679c\u9152", "\u5b8c\u7f8e\u820d\u5229\u6756", "\u4eba\u53c2\u679c", "\u5b9d\u77f3", "\u5b8c\u7f8e\u660e\u955c\u6756", "\u91d1\u94b1"},
            {"\u5b8c\u7f8e\u4e5d\u9f7f\u8019", "\u5b8c\u7f8e\u65e5\u6708\u94f2", "\u5b8c\u7f8e\u4fee\u7f57\u8019", "\u5b8c\u7f8e\u901a\u5929\u94f2", "\u5b8c\u7f8e\u5982\u610f\u68d2", "\u5b8c\u7f8e\u6d6e\u5c60\u6756"},
            {"\u91d1\u94b1", "\u5b9d\u77f3", "\u5b8c\u7f8e\u6df7\u5143\u8019", "\u5b8c\u7f8e\u964d\u9f99\u94f2", "\u5b9d\u77f3", "\u91d1\u94b1"}
    };
    /**
     * Amount granted for each item, in the same shape as the name table.
     */
    final int[][] itemAmountTable = {
            {30, 10, 1, 1000, 1000, 1},
            {30, 1, 20, 1500, 1, 2500},
            {1, 1, 1, 1, 1, 1},
            {500, 800, 1, 1, 3000, 5000}
    };
    /**
     * UI frame used as each item's icon. purchaseItem() treats 126 as budget and 127 as energy;
     * any other value is a countable item looked up by name.
     */
    final int[][] itemKindTable = {
            {121, 125, 102, 126, 127, 104},
            {123, 107, 122, 127, 108, 126},
            {113, 118, 114, 119, 105, 110},
            {126, 127, 115, 120, 127, 126}
    };

    public Pointer(GameMain gameMain) {
        canvas = gameMain;
    }

    /**
     * Releases each Animation before dropping it. The item loop relies on itemSprites holding
     * itemCount entries, as show() leaves it.
     */
    public final void dispose() {
        if (uiSprites != null) {
            uiSprites.release();
        }
        uiSprites = null;
        layout = null;
        if (infoSprite != null) {
            infoSprite.release();
        }
        infoSprite = null;
        if (exitSprite != null) {
            exitSprite.release();
        }
        exitSprite = null;
        if (cursorSprite != null) {
            cursorSprite.release();
        }
        cursorSprite = null;
        for (int i = 0; i < itemCount; i++) {
            if (itemSprites[i] != null) {
                itemSprites[i].release();
            }
            itemSprites[i] = null;
        }
        itemNames = null;
        itemAmounts = null;
        itemKinds = null;
        targetX = null;
        targetY = null;
        currentX = null;
        currentY = null;
    }

    public final void show() {
        // The four UI Animations are created once and kept across calls, while the per-item arrays
        // are rebuilt on every call.
        if (uiSprites == null) {
            uiSprites = new Animation("/UI");
            layout = uiSprites.getFrame(149).getHitBoxes();
            headerX = GameState.getCenteredX(layout[11].x);
            headerY = GameState.getCenteredY(layout[11].y);
        }
        if (infoSprite == null) {
            infoSprite = new Animation("/UI");
            // The info sprite plays sequence 5 once, the exit sprite plays sequence 8 three times,
            // and the cursor plays sequence 9 with no end (-1).
            infoSprite.play(5);
            infoSprite.setRepeat(1);
        }
        if (exitSprite == null) {
            exitSprite = new Animation("/UI");
            exitSprite.play(8);
            exitSprite.setRepeat(3);
        }
        if (cursorSprite == null) {
            cursorSprite = new Animation("/UI");
            cursorSprite.play(9);
            cursorSprite.setRepeat(-1);
        }
        timer = 0;
        selected = 0;
        // Example: petValues 2 and weaponLevels 3 give the items from columns 2, 3 and 4.
        itemOffset = GameState.petValues[shopType];
        itemCount = GameState.weaponLevels[shopType];
        itemNames = new String[itemCount];
        itemAmounts = new int[itemCount];
        itemKinds = new int[itemCount];
        itemSprites = new Animation[itemCount];
        targetX = new int[itemCount];
        targetY = new int[itemCount];
        currentX = new int[itemCount];
        currentY = new int[itemCount];
        for (int i = 0; i < itemCount; i++) {
            itemNames[i] = itemNameTable[shopType][i + itemOffset];
            itemAmounts[i] = itemAmountTable[shopType][i + itemOffset];
            itemKinds[i] = itemKindTable[shopType][i + itemOffset];
            // Always true here, since the array was just allocated.
            if (itemSprites[i] == null) {
                itemSprites[i] = new Animation("/UI");
            }
            targetX[i] = GameState.getCenteredX(layout[i + 5].x);
            targetY[i] = GameState.getCenteredY(layout[i + 5].y);
            // Items start at rest on their own slots.
            currentX[i] = targetX[i];
            currentY[i] = targetY[i];
        }
        state = 0;
    }

    public final void update() {
        switch (state) {
            case 0:
                timer++;
                // State 0 shows the static list for 5 × GameState.getFrameRate() ticks before the
                // animation starts.
                if (timer >= 5 * GameState.getFrameRate()) {
                    for (int i = 0; i < itemCount; i++) {
                        itemSprites[i].play(4);
                        itemSprites[i].setRepeat(1);
                    }
                    // With a single item there is nothing to pick, so it is granted at once and
                    // the screen goes straight to the closing state.
                    if (itemCount == 1) {
                        purchaseItem();
                        state = 6;
                    } else {
                        state = 1;
                    }
                    break;
                }
                break;
            case 1:
                for (int i = 0; i < itemCount; i++) {
                    itemSprites[i].update();
                    // Each item switches from one-shot sequence 4 to looping sequence 6 when its
                    // first play ends. Only the last item's switch moves the screen on to state 2.
                    if (itemSprites[i].isOnLastFrame()) {
                        itemSprites[i].play(6);
                        itemSprites[i].setRepeat(-1);
                        if (i == itemCount - 1) {
                            state = 2;
                        }
                    }
                }
                break;
            case 2: {
                // Move every item one pixel per frame towards the header slot
                for (int i = 0; i < itemCount; i++) {
                    itemSprites[i].update();
                    // x and y step separately. An item at (40, 100) heading for a header at (60,
                    // 90) arrives after 20 ticks, moving diagonally for the first 10.
                    if (currentX[i] < headerX) {
                        currentX[i]++;
                    } else if (currentX[i] > headerX) {
                        currentX[i]--;
                    }
                    if (currentY[i] < headerY) {
                        currentY[i]++;
                    } else if (currentY[i] > headerY) {
                        currentY[i]--;
                    }
                }
                // The screen advances only when every item sits exactly on the header point.
                boolean allMatch = true;
                for (int i = 0; i < itemCount; i++) {
                    if (currentX[i] != headerX || currentY[i] != headerY) {
                        allMatch = false;
                        break;
                    }
                }
                if (allMatch) {
                    state = 3;
                }
                break;
            }
            case 3:
                // The info sprite plays once at the centre while the items wait; its last frame
                // starts their return.
                infoSprite.update();
                if (infoSprite.isOnLastFrame()) {
                    state = 4;
                }
                break;
            case 4: {
                // Move every item back to its own slot
                for (int i = 0; i < itemCount; i++) {
                    itemSprites[i].update();
                    if (currentX[i] < targetX[i]) {
                        currentX[i]++;
                    } else if (currentX[i] > targetX[i]) {
                        currentX[i]--;
                    }
                    if (currentY[i] < targetY[i]) {
                        currentY[i]++;
                    } else if (currentY[i] > targetY[i]) {
                        currentY[i]--;
                    }
                }
                // The same all-items check as state 2, this time against each item's own slot.
                boolean allMatch = true;
                for (int i = 0; i < itemCount; i++) {
                    if (currentX[i] != targetX[i] || currentY[i] != targetY[i]) {
                        allMatch = false;
                        break;
                    }
                }
                if (allMatch) {
                    state = 5;
                }
                break;
            }
            case 5:
                cursorSprite.update();
                for (int i = 0; i < itemCount; i++) {
                    itemSprites[i].update();
                }
                // Granting waits until the selected sprite's cursor is 7, the sequence the select
                // key starts below, and it is on its last frame.
                if (itemSprites[selected].sequenceIndex == 7 && itemSprites[selected].isOnLastFrame()) {
                    purchaseItem();
                    state = 6;
                }
                // Slots form rows of three: up and down move by 3, left and right by 1, all
                // clamped to 0..itemCount-1. With 5 items, down from 3 gives 6, which is clamped
                // to 4.
                if (GameState.isUpKey()) {
                    selected -= 3;
                    if (selected <= 0) {
                        selected = 0;
                    }
                } else if (GameState.isDownKey()) {
                    selected += 3;
                    if (selected >= itemCount - 1) {
                        selected = itemCount - 1;
                    }
                } else if (GameState.isLeftKey()) {
                    selected--;
                    if (selected <= 0) {
                        selected = 0;
                    }
                } else if (GameState.isRightKey()) {
                    selected++;
                    if (selected >= itemCount - 1) {
                        selected = itemCount - 1;
                    }
                } else if (GameState.isSelectKey()) {
                    itemSprites[selected].play(7);
                    itemSprites[selected].setRepeat(1);
                }
                break;
            case 6:
                for (int i = 0; i < itemCount; i++) {
                    itemSprites[i].update();
                }
                exitSprite.update();
                // After the exit sprite's three plays, a count of zero autosaves and returns to
                // the scene in mode 2; any other count opens the menu on page 11.
                if (exitSprite.isFinished()) {
                    if (GameState.weaponLevels[shopType] == 0) {
                        GameState.isPausedFlag = true;
                        GameFlow.saveGame(canvas, 0);
                        GameFlow.addMessage("\u6e38\u620f\u5df2\u81ea\u52a8\u5b58\u6863", true);
                        canvas.setGameState(canvas.sceneState, -1, true, false, false);
                        canvas.sceneState.state = 2;
                    } else {
                        canvas.setGameState(canvas.menuState, -1, true, true, false);
                        canvas.menuState.openDialog(11);
                    }
                }
                break;
        }
        // Runs after every state, including those that read no keys.
        GameState.resetInput();
    }

    public final void render(Graphics graphics) {
        // The scene is drawn first so that the panel, frame 149 centred on screen, overlays it.
        canvas.sceneState.render(graphics);
        uiSprites.getFrame(149).paint(graphics, GameState.centerX, GameState.centerY);
        switch (state) {
            case 0:
                // State 0 lists each item's icon, a "*" and its amount in that item's three layout
                // boxes.
                for (int i = 0; i < itemCount; i++) {
                    int x = GameState.getCenteredX(layout[i + 12].x);
                    int y = GameState.getCenteredY(layout[i + 12].y);
                    uiSprites.getFrame(itemKinds[i]).paint(graphics, x, y);
                    x = GameState.getCenteredX(layout[i + 18].x);
                    y = GameState.getCenteredY(layout[i + 18].y);
                    UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, "*", x, y, true, GameState.screenWidth,
                            GameState.screenHeight);
                    x = GameState.getCenteredX(layout[i + 24].x);
                    y = GameState.getCenteredY(layout[i + 24].y);
                    String num = itemAmounts[i] + "";
                    UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, num, x, y, true, GameState.screenWidth,
                            GameState.screenHeight);
                }
                break;
            case 1:
            case 2:
            case 4:
                for (int i = 0; i < itemCount; i++) {
                    itemSprites[i].draw(graphics, currentX[i], currentY[i]);
                }
                break;
            case 3:
                infoSprite.draw(graphics, GameState.centerX, GameState.centerY);
                break;
            case 5:
                for (int i = 0; i < itemCount; i++) {
                    itemSprites[i].draw(graphics, currentX[i], currentY[i]);
                }
                // The cursor is drawn at the selected slot's rest position, not at the animated
                // one.
                int x = GameState.getCenteredX(layout[selected + 5].x);
                int y = GameState.getCenteredY(layout[selected + 5].y);
                cursorSprite.draw(graphics, x, y);
                break;
            case 6:
                // Result panel: the other items keep animating, while the selected slot shows the
                // icon, amount and name of item 0, the one purchaseItem() grants.
                for (int i = 0; i < itemCount; i++) {
                    if (i != selected) {
                        itemSprites[i].draw(graphics, currentX[i], currentY[i]);
                    }
                }
                x = GameState.getCenteredX(layout[selected + 12].x);
                y = GameState.getCenteredY(layout[selected + 12].y);
                uiSprites.getFrame(itemKinds[0]).paint(graphics, x, y);
                x = GameState.getCenteredX(layout[selected + 18].x);
                y = GameState.getCenteredY(layout[selected + 18].y);
                UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, "*", x, y, true, GameState.screenWidth,
                        GameState.screenHeight);
                x = GameState.getCenteredX(layout[selected + 24].x);
                y = GameState.getCenteredY(layout[selected + 24].y);
                String num = itemAmounts[0] + "";
                UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, num, x, y, true, GameState.screenWidth,
                        GameState.screenHeight);
                x = GameState.getCenteredX(layout[2].x);
                y = GameState.getCenteredY(layout[2].y);
                // Clips to the name box so a long name is cut off, then restores the full-screen
                // clip.
                graphics.setClip(x, y, layout[2].width, layout[2].height);
                UiDraw.drawTextColor(graphics, itemNames[0], x, y, 0, 0);
                graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                exitSprite.draw(graphics, GameState.centerX, GameState.centerY);
                break;
        }
        // Budget and energy are drawn in every state.
        int x = GameState.getCenteredX(layout[3].x);
        int y = GameState.getCenteredY(layout[3].y);
        String num = GameState.budget + "";
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, num, x, y, true, GameState.screenWidth, GameState.screenHeight);
        x = GameState.getCenteredX(layout[4].x);
        y = GameState.getCenteredY(layout[4].y);
        num = GameState.energy + "";
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, num, x, y, true, GameState.screenWidth, GameState.screenHeight);
    }

    // Grants the first offered item; the two currencies are capped at 999999
    private void purchaseItem() {
        switch (itemKinds[0]) {
            case 126:
                GameState.budget += itemAmounts[0];
                if (GameState.budget >= 999999) {
                    GameState.budget = 999999;
                }
                break;
            case 127:
                GameState.energy += itemAmounts[0];
                if (GameState.energy >= 999999) {
                    GameState.energy = 999999;
                }
                break;
            default:
                // Any other kind adds one usage per unit; an amount of 30 calls incrementUsage 30
                // times for the index found by name.
                for (int i = 0; i < itemAmounts[0]; i++) {
                    GameState.incrementUsage(GameState.indexOfItem(itemNames[0]));
                }
                break;
        }
        // Moves this shop's first column on by one and shrinks its count by one, so the granted
        // item's column is not offered on the next show().
        GameState.petValues[shopType]++;
        GameState.weaponLevels[shopType]--;
    }

    public final void handleEvent(DataWriter inputEvent) {
    }

    public final void load(DataInputStream dataInputStream) {
    }
}
