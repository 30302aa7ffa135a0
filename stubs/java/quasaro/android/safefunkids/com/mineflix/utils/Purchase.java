// Stand-in for the in-app billing helper's purchase (a billing service, not rebuilt).
package quasaro.android.safefunkids.com.mineflix.utils;

public class Purchase {
    private final String mSku;

    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
