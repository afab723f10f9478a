// Stand-in for the Play services cloud save API (AppStateManager, obfuscated name "c"). The saved
// state lives in memory in the API client stand-in, once per process.
package com.google.android.gms.a;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public final class c {

	/** Status of a load when nothing has been saved yet; 0 means success. */
	public static final int STATUS_NO_DATA = 1;

	private c() {
	}

	/** Update: stores the state. */
	public static void a(GoogleApiClient client, byte[] data) {
		GoogleApiClient.state = data;
	}

	/** Load: hands back the stored state, or the conflict with a differing server copy. */
	public static PendingResult<j> a(GoogleApiClient client) {
		if (GoogleApiClient.serverState != null) {
			return new PendingResult<j>(new j(null, new h(0, "server", GoogleApiClient.state, GoogleApiClient.serverState)));
		}
		i loaded = new i(GoogleApiClient.state == null ? STATUS_NO_DATA : 0, GoogleApiClient.state);
		return new PendingResult<j>(new j(loaded, null));
	}

	/** Resolve a conflict: the resolved data becomes the stored state, and is handed back loaded. */
	public static PendingResult<j> a(GoogleApiClient client, int stateKey, String resolvedVersion, byte[] data) {
		GoogleApiClient.state = data;
		GoogleApiClient.serverState = null;
		return new PendingResult<j>(new j(new i(0, data), null));
	}
}
