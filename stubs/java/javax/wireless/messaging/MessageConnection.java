/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no registry serves: only the types and
 * members the game calls.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    /**
     * Only text messages are modelled. The JSR 120 interface also has BINARY_MESSAGE, receive and
     * a listener.
     */
    Message newMessage(String type);

    void send(Message message) throws IOException;
}
