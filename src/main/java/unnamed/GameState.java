/*
 * Keeps the game's shared state in static fields and offers helpers over it. These cover one-time
 * resource loading, record-store persistence of save slots and five seen flags, item counts held
 * within 0..99, two preset configurations, and key decoding. initResources must run before
 * anything that reads pets, petEntries or the slot arrays, since it creates or fills them. The key
 * predicates read currentKey and KeyState.keyFlags, which resetInput clears. Every member declared
 * here is static.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * 游戏全局状态
 */
public final class GameState extends Config {

    public static int viewHeight;
    public static int selectedIndex;
    public static String[] itemNames;
    public static int[] textColors;
    public static int[] colorOffsets;
    public static boolean isConfirmOpen;
    public static int stage;
    public static boolean isCreditsOpen;
    public static String[] choiceOptions;
    public static String leftSoftLabel;
    public static String rightSoftLabel;
    public static boolean musicEnabled;
    public static boolean isSuspended;
    public static int menuState;
    public static int menuPage;
    public static boolean isChoiceOpen;
    public static boolean isPaused;
    public static int speakerIndex;
    public static int creditsY;
    public static boolean isWaitingForKey;
    public static int pressedKey;
    public static boolean isPausedFlag;
    public static int coins;
    public static int score;
    public static int selectedHero;
    public static boolean isSkillMenuLocked;
    public static boolean isSecondSkillLocked;
    public static int viewWidth;
    public static boolean isLoaded;
    public static int currentKey;
    /**
     * Static initializers run in textual order, so centerX and centerY below are computed once
     * from these values, as 160 and 120; later changes to the size do not move the center.
     */
    public static int screenWidth = 320;
    public static int screenHeight = 240;
    public static Vector messageQueue = new Vector();
    public static HeroUnit hero;
    public static Vector effectList = new Vector();
    public static TextBox currentMessage;
    public static boolean isBusy;
    public static boolean isMessageShown;
    public static ShopItem[] npcEntries;
    public static int cameraX;
    public static int cameraY;
    public static int mapIndex;
    public static boolean isScriptIdle = false;
    public static final int centerX = GameState.screenWidth >> 1;
    public static final int centerY = GameState.screenHeight >> 1;
    public static HeroUnit companion;
    public static boolean isInputEnabled = true;
    public static boolean hasBgm = true;
    public static boolean hasSfx = true;
    public static boolean hasVibration = true;
    public static boolean hasNotification = true;
    public static boolean isAutoPlay = false;
    public static boolean isDebug = false;
    /**
     * Holds four nulls until initResources creates each Pet; setAutoPlay dereferences every
     * element, so it needs that done first.
     */
    public static Pet[] pets = new Pet[4];
    public static int currentNode = -1;
    public static int reachedNode = -1;
    public static int energy;
    public static int budget;
    public static int animFrame;
    public static int animTimer;
    public static Image overlayImage;
    public static Image bgImage;
    public static Image buttonImage;
    public static Image[] statusImages;
    /**
     * Index 0 starts true in unlocked and activated, and setAutoPlay only rewrites indices from 1
     * upward, so index 0 stays true.
     */
    public static final int[] unlockLevels = {5, 20, 35, 50};
    public static boolean[] unlocked = {true, false, false, false};
    public static boolean[] activated = {true, false, false, false};
    /**
     * Four rows of two counters; decayCounters lowers each positive one by 1 per call, so a value
     * of 3 reaches 0 after three calls.
     */
    private static int[][] counters = {{0, 0}, {0, 0}, {0, 0}, {0, 0}};
    public static Animation sharedImages;
    /**
     * Per-item counts kept within 0..99 by incrementUsage and decrementUsage; setAutoPlay zeroes
     * them all.
     */
    public static int[] itemQuantities = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0};
    private static String[] itemNameTable = {"\u87e0\u6843\u679c", "\u4eba\u53c2\u679c", "\u91ce\u679c\u9152",
            "\u7518\u9732\u9152", "\u8fd8\u9b42\u4e39", "\u666e\u901a\u6843\u6728\u68cd",
            "\u7cbe\u826f\u6843\u6728\u68cd", "\u5b8c\u7f8e\u6843\u6728\u68cd", "\u666e\u901a\u62a4\u6cd5\u68cd",
            "\u7cbe\u826f\u62a4\u6cd5\u68cd", "\u5b8c\u7f8e\u62a4\u6cd5\u68cd", "\u666e\u901a\u4f0f\u9b54\u68cd",
            "\u7cbe\u826f\u4f0f\u9b54\u68cd", "\u5b8c\u7f8e\u4f0f\u9b54\u68cd", "\u666e\u901a\u964d\u5996\u68d2",
            "\u7cbe\u826f\u964d\u5996\u68d2", "\u5b8c\u7f8e\u964d\u5996\u68d2", "\u666e\u901a\u5982\u610f\u68d2",
            "\u7cbe\u826f\u5982\u610f\u68d2", "\u5b8c\u7f8e\u5982\u610f\u68d2", "\u666e\u901a\u6a80\u6728\u6756",
            "\u7cbe\u826f\u6a80\u6728\u6756", "\u5b8c\u7f8e\u6a80\u6728\u6756", "\u666e\u901a\u91d1\u73af\u6756",
            "\u7cbe\u826f\u91d1\u73af\u6756", "\u5b8c\u7f8e\u91d1\u73af\u6756", "\u666e\u901a\u820d\u5229\u6756",
            "\u7cbe\u826f\u820d\u5229\u6756", "\u5b8c\u7f8e\u820d\u5229\u6756", "\u666e\u901a\u660e\u955c\u6756",
            "\u7cbe\u826f\u660e\u955c\u6756", "\u5b8c\u7f8e\u660e\u955c\u6756", "\u666e\u901a\u6d6e\u5c60\u6756",
            "\u7cbe\u826f\u6d6e\u5c60\u6756", "\u5b8c\u7f8e\u6d6e\u5c60\u6756", "\u666e\u901a\u94a8\u94c1\u8019",
            "\u7cbe\u826f\u94a8\u94c1\u8019", "\u5b8c\u7f8e\u94a8\u94c1\u8019", "\u666e\u901a\u4e03\u661f\u8019",
            "\u7cbe\u826f\u4e03\u661f\u8019", "\u5b8c\u7f8e\u4e03\u661f\u8019", "\u666e\u901a\u4e5d\u9f7f\u8019",
            "\u7cbe\u826f\u4e5d\u9f7f\u8019", "\u5b8c\u7f8e\u4e5d\u9f7f\u8019", "\u666e\u901a\u4fee\u7f57\u8019",
            "\u7cbe\u826f\u4fee\u7f57\u8019", "\u5b8c\u7f8e\u4fee\u7f57\u8019", "\u666e\u901a\u6df7\u5143\u8019",
            "\u7cbe\u826f\u6df7\u5143\u8019", "\u5b8c\u7f8e\u6df7\u5143\u8019", "\u666e\u901a\u9752\u94dc\u94f2",
            "\u7cbe\u826f\u9752\u94dc\u94f2", "\u5b8c\u7f8e\u9752\u94dc\u94f2", "\u666e\u901a\u6708\u7259\u94f2",
            "\u7cbe\u826f\u6708\u7259\u94f2", "\u5b8c\u7f8e\u6708\u7259\u94f2", "\u666e\u901a\u65e5\u6708\u94f2",
            "\u7cbe\u826f\u65e5\u6708\u94f2", "\u5b8c\u7f8e\u65e5\u6708\u94f2", "\u666e\u901a\u901a\u5929\u94f2",
            "\u7cbe\u826f\u901a\u5929\u94f2", "\u5b8c\u7f8e\u901a\u5929\u94f2", "\u666e\u901a\u964d\u9f99\u94f2",
            "\u7cbe\u826f\u964d\u9f99\u94f2", "\u5b8c\u7f8e\u964d\u9f99\u94f2"};
    public static boolean[] dungeonUnlocked = {false, false, false, false};
    public static int[] petValues = {0, 0, 0, 0};
    public static int[] weaponLevels = {6, 6, 6, 6};
    public static int tick;
    public static boolean hasSeenIntro = false;
    public static boolean hasSeenTutorial = false;
    public static boolean hasSeenShop = false;
    public static int smsCount;
    public static boolean hasSeenBattle = false;
    public static boolean hasSeenEnding = false;
    public static int creditsX;
    public static Hashtable scriptConstants = new Hashtable();
    public static ListEntry[] petEntries;
    /**
     * Save slot i lives in the record store named savePrefix + i, for example smxy_0 for slot 0;
     * smsStoreName names the store for the seen flags.
     */
    public static String savePrefix = "smxy_";
    public static String smsStoreName = "smxy_sms";
    private static int slotCount = 1;
    /**
     * Sized by a literal, while slotNames and slotData use slotCount, which is initialized earlier
     * in textual order; initResources fills indices up to slotCount, so the two sizes must stay
     * equal.
     */
    public static boolean[] slotExists = new boolean[1];
    public static String[] slotNames = new String[GameState.slotCount];
    public static String[] slotData = new String[GameState.slotCount];
    private static boolean resourcesLoaded;

    public static void setInputEnabled(boolean isInputEnabled) {
        GameState.isInputEnabled = isInputEnabled;
    }

    public static void setAutoPlay(boolean isAutoPlay) {
        GameState.isAutoPlay = isAutoPlay;
        // The true branch installs a maxed preset and the false branch a starting preset; both
        // rewrite unlocks, stat table columns 0 to 3, pets and items, and leave any stat column
        // beyond 3 unchanged.
        if (isAutoPlay) {
            // 全部解锁并设为满级装备
            for (int i = 1; i < unlocked.length; i++) {
                unlocked[i] = true;
            }
            // Row 0 gets 0 in column 3 and every other row gets 1, in both presets; columns 0 to 2
            // differ between the two.
            for (int i = 0; i < StatTable.table.length; i++) {
                for (int q = 0; q < StatTable.table[i].length; q++) {
                    if (q == 0 || q == 1) {
                        StatTable.table[i][q] = 5;
                    } else if (q == 2) {
                        StatTable.table[i][q] = 8;
                    } else if (q == 3) {
                        if (i == 0) {
                            StatTable.table[i][q] = 0;
                        } else {
                            StatTable.table[i][q] = 1;
                        }
                    }
                }
            }
            for (int i = 0; i < pets.length; i++) {
                if (i == 0) {
                    pets[i].initialize(i, 59);
                } else {
                    pets[i].initialize(i, 60);
                }
            }
            pets[0].equipItem(16);
            pets[1].equipItem(31);
            pets[2].equipItem(46);
            pets[3].equipItem(61);
            for (int i = 0; i < pets.length; i++) {
                pets[i].refresh();
            }
            for (int i = 0; i < itemQuantities.length; i++) {
                itemQuantities[i] = 0;
            }
            budget = 0;
            energy = 0;
        } else {
            // Resets activated as well as unlocked, whereas the true branch leaves activated as it
            // was.
            for (int i = 1; i < unlocked.length; i++) {
                unlocked[i] = false;
            }
            for (int i = 1; i < activated.length; i++) {
                activated[i] = false;
            }
            for (int i = 0; i < StatTable.table.length; i++) {
                for (int q = 0; q < StatTable.table[i].length; q++) {
                    if (q == 0) {
                        StatTable.table[i][q] = 1;
                    } else if (q == 1) {
                        StatTable.table[i][q] = 0;
                    } else if (q == 2) {
                        StatTable.table[i][q] = 1;
                    } else if (q == 3) {
                        if (i == 0) {
                            StatTable.table[i][q] = 0;
                        } else {
                            StatTable.table[i][q] = 1;
                        }
                    }
                }
            }
            for (int i = 0; i < pets.length; i++) {
                pets[i].initialize(i, 1);
            }
            // Every pet receives equipItem(-1), in place of the per-pet item numbers the maxed
            // preset uses.
            pets[0].equipItem(-1);
            pets[1].equipItem(-1);
            pets[2].equipItem(-1);
            pets[3].equipItem(-1);
            for (int i = 0; i < pets.length; i++) {
                pets[i].refresh();
            }
            for (int i = 0; i < itemQuantities.length; i++) {
                itemQuantities[i] = 0;
            }
            itemQuantities[0] = 10;
            itemQuantities[2] = 10;
            itemQuantities[4] = 2;
            // The starting preset grants a fixed budget and energy, where the maxed preset sets
            // both to 0.
            budget = 2000;
            energy = 500;
        }
    }

    public static final void resetAnimation() {
        animFrame = 0;
        animTimer = 0;
    }

    /**
     * index must be 0 to 3 for the four-element array, or the access throws.
     */
    public static void setUnlocked(int index, boolean v) {
        unlocked[index] = v;
    }

    /**
     * row must be 0 to 3 and col 0 or 1, or the array access throws.
     */
    public static void setCounter(int row, int col, int value) {
        counters[row][col] = value;
    }

    public static int getCounter(int row, int col) {
        return counters[row][col];
    }

    public static void decayCounters() {
        for (int row = 0; row < counters.length; row++) {
            for (int col = 0; col < counters[row].length; col++) {
                if (counters[row][col] > 0) {
                    --counters[row][col];
                }
            }
        }
    }

    public static int indexOfItem(String name) {
        // Linear search returning the first match; an unknown or null name yields -1, since
        // equals(null) is false.
        int index = -1;
        for (int i = 0; i < itemNameTable.length; i++) {
            if (itemNameTable[i].equals(name)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns true whenever the count sits at the cap afterwards: 98 becomes 99 and returns true,
     * 99 stays 99 and also returns true, and 50 becomes 51 and returns false.
     */
    public static boolean incrementUsage(int idx) {
        ++itemQuantities[idx];
        if (itemQuantities[idx] >= 99) {
            itemQuantities[idx] = 99;
            return true;
        }
        return false;
    }

    /**
     * Mirrors incrementUsage with a floor of 0: 1 becomes 0 and returns true, and 0 also stays 0
     * and returns true.
     */
    public static boolean decrementUsage(int idx) {
        --itemQuantities[idx];
        if (itemQuantities[idx] <= 0) {
            itemQuantities[idx] = 0;
            return true;
        }
        return false;
    }

    /**
     * Converts an offset from the screen center: x = -10 gives 150 with the default width of 320.
     */
    public static final int getCenteredX(int x) {
        return centerX + x;
    }

    public static final int getCenteredY(int y) {
        return centerY + y;
    }

    public static int findActiveQuest() {
        // Returns the first entry whose order is 1, or -1 if there is none; petEntries is filled
        // by initResources.
        for (int i = 0; i < petEntries.length; i++) {
            if (petEntries[i].order == 1) {
                return i;
            }
        }
        return -1;
    }

    public static void saveSmsState() {
        try {
            RecordStore record = RecordStore.openRecordStore(smsStoreName, true);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Five flags are written in a fixed order that loadSmsState reads back in the same
            // order, so adding a flag means changing both methods.
            out.writeBoolean(hasSeenIntro);
            out.writeBoolean(hasSeenTutorial);
            out.writeBoolean(hasSeenShop);
            out.writeBoolean(hasSeenBattle);
            out.writeBoolean(hasSeenEnding);
            byte[] recordData = bytes.toByteArray();
            // The store keeps a single record: an existing one is overwritten as record 1,
            // otherwise the first add creates it, since record IDs in a new store start at 1.
            if (record.getNumRecords() > 0) {
                record.setRecord(1, recordData, 0, recordData.length);
            } else {
                record.addRecord(recordData, 0, recordData.length);
            }
            out.close();
            bytes.close();
            record.closeRecordStore();
            if (Config.debug) {
                System.out.println("savesms");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadSmsState() {
        try {
            // initResources calls this only after hasRecordStore finds the store. On a read
            // failure the error is printed, and flags assigned before the failure keep their new
            // values.
            RecordStore store = RecordStore.openRecordStore(smsStoreName, true);
            byte[] recordData = store.getRecord(1);
            ByteArrayInputStream bytesIn = new ByteArrayInputStream(recordData);
            DataInputStream in = new DataInputStream(bytesIn);
            hasSeenIntro = in.readBoolean();
            hasSeenTutorial = in.readBoolean();
            hasSeenShop = in.readBoolean();
            hasSeenBattle = in.readBoolean();
            hasSeenEnding = in.readBoolean();
            if (Config.debug) {
                System.out.println("loadsms");
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean hasRecordStore(String name) {
        boolean hasRecord = false;
        // listRecordStores returns null when the suite has no stores, which is handled here as not
        // found; the scan then runs from the last name down.
        String[] recordStores = RecordStore.listRecordStores();
        if (recordStores == null) {
            return false;
        }
        int i = recordStores.length;
        while (--i >= 0) {
            if (recordStores[i].equals(name)) {
                hasRecord = true;
                break;
            }
        }
        return hasRecord;
    }

    private static void loadNpcEntries() {
        try {
            // The resource holds a UTF header that is skipped, an int count, then count triples of
            // UTF strings, one ShopItem per triple.
            DataInputStream stream = GameUtils.openResource("/" + Config.npcDir + ".bin");
            stream.readUTF();
            int count = stream.readInt();
            // The array is assigned before the loop, so a read error partway through leaves the
            // remaining elements null.
            npcEntries = new ShopItem[count];
            for (int i = 0; i < count; i++) {
                npcEntries[i] = new ShopItem(stream.readUTF(), stream.readUTF(), stream.readUTF());
            }
            stream.close();
        } catch (Exception e) {
            // ignore
        }
    }

    public static void initResources() {
        // resourcesLoaded is set before any loading starts, so a failing load is not retried by
        // later calls.
        if (!resourcesLoaded) {
            resourcesLoaded = true;
            Config.loadSettings();
            try {
                // Mission file layout: a skipped UTF header, an int count, then for each entry two
                // ints and two UTF strings in constructor order.
                DataInputStream stream = GameUtils.openResource("/" + Config.missionDir + ".bin");
                stream.readUTF();
                int count = stream.readInt();
                petEntries = new ListEntry[count];
                for (int i = 0; i < count; i++) {
                    petEntries[i] = new ListEntry(stream.readInt(), stream.readInt(), stream.readUTF(), stream.readUTF());
                }
                stream.close();
            } catch (Exception e) {
                // ignore
            }
            loadNpcEntries();
            // Each slot's name and data come from its own store; slotExists records whether that
            // read succeeded.
            for (int i = 0; i < slotCount; i++) {
                slotExists[i] = loadSlotInfo(i, savePrefix + i);
            }
            if (hasRecordStore(smsStoreName)) {
                loadSmsState();
            }
            overlayImage = GameUtils.loadImage("/SH.png");
            bgImage = GameUtils.loadImage("/BJ.png");
            buttonImage = GameUtils.loadImage("/SB.png");
            statusImages = new Image[6];
            for (int i = 0; i < statusImages.length; i++) {
                // Six status images are loaded, named US0.png through US5.png.
                statusImages[i] = GameUtils.loadImage("/US" + i + ".png");
            }
            SoundManager.load();
            ItemManager.load();
            MapManager.load();
            ScoreManager.load();
            ParticleManager.loadEnemyInfo();
            DialogManager.loadSkills();
            HaloLoader.loadHalo();
            GoodsLoader.load();
            WeaponLoader.loadWeapons();
            // Pets are created last; setAutoPlay relies on these objects existing.
            for (int i = 0; i < pets.length; i++) {
                pets[i] = new Pet();
            }
        }
    }

    private static boolean loadSlotInfo(int index, String key) {
        try {
            // 不存在时抛出异常
            RecordStore.openRecordStore(key, false).closeRecordStore();
            // Reopened only once the store is known to exist, so a missing slot never gets an
            // empty store created.
            RecordStore record = RecordStore.openRecordStore(key, true);
            byte[] recordData = record.getRecord(1);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(recordData));
            // Record 1 of a slot holds two UTF strings, the slot name followed by its data.
            slotNames[index] = in.readUTF();
            slotData[index] = in.readUTF();
            if (Config.debug) {
                System.out.println(key + " exists:" + slotNames[index]);
            }
            record.closeRecordStore();
            return true;
        } catch (Exception e) {
            // Any failure, including a missing store or a short record, yields a placeholder name,
            // empty data and false.
            slotNames[index] = "\u65e0\u8bb0\u5f55";
            slotData[index] = "";
            return false;
        }
    }

    public static void setFrameRate(int fps) {
        // Stored as whole milliseconds per frame using integer division: 30 fps gives 33 ms, and
        // getFrameRate then reports 1000 / 33 = 30. 60 fps gives 16 ms and reads back as 62. Zero
        // fps throws ArithmeticException.
        Config.frameMillis = 1000 / fps;
    }

    public static int getFrameRate() {
        return 1000 / Config.frameMillis;
    }

    /**
     * 将全键盘字母键映射为数字键盘键值
     */
    public static int mapKeyCode(int keyCode) {
        // Negative codes from -1 to -7 pass through unchanged, the listed character codes become
        // keypad key constants, and any other code maps to 0.
        switch (keyCode) {
            case -7:
                return -7;
            case -6:
                return -6;
            case -5:
                return -5;
            case -4:
                return -4;
            case -3:
                return -3;
            case -2:
                return -2;
            case -1:
                return -1;
            case 98:
                return Canvas.KEY_NUM8;
            case 102:
                return Canvas.KEY_NUM4;
            case 103:
                return Canvas.KEY_NUM5;
            case 104:
                return Canvas.KEY_NUM6;
            case 106:
                return Canvas.KEY_POUND;
            case 109:
                return Canvas.KEY_NUM0;
            case 110:
                return Canvas.KEY_NUM9;
            case 114:
                return Canvas.KEY_NUM1;
            case 116:
                return Canvas.KEY_NUM2;
            case 117:
                return Canvas.KEY_STAR;
            case 118:
                return Canvas.KEY_NUM7;
            case 121:
                return Canvas.KEY_NUM3;
            default:
                return 0;
        }
    }

    public static final boolean isUpKey() {
        // Each direction test is true if either of two bits in KeyState.keyFlags is set, or if
        // currentKey equals the paired negative code or keypad key, so both the flag word and the
        // latest key count.
        if ((KeyState.keyFlags & 0x1000) != 0 || (KeyState.keyFlags & 0x4) != 0) {
            return true;
        }
        if (currentKey == -1 || currentKey == Canvas.KEY_NUM2) {
            return true;
        }
        return false;
    }

    public static final boolean isDownKey() {
        if ((KeyState.keyFlags & 0x2000) != 0 || (KeyState.keyFlags & 0x100) != 0) {
            return true;
        }
        if (currentKey == -2 || currentKey == Canvas.KEY_NUM8) {
            return true;
        }
        return false;
    }

    public static final boolean isLeftKey() {
        if ((KeyState.keyFlags & 0x4000) != 0 || (KeyState.keyFlags & 0x10) != 0) {
            return true;
        }
        if (currentKey == -3 || currentKey == Canvas.KEY_NUM4) {
            return true;
        }
        return false;
    }

    public static final boolean isRightKey() {
        if ((KeyState.keyFlags & 0x8000) != 0 || (KeyState.keyFlags & 0x40) != 0) {
            return true;
        }
        if (currentKey == -4 || currentKey == Canvas.KEY_NUM6) {
            return true;
        }
        return false;
    }

    public static final boolean isFireKey() {
        if (currentKey == -5 || currentKey == Canvas.KEY_NUM5) {
            return true;
        }
        return false;
    }

    public static final boolean isSelectKey() {
        // Accepts the same keys as isFireKey plus -6, the code that isSoftKeyRight tests.
        if (currentKey == -5 || currentKey == Canvas.KEY_NUM5 || currentKey == -6) {
            return true;
        }
        return false;
    }

    public static final boolean isSoftKeyRight() {
        if (currentKey == -6) {
            return true;
        }
        return false;
    }

    public static final boolean isSoftKeyLeft() {
        if (currentKey == -7) {
            return true;
        }
        return false;
    }

    public static final int keyToDigit() {
        // Only keypad 0, 1, 3, 7 and 9 give digits; 2, 4, 5, 6 and 8, which the direction and fire
        // tests use, give -1, as does any other key.
        switch (currentKey) {
            case Canvas.KEY_NUM0:
                return 0;
            case Canvas.KEY_NUM1:
                return 1;
            case Canvas.KEY_NUM3:
                return 3;
            case Canvas.KEY_NUM7:
                return 7;
            case Canvas.KEY_NUM9:
                return 9;
            default:
                return -1;
        }
    }

    public static void resetInput() {
        // Clears every input source the key predicates read, so no earlier press is seen again by
        // the next check.
        KeyState.heldKeys.removeAllElements();
        currentKey = 0;
        KeyState.keyFlags = 0;
    }
}
