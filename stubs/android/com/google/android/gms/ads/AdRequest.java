// Stand-in for Play Services ads, an ad service that is not rebuilt here: a request that no ad
// ever answers.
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
