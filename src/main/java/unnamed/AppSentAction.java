/*
 * Action that shows a message saying the app was sent to the number typed in the phone field, with
 * spaces trimmed.
 */
package unnamed;

import Core.Action;

final class AppSentAction implements Action {
	
	private GameScreen2 screen;

	AppSentAction(GameScreen2 screen) {
		this.screen = screen;
	}

	public final void perform() {
		screen.messageBox.show(new StringBuffer("Gửi ứng dụng đến thuê bao ").append(screen.phoneField.getText().trim()).append(" thành công.").toString());
	}
}
