package Core;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one text SMS on its own thread, then performs onSuccess or onFailure.
 */
public final class MessageSender implements Runnable {
    private final String text, number;
    private final Action onSuccess, onFailure;

    private MessageSender(String text, String number, Action onSuccess, Action onFailure) {
        this.text = text;
        this.number = number;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    public static void send(String text, String number, Action onSuccess, Action onFailure) {
        new Thread(new MessageSender(text, number, onSuccess, onFailure)).start();
    }

    public void run() {
        MessageConnection connection = null;
        boolean sent = false;
        try {
            connection = (MessageConnection) Connector.open("sms://" + number);
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(text);
            connection.send(message);
            sent = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
            }
        }
        // The chosen action runs on the sender thread, not on the frame loop, and only after the
        // connection is closed. Neither action may be null.
        if (sent) {
            onSuccess.perform();
        } else {
            onFailure.perform();
        }
    }
}
