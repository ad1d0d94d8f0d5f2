/*
 * Converts each String element to ExcludeAlbumActivity.getCameraPath of it, for CollectionUtil
 * mapping.
 */
package com.prisario.gallery.activity;

import com.lb.library.CollectionUtil;

public final class ExcludeAlbumNameMapper implements CollectionUtil.Mapper{
    @Override
    public final Object map(Object o) {
        return ExcludeAlbumActivity.getCameraPath((String) o);
    }
}
