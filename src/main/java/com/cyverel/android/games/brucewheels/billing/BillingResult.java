/*
 * Pairs a billing response code with a readable message; the code alone decides success, and 0
 * means success.
 */
package com.cyverel.android.games.brucewheels.billing;

public final class BillingResult {
	int responseCode;
	String message;
	
	public BillingResult(int responseCode, String message) {
		this.responseCode = responseCode;
		
		// A null or blank message falls back to describeResponse alone; otherwise the description
		// is appended, so "Timeout" becomes "Timeout (response: " plus the description plus ")".
		if ( message == null || message.trim().length() == 0 ) {
            this.message = BillingManager.describeResponse(responseCode);
        }
        else {
            this.message = message + " (response: " + BillingManager.describeResponse(responseCode) + ")";
        }
	}
	public final String getMessage() {
		return this.message;
	}
	public final boolean isSuccess() {
		return responseCode == 0;
	}
	@Override
	public final String toString() {
		return "IabResult: " + this.message;
	}
}
