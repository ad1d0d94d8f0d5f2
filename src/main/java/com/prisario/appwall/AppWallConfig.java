package com.prisario.appwall;

/**
 * How the app wall is set up at init: test mode turns its logs on; the gift list's server comes from
 * the pop.properties asset.
 */
public class AppWallConfig {

    private boolean testMode;
    private boolean autoShow = true;
    private boolean enabled = true;
    private boolean navigationBarHidden;
    private String propertiesName = "pop.properties";

    public boolean isTestMode() {
        return testMode;
    }

    public AppWallConfig setTestMode(boolean testMode) {
        this.testMode = testMode;
        return this;
    }

    public boolean isAutoShow() {
        return autoShow;
    }

    public AppWallConfig setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public AppWallConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean isNavigationBarHidden() {
        return navigationBarHidden;
    }

    public AppWallConfig setNavigationBarHidden(boolean navigationBarHidden) {
        this.navigationBarHidden = navigationBarHidden;
        return this;
    }

    public String getPropertiesName() {
        return propertiesName;
    }

    public AppWallConfig setPropertiesName(String propertiesName) {
        this.propertiesName = propertiesName;
        return this;
    }

    /** Base of the image paths in a legacy list: the first server of pop.properties. */
    public String getImageBaseUrl() {
        PopConfig pop = AppWallManager.getInstance().getPopConfig();
        return pop == null ? "" : pop.getBaseUrl();
    }

    /** Appended to each market link so installs are counted for this app's campaign. */
    public String getMarketUrlSuffix() {
        PopConfig pop = AppWallManager.getInstance().getPopConfig();
        return pop == null ? "" : pop.getMarketUrlSuffix();
    }
}
