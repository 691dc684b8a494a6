// Part of the billing stand-in (see IabHelper): a purchase of one product.
package util_billing;

public class Purchase {
    final String mDeveloperPayload;

    Purchase(String developerPayload) {
        mDeveloperPayload = developerPayload;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }
}
