package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts the real MIDlet in MicroEmulator's headless host, the way the emulator loads it, and runs
 * a test's checks inside the MIDlet's class loader, where they see the running game's classes.
 * The checks drive the game with key events.
 */
final class Midlet {
    private static final String DISPLAY = "test.midlet.display";
    private static ClassLoader loader;
    private static Common emulator;

    /** Runs the static method of the test's nested Checks class in the running MIDlet. */
    static void run(Class test, String method) throws Throwable {
        if (loader == null) {
            emulator = new Common(new Host());
            emulator.initParams(new ArrayList(Arrays.asList(new String[] {"--rms", "memory", "--resizableDevice",
                    "320", "240", "cat.platform.j2me.MainLet"})),
                    new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                    J2SEDevice.class);
            emulator.initMIDlet(true);
            for (int i = 0; i < 400 && MIDletBridge.getCurrentMIDlet() == null; i++) {
                Thread.sleep(50);
            }
            loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        }
        ((MIDletClassLoader) loader).addClassURL(test.getName());
        Method m = loader.loadClass(test.getName() + "$Checks").getDeclaredMethod(method, new Class[0]);
        m.setAccessible(true);
        try {
            m.invoke(null, new Object[0]);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** Starts the MIDlet again (a new class loader, so fresh statics) on the same record store; the next run uses it. */
    static void restart() throws Exception {
        Object old = MIDletBridge.getCurrentMIDlet();
        emulator.initMIDlet(true);
        for (int i = 0; i < 400 && MIDletBridge.getCurrentMIDlet() == old; i++) {
            Thread.sleep(50);
        }
        loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
    }

    /** MicroEmulator's headless host, with a display that paints each repaint the game asks for. */
    private static final class Host implements EmulatorContext {
        private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
        private final FontManager fonts = new J2SEFontManager();
        private final InputMethod input = new J2SEInputMethod();
        private final J2SEMutableImage screen = new J2SEMutableImage(320, 240);
        private final DisplayComponent display = new NoUiDisplayComponent() {
            public void repaintRequest(int x, int y, int w, int h) {
                MIDletAccess access = MIDletBridge.getMIDletAccess();
                if (access != null && access.getDisplayAccess() != null) {
                    // kept where the checks, in the MIDlet's own class loader, find it
                    System.getProperties().put(DISPLAY, access.getDisplayAccess());
                    access.getDisplayAccess().paint(screen.getGraphics());
                }
            }
        };

        public DisplayComponent getDisplayComponent() {
            return display;
        }

        public InputMethod getDeviceInputMethod() {
            return input;
        }

        public DeviceDisplay getDeviceDisplay() {
            return deviceDisplay;
        }

        public FontManager getDeviceFontManager() {
            return fonts;
        }

        public InputStream getResourceAsStream(String name) {
            return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
        }

        public boolean platformRequest(String url) {
            return false;
        }
    }

    /** Sends a key event to the display; reflection, since the checks' loader has its own copy of the host's types. */
    private static void send(String event, int keyCode) throws Exception {
        Object display = System.getProperties().get(DISPLAY);
        Class type = Class.forName("org.microemu.DisplayAccess", false, display.getClass().getClassLoader());
        type.getMethod(event, new Class[] {int.class}).invoke(display, new Object[] {new Integer(keyCode)});
    }

    /** The game loop's passes so far: GameCanvas adds 1000 to its tick count at the start of each. */
    private static long passes() throws Exception {
        java.lang.reflect.Field f = GameCanvas.class.getDeclaredField("tickCount");
        f.setAccessible(true);
        return f.getLong(null) / 1000;
    }

    /** Waits until the game loop has run a whole pass (update and paint) that began after this call, or the MIDlet has quit. */
    static void pass() throws Exception {
        final long start = passes();
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                return passes() >= start + 2 || cat.platform.j2me.MainLet.instance == null;
            }
        }, 10);
    }

    /** Waits until the game takes keys: its canvas shown (not an SMS offer), its screen loaded, no transition and no
     *  frozen frames. */
    static void ready() throws Exception {
        final java.lang.reflect.Field f = GameMain.class.getDeclaredField("transitionActive");
        f.setAccessible(true);
        org.junit.Assert.assertTrue("the game takes keys", waitFor(new Condition() {
            public boolean holds() throws Exception {
                cat.platform.j2me.MainLet midlet = cat.platform.j2me.MainLet.instance;
                return midlet.display.getCurrent() == midlet.canvas && GameMain.loadProgress >= 100
                        && GameMain.frozenFrames == 0 && !f.getBoolean(GameMain.instance);
            }
        }, 20));
    }

    /** Presses a key once the game takes keys; a pass of the game sees it held, then it is released and one more pass runs. */
    static void key(int keyCode) throws Exception {
        ready();
        send("keyPressed", keyCode);
        pass();
        send("keyReleased", keyCode);
        pass();
    }

    /** Holds a key until the condition holds (at most the given seconds), then releases it; whether it held. */
    static boolean hold(int keyCode, Condition until, int seconds) throws Exception {
        ready();
        send("keyPressed", keyCode);
        boolean held = waitFor(until, seconds);
        send("keyReleased", keyCode);
        pass();
        return held;
    }

    /**
     * Waits out an SMS offer (PopupCanvas; the caller sets PopupCanvas.lastResult to -1 before it opens): answered
     * unpaid, the refusal handled and the game canvas back; then lets the display deliver the notices still queued.
     * The stand-in answers at once, so the canvas's hide may come after the refusal has closed the offer, and the
     * game then waits behind 按任意键继续: a key goes on, as a player's would.
     */
    static void unpaid() throws Exception {
        final cat.platform.j2me.MainLet midlet = cat.platform.j2me.MainLet.instance;
        org.junit.Assert.assertTrue("the offer is answered unpaid", waitFor(new Condition() {
            public boolean holds() {
                return PopupCanvas.lastResult == 0 && !MenuScreen.dialogOpen && midlet.display.getCurrent() == midlet.canvas;
            }
        }, 10));
        final boolean[] delivered = new boolean[1];
        midlet.display.callSerially(new Runnable() {
            public void run() {
                delivered[0] = true;
            }
        });
        org.junit.Assert.assertTrue(waitFor(new Condition() {
            public boolean holds() {
                return delivered[0];
            }
        }, 10));
        java.lang.reflect.Field paused = GameCanvas.class.getDeclaredField("paused");
        paused.setAccessible(true);
        if (paused.getBoolean(midlet.canvas)) {
            key(-5);
        }
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits up to the given number of seconds for a condition. */
    static boolean waitFor(Condition c, int seconds) throws Exception {
        for (int i = 0; i < seconds * 20; i++) {
            if (c.holds()) {
                return true;
            }
            Thread.sleep(50);
        }
        return c.holds();
    }
}
