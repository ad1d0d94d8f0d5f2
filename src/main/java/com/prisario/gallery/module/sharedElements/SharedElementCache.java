/*
 * Static one-slot handoff for an ImageEntity: put replaces any earlier entry, take returns it once
 * and empties the slot, giving null when nothing is stored.
 */
package com.prisario.gallery.module.sharedElements;

import com.prisario.gallery.entity.ImageEntity;

import java.util.HashMap;
import java.util.Map;

public abstract class SharedElementCache {
    private final static Map shareItems = new HashMap();

    public static ImageEntity takeShareItem() {
        return (ImageEntity) shareItems.remove("share_item");
    }

    public static void putShareItem(ImageEntity imageEntity) {
        shareItems.put("share_item", imageEntity);
    }

}
