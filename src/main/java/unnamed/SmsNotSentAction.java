/*
 * Shows a message saying the SMS could not be sent and asking for a check.
 */
package unnamed;

import Core.Action;

final class SmsNotSentAction implements Action {
	
	private GameScreen2 screen;

	SmsNotSentAction(GameScreen2 screen) {
		this.screen = screen;
	}

	public final void perform() {
		screen.messageBox.show("Không gửi được tin nhắn. Vui lòng kiểm tra lại.");
	}
}
