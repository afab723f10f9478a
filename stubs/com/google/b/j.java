// Stand-in for Gson under its obfuscated name "j": a(Object) is toJson, a(String, Class) is
// fromJson. It hands on to the real com.google.gson.Gson.
package com.google.b;

import com.google.gson.Gson;

public final class j {

	private final Gson gson = new Gson();

	public String a(Object src) {
		return gson.toJson(src);
	}

	public <T> T a(String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}
}
