/*
 * Maps each state of the update check to the app's string id: checking, none available,
 * downloading, failed, pending and unknown. Being abstract, the class is never instantiated, and
 * its ids are read statically.
 */
package com.prisario.update;

import photo.hd.video.beauty.camera.R;

/**
 * Texts of the update check.
 */
public abstract class UpdateStrings {
    public static final int checkingUpdate = R.string.update_checking;
    public static final int noUpdateAvailable = R.string.update_none_available;
    public static final int updateDownloading = R.string.update_downloading;
    public static final int updateFailed = R.string.update_failed;
    public static final int updatePending = R.string.update_pending;
    public static final int updateStatusUnknown = R.string.update_status_unknown;
}
