/*
 * Stand-in for the phone's SMS network, not a real one. It takes the place of the empty
 * org.microemu.cldc.sms.Connection of microemu-jsr-120, ahead of it on the phone's class path:
 * send appends the address and the text to an outbox file (system property sms.outbox, default
 * target/sms-outbox.txt) and refuses an address whose number is not a phone number, as a network
 * would.
 */
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
	private String address;
	
	public javax.microedition.io.Connection open(String name) throws IOException {
		Connection connection = new Connection();
		connection.address = name;
		return connection;
	}
	
	public Message newMessage(String type) {
		return newMessage(type, address);
	}
	
	public Message newMessage(String type, String messageAddress) {
		if (!TEXT_MESSAGE.equals(type)) {
			throw new IllegalArgumentException(type);
		}
		SmsText message = new SmsText();
		message.setAddress(messageAddress);
		return message;
	}
	
	/**
	 * This is always 1 here, whatever the text's length. A real message connection counts the
	 * segments the payload needs.
	 */
	public int numberOfSegments(Message message) {
		return 1;
	}
	
	public Message receive() throws IOException {
		throw new IOException("No incoming messages");
	}
	
	public void send(Message message) throws IOException {
		String number = message.getAddress().substring(message.getAddress().indexOf("://") + 3);
		if (!number.matches("\\+?[0-9]+")) {
			throw new IOException("Refused by the network: " + number);
		}
		Writer outbox = new OutputStreamWriter(new FileOutputStream(
				System.getProperty("sms.outbox", "target/sms-outbox.txt"), true), "UTF-8");
		outbox.write(number + "\n" + ((TextMessage) message).getPayloadText() + "\n\n");
		outbox.close();
	}
	
	public void setMessageListener(MessageListener listener) {
	}
	
	public void close() {
	}
	
	private static final class SmsText implements TextMessage {
		private String address, text;
		
		public String getAddress() {
			return address;
		}
		
		public void setAddress(String address) {
			this.address = address;
		}
		
		public Date getTimestamp() {
			return null;
		}
		
		public String getPayloadText() {
			return text;
		}
		
		public void setPayloadText(String text) {
			this.text = text;
		}
	}
}
