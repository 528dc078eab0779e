/*
 * Pause screen drawn over the live scene, with two modes. Mode 0 is a four-item menu: save, music
 * toggle, help, and return to title, which opens a confirmation dialog. Mode 1 pages through the
 * help text held in TitleScreen. show loads the UI animation and enters mode 0. update reads
 * GameState key flags each frame and clears input at its end. render paints the scene, then frames
 * and text placed by the hit boxes of animation frames 133, 143 and 144.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class PauseMenu implements Screen
{
    private GameMain owner;
    /**
     * 0 for the menu, 1 for help; changed through setState so that mode's hit boxes are loaded.
     */
    private int state;
    /**
     * UI animation supplying frames 133–144; loaded lazily by show and released by dispose.
     */
    private Animation resources;

    private Frame[] listItems;
    /**
     * Menu cursor in 0–3, wrapping at both ends; it also indexes menuLabels.
     */
    private int selection;
    /**
     * Hit boxes of frame 133. Entry 2 is the scrolling label area, and entries 3 and 4 place the
     * two numbers.
     */
    private Frame[] menuButtons;

    /**
     * True while the return-to-title dialog is open; in mode 0 it then takes all input.
     */
    private boolean confirming = false;
    /**
     * Hit boxes of frame 143; entry 2 is the dialog's text area.
     */
    private Frame[] confirmButtons;
    /**
     * One hint line per selection, scrolled inside the label area.
     */
    private final String[] menuLabels = {"可存档当前进度", "建议关闭声音游戏流畅", "获取游戏帮助", "返回游戏主菜单"};

    public PauseMenu(GameMain owner) { this.owner = owner; }

    /**
     * Drops the animation and the hit boxes that render reads, so show must run again before the
     * next render.
     */
    public final void dispose()
    {
        if(resources != null) resources.release();
        resources = null;

        menuButtons = null;

        listItems = null;
    }

    public final void show()
    {
        // The animation is loaded only when absent, so repeated show calls without dispose reuse
        // the same frames.
        if (resources == null) resources = new Animation("/UI");
        setState(0);
    }

    /**
     * Switches mode and loads the hit boxes that mode's render needs. Mode 0 also resets the
     * cursor and calls GameState.resetAnimation. Mode 1 starts help at topic 0, page 0.
     */
    private void setState(int state)
    {
        this.state = state;


        switch (this.state)
        {
            case 0:
                this.selection = 0;

                // The dialog's boxes are fetched together with the menu's, so the dialog can open
                // without another state change.
                this.menuButtons = this.resources.getFrame(133).getHitBoxes();
                this.confirmButtons = this.resources.getFrame(143).getHitBoxes();

                GameState.resetAnimation();
                break;

            case 1:
                this.listItems = this.resources.getFrame(144).getHitBoxes();

                TitleScreen.helpPageIndex = 0;
                TitleScreen.helpTopic = 0;
                break;
        }
    }

    public final void update()
    {
        switch (state)
        {
            case 0:
                // With the dialog closed, up and down move the cursor with wrap-around; for
                // example, up from 0 goes to 3. The checks form an else-if chain, so only one key
                // acts per frame.
                if (!confirming) {

                    if (GameState.isUpKey()) {
                        this.selection--;
                        if (this.selection < 0) this.selection = 3;
                        GameState.resetAnimation();
                    } else if (GameState.isDownKey()) {
                        this.selection++;
                        if (this.selection > 3) this.selection = 0;
                        GameState.resetAnimation();
                    } else if (GameState.isLeftKey()) {
                        // Left and right leave the pause menu for the neighbouring uiScreen and
                        // skillState screens.
                        this.owner.setGameState(this.owner.uiScreen, -1, true, true, false);
                    } else if (GameState.isRightKey()) {
                        this.owner.setGameState(this.owner.skillState, -1, true, true, false);
                    } else {
                        if (GameState.isSelectKey())
                        {
                            // In auto play, select only posts a notice; the break leaves the outer
                            // switch before any menu action.
                            if(GameState.isAutoPlay)
                            {
                                GameFlow.addMessage("此功能暂未开启", true);
                                GameState.resetInput();
                                break;
                            }

                            switch (this.selection)
                            {
                                case 0:
                                    // The paused flag is cleared before saving, so saveGame sees
                                    // it as false.
                                    GameState.isPausedFlag = false;

                                    //存档
                                    GameFlow.saveGame(owner, 0);
                                    GameFlow.addMessage("存档成功", true);

                                    break;
                                case 1:
                                    // The assignment flips musicEnabled, and the if tests the new
                                    // value: true starts the music, false stops it.
                                    if(GameState.musicEnabled = !GameState.musicEnabled) {
                                        this.owner.startMusic();
                                    }else {
                                        this.owner.stopMusic();
                                    }

                                    break;
                                case 2:
                                    // The menu boxes are dropped on entering help; setState(0)
                                    // reloads them when help closes.
                                    this.menuButtons = null;

                                    this.setState(1);
                                    break;
                                case 3:
                                    // Only opens the dialog; the actual return happens on a later
                                    // select press in the branch below.
                                    this.confirming = true;
                                    break;
                            }
                            // Leaves case 0 of the outer switch, so the trailing resetInput still
                            // runs.
                            break;

                        } else if (GameState.isSoftKeyLeft()) {
                            this.owner.setGameState(this.owner.sceneState, -1, true, false, false);
                        }

                    }
                }
                else
                {
                    // In the dialog, select disposes the scene, switches to splashState and then
                    // puts it in state 1. The left soft key just closes the dialog.
                    if(GameState.isSelectKey())
                    {
                        this.owner.sceneState.dispose();
                        this.owner.setGameState(this.owner.splashState, -1, true, true, true);
                        this.owner.splashState.setState(1);

                        this.confirming = false;
                    }
                    else if (GameState.isSoftKeyLeft())
                    {
                        this.confirming = false;
                    }
                    GameState.resetInput();
                }
                break;

            case 1:

                // Left and right cycle topics with wrap-around over helpLines and restart at page
                // 0. Up and down move between pages, clamped to 0 and helpPageCounts[topic] - 1;
                // with 3 pages, down stops at page 2.
                if (GameState.isLeftKey()) {
                    TitleScreen.helpTopic--;
                    if (TitleScreen.helpTopic < 0) TitleScreen.helpTopic = TitleScreen.helpLines.length - 1;

                    TitleScreen.helpPageIndex = 0;
                } else if (GameState.isRightKey()) {
                    TitleScreen.helpTopic++;
                    if (TitleScreen.helpTopic > TitleScreen.helpLines.length - 1) TitleScreen.helpTopic = 0;

                    TitleScreen.helpPageIndex = 0;
                } else if (GameState.isUpKey()) {
                    TitleScreen.helpPageIndex--;
                    if (TitleScreen.helpPageIndex < 0) TitleScreen.helpPageIndex = 0;
                } else if (GameState.isDownKey()) {
                    TitleScreen.helpPageIndex++;
                    if (TitleScreen.helpPageIndex > TitleScreen.helpPageCounts[TitleScreen.helpTopic] - 1) TitleScreen.helpPageIndex = TitleScreen.helpPageCounts[TitleScreen.helpTopic] - 1;
                } else if (GameState.isFireKey() || GameState.isSelectKey() || GameState.isSoftKeyLeft()) {
                    this.listItems = null;

                    this.setState(0);
                }
                break;
        }
        GameState.resetInput();
    }

    public final void render(Graphics g)
    {
        // The scene is painted first, so the menu appears over it.
        owner.sceneState.render(g);

        switch (state)
        {
            case 0:
                // 主体图片
                resources.getFrame(133).paint(g, GameState.centerX, GameState.centerY);

                // 指针
                int index = 0;
                // Cursor frames 134–136 belong to selections 0–2 and frame 137 to selection 3; for
                // example, selection 2 paints frame 136.
                if(this.selection != 3) index = selection + 134;
                else index = 137;
                resources.getFrame(index).paint(g, GameState.centerX, GameState.centerY);

                // Frames 138 and 139 show music on or off while the music item is selected, and
                // frames 140 and 141 do so otherwise.
                if(selection == 1)
                {
                    if(GameState.musicEnabled)
                    {
                        index = 138;
                    }
                    else
                    {
                        index = 139;
                    }
                    resources.getFrame(index).paint(g, GameState.centerX, GameState.centerY);
                }
                else
                {
                    if(GameState.musicEnabled)
                    {
                        index = 140;
                    }
                    else
                    {
                        index = 141;
                    }
                    resources.getFrame(index).paint(g, GameState.centerX, GameState.centerY);
                }

                int x = GameState.getCenteredX(this.menuButtons[2].x);
                int y = GameState.getCenteredY(this.menuButtons[2].y);

                // 绘制当前的菜单
                int w = this.menuButtons[2].width;
                int h = this.menuButtons[2].height;
                // The label is clipped to menuButtons[2], so the scrolling text stays inside its
                // box.
                g.setClip(x, y, w, h);

                // 动画
                GameState.animFrame++;
                if(this.selection == 4)
                {
                    if (GameState.animFrame >= 1 * GameState.getFrameRate())
                    {
                        GameState.animFrame = 1 * GameState.getFrameRate();

                        GameState.animTimer += 2;

                        if ((GameState.animTimer > GameState.font.stringWidth(menuLabels[selection] + GameState.score))) GameState.animTimer = -w;
                    }
                    UiDraw.drawTextColor(g, menuLabels[selection] + GameState.score, x - GameState.animTimer, y, 20, 0xffffff);
                }
                else
                {
                    // The label holds still until animFrame reaches one frame rate's worth of
                    // frames, then moves left 2 pixels per frame via animTimer. Once animTimer
                    // passes the text width, it restarts at -w, so the text re-enters from the
                    // right edge. For example, with w = 100 and text 150 wide, the timer runs to
                    // 151, then jumps to -100 and draws at x + 100.
                    if (GameState.animFrame >= 1 * GameState.getFrameRate())
                    {
                        GameState.animFrame = 1 * GameState.getFrameRate();

                        GameState.animTimer += 2;

                        if ((GameState.animTimer > GameState.font.stringWidth(menuLabels[selection]))) GameState.animTimer = -w;
                    }
                    UiDraw.drawTextColor(g, menuLabels[selection], x - GameState.animTimer, y, 20, 0xffffff);
                }


                // The clip returns to the whole screen before the numbers, which lie outside the
                // label box.
                g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                // 绘制两项数值
                x = GameState.getCenteredX(this.menuButtons[3].x);
                y = GameState.getCenteredY(this.menuButtons[3].y);
                // budget and energy are drawn as number sprites from statusImages[0] at the
                // positions of menuButtons[3] and menuButtons[4].
                String text = new StringBuffer().append("").append(GameState.budget).toString();
                UiDraw.drawNumberSprites(g, GameState.statusImages[0], 13, text, x, y, true, GameState.screenWidth, GameState.screenHeight);

                x = GameState.getCenteredX(this.menuButtons[4].x);
                y = GameState.getCenteredY(this.menuButtons[4].y);
                text = new StringBuffer().append("").append(GameState.energy).toString();
                UiDraw.drawNumberSprites(g, GameState.statusImages[0], 13, text, x, y, true, GameState.screenWidth, GameState.screenHeight);


                // 询问框
                if(this.confirming)
                {
                    // The dialog is painted last, so it covers the menu. Its question is wrapped
                    // to the box width, and each line is centred one fontHeight below the previous
                    // one.
                    resources.getFrame(143).paint(g, GameState.centerX, GameState.centerY);

                    x = GameState.getCenteredX(this.confirmButtons[2].x);
                    y = GameState.getCenteredY(this.confirmButtons[2].y);
                    int halfWidth = this.confirmButtons[2].width >> 1;
                    w = this.confirmButtons[2].width;
                    h = this.confirmButtons[2].height;
                    g.setClip(x, y, w, h);

                    String[] lines = GameUtils.wrapTextByWidth(GameState.font, "是否回主菜单", w);
                    for (int i = 0; i < lines.length; i++) UiDraw.drawTextColor(g, lines[i], x + halfWidth, y + i * GameState.fontHeight, Graphics.HCENTER | Graphics.TOP, 0);

                    g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                }
                break;
            case 1:
                renderList(g);
        }
    }

    private void renderList(Graphics graphics)
    {

        // 主体图片
        resources.getFrame(144).paint(graphics, GameState.centerX, GameState.centerY);

        // 剪切
        int x = GameState.getCenteredX(listItems[2].x);
        int y = GameState.getCenteredY(listItems[2].y);
        int w = listItems[2].width;
        int h = listItems[2].height;
        int lineCount = h / GameState.fontHeight;
        graphics.setClip(x, y, w, h);

        for(int i = TitleScreen.helpPageIndex * lineCount; i < TitleScreen.helpLines[TitleScreen.helpTopic].length && i < (TitleScreen.helpPageIndex + 1) * lineCount; i++)
        {
            UiDraw.drawTextColor(graphics, TitleScreen.helpLines[TitleScreen.helpTopic][i], x , y + (i - TitleScreen.helpPageIndex * lineCount) * GameState.fontHeight, Graphics.LEFT | Graphics.TOP, 0);
        }

        graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
    }

    /**
     * Both Persistable methods are empty, so the pause menu writes and reads no data.
     */
    public final void handleEvent(DataWriter dataWriter) {}

    public final void load(DataInputStream dataInputStream) {}
}
