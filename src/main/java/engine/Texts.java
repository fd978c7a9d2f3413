package engine;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * Interface texts read from a resource of key=value lines, and text helpers.
 */
public final class Texts {
	private static Hashtable texts = new Hashtable();
	// Latin letters for the Cyrillic a..ya, in alphabet order
	private static final String[] LATIN = { "a", "b", "v", "g", "d", "e", "zh", "z", "i", "j", "k",
			"l", "m", "n", "o", "p", "r", "s", "t", "u", "f", "h", "c", "ch", "sh", "sch", "'", "y",
			"'", "e", "yu", "ya" };
	
	/**
	 * Reads the UTF-8 resource path + lang, one key=value a line.
	 */
	public static final void load(String path, String lang) throws IOException {
		InputStream in = Texts.class.getResourceAsStream(path + lang);
		if (in == null) {
			throw new IOException(path + lang);
		}
		InputStreamReader reader = new InputStreamReader(in, "UTF-8");
		StringBuffer line = new StringBuffer();
		int c;
		do {
			c = reader.read();
			// End of stream also ends a line, so a last line without a newline is still stored.
			if (c == '\n' || c == -1) {
				int separator = line.toString().indexOf('=');
				// A line with no '=' or starting with one is skipped; a repeated key keeps the
				// later value.
				if (separator > 0) {
					// Only the first '=' splits, so a value may itself contain '='.
					texts.put(line.toString().substring(0, separator), line.toString().substring(separator + 1));
				}
				line.setLength(0);
			} else if (c != '\r') {
				line.append((char) c);
			}
		} while (c != -1);
		reader.close();
	}
	
	/**
	 * The text for key, or the key itself when there is none.
	 */
	public static final String get(String key) {
		String text = (String) texts.get(key);
		return text == null ? key : text;
	}
	
	/**
	 * Hands back what it is given: the hidden attributes are not decoded here.
	 */
	public static final String decode(String text) {
		return text;
	}
	
	/**
	 * The text with its Cyrillic letters written in Latin ones.
	 */
	public static final StringBuffer translit(String text) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < text.length(); ++i) {
			char c = text.charAt(i);
			// Capitals A..YA become lower case by adding 0x20; YO lies outside that range and is
			// mapped on its own.
			char lower = c >= '\u0410' && c <= '\u042f' ? (char) (c + 0x20) : c == '\u0401' ? '\u0451' : c;
			// LATIN has 32 entries, one per letter from a to ya, indexed by the offset from a.
			String latin = lower >= '\u0430' && lower <= '\u044f' ? LATIN[lower - '\u0430'] : lower == '\u0451' ? "yo" : null;
			if (latin == null) {
				result.append(c);
			} else if (lower != c) {
				// Only the first Latin letter of a capital is raised, so ZH becomes Zh.
				result.append(Character.toUpperCase(latin.charAt(0))).append(latin.substring(1));
			} else {
				result.append(latin);
			}
		}
		return result;
	}
}
