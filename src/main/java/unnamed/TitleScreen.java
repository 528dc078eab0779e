/*
 * Drives the title sequence and main menu as one integer state machine: logos, a music prompt, the
 * cover animation, the menu entries, help and about panels, exit and game-over prompts, and a
 * scrolling intro before the first level. show() lazily loads the sprites, images and wrapped text
 * tables that render() reads, so it must run before any state that draws them, while dispose()
 * frees the per-instance resources and keeps the static text. update() reads GameState key flags
 * and moves between states, and render() draws the current state. render() also advances the logo
 * sequence and the about-panel scroller itself. The screen is left by disposing and handing
 * control to GameFlow or the host's scene state.
 */
package unnamed;

import cat.platform.j2me.MainLet;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleScreen implements Screen {
    // Menu states walked through with the direction keys
    private int[] stateCycle = { 2, 3, 4, 5, 6, 7 };
    /**
     * Logos shown in order during state 0; each slot is nulled once shown so its image can be
     * collected, and the whole array is dropped after the last one.
     */
    private Image[] logoImages;
    private GameMain host;
    /**
     * Current screen state; update and render switch on it, and a value outside their cases
     * selects no branch.
     */
    private int state;
    /**
     * Played once in state 1; its frame 24 is also painted as the static menu background, and that
     * frame's hit boxes give coverCells, whose cell 0 places the menu title and the music switch.
     */
    private Animation coverSprite;
    private Frame[]  coverCells;
    private Animation uiSprite;
    /**
     * Hit boxes of UI frame 144; cell 2 is the help text area, whose width wraps the help text and
     * whose height sets lines per page.
     */
    private Frame[]  helpPanelCells;
    /**
     * Cells of UI frame 173; cell 2 bounds the scrolling about text and sets its wrap width.
     */
    private Frame[]  aboutPanelCells;
    /**
     * True while the new-game confirmation is shown over the menu; update then handles only its
     * two keys and render overlays the dialog.
     */
    private boolean confirmOpen = false;
    /**
     * Cells of UI frame 143; cell 2 is the area the confirmation question is wrapped into.
     */
    private Frame[]  dialogCells;
    /**
     * Menu caption strip: nine rows stacked vertically, each wordFrameHeight tall, one row per
     * caption.
     */
    private Image wordImage;
    private int wordWidth;
    private int wordFrameHeight;
    /**
     * Music switch strip with two frames side by side: frame 0 is drawn when music is on, frame 1
     * when it is off.
     */
    private Image switchImage;
    private int switchFrameWidth;
    private int switchHeight;
    /**
     * Number of logos found by loadLogos; static, so it outlives a single instance.
     */
    private static int logoCount = 1;
    /**
     * Height in pixels of intro text revealed so far; grows by one per update in state 17 and is
     * used as the clip height when drawing it.
     */
    private int introScroll = 0;
    private final String[] introLines = { "唐三藏奉唐王李世民之命", "前往西天灵山求取真经", "沿途经观音大士指点", "收得三徒", "这一日烈日炎炎", "师徒四人来到了西域小道" };
    /**
     * Wrapped about text, built once and shared by every instance; dispose leaves it in place.
     */
    private static String[]  aboutLines;
    /**
     * Help text per topic (index 0 to 2), already wrapped to the help panel width.
     */
    public static String[][] helpLines;
    /**
     * Pages per topic: line count divided by lines per panel, rounded up.
     */
    public static int[]   helpPageCounts;
    public static int        helpPageIndex;
    public static int        helpTopic;
    /**
     * Render calls spent on the current logo, compared with logoFrameDelay.
     */
    private int logoTimer;
    private int logoIndex;
    /**
     * The timer counts from 0 to 60 before advancing, so each logo stays for logoFrameDelay + 1
     * render calls.
     */
    private static int logoFrameDelay = 60;

    public TitleScreen(GameMain host) {
        super();
        this.host = host;
    }

    /**
     * Splits the about text at each '|' into entries, wraps each entry to the width of about panel
     * cell 2 and flattens all wrapped lines into one array in order, so every entry starts on a
     * fresh line. It reads aboutPanelCells, so it can only run after show has loaded the UI
     * sprite.
     */
    private String[] buildAboutLines() {
        String raw = "游戏版本：|V1.0|服务提供商：|示例游戏工作室|客服电话：|000-00000000|客服EMAIL：|service@studio.example|示例游戏工作室是致力于手机AAA质量游戏的开发和运营，在游戏中向用户提供更多情感和吸引力，为手机用户提供全新的娱乐互动生活方式。";
        String[] rawParts = GameUtils.splitString(raw, "|");
        Vector lines = new Vector();
        int maxWidth = aboutPanelCells[2].width;
        for (int i = 0; i < rawParts.length; ++i) {
            String[] wrapped = GameUtils.wrapTextByWidth(Config.font, rawParts[i], maxWidth);
            for (int j = 0; j < wrapped.length; ++j) {
                lines.addElement(wrapped[j]);
            }
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    @Override
    public final void show() {
        // Each block loads only when its field is null, so show can be called repeatedly and
        // reloads only what dispose cleared.
        if (this.coverSprite == null) {
            this.coverSprite = new Animation("/FM_240");
            // The cover plays a single time; update watches isOnLastFrame to leave state 1.
            this.coverSprite.play(0);
            this.coverSprite.setRepeat(1);
            this.coverCells = this.coverSprite.getFrame(24).getHitBoxes();
        }
        if (this.uiSprite == null) {
            this.uiSprite = new Animation("/UI");
            // These cells must be read here, before the text blocks below, because the help and
            // about text wrap to their cell widths.
            this.helpPanelCells = this.uiSprite.getFrame(144).getHitBoxes();
            this.aboutPanelCells = this.uiSprite.getFrame(173).getHitBoxes();
            this.dialogCells = this.uiSprite.getFrame(143).getHitBoxes();
        }
        if (this.wordImage == null) {
            this.wordImage = GameUtils.loadImage("/wenzi");
            this.wordWidth = this.wordImage.getWidth();
            // Height divided into nine rows: for example a 180 pixel tall image gives 20 pixel
            // rows, row n starting at y = 20n.
            this.wordFrameHeight = this.wordImage.getHeight() / 9;
        }
        if (this.switchImage == null) {
            this.switchImage = GameUtils.loadImage("/kaiguan");
            // Width halved because the strip holds the two switch frames side by side.
            this.switchFrameWidth = this.switchImage.getWidth() / 2;
            this.switchHeight = this.switchImage.getHeight();
        }
        // Built once per run; checking helpLines alone also covers helpPageCounts because both are
        // assigned together here.
        if (helpLines == null) {
            helpLines = new String[3][];
            helpPageCounts = new int[3];
            // One string per topic; '|' separates entries, and the first entry is the topic
            // heading.
            String[] helpPages = {
                "操作说明|2/4/6/8键：上/左/右/下移动|1/3键：释放伙伴技能|5键：攻击，长按可连续攻击|0键：查看当前小地图|左软键：系统菜单|右软键：游戏商城|",
                "敌人附加属性|毒属性：中毒后持续掉血|眩晕属性：处于眩晕状态，不可移动|失心属性：攻击敌人时全部被敌人闪避|",
                "伙伴对应|唐三藏：加血减防技能，对应毒属性敌人|猪八戒：嘲讽眩晕技能，对应眩晕属性敌人|沙和尚：冰冻群杀技能，对应失心属性敌人|"
            };
            int textW = this.helpPanelCells[2].width;
            int textH = this.helpPanelCells[2].height;
            for (int p = 0; p < helpPages.length; ++p) {
                String[] parts = GameUtils.splitString(helpPages[p], "|");
                Vector lines = new Vector();
                for (int i = 0; i < parts.length; ++i) {
                    String[] wrapped = GameUtils.wrapTextByWidth(Config.font, parts[i], textW);
                    for (int j = 0; j < wrapped.length; ++j) {
                        lines.addElement(wrapped[j]);
                    }
                }
                helpLines[p] = new String[lines.size()];
                lines.copyInto(helpLines[p]);
                // Panel height divided by font height, rounded down: for example 100 pixels with a
                // 16 pixel font gives 6 lines per page.
                int linesPerPage = textH / GameState.fontHeight;
                // Rounds up: 13 lines at 6 per page gives 13 / 6 = 2, plus 1 for the remainder, so
                // 3 pages.
                helpPageCounts[p] = helpLines[p].length / linesPerPage + (helpLines[p].length % linesPerPage == 0 ? 0 : 1);
            }
        }
        // Placed after the uiSprite block because buildAboutLines reads aboutPanelCells.
        if (aboutLines == null) {
            aboutLines = this.buildAboutLines();
        }
    }

    // Loads /logo0.png, /logo1.png, ... until the first missing one after the first
    private void loadLogos() {
        Vector images = new Vector();
        for (int i = 0; i < 99; ++i) {
            Image image = null;
            // Image.createImage throws IOException for a missing resource; it is caught so image
            // stays null and the checks below decide what follows.
            try {
                image = Image.createImage("/logo" + i + ".png");
            } catch (IOException ignored) {
            }
            if (image == null) {
                // A missing first logo does not stop the scan, it moves to index 1; any later
                // missing index ends it. At most 99 logos are read.
                if (i != 0) {
                    break;
                }
                // Moving to 14 here makes render's state-0 branch stop right after this call,
                // skipping the logos in favour of the music prompt.
                this.state = 14;
            } else {
                images.addElement(image);
            }
        }
        // logoCount equals the number of images found: with logo0 and logo1 present and logo2
        // missing it is 2.
        logoCount = images.size();
        this.logoImages = new Image[logoCount];
        images.copyInto(this.logoImages);
        images.removeAllElements();
    }

    @Override
    public final void update() {
        // While the confirmation is open, select starts the intro (state 17) and the left soft key
        // closes it; the menu below ignores every key. This path returns before the resetInput
        // call at the end of update.
        if (this.confirmOpen) {
            if (GameState.isSelectKey()) {
                this.confirmOpen = false;
                this.state = 17;
            } else if (GameState.isSoftKeyLeft()) {
                this.confirmOpen = false;
            }
            return;
        }
        switch (this.state) {
            // Music prompt shown after the logos: fire or select turns music on, the left soft key
            // turns it off; either answer starts the cover animation (state 1) and calls
            // GameState.initResources on that transition.
            case 14: {
                if (GameState.isFireKey() || GameState.isSelectKey()) {
                    GameState.musicEnabled = true;
                    this.host.startMusic();
                    this.state = 1;
                    GameState.initResources();
                } else if (GameState.isSoftKeyLeft()) {
                    GameState.musicEnabled = false;
                    this.host.stopMusic();
                    this.state = 1;
                    GameState.initResources();
                }
                break;
            }
            // Exit confirmation: select quits, the left soft key returns to the exit entry (7) of
            // the menu.
            case 12: {
                if (GameState.isSelectKey()) {
                    GameMain.instance.quitGame();
                } else if (GameState.isSoftKeyLeft()) {
                    this.state = 7;
                }
                break;
            }
            // Help viewer: left and right wrap around the topics (topic 0 going left becomes the
            // last) and reset to page 0; up and down move between pages, clamped to the first and
            // last page of the current topic. Fire, select or the left soft key return to the help
            // entry (5).
            case 10: {
                if (GameState.isLeftKey()) {
                    --TitleScreen.helpTopic;
                    if (TitleScreen.helpTopic < 0) {
                        TitleScreen.helpTopic = helpLines.length - 1;
                    }
                    TitleScreen.helpPageIndex = 0;
                } else if (GameState.isRightKey()) {
                    ++TitleScreen.helpTopic;
                    if (TitleScreen.helpTopic > helpLines.length - 1) {
                        TitleScreen.helpTopic = 0;
                    }
                    TitleScreen.helpPageIndex = 0;
                } else if (GameState.isUpKey()) {
                    --TitleScreen.helpPageIndex;
                    if (TitleScreen.helpPageIndex < 0) {
                        TitleScreen.helpPageIndex = 0;
                    }
                } else if (GameState.isDownKey()) {
                    ++TitleScreen.helpPageIndex;
                    if (TitleScreen.helpPageIndex > TitleScreen.helpPageCounts[TitleScreen.helpTopic] - 1) {
                        TitleScreen.helpPageIndex = TitleScreen.helpPageCounts[TitleScreen.helpTopic] - 1;
                    }
                } else if (GameState.isFireKey() || GameState.isSelectKey() || GameState.isSoftKeyLeft()) {
                    this.state = 5;
                }
                break;
            }
            // About panel: select or the left soft key returns to the about entry (6).
            case 11: {
                if (GameState.isSelectKey() || GameState.isSoftKeyLeft()) {
                    this.state = 6;
                }
                break;
            }
            // Game-over prompt: select returns to the first menu entry, the left soft key quits.
            case 13: {
                if (GameState.isSelectKey()) {
                    this.state = 2;
                } else if (GameState.isSoftKeyLeft()) {
                    GameMain.instance.quitGame();
                }
                break;
            }
            case 16: {
                if (GameState.isSelectKey()) {
                    this.state = 2;
                } else if (GameState.isSoftKeyLeft()) {
                    GameMain.instance.quitGame();
                }
                break;
            }
            // Prompt for leaving the game to open a web page: the right soft key stops music, asks
            // the platform to open the page and quits. If the platform throws
            // ConnectionNotFoundException, the trace is printed and the screen stays in state 19.
            // The left soft key returns to state 18.
            case 19: {
                if (GameState.isSoftKeyRight()) {
                    try {
                        this.host.stopMusic();
                        MainLet.instance.platformRequest("http://games.example/more");
                        GameMain.instance.quitGame();
                    } catch (ConnectionNotFoundException ex) {
                        ex.printStackTrace();
                    }
                } else if (GameState.isSoftKeyLeft()) {
                    this.state = 18;
                }
                break;
            }
            // State 8 runs slot selection on every update through onSlotSelect.
            case 8: {
                this.onSlotSelect();
                break;
            }
            // introScroll grows by one pixel per update. Once it passes the text height plus one
            // more line, for example 6 lines × 16 = 96, plus 16 = 112, reached on the 113th
            // update, level 0 is loaded, auto-play switched on, this screen disposed and the scene
            // reset and entered. introScroll is zeroed so a later intro starts over.
            case 17: {
                this.introScroll += 1;
                if (this.introScroll > this.introLines.length * GameState.fontHeight + GameState.fontHeight) {
                    WorldMap.loadLevel(0);
                    GameState.setAutoPlay(true);
                    this.dispose();
                    if (Config.debug) {
                        System.out.println("BattleScene.reset()");
                    }
                    this.host.sceneState.reset();
                    this.host.sceneState.enterMap();
                    this.introScroll = 0;
                }
                // Skipping jumps introScroll to the full text height, so all lines show at once
                // and only fontHeight + 1 more updates pass before the level loads; the threshold
                // check above runs first, so the skip counts from the next update.
                if (GameState.isSoftKeyLeft()) {
                    this.introScroll = this.introLines.length * GameState.fontHeight;
                    break;
                }
                break;
            }
            // Menu: left or up moves to the previous entry in stateCycle, right or down to the
            // next, both wrapping (2 backward becomes 7, 7 forward becomes 2). States 18 and 20
            // are not in stateCycle, so the direction keys leave them unchanged. Each branch
            // breaks, so only one action runs per update.
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 18:
            case 20: {
                if (GameState.isLeftKey() || GameState.isUpKey()) {
                    for (int i = 0; i < this.stateCycle.length; ++i) {
                        if (this.state == this.stateCycle[i]) {
                            if (i == 0) {
                                this.state = this.stateCycle[this.stateCycle.length - 1];
                            } else {
                                this.state = this.stateCycle[i - 1];
                            }
                            break;
                        }
                    }
                    break;
                }
                if (GameState.isRightKey() || GameState.isDownKey()) {
                    for (int i = 0; i < this.stateCycle.length; ++i) {
                        if (this.state == this.stateCycle[i]) {
                            if (i == this.stateCycle.length - 1) {
                                this.state = this.stateCycle[0];
                            } else {
                                this.state = this.stateCycle[i + 1];
                            }
                            break;
                        }
                    }
                    break;
                }
                if (GameState.isFireKey()) {
                    switch (this.state) {
                        // Calls GameState.resetAnimation before opening the about panel (11),
                        // whose scroller runs on GameState.animFrame and animTimer.
                        case 6: {
                            GameState.resetAnimation();
                            this.state = 11;
                            break;
                        }
                        case 5: {
                            TitleScreen.helpPageIndex = 0;
                            TitleScreen.helpTopic = 0;
                            this.state = 10;
                            break;
                        }
                        case 18: {
                            this.state = 19;
                            break;
                        }
                        // Flips the music flag, then starts or stops the host's playback to match
                        // the new value.
                        case 4: {
                            GameState.musicEnabled = !GameState.musicEnabled;
                            if (GameState.musicEnabled) {
                                this.host.startMusic();
                                break;
                            }
                            this.host.stopMusic();
                            break;
                        }
                        case 7: {
                            this.state = 12;
                            break;
                        }
                        // Continue: fire is already known to be pressed here, so onSlotSelect goes
                        // straight to loading or to the missing-save message.
                        case 3: {
                            this.onSlotSelect();
                            break;
                        }
                        // New game: with a save in slot 0 the confirmation overlay asks first;
                        // without one the intro starts directly.
                        case 2: {
                            if (GameState.slotExists[0]) {
                                this.confirmOpen = true;
                                break;
                            }
                            this.state = 17;
                            break;
                        }
                    }
                    break;
                }
                break;
            }
            // Advances the cover animation once per update; reaching its last frame or pressing
            // the left soft key opens the menu at the first entry.
            case 1: {
                this.coverSprite.update();
                if (this.coverSprite.isOnLastFrame() || GameState.isSoftKeyLeft()) {
                    this.state = 2;
                    break;
                }
                break;
            }
        }
        GameState.resetInput();
    }

    /**
     * On fire or select with a save in slot 0, disposes this screen first, calls loadSmsState only
     * when the record store named by GameState.smsStoreName exists, then always calls
     * saveSmsState, and asks GameFlow to load slot 0 into the host. Without a save it shows a
     * no-save message and stays. The left soft key sets state 3, the continue entry.
     */
    private void onSlotSelect() {
        if (GameState.isFireKey() || GameState.isSelectKey()) {
            if (GameState.slotExists[0]) {
                this.dispose();
                if (GameState.hasRecordStore(GameState.smsStoreName)) {
                    GameState.loadSmsState();
                }
                GameState.saveSmsState();
                GameFlow.loadGame(this.host, 0);
            } else {
                GameFlow.addMessage("无存档", true);
            }
        } else if (GameState.isSoftKeyLeft()) {
            this.state = 3;
        }
    }

    /**
     * This screen reads nothing from streams and ignores events; it is driven only by update and
     * render.
     */
    @Override
    public final void load(DataInputStream stream) {
    }

    @Override
    public final void handleEvent(DataWriter event) {
    }

    @Override
    public final void render(Graphics g) {
        switch (this.state) {
            // render, not update, times the logo sequence, so its pace follows how often render is
            // called. Logos load on the first render in state 0; if that load moved the state to
            // 14, nothing is drawn this call.
            case 0: {
                if (this.logoImages == null) {
                    this.loadLogos();
                }
                if (this.state != 0) {
                    break;
                }
                // Only logos 0 and 1 set the fill color to white; later logos fill with whatever
                // color was last set on g.
                switch (this.logoIndex) {
                    case 0:
                    case 1: {
                        g.setColor(16777215);
                        break;
                    }
                }
                g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                // Anchor 3 is Graphics.HCENTER | Graphics.VCENTER, so the logo is centered on the
                // screen.
                g.drawImage(this.logoImages[this.logoIndex], GameState.screenWidth >> 1, GameState.screenHeight >> 1, 3);
                if (this.logoTimer < TitleScreen.logoFrameDelay) {
                    ++this.logoTimer;
                    break;
                }
                // After the delay the shown image is nulled and the next one starts; after the
                // last, the array is dropped and the music prompt (14) follows.
                this.logoTimer = 0;
                if (this.logoIndex < logoCount - 1) {
                    this.logoImages[this.logoIndex] = null;
                    ++this.logoIndex;
                    break;
                }
                this.logoImages = null;
                this.state = 14;
                break;
            }
            // Cover animation with a skip label placed at the bottom-right screen corner; update
            // performs the skip on the left soft key.
            case 1: {
                this.coverSprite.draw(g, GameState.centerX, GameState.centerY);
                UiDraw.drawOutlinedText(g, "跳过", GameState.screenWidth, GameState.screenHeight, 40, 16711680, 16777215);
                break;
            }
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 18:
            case 20: {
                // Same cover frame whose hit boxes gave coverCells, painted as the menu
                // background.
                this.coverSprite.getFrame(24).paint(g, GameState.centerX, GameState.centerY);
                int titleX = GameState.getCenteredX(this.coverCells[0].x);
                int titleY = GameState.getCenteredY(this.coverCells[0].y);
                // Subtraction binds before the shift, so this is (cell width − title width) / 2:
                // for example 120 and 80 give 20, centering the caption in cell 0.
                int titleCenterX = this.coverCells[0].width - this.wordWidth >> 1;
                switch (this.state) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6: {
                        // States 2 to 6 map to rows 0 to 4 by state − 2: state 4 draws row 2 from
                        // source y = 2 × wordFrameHeight. States 7, 18 and 20 use rows 8, 5 and 7.
                        UiDraw.drawImageRegionSafe(g, this.wordImage, titleX + titleCenterX, titleY, 0, (this.state - 2) * this.wordFrameHeight, this.wordWidth, this.wordFrameHeight, 0);
                        break;
                    }
                    case 7: {
                        UiDraw.drawImageRegionSafe(g, this.wordImage, titleX + titleCenterX, titleY, 0, 8 * this.wordFrameHeight, this.wordWidth, this.wordFrameHeight, 0);
                        break;
                    }
                    case 18: {
                        UiDraw.drawImageRegionSafe(g, this.wordImage, titleX + titleCenterX, titleY, 0, 5 * this.wordFrameHeight, this.wordWidth, this.wordFrameHeight, 0);
                        break;
                    }
                    case 20: {
                        UiDraw.drawImageRegionSafe(g, this.wordImage, titleX + titleCenterX, titleY, 0, 7 * this.wordFrameHeight, this.wordWidth, this.wordFrameHeight, 0);
                        break;
                    }
                }
                if (this.state == 4) {
                    // The switch sits flush with the right edge of cell 0, 2 pixels below the
                    // caption's top; source x selects frame 0 when music is on and frame 1 when
                    // off.
                    int switchX = this.coverCells[0].width - this.switchFrameWidth;
                    int switchFrame = GameState.musicEnabled ? 0 : 1;
                    UiDraw.drawImageRegionSafe(g, this.switchImage, titleX + switchX, titleY + 2, switchFrame * this.switchFrameWidth, 0, this.switchFrameWidth, this.switchHeight, 0);
                }
                // Overlay drawn over the menu: the question is clipped to dialog cell 2, centered
                // on the cell's middle, one font height per wrapped line, and the clip is then
                // restored to the full screen for later drawing.
                if (this.confirmOpen) {
                    this.uiSprite.getFrame(143).paint(g, GameState.centerX, GameState.centerY);
                    int textX = GameState.getCenteredX(this.dialogCells[2].x);
                    int textY = GameState.getCenteredY(this.dialogCells[2].y);
                    int textW = this.dialogCells[2].width;
                    int halfW = this.dialogCells[2].width >> 1;
                    int textH = this.dialogCells[2].height;
                    g.setClip(textX, textY, textW, textH);
                    String[] lines = GameUtils.wrapTextByWidth(GameState.font, "是否开始新游戏", textW);
                    for (int i = 0; i < lines.length; ++i) {
                        UiDraw.drawTextColor(g, lines[i], textX + halfW, textY + i * GameState.fontHeight, 17, 0);
                    }
                    g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                    break;
                }
                break;
            }
            case 8: {
                g.setColor(16777215);
                g.drawString("我没有画这个界面！", GameState.screenWidth >> 1, GameState.screenHeight >> 1, 33);
                break;
            }
            case 10: {
                this.uiSprite.getFrame(144).paint(g, GameState.centerX, GameState.centerY);
                UiDraw.drawTextColor(g, "帮助", GameState.centerX, 10, 4, 16777215);
                int textX = GameState.getCenteredX(this.helpPanelCells[2].x);
                int textY = GameState.getCenteredY(this.helpPanelCells[2].y);
                int textW = this.helpPanelCells[2].width;
                int textH = this.helpPanelCells[2].height;
                int linePerPage = textH / GameState.fontHeight;
                g.setClip(textX, textY, textW, textH);
                for (int i = TitleScreen.helpPageIndex * linePerPage; i < TitleScreen.helpLines[TitleScreen.helpTopic].length && i < (TitleScreen.helpPageIndex + 1) * linePerPage; ++i) {
                    UiDraw.drawTextColor(g, TitleScreen.helpLines[TitleScreen.helpTopic][i], textX, textY + (i - TitleScreen.helpPageIndex * linePerPage) * GameState.fontHeight, 20, 0);
                }
                g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                break;
            }
            case 11: {
                this.uiSprite.getFrame(173).paint(g, GameState.centerX, GameState.centerY);
                UiDraw.drawTextColor(g, "关于", GameState.centerX, 10, 4, 16777215);
                int textX = GameState.getCenteredX(this.aboutPanelCells[2].x);
                int textY = GameState.getCenteredY(this.aboutPanelCells[2].y);
                int textW = this.aboutPanelCells[2].width;
                int textH = this.aboutPanelCells[2].height;
                // Hold still for a moment, then scroll the text upwards and wrap around
                if (++GameState.animFrame >= 1 * GameState.getFrameRate()) {
                    // Clamping animFrame stops it growing once the hold of getFrameRate() renders
                    // is over, so scrolling then continues at 2 pixels per render.
                    GameState.animFrame = 1 * GameState.getFrameRate();
                    GameState.animTimer += 2;
                    // Once the offset passes the total text height it restarts at −textH, placing
                    // the text just below the box so it scrolls back in: 12 lines at 16 pixels
                    // wrap after 192.
                    if (GameState.animTimer > TitleScreen.aboutLines.length * GameState.fontHeight) {
                        GameState.animTimer = -textH;
                    }
                }
                g.setClip(textX, textY, textW, textH);
                for (int i = 0; i < TitleScreen.aboutLines.length; ++i) {
                    UiDraw.drawTextColor(g, TitleScreen.aboutLines[i], textX, textY + i * GameState.fontHeight - GameState.animTimer, 20, 0);
                }
                g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                break;
            }
            // Exit confirmation with answer labels at the bottom corners; update handles its keys
            // in state 12.
            case 12: {
                g.setColor(0);
                g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                UiDraw.drawOutlinedText(g, "是否退出游戏？", GameState.centerX, GameState.centerY, 17, 16711680, 16777215);
                UiDraw.drawOutlinedText(g, "是", 0, GameState.screenHeight, 36, 16711680, 16777215);
                UiDraw.drawOutlinedText(g, "否", GameState.screenWidth, GameState.screenHeight, 40, 16711680, 16777215);
                break;
            }
            case 13: {
                g.setColor(0);
                g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                UiDraw.drawOutlinedText(g, "游戏结束！", GameState.centerX, GameState.centerY, 17, 16711680, 16777215);
                UiDraw.drawOutlinedText(g, "返回菜单", 0, GameState.screenHeight, 36, 16711680, 16777215);
                UiDraw.drawOutlinedText(g, "退出游戏", GameState.screenWidth, GameState.screenHeight, 40, 16711680, 16777215);
                break;
            }
            // Music prompt; update handles its answers in state 14.
            case 14: {
                g.setColor(0);
                g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                UiDraw.drawOutlinedText(g, "是否开启音乐？", GameState.centerX, GameState.centerY, 17, 16711680, 16777215);
                UiDraw.drawOutlinedText(g, "是", 0, GameState.screenHeight, 36, 16711680, 16777215);
                UiDraw.drawOutlinedText(g, "否", GameState.screenWidth, GameState.screenHeight, 40, 16711680, 16777215);
                break;
            }
            // Graphics.setColor keeps only the low 24 bits, so -16777216 draws black and -1 draws
            // white.
            case 16: {
                g.setColor(-16777216);
                g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                g.setColor(-1);
                UiDraw.drawText(g, "游戏结束", GameState.screenWidth / 2, GameState.screenHeight / 2, 33);
                UiDraw.drawText(g, "返回菜单", 0, GameState.screenHeight, 36);
                UiDraw.drawText(g, "退出游戏", GameState.screenWidth, GameState.screenHeight, 40);
                break;
            }
            case 17: {
                int introH = this.introLines.length * GameState.fontHeight;
                // Subtraction binds before the shift, so the block is centered vertically: a 320
                // pixel screen and 96 pixels of text give introY = 112.
                int introY = GameState.screenHeight - introH >> 1;
                // The clip height grows with introScroll, revealing the text line by line
                g.setClip(0, introY, GameState.screenWidth, this.introScroll);
                for (int i = 0; i < this.introLines.length; ++i) {
                    UiDraw.drawTextColor(g, this.introLines[i], GameState.centerX, introY + i * GameState.fontHeight, 17, 16777215);
                }
                g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                // The skip label shows only until every line is revealed.
                if (this.introScroll < this.introLines.length * GameState.fontHeight) {
                    UiDraw.drawOutlinedText(g, "跳过", GameState.screenWidth, GameState.screenHeight, 40, 16711680, 16777215);
                    break;
                }
                break;
            }
            case 19: {
                g.setColor(0);
                g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                // Wraps the prompt at two thirds of the screen width: (240 << 1) / 3 = 160.
                GameUtils.drawOutlinedWrappedText(g, "你确定要退出游戏并访问 QQ 游戏中心？", GameState.screenWidth >> 1, GameState.screenHeight >> 1, (GameState.screenWidth << 1) / 3, 16777215, 0, 17);
                g.setColor(16777215);
                // drawString anchors 36 and 40 are Graphics.LEFT | BOTTOM and RIGHT | BOTTOM,
                // placing the labels in the bottom-left and bottom-right corners.
                g.drawString("确定", 0, GameState.screenHeight, 36);
                g.drawString("返回", GameState.screenWidth, GameState.screenHeight, 40);
                break;
            }
        }
    }

    /**
     * Sets the state without loading anything; states that draw sprites or images need show to
     * have run since the last dispose.
     */
    public final void setState(int newState) {
        this.state = newState;
    }

    /**
     * Releases both animations and drops sprite, cell and image references so the next show
     * reloads them; the static help and about text, helpTopic and helpPageIndex remain. The null
     * checks let it run again after resources are already cleared.
     */
    @Override
    public final void dispose() {
        this.logoImages = null;
        if (this.coverSprite != null) {
            this.coverSprite.release();
        }
        this.coverSprite = null;
        this.coverCells = null;
        if (this.uiSprite != null) {
            this.uiSprite.release();
        }
        this.uiSprite = null;
        this.helpPanelCells = null;
        this.aboutPanelCells = null;
        this.dialogCells = null;
        this.wordImage = null;
        this.switchImage = null;
    }
}
