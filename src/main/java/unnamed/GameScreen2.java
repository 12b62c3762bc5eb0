/*
 * Shows a scrolling list of other games, with each row's image fetched one at a time after a page
 * arrives. loadResources builds the header and menu items, lays out the list and the two text
 * fields, and asks for the first page. onTextLoaded appends the parsed rows to the vector of the
 * current mode, either all games or search results, then rebuilds the rows. Each image answer
 * files its image and asks for the next one. Keys are handled by the first of three states that
 * applies: an open text field, then the options menu, then the list. Downloads and sends to a
 * friend go out as SMS through MessageSender.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.Action;
import Core.GameCanvas;
import Core.MessageSender;
import Core.ScrollPanel;
import Core.TextInput;
import Core.TouchButtons;

/**
 * Other games: a list of games asked page by page from the server, with their images, a search,
 * a download by SMS and sending a game to a friend's phone.
 *
 * The server answers "/highscore?start=N" (and "&q=words" for a search) with the total number of
 * games on its first line, then one game a line as name|SMS number|SMS text|image url.
 */
public final class GameScreen2 extends Core.BaseScreen {
    /** The server of other games; the MIDlet property Game-Server sets it at start. */
    public static String server = "http://203.0.113.36";
    /**
     * Each row is 40 pixels tall, so row i's top is the content y plus 40 times i, and the content
     * height is 40 times the row count.
     */
    private static final int ROW = 40;
    /**
     * The list starts 60 pixels below the screen's top, under the header. The 45 pixels subtracted
     * elsewhere keep it above the status line and the soft key labels.
     */
    private static final int LIST_TOP = 60;

    MessageBox messageBox = new MessageBox(this);
    TextInput searchField = new TextInput("", 30, 0);
    TextInput phoneField = new TextInput("", 15, TextInput.DIGITS);
    ItemSlot selectedSlot = new ItemSlot(this);
    /**
     * With speed 3, each update moves a third of the remaining distance. Its bounds stay zero
     * until loadResources sets them.
     */
    ScrollPanel listView = new ScrollPanel(0, 0, 3);
    HttpLoader loader = new HttpLoader(this);
    MenuItem[] headerItems = new MenuItem[2];
    MenuItem[] listItems = new MenuItem[5];
    /**
     * Chooses which vector, header and total the rows and requests use. setSearching switches it
     * and rebuilds the rows.
     */
    boolean searchMode;
    String statusText = "";
    /**
     * The drawText anchor for statusText, whose x is statusX.
     */
    int statusMode;
    int statusX;

    /**
     * Each element is a String[4] of name, SMS number, SMS text and image url, in the server's
     * order. Row indexes point straight into the vector of the current mode.
     */
    private Vector items = new Vector();
    private Vector searchResults = new Vector();
    /**
     * Each total is taken from the first line of an answer in its mode.
     */
    private int totalCount, searchTotal;
    private ListState list = new ListState(this);
    /** Images by url; a failed one is held as "". */
    private Hashtable images = new Hashtable();
    /**
     * The url of the image being awaited, so that its answer can be filed under it. It is null
     * when no image is awaited.
     */
    private String requestedImage;
    private Image frameImage;
    /** The options menu's highlighted entry; -1 while it is closed. */
    private int menuIndex = -1;
    /**
     * While true, openField is shown and takes every key.
     */
    private boolean open;
    private TextInput openField;
    private Action send = new SendAction(this);
    private Action nextPage = new ListCheckAction(this);
    private Action closeInput = new ResetAction(this);

