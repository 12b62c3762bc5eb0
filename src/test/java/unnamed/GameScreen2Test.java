package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import Core.BaseScreen;
import Core.GameRun;
import com.sun.net.httpserver.HttpServer;

import stubs.GameServer;

/** Other games against the stand-in server on the port test.jad names, five games a page. */
public class GameScreen2Test {
    @BeforeClass
    public static void startHost() throws Exception {
        // Five games a page; the second server, started with the flag true, is the one the
        // busy-server test points at.
        GameServer.start(new File("stubs/games.txt"), 18765, 5, false);
        GameServer.start(new File("stubs/games.txt"), 18766, 5, true);
        GameRun.start();
    }

    /** Opens other games from the main menu. */
    private static GameScreen2 open() throws Exception {
        // Passing through the menu first gives screen 9 a fresh start each time.
        GameRun.between(() -> BaseScreen.changeScreen((short) 2));
        Thread.sleep(200);
        GameRun.between(() -> BaseScreen.changeScreen((short) 9));
        GameScreen2 screen = (GameScreen2) GameRun.screen();
        // The wait text shows right after the change, before any page arrives.
        assertEquals("... vui lòng đợi ...", screen.statusText);
        GameRun.waitFor(() -> GameScreen2.getItems(screen).size() == 5 && screen.statusText.length() == 0);
        return screen;
    }

    private static void keys(int... codes) {
        for (int code : codes) {
            GameRun.key(code);
        }
    }

    private static String sms() throws InterruptedException {
        GameRun.waitFor(() -> !org.microemu.cldc.sms.Connection.sent.isEmpty());
        String[] sms = (String[]) org.microemu.cldc.sms.Connection.sent.remove(0);
        return sms[0] + ": " + sms[1];
    }

    private static String message(GameScreen2 screen) {
        return (String) GameRun.field(screen.messageBox, "text");
    }

    @Test
    public void theListLoadsWithImagesAndMovingPastItsEndAsksForTheNextPage() throws Exception {
        GameScreen2 screen = open();
        // A total of 8 at five a page leaves one more page of three.
        assertEquals(8, GameScreen2.getTotalCount(screen));
        keys(-2, -2, -2, -2);
        assertEquals(4, screen.listView.selectedIndex);
        imagesShown(screen, 5);
        // Moving down from row 4, the last loaded, asks for page two.
        keys(-2);
        GameRun.waitFor(() -> GameScreen2.getItems(screen).size() == 8);
        assertEquals("Sudoku", ((String[]) GameScreen2.getItems(screen).lastElement())[0]);
        // Four more downs stop at row 7, the last of 8, and ask for no third page.
        keys(-2, -2, -2, -2);
        Thread.sleep(300);
        assertEquals(7, screen.listView.selectedIndex);
        assertEquals("no page past the total", 8, GameScreen2.getItems(screen).size());
        imagesShown(screen, 8);
    }

    private static void imagesShown(GameScreen2 screen, int rows) throws InterruptedException {
        GameRun.waitFor(() -> {
            ListState shown = (ListState) GameRun.field(screen, "list");
            // Waiting on the last row's image means every row's image has been handled.
            return shown.images != null && shown.images.length == rows && shown.images[rows - 1] != null;
        });
    }

    @Test
    public void searchShowsTheMatchesAndBlankWordsDoNothing() throws Exception {
        GameScreen2 screen = open();
        keys(-6, -2, -2, -5); // menu, "Tìm kiếm"
        // A blank word closes the input without searching.
        keys(' ', -5);
        assertTrue(!screen.searchMode);
        // "kim" matches two of the games.
        keys(-6, -2, -2, -5, 'k', 'i', 'm', -5);
        GameRun.waitFor(() -> GameScreen2.getSearchResults(screen).size() == 2);
        assertTrue(screen.searchMode);
        assertEquals(2, GameScreen2.getSearchTotal(screen));
        assertEquals("Kim Cương Đỏ", ((String[]) GameScreen2.getSearchResults(screen).elementAt(1))[0]);
    }

