package com.prisario.adv.base;

/**
 * An {@link AdStateListener} for callers that follow only some of the states: the others are
 * ignored.
 */
public abstract class SimpleAdStateListener implements AdStateListener {

    @Override
    public void onLoadResult(boolean loaded) {
    }

    @Override
    public void onAdUsed() {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdClosed() {
    }
}
