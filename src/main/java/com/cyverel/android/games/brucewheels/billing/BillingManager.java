/*
 * Turns a billing response code into a "code:text" label for messages.
 */
package com.cyverel.android.games.brucewheels.billing;

/**
 * Texts for the billing response codes.
 */
public final class BillingManager {

	private static final String[] RESPONSES = {
		"0:OK", "1:User Canceled", "2:Unknown", "3:Billing Unavailable", "4:Item unavailable",
		"5:Developer Error", "6:Error", "7:Item Already Owned", "8:Item not owned" };

	private BillingManager() {
	}

	public static String describeResponse(int code) {
		// Codes outside the table keep their number: 12 gives "12:Unknown" and -1 gives
		// "-1:Unknown".
		if (code < 0 || code >= RESPONSES.length) {
			return code + ":Unknown";
		}
		return RESPONSES[code];
	}
}