    @Test
    public void byTouchTheOptionsMenuOpensTheSearchAndMenuSubmitsIt() throws Exception {
        GameScreen2 screen = open();
        // Points fit the 240x320 device set in GameRun.start; (35, 300) hits "Menu".
        GameRun.tap(35, 300); // "Menu"
        GameRun.tap(50, 210); // its third entry, "Tìm kiếm"
        keys('k', 'i', 'm');
        GameRun.tap(35, 300);
        GameRun.waitFor(() -> GameScreen2.getSearchResults(screen).size() == 2);
        assertTrue(screen.searchMode);
    }

    @Test
    public void aFailedImageIsSkippedAndTheRowsAfterItGetTheirs() throws Exception {
        File dir = Files.createTempDirectory("games").toFile();
        new File(dir, "img").mkdir();
        String[] images = {"rong", "missing", "banca", "duaxe"};
        StringBuilder games = new StringBuilder();
        for (String image : images) {
            games.append(image).append("|8785|X|").append(image).append('\n');
            // The "missing" game gets no image file, so its request fails.
            if (!image.equals("missing")) {
                Files.copy(new File("stubs/img/" + image + ".jpg").toPath(), new File(dir, "img/" + image + ".jpg").toPath());
            }
        }
        File data = new File(dir, "games.txt");
        Files.write(data.toPath(), games.toString().getBytes("UTF-8"));
        HttpServer server = GameServer.start(data, 18769, 5, false);
        // The server address is static and is restored so later tests use the default server.
        String address = GameScreen2.server;
        try {
            GameScreen2.server = "http://127.0.0.1:18769";
            GameRun.between(() -> BaseScreen.changeScreen((short) 9));
            GameScreen2 screen = (GameScreen2) GameRun.screen();
            imagesShown(screen, 4);
            Image[] shown = ((ListState) GameRun.field(screen, "list")).images;
            // Row 1's failed image stays null while the rows around it still load.
            assertTrue(shown[0] != null && shown[1] == null && shown[2] != null);
        } finally {
            GameScreen2.server = address;
            server.stop(0);
        }
    }

    @Test
    public void aGameIsDownloadedOrSentToAFriendBySms() throws Exception {
        GameScreen2 screen = open();
        // Clearing earlier messages makes sms() read this test's first.
        org.microemu.cldc.sms.Connection.sent.clear();
        keys(-2, -5);
        assertEquals("8785: RONG VANG", sms());
        GameRun.waitFor(() -> screen.messageBox.fadeTimer > 0);
        assertEquals("Bạn đã gửi tin nhắn đến 8785 thành công.", message(screen));

        keys(-6, -2, -5, '0', '9', '1', '2', -5); // menu, "Gửi cho bạn bè"
        assertEquals("0912: Rồng Vàng: soạn RONG VANG gửi 8785", sms());
        GameRun.waitFor(() -> message(screen).startsWith("Gửi ứng dụng"));
        assertEquals("Gửi ứng dụng đến thuê bao 0912 thành công.", message(screen));

        // With sms.refuse set, sending fails and the failure messages show.
        System.setProperty("sms.refuse", "true");
        keys(-5);
        GameRun.waitFor(() -> "Gửi tin nhắn để download game không thành công.".equals(message(screen)));
        keys(-6, -2, -5, '0', '9', -5);
        GameRun.waitFor(() -> "Không gửi được tin nhắn. Vui lòng kiểm tra lại.".equals(message(screen)));
        System.clearProperty("sms.refuse");
        // -7 cancels the input, so nothing is sent and the field closes.
        keys(-6, -2, -5, -7); // the closed input sends nothing
        assertTrue(!(Boolean) GameRun.field(screen, "open"));
    }

