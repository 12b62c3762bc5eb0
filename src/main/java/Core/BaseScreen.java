package Core;

import javax.microedition.lcdui.Graphics;

/**
 * What every screen extends. The canvas calls onShow and onHide around a screen's life, update and
 * paint once a frame, handleCommand for a key and handleKey for a released touch button.
 */
public abstract class BaseScreen {
    /**
     * One instance for all screens; GMain.destroyApp stops it on exit.
     */
    public static final unnamed.SoundManager sound = new unnamed.SoundManager();
    /** The opening curtain that drawOverlay paints. */
    public static final Transition transition = new Transition();

    public short screenId;
    /** For an overlay, the screen under it. */
    public BaseScreen game;
    public int left, top, width, height;

    /**
     * Starts as the whole canvas with no bar. GameCanvas sets the canvas size before any screen is
     * made.
     */
    protected BaseScreen() {
        setViewport(GameCanvas.screenWidth, GameCanvas.screenHeight, 0);
    }

    public void onShow() {
        loadResources();
        paintSoftKeys();
    }

    public void onHide() {
        unloadResources();
    }

    public void loadResources() {
    }

    public void unloadResources() {
    }

    public void paintSoftKeys() {
    }

    public void update() {
    }

    public void paint(Graphics g) {
    }

    public void handleCommand(int command) {
    }

    /** The pointer was released on touch button id, or on none (-1). */
    public void handleKey(int id, int x, int y) {
    }

    public void onPointerPressed(int x, int y) {
    }

    public void onPointerReleased(int x, int y) {
    }

    /** The pointer was dragged by dx, dy. */
    public void setScroll(int dx, int dy) {
    }

    /** A w x h area centred in the canvas above a bar of barHeight. */
    public final void setViewport(int w, int h, int barHeight) {
        // Example: a 240x320 canvas with w 200, h 400 and bar 40 gives width 200, height 280, left
        // 20, top 0.
        width = Math.min(w, GameCanvas.screenWidth);
        height = Math.min(h, GameCanvas.screenHeight - barHeight);
        left = (GameCanvas.screenWidth - width) / 2;
        top = (GameCanvas.screenHeight - barHeight - height) / 2;
    }

    private static void show(BaseScreen screen) {
        GameCanvas.app.currentScreen = screen;
        Input.clearKeys();
        GameCanvas.interrupted = false;
        TouchButtons.clear();
    }

    /** Hides the current screen (and the one under it) and shows screen id. */
    public static void changeScreen(short id) {
        // An overlay's own onHide leaves the screen under it loaded, so both are hidden here.
        BaseScreen old = GameCanvas.app.currentScreen;
        if (old != null) {
            old.onHide();
            if (old.game != null) {
                old.game.onHide();
            }
        }
        BaseScreen screen = GameCanvas.create(id);
        screen.screenId = id;
        // show clears the touch buttons, so it must come before onShow, whose paintSoftKeys sets
        // them again.
        show(screen);
        screen.onShow();
    }

    /** Opens screen id as an overlay over this one. */
    public final void gotoScreen(short id) {
        BaseScreen screen = GameCanvas.create(id);
        screen.screenId = id;
        screen.game = this;
        show(screen);
        screen.onShow();
    }

    /** Hides this overlay and makes the screen under it current again. */
    public final void close() {
        onHide();
        // show clears the touch buttons, so the screen under must set its own again. Its onShow
        // isn't called a second time.
        show(game);
        game.paintSoftKeys();
    }

    /** Anchor 0 left, 1 right, 2 centre; y is the top. */
    public static void drawText(Graphics g, String text, int x, int y, int anchor, int colour) {
        if (text == null) {
            return;
        }
        GameCanvas.app.font.draw(g, text, x, y, anchor == 1 ? Graphics.RIGHT : anchor == 2 ? Graphics.HCENTER : Graphics.LEFT, colour);
    }

    /** Paints the opening curtain and moves it on. */
    public static void drawOverlay(Graphics g) {
        transition.paint(g);
    }
}
