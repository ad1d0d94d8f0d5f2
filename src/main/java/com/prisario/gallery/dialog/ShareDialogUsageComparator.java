/*
 * Comparator that casts both items to ShareAppInfo and orders them with
 * ShareDialog.compareByUsage. Any other element type throws ClassCastException.
 */
package com.prisario.gallery.dialog;

import com.prisario.gallery.entity.ShareAppInfo;

import java.util.Comparator;

public final class ShareDialogUsageComparator implements Comparator {

    @Override
    public final int compare(Object first, Object second) {
        return ShareDialog.compareByUsage((ShareAppInfo) first, (ShareAppInfo) second);
    }
}
