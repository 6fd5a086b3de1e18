/*
 * Tests RNIAPHelper as called from JavaScript inside the React context of a Robolectric-built
 * MainActivity. Products, subscriptions and purchases are set up through TestStore, which is reset
 * before and after each test so nothing carries over. A local HttpServer records each post the
 * module sends and answers with an XML response whose Status comes from the status field. Every
 * line the catalyst instance reports, callbacks and OnPurchaseComplete events alike, is collected
 * in lines, and await pumps the main looper until the wanted line appears and then takes it.
 */
package com.velderia.reactmodules;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.TestStore;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.sun.net.httpserver.HttpServer;
import com.velderia.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class RNIAPHelperTest {

    /**
     * Copy-on-write, so await can remove a matched line while iterating over a snapshot without a
     * ConcurrentModificationException.
     */
    private final List<String> lines = new CopyOnWriteArrayList<>();
    /** Each post the purchase server received: request URI, a space, the body. */
    private final List<String> posts = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the server thread reads it while a test changes it, as the subscription
     * test does when it sets "failure".
     */
    private volatile String status = "success";
    private HttpServer server;
    private String endpoint;
    private ReactContext reactContext;

    @Before
    public void setUp() throws Exception {
        TestStore.reset();
        // Port 0 lets the system pick a free port, which is read back when endpoint is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            posts.add(exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            // Every response carries code 200 and the same Value, which tests expect back as
            // DownloadUrl; only Status varies.
            byte[] answer = ("<Response><StatusCode>200</StatusCode><Status>" + status + "</Status>"
                    + "<Value>http://books/1.zip</Value><Message>done</Message></Response>").getBytes(UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // The endpoint ends in token= so the module can append the token, and the posts show it as
        // /save?token=tok, followed by &skipSignup=false for product purchases.
        endpoint = "http://127.0.0.1:" + server.getAddress().getPort() + "/save?token=";
        Robolectric.buildActivity(MainActivity.class).setup();
        reactContext = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
        // The reporter is installed before any call, so no callback or event line is lost.
        reactContext.getCatalystInstance().setReporter(lines::add);
    }

    @After
    public void tearDown() {
        server.stop(0);
        TestStore.reset();
    }

    private void js(String call) {
        reactContext.getCatalystInstance().callFromJs("RNIAPHelper." + call);
    }

    private String buy(String consumableId, String nonConsumableId) {
        // The arguments are, in order, consumable id, non-consumable id, title id T1, price 2.49,
        // token tok and the server endpoint; the tests show 2.49 posted as VelderiaPrice.
        return "buyInAppProduct(\"" + consumableId + "\", \"" + nonConsumableId + "\", \"T1\", \"2.49\", \"tok\", \"" + endpoint + "\")";
    }

    private JSONObject inventory(String iapIds, String subsIds) throws Exception {
        js("getInAppProductsFromAppStore(" + iapIds + ", " + subsIds + ")");
        // The callback carries a JSON array whose first item is a map holding ResponseCode plus
        // one entry for each product id the store knows.
        return new JSONArray(await("callback RNIAPHelper.getInAppProductsFromAppStore -> ")).getJSONObject(0);
    }

    /** Runs the main looper until a reported line starts with the prefix; returns (and takes) the rest. */
    private String await(String prefix) throws InterruptedException {
        // Runs up to 500 rounds of about 10 ms each, roughly five seconds, before failing. The
        // sleep gives work off the main thread, such as the HTTP exchange, time to finish.
        for (int i = 0; i < 500; i++) {
            for (String line : lines) {
                if (line.startsWith(prefix)) {
                    // Removing the match lets a later await for the same prefix find the next such
                    // line instead of this one.
                    lines.remove(line);
                    return line.substring(prefix.length());
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        throw new AssertionError("no '" + prefix + "' in " + lines);
    }

    private JSONObject event() throws Exception {
        return new JSONObject(await("event OnPurchaseComplete -> "));
    }

    /**
     * Pumps the looper 20 times over roughly 200 ms, then fails on any line starting with event.
     * It leaves lines untouched and can only show that no event arrived in that window.
     */
    private void assertNoEvent() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        for (String line : lines) assertFalse(line, line.startsWith("event"));
    }

    /**
     * Builds a BillingResult that carries only a response code, so onPurchasesUpdated can be
     * called directly.
     */
    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    @Test
    public void emptyStoreListsNothingAndStartsNoFlow() throws Exception {
        // With no product in TestStore, the map holds ResponseCode alone, so its length is 1, and
        // buying then reports no event.
        JSONObject map = inventory("[\"p1\"]", "[\"s1\"]");
        assertEquals(0, map.getInt("ResponseCode"));
        assertEquals(1, map.length());
        js(buy("p1", "p2"));
        assertNoEvent();
    }

    @Test
    public void knownProductsAreListedAndTheirFlowEndsUnpaid() throws Exception {
        // Prices are given in micros: 1990000 shows as $1.99 and 4990000 as $4.99.
        TestStore.addInAppProduct("p1", "Book One", "A book", 1990000, "USD");
        TestStore.addSubscription("s1", "Shelf", "All books", 4990000, "USD", "P1M");
        JSONObject map = inventory("[\"p1\"]", "[\"s1\"]");
        assertEquals(0, map.getInt("ResponseCode"));
        JSONObject p1 = map.getJSONObject("p1");
        assertEquals("A book", p1.getString("description"));
        assertEquals("$1.99", p1.getString("price"));
        assertEquals("USD", p1.getString("currencyCode"));
        assertEquals("Book One", p1.getString("title"));
        assertEquals("$4.99", map.getJSONObject("s1").getString("price"));

        // TestStore.pay was not called, so the flow ends without payment and the event reports
        // failure with the title id kept.
        js(buy("p1", "p2"));
        JSONObject bought = event();
        assertFalse(bought.getBoolean("Success"));
        assertEquals("T1", bought.getString("TitleID"));
        assertEquals("Purchase error!", bought.getString("Message"));

        // Nothing was bought, so restoring finds no purchase.
        js("restoreInAppPurchase(\"p1\", \"p2\", \"T1\", \"2.49\", \"tok\", \"" + endpoint + "\")");
        assertEquals("No purchases found!", event().getString("Message"));
    }

    @Test
    public void paidConsumableIsConsumedThenPostedAndNonConsumableAcknowledged() throws Exception {
        // After pay, flows complete with a purchase. p1 in USD and p2 in EUR let the two posts be
        // told apart by currency.
        TestStore.pay();
        TestStore.addInAppProduct("p1", "Book One", "A book", 1990000, "USD");
        TestStore.addInAppProduct("p2", "Book Two", "A book", 990000, "EUR");
        inventory("[\"p1\", \"p2\"]", "[]");

        // p1 is the consumable. Once bought it is consumed, leaving TestStore.purchases empty, and
        // it is posted with its store price of 1.99 USD and a transaction id.
        js(buy("p1", "p2"));
        JSONObject bought = event();
        assertTrue(bought.getBoolean("Success"));
        assertEquals("http://books/1.zip", bought.getString("DownloadUrl"));
        assertEquals("T1", bought.getString("TitleID"));
        assertTrue("consumed", TestStore.purchases.isEmpty());
        String post = posts.get(0);
        // The query adds skipSignup=false after the token, and the body is an XML PurchaseInfo.
        assertTrue(post, post.startsWith("/save?token=tok&skipSignup=false <PurchaseInfo><TitleId>T1</TitleId><StoreResponse>"));
        assertTrue(post, post.contains("<StorePrice>1.99</StorePrice><Currency>USD</Currency><TransactionId>GPA.0000-"));
        assertTrue(post, post.contains("<VelderiaPrice>2.49</VelderiaPrice>"));

        // The store doesn't know consumable id x, so the purchase goes through p2 as the
        // non-consumable. p2 is acknowledged rather than consumed, so it stays in
        // TestStore.purchases and its post shows 0.99 EUR.
        js(buy("x", "p2"));
        assertTrue(event().getBoolean("Success"));
        assertTrue("acknowledged", TestStore.purchases.get(0).isAcknowledged());
        assertTrue(posts.get(1), posts.get(1).contains("<StorePrice>0.99</StorePrice><Currency>EUR</Currency>"));
    }

    @Test
    public void subscriptionIsPostedAndOnlyStatusSuccessCounts() throws Exception {
        TestStore.pay();
        TestStore.addInAppProduct("p1", "Book One", "A book", 1990000, "USD");
        TestStore.addSubscription("s1", "Shelf", "All books", 4990000, "USD", "P1M");
        inventory("[\"p1\"]", "[\"s1\"]");
        // The arguments are the subscription id, a shelf name, the period P1M, the token and the
        // endpoint. Unlike a product purchase, the post's query has no skipSignup part.
        String subscribe = "subscribeProduct(\"s1\", \"shelf\", \"P1M\", \"tok\", \"" + endpoint + "\")";

        js(subscribe);
        JSONObject subscribed = event();
        assertTrue(subscribed.getBoolean("Success"));
        assertEquals("s1", subscribed.getString("SubsID"));
        String post = posts.get(0);
        assertTrue(post, post.startsWith("/save?token=tok <SubscriptionInfo><SubscriptionIdentifier>s1</SubscriptionIdentifier>"));
        assertTrue(post, post.contains("<StorePrice>4.99</StorePrice>"));
        assertTrue(post, post.contains("<SubscribedPeriod>P1M</SubscribedPeriod>"));

        // The server still answers code 200 but with Status failure, and the event reports
        // failure, so success depends on the Status text alone.
        status = "failure";
        js(subscribe);
        JSONObject refused = event();
        assertFalse(refused.getBoolean("Success"));
        assertEquals("s1", refused.getString("SubsID"));
    }

    @Test
    public void restoreActiveSubscriptionsMatchesPackageNameAndSuffix() throws Exception {
        TestStore.addInAppProduct("p1", "Book One", "A book", 1990000, "USD");
        // The subscription id is the application id com.ns.ackjunior, a dot and the suffix m1.
        // Restoring maps m1 back to its key P1M through the JSON object it is given.
        TestStore.addSubscription("com.ns.ackjunior.m1", "Shelf", "All books", 4990000, "USD", "P1M");
        TestStore.addPurchase("com.ns.ackjunior.m1", true);
        inventory("[\"p1\"]", "[\"com.ns.ackjunior.m1\"]");

        js("restoreActiveSubscriptions({\"P1Y\": \"y1\", \"P1M\": \"m1\"}, \"tok\", \"" + endpoint + "\")");
        JSONObject restored = event();
        assertTrue(restored.getBoolean("Success"));
        assertEquals("com.ns.ackjunior.m1", restored.getString("SubsID"));
        assertTrue(posts.get(0), posts.get(0).contains("<SubscribedPeriod>P1M</SubscribedPeriod>"));
    }

    @Test
    public void restoreActiveSubscriptionsWithNothingOwnedSaysSo() throws Exception {
        inventory("[\"com.ns.ackjunior.t1\"]", "[]");
        // The period map names m1, but no owned subscription matches it.
        js("restoreActiveSubscriptions({\"P1M\": \"m1\"}, \"tok\", \"" + endpoint + "\")");
        JSONObject none = event();
        assertFalse(none.getBoolean("Success"));
        assertEquals("", none.getString("TitleID"));
        assertEquals("No purchases found!", none.getString("Message"));
    }

    @Test
    public void consumeAndAcknowledgeHandTheCodeToTheirCallbacks() throws Exception {
        TestStore.addInAppProduct("p1", "Book One", "A book", 1990000, "USD");
        // The token from addPurchase is passed to both calls. Acknowledge runs first because
        // consuming takes the purchase out of TestStore.purchases, as the other tests show.
        String token = TestStore.addPurchase("p1", false).getPurchaseToken();

        js("acknowledgePurchase(\"" + token + "\")");
        assertEquals(0, new JSONArray(await("callback RNIAPHelper.acknowledgePurchase -> ")).getInt(0));
        js("consumePurchase(\"" + token + "\")");
        // The consume callback's array holds the response code first and the consumed token
        // second.
        JSONArray consumed = new JSONArray(await("callback RNIAPHelper.consumePurchase -> "));
        assertEquals(0, consumed.getInt(0));
        assertEquals(token, consumed.getString(1));
    }

    @Test
    public void onPurchasesUpdatedBranches() throws Exception {
        // A second RNIAPHelper on the same context is driven directly, so each billing response
        // code can be fed to onPurchasesUpdated.
        RNIAPHelper helper = new RNIAPHelper((ReactApplicationContext) reactContext);
        // OK with a null purchase list reports no event.
        helper.onPurchasesUpdated(result(BillingResponseCode.OK), null);
        assertNoEvent();

        TestStore.addInAppProduct("p1", "Book One", "A book", 1990000, "USD");
        TestStore.addInAppProduct("p2", "Book Two", "A book", 990000, "USD");
        inventory("[\"p1\", \"p2\"]", "[]");
        // Starts a purchase for T1 first. The unpaid flow's own event is taken and dropped by
        // event(), so the next await sees only the update's event.
        helper.buyInAppProduct("p1", "p2", "T1", "2.49", "tok", endpoint);
        event();
        // ITEM_NOT_OWNED reports failure with the message Purchase Failed!
        helper.onPurchasesUpdated(result(BillingResponseCode.ITEM_NOT_OWNED), null);
        assertEquals("Purchase Failed!", event().getString("Message"));

        // ITEM_ALREADY_OWNED reports nothing while no purchase is owned. Once p1 is owned, the
        // same code reports success and p1 ends consumed.
        helper.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null);
        assertNoEvent();
        TestStore.addPurchase("p1", false);
        helper.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null);
        assertTrue(event().getBoolean("Success"));
        assertTrue("consumed", TestStore.purchases.isEmpty());

        helper.buyInAppProduct("x", "p2", "T2", "0.99", "tok", endpoint);
        event();
        // An OK update with an owned p2 succeeds under the title of the latest purchase call, T2.
        // Only the two successful updates posted, which gives the count of 2.
        helper.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(TestStore.addPurchase("p2", true)));
        JSONObject owned = event();
        assertTrue(owned.getBoolean("Success"));
        assertEquals("T2", owned.getString("TitleID"));
        assertEquals(2, posts.size());
    }
}
