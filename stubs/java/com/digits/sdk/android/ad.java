// Stand-in for the phone sign-in service's clean-up call; the stand-in holds nothing to release.
package com.digits.sdk.android;

public class ad {

    public static void d() {
    }
}
