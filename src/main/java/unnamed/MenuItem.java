/*
 * Holds the display data for one menu entry: label strings, a grid position, an optional icon and
 * a text that load wraps into lines. Call setText and setWidth before load so the wrapped lines
 * match them. The static accessors let other classes read and set the private layout fields.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

final class MenuItem
{
    String label;
    String hint;
    String subtitle;
    String description;
    String iconName;
    int row;
    int column;
    Image image = null;
    private String text;
    /**
     * Row height in pixels, 10 until setLineHeight changes it.
     */
    private int lineHeight = 10;
    private int width;
    private String[] lines;
    private int selected;

    /**
     * The parent screen is accepted but not stored.
     */
    MenuItem(GameScreen2 parent)
    {
    }

    /**
     * Loads the icon named by iconName and wraps text into lines of the item's width.
     */
    final void load()
    {
        try
        {
            // The icon is created once; after that the existing image is kept. A failed load is
            // swallowed and leaves image null.
            if (this.iconName != null && this.image == null)
                this.image = Image.createImage(this.iconName);
        }
        catch (IOException e)
        {
        }

        // Without text, lines keeps its previous value. Width is 0 unless setWidth ran first.
        if (this.text != null)
            this.lines = Core.GameCanvas.app.font.wrapText(this.text, this.width);
    }

    static int getWidth(MenuItem item)
    {
        return item.width;
    }

    static int getLineHeight(MenuItem item)
    {
        return item.lineHeight;
    }

    static void setLineHeight(MenuItem item, int lineHeight)
    {
        item.lineHeight = lineHeight;
    }

    static void setSelected(MenuItem item, int selected)
    {
        item.selected = selected;
    }

    static int getSelected(MenuItem item)
    {
        return item.selected;
    }

    static String[] getLines(MenuItem item)
    {
        return item.lines;
    }

    static void setLines(MenuItem item, String[] lines)
    {
        item.lines = lines;
    }

    static String getText(MenuItem item)
    {
        return item.text;
    }

    static void setWidth(MenuItem item, int width)
    {
        item.width = width;
    }

    static void setText(MenuItem item, String text)
    {
        item.text = text;
    }
}