    @Test
    public void aServerErrorOrNoServerShowsTheLoadersMessage() throws Exception {
        String server = GameScreen2.server;
        try {
            GameScreen2.server = "http://127.0.0.1:18766";
            GameRun.between(() -> BaseScreen.changeScreen((short) 9));
            GameScreen2 busy = (GameScreen2) GameRun.screen();
            GameRun.waitFor(() -> busy.messageBox.fadeTimer == -1);
            assertEquals("Máy chủ đang rất bận hoặc không sẵn sàng. Vui lòng thử lại sau!", message(busy));
            assertEquals("", busy.statusText);

            // Nothing listens on 18767, so the connection itself fails.
            GameScreen2.server = "http://127.0.0.1:18767";
            GameRun.between(() -> BaseScreen.changeScreen((short) 9));
            GameScreen2 down = (GameScreen2) GameRun.screen();
            GameRun.waitFor(() -> down.messageBox.fadeTimer == -1);
            assertEquals("Lỗi truy cập! Vui lòng thử lại sau!", message(down));
            // -7 leaves the failed list for the menu, screen 2.
            keys(-7);
            GameRun.waitForScreen(2);
        } finally {
            GameScreen2.server = server;
        }
    }

    @Test
    public void aSearchStopsAnImageOnTheWayWithoutAnErrorAndIsAnswered() throws Exception {
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 18768), 0);
        slow.createContext("/", exchange -> {
            byte[] body = "1\nX|1|T|/img/x.gif?id=0\n".getBytes("UTF-8");
            if (exchange.getRequestURI().getPath().startsWith("/img/")) {
                try {
                    // Images are held for three seconds so the search arrives while one is still
                    // loading.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        slow.start();
        String server = GameScreen2.server;
        try {
            GameScreen2.server = "http://127.0.0.1:18768";
            GameRun.between(() -> BaseScreen.changeScreen((short) 9));
            GameScreen2 screen = (GameScreen2) GameRun.screen();
            GameRun.waitFor(() -> GameScreen2.getItems(screen).size() == 1);
            Thread.sleep(300);
            keys(-6, -2, -2, -5, 'x', -5);
            GameRun.waitFor(() -> GameScreen2.getSearchResults(screen).size() == 1);
            // A fadeTimer of 0 shows no message came up for the stopped image.
            assertEquals(0, screen.messageBox.fadeTimer);
        } finally {
            GameScreen2.server = server;
            slow.stop(0);
        }
    }

    @Test
    public void theLoaderQueuesOneRequestBehindTheRunningOne() {
        HttpLoader loader = new HttpLoader(new GameScreen2());
        // While busy, new requests wait in slot 1 behind slot 0.
        loader.busy = true;
        loader.requestImage((short) 1, "/img/a.gif?id=1");
        // "/img/a.gif?id=1" is asked as ".jpg" with query=true before the id.
        assertEquals("an image waits behind the running request", GameScreen2.server + "/img/a.jpg?query=true&id=1", HttpLoader.getUrls(loader)[1]);
        assertEquals("", HttpLoader.getUrls(loader)[0]);

        HttpLoader text = new HttpLoader(new GameScreen2());
        text.busy = true;
        HttpLoader.getUrls(text)[0] = GameScreen2.server + "/highscore?start=0";
        text.requestHighscore(1, (short) 0, "?start=0");
        // A request equal to the running URL is not queued again.
        assertEquals("the same request is asked once", "", HttpLoader.getUrls(text)[1]);
        text.requestImage((short) 1, "/img/a.gif?id=1");
        assertEquals("an image waiting behind a list leaves the list's answer routed as text", 0, HttpLoader.getState(text));
        text.requestHighscore(1, (short) 0, "?start=5");
        assertEquals(GameScreen2.server + "/highscore?start=5", HttpLoader.getUrls(text)[1]);
        // A different text request replaces the queued image and marks the running one stopped.
        assertTrue("another request stops the running one", HttpLoader.isStopped(text));
        assertNotNull(text.owner);
    }
}
