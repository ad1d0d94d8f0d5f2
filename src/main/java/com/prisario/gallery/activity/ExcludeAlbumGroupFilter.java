/*
 * Keeps GroupEntity elements that ExcludeAlbumActivity.isAlbumListed reports as listed in the held
 * groups list, for CollectionUtil filtering; the list is kept as a reference.
 */
package com.prisario.gallery.activity;

import com.prisario.gallery.entity.GroupEntity;
import com.mirezo.library.CollectionUtil;

import java.util.List;

public final class ExcludeAlbumGroupFilter implements CollectionUtil.ItemFilter {
    public final List groups;

    public ExcludeAlbumGroupFilter(List groups) {
        this.groups = groups;
    }

    @Override
    public final boolean test(Object o) {
        return ExcludeAlbumActivity.isAlbumListed(this.groups, (GroupEntity) o);
    }
}
