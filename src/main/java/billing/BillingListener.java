package billing;

/**
 * Told of each product whose details or purchase state were read or changed. The type is
 * {@link BillingManager#UPDATE_DETAILS}, {@link BillingManager#UPDATE_PURCHASE} or
 * {@link BillingManager#UPDATE_CURRENT}.
 */
public interface BillingListener {
    void onProductInfo(int type, ProductInfo info);

    interface ResultCallback {
        void onResult(int resultCode);
    }
}
