/*
 * Comparator that casts both items to ShareAppInfo and orders them with
 * ShareActivity.compareByCount.
 */
package com.prisario.gallery.activity;

import com.prisario.gallery.entity.ShareAppInfo;

import java.util.Comparator;

public final class ShareEntityComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return ShareActivity.compareByCount((ShareAppInfo) a, (ShareAppInfo) b);
    }
}
