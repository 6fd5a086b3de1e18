package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/** Test code only: gives the billing stand-in's store products, owned purchases and paid flows. */
public final class TestStore {

    public static final List<Purchase> purchases = BillingClient.purchases;
    private static int orders;

    private TestStore() {
    }

    public static void addInAppProduct(String productId, String title, String description, long priceAmountMicros, String currencyCode) {
        BillingClient.products.put(productId, new ProductDetails(productId, BillingClient.ProductType.INAPP, title, description,
                new ProductDetails.OneTimePurchaseOfferDetails(format(priceAmountMicros, currencyCode), priceAmountMicros, currencyCode),
                null));
    }

    public static void addSubscription(String productId, String title, String description, long priceAmountMicros, String currencyCode, String billingPeriod) {
        ProductDetails.PricingPhase phase = new ProductDetails.PricingPhase(format(priceAmountMicros, currencyCode), priceAmountMicros, currencyCode, billingPeriod);
        BillingClient.products.put(productId, new ProductDetails(productId, BillingClient.ProductType.SUBS, title, description, null,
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

    /** A launched flow buys the product. */
    public static void pay() {
        BillingClient.flow = details -> Collections.singletonList(addPurchase(details.getProductId(), false));
    }

    /** Back to the empty, unpaid store. */
    public static void reset() {
        BillingClient.products.clear();
        purchases.clear();
        BillingClient.flow = details -> null;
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
