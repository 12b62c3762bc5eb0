/*
 * Shows a message naming the selected slot's label as the recipient of the sent SMS.
 */
package unnamed;

import Core.Action;

final class SmsSuccessAction implements Action {
	
	private GameScreen2 screen;

	SmsSuccessAction(GameScreen2 screen) {
		this.screen = screen;
	}

	public final void perform() {
		screen.messageBox.show(new StringBuffer("Bạn đã gửi tin nhắn đến ").append(screen.selectedSlot.label).append(" thành công.").toString());
	}
}
