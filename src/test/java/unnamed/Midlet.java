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

    /** Presses and releases a key, then lets the game run for the given number of frames. */
    static void key(int keyCode, int frames) throws Exception {
        hold(keyCode, 2);
        frames(frames);
    }

    static void hold(int keyCode, int frames) throws Exception {
        send("keyPressed", keyCode);
        frames(frames);
        send("keyReleased", keyCode);
    }

    static void frames(int n) throws Exception {
        Thread.sleep(n * 90L);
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
