package Core;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The one canvas: runs the frame loop, hands keys and the pointer to the current screen and makes
 * the screens by id.
 */
public class GameCanvas extends Canvas implements Runnable {
    public static int screenWidth;
    public static int screenHeight;
    public static boolean touchEnabled;
    /** The canvas is wider than tall. */
    public static boolean rotated;
    /** Set when the canvas is hidden, e.g. by a call; cleared by each screen switch. */
    public static boolean interrupted;
    /** The canvas is shorter than the 320 pixels the game is laid out for. */
    public static boolean compactLayout;
    public static GameCanvas app;

    public BaseScreen currentScreen;
    /** The running GameScreen, kept for the name entry that follows it. */
    public BaseScreen gameScreen;
    public final SaveStore store = new SaveStore("daovang");
    public final TextFont font = new TextFont(javax.microedition.lcdui.Font.SIZE_SMALL);
    public final TextFont titleFont = new TextFont(javax.microedition.lcdui.Font.SIZE_MEDIUM);
    public final String version;
    private volatile boolean running;
    private int pointerX, pointerY;
    /** The screen that got the pointer's press: only it gets the drags and the release. */
    private BaseScreen pressedScreen;

    public GameCanvas(String version) {
        this.version = version == null ? "" : version;
        app = this;
        setFullScreenMode(true);
        touchEnabled = hasPointerEvents();
        // Sizes are set here, before the first screen's constructor reads them in setViewport.
        sizeChanged(getWidth(), getHeight());
    }

    static BaseScreen create(short id) {
        switch (id) {
        case 0: return new unnamed.SplashScreen();
        case 1: return new unnamed.SoundSettingsScreen();
        case 2: return new unnamed.MainMenuScreen();
        case 3: return new unnamed.PauseMenu();
        case 5:
        // Both ids make a GameScreen and keep it for the name entry.
        case 6: return app.gameScreen = new unnamed.GameScreen(id);
        case 9: return new unnamed.GameScreen2();
        case 12: return new unnamed.NameEntryScreen();
        case 13: return new unnamed.ShopScreen();
        default: throw new IllegalArgumentException("no screen " + id);
        }
    }

    final void start() {
        running = true;
        // Taken under the same lock that paint and the key and pointer handlers take.
        synchronized (this) {
            BaseScreen.changeScreen((short) 0);
        }
        new Thread(this).start();
    }

    final void stop() {
        running = false;
    }

    public void run() {
        while (running) {
            long frameStart = System.currentTimeMillis();
            synchronized (this) {
                if (currentScreen != null) {
                    currentScreen.update();
                }
            }
            repaint();
            // Blocks until the pending paint is done, before the frame is timed.
            serviceRepaints();
            // A 50 ms frame less the time spent: 20 ms of work sleeps 30. The sleep is never under
            // 5.
            long rest = 50 - (System.currentTimeMillis() - frameStart);
            try {
                Thread.sleep(rest > 5 ? rest : 5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Draws the current screen again at once. */
    public void refresh() {
        repaint();
    }

    protected synchronized void paint(Graphics g) {
        BaseScreen screen = currentScreen;
        if (screen == null) {
            return;
        }
        if (screen.game != null) {
            // Screens set their own clip, such as a scroll panel's window, so the full clip is
            // restored before each one paints. The screen under an overlay paints first.
            g.setClip(0, 0, screenWidth, screenHeight);
            screen.game.paint(g);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        screen.paint(g);
    }

    protected void sizeChanged(int w, int h) {
        screenWidth = w;
        screenHeight = h;
        rotated = w > h;
        compactLayout = h < 320;
    }

    protected void hideNotify() {
        interrupted = true;
    }

    /** Device codes to the game's commands; character keys keep their own code. */
    static int command(int keyCode, int gameAction) {
        // Checked before the positive-code test, so backspace (8) becomes the clear command 17 and
        // not a character.
        switch (keyCode) {
        case -6: return 19;
        case -7: return 20;
        case -8:
        case 8: return 17;
        }
        if (keyCode > 0) {
            return keyCode;
        }
        switch (gameAction) {
        case UP: return 12;
        case DOWN: return 13;
        case LEFT: return 14;
        case RIGHT: return 15;
        case FIRE: return 18;
        default: return 0;
        }
    }

    protected synchronized void keyPressed(int keyCode) {
        // Only negative codes are asked for a game action; positive ones are character keys.
        int command = command(keyCode, keyCode < 0 ? getGameAction(keyCode) : 0);
        if (command != 0 && currentScreen != null) {
            Input.pressKey(command);
            currentScreen.handleCommand(command);
        }
    }

    protected synchronized void pointerPressed(int x, int y) {
        pointerX = x;
        pointerY = y;
        // The screen under the press, so a screen shown before the release gets no drag or
        // release.
        pressedScreen = currentScreen;
        if (currentScreen != null) {
            currentScreen.onPointerPressed(x, y);
        }
    }

    protected synchronized void pointerDragged(int x, int y) {
        if (currentScreen != null && currentScreen == pressedScreen) {
            // The drag is measured from the last point, not from the press.
            currentScreen.setScroll(x - pointerX, y - pointerY);
        }
        pointerX = x;
        pointerY = y;
    }

    protected synchronized void pointerReleased(int x, int y) {
        BaseScreen screen = currentScreen;
        if (screen != null && screen == pressedScreen) {
            screen.handleKey(TouchButtons.at(x, y), x, y);
            // handleKey may switch screens; only a screen that is still current gets the release.
            if (screen == currentScreen) {
                screen.onPointerReleased(x, y);
            }
        }
    }
}
