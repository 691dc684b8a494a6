// Part of the billing stand-in (see IabHelper): a purchase of one product.
package util_billing;

public class Purchase {
    final String mSku;
    final String mDeveloperPayload;

    Purchase(String sku, String developerPayload) {
        mSku = sku;
        mDeveloperPayload = developerPayload;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }
}
