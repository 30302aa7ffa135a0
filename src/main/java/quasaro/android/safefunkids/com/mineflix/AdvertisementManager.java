/*
 * Decides from stored preferences whether video or banner ads may appear. Both checks share
 * isAdvertisingTurnedOn, which needs enough saved watch time and the ad flag set to "true". Video
 * ads also need no remove-ads purchase and at least mVideoAdInterval minutes since the stored
 * video timestamp.
 */
package quasaro.android.safefunkids.com.mineflix;

import android.content.Context;
import android.content.SharedPreferences;

public class AdvertisementManager {
    private static AdvertisementManager sAdvertisingManager;
    private Context mAppContext;
    private SharedPreferences mPreferences;

    private int mVideoAdInterval;

    /**
     * 7200, compared directly with the stored pref_total_time_watched value; below it no ads are
     * served.
     */
    private static final int timeWatchedBeforeServingAds = 120 * 60;

    private AdvertisementManager(Context appContext) {
        mAppContext = appContext;
        mPreferences = appContext.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // Read only here when the singleton is built, defaulting to 10, so later changes to the
        // preference are not picked up.
        mVideoAdInterval = mPreferences.getInt("video_ad_interval", 10);
    }

    public static AdvertisementManager get(Context c) {
        if (sAdvertisingManager == null) {
            sAdvertisingManager = new AdvertisementManager(c.getApplicationContext());
        }
        return sAdvertisingManager;
    }

    public boolean shouldShowVideoAds() {
        boolean productHasBeenPurchased = mPreferences.getBoolean("remove_ads_product_has_been_purchased", false);

        if (productHasBeenPurchased) return false;

        // Example: a stored stamp 700 seconds old gives 700 / 60 = 11 minutes, which passes the
        // default interval of 10.
        if (minutesSinceLastVideoAd() < mVideoAdInterval) {
            return false;
        } else {
            return(isAdvertisingTurnedOn());
        }
    }

    public boolean shouldShowBannerAds() {
        String adBoolean = mPreferences.getString("pref_ad_boolean", "false");
        long mTotalWatchTimeSaved = mPreferences.getLong("pref_total_time_watched", 0);

        return (isAdvertisingTurnedOn());
    }

    private boolean isAdvertisingTurnedOn() {
        String adBoolean = mPreferences.getString("pref_ad_boolean", "false");
        long mTotalWatchTimeSaved = mPreferences.getLong("pref_total_time_watched", 0);

        if (mTotalWatchTimeSaved < timeWatchedBeforeServingAds) {
            return false;
        } else {
            // Exact comparison, so any other string, including "True", keeps ads off.
            if (adBoolean.compareTo("true") == 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    private int minutesSinceLastVideoAd() {
        long currentTime = System.currentTimeMillis() / 1000;
        long lastAdVideoWatchedTimeStamp = mPreferences.getLong("last_video_watched_time_stamp", currentTime);

        //When no timestamp has been stored yet, save the current time as the starting point
        if (currentTime == lastAdVideoWatchedTimeStamp) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putLong("last_video_watched_time_stamp", lastAdVideoWatchedTimeStamp);
            editor.commit();
        }


        // On the first call the default equals now, so the stamp is stored and the result is 0,
        // which keeps video ads off until the interval has passed.
        return (int) ((currentTime - lastAdVideoWatchedTimeStamp) / 60);
    }

}
