/*
 * Keeps one shared billing client and a product cache in step with the store. init connects, a
 * successful setup queries product details and then restores purchases, and each store answer
 * updates a product's details or purchase state before every registered listener hears of it.
 * Details queries and purchase restores each go out as one request per product type, SUBS and
 * INAPP. Two atomic counters of requests in flight stop an automatic repeat from starting while
 * one is running. Purchase launches use the cached details and offer token, and their result
 * arrives later through onPurchasesUpdated, which shares its purchase handling with restores.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.Logger;
import com.mirezo.library.ToastUtil;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import subscription.SubscriptionHelper;

/**
 * Product queries, purchase restores and purchase launches, each split by product type (SUBS or
 * INAPP), sent to the billing client. A product counts as bought only when the store returns a
 * purchase of it whose signature the config's public key verifies.
 */
public class BillingManager implements BillingService, PurchasesUpdatedListener {

    /**
     * Types of the product updates sent to the listeners.
     */
    public static final int UPDATE_DETAILS = 1;
    public static final int UPDATE_PURCHASE = 2;
    public static final int UPDATE_CURRENT = 3;

    /**
     * Created when the class loads; client and config stay null until init, and isReady, connect
     * and isInitialized are the members that check for that.
     */
    private static final BillingManager INSTANCE = new BillingManager();

    private final ProductCache productCache = new ProductCache();
    /**
     * Number of product-details requests sent and not yet answered; queryProducts refuses to start
     * while it is above zero.
     */
    private final AtomicInteger queryCount = new AtomicInteger();
    /**
     * Number of purchase queries in flight; an automatic restore is skipped while it is above
     * zero, a manual one is not.
     */
    private final AtomicInteger restoreCount = new AtomicInteger();
    private final Listeners productListeners = new Listeners();
    private BillingConfig config;
    private BillingClient client;

    private BillingManager() {
    }

