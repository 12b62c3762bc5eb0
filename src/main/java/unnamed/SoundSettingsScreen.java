package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SoundSettingsScreen extends Core.BaseScreen {
   private Image yesIcon = null;
   private Image noIcon = null;
   private Image barImage = null;

   public final void loadResources() {
      super.loadResources();

      try {
         this.noIcon = Image.createImage("/daovang1/icon-no.png");
         this.yesIcon = Image.createImage("/daovang1/icon-yes.png");
         this.barImage = Image.createImage("/daovang1/mainmenu/bar-menu.png");
         return;
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   public final void unloadResources() {
      super.unloadResources();
      this.yesIcon = null;
      this.noIcon = null;
      this.barImage = null;
   }

   public final void paintSoftKeys() {
      Core.TouchButtons.setBounds(0, 0, Core.GameCanvas.screenHeight - 40, 70, 40);
      Core.TouchButtons.setBounds(2, Core.GameCanvas.screenWidth - 70, Core.GameCanvas.screenHeight - 40, 70, 40);
   }

   public final void handleKey(int key, int pointerX, int pointerY) {
      if(key == 0) {
         this.handleCommand(19);
      } else if(key == 2) {
         this.handleCommand(20);
      }
   }

   public final void handleCommand(final int key) {
      if(!Core.GameCanvas.rotated) {
         switch(key) {
            default:
               break;
            case 19:
               SoundManager.setEnabled(false);
               changeScreen((short)2);
               break;
            case 20:
               SoundManager.setEnabled(true);
               changeScreen((short)2);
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
         return;
      }

      drawText(g, "Bạn muốn bật âm thanh?", Core.GameCanvas.screenWidth >> 1, Core.GameCanvas.screenHeight >> 1, 2, 16764159);
      g.drawImage(this.barImage, 10, Core.GameCanvas.screenHeight - 10, 36);
      g.drawImage(this.barImage, Core.GameCanvas.screenWidth - 10, Core.GameCanvas.screenHeight - 10, 40);
      g.drawImage(this.noIcon, 20, Core.GameCanvas.screenHeight - 15, 36);
      g.drawImage(this.yesIcon, Core.GameCanvas.screenWidth - 20, Core.GameCanvas.screenHeight - 15, 40);
      if(Core.GameCanvas.rotated) {
         drawText(g, "Game không hỗ trợ xoay màn hình", Core.GameCanvas.screenWidth >> 1, Core.GameCanvas.screenHeight >> 1, 2, 16711680);
      }

      if(Core.GameCanvas.rotated) {
         drawText(g, "Game không hỗ trợ xoay màn hình", Core.GameCanvas.screenWidth >> 1, Core.GameCanvas.screenHeight >> 1, 2, 16711680);
      }

   }
}
