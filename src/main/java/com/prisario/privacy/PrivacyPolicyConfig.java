/*
 * Holds the policy screen's settings, filled through setters that return the config for chaining.
 * Unset urls stay null, and the policy screen shows its bundled page for a null url. The colours
 * default to opaque black for the bar and opaque white for the text.
 */
package com.prisario.privacy;

import android.graphics.drawable.Drawable;

/**
 * What the policy screen shows: its title and colours, and the pages it links to. A plain url is
 * the page shown first; otherwise the privacy page is.
 */
public class PrivacyPolicyConfig {

    private String title;
    private String url;
    private String chineseUrl;
    private String privacyUrl;
    private String termsUrl;
    private String contactUrl;
    private String supportUrl;
    private Drawable background;
    private int barColor = 0xFF000000;
    private int textColor = 0xFFFFFFFF;

    public String getTitle() {
        return title;
    }

    public PrivacyPolicyConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Falls back to the privacy url, so with neither set the result is null.
     */
    public String getUrl() {
        return url != null ? url : privacyUrl;
    }

    public PrivacyPolicyConfig setUrl(String url) {
        this.url = url;
        return this;
    }

    /** The page shown first when the device's language is Chinese; the plain url otherwise. */
    public String getUrl(java.util.Locale locale) {
        // Only the language part of the locale is compared, so a zh_TW locale matches too. For
        // example, with url null, privacyUrl "p" and chineseUrl "c", a zh locale gives "c" and an
        // en locale gives "p".
        return chineseUrl != null && "zh".equals(locale.getLanguage()) ? chineseUrl : getUrl();
    }

    public PrivacyPolicyConfig setChineseUrl(String chineseUrl) {
        this.chineseUrl = chineseUrl;
        return this;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public PrivacyPolicyConfig setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
        return this;
    }

    /**
     * Null when no terms page is set, which hides the terms link on the policy screen.
     */
    public String getTermsUrl() {
        return termsUrl;
    }

    public PrivacyPolicyConfig setTermsUrl(String termsUrl) {
        this.termsUrl = termsUrl;
        return this;
    }

    public String getContactUrl() {
        return contactUrl;
    }

    public PrivacyPolicyConfig setContactUrl(String contactUrl) {
        this.contactUrl = contactUrl;
        return this;
    }

    public String getSupportUrl() {
        return supportUrl;
    }

    public PrivacyPolicyConfig setSupportUrl(String supportUrl) {
        this.supportUrl = supportUrl;
        return this;
    }

    public Drawable getBackground() {
        return background;
    }

    public PrivacyPolicyConfig setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    public int getBarColor() {
        return barColor;
    }

    public PrivacyPolicyConfig setBarColor(int barColor) {
        this.barColor = barColor;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public PrivacyPolicyConfig setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }
}
