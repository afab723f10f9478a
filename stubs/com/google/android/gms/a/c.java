// Stand-in for the Play services cloud save API (AppStateManager, obfuscated name "c"). The saved
// state lives in memory in the API client stand-in.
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
		client.state = data;
	}

	/** Load: hands back the stored state, or the conflict with a differing server copy. */
	public static PendingResult<j> a(GoogleApiClient client) {
		if (client.serverState != null) {
			return new PendingResult<j>(new j(null, new h(0, "server", client.state, client.serverState)));
		}
		i loaded = new i(client.state == null ? STATUS_NO_DATA : 0, client.state);
		return new PendingResult<j>(new j(loaded, null));
	}

	/** Resolve a conflict: the resolved data becomes the stored state, and is handed back loaded. */
	public static PendingResult<j> a(GoogleApiClient client, int stateKey, String resolvedVersion, byte[] data) {
		client.state = data;
		client.serverState = null;
		return new PendingResult<j>(new j(new i(0, data), null));
	}
}
