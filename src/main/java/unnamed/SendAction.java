/*
 * Starts a search for the trimmed search field text and does nothing when it is blank. It clears
 * old results, scrolls the list to the top, resets the loader, shows a wait status and sends the
 * first request.
 */
package unnamed;

import Core.Action;

final class SendAction implements Action {
	
	private GameScreen2 screen;

	SendAction(GameScreen2 screen) {
		this.screen = screen;
	}

	public final void perform() {
		if (this.screen.searchField.getText().trim().length() == 0)
			return;
		
		GameScreen2.setSearching(screen, true);
		GameScreen2.getSearchResults(screen).removeAllElements();
		screen.listView.selectedIndex = 0;
		screen.listView.scrollTo(0, 0);
		screen.loader.reset();
		screen.paintSoftKeys();
		
		screen.statusText = "... vui lòng đợi ...";
		GameScreen2.sendRequest(screen, (short) 0, 1);
		
		screen.statusMode = 2;
		screen.statusX = (screen.width >> 1) - 5;
	}
}
