package unnamed;

import Core.GMain;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NameEntryScreen extends Core.BaseScreen {
    private Image saveImage = null;
    private Image turnImage = null;
    private Image textboxImage = null;
    private Image chestImage = null;
    private int animProgress = 0;
    private int score;
    private int shownScore = 0;
    private int timer = 100;
    private int state = 0;
    private String message = "";
    private Core.TextInput nameField;
    private Core.SoftKeyBar softKeyMenu;
    private String smsPrefix;
    private String smsNumber;
    public String successMessage;
    public String failureMessage;
    private String hintCenter;
    private String hintLeft;
    private String hintRight;
    private String hintBottom;
    private String scoreLabel;
    private XteaCipher cipher = new XteaCipher();
    public static long sessionId;

    public final void setStateFromScore(int mode, int scoreArg) {
        this.score = scoreArg;
        if(mode == 0 && scoreArg == 0) {
            this.timer = 30;
        } else {
            this.timer = 100;
        }

    }

    public final void loadResources() {
        new Random();

        try {
            this.successMessage = new String(this.cipher.decrypt("".getBytes("UTF-8")), "UTF-8");
            this.failureMessage = new String(this.cipher.decrypt("".getBytes("UTF-8")), "UTF-8");
            this.hintCenter = new String(this.cipher.decrypt("".getBytes("UTF-8")), "UTF-8");
            this.hintLeft = new String(this.cipher.decrypt("".getBytes("UTF-8")), "UTF-8");
            this.hintRight = new String(this.cipher.decrypt("".getBytes("UTF-8")), "UTF-8");
            new String(this.cipher.decrypt("".getBytes("UTF-8")), "UTF-8");
            this.hintBottom = new String(this.cipher.decrypt("".getBytes("UTF-8")), "UTF-8");
            this.scoreLabel = new String(this.cipher.decrypt("".getBytes("UTF-8")), "UTF-8");
            new String(this.cipher.decrypt("".getBytes("UTF-8")), "UTF-8");
        } catch (Exception e) {
            System.out.println("LOI NULLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLL");
        }

        this.loadServerConfig();
        super.loadResources();

        try {
            this.saveImage = Image.createImage("/IGP/save.png");
            this.turnImage = Image.createImage("/IGP/turn.png");
            this.textboxImage = Image.createImage("/textbox.png");
            this.chestImage = Image.createImage("/ruong.png");
            this.softKeyMenu = new Core.SoftKeyBar();
            this.softKeyMenu.setup(-1, -1, true);
            this.nameField = new Core.TextInput("", 10, 0);
            Core.GameCanvas.app.refresh();
            this.softKeyMenu.setImages(this.saveImage, null, this.turnImage);
            this.softKeyMenu.setActions(new SubmitAction(this), new ExitAction(this));
            this.layoutNameField();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void layoutNameField() {
        this.softKeyMenu.setLayout(-1, -1, -1, Core.GameCanvas.screenHeight < 360? 185 : 252, Core.GameCanvas.screenWidth <= 360? (byte)2 : (byte)0);
        int fieldY = top + (!Core.GameCanvas.touchEnabled? height - 70 : (Core.GameCanvas.touchEnabled && Core.GameCanvas.screenHeight < 300? 30 : 90));
        // keep the field above the visible soft key bar
        if(this.softKeyMenu.isVisible() && fieldY + 26 > Core.GameCanvas.screenHeight - this.softKeyMenu.getHeight()) {
            fieldY = Core.GameCanvas.screenHeight - this.softKeyMenu.getHeight() - 26;
        }

        this.nameField.setBounds(left + width - 160, fieldY, 150, 25, 16772863);
        this.nameField.layout();
    }

    public final void unloadResources() {
        super.unloadResources();
        this.saveImage = null;
        this.turnImage = null;
        this.textboxImage = null;
        this.chestImage = null;
    }

    public final void paintSoftKeys() {
        Core.TouchButtons.setBounds(8, 0, Core.GameCanvas.screenHeight - 40, 70, 40);
        Core.TouchButtons.setBounds(2, Core.GameCanvas.screenWidth - 70, Core.GameCanvas.screenHeight - 40, 70, 40);
    }

    public final void handleKey(int key, int pointerX, int pointerY) {
        switch(key) {
            default:
            case 8:
                return;
            case 2:
                if(this.state > 0) {
                    changeScreen((short)2);
                    return;
                }
        }
    }

    public final void handleCommand(int key) {
        if(!Core.GameCanvas.rotated) {
            if(this.state == 0 && this.score != 0) {
                this.nameField.keyPressed(key);
                this.nameField.active = true;
            }

            if(this.state == 0) {
                if(key == 19) {
                    changeScreen((short)2);
                    return;
                }

                if(key == 18 && this.score != 0) {
                    this.submitName();
                    this.sendScore();
                }
            }
        }

    }

    private void submitName() {
        if(this.score == 0) {
            return;
        }

        this.nameField.setText(this.nameField.getText().trim());
        if(this.nameField.getText().length() == 0) {
            this.nameField.setText("Unknow");
        }

        GameScreen game;
        if((game = (GameScreen)Core.GameCanvas.app.gameScreen).score > 0) {
            game.addScore(game.score, this.nameField.getText());
        }

        game.saveRank();
        this.softKeyMenu.hide();
    }

    public final void onPointerPressed(int pointerX, int pointerY) {
        if(Core.GameCanvas.touchEnabled && this.score != 0 && this.softKeyMenu.isVisible()) {
            this.softKeyMenu.pointerPressed(pointerX, pointerY);
        }

    }

    public final void onPointerReleased(int pointerX, int pointerY) {
        if(Core.GameCanvas.touchEnabled && this.score != 0 && this.softKeyMenu.isVisible()) {
            this.softKeyMenu.pointerReleased();
            this.nameField.pointerReleased(pointerX, pointerY);
        }

    }

    public final void update() {
        if(this.animProgress < 111) {
            this.animProgress += 111 - this.animProgress + 4 >> 2;
        }

        if(this.shownScore < this.score) {
            this.shownScore += 200;
            if(this.shownScore > this.score) {
                this.shownScore = this.score;
            }
        }

        if(this.timer > 0) {
            --this.timer;
        } else {
            if(this.score == 0) {
                changeScreen((short)2);
            }

            if(this.state == 2) {
                changeScreen((short)2);
            }

            if(this.score != 0) {
                this.nameField.tick();
            }
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Core.GameCanvas.screenWidth, Core.GameCanvas.screenHeight);
        super.paint(g);
        if(Core.GameCanvas.rotated) {
            g.setColor(0);
            g.fillRect(0, 0, Core.GameCanvas.screenWidth, Core.GameCanvas.screenHeight);
            drawText(g, "Game không hỗ trợ xoay màn hình", Core.GameCanvas.screenWidth >> 1, Core.GameCanvas.screenHeight >> 1, 2, 16711680);
        } else {
            if(this.score != 0 && this.state == 0) {
                g.drawImage(this.textboxImage, this.nameField.x + 2, this.nameField.y, 0);
                g.drawImage(this.chestImage, this.nameField.x + 6, this.nameField.y - 8, 24);
                this.nameField.paint(g);
                // blinking hint while the field is empty
                if(this.nameField.getText().length() == 0 && this.timer % 10 > 2) {
                    drawText(g, this.hintCenter, this.nameField.x + 10, this.nameField.y + this.nameField.height / 2 - 7, 0, 16777215);
                }

                if(!Core.GameCanvas.touchEnabled && this.state == 0) {
                    drawText(g, this.hintLeft, Core.GameCanvas.screenWidth >> 1, Core.GameCanvas.screenHeight - 15, 2, 6238770);
                    drawText(g, this.hintRight, Core.GameCanvas.screenWidth - 5, Core.GameCanvas.screenHeight - 15, 1, 6238770);
                }

                if(Core.GameCanvas.touchEnabled) {
                    this.softKeyMenu.paint(g);
                }
            }

            if(this.state == 2 && this.timer % 10 > 2) {
                drawText(g, this.message, Core.GameCanvas.screenWidth >> 1, this.nameField.y, 2, 16716032);
            }

            if(this.state != 1 && !Core.GameCanvas.touchEnabled) {
                drawText(g, this.hintBottom, 5, Core.GameCanvas.screenHeight - 15, 0, 6238770);
            }

            drawText(g, new StringBuffer(String.valueOf(this.scoreLabel)).append(this.shownScore).toString(), left + width - 5, top + 5, 1, 0);
        }

    }

    private void showMessage(String msg) {
        this.message = msg;
        this.timer = 50;
        this.state = 2;
    }

    // code.dat holds "prefix#destination"; line breaks and tabs are skipped
    private void loadServerConfig() {
        try {
            String text = "";
            InputStream in = GMain.instance.getClass().getResourceAsStream("/code.dat");

            int ch;
            while((ch = in.read()) != -1) {
                if(ch != 10 && ch != 13 && ch != 9) {
                    text = new StringBuffer(String.valueOf(text)).append((char)ch).toString();
                }
            }

            in.close();
            text = text.trim();
            int separator;
            if((separator = text.indexOf('#')) > 0 && separator < text.length() - 1) {
                this.smsPrefix = text.substring(0, separator).trim();
                this.smsNumber = text.substring(separator + 1).trim();
            } else {
                this.smsNumber = "";
                this.smsPrefix = "";
            }

        } catch (IOException e) {
            this.smsPrefix = "UN";
            e.printStackTrace();
            return;
        }
    }

    private void sendScore() {
        if(this.smsNumber.length() == 0) {
            this.showMessage(this.failureMessage);
        } else {
            String name = this.nameField.getText();
            int points = this.score;
            String header = (new StringBuffer(String.valueOf(System.currentTimeMillis()))).append(",").append(sessionId).append(",").append(points).append(",").append(GameScreen.round).toString();
            String payload = (new StringBuffer(String.valueOf(header))).append("|").append(name).append("|").append(points).toString();
            byte[] encrypted = (new XteaCipher("SECRET_KEY_HERE_".getBytes())).encrypt(payload.getBytes());
            String encoded = new String(encrypted);
            Core.MessageSender.send((new StringBuffer(String.valueOf(this.smsPrefix))).append(" HS0011").append(" ").append(encoded).toString(), this.smsNumber, new SuccessCallback(this), new FailureCallback(this));
            this.state = 2;
            this.timer = 50;
        }
    }

    static void submitNameFor(NameEntryScreen screen) {
        screen.submitName();
    }

    static void sendScoreFor(NameEntryScreen screen) {
        screen.sendScore();
    }

    static void exitToMenu(NameEntryScreen screen, short state) {
        changeScreen((short)2);
    }

    static void showMessageFor(NameEntryScreen screen, String message) {
        screen.showMessage(message);
    }
}
