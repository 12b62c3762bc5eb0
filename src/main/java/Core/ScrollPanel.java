package Core;

import javax.microedition.lcdui.Graphics;

/**
 * A window onto content taller than it: keys, drags and scrollTo move the content, which paint
 * clips to the window.
 */
public final class ScrollPanel {
    private static final int STEP = 25;
    private int x, y, width, height;
    public int contentHeight;
    public int selectedIndex;
    private int offset, target;
    /** Each update moves a speed-th of the way to the target. */
    private final int speed;
    private PanelHandler handler;

    public ScrollPanel(int width, int height, int speed) {
        this.width = width;
        this.height = height;
        this.speed = speed;
    }

    public void setHandler(PanelHandler handler) {
        this.handler = handler;
    }

    public void setBounds(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
    }

    public void setViewport(int x, int y, int w, int h, int scrollY) {
        setBounds(x, y, w, h);
        scrollTo(0, scrollY);
    }

    private int clamp(int value) {
        // Keeps the offset within 0..contentHeight-height. Content no taller than the window stays
        // at 0.
        return Math.max(0, Math.min(value, contentHeight - height));
    }

    public void scrollTo(int scrollX, int scrollY) {
        // Jumps at once and stops any easing.
        offset = target = clamp(scrollY);
    }

    public void scroll(int dx, int dy) {
        // A drag down (dy > 0) lowers the offset, moving the content down with the finger.
        scrollTo(dx, offset - dy);
    }

    public void scrollUp() {
        target = clamp(target - STEP);
    }

    public void scrollDown() {
        target = clamp(target + STEP);
    }

    /** A press stops the content where it is. */
    public void pointerPressed(int px, int py) {
        target = offset;
    }

    public void update() {
        if (offset != target) {
            // Speed 3 from 0 to 50 moves 16, 11, 7, 5, 3, 2, 2, 1, 1, then single pixels once the
            // third rounds to 0.
            int step = (target - offset) / speed;
            offset += step != 0 ? step : target > offset ? 1 : -1;
            if (handler != null) {
                handler.setViewport(0, x, y, width, height, offset);
            }
        }
    }

    /** The y at which the content's top now stands. */
    public int getContentY() {
        return y - offset;
    }

    /** Clips to the window and marks the scroll position at its right edge. */
    public void paint(Graphics g) {
        g.setClip(x, y, width, height);
        if (contentHeight > height) {
            g.setColor(0x808080);
            // Thumb example: window 100, content 400 and offset 150 give a 25-pixel bar 37 below
            // the top.
            g.fillRect(x + width - 3, y + offset * height / contentHeight, 3, height * height / contentHeight);
        }
    }
}
