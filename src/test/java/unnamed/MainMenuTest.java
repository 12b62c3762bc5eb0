/*
 * Drives the main menu with key presses in the running emulator and reads MainMenuScreen's private
 * fields by reflection to see the selection and state. The tests share one menu and the static
 * sound flag, so they run in name order, which puts zExitEndsTheProgram last because it ends the
 * MIDlet. The credits test paints frames inside GameRun.between, so the game loop cannot paint
 * between reading and rereading the scroll offset.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import Core.BaseScreen;
import Core.GMain;
import Core.GameRun;

/** In name order: exit last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest {
    @BeforeClass
    public static void startHost() throws Exception {
        GameRun.start();
        GameRun.waitForScreen(1);
        // Soft key -7 answers the sound question and leaves sound on, as
        // theSoundRowTogglesTheSound expects when it starts.
        GameRun.key(-7);
        GameRun.waitForScreen(2);
    }

    /** Highlights visible row (no saved game: 0 new game ... 5 exit) and fires. */
    private static MainMenuScreen choose(int row) throws Exception {
        MainMenuScreen menu = (MainMenuScreen) GameRun.screen();
        // Presses -2 until the private selectedIndex equals row; the key after the loop fires the
        // highlighted row.
        while (field(menu, "selectedIndex") != row) {
            GameRun.key(-2);
        }
        GameRun.key(-5);
        return menu;
    }

    private static int field(Object menu, String name) throws Exception {
        Field f = MainMenuScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        // Going through Number reads the field as an int whatever its numeric type.
        return ((Number) f.get(menu)).intValue();
    }

    /** Paints count frames between two of the game loop; returns how far the credits moved up. */
    private static int frames(MainMenuScreen menu, int count) {
        Graphics g = Image.createImage(240, 320).getGraphics();
        // A one-element array lets the lambda pass its result back, because a local captured by a
        // lambda must be effectively final.
        int[] moved = new int[1];
        GameRun.between(() -> {
            try {
                moved[0] = field(menu, "creditsScrollY");
                for (int i = 0; i < count; i++) {
                    menu.paint(g);
                }
                // The offset falls as the credits move up, so the value before minus the value
                // after is the distance; five paints of one step each give 5.
                moved[0] -= field(menu, "creditsScrollY");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return moved[0];
    }

    @Test
    public void theSoundRowTogglesTheSound() throws Exception {
        assertTrue(BaseScreen.sound.isEnabled());
        // Row 1 flips the shared flag, so the test picks it twice to leave sound as it found it.
        choose(1);
        assertFalse(BaseScreen.sound.isEnabled());
        choose(1);
        assertTrue(BaseScreen.sound.isEnabled());
    }

    @Test
    public void theCreditsScrollUpPauseOnFireAndGoBackToTheList() throws Exception {
        MainMenuScreen menu = choose(4);
        GameRun.waitFor(() -> {
            try {
                // Waits until screenState is 2 and transitionState is 0, so counting starts from a
                // settled screen.
                return field(menu, "screenState") == 2 && field(menu, "transitionState") == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // the credits move as they are painted; the host may paint a frame of its own between these
        assertEquals(5, frames(menu, 5));
        GameRun.key(-5);
        // After fire the credits stay still through five paints.
        assertEquals(0, frames(menu, 5));
        GameRun.key(-5);
        // A second fire starts them again: one paint moves them one step.
        assertEquals(1, frames(menu, 1));
        // Key -8 leaves the credits; the wait below ends when screenState is back to 0.
        GameRun.key(-8);
        GameRun.waitFor(() -> {
            try {
                return field(menu, "screenState") == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void zExitEndsTheProgram() throws Exception {
        choose(5);
        // Exit ends the MIDlet, after which the bridge returns no context for it.
        GameRun.waitFor(() -> org.microemu.MIDletBridge.getMIDletContext(GMain.instance) == null);
    }
}
