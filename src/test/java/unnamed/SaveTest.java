package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import Core.GameRun;

public class SaveTest {
    @Test
    public void aPassedRoundIsSavedAndContinuesWithItsScoreAndItemsBehindANameOutsideAscii() throws Exception {
        GameRun.start();
        GameRun.waitForScreen(1);
        GameRun.key(-6);
        GameRun.waitForScreen(2);
        GameRun.key(-5);
        GameScreen failed = (GameScreen) GameRun.waitForScreen(5);
        GameRun.between(() -> {
            failed.score = 100;
            GoldMiner.items.removeAllElements();
        });
        GameRun.waitForScreen(12);
        for (char c : "Lân".toCharArray()) {
            GameRun.key(c);
        }
        GameRun.key(-5);
        GameRun.waitForScreen(2);
        GameRun.key(-5);
        GameScreen game = (GameScreen) GameRun.waitForScreen(5);
        GameRun.between(() -> {
            game.score = 700;
            GoldMiner.items.removeAllElements();
        });
        // passed: the hook drops, the cart drives off and the shop opens over the game
        ShopScreen shop = (ShopScreen) GameRun.waitForScreen(13);
        assertSame(game, shop.game);
        GameRun.key(-4); // right: the faster pull
        GameRun.key(-5);
        GameRun.key(-7);
        GameRun.waitFor(() -> GameRun.screen() == game && GameScreen.round == 2);
        assertEquals(1195, game.target);

        GameRun.key(-7); // the pause menu, then its exit
        GameRun.waitForScreen(3);
        GameRun.key(-2);
        GameRun.key(-2);
        GameRun.key(-5);
        GameRun.waitForScreen(2);
        GameRun.key(-5); // "choi-tiep", shown first now
        GameScreen continued = (GameScreen) GameRun.waitForScreen(6);
        assertEquals(2, GameScreen.round);
        assertEquals(700, continued.score);
        assertEquals(1, continued.levelScores[1]);

        GameRun.key(-7); // exit again, then the high scores row, fourth with "continue" shown
        GameRun.waitForScreen(3);
        GameRun.key(-2);
        GameRun.key(-2);
        GameRun.key(-5);
        MainMenuScreen menu = (MainMenuScreen) GameRun.waitForScreen(2);
        GameRun.key(-2);
        GameRun.key(-2);
        GameRun.key(-2);
        GameRun.key(-5);
        GameRun.waitFor(() -> GameRun.field(menu, "screenState").equals((short) 1));
        assertEquals("Lân", ((String[]) GameRun.field(menu, "playerNames"))[0]);
        assertEquals(100, ((int[]) GameRun.field(menu, "scores"))[0]);
    }
}
