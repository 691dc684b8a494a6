// Part of the billing stand-in (see IabHelper): a product's store listing. The stand-in has no
// store, so no inventory holds one.
package util_billing;

public class SkuDetails {
    final String mPrice;

    SkuDetails(String price) {
        mPrice = price;
    }

    public String getPrice() {
        return mPrice;
    }
}
