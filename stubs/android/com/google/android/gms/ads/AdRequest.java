// Stand-in for Play Services ads, which can't run beside play-services-auth 16 here: a request
// that no ad ever answers.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
