// Stand-in for the in-app billing helper's inventory (a billing service, not rebuilt).
package quasaro.android.safefunkids.com.mineflix.utils;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, SkuDetails> mSkuDetails = new HashMap<String, SkuDetails>();
    private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

    void add(String sku, String price, boolean owned) {
        mSkuDetails.put(sku, new SkuDetails(price));
        if (owned) {
            mPurchases.put(sku, new Purchase(sku));
        }
    }

    public boolean hasPurchase(String sku) {
        return mPurchases.containsKey(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return mSkuDetails.get(sku);
    }
}
