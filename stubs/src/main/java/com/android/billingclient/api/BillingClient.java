// Stand-in for Google Play Billing Library 7.x's BillingClient, which can't be had here. It is a
// small in-memory store reached through no network: it sells only the products a test has set
// with setProducts, a billing flow ends as cancelled by the user unless a test has called
// setNextPurchase first, and nothing is owned but what such a purchase or setOwnedPurchases put
// there. Answers reach the listeners on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingClient {
    /**
     * Only some of the library's response codes exist here, with the library's values, so codes
     * such as ERROR or BILLING_UNAVAILABLE are never returned.
     */
    public @interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    private static final Map<String, ProductDetails> PRODUCTS = new HashMap<>();
    private static final Map<String, List<Purchase>> OWNED = new HashMap<>();
    private static final Set<String> CONSUMED_TOKENS = new HashSet<>();
    private static Integer nextPurchaseState;
    private static PrivateKey nextSigningKey;
    private static int orderCount;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final boolean pendingPurchasesEnabled;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener, boolean pendingPurchasesEnabled) {
        this.context = context;
        this.listener = listener;
        this.pendingPurchasesEnabled = pendingPurchasesEnabled;
    }

    /** Test hook: the products the store sells, replacing any set before. */
    public static void setProducts(List<ProductDetails> products) {
        PRODUCTS.clear();
        for (ProductDetails product : products) {
            PRODUCTS.put(product.getProductType() + "/" + product.getProductId(), product);
        }
    }

    /** Test hook: the purchases of one product type the user owns, replacing any held before. */
    public static void setOwnedPurchases(String productType, List<Purchase> purchases) {
        OWNED.put(productType, new ArrayList<>(purchases));
    }

    /**
     * Test hook: the next billing flow the user goes through ends with a purchase in this
     * PurchaseState, signed (SHA1withRSA, Base64) with the key when one is given.
     */
    public static void setNextPurchase(int purchaseState, PrivateKey signingKey) {
        nextPurchaseState = purchaseState;
        nextSigningKey = signingKey;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Setup always succeeds with OK on the next main-looper turn, whereas the library can report
     * failures such as BILLING_UNAVAILABLE; no disconnection is ever reported.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        handler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return disconnected();
        }
        // The device is never asked: subscriptions are always supported, and every other feature
        // gets FEATURE_NOT_SUPPORTED.
        if (FeatureType.SUBSCRIPTIONS.equals(feature)) {
            return result(BillingResponseCode.OK, "");
        }
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED, feature + " is not supported");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        queryPurchasesAsync(params.productType, responseListener);
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener responseListener) {
        BillingResult billingResult = ready ? result(BillingResponseCode.OK, "") : disconnected();
        List<Purchase> purchases = ready ? new ArrayList<>(owned(productType)) : new ArrayList<>();
        handler.post(() -> responseListener.onQueryPurchasesResponse(billingResult, purchases));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        if (!ready) {
            handler.post(() -> responseListener.onProductDetailsResponse(disconnected(), new ArrayList<>()));
            return;
        }
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            ProductDetails details = PRODUCTS.get(product.productType + "/" + product.productId);
            if (details != null) {
                found.add(details);
            }
        }
        handler.post(() -> responseListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        if (params.productDetailsParamsList.size() != 1) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "one product per billing flow");
        }
        BillingFlowParams.ProductDetailsParams productParams = params.productDetailsParamsList.get(0);
        ProductDetails details = productParams.productDetails;
        if (details == null || PRODUCTS.get(details.getProductType() + "/" + details.getProductId()) != details) {
            return result(BillingResponseCode.ITEM_UNAVAILABLE, "product is not sold");
        }
        String productType = details.getProductType();
        if (ProductType.SUBS.equals(productType) && productParams.offerToken == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "a subscription needs an offer token");
        }
        for (Purchase owned : owned(productType)) {
            if (owned.getSkus().contains(details.getProductId())) {
                return result(BillingResponseCode.ITEM_ALREADY_OWNED, "product is already owned");
            }
        }

        Integer purchaseState = nextPurchaseState;
        PrivateKey signingKey = nextSigningKey;
        nextPurchaseState = null;
        nextSigningKey = null;
        if (purchaseState == null || (purchaseState == Purchase.PurchaseState.PENDING && !pendingPurchasesEnabled)) {
            handler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "user cancelled"), null));
            return result(BillingResponseCode.OK, "");
        }
        Purchase purchase;
        try {
            purchase = newPurchase(details.getProductId(), purchaseState, params, signingKey);
        } catch (JSONException | GeneralSecurityException e) {
            return result(BillingResponseCode.DEVELOPER_ERROR, e.getMessage());
        }
        OWNED.computeIfAbsent(productType, k -> new ArrayList<>()).add(purchase);
        handler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase)));
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        String token = params.getPurchaseToken();
        BillingResult billingResult = ready ? consume(token) : disconnected();
        handler.post(() -> responseListener.onConsumeResponse(billingResult, token));
    }

    /** A consumed purchase counts as acknowledged, so acknowledging it again is answered OK. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        BillingResult billingResult = ready ? acknowledge(params.getPurchaseToken()) : disconnected();
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(billingResult));
    }

    private static BillingResult consume(String token) {
        List<Purchase> inApp = owned(ProductType.INAPP);
        for (Purchase purchase : inApp) {
            if (purchase.getPurchaseToken().equals(token) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                inApp.remove(purchase);
                CONSUMED_TOKENS.add(token);
                return result(BillingResponseCode.OK, "");
            }
        }
        return result(BillingResponseCode.ITEM_NOT_OWNED, "purchase is not owned");
    }

    private static BillingResult acknowledge(String token) {
        if (CONSUMED_TOKENS.contains(token)) {
            return result(BillingResponseCode.OK, "");
        }
        for (List<Purchase> purchases : OWNED.values()) {
            for (int i = 0; i < purchases.size(); i++) {
                Purchase purchase = purchases.get(i);
                if (purchase.getPurchaseToken().equals(token) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    try {
                        JSONObject json = new JSONObject(purchase.getOriginalJson()).put("acknowledged", true);
                        purchases.set(i, new Purchase(json.toString(), purchase.getSignature()));
                        return result(BillingResponseCode.OK, "");
                    } catch (JSONException e) {
                        return result(BillingResponseCode.DEVELOPER_ERROR, e.getMessage());
                    }
                }
            }
        }
        return result(BillingResponseCode.ITEM_NOT_OWNED, "purchase is not owned");
    }

    private Purchase newPurchase(String productId, int purchaseState, BillingFlowParams params, PrivateKey signingKey)
            throws JSONException, GeneralSecurityException {
        orderCount++;
        JSONObject json = new JSONObject()
                .put("orderId", "GPA.STANDIN-" + orderCount)
                .put("packageName", context.getPackageName())
                .put("productId", productId)
                .put("productIds", new JSONArray().put(productId))
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", purchaseState)
                .put("purchaseToken", "standin-token-" + orderCount + "-" + System.nanoTime())
                .put("acknowledged", false);
        if (params.obfuscatedAccountId != null) {
            json.put("obfuscatedAccountId", params.obfuscatedAccountId);
        }
        if (params.obfuscatedProfileId != null) {
            json.put("obfuscatedProfileId", params.obfuscatedProfileId);
        }
        String originalJson = json.toString();
        String signature = "";
        // Without a key the signature stays empty, whereas the library's purchases always come
        // signed by Google Play.
        if (signingKey != null) {
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(signingKey);
            signer.update(originalJson.getBytes(StandardCharsets.UTF_8));
            signature = Base64.getEncoder().encodeToString(signer.sign());
        }
        return new Purchase(originalJson, signature);
    }

    private static List<Purchase> owned(String productType) {
        return OWNED.computeIfAbsent(productType, k -> new ArrayList<>());
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "billing service is not connected");
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return new BillingResult(responseCode, debugMessage);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        /**
         * The library throws IllegalArgumentException here when pending purchases were not
         * enabled; this builds either way, and a PENDING purchase then ends as user-cancelled in
         * launchBillingFlow.
         */
        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("a PurchasesUpdatedListener is required");
            }
            return new BillingClient(context, listener, pendingPurchasesEnabled);
        }
    }
}
