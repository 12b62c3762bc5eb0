/*
 * Shows wrapped text in a framed box near the bottom of the screen. show stores the text, sets
 * fadeTimer and lays the box out, and paint draws it while fadeTimer is nonzero and lines exist.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import Core.GameCanvas;

final class MessageBox {
	
	private GameScreen2 owner;
	
	private String text;
	private int x, y, width, height;
	
	public int fadeTimer;
	
	private String[] lines; // wrapped text

	MessageBox(GameScreen2 owner) {
		this.owner = owner;
		this.fadeTimer = 0;
	}

	public final void show(String msg) {
		this.text = msg;
		this.fadeTimer = 50;
		this.layout();
	}

	/**
	 * -1 is nonzero, so paint keeps drawing the box; it replaces the 50 that show set.
	 */
	public final void showOnce(String msg) {
		this.show(msg);
		this.fadeTimer = -1;
	}

	public final void paint(Graphics g) {
		if (this.fadeTimer == 0 || this.lines == null)
			return;
		
		g.setClip(owner.left, owner.top, owner.width, owner.height);
		GameScreen2.drawFrame(owner, g, owner.messageBox.x, owner.messageBox.y, owner.messageBox.width, owner.messageBox.height, GameScreen2.getFrameImage(owner),
				18, 16, 11, 9,
				20, 70, 16, 20,
				true);

		int i = 0;
		while (i < this.lines.length) {
			Core.BaseScreen.drawText(g, this.lines[i], GameCanvas.screenWidth >> 1, 13 + (owner.messageBox.y + i * 18), 2, 13056);
			++i;
		}
	}

	/**
	 * Width is the owner's width minus 50, wrapping is 10 narrower, and each line takes 18 pixels
	 * plus 20 in total. For example, a 240-wide owner with 2 lines gives 190 by 56, centered
	 * horizontally.
	 */
	public final void layout() {
		if (this.fadeTimer == 0 || this.text == null || this.text.length() == 0)
			return;
		
		this.width = owner.width - 50;
		this.lines = GameCanvas.app.font.wrapText(this.text, width - 10);
		this.height = lines.length * 18 + 20;
		
		this.x = GameCanvas.screenWidth - width >> 1;
		this.y = GameCanvas.screenHeight - owner.top - height - 70;
	}
}
