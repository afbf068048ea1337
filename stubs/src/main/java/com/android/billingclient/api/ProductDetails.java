// Stand-in for Google Play Billing Library 7.x's ProductDetails, which can't be had here. A test
// makes the products the stand-in store sells from JSON and hands them to BillingClient.setProducts:
// {"productId", "type" ("inapp"/"subs"), "title", "description",
//  "oneTimePurchaseOfferDetails": {"priceAmountMicros", "priceCurrencyCode", "formattedPrice"},
//  "subscriptionOfferDetails": [{"offerToken"}]}.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the JSON shape described above, but subscription offers keep only their offer token, with
 * no base plan or pricing phases as in the library.
 */
public final class ProductDetails {
    private final String json;
    private final String productId;
    private final String productType;
    private final String title;
    private final String description;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    public ProductDetails(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);
        this.json = json;
        productId = jo.getString("productId");
        productType = jo.getString("type");
        title = jo.optString("title");
        description = jo.optString("description");
        JSONObject oneTime = jo.optJSONObject("oneTimePurchaseOfferDetails");
        oneTimePurchaseOfferDetails = oneTime == null ? null : new OneTimePurchaseOfferDetails(oneTime);
        JSONArray offers = jo.optJSONArray("subscriptionOfferDetails");
        if (offers == null) {
            subscriptionOfferDetails = null;
        } else {
            subscriptionOfferDetails = new ArrayList<>();
            for (int i = 0; i < offers.length(); i++) {
                subscriptionOfferDetails.add(new SubscriptionOfferDetails(offers.getJSONObject(i)));
            }
        }
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Package-private here, though public in the library.
     */
    String getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    @Override
    public String toString() {
        return "ProductDetails{" + json + "}";
    }

    public static final class OneTimePurchaseOfferDetails {
        private final long priceAmountMicros;
        private final String priceCurrencyCode;
        private final String formattedPrice;

        OneTimePurchaseOfferDetails(JSONObject jo) throws JSONException {
            priceAmountMicros = jo.getLong("priceAmountMicros");
            priceCurrencyCode = jo.getString("priceCurrencyCode");
            formattedPrice = jo.getString("formattedPrice");
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(JSONObject jo) throws JSONException {
            offerToken = jo.getString("offerToken");
        }

        public String getOfferToken() {
            return offerToken;
        }
    }
}
