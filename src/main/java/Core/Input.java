/*
 * The canvas sets one of 32 flags on each key press, and screens test and clear single flags. Each
 * screen switch clears all of them. Commands outside 0 to 31 are ignored by every method, so they
 * never latch and always read as released.
 */
package Core;

/**
 * Latched keys: a command stays pressed until a screen clears it.
 */
public final class Input {
    private static final boolean[] pressed = new boolean[32];

    public static void pressKey(int command) {
        if (command >= 0 && command < pressed.length) {
            pressed[command] = true;
        }
    }

    public static boolean isKeyPressed(short command) {
        return command >= 0 && command < pressed.length && pressed[command];
    }

    public static void clearKey(short command) {
        if (command >= 0 && command < pressed.length) {
            pressed[command] = false;
        }
    }

    public static void clearKeys() {
        for (int i = 0; i < pressed.length; i++) {
            pressed[i] = false;
        }
    }
}
