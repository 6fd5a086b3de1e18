/*
 * Connects Google Play Billing to React Native JavaScript. It loads product details for in-app and
 * subscription IDs into a static map and launches purchase flows. After a purchase it consumes or
 * acknowledges it, posts an XML record to a server, and emits an "OnPurchaseComplete" event with
 * the outcome. getInAppProductsFromAppStore must run first so that buyInAppProduct,
 * subscribeProduct and restoreInAppPurchase can find details in skuDetailMap. Those methods store
 * the request in the shared product field, which onPurchasesUpdated, the restore callbacks and the
 * OnPurchaseComplete task read later. Purchase results arrive asynchronously, and each successful
 * path ends in an OnPurchaseComplete task.
 */
package com.velderia.reactmodules;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import io.invertase.firebase.crashlytics.ReactNativeFirebaseCrashlyticsNativeHelper;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.dravafen.velderia.utils.Utils;
import net.dravafen.velderia.utils.XMLUtils;

import org.json.JSONObject;

/**
 * Also acts as the billing client's PurchasesUpdatedListener, so results of every launched flow
 * come back to onPurchasesUpdated in this same instance.
 */
public class RNIAPHelper extends ReactContextBaseJavaModule implements PurchasesUpdatedListener {

    /**
     * Used both to find the current Activity that hosts the billing flow and to reach the JS event
     * emitter in sendEvent.
     */
    private final ReactApplicationContext rContext;
    private final BillingClient client;
    /**
     * Static, so it is shared by every instance and outlives onCatalystInstanceDestroy. Keys are
     * store product IDs. queryInventory clears it and then refills it from both queries, and the
     * buy, subscribe and restore methods only launch work for IDs found here.
     */
    private static final Map<String, ProductDetails> skuDetailMap = new HashMap<String, ProductDetails>();
    /**
     * The purchase request in progress, replaced by each buy, subscribe or restore call and read
     * later by callbacks and by OnPurchaseComplete on its background thread.
     */
    private ProductDetail product = null;
    /**
     * The Purchase being processed, taken from a flow result or a purchases query; reset to null
     * at the start of onPurchasesUpdated and of restoreActiveSubscriptions.
     */
    Purchase purchaseDetail = null;

    public RNIAPHelper(ReactApplicationContext reactContext) {
        super(reactContext);
        this.rContext = reactContext;
        // setListener(this) routes every purchase flow result to onPurchasesUpdated; the
        // connection is opened later, in getInAppProductsFromAppStore.
        client = BillingClient.newBuilder(reactContext.getApplicationContext()).enablePendingPurchases().setListener(this).build();
    }

    @Override
    public String getName() {
        // JavaScript looks the module up under this exact string.
        return "RNIAPHelper";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // Exposes the event name that sendEvent emits, so JS can subscribe with the same string.
        constants.put("OnPurchaseComplete", "OnPurchaseComplete");
        return constants;
    }

    @Override
    public void initialize() {
        super.initialize();
    }

    /**
     * Snapshot of one purchase request: the caller's title ID and price, the store's details, the
     * token appended to the endpoint URL, and whether the item is consumed or only acknowledged.
     */
    private static class ProductDetail {
        private final String titleId;
        private final String titlePrice;
        /**
         * Appended directly to endPoint by savePurchaseInfo to build the POST URL.
         */
        private final String accessToken;
        private final ProductDetails skuDetail;
        /**
         * True only when buyInAppProduct or restoreInAppPurchase matched the first identifier;
         * chooses consume over acknowledge.
         */
        private final boolean consumable;
        /**
         * Not final because subscription paths set it after construction; it is sent as
         * SubscribedPeriod and stays null for in-app items.
         */
        private String subsPeriod;
        private final String endPoint;

        public ProductDetail(String identifier, String price, ProductDetails skuDetail, String accessToken, boolean consumable, String endPoint) {
            this.titleId = identifier;
            this.titlePrice = price;
            this.accessToken = accessToken;
            this.skuDetail = skuDetail;
            this.consumable = consumable;
            this.endPoint = endPoint;
        }

        public String getSubsPeriod() {
            return subsPeriod;
        }

        public void setSubsPeriod(String subsPeriod) {
            this.subsPeriod = subsPeriod;
        }
    }

