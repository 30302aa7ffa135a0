// Stand-in for the AdColony SDK's ad result (an ad service, not rebuilt).
package com.jirbo.adcolony;

public class AdColonyAd {
    boolean mShown;

    public boolean shown() {
        return mShown;
    }

    public boolean notShown() {
        return !mShown;
    }

    public boolean skipped() {
        return false;
    }

    public boolean canceled() {
        return false;
    }

    public boolean noFill() {
        return !AdColony.hasFill();
    }
}
