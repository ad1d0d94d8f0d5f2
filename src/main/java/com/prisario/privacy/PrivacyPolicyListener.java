package com.prisario.privacy;

/**
 * Told how the user answered the consent dialog, or that it could not be shown.
 */
public interface PrivacyPolicyListener {

    void onResult(boolean agreed);

    void onShowFailed();
}
