/*
 * Comparator over ShareAppInfo items that defers to ShareActivity.compareByWeight; an item of any
 * other type throws ClassCastException.
 */
package com.prisario.gallery.activity;

import com.prisario.gallery.entity.ShareAppInfo;

import java.util.Comparator;

public final class ShareEntityReverseComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return ShareActivity.compareByWeight((ShareAppInfo) a, (ShareAppInfo) b);
    }
}
