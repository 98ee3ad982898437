// Stand-in for the ad service's request and its builder.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /** Names a test device. */
        public Builder addTestDevice(String testDevice) {
            // The device id is ignored here.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
