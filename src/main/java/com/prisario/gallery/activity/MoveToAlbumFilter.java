/*
 * Predicate for CollectionUtil that casts each item to GroupEntity and accepts it when
 * MoveToAlbumActivity.isBucketIdMatch matches it against the stored position.
 */
package com.prisario.gallery.activity;

import com.prisario.gallery.entity.GroupEntity;
import com.mirezo.library.CollectionUtil;

public final class MoveToAlbumFilter implements CollectionUtil.ItemFilter {
    public final int position;

    public MoveToAlbumFilter(int position) {
        this.position = position;
    }

    @Override
    public final boolean test(Object item) {
        return MoveToAlbumActivity.isBucketIdMatch(position, (GroupEntity) item);
    }
}
