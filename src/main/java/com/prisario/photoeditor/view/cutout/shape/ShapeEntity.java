/*
 * Value object pairing a shape type code with a size, which stays 0 when the one-argument
 * constructor is used. equals and hashCode both cover type and size, so one type with two sizes
 * gives two distinct entries.
 */
package com.prisario.photoeditor.view.cutout.shape;

import java.util.Objects;

public class ShapeEntity {
    private int type;
    private float size;

    public ShapeEntity(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public float getSize() {
        return size;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        ShapeEntity entity = (ShapeEntity) obj;
        return type == entity.type && Float.compare(entity.size, size) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, size);
    }

    public ShapeEntity(int type, float size) {
        this.type = type;
        this.size = size;
    }
}