    public final void loadResources() {
        try {
            // A missing frame image leaves frameImage null, and drawFrame then draws only the
            // plain box.
            this.frameImage = Image.createImage("/textbox.png");
        } catch (IOException e) {
        }
        String[] headers = {"Game khác", "Kết quả tìm kiếm"};
        String[] hints = {"Chọn game, nhấn OK để tải về qua tin nhắn.", "Các game khớp với từ khóa bạn tìm."};
        for (int i = 0; i < headerItems.length; i++) {
            headerItems[i] = new MenuItem(this);
            headerItems[i].label = headers[i];
            MenuItem.setText(headerItems[i], hints[i]);
            headerItems[i].iconName = "/daovang1/mainmenu/icon-game-khac.png";
            MenuItem.setWidth(headerItems[i], width - 20);
        }
        String[] entries = {"Tải game", "Gửi cho bạn bè", "Tìm kiếm", "Tất cả game", "Quay lại"};
        for (int i = 0; i < listItems.length; i++) {
            listItems[i] = new MenuItem(this);
            listItems[i].label = entries[i];
        }
        new UpdateThread(this).start();
        // The list window runs from 60 pixels below the top to 45 above the bottom. Both fields
        // share one place, because only openField is ever shown.
        listView.setBounds(left, top + LIST_TOP, width, height - LIST_TOP - 45);
        searchField.setBounds(left + 20, top + height / 2, width - 40, 25, 0);
        phoneField.setBounds(left + 20, top + height / 2, width - 40, 25, 0);
        searchField.layout();
        phoneField.layout();
        // The rows are built before the request, so the header and an empty list paint while the
        // first page loads.
        showRows();
        // The screen starts in all-games mode with no games held, so this asks for start=0.
        sendRequest(this, (short) 0, 1);
    }

    public final void unloadResources() {
        // an answer that comes after the screen is left is dropped
        loader.reset();
        list.clear();
        images.clear();
        frameImage = null;
    }

    public final void paintSoftKeys() {
        // Buttons 0 and 2 are the 70 by 40 corners at the bottom, under the two labels that paint
        // draws. handleKey turns them into commands.
        TouchButtons.setBounds(0, 0, GameCanvas.screenHeight - 40, 70, 40);
        TouchButtons.setBounds(2, GameCanvas.screenWidth - 70, GameCanvas.screenHeight - 40, 70, 40);
    }

    public final void handleKey(int id, int x, int y) {
        if (id == 0) {
            // with a field open, "Menu" submits it as fire does
            handleCommand(open ? 18 : 19);
        } else if (id == 2) {
            handleCommand(20);
        }
    }

    public final void onPointerPressed(int x, int y) {
        // Every press first stops the list's glide, even a press that lands on the menu.
        listView.pointerPressed(x, y);
        if (menuIndex >= 0) {
            // a tap on an entry of the options menu chooses it
            int entry = y - (top + height - 60 - listItems.length * 20);
            if (x >= left + 10 && x < left + 130 && entry >= 0 && entry < listItems.length * 20) {
                choose(entry / 20);
            }
            // While the menu is open, a press goes no further, even one outside the menu.
            return;
        }
        // Finds the row under the pointer from the content's scrolled top. Example: with content y
        // 40, a press at y 130 gives row (130 - 40) / 40 = 2.
        int row = (y - listView.getContentY()) / ROW;
        if (open || y < top + LIST_TOP || y >= top + height - 45 || row >= ListState.getCount(list)) {
            return;
        }
        // A tap on the highlighted row downloads that game; a tap on another row only moves the
        // highlight.
        if (row == listView.selectedIndex) {
            handleCommand(18);
        } else {
            listView.selectedIndex = row;
        }
    }

    public final void setScroll(int dx, int dy) {
        listView.scroll(dx, dy);
    }

    public final void update() {
        // Runs once a frame from the canvas loop.
        listView.update();
        if (messageBox.fadeTimer > 0) {
            // Counts the message box's display time down to 0. Any key sets it to 0 at once.
            --messageBox.fadeTimer;
        }
        if (open) {
            openField.tick();
        }
    }

