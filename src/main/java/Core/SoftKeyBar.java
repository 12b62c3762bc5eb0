package Core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A bar of two touch buttons, left and right, each of which performs its action when the pointer
 * is pressed and released on it.
 */
public final class SoftKeyBar {
    private int x, y, width;
    private boolean visible;
    /** 2: the buttons stand at the two ends of the bar; else side by side in its middle. */
    private byte align = 2;
    private Image leftImage, barImage, rightImage;
    private Action leftAction, rightAction;
    /**
     * -1 none, 0 left, 1 right: the button under the last press.
     */
    private int pressed = -1;

    /** x, y of the bar; -1 takes the left edge and the bottom of the canvas. */
    public void setup(int x, int y, boolean visible) {
        // A negative y is kept, and top() then places the bar at the canvas bottom.
        this.x = x < 0 ? 0 : x;
        this.y = y;
        this.width = GameCanvas.screenWidth - this.x;
        this.visible = visible;
    }

    public void setImages(Image left, Image bar, Image right) {
        leftImage = left;
        barImage = bar;
        rightImage = right;
    }

    public void setActions(Action left, Action right) {
        leftAction = left;
        rightAction = right;
    }

    /** -1 keeps a value as it is. */
    public void setLayout(int x, int width, int unusedHeight, int y, byte align) {
        if (x >= 0) {
            this.x = x;
        }
        if (width >= 0) {
            this.width = width;
        }
        if (y >= 0) {
            this.y = y;
        }
        this.align = align;
    }

    public boolean isVisible() {
        return visible;
    }

    public void hide() {
        visible = false;
    }

    public int getHeight() {
        int h = barImage != null ? barImage.getHeight() : 0;
        h = Math.max(h, leftImage != null ? leftImage.getHeight() : 0);
        return Math.max(h, rightImage != null ? rightImage.getHeight() : 0);
    }

    private int top() {
        return y < 0 ? GameCanvas.screenHeight - getHeight() : y;
    }

    private int buttonX(int button) {
        Image image = button == 0 ? leftImage : rightImage;
        int w = image == null ? 0 : image.getWidth();
        // Example with x 0, width 240 and 60-pixel images: align 2 puts the buttons at 5 and 175,
        // otherwise at 55 and 125.
        if (align == 2) {
            return button == 0 ? x + 5 : x + width - 5 - w;
        }
        return button == 0 ? x + width / 2 - 5 - w : x + width / 2 + 5;
    }

    private boolean inside(int button, int px, int py) {
        Image image = button == 0 ? leftImage : rightImage;
        return image != null && px >= buttonX(button) && px < buttonX(button) + image.getWidth()
                && py >= top() && py < top() + getHeight();
    }

    public void pointerPressed(int px, int py) {
        // The left button wins where the two overlap.
        pressed = inside(0, px, py) ? 0 : inside(1, px, py) ? 1 : -1;
    }

    public void pointerReleased() {
        // The release point isn't checked; the button under the press is performed.
        Action action = pressed == 0 ? leftAction : pressed == 1 ? rightAction : null;
        // Cleared before the action runs, so each press performs at most once, and even a hidden
        // bar drops it.
        pressed = -1;
        if (visible && action != null) {
            action.perform();
        }
    }

    public void paint(Graphics g) {
        if (!visible) {
            return;
        }
        if (barImage != null) {
            g.drawImage(barImage, x + width / 2, top(), Graphics.HCENTER | Graphics.TOP);
        }
        if (leftImage != null) {
            g.drawImage(leftImage, buttonX(0), top(), Graphics.LEFT | Graphics.TOP);
        }
        if (rightImage != null) {
            g.drawImage(rightImage, buttonX(1), top(), Graphics.LEFT | Graphics.TOP);
        }
    }
}
