/*
 * Receives an int action and the product it concerns.
 */
package billing;

public interface ProductInfoListener {
    void onProductInfoUpdate(int action, ProductInfo info);
}
