/*
 * Chained setters fill a signing key and an ordered product list; nothing stops the same product
 * being added twice.
 */
package billing;

import java.util.ArrayList;
import java.util.List;

/**
 * The products the app sells and the key that signs their purchases.
 */
public class BillingConfig {
    private String publicKey;
    private final List<ProductInfo> products = new ArrayList<>();

    public static BillingConfig builder() {
        return new BillingConfig();
    }

    public BillingConfig setPublicKey(String publicKey) {
        this.publicKey = publicKey;
        return this;
    }

    /**
     * Each call appends, so a product added twice is listed twice.
     */
    public BillingConfig addProduct(ProductInfo product) {
        products.add(product);
        return this;
    }

    public String getPublicKey() {
        return publicKey;
    }

    /**
     * The list itself is returned, so adding to it changes this config.
     */
    public List<ProductInfo> getProducts() {
        return products;
    }
}
