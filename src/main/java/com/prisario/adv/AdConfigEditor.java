package com.prisario.adv;

import ads.config.AdsManager;

/**
 * Hands the live ad configs to an edit; the change takes effect once the holder applies the
 * config.
 */
public class AdConfigEditor {

    public interface ConfigEdit {
        void edit(Object config);
    }

    public AdConfigEditor editSwitchConfig(ConfigEdit edit) {
        edit.edit(AdsManager.getSwitchConfig());
        return this;
    }
}
