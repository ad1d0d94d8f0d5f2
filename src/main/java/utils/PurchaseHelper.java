package utils;

import android.app.Activity;

import billing.BillingManager;

/**
 * The editor's paid feature, the AI background eraser, bought and checked through the app's
 * billing client.
 */
public class PurchaseHelper {

    public static final String PRODUCT_BACKGROUND_ERASER = "photo.editor.background.eraser";

    /**
     * Starts the store's purchase flow for productId.
     */
    public static void openPurchase(Activity activity, String productId) {
        BillingManager.getInstance().purchase(activity, productId);
    }

    /**
     * Whether the billing client holds a purchase of the background eraser.
     */
    public static boolean isPurchased() {
        return BillingManager.getInstance().isPurchased(PRODUCT_BACKGROUND_ERASER);
    }
}
