package billing;

import android.app.Activity;

import java.util.List;

public interface BillingListener {
    void queryProducts();

    /**
     * manual true forces a restore even while one is running; the callback may be null.
     */
    void restorePurchases(boolean manual, ResultCallback callback);

    /**
     * oldProductId is null for a fresh purchase.
     */
    void launchPurchase(Activity activity, String oldProductId, String productId, int prorationMode);

    void updateProducts(List<String> productIds);

    interface ResultCallback {
        void onResult(int resultCode);
    }
}
