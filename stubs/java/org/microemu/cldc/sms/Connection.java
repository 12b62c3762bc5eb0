/*
 * Stand-in for the phone network's SMS service: MicroEmulator opens it for "sms://<number>". It
 * refuses an address that is not a phone number (digits, an optional leading +), and every message
 * while the system property sms.refuse is "true"; each message it takes is recorded in sent and
 * printed as "SMS to <number>: <text>".
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
    /** Each message taken, as {number, text}. */
    public static final Vector sent = new Vector();
    private String number;

    public javax.microedition.io.Connection open(String name) throws IOException {
        number = name.substring(name.indexOf("://") + 3);
        if (!number.matches("\\+?[0-9]+")) {
            throw new IOException("not a phone number: " + number);
        }
        return this;
    }

    /**
     * The type is ignored and every message is text, whereas under JSR 120 a BINARY_MESSAGE type
     * gives a binary message.
     */
    public Message newMessage(String type) {
        return new TextMessage() {
            private String text = "";

            public String getAddress() {
                return "sms://" + number;
            }

            public void setPayloadText(String payload) {
                text = payload;
            }

            public String getPayloadText() {
                return text;
            }
        };
    }

    public void send(Message message) throws IOException {
        if ("true".equals(System.getProperty("sms.refuse"))) {
            throw new IOException("the network refused the message");
        }
        String text = ((TextMessage) message).getPayloadText();
        sent.addElement(new String[] {number, text});
        System.out.println("SMS to " + number + ": " + text);
    }

    public void close() {
    }
}
