/*
 * Wraps the AdColony video ad SDK behind one shared instance. configureAdColony registers the app
 * and makes this object the availability listener. Availability changes set a ready flag, and
 * playVideoAd either shows a video ad for the zone or reports failure at once. Each attempt's
 * result reaches the caller through mAdColonyCallBack, which must be assigned before playVideoAd
 * is called or an ad attempt finishes. onPause and onResume pass the host's lifecycle on to the
 * SDK.
 */
package quasaro.android.safefunkids.com.mineflix;

import android.app.Activity;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;

public class AdColonyHelper implements AdColonyAdListener, AdColonyAdAvailabilityListener {
    private static AdColonyHelper sAdColonyHelper;
    private Activity mActivity;
    /**
     * Starts false, so playVideoAd reports failure until the SDK announces that an ad is
     * available.
     */
    private Boolean mAdColonyReady = false;

    public AdColonyAdCallBack mAdColonyCallBack;

    private AdColonyHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * Creates the instance on the first call only; later calls return it still holding the first
     * Activity and ignore their argument.
     */
    public static AdColonyHelper get(Activity a) {
        if (sAdColonyHelper == null) {
            sAdColonyHelper = new AdColonyHelper(a);
        }
        return sAdColonyHelper;
    }

    public void configureAdColony(Activity activity) {
        // Configure AdColony
        AdColony.configure(activity, "version:1.0,store:google",
                "YOUR_ADCOLONY_APP_ID",
                "YOUR_ADCOLONY_ZONE_ID");
        AdColony.addAdAvailabilityListener(this);
    }

    public void onPause() {
        AdColony.pause();
    }

    public void onResume(Activity activity) {
        AdColony.resume(activity);
    }

    public interface AdColonyAdCallBack {
        public void adColonyAdFinished(Boolean watched);
    }

    // AdColonyAdListener Implementation
    public void onAdColonyAdStarted(AdColonyAd ad) {
    }

    public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
        // Ad finished, check ad.shown() to see if the ad was successfully shown.
        if (ad.shown() && !ad.notShown() && !ad.skipped() && !ad.canceled() && !ad.noFill()) {
            mAdColonyCallBack.adColonyAdFinished(true);
        } else {
            mAdColonyCallBack.adColonyAdFinished(false);
        }
    }

    // AdColonyAdAvailabilityListener Implementation
    public void onAdColonyAdAvailabilityChange(boolean available, String zone_id)
    {
        mAdColonyReady = available;
    }

    public void playVideoAd() {
        if (mAdColonyReady) {
            AdColonyVideoAd video = new AdColonyVideoAd("YOUR_ADCOLONY_ZONE_ID").withListener(this);
            video.show();
        } else {
            mAdColonyCallBack.adColonyAdFinished(false);
        }
    }
}
