// Stand-in for Play billing (see BillingClient): a one-time product in the store's catalogue.
package com.android.billingclient.api;

public class ProductDetails {
    private final String productId, title, description;
    private final OneTimePurchaseOfferDetails offer;

    /**
     * A public constructor lets tests add products, while Play billing builds ProductDetails only
     * from store data.
     */
    public ProductDetails(String productId, String title, String description, String formattedPrice) {
        this.productId = productId;
        this.title = title;
        this.description = description;
        this.offer = new OneTimePurchaseOfferDetails(formattedPrice);
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    public static class OneTimePurchaseOfferDetails {
        private final String formattedPrice;

        OneTimePurchaseOfferDetails(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
