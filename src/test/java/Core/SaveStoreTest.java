/*
 * Checks SaveStore inside the running emulator host: opening with and without creation, values
 * that keep their types through a close and reopen, and seeking. GameRun.start runs once before
 * the tests. Each test uses its own store name, so one test's writes stay separate from another's.
 */
package Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class SaveStoreTest {
    @BeforeClass
    public static void startHost() throws Exception {
        GameRun.start();
    }

    @Test
    public void aMissingStoreOpensOnlyWhenAskedToCreateIt() {
        SaveStore store = new SaveStore("missing");
        // Opening with false does not create the store, so the later open(true) is what makes it.
        assertFalse(store.open(false));
        assertTrue(store.open(true));
        assertTrue(store.isEmpty());
    }

    @Test
    public void writesSurviveCloseAndReadBackInTheirForms() {
        SaveStore store = new SaveStore("forms");
        store.open(true);
        store.writeBoolean(true);
        store.writeString("Lan");
        store.writeInt(-70000);
        store.close();
        // Reopening without creation proves that close kept the store and its contents.
        assertTrue(store.open(false));
        assertFalse(store.isEmpty());
        assertTrue(store.readBoolean());
        assertEquals("Lan", store.readString());
        assertEquals(-70000, store.readInt());
        // past the end: 0 and ""
        assertEquals(0, store.readInt());
        assertEquals("", store.readString());
    }

    @Test
    public void seekGoesToAByteOrMovesOnAndWritingPastTheEndPadsWithZeros() {
        SaveStore store = new SaveStore("seek");
        store.open(true);
        store.writeBoolean(true);
        store.seek(6 + 2, (byte) 8);
        store.writeInt(7);
        store.close();
        store.open(false);
        store.seek(1, (byte) 7);
        // The gap left by the earlier seek reads back as zeros, which come out as an empty string
        // and then a zero int.
        assertEquals("", store.readString());
        assertEquals(0, store.readInt());
        store.seek(2, (byte) 8);
        assertEquals(7, store.readInt());
        store.seek(0, (byte) 7);
        store.writeBoolean(false);
        store.close();
        store.open(false);
        assertFalse(store.readBoolean());
        store.seek(8, (byte) 8);
        // The int written after the seek is unchanged, so rewriting the first boolean overwrote in
        // place.
        assertEquals(7, store.readInt());
    }
}
