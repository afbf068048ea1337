// Stand-in for Google Play Billing Library 7.x's PurchasesUpdatedListener, which can't be had here.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
