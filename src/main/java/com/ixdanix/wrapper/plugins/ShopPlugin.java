/*
 * Lists, buys and consumes one-time in-app products for the game through the Play Billing client.
 * onCreate builds the client with this plugin as the purchase listener and starts the connection,
 * whose outcome sets billingReady; every call checks that flag first. getItems and consume answer
 * from their own async listeners. A purchase parks its callback in purchaseCallback, queries the
 * product and launches the billing flow, then gets its answer later in onPurchasesUpdated, which
 * takes the callback out so the next purchase can start.
 */
package com.ixdanix.wrapper.plugins;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.ixdanix.wrapper.core.JSWrapper;
import com.ixdanix.wrapper.core.WrapperCallback;
import com.ixdanix.wrapper.core.WrapperPlugin;
import com.ixdanix.wrapper.core.WrapperResult;
import com.ixdanix.wrapper.core.WrapperSimpleResult;
import com.ixdanix.wrapper.errors.Error;
import com.ixdanix.wrapper.errors.WrapperBasicError;
import com.ixdanix.wrapper.errors.WrapperMethodNotFoundError;
import com.ixdanix.wrapper.errors.WrapperParameterError;
import com.ixdanix.wrapper.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * In-app purchases through Play billing, exposed to the JS side as "shop".
 */
public class ShopPlugin extends WrapperPlugin implements PurchasesUpdatedListener {

    public static final String NAME = "shop";

    private BillingClient billingClient;
    /**
     * Set only by the connection listener: true after a setup that ended OK, false after a failed
     * setup or a disconnect.
     */
    private boolean billingReady;

    /**
     * The callback of the purchase in progress; it is answered when the purchase flow ends.
     */
    private WrapperCallback purchaseCallback;

    @Override
    public void onCreate() {
        super.onCreate();
        // setListener(this) routes the result of every purchase flow to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(JSWrapper.getInstance().getContext()).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                billingReady = result.getResponseCode() == BillingClient.BillingResponseCode.OK;
            }

