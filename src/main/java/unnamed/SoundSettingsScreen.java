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

   public final void registerTouchKeys() {
      Core.TouchKeys.register(0, 0, Core.MainCanvas.screenHeight - 40, 70, 40);
      Core.TouchKeys.register(2, Core.MainCanvas.screenWidth - 70, Core.MainCanvas.screenHeight - 40, 70, 40);
   }

   public final void onKeyReleased(int key, int pointerX, int pointerY) {
      if(key == 0) {
         this.onKeyPressed(19);
      } else if(key == 2) {
         this.onKeyPressed(20);
      }
   }

   public final void onKeyPressed(final int key) {
      if(!Core.MainCanvas.rotated) {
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
      g.fillRect(0, 0, Core.MainCanvas.screenWidth, Core.MainCanvas.screenHeight);
      super.paint(g);
      if(Core.MainCanvas.rotated) {
         g.setColor(0);
         g.fillRect(0, 0, Core.MainCanvas.screenWidth, Core.MainCanvas.screenHeight);
         drawOutlinedText(g, "Game không hỗ trợ xoay màn hình", Core.MainCanvas.screenWidth >> 1, Core.MainCanvas.screenHeight >> 1, 2, 16711680);
         return;
      }

      drawText(g, "Bạn muốn bật âm thanh?", Core.MainCanvas.screenWidth >> 1, Core.MainCanvas.screenHeight >> 1, 2, 16764159);
      g.drawImage(this.barImage, 10, Core.MainCanvas.screenHeight - 10, 36);
      g.drawImage(this.barImage, Core.MainCanvas.screenWidth - 10, Core.MainCanvas.screenHeight - 10, 40);
      g.drawImage(this.noIcon, 20, Core.MainCanvas.screenHeight - 15, 36);
      g.drawImage(this.yesIcon, Core.MainCanvas.screenWidth - 20, Core.MainCanvas.screenHeight - 15, 40);
      if(Core.MainCanvas.rotated) {
         drawOutlinedText(g, "Game không hỗ trợ xoay màn hình", Core.MainCanvas.screenWidth >> 1, Core.MainCanvas.screenHeight >> 1, 2, 16711680);
      }

      if(Core.MainCanvas.rotated) {
         drawOutlinedText(g, "Game không hỗ trợ xoay màn hình", Core.MainCanvas.screenWidth >> 1, Core.MainCanvas.screenHeight >> 1, 2, 16711680);
      }

   }
}
