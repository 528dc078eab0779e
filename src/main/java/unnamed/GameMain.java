/*
 * Runs the game's top-level frame loop. Its constructor builds every screen and opens the first
 * one. Each frame, update() handles whichever overlay is open (dialog, choice prompt, menu or
 * credits) and then hands input to the current screen, while drawContent() paints that screen with
 * screen shake, black bars, the overlay, queued message boxes and transition effects layered on
 * top. Most shared state sits in static fields here and on GameState, and is read back by those
 * two methods. The loading bar, typewriter text, bar slides and transitions all advance by a fixed
 * step per paint rather than by time.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMain extends KeyState {
    public GameMain() {
        // EmptyGameState fills currentState so the first setGameState below has a previous state
        // to record, without a null check.
        this.currentState = new EmptyGameState();
        this.states = new Vector();
        // Five parallel arrays are built here and passed together to PopupCanvas.setLoadData at
        // the end of the constructor. This one has twelve entries, like payDescriptions and
        // payPointCodes, and entry i of each array belongs to the same item.
        this.payPrices = new int[]{40, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20};
        this.payDescriptions = new String[]{"\u4f60\u662f\u5426\u5df2\u7ecf\u538c\u5026\u4e86\u4e00\u4e2a\u4eba\u5355\u6253\u72ec\u6597\u7684\u897f\u6e38\uff1f\u5168\u65b0\u7684\u4f19\u4f34\u7cfb\u7edf\uff0c\u8ba9\u4f60\u4f53\u9a8c\u4e00\u6b21\u5e08\u5f924\u4eba\u9f50\u5fc3\u534f\u529b\u65a9\u5996\u9664\u9b54\u7684\u897f\u6e38\u4e4b\u65c5\uff08\u53e6\u8d60\u90012000\u5143\u5b9d\uff09\u3002\u5f00\u542f\u540e\u7eed\u6240\u6709\u5267\u60c5\u3002\u53ea\u9700\u4fe1\u606f\u8d394\u5143\u3002",
                "\u5373\u523b\u83b7\u5f973000\u5143\u5b9d\uff08\u53e6\u8fd8\u8d60\u90012000\u5143\u5b9d\uff09\uff0c\u603b5000\u5143\u5b9d\u3002\u53ea\u9700\u4fe1\u606f\u8d392\u5143\u3002",
                "\u964d\u9b54\u5b9d\u77f3\u8574\u542b\u7740\u5de8\u5927\u7684\u80fd\u529b\u3002\u7acb\u523b\u83b7\u5f971000\u5b9d\u77f3\uff08\u53e6\u8d60\u90011000\u5b9d\u77f3\uff09\u3002\u53ea\u9700\u4fe1\u606f\u8d392\u5143\u3002",
                "\u5347\u7ea7\u592a\u6162\uff1f\u7acb\u523b\u63d0\u534710\u500d\u7ecf\u9a8c\uff0c\u83b7\u5f9710\u500d\u7684\u5feb\u611f\uff01\u53ea\u9700\u4fe1\u606f\u8d392\u5143\u3002",
                "\u8fd8\u4e0d\u591f\u725bX\uff1f\u5168\u5458\u7ecf\u8109\u4fee\u70bc\u6ee1\u7ea7\uff0c\u6253\u901a\u4efb\u7763\u4e8c\u8109\uff0c\u5c5e\u6027\u5927\u5e45\u63d0\u5347\u3002\u53ea\u9700\u4fe1\u606f\u8d392\u5143\u3002",
                "\u5404\u79cd\u7279\u8272\u602a\u7b49\u4f60\u53bb\u8650\uff0c\u6b64\u65f6\u5012\u4e0b\u4f60\u7518\u5fc3\u5417\uff1f\u539f\u5730\u6ee1\u72b6\u6001\u590d\u6d3b\u3002\u53ea\u9700\u4fe1\u606f\u8d392\u5143\u3002",
                "\u7acb\u523b\u63d0\u5347\u5168\u5458\u7b49\u7ea710\u7ea7\uff0c\u8ba9\u4f60\u8fc5\u901f\u6210\u4e3a\u7b49\u7ea7\u6700\u9ad8\u4eba\uff0c\u60f3\u600e\u4e48\u8650\u602a\u5c31\u600e\u4e48\u8650\uff01\u7b49\u7ea7\u4e0a\u9650\u4e3a99\u7ea7\u3002\u53ea\u9700\u4fe1\u606f\u8d392\u5143\u3002",
                "\u9b54\u6cd5\u8001\u4e0d\u591f\u7528\uff1f\u8d85\u7ea7\u7edd\u62db\u60f3\u7528\u90fd\u4e0d\u80fd\u7528\uff1f\u73b0\u5728\u673a\u4f1a\u6765\u4e86\uff0c\u8ba9\u4f60\u4eab\u53d7\u65e0\u9650\u9b54\u6cd5\uff0c\u60f3\u7528\u5c31\u7528\uff01\u53ea\u9700\u4fe1\u606f\u8d392\u5143\u3002",
                "\u5168\u5458\u6280\u80fd\u6ee1\u7ea7\uff0c\u4eab\u53d7\u8d85\u7ea7\u5fc5\u6740\uff0c\u4e09\u754c\u4e4b\u5185\uff0c\u4f55\u4eba\u80fd\u6321\uff1f\u53ea\u9700\u4fe1\u606f\u8d392\u5143\u3002",
                "\u643a\u624b\u4f5c\u6218\uff0c\u4f53\u9a8c\u524d\u6240\u672a\u6709\u7684\u9707\u61be\uff01\u7acb\u5373\u5f00\u542f\u516b\u6212\uff0c\u66f4\u591a\u5927\u62db\u5728\u7b49\u4f60\uff01\u53ea\u9700\u4fe1\u606f\u8d392\u5143\u3002",
                "\u643a\u624b\u4f5c\u6218\uff0c\u4f53\u9a8c\u524d\u6240\u672a\u6709\u7684\u9707\u61be\uff01\u7acb\u5373\u5f00\u542f\u6c99\u50e7\uff0c\u66f4\u591a\u5927\u62db\u5728\u7b49\u4f60\uff01\u53ea\u9700\u4fe1\u606f\u8d392\u5143\u3002",
                "\u9762\u5bf9\u5982\u6b64\u4e30\u539a\u7684\u5956\u52b1\uff0c\u4f60\u8fd8\u72b9\u8c6b\u4ec0\u4e48\uff1f\u53ea\u9700\u4fe1\u606f\u8d392\u5143\u3002"};
        this.payServiceId = "39";
        this.payChannelId = "01";
        this.payPointCodes = new String[]{"03", "01", "02", "04", "05", "06", "07", "08", "09", "10", "11", "99"};
        // Placing the right and bottom bar edges at the screen edges means both bars start with
        // zero size.
        this.targetRightBar = GameState.screenWidth;
        this.targetBottomBar = GameState.screenHeight;
        this.rightBarX = GameState.screenWidth;
        this.bottomBarY = GameState.screenHeight;
        // With both flags true, shake mode 1 moves x with the same sign as y.
        this.shakeStartLeft = true;
        this.shakeFlip = true;
        this.transitionTiles = null;
        this.transitionImage = null;
        this.tileSize = 24;
        this.transitionActive = false;
        this.creditsSpeed = 1;
        this.creditsTick = 0;
        this.creditsPeriod = 2;
        this.creditsSprite = null;
        this.creditsLines = 0;
        this.firstLine = 0;
        this.paused = false;
        // instance is set before any screen is built, so it is already non-null if a screen's
        // constructor reads it.
        instance = this;
        this.menuState = new MenuScreen(this);
        this.optionState = new ShopScreen(this);
        this.titleState = new Pointer(this);
        this.pauseMenu = new PauseMenu(this);
        this.uiScreen = new UiScreen(this);
        this.inventoryScene = new InventoryScene(this);
        this.skillState = new CharacterScreen(this);
        this.mapPanel = new MapPanel(this);
        this.mapScreen = new MapScreen(this);
        this.splashState = new TitleScreen(this);
        this.sceneState = new BattleScene(this);
        this.controller = new Controller(this);
        this.sceneData = new SceneData(this);
        this.scriptLoader = new Loader(this);
        // Only the splash, scene and game-menu screens are collected in states.
        this.states.addElement(this.splashState);
        this.states.addElement(this.sceneState);
        this.states.addElement(this.sceneData);
        // controller keeps its own list of screens: sceneState, scriptLoader and mapScreen.
        this.controller.items.addElement(this.sceneState);
        this.controller.items.addElement(this.scriptLoader);
        this.controller.items.addElement(this.mapScreen);
        // Opens the splash screen with no transition (-1), does not dispose the placeholder, calls
        // show() on the splash screen and does not start music.
        this.setGameState(this.splashState, -1, false, true, false);
        PopupCanvas.setLoadData(this.payServiceId, this.payChannelId, this.payPointCodes, this.payDescriptions, this.payPrices);
    }

    /**
     * Paints one frame. While loadProgress is below 100 only the loading screen is drawn.
     * Otherwise the current screen is drawn, then at most one overlay chosen by the GameState
     * flags in the order isPaused, isConfirmOpen, isChoiceOpen, isCreditsOpen, then the message
     * box and finally any transition.
     */
    public final void drawContent(Graphics graphics) {
        graphics.setFont(Config.font);
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        // tipLines is read here without a null check, so pickTip must run before loadProgress is
        // set below 100.
        if (GameMain.loadProgress < 100) {
            int i;
            for(i = 0; i < this.tipLines.length; ++i) {
                UiDraw.drawTextColor(graphics, this.tipLines[i], GameState.centerX, 20 + i * GameState.fontHeight, 17, 16777215);
            }

            // The bar moves by exactly one percent per paint until it reaches loadTarget. For
            // example, going from 40 to a target of 100 takes 60 paints, and reaching 100 clears
            // both the target and the tips.
            if(GameMain.loadProgress < GameMain.loadTarget) {
                ++GameMain.loadProgress;
                graphics.setColor(16777215);
                UiDraw.drawText(graphics, new StringBuffer().append("\u8F7D\u5165\u4E2D").append(GameMain.loadProgress).append("%").toString(), GameState.screenWidth >> 1, GameState.screenHeight >> 1, 17);
                if(GameMain.loadProgress == 100) {
                    GameMain.loadTarget = 0;
                    this.tipLines = null;
                }

                return;
            }

            return;
        }

        // The game-menu screen is always rendered, even while suspended, and is never shaken.
        // Every other screen is skipped entirely while suspended is set.
        if(!this.currentState.equals(this.sceneData)) {
            if(!this.suspended) {
                // Screen shake: undo the previous offset, then apply the next one
                if(GameMain.shakeFrames > 0) {
                    --GameMain.shakeFrames;
                    graphics.translate(-GameMain.shakeOffsetX, -GameMain.shakeOffsetY);
                    // Odd frame counts give +shakeStep and even ones give -shakeStep. With step 1
                    // and shakeFrames 4, the frames get y offsets +1, -1, +1, -1.
                    if(GameMain.shakeFrames % 2 == 1) {
                        GameMain.shakeOffsetY = GameMain.shakeStep;
                    }
                    else {
                        GameMain.shakeOffsetY = -GameMain.shakeStep;
                    }

                    // In any mode other than 1, shakeOffsetX keeps its last value, so only the
                    // vertical offset changes.
                    if(GameMain.shakeMode == 1) {
                        if(this.shakeFlip) {
                            GameMain.shakeOffsetX = this.shakeStartLeft ? GameMain.shakeOffsetY : -GameMain.shakeOffsetY;
                        }
                        else {
                            GameMain.shakeOffsetX = this.shakeStartLeft ? -GameMain.shakeOffsetY : GameMain.shakeOffsetY;
                        }
                    }

                    graphics.translate(GameMain.shakeOffsetX, GameMain.shakeOffsetY);
                }

                this.currentState.render(graphics);
            }
        }
        else {
            this.currentState.render(graphics);
        }

        if (this.currentState instanceof BattleScene) {
            // Called twice so that each black bar moves up to two pixels toward its target per
            // frame.
            this.drawBlackBars(graphics);
            this.drawBlackBars(graphics);
        }

        if(GameState.isPaused) {
            if(GameMain.loadingImage != null) {
                GameMain.loadingImage.update();
                GameMain.loadingImage.draw(graphics, GameState.screenWidth >> 1, GameState.screenHeight >> 1);
            }
            // The speakerName caption appears only for speaker indexes above 4, excluding 15, and is
            // centred on the third hotspot.
            if(GameState.speakerIndex > 4 && GameState.speakerIndex != 15) {
                int nameX = GameState.getCenteredX(GameMain.hotspots[2].x);
                int nameY = GameState.getCenteredY(GameMain.hotspots[2].y);
                UiDraw.drawOutlinedText(graphics, GameMain.speakerName, nameX, nameY, 0, 255, 16777215);
            }

            this.drawTextLineAt(graphics);
        }
        else if(GameState.isConfirmOpen) {
            if(GameMain.loadingImage != null) {
                GameMain.loadingImage.update();
                GameMain.loadingImage.draw(graphics, GameState.screenWidth >> 1, GameState.screenHeight >> 1);
            }
            // The text box is placed so that its top edge sits confirmBoxHeight above the screen
            // bottom, plus the margin. Anchors 36 and 40 pin the two labels to the bottom-left and
            // bottom-right corners.
            this.drawTextLine(graphics, GameMain.textInsetX, GameState.screenHeight - GameMain.confirmBoxHeight + GameMain.textMargin);
            graphics.setColor(CharMap.colors[0]);
            UiDraw.drawText(graphics, GameState.leftSoftLabel, GameMain.textInsetX, GameState.screenHeight - GameMain.textMargin, 36);
            UiDraw.drawText(graphics, GameState.rightSoftLabel, GameState.screenWidth - GameMain.textInsetX, GameState.screenHeight - GameMain.textMargin, 40);
        }
        else if(GameState.isChoiceOpen) {
            this.drawMainMenu(graphics);
        }
        else if(GameState.isCreditsOpen) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
            this.drawCredits(graphics);
        }

        // Queued entities are drawn with no offset, and only while a BattleScene is current.
        if(this.currentState instanceof BattleScene) {
            int i;
            for(i = 0; i < GameState.effectList.size(); ++i) {
                ((Entity)GameState.effectList.elementAt(i)).paint(graphics, 0, 0);
            }
        }

        // isMessageShown means currentMessage holds a message box being shown. When nothing is
        // shown, the next queued box is taken. When the shown box has been up longer than its
        // duration, it is replaced or cleared. Otherwise it is painted.
        if(!GameState.isMessageShown) {
            if(GameState.messageQueue.size() > 0) {
                GameMain.showNextMessage();
            }
        }
        else if(System.currentTimeMillis() - GameState.currentMessage.startTime > GameState.currentMessage.duration) {
            GameMain.showNextMessage();
        }
        else {
            GameState.currentMessage.paint(graphics);
        }

        if(this.transitionActive) {
            this.drawTransition(graphics);
        }
    }

    /**
     * Sets both the current and target values, so all four bars vanish at once instead of sliding
     * away.
     */
    public final void resetBars() {
        this.topBarHeight = 0;
        this.leftBarWidth = 0;
        this.targetTopBar = 0;
        this.targetLeftBar = 0;
        this.targetRightBar = (this.rightBarX = GameState.screenWidth);
        this.targetBottomBar = (this.bottomBarY = GameState.screenHeight);
    }

    /**
     * Moves each of the four letterbox bars one pixel toward its target, then fills them in black.
     * The left bar width moves toward targetLeftBar, rightBarX toward targetRightBar, the top bar
     * height toward targetTopBar and bottomBarY toward targetBottomBar. For example, a targetTopBar
     * of 20 reached from 0 takes 10 frames, because of the double call in drawContent.
     */
    private void drawBlackBars(Graphics graphics) {
        if(this.leftBarWidth < this.targetLeftBar) {
            ++this.leftBarWidth;
        }
        else if(this.leftBarWidth > this.targetLeftBar) {
            --this.leftBarWidth;
        }

        if(this.rightBarX > this.targetRightBar) {
            --this.rightBarX;
        }
        else if(this.rightBarX < this.targetRightBar) {
            ++this.rightBarX;
        }

        if(this.topBarHeight < this.targetTopBar) {
            ++this.topBarHeight;
        }
        else if(this.topBarHeight > this.targetTopBar) {
            --this.topBarHeight;
        }

        if(this.bottomBarY > this.targetBottomBar) {
            --this.bottomBarY;
        }
        else if(this.bottomBarY < this.targetBottomBar) {
            ++this.bottomBarY;
        }

        graphics.setColor(0);
        if(this.topBarHeight > 0) {
            graphics.fillRect(0, 0, GameState.screenWidth, this.topBarHeight);
        }

        if(GameState.screenHeight - this.bottomBarY > 0) {
            graphics.fillRect(0, this.bottomBarY, GameState.screenWidth, GameState.screenHeight - this.bottomBarY);
        }

        // The side bars are filled only in the band between the top and bottom bars, so no area is
        // painted twice.
        if(this.bottomBarY - this.topBarHeight > 0) {
            graphics.fillRect(0, this.topBarHeight, this.leftBarWidth, this.bottomBarY - this.topBarHeight);
        }

        if(this.bottomBarY - this.topBarHeight > 0 && GameState.screenWidth - this.rightBarX > 0) {
            graphics.fillRect(this.rightBarX, this.topBarHeight, GameState.screenWidth - this.rightBarX, this.bottomBarY - this.topBarHeight);
        }
    }

    /**
     * Takes the head of messageQueue as the message box now shown. With an empty queue it clears
     * both isMessageShown and currentMessage, which ends the message display.
     */
    public static void showNextMessage() {
        if(GameState.messageQueue.size() != 0) {
            GameState.isMessageShown = true;
            GameState.currentMessage = (TextBox)GameState.messageQueue.elementAt(0);
            GameState.messageQueue.removeElement(GameState.currentMessage);
            return;
        }

        GameState.isMessageShown = false;
        GameState.currentMessage = null;
    }

    /**
     * Fills the whole screen with blinkColorA when blinkCounter is even. When it is odd, the
     * screen is filled with blinkColorB, except when blinkColorB holds the value 6636321, which
     * leaves odd frames unfilled.
     */
    public static void drawBlink(Graphics graphics) {
        if(GameMain.blinkCounter % 2 == 0) {
            graphics.setColor(GameMain.blinkColorA);
            graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        }
        else if(GameMain.blinkColorB != 6636321) {
            graphics.setColor(GameMain.blinkColorB);
            graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        }

        // When flashCounter is 0, the counter drops by 2 and keeps its parity, so only one of the
        // two colours ever shows. Otherwise it alternates every frame.
        if(GameMain.flashCounter == 0) {
            GameMain.blinkCounter -= 2;
        }
        else {
            --GameMain.blinkCounter;
        }
    }

    /**
     * Draws frame 0 of particleSprite at screen centre while the counter is positive. Once the
     * counter is used up, every later call resets it to 0 and then decrements it, so it settles at
     * -1.
     */
    public static void drawParticles(Graphics graphics) {
        if(GameMain.particleCounter > 0) {
            GameMain.particleSprite.getFrame(0).paint(graphics, GameState.centerX, GameState.centerY);
        }
        else {
            GameMain.particleCounter = 0;
        }

        --GameMain.particleCounter;
    }

    public final void pickTip() {
        // Picks a random tip and wraps it to the screen width minus 20 pixels of margin.
        this.tipLines = GameUtils.wrapTextByWidth(GameState.font, GameMain.tips[GameUtils.randomBelow(GameMain.tips.length)], GameState.screenWidth - 20);
    }

    /**
     * Forces one synchronous repaint for each percent still missing. Each loading-screen paint
     * raises loadProgress by one, so, for example, going from 40 to a target of 100 takes 60
     * repaints and 60 one-millisecond sleeps.
     */
    public final void waitForLoad() {
        int progress = GameMain.loadProgress;
        while(progress < GameMain.loadTarget) {
            this.sceneState.host.repaintCanvas();
            try {
                Thread.sleep(1);
            }
            catch(InterruptedException e) {
            }

            ++progress;
        }
    }

    /**
     * Switches screens in a fixed order: record the previous screen, dispose it if asked, show the
     * new one, set up the transition, restart music, then reset input. A transition of -1 means no
     * transition. Types 0, 1, 3 and 100 each start from their own value, and any other value is
     * activated without setup.
     */
    public final void setGameState(Screen state, int transition, boolean clearPrevious, boolean initNext, boolean restartMusic) {
        if(Config.debug) {
            System.out.print(new StringBuffer().append("====SimpleGame.setGameState from").append(this.currentState).append(" ").toString());
        }

        this.previousState = this.currentState;
        this.currentState = state;
        if(Config.debug) {
            System.out.println(new StringBuffer().append("====to ").append(this.currentState).toString());
        }

        if(clearPrevious) {
            if(Config.debug) {
                System.out.println(new StringBuffer().append("====").append(this.previousState).append(" clear").toString());
            }

            this.previousState.dispose();
        }

        if(initNext) {
            if(Config.debug) {
                System.out.println(new StringBuffer().append("====").append(this.currentState).append(" init").toString());
            }

            this.currentState.show();
        }

        if(transition != -1) {
            this.transitionType = transition;
            switch(transition) {
                case 0: {
                    // Type 0 starts with 40-pixel black squares, one per cell, which shrink until
                    // they are gone.
                    this.transitionSize = 40;
                    break;
                }
                case 1: {
                    // Type 1 starts with five 72-degree black sectors, which together cover the
                    // whole circle.
                    this.transitionAngle = 72;
                    break;
                }
                case 3: {
                    this.buildTransitionTiles();
                    break;
                }
                case 100: {
                    // Type 100 starts with empty sectors and grows them toward 72 degrees.
                    this.transitionAngle = 0;
                    break;
                }
            }
            this.transitionActive = true;
        }
        else {
            this.transitionActive = false;
        }

        // Music is restarted only when the caller asks for it and music is enabled.
        if(restartMusic && GameState.musicEnabled) {
            this.startMusic();
        }

        GameState.resetInput();
    }

    /**
     * Releases the player and drops the reference, so startMusic creates a fresh one. Calling it
     * again when no music is set does nothing.
     */
    public final void stopMusic() {
        if(this.music != null) {
            this.music.stop();
            this.music.close();
            this.music = null;
        }
    }

    public final void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    /**
     * Always closes any current player before creating the next one. The title screen gets its own
     * track, and every other screen shares a second track.
     */
    public final void startMusic() {
        if(this.music != null) {
            this.music.stop();
            this.music.close();
            this.music = null;
        }

        String track = this.currentState instanceof TitleScreen ? "fengmian" : "changjing";
        this.music = new MidiPlayer(track);
        if(this.music != null) {
            this.music.play();
        }

        if(Config.debug) {
            System.out.println("play");
        }
    }

    /**
     * Splits the screen into a grid of 24-pixel tiles; a 240x320 screen gives 10 by 13 tiles. The
     * grid is sized by integer division, so a partial strip at the right or bottom edge gets no
     * tile.
     */
    private void buildTransitionTiles() {
        this.transitionTiles = new Rect[GameState.screenWidth / this.tileSize][GameState.screenHeight / this.tileSize];
        int i;
        for(i = 0; i < this.transitionTiles.length; ++i) {
            int j;
            for(j = 0; j < this.transitionTiles[i].length; ++j) {
                this.transitionTiles[i][j] = new Rect();
                this.transitionTiles[i][j].x = this.tileSize * i;
                this.transitionTiles[i][j].y = this.tileSize * j;
                // For these tiles, width and height hold the per-frame x and y velocity rather
                // than a size. Each value comes from nextPositiveInt() % 10 - 5, which gives -5 to
                // 4 when the int is non-negative.
                this.transitionTiles[i][j].width = (GameUtils.nextPositiveInt() % 10 - 5);
                this.transitionTiles[i][j].height = (GameUtils.nextPositiveInt() % 10 - 5);
            }
        }

        // Snapshot the current frame so the tiles can fall apart from it
        this.transitionImage = Image.createImage(GameState.screenWidth, GameState.screenHeight);
        this.drawContent(this.transitionImage.getGraphics());
    }

    /**
     * Draws one frame of the active transition and clears transitionActive once it has finished.
     */
    private void drawTransition(Graphics graphics) {
        switch(this.transitionType) {
            case 0: {
                if(this.transitionSize > 0) {
                    // Each square shrinks by 2 pixels per frame, so a full open takes 20 frames.
                    this.transitionSize -= 2;
                }
                else {
                    this.transitionActive = false;
                }

                graphics.setColor(0);
                int col = 0;
                while(col < GameState.screenWidth / 40 + 1) {
                    int row;
                    for(row = 0; row < GameState.screenHeight / 40 + 1; ++row) {
                        // (40 - transitionSize) >> 1 keeps each square centred in its 40-pixel
                        // cell. For example, a size of 30 is drawn 5 pixels in from the cell
                        // corner.
                        graphics.fillRect(col * 40 + (40 - this.transitionSize >> 1), row * 40 + (40 - this.transitionSize >> 1), this.transitionSize, this.transitionSize);
                    }

                    ++col;
                }

                return;
            }
            case 1: {
                if(this.transitionAngle > 0) {
                    this.transitionAngle -= 3;
                }
                else {
                    this.transitionActive = false;
                }

                graphics.setColor(0);
                // The 640-pixel circle is centred on the screen and is large enough to cover it
                // completely.
                int arcX = GameState.screenWidth - 640 >> 1;
                int arcY = GameState.screenHeight - 640 >> 1;
                int k;
                for(k = 0; k < 5; ++k) {
                    // Each sector ends at 162 + k*72 degrees and narrows by 3 degrees per frame,
                    // so the black area clears over 24 frames.
                    graphics.fillArc(arcX, arcY, 640, 640, 162 - this.transitionAngle + k * 72, this.transitionAngle);
                }

                return;
            }
            case 3: {
                int minY = Integer.MAX_VALUE;
                int i;
                for(i = 0; i < this.transitionTiles.length; ++i) {
                    int j;
                    for(j = 0; j < this.transitionTiles[i].length; ++j) {
                        Rect tile = this.transitionTiles[i][j];
                        graphics.setClip(tile.x, tile.y, this.tileSize, this.tileSize);
                        // The image is offset by the tile's original grid position, so the clip
                        // shows the same part of the snapshot that the tile covered before it
                        // moved.
                        graphics.drawImage(this.transitionImage, this.transitionTiles[i][j].x - this.tileSize * i, this.transitionTiles[i][j].y - this.tileSize * j, 20);
                        tile.x += tile.width;
                        tile.y += tile.height;
                        // Increasing the y velocity every frame gives the tiles a downward
                        // acceleration.
                        ++tile.height;
                        minY = Math.min(tile.y, minY);
                    }
                }

                // The effect ends only once even the highest tile has passed the bottom of the
                // screen. The snapshot and the tiles are then released.
                if(minY > GameState.screenHeight) {
                    this.transitionActive = false;
                    this.transitionImage = null;
                    for(i = 0; i < this.transitionTiles.length; ++i) {
                        int j;
                        for(j = 0; j < this.transitionTiles[i].length; ++j) {
                            this.transitionTiles[i][j] = null;
                        }
                    }
                }

                return;
            }
            case 100: {
                if(this.transitionAngle < 72) {
                    this.transitionAngle += 3;
                }
                else {
                    this.transitionActive = false;
                }

                graphics.setColor(0);
                int arcX = GameState.screenWidth - 640 >> 1;
                int arcY = GameState.screenHeight - 640 >> 1;
                int k;
                for(k = 0; k < 5; ++k) {
                    // This is the reverse of type 1: sectors start at 90 + k*72 degrees and widen
                    // by 3 degrees per frame until they reach 72.
                    graphics.fillArc(arcX, arcY, 640, 640, 90 + k * 72, this.transitionAngle);
                }

                return;
            }
        }
    }

    /**
     * Draws a centred panel holding the item text lines, followed by the menu labels. The panel
     * height is (lines + labels + 1) font heights. On a 240-pixel screen the panel starts at x 30
     * and is 180 pixels wide.
     */
    private void drawMainMenu(Graphics graphics) {
        int panelHeight = (GameState.itemNames.length + GameState.choiceOptions.length + 1) * Config.fontHeight;
        UiDraw.drawPanel(graphics, GameState.screenWidth >> 3, GameState.screenHeight - panelHeight >> 1, (GameState.screenWidth >> 2) * 3, panelHeight);
        // visibleLines is raised to the full line count here so that drawTextLine shows every
        // line. It is then set to 3 afterwards.
        this.visibleLines = GameState.itemNames.length;
        this.drawTextLine(graphics, (GameState.screenWidth >> 3) + GameMain.textInsetX, (GameState.screenHeight - panelHeight >> 1) + GameMain.textMargin);
        this.visibleLines = 3;
        int i;
        for(i = 0; i < GameState.choiceOptions.length; ++i) {
            // The selected label is read from the same GameFlow constant that update() changes
            // with the up and down keys. That label is drawn in red and the rest in white.
            int selected = GameFlow.getConstant(EventKeys.keys[2]).getValue();
            if(selected == i) {
                graphics.setColor(16711680);
            }
            else {
                graphics.setColor(16777215);
            }

            UiDraw.drawText(graphics, GameState.choiceOptions[i], GameState.screenWidth >> 2, (GameState.screenHeight - panelHeight >> 1) + Config.fontHeight / 2 + (GameState.itemNames.length + i) * Config.fontHeight, 20);
        }
    }

    /**
     * Scrolls the itemNames lines upward. GameState.creditsY is the y position of the first line and
     * GameState.creditsX is the x position. Only lines whose top lies inside the screen are drawn.
     */
    private void drawCredits(Graphics graphics) {
        graphics.setColor(16777215);
        int i;
        for(i = 0; i < GameState.itemNames.length; ++i) {
            if(GameState.creditsY + i * graphics.getFont().getHeight() > 0 && GameState.creditsY + i * graphics.getFont().getHeight() < GameState.screenHeight) {
                UiDraw.drawText(graphics, GameState.itemNames[i], GameState.creditsX, GameState.creditsY + i * graphics.getFont().getHeight(), 20);
            }
        }

        if(this.creditsSprite != null) {
            this.creditsSprite.advance(0, -1);
            this.creditsSprite.draw(graphics, GameState.screenWidth >> 1, GameState.screenHeight >> 1);
        }

        // creditsY moves by creditsSpeed once every creditsPeriod frames. With a speed of 1 and a
        // period of 2, the text rises one pixel every two frames.
        this.creditsTick = (this.creditsTick + 1) % this.creditsPeriod;
        if(this.creditsTick == 0) {
            GameState.creditsY -= this.creditsSpeed;
        }

        // Credits end once the bottom of the last line has scrolled above the top of the screen.
        if(GameState.creditsY + GameState.itemNames.length * graphics.getFont().getHeight() < 0) {
            this.stopCredits();
        }

        graphics.setColor(16777215);
        UiDraw.drawText(graphics, "\u8DF3\u8FC7", GameState.screenWidth, GameState.screenHeight, 40);
    }

    /**
     * Clears the credits flag and releases the sprite, whether the credits ran out or were skipped
     * with the left soft key.
     */
    private void stopCredits() {
        GameState.isCreditsOpen = false;
        if(this.creditsSprite != null) {
            this.creditsSprite.release();
            this.creditsSprite = null;
        }
    }

    // Draws the visible text lines one more character per call
    private void drawTextLine(Graphics graphics, int startX, int startY) {
        // Each call shows one more character than the last; update() resets revealedChars to 0
        // when the page changes.
        ++GameMain.revealedChars;
        graphics.setColor(16777215);
        int x = startX;
        int y = startY;
        int lineHeight = graphics.getFont().getHeight();
        int charIndex = 0;
        int drawn = 0;
        int line;
        for(line = 0; line < this.firstLine; ++line) {
            // charIndex becomes the text offset of the first visible line. colorOffsets is read as
            // ascending character offsets at which the colour switches to the matching textColors
            // entry.
            charIndex += GameState.itemNames[line].length();
        }

        if(charIndex > GameState.colorOffsets[GameState.colorOffsets.length - 1]) {
            graphics.setColor(GameState.textColors[GameState.colorOffsets.length - 1]);
        }
        else {
            // Uses the colour of the last threshold below charIndex. For example, with thresholds
            // {0, 10, 25} and an offset of 12, the first larger threshold is at index 2, so
            // textColors[1] is used. An offset equal to a threshold is handled when the first
            // character is drawn.
            line = 0;
            while(line < GameState.colorOffsets.length) {
                if(charIndex < GameState.colorOffsets[line]) {
                    graphics.setColor(GameState.textColors[line - 1]);
                    break;
                }

                ++line;
            }
        }

        line = this.firstLine;
        // Draws at most visibleLines lines, starting at firstLine, and stops early once
        // revealedChars characters have been drawn.
        while(line < GameState.itemNames.length && line < this.firstLine + this.visibleLines) {
            int pos;
            for(pos = 0; pos < GameState.itemNames[line].length(); ++pos) {
                int k;
                for(k = 0; k < GameState.colorOffsets.length; ++k) {
                    if(charIndex == GameState.colorOffsets[k]) {
                        graphics.setColor(GameState.textColors[k]);
                        break;
                    }
                }

                char ch = GameState.itemNames[line].charAt(pos);
                graphics.drawChar(ch, x, y, 20);
                x += graphics.getFont().charWidth(ch);
                ++charIndex;
                ++drawn;
                if(drawn == GameMain.revealedChars) {
                    return;
                }
            }

            x = startX;
            y += lineHeight;
            ++line;
        }
    }

    // Like drawTextLine, but each line starts at its own hotspot
    private void drawTextLineAt(Graphics graphics) {
        // The colour and reveal rules are the same as in drawTextLine. The difference is that line
        // n of the page is placed at hotspots[n], shifted by half of viewHeight in y and half of
        // viewWidth in x. hotspots therefore needs at least visibleLines entries.
        ++GameMain.revealedChars;
        int hotspot = 0;
        graphics.setColor(16777215);
        int charIndex = 0;
        int drawn = 0;
        int line;
        for(line = 0; line < this.firstLine; ++line) {
            charIndex += GameState.itemNames[line].length();
        }

        if(charIndex > GameState.colorOffsets[GameState.colorOffsets.length - 1]) {
            graphics.setColor(GameState.textColors[GameState.colorOffsets.length - 1]);
        }
        else {
            line = 0;
            while(line < GameState.colorOffsets.length) {
                if(charIndex < GameState.colorOffsets[line]) {
                    graphics.setColor(GameState.textColors[line - 1]);
                    break;
                }

                ++line;
            }
        }

        line = this.firstLine;
        while(line < GameState.itemNames.length && line < this.firstLine + this.visibleLines) {
            int y = GameMain.hotspots[hotspot].y + GameState.viewHeight / 2;
            int x = GameMain.hotspots[hotspot].x + GameState.viewWidth / 2;
            int pos;
            for(pos = 0; pos < GameState.itemNames[line].length(); ++pos) {
                int k;
                for(k = 0; k < GameState.colorOffsets.length; ++k) {
                    if(charIndex == GameState.colorOffsets[k]) {
                        graphics.setColor(GameState.textColors[k]);
                        break;
                    }
                }

                char ch = GameState.itemNames[line].charAt(pos);
                graphics.drawChar(ch, x, y, 20);
                x += graphics.getFont().charWidth(ch);
                ++charIndex;
                ++drawn;
                if(drawn == GameMain.revealedChars) {
                    return;
                }
            }

            ++hotspot;
            ++line;
        }
    }

    /**
     * Runs one logic tick. Nothing happens while paused, and a frame is skipped while frozenFrames
     * counts down. An open overlay then takes the keys, and when no overlay is open,
     * scriptLoader.runAll() runs unless a visible message box is up. Finally the current screen is
     * updated.
     */
    public final void update() {
        if(this.paused) {
            return;
        }

        if(GameMain.frozenFrames > 0) {
            --GameMain.frozenFrames;
            return;
        }

        if(GameState.isPaused || GameState.isChoiceOpen || GameState.isConfirmOpen || GameState.isCreditsOpen) {
            if(GameState.isPaused) {
                boolean advance = false;
                switch(GameFlow.dialogMode) {
                    case 0: 
                    case 1:
                    case 3:
                    case 7:
                    case 9: {
                        // In these modes the dialog waits for the number key equal to the mode.
                        // After that key is pressed, the mode switches to 5, in which the fire key
                        // advances.
                        if(GameState.keyToDigit() == GameFlow.dialogMode) {
                            advance = true;
                            GameFlow.dialogMode = 5;
                        }
                        break;
                    }
                    case 5:
                    {
                        if(GameState.isFireKey()) {
                            advance = true;
                        }
                    }
                }

                if(advance) {
                    // The fully revealed length counts the first two lines of the page, whatever
                    // visibleLines is. With lines of 8 and 6 characters and 5 already shown, the
                    // first press jumps revealedChars to 14.
                    int pageLength = GameState.itemNames[this.firstLine].length();
                    if(GameState.itemNames.length > this.firstLine + 1) {
                        pageLength += GameState.itemNames[this.firstLine + 1].length();
                    }

                    if(GameMain.revealedChars < pageLength) {
                        GameMain.revealedChars = pageLength;
                    }
                    else if(this.firstLine + this.visibleLines >= GameState.itemNames.length) {
                        this.firstLine = 0;
                        if(GameMain.loadingImage != null) {
                            GameMain.loadingImage.release();
                            GameMain.loadingImage = null;
                        }

                        GameState.isPaused = false;
                    }
                    else {
                        GameMain.revealedChars = 0;
                        this.firstLine += this.visibleLines;
                        if(Config.debug) {
                            System.out.println(new StringBuffer().append("nextLine maxline=").append(this.visibleLines).append(" start=").append(this.firstLine).toString());
                        }
                    }
                }
            }
            else if(GameState.isCreditsOpen) {
                if(GameState.isSoftKeyLeft()) {
                    this.stopCredits();
                }
                else {
                    // Any tick in which the left soft key is not detected doubles the scroll
                    // speed.
                    this.creditsSpeed = 2;
                }
            }
            else if(GameState.isChoiceOpen) {
                Attribute selection = GameFlow.getConstant(EventKeys.keys[2]);
                if(GameState.isUpKey()) {
                    // Adding the label count before subtracting 1 keeps the value from going
                    // negative. With 3 labels, going up from 0 gives (0 + 3 - 1) % 3 = 2, so the
                    // selection wraps to the bottom.
                    selection.setValue((selection.getValue() + GameState.choiceOptions.length - 1) % GameState.choiceOptions.length);
                }
                else if(GameState.isDownKey()) {
                    selection.setValue((selection.getValue() + GameState.choiceOptions.length + 1) % GameState.choiceOptions.length);
                }
                else if(GameState.isFireKey()) {
                    GameState.isChoiceOpen = false;
                }
            }
            else if(GameState.isConfirmOpen) {
                Attribute choice = GameFlow.getConstant(EventKeys.keys[2]);
                // The choice is stored in the same GameFlow constant as the menu selection: 0 for
                // the select key and 1 for the left soft key. Either key closes the prompt.
                if(GameState.isSelectKey()) {
                    choice.setValue(0);
                    GameState.isConfirmOpen = false;
                }
                else if(GameState.isSoftKeyLeft()) {
                    choice.setValue(1);
                    GameState.isConfirmOpen = false;
                }
            }

            // Input is reset before updateState runs for this frame.
            GameState.resetInput();
        }
        else if(!GameState.isMessageShown || !GameState.currentMessage.visible) {
            this.scriptLoader.runAll();
        }

        this.updateState();
    }

    /**
     * Does nothing until loading has finished and no transition is running. While a message box is
     * visible, it takes the select key to move to the next box and the current screen is not
     * updated.
     */
    public final void updateState() {
        if(GameMain.loadProgress >= 100 && !this.transitionActive) {
            if(GameState.isMessageShown && GameState.currentMessage.visible) {
                if(GameState.isSelectKey()) {
                    GameMain.showNextMessage();
                    GameState.resetInput();
                    return;
                }
            }
            else if(!this.transitionActive) {
                this.currentState.update();
            }
        }
    }

    public final void quitGame() {
        // Calls quit() on the renderer set by enter.
        this.canvas.quit();
    }

    /**
     * Must be called before repaintCanvas or quitGame, since both use canvas without a null
     * check.
     */
    public final void enter(Renderer canvas) {
        this.canvas = canvas;
    }

    public final void repaintCanvas() {
        // Requests a repaint and then calls serviceRepaints, so the frame is painted before this
        // method returns.
        this.canvas.repaint();
        this.canvas.serviceRepaints();
    }

    /**
     * Music is stopped only when music is enabled. The paused flag makes update() return at
     * once until resume.
     */
    public final void pause() {
        if(GameState.musicEnabled) {
            this.stopMusic();
        }

        this.paused = true;
    }

    public final void resume() {
        if(GameState.musicEnabled) {
            this.startMusic();
        }

        this.paused = false;
    }

    /**
     * Drops every queued message box and clears isMessageShown. currentMessage is left as it is.
     */
    public static void clearMessages() {
        GameState.messageQueue.removeAllElements();
        GameState.isMessageShown = false;
    }

    public final void keyPressed(int keyCode) {
        // The base class still gets every key. Key code 117 also sends GameState.hero walking to
        // (112, 160).
        super.keyPressed(keyCode);
        if(keyCode == 117) {
            GameState.hero.moveTo(112, 160);
        }
    }

    public Vector states;
    private int[] payPrices;
    private String[] payDescriptions;
    private String payServiceId;
    private String payChannelId;
    private String[] payPointCodes;
    public static Animation loadingImage;
    /**
     * Only setGameState changes this, and the old value is saved in previousState first.
     */
    public Screen currentState;
    private Screen previousState;
    public MenuScreen menuState;
    public ShopScreen optionState;
    public Pointer titleState;
    public PauseMenu pauseMenu;
    public UiScreen uiScreen;
    public InventoryScene inventoryScene;
    public CharacterScreen skillState;
    public MapPanel mapPanel;
    public MapScreen mapScreen;
    public TitleScreen splashState;
    public BattleScene sceneState;
    public Controller controller;
    public SceneData sceneData;
    public Loader scriptLoader;
    public int targetRightBar;
    public int targetBottomBar;
    public int leftBarWidth;
    public int targetLeftBar;
    public int topBarHeight;
    public int targetTopBar;
    public int rightBarX;
    public int bottomBarY;
    /**
     * Fixed positions: the paused dialog's lines use one hotspot per line, and entry 2 also places
     * the speakerName caption.
     */
    public static Frame[] hotspots;
    public static String speakerName;
    /**
     * update() skips one whole tick for each count still left here.
     */
    public static int frozenFrames;
    /**
     * Frames of screen shake still to play; drawContent counts it down.
     */
    public static int shakeFrames;
    public static int shakeUnused;
    public static byte shakeMode;
    private boolean shakeStartLeft;
    private boolean shakeFlip;
    /**
     * Size in pixels of each shake offset; it starts at 1.
     */
    public static byte shakeStep;
    public static int shakeOffsetY;
    private static int shakeOffsetX;
    public static int flashCounter;
    public static int blinkCounter;
    public static int blinkColorA;
    public static int blinkColorB;
    public static int particleCounter;
    private static Animation particleSprite;
    /**
     * Loading screen state: while loadProgress is below 100, drawContent shows only the loading
     * screen and raises loadProgress by one per paint, up to loadTarget.
     */
    public static int loadTarget;
    public static int loadProgress;
    private static final String[] tips;
    private String[] tipLines;
    private boolean suspended;
    /**
     * Filled only for transition type 3, and cleared once every tile has fallen off the screen.
     */
    private Rect[][] transitionTiles;
    private Image transitionImage;
    private int tileSize;
    private boolean transitionActive;
    private int transitionSize;
    private int transitionType;
    private int transitionAngle;
    private int creditsSpeed;
    private int creditsTick;
    private int creditsPeriod;
    public Animation creditsSprite;
    private int creditsLines;
    private int firstLine;
    /**
     * Number of text lines per dialog page, and the step by which firstLine advances. drawMainMenu
     * changes it while it draws.
     */
    private static int visibleLines;
    /**
     * Number of characters of the current page shown so far. It grows by one per paint and is
     * reset when the page changes.
     */
    public static int revealedChars;
    private static int textMargin;
    private static int confirmBoxHeight;
    public static int textInsetX;
    public MidiPlayer music;
    public static GameMain instance;
    private Renderer canvas;
    private boolean paused;

    static {
        GameMain.frozenFrames = 0;
        GameMain.shakeFrames = 0;
        GameMain.shakeUnused = 0;
        GameMain.shakeMode = 0;
        GameMain.shakeOffsetY = 0;
        GameMain.shakeOffsetX = 0;
        GameMain.shakeStep = 1;
        GameMain.flashCounter = 0;
        GameMain.blinkCounter = 0;
        GameMain.blinkColorA = 0;
        GameMain.blinkColorB = 0;
        // Loaded once when the class is initialised, and shared by every drawParticles call.
        GameMain.particleSprite = new Animation("/UI_sdx");
        // Starting at 100 means no loading screen is shown until a caller lowers loadProgress.
        GameMain.loadProgress = 100;
        GameMain.loadTarget = 0;
        tips = new String[]{"\u591A\u4F7F\u75280\u952E\u67E5\u770B\u5730\u56FE\uFF0C\u5C31\u4E0D\u4F1A\u8FF7\u8DEF\u4E86\u3002", "\u4FEE\u70BC\u7ECF\u8109\u662F\u63D0\u5347\u4E3B\u89D2\u548C\u4F19\u4F34\u5C5E\u6027\u6700\u5FEB\u7684\u65B9\u6CD5\u3002", "\u6309\u5546\u57CE\u56FE\u6807\u53EF\u4EE5\u9009\u62E9\u8FD4\u56DE\u5927\u5730\u56FE\u3002", "\u643A\u5E26\u5510\u4E09\u85CF\u53EF\u65E0\u89C6\u6BD2\u5C5E\u6027\u4F24\u5BB3\u3002", "\u643A\u5E26\u732A\u516B\u6212\u53EF\u65E0\u89C6\u7729\u6655\u5C5E\u6027\u653B\u51FB\u3002", "\u643A\u5E26\u6C99\u548C\u5C1A\u53EF\u65E0\u89C6\u5931\u5FC3\u5C5E\u6027\u653B\u51FB\u3002", "\u526F\u672C\u573A\u666F\u901A\u5173\u53EF\u83B7\u5F97\u4E30\u539A\u7684\u5956\u52B1\u3002", "\u6BCF\u4E00\u4E2A\u526F\u672C\u573A\u666F\u6709\u516D\u6B21\u62BD\u5956\u7684\u673A\u4F1A\uFF0C\u5956\u54C1\u4E30\u539A\u3002", "\u7D2B\u8272\u6B66\u5668\u662F\u540C\u7C7B\u578B\u6B66\u5668\u4E2D\u5C5E\u6027\u6700\u9AD8\u7684\u3002", "\u964D\u9B54\u5B9D\u77F3\u53EA\u6709\u7CBE\u82F1\u602A\u548C\u526F\u672C\u602A\u624D\u6389\u843D\u3002", "\u60F3\u83B7\u5F97\u66F4\u591A\u7684\u964D\u9B54\u5B9D\u77F3\u5C31\u591A\u5237\u526F\u672C\u3002", "\u591A\u5347\u7EA7\u5149\u73AF\u53EF\u4EE5\u4F7F\u4EBA\u7269\u66F4\u5F3A\u3002"};
        GameMain.visibleLines = 2;
        GameMain.revealedChars = 0;
        GameMain.textMargin = 5;
        // The text box height is three font lines plus twice the 5-pixel margin; a 16-pixel font
        // gives 58.
        GameMain.confirmBoxHeight = Config.fontHeight * 3 + (GameMain.textMargin << 1);
        GameMain.textInsetX = 25;
    }
}
