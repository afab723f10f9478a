// Stand-in for the Play services cloud save "state loaded" result (obfuscated name "i"): a() is
// the status (0 = success), c() the loaded data.
package com.google.android.gms.a;

public final class i {

	private final int status;
	private final byte[] data;

	public i(int status, byte[] data) {
		this.status = status;
		this.data = data;
	}

	public int a() {
		return status;
	}

	public byte[] c() {
		return data;
	}
}
