/*
 * Holds static game settings with built-in defaults and the shared UI font. loadSettings() reads
 * /setting.ini once and overwrites the defaults named by known keys. Unknown two-part lines are
 * kept in a private table, while the item, enemy and map lines are left for other code to read.
 * Anything that reads these values must run after loadSettings() to see the file's values, and the
 * font metrics are fixed when the class first loads.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;

public class Config {

    /** Debug log switch */
    public static boolean debug = true;

    /** Show collision-box debug lines */
    public static boolean showBoxes = false;

    /** Set by the "usePng" setting */
    public static boolean usePng = true;

    /**
     * SceneData sets this back to 100 whenever a scene finishes playing.
     */
    public static int timeScale = 100;

    public static int frameMillis = 80;

    public static boolean logEnabled = true;

    public static boolean skipIntro = false;

    /** Set by the "roleEmo" setting */
    public static String roleEmoDir = "UI_bq";

    /** Set by the "task" setting */
    public static String taskDir = "task";

    /** Set by the "mapLink" setting */
    public static String mapLinkDir = "UI_xdt";

    /** Set by the "initScript" setting */
    public static String initScript = "init";

    /** Initial player X spawn coordinate */
    public static int initX = 0;

    /** Initial player Y spawn coordinate */
    public static int initY = 0;

    /** Set by the "mission" setting */
    public static String missionDir = "Mission";
    /** Set by the "npc" setting */
    public static String npcDir = "Npc";

    /** Other key→value pairs loaded from setting.ini */
    private static Hashtable settings = new Hashtable();

    /** Default UI font (small size) */
    public static Font font = Font.getFont(
            Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static int fontHeight = font.getHeight();
    /**
     * Width of one CJK character, taken as the sample width for text layout.
     */
    public static int charWidthSample = font.charWidth('啊');

    // Large and medium fonts are requested once; the results are not kept
    static {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    }

    // =========================================================
    // Load configuration from /setting.ini
    // Each line is "key value"; "item", "enemy" and "map" lines
    // are skipped here.
    // =========================================================
    public static void loadSettings() {
        DataInputStream inputStream = null;
        try {
            // Open setting.ini from JAR
            inputStream = GameUtils.openResource("/setting.ini");

            // Read entire file as a byte buffer, up to the end of the stream
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int b = inputStream.read(); b != -1; b = inputStream.read()) {
                bytes.write(b);
            }
            byte[] buffer = bytes.toByteArray();

            // Split into lines on \r\n (Windows line endings)
            String content = new String(buffer);
            // Lines must be separated by CR LF; new String uses the platform's default encoding.
            String[] lines = GameUtils.splitString(content, "\r\n");

            for (int i = 0; i < lines.length; ++i) {
                // Each line: "key value" separated by a single space
                String[] parts = GameUtils.splitString(lines[i], " ");

                // Blank lines and lines with no space-separated value are ignored.
                if (parts.length < 2) {
                    // Not a valid key/value line — skip
                    continue;
                }

                String key = parts[0];

                // --- Items are skipped here ---
                if (key.equals("item"))  continue;

                // --- Enemies are skipped here ---
                if (key.equals("enemy")) continue;

                // --- Named special settings ---
                if (key.equals("mission")) {
                    missionDir = parts[1];
                } else if (key.equals("npc")) {
                    npcDir = parts[1];
                } else if (key.equals("task")) {
                    taskDir = parts[1];
                } else if (key.equals("mapLink")) {
                    mapLinkDir = parts[1];
                } else if (key.equals("roleEmo")) {
                    roleEmoDir = parts[1];
                } else if (key.equals("map")) {
                    // ignored here
                } else if (key.equals("initScript")) {
                    initScript = parts[1];
                } else if (key.equals("initX")) {
                    // A non-numeric value throws NumberFormatException, which the IOException
                    // handler does not catch, so it leaves loadSettings() and the lines after it
                    // are not applied.
                    initX = Integer.parseInt(parts[1]);
                } else if (key.equals("initY")) {
                    initY = Integer.parseInt(parts[1]);
                } else if (key.equals("debug")) {
                    // Only the exact text "true" switches debug logging and box drawing on
                    // together; any other value switches both off.
                    if (parts[1].equals("true")) {
                        debug    = true;
                        showBoxes = true;
                    } else {
                        debug    = false;
                        showBoxes = false;
                    }
                } else if (key.equals("usePng")) {
                    usePng = parts[1].equals("true");
                } else if (parts.length == 2) {
                    // ---- Generic key value pair ----
                    settings.put(key, parts[1]);
                }
            }

        } catch (IOException e) {
            // Continue with defaults
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
            }
        }
    }

}
