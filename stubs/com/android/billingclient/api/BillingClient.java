// Stands in for the Google Play Billing library (com.android.billingclient, not served). It answers
// unpaid: the store knows no products and no purchases, and a launched purchase flow ends as not bought.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Answers every call through its listener on the main thread, as the library does. The store below
 * is empty and sells nothing; only code among the tests fills it.
 */
public final class BillingClient {

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /** Products the store knows, by product id. */
    static final Map<String, ProductDetails> products = new HashMap<>();
    /** Owned purchases, in-app and subscriptions. */
    static final List<Purchase> purchases = new ArrayList<>();
    /** What a launched flow buys: nothing. */
    static Function<ProductDetails, List<Purchase>> flow = details -> null;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    public void startConnection(BillingClientStateListener listener) {
        handler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void endConnection() {
    }

    /** The store's products among those asked for, matched on id and type. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            ProductDetails details = products.get(product.productId);
            if (details != null && details.getProductType().equals(product.productType))
                found.add(details);
        }
        handler.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK), found));
    }

    /** Opens the flow, which then ends through the PurchasesUpdatedListener: not bought (USER_CANCELED, no purchases). */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> bought = flow.apply(params.productDetailsParamsList.get(0).productDetails);
        int code = bought != null ? BillingResponseCode.OK : BillingResponseCode.USER_CANCELED;
        handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(code), bought));
        return result(BillingResponseCode.OK);
    }

    /** The owned purchases of the asked type. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (products.get(purchase.getProducts().get(0)).getProductType().equals(params.productType))
                owned.add(purchase);
        }
        handler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), owned));
    }

    /** A consumed purchase is owned no more. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Purchase owned = find(params.purchaseToken);
        if (owned != null)
            purchases.remove(owned);
        int code = owned != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        handler.post(() -> listener.onConsumeResponse(result(code), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Purchase owned = find(params.purchaseToken);
        if (owned != null)
            purchases.set(purchases.indexOf(owned), acknowledged(owned));
        int code = owned != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        handler.post(() -> listener.onAcknowledgePurchaseResponse(result(code)));
    }

    private static Purchase find(String purchaseToken) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken))
                return purchase;
        }
        return null;
    }

    private static Purchase acknowledged(Purchase purchase) {
        try {
            return new Purchase(new JSONObject(purchase.getOriginalJson()).put("acknowledged", true).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
