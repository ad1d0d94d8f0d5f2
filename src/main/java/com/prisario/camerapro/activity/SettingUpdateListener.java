/*
 * Callback for an update check that shows the new-version tip of the SettingActivity it was made for
 * when an update is available.
 */
package com.prisario.camerapro.activity;

import android.view.View;

import com.prisario.update.UpdateCallback;
import com.prisario.update.UpdateResult;

import photo.hd.video.beauty.camera.R;

public final class SettingUpdateListener implements UpdateCallback {
    public final SettingActivity activity;

    public SettingUpdateListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public final void onUpdateChecked(UpdateResult result) {
        activity.findViewById(R.id.new_version_text).setVisibility(result.getAvailable() ? View.VISIBLE : View.GONE);
    }
}
