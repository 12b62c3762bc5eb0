/*
 * Drives the game through its name-entry screen (id 12) and checks both ways it can end: a typed
 * name goes out in an SMS and into the ranking, while a zero score, a refused send or either back
 * control leads to the menu (id 2). Each check of the ranking reads the stored table directly
 * through ranked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import Core.BaseScreen;
import Core.GameCanvas;
import Core.GameRun;
import Core.SaveStore;

public class NameEntryTest {
    @Test
    public void aTypedNameIsRankedAndSentInTheScoreMessage() throws Exception {
        GameRun.start();
        GameRun.between(() -> BaseScreen.changeScreen((short) 5));
        GameScreen game = (GameScreen) GameRun.screen();
        // Setting a score of 210 and emptying the items lets the round end without input, which
        // opens the name-entry screen awaited next.
        GameRun.between(() -> {
            game.score = 210;
            GoldMiner.items.removeAllElements();
        });
        GameRun.waitForScreen(12);
        for (char c : "lanx".toCharArray()) {
            GameRun.key(c);
        }
        GameRun.key(-8); // clear deletes the x
        GameRun.key(-5);
        GameRun.waitFor(() -> !org.microemu.cldc.sms.Connection.sent.isEmpty());
        String[] sms = (String[]) org.microemu.cldc.sms.Connection.sent.lastElement();
        assertEquals("8785", sms[0]);
        assertTrue(sms[1].startsWith("DV HS0011 "));
        // The text after the 10-character prefix must decrypt to two numbers, the score 210 and 1,
        // then "|lan|210": the name as left after the clear, and the score.
        String line = new String(new XteaCipher("SECRET_KEY_HERE_".getBytes()).decrypt(sms[1].substring(10).getBytes()));
        assertTrue(line, line.matches("\\d+,\\d+,210,1\\|lan\\|210"));
        GameRun.waitForScreen(2);

        assertEquals(1, ranked("lan", 210));
    }

    /** How many ranking entries hold name and score. */
    private static int ranked(String name, int score) {
        SaveStore store = GameCanvas.app.store;
        store.open(false);
        store.seek(1, (byte) 7);
        int count = 0;
        // Seven name/score pairs are read in turn after the seek, and each pair equal to both
        // arguments adds one, so a duplicate entry would give 2.
        for (int i = 0; i < 7; i++) {
            String entry = store.readString();
            int entryScore = store.readInt();
            count += name.equals(entry) && entryScore == score ? 1 : 0;
        }
        return count;
    }

    /** Name entry after a run of score. */
    private static NameEntryScreen nameEntry(int mode, int score) {
        // The score is set on the game screen before the change to screen 12, and
        // setStateFromScore then receives the same mode and score on the new name-entry screen.
        GameRun.between(() -> {
            BaseScreen.changeScreen((short) 5);
            ((GameScreen) GameRun.screen()).score = score;
            BaseScreen.changeScreen((short) 12);
            ((NameEntryScreen) GameRun.screen()).setStateFromScore(mode, score);
        });
        return (NameEntryScreen) GameRun.screen();
    }

    @Test
    public void withoutAScoreARefusedSendOrBackItReturnsToTheMenu() throws Exception {
        GameRun.start();
        nameEntry(0, 0);
        GameRun.waitForScreen(2);

        // While sms.refuse is "true" the stub connection throws on send, so the count taken here
        // must be unchanged after the save tap; the property is cleared before any later send.
        System.setProperty("sms.refuse", "true");
        int sent = org.microemu.cldc.sms.Connection.sent.size();
        nameEntry(1, 500);
        GameRun.tap(35, 200); // the save button on the soft key bar
        GameRun.waitForScreen(2);
        System.clearProperty("sms.refuse");
        assertEquals(sent, org.microemu.cldc.sms.Connection.sent.size());

        nameEntry(1, 500);
        GameRun.key(-6);
        // There is no wait before this check, so key -6 must switch to the menu at once.
        assertEquals(2, GameRun.screen().screenId);
        nameEntry(1, 500);
        GameRun.tap(200, 200); // the back button on the soft key bar
        assertEquals(2, GameRun.screen().screenId);
        // Of the three runs at 500, only the refused save, made with a blank name, is expected in
        // the ranking, under "Unknow".
        assertEquals("a blank name is ranked as Unknow; back saves nothing", 1, ranked("Unknow", 500));
    }
}
