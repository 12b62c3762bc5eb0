/*
 * Shop screen that sells five items priced from the game's score. Each onShow resets prices to 0
 * and stock to 10 of the first item and 1 of each other item, and loads images if the last onHide
 * released them. Keys, touch and commands move selectedIndex or buy the selected item into
 * GameScreen.ownedItems. Commands 17 and 20 clear flags on GameScreen and close the screen. paint
 * lays out the items as columns itemWidth px wide from the background's left edge.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopScreen extends Core.BaseScreen {
    private int selectedIndex;
    /**
     * true means the images are not loaded: the constructor and onHide set it, and onShow clears
     * it before loading.
     */
    private boolean imagesLoaded;
    private Image shopBackground;
    private Image barMenu;
    private Image newGameIcon;
    private Image buyButton;
    private Image[] itemIcons;
    private Image[] itemTextIcons;
    private Image focusImage;
    private int itemWidth;
    private int numItems;
    private int[] itemCostPlus;
    private int[] itemCounts;
    private String[] itemNotice;

    public ShopScreen() {
        this.imagesLoaded = true;
        this.shopBackground = null;
        this.barMenu = null;
        this.newGameIcon = null;
        this.buyButton = null;
        this.itemIcons = null;
        this.itemTextIcons = null;
        this.focusImage = null;
        this.itemWidth = 40;
        this.numItems = 5;
        // Per-item price and remaining stock, indexed like selectedIndex and
        // GameScreen.ownedItems.
        this.itemCostPlus = new int[this.numItems];
        this.itemCounts = new int[this.numItems];
        this.itemNotice = new String[] { "Phá hủy vật phẩm", "Tăng 50% thể lực", "Giá trị kim cương x2", "Giá trị đá x3", "Tăng giá trị rương" };
    }

    @Override
    public final void onShow() {
        super.onShow();
        // All prices are reset to 0 on each show, so the score check in a purchase passes for any
        // score that is not negative.
        this.itemCostPlus[0] = 0;
        this.itemCostPlus[1] = 0;
        this.itemCostPlus[2] = 0;
        this.itemCostPlus[3] = 0;
        this.itemCostPlus[4] = 0;
        // Stock is refilled on every show: 10 of item 0 and 1 of each other item.
        this.itemCounts[0] = 10;
        this.itemCounts[1] = 1;
        this.itemCounts[2] = 1;
        this.itemCounts[3] = 1;
        this.itemCounts[4] = 1;
        try {
            // the images are loaded only on the first show after each hide
            if (imagesLoaded) {
                // Cleared before loading, so a failed load is not retried before the next hide.
                imagesLoaded = false;
                this.shopBackground = Image.createImage("/daovang1/shop/cua-hang.png");
                this.barMenu = Image.createImage("/daovang1/mainmenu/bar-menu.png");
                this.newGameIcon = Image.createImage("/daovang1/mainmenu/icon-choi-moi.png");
                this.itemIcons = new Image[this.numItems];
                this.itemIcons[0] = Image.createImage("/daovang1/shop/bom.png");
                this.itemIcons[1] = Image.createImage("/daovang1/shop/tang-luc.png");
                this.itemIcons[2] = Image.createImage("/daovang1/shop/da-quy.png");
                this.itemIcons[3] = Image.createImage("/daovang1/shop/da.png");
                this.itemIcons[4] = Image.createImage("/daovang1/shop/co-4-la.png");
                (this.itemTextIcons = new Image[this.numItems])[0] = Image.createImage("/daovang1/shop/text-bom.png");
                this.itemTextIcons[1] = Image.createImage("/daovang1/shop/text-tang-luc.png");
                this.itemTextIcons[2] = Image.createImage("/daovang1/shop/text-da-quy.png");
                this.itemTextIcons[3] = Image.createImage("/daovang1/shop/text-da.png");
                this.itemTextIcons[4] = Image.createImage("/daovang1/shop/text-co-4-la.png");
                this.focusImage = Image.createImage("/daovang1/shop/focus.png");
                this.buyButton = Image.createImage("/daovang1/shop/mua.png");
            }
            this.selectedIndex = 0;
            this.layoutItems();
        }
        catch (IOException ex) {
        }
    }

    @Override
    public final void handleKey(final int keyCode, final int actionType, final int keyValue) {
        // Key 0 maps to the buy command and key 9 to the leave command; these are the same ids
        // that paint uses for the two touch buttons.
        switch (keyCode) {
            case 9: {
                this.handleCommand(20);
                return;
            }
            case 0: {
                this.handleCommand(18);
                break;
            }
            default: {}
        }
    }

    @Override
    public final void update() {
        // Wraps an out-of-range index, for example one computed from a touch: an index at or past
        // numItems becomes 0, and a negative one becomes the last item.
        if (this.selectedIndex >= this.numItems) {
            this.selectedIndex = 0;
            return;
        }
        if (this.selectedIndex < 0) {
            this.selectedIndex = this.numItems - 1;
        }
    }

    @Override
    public final void onHide() {
        // This frees the images and sets imagesLoaded again, so the next onShow loads them.
        super.onHide();
        this.imagesLoaded = true;
        this.shopBackground = null;
        this.barMenu = null;
        this.focusImage = null;
        this.newGameIcon = null;
        for (int i = 0; i < this.numItems; ++i) {
            this.itemIcons[i] = null;
            this.itemTextIcons[i] = null;
        }
        this.itemIcons = null;
        this.itemTextIcons = null;
    }

    public final void onPointerPressed(final int touchX, final int touchY) {
        // Accepts touches inside the background's width and within 50 px above its bottom edge.
        // Shift binds looser than + and -, so each side is (screen ± background) >> 1, an edge of
        // the centred background.
        if (touchX >= Core.GameCanvas.screenWidth - this.shopBackground.getWidth() >> 1 && touchX <= Core.GameCanvas.screenWidth + this.shopBackground.getWidth() >> 1 && touchY <= Core.GameCanvas.screenHeight + this.shopBackground.getHeight() >> 1 && touchY >= (Core.GameCanvas.screenHeight + this.shopBackground.getHeight() >> 1) - 50) {
            // Column = distance from the left edge / itemWidth. With a 240 px screen and a 200 px
            // background, the left edge is 20 and x=105 gives 85/40 = 2. The result is not clamped
            // here; update wraps it.
            this.selectedIndex = (touchX - (Core.GameCanvas.screenWidth - this.shopBackground.getWidth()) / 2) / this.itemWidth;
        }
    }

    public final void layoutItems() {
        this.shopBackground.getHeight();
        this.shopBackground.getHeight();
    }

    @Override
    public final void paint(final Graphics graphics) {
        super.paint(graphics);
        if (Core.GameCanvas.rotated) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, Core.GameCanvas.screenWidth, Core.GameCanvas.screenHeight);
            Core.BaseScreen.drawText(graphics,"Game không hỗ trợ xoay màn hình", Core.GameCanvas.screenWidth >> 1, Core.GameCanvas.screenHeight >> 1, 2, 16711680);
            return;
        }
        // Anchor 3 centres the background on the screen, and all the other positions derive from
        // this.
        graphics.drawImage(this.shopBackground, Core.GameCanvas.screenWidth >> 1, Core.GameCanvas.screenHeight >> 1, 3);
        // The icon is drawn 40 px right of the background's left edge, 50 px below the screen's
        // centre, with anchor 33 (HCENTER|BOTTOM).
        graphics.drawImage(this.itemIcons[this.selectedIndex], Core.GameCanvas.screenWidth - this.shopBackground.getWidth() + 80 >> 1, Core.GameCanvas.screenHeight + 100 >> 1, 33);
        graphics.drawImage(this.itemTextIcons[this.selectedIndex], Core.GameCanvas.screenWidth >> 1, Core.GameCanvas.screenHeight - 80 >> 1, 20);
        // The item's description string is shown while stock remains, and the other string is
        // shown at a shifted x once stock is 0.
        if (this.itemCounts[this.selectedIndex] > 0) {
            Core.BaseScreen.drawText(graphics,this.itemNotice[this.selectedIndex], this.left + this.width / 2 - 15, this.top + this.height / 2, 0, 13373781);
        }
        else {
            Core.BaseScreen.drawText(graphics,"Hết Hàng", this.left + this.width / 2 + 30, this.top + this.height / 2, 0, 13373781);
        }
        // Anchor 36 is BOTTOM|LEFT, so the focus mark starts where the selected column starts, at
        // the background's bottom edge.
        graphics.drawImage(this.focusImage, (Core.GameCanvas.screenWidth - this.shopBackground.getWidth()) / 2 + this.selectedIndex * this.itemWidth, Core.GameCanvas.screenHeight + this.shopBackground.getHeight() >> 1, 36);
        if (Core.GameCanvas.touchEnabled) {
            // Ids 0 and 9 match the key codes handleKey maps to buy and leave, and paintSoftKeys
            // sets their areas.
            Core.TouchButtons.draw(graphics,0, this.buyButton);
            Core.TouchButtons.draw(graphics,9, this.barMenu);
            graphics.drawImage(this.newGameIcon, this.left + this.width - 30, this.top + this.height - 30, 20);
        }
        else {
            Core.BaseScreen.drawText(graphics,"Tiếp", Core.GameCanvas.screenWidth - 5, Core.GameCanvas.screenHeight - 15, 1, 13412864);
        }
        // The score uses the second digit strip (style 2) near the background's top-left corner.
        NumberRenderer.drawNumber(graphics,((GameScreen) this.game).score, (Core.GameCanvas.screenWidth - this.shopBackground.getWidth()) / 2 + 30, (Core.GameCanvas.screenHeight - this.shopBackground.getHeight() >> 1) + 20, 0, false, 2);
        for (int i = 0; i < this.numItems; ++i) {
            // Each stock count is centred (anchor 33) at its column's middle: the left edge + i*40
            // + 20, 10 px above the background's bottom.
            NumberRenderer.drawNumber(graphics, this.itemCounts[i], (Core.GameCanvas.screenWidth - this.shopBackground.getWidth()) / 2 + i * this.itemWidth + 20, (Core.GameCanvas.screenHeight + this.shopBackground.getHeight() >> 1) - 10, 33, false, 1);
        }
    }

    @Override
    public final void handleCommand(final int command) {
        // While rotated, commands are ignored and keys are not cleared.
        if (!Core.GameCanvas.rotated) {
            switch (command) {
                
                case 18:
                // A purchase needs enough score and stock left; it raises the matching ownedItems
                // entry, takes the cost and lowers the stock.
                if (((GameScreen) this.game).score >= this.itemCostPlus[this.selectedIndex] && this.itemCounts[this.selectedIndex] > 0) {
                    final GameScreen game = (GameScreen) this.game;
                    ++game.ownedItems[this.selectedIndex];
                    game.score -= this.itemCostPlus[this.selectedIndex];
                    --this.itemCounts[this.selectedIndex];
                }
                break;
                
                // Commands 14 and 15 move within 0..numItems-1 and stop at the ends, unlike
                // update, which wraps.
                case 14: {
                    if (this.selectedIndex > 0) {
                        --this.selectedIndex;
                        break;
                    }
                    break;
                }
                
                case 15: {
                    if (this.selectedIndex < this.numItems - 1) {
                        ++this.selectedIndex;
                        break;
                    }
                    break;
                }
                
                case 17: case 20: {
                    // Leaving clears busy and showingBag on the game screen and sets pendingReset
                    // before close, so those flags are already set when the screen closes.
                    this.selectedIndex = 0;
                    ((GameScreen) this.game).busy = false;
                    ((GameScreen) this.game).showingBag = false;
                    ((GameScreen) this.game).pendingReset = true;
                    close();

                    break;
                }
            }
            // Pending keys are cleared after every command, so one press is not handled twice.
            Core.Input.clearKeys();
        }
    }

    @Override
    public final void paintSoftKeys() {
        // Registers the touch areas for the two button ids drawn in paint, placing one near the
        // bottom-right corner and one below the centre.
        Core.TouchButtons.setBounds(9,left + width - 40, top + height - 40, 50, 50);
        Core.TouchButtons.setBounds(0,Core.GameCanvas.screenWidth >> 1, this.height / 2 + this.top + 20, 60, 30);
    }
}
