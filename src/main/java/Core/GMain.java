/*
 * Starts the game when the platform first starts the MIDlet, and stops it when the MIDlet is
 * destroyed. startApp builds everything only once, guarded by the null canvas, so a later start
 * does nothing. Before the canvas and its first screen exist, it loads the number images and takes
 * the server from the descriptor.
 */
package Core;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: makes the canvas current and starts its loop on the splash screen.
 */
public class GMain extends MIDlet {
    public static GMain instance;
    private GameCanvas canvas;

    public GMain() {
        instance = this;
    }

    protected void startApp() {
        if (canvas == null) {
            unnamed.NumberRenderer.loadImages();
            String server = getAppProperty("Game-Server");
            if (server != null) {
                unnamed.GameScreen2.server = server.trim();
            }
            canvas = new GameCanvas(getAppProperty("MIDlet-Version"));
            Display.getDisplay(this).setCurrent(canvas);
            canvas.start();
        }
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        if (canvas != null) {
            canvas.stop();
        }
        // Sound is stopped even when the canvas was never made.
        BaseScreen.sound.stop();
        notifyDestroyed();
    }
}
