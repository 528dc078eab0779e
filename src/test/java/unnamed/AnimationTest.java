package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationTargetException;

import org.junit.Test;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.Injected;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.classloader.MIDletClassLoaderConfig;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Loads /test_hitbox.bin (test resources) through Animation and AnimationData: two coloured
 * rectangle parts, frame 0 with a body box, frame 1 with a body box and an attack box, action 0
 * showing frame 0 and action 1 showing frames 0 and 1 for 100 and 200 tick units.
 * GameUtils.openResource asks String's class for the resource, which only finds it when the game
 * classes are loaded the way the emulator loads a MIDlet, so the checks run in such a loader,
 * with a headless device for the fonts Config asks for.
 */
public class AnimationTest {
    @Test
    public void loadsThroughTheMidletLoader() throws Throwable {
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent display = new NoUiDisplayComponent();
            private final InputMethod input = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();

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

            public java.io.InputStream getResourceAsStream(String name) {
                return AnimationTest.class.getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                return false;
            }
        };
        J2SEDevice device = new J2SEDevice();
        device.init(context);
        DeviceFactory.setDevice(device);

        MIDletClassLoader loader = new MIDletClassLoader(AnimationTest.class.getClassLoader());
        MIDletClassLoaderConfig config = new MIDletClassLoaderConfig();
        config.setDelegationType("relaxed");
        loader.configure(config, false);
        loader.disableClassPreporcessing(Injected.class);
        loader.addClassURL("unnamed.Animation");
        loader.addClassURL("unnamed.AnimationTest");
        MIDletResourceLoader.classLoader = loader;
        Class checks = loader.loadClass("unnamed.AnimationTest$Checks");
        String[] names = {"loadsFramesHitBoxesAndActions", "playsOnceThroughTheAction", "attackBoxHitsBodyBoxAndSharesData"};
        for (int i = 0; i < names.length; i++) {
            try {
                checks.getMethod(names[i]).invoke(null);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }

    @Test
    public void trigTablesStartUpAndTurnClockwise() {
        assertEquals(72, Trig.sinTable.length);
        assertEquals(72, Trig.cosTable.length);
        // 0 degrees is up: dx = sin = 0, dy = -cos = -1000
        assertEquals(0, Trig.sinTable[0]);
        assertEquals(1000, Trig.cosTable[0]);
        // 90 degrees is right, 180 down, 270 left
        assertEquals(1000, Trig.sinTable[90 / 5]);
        assertEquals(-1000, Trig.cosTable[180 / 5]);
        assertEquals(-1000, Trig.sinTable[270 / 5]);
        assertEquals(707, Trig.sinTable[45 / 5]);
    }

    public static final class Checks {
        public static void loadsFramesHitBoxesAndActions() {
            Animation anim = new Animation("/test_hitbox");
            try {
                assertEquals(2, anim.data.parts.length);
                assertEquals(2, anim.data.frames.length);
                assertEquals(2, anim.data.actions.length);
                assertEquals(0, anim.data.images.length);

                Frame[] boxes0 = anim.getFrame(0).getHitBoxes();
                assertEquals(1, boxes0.length);
                assertBox(boxes0[0], 0, -8, -16, 16, 16);

                Frame[] boxes1 = anim.getFrame(1).getHitBoxes();
                assertEquals(2, boxes1.length);
                assertBox(boxes1[0], 0, -8, -16, 16, 16);
                assertBox(boxes1[1], 1, 4, -20, 8, 4);

                Rect bounds = anim.getFrame(1).getBounds();
                assertEquals(-8, bounds.x);
                assertEquals(-20, bounds.y);
                assertEquals(20, bounds.width);
                assertEquals(20, bounds.height);

                WeightedTable action = anim.getSequence(1);
                assertSame(anim.getFrame(0), action.entries[0]);
                assertSame(anim.getFrame(1), action.entries[1]);
                assertEquals(200, action.weights[1]);

                assertTrue(anim.hasStartFlag(0));
                assertFalse(anim.hasEndFlag(0));
                assertTrue(anim.hasEndFlag(1));
            } finally {
                anim.release();
            }
        }

        public static void playsOnceThroughTheAction() {
            Animation anim = new Animation("/test_hitbox");
            try {
                anim.play(1);
                anim.setRepeat(1);
                anim.update();
                assertEquals(0, anim.frameIndex);
                anim.update();
                assertEquals(1, anim.frameIndex);
                assertSame(anim.getFrame(1), anim.getCurrentFrame());
                anim.update();
                assertFalse(anim.isFinished());
                anim.update();
                assertTrue(anim.isOnLastFrame());
                assertTrue(anim.isFinished());
            } finally {
                anim.release();
            }
        }

        public static void attackBoxHitsBodyBoxAndSharesData() {
            Animation a = new Animation("/test_hitbox");
            Animation b = new Animation("/test_hitbox");
            try {
                assertSame(a.data, b.data);
                Frame[] attacker = a.getFrame(1).getHitBoxes();
                Frame[] target = b.getFrame(0).getHitBoxes();
                assertTrue(Animation.collides(attacker, 100, 100, 1, target, 110, 90, 0, 0, 0));
                assertFalse(Animation.collides(attacker, 100, 100, 1, target, 200, 90, 0, 0, 0));
                assertFalse(Animation.collides(attacker, 100, 100, 0, target, 200, 90, 0, 0, 0));
            } finally {
                a.release();
                b.release();
            }
        }

        private static void assertBox(Frame box, int type, int x, int y, int width, int height) {
            assertEquals(type, box.type);
            assertEquals(x, box.x);
            assertEquals(y, box.y);
            assertEquals(width, box.width);
            assertEquals(height, box.height);
        }
    }
}
