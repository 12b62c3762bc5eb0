package Core;

/**
 * Runs the MIDlet in MicroEmulator's window-less launcher, in this JVM, and presses its keys.
 */
public final class GameRun {
    /** Starts the MIDlet once in this JVM, with test.jad's properties. */
    public static void start() throws Exception {
        // GameCanvas.app is static, so later calls in the same JVM reuse the running MIDlet.
        if (GameCanvas.app != null) {
            return;
        }
        String jad = GameRun.class.getResource("/test.jad").getPath();
        org.microemu.app.Headless.main(new String[] {"--quiet", "--usesystemclassloader", "--resizableDevice", "240", "320",
                "Core.GMain", "--propertiesjad", jad});
        waitFor(() -> GameCanvas.app != null && GameCanvas.app.currentScreen != null);
    }

    public interface Condition {
        boolean holds();
    }

    public static void waitFor(Condition condition) throws InterruptedException {
        // Each wait gives up after 20 seconds, checking every 20 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    public static BaseScreen screen() {
        return GameCanvas.app.currentScreen;
    }

    /** Waits until screen id is current and shown. */
    public static BaseScreen waitForScreen(int id) throws InterruptedException {
        waitFor(() -> {
            // Taking the same lock as between reads the screen only between frames.
            synchronized (GameCanvas.app) {
                return screen().screenId == id;
            }
        });
        return screen();
    }

    /** Presses a key by its device code (-1 up ... -6, -7 soft keys, or a character). */
    public static void key(int keyCode) {
        GameCanvas.app.keyPressed(keyCode);
    }

    /** Runs step between two frames of the game loop. */
    public static void between(Runnable step) {
        synchronized (GameCanvas.app) {
            step.run();
        }
    }

    /** A field of owner's class that the test reads by name. */
    public static Object field(Object owner, String name) {
        try {
            // getDeclaredField finds only fields declared on the owner's own class, not inherited
            // ones.
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (Exception e) {
            // Any reflection failure becomes a test failure.
            throw new AssertionError(e);
        }
    }

    public static void tap(int x, int y) {
        GameCanvas.app.pointerPressed(x, y);
        GameCanvas.app.pointerReleased(x, y);
    }
}
