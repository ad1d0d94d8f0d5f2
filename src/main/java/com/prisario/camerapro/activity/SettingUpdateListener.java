/*
 * Callback for an update check that passes the result, together with the SettingActivity it was
 * made for, to SettingActivity.updateNewVersionTip.
 */
package com.prisario.camerapro.activity;

import com.prisario.update.UpdateCallback;
import com.prisario.update.UpdateResult;

public final class SettingUpdateListener implements UpdateCallback {
    public final SettingActivity activity;

    public SettingUpdateListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public final void onUpdateResult(UpdateResult result) {
        SettingActivity.updateNewVersionTip(this.activity, result);
    }
}
