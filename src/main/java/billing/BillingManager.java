package billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.mirezo.library.CollectionUtil;
import com.mirezo.library.Logger;
import com.mirezo.library.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import store.BillingMessages;
import store.ProductInfo;
import store.Purchase;
import subscription.SubscriptionHelper;

/**
 * Product queries, purchase restores and purchase launches, each split by product type (SUBS or
 * INAPP), sent to the shared billing client.
 */
public class BillingManager extends BaseBillingManager {


    public BillingManager(BillingContext context) {
        super(context);
    }

    /**
     * Ignores productId and resets all purchase state through the shared store manager.
     */
    private void resetPurchase(String productId) {
        store.BillingManager.getInstance().reset();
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
        // Guarded so an early error report (code 1), which never incremented the counter, cannot
        // push it below zero.
        if (queryCount.get() > 0) {
            queryCount.decrementAndGet();
        }

        // Type is null only for the empty-ids path, where nothing can be cached.
        if (type != null) {
            if (productDetails != null) {
                productCache.putProductDetails(type, productDetails);
            }
        }
    }


    /**
     * 查询商品
     */
    private void queryProductDetails(final String type, final List<String> productIds) {
        if (Logger.DEBUG) Log.i("BillingManager", "queryProductDetailsAsync type : " + type + " start");
        queryCount.incrementAndGet();
        List<QueryProductDetailsParams.Product> productList = CollectionUtil.map(productIds, productId -> QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(type)
                .build());
        QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();
        store.BillingManager.getInstance().getManager().getClient().queryProductDetailsAsync(queryParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsList) {
                List<ProductDetails> productDetails = productDetailsList.getProductDetailsList();
                int responseCode = billingResult.getResponseCode();
                if (Logger.DEBUG)
                    Log.d("BillingManager", "onProductDetailsResponse: " + responseCode + " " + billingResult.getDebugMessage());
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // An OK response with no products is reported as code 3 so the cache is left
                    // untouched.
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


    /**
     * Each call bumps restoreCount and reports its handled result to the shared counter; the
     * callback fires once all types have reported.
     */
    private void queryPurchases(final String type, final List<String> productIds, final CompletionCounter counter) {
        if (Logger.DEBUG) Log.i("BillingManager", "queryPurchasesAsync type:" + type);
        BillingConnection billingManager = store.BillingManager.getInstance().getManager();
        restoreCount.incrementAndGet();
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(type)
                .build();
        billingManager.getClient().queryPurchasesAsync(params, (responseCode, purchases) -> {
            int result = handlePurchases(responseCode, productIds, purchases);
            counter.onTaskDone(result);
        });
    }

    @Override
    public void queryProducts() {
        if (Logger.DEBUG) Log.i("BillingManager", "queryProductDetailsAsync start");
        // Skips the call while any earlier query is still pending, so SUBS and INAPP requests are
        // not sent twice.
        if (queryCount.get() > 0) {
            if (Logger.DEBUG) Log.e("BillingManager", "queryProductDetailsAsync interrupt because of task exists");
            return;
        }
        if (!productCache.hasProductIds()) {
            if (Logger.DEBUG) Log.e("BillingManager", "queryProductDetailsAsync error : empty ids");
            onProductDetailsResult(null, 1, null);
            return;
        }
        List<String> subsProductList = new ArrayList<>();
        List<String> inAppProductList = new ArrayList<>();
        List<ProductInfo> productInfoList = productCache.getProductInfos(); // 获取商品id
        // Ids whose type is neither SUBS nor INAPP are dropped.
        for (ProductInfo productInfo : productInfoList) {
            if (productInfo.getType().equals(BillingClient.ProductType.SUBS)) {
                subsProductList.add(productInfo.getId());
            } else if (productInfo.getType().equals(BillingClient.ProductType.INAPP)) {
                inAppProductList.add(productInfo.getId());
            }
        }
        // One async query per non-empty type, so queryCount can reach 2 for a single call.
        if (!subsProductList.isEmpty()) {
            queryProductDetails(BillingClient.ProductType.SUBS, subsProductList);
        }
        if (!inAppProductList.isEmpty()) {
            queryProductDetails(BillingClient.ProductType.INAPP, inAppProductList);
        }
    }

    @Override
    public void restorePurchases(boolean manual, final BillingListener.ResultCallback resultCallback) {
        // Automatic restores are skipped while one is running; a manual restore always goes ahead.
        if (!manual) {
            if (restoreCount.get() > 0) return;
        }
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
                subsProductList.add(productInfo.getId());
            } else if (productInfo.getType().equals(BillingClient.ProductType.INAPP)) {
                inAppProductList.add(productInfo.getId());
            }
        }
        // Counter size equals the number of queries issued: with both types present it is 2, and
        // the callback waits for both.
        int count = 0;
        if (!subsProductList.isEmpty()) count++;
        if (!inAppProductList.isEmpty()) count++;
        // Every id had an unknown type, so no query would ever complete the callback; fail right
        // away with code 1.
        if (count == 0) {
            notifyFailure(1);
            if (resultCallback != null) resultCallback.onResult(1);
            return;
        }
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
        BillingConnection billingManager = store.BillingManager.getInstance().getManager();
        // With no connection, only a reconnect is started; the caller has to launch the purchase
        // again.
        if (!billingManager.isReady()) {
            billingManager.connect();
            return;
        }
        Purchase purchase = productCache.getPurchase(productId);
        // Marks the product with state 2 when its details have not been loaded yet.
        if (!purchase.isLoaded()) {
            productCache.updateState(productId, 2, null);
        }
        ProductDetails productDetails = purchase.getProductDetails();
        // Without product details no billing flow can be built, so the helper opens and purchase
        // state is reset.
        if (productDetails == null) { // 没有查询到商品
            SubscriptionHelper.open(activity, productId);
            resetPurchase(productId);
            return;
        }
        try {
            BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails);  // 商品
            // A subscription needs an offer token to be bought; in-app products go ahead without
            // one.
            if (purchase.getOfferToken() == null) {
                if (BillingClient.ProductType.SUBS.equals(purchase.getProductType())) {
                    ToastUtils.showShortToast(activity, BillingMessages.PURCHASE_FAILED);
                    resetPurchase(productId);
                    return;
                }
            } else {
                productDetailsParamsBuilder.setOfferToken(purchase.getOfferToken()); // 优惠码
            }
            BillingFlowParams.Builder billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(CollectionUtil.listOf(productDetailsParamsBuilder.build())); // 商品列表
            String oldPurchaseToken = null;
            // An old purchase token turns this into a subscription update with the given proration
            // mode; without one it is a plain purchase.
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
            BillingResult result = billingManager.getClient().launchBillingFlow(activity, billingFlowParams.build());
            // A non-OK launch only resets state here; success is reported through the purchase
            // callbacks.
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                if (Logger.DEBUG) Log.e("BillingManager", "launchBillingFlow failed: " + result.getResponseCode() + " " + result.getDebugMessage());
                resetPurchase(productId);
            }
        } catch (Exception ignore) {
            ToastUtils.showShortToast(activity, BillingMessages.PURCHASE_FAILED);
            resetPurchase(productId);
        }
    }

    /**
     * Joins several async results into one callback. The last non-OK code wins; with none it
     * reports OK. Not synchronized, so callers rely on the results being delivered serially.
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
            // The callback fires only when the count reaches exactly zero, so extra calls after
            // that never fire it again.
            pendingCount--;
            if (pendingCount == 0 && callback != null) {
                callback.onResult(resultCode);
            }
        }
    }
}
