/*
 * Generates two RSA key pairs, configures BillingManager with one public key, and passes
 * onPurchasesUpdated purchases whose JSON is signed with SHA1withRSA by either key. Only the
 * purchase signed by the configured key marks its product purchased. That subscription is then no
 * longer expired, and an interstitial load hands its callback null. A product listener records
 * every update as id:purchased, so the rejected lifetime purchase shows up as a false update.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.mirezo.library.AppContextHolder;
import com.prisario.adv.AdManagerHolder;
import com.prisario.adv.base.BaseAd;
import com.prisario.adv.request.AdmobIdGroup;

import app.core.AdsBillingHelper;
import config.AppState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * With no store nothing is owned; a purchase counts only when it is signed with the config's key,
 * and a subscription bought so turns the ads off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingManagerTest {

    /** The purchases made here stay in the app-wide billing state: later tests start unpaid again. */
    @After
    public void forgetPurchases() {
        // Re-initialises with the same two products but no public key, replacing the config that
        // holds this test's key. Both flags are then written directly.
        BillingManager.getInstance().init(BillingConfig.builder()
                .addProduct(ProductInfo.subscription("camera2pro_subs_month", "month", "month"))
                .addProduct(ProductInfo.lifetime("camera2pro_lifetime_vip")));
        AppState.isVip = true;
        AdsBillingHelper.isVip = false;
    }

    private static Purchase purchase(String productId, KeyPair signer) throws Exception {
        // The signature covers the exact UTF-8 bytes of this string, which is also the JSON the
        // Purchase receives. Verification can therefore pass only against the public half of the
        // signing key. The product id also appears in the token, so each product's purchase has
        // its own token.
        String json = "{\"orderId\":\"GPA.1\",\"packageName\":\"photo.hd.video.beauty.camera\",\"productId\":\""
                + productId + "\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"token-" + productId
                + "\",\"acknowledged\":true}";
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(signer.getPrivate());
        signature.update(json.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the Base64 signature on one line with no newline.
        return new Purchase(json, Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
    }

    @Test
    public void onlyPurchasesSignedWithTheConfigKeyCount() throws Exception {
        AppContextHolder.getInstance().setApplication(RuntimeEnvironment.getApplication());
        // The app's billing listener, as the app's start sets it up.
        AdsBillingHelper.init();
        // Two 1024-bit pairs: appKey's public half goes into the config, and otherKey signs the
        // purchase that must be refused.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair appKey = generator.generateKeyPair();
        KeyPair otherKey = generator.generateKeyPair();
        BillingManager manager = BillingManager.getInstance();
        manager.init(BillingConfig.builder()
                .setPublicKey(Base64.encodeToString(appKey.getPublic().getEncoded(), Base64.NO_WRAP))
                .addProduct(ProductInfo.subscription("camera2pro_subs_month", "month", "month"))
                .addProduct(ProductInfo.lifetime("camera2pro_lifetime_vip")));
        List<String> updates = new ArrayList<>();
        manager.getProductListeners().addListener((type, info) -> updates.add(info.getProductId() + ":" + info.isPurchased()));
        // Before any purchase nothing is owned, and the subscription reads as expired.
        assertFalse(manager.isPurchased("camera2pro_lifetime_vip"));
        assertTrue(manager.isSubscriptionExpired());

        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // A well-formed purchase signed by the other key leaves the lifetime product unowned,
        // though the listener still records it as false.
        manager.onPurchasesUpdated(ok, Collections.singletonList(purchase("camera2pro_lifetime_vip", otherKey)));
        assertFalse(manager.isPurchased("camera2pro_lifetime_vip"));

        manager.onPurchasesUpdated(ok, Collections.singletonList(purchase("camera2pro_subs_month", appKey)));
        assertTrue(manager.isPurchased("camera2pro_subs_month"));
        // Once the properly signed subscription is accepted, it counts as active.
        assertFalse(manager.isSubscriptionExpired());
        // A subscriber gets no ads.
        List<BaseAd> ads = new ArrayList<>();
        AdManagerHolder.getInstance().getAdLoader().load(AdmobIdGroup.NAME_ADMOB_INTERSTITIAL_MAIN, null, false, ads::add);
        // The load callback is called once, with null, and no ad reaches the subscriber.
        assertEquals(Collections.singletonList(null), ads);
        // The order matches the two onPurchasesUpdated calls: the rejected lifetime purchase, then
        // the accepted subscription.
        assertEquals(List.of("camera2pro_lifetime_vip:false", "camera2pro_subs_month:true"), updates);
    }
}
