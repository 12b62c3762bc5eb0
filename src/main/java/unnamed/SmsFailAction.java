/*
 * Shows a message saying that sending the download SMS failed.
 */
package unnamed;

import Core.Action;

final class SmsFailAction implements Action {
	
	private GameScreen2 screen;

	SmsFailAction(GameScreen2 screen) {
		this.screen = screen;
	}

	public final void perform() {
		screen.messageBox.show("Gửi tin nhắn để download game không thành công.");
	}
}
