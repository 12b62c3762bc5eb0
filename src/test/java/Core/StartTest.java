/*
 * Starts the game and checks that the splash screen comes first, then the sound question, then the
 * menu, and that soft key -6 leaves sound off.
 */
package Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashThenSoundQuestionThenMenu() throws Exception {
        GameRun.start();
        // The clock starts after start returns, with screen 0 already current, so the check below
        // times how long the logo is shown.
        long start = System.currentTimeMillis();
        assertEquals(0, GameRun.screen().screenId);
        GameRun.waitForScreen(1);
        // the logo stays for two seconds before the fuse burns
        assertTrue(System.currentTimeMillis() - start > 2000);
        GameRun.key(-6);
        GameRun.waitForScreen(2);
        assertFalse(BaseScreen.sound.isEnabled());
    }
}
