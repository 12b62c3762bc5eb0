/*
 * Background loop that downloads the loader's queued URLs one at a time while screen 9 is current.
 * Each pass opens the URL in slot 0 for reading and reads a 200 response body byte by byte. It
 * hands the result to the GameScreen2 as UTF-8 text or raw bytes, depending on the loader state.
 * Other outcomes report a message through HttpLoader.onLoaded unless the loader was stopped. The
 * finally block closes the stream and connection and shifts slot 1 into slot 0; the loop ends once
 * slot 0 is empty.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

import Core.GameCanvas;

final class HttpFetchThread extends Thread {

	private HttpLoader owner;
	
	// Hàm khởi tạo nhận vào HttpLoader
	HttpFetchThread(HttpLoader loader) {
		this.owner = loader;
	}

	public final synchronized void run() {
		while (HttpLoader.getUrls(owner)[0].length() > 0) {
			
			// Leaving screen 9 ends the thread before the try block, so the current URL stays
			// queued.
			if (GameCanvas.app.currentScreen.screenId != 9) {
				return;
			}
			
			GameScreen2 screen = (GameScreen2) GameCanvas.app.currentScreen;
			byte[] data = null;
			// busy stays true for the whole attempt, and the finally block clears it.
			owner.busy = true;
			int responseCode;
			
			try {
				HttpLoader.setConnection(owner, (HttpConnection) Connector.open(HttpLoader.getUrls(owner)[0], Connector.READ));
				
				// A null or stopped connection skips reading, though a bytes request still gets a
				// null result. The continue still runs finally, which advances the queue.
				if (HttpLoader.getConnection(owner) == null || HttpLoader.isStopped(owner)) {
					HttpLoader.resetStopped(owner, false);
					if (HttpLoader.getState(owner) == 1) {
						screen.onBytesLoaded(HttpLoader.getIds(owner)[0], null);
					}
					continue;
				}
				
				// Lay noi dung
				responseCode = HttpLoader.getConnection(owner).getResponseCode();
				
				if (responseCode == HttpConnection.HTTP_OK) {
					HttpLoader.setInput(owner, ((InputConnection) HttpLoader.getConnection(owner)).openInputStream());
					ByteArrayOutputStream dataBuff = new ByteArrayOutputStream();
					
					// A stop noticed after opening or after reading leaves data null, so nothing
					// is delivered.
					if (HttpLoader.getInput(owner) == null || HttpLoader.isStopped(owner)) {
						HttpLoader.resetStopped(owner, false);
						continue;
					}
					
					int c;
					while ((c = HttpLoader.getInput(owner).read()) != -1) {
						dataBuff.write(c); // Đọc từng byte
					}
					
					if (HttpLoader.getInput(owner) == null || HttpLoader.isStopped(owner)) {
						HttpLoader.resetStopped(owner, false);
						continue;
					}
					
					data = dataBuff.toByteArray();
					dataBuff.close();
					
					if (HttpLoader.getInput(owner) == null || HttpLoader.isStopped(owner)) {
						HttpLoader.resetStopped(owner, false);
						continue;
					}
				} else {
					// A 404 gets its own message and every other non-200 code gets the server-busy
					// one; data stays null in both cases.
					if (HttpLoader.getConnection(owner).getResponseCode() == HttpConnection.HTTP_NOT_FOUND) {
						HttpLoader.onLoaded(owner, "Yêu cầu không xác thực!");
					} else {
						HttpLoader.onLoaded(owner, "Máy chủ đang rất bận hoặc không sẵn sàng. Vui lòng thử lại sau!");
					}
				}
			} catch (SecurityException e) {
				HttpLoader.onLoaded(owner, "Không thể kết nối!\n" + "Bạn cần cho phép ứng dụng này được phép truy cập mạng!");

			} catch (IOException e) {
				// A stopped request ends in an IOException too; that one is a cancel.
				if (!HttpLoader.isStopped(owner))
					HttpLoader.onLoaded(owner, "Lỗi truy cập! Vui lòng thử lại sau!");

			} catch (Exception ex) {
				// Any other failure is shown as an access error, unless the request was stopped.
				if (!HttpLoader.isStopped(owner))
					HttpLoader.onLoaded(owner, "Lỗi truy cập! Vui lòng thử lại sau!");
				owner.busy = false;
				HttpLoader.resetStopped(owner, false);
			} finally {
				// Close connections
				try {
					if (HttpLoader.getInput(owner) != null) {
						HttpLoader.getInput(owner).close();
					}

					if (HttpLoader.getConnection(owner) != null) {
						HttpLoader.getConnection(owner).close();
					}
				} catch (IOException e) {
				}

				HttpLoader.setInput(owner, null);
				HttpLoader.setConnection(owner, null);

				// Delivery happens after the connection closes and uses the slot 0 id from before
				// the shift: state 0 decodes UTF-8 text, and state 1 passes raw bytes.
				if (data != null) {
					if (HttpLoader.getState(owner) == 0) {
						try {
							screen.onTextLoaded(HttpLoader.getIds(owner)[0], new String(data, "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else if (HttpLoader.getState(owner) == 1) {
						screen.onBytesLoaded(HttpLoader.getIds(owner)[0], data);
					}
				}
				
				// Moves slot 1's id, code, kind and URL into slot 0 and empties slot 1; when slot
				// 1 is already empty, slot 0 is cleared and the loop ends.
				if (HttpLoader.getUrls(owner)[1].length() > 0) {
					HttpLoader.getIds(owner)[0] = HttpLoader.getIds(owner)[1];
					owner.codes[0] = owner.codes[1];
					owner.kinds[0] = owner.kinds[1];
					HttpLoader.getUrls(owner)[0] = HttpLoader.getUrls(owner)[1];
					HttpLoader.getUrls(owner)[1] = "";
				} else {
					HttpLoader.getUrls(owner)[0] = "";
				}
				owner.busy = false;
				HttpLoader.resetStopped(owner, false);
			}
		}
	}
}
