// Stand-in for the AdColony SDK's video ad (an ad service, not rebuilt): showing it plays no
// video; with fill it reports at once that the ad was started and watched.
package com.jirbo.adcolony;

public class AdColonyVideoAd extends AdColonyAd {
    private AdColonyAdListener mListener;

    public AdColonyVideoAd(String zoneId) {
    }

    public AdColonyVideoAd withListener(AdColonyAdListener listener) {
        mListener = listener;
        return this;
    }

    public void show() {
        mShown = AdColony.hasFill();
        if (mShown) {
            mListener.onAdColonyAdStarted(this);
        }
        mListener.onAdColonyAdAttemptFinished(this);
    }
}
