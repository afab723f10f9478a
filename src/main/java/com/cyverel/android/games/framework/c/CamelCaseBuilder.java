/*
 * Collects words in order and joins them into camel case, with the first word lowercased and each
 * later word capitalized and the rest lowercased.
 */
package com.cyverel.android.games.framework.c;

import java.util.ArrayList;
import java.util.Locale;

public final class CamelCaseBuilder
{
	private ArrayList<String> words;
	
	{
		words = new ArrayList<String>();
	} 
	
	public final void addWord(String word) {
		words.add(word);
	}
	
	public final String build() {
		String s = "";
		// Example: words "HELLO" and "wORLD" give "hello" and then "World", so build returns
		// "helloWorld"; with no words it returns an empty string.
		for (int size = words.size(), i = 0; i < size; ++i) {
			final String word = words.get(i);
			if (i == 0) {
				if (word.length() > 1) {
					s = s + word.substring(0, 1).toLowerCase(Locale.ROOT) + word.substring(1).toLowerCase(Locale.ROOT);
				}
				else {
					s += word.toUpperCase(Locale.ROOT);
				}
			}
			else {
				if (word.length() > 1) {
					s = s + word.substring(0, 1).toUpperCase(Locale.ROOT) + word.substring(1).toLowerCase(Locale.ROOT);
				}
				else {
					s += word.toLowerCase(Locale.ROOT);
				}
			}
		}
		return s;
	}
}
