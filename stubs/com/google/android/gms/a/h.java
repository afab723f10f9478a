// Stand-in for the Play services cloud save "state conflict" result (obfuscated name "h"): a() the
// state key, b() the resolved version, c() the local data, d() the server data. The cloud save
// stand-in reports one while its client holds a differing server copy.
package com.google.android.gms.a;

public final class h {

	private final int stateKey;
	private final String resolvedVersion;
	private final byte[] localData;
	private final byte[] serverData;

	public h(int stateKey, String resolvedVersion, byte[] localData, byte[] serverData) {
		this.stateKey = stateKey;
		this.resolvedVersion = resolvedVersion;
		this.localData = localData;
		this.serverData = serverData;
	}

	public int a() {
		return stateKey;
	}

	public String b() {
		return resolvedVersion;
	}

	public byte[] c() {
		return localData;
	}

	public byte[] d() {
		return serverData;
	}
}
