/*
 * Sends one text message per send call on a new thread and reports each stage to a listener. send
 * stores the address and text in fields that run then reads; both methods lock the sender.
 */
package sms;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends SMS messages on a background thread.
 */
public final class SmsSender implements Runnable {

	private SmsListener listener;

	private MessageConnection connection = null;

	private String address;

	private String message;

	public SmsSender (SmsListener listener) {
		this.listener = listener;
	}

	public synchronized final void send (String number, String message, boolean translit) {
		this.address = "sms://" + number;
		this.message = message;
		new Thread(this).start();
	}

	public synchronized final void run () {
		try {
			connection = (MessageConnection) Connector.open(address);
			TextMessage sms = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			sms.setAddress(address);
			listener.onSending();
			// onSending fires after the connection and message exist, and a 200 ms pause follows
			// before the text is set. Any exception closes the connection, reports onFailed and
			// skips onSent.
			Thread.sleep(200);
			// fails when there is no message text
			message.length();
			sms.setPayloadText(message);
			connection.send(sms);
			// onFailed and onSent are each reached on one path only.
			if (connection != null) {
				connection.close();
			}
		} catch (Exception e) {
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (Exception closeFailure) {
			}
			listener.onFailed();
			return;
		}
		listener.onSent();
	}
}
