package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

import com.prisario.photoeditor.manager.ISaveDelegate;

/**
 * What the editor and crop screens are opened with: the photo, where the result goes, and the
 * callbacks for saving, sharing and going home. writeToParcel and the Parcel constructor keep the
 * same field order.
 */
public class EditorParams extends LaunchParams<EditorParams> {

    public static final String EXTRA_PARAMS = "key_editor_params";
    private String photoPath;
    private String savePath;
    /**
     * 0 shows the save button, 1 the confirm button that hands the result back.
     */
    private int saveMode;
    private ISaveDelegate saveDelegate;

    public EditorParams() {
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public EditorParams setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
        return this;
    }

    public String getSavePath() {
        return savePath;
    }

    public EditorParams setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public int getSaveMode() {
        return saveMode;
    }

    public EditorParams setSaveMode(int saveMode) {
        this.saveMode = saveMode;
        return this;
    }

    public ISaveDelegate getSaveDelegate() {
        return saveDelegate;
    }

    public EditorParams setSaveDelegate(ISaveDelegate saveDelegate) {
        this.saveDelegate = saveDelegate;
        return this;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.photoPath);
        parcel.writeString(this.savePath);
        parcel.writeInt(this.saveMode);
        writeDelegates(parcel, flags);
        parcel.writeParcelable(this.saveDelegate, flags);
    }

    protected EditorParams(Parcel in) {
        this.photoPath = in.readString();
        this.savePath = in.readString();
        this.saveMode = in.readInt();
        readDelegates(in);
        this.saveDelegate = in.readParcelable(ISaveDelegate.class.getClassLoader());
    }

    public static final Creator<EditorParams> CREATOR = new Creator<EditorParams>() {
        @Override
        public EditorParams createFromParcel(Parcel source) {
            return new EditorParams(source);
        }

        @Override
        public EditorParams[] newArray(int size) {
            return new EditorParams[size];
        }
    };
}
