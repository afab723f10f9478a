/*
 * Output stream that discards each byte written to it; SoundMeter wraps one in a DataOutputStream.
 */
package com.cyverel.android.games.framework.impl;

import java.io.OutputStream;

final class NullOutputStream extends OutputStream {
	final SoundMeter owner;
	NullOutputStream(SoundMeter s) {
		owner = s;
	}

	@Override
	public final void write(int byteVal) {
	}
}
