/*
 * Plain holder for an SMS address, its text and a one-byte kind.
 */
package fun;

final class SmsRecord {
	public String address;
	public String text;
	public byte kind;
}
