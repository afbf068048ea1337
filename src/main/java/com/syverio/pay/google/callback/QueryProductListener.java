/*
 * Receives the outcome of a product details query: the product list on success, or the response
 * code and debug message on failure.
 */
package com.syverio.pay.google.callback;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

public interface QueryProductListener {
    void QueryProductSuccess(List<ProductDetails> productDetails);

    void QueryProductFailed(int responseCode, String debugMsg);
}
