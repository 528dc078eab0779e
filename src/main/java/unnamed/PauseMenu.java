package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class PauseMenu implements Screen
{
    private GameMain owner;
    private int state;
    private Animation resources;

    private Frame[] listItems;
    private int selection;
    private Frame[] menuButtons;

    private boolean confirming = false;
    private Frame[] confirmButtons;
    private final String[] menuLabels = {"可存档当前进度", "建议关闭声音游戏流畅", "获取游戏帮助", "返回游戏主菜单"};

    public PauseMenu(GameMain owner) { this.owner = owner; }

    public final void dispose()
    {
        if(resources != null) resources.release();
        resources = null;

        PauseMenu self = this;
        menuButtons = null;

        PauseMenu self2 = this;
        listItems = null;
    }

    public final void show()
    {
        if (resources == null) resources = new Animation("/UI");
        setState(0);
    }

    private void setState(int state)
    {
        this.state = state;

        PauseMenu self = this;

        switch (this.state)
        {
            case 0:
                PauseMenu self2 = self;
                self2.selection = 0;

                self2.menuButtons = self2.resources.getFrame(133).getHitBoxes();
                self2.confirmButtons = self2.resources.getFrame(143).getHitBoxes();

                GameState.resetAnimation();
                break;

            case 1:
                self.listItems = self.resources.getFrame(144).getHitBoxes();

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
                PauseMenu self = this;
                if (!confirming) {

                    if (GameState.isUpKey()) {
                        self.selection--;
                        if (self.selection < 0) self.selection = 3;
                        GameState.resetAnimation();
                    } else if (GameState.isDownKey()) {
                        self.selection++;
                        if (self.selection > 3) self.selection = 0;
                        GameState.resetAnimation();
                    } else if (GameState.isLeftKey()) {
                        self.owner.setGameState(self.owner.uiScreen, -1, true, true, false);
                    } else if (GameState.isRightKey()) {
                        self.owner.setGameState(self.owner.skillState, -1, true, true, false);
                    } else {
                        if (GameState.isSelectKey())
                        {
                            if(GameState.isAutoPlay)
                            {
                                GameFlow.addMessage("此功能暂未开启", true);
                                GameState.resetInput();
                                break;
                            }

                            switch (self.selection)
                            {
                                case 0:
                                    GameState.isPausedFlag = false;

                                    //存档
                                    GameFlow.saveGame(owner, 0);
                                    GameFlow.addMessage("存档成功", true);

                                    break;
                                case 1:
                                    if(GameState.musicEnabled = !GameState.musicEnabled) {
                                        self.owner.startMusic();
                                    }else {
                                        self.owner.stopMusic();
                                    }

                                    break;
                                case 2:
                                    PauseMenu self2 = self;
                                    self2.menuButtons = null;

                                    self.setState(1);
                                    break;
                                case 3:
                                    self.confirming = true;
                                    break;
                            }
                            break;

                        } else if (GameState.isSoftKeyLeft()) {
                            self.owner.setGameState(self.owner.sceneState, -1, true, false, false);
                        }

                    }
                }
                else
                {
                    if(GameState.isSelectKey())
                    {
                        self.owner.sceneState.dispose();
                        self.owner.setGameState(self.owner.splashState, -1, true, true, true);
                        self.owner.splashState.setState(1);

                        self.confirming = false;
                    }
                    else if (GameState.isSoftKeyLeft())
                    {
                        self.confirming = false;
                    }
                    GameState.resetInput();
                }
                break;

            case 1:
                PauseMenu self4 = this;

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
                    PauseMenu self3 = self4;
                    self3.listItems = null;

                    self4.setState(0);
                }
                break;
        }
        GameState.resetInput();
    }

    public final void render(Graphics graphics)
    {
        owner.sceneState.render(graphics);

        switch (state)
        {
            case 0:
                Graphics g = graphics;
                PauseMenu self = this;

                // 主体图片
                resources.getFrame(133).paint(g, GameState.centerX, GameState.centerY);

                // 指针
                int index = 0;
                if(self.selection != 3) index = selection + 134;
                else index = 137;
                resources.getFrame(index).paint(g, GameState.centerX, GameState.centerY);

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

                int getCenteredX = 0;
                getCenteredX = GameState.getCenteredX(self.menuButtons[2].x);
                int getCenteredY = 0;
                getCenteredY = GameState.getCenteredY(self.menuButtons[2].y);

                // 绘制当前的菜单
                int w = self.menuButtons[2].width;
                int h = self.menuButtons[2].height;
                g.setClip(getCenteredX, getCenteredY, w, h);

                // 动画
                GameState.animFrame++;
                if(self.selection == 4)
                {
                    if (GameState.animFrame >= 1 * GameState.getFrameRate())
                    {
                        GameState.animFrame = 1 * GameState.getFrameRate();

                        GameState.animTimer += 2;

                        if ((GameState.animTimer > GameState.font.stringWidth(menuLabels[selection] + GameState.score))) GameState.animTimer = -w;
                    }
                    UiDraw.drawTextColor(g, menuLabels[selection] + GameState.score, getCenteredX - GameState.animTimer, getCenteredY, 20, 0xffffff);
                }
                else
                {
                    if (GameState.animFrame >= 1 * GameState.getFrameRate())
                    {
                        GameState.animFrame = 1 * GameState.getFrameRate();

                        GameState.animTimer += 2;

                        if ((GameState.animTimer > GameState.font.stringWidth(menuLabels[selection]))) GameState.animTimer = -w;
                    }
                    UiDraw.drawTextColor(g, menuLabels[selection], getCenteredX - GameState.animTimer, getCenteredY, 20, 0xffffff);
                }


                g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                // 绘制两项数值
                getCenteredX = GameState.getCenteredX(self.menuButtons[3].x);
                getCenteredY = GameState.getCenteredY(self.menuButtons[3].y);
                String getCenteredY2 = new StringBuffer().append("").append(GameState.budget).toString();
                UiDraw.drawNumberSprites(g, GameState.statusImages[0], 13, getCenteredY2, getCenteredX, getCenteredY, true, GameState.screenWidth, GameState.screenHeight);

                getCenteredX = GameState.getCenteredX(self.menuButtons[4].x);
                getCenteredY = GameState.getCenteredY(self.menuButtons[4].y);
                getCenteredY2 = new StringBuffer().append("").append(GameState.energy).toString();
                UiDraw.drawNumberSprites(g, GameState.statusImages[0], 13, getCenteredY2, getCenteredX, getCenteredY, true, GameState.screenWidth, GameState.screenHeight);


                // 询问框
                if(self.confirming)
                {
                    resources.getFrame(143).paint(g, GameState.centerX, GameState.centerY);

                    getCenteredX = GameState.getCenteredX(self.confirmButtons[2].x);
                    getCenteredY = GameState.getCenteredY(self.confirmButtons[2].y);
                    int getCenteredY4 = self.confirmButtons[2].width >> 1;
                    w = self.confirmButtons[2].width;
                    h = self.confirmButtons[2].height;
                    g.setClip(getCenteredX, getCenteredY, w, h);

                    String text = "是否回主菜单";
                    String[] lines = GameUtils.wrapTextByWidth(GameState.font, text, w);
                    for (int i = 0; i < lines.length; i++) UiDraw.drawTextColor(g, lines[i], getCenteredX + getCenteredY4, getCenteredY + i * GameState.fontHeight, 1 | 16, 0);

                    g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                }
                break;
            case 1:
                renderList(graphics);
        }
    }

    private void renderList(Graphics graphics)
    {

        // 主体图片
        resources.getFrame(144).paint(graphics, GameState.centerX, GameState.centerY);

        // 剪切
        int getCenteredX2 = GameState.getCenteredX(listItems[2].x);
        int getCenteredY2 = GameState.getCenteredY(listItems[2].y);
        int w2 = listItems[2].width;
        int h2 = listItems[2].height;
        int lineCount = h2 / GameState.fontHeight;
        graphics.setClip(getCenteredX2, getCenteredY2, w2, h2);

        for(int i = TitleScreen.helpPageIndex * lineCount; i < TitleScreen.helpLines[TitleScreen.helpTopic].length && i < (TitleScreen.helpPageIndex + 1) * lineCount; i++)
        {
            UiDraw.drawTextColor(graphics, TitleScreen.helpLines[TitleScreen.helpTopic][i], getCenteredX2 , getCenteredY2 + (i - TitleScreen.helpPageIndex * lineCount) * GameState.fontHeight, 4 | 16, 0);
        }

        graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
    }

    public final void handleEvent(DataWriter dataWriter) {}

    public final void load(DataInputStream dataInputStream) {}
}