    public static BillingManager getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return config != null;
    }

    /**
     * Sets the products and connects to the store, which then sends their details and purchases.
     */
    public void init(BillingConfig config) {
        // Set first: isInitialized turns true here, and isSignatureValid reads the public key from
        // it for every purchase the connection below brings back.
        this.config = config;
        productCache.setProducts(config.getProducts());
        Context context = AppContextHolder.getInstance().getContext();
        // This manager is the purchase listener, so flows launched here report to
        // onPurchasesUpdated; pending one-time purchases are allowed, and handlePurchases treats
        // them as not owned until their state is PURCHASED.
        client = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        connect();
    }

    BillingClient getClient() {
        return client;
    }

    boolean isReady() {
        return client != null && client.isReady();
    }

    /**
     * Starts a connection and, once setup answers OK, loads details and runs an automatic restore;
     * a non-OK setup or a disconnect is only logged, and nothing here retries, so the next
     * reconnect comes from launchPurchase finding the client not ready.
     */
    void connect() {
        if (client == null) {
            return;
        }
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (Logger.DEBUG) Log.i("BillingManager", "onBillingSetupFinished: " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Both calls send their own asynchronous requests without waiting for each
                    // other.
                    queryProducts();
                    restorePurchases(false, null);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                if (Logger.DEBUG) Log.i("BillingManager", "onBillingServiceDisconnected");
            }
        });
    }

    public Listeners getProductListeners() {
        return productListeners;
    }

    public ProductInfo getProductInfo(String productId) {
        return productCache.getPurchase(productId);
    }

    public boolean isPurchased(String productId) {
        return productCache.getPurchase(productId).isPurchased();
    }

    /**
     * True while no subscription of the config is owned.
     */
    public boolean isSubscriptionExpired() {
        // With no SUBS product in the config, or none of them owned, the loop finds nothing and
        // the method reports expired.
        for (ProductInfo info : productCache.getProductInfos()) {
            if (BillingClient.ProductType.SUBS.equals(info.getType()) && info.isPurchased()) {
                return false;
            }
        }
        return true;
    }

    public void purchase(Activity activity, String productId) {
        // No old product is given, so launchPurchase looks up no old token and the time-proration
        // mode passed here is never applied.
        launchPurchase(activity, null, productId, BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.WITH_TIME_PRORATION);
    }

    /**
     * Restore asked for by the user: it runs even while another is going on.
     */
    public void restorePurchases() {
        restorePurchases(true, null);
    }

    public void refreshPurchases() {
        // Automatic restore: dropped, with no callback, while a purchase query is still in flight.
        restorePurchases(false, null);
    }

    @Override
    public void updateProducts(List<String> productIds) {
        // Each id goes through getPurchase, the call this class uses to get a cache entry for any
        // id, before queryProducts lists the cached products by type; the query itself is dropped
        // if details requests are still unanswered.
        for (String productId : productIds) {
            productCache.getPurchase(productId);
        }
        queryProducts();
    }

    /**
     * Ignores productId: every purchase started but not finished goes back to its loaded state.
     */
    private void resetPurchase(String productId) {
        for (ProductInfo info : productCache.getProductInfos()) {
            if (info.getState() == ProductInfo.STATE_PENDING) {
                // A reset goes to STATE_LOADED when details are cached and to STATE_NONE
                // otherwise, and listeners hear only of products that were pending.
                info.setState(info.isLoaded() ? ProductInfo.STATE_LOADED : ProductInfo.STATE_NONE);
                productListeners.notify(UPDATE_PURCHASE, info);
            }
        }
    }

    private void notifyFailure(int code) {
        if (Logger.DEBUG) Log.e("BillingManager", "restore failed: " + code);
        ToastUtil.showShortToast(AppContextHolder.getInstance().getContext(), BillingMessages.RESTORE_FAILED);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only the products named in the returned purchases are updated; a non-OK answer, or an OK
        // one with a null list, resets every pending product instead.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            List<String> productIds = new ArrayList<>();
            for (Purchase purchase : purchases) {
                productIds.addAll(purchase.getProducts());
            }
            handlePurchases(billingResult, productIds, purchases);
        } else {
            resetPurchase(null);
        }
    }

    /**
     * Sets each of the products from the purchases the store returned; a purchase counts when it
     * is purchased and signed with the config's key. Returns the store's response code.
     */
    private int handlePurchases(BillingResult billingResult, List<String> productIds, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        // A non-OK answer returns before any product is touched, so a failed restore leaves
        // earlier purchase states as they were.
        if (code != BillingClient.BillingResponseCode.OK) {
            return code;
        }
        // Each requested id is matched against every purchase, and an id without a matching valid
        // purchase is set to not owned with a null token, so a restore also clears ownership.
        // Example: ids [a, b] and one signed PURCHASED purchase of a leave a owned with its token
        // and b not owned.
        for (String productId : productIds) {
            Purchase owned = null;
            for (Purchase purchase : purchases) {
                // A purchase still PENDING or with a signature that fails to verify does not
                // count; when several purchases match, the last one in the list wins.
                if (purchase.getProducts().contains(productId)
                        && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                        && isSignatureValid(purchase.getOriginalJson(), purchase.getSignature())) {
                    owned = purchase;
                }
            }
            ProductInfo info = productCache.getPurchase(productId);
            info.setPurchase(owned != null, owned != null ? owned.getPurchaseToken() : null);
            // Any answer for this product ends a launch that was waiting on it, whether or not it
            // is now owned.
            if (info.getState() == ProductInfo.STATE_PENDING) {
                info.setState(info.isLoaded() ? ProductInfo.STATE_LOADED : ProductInfo.STATE_NONE);
            }
            // Unacknowledged owned purchases are acknowledged here; the result is only logged, and
            // the product is already marked owned without waiting for it.
            if (owned != null && !owned.isAcknowledged()) {
                client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(owned.getPurchaseToken()).build(), result -> {
                    if (Logger.DEBUG) Log.i("BillingManager", "acknowledgePurchase: " + result.getResponseCode());
                });
            }
            productListeners.notify(UPDATE_PURCHASE, info);
        }
        return code;
    }

    private boolean isSignatureValid(String signedData, String signature) {
        try {
            // The config key is Base64-decoded as an X.509 RSA public key on every call; any
            // failure, such as a malformed key or signature, ends in false, so the purchase is
            // treated as not owned.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(config.getPublicKey(), Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            if (Logger.DEBUG) Log.e("BillingManager", "purchase signature not verified", e);
            return false;
        }
    }

    /**
     * 查询商品结果回调
     */
    private void onProductDetailsResult(final String type, int code, final List<ProductDetails> productDetails) {
        if (Logger.DEBUG) {
            switch (code) {
                case 1:
                    Log.e("BillingManager", "Product ids is empty for ProductDetails");
                    break;
                case 2:
                    Log.e("BillingManager", "Client does not support ProductDetails");
                    break;
                case 3:
                    Log.e("BillingManager", "Found null or empty ProductDetails");
                    break;
                case 5:
                    Log.e("BillingManager", "Other error to request ProductDetails");
                    break;
                default:
                    Log.e("BillingManager", "Succeed to get ProductDetails");
                    break;
            }
        }
        // Guarded decrement: the empty-ids path in queryProducts calls here without having counted
        // a request, and the guard keeps the counter from going below zero.
        if (queryCount.get() > 0) {
            queryCount.decrementAndGet();
        }

        // Type is null only on the empty-ids path and the details list is null on every failure,
        // so only a successful answer fills the cache and notifies listeners, once per returned
        // product.
        if (type != null) {
            if (productDetails != null) {
                productCache.putProductDetails(type, productDetails);
                for (ProductDetails details : productDetails) {
                    productListeners.notify(UPDATE_DETAILS, productCache.getPurchase(details.getProductId()));
                }
            }
        }
    }


    /**
     * 查询商品
     */
    private void queryProductDetails(final String type, final List<String> productIds) {
        if (Logger.DEBUG) Log.i("BillingManager", "queryProductDetailsAsync type : " + type + " start");
        // Counted before the asynchronous call and uncounted in onProductDetailsResult, which
        // every branch of the response below reaches.
        queryCount.incrementAndGet();
        // One request carries all ids of this type, each entry with the same product type.
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String productId : productIds) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(type)
                .build());
        }
        QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();
        getClient().queryProductDetailsAsync(queryParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsList) {
                List<ProductDetails> productDetails = productDetailsList.getProductDetailsList();
                int responseCode = billingResult.getResponseCode();
                if (Logger.DEBUG)
                    Log.d("BillingManager", "onProductDetailsResponse: " + responseCode + " " + billingResult.getDebugMessage());
                // Codes handed on: OK with the list, 3 for an OK answer with an empty list, 4 for
                // a developer error and 5 for any other failure.
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    if (!productDetails.isEmpty()) {
                        onProductDetailsResult(type, BillingClient.BillingResponseCode.OK, productDetails);
                    } else {
                        onProductDetailsResult(type, 3, null);
                    }
                } else if (responseCode == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
                    onProductDetailsResult(type, 4, null);
                } else {
                    onProductDetailsResult(type, 5, null);
                }
            }
        });
    }


    private void queryPurchases(final String type, final List<String> productIds, final CompletionCounter counter) {
        if (Logger.DEBUG) Log.i("BillingManager", "queryPurchasesAsync type:" + type);
        BillingManager billingManager = this;
        // Counted before sending and uncounted in the callback only after handlePurchases has
        // updated the products; the shared counter then gets the code.
        restoreCount.incrementAndGet();
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(type)
                .build();
        billingManager.getClient().queryPurchasesAsync(params, (responseCode, purchases) -> {
            int result = handlePurchases(responseCode, productIds, purchases);
            restoreCount.decrementAndGet();
            counter.onTaskDone(result);
        });
    }

    @Override
    public void queryProducts() {
        if (Logger.DEBUG) Log.i("BillingManager", "queryProductDetailsAsync start");
        // A call while any details request is unanswered is dropped, not deferred; with both types
        // configured the count stays above zero until both answers arrive.
        if (queryCount.get() > 0) {
            if (Logger.DEBUG) Log.e("BillingManager", "queryProductDetailsAsync interrupt because of task exists");
            return;
        }
        if (!productCache.hasProductIds()) {
            if (Logger.DEBUG) Log.e("BillingManager", "queryProductDetailsAsync error : empty ids");
            // With no ids the failure goes through onProductDetailsResult as code 1, which only
            // logs it.
            onProductDetailsResult(null, 1, null);
            return;
        }
        List<String> subsProductList = new ArrayList<>();
        List<String> inAppProductList = new ArrayList<>();
        List<ProductInfo> productInfoList = productCache.getProductInfos(); // 获取商品id
        // Products of any type other than SUBS or INAPP are left out of both requests.
        for (ProductInfo productInfo : productInfoList) {
            if (productInfo.getType().equals(BillingClient.ProductType.SUBS)) {
                subsProductList.add(productInfo.getProductId());
            } else if (productInfo.getType().equals(BillingClient.ProductType.INAPP)) {
                inAppProductList.add(productInfo.getProductId());
            }
        }
        if (!subsProductList.isEmpty()) {
            queryProductDetails(BillingClient.ProductType.SUBS, subsProductList);
        }
        if (!inAppProductList.isEmpty()) {
            queryProductDetails(BillingClient.ProductType.INAPP, inAppProductList);
        }
    }

    @Override
    public void restorePurchases(boolean manual, final BillingListener.ResultCallback resultCallback) {
        // Only automatic restores yield to one in flight, and they return without calling
        // resultCallback.
        if (!manual) {
            if (restoreCount.get() > 0) return;
        }
        // Both failure returns below show the restore-failed toast and report code 1 to the
        // callback.
        if (!productCache.hasProductIds()) {
            notifyFailure(1);
            if (resultCallback != null) resultCallback.onResult(1);
            return;
        }
        List<String> subsProductList = new ArrayList<>();
        List<String> inAppProductList = new ArrayList<>();
        List<ProductInfo> productInfoList = productCache.getProductInfos();
        for (ProductInfo productInfo : productInfoList) {
            if (productInfo.getType().equals(BillingClient.ProductType.SUBS)) {
                subsProductList.add(productInfo.getProductId());
            } else if (productInfo.getType().equals(BillingClient.ProductType.INAPP)) {
                inAppProductList.add(productInfo.getProductId());
            }
        }
        int count = 0;
        if (!subsProductList.isEmpty()) count++;
        if (!inAppProductList.isEmpty()) count++;
        // Zero when products exist but none of them is SUBS or INAPP.
        if (count == 0) {
            notifyFailure(1);
            if (resultCallback != null) resultCallback.onResult(1);
            return;
        }
        // The counter expects one answer per request sent, so its callback fires once after every
        // request has answered. Example: SUBS answers OK and INAPP answers 6; pending goes 2, 1, 0
        // and the callback gets 6.
        CompletionCounter counter = new CompletionCounter(count, resultCallback);
        if (!subsProductList.isEmpty()) {
            queryPurchases(BillingClient.ProductType.SUBS, subsProductList, counter);
        }

        if (!inAppProductList.isEmpty()) {
            queryPurchases(BillingClient.ProductType.INAPP, inAppProductList, counter);
        }
    }

    @Override
    public void launchPurchase(Activity activity, String oldProductId, String productId, int prorationMode) {
        BillingManager billingManager = this;
        // When not connected this only starts a new connection and returns; nothing is launched,
        // and the caller must start the purchase again.
        if (!billingManager.isReady()) {
            billingManager.connect();
            return;
        }
        ProductInfo purchase = productCache.getPurchase(productId);
        if (!purchase.isLoaded()) {
            productCache.updateState(productId, 2, null);
        }
        ProductDetails productDetails = purchase.getProductDetails();
        // Without cached details the product id goes to SubscriptionHelper.open instead of the
        // store flow, and pending products are reset.
        if (productDetails == null) { // 没有查询到商品
            SubscriptionHelper.open(activity, productId);
            resetPurchase(productId);
            return;
        }
        try {
            BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails);  // 商品
            // A subscription is not launched without an offer token and fails with a toast; an
            // in-app product goes on without one.
            if (purchase.getOfferToken() == null) {
                if (BillingClient.ProductType.SUBS.equals(purchase.getProductType())) {
                    ToastUtil.showShortToast(activity, BillingMessages.PURCHASE_FAILED);
                    resetPurchase(productId);
                    return;
                }
            } else {
                productDetailsParamsBuilder.setOfferToken(purchase.getOfferToken()); // 优惠码
            }
            BillingFlowParams.Builder billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(productDetailsParamsBuilder.build())); // 商品列表
            String oldPurchaseToken = null;
            // An old product turns the flow into a subscription replacement using that product's
            // stored token and the given mode; with no stored token the flow is a plain purchase.
            if (oldProductId != null) {
                oldPurchaseToken = productCache.getPurchase(oldProductId).getPurchaseToken();
            }
            if (Logger.DEBUG) Log.e("BillingManager", "doPurchase oldPurchaseToken:" + oldPurchaseToken);
            if (oldPurchaseToken != null) {
                billingFlowParams.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldPurchaseToken(oldPurchaseToken)
                        .setSubscriptionReplacementMode(prorationMode)
                        .build());
            }
            // OK only means the flow started, and the purchase result arrives later in
            // onPurchasesUpdated; a non-OK start resets pending products at once.
            BillingResult result = billingManager.getClient().launchBillingFlow(activity, billingFlowParams.build());
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                if (Logger.DEBUG) Log.e("BillingManager", "launchBillingFlow failed: " + result.getResponseCode() + " " + result.getDebugMessage());
                resetPurchase(productId);
            }
        } catch (Exception ignore) {
            // Any exception while building or launching the flow shows the purchase-failed toast
            // and resets pending products.
            ToastUtil.showShortToast(activity, BillingMessages.PURCHASE_FAILED);
            resetPurchase(productId);
        }
    }

    /**
     * The product listeners; each is called on the thread the store answers on.
     */
    public static final class Listeners {
        /**
         * Copy-on-write, so a listener may add or remove listeners during notify without
         * disturbing that pass.
         */
        private final List<BillingListener> listeners = new CopyOnWriteArrayList<>();

        public void addListener(BillingListener listener) {
            // A listener already registered is not added again, so it hears each update once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void removeListener(BillingListener listener) {
            listeners.remove(listener);
        }

        void notify(int type, ProductInfo info) {
            for (BillingListener listener : listeners) {
                listener.onProductInfo(type, info);
            }
        }
    }

    /**
     * Joins the per-type purchase queries of one restore into a single result: OK only if every
     * query answered OK, otherwise the last non-OK code to arrive.
     */
    private static final class CompletionCounter {
        private int pendingCount;
        private int resultCode = BillingClient.BillingResponseCode.OK;
        private final BillingListener.ResultCallback callback;

        CompletionCounter(int initialCount, BillingListener.ResultCallback callback) {
            this.pendingCount = initialCount;
            this.callback = callback;
        }

        void onTaskDone(int resultCd) {
            if (resultCd != BillingClient.BillingResponseCode.OK) {
                resultCode = resultCd;
            }
            pendingCount--;
            // The callback fires when the count reaches zero; with a null callback the count just
            // runs down.
            if (pendingCount == 0 && callback != null) {
                callback.onResult(resultCode);
            }
        }
    }
}
