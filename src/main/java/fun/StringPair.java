/*
 * Mutable pair of a key string and a value string.
 */
package fun;

final class StringPair {
	public String key, value;
}
