/*
 * Holds one collage cell's geometry and edge links as plain fields filled through setters, and
 * carries them across Parcel boundaries. init() must run after the fields are filled: it swaps
 * null relation lists for empty ones and derives the four drag flags from them, so the isCan…
 * getters stay false until then. writeToParcel and the Parcel constructor handle every field in
 * one fixed order, drag flags included. A copy rebuilt from a Parcel therefore keeps its flags
 * without calling init() again.
 */
package com.prisario.photoeditor.view.collage.template;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One photo cell of a collage template, as read from the template file: its shape type (0 a plain
 * rectangle), its edges as fractions of the canvas, the relations of each edge to other cells (see
 * {@link Relation}), and for each edge the chain of cells it lies in across the canvas (length is
 * the number of cells in the chain, position this cell's index in it), which spreads the outer
 * padding and the spacing between the cells. init() works out which edges the user may drag: those
 * shared with a neighbouring cell.
 */
public class LayoutInfo implements Parcelable {
    private int type;
    /**
     * Edges are fractions of the canvas, so a cell covering the left half would have left 0 and
     * right 0.5.
     */
    private float left;
    private float top;
    private float right;
    private float bottom;
    /**
     * Null until a setter supplies a list or init() replaces null with an empty list.
     */
    private List<Relation> leftRelations;
    private List<Relation> topRelations;
    private List<Relation> rightRelations;
    private List<Relation> bottomRelations;
    /**
     * Each edge has its own length and position pair, and they are stored as given, without being
     * checked against each other or against the relations.
     */
    private int leftChainLength;
    private int leftChainPosition;
    private int topChainLength;
    private int topChainPosition;
    private int rightChainLength;
    private int rightChainPosition;
    private int bottomChainLength;
    private int bottomChainPosition;
    /**
     * Set only by init(); the transient keyword affects Java serialization alone, and
     * writeToParcel still writes these flags.
     */
    private transient boolean canLeftAdjust;
    private transient boolean canTopAdjust;
    private transient boolean canRightAdjust;
    private transient boolean canBottomAdjust;

    /**
     * No-argument constructor: the edges stay zero, the lists null and all drag flags false until
     * the setters and init() run.
     */
    public LayoutInfo() {
    }

    /**
     * Replaces relation lists the template file leaves out with empty ones, and allows dragging an
     * edge only where a neighbouring cell lies on that side.
     */
    public void init() {
        // The null check has to come before hasRelation, which iterates the list and would throw a
        // NullPointerException on null.
        if (leftRelations == null) {
            leftRelations = new ArrayList<>();
        }
        // Only the kinds meaning a neighbour lies on that side allow dragging: 2 left, 5 above, 8
        // right and 11 below. Aligned kinds do not, so a leftRelations list holding only kind 1
        // leaves canLeftAdjust false.
        canLeftAdjust = hasRelation(leftRelations, 2);
        if (topRelations == null) {
            topRelations = new ArrayList<>();
        }
        canTopAdjust = hasRelation(topRelations, 5);
        if (rightRelations == null) {
            rightRelations = new ArrayList<>();
        }
        canRightAdjust = hasRelation(rightRelations, 8);
        if (bottomRelations == null) {
            bottomRelations = new ArrayList<>();
        }
        // Calling init() again recomputes every flag from the current lists, so run it after any
        // set…Relations call or the flags go stale.
        canBottomAdjust = hasRelation(bottomRelations, 11);
    }

    /**
     * Linear scan that returns on the first match; an empty list gives false, and a null element
     * in the list would throw.
     */
    private static boolean hasRelation(List<Relation> relations, int kind) {
        for (Relation relation : relations) {
            if (relation.getRelation() == kind) {
                return true;
            }
        }
        return false;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public List<Relation> getLeftRelations() {
        return leftRelations;
    }

    public void setLeftRelations(List<Relation> leftRelations) {
        this.leftRelations = leftRelations;
    }

    public int getLeftChainLength() {
        return leftChainLength;
    }

    public void setLeftChainLength(int leftChainLength) {
        this.leftChainLength = leftChainLength;
    }

    public int getLeftChainPosition() {
        return leftChainPosition;
    }

    public void setLeftChainPosition(int leftChainPosition) {
        this.leftChainPosition = leftChainPosition;
    }

    /**
     * False until init() has run, or until a Parcel that carried a true flag is read.
     */
    public boolean isCanLeftAdjust() {
        return canLeftAdjust;
    }

    public List<Relation> getTopRelations() {
        return topRelations;
    }

    public void setTopRelations(List<Relation> topRelations) {
        this.topRelations = topRelations;
    }

    public int getTopChainLength() {
        return topChainLength;
    }

    public void setTopChainLength(int topChainLength) {
        this.topChainLength = topChainLength;
    }

    public int getTopChainPosition() {
        return topChainPosition;
    }

    public void setTopChainPosition(int topChainPosition) {
        this.topChainPosition = topChainPosition;
    }

    public boolean isCanTopAdjust() {
        return canTopAdjust;
    }

    public List<Relation> getRightRelations() {
        return rightRelations;
    }

    public void setRightRelations(List<Relation> rightRelations) {
        this.rightRelations = rightRelations;
    }

    public int getRightChainLength() {
        return rightChainLength;
    }

    public void setRightChainLength(int rightChainLength) {
        this.rightChainLength = rightChainLength;
    }

    public int getRightChainPosition() {
        return rightChainPosition;
    }

    public void setRightChainPosition(int rightChainPosition) {
        this.rightChainPosition = rightChainPosition;
    }

    public boolean isCanRightAdjust() {
        return canRightAdjust;
    }

    public List<Relation> getBottomRelations() {
        return bottomRelations;
    }

    public void setBottomRelations(List<Relation> bottomRelations) {
        this.bottomRelations = bottomRelations;
    }

    public int getBottomChainLength() {
        return bottomChainLength;
    }

    public void setBottomChainLength(int bottomChainLength) {
        this.bottomChainLength = bottomChainLength;
    }

    public int getBottomChainPosition() {
        return bottomChainPosition;
    }

    public void setBottomChainPosition(int bottomChainPosition) {
        this.bottomChainPosition = bottomChainPosition;
    }

    public boolean isCanBottomAdjust() {
        return canBottomAdjust;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format; the Parcel constructor must read in exactly the
        // same order, or every later value shifts.
        dest.writeInt(type);
        dest.writeFloat(left);
        dest.writeFloat(top);
        dest.writeFloat(right);
        dest.writeFloat(bottom);
        // writeTypedList writes a marker for a null list, so a list that is still null because
        // init() has not run comes back null, not empty.
        dest.writeTypedList(leftRelations);
        dest.writeTypedList(topRelations);
        dest.writeTypedList(rightRelations);
        dest.writeTypedList(bottomRelations);
        dest.writeInt(leftChainLength);
        dest.writeInt(leftChainPosition);
        dest.writeInt(topChainLength);
        dest.writeInt(topChainPosition);
        dest.writeInt(rightChainLength);
        dest.writeInt(rightChainPosition);
        dest.writeInt(bottomChainLength);
        dest.writeInt(bottomChainPosition);
        // Each boolean is written as a single byte, 1 for true, and reading treats any non-zero
        // byte as true.
        dest.writeByte(canLeftAdjust ? (byte) 1 : 0);
        dest.writeByte(canTopAdjust ? (byte) 1 : 0);
        dest.writeByte(canRightAdjust ? (byte) 1 : 0);
        dest.writeByte(canBottomAdjust ? (byte) 1 : 0);
    }

    /**
     * Rebuilds the object without calling init(), relying on the lists and drag flags read from
     * the Parcel.
     */
    protected LayoutInfo(Parcel in) {
        this.type = in.readInt();
        this.left = in.readFloat();
        this.top = in.readFloat();
        this.right = in.readFloat();
        this.bottom = in.readFloat();
        this.leftRelations = in.createTypedArrayList(Relation.CREATOR);
        this.topRelations = in.createTypedArrayList(Relation.CREATOR);
        this.rightRelations = in.createTypedArrayList(Relation.CREATOR);
        this.bottomRelations = in.createTypedArrayList(Relation.CREATOR);
        this.leftChainLength = in.readInt();
        this.leftChainPosition = in.readInt();
        this.topChainLength = in.readInt();
        this.topChainPosition = in.readInt();
        this.rightChainLength = in.readInt();
        this.rightChainPosition = in.readInt();
        this.bottomChainLength = in.readInt();
        this.bottomChainPosition = in.readInt();
        this.canLeftAdjust = in.readByte() != 0;
        this.canTopAdjust = in.readByte() != 0;
        this.canRightAdjust = in.readByte() != 0;
        this.canBottomAdjust = in.readByte() != 0;
    }

    /**
     * Android's Parcelable machinery requires this public static CREATOR field to rebuild single
     * instances and arrays from a Parcel.
     */
    public static final Creator<LayoutInfo> CREATOR = new Creator<LayoutInfo>() {
        @Override
        public LayoutInfo createFromParcel(Parcel source) {
            return new LayoutInfo(source);
        }

        @Override
        public LayoutInfo[] newArray(int size) {
            return new LayoutInfo[size];
        }
    };
}
