/*
 * Wraps one plain system font of a given size. draw sets the font and colour and draws text
 * anchored at its top. wrapText splits text into lines by measuring ever longer prefixes against a
 * pixel width.
 */
package Core;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A system font with the line height and word wrapping the screens lay text out with.
 */
public final class TextFont {
    private final Font font;
    public final int height;

    public TextFont(int size) {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, size);
        height = font.getHeight();
    }

    final void draw(Graphics g, String text, int x, int y, int anchor, int colour) {
        g.setFont(font);
        g.setColor(colour);
        g.drawString(text, x, y, anchor | Graphics.TOP);
    }

    /** Breaks text at spaces (and line breaks) into lines no wider than width. */
    public String[] wrapText(String text, int width) {
        Vector lines = new Vector();
        int start = 0;
        while (start < text.length()) {
            int end = start;
            int lastFit = -1;
            // Grows the line one character at a time until it would be too wide or a line break
            // comes, remembering the last space that still fit.
            while (end < text.length() && text.charAt(end) != '\n') {
                if (font.stringWidth(text.substring(start, end + 1)) > width) {
                    break;
                }
                if (text.charAt(end) == ' ') {
                    lastFit = end;
                }
                end++;
            }
            // A line cut short by the width breaks at its last space, if that space comes after
            // the line's first character. A word wider than the line is cut mid-word. At least one
            // character is always taken, so the loop moves on.
            if (end < text.length() && text.charAt(end) != '\n' && lastFit > start) {
                end = lastFit;
            } else if (end == start) {
                end = start + 1;
            }
            lines.addElement(text.substring(start, end).trim());
            // Skips the space or line break the line ended at, so the next line does not start
            // with it.
            start = end < text.length() && (text.charAt(end) == ' ' || text.charAt(end) == '\n') ? end + 1 : end;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
