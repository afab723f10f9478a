// Stand-in for the Play services cloud save result (StateResult, obfuscated name "j"): e() is the
// loaded result, f() the conflict result; one of them is null.
package com.google.android.gms.a;

public final class j {

	private final i loaded;
	private final h conflict;

	public j(i loaded, h conflict) {
		this.loaded = loaded;
		this.conflict = conflict;
	}

	public i e() {
		return loaded;
	}

	public h f() {
		return conflict;
	}
}
