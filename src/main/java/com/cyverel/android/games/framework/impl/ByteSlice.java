/*
 * Holds a byte array together with an offset and a length; getInputStream wraps the entire array,
 * while the offset and length are only reported through their getters.
 */
package com.cyverel.android.games.framework.impl;

import java.io.ByteArrayInputStream;

public final class ByteSlice {

	private byte[] data;
	private int offset;
	private int length;

	public ByteSlice(byte[] data, int offset, int length) {
		this.data = data;
		this.offset = offset;
		this.length = length;
	}

	public final ByteArrayInputStream getInputStream() {
		return new ByteArrayInputStream(data);
	}

	public final int getOffset() {
		return offset;
	}

	public final int getLength() {
		return length;
	}
}
