/*
 * Bridges BillingManager product updates to one RemoveAdsActivity. Each onProductInfoUpdate call
 * is forwarded, with its action code and product unchanged, to that activity's product listener.
 */
package com.prisario.camera.activity;

import billing.ProductInfo;
import billing.ProductInfoListener;

public final class RemoveAdsProductListener implements ProductInfoListener {
    public final RemoveAdsActivity activity;

    public RemoveAdsProductListener(RemoveAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProductInfoUpdate(int i, ProductInfo inAppProduct) {
        activity.ON_PRODUCT_INFO_LISTENER.onProductInfo(i, inAppProduct);
    }
}
