package subscription;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store's page for managing the app's subscription to a product, where the purchase
 * can be made when the app could not load the product itself.
 */
public abstract class SubscriptionHelper {

    public static void open(Activity activity, String productId) {
        Uri uri = Uri.parse("https://play.google.com/store/account/subscriptions").buildUpon()
                .appendQueryParameter("sku", productId)
                .appendQueryParameter("package", activity.getPackageName())
                .build();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException ignored) {
            // no browser or store app to open it
        }
    }
}
