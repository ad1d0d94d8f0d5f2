/*
 * Serves photos and albums from the PhotoDao singleton and reports readiness and reloads through
 * the shared PhotoLoader. EditorLauncher.init registers the loader's observer only when this class
 * is the selection source.
 */
package com.prisario.photoeditor.manager;

import photoeditor.db.PhotoDao;
import app.media.PhotoLoader;

import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;

import java.util.List;

public class DefaultPhotoDataSource implements PhotoDataSource {
    @Override
    public List<Photo> getPhotos() {
        return PhotoDao.getInstance().getPhotos(true);
    }

    @Override
    public List<Album> getAlbums() {
        return PhotoDao.getInstance().getAlbums();
    }

    @Override
    public void deletePhoto(Photo photo) {
        PhotoDao.getInstance().insertPhoto(photo);
    }

    @Override
    public List<Photo> getAlbumPhotos(Album album) {
        return PhotoDao.getInstance().getPhotosInAlbum(album);
    }

    @Override
    public boolean isReady() {
        // Reads a static flag, so readiness reflects the shared loader and not this instance.
        return PhotoLoader.initialized;
    }

    @Override
    public void reload() {
        // Refreshes the shared PhotoLoader, while the lists themselves are read from PhotoDao.
        PhotoLoader.getInstance().refresh();
    }
}
