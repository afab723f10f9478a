// Stand-in for the Play services pending result: a(callback) sets the result callback. The result
// is already known here, so it is handed to the callback at once.
package com.google.android.gms.common.api;

public final class PendingResult<T> {

	private final T result;

	public PendingResult(T result) {
		this.result = result;
	}

	public void a(r<T> callback) {
		callback.onResult(result);
	}
}
