// Stand-in for AdMob's ad request (an ad service, not rebuilt): the placeholder banner serves the
// same for every request, so it keeps none of its settings.
package com.google.android.gms.ads;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
