/*
 * Runs a multi-panel character management screen as a small state machine: state 0 picks a
 * character, 1 is a three-item menu, 2 shows equipment, 3 upgrades attributes, 4 trains skills, 21
 * lists items that can be equipped, and 99 shows a timed result message. show loads the shared
 * "/UI" animation and enters state 0, and it must run before update or render, because every panel
 * takes its layout from the hit boxes of that animation's frames. update reads keys for the
 * current state, changes game data in GameState, StatTable and MeridianTable, moves between states
 * through setState, and ends each call by clearing input. render draws the scene underneath, then
 * the current panel. Scrolling text in several panels shares the global GameState.animFrame and
 * GameState.animTimer counters.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class CharacterScreen implements Screen {
    private GameMain controller;
    /**
     * Current panel, one of 0, 1, 2, 3, 4, 21 or 99; it is changed only through setState, so each
     * panel's setup runs on entry.
     */
    private int state;
    /**
     * Loaded once in show and kept until dispose; every background, highlight and icon is a frame
     * of this animation, and every layout array below holds the hit boxes of one of its frames.
     */
    private Animation uiImages;
    /**
     * Portrait animation of the selected character, loaded when a character is picked in state 0
     * and released again by enterMain; the menu, detail, attribute and skill panels draw it.
     */
    private Animation popupImages;
    /**
     * Shared by states 3 and 4: while it is true, the next Select applies the upgrade and Soft
     * Left cancels it, and the panel draws the confirmation box from frame 143.
     */
    private boolean confirmPending = false;
    /**
     * Hit boxes of frame 143, the confirmation box; only box 2, the text area, is read.
     */
    private Frame[] confirmLayout;
    /**
     * Chooses the message drawn in state 99 (0 to 10); codes 3, 10 and, for some characters, 9
     * open a menuState dialog when the timer runs out instead of going back.
     */
    private int resultCode;
    /**
     * Frames left before state 99 ends; it is set to two seconds' worth of frames when that state
     * is entered.
     */
    private int resultTimer;
    /**
     * State to restore once the result message ends; render also uses it to keep the panel behind
     * the message visible.
     */
    private int returnState;
    private Frame[] resultLayout;
    /**
     * Index into entries, and also into the layout slots, because entry i is drawn in listLayout
     * box i + 5.
     */
    private int listCursor;
    private Frame[] listLayout;
    private Animation listCursorImage;
    /**
     * Items the selected character can use that have a positive quantity, rebuilt each time state
     * 21 is entered and dropped by releaseList.
     */
    private Vector entries;
    private ObjectInfo selectedEntry;
    private boolean confirmingChoice;
    /**
     * Per-stat sign (-1, 0 or 1) of the difference between the highlighted item and the equipped
     * one, in the order attack, defense, speed, maxHp, maxMp, magic.
     */
    private int[] statDiffSigns;
    /**
     * Per-stat differences in the same order as statDiffSigns; when nothing is equipped they hold
     * the candidate's raw values.
     */
    private int[] statDiffs;
    private Frame[] statLayout;
    private int skillIndex;
    private Frame[] skillLayout;
    private Frame[] skillSlotLayout;
    private int attributeIndex;
    private Frame[] attributeLayout;
    private Animation attributeCursorImage;
    private boolean detailOpen;
    private int detailIndex = 0;
    private Frame[] detailLayout;
    private Animation detailCursorImage;
    /**
     * Colour of the equipped item's name, chosen by (id - 5) % 3; for example id 7 gives index 2,
     * the third colour.
     */
    private final int[] nameColors = new int[] {65280, 255, 16711935};
    private int menuIndex;
    private Frame[] menuLayout;
    private boolean inSubMenu;
    /**
     * Row index used for GameState.pets, unlocked, activated, StatTable.table and
     * MeridianTable.grid, so every panel after state 0 works on this one character.
     */
    private int selectedCharacter;
    private int subMenuIndex = 0;
    private Frame[] mainLayout;
    /**
     * Wrapped text shared by the list, skill and attribute panels; whichever of selectEntry,
     * updateSkillText or updateAttributeText ran last decides its content.
     */
    private String[] textLines;

    public CharacterScreen(GameMain controller) {
        this.controller = controller;
    }

    /**
     * Switches panels and runs the entry setup of the new state, reloading its layout and
     * resetting its cursor. Returning from state 99 also goes through here, so a panel's cursor
     * starts again at its first item after each message.
     */
    private void setState(int newState) {
        state = newState;
        switch (state) {
        case 0:
            this.enterMain();
            break;
        case 1:
            this.menuIndex = 0;
            this.menuLayout = this.uiImages.getFrame(9).getHitBoxes();
            break;
        case 2:
            {
                // Created only when missing: releaseDetail nulls it when leaving for state 21 or
                // state 1, so it is rebuilt then, while a return from state 99 reuses the running
                // animation.
                if (this.detailCursorImage == null) {
                    this.detailCursorImage = new Animation("/UI");
                    this.detailCursorImage.play(3);
                    this.detailCursorImage.setRepeat(-1);
                }

                // Detail layout: box 4 holds the portrait, 5 the equipped icon, 6 the item name, 7
                // to 12 the stats, and 2 and 3 budget and energy.
                this.detailLayout = this.uiImages.getFrame(13).getHitBoxes();
                this.setDetailOpen(false);
            }
            break;
        case 3:
            {
                if (this.attributeCursorImage == null) {
                    this.attributeCursorImage = new Animation("/UI");
                    this.attributeCursorImage.play(2);
                    this.attributeCursorImage.setRepeat(-1);
                }

                this.attributeIndex = 0;
                // Attribute layout: boxes 5 to 8 are the four attribute icons, 9 is the
                // description area and 2 and 3 show budget and energy; updateAttributeText needs
                // this array, so it is loaded first.
                this.attributeLayout = this.uiImages.getFrame(17).getHitBoxes();
                this.updateAttributeText();
                GameState.resetAnimation();
            }
            break;
        case 4:
            {
                // Loaded before updateSkillText runs, because that method wraps text to the width
                // of box 5.
                this.skillLayout = this.uiImages.getFrame(34).getHitBoxes();
                this.skillIndex = 0;
                // Each character has its own slot frame, selectedCharacter + 35 (character 2 uses
                // frame 37); the number of boxes in it is the number of skills, and it bounds
                // skillIndex during navigation.
                this.skillSlotLayout = this.uiImages.getFrame(this.selectedCharacter + 35).getHitBoxes();
                this.updateSkillText();
                GameState.resetAnimation();
            }
            break;
        case 21:
            {
                if (this.listCursorImage == null) {
                    this.listCursorImage = new Animation("/UI");
                    this.listCursorImage.play(3);
                    this.listCursorImage.setRepeat(-1);
                }

                this.listCursor = 0;
                this.listLayout = this.uiImages.getFrame(54).getHitBoxes();
                this.statLayout = this.uiImages.getFrame(131).getHitBoxes();
                this.entries = new Vector();

                // Scans 15 consecutive item ids starting at this character's unlockLevels entry;
                // with a base of 20 it checks ids 20 to 34 and keeps only those with a positive
                // quantity, so the list has at most 15 entries.
                for (int i = 0; i < 15; ++i) {
                    int itemId = i + GameState.unlockLevels[this.selectedCharacter];
                    if (GameState.itemQuantities[itemId] > 0) {
                        this.entries.addElement(new ObjectInfo(itemId));
                    }
                }

                // Allocated before selectEntry, which writes into both arrays.
                this.statDiffSigns = new int[6];
                this.statDiffs = new int[6];
                // With an empty list, selectedEntry stays null (releaseList cleared it), and both
                // paintList and the Select handler check for that.
                if (this.entries.size() > 0) {
                    this.selectEntry(0);
                }

                GameState.resetAnimation();
                this.confirmingChoice = false;
            }
            break;
        case 99:
            {
                // Two seconds of frames; at 15 frames per second the message lasts 30 update
                // calls.
                this.resultTimer = 2 * GameState.getFrameRate();
                this.resultLayout = this.uiImages.getFrame(142).getHitBoxes();
            }
        }

    }

    /**
     * Handles one frame of input for the current state. The trailing resetInput means a held key
     * acts only once per press, and branches that leave through return call resetInput themselves
     * before they return.
     */
    public final void update() {
        if (this.popupImages != null) {
            this.popupImages.update();
        }

        switch (this.state) {
        case 0:
            if (!this.inSubMenu) {
                // Up and Down wrap over all pets; with four pets, Up from index 0 moves to index
                // 3.
                if (GameState.isUpKey()) {
                    --this.selectedCharacter;
                    if (this.selectedCharacter < 0) {
                        this.selectedCharacter = GameState.pets.length - 1;
                    }
                } else if (GameState.isDownKey()) {
                    ++this.selectedCharacter;
                    if (this.selectedCharacter > GameState.pets.length - 1) {
                        this.selectedCharacter = 0;
                    }
                } else if (GameState.isLeftKey()) {
                    this.controller.setGameState(this.controller.pauseMenu, -1, true, true, false);
                } else if (GameState.isRightKey()) {
                    this.controller.setGameState(this.controller.inventoryScene, -1, true, true, false);
                } else if (GameState.isSelectKey()) {
                    // A locked character shows message 9 instead of the submenu; if that character
                    // is 2 or 3, the end of the message may open a menuState dialog instead of
                    // coming back here.
                    if (!GameState.unlocked[this.selectedCharacter]) {
                        this.resultCode = 9;
                        this.returnState = this.state;
                        this.setState(99);
                        GameState.resetInput();
                    } else {
                        this.setSubMenuOpen(true);
                        if (this.popupImages != null) {
                            this.popupImages.release();
                        }

                        this.popupImages = null;
                        if (this.popupImages == null) {
                            // Each character index picks its own portrait resource, and the
                            // mapping is not in index order.
                            switch (this.selectedCharacter) {
                            case 0:
                                this.popupImages = new Animation("/N01");
                                break;
                            case 1:
                                this.popupImages = new Animation("/N03");
                                break;
                            case 2:
                                this.popupImages = new Animation("/N02");
                                break;
                            case 3:
                                this.popupImages = new Animation("/N04");
                            }

                            // The portrait loops forever, and the first line of update advances it
                            // every frame in every state.
                            this.popupImages.play(0);
                            this.popupImages.setRepeat(-1);
                        }
                    }
                } else if (GameState.isSoftKeyLeft()) {
                    this.controller.setGameState(this.controller.sceneState, -1, true, false, false);
                }
            } else if (GameState.isUpKey()) {
                --this.subMenuIndex;
                if (this.subMenuIndex < 0) {
                    this.subMenuIndex = 1;
                }
            } else if (GameState.isDownKey()) {
                ++this.subMenuIndex;
                if (this.subMenuIndex > 1) {
                    this.subMenuIndex = 0;
                }
            } else if (GameState.isSelectKey()) {
                // Item 0 leaves the character picker for the three-item menu with the chosen
                // character kept in selectedCharacter.
                if (this.subMenuIndex == 0) {
                    this.releaseMain();
                    this.setState(1);
                } else if (this.subMenuIndex == 1) {
                    // Character 0 and characters that are already activated cannot be picked here;
                    // they get message 8.
                    if (this.selectedCharacter != 0 && !GameState.activated[this.selectedCharacter]) {
                        this.controller.sceneState.selectHero(this.selectedCharacter);
                    } else {
                        this.resultCode = 8;
                        this.returnState = this.state;
                        this.setState(99);
                        GameState.resetInput();
                        // This break skips closing the submenu; when the message ends, setState(0)
                        // runs enterMain, which closes it and also moves the cursor back to
                        // character 0.
                        break;
                    }
                }

                this.setSubMenuOpen(false);
            } else if (GameState.isSoftKeyLeft()) {
                this.setSubMenuOpen(false);
            }
            break;
        // Three-item menu: 0 opens equipment detail, 1 attributes and 2 skills.
        case 1:
            if (GameState.isUpKey()) {
                --this.menuIndex;
                if (this.menuIndex < 0) {
                    this.menuIndex = 2;
                }
            } else if (GameState.isDownKey()) {
                ++this.menuIndex;
                if (this.menuIndex > 2) {
                    this.menuIndex = 0;
                }
            } else if (GameState.isSelectKey()) {
                // In auto play the menu posts a fixed message instead of opening a panel.
                if (GameState.isAutoPlay) {
                    GameFlow.addMessage("\u6b64\u529f\u80fd\u6682\u672a\u5f00\u542f", true);
                    GameState.resetInput();
                } else {
                    // The menu layout is dropped because the next panel loads its own; setState(1)
                    // reloads it on return.
                    this.menuLayout = null;
                    switch (this.menuIndex) {
                    case 0:
                        this.setState(2);
                        GameState.resetInput();
                        return;
                    case 1:
                        this.setState(3);
                        GameState.resetInput();
                        return;
                    case 2:
                        this.setState(4);
                        GameState.resetInput();
                        return;
                    default:
                        GameState.resetInput();
                        return;
                    }
                }
            } else if (GameState.isSoftKeyLeft()) {
                // Going back to state 0 runs enterMain, which releases the portrait and resets the
                // selection to character 0.
                this.menuLayout = null;
                this.setState(0);
            }
            break;
        // Equipment detail: Select opens a two-item popup, where item 0 opens the item list and
        // item 1 removes the equipped item.
        case 2:
            this.detailCursorImage.update();
            if (!this.detailOpen) {
                if (GameState.isSelectKey()) {
                    this.setDetailOpen(true);
                } else if (GameState.isSoftKeyLeft()) {
                    // The detail cursor is released so that re-entering state 2 builds it again.
                    this.releaseDetail();
                    this.setState(1);
                }
            } else if (GameState.isUpKey()) {
                --this.detailIndex;
                if (this.detailIndex < 0) {
                    this.detailIndex = 1;
                }
            } else if (GameState.isDownKey()) {
                ++this.detailIndex;
                if (this.detailIndex > 1) {
                    this.detailIndex = 0;
                }
            } else if (GameState.isSelectKey()) {
                if (this.detailIndex == 0) {
                    // The detail resources are released before the list opens; coming back from
                    // the list through setState(2) recreates the cursor.
                    this.releaseDetail();
                    this.setState(21);
                } else if (this.detailIndex == 1) {
                    // Removing equipment when nothing is equipped shows message 7; otherwise
                    // equipItem(-1) clears the slot.
                    if (GameState.pets[this.selectedCharacter].getActiveItem() == null) {
                        this.resultCode = 7;
                        this.returnState = this.state;
                        this.setState(99);
                        GameState.resetInput();
                        break;
                    }

                    GameState.pets[this.selectedCharacter].equipItem(-1);
                }

                this.setDetailOpen(false);
            } else if (GameState.isSoftKeyLeft()) {
                this.setDetailOpen(false);
            }
            break;
        // Attribute upgrades: indices 0 and 1 use the DialogManager skill entries, 2 and 3 the
        // HaloLoader entries, and the level of each is in StatTable.table.
        case 3:
            this.attributeCursorImage.update();
            if (this.confirmPending) {
                if (GameState.isSelectKey()) {
                    // Index 3 never reaches this confirmation, because Select stops it earlier
                    // with code 4; index 2 takes the same checks as 0 and 1 but also refreshes the
                    // pet afterwards.
                    if (this.attributeIndex != 0 && this.attributeIndex != 1) {
                        if (this.attributeIndex == 2) {
                            if (GameState.budget >= StatTable.getCost(this.attributeIndex, this.selectedCharacter) && GameState.energy >= StatTable.getValue(this.attributeIndex, this.selectedCharacter)) {
                                GameState.budget -= StatTable.getCost(this.attributeIndex, this.selectedCharacter);
                                GameState.energy -= StatTable.getValue(this.attributeIndex, this.selectedCharacter);
                                StatTable.table[this.selectedCharacter][this.attributeIndex]++;
                                GameState.pets[this.selectedCharacter].refresh();
                                this.resultCode = 0;
                            } else if (GameState.budget < StatTable.getCost(this.attributeIndex, this.selectedCharacter)) {
                                this.resultCode = 3;
                            } else if (GameState.energy < StatTable.getValue(this.attributeIndex, this.selectedCharacter)) {
                                this.resultCode = 10;
                            }
                        }
                    } else if (GameState.budget >= StatTable.getCost(this.attributeIndex, this.selectedCharacter) && GameState.energy >= StatTable.getValue(this.attributeIndex, this.selectedCharacter)) {
                        GameState.budget -= StatTable.getCost(this.attributeIndex, this.selectedCharacter);
                        GameState.energy -= StatTable.getValue(this.attributeIndex, this.selectedCharacter);
                        StatTable.table[this.selectedCharacter][this.attributeIndex]++;
                        this.resultCode = 0;
                    } else if (GameState.budget < StatTable.getCost(this.attributeIndex, this.selectedCharacter)) {
                        this.resultCode = 3;
                    } else if (GameState.energy < StatTable.getValue(this.attributeIndex, this.selectedCharacter)) {
                        this.resultCode = 10;
                    }

                    // The confirmation always closes and state 99 shows the outcome, success or
                    // failure.
                    this.confirmPending = false;
                    this.returnState = this.state;
                    this.setState(99);
                } else if (GameState.isSoftKeyLeft()) {
                    this.confirmPending = false;
                }

                // Input is cleared while the confirmation is open, so a key that neither confirms
                // nor cancels is ignored.
                GameState.resetInput();
            } else if (GameState.isUpKey()) {
                --this.attributeIndex;
                if (this.attributeIndex < 0) {
                    this.attributeIndex = 3;
                }

                // The description is rebuilt for the new index, and the scroll restarts.
                this.updateAttributeText();
                GameState.resetAnimation();
            } else if (GameState.isDownKey()) {
                ++this.attributeIndex;
                if (this.attributeIndex > 3) {
                    this.attributeIndex = 0;
                }

                this.updateAttributeText();
                GameState.resetAnimation();
            } else if (GameState.isSelectKey()) {
                if (GameState.isAutoPlay) {
                    GameFlow.addMessage("\u6b64\u529f\u80fd\u6682\u672a\u5f00\u542f", true);
                    GameState.resetInput();
                } else if (StatTable.table[this.selectedCharacter][this.attributeIndex] < 1) {
                    this.resultCode = 5;
                    this.returnState = this.state;
                    this.setState(99);
                    GameState.resetInput();
                } else {
                    // Indices 0 and 1 are capped at level 5, and index 2 at level 8 by the check
                    // below. For example, index 0 at level 5 takes the else branch (code 2), while
                    // index 2 at level 3 passes both checks and opens the confirmation.
                    if (this.attributeIndex != 0 && this.attributeIndex != 1 || StatTable.table[this.selectedCharacter][this.attributeIndex] < 5) {
                        if (this.attributeIndex == 2 && StatTable.table[this.selectedCharacter][this.attributeIndex] >= 8) {
                            this.resultCode = 2;
                            this.returnState = this.state;
                            this.setState(99);
                            GameState.resetInput();
                            break;
                        }

                        // Index 3 can never be upgraded here and always shows message 4.
                        if (this.attributeIndex == 3) {
                            this.resultCode = 4;
                            this.returnState = this.state;
                            this.setState(99);
                            GameState.resetInput();
                            break;
                        }

                        this.confirmPending = true;
                    } else {
                        this.resultCode = 2;
                        this.returnState = this.state;
                        this.setState(99);
                        GameState.resetInput();
                    }
                }
            } else if (GameState.isSoftKeyLeft()) {
                this.releaseAttributes();
                this.setState(1);
                GameState.resetAnimation();
            }
            break;
        // Skill training costs a fixed 200 energy per level, and the level in MeridianTable.grid
        // is capped below 100 by the Select check.
        case 4:
            if (this.confirmPending) {
                if (GameState.isSelectKey()) {
                    // With less than 200 energy the code is 10, and nothing is deducted.
                    if (GameState.energy < 200) {
                        this.resultCode = 10;
                    } else {
                        GameState.energy -= 200;
                        MeridianTable.grid[this.selectedCharacter][this.skillIndex]++;
                        GameState.pets[this.selectedCharacter].refresh();
                        this.resultCode = 1;
                    }

                    this.confirmPending = false;
                    this.returnState = this.state;
                    this.setState(99);
                } else if (GameState.isSoftKeyLeft()) {
                    this.confirmPending = false;
                }

                GameState.resetInput();
            } else if (GameState.isUpKey()) {
                --this.skillIndex;
                if (this.skillIndex < 0) {
                    // Wraps over the number of skill slots of this character; with four slots, Up
                    // from 0 moves to index 3.
                    this.skillIndex = this.skillSlotLayout.length - 1;
                }

                this.updateSkillText();
                GameState.resetAnimation();
            } else if (GameState.isDownKey()) {
                ++this.skillIndex;
                if (this.skillIndex > this.skillSlotLayout.length - 1) {
                    this.skillIndex = 0;
                }

                this.updateSkillText();
                GameState.resetAnimation();
            } else if (GameState.isSelectKey()) {
                if (GameState.isAutoPlay) {
                    GameFlow.addMessage("\u6b64\u529f\u80fd\u6682\u672a\u5f00\u542f", true);
                    GameState.resetInput();
                } else if (MeridianTable.grid[this.selectedCharacter][this.skillIndex] < 100) {
                    this.confirmPending = true;
                } else {
                    this.resultCode = 2;
                    this.returnState = this.state;
                    this.setState(99);
                    GameState.resetInput();
                }
            } else if (GameState.isSoftKeyLeft()) {
                // Only the layout is dropped; the portrait animation stays, because the menu in
                // state 1 still draws it.
                this.skillLayout = null;
                this.setState(1);
                GameState.resetAnimation();
            }
            break;
        // Item list: five slots per row, so Up and Down jump by 5 while Left and Right step by 1
        // and wrap over the whole list.
        case 21:
            this.listCursorImage.update();
            if (this.confirmingChoice) {
                if (GameState.isSelectKey()) {
                    // Equips the highlighted item, then returns to the detail panel; setState(2)
                    // recreates the detail cursor that releaseDetail dropped.
                    GameState.pets[this.selectedCharacter].equipItem(this.selectedEntry.id);
                    this.releaseList();
                    this.setState(2);
                    this.confirmingChoice = false;
                } else if (GameState.isSoftKeyLeft()) {
                    this.confirmingChoice = false;
                }
            } else if (GameState.isUpKey()) {
                if (this.entries.size() == 0) {
                    GameState.resetInput();
                } else {
                    // Moving up from the first row clamps to slot 0: cursor 3 goes to 0, while
                    // cursor 7 goes to 2.
                    if (this.listCursor < 5) {
                        this.listCursor = 0;
                    } else {
                        this.listCursor -= 5;
                    }

                    this.selectEntry(this.listCursor);
                    GameState.resetAnimation();
                }
            } else if (GameState.isDownKey()) {
                if (this.entries.size() == 0) {
                    GameState.resetInput();
                } else {
                    // Moving down from the last row clamps to the last entry: with 12 entries,
                    // cursor 8 goes to 11 and cursor 4 goes to 9.
                    if (this.listCursor >= this.entries.size() - 5) {
                        this.listCursor = this.entries.size() - 1;
                    } else {
                        this.listCursor += 5;
                    }

                    this.selectEntry(this.listCursor);
                    GameState.resetAnimation();
                }
            } else if (GameState.isLeftKey()) {
                if (this.entries.size() == 0) {
                    GameState.resetInput();
                } else {
                    --this.listCursor;
                    if (this.listCursor < 0) {
                        this.listCursor = this.entries.size() - 1;
                    }

                    this.selectEntry(this.listCursor);
                    GameState.resetAnimation();
                }
            } else if (GameState.isRightKey()) {
                if (this.entries.size() == 0) {
                    GameState.resetInput();
                } else {
                    ++this.listCursor;
                    if (this.listCursor > this.entries.size() - 1) {
                        this.listCursor = 0;
                    }

                    this.selectEntry(this.listCursor);
                    GameState.resetAnimation();
                }
            } else if (GameState.isSelectKey()) {
                if (this.entries.size() != 0 && this.selectedEntry != null) {
                    // Stat 0 of the pet must reach the item's level, or message 6 is shown;
                    // otherwise the stat comparison box opens for confirmation.
                    if (GameState.pets[this.selectedCharacter].getStat(0) < this.selectedEntry.level) {
                        this.resultCode = 6;
                        this.returnState = this.state;
                        this.setState(99);
                        GameState.resetInput();
                    } else {
                        this.confirmingChoice = true;
                    }
                } else {
                    GameState.resetInput();
                }
            } else if (GameState.isSoftKeyLeft()) {
                GameState.resetAnimation();
                this.releaseList();
                this.setState(2);
            }
            break;
        case 99:
            // The countdown starts in setState(99); on the frame it reaches zero the screen either
            // opens a menuState dialog or restores returnState, which runs that panel's entry
            // setup again.
            if (this.resultTimer > 0) {
                --this.resultTimer;
                if (this.resultTimer == 0) {
                    if (this.resultCode == 3) {
                        this.controller.setGameState(this.controller.menuState, -1, true, true, false);
                        this.controller.menuState.openDialog(1);
                    } else if (this.resultCode == 10) {
                        this.controller.setGameState(this.controller.menuState, -1, true, true, false);
                        this.controller.menuState.openDialog(2);
                    } else if (this.resultCode == 9) {
                        // For a locked character 2 or 3, a dialog opens only when the matching
                        // petEntries record has order 2; otherwise the screen simply returns.
                        if (this.selectedCharacter == 2 && GameState.petEntries[11].order == 2) {
                            this.controller.setGameState(this.controller.menuState, -1, true, true, false);
                            this.controller.menuState.openDialog(9);
                        } else if (this.selectedCharacter == 3 && GameState.petEntries[13].order == 2) {
                            this.controller.setGameState(this.controller.menuState, -1, true, true, false);
                            this.controller.menuState.openDialog(10);
                        } else {
                            this.setState(this.returnState);
                        }
                    } else {
                        this.setState(this.returnState);
                    }
                }
            }
        }

        GameState.resetInput();
    }

    /**
     * Draws the scene underneath every panel, then the current state's panel with the configured
     * font; state 99 draws the panel it came from and then the message box on top.
     */
    public final void render(Graphics graphics) {
        this.controller.sceneState.render(graphics);
        graphics.setFont(Config.font);
        switch(this.state) {
        case 0:
            this.paintMain(graphics);
            break;
        case 1:
            // Frame 9 is the menu background and frames 10 to 12 highlight the item at menuIndex.
            this.uiImages.getFrame(9).paint(graphics, GameState.centerX, GameState.centerY);
            this.uiImages.getFrame(this.menuIndex + 10).paint(graphics, GameState.centerX, GameState.centerY);
            int x = GameState.getCenteredX(this.menuLayout[4].x);
            int y = GameState.getCenteredY(this.menuLayout[4].y);
            int height = this.menuLayout[4].height;
            int halfWidth = this.menuLayout[4].width >> 1;
            // The portrait is anchored at the bottom centre of box 4.
            this.popupImages.draw(graphics, x + halfWidth, y + height);
            x = GameState.getCenteredX(this.menuLayout[5].x);
            y = GameState.getCenteredY(this.menuLayout[5].y);
            // Anchor 17 is Graphics.HCENTER | Graphics.TOP, so the text is centred horizontally at
            // x + width / 2.
            UiDraw.drawTextColor(graphics, "5\u952e\u8fdb\u5165", x + (this.menuLayout[5].width >> 1), y, 17, 0);
            x = GameState.getCenteredX(this.menuLayout[2].x);
            y = GameState.getCenteredY(this.menuLayout[2].y);
            UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, "" + GameState.budget, x, y, true, GameState.screenWidth, GameState.screenHeight);
            x = GameState.getCenteredX(this.menuLayout[3].x);
            y = GameState.getCenteredY(this.menuLayout[3].y);
            UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, "" + GameState.energy, x, y, true, GameState.screenWidth, GameState.screenHeight);
            break;
        case 2:
            this.paintDetail(graphics);
            break;
        case 3:
            this.paintAttributes(graphics);
            break;
        case 4:
            this.paintSkills(graphics);
            break;
        case 21:
            this.paintList(graphics);
            break;
        case 99:
            // Redraws the panel that raised the message, so the message box overlays it;
            // returnState 1 is not listed, because the menu never raises a message.
            switch(this.returnState) {
            case 0:
                this.paintMain(graphics);
                break;
            case 2:
                this.paintDetail(graphics);
                break;
            case 3:
                this.paintAttributes(graphics);
                break;
            case 4:
                this.paintSkills(graphics);
                break;
            case 21:
                this.paintList(graphics);
            }

            // Frame 142 is the message box, and box 0 of its hit boxes positions the centred text.
            this.uiImages.getFrame(142).paint(graphics, GameState.centerX, GameState.centerY);
            if (this.resultTimer > 0) {
                x = GameState.getCenteredX(this.resultLayout[0].x);
                y = GameState.getCenteredY(this.resultLayout[0].y);
                halfWidth = this.resultLayout[0].width >> 1;
                switch(this.resultCode) {
                case 0:
                    UiDraw.drawTextColor(graphics, "\u5347\u7ea7\u6210\u529f", x + halfWidth, y, 17, 0);
                    break;
                case 1:
                    UiDraw.drawTextColor(graphics, "\u4fee\u70bc\u6210\u529f", x + halfWidth, y, 17, 0);
                    break;
                case 2:
                    UiDraw.drawTextColor(graphics, "\u5df2\u6ee1\u7ea7", x + halfWidth, y, 17, 0);
                    break;
                case 3:
                    UiDraw.drawTextColor(graphics, "\u91d1\u94b1\u4e0d\u8db3", x + halfWidth, y, 17, 0);
                    break;
                case 4:
                    UiDraw.drawTextColor(graphics, "\u6b64\u6280\u80fd\u4e0d\u80fd\u5347\u7ea7", x + halfWidth, y, 17, 0);
                    break;
                case 5:
                    UiDraw.drawTextColor(graphics, "\u8fd8\u672a\u4e60\u5f97\u6b64\u6280\u80fd", x + halfWidth, y, 17, 0);
                    break;
                case 6:
                    UiDraw.drawTextColor(graphics, "\u7b49\u7ea7\u4e0d\u591f", x + halfWidth, y, 17, 0);
                    break;
                case 7:
                    UiDraw.drawTextColor(graphics, "\u672a\u88c5\u5907\u6b66\u5668", x + halfWidth, y, 17, 0);
                    break;
                case 8:
                    UiDraw.drawTextColor(graphics, "\u8be5\u89d2\u8272\u5df2\u53c2\u6218", x + halfWidth, y, 17, 0);
                    break;
                case 9:
                    UiDraw.drawTextColor(graphics, "\u8be5\u89d2\u8272\u8fd8\u672a\u52a0\u5165\u961f\u4f0d", x + halfWidth, y, 17, 0);
                    break;
                case 10:
                    UiDraw.drawTextColor(graphics, "\u5b9d\u77f3\u4e0d\u8db3", x + halfWidth, y, 17, 0);
                }
            }
        }

    }

    /**
     * Drops all list state; entering state 21 rebuilds everything from GameState, so nothing here
     * needs to survive.
     */
    private void releaseList() {
        if (this.listCursorImage != null) {
            this.listCursorImage.release();
        }

        this.listCursorImage = null;
        this.listLayout = null;
        if (this.entries != null) {
            this.entries.removeAllElements();
        }

        this.entries = null;
        this.selectedEntry = null;
        this.statLayout = null;
        this.statDiffSigns = null;
        this.statDiffs = null;
    }

    /**
     * Highlights entry index: it wraps the description to the width of list box 2 and computes the
     * stat differences shown in the confirmation box. It needs entries to hold at least index + 1
     * items and the diff arrays to be allocated.
     */
    private void selectEntry(int index) {
        this.selectedEntry = (ObjectInfo)this.entries.elementAt(index);
        this.textLines = GameFlow.wrapText(this.selectedEntry.description, this.listLayout[2].width);
        // With nothing equipped every stat counts as a gain, so all signs are 1 and the diffs are
        // the candidate's own values.
        if (GameState.pets[this.selectedCharacter].getActiveItem() == null) {
            this.statDiffs[0] = this.selectedEntry.attack;
            this.statDiffs[1] = this.selectedEntry.defense;
            this.statDiffs[2] = this.selectedEntry.speed;
            this.statDiffs[3] = this.selectedEntry.maxHp;
            this.statDiffs[4] = this.selectedEntry.maxMp;
            this.statDiffs[5] = this.selectedEntry.magic;

            for (int i = 0; i < this.statDiffSigns.length; ++i) {
                this.statDiffSigns[i] = 1;
            }

        } else {
            // Difference against the equipped item: a candidate attack of 12 against an equipped
            // 15 stores -3 with sign -1. The same rule repeats for the other five stats.
            this.statDiffs[0] = this.selectedEntry.attack - GameState.pets[this.selectedCharacter].getActiveItem().attack;
            if (this.statDiffs[0] < 0) {
                this.statDiffSigns[0] = -1;
            } else if (this.statDiffs[0] > 0) {
                this.statDiffSigns[0] = 1;
            } else if (this.statDiffs[0] == 0) {
                this.statDiffSigns[0] = 0;
            }

            this.statDiffs[1] = this.selectedEntry.defense - GameState.pets[this.selectedCharacter].getActiveItem().defense;
            if (this.statDiffs[1] < 0) {
                this.statDiffSigns[1] = -1;
            } else if (this.statDiffs[1] > 0) {
                this.statDiffSigns[1] = 1;
            } else if (this.statDiffs[1] == 0) {
                this.statDiffSigns[1] = 0;
            }

            this.statDiffs[2] = this.selectedEntry.speed - GameState.pets[this.selectedCharacter].getActiveItem().speed;
            if (this.statDiffs[2] < 0) {
                this.statDiffSigns[2] = -1;
            } else if (this.statDiffs[2] > 0) {
                this.statDiffSigns[2] = 1;
            } else if (this.statDiffs[2] == 0) {
                this.statDiffSigns[2] = 0;
            }

            this.statDiffs[3] = this.selectedEntry.maxHp - GameState.pets[this.selectedCharacter].getActiveItem().maxHp;
            if (this.statDiffs[3] < 0) {
                this.statDiffSigns[3] = -1;
            } else if (this.statDiffs[3] > 0) {
                this.statDiffSigns[3] = 1;
            } else if (this.statDiffs[3] == 0) {
                this.statDiffSigns[3] = 0;
            }

            this.statDiffs[4] = this.selectedEntry.maxMp - GameState.pets[this.selectedCharacter].getActiveItem().maxMp;
            if (this.statDiffs[4] < 0) {
                this.statDiffSigns[4] = -1;
            } else if (this.statDiffs[4] > 0) {
                this.statDiffSigns[4] = 1;
            } else if (this.statDiffs[4] == 0) {
                this.statDiffSigns[4] = 0;
            }

            this.statDiffs[5] = this.selectedEntry.magic - GameState.pets[this.selectedCharacter].getActiveItem().magic;
            if (this.statDiffs[5] < 0) {
                this.statDiffSigns[5] = -1;
            } else if (this.statDiffs[5] > 0) {
                this.statDiffSigns[5] = 1;
            } else if (this.statDiffs[5] == 0) {
                this.statDiffSigns[5] = 0;
            }

        }
    }

    /**
     * Draws the item list: each entry's icon and quantity, the cursor, budget and energy, the
     * scrolling description and, while confirmingChoice is true, the stat comparison box.
     */
    private void paintList(Graphics graphics) {
        this.uiImages.getFrame(54).paint(graphics, GameState.centerX, GameState.centerY);

        for(int i = 0; i < this.entries.size(); ++i) {
            ObjectInfo item = (ObjectInfo)this.entries.elementAt(i);
            // Entry i uses layout box i + 5, so boxes 0 to 4 are free for the panel's other
            // elements.
            int x = GameState.getCenteredX(this.listLayout[i + 5].x);
            int y = GameState.getCenteredY(this.listLayout[i + 5].y);
            this.uiImages.getFrame(item.frame).paint(graphics, x, y);
            // The quantity is drawn at the bottom-right corner of the slot, lifted by the height
            // of the digit image.
            x += this.listLayout[i + 5].width;
            y += this.listLayout[i + 5].height - GameState.statusImages[5].getHeight();
            UiDraw.drawNumberSprites(graphics, GameState.statusImages[5], 10, "" + GameState.itemQuantities[item.id], x, y, false, GameState.screenWidth, GameState.screenHeight);
        }

        int x = GameState.getCenteredX(this.listLayout[this.listCursor + 5].x);
        int y = GameState.getCenteredY(this.listLayout[this.listCursor + 5].y);
        this.listCursorImage.draw(graphics, x, y);
        x = GameState.getCenteredX(this.listLayout[3].x);
        y = GameState.getCenteredY(this.listLayout[3].y);
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, "" + GameState.budget, x, y, true, GameState.screenWidth, GameState.screenHeight);
        x = GameState.getCenteredX(this.listLayout[4].x);
        y = GameState.getCenteredY(this.listLayout[4].y);
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, "" + GameState.energy, x, y, true, GameState.screenWidth, GameState.screenHeight);
        if (this.entries.size() != 0 && this.selectedEntry != null) {
            x = GameState.getCenteredX(this.listLayout[2].x);
            y = GameState.getCenteredY(this.listLayout[2].y);
            int width = this.listLayout[2].width;
            graphics.setClip(x, y, width, this.listLayout[2].height);
            // Horizontal scroll: animFrame waits one second of frames, then animTimer grows by 2
            // each frame. Once it passes the text width it jumps to -width, so the text comes back
            // in from the right edge; with a box 100 wide and text 300 wide it runs from 0 to 302,
            // then restarts at -100.
            if (++GameState.animFrame >= 1 * GameState.getFrameRate()) {
                GameState.animFrame = 1 * GameState.getFrameRate();
                GameState.animTimer += 2;
                if (GameState.animTimer > Config.font.stringWidth(this.selectedEntry.description)) {
                    GameState.animTimer = -width;
                }
            }

            // paintText draws at x - animTimer, and the clip keeps the text inside box 2.
            this.paintText(graphics, x, y);
            graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            if (this.confirmingChoice) {
                this.uiImages.getFrame(131).paint(graphics, GameState.centerX, GameState.centerY);

                for(int i = 0; i < this.statDiffSigns.length; ++i) {
                    switch(this.statDiffSigns[i]) {
                    case -1:
                        // Because + binds tighter than <<, i + 1 << 1 is (i + 1) * 2, so stat i
                        // uses boxes 2i+2 for the sign and 2i+3 for the value; stat 0 uses boxes 2
                        // and 3, and stat 5 uses boxes 12 and 13.
                        x = GameState.getCenteredX(this.statLayout[i + 1 << 1].x);
                        y = GameState.getCenteredY(this.statLayout[i + 1 << 1].y);
                        // Sign -1 draws digit "0" from sprite sheet 4 and the value from sheet 3,
                        // sign 1 draws digit "1" and uses sheet 2, and sign 0 draws a dash in both
                        // boxes.
                        UiDraw.drawNumberSprites(graphics, GameState.statusImages[4], 2, "0", x, y, true, GameState.screenWidth, GameState.screenHeight);
                        x = GameState.getCenteredX(this.statLayout[(i + 1 << 1) + 1].x);
                        y = GameState.getCenteredY(this.statLayout[(i + 1 << 1) + 1].y);
                        UiDraw.drawNumberSprites(graphics, GameState.statusImages[3], 13, "" + this.statDiffs[i], x, y, true, GameState.screenWidth, GameState.screenHeight);
                        break;
                    case 0:
                        UiDraw.drawTextColor(graphics, "-", GameState.getCenteredX(this.statLayout[i + 1 << 1].x), GameState.getCenteredY(this.statLayout[i + 1 << 1].y), 20, 0);
                        UiDraw.drawTextColor(graphics, "-", GameState.getCenteredX(this.statLayout[(i + 1 << 1) + 1].x), GameState.getCenteredY(this.statLayout[(i + 1 << 1) + 1].y), 20, 0);
                        break;
                    case 1:
                        x = GameState.getCenteredX(this.statLayout[i + 1 << 1].x);
                        y = GameState.getCenteredY(this.statLayout[i + 1 << 1].y);
                        UiDraw.drawNumberSprites(graphics, GameState.statusImages[4], 2, "1", x, y, true, GameState.screenWidth, GameState.screenHeight);
                        x = GameState.getCenteredX(this.statLayout[(i + 1 << 1) + 1].x);
                        y = GameState.getCenteredY(this.statLayout[(i + 1 << 1) + 1].y);
                        UiDraw.drawNumberSprites(graphics, GameState.statusImages[2], 13, "" + this.statDiffs[i], x, y, true, GameState.screenWidth, GameState.screenHeight);
                    }
                }
            }

        }
    }

    /**
     * Builds the skill description from the skill's name, its description for this character and
     * its current level in MeridianTable.grid, wrapped to the width of skill box 5.
     */
    private void updateSkillText() {
        int width = this.skillLayout[5].width;
        String text = MeridianTable.name(this.skillIndex) + "\uff0c" + MeridianTable.description(this.skillIndex, this.selectedCharacter) + "\uff0c\u5f53\u524d\u7b49\u7ea7\uff1a" + MeridianTable.grid[this.selectedCharacter][this.skillIndex];
        this.textLines = GameUtils.wrapTextByWidth(Config.font, text, width);
    }

    /**
     * Draws the skill panel: the portrait in box 4, this character's slot frame, highlight frame
     * 39 on the current slot, the vertically scrolling description, budget, energy and the
     * training confirmation.
     */
    private void paintSkills(Graphics graphics) {
        this.uiImages.getFrame(34).paint(graphics, GameState.centerX, GameState.centerY);
        int x = GameState.getCenteredX(this.skillLayout[4].x);
        int y = GameState.getCenteredY(this.skillLayout[4].y);
        this.popupImages.draw(graphics, x + (this.skillLayout[4].width >> 1), y + this.skillLayout[4].height);
        this.uiImages.getFrame(this.selectedCharacter + 35).paint(graphics, GameState.centerX, GameState.centerY);
        x = GameState.getCenteredX(this.skillSlotLayout[this.skillIndex].x);
        y = GameState.getCenteredY(this.skillSlotLayout[this.skillIndex].y);
        this.uiImages.getFrame(39).paint(graphics, x, y);
        x = GameState.getCenteredX(this.skillLayout[5].x);
        y = GameState.getCenteredY(this.skillLayout[5].y);
        int width = this.skillLayout[5].width;
        int height = this.skillLayout[5].height;
        graphics.setClip(x, y, width, height);
        // Vertical scroll: after one second animTimer grows by 2 per frame until it passes the
        // total text height, then restarts at -height so the text rises from below the box. With 3
        // lines of 16 pixels in a 40-pixel box, the range is -40 to 50.
        if (++GameState.animFrame >= 1 * GameState.getFrameRate()) {
            GameState.animFrame = 1 * GameState.getFrameRate();
            GameState.animTimer += 2;
            if (GameState.animTimer > this.textLines.length * GameState.fontHeight) {
                GameState.animTimer = -height;
            }
        }

        for(int i = 0; i < this.textLines.length; ++i) {
            UiDraw.drawTextColor(graphics, this.textLines[i], x, y + i * GameState.fontHeight - GameState.animTimer, 20, 0);
        }

        graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        x = GameState.getCenteredX(this.skillLayout[2].x);
        y = GameState.getCenteredY(this.skillLayout[2].y);
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, "" + GameState.budget, x, y, true, GameState.screenWidth, GameState.screenHeight);
        x = GameState.getCenteredX(this.skillLayout[3].x);
        y = GameState.getCenteredY(this.skillLayout[3].y);
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, "" + GameState.energy, x, y, true, GameState.screenWidth, GameState.screenHeight);
        if (this.confirmPending) {
            this.uiImages.getFrame(143).paint(graphics, GameState.centerX, GameState.centerY);
            x = GameState.getCenteredX(this.confirmLayout[2].x);
            y = GameState.getCenteredY(this.confirmLayout[2].y);
            width = this.confirmLayout[2].width;
            height = this.confirmLayout[2].height;
            int halfWidth = this.confirmLayout[2].width >> 1;
            graphics.setClip(x, y, width, height);
            // The prompt is a fixed string matching the 200 energy cost charged in update; it is
            // wrapped and each line centred in confirm box 2.
            String[] lines = GameUtils.wrapTextByWidth(Config.font, "\u662f\u5426\u6d88\u8017200\u5b9d\u77f3\u4fee\u70bc", width);

            for(int i = 0; i < lines.length; ++i) {
                UiDraw.drawTextColor(graphics, lines[i], x + halfWidth, y + i * GameState.fontHeight, 17, 0);
            }

            graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        }

    }

    /**
     * Releases the attribute cursor and layout; setState(3) recreates both.
     */
    private void releaseAttributes() {
        if (this.attributeCursorImage != null) {
            this.attributeCursorImage.release();
        }

        this.attributeCursorImage = null;
        this.attributeLayout = null;
    }

    /**
     * Sets textLines to the description of the attribute at attributeIndex. The matching entry is
     * looked up by character and kind, in DialogManager.skills for indices 0 and 1 or in
     * HaloLoader.haloEntries for 2 and 3. If no entry matches, the wrapped text is empty.
     */
    private void updateAttributeText() {
        int width = this.attributeLayout[9].width;
        String text = "";
        int i;
        if (this.attributeIndex == 0 || this.attributeIndex == 1) {
            for(i = 0; i < DialogManager.skills.length; ++i) {
                if (DialogManager.skills[i].character == this.selectedCharacter && DialogManager.skills[i].kind == this.attributeIndex) {
                    // Level 0 shows a fixed not-learned message; otherwise the text is the label
                    // followed by the current level.
                    if (StatTable.table[this.selectedCharacter][this.attributeIndex] == 0) {
                        text = "D10\u7ea7\u9886\u609f\u6b64\u6280\u80fd";
                    } else {
                        text = StatTable.getLabel(this.attributeIndex, this.selectedCharacter) + "\u5f53\u524d\u7b49\u7ea7\uff1a" + StatTable.table[this.selectedCharacter][this.attributeIndex];
                    }
                    break;
                }
            }

            // Indices 0 and 1 are wrapped with GameFlow.wrapText, and indices 2 and 3 with
            // GameUtils.wrapTextByWidth.
            this.textLines = GameFlow.wrapText(text, width);
        } else if (this.attributeIndex == 2 || this.attributeIndex == 3) {
            for(i = 0; i < HaloLoader.haloEntries.length; ++i) {
                if (HaloLoader.haloEntries[i].character == this.selectedCharacter && HaloLoader.haloEntries[i].kind == this.attributeIndex) {
                    if (StatTable.table[this.selectedCharacter][this.attributeIndex] == 0) {
                        text = "60\u7ea7\u9886\u609f\u6b64\u5149\u73af";
                    } else {
                        text = StatTable.getLabel(this.attributeIndex, this.selectedCharacter) + "\u5f53\u524d\u7b49\u7ea7\uff1a" + StatTable.table[this.selectedCharacter][this.attributeIndex];
                    }
                    break;
                }
            }

            this.textLines = GameUtils.wrapTextByWidth(Config.font, text, width);
        }
    }

    /**
     * Draws the attribute panel: the portrait, the four attribute icons, the cursor, the scrolling
     * description, budget, energy and, while confirmPending is true, the cost prompt.
     */
    private void paintAttributes(Graphics graphics) {
        this.uiImages.getFrame(17).paint(graphics, GameState.centerX, GameState.centerY);
        int x = GameState.getCenteredX(this.attributeLayout[4].x);
        int y = GameState.getCenteredY(this.attributeLayout[4].y);
        this.popupImages.draw(graphics, x + (this.attributeLayout[4].width >> 1), y + this.attributeLayout[4].height);

        for(int i = 0; i < 4; ++i) {
            x = GameState.getCenteredX(this.attributeLayout[i + 5].x);
            y = GameState.getCenteredY(this.attributeLayout[i + 5].y);
            // Each character owns four consecutive icon frames starting at selectedCharacter * 4 +
            // 18, so character 1 uses frames 22 to 25.
            int firstFrame = (this.selectedCharacter << 2) + 18;
            this.uiImages.getFrame(i + firstFrame).paint(graphics, x, y);
        }

        x = GameState.getCenteredX(this.attributeLayout[this.attributeIndex + 5].x);
        y = GameState.getCenteredY(this.attributeLayout[this.attributeIndex + 5].y);
        this.attributeCursorImage.draw(graphics, x, y);
        x = GameState.getCenteredX(this.attributeLayout[9].x);
        y = GameState.getCenteredY(this.attributeLayout[9].y);
        int width = this.attributeLayout[9].width;
        int height = this.attributeLayout[9].height;
        graphics.setClip(x, y, width, height);
        // The same vertical scroll as in paintSkills, bounded by the height of box 9.
        if (++GameState.animFrame >= 1 * GameState.getFrameRate()) {
            GameState.animFrame = 1 * GameState.getFrameRate();
            GameState.animTimer += 2;
            if (GameState.animTimer > this.textLines.length * GameState.fontHeight) {
                GameState.animTimer = -height;
            }
        }

        for(int i = 0; i < this.textLines.length; ++i) {
            if (this.attributeIndex != 0 && this.attributeIndex != 1) {
                if (this.attributeIndex == 2 || this.attributeIndex == 3) {
                    UiDraw.drawTextColor(graphics, this.textLines[i], x, y + i * GameState.fontHeight - GameState.animTimer, 20, 0);
                }
            } else {
                // Indices 0 and 1 go through paintTextLines, which applies the GameState colour
                // offsets; indices 2 and 3 are drawn in a single colour.
                this.paintTextLines(graphics, x, y);
            }
        }

        graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        x = GameState.getCenteredX(this.attributeLayout[2].x);
        y = GameState.getCenteredY(this.attributeLayout[2].y);
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, "" + GameState.budget, x, y, true, GameState.screenWidth, GameState.screenHeight);
        x = GameState.getCenteredX(this.attributeLayout[3].x);
        y = GameState.getCenteredY(this.attributeLayout[3].y);
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, "" + GameState.energy, x, y, true, GameState.screenWidth, GameState.screenHeight);
        if (this.confirmPending) {
            this.uiImages.getFrame(143).paint(graphics, GameState.centerX, GameState.centerY);
            x = GameState.getCenteredX(this.confirmLayout[2].x);
            y = GameState.getCenteredY(this.confirmLayout[2].y);
            width = this.confirmLayout[2].width;
            height = this.confirmLayout[2].height;
            int halfWidth = this.confirmLayout[2].width >> 1;
            graphics.setClip(x, y, width, height);
            // The prompt shows both prices from StatTable, cost in budget and value in energy, the
            // same amounts update deducts on confirmation.
            String[] lines = GameUtils.wrapTextByWidth(Config.font, "\u662f\u5426\u6d88\u8017" + StatTable.getCost(this.attributeIndex, this.selectedCharacter) + "\u91d1\u94b1\uff0c" + StatTable.getValue(this.attributeIndex, this.selectedCharacter) + "\u5b9d\u77f3\u5347\u7ea7", width);

            for(int i = 0; i < lines.length; ++i) {
                UiDraw.drawTextColor(graphics, lines[i], x + halfWidth, y + i * GameState.fontHeight, 17, 0);
            }

            graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        }

    }

    /**
     * Releases the detail cursor and layout and closes the popup; setState(2) builds them again.
     */
    private void releaseDetail() {
        if (this.detailCursorImage != null) {
            this.detailCursorImage.release();
        }

        this.detailCursorImage = null;
        this.detailLayout = null;
        this.setDetailOpen(false);
    }

    /**
     * Opening or closing the popup always resets it to its first item.
     */
    private void setDetailOpen(boolean open) {
        this.detailOpen = open;
        this.detailIndex = 0;
    }

    /**
     * Draws the equipment detail from the selected pet's current stats and its active item, so
     * equipping or unequipping shows up on the next frame.
     */
    private void paintDetail(Graphics graphics) {
        this.uiImages.getFrame(13).paint(graphics, GameState.centerX, GameState.centerY);
        int x = GameState.getCenteredX(this.detailLayout[4].x);
        int y = GameState.getCenteredY(this.detailLayout[4].y);
        this.popupImages.draw(graphics, x + (this.detailLayout[4].width >> 1), y + this.detailLayout[4].height);
        x = GameState.getCenteredX(this.detailLayout[5].x);
        y = GameState.getCenteredY(this.detailLayout[5].y);
        if (GameState.pets[this.selectedCharacter].getActiveItem() != null) {
            this.uiImages.getFrame(GameState.pets[this.selectedCharacter].getActiveItem().frame).paint(graphics, x, y);
        }

        // The detail cursor sits on the equipped-item box whether or not an item is equipped.
        this.detailCursorImage.draw(graphics, x, y);
        x = GameState.getCenteredX(this.detailLayout[6].x);
        y = GameState.getCenteredY(this.detailLayout[6].y);
        if (GameState.pets[this.selectedCharacter].getActiveItem() != null) {
            String label = GameState.pets[this.selectedCharacter].getActiveItem().label;
            int id = GameState.pets[this.selectedCharacter].getActiveItem().id;
            UiDraw.drawTextColor(graphics, label, x, y, 20, this.nameColors[(id - 5) % 3]);
        }

        x = GameState.getCenteredX(this.detailLayout[7].x);
        y = GameState.getCenteredY(this.detailLayout[7].y);
        // Boxes 7 and 8 show stat 8 over stat 4 and stat 9 over stat 5; boxes 9 to 12 show stats
        // 2, 3, 1 and 6.
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[1], 13, GameState.pets[this.selectedCharacter].getStat(8) + "/" + GameState.pets[this.selectedCharacter].getStat(4), x, y, true, GameState.screenWidth, GameState.screenHeight);
        x = GameState.getCenteredX(this.detailLayout[8].x);
        y = GameState.getCenteredY(this.detailLayout[8].y);
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[1], 13, GameState.pets[this.selectedCharacter].getStat(9) + "/" + GameState.pets[this.selectedCharacter].getStat(5), x, y, true, GameState.screenWidth, GameState.screenHeight);
        x = GameState.getCenteredX(this.detailLayout[9].x);
        y = GameState.getCenteredY(this.detailLayout[9].y);
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[1], 13, "" + GameState.pets[this.selectedCharacter].getStat(2), x, y, true, GameState.screenWidth, GameState.screenHeight);
        x = GameState.getCenteredX(this.detailLayout[10].x);
        y = GameState.getCenteredY(this.detailLayout[10].y);
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[1], 13, "" + GameState.pets[this.selectedCharacter].getStat(3), x, y, true, GameState.screenWidth, GameState.screenHeight);
        x = GameState.getCenteredX(this.detailLayout[11].x);
        y = GameState.getCenteredY(this.detailLayout[11].y);
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[1], 13, "" + GameState.pets[this.selectedCharacter].getStat(1), x, y, true, GameState.screenWidth, GameState.screenHeight);
        x = GameState.getCenteredX(this.detailLayout[12].x);
        y = GameState.getCenteredY(this.detailLayout[12].y);
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[1], 13, "" + GameState.pets[this.selectedCharacter].getStat(6), x, y, true, GameState.screenWidth, GameState.screenHeight);
        x = GameState.getCenteredX(this.detailLayout[2].x);
        y = GameState.getCenteredY(this.detailLayout[2].y);
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, "" + GameState.budget, x, y, true, GameState.screenWidth, GameState.screenHeight);
        x = GameState.getCenteredX(this.detailLayout[3].x);
        y = GameState.getCenteredY(this.detailLayout[3].y);
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, "" + GameState.energy, x, y, true, GameState.screenWidth, GameState.screenHeight);
        if (this.detailOpen) {
            // Frame 14 is the popup, and frames 15 and 16 highlight the item at detailIndex.
            this.uiImages.getFrame(14).paint(graphics, GameState.centerX, GameState.centerY);
            this.uiImages.getFrame(this.detailIndex + 15).paint(graphics, GameState.centerX, GameState.centerY);
        }

    }

    /**
     * Drops the picker layout and closes the submenu; setState(0) reloads the layout through
     * enterMain.
     */
    private void releaseMain() {
        this.mainLayout = null;
        this.setSubMenuOpen(false);
    }

    private void setSubMenuOpen(boolean open) {
        this.inSubMenu = open;
        this.subMenuIndex = 0;
    }

    /**
     * Entry setup of state 0: it frees the portrait, because the next Select loads a new one, and
     * starts the cursor on character 0.
     */
    private void enterMain() {
        if (this.popupImages != null) {
            this.popupImages.release();
        }

        this.popupImages = null;
        this.selectedCharacter = 0;
        this.mainLayout = this.uiImages.getFrame(0).getHitBoxes();
        this.setSubMenuOpen(false);
        GameState.resetAnimation();
    }

    /**
     * Draws the character picker: the highlight frame selectedCharacter + 1, a scrolling hint
     * line, an activation mark per character, budget, energy and the two-item submenu.
     */
    private void paintMain(Graphics graphics) {
        this.uiImages.getFrame(0).paint(graphics, GameState.centerX, GameState.centerY);
        this.uiImages.getFrame(this.selectedCharacter + 1).paint(graphics, GameState.centerX, GameState.centerY);
        int x = GameState.getCenteredX(this.mainLayout[2].x);
        int y = GameState.getCenteredY(this.mainLayout[2].y);
        int width = this.mainLayout[2].width;
        graphics.setClip(x, y, width, this.mainLayout[2].height);
        // The same horizontal scroll as in paintList, bounded by the width of the hint string,
        // which is drawn at x - animTimer inside box 2.
        if (++GameState.animFrame >= 1 * GameState.getFrameRate()) {
            GameState.animFrame = 1 * GameState.getFrameRate();
            GameState.animTimer += 2;
            if (GameState.animTimer > Config.font.stringWidth("\u53ef\u8fdb\u5165\u8be5\u89d2\u8272\u5c5e\u6027\u548c\u8bbe\u7f6e\u662f\u5426\u53c2\u6218")) {
                GameState.animTimer = -width;
            }
        }

        UiDraw.drawTextColor(graphics, "\u53ef\u8fdb\u5165\u8be5\u89d2\u8272\u5c5e\u6027\u548c\u8bbe\u7f6e\u662f\u5426\u53c2\u6218", x - GameState.animTimer, y, 20, 16777215);
        graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);

        // Starts at 1, so character 0 never gets a mark; update likewise refuses to pick character
        // 0. Character i uses box i + 5.
        for(int i = 1; i < GameState.activated.length; ++i) {
            if (GameState.activated[i]) {
                x = GameState.getCenteredX(this.mainLayout[i + 5].x);
                y = GameState.getCenteredY(this.mainLayout[i + 5].y);
                this.uiImages.getFrame(5).paint(graphics, x, y);
            }
        }

        x = GameState.getCenteredX(this.mainLayout[3].x);
        y = GameState.getCenteredY(this.mainLayout[3].y);
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, "" + GameState.budget, x, y, true, GameState.screenWidth, GameState.screenHeight);
        x = GameState.getCenteredX(this.mainLayout[4].x);
        y = GameState.getCenteredY(this.mainLayout[4].y);
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, "" + GameState.energy, x, y, true, GameState.screenWidth, GameState.screenHeight);
        // Frame 6 is the submenu, and frames 7 and 8 highlight subMenuIndex.
        if (this.inSubMenu) {
            this.uiImages.getFrame(6).paint(graphics, GameState.centerX, GameState.centerY);
            this.uiImages.getFrame(this.subMenuIndex + 7).paint(graphics, GameState.centerX, GameState.centerY);
        }

    }

    // Draws textLines as one horizontally scrolling row, switching colour at the character positions in colorOffsets.
    private void paintText(Graphics graphics, int x, int y) {
        // The starting colour comes from GameState.colorOffsets: if its last offset is not
        // negative, it is the colour just before the first positive offset, otherwise the last
        // colour. With offsets {0, 5, 9} the first positive offset is at index 1, so drawing
        // starts with textColors[0].
        graphics.setColor(0);
        int charIndex = 0;
        if (0 <= GameState.colorOffsets[GameState.colorOffsets.length - 1]) {
            for(int i = 0; i < GameState.colorOffsets.length; ++i) {
                if (0 < GameState.colorOffsets[i]) {
                    graphics.setColor(GameState.textColors[i - 1]);
                    break;
                }
            }
        } else {
            graphics.setColor(GameState.textColors[GameState.colorOffsets.length - 1]);
        }

        // charIndex counts across all lines, so colour offsets refer to positions in the joined
        // text; reaching offset 5 switches to textColors[1].
        for(int line = 0; line < this.textLines.length; ++line) {
            for(int j = 0; j < this.textLines[line].length(); ++j) {
                for(int i = 0; i < GameState.colorOffsets.length; ++i) {
                    if (charIndex == GameState.colorOffsets[i]) {
                        graphics.setColor(GameState.textColors[i]);
                        break;
                    }
                }

                char ch = this.textLines[line].charAt(j);
                // x advances by each character's width and is never reset between lines, so every
                // line continues the same row; animTimer shifts the whole row left.
                graphics.drawChar(ch, x - GameState.animTimer, y, 20);
                x += graphics.getFont().charWidth(ch);
                ++charIndex;
            }
        }

    }

    // Draws textLines line by line, scrolling vertically, with the same colour switching as paintText.
    private void paintTextLines(Graphics graphics, int x, int y) {
        // Same colour rules as paintText, but each line starts again at x one font height lower,
        // and animTimer moves the block upward.
        graphics.setColor(0);
        int drawX = x;
        int drawY = y;
        int lineHeight = graphics.getFont().getHeight();
        int charIndex = 0;
        if (0 <= GameState.colorOffsets[GameState.colorOffsets.length - 1]) {
            for(int i = 0; i < GameState.colorOffsets.length; ++i) {
                if (0 < GameState.colorOffsets[i]) {
                    graphics.setColor(GameState.textColors[i - 1]);
                    break;
                }
            }
        } else {
            graphics.setColor(GameState.textColors[GameState.colorOffsets.length - 1]);
        }

        for(int line = 0; line < this.textLines.length; ++line) {
            for(int j = 0; j < this.textLines[line].length(); ++j) {
                for(int i = 0; i < GameState.colorOffsets.length; ++i) {
                    if (charIndex == GameState.colorOffsets[i]) {
                        graphics.setColor(GameState.textColors[i]);
                        break;
                    }
                }

                char ch = this.textLines[line].charAt(j);
                graphics.drawChar(ch, drawX, drawY - GameState.animTimer, 20);
                drawX += graphics.getFont().charWidth(ch);
                ++charIndex;
            }

            // Returns to the left edge and moves down one line before the next line is drawn.
            drawX = x;
            drawY += lineHeight;
        }

    }

    public final void load(DataInputStream in) {
    }

    /**
     * Releases both animations and every panel's resources; show must run again afterwards,
     * because it reloads uiImages before anything is drawn.
     */
    public final void dispose() {
        if (this.uiImages != null) {
            this.uiImages.release();
        }

        this.uiImages = null;
        if (this.popupImages != null) {
            this.popupImages.release();
        }

        this.popupImages = null;
        this.confirmLayout = null;
        // releaseDetail, releaseAttributes and releaseList also release their cursor animations,
        // so nothing from any panel survives.
        this.releaseMain();
        this.menuLayout = null;
        this.releaseDetail();
        this.releaseAttributes();
        this.skillLayout = null;
        this.releaseList();
        this.resultLayout = null;
    }

    public final void handleEvent(DataWriter out) {
    }

    /**
     * Keeps uiImages if it is still loaded, reloads the confirmation layout and always restarts at
     * state 0 on character 0.
     */
    public final void show() {
        if (this.uiImages == null) {
            this.uiImages = new Animation("/UI");
        }

        this.confirmLayout = this.uiImages.getFrame(143).getHitBoxes();
        this.setState(0);
    }
}
