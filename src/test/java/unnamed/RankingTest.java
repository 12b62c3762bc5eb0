/*
 * Feeds eight scores into a fresh GameScreen's ranking, saves it and reads the stored table back,
 * expecting the seven highest in descending order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import Core.GameCanvas;
import Core.GameRun;
import Core.SaveStore;

public class RankingTest {
    @Test
    public void theRankingKeepsSevenHighestFirstWithEqualScoresBelowTheOlder() throws Exception {
        GameRun.start();
        GameScreen game = new GameScreen(5);
        game.loadResources();
        String[] names = {"an", "binh", "chau", "dung", "em", "giang", "hoa", "khoa"};
        int[] scores = {100, 300, 100, 50, 900, 200, 70, 10};
        for (int i = 0; i < names.length; i++) {
            game.addScore(scores[i], names[i]);
        }
        game.saveRank();

        SaveStore store = GameCanvas.app.store;
        store.open(false);
        store.seek(1, (byte) 7);
        // The lowest score, khoa's 10, drops out; an and chau both hold 100, and an, added first,
        // stays above chau.
        String[] expected = {"em", "binh", "giang", "an", "chau", "hoa", "dung"};
        int[] expectedScores = {900, 300, 200, 100, 100, 70, 50};
        for (int i = 0; i < 7; i++) {
            assertEquals(expected[i], store.readString());
            assertEquals(expectedScores[i], store.readInt());
        }
    }
}
