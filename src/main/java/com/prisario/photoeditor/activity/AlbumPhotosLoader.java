/*
 * Background half of showAlbum: queries the given album's photos off the UI thread, then posts an
 * AlbumPhotosUiUpdater carrying itself and the result, so the updater can read the activity, the
 * album and both scroll flags from its fields.
 */
package com.prisario.photoeditor.activity;

import photoeditor.db.PhotoDao;

import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;

import java.util.ArrayList;

class AlbumPhotosLoader implements Runnable {
    final PhotoSelectActivity activity;
    final Album album;
    final boolean scrollToTop;
    final boolean restorePosition;

    AlbumPhotosLoader(PhotoSelectActivity activity, Album album, boolean scrollToTop, boolean restorePosition) {
        this.activity = activity;
        this.album = album;
        this.scrollToTop = scrollToTop;
        this.restorePosition = restorePosition;
    }

    @Override
    public void run() {
        final ArrayList<Photo> photos = new ArrayList<Photo>(PhotoDao.getInstance().getPhotosInAlbum(album));
        activity.runOnUiThread(new AlbumPhotosUiUpdater(this, photos));
    }
}
