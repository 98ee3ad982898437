// Stand-in for the phone sign-in service's session.
package com.digits.sdk.android;

/**
 * Holds nothing, unlike the real session's id and phone number.
 */
public class DigitsSession {
}
