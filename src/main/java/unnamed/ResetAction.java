/*
 * Performing it calls GameScreen2.setOpen with false on its screen.
 */
package unnamed;

import Core.Action;

final class ResetAction implements Action {
	
	private GameScreen2 screen;

	ResetAction(GameScreen2 screen) {
		this.screen = screen;
	}

	public final void perform() {
		GameScreen2 owner = this.screen;
		GameScreen2.setOpen(owner, false);
	}
}
