/*
 * Runs a game's main menu: a vertical list of image bars, plus two sub-views for high scores and
 * scrolling credits. loadResources loads the images and reads the save store to decide whether the
 * first "continue" row is shown, then updateLayout computes geometry from the screen size. Key,
 * touch and command input move selectedIndex or act on the chosen row. Entering a sub-view sets
 * transitionState, and update() slides the menu art sideways frame by frame before switching
 * screenState. screenState (0 list, 1 high scores, 2 credits) and transitionState (0 idle, 1
 * sliding out, 2 sliding back) together decide what paint draws and which commands apply.
 */
package unnamed;

import Core.BaseScreen;
import Core.GameCanvas;
import Core.GMain;
import Core.PanelHandler;
import Core.SaveStore;
import Core.ScrollPanel;
import Core.TouchButtons;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MainMenuScreen extends BaseScreen {

    /**
     * Row order and image file stem for each menu entry; a visible row i maps to menuKeys[i +
     * firstItemOffset], so reordering this array changes what each row does only together with the
     * index tests in handleCommand and update.
     */
    private final String[] menuKeys = {"choi-tiep", "choi-moi", "sound",
        "diem-cao", "game-khac", "gioi-thieu", "thoat"
    };

    /**
     * Label image per menuKeys entry, same indexing as menuKeys.
     */
    private Image[] menuIcons = new Image[menuKeys.length];

    /**
     * Small icon per menuKeys entry; for the "sound" row it is swapped for soundOffImage while
     * sound is disabled.
     */
    private Image[] menuIconsSmall = new Image[menuKeys.length];
    /**
     * High-score rows draw only index 0, once plain on the left and once mirrored on the right.
     */
    private Image[] mocImages = new Image[2];
    private Image dayMocImage = null;
    private Image barHighScoreImage = null;

    private Image menuImage;

    private Image characterImage = null;
    private Image introFrameImage = null;

    private Image backIconImage = null;
    private Image soundOffImage = null;
    private Image barMenuImage = null;
    private Image barFrameImage = null;
    private Image barBackgroundImage = null;

    private ScrollPanel menuPanel = null;

    /**
     * Visible row index, not a menuKeys index; being static it is shared by every instance and
     * keeps its value when a new menu screen is created.
     */
    private static int selectedIndex = 0;
    /**
     * Row pitch in pixels; updateLayout lowers it to 25 on screens 240 or fewer pixels tall and
     * nothing here sets it back.
     */
    private int itemHeight = 35;
    /**
     * 7 rows with a saved game, 6 without, fixed in loadResources.
     */
    private int visibleItemCount = 0;
    /**
     * Y of the first row's top edge, recomputed by updateLayout.
     */
    private int menuTop = 100;
    /**
     * 1 hides the "continue" entry, shifting every row to the next menuKeys entry; 0 shows all
     * entries.
     */
    private int firstItemOffset = 0;
    /**
     * Horizontal shift applied to menu drawing: 0 at rest, negative while slid out toward a
     * sub-view.
     */
    private int slideOffsetX = 0;
    private int transitionState = 0;

    private short screenState = 0;
    /**
     * Seven slots filled from the save store when the high-score view opens; a slot scoring 0 is
     * drawn as an empty bar.
     */
    private int[] scores = new int[7];
    private String[] playerNames = new String[7];
    /**
     * Number of high-score bars drawn, derived from height and capped at the 7 stored entries.
     */
    private int scoreRows = 7;
    /**
     * Y of the first credits title; paint decrements it each frame to scroll the text upward.
     */
    private int creditsScrollY;
    private boolean creditsPaused = false;
    /**
     * Each entry is a title and a body; only the body is word-wrapped into creditsWrappedLines.
     */
    private String[][] creditsText = {
            {"ĐÀO VÀNG", "Phiên bản " + GameCanvas.app.version},
            {"Giới thiệu chung", " Người chơi vào vai một người thợ mỏ, khỏe mạnh và khéo léo. Bằng cách thả dây thật chính xác người chơi kéo về những khối vàng được giấu sâu trong đá"},
            {"Cách chơi",
                "Người chơi quan sát những cục vàng ở phía dưới lòng đất và thả dây để nhặt các cục vàng. Các cục vàng có kích thước khác nhau thì có giá trị và độ nặng khác nhau. Người chơi thả dây trúng các viên thuốc nổ, vì sẽ làm nổ các vật phẩm xung quanh. Giá trị của rương châu báu khi nhặt được là ngẫu nhiên. Khi hết mỗi màn chơi, người chơi có thể mua vật phẩm để hỗ trợ cho màn chơi tiếp theo. Các vật phẩm ngoại trừ boom chỉ có tác dụng trong màn chơi kế tiếp. Để sử dụng boom người chơi nhấp phím lên khi đang kéo. Khi lưu điểm, thông tin trò chơi sẽ được lưu vào máy và gửi lên server, mỗi lần lưu sẽ gửi tin nhắn lên server"},
            {"Kite Games",
                " Được thành lập từ năm 2010 từ một bộ phận của Example Holdings, Kite Games ra đời với mục tiêu cung cấp những sản phẩm game và ứng dụng trên điện thoại di động, game trên nền Flash, wap phục vụ nhu cầu giải trí của người Việt. Với đội ngũ không ngừng phát triển về chất lượng cũng như số lượng, Kite Games chọn cho mình hướng đi riêng trước việc ngày càng nhiều đơn vị nhảy vào thị trường game, đó là xây dựng game gắn với truyền thống văn hóa, lịch sử, xã hội của người Việt. Cho đến nay, Kite Games đã vươn lên thành một trong những nhà cung cấp game và ứng dụng hàng đầu cho các Công ty viễn thông tại Việt Nam như Telco One, Telco Two...."},
            {"Chủ nhiệm", "Lê Văn An"},
            {"Kịch bản", "Phạm Thị Bình"},
            {"Lập trình", "Hoàng Minh Châu"},
            {"Tester", "Phạm Thị Bình"},
            {"Đồ họa", "Vũ Hữu Khải"},
            {"Bản quyền", "Example Holdings"}
    };
    /**
     * Filled only by updateLayout while screenState is 2; the credits paint loop indexes it per
     * entry, so it must be built before the first credits frame.
     */
    private String[][] creditsWrappedLines = null;

    /**
     * Creates menuPanel first because updateLayout dereferences it. If any image fails to load,
     * the IOException ends the block and is ignored, so later images stay null and music is not
     * started. The final updateLayout call still runs either way.
     */
    public final void loadResources() {
        menuPanel = new ScrollPanel(width, height, 2);
        menuPanel.setHandler((PanelHandler) null);

        try {
            menuImage = Image.createImage("/daovang1/mainmenu/menu.png");
            barMenuImage = Image.createImage("/daovang1/mainmenu/bar-menu.png");
            barFrameImage = Image.createImage("/daovang1/mainmenu/khung-bar-menu.png");
            barBackgroundImage = Image.createImage("/daovang1/mainmenu/nen-bar-menu.png");
            soundOffImage = Image.createImage("/daovang1/mainmenu/off-sound.png");
            introFrameImage = Image.createImage("/daovang1/khung-gioi-thieu.png");
            characterImage = Image.createImage("/daovang1/nv-gioi-thieu.png");
            dayMocImage = Image.createImage("/daovang1/mainmenu/day-moc.png");
            barHighScoreImage = Image.createImage("/daovang1/bar-hight-score.png");

            boolean savedGameExists = false;
            SaveStore record;
            // A save counts only when the record opens, is not empty and its first byte, the
            // "nothing to continue" flag, is zero; isEmpty is read before readByte consumes it.
            if ((record = GameCanvas.app.store).open(false)) {
                boolean empty = record.isEmpty();
                byte savedState = record.readByte();
                savedGameExists = savedState == 0 && !empty;
            }

            // without a saved game the "continue" item is hidden
            if (!savedGameExists) {
                // Row 0 then maps to "choi-moi", so the continue entry cannot be selected.
                firstItemOffset = 1;
            }
            // For example, 7 keys minus an offset of 1 gives 6 rows; updateLayout needs this count
            // to bottom-anchor the list.
            visibleItemCount = menuKeys.length - firstItemOffset;
            updateLayout();

            mocImages[0] = Image.createImage("/daovang1/mainmenu/moc-menu-1.png");
            mocImages[1] = Image.createImage("/daovang1/mainmenu/moc-menu-2.png");

            for (int i = 0; i < menuKeys.length; i++) {
                menuIcons[i] = Image.createImage("/daovang1/mainmenu/" + menuKeys[i] + ".png");
                menuIconsSmall[i] = Image.createImage("/daovang1/mainmenu/icon-" + menuKeys[i] + ".png");
            }
            backIconImage = Image.createImage("/daovang1/icon-back.png");

            // Reached only after every image has loaded.
            sound.playMusic(0, -1);
        } catch (IOException exception) {
        }

        updateLayout();
    }

    /**
     * Key 2 becomes command 17, which starts the slide back from a sub-view; in the main list it
     * has no effect, because handleCommand's list branch has no case 17 and returns. Key -1
     * toggles the credits pause.
     */
    public final void handleKey(int key, int unusedA, int unusedB) {
        if (key == 2) {
            handleCommand(17);
        } else if (key == -1 && screenState == 2) {
            creditsPaused = !creditsPaused;
        }
    }

    public final void paintSoftKeys() {
        // Touch zone 2 is a 50x50 square in the bottom-right corner, the same corner where paint
        // draws the Back icon.
        TouchButtons.setBounds(2, left + width - 50, top + height - 50, 50, 50);
    }

    /**
     * Drops the image references so they can be reclaimed. Both icon arrays and mocImages are
     * nulled as arrays, not just emptied, so paint would fail afterward. creditsWrappedLines keeps
     * its outer array and loses only its rows.
     */
    public final void unloadResources() {
        super.unloadResources();

        menuImage = null;
        barMenuImage = null;

        for (int i = 0; i < menuKeys.length; i++) {
            menuIconsSmall[i] = null;
            menuIcons[i] = null;
        }

        menuIconsSmall = null;
        menuIcons = null;
        mocImages[0] = null;
        mocImages[1] = null;
        mocImages = null;
        soundOffImage = null;
        barBackgroundImage = null;
        introFrameImage = null;
        characterImage = null;
        dayMocImage = null;
        barHighScoreImage = null;
        menuImage = null;
        backIconImage = null;
        scores = null;

        if (creditsWrappedLines != null) {
            for (int i = 0; i < creditsWrappedLines.length; i++) {
                creditsWrappedLines[i] = null;
            }
        }
        return;
    }

    /**
     * Skipped entirely while the display is rotated, so the geometry from the last unrotated call
     * stays in use.
     */
    public final void updateLayout() {
        if (GameCanvas.rotated) {
            return;
        }

        menuPanel.setBounds(left, top, width, height);

        if (GameCanvas.screenHeight <= 240) {
            itemHeight = 25;
        }
        // Bottom-anchors the list 10 pixels above the display edge. For example, with
        // displayHeight 320, top 0, 7 rows of 35 pixels, the first row starts at 320 - 245 -
        // 10 = 65.
        menuTop = GameCanvas.screenHeight - top - visibleItemCount * itemHeight - 10;

        // Example: height 320 gives (320 - 50) / 30 = 9, capped to 7; height 200 gives 5.
        if (screenState == 1) { // highscores
            scoreRows = (height - 50) / 30;
            if (scoreRows > 7) {
                scoreRows = 7;
            }
            // The panel is a 120-pixel-tall window over 210 pixels of content, placed 90 pixels
            // below top on short or compact screens and 120 otherwise.
            menuPanel.contentHeight = 210;

            if (GameCanvas.compactLayout || GameCanvas.screenHeight <= 240) {
                menuPanel.setBounds(left, top + 90, width, 120);
            } else {
                menuPanel.setBounds(left, top + 120, width, 120);
            }
        }

        // credits
        if (screenState == 2) {
            // Rewrapped on each layout call in credits view so the text follows the current
            // width, with 40 pixels of margin per side.
            creditsWrappedLines = new String[creditsText.length][];
            for (int i = 0; i < creditsWrappedLines.length; i++) {
                creditsWrappedLines[i] = GameCanvas.app.font.wrapText(creditsText[i][1], width - 80);
            }
        }

    }

    /**
     * Every press goes to menuPanel first, so sub-view scrolling also works by touch. In the list,
     * only presses between x = left+24 and left+150 and inside the list's vertical span count.
     */
    public final void onPointerPressed(int clickX, int clickY) {
        menuPanel.pointerPressed(clickX, clickY);
        if (screenState == 0) {

            if (clickX < left + 24 || clickX > left + 150) {
                return;
            }

            if (clickY < menuTop || clickY > menuTop + visibleItemCount * itemHeight) {
                return;
            }

            int index;

            // Row from the offset, e.g. menuTop 65, itemHeight 35, clickY 140 gives 75 / 35 = 2.
            // Tapping the row that is already selected activates it like command 18; tapping
            // another row only selects it.
            if ((index = (clickY - menuTop) / itemHeight) == selectedIndex) {
                handleCommand(18);
                return;
            }

            // The bottom edge is inclusive above, so clickY = menuTop + 7*35 yields index 7 with 7
            // rows; this check discards it.
            if (index < visibleItemCount) {
                selectedIndex = index;
            }

        }
    }

    /**
     * The first argument is ignored; the rest are passed straight to the panel.
     */
    public final void setViewport(int unused, int x, int y, int w, int h, int autoScroll) {
        menuPanel.setViewport(x, y, w, h, autoScroll);
    }

    public final void setScroll(int dx, int dy) {
        menuPanel.scroll(dx, dy);
    }

    public final void paint(Graphics g) {
        // Clears the whole display to black first, since the clip below covers only the screen's
        // own area.
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        if (GameCanvas.rotated) {
            g.setColor(0);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            // While rotated, only this centered red notice is drawn; update and handleCommand also
            // do nothing in that state.
            BaseScreen.drawText(g, "Game không hỗ trợ xoay màn hình", GameCanvas.screenWidth >> 1,
                    GameCanvas.screenHeight >> 1, 2, 0xff0000);

            return;
        }

        int y;

        g.setClip(left, top, width, height);

        g.drawImage(menuImage, slideOffsetX + left, top, 20);

        // The list is also drawn during either slide, so it moves with slideOffsetX into or out of
        // view while the sub-view appears.
        if (transitionState != 0 || screenState == 0) {

            // Unselected rows: frame and background start at left+25 plus the bar width, the bar
            // at left+35, the small icon at left+45 and the label after the bar. Anchor 6 is
            // VCENTER|LEFT, so each piece is centered on the row's middle line.
            for (int i = 0; i < visibleItemCount; i++) {
                if (selectedIndex != i) {
                    g.drawImage(barFrameImage, slideOffsetX + left + 25 + barMenuImage.getWidth(),
                            menuTop + i * itemHeight + (itemHeight >> 1), 6);

                    g.drawImage(barBackgroundImage, slideOffsetX + left + 25 + barMenuImage.getWidth(),
                            menuTop + i * itemHeight + (itemHeight >> 1), 6);

                    g.drawImage(barMenuImage, slideOffsetX + left + 35,
                            menuTop + i * itemHeight + (itemHeight >> 1), 6);

                    // Vẽ icon
                    if (menuKeys[i + firstItemOffset].equals("sound")) {
                        g.drawImage(sound.isEnabled() ? menuIconsSmall[i + firstItemOffset]
                                : soundOffImage,
                                slideOffsetX + left + 45,
                                menuTop + i * itemHeight + (itemHeight >> 1), 6);
                    } else {
                        g.drawImage(menuIconsSmall[i + firstItemOffset],
                                slideOffsetX + left + 45,
                                menuTop + i * itemHeight + (itemHeight >> 1), 6);
                    }

                    g.drawImage(menuIcons[i + firstItemOffset],
                            slideOffsetX + left + 37 + barMenuImage.getWidth(),
                            menuTop + i * itemHeight + (itemHeight >> 1), 6);

                }
            }

            // Vẽ select bar menu
            g.drawImage(barFrameImage, slideOffsetX + left + 45 + barMenuImage.getWidth(),
                    menuTop + selectedIndex * itemHeight + (itemHeight >> 1), 6);

            g.drawImage(barBackgroundImage, slideOffsetX + left + 45 + barMenuImage.getWidth(),
                    menuTop + selectedIndex * itemHeight + (itemHeight >> 1), 6);

            g.drawImage(barMenuImage, slideOffsetX + left + 55,
                    menuTop + selectedIndex * itemHeight + (itemHeight >> 1), 6);

            // Vẽ icon
            if (menuKeys[selectedIndex + firstItemOffset].equals("sound")) {
                g.drawImage(sound.isEnabled() ? menuIconsSmall[selectedIndex + firstItemOffset]
                        : soundOffImage,
                        slideOffsetX + left + 65,
                        menuTop + selectedIndex * itemHeight + (itemHeight >> 1), 6);
            } else {
                g.drawImage(menuIconsSmall[selectedIndex + firstItemOffset],
                        slideOffsetX + left + 65,
                        menuTop + selectedIndex * itemHeight + (itemHeight >> 1), 6);
            }

            g.drawImage(menuIcons[selectedIndex + firstItemOffset],
                    slideOffsetX + left + 57 + barMenuImage.getWidth(),
                    menuTop + selectedIndex * itemHeight + (itemHeight >> 1), 6);
        }

        if (screenState == 1) { /// highscores

            menuPanel.paint(g);

            for (int i = 0; i < scoreRows; i++) {
                // Bars are 25 pixels apart from 30 below the panel's content y, so they move with
                // panel scrolling.
                g.drawImage(barHighScoreImage, GameCanvas.screenWidth >> 1, menuPanel.getContentY() + 30 + i * 25,
                        Graphics.HCENTER | Graphics.TOP);

                // Example: screen 240 wide and bar 200 wide gives a bar left edge of (240 - 200)
                // >> 1 = 20, so the left hook's left edge sits at 13; the right hook uses the
                // mirrored image aligned to 7 pixels past the bar's right edge.
                g.drawImage(mocImages[0], (GameCanvas.screenWidth - barHighScoreImage.getWidth() >> 1) - 7,
                        menuPanel.getContentY() + 30 + i * 25 - 5, Graphics.TOP | Graphics.LEFT);
                g.drawImage(dayMocImage, (GameCanvas.screenWidth - barHighScoreImage.getWidth() >> 1) - 8,
                        menuPanel.getContentY() + 30 + i * 25 + 7, Graphics.VCENTER | Graphics.RIGHT);
                g.drawRegion(mocImages[0], 0, 0, mocImages[0].getWidth(), mocImages[0].getHeight(),
                        Sprite.TRANS_MIRROR,
                        (GameCanvas.screenWidth + barHighScoreImage.getWidth() >> 1) + 7,
                        menuPanel.getContentY() + 30 + i * 25 - 5,
                        Graphics.TOP | Graphics.RIGHT);

                g.drawImage(dayMocImage,
                        (GameCanvas.screenWidth + barHighScoreImage.getWidth() >> 1) + 8,
                        menuPanel.getContentY() + 30 + i * 25 + 7,
                        Graphics.VCENTER | Graphics.LEFT);

                // Empty slots, read as 0 or reset to 0 earlier, show only the bar and hooks.
                if (scores[i] > 0) {
                    drawText(g, playerNames[i], slideOffsetX + left + 50,
                            menuPanel.getContentY() + 30 + i * 25, 0, 0x5f3232);

                    NumberRenderer.drawNumber(g, scores[i], slideOffsetX + left + width - 40,
                            menuPanel.getContentY() + 32 + i * 25, Graphics.RIGHT | Graphics.TOP, false, 1);
                }
            }
        }

        if (screenState == 2) {

            // frame
            if (GameCanvas.screenHeight <= 240) {
                // Short screens build the frame from 20-pixel slices of introFrameImage: the top
                // slice, middle slices repeated from top+120, then the bottom slice. Example with
                // top 0 and width 240: middle slices go at 120, 140, 160 and 180, then the bottom
                // slice at 200.
                g.drawRegion(introFrameImage, 0, 0, introFrameImage.getWidth(), 20,
                        0, left + width / 2,
                        top + 100,
                        Graphics.HCENTER | Graphics.TOP);

                y = top + 120;
                while (y < top + width - 45) {
                    g.drawRegion(introFrameImage, 0, 20, introFrameImage.getWidth(), 20,
                            0, left + width / 2, y, Graphics.HCENTER | Graphics.TOP);
                    y += 20;
                }

                g.drawRegion(introFrameImage, 0, introFrameImage.getHeight() - 20, introFrameImage.getWidth(), 20,
                        0, left + width / 2, y, Graphics.HCENTER | Graphics.TOP);

                // nhân vật
                g.drawImage(characterImage,
                        (GameCanvas.screenWidth - introFrameImage.getWidth()) / 2,
                        top + width - 25,
                        Graphics.BOTTOM | Graphics.LEFT);

            } else {
                // frame
                g.drawImage(introFrameImage, left + width / 2, top + 100,
                        Graphics.HCENTER | Graphics.TOP);

                // nhân vật
                g.drawImage(characterImage,
                        (GameCanvas.screenWidth - introFrameImage.getWidth()) / 2,
                        top + 100 + introFrameImage.getHeight(),
                        Graphics.BOTTOM | Graphics.LEFT);
            }

            // The clip limits text to the frame's inside, from 5 pixels below the frame's top down
            // to its bottom.
            y = creditsScrollY;
            g.setClip(left, top + 105, GameCanvas.screenWidth,
                    introFrameImage.getHeight() - 5);

            for (int i = 0; i < creditsText.length; i++) {
                // A line is drawn only while its y lies strictly between top+30 and top+height-50.
                // Titles advance y by the title font height plus 10, each wrapped line by one font
                // height, and each section ends with one more blank line.
                if (y > top + 30 && y < top + height - 50) {
                    // Title
                    drawText(g, creditsText[i][0],
                            slideOffsetX + left + (width >> 1), y, 2, 13373781);
                }
                y += (GameCanvas.app.titleFont.height + 10);
                // content
                for (int j = 0; j < creditsWrappedLines[i].length; j++) {

                    if (y > top + 30 && y < top + height - 50) {
                        drawText(g, creditsWrappedLines[i][j],
                                slideOffsetX + left + (width >> 1), y, 2, 255);
                    }
                    y += GameCanvas.app.font.height;
                }
                y += GameCanvas.app.font.height;
            }

            // After the loop y is just below the last section, so it measures how far the whole
            // text has scrolled.
            if (!creditsPaused) {
                // When the last line's bottom passes above top + 20, scrolling restarts from
                // near the bottom; otherwise it moves up one pixel per frame unless paused.
                if (y < top + 20) {
                    creditsScrollY = top + height - 20;
                } else {
                    creditsScrollY--;
                }
            }
        }

        // In a sub-view the selected bar is redrawn at a fixed y (top + 80) as a header, with
        // a Back control in the bottom-right corner matching the touch zone set in paintSoftKeys.
        if (transitionState == 0 && (screenState == 1 || screenState == 2)) {
            // Resets the clip the credits text narrowed, so the header bar and Back control are
            // not cut off.
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

            g.drawImage(barFrameImage,
                    slideOffsetX + left + 45 + barMenuImage.getWidth(),
                    y = top + 80, 6);

            g.drawImage(barBackgroundImage,
                    slideOffsetX + left + 45 + barMenuImage.getWidth(),
                    y, 6);

            g.drawImage(barMenuImage, slideOffsetX + left + 55, y, 6);

            g.drawImage(menuIconsSmall[this.selectedIndex + firstItemOffset],
                    slideOffsetX + left + 65, y, 6);

            g.drawImage(menuIcons[this.selectedIndex + firstItemOffset],
                    slideOffsetX + left + 57 + barMenuImage.getWidth(), y, 6);

            // On touch devices a bar and back icon are anchored bottom-right (40 is BOTTOM|RIGHT);
            // otherwise a red "Back" label is drawn.
            if (GameCanvas.touchEnabled) {
                g.drawImage(barMenuImage, left + width - 5,
                        top + height - 5, 40);

                g.drawImage(backIconImage, left + width - 15,
                        top + height - 15, 40);
            } else {
                drawText(g, "Back", GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 15, 1, 0xff0000);
            }
        }
        return;
    }

    public final void update() {

        if (GameCanvas.rotated) {
            return;
        }

        // The panel advances every frame, whatever the state.
        menuPanel.update();

        // Slide out: each frame moves slideOffsetX toward width - menuImage width. Example with
        // width 240 and a 400-wide image, the target is -160: the first step is (160 + 0 + 4) >> 2
        // = 41, reaching -41; the next is (160 - 41 + 4) >> 2 = 30, reaching -71.
        if (transitionState == 1) {
            if (slideOffsetX > width - menuImage.getWidth()) {
                // Eases the slide: each frame moves a quarter of the remaining distance to
                // width - menuImage width, with +4 so the step never rounds to zero.
                slideOffsetX -= (Math.abs(width - menuImage.getWidth()) + slideOffsetX + 4) >> 2;
            } else {

                // Row 3 - firstItemOffset is menuKeys[3], the same row handleCommand treats as
                // high scores.
                if (selectedIndex == (2 + 1 - firstItemOffset)) { /// highscores

                    screenState = 1;

                    // Slots are cleared before reading so that, if the store does not open, every
                    // row shows empty.
                    for (int i = 0; i < scores.length; i++) {
                        playerNames[i] = "";
                        scores[i] = 0;
                    }

                    SaveStore record;
                    if ((record = GameCanvas.app.store).open(false)) {
                        record.seek(1, (byte) 7);

                        // Reads seven name/score pairs in order; a stored -1 becomes 0 so its row
                        // is drawn without text.
                        for (int i = 0; i < scores.length; i++) {
                            playerNames[i] = record.readString();
                            scores[i] = record.readInt();
                            if (scores[i] == -1) {
                                scores[i] = 0;
                            }
                        }
                    }

                    updateLayout();

                } else if (selectedIndex == (4 + 1 - firstItemOffset)) { //credits

                    // Row 5 - firstItemOffset is menuKeys[5]. Scrolling restarts 120 below top
                    // unpaused, and updateLayout must follow the state change, because only there
                    // is creditsWrappedLines built for the first credits paint.
                    screenState = 2;
                    creditsScrollY = top + 120;
                    creditsPaused = false;
                    updateLayout();
                }

                // Ends the slide; slideOffsetX stays at its target while the sub-view is shown,
                // and update does nothing more until command 17 or 20 sets transitionState to 2.
                transitionState = 0;
            }
        } else if (transitionState == 2) {
            // Slide back: each step is a quarter of the remaining distance plus 4/4, e.g. -160
            // gives +41. Small values land exactly on 0 (-3 to -2, -1 to 0), and only then does
            // the list become the active view again.
            if (slideOffsetX < 0) {
                slideOffsetX += (-slideOffsetX + 4) >> 2;
            } else {
                transitionState = 0;
                screenState = 0;
            }
        }
    }

    /**
     * Commands 12 and 13 step up and down, 18 activates, and 17 or 20 go back. Each applies only
     * in the states handled below.
     */
    public final void handleCommand(int command) {

        if (GameCanvas.rotated) {
            return;
        }

        // In the high-score view 12 and 13 scroll the panel; other commands fall through to the
        // sub-view switch at the end.
        if (screenState == 1) {
            switch (command) {
                case 12:
                    menuPanel.scrollUp();
                    return;
                case 13:
                    menuPanel.scrollDown();
                    return;
            }
        }

        if (screenState == 0) {
            switch (command) {
                // Selection wraps around, e.g. from row 0 with 6 rows it goes to row 5, and from
                // row 5 back to 0.
                case 12:
                    if (selectedIndex > 0) {
                        selectedIndex--;
                    } else {
                        selectedIndex = visibleItemCount - 1;
                    }
                    return;
                case 13:
                    if (selectedIndex < visibleItemCount - 1) {
                        selectedIndex++;
                    } else {
                        selectedIndex = 0;
                    }
                    return;
                case 18:
                    if (selectedIndex < 0) {
                        return;
                    }

                    // main menu items
                    if (selectedIndex == 0 && firstItemOffset == 0) { /// continue saved game
                        changeScreen((short) 6);
                    } else if (selectedIndex == 0 + (1 - firstItemOffset)) { /// new game
                        changeScreen((short) 5);
                    } else if (selectedIndex == 1 + (1 - firstItemOffset)) { /// sound
                        sound.toggle(true);
                    } else if (selectedIndex == 2 + (1 - firstItemOffset)) { /// highscores
                        // High scores and credits do not switch view at once; update finishes the
                        // slide and then sets screenState.
                        transitionState = 1;
                    } else if (selectedIndex == 3 + (1 - firstItemOffset)) { /// other games
                        sound.stop();
                        changeScreen((short) 9);
                    } else if (selectedIndex == 4 + (1 - firstItemOffset)) { /// credits
                        transitionState = 1;
                    } else if (selectedIndex == 5 + (1 - firstItemOffset)) { /// exit
                        GMain.instance.destroyApp(true);
                    }
                    return;
            }
            // The list state consumes every command here, so the switch below runs only in a
            // sub-view.
            return;
        }

        switch (command) {
            case 17:
            case 20:
                // Starts the slide back; update resets screenState to 0 once slideOffsetX returns
                // to 0.
                transitionState = 2;
                return;
            case 18: /// toggle scroll paused
                if (screenState == 2) {
                    creditsPaused = !creditsPaused;
                }
                return;
        }
    }
}
