/*
 * Routes the result of a photo selection to the next screen. On success, onPhotoSelected branches
 * on the type code it receives and builds an editor, collage, freestyle, stitch or multi-fit
 * parameter object with fresh save, share and home callbacks, or returns the first photo to the
 * caller. For type -1 the stored fields decide the route: a save path, or a filter with stored
 * type 2, opens the single-photo editor, and otherwise the collage screen gets the stored font,
 * frame, template, type and filter. Those fields come from the setters or from a Parcel, and the
 * Parcelable methods must write and read them in the same order.
 */
package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.text.TextUtils;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.MultiFitParams;
import com.prisario.photoeditor.manager.params.StitchParams;
import com.prisario.photoeditor.view.collage.template.Template;

import java.util.List;

public class PhotoSelectListener implements IPhotoSelectListener {


    private FontEntity fontEntity;

    private FrameBean.Frame frame;

    private Template template;

    /**
     * Stored mode, consulted only when the callback receives type -1; the method parameter of the
     * same name shadows it, so that branch reads it as this.type.
     */
    private int type;

    private String filterName;

    private String savePath;


    @Override
    public void onPhotoSelected(PhotoSelectActivity activity, boolean isSuccess, int type, List<Photo> photos) {
        // A failed selection launches nothing and leaves the activity open.
        if (!isSuccess) {
            return;
        }

        // Each launching branch returns at once, so at most one route runs; a type code other than
        // -1, 0, 1, 2, 3, 4 or 6 falls through and does nothing.
        if (type == -1) {
            EditorParams editorParams;
            // A non-empty save path wins over the filter check, so with both set the editor opens
            // with the path and without the filter.
            if (!TextUtils.isEmpty(savePath)) {
                // Only the first photo is passed, so photos must hold at least one entry here.
                editorParams = new EditorParams()
                        .t(photos.get(0).getData())
                        .p(savePath)
                        .u(new PhotoSaveListener())
                        .o(new GoShareDelegate());
                PhotoEditor.e(activity, 17, editorParams.n(new GoHomeDelegate()));
                return;
            } else if (!TextUtils.isEmpty(filterName) && this.type == 2) {
                editorParams = new EditorParams()
                        .t(photos.get(0).getData())
                        .r(this.type)
                        .q(filterName)
                        .u(new PhotoSaveListener())
                        .o(new GoShareDelegate());
                PhotoEditor.e(activity, 17, editorParams.n(new GoHomeDelegate()));
                return;
            }

            // Fallback for type -1: the whole list reaches the collage screen with every stored
            // field, any of which may be null.
            PhotoEditor.d(activity, 18,
                    new CollageParams()
                            .w(photos)
                            .o(fontEntity)
                            .p(frame)
                            .x(template)
                            .t(this.type)
                            .s(filterName)
                            .v(new PhotoSaveListener())
                            .r(new GoShareDelegate())
                            .q(new GoHomeDelegate()));
            return;
        }

        // Plain collage launch with only the photos and callbacks, ignoring the stored fields.
        if (type == 1) {
            PhotoEditor.d(activity, 18,
                    new CollageParams()
                            .w(photos)
                            .v(new PhotoSaveListener())
                            .r(new GoShareDelegate())
                            .q(new GoHomeDelegate()));
            return;
        }

        if (type == 0) {
            PhotoEditor.e(activity, 17,
                    new EditorParams()
                            .t(photos.get(0).getData())
                            .u(new PhotoSaveListener())
                            .o(new GoShareDelegate())
                            .n(new GoHomeDelegate()));
            return;
        }

        if (type == 2) {
            EditorLauncher.openFreestyle(activity, 19,
                    new FreestyleParams()
                            .setPhotos(photos)
                            .setSaveListener(new PhotoSaveListener())
                            .setShareDelegate(new GoShareDelegate())
                            .setHomeDelegate(new GoHomeDelegate()));
            return;
        }

        if (type == 3) {
            EditorLauncher.openStitch(activity, 20,
                    new StitchParams()
                            .setPhotos(photos)
                            .setSaveListener(new PhotoSaveListener())
                            .setShareDelegate(new GoShareDelegate())
                            .setHomeDelegate(new GoHomeDelegate()));
            return;
        }

        if (type == 4) {
            EditorLauncher.openMultiFit(activity, 21,
                    new MultiFitParams()
                            .setPhotos(photos)
                            .setSaveListener(new PhotoSaveListener())
                            .setShareDelegate(new GoShareDelegate())
                            .setHomeDelegate(new GoHomeDelegate()));
            return;
        }

        // Hands the first photo back under key_selected_photo with RESULT_OK and closes the picker
        // instead of opening an editor.
        if (type == 6) {
            Intent intent = new Intent();
            intent.putExtra("key_selected_photo", photos.get(0));
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This field order is the contract with the Parcel constructor; a new field must be written
     * and read at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.fontEntity, flags);
        dest.writeParcelable(this.frame, flags);
        dest.writeParcelable(this.template, flags);
        dest.writeInt(this.type);
        dest.writeString(this.filterName);
        dest.writeString(this.savePath);
    }

    public void setFontEntity(FontEntity fontEntity) {
        this.fontEntity = fontEntity;
    }

    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    /**
     * Returns this for chaining, unlike the font, frame and template setters.
     */
    public PhotoSelectListener setType(int type) {
        this.type = type;
        return this;
    }

    public PhotoSelectListener setFilterName(String filterName) {
        this.filterName = filterName;
        return this;
    }

    public PhotoSelectListener() {
    }

    /**
     * Reads each nested Parcelable with its own class loader, in exactly the order writeToParcel
     * wrote them.
     */
    protected PhotoSelectListener(Parcel in) {
        this.fontEntity = in.readParcelable(FontEntity.class.getClassLoader());
        this.frame = in.readParcelable(FrameBean.Frame.class.getClassLoader());
        this.template = in.readParcelable(Template.class.getClassLoader());
        this.type = in.readInt();
        this.filterName = in.readString();
        this.savePath = in.readString();
    }

    public static final Creator<PhotoSelectListener> CREATOR = new Creator<PhotoSelectListener>() {
        @Override
        public PhotoSelectListener createFromParcel(Parcel source) {
            return new PhotoSelectListener(source);
        }

        @Override
        public PhotoSelectListener[] newArray(int size) {
            return new PhotoSelectListener[size];
        }
    };
}
