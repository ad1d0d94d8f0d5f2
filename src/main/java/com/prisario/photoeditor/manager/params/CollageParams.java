/*
 * Collage launch state, built by chained setters and carried between screens as a Parcelable. The
 * photo list from PhotoListParams comes first, then the collage's own fields, then the three
 * shared callbacks from LaunchParams. Every value is read back in the exact position it was
 * written. A new field therefore has to be added at the same place in both writeToParcel and the
 * Parcel constructor, or every later read shifts.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.view.collage.template.Template;

/**
 * What the collage screen is opened with: the photos, where the collage is saved, the shop item
 * picked before the photos (template, frame, font, or a background or sticker group by resource
 * type 0 or 1) and the callbacks for saving, sharing and going home. writeToParcel and the Parcel
 * constructor keep the same field order.
 */
public class CollageParams extends PhotoListParams<CollageParams> {

    public static final String EXTRA_PARAMS = "key_collage_params";
    private String savePath;
    private Template template;
    private FrameBean.Frame frame;
    private FontEntity fontEntity;
    /**
     * Defaults to -1, which is neither of the group types 0 or 1, so a collage opened without a
     * shop group carries no resource type.
     */
    private int resourceType = -1;
    private String useGroupName;

    public CollageParams() {
    }

    public String getSavePath() {
        return savePath;
    }

    public CollageParams setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public Template getTemplate() {
        return template;
    }

    public CollageParams setTemplate(Template template) {
        this.template = template;
        return this;
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    public CollageParams setFrame(FrameBean.Frame frame) {
        this.frame = frame;
        return this;
    }

    public FontEntity getFontEntity() {
        return fontEntity;
    }

    public CollageParams setFontEntity(FontEntity fontEntity) {
        this.fontEntity = fontEntity;
        return this;
    }

    public int getResourceType() {
        return resourceType;
    }

    public CollageParams setResourceType(int resourceType) {
        this.resourceType = resourceType;
        return this;
    }

    public String getUseGroupName() {
        return useGroupName;
    }

    public CollageParams setUseGroupName(String useGroupName) {
        this.useGroupName = useGroupName;
        return this;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Photos go first because the constructor calls readPhotos before reading anything else.
        writePhotos(parcel);
        parcel.writeString(this.savePath);
        // writeParcelable writes a null marker for a missing template, frame or font, and
        // readParcelable returns null for it. Callers therefore need to set only the item that was
        // picked.
        parcel.writeParcelable(this.template, flags);
        parcel.writeParcelable(this.frame, flags);
        parcel.writeParcelable(this.fontEntity, flags);
        parcel.writeInt(this.resourceType);
        parcel.writeString(this.useGroupName);
        // The callbacks are written last, matching readDelegates at the end of the constructor.
        writeDelegates(parcel, flags);
    }

    protected CollageParams(Parcel in) {
        readPhotos(in);
        this.savePath = in.readString();
        // Each class loader must be able to load the concrete class that was written, or
        // readParcelable cannot rebuild the object.
        this.template = in.readParcelable(Template.class.getClassLoader());
        this.frame = in.readParcelable(FrameBean.Frame.class.getClassLoader());
        this.fontEntity = in.readParcelable(FontEntity.class.getClassLoader());
        this.resourceType = in.readInt();
        this.useGroupName = in.readString();
        readDelegates(in);
    }

    public static final Creator<CollageParams> CREATOR = new Creator<CollageParams>() {
        @Override
        public CollageParams createFromParcel(Parcel source) {
            return new CollageParams(source);
        }

        @Override
        public CollageParams[] newArray(int size) {
            return new CollageParams[size];
        }
    };
}
