package com.prisario.privacy;

import android.app.Activity;

/**
 * Runs a consent request. A dialog that cannot be shown counts as a rejection when consent is
 * required, and as agreement otherwise.
 */
public class PrivacyHelper {

    public static void show(Activity activity, final PrivacyConfig config) {
        PrivacyPolicyManager.show(activity, new PrivacyPolicyListener() {
            @Override
            public void onResult(boolean agreed) {
                answer(config, agreed ? 0 : 1);
            }

            @Override
            public void onShowFailed() {
                answer(config, config.isRequired() ? 1 : 0);
            }
        });
    }

    private static void answer(PrivacyConfig config, int which) {
        if (config.getListener() != null) {
            config.getListener().onResult(which);
        }
    }
}
