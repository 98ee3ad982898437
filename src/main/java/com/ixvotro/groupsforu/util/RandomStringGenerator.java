/*
 * Builds random strings of a fixed length from 36 characters, the digits followed by lowercase
 * letters, using java.util.Random.
 */
package com.ixvotro.groupsforu.util;

import java.util.Random;

public class RandomStringGenerator {
	private static final char[] ALPHABET;
	static {
		StringBuilder tmp = new StringBuilder();
		for (char ch = '0'; ch <= '9'; ++ch)
			tmp.append(ch);
		for (char ch = 'a'; ch <= 'z'; ++ch)
			tmp.append(ch);
		ALPHABET = tmp.toString().toCharArray();
	}

	private final Random random = new Random();
	private final char[] buffer;

	public RandomStringGenerator(int length) {
		// A length of 0 or less is rejected, so every string has at least one character.
		if (length < 1)
			throw new IllegalArgumentException("length < 1: " + length);
		buffer = new char[length];
	}

	public String nextString() {
		for (int idx = 0; idx < buffer.length; ++idx)
			buffer[idx] = ALPHABET[random.nextInt(ALPHABET.length)];
		// The buffer is reused between calls, but the String constructor copies it, so earlier
		// results do not change; with length 8 there are 36^8 possible strings.
		return new String(buffer);
	}
}
