// Stand-in for the in-app billing helper's product details (a billing service, not rebuilt).
package quasaro.android.safefunkids.com.mineflix.utils;

public class SkuDetails {
    private final String mPrice;

    SkuDetails(String price) {
        mPrice = price;
    }

    public String getPrice() {
        return mPrice;
    }
}
