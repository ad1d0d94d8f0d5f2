/*
 * Applies one finished album query on the UI thread: gives the photos to the album grid, shows
 * that grid, then scrolls to the top or restores the saved position, and titles the toolbar with
 * the album name.
 */
package com.prisario.photoeditor.activity;

import android.view.View;

import java.util.ArrayList;

class AlbumPhotosUiUpdater implements Runnable {
    final AlbumPhotosLoader loader;
    final ArrayList photos;

    AlbumPhotosUiUpdater(AlbumPhotosLoader loader, ArrayList photos) {
        this.loader = loader;
        this.photos = photos;
    }

    @Override
    public void run() {
        loader.activity.mAlbumPhotoAdapter.setPhotos(photos);
        // Visibility comes first because restoreListPosition picks the layout manager by whether
        // the album grid is shown.
        if (loader.activity.mAlbumPhotoRecyclerView.getVisibility() != View.VISIBLE) {
            loader.activity.mAlbumPhotoRecyclerView.setVisibility(View.VISIBLE);
        }
        if (loader.scrollToTop) {
            loader.activity.mAlbumPhotoRecyclerView.scrollToPosition(0);
        } else if (loader.restorePosition) {
            loader.activity.restoreListPosition();
        }
        loader.activity.mToolBar.setTitle(loader.album.getBucketDisplayName());
    }
}
