package com.prisario.photoeditor.manager;

import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;

import java.util.List;

/**
 * Source of the photos and albums shown by the picker.
 */
public interface PhotoDataSource {
    List<Photo> getPhotos();

    List<Album> getAlbums();

    void deletePhoto(Photo photo);

    List<Photo> getAlbumPhotos(Album album);

    boolean isReady();

    void reload();

}