            @Override
            public void onBillingServiceDisconnected() {
                billingReady = false;
            }
        });
    }

    /**
     * Answers the error itself when not ready, so callers just stop on false and must not answer
     * again.
     */
    private boolean isReady(WrapperCallback resultCallback) {
        if (!billingReady)
            resultCallback.onError(new WrapperBasicError(Error.SHOP_INIT_FAILED));
        return billingReady;
    }

    /**
     * Every id is asked for as an INAPP product in one request; subscriptions are never queried
     * here.
     */
    private void queryProducts(List<String> ids, ProductDetailsResponseListener listener) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<QueryProductDetailsParams.Product>();
        for (String id : ids)
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(BillingClient.ProductType.INAPP).build());
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), listener);
    }

    private void getItems(List<String> ids, final WrapperCallback resultCallback) {
        queryProducts(ids, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult result, List<ProductDetails> productDetails) {
                // Any non-OK code becomes SHOP_QUERY_ERROR, and the billing code and message are
                // dropped.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    resultCallback.onError(new WrapperBasicError(Error.SHOP_QUERY_ERROR));
                    return;
                }
                // Ids the store does not know are simply absent, so asking for ["a","b"] when only
                // "a" exists answers {"items": [{id, title, description, price}]} with one entry.
                List<ItemData> items = new ArrayList<ItemData>();
                for (ProductDetails product : productDetails) {
                    ItemData item = new ItemData();
                    item.id = product.getProductId();
                    item.title = product.getTitle();
                    item.description = product.getDescription();
                    item.price = product.getOneTimePurchaseOfferDetails().getFormattedPrice();
                    items.add(item);
                }
                resultCallback.onSuccess(new WrapperSimpleResult("items", items));
            }
        });
    }

    private void purchase(String id) {
        queryProducts(Collections.singletonList(id), new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult result, List<ProductDetails> productDetails) {
                // An empty list means the store has no such id, and it is answered the same as a
                // failed query.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || productDetails.isEmpty()) {
                    // Taking the callback clears purchaseCallback, so a failed query does not
                    // block the next purchase.
                    takePurchaseCallback().onError(new WrapperBasicError(Error.SHOP_QUERY_ERROR));
                    return;
                }
                BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails.get(0)).build())).build();
                // If the flow starts, the answer comes later in onPurchasesUpdated; if it fails to
                // launch, the callback is taken now and given a null error.
                if (billingClient.launchBillingFlow(JSWrapper.getInstance().getActivity(), params).getResponseCode() != BillingClient.BillingResponseCode.OK)
                    takePurchaseCallback().onError(null);
            }
        });
    }

    /**
     * Hands out the pending callback and clears it in one step, so each purchase is answered at
     * most once and a non-null purchaseCallback means a purchase is in flight.
     */
    private WrapperCallback takePurchaseCallback() {
        WrapperCallback callback = purchaseCallback;
        purchaseCallback = null;
        return callback;
    }

    /**
     * The end of the purchase flow; a purchase not made is answered with an error with no detail.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        WrapperCallback callback = takePurchaseCallback();
        // The code is checked before the list, because the list may be null when the flow fails.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null || purchases.isEmpty()) {
            callback.onError(null);
            return;
        }
        final PurchaseData data = new PurchaseData();
        // Only the first purchase and its first product are reported, matching the single product
        // passed to the flow.
        data.id = purchases.get(0).getProducts().get(0);
        data.token = purchases.get(0).getPurchaseToken();
        data.orderId = purchases.get(0).getOrderId();
        // Serialized as {id, token, orderId}; the token is what consume takes back to spend the
        // purchase.
        callback.onSuccess(new WrapperResult() {
            @Override
            public Object getData() {
                return data;
            }
        });
    }

    private void consume(String token, final WrapperCallback resultCallback) {
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String purchaseToken) {
                // The consumed token is not echoed back, and success carries no data.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK)
                    resultCallback.onSuccess(null);
                else
                    resultCallback.onError(new WrapperBasicError(Error.SHOP_CONSUME_ERROR));
            }
        });
    }

    // --------------------------------------------------------------
    // WrapperPlugin
    // --------------------------------------------------------------

    @Override
    public String getName() {
        return NAME;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void call(String method, Map<String, Object> params, WrapperCallback resultCallback) {
        if (method.equals("getItems")) {
            // Unchecked cast: ids is taken to be the list the JSON array became, and a null or
            // missing key is a parameter error.
            List<String> ids = (List<String>) StringUtil.getPropertyFrom(params, "ids");
            if (ids == null)
                resultCallback.onError(new WrapperParameterError(getName(), method, params));
            else if (isReady(resultCallback))
                getItems(ids, resultCallback);
        } else if (method.equals("purchase")) {
            String id = (String) StringUtil.getPropertyFrom(params, "id");
            if (id == null)
                resultCallback.onError(new WrapperParameterError(getName(), method, params));
            else if (purchaseCallback != null)
                resultCallback.onError(new WrapperBasicError(Error.SHOP_ALREADY_IN_PROGRESS));
            else if (isReady(resultCallback)) {
                // Stored before purchase starts the query, because every later path takes the
                // callback from this field.
                purchaseCallback = resultCallback;
                purchase(id);
            }
        } else if (method.equals("consume")) {
            String token = (String) StringUtil.getPropertyFrom(params, "token");
            if (token == null)
                resultCallback.onError(new WrapperParameterError(getName(), method, params));
            else if (isReady(resultCallback))
                consume(token, resultCallback);
        } else
            resultCallback.onError(new WrapperMethodNotFoundError(method));
    }

    private static class ItemData {
        public String id;
        public String title;
        public String description;
        public String price;
    }

    private static class PurchaseData {
        public String id;
        public String token;
        public String orderId;
    }
}
