/*
 * Wraps the in-app billing helper for the single remove-ads product and caches what it learns in
 * the "MyPreferences" shared preferences. Creating the singleton starts billing setup. Once setup
 * succeeds, it queries owned purchases, stores whether the remove-ads SKU is owned and then
 * fetches the product's price. purchaseProduct starts the buy flow and marks the product owned on
 * success, and getPriceOfRemoveAds reads the cached price. All results arrive through asynchronous
 * listeners, so stored values can lag behind a call.
 */
package quasaro.android.safefunkids.com.mineflix;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import quasaro.android.safefunkids.com.mineflix.utils.IabHelper;
import quasaro.android.safefunkids.com.mineflix.utils.IabResult;
import quasaro.android.safefunkids.com.mineflix.utils.Inventory;
import quasaro.android.safefunkids.com.mineflix.utils.Purchase;

public class MFIabHelper {

	private static final String PREF_REMOVE_ADS_PRICE = "pref_remove_ads_price";
	private static final String TAG = "MFIabHelper";
	private static MFIabHelper sMFIabHelper;
	private Context mAppContext;
	private IabHelper mHelper;
	/**
	 * Must be set to a live activity before purchaseProduct runs, because it is used both to start
	 * the purchase flow and to show the already-owned toast.
	 */
	public Activity mActivity;
	
	public static MFIabHelper get(Context c) {
		if (sMFIabHelper == null) 
			sMFIabHelper = new MFIabHelper(c.getApplicationContext());
		return sMFIabHelper;
	}
	
	private MFIabHelper(Context appContext) {
		mAppContext = appContext;
		StringCollector mStringCollector = StringCollector.get(mAppContext);
		String base64EncodedPublicKey = mStringCollector.getString1();
		mHelper = new IabHelper(mAppContext, base64EncodedPublicKey);
		// Setup runs asynchronously; the purchase query chained from its success is what first
		// fills the stored purchase flag.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) 
			{
				if (!result.isSuccess()) {
					Log.d(TAG, "Problem setting up In-app Billing: " + result);
				} else {
					queryPurchasedProducts();
				}
			}
		});
	}
	
	public void queryProducts() {
		IabHelper.QueryInventoryFinishedListener mQueryFinishedListener  = new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				if (!result.isFailure()) {
					// Passing true together with this SKU asks the query for item details, which
					// is what lets getSkuDetails return the price here.
					String removeAdsUpgradePrice = inventory.getSkuDetails(MineFlixConfigConstants.SKU_MINEFLIX_REMOVE_ADS_UPGRADE).getPrice();
			    	SharedPreferences preferences = mAppContext.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
			    	SharedPreferences.Editor editor = preferences.edit();
			    	editor.putString(PREF_REMOVE_ADS_PRICE, removeAdsUpgradePrice);
			    	editor.commit();
			    }
			}
		};
		List<String> additionalSkuList = new ArrayList<String>();
		additionalSkuList.add(MineFlixConfigConstants.SKU_MINEFLIX_REMOVE_ADS_UPGRADE);
		mHelper.queryInventoryAsync(true, additionalSkuList, mQueryFinishedListener);
	}
	
	private void storeProductPurchaseStatus(String productName, boolean productPurchased) {
		SharedPreferences preferences = mAppContext.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(productName, productPurchased);
		editor.commit();
	}
	
	public void queryPurchasedProducts() {
		IabHelper.QueryInventoryFinishedListener mGotInventoryListener  = new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				if (!result.isFailure()) {
			    	// The price query starts from inside this callback, so it runs only after
			    	// setup and the ownership query have succeeded.
			    	queryProducts();
					boolean adsRemoved = inventory.hasPurchase(MineFlixConfigConstants.SKU_MINEFLIX_REMOVE_ADS_UPGRADE);
					// The flag is written on every successful query, so a purchase that is no
					// longer owned sets it back to false.
					storeProductPurchaseStatus(MineFlixConfigConstants.REMOVE_ADS_PRODUCT_HAS_BEEN_PURCHASED, adsRemoved);
				}
			}
		};
		mHelper.queryInventoryAsync(mGotInventoryListener);
	}
	
	public void purchaseProduct() {
		IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		    public void onIabPurchaseFinished(IabResult result, 
		    		Purchase purchase)
		    {
		    	if (result.isFailure()) {
		            // Handle error	
		    		Log.d(TAG, "Error purchasing: " + result);
		    		// The already-owned case is found by an exact match on the result's full text,
		    		// so any other wording only reaches the log.
		    		if (result.toString().compareTo("IabResult: Unable to buy item (response: 7:Item Already Owned)") == 0) {
		    			Toast t = Toast.makeText(mActivity, "Unable to buy item, Item Already Owned", Toast.LENGTH_SHORT);
		    			t.setGravity(Gravity.LEFT, 0, 0);
		    			t.show();
		    		}
		        } else if ((purchase.getSku()).equals(MineFlixConfigConstants.SKU_MINEFLIX_REMOVE_ADS_UPGRADE)) {
					storeProductPurchaseStatus(MineFlixConfigConstants.REMOVE_ADS_PRODUCT_HAS_BEEN_PURCHASED, true);
				}
		    }
		};
		// 10001 is the request code that this purchase flow's activity result carries.
		mHelper.launchPurchaseFlow(mActivity, MineFlixConfigConstants.SKU_MINEFLIX_REMOVE_ADS_UPGRADE, 10001, mPurchaseFinishedListener, "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
	}

	public String getPriceOfRemoveAds() {
	    SharedPreferences preferences = mAppContext.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		// Returns an empty string until a price query has succeeded at least once.
		return preferences.getString(PREF_REMOVE_ADS_PRICE, "");
	}
	
}
