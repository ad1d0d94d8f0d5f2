package billing;

import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The products of the billing config by id, with the details the store sent for them.
 */
class ProductCache {
    private final Map<String, ProductInfo> products = new LinkedHashMap<>();

    void setProducts(List<ProductInfo> infos) {
        products.clear();
        for (ProductInfo info : infos) {
            products.put(info.getProductId(), info);
        }
    }

    boolean hasProductIds() {
        return !products.isEmpty();
    }

    List<ProductInfo> getProductInfos() {
        return new ArrayList<>(products.values());
    }

    /**
     * The product of that id; an id outside the config gets an in-app product of its own.
     */
    ProductInfo getPurchase(String productId) {
        ProductInfo info = products.get(productId);
        if (info == null) {
            info = ProductInfo.lifetime(productId);
            products.put(productId, info);
        }
        return info;
    }

    void putProductDetails(String type, List<ProductDetails> detailsList) {
        for (ProductDetails details : detailsList) {
            ProductInfo info = products.get(details.getProductId());
            if (info != null && type.equals(info.getType())) {
                info.setProductDetails(details);
            }
        }
    }

    void updateState(String productId, int state, ProductDetails details) {
        ProductInfo info = getPurchase(productId);
        if (details != null) {
            info.setProductDetails(details);
        } else {
            info.setState(state);
        }
    }
}
