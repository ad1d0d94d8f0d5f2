/*
 * Decides what happens after photos are picked in PhotoSelectActivity, based on the mode in the
 * selection params. Modes -1, 1, 2, 3 and 4 open the collage, freestyle, stitch or multi-fit
 * editor with the whole list. Mode 0 opens the single-photo editor with the first photo's path,
 * and mode 6 returns the first photo as the activity result. Any other mode does nothing. The
 * class holds no state, so its Parcelable methods write and read nothing.
 */
package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.MultiFitParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.StitchParams;
import com.mirezo.library.CollectionUtil;

import java.util.List;

public class PhotoSelectCallback implements IPhotoSelectCallback {
    @Override
    public void onPhotosSelected(PhotoSelectActivity activity, List photos, PhotoSelectParams params) {
        // With no photos nothing opens, which also keeps every get(0) below in range.
        if (CollectionUtil.isEmpty(photos)) {
            return;
        }
        // Mode -1 comes from the shop: a collage opens with the picked template, frame, font or
        // resource group.
        if (params.getMode() == -1) {
            // Each editor has its own request code from 17 to 21; modes -1 and 1 share 18 because
            // both open the collage.
            EditorLauncher.openCollage(activity, 18,
                    new CollageParams()
                            .setPhotos(photos)
                            .setTemplate(params.getTemplate())
                            .setFrame(params.getFrame())
                            .setFontEntity(params.getFontEntity())
                            .setResourceType(params.getResourceType())
                            .setUseGroupName(params.getResourceGroup())
                            .setSaveListener(new PhotoSaveListener())
                            .setShareDelegate(new GoShareDelegate())
                            .setHomeDelegate(new GoHomeDelegate()));
        } else if (params.getMode() == 0) {
            // Only the first photo's data path reaches the editor, and the other selected photos
            // are ignored.
            EditorLauncher.openEditor(activity, 17,
                    new EditorParams()
                            .setPhotoPath(((Photo) photos.get(0)).getData())
                            .setSaveListener(new PhotoSaveListener())
                            .setShareDelegate(new GoShareDelegate())
                            .setHomeDelegate(new GoHomeDelegate()));
        } else if (params.getMode() == 1) {
            EditorLauncher.openCollage(activity, 18,
                    new CollageParams()
                            .setPhotos(photos)
                            .setSaveListener(new PhotoSaveListener())
                            .setShareDelegate(new GoShareDelegate())
                            .setHomeDelegate(new GoHomeDelegate()));
        } else if (params.getMode() == 2) {
            EditorLauncher.openFreestyle(activity, 19,
                    new FreestyleParams()
                            .setPhotos(photos)
                            .setSaveListener(new PhotoSaveListener())
                            .setShareDelegate(new GoShareDelegate())
                            .setHomeDelegate(new GoHomeDelegate()));
        } else if (params.getMode() == 3) {
            EditorLauncher.openStitch(activity, 20,
                    new StitchParams()
                            .setPhotos(photos)
                            .setSaveListener(new PhotoSaveListener())
                            .setShareDelegate(new GoShareDelegate())
                            .setHomeDelegate(new GoHomeDelegate()));
        } else if (params.getMode() == 4) {
            EditorLauncher.openMultiFit(activity, 21,
                    new MultiFitParams()
                            .setPhotos(photos)
                            .setSaveListener(new PhotoSaveListener())
                            .setShareDelegate(new GoShareDelegate())
                            .setHomeDelegate(new GoHomeDelegate()));
        } else if (params.getMode() == 6) {
            // Mode 6 opens no editor: the first photo goes back under "key_selected_photo" with
            // RESULT_OK and the picker closes. The cast requires Photo to be Parcelable.
            Intent intent = new Intent();
            intent.putExtra("key_selected_photo", (Parcelable) photos.get(0));
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }

    }


    /**
     * Rebuilds a callback from a parcel; since nothing is written, a new empty instance is
     * equivalent.
     */
    public static final Parcelable.Creator<PhotoSelectCallback> CREATOR = new Parcelable.Creator<PhotoSelectCallback>() {
        @Override
        public PhotoSelectCallback createFromParcel(Parcel in) {
            return new PhotoSelectCallback(in);
        }

        @Override
        public PhotoSelectCallback[] newArray(int size) {
            return new PhotoSelectCallback[size];
        }
    };

    protected PhotoSelectCallback(Parcel in) {

    }

    public PhotoSelectCallback() {
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
