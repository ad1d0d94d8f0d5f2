/*
 * Carries options for a consent request, and each setter returns the same object so calls can be
 * chained. The required flag only takes effect while Logger.debugEnabled is set.
 */
package com.prisario.privacy;

import com.mirezo.library.Logger;

public class ConsentOptions {

    private boolean showable = true;
    private boolean required;
    private boolean consentGiven;
    private boolean timeoutEnabled;
    private LoadEndCallback callback;

    public long getTimeout() {
        // Gives 30000 ms when the timeout is enabled and 0 otherwise.
        return timeoutEnabled ? 30000L : 0L;
    }

    public LoadEndCallback getCallback() {
        return callback;
    }

    public boolean isShowable() {
        return showable;
    }

    public boolean isConsentGiven() {
        return consentGiven;
    }

    public boolean isRequiredEnabled() {
        // The debug flag is checked again on read, so a value set while debugging reads as false
        // once debugging is off.
        return required && Logger.debugEnabled;
    }

    public ConsentOptions setRequired(boolean required) {
        if (Logger.debugEnabled) {
            this.required = required;
        }
        return this;
    }


    public ConsentOptions setCallback(LoadEndCallback callback) {
        this.callback = callback;
        return this;
    }
}
