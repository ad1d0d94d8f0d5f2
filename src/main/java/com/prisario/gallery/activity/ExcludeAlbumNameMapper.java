/*
 * Converts each String element to ExcludeAlbumActivity.getCameraPath of it, for CollectionUtil
 * transform.
 */
package com.prisario.gallery.activity;

import com.mirezo.library.CollectionUtil;

public final class ExcludeAlbumNameMapper implements CollectionUtil.Mapper{
    @Override
    public final Object apply(Object o) {
        return ExcludeAlbumActivity.getCameraPath((String) o);
    }
}
