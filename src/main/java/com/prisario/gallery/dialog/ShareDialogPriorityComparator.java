/*
 * Comparator that casts both items to ShareAppInfo and orders them with
 * ShareDialog.compareByPriority. Any other element type throws ClassCastException.
 */
package com.prisario.gallery.dialog;

import com.prisario.gallery.entity.ShareAppInfo;

import java.util.Comparator;

public final class ShareDialogPriorityComparator implements Comparator {

    @Override
    public final int compare(Object first, Object second) {
        return ShareDialog.compareByPriority((ShareAppInfo) first, (ShareAppInfo) second);
    }
}
