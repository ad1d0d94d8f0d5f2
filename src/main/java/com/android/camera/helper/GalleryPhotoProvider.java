/*
 * Adapts the gallery's database and group utilities to the photo editor's data source interface.
 * Gallery entities are converted to editor types on each call: ImageEntity becomes Photo and
 * GroupEntity becomes Album. Delete and reload both only start a recent sync through
 * SourceSyncManager.
 */
package com.android.camera.helper;

import android.content.Context;

import app.gallery.sync.DBManager;
import app.gallery.sync.SourceSyncManager;
import app.gallery.util.GalleryGroupUtils;
import app.gallery.util2.AppConfig;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;
import com.mirezo.library.CollectionUtil;

import java.util.List;

import photo.hd.video.beauty.camera.R;

public class GalleryPhotoProvider implements com.prisario.photoeditor.manager.PhotoDataSource {

    private final Context context;

    public GalleryPhotoProvider(Context context) {
        this.context = context;
    }

    @Override
    public List getPhotos() {
        // Reads the photo list from the DBManager singleton and converts each ImageEntity with
        // toPhoto.
        return CollectionUtil.transform(DBManager.getInstance().getPhotosList(), item -> GalleryGroupUtils.toPhoto((ImageEntity) item));
    }

    @Override
    public List getAlbums() {
        List<GroupEntity> groups = GalleryGroupUtils.getVideoGroups(context);
        // An extra group that is not in the stored groups, labelled with the "all photos" string;
        // its stats are filled before it is converted.
        GroupEntity allGroup = new GroupEntity(14, context.getString(R.string.all_photos));
        DBManager.getInstance().fillGroupStats(allGroup, AppConfig.modeNone);
        List albums = CollectionUtil.transform(groups, item -> GalleryGroupUtils.toAlbum((GroupEntity) item));
        // The "all photos" album always comes first.
        albums.add(0, GalleryGroupUtils.toAlbum(allGroup));
        return albums;
    }

    @Override
    public void deletePhoto(Photo photo) {
        // The photo argument is not used; the call only starts a recent sync, just as reload does.
        SourceSyncManager.getInstance().startRecentSync();
    }

    @Override
    public List getAlbumPhotos(Album album) {
        // The album is turned back into a group and its images are sorted with AppConfig.modeNone,
        // the same mode used for the all-photos stats. Each image is then converted to a Photo.
        return CollectionUtil.transform(GalleryGroupUtils.getSortedImages(GalleryGroupUtils.fromAlbum(album), AppConfig.modeNone), item -> GalleryGroupUtils.toPhoto((ImageEntity) item));
    }

    @Override
    public boolean isReady() {
        // Reports ready at once; no loading state is tracked here.
        return true;
    }

    @Override
    public void reload() {
        SourceSyncManager.getInstance().startRecentSync();
    }
}
