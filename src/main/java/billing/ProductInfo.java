package billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * One product the app sells, with its details from the store and whether the user owns it. A
 * product is owned only when the store returned a purchase of it whose signature checks out.
 */
public class ProductInfo {
    /**
     * States of a product: its details not yet loaded, loaded, or a purchase started before they
     * were.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_LOADED = 1;
    public static final int STATE_PENDING = 2;

    private final String productId;
    private final String type;
    private final String basePlanId;
    private final String offerId;
    private ProductDetails productDetails;
    private int state = STATE_NONE;
    private boolean purchased;
    private String purchaseToken;

    private ProductInfo(String productId, String type, String basePlanId, String offerId) {
        this.productId = productId;
        this.type = type;
        this.basePlanId = basePlanId;
        this.offerId = offerId;
    }

    public static ProductInfo subscription(String productId, String basePlanId, String offerId) {
        return new ProductInfo(productId, BillingClient.ProductType.SUBS, basePlanId, offerId);
    }

    public static ProductInfo lifetime(String productId) {
        return new ProductInfo(productId, BillingClient.ProductType.INAPP, null, null);
    }

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }

    public String getProductType() {
        return type;
    }

    public boolean isLoaded() {
        return productDetails != null;
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    void setProductDetails(ProductDetails details) {
        productDetails = details;
        state = STATE_LOADED;
    }

    void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public boolean isPurchased() {
        return purchased;
    }

    void setPurchase(boolean purchased, String purchaseToken) {
        this.purchased = purchased;
        this.purchaseToken = purchased ? purchaseToken : null;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * The offer of the subscription's base plan (the given offer if the store has it, else the
     * base plan itself); null for an in-app product or before the details are loaded.
     */
    public String getOfferToken() {
        if (productDetails == null || productDetails.getSubscriptionOfferDetails() == null) {
            return null;
        }
        String token = null;
        for (ProductDetails.SubscriptionOfferDetails offer : productDetails.getSubscriptionOfferDetails()) {
            if (basePlanId != null && !basePlanId.equals(offer.getBasePlanId())) {
                continue;
            }
            if (offerId != null && offerId.equals(offer.getOfferId())) {
                return offer.getOfferToken();
            }
            if (token == null || offer.getOfferId() == null) {
                token = offer.getOfferToken();
            }
        }
        return token;
    }

    private ProductDetails.PricingPhase getPricingPhase() {
        if (productDetails == null) {
            return null;
        }
        if (BillingClient.ProductType.INAPP.equals(type)) {
            return null;
        }
        String token = getOfferToken();
        List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
        if (offers != null) {
            for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                if (offer.getOfferToken().equals(token)) {
                    List<ProductDetails.PricingPhase> phases = offer.getPricingPhases().getPricingPhaseList();
                    return phases.isEmpty() ? null : phases.get(phases.size() - 1);
                }
            }
        }
        return null;
    }

    /**
     * The formatted price, empty until the details are loaded.
     */
    public String getPrice() {
        if (productDetails != null && productDetails.getOneTimePurchaseOfferDetails() != null) {
            return productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
        }
        ProductDetails.PricingPhase phase = getPricingPhase();
        return phase != null ? phase.getFormattedPrice() : "";
    }

    public long getPriceMicros() {
        if (productDetails != null && productDetails.getOneTimePurchaseOfferDetails() != null) {
            return productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
        }
        ProductDetails.PricingPhase phase = getPricingPhase();
        return phase != null ? phase.getPriceAmountMicros() : 0;
    }

    /**
     * The ISO 4217 code of the price's currency; null until the details are loaded.
     */
    public String getCurrencyCode() {
        if (productDetails != null && productDetails.getOneTimePurchaseOfferDetails() != null) {
            return productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
        }
        ProductDetails.PricingPhase phase = getPricingPhase();
        return phase != null ? phase.getPriceCurrencyCode() : null;
    }

    @Override
    public String toString() {
        return "ProductInfo{" + productId + ", type=" + type + ", state=" + state + ", purchased=" + purchased + '}';
    }
}