    public final void handleCommand(int key) {
        // Keys do nothing while the canvas is wider than tall, which is when paint shows only its
        // notice.
        if (GameCanvas.rotated) {
            return;
        }
        messageBox.fadeTimer = 0;
        if (open) {
            // Fire submits the open field. The search field runs send, and the phone field sends
            // to a friend. Either way the field closes.
            if (key == 18) {
                if (openField == searchField) {
                    send.perform();
                } else {
                    sendToFriend();
                }
                setOpen(this, false);
            } else if (key == 20) {
                closeInput.perform();
            } else {
                // Any other key goes to the field, which adds printable characters and deletes one
                // on 17.
                openField.keyPressed(key);
            }
            return;
        }
        if (menuIndex >= 0) {
            if (key == 12) {
                // Up and down wrap around the entries. Adding the length first keeps the remainder
                // from going negative when moving up from entry 0.
                menuIndex = (menuIndex + listItems.length - 1) % listItems.length;
            } else if (key == 13) {
                menuIndex = (menuIndex + 1) % listItems.length;
            } else if (key == 18) {
                choose(menuIndex);
            } else if (key == 17 || key == 19 || key == 20) {
                // Clear, menu and back all close the menu without choosing.
                menuIndex = -1;
            }
            return;
        }
        switch (key) {
        case 12:
            if (listView.selectedIndex > 0) {
                select(listView.selectedIndex - 1);
            }
            break;
        case 13:
            if (listView.selectedIndex < ListState.getCount(list) - 1) {
                select(listView.selectedIndex + 1);
            } else {
                // Moving down past the last row asks nextPage for more games instead of moving the
                // highlight.
                nextPage.perform();
            }
            break;
        case 18:
            download();
            break;
        case 19:
            // The menu opens on its first entry.
            menuIndex = 0;
            break;
        case 17:
        case 20:
            // Screen 2 is the main menu in GameCanvas.create.
            changeScreen((short) 2);
            break;
        }
    }

    /** Moves the highlight to row and scrolls it into view. */
    private void select(int row) {
        listView.selectedIndex = row;
        int listHeight = height - LIST_TOP - 45;
        // How far the content is scrolled: the list's top minus the content's current y.
        int offset = top + LIST_TOP - listView.getContentY();
        // Scrolls only when the row lies outside the window, and only as far as needed. Example:
        // with listHeight 195 and no scroll, row 4's bottom at 200 is past 195, so the list
        // scrolls to 5.
        if (row * ROW < offset) {
            listView.scrollTo(0, row * ROW);
        } else if ((row + 1) * ROW > offset + listHeight) {
            listView.scrollTo(0, (row + 1) * ROW - listHeight);
        }
    }

    private void choose(int entry) {
        menuIndex = -1;
        switch (entry) {
        case 0:
            download();
            break;
        case 1:
            // The phone field opens only when a game is highlighted, so an empty list cannot send
            // to a friend.
            if (listView.selectedIndex < ListState.getCount(list)) {
                openField = phoneField;
                setOpen(this, true);
            }
            break;
        case 2:
            openField = searchField;
            setOpen(this, true);
            break;
        case 3:
            if (searchMode) {
                // onTextLoaded files an answer under whatever mode is current when it arrives, so
                // the loader is reset before the mode changes.
                loader.reset();
                setSearching(this, false);
                listView.selectedIndex = 0;
                listView.scrollTo(0, 0);
                // Games held from before the search are shown again, and a new request goes out
                // only if none are held.
                if (items.size() == 0) {
                    sendRequest(this, (short) 0, 1);
                }
            }
            break;
        case 4:
            changeScreen((short) 2);
            break;
        }
    }

    private String[] selectedGame() {
        Vector held = searchMode ? searchResults : items;
        int row = listView.selectedIndex;
        // Returns null when the highlight is past the held games, as on an empty list.
        return row < held.size() ? (String[]) held.elementAt(row) : null;
    }

