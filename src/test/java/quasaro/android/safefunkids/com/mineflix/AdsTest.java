/*
 * Drives the app through AppCase to check its advertising behavior. The tests cover when a due
 * video ad blocks an episode, when the banner is added, and how the remove-ads purchase behaves
 * with and without the SKU owned. The ad networks' fill is switched through static setters between
 * clicks, and the last-ad timestamp is rewound in preferences to make an ad due again.
 */
package quasaro.android.safefunkids.com.mineflix;

import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.ads.AdView;
import com.jirbo.adcolony.AdColony;
import com.vungle.publisher.VunglePub;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import quasaro.android.safefunkids.com.mineflix.utils.IabHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends AppCase {
    /**
     * Preference key holding the time of the last video ad, in seconds as returned by now().
     */
    private static final String AD_TIME = "last_video_watched_time_stamp";

    /** Advertising on, two hours watched and the last video ad an hour ago. */
    private void adsDue() {
        // Advertising is stored as the string "true", and 7200 seconds is two hours watched.
        prefs.edit().putString("pref_ad_boolean", "true").putLong("pref_total_time_watched", 7200)
                .putLong(AD_TIME, now() - 3600).commit();
    }

    @Test
    public void dueVideoAdMustBeWatchedBeforeTheEpisodeOpens() {
        adsDue();
        MineFlixTopActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        // Clicks the second row of the starting list; the later clicks go to row 0 of whatever
        // list the container then holds.
        clickRow(list(activity), 1);

        // Only Vungle is out of fill, so the episode can still open once the other network's ad is
        // shown.
        VunglePub.setNoFill(true);
        clickRow(list(activity), 0);
        assertNotNull(shadow.getNextStartedActivityForResult());
        // The timestamp must be fresh to within five seconds, proving an ad was counted as
        // watched.
        assertTrue(prefs.getLong(AD_TIME, 0) >= now() - 5);

        AdColony.setNoFill(true);
        VunglePub.setNoFill(false);
        // Rewinding the timestamp an hour makes a video ad due again before the next click.
        prefs.edit().putLong(AD_TIME, now() - 3600).commit();
        clickRow(list(activity), 0);
        assertNotNull(shadow.getNextStartedActivityForResult());
        assertTrue(prefs.getLong(AD_TIME, 0) >= now() - 5);

        VunglePub.setNoFill(true);
        prefs.edit().putLong(AD_TIME, now() - 3600).commit();
        clickRow(list(activity), 0);
        // With both networks out of fill and an ad due, no activity is started.
        assertNull(shadow.getNextStartedActivityForResult());

        // An ad watched just now means none is due, so the episode opens even though neither
        // network can fill.
        prefs.edit().putLong(AD_TIME, now()).commit();
        clickRow(list(activity), 0);
        assertNotNull(shadow.getNextStartedActivityForResult());
    }

    @Test
    public void bannerIsAddedOnlyWhenAdvertisingIsOn() {
        // Fresh preferences leave advertising off, so the banner container stays empty.
        assertEquals(0, ((ViewGroup) start().findViewById(R.id.bannerContainer)).getChildCount());
        prefs.edit().putString("pref_ad_boolean", "true").putLong("pref_total_time_watched", 7200).commit();
        // A new start reads the changed preferences and puts an AdView first in the container.
        assertTrue(((ViewGroup) start().findViewById(R.id.bannerContainer)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void removeAdsPurchaseEndsUnpaidUnlessTheSkuIsOwned() throws Exception {
        adsDue();
        MineFlixTopActivity activity = start();
        click(activity.findViewById(R.id.settings_button));
        Button removeAds = (Button) activity.findViewById(R.id.settings_removeAdsButton);
        assertEquals("Remove Ads $0.99", removeAds.getText().toString());
        click(removeAds);
        // Clicking buy without owning the SKU records no purchase, shows no toast and keeps video
        // ads on.
        assertFalse(prefs.getBoolean(MineFlixConfigConstants.REMOVE_ADS_PRODUCT_HAS_BEEN_PURCHASED, false));
        assertNull(ShadowToast.getLatestToast());
        assertTrue(AdvertisementManager.get(app).shouldShowVideoAds());

        // Clearing the singletons makes the next start build new helpers, which then see the SKU
        // marked owned.
        resetSingletons();
        IabHelper.markOwned(MineFlixConfigConstants.SKU_MINEFLIX_REMOVE_ADS_UPGRADE);
        activity = start();
        assertTrue(prefs.getBoolean(MineFlixConfigConstants.REMOVE_ADS_PRODUCT_HAS_BEEN_PURCHASED, false));
        assertFalse(AdvertisementManager.get(app).shouldShowVideoAds());
        click(activity.findViewById(R.id.settings_button));
        click(activity.findViewById(R.id.settings_removeAdsButton));
        assertEquals("Unable to buy item, Item Already Owned", ShadowToast.getTextOfLatestToast());
    }
}
