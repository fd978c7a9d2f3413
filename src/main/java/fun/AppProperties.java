/*
 * Reads the application's descriptor properties at startup. The short number and the decoded
 * payment text go into static fields. Numbered release name and code pairs fill two parallel
 * vectors.
 */
package fun;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import engine.Texts;

final class AppProperties {
	public static String shortNumber, paymentText;
	private static Vector releaseNames, releaseCodes;
	
	public static final void load(MIDlet midlet) {
		midlet.getAppProperty("ProviderID");
		try { Texts.decode(midlet.getAppProperty("FriendSMS")); } catch (Exception e) { }
		String wapLinkName;
		if ((wapLinkName = midlet.getAppProperty("WapLinkName")) == null) {
		} else {
			midlet.getAppProperty(wapLinkName);
		}
		shortNumber = midlet.getAppProperty("Short-Number");
		// A decode failure leaves paymentText null instead of aborting the load.
		try { paymentText = Texts.decode(midlet.getAppProperty("Payment-Text")); } catch (Exception e) { paymentText = null; }
		loadReleases(midlet);
		if (shortNumber == null || paymentText == null || releaseCount() == 0) {
		} else { }
		midlet.getAppProperty("Trurl");
	}
	
	/**
	 * Scans Release-Name-1 and Release-Code-1, then index 2, and so on. It stops at the first
	 * index where either value is null after decoding or decoding throws. For example, if only
	 * indices 1 and 2 exist, both vectors end with two entries at matching positions.
	 */
	private static final void loadReleases(MIDlet midlet) {
		releaseNames = new Vector();
		releaseCodes = new Vector();
		int index = 1;
		try {
			while (true) {
				String name = midlet.getAppProperty("Release-Name-" + String.valueOf(index)),
						code = midlet.getAppProperty("Release-Code-" + String.valueOf(index));
				try { name = Texts.decode(name); } catch (Exception e) { break; }
				try { code = Texts.decode(code); } catch (Exception e) { break; }
				if (name == null || code == null) break;
				releaseNames.addElement(name);
				releaseCodes.addElement(code);
				++index;
			}
		} catch (Throwable throwable) {
		}
	}
	
	private static int releaseCount() {
		return releaseNames.size();
	}
}
