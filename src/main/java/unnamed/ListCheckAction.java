/*
 * Requests one more page when the loaded list is shorter than its known total, using the search
 * results and search total in search mode. It clears the key 13 press before sending.
 */
package unnamed;

import Core.Action;
import Core.Input;

final class ListCheckAction implements Action {
	
	private GameScreen2 screen;

	ListCheckAction(GameScreen2 screen) {
		this.screen = screen;
	}

	public final void perform() {
		GameScreen2 owner = this.screen;
		boolean notEnough = false;
		
		if (!owner.searchMode) {
			if (GameScreen2.getItems(owner).size() < GameScreen2.getTotalCount(owner))
				notEnough = true;
		} else {
			if (GameScreen2.getSearchResults(owner).size() < GameScreen2.getSearchTotal(owner))
				notEnough = true;
		}

		if (notEnough) {
			owner = this.screen;
			Input.clearKey((short) 13);
			GameScreen2.sendRequest(owner, (short) 0, 1);
		}
	}
}
