package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Image;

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
        // This first run is made to fail, with 100, only to rank a name.
        GameScreen failed = (GameScreen) GameRun.waitForScreen(5);
        GameRun.between(() -> {
            failed.score = 100;
            GoldMiner.items.removeAllElements();
        });
        GameRun.waitForScreen(12);
        // The â is outside ASCII, so the ranking must keep it through a save and a load.
        for (char c : "Lân".toCharArray()) {
            GameRun.key(c);
        }
        GameRun.key(-5);
        GameRun.waitForScreen(2);
        GameRun.key(-5);
        GameScreen game = (GameScreen) GameRun.waitForScreen(5);
        GameRun.between(() -> {
            // 700 meets the 650 target, so round 1 passes.
            game.score = 700;
            GoldMiner.items.removeAllElements();
        });
        // passed: the hook drops, the cart drives off and the shop opens over the game
        ShopScreen shop = (ShopScreen) GameRun.waitForScreen(13);
        assertSame(game, shop.game);
        GameRun.key(-4); // right: the faster pull
        // on a phone wider than the shop the focus mark still starts at the second column, 40 px
        // on from the background's left edge
        Image frame = Image.createImage(320, 320);
        GameRun.between(() -> {
            // screenWidth is static. It goes back to 240 in the same gap, so the game never runs a
            // frame at 320.
            Core.GameCanvas.screenWidth = 320;
            shop.paint(frame.getGraphics());
            Core.GameCanvas.screenWidth = 240;
        });
        int[] row = new int[320];
        int[] mark = new int[1];
        // Reads row 219 across all 320 px of the frame.
        frame.getRGB(row, 0, 320, 0, 219, 320, 1);
        Image.createImage("/daovang1/shop/focus.png").getRGB(mark, 0, 1, 0, 0, 1, 1);
        // The mark fills x 100 to 139 and stops before 99.
        assertEquals(mark[0], row[100]);
        assertEquals(mark[0], row[139]);
        assertNotEquals(mark[0], row[99]);
        GameRun.key(-5);
        GameRun.key(-7);
        GameRun.waitFor(() -> GameRun.screen() == game && GameScreen.round == 2);
        // The target changes for round 2.
        assertEquals(1195, game.target);

        GameRun.key(-7); // the pause menu, then its exit
        GameRun.waitForScreen(3);
        // Two steps down reach the pause menu's exit row.
        GameRun.key(-2);
        GameRun.key(-2);
        GameRun.key(-5);
        GameRun.waitForScreen(2);
        GameRun.key(-5); // "choi-tiep", shown first now
        GameScreen continued = (GameScreen) GameRun.waitForScreen(6);
        assertEquals(2, GameScreen.round);
        // The saved score of 700 carries into the continued game.
        assertEquals(700, continued.score);
        // The pull bought in the shop is kept in the save.
        assertEquals(1, continued.ownedItems[1]);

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
        // field returns the boxed short, so it is compared with a Short.
        GameRun.waitFor(() -> GameRun.field(menu, "screenState").equals((short) 1));
        assertEquals("Lân", ((String[]) GameRun.field(menu, "playerNames"))[0]);
        // The ranking holds the failed run's 100, not the saved game's 700.
        assertEquals(100, ((int[]) GameRun.field(menu, "scores"))[0]);
    }
}
