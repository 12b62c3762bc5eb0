package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import Core.GameCanvas;
import Core.GameRun;

public class RoundTest {
    private static GameScreen newGame() throws Exception {
        GameRun.start();
        GameRun.waitForScreen(1);
        // Screen 1 is left with -6 here, where MainMenuTest uses -7.
        GameRun.key(-6);
        GameRun.waitForScreen(2);
        GameRun.key(-5); // "choi-moi", the first row without a saved game
        return (GameScreen) GameRun.waitForScreen(5);
    }

    @Test
    public void caughtGoldScoresThenAFailedRunReachesNameEntry() throws Exception {
        GameScreen game = newGame();
        assertEquals(1, GameScreen.round);
        GameRun.between(() -> {
            GoldMiner.items.removeAllElements();
            // one big gold nugget that fills the field, so any drop of the hook catches it
            GoldMiner.items.addElement(new Sprite(6, 18, 0, game.top + 100, 210, Image.createImage(240, 200)));
        });
        // One fire drops the hook.
        GameRun.key(-5);
        // pulled in, the field is empty and 210 is short of the target of 650
        GameRun.waitFor(() -> game.failed);
        assertEquals(210, game.score);
        NameEntryScreen names = (NameEntryScreen) GameRun.waitForScreen(12);
        // The game screen is kept after name entry takes over.
        assertTrue(GameCanvas.app.gameScreen == game);
        assertSame(names, GameRun.screen());
    }
}
