/*
 * Describes one aspect-ratio choice, parcelable for passing between components: a position key, a
 * name, a drawable id, and a width and height as floats. Entities are identified by position only.
 * getRatioEntity looks one up by that key in the list EditorConfigs.createRatioList builds,
 * falling back to the list's seventh element when no position matches. Only width and height can
 * change after construction.
 */
package com.prisario.photoeditor.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Objects;

import app.editor.EditorConfigs;

public class RatioEntity implements Parcelable {
    private int position;
    private int drawableId;
    private String ratioName;
    private float width;
    private float height;

    public RatioEntity(int position, String ratioName, int drawableId, float width, float height) {
        this.position = position;
        this.ratioName = ratioName;
        this.drawableId = drawableId;
        this.width = width;
        this.height = height;
    }

    /**
     * Builds a fresh list on every call, scans it in order and returns the first entry with the
     * given position. When none matches, it returns the element at index 6, so the list must hold
     * at least seven entries or get throws IndexOutOfBoundsException. That fallback entry's own
     * position need not be 6.
     */
    public static RatioEntity getRatioEntity(Context context, int position) {
        List<RatioEntity> ratioEntities = EditorConfigs.createRatioList(context);
        for (RatioEntity ratioEntity : ratioEntities) {
            if (ratioEntity.getPosition() == position) {
                return ratioEntity;
            }
        }
        return ratioEntities.get(6);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RatioEntity that = (RatioEntity) o;
        // Name, drawable id, width and height are ignored, so setWidth and setHeight never change
        // equality or hashCode.
        return position == that.position;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public float getHeight() {
        return height;
    }

    public int getPosition() {
        return position;
    }

    public String getRatioName() {
        return ratioName;
    }

    public float getWidth() {
        return width;
    }

    @Override
    public int hashCode() {
        return Objects.hash(position);
    }

    public void readFromParcel(Parcel parcel) {
        // Reads int position, string name, int drawable id, float width, float height, which is
        // the order writeToParcel writes.
        position = parcel.readInt();
        ratioName = parcel.readString();
        drawableId = parcel.readInt();
        width = parcel.readFloat();
        height = parcel.readFloat();
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.position);
        parcel.writeString(this.ratioName);
        parcel.writeInt(this.drawableId);
        parcel.writeFloat(this.width);
        parcel.writeFloat(this.height);
    }

    protected RatioEntity(Parcel in) {
        this.position = in.readInt();
        this.ratioName = in.readString();
        this.drawableId = in.readInt();
        this.width = in.readFloat();
        this.height = in.readFloat();
    }

    public static final Creator<RatioEntity> CREATOR = new Creator<RatioEntity>() {
        @Override
        public RatioEntity createFromParcel(Parcel source) {
            return new RatioEntity(source);
        }

        @Override
        public RatioEntity[] newArray(int size) {
            return new RatioEntity[size];
        }
    };
}
