// Stand-in for Play billing (an app store): one store per app whose catalogue holds only the products a test adds; a purchase flow ends as cancelled by the user unless a test lets purchases through.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

public class BillingClient {
    private static final Map<Context, Store> stores = new WeakHashMap<Context, Store>();
    private final Store store;
    private final PurchasesUpdatedListener listener;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.store = store(context);
        this.listener = listener;
    }

    private static synchronized Store store(Context context) {
        Context app = context.getApplicationContext();
        if (!stores.containsKey(app))
            stores.put(app, new Store());
        return stores.get(app);
    }

    public static void addProduct(Context context, ProductDetails product) {
        store(context).products.put(product.getProductId(), product);
    }

    public static void letPurchasesThrough(Context context) {
        store(context).paying = true;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Reports setup as finished before startConnection returns, while Play billing connects in
        // the background and calls back later.
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<ProductDetails>();
        for (QueryProductDetailsParams.Product product : params.products)
            if (store.products.containsKey(product.productId))
                found.add(store.products.get(product.productId));
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // No purchase screen appears. The result is posted to the main looper, so it
                // arrives only when that looper runs, and it is a cancel unless
                // letPurchasesThrough was called.
                if (!store.paying) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                    return;
                }
                String token = UUID.randomUUID().toString();
                store.tokens.add(token);
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                        Collections.singletonList(new Purchase(productId, token, "GPA." + token.substring(0, 8))));
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean owned = store.tokens.remove(params.purchaseToken);
        responseListener.onConsumeResponse(new BillingResult(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken);
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    private static class Store {
        final Map<String, ProductDetails> products = new LinkedHashMap<String, ProductDetails>();
        final Set<String> tokens = new HashSet<String>();
        boolean paying;
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here, while Play billing's builder turns on pending-purchase support.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