    /**
     * Sends the purchase record to the server off the main thread, then reports to JS in
     * onPostExecute. It reads the outer product field when it runs, not when it is created.
     */
    class OnPurchaseComplete extends AsyncTask<Purchase, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Purchase... details) {
            String purchaseInfoXml = "";
            if (product != null && product.skuDetail.getProductType().equals(BillingClient.ProductType.INAPP) && details[0] != null) {
                JSONObject j = new JSONObject();
                // Stays empty if building the JSON throws, in which case StoreResponse is sent
                // empty.
                String base64Response = "";
                try {
                    j.put("StoreResponse", details[0].getOriginalJson());
                    j.put("StoreProductResponse", product.skuDetail);
                    j.put("storetype", "play");
                    j.put("devicetype", "Android");
                    j.put("timemillis", System.currentTimeMillis());
                    j.put("manufacturer", Build.MANUFACTURER);
                    j.put("model", Build.MODEL);
                    j.put("osnumber", Build.VERSION.RELEASE);
                    j.put("serialno", Build.SERIAL);
                    j.put("fingerprint", Build.FINGERPRINT);
                    // Android's JSONObject.put with a null value removes the mapping, so
                    // googleaccount does not appear in the JSON.
                    j.put("googleaccount", null);
                    base64Response = net.dravafen.velderia.utils.Encoder.utf8Encode(j.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Store prices are in micros. For example, 1990000 divided by 1000000 gives 1.99;
                // dividing by a power of ten always terminates, so BigDecimal.divide needs no
                // rounding mode.
                long money = product.skuDetail.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                BigDecimal price = new BigDecimal(money).divide(new BigDecimal(1000000));
                // CountryCode is sent empty and Production is fixed at 1; VelderiaPrice is the
                // price string passed in from JavaScript, separate from the store price.
                purchaseInfoXml = "<PurchaseInfo>" +
                        "<TitleId>" + product.titleId + "</TitleId>" +
                        "<StoreResponse>" + base64Response + "</StoreResponse>" +
                        "<StorePrice>" + price.toString() + "</StorePrice>" +
                        "<Currency>" + product.skuDetail.getOneTimePurchaseOfferDetails().getPriceCurrencyCode() + "</Currency>" +
                        "<TransactionId>" + details[0].getOrderId() + "</TransactionId>" +
                        "<CountryCode></CountryCode>" +
                        "<OSVersion>" + Build.VERSION.RELEASE + "</OSVersion>" +
                        "<DeviceModel>" + Build.MODEL + "</DeviceModel>" +
                        "<DeviceManufacturer>" + Build.MANUFACTURER + "</DeviceManufacturer>" +
                        "<VelderiaPrice>" + product.titlePrice + "</VelderiaPrice>" +
                        "<Production>1</Production>" +
                        "</PurchaseInfo>";
                // subs=false makes savePurchaseInfo append "&skipSignup=false" to the URL.
                return pushDataToServer(purchaseInfoXml, "", false);
            } else if (product != null && product.skuDetail.getProductType().equals(BillingClient.ProductType.SUBS) && details[0] != null) {

                // Price and currency come from the first subscription offer and its first pricing
                // phase only.
                long money = product.skuDetail.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
                BigDecimal price = new BigDecimal(money).divide(new BigDecimal(1000000));
                purchaseInfoXml = "<SubscriptionInfo>" +
                        "<SubscriptionIdentifier>" + product.skuDetail.getProductId() + "</SubscriptionIdentifier>" +
                        "<StoreResponse>" + net.dravafen.velderia.utils.Encoder.utf8Encode(details[0].getOriginalJson()) + "</StoreResponse>" +
                        "<StorePrice>" + price.toString() + "</StorePrice>" +
                        "<Currency>" + product.skuDetail.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode() + "</Currency>" +
                        "<CountryCode></CountryCode>" +
                        "<VerificationReceipt>" + details[0].getPurchaseToken() + "</VerificationReceipt>" +
                        "<ExpiryDateUTC></ExpiryDateUTC>" +
                        "<SubscribedPeriod>" + product.getSubsPeriod() + "</SubscribedPeriod>" +
                        "<TransactionId>" + details[0].getOrderId() + "</TransactionId>" +
                        "<OSVersion>" + Build.VERSION.RELEASE + "</OSVersion>" +
                        "<DeviceModel>" + Build.MODEL + "</DeviceModel>" +
                        "<DeviceManufacturer>" + Build.MANUFACTURER + "</DeviceManufacturer>" +
                        "<Production>1</Production>" +
                        "</SubscriptionInfo>";
                // subs=true leaves skipSignup off the URL.
                return pushDataToServer(purchaseInfoXml, product.skuDetail.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod(), true);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            WritableMap onResponseMap = new WritableNativeMap();
            onResponseMap.putBoolean("Success", result != null);
            if (product.skuDetail.getProductType().equals(BillingClient.ProductType.SUBS)) {
                onResponseMap.putString("SubsID", product.skuDetail.getProductId());
            } else {
                onResponseMap.putString("DownloadUrl", result);
                onResponseMap.putString("TitleID", product.titleId);
            }
            sendEvent(onResponseMap);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        Utils.Logd("InAppBilling", "onPurchasesUpdated :- " + billingResult.getResponseCode());
        // Cleared first so a purchase from an earlier update is not processed again when the list
        // is empty.
        purchaseDetail = null;
        WritableMap map = new WritableNativeMap();

        if (list != null && list.size() > 0)
            purchaseDetail = list.get(0);

        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                if (product != null) {
                    if (product.consumable) {
                        // consumePurchase passes the response code as its first callback argument,
                        // hence args[0] is read as an int.
                        consumePurchase(purchaseDetail.getPurchaseToken(), args -> {
                            int responseCode = (int) args[0];
                            if (responseCode == BillingClient.BillingResponseCode.OK) {
                                // Executes with the purchaseDetail field as it is when the consume
                                // callback fires.
                                new OnPurchaseComplete().execute(purchaseDetail);
                            }
                        });
                    } else {
                        // Already acknowledged purchases go straight to the server report without
                        // a second acknowledge call.
                        if(purchaseDetail.isAcknowledged()){
                            new OnPurchaseComplete().execute(purchaseDetail);
                        } else {
                            acknowledgePurchase(purchaseDetail.getPurchaseToken(), args -> {
                                int responseCode = (int) args[0];
                                if (responseCode == BillingClient.BillingResponseCode.OK) {
                                    new OnPurchaseComplete().execute(purchaseDetail);
                                }
                            });
                        }
                    }
                }
                break;
            // Cancel and generic error share the "Purchase error!" message; the default branch
            // uses "Purchase Failed!".
            case BillingClient.BillingResponseCode.USER_CANCELED:
            case BillingClient.BillingResponseCode.ERROR:
                map.putBoolean("Success", false);
                map.putString("DownloadUrl", "");
                map.putString("TitleID", product.titleId);
                map.putString("Message", "Purchase error!");
                sendEvent(map);
                break;
            // getPurchaseDetail searches INAPP purchases only. When no owned purchase matches,
            // args[0] is null and the callback returns without emitting anything.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                if (product != null) {
                    getPurchaseDetail(product.skuDetail, args -> {
                        if (args[0] == null)
                            return;
                        purchaseDetail = (Purchase) args[0];
                        if (product.consumable) {
                            consumePurchase(purchaseDetail.getPurchaseToken(), new Callback() {
                                @Override
                                public void invoke(Object... args1) {
                                    int responseCode = (int) args1[0];
                                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                                        new OnPurchaseComplete().execute(purchaseDetail);
                                    }
                                }
                            });
                        } else {
                            if(purchaseDetail.isAcknowledged()){
                                new OnPurchaseComplete().execute(purchaseDetail);
                            } else {
                                acknowledgePurchase(purchaseDetail.getPurchaseToken(), args1 -> {
                                    int responseCode = (int) args1[0];
                                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                                        new OnPurchaseComplete().execute(purchaseDetail);
                                    }
                                });
                            }
                        }
                    });
                }
                break;
            // Covers every other response code, such as service or network failures.
            default:
                map.putBoolean("Success", false);
                map.putString("DownloadUrl", "");
                map.putString("TitleID", product.titleId);
                map.putString("Message", "Purchase Failed!");
                sendEvent(map);
                break;
        }
    }

    @ReactMethod
    public void getInAppProductsFromAppStore(final ReadableArray iapItems, final ReadableArray subsItems, final Callback inventoryCallback) {
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                queryInventory(iapItems, subsItems, inventoryCallback);
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Queries in-app products first, then chains the subscription query inside that callback so
     * one writableMap gathers both. inventoryCallback receives each returned product ID mapped to
     * skuToRNMap output plus a ResponseCode. When iapItems is empty no query runs, subscriptions
     * are not queried, and inventoryCallback is never invoked.
     */
    private void queryInventory(final ReadableArray iapItems, final ReadableArray subsItems, final Callback inventoryCallback) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // Stale details and any earlier product request are dropped before the map is refilled.
        skuDetailMap.clear();
        product = null;
        for (int i = 0; i < iapItems.size(); i++) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(Objects.requireNonNull(iapItems.getString(i)))
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        if (productList.size() > 0) {
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
            client.queryProductDetailsAsync(params, (billingResult, skuDetails) -> {
                WritableMap writableMap = new WritableNativeMap();

                // IDs the store does not return are simply absent from both the map and the
                // result.
                for (ProductDetails productDetails : skuDetails) {
                    skuDetailMap.put(productDetails.getProductId(), productDetails);
                    writableMap.putMap(productDetails.getProductId(), skuToRNMap(productDetails));
                }

                if (subsItems.size() > 0) {
                    // The same list is reused for the subscription query once the in-app results
                    // have been read.
                    productList.clear();
                    for (int i = 0; i < subsItems.size(); i++) {
                        productList.add(QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(Objects.requireNonNull(subsItems.getString(i)))
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build());
                    }
                    QueryProductDetailsParams paramsSub = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
                    client.queryProductDetailsAsync(paramsSub, (billingResult1, skuDetailsSub) -> {
                        for (ProductDetails productDetails1 : skuDetailsSub) {
                            skuDetailMap.put(productDetails1.getProductId(), productDetails1);
                            writableMap.putMap(productDetails1.getProductId(), skuToRNMap(productDetails1));
                        }
                        // In this branch ResponseCode reflects only the subscription query; the
                        // in-app query's code is not reported.
                        writableMap.putInt("ResponseCode", billingResult1.getResponseCode());
                        try {
                            inventoryCallback.invoke(writableMap);
                        } catch (Exception e){
                            e.printStackTrace();
                            ReactNativeFirebaseCrashlyticsNativeHelper.recordNativeException(e);
                        }
                    });
                } else {
                    writableMap.putInt("ResponseCode", billingResult.getResponseCode());
                    try {
                        inventoryCallback.invoke(writableMap);
                    } catch (Exception e){
                        e.printStackTrace();
                        ReactNativeFirebaseCrashlyticsNativeHelper.recordNativeException(e);
                    }
                }
            });
        }
    }

    @ReactMethod
    public void removeRestoreSubscriptionPrefs(){

    }

    @ReactMethod
    public void buyInAppProduct(final String productIdentifier,
                                final String productIdentifier2,
                                final String titleId,
                                final String titlePrice,
                                final String accessToken,
                                final String purchaseEndPoint) {
        ProductDetails skuDetail = null;
        boolean isConsumable = false;

        if (skuDetailMap.containsKey(productIdentifier)) {
            skuDetail = skuDetailMap.get(productIdentifier);
            isConsumable = true;
        } else if (skuDetailMap.containsKey(productIdentifier2)) {
            skuDetail = skuDetailMap.get(productIdentifier2);
        }

        if (skuDetail != null) {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(skuDetail)
                            .build()
                    ))
                    .build();
            // launchBillingFlow needs a foreground Activity; requireNonNull throws when React has
            // none attached.
            client.launchBillingFlow(Objects.requireNonNull(rContext.getCurrentActivity()), flowParams);
        }
        this.product = new ProductDetail(titleId, titlePrice, skuDetail, accessToken, isConsumable, purchaseEndPoint);
    }

    @ReactMethod
    public void subscribeProduct(final String productIdentifier,
                                 final String shelfID,
                                 final String subscribedPeriod,
                                 final String accessToken,
                                 final String purchaseEndPoint) {

        ProductDetails skuDetail = null;

        if (skuDetailMap.containsKey(productIdentifier))
            skuDetail = skuDetailMap.get(productIdentifier);

        if (skuDetail != null) {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(skuDetail)
                            .setOfferToken(skuDetail.getSubscriptionOfferDetails().get(0).getOfferToken())
                            .build()
                    ))
                    .build();
            client.launchBillingFlow(Objects.requireNonNull(rContext.getCurrentActivity()), flowParams);
        }
        this.product = new ProductDetail(productIdentifier, "", skuDetail, accessToken, false, purchaseEndPoint);
        this.product.setSubsPeriod(subscribedPeriod);
    }

    @ReactMethod
    public void consumePurchase(final String purchaseToken, final Callback callback) {
        client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(), (billingResult, s) -> {
            Utils.Logd("InAppBilling", "Consumed token : " + s + ": response code :" + billingResult.getResponseCode());
            callback.invoke(billingResult.getResponseCode(), s);
        });
    }

    @ReactMethod
    public void acknowledgePurchase(final String purchaseToken, final Callback callback){
        client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build(), billingResult -> callback.invoke(billingResult.getResponseCode()));
    }

    @ReactMethod
    public void restoreInAppPurchase(final String productIdentifier, final String productIdentifier2, final String titleId, final String titlePrice, String accessToken, String purchaseEndpoint) {
        ProductDetails skuDetail = null;
        boolean isConsumable = false;

        if (skuDetailMap.containsKey(productIdentifier)) {
            skuDetail = skuDetailMap.get(productIdentifier);
            isConsumable = true;
        } else if (skuDetailMap.containsKey(productIdentifier2)) {
            skuDetail = skuDetailMap.get(productIdentifier2);
        }

        if (skuDetail != null) {
            this.product = new ProductDetail(titleId, titlePrice, skuDetail, accessToken, isConsumable, purchaseEndpoint);

            getPurchaseDetail(this.product.skuDetail, args -> {
                WritableMap map = new WritableNativeMap();
                if (args[0] != null) {
                    purchaseDetail = (Purchase) args[0];

                    if (product.consumable) {
                        consumePurchase(purchaseDetail.getPurchaseToken(), args1 -> {
                            int responseCode = (int) args1[0];
                            if (responseCode == BillingClient.BillingResponseCode.OK) {
                                new OnPurchaseComplete().execute(purchaseDetail);
                            }
                        });
                    } else {
                        if(purchaseDetail.isAcknowledged()){
                            new OnPurchaseComplete().execute(purchaseDetail);
                        } else {
                            acknowledgePurchase(purchaseDetail.getPurchaseToken(), args1 -> {
                                int responseCode = (int) args1[0];
                                if (responseCode == BillingClient.BillingResponseCode.OK) {
                                    new OnPurchaseComplete().execute(purchaseDetail);
                                }
                            });
                        }
                    }
                }else{
                    map.putBoolean("Success", false);
                    map.putString("DownloadUrl", "");
                    map.putString("TitleID", product.titleId);
                    map.putString("Message", "No purchases found!");
                    sendEvent(map);
                }
            });
        }
    }

    @ReactMethod
    public void restoreActiveSubscriptions(final ReadableMap map, final String accessToken, final String purchaseEndpoint) {
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), (billingResult, purchases) -> {
            purchaseDetail = null;

            // break ends only the scan of map entries, so later purchases can also match, each
            // replacing product and starting its own task.
            for (Purchase purchase : purchases) {
                Iterator<Map.Entry<String, Object>> iterator = map.getEntryIterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, Object> pair = iterator.next();
                    String subsPackageId = getReactApplicationContext().getPackageName() + "." + pair.getValue();

                    if (subsPackageId.equalsIgnoreCase(purchase.getProducts().get(0))) {
                        String subsPeriod = pair.getKey();
                        purchaseDetail = purchase;
                        // Lookup is by exact key even though the match above ignores case; the
                        // result is null when this ID was not loaded by
                        // getInAppProductsFromAppStore.
                        ProductDetails subsSkuDetail = skuDetailMap.get(subsPackageId);

                        this.product = new ProductDetail(subsPackageId,
                                "",
                                subsSkuDetail,
                                accessToken,
                                false,
                                purchaseEndpoint);

                        this.product.setSubsPeriod(subsPeriod);

                        new OnPurchaseComplete().execute(purchaseDetail);
                        break;
                    }
                }
            }

            // Nothing matched. TitleID comes from whatever product was set before this call, or is
            // empty when none is.
            if (purchaseDetail == null) {
                WritableMap writableMap = new WritableNativeMap();
                writableMap.putBoolean("Success", false);
                writableMap.putString("TitleID", product == null ? "" : product.titleId);
                writableMap.putString("Message", "No purchases found!");
                sendEvent(writableMap);
            }
        });
    }

    /**
     * Queries owned INAPP purchases and compares each one's first product ID exactly with detail's
     * ID. The callback receives either the first match or a single null argument.
     */
    private void getPurchaseDetail(ProductDetails detail, Callback callback) {
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), (billingResult, purchases) -> {
            for (Purchase purchase : purchases) {
                if (purchase.getProducts().get(0).equals(detail.getProductId())) {
                    callback.invoke(purchase);
                    return;
                }
            }
            // No matching purchase was found
            callback.invoke(new Object[]{null});
        });
    }

    /**
     * Every success and failure result goes out under the one event name that getConstants
     * exposes.
     */
    private void sendEvent(WritableMap params) {
        rContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("OnPurchaseComplete", params);
    }

    /**
     * Returns the description, title, formatted price and currency code for JS. In-app items use
     * the one-time offer; any other type uses the first subscription offer's first pricing phase.
     */
    private ReadableMap skuToRNMap(ProductDetails detail) {
        WritableMap map = new WritableNativeMap();

        map.putString("description", detail.getDescription());

        // In-App purchase
        if (detail.getProductType().equals(BillingClient.ProductType.INAPP)) {
            // Throws a NullPointerException if an in-app product has no one-time offer.
            map.putString("price", Objects.requireNonNull(detail.getOneTimePurchaseOfferDetails()).getFormattedPrice());
            map.putString("currencyCode", detail.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
        } else { // Subscription
            map.putString("price", detail.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
            map.putString("currencyCode", detail.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode());
        }

        map.putString("title", detail.getTitle());

        return map;
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Closes the billing connection when the React instance is torn down; the static
        // skuDetailMap is left as is.
        client.endConnection();
    }

    private String pushDataToServer(String paymentData, String subsUnit, boolean subs) {
        // Posts the XML, then reads the StatusCode, Status, Value and Message nodes in that order.
        // For example, Status "Success" with Value "x" returns "x", compared ignoring case; any
        // other status returns null.
        InputStream is = savePurchaseInfo(paymentData, this.product.accessToken, false, subs);
        String[] xPathData = new String[]{"StatusCode", "Status", "Value", "Message"};
        String[] xmlData = XMLUtils.getDocNodeValue(is, xPathData, false);

        if (xmlData.length > 1 && xmlData[1].equalsIgnoreCase("success"))
            return xmlData[2];

        return null;
    }

    private InputStream savePurchaseInfo(String postData, String deviceToken, boolean skipSignUp, boolean isSubscription) {
        // The token is concatenated straight onto the endpoint, so endPoint must already end where
        // the token belongs. In-app reports then add "&skipSignup=false".
        String saveFavStr = this.product.endPoint + deviceToken + (isSubscription ? "" : "&skipSignup=" + skipSignUp);
        InputStream is = null;

        try {
            // postPurchaseData returns null on failure; getResponseCode then throws a
            // NullPointerException, which is caught below so the method returns null.
            HttpURLConnection httpCon = postPurchaseData(saveFavStr, "text/xml", postData);
            // The response stream is returned only for HTTP 200, and is null for every other
            // status.
            if (httpCon.getResponseCode() == HttpURLConnection.HTTP_OK)
                is = httpCon.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * Opens a POST connection and writes the body, but does not read the response. Any exception
     * is printed and null is returned in place of the connection.
     */
    private HttpURLConnection postPurchaseData(String theUrl, String contentType, String data) {
        HttpURLConnection siteConnection = null;
        try {
            URL url = new URL(theUrl);
            siteConnection = (HttpURLConnection) url.openConnection();
            siteConnection.setDoOutput(true);
            siteConnection.setRequestMethod("POST");
            siteConnection.setRequestProperty("User-Agent", "Mozilla/4.0");
            siteConnection.setRequestProperty("Content-Type", contentType);
            siteConnection.setDoInput(true);
            siteConnection.setDoOutput(true);
            siteConnection.setUseCaches(false);
            // Content-Length is the string's character count.
            siteConnection.setRequestProperty("Content-Length", Integer.toString(data.length()));

            DataOutputStream wr = new DataOutputStream(siteConnection.getOutputStream());
            // The body is written here, and the caller's getResponseCode call completes the
            // exchange and receives the server's reply.
            wr.writeBytes(data);
        } catch (Exception exec) {
            exec.printStackTrace();
            siteConnection = null;
        }
        return siteConnection;
    }
}
