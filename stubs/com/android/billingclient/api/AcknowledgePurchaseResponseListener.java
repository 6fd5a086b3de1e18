// Stands in for the Google Play Billing library (com.android.billingclient, not served). It answers
// unpaid: the store knows no products and no purchases, and a launched purchase flow ends as not bought.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
