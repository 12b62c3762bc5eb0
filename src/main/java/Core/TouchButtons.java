package Core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The current screen's touch buttons, by id: a released pointer inside one hands its id on.
 */
public final class TouchButtons {
    /**
     * Ids 0 to 9; setBounds with any other id throws.
     */
    private static final int[][] bounds = new int[10][];

    public static void setBounds(int id, int x, int y, int w, int h) {
        bounds[id] = new int[] {x, y, w, h};
    }

    public static void clear() {
        for (int i = 0; i < bounds.length; i++) {
            bounds[i] = null;
        }
    }

    /** Draws the image centred in button id. */
    public static void draw(Graphics g, int id, Image image) {
        // A button that was not set draws nothing.
        int[] b = bounds[id];
        if (b != null && image != null) {
            g.drawImage(image, b[0] + b[2] / 2, b[1] + b[3] / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /** The id of the button at x, y, or -1. */
    static int at(int x, int y) {
        for (int i = 0; i < bounds.length; i++) {
            int[] b = bounds[i];
            // The lowest id wins where buttons overlap; the right and bottom edges are outside.
            if (b != null && x >= b[0] && x < b[0] + b[2] && y >= b[1] && y < b[1] + b[3]) {
                return i;
            }
        }
        return -1;
    }
}
