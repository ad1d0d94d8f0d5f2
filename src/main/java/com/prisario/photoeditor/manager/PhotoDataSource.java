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

    /**
     * Records a photo that was just taken or saved, so the lists show it; the default source stores
     * it in the photo table, the gallery's resyncs its recent media.
     */
    void deletePhoto(Photo photo);

    List<Photo> getAlbumPhotos(Album album);

    boolean isReady();

    void reload();

}
