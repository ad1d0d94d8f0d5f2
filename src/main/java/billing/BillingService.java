package billing;

import android.app.Activity;

import java.util.List;

/**
 * The store requests of the billing manager: product details, restores and purchases.
 */
public interface BillingService {
    void queryProducts();

    /**
     * manual true forces a restore even while one is running; the callback may be null.
     */
    void restorePurchases(boolean manual, BillingListener.ResultCallback callback);

    /**
     * oldProductId is null for a fresh purchase.
     */
    void launchPurchase(Activity activity, String oldProductId, String productId, int prorationMode);

    void updateProducts(List<String> productIds);
}
