/*
 * Picker launch state, set through chained setters and passed as a Parcelable. The fields hold the
 * pick count bounds, the destination mode with its shop item, and the request code, paths, target
 * uri, result index and extra string, which this class only stores and copies. All sixteen values
 * are written and read in one fixed sequence. A new field must take the same slot on both sides,
 * or every value after it is read from the wrong place.
 */
package com.prisario.photoeditor.manager.params;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.view.collage.template.Template;

import java.util.List;

/**
 * What the photo picker is opened with. mode says where the picked photos go: 0 editor,
 * 1 collage, 2 freestyle, 3 stitch, 4 multi-fit, 6 back to the caller, -1 a collage with the shop
 * item set here (template, frame, font, or a background or sticker group by resource type).
 * writeToParcel and the Parcel constructor keep the same field order.
 */
public class PhotoSelectParams implements Parcelable {

    public static final String KEY_PARAMS = "key_photo_select_params";
    /**
     * Both bounds start at 1, so params built without setMaxCount or setMinCount ask for exactly
     * one photo.
     */
    private int maxCount = 1;
    private int minCount = 1;
    /**
     * Mode 0 is also the default, so params built without setMode send the picked photos to the
     * editor.
     */
    private int mode;
    /**
     * When set, one photo may be picked more than once.
     */
    private boolean multiple;
    private List<Photo> externalPhotos;
    private Template template;
    private FrameBean.Frame frame;
    private FontEntity fontEntity;
    /**
     * -1 marks no group resource; 0 or 1 names a background or sticker group, which resourceGroup
     * then identifies.
     */
    private int resourceType = -1;
    private String resourceGroup;
    private int requestCode;
    private String cropPath;
    private String editPath;
    private Uri targetUri;
    /**
     * Starts at -1, unlike requestCode, which starts at 0; nothing in this class bounds it.
     */
    private int resultIndex = -1;
    /**
     * Carried through the Parcel as a plain string; this class never parses it.
     */
    private String extraData;

    public PhotoSelectParams() {
    }

    public int getMaxCount() {
        return maxCount;
    }

    /**
     * No check here ties maxCount to minCount, so a caller that sets the max below the min gets
     * exactly those values back.
     */
    public PhotoSelectParams setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public int getMinCount() {
        return minCount;
    }

    public PhotoSelectParams setMinCount(int minCount) {
        this.minCount = minCount;
        return this;
    }

    public int getMode() {
        return mode;
    }

    public PhotoSelectParams setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public PhotoSelectParams setMultiple(boolean multiple) {
        this.multiple = multiple;
        return this;
    }

    /**
     * Photos handed in by the caller, selected as soon as the picker opens.
     */
    public List<Photo> getExternalPhotos() {
        return externalPhotos;
    }

    /**
     * The list is stored by reference, not copied, so later changes made by the caller show
     * through until the params are parcelled.
     */
    public PhotoSelectParams setExternalPhotos(List<Photo> externalPhotos) {
        this.externalPhotos = externalPhotos;
        return this;
    }

    public Template getTemplate() {
        return template;
    }

    public PhotoSelectParams setTemplate(Template template) {
        this.template = template;
        return this;
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    public PhotoSelectParams setFrame(FrameBean.Frame frame) {
        this.frame = frame;
        return this;
    }

    public FontEntity getFontEntity() {
        return fontEntity;
    }

    public PhotoSelectParams setFontEntity(FontEntity fontEntity) {
        this.fontEntity = fontEntity;
        return this;
    }

    public int getResourceType() {
        return resourceType;
    }

    public PhotoSelectParams setResourceType(int resourceType) {
        this.resourceType = resourceType;
        return this;
    }

    public String getResourceGroup() {
        return resourceGroup;
    }

    public PhotoSelectParams setResourceGroup(String resourceGroup) {
        this.resourceGroup = resourceGroup;
        return this;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public PhotoSelectParams setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public String getCropPath() {
        return cropPath;
    }

    public PhotoSelectParams setCropPath(String cropPath) {
        this.cropPath = cropPath;
        return this;
    }

    public String getEditPath() {
        return editPath;
    }

    public PhotoSelectParams setEditPath(String editPath) {
        this.editPath = editPath;
        return this;
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public PhotoSelectParams setTargetUri(Uri targetUri) {
        this.targetUri = targetUri;
        return this;
    }

    public int getResultIndex() {
        return resultIndex;
    }

    public PhotoSelectParams setResultIndex(int resultIndex) {
        this.resultIndex = resultIndex;
        return this;
    }

    public String getExtraData() {
        return extraData;
    }

    public PhotoSelectParams setExtraData(String extraData) {
        this.extraData = extraData;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.maxCount);
        parcel.writeInt(this.minCount);
        parcel.writeInt(this.mode);
        // The boolean travels as one byte, 1 or 0, and any non-zero byte reads back as true.
        parcel.writeByte(this.multiple ? (byte) 1 : (byte) 0);
        // writeTypedList writes a length and then each Photo; a null list is written as length -1
        // and createTypedArrayList returns null for it, so null survives the round trip.
        parcel.writeTypedList(this.externalPhotos);
        parcel.writeParcelable(this.template, flags);
        parcel.writeParcelable(this.frame, flags);
        parcel.writeParcelable(this.fontEntity, flags);
        parcel.writeInt(this.resourceType);
        parcel.writeString(this.resourceGroup);
        parcel.writeInt(this.requestCode);
        parcel.writeString(this.cropPath);
        parcel.writeString(this.editPath);
        // A null targetUri is written as a null marker and comes back null.
        parcel.writeParcelable(this.targetUri, flags);
        parcel.writeInt(this.resultIndex);
        parcel.writeString(this.extraData);
    }

    /**
     * Reads the sixteen values in writeToParcel's order; a Parcel written with any other sequence
     * would shift every later read.
     */
    protected PhotoSelectParams(Parcel in) {
        this.maxCount = in.readInt();
        this.minCount = in.readInt();
        this.mode = in.readInt();
        this.multiple = in.readByte() != 0;
        // Photo.CREATOR rebuilds each item, so the elements must have been written by Photo's own
        // writeToParcel.
        this.externalPhotos = in.createTypedArrayList(Photo.CREATOR);
        this.template = in.readParcelable(Template.class.getClassLoader());
        this.frame = in.readParcelable(FrameBean.Frame.class.getClassLoader());
        this.fontEntity = in.readParcelable(FontEntity.class.getClassLoader());
        this.resourceType = in.readInt();
        this.resourceGroup = in.readString();
        this.requestCode = in.readInt();
        this.cropPath = in.readString();
        this.editPath = in.readString();
        this.targetUri = in.readParcelable(Uri.class.getClassLoader());
        this.resultIndex = in.readInt();
        this.extraData = in.readString();
    }

    public static final Creator<PhotoSelectParams> CREATOR = new Creator<PhotoSelectParams>() {
        @Override
        public PhotoSelectParams createFromParcel(Parcel source) {
            return new PhotoSelectParams(source);
        }

        @Override
        public PhotoSelectParams[] newArray(int size) {
            return new PhotoSelectParams[size];
        }
    };
}
