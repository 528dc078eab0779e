/*
 * Static helpers, many taking the running Interpreter, that queue and lay out dialog and choice
 * text, resolve bracketed script constants, move roles and the camera, start shakes, flashes,
 * music, effects and scenes, and write or read save slots. Display text passes through
 * expandBrackets, then a color-code pass that fills GameState.textColors and
 * GameState.colorOffsets, then a line wrapper whose result lands in GameState.itemNames, so each
 * text call overwrites what the previous one left there. Almost all state lives in shared static
 * fields of GameState, GameMain, WorldMap and the stat tables rather than here. saveGame and
 * loadGame must handle the same fields in the same order, because a slot is a flat sequence of
 * values with no field tags.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.TimeZone;

public final class GameFlow {

    /**
     * Mode of the current text box: starts at 9, showTextBox sets it to 5 for plain text or to the
     * digit from a trailing bracket suffix.
     */
    public static int dialogMode = 9;

    /**
     * Prints a fixed notice only when Config.debug is set and does nothing otherwise; the two
     * methods that follow behave the same way.
     */
    public static void logUnimplementedAction() {
        if(Config.debug) System.out.println("尚未编写");
    }

    /**
     * Delegates to Hero.moveTo, whereas teleportRole below uses Hero.setPosition for the same kind
     * of coordinates.
     */
    public static void moveRole(Hero hero, int col, int row) {
        hero.moveTo(col, row);
    }

    /**
     * Linear scan of GameState.petEntries comparing label with equals; the first match wins and
     * null means no entry has that label.
     */
    public static ListEntry findItemByName(String target) {
        for (int i = 0; i < GameState.petEntries.length; i++) {
            if (GameState.petEntries[i].label.equals(target)) {
                return GameState.petEntries[i];
            }
        }
        return null;
    }

    public static void logUnimplementedEvent() {
        if(Config.debug) System.out.println("尚未编写");
    }

    public static void logUnimplementedMenu() {
        if(Config.debug) System.out.println("尚未编写");
    }
    /**
     * Only the upper bound is checked, so an index equal to or past the array length returns null
     * instead of throwing.
     */
    public static ListEntry getItem(int index) {
        if (index < GameState.petEntries.length) {
            return GameState.petEntries[index];
        }
        return null;
    }

    /**
     * Looks up only the shared GameState.scriptConstants table; unlike findConstantEntry it does
     * not search interpreter variables.
     */
    public static Attribute getConstant(String key) {
        return (Attribute) GameState.scriptConstants.get(key);
    }

    /**
     * Resolution order is shared script constants first, then the interpreter's globals, then its
     * locals, and the first key that matches wins. A global therefore hides a local of the same
     * name. Null is returned when no scope has the key.
     */
    protected  static Attribute findConstantEntry(Interpreter interp, String key) {
        Attribute result = getConstant(key);

        if (result == null) {
            // Both vectors are scanned front to back with equals, so a duplicated key resolves to
            // its earliest element.
            for (int i = 0; i < interp.globals.size(); i++) {
                if ((((Attribute) interp.globals.elementAt(i)).key)
                        .equals(key)) {
                    return (Attribute)interp.globals.elementAt(i);
                }
            }
            for (int i = 0; i < interp.locals.size(); i++) {
                if ((((Attribute) interp.locals.elementAt(i)).key)
                        .equals(key)) {

                    result = (Attribute)interp.locals
                            .elementAt(i);
                    return result;
                }
            }
        } else {
            return result;
        }
        return null;
    }

    /**
     * Public entry that resolves a key with the same three-scope order as findConstantEntry.
     */
    public static Attribute resolveConstant(Interpreter interp, String key) {
        return findConstantEntry(interp, key);
    }

    /**
     * Only enqueues the box; nothing is shown until something calls GameMain.showNextMessage.
     */
    public static void addMessage(String message, boolean extraSpacing) {
        GameState.messageQueue.addElement(new MessageBox(message, extraSpacing));
    }

    /**
     * Enqueues like addMessage and, when asked, starts showing at once.
     */
    public static void addMessageAndShow(String message, boolean extraSpacing, boolean startImmediately) {
        MessageBox messageObject = new MessageBox(message, extraSpacing);
        GameState.messageQueue.addElement(messageObject);
        // A size of 1 after the add means the queue was empty before, so no other message is on
        // screen; if messages were already waiting, this one simply takes its turn.
        if (startImmediately && GameState.messageQueue.size() == 1) {
            GameMain.showNextMessage();
        }
    }

    /**
     * Attaches a script to an existing map role and registers a rectangular trigger area for it on
     * the map.
     */
    public static void addRoleBinding(
            GameMap map,
            int x,
            int y,
            int width,
            int height,
            int type,
            boolean movable,
            String scriptPath,
            int npcId,
            boolean repeatable) {

        // The role must already be among the map's objects under npcId; the debug print below
        // reads its y field.
        Hero hero = map.objects.findById(npcId);
        // Loads the script bound to that role; the returned interpreter is not kept here, and the
        // binding stores only the script path.
        Loader.load(scriptPath, hero, repeatable);

        if(Config.debug) System.out.println("find role " + hero.y);

        // Each call appends a new binding, so calling twice with the same area leaves two triggers
        // in map.triggers.
        RoleBinding binding = new RoleBinding(movable, hero);
        binding.script = scriptPath;
        binding.area = new Rect(x, y, width, height);
        binding.repeatable = repeatable;
        binding.type = type;
        map.triggers.addElement(binding);
    }

    /**
     * Opens a full-width confirmation panel with chapter text and sets the two soft-key labels
     * from the other two strings.
     */
    public static void startChapter(
            Interpreter script,
            String chapterName,
            String playerName,
            String dialogAndRole) {

        // The previous animation is released before a new one is loaded, so only one loading image
        // is held at a time.
        if (GameMain.loadingImage != null) {
            GameMain.loadingImage.release();
            GameMain.loadingImage = null;
        }
        GameMain.loadingImage = new Animation("/CHIFAN");
        GameMain.loadingImage.advance(0, 1);

        // The 'D' prefix is added before wrapping, so the color pass in wrapText sees it first.
        // The width is the screen minus one inset on each side; for example, 240 wide with an
        // inset of 8 gives 224.
        setWrappedLines(
                script,
                new StringBuffer().append("D").append(chapterName)
                        .toString(),
                GameState.screenWidth
                        - (GameMain.textInsetX << 1));

        GameState.leftSoftLabel = playerName;
        GameState.rightSoftLabel = dialogAndRole;

        // Resetting revealedChars makes the text start revealing from its first character.
        GameState.isConfirmOpen = true;
        GameMain.revealedChars = 0;

    }

    /**
     * Shows a question with option strings in a panel three quarters of the screen wide; text must
     * be non-empty because its first character is read.
     */
    public static void showChoice(
            Interpreter interp,
            String text,
            String[] options) {

        // text that does not start with a known marker gets the 'D' prefix
        int needsPrefix = 1;
        // Checks only the first character against CharMap.colorCodes, so a code placed later in
        // the string does not prevent the prefix.
        for (int i = 0; i < CharMap.colorCodes.length; i++) {
            if (text.charAt(0) == CharMap.colorCodes[i]) {
                needsPrefix = 0;
                break;
            }
        }
        if (needsPrefix != 0) {
            text = new StringBuffer().append('D').append(text).toString();
        }

        // Three quarters of the width minus two insets; with a width of 240 and an inset of 8 this
        // is 60 * 3 - 16 = 164 pixels.
        setWrappedLines(
                interp,
                text,
                (GameState.screenWidth >> 2) * 3
                        - (GameMain.textInsetX << 1));

        GameState.choiceOptions = options;
        GameState.isChoiceOpen = true;
    }

    /**
     * Opens a speaker text box: it picks the mode, loads the speaker's portrait animation when one
     * is named, wraps the text, and then pauses play and clears input.
     */
    public static void showTextBox(
            Interpreter interp,
            int portrait,
            int frame,
            String text) {

        String cleanedText = null;
        // Any '[' in the text means it ends with a three-character suffix of the form [d]. For
        // "Hello[7]" the cleaned text is "Hello" and dialogMode becomes 7, while other brackets in
        // the body are later expanded as constants.
        if (text.indexOf("[") == -1) {
            cleanedText = text;
            GameFlow.dialogMode = 5; // default mode
        } else {
            // Only one digit fits between the brackets, since exactly three characters are cut and
            // the single character before the last is parsed.
            cleanedText = text.substring(0, text.length() - 3);
            GameFlow.dialogMode = Integer.valueOf(
                    text.substring(text.length() - 2,
                            text.length() - 1)).intValue();
        }

        // A portrait below zero skips the whole block, so no lines are built and itemNames keeps
        // whatever the previous text call left.
        GameState.speakerIndex = portrait;
        if (portrait > -1) {
            String imageFile = GameState.npcEntries[portrait].resource;
            GameMain.speakerName = GameState.npcEntries[portrait].speakerName;

            // An NPC entry with an empty resource has no portrait; the old image is dropped and
            // the text is wrapped at full width.
            if (imageFile.equals("")) {
                if (GameMain.loadingImage != null) {
                    GameMain.loadingImage.release();
                    GameMain.loadingImage = null;
                }
                // no image
                setWrappedLines(
                        interp,
                        cleanedText,
                        GameState.screenWidth
                                - (GameMain.textInsetX << 1));
            } else {
                if (GameMain.loadingImage != null) {
                    GameMain.loadingImage.release();
                    GameMain.loadingImage = null;
                }
                // The frame is advanced straight away so that its hit boxes can be read just
                // below.
                GameMain.loadingImage = new Animation(
                        new StringBuffer().append("/").append(
                                imageFile).toString());
                GameMain.loadingImage
                        .advance(frame, 1);

                // Any image other than "anjian" uses text mode 0 and takes its widths and hotspots
                // from the requested frame. "anjian" uses mode 1 and always frame 0.
                if (!imageFile.equals("anjian")) {
                    GameUtils.textMode = 0;
                    GameUtils.applyFrameWidths(
                            GameMain.loadingImage,
                            frame);
                    GameMain.hotspots = GameMain.loadingImage
                            .getFrame(frame).getHitBoxes();

                    parseKeyedText(
                            interp,
                            cleanedText,
                            GameState.screenWidth
                                    - (GameMain.textInsetX << 1));

                } else {
                    GameUtils.textMode = 1;
                    GameUtils.applyFrameWidths(
                            GameMain.loadingImage,
                            0);
                    GameMain.hotspots = GameMain.loadingImage
                            .getFrame(0).getHitBoxes();

                    parseKeyedText(
                            interp,
                            cleanedText,
                            GameState.screenWidth
                                    - (GameMain.textInsetX << 1));

                }
            }
        }
        // Runs on every path, including portrait -1, so the box always pauses play and starts
        // revealing from the first character with input cleared.
        GameState.isPaused = true;
        GameMain.revealedChars = 0;
        GameState.resetInput();
    }

    /**
     * Same color-code stripping as wrapText, but the line breaks come from
     * GameUtils.wrapTextByWidths with GameState.font, which presumably uses the widths that
     * applyFrameWidths set just before.
     */
    private static void parseKeyedText(
            Interpreter interp,
            String text,
            int maxWidth) {

        // Constants are expanded first, so color codes inside a constant's value are also counted
        // and stripped.
        String info = expandBrackets(interp, text);
        // First pass only counts codes, so the two arrays below can be allocated at their exact
        // size.
        int length = 0;
        for (int i = 0; i < info.length(); i++) {
            char c = info.charAt(i);
            int ix = CharMap.indexOfColorCode(c);
            if (ix != -1) {
                length++;
            }
        }
        GameState.textColors = new int[length];
        GameState.colorOffsets = new int[length];
        int n = 0;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < info.length(); i++) {
            char c = info.charAt(i);
            int ix = CharMap.indexOfColorCode(c);
            if (ix != -1) {
                GameState.textColors[n] = CharMap.colors[ix];
                // i - n is the character's position in the stripped text. With codes at indexes 0
                // and 3 of a five-character string, the offsets are 0 and 2, and the remaining
                // letters are at 0, 1 and 2 of the three-character result.
                GameState.colorOffsets[n] = i - n;
                n++;
            } else {
                sb.append(c);
            }
        }

        // The stripped text is wrapped and the lines replace GameState.itemNames; the loop below
        // only echoes them in debug builds.
        GameState.itemNames = GameUtils.wrapTextByWidths(
                GameState.font,
                sb.toString());

        for (int i = 0; i < GameState.itemNames.length; i++) {
            if(Config.debug)
            System.out.println(GameState.itemNames[i]);
        }
    }

    /**
     * Expands constants and stores the wrapped lines in GameState.itemNames; the color arrays are
     * filled as a side effect of wrapText.
     */
    private static void setWrappedLines(Interpreter interp, String text,
                                        int maxWidth) {
        String info = text;
        info = expandBrackets(interp, info);

        GameState.itemNames = wrapText(info, maxWidth);

        for (int i = 0; i < GameState.itemNames.length; i++) {
            if(Config.debug)
            System.out.println(GameState.itemNames[i]);
        }
    }

    /**
     * Strips color-code characters from info and records each one's color and position in the
     * stripped text in GameState.textColors and GameState.colorOffsets. It then returns the rest
     * wrapped to maxWidth using Config.font.
     */
    public static String[] wrapText(String info, int maxWidth) {

        int length = 0;
        for (int i = 0; i < info.length(); i++) {
            char c = info.charAt(i);
            int ix = CharMap.indexOfColorCode(c);
            if (ix != -1) {
                length++;
            }
        }
        // These shared arrays are replaced on every call, so text shown earlier loses its color
        // data.
        GameState.textColors = new int[length];
        GameState.colorOffsets = new int[length];
        int n = 0;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < info.length(); i++) {
            char c = info.charAt(i);
            int ix = CharMap.indexOfColorCode(c);
            if (ix != -1) {
                GameState.textColors[n] = CharMap.colors[ix];
                // Position in the stripped text: each earlier code removed one character, so n is
                // subtracted. For instance, a code at index 4 after one earlier code gives offset
                // 3.
                GameState.colorOffsets[n] = i - n;
                n++;
            } else {
                sb.append(c);
            }
        }

        // Wrapping happens after stripping, so code characters never take up width.
        return GameUtils.wrapTextByWidth(Config.font,
                sb.toString(), maxWidth);
    }

    /**
     * Replaces each [key] with the value of the matching Attribute found through
     * findConstantEntry. Every bracketed key must resolve, because getValue is called on the
     * lookup result.
     */
    public static String expandBrackets(Interpreter interp, String text) {
        String info = text;

        // Without any '[' the same string is returned untouched.
        if (info.indexOf('[') == -1) {
            return info;
        }
        int open = 0;
        int close = 0;

        StringBuffer sb = new StringBuffer();
        open = info.indexOf('[');
        sb.append(info.substring(close, open));
        // The text between a closing bracket and the next opening bracket is copied when that '['
        // is found. For "Hi [a], x [b]!" the steps append "Hi ", a's value, ", x ", b's value, and
        // then "!" after the loop.
        for (int i = open + 1; i < info.length(); i++) {
            if (info.charAt(i) == ']') {
                close = i;
                Attribute attr = findConstantEntry(interp, info
                        .substring(open + 1, close));
                sb.append(attr.getValue());
            }

            // close keeps the index of the previous ']', so close + 1 begins right after it.
            if (info.charAt(i) == '[') {
                open = i;
                sb.append(info.substring(close + 1, open));

            }

        }
        // The tail after the last ']' is added once here; text before the first '[' was added
        // before the loop.
        sb.append(info.substring(info.lastIndexOf(']') + 1));

        return sb.toString();
    }

    /**
     * Starts the scrolling credits or story panel: string argument 0 optionally names a sprite and
     * argument 1 is the text.
     */
    public static void loadStartScene(
            GameMain mainApp,
            Interpreter interp) {
        String spriteFile = interp.getString(0);
        if (!spriteFile.equals("")) {
            mainApp.creditsSprite = new Animation(
                    new StringBuffer().append("/")
                            .append(spriteFile).toString());
        }
        String storyText = interp.getString(1);

        setWrappedLines(
                interp,
                storyText,
                GameState.screenWidth
                        - (GameMain.textInsetX << 1));

        // The panel starts at x 20 with y equal to the screen height, which is the bottom edge.
        GameState.isCreditsOpen = true;
        GameState.creditsX = 20;
        GameState.creditsY = GameState.screenHeight;
    }

    /**
     * Loads a scene script bound to the player hero, marks it as a background interpreter and
     * hands it to Loader.register.
     */
    public static void enterScene(String sceneFile) {
        // 进入场景
        Interpreter interp = Loader
                .load(sceneFile, GameState.hero, false);
        interp.background = true;
        Loader.register(interp);
    }

    /**
     * Running scripts are cleared before the map loads, so none of them keeps acting on the old
     * map.
     */
    public static void enterMap(GameMain world, String mapName,
                                int tileX, int tileY) {
        Loader.clearRunning();
        world.sceneState.battlefield.loadMap(mapName, tileX,
                tileY, false, true);
    }

    /**
     * Restores a slot written by saveGame, reading values in the same order they were written, and
     * then switches to the saved screen.
     */
    public static void loadGame(GameMain world, int slot) {

        Controller controller = world.controller;

        DataWriter dataLoader = new DataWriter(GameState.savePrefix
                + slot);

        // The whole slot is read into memory at once. If an IOException is thrown, reading stops
        // at that point, the catch does nothing, and the screen switch below still runs with
        // whatever was restored.
        DataInputStream dis = new DataInputStream(
                new ByteArrayInputStream(dataLoader.loadBytes()));

        try {
            // The scene is reset before any field is read, so nothing from the current session
            // survives.
            controller.owner.sceneState.reset();

            // The two timestamp strings are read only to move past them; the slot list shows them
            // from slotNames and slotData.
            String name = dis.readUTF();
            String time = dis.readUTF();

            GameState.isPausedFlag = dis.readBoolean();
            GameState.budget = dis.readInt();
            GameState.energy = dis.readInt();

            for (int i = 0; i < GameState.itemQuantities.length; i++) {
                GameState.itemQuantities[i] = dis.readInt();
            }

            for (int i = 0; i < GameState.unlocked.length; i++) {
                GameState.unlocked[i] = dis.readBoolean();
            }

            // When several entries after index 0 are both unlocked and activated, the last one
            // read becomes the companion; index 0 is never picked.
            for (int i = 0; i < GameState.activated.length; i++) {
                GameState.activated[i] = dis.readBoolean();
                if (i != 0) {
                    if (GameState.unlocked[i]) {
                        if (GameState.activated[i]) {
                            GameState.companion = controller.owner.sceneState
                                    .getHero(i);
                        }
                    }
                }
            }

            GameState.isAutoPlay = dis.readBoolean();
            GameState.hasBgm = dis.readBoolean();
            GameState.hasSfx = dis.readBoolean();
            GameState.hasNotification = dis.readBoolean();
            GameState.hasVibration = dis.readBoolean();

            GameState.currentNode = dis.readInt();

            for (int i = 0; i < GameState.dungeonUnlocked.length; i++) {
                GameState.dungeonUnlocked[i] = dis.readBoolean();
            }

            // read capacity
            for (int i = 0; i < GameState.weaponLevels.length; i++) {
                GameState.weaponLevels[i] = dis.readInt();
            }

            // read petlevel
            for (int i = 0; i < GameState.petValues.length; i++) {
                GameState.petValues[i] = dis.readInt();
            }

            // read table
            for (int i = 0; i < StatTable.table.length; i++) {
                for (int k = 0; k < StatTable.table[i].length; k++) {
                    StatTable.table[i][k] = dis.readInt();
                }
            }

            for (int i = 0; i < MeridianTable.grid.length; i++) {
                for (int k = 0; k < MeridianTable.grid[i].length; k++) {
                    MeridianTable.grid[i][k] = dis.readInt();
                }
            }

            // read pet
            for (int i = 0; i < GameState.pets.length; i++) {
                // initialize rebuilds the pet for its saved level, and then hp, exp and mp
                // overwrite the values it set.
                GameState.pets[i].level = dis.readInt();
                GameState.pets[i].initialize(i,
                        GameState.pets[i].level);

                GameState.pets[i].hp = dis.readInt();
                GameState.pets[i].exp = dis.readInt();
                GameState.pets[i].mp = dis.readInt();

                // saveGame writes -1 when the pet has no active item, so equipItem must accept -1.
                int id = dis.readInt();
                GameState.pets[i].activeItem = null;
                // An id of 5 or more adds one to its quantity first, so equipping works from a
                // stock that includes the item the pet was wearing.
                if (id >= 5)
                    GameState.itemQuantities[id]++;
                GameState.pets[i].equipItem(id);
            }
            // read map
            WorldMap.loadLevel(dis
                    .readInt());
            // loadLevel runs before the cursor fields are set, so any cursor values it sets are
            // then replaced by the saved ones.
            WorldMap.cursorX = dis.readInt();
            WorldMap.cursorY = dis.readInt();
            WorldMap.prevX = dis.readInt();
            WorldMap.prevY = dis.readInt();

            // Runs after the level and positions are restored, so it works with the loaded state.
            WorldMap.refreshAttributes();

            // read order

            for (int i = 0; i < GameState.petEntries.length; i++) {
                ListEntry item = GameState.petEntries[i];
                item.order = dis.readInt();
            }

            // Constants are stored as a count followed by that many key and int pairs.
            int constNumber = dis.readInt();
            // Clearing first means constants created after the save do not remain.
            GameState.scriptConstants.clear();

            for (int i = 0; i < constNumber; i++) {
                String key = dis.readUTF();
                int value = dis.readInt();
                Attribute c = new Attribute(key, value);
                GameState.scriptConstants.put(key, c);
            }

            // Each persistable in controller.items reads its own block. The vector must hold the
            // same objects in the same order as when saveGame called handleEvent on them.
            for (int i = 0; i < controller.items.size(); i++) {
                Persistable persistent = (Persistable) controller.items
                        .elementAt(i);

                persistent.load(dis);

            }

            dis.close();

        } catch (IOException e) {

        }
        // With the flag set the game resumes on the map screen and skips the scene restore and
        // script resume below.
        if (GameState.isPausedFlag) {
            world.setGameState(world.mapScreen, -1, true, true, true);
            return;
        }

        // The scene is restored in the order state, then map entry, then saved scripts, so resumed
        // scripts act on a map that is already entered.
        world.setGameState(world.sceneState, -1, true, true, true);
        world.sceneState.restoreState();
        world.sceneState.enterMap();
        world.scriptLoader.resumeSaved();
    }

    /**
     * Writes the game state to slot storage in the same order loadGame reads it, then updates the
     * in-memory slot list.
     */
    public static void saveGame(GameMain world, int slot) {
        Controller controller = world.controller;
        DataWriter slotWriter = new DataWriter(GameState.savePrefix
                + slot);

        // The time is taken in the fixed GMT+8:00 zone, not the device zone.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        // Format year.month.day. with a trailing dot; Calendar.MONTH is zero-based, so 1 is added.
        String timeYMD = calendar.get(Calendar.YEAR) + "." + (calendar.get(Calendar.MONTH) + 1) + "."
                + calendar.get(Calendar.DAY_OF_MONTH) + ".";
        slotWriter.writeString(timeYMD);

        calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));

        int minute = calendar.get(Calendar.MINUTE);

        String timeHMS = "";

        String colon = ":";
        // Only the minute is padded: hour 9 and minute 5 give "9:05", and hour 14 and minute 30
        // give "14:30".
        if (minute < 10) {
            colon = colon + "" + 0;
        }

        timeHMS = calendar.get(Calendar.HOUR_OF_DAY) + colon + minute;

        slotWriter.writeString(timeHMS);

        // Everything from here on must stay in step with loadGame, which reads the same sequence.
        slotWriter.writeBoolean(GameState.isPausedFlag);
        slotWriter.writeInt(GameState.budget);
        slotWriter.writeInt(GameState.energy);

        for (int i = 0; i < GameState.itemQuantities.length; i++) {
            slotWriter.writeInt(GameState.itemQuantities[i]);
        }

        for (int i = 0; i < GameState.unlocked.length; i++) {
            slotWriter.writeBoolean(GameState.unlocked[i]);
        }

        for (int i = 0; i < GameState.activated.length; i++) {
            slotWriter.writeBoolean(GameState.activated[i]);
        }

        slotWriter.writeBoolean(GameState.isAutoPlay);
        slotWriter.writeBoolean(GameState.hasBgm);
        slotWriter.writeBoolean(GameState.hasSfx);
        slotWriter.writeBoolean(GameState.hasNotification);
        slotWriter.writeBoolean(GameState.hasVibration);

        slotWriter.writeInt(GameState.currentNode);

        for (int i = 0; i < GameState.dungeonUnlocked.length; i++) {
            slotWriter.writeBoolean(GameState.dungeonUnlocked[i]);
        }

        // write capacity
        for (int i = 0; i < GameState.weaponLevels.length; i++) {
            slotWriter.writeInt(GameState.weaponLevels[i]);
        }

        // write petlevel
        for (int i = 0; i < GameState.petValues.length; i++) {
            slotWriter.writeInt(GameState.petValues[i]);
        }

        // write table
        for (int i = 0; i < StatTable.table.length; i++) {
            for (int k = 0; k < StatTable.table[i].length; k++) {
                slotWriter.writeInt(StatTable.table[i][k]);
            }
        }

        for (int i = 0; i < MeridianTable.grid.length; i++) {
            for (int k = 0; k < MeridianTable.grid[i].length; k++) {
                slotWriter.writeInt(MeridianTable.grid[i][k]);
            }
        }

        // write pet
        for (int i = 0; i < GameState.pets.length; i++) {
            slotWriter.writeInt(GameState.pets[i].level);

            slotWriter.writeInt(GameState.pets[i].hp);
            slotWriter.writeInt(GameState.pets[i].exp);
            slotWriter.writeInt(GameState.pets[i].mp);

            // -1 marks a pet with no active item; loadGame passes this value straight to
            // equipItem.
            if (GameState.pets[i].getActiveItem() != null) {
                slotWriter.writeInt(GameState.pets[i].getActiveItem().id);

            } else {
                slotWriter.writeInt(-1);
            }
        }
        // The current level is stored before the cursor and previous position, matching loadLevel
        // being called first on load.
        slotWriter.writeInt(WorldMap.currentLevel);
        slotWriter.writeInt(WorldMap.cursorX);
        slotWriter.writeInt(WorldMap.cursorY);
        slotWriter.writeInt(WorldMap.prevX);
        slotWriter.writeInt(WorldMap.prevY);

        // write order

        for (int i = 0; i < GameState.petEntries.length; i++) {
            ListEntry item = GameState.petEntries[i];
            slotWriter.writeInt(item.order);
        }
        // write constant

        int constNumber = GameState.scriptConstants.size();
        if (Config.debug)
            System.out.println("saved const = " + constNumber);
        // The count goes first so loadGame knows how many key and value pairs to read.
        slotWriter.writeInt(constNumber);
        // Values are written in the table's enumeration order; the count and the pairs come from
        // the same table, so they stay consistent.
        Enumeration constants = GameState.scriptConstants.elements();
        while (constants.hasMoreElements()) {
            Attribute c = (Attribute) constants
                    .nextElement();
            slotWriter.writeString(c.key);
            slotWriter.writeInt(c.getValue());
        }

        // Persistables add their own data by receiving the writer in handleEvent, in vector order.
        for (int i = 0; i < controller.items.size(); i++) {
            Persistable persistent = (Persistable) controller.items
                    .elementAt(i);
            persistent.handleEvent(slotWriter);

        }
        // Nothing is stored until save is called, so the slot arrays below are updated only after
        // the write.
        slotWriter.save();
        // The date and time strings go into slotNames and slotData so that menus can list the slot
        // without reading it.
        GameState.slotExists[slot] = true;
        GameState.slotNames[slot] = timeYMD;
        GameState.slotData[slot] = timeHMS;

    }

    /**
     * Switches to the splash state and puts it into its internal state 13.
     */
    public static void showMainScreen(GameMain mainApp) {
        mainApp.setGameState(mainApp.splashState, -1, true, true,
                true);
        mainApp.splashState.setState(13);
    }

    /**
     * The step is narrowed to a byte, and the offset is reset so the shake starts from rest.
     */
    public static void startShake(int frames, int step) {
        GameMain.shakeFrames = frames;
        GameMain.shakeStep = (byte) step;
        GameMain.shakeOffsetY = 0;
    }

    /**
     * Starts a blink of the given length between two colors.
     */
    public static void startFlash(int duration, int colorA, int colorB) {

        // flashCounter starts at 0 for this single colorB value and at 1 for every other value.
        if (colorB == 6636321) {
            GameMain.flashCounter = 0;
        } else {
            GameMain.flashCounter = 1;
        }

        // The blink counter is twice the duration, so a duration of 5 gives 10.
        GameMain.blinkCounter = duration << 1;
        GameMain.blinkColorA = colorA;
        GameMain.blinkColorB = colorB;
    }

    /**
     * Stores startValue in GameMain.frozenFrames and zeroes shakeUnused; interval is not read.
     */
    public static void setCameraTarget(int startValue, int interval) {
        GameMain.frozenFrames = startValue;
        GameMain.shakeUnused = 0;
    }

    /**
     * Creates a named Effect, places it at the given column and row, and adds it to the current
     * battlefield on the given layer; it is returned so the caller can adjust it.
     */
    public static Effect addAnimation(GameMain game, String name,
                                      int spriteCode, int col, int row, int layer, int direction) {

        Effect sprite = new Effect(name, direction,
                spriteCode);
        sprite.setPosition(col, row);
        game.sceneState.battlefield.addSprite(
                sprite, layer);
        return sprite;
    }

    public static void switchHero(BattleScene scene, int heroIndex) {
        scene.setMainHero(heroIndex);
    }

    public static void setStepCount(int count) {
        GameMain.particleCounter = count;
    }

    public static void setObjectsOnly(GameMain mainApp, boolean objectsOnly) {

        mainApp.sceneState.battlefield.objectsOnly = objectsOnly;
    }

    /**
     * Arguments are percentages of the screen. For a 240 by 320 screen, x 10 gives a left bar of
     * 24 and height 50 gives a bottom bar of 160. Integer division rounds down.
     */
    public static void setViewport(GameMain mainApp,
                                   int x,
                                   int y, int width,
                                   int height) {
        mainApp.targetLeftBar = (x * GameState.screenWidth) / 100;
        mainApp.targetTopBar = (y * GameState.screenHeight) / 100;
        mainApp.targetRightBar = (width * GameState.screenWidth) / 100;
        mainApp.targetBottomBar = (height * GameState.screenHeight) / 100;
    }

    public static void showRoleStatus(GameMain mainApp,
                                      int roleId, int action) {
        // A negative action is a no-op, as is a role id not found on the battlefield.
        if (action <= -1)
            return;
        Hero selectedRole = mainApp.sceneState.battlefield.objects.findById(roleId);
        if (selectedRole != null) {
            selectedRole.showStatus(action);
        }

    }

    /**
     * Builds an animation from the resource path, wraps it in a named ActorObject at x,y, and
     * appends it to GameState.effectList.
     */
    public static ActorObject createEffect(String resourcePath,
                                           String name, int repeats, int x, int y,
                                           int sequence) {

        Animation sprite = new Animation(
                new StringBuffer().append("/").append(
                        resourcePath).toString());

        ActorObject effect = new ActorObject(sprite, x,
                y, sequence, repeats);

        effect.name = name;

        GameState.effectList.addElement(effect);
        return effect;
    }

    /**
     * When music is disabled nothing happens, not even stopping the current track.
     */
    public static void playMusic(GameMain mainApp,
                                 String midName, int soundValue) {
        // The current player is stopped and closed before it is replaced, so mainApp.music must
        // already be non-null here.
        if (GameState.musicEnabled) {
            mainApp.music.stop();
            mainApp.music.close();
            mainApp.music = null;

            mainApp.music = new MidiPlayer(midName, soundValue);
            mainApp.music.play();
        }
    }

    /**
     * Only stops the player; it stays in place so playback can be started again.
     */
    public static void haltMusic(GameMain mainApp) {
        if (mainApp.music != null) {
            mainApp.music.stop();
        }
    }

    /**
     * Toggles the active flag of one map sprite by layer: 0 is front, 1 is back and 2 is overlay.
     * Other layer values are ignored, and the index must fall inside that layer's array.
     */
    public static void setBlockVisible(GameMain mainApp, int layer,
                                       int index, boolean visible) {
        switch (layer) {

            case 0: {

                mainApp.sceneState.battlefield.frontSprites[index].active = visible;
                break;
            }
            case 1: {
                mainApp.sceneState.battlefield.backSprites[index].active = visible;
                break;
            }
            case 2: {
                mainApp.sceneState.battlefield.overlaySprites[index].active = visible;
                break;
            }
        }
    }

    /**
     * Sets the camera so that point x,y lands at the screen centre, with the scroll offset taken
     * off.
     */
    public static void centerCamera(GameMain mainApp, int x, int y) {
        // Half of the screen width plus one tile is subtracted. With x 300, width 240 and 16-pixel
        // tiles, cameraX is 300 - 128 - scrollX.
        GameState.cameraX = x
                - ((GameState.screenWidth + GameMap
                .getTileDim()) >> 1)
                - mainApp.sceneState.battlefield.scrollX;
        GameState.cameraY = y
                - ((GameState.screenHeight + GameMap
                .getTileDim()) >> 1)
                - mainApp.sceneState.battlefield.scrollY;
    }

    /**
     * Centres the battlefield scroll on the given point and then clamps it.
     */
    public static void setScrollOffset(GameMain world, int scrollX,
                                       int scrollY) {
        // The horizontal offset uses half of GameState.centerX, while the vertical one uses half
        // of the full screen height.
        world.sceneState.battlefield.scrollX = scrollX
                - (GameState.centerX >> 1);
        world.sceneState.battlefield.scrollY = scrollY
                - (GameState.screenHeight >> 1);
        world.sceneState.battlefield.clampScroll();
    }

    public static void teleportRole(Hero sprite, int newX, int newY) {
        sprite.setPosition(newX, newY);
    }

    /**
     * Plays the given action sequence on the role for the given number of loops.
     */
    public static void playRoleAction(Hero sprite, int sequence, int loops) {
        sprite.playAction(sequence, loops);
    }
    /**
     * Creates an enemy that chases the current main hero using the scene's path finder, places it
     * on a tile, and adds it to the battlefield.
     */
    public static void spawnActor(BattleScene scene, int type, int col, int row) {
        // add actor in field
        Enemy enemy;
        enemy = new Enemy(scene.getMainHero(),
                scene.pathFinder, scene.battlefield);
        // Tile to pixel: col * 16 + 8 and row * 16 + 6, so column 3 and row 2 give 56,38.
        enemy.spawn(type, 8 + (col << 4),
                6 + (row << 4));

        scene.battlefield.addProp(enemy);

        // A boss is recorded as the battlefield's trigger enemy; a later boss spawn replaces an
        // earlier one.
        if (enemy.isBoss) {
            scene.battlefield.hasTriggerEnemy = true;
            scene.battlefield.triggerEnemy = enemy;
        }
    }

    /**
     * Enqueues a fixed message with extra spacing; like addMessage, it is not shown at once.
     */
    public static void addShopMessage() {
        GameState.messageQueue.addElement(new MessageBox("进入商店！", true));
    }

    public static void addGameCompleteMessage() {

        GameState.messageQueue.addElement(new MessageBox("游戏完成！", true));
    }

    public static void setPaused(GameMain mainApp, boolean enabled) {
        mainApp.setSuspended(enabled);
    }

    /**
     * Loads a cutscene file into the shared mainApp.sceneData, builds its map and objects, and
     * then starts playback and switches to it.
     */
    public static SceneData loadScene(GameMain mainApp, String fileName) {
        SceneData scene = mainApp.sceneData;

        // ".scene" is added only when it is missing, and the resource is opened from the root with
        // a leading "/".
        if (!fileName.endsWith(".scene")) {
            fileName = fileName + ".scene";
        }
        try {
            DataInputStream dis = GameUtils.openResource(
                    new StringBuffer().append("/").append(fileName)
                            .toString());

            scene.frameCount = dis.readShort();

            String mapName = dis.readUTF();

            // An empty map name means the scene has no map: mode 0, no reset, and the objects are
            // never added to a map.
            if (mapName.equals("")) {
                scene.mode = 0;
                scene.needsReset = false;
            } else {
                scene.mode = 1;
                if (!mapName.endsWith(".map")) {
                    mapName = mapName + ".map";
                }

                // Reuses the running battlefield when it already has this map, keeping its state;
                // otherwise a fresh GameMap is loaded and the state switch below resets.
                if (null != scene.context.sceneState.battlefield) {

                    if (mapName.equals(scene.context.sceneState.battlefield.mapName)) {
                        scene.gameMap = scene.context.sceneState.battlefield;
                        scene.gameMap.keepState = true;
                        scene.needsReset = false;
                    } else {
                        scene.gameMap = new GameMap(
                                scene.context.sceneState);

                        scene.gameMap.loadMap(mapName,
                                0, 0, true, false);
                        scene.needsReset = true;
                    }
                } else {
                    scene.gameMap = new GameMap(
                            scene.context.sceneState);

                    scene.gameMap.loadMap(mapName, 0, 0,
                            true, false);
                    scene.needsReset = true;
                }
            }

            // The count is a signed byte, so a file can hold at most 127 objects.
            int objectCount = dis.readByte();
            SceneObject[] objects = new SceneObject[objectCount];

            int oneCount = 0;
            int zeroCount = 0;
            int otherCount = 0;
            // First pass loads the objects and counts them by layerIndex, so the three arrays
            // below are sized exactly.
            for (int i = 0; i < objectCount; i++) {
                SceneObject object = new SceneObject(i,
                        scene);

                object.load(dis);

                objects[i] = object;
                if (object.layerIndex == 0) {
                    zeroCount++;
                } else if (object.layerIndex == 1) {
                    oneCount++;
                } else {
                    otherCount++;
                }

            }

            scene.spriteArr = objects;

            scene.animSprites = new SceneObject[oneCount];

            scene.obstacles = new SceneObject[zeroCount];

            scene.effects = new SceneObject[otherCount];

            int oneIndex = 0;
            int zeroIndex = 0;
            int otherIndex = 0;

            // Second pass files each object under its layer: 1 goes to animSprites, 0 to
            // obstacles, and every other value to effects, keeping file order within each group.
            for (int i = 0; i < objects.length; i++) {
                if (objects[i].layerIndex == 1) {
                    scene.animSprites[oneIndex] = objects[i];
                    oneIndex++;

                } else if (objects[i].layerIndex == 0) {
                    scene.obstacles[zeroIndex] = objects[i];
                    zeroIndex++;
                } else {
                    scene.effects[otherIndex] = objects[i];
                    otherIndex++;
                }
            }

            // Only scenes with a map add their objects, with obstacles on map layer 0, animated
            // sprites on 1 and the rest on 2.
            if (scene.mode == 1) {
                scene.gameMap.appendSprites(scene.obstacles, 0);
                scene.gameMap.appendSprites(scene.animSprites, 1);
                scene.gameMap.appendSprites(scene.effects, 2);
            }

            // Each record starts with a type byte: 0 reads a DialogRecord and 1 an EffectRecord.
            int records = dis.readByte();
            scene.dialogScript = new Record[records];
            for (int i = 0; i < records; i++) {
                Record record = null;
                int recordType = dis.readByte();
                switch (recordType) {
                    case 0: {
                        record = new DialogRecord();
                        record.read(dis);

                        break;
                    }
                    case 1: {
                        record = new EffectRecord();

                        record.read(dis);
                        break;
                    }
                }

                // A type other than 0 or 1 reads nothing and leaves a null entry, so the bytes
                // that follow are read as the next record.
                scene.dialogScript[i] = record;
            }

            // The entity list is read last, after the records, and gets the scene as context.
            scene.stageData = new EntityListReader();
            scene.stageData.load(dis, scene);
            dis.close();

        } catch (Exception e) {

        }

        // This runs even when loading threw, so playback starts with whatever fields were set
        // before the failure.
        scene = mainApp.sceneData;
        scene.isPlaying = true;
        scene.currentFrame = 0;
        // A new map switches state with argument 0 and all three flags set; a reused or absent map
        // uses -1 and leaves the first and last flags false.
        if (scene.needsReset) {
            scene.context.setGameState(scene.context.sceneData, 0, true,
                    true, true);
        } else {
            scene.context.setGameState(scene.context.sceneData, -1, false, true,
                    false);
        }
        // Every scene load sets the global time scale to 50.
        Config.timeScale = 50;
        return mainApp.sceneData;
    }

}
