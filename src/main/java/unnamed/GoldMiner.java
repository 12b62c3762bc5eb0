/*
 * Runs one round of a hook-and-claim mining game on top of a GameScreen. load() fetches the shared
 * images, reset() applies the player's bought upgrades, and loadLevel() fills the static items
 * vector with sprites for GameScreen.round. Each tick, update() advances a state machine held in
 * state: 0 is swinging, 1 is dropping, 2 is reeling in, and 3 is an exit run that no method here
 * enters. It uses updateTip() for the hook position and checkHit() for catches and bomb blasts,
 * and draw() paints the scene from the same fields. releaseLevel() and release() drop the
 * per-round and shared images.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Gameplay of one round: miner, hook, items and their drawing
public final class GoldMiner {

	/**
	 * Host screen that supplies the play area (left, top, width, height), the score and target,
	 * the bought items, the sound and the shop.
	 */
	private GameScreen game;

	/**
	 * load() clears this when it finishes.
	 */
	public boolean loading;

	/**
	 * update() switches on this value each tick, and draw() uses it to pick the claw frame set and
	 * the cart offset.
	 */
	public int state;
	private BombEffect effects;
	/**
	 * Measured in degrees so that 90 points straight down and values above 90 put the tip left of
	 * the pivot. It changes in steps of 5, stays within 35..155 while swinging, and is fixed at 90
	 * in state 3.
	 */
	private int angle;//dong tao luo

	/**
	 * Distance in pixels from pivot to tip; reeling in clamps it back to 20.
	 */
	private int ropeLength;//do dai day
	private Image[] minerImages; //hinh anh ngoi bang: vui, buon
	private Image rayImage;  //vach sang
	private Image groundImage;//hinh mat dat
	private Image lightImage; //hinh anh anh sang ben tren

	private Image[] clawFrames, clawFramesAlt;//hinh moc
	private Image[] cartImages; //hinh anh xe
	private Image[] arrowImages; //hinh mui ten
	private Image[] cartBombImages; //anh xe co noi bom
	private Image[] backgroundImages; //nen bau troi
	/**
	 * Static, so it is shared by every instance. loadLevel() creates it and releaseLevel() nulls
	 * it, and update() and checkHit() dereference it without a null check.
	 */
	public static Vector items = null;//luu tru cac muc tieu
	private Image bigStoneImage; //anh da to
	private Image smallStoneImage;//anh da nho
	private Image midStoneImage; //anh da vua

	private Image bigGoldImage, smallGoldImage, midGoldImage; //anh vang to, nho, vua
	private Image diamondImage; //anh kim cuong
	private Image[] flyingImages;//anh chim bay
	private Image[] mobileImages;//anh bo di chuyen
	private Image chestImage;//anh ruong
	private Image bombImage;//anh bom

	/**
	 * Set by reset() to 2 px left of the screen centre and 72 px below game.top.
	 */
	private int pivotX, pivotY; //toa do diem xuat phat
	/**
	 * Only updateTip() writes tipX and tipY, so they lag behind angle or ropeLength until it is
	 * called.
	 */
	public int tipX;		//toa do diem cuoi = toa do moc
	private int tipY;
	/**
	 * Index 0..4 into clawFrames and clawFramesAlt, taken from the swing angle in state 0 and
	 * forced to 0 in state 3.
	 */
	private int frameIndex; // chi so gop
	private int minerFrame;//frame ngoi bang
	private int cartFrame;//frame xe
	/**
	 * Grows by 6 on every second tick in state 3 phase 2. It shifts the miner, cart, rope and claw
	 * to the right.
	 */
	private int pullOffset;//do lech xe
	private int extendSpeed;//toc do ban
	private int retractSpeed;//toc do ve
	/**
	 * Position in items of the hooked sprite, or -1 when nothing is hooked. It must be reset
	 * whenever that sprite is removed, because later indexes shift down.
	 */
	private int caughtIndex;//chi so vat pham bat duoc
	private int[] grabBonus;//luu tru bonus
	/**
	 * Either +1 or -1; it multiplies the 5-degree swing step.
	 */
	private int swingDirection; //huong dong
	/**
	 * Shared by the swing animation in state 0 and the cart animation in state 3; both wrap it
	 * above 1000.
	 */
	private int tickCount;//bien cho anh bang va moc nhich
	private int blinkCounter;//bien cho gia tri an hien
	/**
	 * Sub-step of state 3: 0 drops the hook, 1 reels it in, 2 drives the cart away.
	 */
	public int phase;

	private boolean pulling; //trang thai xoay hay keo day
	/**
	 * Toggles between 0 and 1 every 5 ticks while bombs are owned; draw() uses it to bob the bomb
	 * arrow.
	 */
	private int blinkFrame; //frame an hien



	/**
	 * Only sets defaults and sizes the image arrays. effects, grabBonus and items stay null here,
	 * so load() must run before draw() or update().
	 */
	public GoldMiner(GameScreen game) {
		state = 0;
		effects = null;
		angle = 135;
		ropeLength = 20;
		minerImages = new Image[3];
		rayImage = null;
		groundImage = null;
		lightImage = null;
		clawFrames = new Image[5];
		clawFramesAlt = new Image[5];
		cartImages = new Image[2];
		arrowImages = new Image[2];
		cartBombImages = new Image[2];
		backgroundImages = new Image[2];
		bigStoneImage = null;
		smallStoneImage = null;
		midStoneImage = null;
		bigGoldImage = null;
		smallGoldImage = null;
		midGoldImage = null;
		diamondImage = null;
		flyingImages = null;
		mobileImages = null;
		chestImage = null;
		bombImage = null;
		frameIndex = 0;
		minerFrame = 0;
		cartFrame = 0;
		pullOffset = 0;
		extendSpeed = 15;
		retractSpeed = 20;
		caughtIndex = -1;
		grabBonus = null;
		swingDirection = -1;
		tickCount = 0;
		blinkCounter = 0;
		phase = 0;
		pulling = false;
		blinkFrame = 0;
		this.game = game;
	}

	/**
	 * Starts a round at swing state with base speeds and a fresh BombEffect. The pivot is
	 * recomputed from the current screen width and game.top, so reset() must run after the host's
	 * layout is set.
	 */
	public final void reset() {
		state = 0;
		phase = 0;
		effects = new BombEffect();
		pivotX = (Core.GameCanvas.screenWidth >> 1) - 2;
		pivotY = game.top + 72;
		updateTip();
		extendSpeed = 15;
		retractSpeed = 20;
		ropeLength = 20;
		// Per-round upgrades. Slot 0 is the bomb flag, slot 1 is extra retract speed, slots 2 and
		// 3 multiply the score for kinds 7/9 and stones, and slot 4 multiplies the chest score.
		// Each slot keeps its neutral value unless the matching ownedItems entry is positive.
		grabBonus = new int[5];
		grabBonus[0] = 0;
		grabBonus[1] = 1;
		grabBonus[2] = 1;
		grabBonus[3] = 1;
		grabBonus[4] = 1;
		if (game.ownedItems[0] > 0) {
			grabBonus[0] = 1;
		}
		if (game.ownedItems[1] > 0) {
			grabBonus[1] = 10;
		}
		if (game.ownedItems[2] > 0) {
			grabBonus[2] = 2;
		}
		if (game.ownedItems[3] > 0) {
			grabBonus[3] = 3;
		}
		if (game.ownedItems[4] > 0) {
			// Random chest multiplier from 5 to 10 inclusive, drawn once per round.
			grabBonus[4] = new Random().nextInt(6) + 5;
		}
	}
	//khoi tao tai nguyen game
	public final void load() {
		// Each slot is filled only while it is null, so later calls to load() reuse the images
		// already present. The first exception skips every load after it in this block and is
		// swallowed.
		try {
			if (minerImages[0] == null) {
				minerImages[0] = Image.createImage("/daovang1/game/fun-1.png");
			}
			if (minerImages[1] == null) {
				minerImages[1] = Image.createImage("/daovang1/game/fun-2.png");
			}
			if (minerImages[2] == null) {
				minerImages[2] = Image.createImage("/daovang1/game/cry.png");
			}
			if (cartImages[0] == null) {
				cartImages[0] = Image.createImage("/daovang1/game/xe-1.png");
			}
			if (cartImages[1] == null) {
				cartImages[1] = Image.createImage("/daovang1/game/xe-2.png");
			}
			if (cartBombImages[0] == null) {
				cartBombImages[0] = Image.createImage("/daovang1/game/xe-bom-1.png");
			}
			if (cartBombImages[1] == null) {
				cartBombImages[1] = Image.createImage("/daovang1/game/xe-bom-2.png");
			}
			if (arrowImages[0] == null) {
				arrowImages[0] = Image.createImage("/daovang1/arrow1.png");
			}
			if (arrowImages[1] == null) {
				arrowImages[1] = Image.createImage("/daovang1/arrow2.png");
			}
			if (backgroundImages[0] == null) {
				backgroundImages[0] = Image.createImage("/daovang1/game/BG.png");
			}
			if (backgroundImages[1] == null) {
				backgroundImages[1] = Image.createImage("/daovang1/game/BG-2.png");
			}
			if (groundImage == null) {
				groundImage = Image.createImage("/daovang1/game/ta-vet.png");
			}
			if (rayImage == null) {
				rayImage = Image.createImage("/daovang1/game/ray.png");
			}
            if (lightImage == null) {
				lightImage = Image.createImage("/daovang1/game/light-2.png");
			}
			// File suffixes run 1..5 for the five claw frames of each set.
			for (int i = 0; i < 5; i++) {
				if (clawFrames[i] == null) {
					clawFrames[i] = Image.createImage("/daovang1/game/moc-1-" + (i + 1) + ".png");
				}
				if (clawFramesAlt[i] == null) {
					clawFramesAlt[i] = Image.createImage("/daovang1/game/moc-2-" + (i + 1) + ".png");
				}
			}
		}
		catch (Exception ignored) {}
		// reset() has to come before loadLevel() so that effects and the bonuses exist before any
		// sprite or tick uses them.
		this.reset();
		this.loadLevel();
		this.loading = false;
	}
	//ve moi thu
	public final void draw(Graphics canvas) {
		int bgCount;
		// Tiles the sky from game.left in steps of the image width until game.width is passed.
		// Anchor 20 is TOP|LEFT, 33 is BOTTOM|HCENTER, 36 is BOTTOM|LEFT, 40 is BOTTOM|RIGHT, 17
		// is TOP|HCENTER and 24 is TOP|RIGHT.
		for (bgCount = game.left; bgCount < game.width; bgCount += this.backgroundImages[0].getWidth()) {
			canvas.drawImage(this.backgroundImages[0], bgCount, game.top + 96, 20);
		}
		canvas.drawImage(this.backgroundImages[1], Core.GameCanvas.screenWidth >> 1, game.top + 96, 33); //ve lop nen 2

		canvas.drawImage(lightImage, Core.GameCanvas.screenWidth>>1, game.top, 17);

		//ve har: mat dat + tia sang day
		for (bgCount = game.left; bgCount < game.width; bgCount += this.groundImage.getWidth()) {
			canvas.drawImage(this.groundImage, bgCount, game.top + 96, 36); //ve mat dat
		}
		for (bgCount = game.left; bgCount < game.width; bgCount += this.rayImage.getWidth()) {
			canvas.drawImage(this.rayImage, bgCount, game.top + 92, 36); //ve tia sang day
			canvas.drawImage(this.rayImage, bgCount, game.top + 85, 36); //ve tia sang mo
		}
		//ve hinh ngoi bang + xe
		if (state == 3 && phase == 2) {//chieu ngoc
			canvas.drawImage(this.minerImages[minerFrame], (Core.GameCanvas.screenWidth >> 1) + pullOffset, game.top + 92 - this.cartImages[0].getHeight(), 33);
			canvas.drawImage(this.cartImages[cartFrame], (Core.GameCanvas.screenWidth >> 1) + pullOffset, game.top + 92, 33);
			if (grabBonus[0] > 0) {
				canvas.drawImage(this.cartBombImages[cartFrame], (Core.GameCanvas.screenWidth - this.cartImages[0].getWidth() >> 1) + pullOffset, game.top + 92, 40);
			}
		}
		else {
			canvas.drawImage(this.minerImages[minerFrame], Core.GameCanvas.screenWidth >> 1, game.top + 92 - this.cartImages[0].getHeight(), 33);
			canvas.drawImage(this.cartImages[cartFrame], Core.GameCanvas.screenWidth >> 1, game.top + 92, 33);
			if (grabBonus[0] > 0) {
				canvas.drawImage(this.cartBombImages[cartFrame], Core.GameCanvas.screenWidth - this.cartImages[0].getWidth() >> 1, game.top + 92, 40);
                // When blinkFrame is 1 the large arrow is lifted 2 px and a small arrow is added 5
                // px to its right, which makes the bomb hint pulse every 5 ticks.
                if (game.ownedItems[0] > 0) {
					//ve mui ten
					canvas.drawImage(this.arrowImages[0], Core.GameCanvas.screenWidth - this.cartImages[0].getWidth() - this.cartBombImages[0].getWidth() >> 1,
							game.top + (((blinkFrame == 0) ? 92 : 90)) - this.cartBombImages[0].getHeight(), 40);
					if(blinkFrame == 1) {
                        //ve mui ten nho
						canvas.drawImage(this.arrowImages[1], (Core.GameCanvas.screenWidth - this.cartImages[0].getWidth() - this.cartBombImages[0].getWidth() >> 1) + 5,
								game.top + (((blinkFrame == 0) ? 97 : 95)) - this.cartBombImages[0].getHeight(), 40);
					}
                }
				// Draws the remaining bomb count from ownedItems[0] just left of the cart.
				NumberRenderer.drawNumber(canvas, game.ownedItems[0], (Core.GameCanvas.screenWidth - this.cartImages[0].getWidth() >> 1) - 20, game.top + 80, 40, false, 2);
			}
		}
		//ve day
		canvas.setColor(16711680);
		if (state == 3 && phase == 2) {
			canvas.drawLine(pivotX + pullOffset, pivotY, tipX + pullOffset, tipY);
		}
		else {
			canvas.drawLine(pivotX, pivotY, tipX, tipY);
		}
		//ve moc (transform 2 = lat guong)
		if (state == 1) {
			switch (angle) {
			case 25:
			case 30:
			case 35:
				canvas.drawRegion(clawFramesAlt[frameIndex], 0, 0, (clawFramesAlt[frameIndex]).getWidth(), this.clawFramesAlt[frameIndex].getHeight(), 2, tipX - 2,
						tipY - 5, 20);
				break;
			case 40:
			case 45:
			case 50:
				canvas.drawRegion(this.clawFramesAlt[frameIndex], 0, 0, this.clawFramesAlt[frameIndex].getWidth(), this.clawFramesAlt[frameIndex].getHeight(), 2, tipX - 2,
						tipY - 1, 20);
				break;
			case 55:
			case 60:
			case 65:
				canvas.drawRegion(this.clawFramesAlt[frameIndex], 0, 0, clawFramesAlt[frameIndex].getWidth(), this.clawFramesAlt[frameIndex].getHeight(), 2, tipX + 7,
						tipY, 17);
				break;
			case 70:
			case 75:
			case 80:
				canvas.drawRegion(this.clawFramesAlt[frameIndex], 0, 0, this.clawFramesAlt[frameIndex].getWidth(), this.clawFramesAlt[frameIndex].getHeight(), 2, tipX + 3,
						tipY, 17);
				break;
			case 85:
			case 90:
			case 95:
				canvas.drawImage(this.clawFramesAlt[frameIndex], tipX, tipY, 17);
				break;
			case 100:
			case 105:
			case 110:
				canvas.drawImage(this.clawFramesAlt[frameIndex], tipX - 3, tipY, 17);
				break;
			case 115:
			case 120:
			case 125:
				canvas.drawImage(this.clawFramesAlt[frameIndex], tipX - 7, tipY, 17);
				break;
			case 130:
			case 135:
			case 140:
				canvas.drawImage(this.clawFramesAlt[frameIndex], tipX + 2, tipY - 1, 24);
				break;
			case 145:
			case 150:
			case 155:
				canvas.drawImage(this.clawFramesAlt[frameIndex], tipX + 2, tipY - 5, 24);
				break;
			default:
				break;
			}
		}
		else {
			switch (angle) {
			case 25:
			case 30:
			case 35:
				canvas.drawRegion(this.clawFrames[frameIndex], 0, 0, this.clawFrames[frameIndex].getWidth(), this.clawFrames[frameIndex].getHeight(), 2, tipX - 2,
						tipY - 5, 20);
				break;
			case 40:
			case 45:
			case 50:
				canvas.drawRegion(this.clawFrames[frameIndex], 0, 0, this.clawFrames[frameIndex].getWidth(), this.clawFrames[frameIndex].getHeight(), 2, tipX - 2,
						tipY - 1, 20);
				break;
			case 55:
			case 60:
			case 65:
				canvas.drawRegion(this.clawFrames[frameIndex], 0, 0, this.clawFrames[frameIndex].getWidth(), this.clawFrames[frameIndex].getHeight(), 2, tipX + 7,
						tipY, 17);
				break;
			case 70:
			case 75:
			case 80:
				canvas.drawRegion(this.clawFrames[frameIndex], 0, 0, this.clawFrames[frameIndex].getWidth(), this.clawFrames[frameIndex].getHeight(), 2, tipX + 3,
						tipY, 17);
				break;
			case 85:
			case 90:
			case 95:
				// Only this band adds pullOffset, because state 3 holds the angle at 90.
				if (state == 3 && phase == 2) {
					canvas.drawImage(this.clawFrames[frameIndex], tipX + pullOffset, tipY, 17);
				}
				else {
					canvas.drawImage(this.clawFrames[frameIndex], tipX, tipY, 17);
				}
				break;
			case 100:
			case 105:
			case 110:
				canvas.drawImage(this.clawFrames[frameIndex], tipX - 3, tipY, 17);
				break;
			case 115:
			case 120:
			case 125:
				canvas.drawImage(this.clawFrames[frameIndex], tipX - 7, tipY, 17);
				break;
			case 130:
			case 135:
			case 140:
				canvas.drawImage(this.clawFrames[frameIndex], tipX + 2, tipY - 1, 24);
				break;
			case 145:
			case 150:
			case 155:
				canvas.drawImage(this.clawFrames[frameIndex], tipX + 2, tipY - 5, 24);
				break;
			default:
				break;
			}
		}
		//ve capc vat pham
		if (items != null) {
			Vector objects = items;
			for (int objIndex = 0; objIndex < objects.size(); ++objIndex) {
				final Sprite object = (Sprite) objects.elementAt(objIndex);
				switch (object.kind) {
				case 1: {
					canvas.drawImage(this.smallStoneImage, object.x, object.y, 20);
					break;
				}
				case 2: {
					canvas.drawImage(this.midStoneImage, object.x, object.y, 20);
					break;
				}
				case 3: {
					canvas.drawImage(this.bigStoneImage, object.x, object.y, 20);
					break;
				}
				case 4: {
					canvas.drawImage(this.smallGoldImage, object.x, object.y, 20);
					break;
				}
				case 5: {
					canvas.drawImage(this.midGoldImage, object.x, object.y, 20);
					break;
				}
				case 6: {
					canvas.drawImage(this.bigGoldImage, object.x, object.y, 20);
					break;
				}
				case 7: {
					canvas.drawImage(this.diamondImage, object.x, object.y, 20);
					break;
				}
				case 8: {
					canvas.drawRegion(this.flyingImages[object.frame], 0, 0, (this.flyingImages[object.frame]).getWidth(), this.flyingImages[object.frame].getHeight(),
							(object.direction > 0) ? 2 : 0, object.x, object.y, 20);
					break;
				}
				case 9: {
					canvas.drawRegion(this.mobileImages[object.frame], 0, 0, (this.mobileImages[object.frame]).getWidth(), this.mobileImages[object.frame].getHeight(),
							(object.direction > 0) ? 2 : 0, object.x, object.y, 20);
					break;
				}
				case 10: {
					canvas.drawRegion(this.chestImage, 0, 0, (this.chestImage).getWidth(), (this.chestImage).getHeight(), (object.x < game.left + game.width / 2) ? 2 : 0,
							object.x, object.y, 20);
					break;
				}
				case 11: {
					canvas.drawImage(this.bombImage, object.x, object.y, 20);
					break;
				}
				default:
					break;
				}
			}
		}
		// The blast effect is painted last, so it covers the items.
		effects.draw(canvas);
	}

	/**
	 * cos is derived from sin, so it is never negative, and the sign term chooses the side of the
	 * pivot. Example at angle 135 with rope 20: sin and cos are about 0.707, so the tip lands
	 * about 14 px left of and 14 px below the pivot, with each value truncated by the int cast.
	 */
	private void updateTip() {
		final double sin = Math.sin(Math.toRadians(angle));
		final double cos = Math.sqrt(1.0 - sin * sin);
		int sign = angle > 90 ? -1 : 1;
		tipX = (int)(pivotX + ropeLength * (cos * sign));
		tipY = (int)(pivotY + ropeLength * sin);
	}

	/**
	 * Hit-tests a box the size of the current alternate claw frame, centred on tipX with its top
	 * at tipY, against the items in vector order. The first overlapping item is taken, either as a
	 * catch or as a bomb that explodes.
	 */
	private void checkHit() {
		for (int objIndex = 0; objIndex < items.size(); ++objIndex) {//kiem tra xem moc co chuot vat pham khong
			final Sprite object = (Sprite) items.elementAt(objIndex);
			if (intersects(tipX - clawFramesAlt[frameIndex].getWidth()/2, tipY,
					clawFramesAlt[frameIndex].getWidth(), clawFramesAlt[frameIndex].getHeight(), object.x, object.y, object.width, object.height)) {
				// A bomb is not hooked. Everything inside the blast square, the bomb included,
				// goes to BombEffect, the bomb leaves items, and the empty hook reels in.
				if (object.kind == 11) {
					game.sound.play(2);//am thanh bom
					//bom noi
					final int centerX = object.x + object.width / 2;
					final int centerY = object.y + object.height / 2;
					// centerX and centerY centre a 60×60 blast square on the bomb.
					Vector affectedObjects = new Vector();
					for (int i = 0; i < items.size(); ++i) {//vong lap chay cac muc tieu
						if (i != caughtIndex) {//bo qua vat pham dang moc
							final Sprite sprite = (Sprite) items.elementAt(i);
							if (intersects(centerX - 30, centerY - 30, 60, 60,
									sprite.x, sprite.y, sprite.width, sprite.height)) {//va cham giua 2 vat pham
								affectedObjects.addElement(sprite);//them vao vecter tap hop cac doi tuong bi anh huong
							}
						}
					}
					effects.setHitList(affectedObjects);//truyen danh sach doi tuong bi anh huong vao effect
					effects.trigger(centerX, centerY);
					// The removal happens after the scan, so the indexes used while gathering the
					// blast list stay valid.
					items.removeElementAt(objIndex);
					caughtIndex = -1;
					state = 2; //rut moc
					return;
				}
				// Setting state to 2 also stops the remaining drop sub-steps in update() from
				// moving or testing again.
				caughtIndex = objIndex;
				state = 2;
				return;
			}
		}
	}

	/**
	 * Edges count as touching. For example, a box at x 0 with width 10 and one at x 10 overlap,
	 * because 0 + 10 >= 10.
	 */
	private static boolean intersects(final int x1, final int y1, final int w1, final int h1, final int x2, final int y2, final int w2, final int h2) {
		return x1 <= x2 + w2 && x1 + w1 >= x2 && y1 <= y2 + h2 && y1 + h1 >= y2;
	}
	//cap nhat trang thai logic game
	public final void update() {
		// The round ends once every item is gone and the blast effect is idle (state 0). The score
		// is then compared with the target to set either passed or failed.
		if (!game.passed && items.size() <= 0 && effects.state==0) {
            if (game.score >= game.target) {
                game.passed = true;
            } else {
				game.failed = true;
			}
		}

		// No animation updates while the miner is leaving (state 3).
		if (state != 3) {
			// Bomb blink animation
			if (game.ownedItems[0] > 0) {//an hien moc boom
				// The counter wraps above 1000, so the modulo keeps producing the 5-tick rhythm.
				++blinkCounter;
				if (blinkCounter % 5 == 0) {
					if (blinkFrame == 0) {//an
						blinkFrame = 1;
					} else {//hien
						blinkFrame = 0;
					}
				}
				if (blinkCounter > 1000) {
					blinkCounter = 0;
				}
			}

			// Effects and sprites advance before the state logic, so a sprite moved this tick is
			// the one that gets hit-tested.
			if (effects != null) {
				effects.update();
			}
			for (int i=0;i<items.size();i++){
				((Sprite) items.elementAt(i)).update();
			}
		}

		switch (state) {
		case 0: {
			// The drop starts on either key, but the rest of this case still runs for this tick:
			// the swing steps once more and the tip is recomputed.
			if(Core.Input.isKeyPressed((short) 13) || Core.Input.isKeyPressed((short) 18)) {//tha moc
				state = 1;
                Core.Input.clearKeys();

			}
			// Miner animation
			++tickCount;
            if (tickCount % 10 == 0) {
				// The sad frame (2), set after a stone is landed, lasts until the next multiple of
				// 10 ticks.
				if (minerFrame == 2) {
					minerFrame = 0;
				}
            }

            // Swing the hook between 35 and 155 degrees
            if (tickCount % 2 == 0) {
				// The bounds keep the angle between 35 and 155. Arriving at 35 flips the direction
				// to +1, so the next step gives 40, and at 155 the step goes back to 150.
				if (angle <= 35)  swingDirection = 1;
				else if (angle >= 155) swingDirection = -1;
                angle += 5*swingDirection;

            if (tickCount > 1000) {
				tickCount = 0;
            }

				// Snap frame to match swing step: angle multiples of 15 map to frames 0-4
				final int absAngle = Math.abs(angle-90);
				// Example for angles between the multiples: absAngle 25 gives 1 + 10/10 = 2,
				// absAngle 5 gives 0, and the widest swing, 65, gives 4 + 0 = 4, which stays
				// inside the five-frame arrays.
				if (absAngle%15==0) frameIndex = absAngle/15;
				else frameIndex = absAngle/15 + (absAngle%15)/10;
			}
			if (tickCount > 1000) {
				tickCount = 0;
			}
            updateTip();
			return;
		}
		case 1: {//tha moc
			// Frame 1 is the straining miner pose, held while the hook extends.
			minerFrame = 1;
			// The extension is split into three sub-steps of extendSpeed/3 (5 px each at speed
			// 15). Each one is hit-tested, so an item cannot be jumped over in a single tick.
			// A catch or a blast ends the drop: the sub-steps after it neither move nor test.
			ropeLength += extendSpeed/3;
			updateTip();
			checkHit();
			if (state == 1) {
				ropeLength += extendSpeed/3;
				updateTip();
				checkHit();
			}
			if (state == 1) {
				ropeLength += extendSpeed/3;
				updateTip();
				checkHit();
			}
			// A hook that leaves the play area on the left, right or bottom starts reeling in. If
			// checkHit already set state 2, this just repeats it.
			if (tipX < game.left || tipX > game.left + game.width || tipY > game.top + game.height) {
				state = 2;

				return;
			}
			break;
		}
		case 2: {//keo lui
			if(Core.Input.isKeyPressed((short) 12)) {
				// A bomb destroys the hooked item before placeAt runs below, so the cleared index
				// is never read. Without a bomb or a catch the key is only consumed.
				if (game.ownedItems[0] > 0 && caughtIndex >= 0) {
					items.removeElementAt(caughtIndex);
					--game.ownedItems[0];//-1 bom
					caughtIndex = -1;
                    game.sound.play(2);//am thanh bom
					effects.trigger(tipX, tipY);
				}
                Core.Input.clearKeys();

			}
			minerFrame = 0;
			int weight = 0;
			updateTip();
			if (caughtIndex != -1) {//bat duoc cai moc
                ((Sprite)items.elementAt(caughtIndex)).placeAt(tipX, tipY, clawFrames[frameIndex].getWidth(), clawFrames[frameIndex].getHeight(), angle);
				weight = ((Sprite) items.elementAt(caughtIndex)).weight;
			}
			// The caught sprite's weight is subtracted from the retract speed, so a larger value
			// pulls back slower. A positive slot 1 bonus (10) speeds it up. With nothing hooked
			// the step is 20 + grabBonus[1].
			ropeLength = ropeLength - (retractSpeed - weight + grabBonus[1]);
			// Reaching the 20 px rest length counts as landing, and only then is the item scored
			// and removed.
			if (ropeLength <= 20) {
				ropeLength = 20;

				if (caughtIndex != -1) {
					int score = 0;

					final Sprite item = (Sprite) items.elementAt(caughtIndex);
					if (item.kind < 12) {
						// Kinds 1..3 are stones. They score value × slot 3 and show the sad
						// miner frame.
						if (item.kind < 4) {
							score = score + item.value * grabBonus[3];
							minerFrame = 2;
						}
						else if (item.kind == 7 || item.kind == 9) {
							score = item.value * grabBonus[2];
						}
						else if(item.kind == 10) {
							score = item.value * (grabBonus[4]+ new Random().nextInt(3));
						}else{
							// Every other kind scores its plain value.
							score = item.value;
						}
					}
                    game.score += score;//cong diem
					// caughtIndex is cleared right after, because this removal shifts the indexes
					// of later items.
					items.removeElementAt(caughtIndex);
				}
				caughtIndex = -1;
				if (caughtIndex == -1) {
					// The miner returns to swinging, keeping the current angle.
					state = 0;
					return;
				}
			}
			break;
		}
		case 3: {
			// Hook drops straight down and back, then the cart drives off

			angle = 90;
			frameIndex = 0;

			// The three phases are separate ifs, so a phase that ends in one tick lets the next
			// phase start in that same tick.
			if (phase == 0) {
				ropeLength += extendSpeed;
				// The bounds test reads tipX and tipY as they were last computed, since
				// updateTip() runs at the end of this case.
				if (tipX < game.left || tipX > game.left + game.width || tipY > game.top + game.height) {
					phase = 1;
				}
			}

			if (phase == 1) {
				ropeLength -= retractSpeed;
				// game.bagY follows the hook tip while it is below mid-screen.
				if (tipY > Core.GameCanvas.screenHeight / 2) {
					game.bagY = tipY;
				}
				if (ropeLength <= 20) {
					ropeLength = 20;
					phase = 2;
				}
			}

			if(phase == 2) {
				++tickCount;
				if (tickCount % 2 == 0) {
					// The cart moves 6 px every second tick and swaps wheel frames. Past 120 px
					// the shop opens.
					pullOffset+=6;
					if (cartFrame==0) {
						cartFrame = 1;
					}
					else{
						cartFrame = 0;
					}
				}
				// Once the cart is more than 120 px along, game.openShop() is called on each
				// following tick.
				if (pullOffset > 120) {
					game.openShop();
				}
			}
			updateTip();
			break;
		}
		default: {
			break;
		}
		}
	}

	/**
	 * Frees the per-round state. After this, items is null, so loadLevel() must run again before
	 * update(), checkHit() or addItem().
	 */
	public final void releaseLevel() {
		effects.release();
		for (int i = 0; i < items.size(); i++) {
			items.removeElementAt(i);
		}
		items = null;
		bombImage = null;
		if (flyingImages != null) {
			for (int imgIndex = 0; imgIndex < flyingImages.length; ++imgIndex) {
				flyingImages[imgIndex] = null;
			}
		}
		flyingImages = null;
		if (mobileImages != null) {
			for (int imgIndex = 0; imgIndex < mobileImages.length; ++imgIndex) {
				mobileImages[imgIndex] = null;
			}
		}
		mobileImages = null;
		bigStoneImage = null;
		smallStoneImage = null;
		midStoneImage = null;
		diamondImage = null;
		chestImage = null;
		smallGoldImage = null;
		midGoldImage = null;
		bigGoldImage = null;
	}

	/**
	 * Frees the per-round images and then the shared ones that load() fetched, nulling the arrays
	 * as well.
	 */
	public final void release() {
		releaseLevel();

		for (int imgIndex = 0; imgIndex < clawFrames.length; ++imgIndex) {
			clawFrames[imgIndex] = null;
			clawFramesAlt[imgIndex] = null;
		}
		clawFrames = null;
		clawFramesAlt = null;
		lightImage = null;
		for( int i=0;i< backgroundImages.length;i++){
			backgroundImages[i] = null;
		}
		backgroundImages = null;
		rayImage = null;
		groundImage = null;
		cartImages[0] = null;
		cartImages[1] = null;
		cartImages = null;
		cartBombImages[0] = null;
		cartBombImages[1] = null;
		cartBombImages = null;
		arrowImages[0] = null;
		arrowImages[1] = null;
		arrowImages = null;
		minerImages[0] = null;
		minerImages[1] = null;
		minerImages[2] = null;
	}

	public final void loadLevel() {
		// Target score, time limit and layout are chosen by the static GameScreen.round. Each
		// addItem() call places one sprite at an offset from game.left and game.top. A round
		// outside 1..10 leaves the vector empty and target and time unchanged.
		items = new Vector();
		switch (GameScreen.round) {
		case 1: {
			game.target = 650;
			game.timeLeft = 40;
			addItem(10, 20, 130);
			addItem(4, 50, 120);
			addItem(4, 55, 160);
			addItem(4, 52, 180);
			addItem(2, 70, 170);
			addItem(6, 210, 250);
			addItem(6, 40, 260);
			addItem(2, 112, 240);
			addItem(2, 156, 210);
			addItem(5, 125, 140);
			addItem(4, 165, 140);
			addItem(10, 200, 140);
			addItem(4, 180, 150);
			addItem(2, 190, 120);
			break;
		}
		case 2: {
			game.target = 1195;
			game.timeLeft = 30;
			addItem(5, 24, 130);
			addItem(3, 35, 165);
			addItem(6, 13, 240);
			addItem(4, 50, 220);
			addItem(2, 75, 204);
			addItem(10, 82, 260);
			addItem(4, 85, 185);
			addItem(2, 105, 200);
			addItem(1, 133, 210);
			addItem(6, 160, 260);
			addItem(4, 210, 135);
			addItem(2, 180, 145);
			addItem(4, 120, 150);
			addItem(4, 150, 160);
			addItem(5, 215, 170);
			addItem(3, 180, 220);
			addItem(7, 170, 180);
			addItem(3, 205, 260);
			break;
		}
		case 3: {
			game.target = 2010;
			game.timeLeft = 30;
			addItem(4, 45, 130);
			addItem(4, 35, 160);
			addItem(4, 70, 150);
			addItem(5, 30, 175);
			addItem(6, 10, 260);
			addItem(3, 70, 240);
			addItem(2, 105, 145);
			addItem(2, 120, 170);
			addItem(4, 160, 160);
			addItem(3, 80, 190);
			addItem(3, 150, 195);
			addItem(5, 190, 190);
			addItem(3, 140, 250);
			addItem(7, 185, 245);
			addItem(5, 210, 160);
			addItem(3, 205, 260);
			addItem(3, 200, 216);
			break;
		}
		case 4: {
			game.target = 3095;
			game.timeLeft = 30;
			addItem(4, 40, 120);
			addItem(4, 75, 120);
			addItem(3, 40, 155);
			addItem(4, 60, 140);
			addItem(4, 90, 150);
			addItem(3, 120, 150);
			addItem(8, 150, 110);
			addItem(10, 180, 130);
			addItem(3, 200, 180);
			addItem(5, 215, 140);
			addItem(4, 165, 160);
			addItem(5, 150, 185);
			addItem(10, 90, 180);
			addItem(8, 40, 160);
			addItem(5, 30, 220);
			addItem(6, 40, 250);
			addItem(8, 130, 210);
			addItem(6, 140, 220);
			addItem(3, 75, 270);
			break;
		}
		case 5: {
			game.target = 4450;
			game.timeLeft = 30;
			addItem(4, 40, 135);
			addItem(4, 60, 145);
			addItem(3, 50, 165);
			addItem(8, 65, 180);
			addItem(1, 90, 230);
			addItem(3, 130, 150);
			addItem(4, 150, 135);
			addItem(5, 180, 155);
			addItem(5, 60, 195);
			addItem(5, 210, 180);
			addItem(5, 30, 205);
			addItem(4, 60, 240);
			addItem(2, 130, 220);
			addItem(4, 160, 220);
			addItem(8, 185, 210);
			addItem(6, 10, 240);
			addItem(7, 40, 260);
			addItem(6, 75, 261);
			addItem(6, 130, 245);
			addItem(10, 170, 255);
			addItem(7, 210, 270);
			addItem(1, 190, 240);
			addItem(6, 205, 220);
			break;
		}
		case 6: {
			game.target = 6076;
			game.timeLeft = 30;
			addItem(4, 30, 140);
			addItem(5, 100, 150);
			addItem(4, 155, 145);
			addItem(4, 180, 140);
			addItem(9, 40, 155);
			addItem(5, 5, 165);
			addItem(4, 40, 180);
			addItem(4, 70, 220);
			addItem(10, 120, 190);
			addItem(4, 180, 215);
			addItem(4, 205, 180);
			addItem(3, 10, 220);
			addItem(2, 40, 250);
			addItem(3, 80, 260);
			addItem(8, 185, 210);
			addItem(6, 105, 225);
			addItem(3, 155, 245);
			addItem(2, 195, 265);
			addItem(5, 200, 245);
			addItem(2, 150, 280);
			addItem(2, 215, 225);
			addItem(9, 160, 280);
			break;
		}
		case 7: {
			game.target = 7970;
			game.timeLeft = 30;
			addItem(8, 14, 140);
			addItem(2, 12, 180);
			addItem(10, 50, 155);
			addItem(11, 45, 220);
			addItem(2, 100, 195);
			addItem(8, 150, 190);
			addItem(3, 160, 150);
			addItem(8, 215, 160);
			addItem(6, 205, 160);
			addItem(11, 150, 190);
			addItem(4, 150, 220);
			addItem(6, 80, 230);
			addItem(1, 40, 200);
			addItem(4, 7, 245);
			addItem(8, 160, 220);
			addItem(6, 10, 290);
			addItem(3, 30, 260);
			addItem(8, 60, 280);
			addItem(6, 105, 280);
			addItem(6, 170, 225);
			addItem(8, 190, 250);
			break;
		}
		case 8: {
			game.target = 10135;
			game.timeLeft = 40;
			addItem(2, 15, 140);
			addItem(3, 50, 130);
			addItem(2, 135, 135);
			addItem(2, 180, 140);
			addItem(1, 215, 145);
			addItem(11, 10, 165);
			addItem(7, 50, 160);
			addItem(2, 85, 175);
			addItem(3, 125, 180);
			addItem(2, 160, 160);
			addItem(4, 195, 180);
			addItem(11, 210, 165);
			addItem(2, 15, 190);
			addItem(2, 50, 210);
			addItem(4, 60, 190);
			addItem(1, 155, 200);
			addItem(2, 210, 190);
			addItem(3, 120, 265);
			addItem(2, 160, 255);
			addItem(2, 130, 220);
			addItem(2, 105, 210);
			addItem(6, 10, 220);
			addItem(6, 205, 215);
			addItem(5, 165, 290);
			addItem(6, 40, 270);
			addItem(6, 75, 240);
			addItem(6, 165, 225);
			addItem(5, 200, 280);
			addItem(7, 15, 265);
			addItem(7, 5, 290);
			break;
		}
		case 9: {
			game.target = 12570;
			game.timeLeft = 40;
			addItem(8, 230, 130);
			addItem(9, 230, 150);
			addItem(4, 180, 170);
			addItem(8, 15, 180);
			addItem(9, 120, 210);
			addItem(8, 90, 200);
			addItem(8, 50, 230);
			addItem(11, 120, 200);
			addItem(1, 125, 250);
			addItem(8, 10, 240);
			addItem(9, 5, 270);
			addItem(4, 15, 265);
			addItem(10, 120, 270);
			addItem(1, 10, 140);
			addItem(2, 20, 180);
			addItem(1, 155, 170);
			addItem(2, 200, 135);
			addItem(3, 100, 155);
			addItem(1, 170, 145);
			addItem(7, 180, 200);
			addItem(7, 60, 190);
			break;
		}
		case 10: {
			game.target = 15275;
			game.timeLeft = 40;
			addItem(11, 20, 140);
			addItem(11, 90, 160);
			addItem(11, 10, 260);
			addItem(11, 100, 220);
			addItem(11, 135, 280);
			addItem(11, 170, 145);
			addItem(11, 190, 210);
			addItem(6, 40, 250);
			addItem(6, 160, 245);
			addItem(10, 200, 280);
			addItem(7, 15, 285);
			addItem(7, 50, 280);
			addItem(10, 85, 245);
			addItem(10, 45, 150);
			addItem(7, 180, 222);
			addItem(7, 115, 285);
			addItem(7, 15, 235);
			addItem(7, 110, 180);
			addItem(1, 200, 260);
			addItem(8, 80, 190);
			addItem(9, 200, 145);
			addItem(9, 140, 230);
			break;
		}
		}
	}

	private void addItem(final int kind, final int x, final int y) {
		Sprite object = null;
		// Only the y offset is scaled, and only on screens shorter than 320 px. For example, a
		// height of 240 gives 0.75, so a y of 200 is placed 150 px below game.top.
		final double scale = (Core.GameCanvas.screenHeight < 320) ? (1.0 * Core.GameCanvas.screenHeight / 320.0) : 1.0;
		try {
			// Each kind loads its image the first time it is used in a round, so the images from a
			// previous round are reused until releaseLevel() clears them.
			switch (kind) {
			case 1: {
				if (smallStoneImage == null) {
					smallStoneImage = Image.createImage("/daovang1/game/da-nho.png");
				}
				object = new Sprite(kind, 7, game.left + x, (int)(game.top + y * scale), 5, smallStoneImage);
				break;
			}
			case 2: {
				if (midStoneImage == null) {
					midStoneImage = Image.createImage("/daovang1/game/da-vua.png");
				}
				object = new Sprite(kind, 14, game.left + x, (int)(game.top + y * scale), 11, midStoneImage);
				break;
			}
			case 3: {
				if (bigStoneImage == null) {
					bigStoneImage = Image.createImage("/daovang1/game/da-to.png");
				}
				object = new Sprite(kind, 19, game.left + x, (int)(game.top + y * scale), 30, bigStoneImage);
				break;
			}
			case 4: {
				if (smallGoldImage == null) {
					smallGoldImage = Image.createImage("/daovang1/game/vang-nho.png");
				}
				object = new Sprite(kind, 6, game.left + x, (int)(game.top + y * scale), 50, smallGoldImage);
				break;
			}
			case 5: {
				if (midGoldImage == null) {
					midGoldImage = Image.createImage("/daovang1/game/vang-vua.png");
				}
				object = new Sprite(kind, 13, game.left + x, (int)(game.top + y * scale), 100, midGoldImage);
				break;
			}
			case 6: {
				if (bigGoldImage == null) {
					bigGoldImage = Image.createImage("/daovang1/game/vang-to.png");
				}
				object = new Sprite(kind, 18, game.left + x, (int)(game.top + y * scale), 210, bigGoldImage);
				break;
			}
			case 7: {
				if (diamondImage == null) {
					diamondImage = Image.createImage("/daovang1/game/kim-cuong.png");
				}
				object = new Sprite(kind, 6, game.left + x, (int)(game.top + y * scale), 300, diamondImage);
				break;
			}
			case 8: {
				if (flyingImages == null) {
					flyingImages = new Image[6];
					for (int i = 0; i < flyingImages.length; ++i) {
						flyingImages[i] = Image.createImage("/daovang1/game/bay-" + (i + 1) + ".png");
					}
				}
				// Flying and moving sprites are created with their first frame. draw() then picks
				// later frames from each sprite's frame field.
				object = new Sprite(kind, 5, game.left + x, (int)(game.top + y * scale), 7, flyingImages[0]);
				break;
			}
			case 9: {
				if (mobileImages == null) {
					mobileImages = new Image[6];
					for (int i = 0; i < mobileImages.length; ++i) {
						mobileImages[i] = Image.createImage("/daovang1/game/doi-" + (i + 1) + ".png");
					}
				}
				object = new Sprite(kind, 8, game.left + x, (int)(game.top + y * scale), 315, mobileImages[0]);
				break;
			}
			case 10: {
				if (chestImage == null) {
					chestImage = Image.createImage("/daovang1/game/ruong.png");
				}
				object = new Sprite(kind, 16, game.left + x, (int)(game.top + y * scale), 20, chestImage);
				break;
			}
			case 11: {
				if (bombImage == null) {
					bombImage = Image.createImage("/daovang1/game/bom.png");
				}
				object = new Sprite(kind, 5, game.left + x, (int)(game.top + y * scale), 0, bombImage);
				break;
			}
			default:
				break;
			}
		}
		catch (Exception ex) {}

		// An unknown kind, or an image that failed to load, leaves object null, and no sprite is
		// added. minX is set to the play area's left edge.
		if (object != null) {
			object.minX = game.left;
			items.addElement(object);
		}
	}
}
