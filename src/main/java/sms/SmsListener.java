/*
 * Callbacks for the stages of one SMS send: sending, sent, failed.
 */
package sms;

public interface SmsListener {

	void onSending ();

	void onSent ();
	
	void onFailed ();
}
