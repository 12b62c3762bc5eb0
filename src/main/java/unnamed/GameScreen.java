/*
 * Runs one timed level screen of the game. loadResources resets score, items and the 60-second
 * timer, reads the saved ranking and, outside normal mode, the saved round, items and score.
 * update then counts the timer down and decides pass or fail against the target. A pass shows a
 * bag between rounds until pendingReset advances the round and saves progress. A win on the last
 * round or a fail loads result images, and after a short countdown the game saves and hands the
 * score to screen 12. The static round is shared across instances.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.BaseScreen;
import Core.GameCanvas;
import Core.Input;
import Core.SaveStore;
import Core.TouchButtons;

public final class GameScreen extends BaseScreen {
	
	/**
	 * Set when a pass comes on round maxRounds or when round goes past it; together with failed,
	 * it triggers the result panel and countdown.
	 */
	private boolean won;
	public boolean failed;
	public boolean passed;
	/**
	 * Passing round 10 sets won directly instead of showing the bag.
	 */
	private int maxRounds = 10;
	
	private Image menuBar, settingIcon, barImage, coinImage;
	public int score = 0, target = 0;
	/**
	 * Static, so the value outlives one screen. loadResources overwrites the constructor's 2 with
	 * 1 or with the saved round.
	 */
	public static int round = 1;
	/**
	 * Five counters that are saved and restored in slot order 0 to 4; openShop zeroes slots 1 to 4
	 * and keeps slot 0.
	 */
	public int[] ownedItems = new int[5];
	private int animOffset;
	private Image bagImage = null, bgImage = null;
	private Image[] resultImages = null;
	/**
	 * showingBag stops the clock and shows the bag between rounds; pendingReset makes the next
	 * update advance the round.
	 */
	public boolean showingBag, pendingReset;
	private GoldMiner board;
	/**
	 * Seven-entry ranking that addScore keeps in descending score order, with names in the
	 * parallel array.
	 */
	private int[] rankScores = new int[7];
	private String[] rankNames = new String[7];
	private boolean normalMode = true;
	private long lastTick;
	/**
	 * Seconds left in the round, drawn in the header; reaching 0 decides pass or fail.
	 */
	public int timeLeft = 60;
	public boolean paused = false, busy;

	private boolean resultLoaded = false;
	/**
	 * Seconds the result panel stays up before the game saves and leaves; the pendingReset block
	 * rearms it to 5.
	 */
	private int resultTimer = 5;
	public int bagY = 0;
	private long lastSecond = System.currentTimeMillis();
	
	// Constructor
	public GameScreen(int mode) {
		// Mode 6 continues a saved game, so loadResources reads round, items and score from the
		// store.
		if (mode == 6) {
			this.normalMode = false;
		} else {
			this.normalMode = true;
		}
		round = 2;

		// Touch devices need no soft-key strip, while keypad devices keep 20 pixels where paint
		// draws the Menu label.
		byte softKeyHeight = GameCanvas.touchEnabled ? 0 : (byte) 20;
		super.setViewport(240, 320, softKeyHeight);
	}

	public final void loadResources() {
		Input.clearKeys();
		this.score = 0;
		// Every load starts from score 0 against 650, and nothing in this class changes target
		// afterwards.
		this.target = 650;
		this.ownedItems[0] = this.ownedItems[1] = this.ownedItems[2] = this.ownedItems[3] = this.ownedItems[4] = 0;
		this.timeLeft = 60;
		round = 1;
		won = false;
		failed = false;
		passed = false;
		showingBag = false;
		pendingReset = false;
		
		try {
			this.barImage = Image.createImage("/daovang1/game/bar.png");
			this.coinImage = Image.createImage("/daovang1/game/vang-nho.png");
		} catch (IOException e) {}
		
		for (int i = 0; i < this.rankScores.length; ++i) {
			this.rankNames[i] = "";
			this.rankScores[i] = 0;
		}
		
		if (GameCanvas.touchEnabled) {
			try {
				this.menuBar = Image.createImage("/daovang1/mainmenu/bar-menu.png");
				this.settingIcon = Image.createImage("/daovang1/mainmenu/icon-setting.png");
			} catch (Exception e) {}
		}
		
		this.board = new GoldMiner(this);
		SaveStore store;
		int i = 0;
		// load the saved ranking and, outside normal mode, the saved progress
		if ((store = GameCanvas.app.store).open(false)) {
			// A true leading flag marks the saved progress as empty, which makes the load below
			// skip reading the score.
			boolean saveEmpty = store.readBoolean();
			while (i < this.rankScores.length) {
				this.rankNames[i] = store.readString();
				this.rankScores[i] = store.readInt();
				++i;
			}
			
			if (normalMode) {
				round = 1;
				// Normal mode rewrites the leading flag to true, marking any saved progress as
				// empty, then closes the store.
				store.seek(0, (byte) 7);
				store.writeBoolean(true);
				store.close();
			} else {
				round = store.readInt();
				this.ownedItems[0] = store.readInt();
				this.ownedItems[1] = store.readInt();
				this.ownedItems[2] = store.readInt();
				this.ownedItems[3] = store.readInt();
				this.ownedItems[4] = store.readInt();
			}
			
			// The board loads with round and items already set, in both branches.
			this.board.load();
			// The score is read only after round and owned items, so it must stay last in the
			// layout.
			if (!saveEmpty && !normalMode) {
				this.score = store.readInt();
			}
		} else {
			this.board.load();
		}
		this.lastTick = System.currentTimeMillis();
		this.resize();
		
		transition.start(0, -1);
	}

	public final void resize() {
		byte softKeyHeight = GameCanvas.touchEnabled ? 0 : (byte) 20;
		super.setViewport(240, 320, softKeyHeight);
	}

	public final void unloadResources() {
		this.menuBar = null;
		this.settingIcon = null;
		this.barImage = null;
		this.bgImage = null;
		this.bagImage = null;
		this.coinImage = null;
		// resultImages exists only once won or failed is set, not when the game is left from the
		// pause menu.
		if (this.resultImages != null) {
			this.resultImages[0] = null;
			this.resultImages[1] = null;
		}
		this.resultImages = null;
		this.board.release();
	}

	public final void onPointerPressed(int x, int y) {
	}

	public final void onPointerReleased(int x, int y) {
	}

	public final void onPaintOverlay(int x, int y, int width, int height, int clip, int lineHeight) {
	}

	/**
	 * Maps raw keys to game key codes. -1 becomes 18 in board state 0 or 12 in state 2. Key 2
	 * becomes 20, the pause key that update checks, but only while no result, bag or reset is
	 * pending.
	 */
	public final void handleKey(int keyCode, int param1, int param2) {
		switch (keyCode) {
		case -1:
			if (this.board.state == 0) {
				Input.pressKey(18);
			} else if (this.board.state == 2)
				Input.pressKey(12);
			return;
			
		case 2:
			if (!this.failed && !this.won && !this.passed && !this.showingBag && !this.pendingReset) {
				Input.pressKey(20);
			}
			return;
			
		default:
			return;
		}
	}
	
	private void openPauseMenu() {
		// paused is set before leaving, so paint hides the keypad Menu label.
		this.paused = true;
		gotoScreen((short) 3);
	}
	
	/**
	 * Clears item slots 1 to 4, switches to screen 13, returns the board to state 0 and releases
	 * the current level.
	 */
	public final void openShop() {
		this.ownedItems[1] = this.ownedItems[2] = this.ownedItems[3] = this.ownedItems[4] = 0;
		gotoScreen((short) 13);
		this.board.state = 0;
		this.board.releaseLevel();
	}

	/**
	 * Loads the next level and restarts the tick clock, so the new round does not lose a second at
	 * once. Then it clears the result flags and resets the board; a load failure is only printed
	 * and the reset still runs.
	 */
	private void nextRound() {
		try {
			this.board.loadLevel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.lastTick = System.currentTimeMillis();
		won = false;
		failed = false;
		passed = false;
		showingBag = false;
		this.board.reset();
		this.paintSoftKeys();
	}
	
	public final void paintSoftKeys() {
		if (!GameCanvas.touchEnabled)
			return;
		TouchButtons.clear();
		// Places one 40x40 touch button with id 2, 45 pixels in from the right edge and 31 below
		// the top, under the settings icon that paint draws.
		TouchButtons.setBounds(2, this.left + this.width - 40 - 5, this.top + 26 + 5, 40, 40);
	}
	
	/**
	 * Draws the board full-screen first, then the clipped header. For example, on a 240-wide
	 * screen the time lands at (240+160)>>1 = 200.
	 */
	public final void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		this.board.draw(g);
		g.setClip(this.left, this.top, this.width, this.height);
		g.drawImage(this.barImage, GameCanvas.screenWidth >> 1, this.top, 17);
		NumberRenderer.drawNumber(g, this.timeLeft, GameCanvas.screenWidth + 160 >> 1, this.top + 13, 3, false, 1);
		g.drawImage(this.coinImage, GameCanvas.screenWidth - 80 >> 1, this.top + 5, 17);
		NumberRenderer.drawNumber(g, round, GameCanvas.screenWidth - 130 >> 1, this.top + 8, 6, false, 1);
		NumberRenderer.drawNumber(g, this.score, GameCanvas.screenWidth + 10 >> 1, this.top + 8, 10, false, 2);
		NumberRenderer.drawNumber(g, this.target, GameCanvas.screenWidth + 30 >> 1, this.top + 8, 6, false, 2);
		BaseScreen.drawOverlay(g);
		
		// draw soft buttons inline logic.
		if (GameCanvas.touchEnabled) {
			if (!passed) {
				TouchButtons.draw(g, 2, menuBar);
				g.drawImage(settingIcon, left + width - 40 + 5, top + 26 + 8, 0);
			}
		} else if (!paused && !passed) {
			BaseScreen.drawText(g, "Menu", GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 18, 1, 16755217);
		}
		
		// Draw bag over everything
		if (showingBag && this.board.phase > 0) {
			g.drawImage(this.bagImage, this.board.tipX, this.bagY, 17);
		}
		
		// Centers the background. The anchors 6 and 10 (vertical center with left or right) pin
		// the two result images to its left and right edges.
		if (won || this.failed) {
			if (this.bgImage != null)
				g.drawImage(this.bgImage, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, 3);
			if (this.resultImages != null) {
				g.drawImage(this.resultImages[1], GameCanvas.screenWidth - this.bgImage.getWidth() >> 1, GameCanvas.screenHeight >> 1, 6);
				g.drawImage(this.resultImages[0], GameCanvas.screenWidth + this.bgImage.getWidth() >> 1, GameCanvas.screenHeight >> 1, 10);
			}
		}
	}
	
	public final void update() {
		long time = System.currentTimeMillis();
		
		if (!this.showingBag) {
			// The clock runs only while no bag is shown. Each tick removes one second and resets
			// lastTick, so a 2500 ms stall costs just one second.
			if (this.timeLeft > 0 && (time - this.lastTick) > 1000L) {
				--this.timeLeft;
				this.lastTick = time;
			}
			// At zero a score at or above the target passes (650 against 650 passes), and anything
			// lower fails.
			if (this.timeLeft == 0) {
				if (this.score >= this.target)
					this.passed = true;
				else
					this.failed = true;
			}
		}
		
		if (this.showingBag)
			this.animOffset += 3;
		
		// lastSecond is set only at construction and here, so after a round longer than a second
		// the first result frame already drops one.
		if ((this.won || this.failed) && (time - this.lastSecond) > 1000L) {
			--this.resultTimer;
			this.lastSecond = time;
		}
		
		// The pause key takes priority over the board update, and keys are cleared so the same
		// press is not seen again on return.
		if (!failed && !won && !passed) {
			if (Input.isKeyPressed((short) 20)) {
				openPauseMenu();
				Input.clearKeys();
			} else if (!passed)
				board.update();
		}

		if (!failed && !won) {
			if (passed) {
				// On the last round a pass becomes a win. Otherwise the first passing frame puts
				// the board in state 3, phase 0 and starts the bag, loading its image once. Later
				// frames only update the board.
				if (round == maxRounds) {
					won = true;
				} else if (!showingBag) {
					board.state = 3;
					board.phase = 0;
					showingBag = true;
					this.animOffset = 0;

					if (this.bagImage == null) {
						try {
							this.bagImage = Image.createImage("/daovang1/game/qua-man.png");
						} catch (IOException e) {}
					}
				} else if (showingBag) {
					board.update();
				}
				
				// Keys are dropped on each passing frame, so input during the bag is ignored.
				Input.clearKeys();
			}
		} else {
			// The images load once per result; only the pendingReset block clears resultLoaded
			// again.
			if (!this.resultLoaded) {
				try {
					this.resultImages = new Image[2];
					if (this.bgImage == null) {
						this.bgImage = Image.createImage("/daovang1/game/igm/nen-menu.png");
					}

					if (this.won) {
						this.resultImages[0] = Image.createImage("/daovang1/game/igm/thang.png");
						this.resultImages[1] = Image.createImage("/daovang1/nv-gioi-thieu.png");
					} else if (this.failed) {
						this.resultImages[0] = Image.createImage("/daovang1/game/igm/thua.png");
						this.resultImages[1] = Image.createImage("/daovang1/game/igm/icon-thua.png");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				this.resultLoaded = true;
			}

			// Khi hết thời gian → đi đổi lệnh theo bước tiếp theo
			if (this.resultTimer <= 0) {
			    // Because won or failed is set, the save writes the empty flag. changeScreen must
			    // leave a NameEntryScreen current, or the cast throws; the first argument is 0 for
			    // a fail and 1 for a win.
			    saveState();

			    BaseScreen.changeScreen((short) 12);

			    if (this.failed) {
			        NameEntryScreen nes = (NameEntryScreen) GameCanvas.app.currentScreen;
			        nes.setStateFromScore(0, this.score);
			    } else if (this.won) {
			        NameEntryScreen nes = (NameEntryScreen) GameCanvas.app.currentScreen;
			        nes.setStateFromScore(1, this.score);
			    }
			}
			
			Input.clearKeys();
		}

		// Advances round. Going past maxRounds wins; otherwise the next round loads and progress
		// is saved with the new round number. Flags and the result timer are rearmed either way.
		if (this.pendingReset) {
			this.bagImage = null;
			this.passed = false;

			if (++round > this.maxRounds) {
				this.won = true;
			} else {
				this.nextRound();
				this.saveState();
			}

			this.pendingReset = false;
			this.showingBag = false;
			this.resultTimer = 5;
			this.resultLoaded = false;
		}
		
		// For every frame that GameCanvas.interrupted stays set, the pause menu is opened again.
		if (GameCanvas.interrupted) {
			openPauseMenu();
		}
	}
	
	/**
	 * Inserts at the first slot with a strictly lower score, shifts later entries down and drops
	 * the last one. For example, 300 into [500, 300, 0, ...] lands at index 2. A score that beats
	 * no entry, such as 0 into an all-zero table, is not stored.
	 */
	public final void addScore(int score, String name) {
		int rank = 0;
		while (rank < rankScores.length) {
			
			if (score > this.rankScores[rank]) {
				int shiftIdx = rankScores.length - 1;
				while (shiftIdx > rank) {
					rankScores[shiftIdx] = rankScores[shiftIdx - 1];
					rankNames[shiftIdx] = rankNames[shiftIdx - 1];
					--shiftIdx;
				}
				this.rankScores[shiftIdx] = score;
				rankNames[shiftIdx] = name;
				return;
			}
			
			++rank;
		}
	}
	
	/**
	 * Rewrites only the seven name and score pairs, in the order loadResources reads them.
	 */
	public final void saveRank() {
		SaveStore store;
		if ((store = GameCanvas.app.store).open(true)) {
			store.seek(1, (byte) 7);
			int i = 0;
			while (i < rankScores.length) {
				
				store.writeString(this.rankNames[i]);
				store.writeInt(this.rankScores[i]);
				++i;
			}
			store.close();
		}
	}
	
	/**
	 * Writes the progress record. The flag is true after a win or a fail, or on round 1, and then
	 * the round is stored as 1 and the score is left out, matching the load. On round 3 it writes
	 * false, 3, the five items and the score.
	 */
	private void saveState() {
		SaveStore store;
		if ((store = GameCanvas.app.store).open(true)) {
			boolean saveEmpty = false;
			if (won || failed) {
				saveEmpty = true;
			} else if (round == 1)
				saveEmpty = true;

			store.writeBoolean(saveEmpty);
			// position past the stored ranking names and scores
			// (read as the load reads them: a name takes 2 bytes plus its UTF-8 bytes, "Lân" 6)
			for (int i = 0; i < rankScores.length; i++) {
				store.readString();
				store.readInt();
			}
			store.writeInt(saveEmpty ? 1 : round);
			store.writeInt(this.ownedItems[0]);
			store.writeInt(this.ownedItems[1]);
			store.writeInt(this.ownedItems[2]);
			store.writeInt(this.ownedItems[3]);
			store.writeInt(this.ownedItems[4]);
			if (!saveEmpty)
				store.writeInt(this.score);
			store.close();
		}
	}

}
