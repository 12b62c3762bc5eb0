package Core;

import javax.microedition.lcdui.Graphics;

/**
 * A short opening curtain: a black band over the canvas that shrinks away in a few frames.
 */
public class Transition {
    private int remaining;
    private int direction;

    /** Type 0 is the curtain; dir -1 opens it upward, 1 downward. */
    public void start(int type, int dir) {
        // type isn't read; every start is the curtain.
        remaining = GameCanvas.screenHeight;
        direction = dir;
    }

    void paint(Graphics g) {
        if (remaining <= 0) {
            return;
        }
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(0);
        g.fillRect(0, direction < 0 ? 0 : GameCanvas.screenHeight - remaining, GameCanvas.screenWidth, remaining);
        // A quarter, rounded up, goes each frame, so it always reaches 0: 320, 239, 179 and on.
        remaining -= (remaining + 4) >> 2;
    }
}
