// Part of the billing stand-in (see IabHelper): the purchases and listings that a query found.
package util_billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();
    final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }
}
