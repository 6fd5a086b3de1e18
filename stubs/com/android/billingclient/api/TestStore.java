// Stands in for the Google Play Billing library (com.android.billingclient, not served). It answers
// unpaid: the store knows no products and no purchases, and a launched purchase flow ends as not bought.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * For tests only: nothing in the app, its start or its examples calls this class, so there the
 * store stays empty and unpaid. Tests give it products, owned purchases and paid flows.
 */
public final class TestStore {

    /** Products the store knows, by product id. */
    static final Map<String, ProductDetails> products = new HashMap<>();
    /** Owned purchases, in-app and subscriptions. */
    public static final List<Purchase> purchases = new ArrayList<>();
    /** When true, a launched purchase flow ends as bought. */
    public static boolean paid;
    private static int orders;

    private TestStore() {
    }

    public static void addInAppProduct(String productId, String title, String description, long priceAmountMicros, String currencyCode) {
        products.put(productId, new ProductDetails(productId, BillingClient.ProductType.INAPP, title, description,
                new ProductDetails.OneTimePurchaseOfferDetails(format(priceAmountMicros, currencyCode), priceAmountMicros, currencyCode),
                null));
    }

    public static void addSubscription(String productId, String title, String description, long priceAmountMicros, String currencyCode, String billingPeriod) {
        ProductDetails.PricingPhase phase = new ProductDetails.PricingPhase(format(priceAmountMicros, currencyCode), priceAmountMicros, currencyCode, billingPeriod);
        products.put(productId, new ProductDetails(productId, BillingClient.ProductType.SUBS, title, description, null,
                Collections.singletonList(new ProductDetails.SubscriptionOfferDetails("offer-" + productId,
                        new ProductDetails.PricingPhases(Collections.singletonList(phase))))));
    }

    /** Adds an owned purchase of a product the store knows. */
    public static Purchase addPurchase(String productId, boolean acknowledged) {
        orders++;
        Purchase purchase = purchase(productId, "GPA.0000-" + orders, "token-" + orders, acknowledged);
        purchases.add(purchase);
        return purchase;
    }

    /** Back to the empty, unpaid store. */
    public static void reset() {
        products.clear();
        purchases.clear();
        paid = false;
    }

    static Purchase find(String purchaseToken) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken))
                return purchase;
        }
        return null;
    }

    static Purchase acknowledged(Purchase purchase) {
        return purchase(purchase.getProducts().get(0), purchase.getOrderId(), purchase.getPurchaseToken(), true);
    }

    private static Purchase purchase(String productId, String orderId, String purchaseToken, boolean acknowledged) {
        try {
            return new Purchase(new JSONObject().put("orderId", orderId).put("productId", productId)
                    .put("purchaseToken", purchaseToken).put("acknowledged", acknowledged).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String format(long priceAmountMicros, String currencyCode) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setCurrency(Currency.getInstance(currencyCode));
        return format.format(priceAmountMicros / 1000000.0);
    }
}
