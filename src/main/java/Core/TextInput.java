package Core;

import javax.microedition.lcdui.Graphics;

/**
 * A one-line text field: character keys add their character up to maxLength, the clear key (17)
 * deletes the last one.
 */
public final class TextInput {
    /** Mode that takes digits and '+' only, for phone numbers. */
    public static final int DIGITS = 1;
    public int x, y, width, height;
    public boolean active;
    private String text;
    private final int maxLength;
    private final int mode;
    private int colour;
    private int textY;
    private int ticks;

    public TextInput(String text, int maxLength, int mode) {
        this.text = text;
        this.maxLength = maxLength;
        this.mode = mode;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void keyPressed(int key) {
        if (key == 17) {
            if (text.length() > 0) {
                text = text.substring(0, text.length() - 1);
            }
        } else if (key >= 32 && text.length() < maxLength
                && (mode != DIGITS || (key >= '0' && key <= '9') || key == '+')) {
            text += (char) key;
        }
    }

    public void setBounds(int x, int y, int w, int h, int colour) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.colour = colour;
    }

    /** Places the text line in the middle of the field. */
    public void layout() {
        // Field height 25 and font height 15: the text stands 5 below the field top.
        textY = y + (height - GameCanvas.app.font.height) / 2;
    }

    /** Makes the field active when the pointer is released on it. */
    public void pointerReleased(int px, int py) {
        // A release outside the field makes it inactive.
        active = px >= x && px < x + width && py >= y && py < y + height;
    }

    /** Blinks the caret. */
    public void tick() {
        ticks++;
    }

    public void paint(Graphics g) {
        // The caret shows for 5 ticks of every 10; at one tick per 50 ms frame, that is half a
        // second.
        String shown = active && ticks % 10 < 5 ? text + "|" : text;
        BaseScreen.drawText(g, shown, x + 5, textY, 0, colour);
    }
}
