package com.prisario.privacy;

/**
 * The answer to a consent request: 0 agreed, 1 rejected.
 */
public interface PrivacyListener {

    void onResult(int which);
}