    /** Sends the chosen game's SMS to its number. */
    private void download() {
        String[] game = selectedGame();
        if (game == null) {
            return;
        }
        selectedSlot.index = listView.selectedIndex;
        // label holds the game's SMS number and value its SMS text, so the message goes to the
        // game's own number.
        selectedSlot.label = game[1];
        selectedSlot.value = game[2];
        MessageSender.send(selectedSlot.value, selectedSlot.label, new SmsSuccessAction(this), new SmsFailAction(this));
    }

    /** Tells the typed phone number how to get the chosen game. */
    private void sendToFriend() {
        String[] game = selectedGame();
        String number = phoneField.getText().trim();
        // A blank number sends nothing, though handleCommand still closes the field.
        if (game == null || number.length() == 0) {
            return;
        }
        // The friend gets a message built from the game's name, SMS text and SMS number, not the
        // game itself.
        MessageSender.send(game[0] + ": soạn " + game[2] + " gửi " + game[1], number, new AppSentAction(this), new SmsNotSentAction(this));
    }

    /** Builds the rows shown from the games held for the current mode. */
    private void showRows() {
        Vector held = searchMode ? searchResults : items;
        int n = held.size();
        String[] names = new String[n];
        String[] values = new String[n];
        String[] urls = new String[n];
        Image[] shown = new Image[n];
        for (int i = 0; i < n; i++) {
            String[] game = (String[]) held.elementAt(i);
            names[i] = game[0];
            values[i] = "Soạn " + game[2] + " gửi " + game[1];
            urls[i] = game[3];
            Object image = images.get(urls[i]);
            // Images not yet loaded, and failed ones held as "", show as no image.
            shown[i] = image instanceof Image ? (Image) image : null;
        }
        ListState.setRowNames(list, names);
        ListState.setRowValues(list, values);
        ListState.setRowImages(list, urls);
        list.images = shown;
        list.page = headerItems[searchMode ? 1 : 0];
        ListState.setCount(list, n);
        // Content height follows the row count, so scrolling is clamped to the rows. Example: 12
        // rows make 480 pixels.
        listView.contentHeight = n * ROW;
    }

    /**
     * Asks for the first row image not yet loaded; each answer asks for the next. A list request
     * waiting in the loader goes first: its answer asks again. Both ask under the loader's lock,
     * so that neither overwrites the other in the loader's waiting slot.
     */
    private void requestNextImage() {
        synchronized (loader) {
            if (HttpLoader.getUrls(loader)[1].length() > 0) {
                return;
            }
            String[] urls = ListState.getRowImages(list);
            // Urls are asked for in row order. A url already in images, whether loaded or failed,
            // is skipped, so a failed image is not retried. Once every url is known, nothing is
            // asked and the chain of requests stops.
            for (int i = 0; i < ListState.getCount(list); i++) {
                if (!images.containsKey(urls[i])) {
                    requestedImage = urls[i];
                    loader.requestImage((short) i, urls[i]);
                    return;
                }
            }
        }
    }

    final void onTextLoaded(short id, String text) {
        // Clears the wait notice that sendRequest set, even when the request failed and text is
        // null.
        statusText = "";
        if (text == null) {
            return;
        }
        String[] lines = NumberRenderer.split(text.trim(), "\n");
        Vector held = searchMode ? searchResults : items;
        try {
            // A first line that is not a number drops the whole answer, rows included.
            int total = Integer.parseInt(lines[0].trim());
            if (searchMode) {
                searchTotal = total;
            } else {
                totalCount = total;
            }
        } catch (NumberFormatException e) {
            return;
        }
        for (int i = 1; i < lines.length; i++) {
            String[] game = NumberRenderer.split(lines[i].trim(), "|");
            // Lines that do not split into exactly four fields are skipped. Rows are appended, so
            // pages pile up in order.
            if (game.length == 4) {
                held.addElement(game);
            }
        }
        showRows();
        requestNextImage();
    }

