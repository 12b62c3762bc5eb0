/*
 * Thread that calls load on the first two header items, then on the first five list items, in
 * order.
 */
package unnamed;

final class UpdateThread extends Thread {

	private GameScreen2 screen;

	UpdateThread(GameScreen2 screen) {
		this.screen = screen;
	}

	public final void run() {
		int i = 0;
		while (i < 2) {
			screen.headerItems[i].load();
			++i;
		}
		i = 0;
		while (i < 5) {
			screen.listItems[i].load();
			++i;
		}
	}
}
