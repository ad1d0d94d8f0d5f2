package com.prisario.photoeditor.view.collage.template;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Ties one edge of a collage cell or shape to another cell of the same template: position is the
 * index of that cell in the template's layout list, relation says how the two edges meet.
 * Left side: 1 aligned, 2 the other cell lies to the left. Top: 4 aligned, 5 above. Right: 7
 * aligned, 8 to the right. Bottom: 10 aligned, 11 below. 0 means no relation.
 */
public class Relation implements Parcelable {
    private int position = -1;
    private int relation;

    public Relation() {
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeInt(relation);
    }

    protected Relation(Parcel in) {
        this.position = in.readInt();
        this.relation = in.readInt();
    }

    public static final Creator<Relation> CREATOR = new Creator<Relation>() {
        @Override
        public Relation createFromParcel(Parcel source) {
            return new Relation(source);
        }

        @Override
        public Relation[] newArray(int size) {
            return new Relation[size];
        }
    };
}
