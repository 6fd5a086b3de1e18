// Stands in for the Google Play Billing library (com.android.billingclient, not served). It answers
// unpaid: the store knows no products and no purchases, and a launched purchase flow ends as not bought.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
