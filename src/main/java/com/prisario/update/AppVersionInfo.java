/*
 * Reads the installed package's version name and last install or update time from the package
 * manager into a small holder. If the lookup fails, the failure is logged and the fields keep
 * their defaults, which isValid then reports as invalid.
 */
package com.prisario.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mirezo.library.DateUtils;
import com.mirezo.library.Logger;

public class AppVersionInfo {
    private long lastUpdateTime;
    private String versionName;

    private AppVersionInfo() {
    }

    /**
     * A new instance is returned even when the lookup throws, so callers must check isValid before
     * trusting either field.
     */
    public static AppVersionInfo fromContext(Context context) {
        AppVersionInfo versionInfo = new AppVersionInfo();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionInfo.setVersionName(packageInfo.versionName);
            versionInfo.setLastUpdateTime(packageInfo.lastUpdateTime);
        } catch (Exception e) {
            Logger.logException("VersionInfo", e);
        }
        return versionInfo;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Zero is the unset default of lastUpdateTime, so both a failed lookup and a missing version
     * name give false.
     */
    public boolean isValid() {
        return lastUpdateTime > 0 && versionName != null;
    }

    @Override
    public String toString() {
        return "VersionInfo{" +
                "lastUpdateTime=" + DateUtils.formatDate(lastUpdateTime, null) +
                ", versionName='" + versionName + '\'' +
                '}';
    }
}
