/*
 * Timed splash sequence driven by update's state machine and drawn by paint. It shows a logo, then
 * a blank pause, then a fuse that burns from its left end while a flame follows it, then explosion
 * frames, and finally switches to screen 1. The first two stages are timed from startTime set in
 * onShow. The last two advance one step per update call.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Core.BaseScreen {
    private long startTime;
    // 0: logo, 1: blank pause, 2: burning fuse, 3: explosion
    private int state;
    private Image jamoImage;
    private Image thuocNoImage;
    private Image ngoiNoImage;
    private Image[] noImages;
    private Image[] chayImages;
    private int chayFrame;
    private int slideOffset;
    private int noFrame;

    public SplashScreen() {
        this.startTime = 0L;
        this.state = 0;
        this.jamoImage = null;
        this.thuocNoImage = null;
        this.ngoiNoImage = null;
        this.noImages = null;
        this.chayImages = null;
        this.chayFrame = 0;
        this.slideOffset = 0;
        this.noFrame = 0;
    }

    @Override
    public final void onShow() {
        super.onShow();
        // Both timed stages measure from this point, so the sequence restarts each time the screen
        // is shown.
        this.startTime = System.currentTimeMillis();
        try {
            this.noImages = new Image[4];
            this.chayImages = new Image[6];
            for (int i = 0; i < this.chayImages.length; ++i) {
                this.chayImages[i] = Image.createImage("/daovang1/flashscreen/chay-" + (i + 1) + ".png");
            }
            for (int j = 0; j < this.noImages.length; ++j) {
                this.noImages[j] = Image.createImage("/daovang1/flashscreen/no-" + (j + 1) + ".png");
            }
            this.jamoImage = Image.createImage("/jamo.png");
            this.thuocNoImage = Image.createImage("/daovang1/flashscreen/thuoc-no.png");
            this.ngoiNoImage = Image.createImage("/daovang1/flashscreen/ngoi-no.png");
        }
        catch (IOException ex) {
        }
    }

    @Override
    public final void onHide() {
        super.onHide();
        this.jamoImage = null;
        this.thuocNoImage = null;
        this.ngoiNoImage = null;
    }

    @Override
    public final void update() {
        if (this.state == 0) {
            // The logo shows for 2000 ms after onShow, then a blank pause until 2200 ms.
            if (System.currentTimeMillis() - this.startTime > 2000L) {
                ++this.state;
            }
        }
        else if (this.state == 1) {
            // State 1 draws nothing but the black fill, giving a 200 ms blank between the logo and
            // the fuse.
            if (System.currentTimeMillis() - this.startTime > 2200L) {
                ++this.state;
            }
        }
        else if (this.state == 2) {
            // The flame cycles through its 6 frames while the fuse shrinks 5 px per tick.
            ++this.chayFrame;
            this.slideOffset += 5;
            // The fuse stage ends once 20 px or less of it would remain visible. For a 120 px wide
            // fuse that is 100/5 = 20 ticks.
            if (this.slideOffset >= this.ngoiNoImage.getWidth() - 20) {
                this.state = 3;
            }
            if (this.chayFrame >= this.chayImages.length) {
                this.chayFrame = 0;
            }
        }
        else if (this.state == 3) {
            ++this.noFrame;
            // The screen changes once all 4 explosion frames have been shown.
            if (this.noFrame >= this.noImages.length) {
                Core.BaseScreen.changeScreen((short)1);
            }
        }
    }

    @Override
    public final void paint(final Graphics graphics) {
        // The black fill covers whatever the previous frame drew, which is all state 1 shows.
        graphics.setColor(0);
        graphics.fillRect(0, 0, Core.GameCanvas.screenWidth, Core.GameCanvas.screenHeight);
        if (this.state == 0) {
            graphics.drawImage(this.jamoImage, Core.GameCanvas.screenWidth >> 1, Core.GameCanvas.screenHeight >> 1, 3);
        }
        else if (this.state == 2) {
            super.paint(graphics);
            graphics.drawImage(this.thuocNoImage, Core.GameCanvas.screenWidth - 10, Core.GameCanvas.screenHeight - 20, 40);
            // Only the part of the fuse from slideOffset onward is drawn, with anchor 40
            // (BOTTOM|RIGHT). Its right end stays fixed next to the explosive image, and its left
            // end moves right by 5 px per tick.
            graphics.drawRegion(this.ngoiNoImage, this.slideOffset, 0, this.ngoiNoImage.getWidth() - this.slideOffset, this.ngoiNoImage.getHeight(), 0, Core.GameCanvas.screenWidth - this.thuocNoImage.getWidth() + 15, Core.GameCanvas.screenHeight - 10, 40);
            // x is the fuse's right anchor minus its full width plus slideOffset, which is the
            // left end of the visible part, so the flame tracks the burning end.
            graphics.drawImage(this.chayImages[this.chayFrame], Core.GameCanvas.screenWidth - this.thuocNoImage.getWidth() + 15 - this.ngoiNoImage.getWidth() + this.slideOffset, Core.GameCanvas.screenHeight + 12, 40);
        }
        else if (this.state == 3) {
            super.paint(graphics);
            // Anchor 40 puts each explosion frame's bottom-right corner at the screen's
            // bottom-right corner.
            graphics.drawImage(this.noImages[this.noFrame], Core.GameCanvas.screenWidth, Core.GameCanvas.screenHeight, 40);
        }
    }
}