    /**
     * An image's bytes; null for a stopped request, whose image is asked for again later, and
     * none for a failed one.
     */
    final void onBytesLoaded(short id, byte[] data) {
        if (data == null) {
            return;
        }
        Image image = null;
        try {
            // Bytes that do not decode leave image null and are filed as "", so that url counts as
            // done.
            image = Image.createImage(data, 0, data.length);
        } catch (Exception e) {
        }
        // An answer that arrives when no image is awaited is ignored.
        if (requestedImage != null) {
            images.put(requestedImage, image != null ? (Object) image : "");
            requestedImage = null;
            showRows();
            requestNextImage();
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0x2a1a0a);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (GameCanvas.rotated) {
            // While rotated, only a centred red notice is drawn.
            drawText(g, "Game không hỗ trợ xoay màn hình", GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, 2, 16711680);
            return;
        }
        MenuItem page = list.page;
        if (page != null) {
            if (page.image != null) {
                // Anchor 20 is TOP | LEFT.
                g.drawImage(page.image, left + 5, top + 5, 20);
            }
            drawText(g, page.label, left + 40, top + 8, 0, 0xffcc00);
            String[] hint = MenuItem.getLines(page);
            // At most two hint lines are shown.
            for (int i = 0; hint != null && i < hint.length && i < 2; i++) {
                drawText(g, hint[i], left + 10, top + 28 + i * 14, 0, 0xcccccc);
            }
        }
        int count = ListState.getCount(list);
        String[] names = ListState.getRowNames(list);
        String[] values = ListState.getRowValues(list);
        Image[] shown = list.images;
        // Clips to the list window and draws the scroll mark. Rows outside the window are still
        // drawn but are clipped away.
        listView.paint(g);
        for (int i = 0; i < count; i++) {
            int y = listView.getContentY() + i * ROW;
            if (i == listView.selectedIndex) {
                g.setColor(0x805020);
                g.fillRect(left, y, width, ROW);
            }
            if (shown != null && i < shown.length && shown[i] != null) {
                g.drawImage(shown[i], left + 5, y + ROW / 2, Graphics.LEFT | Graphics.VCENTER);
            }
            drawText(g, names[i], left + 45, y + 4, 0, 0xffffff);
            drawText(g, values[i], left + 45, y + 20, 0, 0xcccc99);
        }
        // Restores the full clip so that the status line, the labels and the overlays can draw
        // outside the list.
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        drawText(g, statusText, statusX, top + height - 40, statusMode, 0xffffff);
        drawText(g, "Menu", left + 5, top + height - 18, 0, 16755217);
        drawText(g, "Quay lại", left + width - 5, top + height - 18, 1, 16755217);
        if (menuIndex >= 0) {
            // The same y that onPointerPressed uses for hit testing, so the two must change
            // together.
            int y = top + height - 60 - listItems.length * 20;
            drawFrame(this, g, left + 10, y - 10, 120, listItems.length * 20 + 20, frameImage, 8, 8, 8, 8, 0, 0, 0, 0, true);
            for (int i = 0; i < listItems.length; i++) {
                drawText(g, listItems[i].label, left + 20, y + i * 20, 0, i == menuIndex ? 0xcc0000 : 0x333333);
            }
        }
        if (open) {
            // The box starts 30 pixels above the field and is 65 tall, which holds the prompt and
            // the 25-pixel field.
            drawFrame(this, g, left + 10, openField.y - 30, width - 20, 65, frameImage, 8, 8, 8, 8, 0, 0, 0, 0, true);
            drawText(g, openField == searchField ? "Từ khóa:" : "Số điện thoại:", openField.x, openField.y - 22, 0, 0x333333);
            openField.paint(g);
        }
        // The message box paints last, above the menu and the field.
        messageBox.paint(g);
    }

