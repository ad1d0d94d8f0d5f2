/*
 * A mutable record of one gift with plain getters and setters, plus two derived checks,
 * isPosterEnabled and isAvailable. The setters check nothing, so the derived results follow
 * whatever the loader and the database last wrote.
 */
package com.prisario.appwall;

/**
 * One app of the gift list: what the wall, dialogs and carousel show, the market link it opens and
 * the per-slot show counts that are kept in the gift table.
 */
public class GiftEntity {

    /**
     * Position of the gift as set by whoever fills the list; toString prints it first.
     */
    private int index;
    private String packageName;
    private String title;
    private String details;
    private String icon;
    private String poster;
    /**
     * Market link opened by AppWallManager.openGift; when it is null, that method builds a store
     * link from packageName instead.
     */
    private String url;
    private String version;
    private String type;
    private String target;
    private boolean submitted;
    /**
     * Raised by one on each openGift call and then written back to the gift table.
     */
    private int clicked;
    /**
     * One show counter per place the gift can appear, as the class comment says; this class only
     * stores them.
     */
    private int rateCount;
    private int dialogCount;
    private int listCount;
    private int sidebarCount;
    private int interstitialCount;
    private int bannerCount;
    /**
     * Together with hidden, this decides isAvailable.
     */
    private boolean installed;
    /**
     * Set from outside; isPosterEnabled trusts posterCached without looking at the disk.
     */
    private boolean iconCached;
    private boolean posterCached;
    private boolean posterHidden;
    private boolean hidden;
    /**
     * Set from outside; nothing in this class compares versions.
     */
    private boolean needUpdate;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /** The icon's address, under the name the app's screens read it by. */
    public String getIconUrl() {
        // Returns the same field as getIcon, so setIcon changes both.
        return icon;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    public int getClicked() {
        return clicked;
    }

    public void setClicked(int clicked) {
        this.clicked = clicked;
    }

    public int getRateCount() {
        return rateCount;
    }

    public void setRateCount(int rateCount) {
        this.rateCount = rateCount;
    }

    public int getDialogCount() {
        return dialogCount;
    }

    public void setDialogCount(int dialogCount) {
        this.dialogCount = dialogCount;
    }

    public int getListCount() {
        return listCount;
    }

    public void setListCount(int listCount) {
        this.listCount = listCount;
    }

    public int getSidebarCount() {
        return sidebarCount;
    }

    public void setSidebarCount(int sidebarCount) {
        this.sidebarCount = sidebarCount;
    }

    public int getInterstitialCount() {
        return interstitialCount;
    }

    public void setInterstitialCount(int interstitialCount) {
        this.interstitialCount = interstitialCount;
    }

    public int getBannerCount() {
        return bannerCount;
    }

    public void setBannerCount(int bannerCount) {
        this.bannerCount = bannerCount;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public boolean isIconCached() {
        return iconCached;
    }

    public void setIconCached(boolean iconCached) {
        this.iconCached = iconCached;
    }

    public boolean isPosterCached() {
        return posterCached;
    }

    public void setPosterCached(boolean posterCached) {
        this.posterCached = posterCached;
    }

    public boolean isPosterHidden() {
        return posterHidden;
    }

    public void setPosterHidden(boolean posterHidden) {
        this.posterHidden = posterHidden;
    }

    /** A poster is shown only once it is in the disk cache and the list does not hide it. */
    public boolean isPosterEnabled() {
        // Example: a poster URL with posterCached true and posterHidden false gives true; the same
        // gift with posterCached false gives false, so nothing is shown before the image is
        // fetched.
        return poster != null && posterCached && !posterHidden;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** The user's copy of the app is older than the one the list offers. */
    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    /** Offered to the user: not installed yet and not hidden by the list. */
    public boolean isAvailable() {
        // Example: installed false and hidden false give true; either flag set gives false.
        // needUpdate plays no part, so an installed app that needs an update is not available.
        return !installed && !hidden;
    }

    @Override
    public String toString() {
        // Only index, package name, title and the installed flag are printed.
        return "GiftEntity{" + index + ", " + packageName + ", " + title + ", installed=" + installed + "}";
    }
}
