package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import Core.BaseScreen;
import Core.GameCanvas;
import Core.GameRun;

/** The game by touch alone: a tap that changes screens hands its release to nobody else. */
public class TouchTest {
    /** The hook is still swinging a few frames later. */
    private static void swinging(GameScreen game) throws Exception {
        // The wait lets frames run. State 0 is the state drop waits for before each new drop.
        Thread.sleep(500);
        assertEquals(0, ((GoldMiner) GameRun.field(game, "board")).state);
    }

    /** Taps row of the pause menu. */
    private static void tapRow(PauseMenu pause, int row) throws Exception {
        // Rows are 15 px apart, and +7 taps near the middle of a row.
        GameRun.tap(GameCanvas.screenWidth / 2, (Integer) GameRun.field(pause, "menuTop") + row * 15 + 7);
    }

    @Test
    public void newGameAndThePauseMenuByTouchLeaveTheHookSwinging() throws Exception {
        GameRun.start();
        GameRun.waitForScreen(1);
        GameRun.tap(35, 300); // the sound question's "no"
        MainMenuScreen menu = (MainMenuScreen) GameRun.waitForScreen(2);
        // A single tap fires the row that is already highlighted.
        GameRun.tap(menu.left + 50, (Integer) GameRun.field(menu, "menuTop") + 17); // "new game", highlighted
        GameScreen game = (GameScreen) GameRun.waitForScreen(5);
        swinging(game);

        GameRun.tap(game.left + game.width - 25, game.top + 50); // the pause button
        PauseMenu pause = (PauseMenu) GameRun.waitForScreen(3);
        boolean sound = BaseScreen.sound.isEnabled();
        tapRow(pause, 1);
        // Exactly one of these two taps changed the sound, since the assert below finds it
        // flipped.
        tapRow(pause, 1);
        assertNotEquals(sound, BaseScreen.sound.isEnabled());
        tapRow(pause, 0);
        tapRow(pause, 0); // continue
        // The release of the continue tap must not reach the game and drop the hook.
        assertSame(game, GameRun.screen());
        assertEquals(1, GameScreen.round);
        swinging(game);
    }
}
