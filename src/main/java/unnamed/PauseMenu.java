/*
 * Shows the pause menu over the game: a centred background bar with three icon rows, one of them
 * highlighted. loadResources must run before paint or onPointerPressed, because both read the
 * background and the layout it sets. Keys 12 and 13 move the highlight, and 18 or a second tap on
 * the same row activates it. Row 0 closes the menu and resumes the game, row 1 toggles sound and
 * row 2 switches to screen 2. unloadResources drops the images so the next load fetches them
 * again.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PauseMenu extends Core.BaseScreen
{
    private boolean firstLoad;
    private Image background;
    private Image soundOffIcon;
    private Image[] menuIcons;
    private int selectedIndex;
    /**
     * Each row is 15 pixels high. itemCount sets both the icon array size and the number of rows.
     */
    private int itemHeight;
    private int itemCount;
    private int menuTop;

    public PauseMenu()
    {
        this.firstLoad = true;
        this.background = null;
        this.menuIcons = null;
        this.selectedIndex = 0;
        this.itemHeight = 15;
        this.itemCount = 3;
        this.menuTop = 0;
    }

    public final void loadResources()
    {
        try
        {
            // The images load on the first call after each unload. Other calls just reset the
            // selection, pause the sound and redo the layout.
            if (this.firstLoad)
            {
                this.firstLoad = false;

                this.background = Image.createImage("/daovang1/game/igm/bar-menu.png");
                this.soundOffIcon = Image.createImage("/daovang1/game/igm/sound-off.png");

                this.menuIcons = new Image[this.itemCount];
                this.menuIcons[0] = Image.createImage("/daovang1/game/igm/choi-tiep.png");
                this.menuIcons[1] = Image.createImage("/daovang1/game/igm/am-thanh.png");
                this.menuIcons[2] = Image.createImage("/daovang1/game/igm/exit.png");
            }

            this.selectedIndex = 0;

            this.sound.pause();

            layoutMenu();
        }
        catch (IOException e)
        {
        }
    }

    public final void unloadResources()
    {
        this.background = null;
        this.soundOffIcon = null;

        // Clearing the references and setting firstLoad makes the next loadResources reload every
        // image.
        for (int i = 0; i < this.itemCount; i++)
        {
            if (this.menuIcons[i] != null)
            {
                this.menuIcons[i] = null;
            }
        }

        this.menuIcons = null;
        this.firstLoad = true;
    }

    public final void onPointerPressed(int x, int y)
    {
        // Subtraction binds tighter than the shift, so the tap area spans (screenWidth -
        // bgWidth)/2 to (screenWidth + bgWidth)/2. With screenWidth 240 and bgWidth 160 that is x
        // 40 to 200. Vertically it spans itemCount * itemHeight, or 45 pixels, from menuTop.
        if ((x < Core.GameCanvas.screenWidth - this.background.getWidth() >> 1) || (x > Core.GameCanvas.screenWidth + this.background.getWidth() >> 1) ||
                (y < this.menuTop) || (y > this.menuTop + this.itemCount * this.itemHeight)) {
            return;
        }

        // A tap exactly on the bottom edge gives i = 3, which matches no row and is ignored by the
        // check below.
        int i = (y - this.menuTop) / this.itemHeight;

        // Tapping the already selected item activates it
        if (i == this.selectedIndex)
            handleCommand(18);
        else if (i < this.itemCount)
            this.selectedIndex = i;
    }

    public final void layoutMenu()
    {
        // Centres the background, then centres the rows within it. With screenHeight 320 and
        // background height 100: 110 + (100 - 45) / 2 = 137.
        this.menuTop = (Core.GameCanvas.screenHeight - this.background.getHeight()) / 2;
        this.menuTop += (this.background.getHeight() - this.itemCount * this.itemHeight) / 2;
    }

    public final void paint(Graphics g)
    {
        // A rotated screen gets a centred red message and no menu.
        if (Core.GameCanvas.rotated)
        {
            g.setColor(0);
            g.fillRect(0, 0, Core.GameCanvas.screenWidth, Core.GameCanvas.screenHeight);
            Core.BaseScreen.drawText(g, "Game kh\u00f4ng h\u1ed7 tr\u1ee3 xoay m\u00e0n h\u00ecnh", Core.GameCanvas.screenWidth >> 1, Core.GameCanvas.screenHeight >> 1, 2, 16711680);

            return;
        }

        g.drawImage(this.background, Core.GameCanvas.screenWidth >> 1, Core.GameCanvas.screenHeight >> 1, 3);

        // Unselected rows have their left edge at (screenWidth - 70)/2, which is 85 for a 240 wide
        // screen. Anchor 6 puts the left edge on that x and centres the icon vertically in its
        // row.
        for (int i = 0; i < this.itemCount; i++)
            if (i != this.selectedIndex)
            {
                g.drawImage(this.menuIcons[i], Core.GameCanvas.screenWidth - 70 >> 1, this.menuTop + i * this.itemHeight + (this.itemHeight >> 1), 6);

                // The sound-off mark overlays row 1 only, so its y is fixed to that row.
                if ((!this.sound.isEnabled()) && (i == 1))
                    g.drawImage(this.soundOffIcon, (Core.GameCanvas.screenWidth - 70 >> 1) + 62, this.menuTop + 1 * this.itemHeight + (this.itemHeight >> 1), 3);
            }
        // The selected row is drawn last, 10 pixels further right than the others, so it stands
        // out.
        g.drawImage(this.menuIcons[this.selectedIndex], Core.GameCanvas.screenWidth - 50 >> 1, this.menuTop + this.selectedIndex * this.itemHeight + (this.itemHeight >> 1), 6);

        if ((!this.sound.isEnabled()) && (this.selectedIndex == 1))
            g.drawImage(this.soundOffIcon, (Core.GameCanvas.screenWidth - 50 >> 1) + 55, this.menuTop + 1 * this.itemHeight + (this.itemHeight >> 1), 6);
    }

    public final void handleCommand(int key)
    {
        switch (key)
        {
            case 12:
                // The selection stops at the first and last row; it does not wrap.
                if (this.selectedIndex > 0)
                    this.selectedIndex -= 1;

                break;
            case 13:
                if (this.selectedIndex < this.itemCount - 1)
                    this.selectedIndex += 1;

                break;
            case 18:
                if (this.selectedIndex >= 0)
                    activateSelected();

                break;
            // Key 17 jumps straight to row 0 and activates it, resuming the game.
            case 17:
                this.selectedIndex = 0;

                activateSelected();
        }
    }

    private void activateSelected()
    {
        switch (this.selectedIndex)
        {
            case 0:
                // Leaving the pause menu also clears the game's paused flag and resumes the sound
                // paused in loadResources.
                close();
                ((GameScreen)this.game).paused = false;

                this.sound.resume();
                break;
            case 1:
                // After toggling, sound 1 is played only when sound has just been turned on.
                this.sound.toggle(false);

                if (this.sound.isEnabled())
                {
                    this.sound.play(1);
                }
                break;
            case 2:
                Core.BaseScreen.changeScreen((short)2);
        }
    }
}
