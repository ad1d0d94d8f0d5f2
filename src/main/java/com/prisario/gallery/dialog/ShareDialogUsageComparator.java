/*
 * Comparator that casts both items to ShareAppInfo and orders them with
 * ShareDialog.compareByUsage. Any other element type throws ClassCastException.
 */
package com.prisario.gallery.dialog;

import com.prisario.gallery.entity.ShareAppInfo;

import java.util.Comparator;

public final class ShareDialogUsageComparator implements Comparator {

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        return ShareDialog.compareByUsage((ShareAppInfo) obj, (ShareAppInfo) obj2);
    }
}
