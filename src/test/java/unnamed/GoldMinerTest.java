package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import Core.GameRun;
import Core.Input;

/** The rules a round rests on, on a board of this test's own while the game waits at its start. */
public class GoldMinerTest {
    /**
     * The 5 passed here is also the id that NameEntryTest hands to changeScreen to reach the game.
     */
    private final GameScreen game = new GameScreen(5);
    private GoldMiner miner;
    private final Graphics graphics = Image.createImage(240, 320).getGraphics();

    @BeforeClass
    public static void startHost() throws Exception {
        GameRun.start();
        // The boards are built beside the running host. Every test waits for screen 1 before
        // touching the static round and items.
        GameRun.waitForScreen(1);
    }

    /** A board for round 10 (which has every kind but kinds 2 to 5) with the bought items in force, emptied. */
    private void board(int bombs, int pull, int diamonds, int stones, int chest) {
        // round is static, so it carries into later tests unless each board sets it again.
        GameScreen.round = 10;
        game.ownedItems = new int[] {bombs, pull, diamonds, stones, chest};
        // round and the bought items are set before the board is made and loaded, so load takes
        // them in.
        miner = new GoldMiner(game);
        miner.load();
        // load fills the list for the round. It is emptied so each test scores only the items it
        // adds itself.
        GoldMiner.items.removeAllElements();
        // A key still held from an earlier test could otherwise drop the hook before the test
        // means to.
        Input.clearKeys();
    }

    /** An item that fills the field below the miner, so any drop of the hook catches it. */
    private Sprite field(int kind, int value) {
        Sprite item = new Sprite(kind, 10, 0, game.top + 100, value, Image.createImage(240, 200));
        GoldMiner.items.addElement(item);
        return item;
    }

    private void tick() {
        miner.update();
        miner.draw(graphics);
    }

    /** Drops the hook and lets it come back in. */
    private void drop() {
        Input.pressKey(18);
        tick();
        // The 500-tick bound makes a hook that never comes back fail the assert below instead of
        // hanging the test.
        for (int i = 0; i < 500 && miner.state != 0; i++) {
            tick();
        }
        assertEquals(0, miner.state);
    }

    @Test
    public void caughtItemsScoreByKindWithTheBoughtBonuses() {
        // The third and fourth bought items are the stone and diamond bonuses, as the asserts
        // below show.
        board(0, 0, 1, 1, 0);
        field(1, 5);
        drop();
        assertEquals("a stone counts three times", 15, game.score);
        field(7, 300);
        drop();
        assertEquals("a diamond counts twice", 615, game.score);
        // Kind 6 takes no bonus here: 615 + 210 = 825.
        field(6, 210);
        drop();
        assertEquals(825, game.score);
        // Each caught item leaves the list once it is pulled in.
        assertTrue(GoldMiner.items.isEmpty());
    }

    @Test
    public void aChestScoresItsValueTimesItsRandomBonus() {
        board(0, 0, 0, 0, 1);
        // With value 20, the range 100 to 240 allows a multiplier of 5 to 12.
        field(10, 20);
        drop();
        // 5..10 for the round, 0..2 more for the pull
        assertTrue(game.score >= 100 && game.score <= 240);
    }

    @Test
    public void hookedDynamiteBlowsUpTheItemsAroundIt() {
        board(0, 0, 0, 0, 0);
        Sprite bomb = field(11, 0);
        // near and far differ only in position: the blast reaches near at 195 and not far at 290.
        Sprite near = new Sprite(7, 6, 115, game.top + 195, 300, Image.createImage(12, 10));
        Sprite far = new Sprite(7, 6, 0, game.top + 290, 300, Image.createImage(12, 10));
        GoldMiner.items.addElement(near);
        GoldMiner.items.addElement(far);
        drop();
        // The ticks after the drop let the blast run out before the list is checked.
        for (int i = 0; i < 20; i++) {
            tick();
        }
        assertFalse(GoldMiner.items.contains(bomb));
        assertFalse(GoldMiner.items.contains(near));
        assertTrue(GoldMiner.items.contains(far));
        // The dynamite and the items it blows up add nothing to the score.
        assertEquals(0, game.score);
    }

    @Test
    public void theFirstCatchEndsTheDropThoughADeeperItemIsListedFirst() {
        board(0, 0, 0, 0, 0);
        // from rope 20 at 135 degrees the claw's foot goes down 17, 21, 24 in the first tick,
        // then 28, 31, 35
        int foot = game.top + 72 + ((Image[]) GameRun.field(miner, "clawFramesAlt"))[0].getHeight();
        Sprite deep = new Sprite(1, 1, 0, foot + 30, 5, Image.createImage(240, 100));
        GoldMiner.items.addElement(deep);
        // The gold is added after the deeper stone, so a catch taken in list order would get the
        // stone instead.
        field(6, 210).y = foot + 28;
        drop();
        assertEquals("the gold caught at 28 is pulled in, not the stone touched at 31", 210, game.score);
        assertTrue(GoldMiner.items.contains(deep));
    }

    @Test
    public void upWhilePullingSpendsABombOnTheHookedItem() {
        board(2, 0, 0, 0, 0);
        Sprite gold = field(6, 210);
        Input.pressKey(18);
        // Ticks until state reaches 2, at most 100, before the next key is pressed.
        for (int i = 0; i < 100 && miner.state != 2; i++) {
            tick();
        }
        Input.pressKey(12);
        drop();
        assertFalse(GoldMiner.items.contains(gold));
        // One of the two bombs is spent.
        assertEquals(1, game.ownedItems[0]);
        // The item blown off the hook scores nothing.
        assertEquals(0, game.score);
    }

    @Test
    public void upWithoutABombLeavesTheHookedItemOn() {
        board(0, 0, 0, 0, 0);
        field(6, 210);
        Input.pressKey(18);
        for (int i = 0; i < 100 && miner.state != 2; i++) {
            tick();
        }
        Input.pressKey(12);
        drop();
        assertEquals(210, game.score);
    }

    /** The outcome a GameScreen gives its round when the clock reaches zero with score. */
    private static GameScreen clockOut(int round, int score) {
        // Each outcome gets a fresh screen, so the flags set by one case cannot carry into the
        // next.
        GameScreen screen = new GameScreen(5);
        screen.loadResources();
        GameScreen.round = round;
        screen.target = 650;
        screen.score = score;
        screen.timeLeft = 0;
        // A single update with no time left decides pass or fail against the 650 target.
        screen.update();
        return screen;
    }

    @Test
    public void atZeroTheRoundPassesOnTheTargetAndRoundTenWins() {
        // 649 is one short of the target.
        GameScreen short1 = clockOut(1, 649);
        assertTrue(short1.failed && !short1.passed);
        GameScreen passed = clockOut(1, 650);
        assertTrue(passed.passed && passed.showingBag && !passed.failed);
        // passing the last round wins at once: no bag and no shop
        GameScreen last = clockOut(10, 650);
        assertTrue(last.passed && !last.showingBag);
    }
}
