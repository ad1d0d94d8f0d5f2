/*
 * Holds one collage template description (photo slot count, thumbnail and shape paths, an
 * adjustable flag, and lists of layout and shape entries) and carries it across Android Parcels.
 * writeToParcel writes the same six fields that are read back, in identical order, by both the
 * Parcel constructor used by CREATOR and readFromParcel, which refills an existing instance.
 * Equality and hashing look only at the two paths.
 */
package com.prisario.photoeditor.view.collage.template;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Objects;

public class Template implements Parcelable {
    private List<LayoutInfo> layoutInfo;
    private List<ShapeInfo> shapeInfo;
    private String thumbPath;
    private String shapePath;
    private int amount;
    /**
     * Starts true, so an instance built through the no-argument constructor and never set stays
     * adjustable.
     */
    private boolean canAdjust = true;

    public boolean isCanAdjust() {
        return canAdjust;
    }

    public void setCanAdjust(boolean canAdjust) {
        this.canAdjust = canAdjust;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getShapePath() {
        return shapePath;
    }

    public void setShapePath(String shapePath) {
        this.shapePath = shapePath;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public List<LayoutInfo> getLayoutInfo() {
        return layoutInfo;
    }

    public void setLayoutInfo(List<LayoutInfo> layoutInfo) {
        this.layoutInfo = layoutInfo;
    }

    public List<ShapeInfo> getShapeInfo() {
        return shapeInfo;
    }

    public void setShapeInfo(List<ShapeInfo> shapeInfo) {
        this.shapeInfo = shapeInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is a contract: the constructor and readFromParcel read amount, both paths,
        // the flag byte and the two lists in exactly this sequence, and reordering either side
        // shifts every later field.
        dest.writeInt(amount);
        dest.writeString(thumbPath);
        dest.writeString(shapePath);
        // The boolean travels as a byte, 1 or 0, and the readers treat any non-zero byte as true.
        dest.writeByte(canAdjust ? (byte) 1 : 0);
        dest.writeTypedList(layoutInfo);
        dest.writeTypedList(shapeInfo);
    }

    public void readFromParcel(Parcel source) {
        amount = source.readInt();
        thumbPath = source.readString();
        shapePath = source.readString();
        canAdjust = source.readByte() != 0;
        // A list written as null by writeTypedList comes back as null here, not as an empty list.
        layoutInfo = source.createTypedArrayList(LayoutInfo.CREATOR);
        shapeInfo = source.createTypedArrayList(ShapeInfo.CREATOR);
    }

    public Template() {
    }

    protected Template(Parcel in) {
        this.amount = in.readInt();
        this.thumbPath = in.readString();
        this.shapePath = in.readString();
        this.canAdjust = in.readByte() != 0;
        this.layoutInfo = in.createTypedArrayList(LayoutInfo.CREATOR);
        this.shapeInfo = in.createTypedArrayList(ShapeInfo.CREATOR);
    }

    public static final Creator<Template> CREATOR = new Creator<Template>() {
        @Override
        public Template createFromParcel(Parcel source) {
            return new Template(source);
        }

        @Override
        public Template[] newArray(int size) {
            return new Template[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Template template = (Template) o;
        // Only thumbPath and shapePath decide equality, so two templates with the same paths but
        // different amount or layout lists compare equal; hashCode uses the same two fields to
        // stay consistent with this.
        return Objects.equals(thumbPath, template.thumbPath) && Objects.equals(shapePath, template.shapePath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(thumbPath, shapePath);
    }
}
