package com.prisario.privacy;

import android.content.Context;

/**
 * Asks for consent to the privacy policy once: the dialog shows until the user agrees, and the
 * answer goes to the listener of the open request.
 */
public class PrivacyPolicyManager {

    private static PrivacyPolicyListener sListener;

    public static boolean isAgreed(Context context) {
        return context.getSharedPreferences("PrivacyPolicy", Context.MODE_PRIVATE).getBoolean("agreed", false);
    }

    /**
     * Answers at once when consent was given before; otherwise shows the dialog.
     */
    public static void show(Context context, PrivacyPolicyListener listener) {
        if (isAgreed(context)) {
            listener.onResult(true);
            return;
        }
        sListener = listener;
        PrivacyPolicyPrefs.setConsentRequestTime(context, System.currentTimeMillis());
        PrivacyPolicyDialog.showDialog(context, listener);
    }

    public static void onResult(Context context, boolean agreed) {
        if (agreed) {
            context.getSharedPreferences("PrivacyPolicy", Context.MODE_PRIVATE).edit().putBoolean("agreed", true).apply();
        }
        PrivacyPolicyListener listener = sListener;
        sListener = null;
        if (listener != null) {
            listener.onResult(agreed);
        }
    }
}
