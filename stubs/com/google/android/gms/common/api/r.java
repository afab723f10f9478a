// Stand-in for the Play services result callback (obfuscated name "r"): receives the result of a
// pending call.
package com.google.android.gms.common.api;

public interface r<T> {
	void onResult(T result);
}
