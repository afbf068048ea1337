/*
 * Wraps one Play Billing client and routes its results to a single BillingUpdatesListener.
 * clientConnection must run first: it builds the client once, keeps the activity and listener,
 * connects, and tells the listener when setup succeeds. Most later requests, such as purchase
 * queries, product detail queries, purchase flows, consumes and acknowledgements, go through
 * executeServiceRequest, which runs them at once when the client is ready or reconnects first.
 * Purchase updates from the client and from queryPurchases, and every consume result, reach the
 * stored listener. The other queries answer to listeners the caller passes in.
 */
package com.syverio.pay.google.util;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.syverio.pay.google.callback.QueryProductListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingUtil implements PurchasesUpdatedListener {

    /**
     * Shared instance created by getInstance. The constructor is public, so other instances can
     * still exist, each with its own client and listener.
     */
    private static BillingUtil mBillingUtil;
    private Activity mActivity;
    private BillingClient mBillingClient;

    private BillingUpdatesListener mBillingUpdatesListener;

    private final List<Purchase> mPurchases = new ArrayList<>();

    /**
     * Tokens whose consume request is in flight. The set is created on the first consumeAsync call
     * and emptied as responses arrive.
     */
    private Set<String> mTokensToBeConsumed;

    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;

    /**
     * Last failing setup response code. It stays -1 until a setup fails and is not reset by a
     * later successful setup.
     */
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;

    /**
     * Token of the purchase most recently acknowledged with an OK result, written only in the
     * acknowledge callback.
     */
    private String oldPurchaseToken = "";


    /**
     * Creates the shared instance under the class lock on the first call. The inner check stops
     * two threads that both saw null from creating two instances.
     */
    public static BillingUtil getInstance() {
        if (mBillingUtil == null) {
            synchronized (BillingUtil.class) {
                if (mBillingUtil == null) {
                    mBillingUtil = new BillingUtil();
                }
            }
        }
        return mBillingUtil;
    }

    public BillingUtil() {
    }

    public void clientConnection(Activity activity, BillingUpdatesListener billingUpdatesListener) {
        // The client is built only on the first call, with this object as its purchase listener
        // and pending purchases enabled. Later calls reuse the client but replace the listener and
        // activity.
        if (this.mBillingClient == null) {
            this.mBillingClient = BillingClient.newBuilder(activity)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
        }

        this.mBillingUpdatesListener = billingUpdatesListener;

        this.mActivity = activity;

        // The listener field is read when setup finishes, so if clientConnection is called again
        // before then, the newer listener is the one told.
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                mBillingUpdatesListener.onBillingClientSetupFinished();
            }
        });
    }

    private void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup runs the task. On any other code the task is dropped after the
                // code is recorded and logged. A lost connection is only logged, which leaves the
                // reconnect to the next executeServiceRequest.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    executeOnSuccess.run();
                } else {
                    mBillingClientResponseCode = billingResult.getResponseCode();
                    LogUtils.e("BillingSetup error , error msg = " + billingResult.getDebugMessage() + " error code = " + billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtils.e("onBillingServiceDisconnected");
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // A null result is logged and dropped. Any other result, including error codes and a null
        // list, goes to the stored listener as is, so clientConnection must already have set that
        // listener.
        if (billingResult == null) {
            LogUtils.i("onPurchasesUpdated: null BillingResult");
            return;
        }
        LogUtils.i("onPurchasesUpdated , BillingResult.resopnseCode is  " + billingResult.getResponseCode());
        mBillingUpdatesListener.onPurchasesUpdated(billingResult, list);
    }

    public void queryPurchases() {
        // Owned in-app purchases are fed through onPurchasesUpdated, so the listener receives them
        // the same way as purchases just made.
        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                mBillingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder()
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build(), (billingResult, purchases) -> {
                            onPurchasesUpdated(billingResult, purchases);
                        });

            }
        };

        executeServiceRequest(queryToExecute);
    }

    /**
     * This overload passes the type string to the client and gives the answer to the caller's
     * listener instead of the stored one.
     */
    public void queryPurchases(final String type, final PurchasesResponseListener purchasesResponseListener) {
        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                mBillingClient.queryPurchasesAsync(type, purchasesResponseListener);
            }
        };

        executeServiceRequest(queryToExecute);
    }

    public void executeServiceRequest(Runnable runnable) {
        // Needs the client built by clientConnection. When the client isn't ready, the task runs
        // only if the new connection succeeds; otherwise it is lost after the setup error is
        // logged.
        if (mBillingClient.isReady()) {
            LogUtils.i("billingClient is ready");
            LogUtils.i("executeServiceRequest mBillingClient  " + mBillingClient);
            runnable.run();
        } else {
            LogUtils.i("Start to reconnect Billing service because Service connection is disconnected");
            startServiceConnection(runnable);
        }
    }

    /**
     * Checks subscription support synchronously and returns true only for an OK response. Other
     * codes are logged.
     */
    public boolean areSubscriptionsSupported() {
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            LogUtils.i("areSubscriptionsSupported() got an error response: " + billingResult.getResponseCode());
        }
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    public void destroy() {
        if (mBillingClient != null) {
            // The client is ended and cleared only when it is ready. Otherwise it stays, and the
            // next clientConnection reuses it rather than building a new one.
            if (mBillingClient.isReady()) {
                mBillingClient.endConnection();
                mBillingClient = null;
            }
        }
    }

    public void startPurchaseFlow(final String productId, final String productType, final String obfuscatedAccountId, final String obfuscatedProfileId, final List<ProductDetails> productDetailsList) {
        // Each entry in the list gets its own request and its own billing flow, so passing two
        // products launches two flows in turn.
        for (ProductDetails productDetails : productDetailsList) {
            Runnable runnable = () -> {
                LogUtils.i("Start launchBillingFlow, productDetails: " + productDetails.toString());
                BillingFlowParams.ProductDetailsParams productDetailsParamsList;
                // For subscriptions, the first offer's token is always used, so a product with
                // offers A and B launches with A's token. Other product types need no offer token.
                if (BillingClient.ProductType.SUBS.equals(productType)) {
                    String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                    productDetailsParamsList = BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .setOfferToken(offerToken)
                            .build();
                } else {
                    productDetailsParamsList = BillingFlowParams.ProductDetailsParams
                            .newBuilder()
                            .setProductDetails(productDetails)
                            .build();
                }

                ArrayList productDetailsParamsArrayList = new ArrayList<BillingFlowParams.ProductDetailsParams>();
                productDetailsParamsArrayList.add(productDetailsParamsList);

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsArrayList)
                        .setObfuscatedAccountId(obfuscatedAccountId)
                        .setObfuscatedProfileId(obfuscatedProfileId)
                        .build();

                // The result only says whether the flow opened. The purchase itself arrives later
                // through onPurchasesUpdated.
                BillingResult billingResult = mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LogUtils.i("launchBillingFlow success");
                } else {
                    LogUtils.i("launchBillingFlow failed， code = " + billingResult.getResponseCode() + " msg = " + billingResult.getDebugMessage());
                }
            };
            executeServiceRequest(runnable);
        }

    }

    /**
     * Queries one product of the given type by calling the client directly rather than through
     * executeServiceRequest. It therefore never reconnects and relies on an existing connection. A
     * null listener is allowed, and failures are still logged.
     */
    public void queryProductDetails(String productId, String billingType, QueryProductListener queryProductListener) {
        LogUtils.i("querySkuDetailsAsync, productId: " + productId + " billingType = " + billingType);
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(billingType)
                        .build());

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (queryProductListener != null) {
                    queryProductListener.QueryProductSuccess(productDetailsList);
                }
            } else {
                if (queryProductListener != null) {
                    queryProductListener.QueryProductFailed(billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
                LogUtils.e("queryProductDetailsAsync error , error msg = " + billingResult.getDebugMessage() + " error code = " + billingResult.getResponseCode());
            }
        });
    }

    /**
     * Builds one product entry per id, all of the same type, and hands the raw answer to the
     * caller's listener. It runs through executeServiceRequest, so it reconnects first when
     * needed.
     */
    public void querySkuDetailsAsync(@BillingClient.ProductType final String productType, final List<String> productIdList, final ProductDetailsResponseListener listener) {
        Runnable queryRequest = new Runnable() {
            @Override
            public void run() {
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                for (String productId : productIdList) {
                    productList.add(
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(productId)
                                    .setProductType(productType)
                                    .build());
                }

                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(productList)
                                .build();

                mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, listener);
            }
        };

        executeServiceRequest(queryRequest);
    }

    public void consumeAsync(final ConsumeParams consumeAsync) {
        // A token already queued is skipped until its consume answers.
        if (mTokensToBeConsumed == null) {
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(consumeAsync.getPurchaseToken())) {
            LogUtils.i("Token was already scheduled to be consumed - skipping...");
            return;
        }
        mTokensToBeConsumed.add(consumeAsync.getPurchaseToken());

        // The token leaves the set when the response arrives, whatever its code, so a failed
        // consume can be requested again. Removal comes before notifying, so the listener may
        // retry from inside its callback.
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {

            @Override
            public void onConsumeResponse(final BillingResult billingResult, String purchaseToken) {
                mTokensToBeConsumed.remove(purchaseToken);
                mBillingUpdatesListener.onConsumeFinished(purchaseToken, billingResult);
            }
        };

        Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                mBillingClient.consumeAsync(consumeAsync, onConsumeListener);
            }
        };

        executeServiceRequest(consumeRequest);
    }

    public void acknowledgePurchase(final Purchase purchase) {
        // Only purchases in the PURCHASED state that are not yet acknowledged are sent. Pending or
        // already acknowledged purchases return without a request.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        if (purchase.isAcknowledged()) {
            return;
        }
        final AcknowledgePurchaseParams acknowledgePurchaseParams;
        acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        // Each failed answer pauses one second on the thread running this
                        // callback, then calls acknowledgePurchase again with the same purchase.
                        // That call repeats the state checks and sends a new request. An interrupt
                        // during the pause ends the retries.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            // retry after a short pause until the purchase is acknowledged
                            try {
                                Thread.sleep(1000);
                                acknowledgePurchase(purchase);
                            } catch (InterruptedException e) {

                            }
                        } else {
                            oldPurchaseToken = purchase.getPurchaseToken();
                            LogUtils.i("BillingUtil  oldPurchaseToken = " + oldPurchaseToken);
                            LogUtils.i("acknowledgePurchase success");
                        }
                    }
                });
            }
        });
    }

    /**
     * Receiver stored by clientConnection. It is told when setup succeeds, given every purchase
     * update that isn't a null result, and given each consume's token and result.
     */
    public interface BillingUpdatesListener {
        void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);

        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, BillingResult result);
    }

}