    /**
     * A light box with a border and the frame image's corners, of the sizes left, top, right and
     * bottom, at its corners; the four inner insets are left to the caller's own layout of the
     * text in it.
     */
    static void drawFrame(GameScreen2 owner, Graphics g, int x, int y, int w, int h, Image frame,
            int left, int top, int right, int bottom, int innerLeft, int innerTop, int innerRight, int innerBottom, boolean filled) {
        if (filled) {
            g.setColor(0xfff4d0);
            g.fillRect(x, y, w, h);
        }
        g.setColor(0x804000);
        g.drawRect(x, y, w - 1, h - 1);
        // Corners are cut only from an image large enough for all four; otherwise the plain box
        // stays.
        if (frame != null && frame.getWidth() >= left + right && frame.getHeight() >= top + bottom) {
            // Each corner is copied without transformation, with anchor 20, which is TOP | LEFT.
            g.drawRegion(frame, 0, 0, left, top, 0, x, y, 20);
            g.drawRegion(frame, frame.getWidth() - right, 0, right, top, 0, x + w - right, y, 20);
            g.drawRegion(frame, 0, frame.getHeight() - bottom, left, bottom, 0, x, y + h - bottom, 20);
            g.drawRegion(frame, frame.getWidth() - right, frame.getHeight() - bottom, right, bottom, 0, x + w - right, y + h - bottom, 20);
        }
    }

    static Image getFrameImage(GameScreen2 owner) {
        return owner.frameImage;
    }

    /** A server-relative url on the server; a whole url as it is. */
    static String resolveUrl(String url) {
        return url.startsWith("http") ? url : server + url;
    }

    private static String encode(String text) {
        StringBuffer out = new StringBuffer();
        byte[] bytes;
        try {
            bytes = text.getBytes("UTF-8");
        } catch (IOException e) {
            // Falls back to the platform's encoding if UTF-8 is unsupported.
            bytes = text.getBytes();
        }
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            // Only ASCII letters and digits pass through. Every other byte, including each byte of
            // a multi-byte UTF-8 character, becomes %XX. Example: a space gives %20.
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')) {
                out.append((char) b);
            } else {
                // ORing with 0x100 forces three hex digits, so dropping the first digit keeps a
                // leading zero. Example: 0x0A gives "10a", then "0a", then "0A".
                out.append('%').append(Integer.toHexString(0x100 | b).substring(1).toUpperCase());
            }
        }
        return out.toString();
    }

    /** Asks for the next page of the current mode's games. */
    static void sendRequest(GameScreen2 owner, short id, int code) {
        Vector held = owner.searchMode ? owner.searchResults : owner.items;
        // The start index is the number of games already held, so each request asks for the next
        // page. Example: with 20 games held, it asks for start=20.
        String query = "?start=" + held.size();
        if (owner.searchMode) {
            query += "&q=" + encode(owner.searchField.getText().trim());
        }
        owner.statusText = "... vui lòng đợi ...";
        owner.statusMode = 2;
        // Centres the wait notice: anchor 2 at the middle x of the screen.
        owner.statusX = owner.left + (owner.width >> 1);
        synchronized (owner.loader) {
            owner.loader.requestHighscore(code, id, query);
        }
    }

    static Vector getItems(GameScreen2 owner) {
        return owner.items;
    }

    static int getTotalCount(GameScreen2 owner) {
        return owner.totalCount;
    }

    static Vector getSearchResults(GameScreen2 owner) {
        return owner.searchResults;
    }

    static int getSearchTotal(GameScreen2 owner) {
        return owner.searchTotal;
    }

    static void setOpen(GameScreen2 owner, boolean open) {
        owner.open = open;
        if (open) {
            // Opening marks the field active so its caret blinks. Closing leaves active as it is.
            owner.openField.active = true;
        }
    }

    static void setSearching(GameScreen2 owner, boolean searching) {
        owner.searchMode = searching;
        // The rows are rebuilt at once from the other vector, header included.
        owner.showRows();
    }
}
