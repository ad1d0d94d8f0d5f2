package com.prisario.adv.base;

/**
 * Follows one ad through its states: loaded or failed, used, opened, closed.
 */
public interface AdStateListener {

    void onLoadResult(boolean loaded);

    void onAdUsed();

    void onAdOpened();

    void onAdClosed();
}
