/*
 * Describes one app that can receive a share: its label, package, activity name and icon, and how
 * recently and how often it was used for sharing. The fields are package-private, so code in the
 * same package can set them without going through the setters.
 */
package com.prisario.gallery.entity;

import android.graphics.drawable.Drawable;

public class ShareAppInfo {

    // 应用名称
    String appName;
    // 应用包名
    String packageName;
    // 应用的 Activity 名称
    String className;

    // 应用图标
    Drawable icon;
    // 最后一次开始分享的时间
    long lastUsedTime;
    // 应用使用次数
    int usageCount;

    public String getAppName() {
        return appName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getClassName() {
        return className;
    }

    public long getLastUsedTime() {
        return lastUsedTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getUsageCount() {
        return usageCount;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setLastUsedTime(long lastUsedTime) {
        this.lastUsedTime = lastUsedTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUsageCount(int usageCount) {
        this.usageCount = usageCount;
    }

    @Override
    public String toString() {
        // Only the package name and the two usage values are printed. The app name, activity name
        // and icon are left out of the text.
        return "ShareApp{" +
                "packageName='" + packageName + '\'' +
                ", lastUsedTime=" + lastUsedTime +
                ", usageCount=" + usageCount +
                '}';
    }
}
