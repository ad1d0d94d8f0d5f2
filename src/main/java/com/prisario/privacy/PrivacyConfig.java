package com.prisario.privacy;

/**
 * A consent request: whether the app may go on without an answer, and who hears the answer.
 */
public class PrivacyConfig {

    private boolean required;
    private PrivacyListener listener;

    public boolean isRequired() {
        return required;
    }

    public PrivacyConfig setRequired(boolean required) {
        this.required = required;
        return this;
    }

    public PrivacyListener getListener() {
        return listener;
    }

    public PrivacyConfig setListener(PrivacyListener listener) {
        this.listener = listener;
        return this;
    }
}
