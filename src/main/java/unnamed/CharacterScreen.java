package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class CharacterScreen implements Screen {
    private GameMain controller;
    private int state;
    private Animation uiImages;
    private Animation popupImages;
    private boolean confirmPending = false;
    private Frame[] confirmLayout;
    private int resultCode;
    private int resultTimer;
    private int returnState;
    private Frame[] resultLayout;
    private int listCursor;
    private Frame[] listLayout;
    private Animation listCursorImage;
    private Vector entries;
    private ObjectInfo selectedEntry;
    private boolean confirmingChoice;
    private int[] statDiffSigns;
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
    private final int[] nameColors = new int[] {65280, 255, 16711935};
    private int menuIndex;
    private Frame[] menuLayout;
    private boolean inSubMenu;
    private int selectedCharacter;
    private int subMenuIndex = 0;
    private Frame[] mainLayout;
    private String[] textLines;

    public CharacterScreen(GameMain controller) {
        this.controller = controller;
    }

    private void setState(int i1) {
        state = i1;
        CharacterScreen self = this;
        switch (state) {
        case 0:
            self.enterMain();
            break;
        case 1:
            self.menuIndex = 0;
            self.menuLayout = self.uiImages.getFrame(9).getHitBoxes();
            break;
        case 2:
            {
                CharacterScreen self2 = self;
                if (self.detailCursorImage == null) {
                    self2.detailCursorImage = new Animation("/UI");
                    self2.detailCursorImage.play(3);
                    self2.detailCursorImage.setRepeat(-1);
                }

                self2.detailLayout = self2.uiImages.getFrame(13).getHitBoxes();
                self2.setDetailOpen(false);
            }
            break;
        case 3:
            {
                CharacterScreen self2 = self;
                if (self.attributeCursorImage == null) {
                    self2.attributeCursorImage = new Animation("/UI");
                    self2.attributeCursorImage.play(2);
                    self2.attributeCursorImage.setRepeat(-1);
                }

                self2.attributeIndex = 0;
                self2.attributeLayout = self2.uiImages.getFrame(17).getHitBoxes();
                self2.updateAttributeText();
                GameState.resetAnimation();
            }
            break;
        case 4:
            {
                CharacterScreen self2 = self;
                self.skillLayout = self2.uiImages.getFrame(34).getHitBoxes();
                self2.skillIndex = 0;
                self2.skillSlotLayout = self2.uiImages.getFrame(self2.selectedCharacter + 35).getHitBoxes();
                self2.updateSkillText();
                GameState.resetAnimation();
            }
            break;
        case 21:
            {
                CharacterScreen self2 = self;
                if (self.listCursorImage == null) {
                    self2.listCursorImage = new Animation("/UI");
                    self2.listCursorImage.play(3);
                    self2.listCursorImage.setRepeat(-1);
                }

                self2.listCursor = 0;
                self2.listLayout = self2.uiImages.getFrame(54).getHitBoxes();
                self2.statLayout = self2.uiImages.getFrame(131).getHitBoxes();
                self2.entries = new Vector();

                for (int i3 = 0; i3 < 15; ++i3) {
                    int i4 = i3 + GameState.unlockLevels[self2.selectedCharacter];
                    if (GameState.itemQuantities[i4] > 0) {
                        ObjectInfo objectInfo5 = new ObjectInfo(i4);
                        self2.entries.addElement(objectInfo5);
                    }
                }

                self2.statDiffSigns = new int[6];
                self2.statDiffs = new int[6];
                if (self2.entries.size() > 0) {
                    self2.selectEntry(0);
                }

                GameState.resetAnimation();
                self.confirmingChoice = false;
            }
            break;
        case 99:
            {
                CharacterScreen self3 = self;
                self.resultTimer = 2 * GameState.getFrameRate();
                self3.resultLayout = self3.uiImages.getFrame(142).getHitBoxes();
            }
        }

    }

    public final void update() {
        if (this.popupImages != null) {
            this.popupImages.update();
        }

        CharacterScreen self;
        switch (this.state) {
        case 0:
            self = this;
            if (!this.inSubMenu) {
                if (GameState.isUpKey()) {
                    --self.selectedCharacter;
                    if (self.selectedCharacter < 0) {
                        self.selectedCharacter = GameState.pets.length - 1;
                    }
                } else if (GameState.isDownKey()) {
                    ++self.selectedCharacter;
                    if (self.selectedCharacter > GameState.pets.length - 1) {
                        self.selectedCharacter = 0;
                    }
                } else if (GameState.isLeftKey()) {
                    self.controller.setGameState(self.controller.pauseMenu, -1, true, true, false);
                } else if (GameState.isRightKey()) {
                    self.controller.setGameState(self.controller.inventoryScene, -1, true, true, false);
                } else if (GameState.isSelectKey()) {
                    if (!GameState.unlocked[self.selectedCharacter]) {
                        self.resultCode = 9;
                        self.returnState = self.state;
                        self.setState(99);
                        GameState.resetInput();
                    } else {
                        self.setSubMenuOpen(true);
                        if (self.popupImages != null) {
                            self.popupImages.release();
                        }

                        self.popupImages = null;
                        if (self.popupImages == null) {
                            switch (self.selectedCharacter) {
                            case 0:
                                self.popupImages = new Animation("/N01");
                                break;
                            case 1:
                                self.popupImages = new Animation("/N03");
                                break;
                            case 2:
                                self.popupImages = new Animation("/N02");
                                break;
                            case 3:
                                self.popupImages = new Animation("/N04");
                            }

                            self.popupImages.play(0);
                            self.popupImages.setRepeat(-1);
                        }
                    }
                } else if (GameState.isSoftKeyLeft()) {
                    self.controller.setGameState(self.controller.sceneState, -1, true, false, false);
                }
            } else if (GameState.isUpKey()) {
                --self.subMenuIndex;
                if (self.subMenuIndex < 0) {
                    self.subMenuIndex = 1;
                }
            } else if (GameState.isDownKey()) {
                ++self.subMenuIndex;
                if (self.subMenuIndex > 1) {
                    self.subMenuIndex = 0;
                }
            } else if (GameState.isSelectKey()) {
                if (self.subMenuIndex == 0) {
                    self.releaseMain();
                    self.setState(1);
                } else if (self.subMenuIndex == 1) {
                    if (self.selectedCharacter != 0 && !GameState.activated[self.selectedCharacter]) {
                        self.controller.sceneState.selectHero(self.selectedCharacter);
                    } else {
                        self.resultCode = 8;
                        self.returnState = self.state;
                        self.setState(99);
                        GameState.resetInput();
                        break;
                    }
                }

                self.setSubMenuOpen(false);
            } else if (GameState.isSoftKeyLeft()) {
                self.setSubMenuOpen(false);
            }
            break;
        case 1:
            self = this;
            if (GameState.isUpKey()) {
                --self.menuIndex;
                if (self.menuIndex < 0) {
                    self.menuIndex = 2;
                }
            } else if (GameState.isDownKey()) {
                ++self.menuIndex;
                if (self.menuIndex > 2) {
                    self.menuIndex = 0;
                }
            } else if (GameState.isSelectKey()) {
                if (GameState.isAutoPlay) {
                    GameFlow.addMessage("\u6b64\u529f\u80fd\u6682\u672a\u5f00\u542f", true);
                    GameState.resetInput();
                } else {
                    self.menuLayout = null;
                    switch (self.menuIndex) {
                    case 0:
                        self.setState(2);
                        GameState.resetInput();
                        return;
                    case 1:
                        self.setState(3);
                        GameState.resetInput();
                        return;
                    case 2:
                        self.setState(4);
                        GameState.resetInput();
                        return;
                    default:
                        GameState.resetInput();
                        return;
                    }
                }
            } else if (GameState.isSoftKeyLeft()) {
                self.menuLayout = null;
                self.setState(0);
            }
            break;
        case 2:
            self = this;
            this.detailCursorImage.update();
            if (!self.detailOpen) {
                if (GameState.isSelectKey()) {
                    self.setDetailOpen(true);
                } else if (GameState.isSoftKeyLeft()) {
                    self.releaseDetail();
                    self.setState(1);
                }
            } else if (GameState.isUpKey()) {
                --self.detailIndex;
                if (self.detailIndex < 0) {
                    self.detailIndex = 1;
                }
            } else if (GameState.isDownKey()) {
                ++self.detailIndex;
                if (self.detailIndex > 1) {
                    self.detailIndex = 0;
                }
            } else if (GameState.isSelectKey()) {
                if (self.detailIndex == 0) {
                    self.releaseDetail();
                    self.setState(21);
                } else if (self.detailIndex == 1) {
                    if (GameState.pets[self.selectedCharacter].getActiveItem() == null) {
                        self.resultCode = 7;
                        self.returnState = self.state;
                        self.setState(99);
                        GameState.resetInput();
                        break;
                    }

                    GameState.pets[self.selectedCharacter].equipItem(-1);
                }

                self.setDetailOpen(false);
            } else if (GameState.isSoftKeyLeft()) {
                self.setDetailOpen(false);
            }
            break;
        case 3:
            self = this;
            this.attributeCursorImage.update();
            if (self.confirmPending) {
                if (GameState.isSelectKey()) {
                    if (self.attributeIndex != 0 && self.attributeIndex != 1) {
                        if (self.attributeIndex == 2) {
                            if (GameState.budget >= StatTable.getCost(self.attributeIndex, self.selectedCharacter) && GameState.energy >= StatTable.getValue(self.attributeIndex, self.selectedCharacter)) {
                                GameState.budget -= StatTable.getCost(self.attributeIndex, self.selectedCharacter);
                                GameState.energy -= StatTable.getValue(self.attributeIndex, self.selectedCharacter);
                                StatTable.table[self.selectedCharacter][self.attributeIndex]++;
                                GameState.pets[self.selectedCharacter].refresh();
                                self.resultCode = 0;
                            } else if (GameState.budget < StatTable.getCost(self.attributeIndex, self.selectedCharacter)) {
                                self.resultCode = 3;
                            } else if (GameState.energy < StatTable.getValue(self.attributeIndex, self.selectedCharacter)) {
                                self.resultCode = 10;
                            }
                        }
                    } else if (GameState.budget >= StatTable.getCost(self.attributeIndex, self.selectedCharacter) && GameState.energy >= StatTable.getValue(self.attributeIndex, self.selectedCharacter)) {
                        GameState.budget -= StatTable.getCost(self.attributeIndex, self.selectedCharacter);
                        GameState.energy -= StatTable.getValue(self.attributeIndex, self.selectedCharacter);
                        StatTable.table[self.selectedCharacter][self.attributeIndex]++;
                        self.resultCode = 0;
                    } else if (GameState.budget < StatTable.getCost(self.attributeIndex, self.selectedCharacter)) {
                        self.resultCode = 3;
                    } else if (GameState.energy < StatTable.getValue(self.attributeIndex, self.selectedCharacter)) {
                        self.resultCode = 10;
                    }

                    self.confirmPending = false;
                    self.returnState = self.state;
                    self.setState(99);
                } else if (GameState.isSoftKeyLeft()) {
                    self.confirmPending = false;
                }

                GameState.resetInput();
            } else if (GameState.isUpKey()) {
                --self.attributeIndex;
                if (self.attributeIndex < 0) {
                    self.attributeIndex = 3;
                }

                self.updateAttributeText();
                GameState.resetAnimation();
            } else if (GameState.isDownKey()) {
                ++self.attributeIndex;
                if (self.attributeIndex > 3) {
                    self.attributeIndex = 0;
                }

                self.updateAttributeText();
                GameState.resetAnimation();
            } else if (GameState.isSelectKey()) {
                if (GameState.isAutoPlay) {
                    GameFlow.addMessage("\u6b64\u529f\u80fd\u6682\u672a\u5f00\u542f", true);
                    GameState.resetInput();
                } else if (StatTable.table[self.selectedCharacter][self.attributeIndex] < 1) {
                    self.resultCode = 5;
                    self.returnState = self.state;
                    self.setState(99);
                    GameState.resetInput();
                } else {
                    if (self.attributeIndex != 0 && self.attributeIndex != 1 || StatTable.table[self.selectedCharacter][self.attributeIndex] < 5) {
                        if (self.attributeIndex == 2 && StatTable.table[self.selectedCharacter][self.attributeIndex] >= 8) {
                            self.resultCode = 2;
                            self.returnState = self.state;
                            self.setState(99);
                            GameState.resetInput();
                            break;
                        }

                        if (self.attributeIndex == 3) {
                            self.resultCode = 4;
                            self.returnState = self.state;
                            self.setState(99);
                            GameState.resetInput();
                            break;
                        }

                        self.confirmPending = true;
                    } else {
                        self.resultCode = 2;
                        self.returnState = self.state;
                        self.setState(99);
                        GameState.resetInput();
                    }
                }
            } else if (GameState.isSoftKeyLeft()) {
                self.releaseAttributes();
                self.setState(1);
                GameState.resetAnimation();
            }
            break;
        case 4:
            self = this;
            if (self.confirmPending) {
                if (GameState.isSelectKey()) {
                    if (GameState.energy < 200) {
                        self.resultCode = 10;
                    } else {
                        CharacterScreen self6 = self;
                        GameState.energy -= 200;
                        MeridianTable.grid[self6.selectedCharacter][self6.skillIndex]++;
                        GameState.pets[self.selectedCharacter].refresh();
                        self.resultCode = 1;
                    }

                    self.confirmPending = false;
                    self.returnState = self.state;
                    self.setState(99);
                } else if (GameState.isSoftKeyLeft()) {
                    self.confirmPending = false;
                }

                GameState.resetInput();
            } else if (GameState.isUpKey()) {
                --self.skillIndex;
                if (self.skillIndex < 0) {
                    self.skillIndex = self.skillSlotLayout.length - 1;
                }

                self.updateSkillText();
                GameState.resetAnimation();
            } else if (GameState.isDownKey()) {
                ++self.skillIndex;
                if (self.skillIndex > self.skillSlotLayout.length - 1) {
                    self.skillIndex = 0;
                }

                self.updateSkillText();
                GameState.resetAnimation();
            } else if (GameState.isSelectKey()) {
                if (GameState.isAutoPlay) {
                    GameFlow.addMessage("\u6b64\u529f\u80fd\u6682\u672a\u5f00\u542f", true);
                    GameState.resetInput();
                } else if (MeridianTable.grid[self.selectedCharacter][self.skillIndex] < 100) {
                    self.confirmPending = true;
                } else {
                    self.resultCode = 2;
                    self.returnState = self.state;
                    self.setState(99);
                    GameState.resetInput();
                }
            } else if (GameState.isSoftKeyLeft()) {
                self.skillLayout = null;
                self.setState(1);
                GameState.resetAnimation();
            }
            break;
        case 21:
            self = this;
            this.listCursorImage.update();
            if (self.confirmingChoice) {
                if (GameState.isSelectKey()) {
                    GameState.pets[self.selectedCharacter].equipItem(self.selectedEntry.id);
                    self.releaseList();
                    self.setState(2);
                    self.confirmingChoice = false;
                } else if (GameState.isSoftKeyLeft()) {
                    self.confirmingChoice = false;
                }
            } else if (GameState.isUpKey()) {
                if (self.entries.size() == 0) {
                    GameState.resetInput();
                } else {
                    if (self.listCursor < 5) {
                        self.listCursor = 0;
                    } else {
                        self.listCursor -= 5;
                    }

                    self.selectEntry(self.listCursor);
                    GameState.resetAnimation();
                }
            } else if (GameState.isDownKey()) {
                if (self.entries.size() == 0) {
                    GameState.resetInput();
                } else {
                    if (self.listCursor >= self.entries.size() - 5) {
                        self.listCursor = self.entries.size() - 1;
                    } else {
                        self.listCursor += 5;
                    }

                    self.selectEntry(self.listCursor);
                    GameState.resetAnimation();
                }
            } else if (GameState.isLeftKey()) {
                if (self.entries.size() == 0) {
                    GameState.resetInput();
                } else {
                    --self.listCursor;
                    if (self.listCursor < 0) {
                        self.listCursor = self.entries.size() - 1;
                    }

                    self.selectEntry(self.listCursor);
                    GameState.resetAnimation();
                }
            } else if (GameState.isRightKey()) {
                if (self.entries.size() == 0) {
                    GameState.resetInput();
                } else {
                    ++self.listCursor;
                    if (self.listCursor > self.entries.size() - 1) {
                        self.listCursor = 0;
                    }

                    self.selectEntry(self.listCursor);
                    GameState.resetAnimation();
                }
            } else if (GameState.isSelectKey()) {
                if (self.entries.size() != 0 && self.selectedEntry != null) {
                    if (GameState.pets[self.selectedCharacter].getStat(0) < self.selectedEntry.level) {
                        self.resultCode = 6;
                        self.returnState = self.state;
                        self.setState(99);
                        GameState.resetInput();
                    } else {
                        self.confirmingChoice = true;
                    }
                } else {
                    GameState.resetInput();
                }
            } else if (GameState.isSoftKeyLeft()) {
                GameState.resetAnimation();
                self.releaseList();
                self.setState(2);
            }
            break;
        case 99:
            self = this;
            if (self.resultTimer > 0) {
                --self.resultTimer;
                if (self.resultTimer == 0) {
                    if (self.resultCode == 3) {
                        self.controller.setGameState(self.controller.menuState, -1, true, true, false);
                        self.controller.menuState.openDialog(1);
                    } else if (self.resultCode == 10) {
                        self.controller.setGameState(self.controller.menuState, -1, true, true, false);
                        self.controller.menuState.openDialog(2);
                    } else if (self.resultCode == 9) {
                        if (self.selectedCharacter == 2 && GameState.petEntries[11].order == 2) {
                            self.controller.setGameState(self.controller.menuState, -1, true, true, false);
                            self.controller.menuState.openDialog(9);
                        } else if (self.selectedCharacter == 3 && GameState.petEntries[13].order == 2) {
                            self.controller.setGameState(self.controller.menuState, -1, true, true, false);
                            self.controller.menuState.openDialog(10);
                        } else {
                            self.setState(self.returnState);
                        }
                    } else {
                        self.setState(self.returnState);
                    }
                }
            }
        }

        GameState.resetInput();
    }

    public final void render(Graphics graphics) {
        this.controller.sceneState.render(graphics);
        graphics.setFont(Config.font);
        CharacterScreen self = this;
        switch(this.state) {
        case 0:
            self.paintMain(graphics);
            break;
        case 1:
            self.uiImages.getFrame(9).paint(graphics, GameState.centerX, GameState.centerY);
            self.uiImages.getFrame(self.menuIndex + 10).paint(graphics, GameState.centerX, GameState.centerY);
            int i2 = GameState.getCenteredX(self.menuLayout[4].x);
            int i3 = GameState.getCenteredY(self.menuLayout[4].y);
            int i4 = self.menuLayout[4].height;
            int i5 = self.menuLayout[4].width >> 1;
            self.popupImages.draw(graphics, i2 + i5, i3 + i4);
            i2 = GameState.getCenteredX(self.menuLayout[5].x);
            i3 = GameState.getCenteredY(self.menuLayout[5].y);
            UiDraw.drawTextColor(graphics, "5\u952e\u8fdb\u5165", i2 + (self.menuLayout[5].width >> 1), i3, 17, 0);
            i2 = GameState.getCenteredX(self.menuLayout[2].x);
            i3 = GameState.getCenteredY(self.menuLayout[2].y);
            String string6 = "" + GameState.budget;
            UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, string6, i2, i3, true, GameState.screenWidth, GameState.screenHeight);
            i2 = GameState.getCenteredX(self.menuLayout[3].x);
            i3 = GameState.getCenteredY(self.menuLayout[3].y);
            String string7 = "" + GameState.energy;
            UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, string7, i2, i3, true, GameState.screenWidth, GameState.screenHeight);
            break;
        case 2:
            self.paintDetail(graphics);
            break;
        case 3:
            self.paintAttributes(graphics);
            break;
        case 4:
            self.paintSkills(graphics);
            break;
        case 21:
            self.paintList(graphics);
            break;
        case 99:
            switch(self.returnState) {
            case 0:
                self.paintMain(graphics);
                break;
            case 2:
                self.paintDetail(graphics);
                break;
            case 3:
                self.paintAttributes(graphics);
                break;
            case 4:
                self.paintSkills(graphics);
                break;
            case 21:
                self.paintList(graphics);
            }

            self.uiImages.getFrame(142).paint(graphics, GameState.centerX, GameState.centerY);
            if (self.resultTimer > 0) {
                i5 = GameState.getCenteredX(self.resultLayout[0].x);
                int i6 = GameState.getCenteredY(self.resultLayout[0].y);
                int i7 = self.resultLayout[0].width >> 1;
                switch(self.resultCode) {
                case 0:
                    UiDraw.drawTextColor(graphics, "\u5347\u7ea7\u6210\u529f", i5 + i7, i6, 17, 0);
                    break;
                case 1:
                    UiDraw.drawTextColor(graphics, "\u4fee\u70bc\u6210\u529f", i5 + i7, i6, 17, 0);
                    break;
                case 2:
                    UiDraw.drawTextColor(graphics, "\u5df2\u6ee1\u7ea7", i5 + i7, i6, 17, 0);
                    break;
                case 3:
                    UiDraw.drawTextColor(graphics, "\u91d1\u94b1\u4e0d\u8db3", i5 + i7, i6, 17, 0);
                    break;
                case 4:
                    UiDraw.drawTextColor(graphics, "\u6b64\u6280\u80fd\u4e0d\u80fd\u5347\u7ea7", i5 + i7, i6, 17, 0);
                    break;
                case 5:
                    UiDraw.drawTextColor(graphics, "\u8fd8\u672a\u4e60\u5f97\u6b64\u6280\u80fd", i5 + i7, i6, 17, 0);
                    break;
                case 6:
                    UiDraw.drawTextColor(graphics, "\u7b49\u7ea7\u4e0d\u591f", i5 + i7, i6, 17, 0);
                    break;
                case 7:
                    UiDraw.drawTextColor(graphics, "\u672a\u88c5\u5907\u6b66\u5668", i5 + i7, i6, 17, 0);
                    break;
                case 8:
                    UiDraw.drawTextColor(graphics, "\u8be5\u89d2\u8272\u5df2\u53c2\u6218", i5 + i7, i6, 17, 0);
                    break;
                case 9:
                    UiDraw.drawTextColor(graphics, "\u8be5\u89d2\u8272\u8fd8\u672a\u52a0\u5165\u961f\u4f0d", i5 + i7, i6, 17, 0);
                    break;
                case 10:
                    UiDraw.drawTextColor(graphics, "\u5b9d\u77f3\u4e0d\u8db3", i5 + i7, i6, 17, 0);
                }
            }
        }

    }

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

    private void selectEntry(int i1) {
        this.selectedEntry = (ObjectInfo)this.entries.elementAt(i1);
        int i2 = this.listLayout[2].width;
        this.textLines = GameFlow.wrapText(this.selectedEntry.description, i2);
        if (GameState.pets[this.selectedCharacter].getActiveItem() == null) {
            this.statDiffs[0] = this.selectedEntry.offsetY;
            this.statDiffs[1] = this.selectedEntry.speed;
            this.statDiffs[2] = this.selectedEntry.cooldown;
            this.statDiffs[3] = this.selectedEntry.width;
            this.statDiffs[4] = this.selectedEntry.height;
            this.statDiffs[5] = this.selectedEntry.duration;

            for (i1 = 0; i1 < this.statDiffSigns.length; ++i1) {
                this.statDiffSigns[i1] = 1;
            }

        } else {
            this.statDiffs[0] = this.selectedEntry.offsetY - GameState.pets[this.selectedCharacter].getActiveItem().offsetY;
            if (this.statDiffs[0] < 0) {
                this.statDiffSigns[0] = -1;
            } else if (this.statDiffs[0] > 0) {
                this.statDiffSigns[0] = 1;
            } else if (this.statDiffs[0] == 0) {
                this.statDiffSigns[0] = 0;
            }

            this.statDiffs[1] = this.selectedEntry.speed - GameState.pets[this.selectedCharacter].getActiveItem().speed;
            if (this.statDiffs[1] < 0) {
                this.statDiffSigns[1] = -1;
            } else if (this.statDiffs[1] > 0) {
                this.statDiffSigns[1] = 1;
            } else if (this.statDiffs[1] == 0) {
                this.statDiffSigns[1] = 0;
            }

            this.statDiffs[2] = this.selectedEntry.cooldown - GameState.pets[this.selectedCharacter].getActiveItem().cooldown;
            if (this.statDiffs[2] < 0) {
                this.statDiffSigns[2] = -1;
            } else if (this.statDiffs[2] > 0) {
                this.statDiffSigns[2] = 1;
            } else if (this.statDiffs[2] == 0) {
                this.statDiffSigns[2] = 0;
            }

            this.statDiffs[3] = this.selectedEntry.width - GameState.pets[this.selectedCharacter].getActiveItem().width;
            if (this.statDiffs[3] < 0) {
                this.statDiffSigns[3] = -1;
            } else if (this.statDiffs[3] > 0) {
                this.statDiffSigns[3] = 1;
            } else if (this.statDiffs[3] == 0) {
                this.statDiffSigns[3] = 0;
            }

            this.statDiffs[4] = this.selectedEntry.height - GameState.pets[this.selectedCharacter].getActiveItem().height;
            if (this.statDiffs[4] < 0) {
                this.statDiffSigns[4] = -1;
            } else if (this.statDiffs[4] > 0) {
                this.statDiffSigns[4] = 1;
            } else if (this.statDiffs[4] == 0) {
                this.statDiffSigns[4] = 0;
            }

            this.statDiffs[5] = this.selectedEntry.duration - GameState.pets[this.selectedCharacter].getActiveItem().duration;
            if (this.statDiffs[5] < 0) {
                this.statDiffSigns[5] = -1;
            } else if (this.statDiffs[5] > 0) {
                this.statDiffSigns[5] = 1;
            } else if (this.statDiffs[5] == 0) {
                this.statDiffSigns[5] = 0;
            }

        }
    }

    private void paintList(Graphics graphics) {
        this.uiImages.getFrame(54).paint(graphics, GameState.centerX, GameState.centerY);

        for(int i2 = 0; i2 < this.entries.size(); ++i2) {
            ObjectInfo objectInfo3 = (ObjectInfo)this.entries.elementAt(i2);
            int i4 = GameState.getCenteredX(this.listLayout[i2 + 5].x);
            int i5 = GameState.getCenteredY(this.listLayout[i2 + 5].y);
            this.uiImages.getFrame(objectInfo3.frame).paint(graphics, i4, i5);
            i4 += this.listLayout[i2 + 5].width;
            i5 += this.listLayout[i2 + 5].height - GameState.statusImages[5].getHeight();
            String string6 = "" + GameState.itemQuantities[objectInfo3.id];
            UiDraw.drawNumberSprites(graphics, GameState.statusImages[5], 10, string6, i4, i5, false, GameState.screenWidth, GameState.screenHeight);
        }

        int i1 = GameState.getCenteredX(this.listLayout[this.listCursor + 5].x);
        int i7 = GameState.getCenteredY(this.listLayout[this.listCursor + 5].y);
        this.listCursorImage.draw(graphics, i1, i7);
        i1 = GameState.getCenteredX(this.listLayout[3].x);
        i7 = GameState.getCenteredY(this.listLayout[3].y);
        String string8 = "" + GameState.budget;
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, string8, i1, i7, true, GameState.screenWidth, GameState.screenHeight);
        i1 = GameState.getCenteredX(this.listLayout[4].x);
        i7 = GameState.getCenteredY(this.listLayout[4].y);
        String string9 = "" + GameState.energy;
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, string9, i1, i7, true, GameState.screenWidth, GameState.screenHeight);
        if (this.entries.size() != 0 && this.selectedEntry != null) {
            i1 = GameState.getCenteredX(this.listLayout[2].x);
            i7 = GameState.getCenteredY(this.listLayout[2].y);
            int i12 = this.listLayout[2].width;
            graphics.setClip(i1, i7, i12, this.listLayout[2].height);
            if (++GameState.animFrame >= 1 * GameState.getFrameRate()) {
                GameState.animFrame = 1 * GameState.getFrameRate();
                GameState.animTimer += 2;
                if (GameState.animTimer > Config.font.stringWidth(this.selectedEntry.description)) {
                    GameState.animTimer = -i12;
                }
            }

            this.paintText(graphics, i1, i7);
            graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            if (this.confirmingChoice) {
                this.uiImages.getFrame(131).paint(graphics, GameState.centerX, GameState.centerY);

                for(int i10 = 0; i10 < this.statDiffSigns.length; ++i10) {
                    switch(this.statDiffSigns[i10]) {
                    case -1:
                        i1 = GameState.getCenteredX(this.statLayout[i10 + 1 << 1].x);
                        i7 = GameState.getCenteredY(this.statLayout[i10 + 1 << 1].y);
                        UiDraw.drawNumberSprites(graphics, GameState.statusImages[4], 2, "0", i1, i7, true, GameState.screenWidth, GameState.screenHeight);
                        i1 = GameState.getCenteredX(this.statLayout[(i10 + 1 << 1) + 1].x);
                        i7 = GameState.getCenteredY(this.statLayout[(i10 + 1 << 1) + 1].y);
                        String string11 = "" + this.statDiffs[i10];
                        UiDraw.drawNumberSprites(graphics, GameState.statusImages[3], 13, string11, i1, i7, true, GameState.screenWidth, GameState.screenHeight);
                        break;
                    case 0:
                        UiDraw.drawTextColor(graphics, "-", GameState.getCenteredX(this.statLayout[i10 + 1 << 1].x), GameState.getCenteredY(this.statLayout[i10 + 1 << 1].y), 20, 0);
                        UiDraw.drawTextColor(graphics, "-", GameState.getCenteredX(this.statLayout[(i10 + 1 << 1) + 1].x), GameState.getCenteredY(this.statLayout[(i10 + 1 << 1) + 1].y), 20, 0);
                        break;
                    case 1:
                        i1 = GameState.getCenteredX(this.statLayout[i10 + 1 << 1].x);
                        i7 = GameState.getCenteredY(this.statLayout[i10 + 1 << 1].y);
                        UiDraw.drawNumberSprites(graphics, GameState.statusImages[4], 2, "1", i1, i7, true, GameState.screenWidth, GameState.screenHeight);
                        i1 = GameState.getCenteredX(this.statLayout[(i10 + 1 << 1) + 1].x);
                        i7 = GameState.getCenteredY(this.statLayout[(i10 + 1 << 1) + 1].y);
                        String string10 = "" + this.statDiffs[i10];
                        UiDraw.drawNumberSprites(graphics, GameState.statusImages[2], 13, string10, i1, i7, true, GameState.screenWidth, GameState.screenHeight);
                    }
                }
            }

        }
    }

    private void updateSkillText() {
        int i1 = this.skillLayout[5].width;
        String string2 = MeridianTable.name(this.skillIndex) + "\uff0c" + MeridianTable.description(this.skillIndex, this.selectedCharacter) + "\uff0c\u5f53\u524d\u7b49\u7ea7\uff1a" + MeridianTable.grid[this.selectedCharacter][this.skillIndex];
        this.textLines = GameUtils.wrapTextByWidth(Config.font, string2, i1);
    }

    private void paintSkills(Graphics graphics) {
        this.uiImages.getFrame(34).paint(graphics, GameState.centerX, GameState.centerY);
        int i2 = GameState.getCenteredX(this.skillLayout[4].x);
        int i3 = GameState.getCenteredY(this.skillLayout[4].y);
        int i4 = this.skillLayout[4].height;
        int i5 = this.skillLayout[4].width >> 1;
        this.popupImages.draw(graphics, i2 + i5, i3 + i4);
        this.uiImages.getFrame(this.selectedCharacter + 35).paint(graphics, GameState.centerX, GameState.centerY);
        i2 = GameState.getCenteredX(this.skillSlotLayout[this.skillIndex].x);
        i3 = GameState.getCenteredY(this.skillSlotLayout[this.skillIndex].y);
        this.uiImages.getFrame(39).paint(graphics, i2, i3);
        i2 = GameState.getCenteredX(this.skillLayout[5].x);
        i3 = GameState.getCenteredY(this.skillLayout[5].y);
        i4 = this.skillLayout[5].width;
        int i6 = this.skillLayout[5].height;
        graphics.setClip(i2, i3, i4, i6);
        if (++GameState.animFrame >= 1 * GameState.getFrameRate()) {
            GameState.animFrame = 1 * GameState.getFrameRate();
            GameState.animTimer += 2;
            if (GameState.animTimer > this.textLines.length * GameState.fontHeight) {
                GameState.animTimer = -i6;
            }
        }

        for(int i1 = 0; i1 < this.textLines.length; ++i1) {
            UiDraw.drawTextColor(graphics, this.textLines[i1], i2, i3 + i1 * GameState.fontHeight - GameState.animTimer, 20, 0);
        }

        graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        i2 = GameState.getCenteredX(this.skillLayout[2].x);
        i3 = GameState.getCenteredY(this.skillLayout[2].y);
        String string7 = "" + GameState.budget;
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, string7, i2, i3, true, GameState.screenWidth, GameState.screenHeight);
        i2 = GameState.getCenteredX(this.skillLayout[3].x);
        i3 = GameState.getCenteredY(this.skillLayout[3].y);
        String string8 = "" + GameState.energy;
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, string8, i2, i3, true, GameState.screenWidth, GameState.screenHeight);
        if (this.confirmPending) {
            this.uiImages.getFrame(143).paint(graphics, GameState.centerX, GameState.centerY);
            i2 = GameState.getCenteredX(this.confirmLayout[2].x);
            i3 = GameState.getCenteredY(this.confirmLayout[2].y);
            i4 = this.confirmLayout[2].width;
            i6 = this.confirmLayout[2].height;
            int i9 = this.confirmLayout[2].width >> 1;
            graphics.setClip(i2, i3, i4, i6);
            String string10 = "\u662f\u5426\u6d88\u8017200\u5b9d\u77f3\u4fee\u70bc";
            String[] string11 = GameUtils.wrapTextByWidth(Config.font, string10, i4);

            for(int i7 = 0; i7 < string11.length; ++i7) {
                UiDraw.drawTextColor(graphics, string11[i7], i2 + i9, i3 + i7 * GameState.fontHeight, 17, 0);
            }

            graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        }

    }

    private void releaseAttributes() {
        if (this.attributeCursorImage != null) {
            this.attributeCursorImage.release();
        }

        this.attributeCursorImage = null;
        this.attributeLayout = null;
    }

    private void updateAttributeText() {
        int i1 = this.attributeLayout[9].width;
        String string2 = "";
        int i3;
        if (this.attributeIndex == 0 || this.attributeIndex == 1) {
            for(i3 = 0; i3 < DialogManager.skills.length; ++i3) {
                if (DialogManager.skills[i3].level == this.selectedCharacter && DialogManager.skills[i3].kind == this.attributeIndex) {
                    if (StatTable.table[this.selectedCharacter][this.attributeIndex] == 0) {
                        string2 = "D10\u7ea7\u9886\u609f\u6b64\u6280\u80fd";
                    } else {
                        string2 = StatTable.getLabel(this.attributeIndex, this.selectedCharacter) + "\u5f53\u524d\u7b49\u7ea7\uff1a" + StatTable.table[this.selectedCharacter][this.attributeIndex];
                    }
                    break;
                }
            }

            this.textLines = GameFlow.wrapText(string2, i1);
        } else if (this.attributeIndex == 2 || this.attributeIndex == 3) {
            for(i3 = 0; i3 < HaloLoader.haloEntries.length; ++i3) {
                if (HaloLoader.haloEntries[i3].level == this.selectedCharacter && HaloLoader.haloEntries[i3].kind == this.attributeIndex) {
                    if (StatTable.table[this.selectedCharacter][this.attributeIndex] == 0) {
                        string2 = "60\u7ea7\u9886\u609f\u6b64\u5149\u73af";
                    } else {
                        string2 = StatTable.getLabel(this.attributeIndex, this.selectedCharacter) + "\u5f53\u524d\u7b49\u7ea7\uff1a" + StatTable.table[this.selectedCharacter][this.attributeIndex];
                    }
                    break;
                }
            }

            this.textLines = GameUtils.wrapTextByWidth(Config.font, string2, i1);
        }
    }

    private void paintAttributes(Graphics graphics) {
        this.uiImages.getFrame(17).paint(graphics, GameState.centerX, GameState.centerY);
        int i2 = GameState.getCenteredX(this.attributeLayout[4].x);
        int i3 = GameState.getCenteredY(this.attributeLayout[4].y);
        int i4 = this.attributeLayout[4].height;
        int i5 = this.attributeLayout[4].width >> 1;
        this.popupImages.draw(graphics, i2 + i5, i3 + i4);

        for(int i6 = 0; i6 < 4; ++i6) {
            i2 = GameState.getCenteredX(this.attributeLayout[i6 + 5].x);
            i3 = GameState.getCenteredY(this.attributeLayout[i6 + 5].y);
            int i1 = (this.selectedCharacter << 2) + 18;
            this.uiImages.getFrame(i6 + i1).paint(graphics, i2, i3);
        }

        i2 = GameState.getCenteredX(this.attributeLayout[this.attributeIndex + 5].x);
        i3 = GameState.getCenteredY(this.attributeLayout[this.attributeIndex + 5].y);
        this.attributeCursorImage.draw(graphics, i2, i3);
        i2 = GameState.getCenteredX(this.attributeLayout[9].x);
        i3 = GameState.getCenteredY(this.attributeLayout[9].y);
        i4 = this.attributeLayout[9].width;
        int i8 = this.attributeLayout[9].height;
        graphics.setClip(i2, i3, i4, i8);
        if (++GameState.animFrame >= 1 * GameState.getFrameRate()) {
            GameState.animFrame = 1 * GameState.getFrameRate();
            GameState.animTimer += 2;
            if (GameState.animTimer > this.textLines.length * GameState.fontHeight) {
                GameState.animTimer = -i8;
            }
        }

        for(int i1 = 0; i1 < this.textLines.length; ++i1) {
            if (this.attributeIndex != 0 && this.attributeIndex != 1) {
                if (this.attributeIndex == 2 || this.attributeIndex == 3) {
                    UiDraw.drawTextColor(graphics, this.textLines[i1], i2, i3 + i1 * GameState.fontHeight - GameState.animTimer, 20, 0);
                }
            } else {
                this.paintTextLines(graphics, i2, i3);
            }
        }

        graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        i2 = GameState.getCenteredX(this.attributeLayout[2].x);
        i3 = GameState.getCenteredY(this.attributeLayout[2].y);
        String string7 = "" + GameState.budget;
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, string7, i2, i3, true, GameState.screenWidth, GameState.screenHeight);
        i2 = GameState.getCenteredX(this.attributeLayout[3].x);
        i3 = GameState.getCenteredY(this.attributeLayout[3].y);
        String string8 = "" + GameState.energy;
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, string8, i2, i3, true, GameState.screenWidth, GameState.screenHeight);
        if (this.confirmPending) {
            this.uiImages.getFrame(143).paint(graphics, GameState.centerX, GameState.centerY);
            i2 = GameState.getCenteredX(this.confirmLayout[2].x);
            i3 = GameState.getCenteredY(this.confirmLayout[2].y);
            i4 = this.confirmLayout[2].width;
            i8 = this.confirmLayout[2].height;
            int i9 = this.confirmLayout[2].width >> 1;
            graphics.setClip(i2, i3, i4, i8);
            String string10 = "\u662f\u5426\u6d88\u8017" + StatTable.getCost(this.attributeIndex, this.selectedCharacter) + "\u91d1\u94b1\uff0c" + StatTable.getValue(this.attributeIndex, this.selectedCharacter) + "\u5b9d\u77f3\u5347\u7ea7";
            String[] string11 = GameUtils.wrapTextByWidth(Config.font, string10, i4);

            for(int i10 = 0; i10 < string11.length; ++i10) {
                UiDraw.drawTextColor(graphics, string11[i10], i2 + i9, i3 + i10 * GameState.fontHeight, 17, 0);
            }

            graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        }

    }

    private void releaseDetail() {
        if (this.detailCursorImage != null) {
            this.detailCursorImage.release();
        }

        this.detailCursorImage = null;
        this.detailLayout = null;
        this.setDetailOpen(false);
    }

    private void setDetailOpen(boolean flag1) {
        this.detailOpen = flag1;
        this.detailIndex = 0;
    }

    private void paintDetail(Graphics graphics) {
        this.uiImages.getFrame(13).paint(graphics, GameState.centerX, GameState.centerY);
        int i2 = GameState.getCenteredX(this.detailLayout[4].x);
        int i3 = GameState.getCenteredY(this.detailLayout[4].y);
        int i4 = this.detailLayout[4].height;
        int i5 = this.detailLayout[4].width >> 1;
        this.popupImages.draw(graphics, i2 + i5, i3 + i4);
        i2 = GameState.getCenteredX(this.detailLayout[5].x);
        i3 = GameState.getCenteredY(this.detailLayout[5].y);
        if (GameState.pets[this.selectedCharacter].getActiveItem() != null) {
            this.uiImages.getFrame(GameState.pets[this.selectedCharacter].getActiveItem().frame).paint(graphics, i2, i3);
        }

        this.detailCursorImage.draw(graphics, i2, i3);
        i2 = GameState.getCenteredX(this.detailLayout[6].x);
        i3 = GameState.getCenteredY(this.detailLayout[6].y);
        if (GameState.pets[this.selectedCharacter].getActiveItem() != null) {
            String string6 = GameState.pets[this.selectedCharacter].getActiveItem().label;
            int i8 = GameState.pets[this.selectedCharacter].getActiveItem().id;
            UiDraw.drawTextColor(graphics, string6, i2, i3, 20, this.nameColors[(i8 - 5) % 3]);
        }

        i2 = GameState.getCenteredX(this.detailLayout[7].x);
        i3 = GameState.getCenteredY(this.detailLayout[7].y);
        String string7 = GameState.pets[this.selectedCharacter].getStat(8) + "/" + GameState.pets[this.selectedCharacter].getStat(4);
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[1], 13, string7, i2, i3, true, GameState.screenWidth, GameState.screenHeight);
        i2 = GameState.getCenteredX(this.detailLayout[8].x);
        i3 = GameState.getCenteredY(this.detailLayout[8].y);
        String string8 = GameState.pets[this.selectedCharacter].getStat(9) + "/" + GameState.pets[this.selectedCharacter].getStat(5);
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[1], 13, string8, i2, i3, true, GameState.screenWidth, GameState.screenHeight);
        i2 = GameState.getCenteredX(this.detailLayout[9].x);
        i3 = GameState.getCenteredY(this.detailLayout[9].y);
        String string9 = "" + GameState.pets[this.selectedCharacter].getStat(2);
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[1], 13, string9, i2, i3, true, GameState.screenWidth, GameState.screenHeight);
        i2 = GameState.getCenteredX(this.detailLayout[10].x);
        i3 = GameState.getCenteredY(this.detailLayout[10].y);
        String string10 = "" + GameState.pets[this.selectedCharacter].getStat(3);
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[1], 13, string10, i2, i3, true, GameState.screenWidth, GameState.screenHeight);
        i2 = GameState.getCenteredX(this.detailLayout[11].x);
        i3 = GameState.getCenteredY(this.detailLayout[11].y);
        String string11 = "" + GameState.pets[this.selectedCharacter].getStat(1);
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[1], 13, string11, i2, i3, true, GameState.screenWidth, GameState.screenHeight);
        i2 = GameState.getCenteredX(this.detailLayout[12].x);
        i3 = GameState.getCenteredY(this.detailLayout[12].y);
        String string12 = "" + GameState.pets[this.selectedCharacter].getStat(6);
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[1], 13, string12, i2, i3, true, GameState.screenWidth, GameState.screenHeight);
        i2 = GameState.getCenteredX(this.detailLayout[2].x);
        i3 = GameState.getCenteredY(this.detailLayout[2].y);
        String string13 = "" + GameState.budget;
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, string13, i2, i3, true, GameState.screenWidth, GameState.screenHeight);
        i2 = GameState.getCenteredX(this.detailLayout[3].x);
        i3 = GameState.getCenteredY(this.detailLayout[3].y);
        String string14 = "" + GameState.energy;
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, string14, i2, i3, true, GameState.screenWidth, GameState.screenHeight);
        if (this.detailOpen) {
            this.uiImages.getFrame(14).paint(graphics, GameState.centerX, GameState.centerY);
            this.uiImages.getFrame(this.detailIndex + 15).paint(graphics, GameState.centerX, GameState.centerY);
        }

    }

    private void releaseMain() {
        this.mainLayout = null;
        this.setSubMenuOpen(false);
    }

    private void setSubMenuOpen(boolean flag1) {
        this.inSubMenu = flag1;
        this.subMenuIndex = 0;
    }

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

    private void paintMain(Graphics graphics) {
        this.uiImages.getFrame(0).paint(graphics, GameState.centerX, GameState.centerY);
        this.uiImages.getFrame(this.selectedCharacter + 1).paint(graphics, GameState.centerX, GameState.centerY);
        int i2 = GameState.getCenteredX(this.mainLayout[2].x);
        int i3 = GameState.getCenteredY(this.mainLayout[2].y);
        int i4 = this.mainLayout[2].width;
        graphics.setClip(i2, i3, i4, this.mainLayout[2].height);
        if (++GameState.animFrame >= 1 * GameState.getFrameRate()) {
            GameState.animFrame = 1 * GameState.getFrameRate();
            GameState.animTimer += 2;
            if (GameState.animTimer > Config.font.stringWidth("\u53ef\u8fdb\u5165\u8be5\u89d2\u8272\u5c5e\u6027\u548c\u8bbe\u7f6e\u662f\u5426\u53c2\u6218")) {
                GameState.animTimer = -i4;
            }
        }

        UiDraw.drawTextColor(graphics, "\u53ef\u8fdb\u5165\u8be5\u89d2\u8272\u5c5e\u6027\u548c\u8bbe\u7f6e\u662f\u5426\u53c2\u6218", i2 - GameState.animTimer, i3, 20, 16777215);
        graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);

        for(int i1 = 1; i1 < GameState.activated.length; ++i1) {
            if (GameState.activated[i1]) {
                i2 = GameState.getCenteredX(this.mainLayout[i1 + 5].x);
                i3 = GameState.getCenteredY(this.mainLayout[i1 + 5].y);
                this.uiImages.getFrame(5).paint(graphics, i2, i3);
            }
        }

        i2 = GameState.getCenteredX(this.mainLayout[3].x);
        i3 = GameState.getCenteredY(this.mainLayout[3].y);
        String string6 = "" + GameState.budget;
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, string6, i2, i3, true, GameState.screenWidth, GameState.screenHeight);
        i2 = GameState.getCenteredX(this.mainLayout[4].x);
        i3 = GameState.getCenteredY(this.mainLayout[4].y);
        String string7 = "" + GameState.energy;
        UiDraw.drawNumberSprites(graphics, GameState.statusImages[0], 13, string7, i2, i3, true, GameState.screenWidth, GameState.screenHeight);
        if (this.inSubMenu) {
            this.uiImages.getFrame(6).paint(graphics, GameState.centerX, GameState.centerY);
            this.uiImages.getFrame(this.subMenuIndex + 7).paint(graphics, GameState.centerX, GameState.centerY);
        }

    }

    // Draws textLines as one horizontally scrolling row, switching colour at the character positions in colorOffsets.
    private void paintText(Graphics graphics, int i1, int i2) {
        graphics.setColor(0);
        int i3 = 0;
        if (0 <= GameState.colorOffsets[GameState.colorOffsets.length - 1]) {
            for(int i4 = 0; i4 < GameState.colorOffsets.length; ++i4) {
                if (0 < GameState.colorOffsets[i4]) {
                    graphics.setColor(GameState.textColors[i4 - 1]);
                    break;
                }
            }
        } else {
            graphics.setColor(GameState.textColors[GameState.colorOffsets.length - 1]);
        }

        for(int i9 = 0; i9 < this.textLines.length; ++i9) {
            for(int i5 = 0; i5 < this.textLines[i9].length(); ++i5) {
                for(int i6 = 0; i6 < GameState.colorOffsets.length; ++i6) {
                    if (i3 == GameState.colorOffsets[i6]) {
                        graphics.setColor(GameState.textColors[i6]);
                        break;
                    }
                }

                char char10 = this.textLines[i9].charAt(i5);
                graphics.drawChar(char10, i1 - GameState.animTimer, i2, 20);
                i1 += graphics.getFont().charWidth(char10);
                ++i3;
            }
        }

    }

    // Draws textLines line by line, scrolling vertically, with the same colour switching as paintText.
    private void paintTextLines(Graphics graphics, int i1, int i2) {
        graphics.setColor(0);
        int i3 = i1;
        int i4 = i2;
        int i5 = graphics.getFont().getHeight();
        int i6 = 0;
        if (0 <= GameState.colorOffsets[GameState.colorOffsets.length - 1]) {
            for(int i7 = 0; i7 < GameState.colorOffsets.length; ++i7) {
                if (0 < GameState.colorOffsets[i7]) {
                    graphics.setColor(GameState.textColors[i7 - 1]);
                    break;
                }
            }
        } else {
            graphics.setColor(GameState.textColors[GameState.colorOffsets.length - 1]);
        }

        for(int i7 = 0; i7 < this.textLines.length; ++i7) {
            for(int i8 = 0; i8 < this.textLines[i7].length(); ++i8) {
                for(int i9 = 0; i9 < GameState.colorOffsets.length; ++i9) {
                    if (i6 == GameState.colorOffsets[i9]) {
                        graphics.setColor(GameState.textColors[i9]);
                        break;
                    }
                }

                char char10 = this.textLines[i7].charAt(i8);
                graphics.drawChar(char10, i3, i4 - GameState.animTimer, 20);
                i3 += graphics.getFont().charWidth(char10);
                ++i6;
            }

            i3 = i1;
            i4 += i5;
        }

    }

    public final void load(DataInputStream dataInputStream1) {
    }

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
        this.releaseMain();
        this.menuLayout = null;
        this.releaseDetail();
        this.releaseAttributes();
        this.skillLayout = null;
        this.releaseList();
        this.resultLayout = null;
    }

    public final void handleEvent(DataWriter dataWriter1) {
    }

    public final void show() {
        if (this.uiImages == null) {
            this.uiImages = new Animation("/UI");
        }

        this.confirmLayout = this.uiImages.getFrame(143).getHitBoxes();
        this.setState(0);
    }
}
