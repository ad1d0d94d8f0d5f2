/*
 * Holds one decorative shape of a collage template and carries it across Parcel boundaries. init()
 * must run after the fields are set so that every side has a non-null Relation. Each side's
 * Relation is written as a nested Parcelable, so reading it back needs a class loader that can
 * resolve Relation.
 */
package com.prisario.photoeditor.view.collage.template;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A decorative shape of a collage template: its shape type, fill colour ("#rrggbb"), its size as a
 * fraction of the shorter canvas side, and one relation per side that places it against the cells.
 */
public class ShapeInfo implements Parcelable {
    private int type;
    /**
     * Kept as the raw string; nothing in this class parses or checks it.
     */
    private String color;
    /**
     * E.g. 0.2 on a 1000 × 800 canvas would be 160 px, a fifth of the 800 px side.
     */
    private float size;
    private Relation leftRelation;
    private Relation topRelation;
    private Relation rightRelation;
    private Relation bottomRelation;

    public ShapeInfo() {
    }

    /**
     * A side that the template file leaves out gets an empty relation, so the shape is placed at
     * the canvas centre on that side.
     */
    public void init() {
        // A new Relation has position -1 and relation 0, the no-relation value; a side that is
        // already set keeps its own Relation.
        if (leftRelation == null) {
            leftRelation = new Relation();
        }
        if (topRelation == null) {
            topRelation = new Relation();
        }
        if (rightRelation == null) {
            rightRelation = new Relation();
        }
        if (bottomRelation == null) {
            bottomRelation = new Relation();
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public Relation getLeftRelation() {
        return leftRelation;
    }

    public void setLeftRelation(Relation leftRelation) {
        this.leftRelation = leftRelation;
    }

    public Relation getTopRelation() {
        return topRelation;
    }

    public void setTopRelation(Relation topRelation) {
        this.topRelation = topRelation;
    }

    public Relation getRightRelation() {
        return rightRelation;
    }

    public void setRightRelation(Relation rightRelation) {
        this.rightRelation = rightRelation;
    }

    public Relation getBottomRelation() {
        return bottomRelation;
    }

    public void setBottomRelation(Relation bottomRelation) {
        this.bottomRelation = bottomRelation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(color);
        dest.writeFloat(size);
        // writeParcelable records the class ahead of the fields, and a null side, when init() has
        // not run, is written as a null marker that reads back as null.
        dest.writeParcelable(leftRelation, flags);
        dest.writeParcelable(topRelation, flags);
        dest.writeParcelable(rightRelation, flags);
        dest.writeParcelable(bottomRelation, flags);
    }

    protected ShapeInfo(Parcel in) {
        this.type = in.readInt();
        this.color = in.readString();
        this.size = in.readFloat();
        // Relation's class loader lets readParcelable resolve the class name that writeParcelable
        // stored; the four reads follow the write order left, top, right, bottom.
        ClassLoader loader = Relation.class.getClassLoader();
        this.leftRelation = in.readParcelable(loader);
        this.topRelation = in.readParcelable(loader);
        this.rightRelation = in.readParcelable(loader);
        this.bottomRelation = in.readParcelable(loader);
    }

    /**
     * Parcel uses this required CREATOR field to rebuild ShapeInfo instances and arrays.
     */
    public static final Creator<ShapeInfo> CREATOR = new Creator<ShapeInfo>() {
        @Override
        public ShapeInfo createFromParcel(Parcel source) {
            return new ShapeInfo(source);
        }

        @Override
        public ShapeInfo[] newArray(int size) {
            return new ShapeInfo[size];
        }
    };
}
