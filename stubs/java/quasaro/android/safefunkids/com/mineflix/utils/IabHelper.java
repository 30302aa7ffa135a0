// Stand-in for the in-app billing helper (a billing service, not rebuilt): only the members that
// MFIabHelper calls. It answers unpaid: setup succeeds, every queried SKU has its details and a
// price and is not owned, and a purchase flow ends without a purchase. Only a test's own call to
// markOwned makes a SKU owned; buying that SKU then fails as already owned.
package quasaro.android.safefunkids.com.mineflix.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
    private static final String PRICE = "$0.99";
    private static List<String> sOwnedSkus = new ArrayList<String>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public static void markOwned(String sku) {
        sOwnedSkus.add(sku);
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(true, new ArrayList<String>(), listener);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        for (String sku : sOwnedSkus) {
            inventory.add(sku, PRICE, true);
        }
        for (String sku : moreSkus) {
            inventory.add(sku, PRICE, sOwnedSkus.contains(sku));
        }
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        if (sOwnedSkus.contains(sku)) {
            listener.onIabPurchaseFinished(new IabResult(7, "Unable to buy item (response: 7:Item Already Owned)"), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(1, "Purchase not completed: no billing service here."), null);
        }
    }
}
