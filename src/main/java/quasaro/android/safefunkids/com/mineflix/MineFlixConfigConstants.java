/*
 * Shared string keys and IDs: preference keys read and written across the app, the remove-ads
 * product SKU, and the ad networks' app, zone and unit IDs.
 */
package quasaro.android.safefunkids.com.mineflix;

public class MineFlixConfigConstants {

	// MineFlix Config Constants
	public static final String VIDEO_AD_INTERVAL_KEY = "video_ad_interval";
	public static final String PREF_NEW_CONTENT_KEY = "pref_new_content_key";
	public static final String PREF_CHANNEL_CONTENT_KEY = "pref_channel_content_key";
	public static final String PREF_EPISODE_CONTENT_KEY = "pref_episode_content_key";
	public static final String PREF_TOTAL_TIME_WATCHED_KEY = "pref_total_time_watched";
	public static final String PREF_PROFANITY_KEY = "pref_profanity_key";
	public static final String PREF_CENSOR_LANGUAGE = "pref_censor_language";
	public static final String PREF_AD_BOOLEAN = "pref_ad_boolean";
	public static final String LAST_AD_VIDEO_WATCHED_TIME_STAMP = "last_video_watched_time_stamp";
	public static final String AD_MOB_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";
	/**
	 * The store product ID that MFIabHelper both prices and buys.
	 */
	public static final String SKU_MINEFLIX_REMOVE_ADS_UPGRADE = "com.safefunkids.mineflix.unlimitedtimeupgrade";
	/**
	 * A preference key, not a product ID; MFIabHelper stores under it whether the remove-ads
	 * product is owned.
	 */
	public static final String REMOVE_ADS_PRODUCT_HAS_BEEN_PURCHASED = "remove_ads_product_has_been_purchased";

	// Vungle Config Constants
	public static final String VUNGLE_APP_ID = "YOUR_VUNGLE_APP_ID";
	
	// AdColony Config Constants
	public static final String ADCOLONY_APP_ID = "YOUR_ADCOLONY_APP_ID";
	public static final String ADCOLONY_ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";

	
	
}
