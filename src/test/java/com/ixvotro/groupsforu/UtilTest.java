/*
 * Checks two helpers that need no Android runtime: AppSession.hashMd5 against known MD5 digests,
 * and RandomStringGenerator's length, alphabet, variety and rejection of a zero length.
 */
package com.ixvotro.groupsforu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ixvotro.groupsforu.util.RandomStringGenerator;

import org.junit.Test;

/** The session's MD5 hash and the random file names. */
public class UtilTest {

    @Test
    public void hashMd5GivesTwoLowercaseHexDigitsPerByte() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", AppSession.hashMd5(""));
        // Its digest starts with byte 0x0c: the leading zero stays.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", AppSession.hashMd5("a"));
        // Non-ASCII input still gives 16 bytes, so 32 hex digits.
        assertEquals(32, AppSession.hashMd5("a longer text with ü").length());
    }

    @Test
    public void randomStringsHaveTheLengthAndAlphabetAsked() {
        RandomStringGenerator generator = new RandomStringGenerator(100);
        String first = generator.nextString();
        assertTrue(first.matches("[0-9a-z]{100}"));
        // Two equal 100-character draws are vanishingly unlikely, so this check doesn't flake.
        assertNotEquals(first, generator.nextString());
        assertThrows(IllegalArgumentException.class, () -> new RandomStringGenerator(0));
    }
}
