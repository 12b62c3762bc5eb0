/*
 * Plays an 8-frame explosion animation at a point, and can also draw the same frames over a list
 * of sprites and remove them from GoldMiner.items. trigger starts it, update advances the frame
 * and returns everything to idle after the last frame, and draw paints while state is 1.
 * setHitList must come before the last frame for the sprites to be drawn and removed. release
 * drops the list and the frames.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BombEffect
{
	private Image[] bomImages;
	private int x;
	private int y;
	public int state;
	private Vector hitList;
	private int frameCounter;
	private int frameIndex;
	private boolean active;
	
	public BombEffect() {
		this.bomImages = new Image[8];
		this.state = 0;
		this.hitList = null;
		this.frameCounter = 0;
		this.frameIndex = 0;
		this.active = false;
		try {
			for (int i = 0; i < this.bomImages.length; ++i) {
				// Frames are numbered 1..8 in the resource names but stored at indices 0..7.
				this.bomImages[i] = Image.createImage("/daovang1/game/bom-no-" + (i + 1) + ".png");
			}
		}
		catch (Exception ex) {}
	}
	
	/**
	 * frameCounter is never reset, so after a new trigger the first frame change can come after
	 * one or two ticks, depending on its parity.
	 */
	public void update() {
		switch (this.state) {
			case 1: {
				// advance one frame every second tick
				++this.frameCounter;
				if (this.frameCounter % 2 == 0) {
					++this.frameIndex;
				}
				// Resetting here, in the same call that passes the last frame, keeps frameIndex a
				// valid index when draw runs next.
				if (this.frameIndex >= this.bomImages.length) {
					this.frameIndex = 0;
					this.active = false;
					this.hitList = null;
					this.state = 0;
					break;
				}
				break;
			}
		}
	}
	
	/**
	 * Only position and state are set; frameIndex is not reset, so a trigger during a running
	 * animation continues from the current frame.
	 */
	public void trigger(final int x, final int y) {
		this.x = x;
		this.y = y;
		this.state = 1;
	}
	
	public void setHitList(final Vector hitList) {
		System.out.println(" BuM MULOII IISIDSADDNNsdsdasddsadsaNNNNNNNNNNNNad");
		this.hitList = hitList;
		this.active = true;
	}
	
	public void draw(final Graphics graphics) {
		switch (this.state) {
			case 1: {
				// Anchor 3 is HCENTER|VCENTER, so each frame is centred on the point and on each
				// sprite's x, y.
				graphics.drawImage(this.bomImages[this.frameIndex], this.x, this.y, 3);
				if (this.active) {
					for (int i = 0; i < this.hitList.size(); ++i) {
						final Sprite sprite = (Sprite)this.hitList.elementAt(i);
						graphics.drawImage(this.bomImages[this.frameIndex], sprite.x, sprite.y, 3);
						// hit items disappear on the last frame
						if (this.frameIndex >= this.bomImages.length - 1) {
							GoldMiner.items.removeElement(sprite);
						}
					}
					
				}
				break;
			}
		}
	}
	
	public void release() {
		if (this.hitList != null) {
			// Removing from the end, so no element is skipped and the list ends up empty.
			for (int i = this.hitList.size() - 1; i >= 0; --i) {
				this.hitList.removeElementAt(i);
			}
		}
		this.hitList = null;
		for (int i = 0; i < this.bomImages.length; ++i) {
			this.bomImages[i] = null;
		}
		this.bomImages = null;
	}
}
