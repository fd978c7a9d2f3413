/*
 * Holds a message template's title, address and body as public strings.
 */
package fun;

final class MessageTemplate {
	public String title, address, body;
}
