/*
 * Mutable holder for one color option: a type flag, gradient settings and up to five packed int
 * colors, which are read back as a compact array. ColorManager fills it from XML attributes
 * through the setters. equals and hashCode cover every field, so equal configurations compare and
 * hash alike.
 */
package app.gradient;

import java.util.Objects;

public class ColorEntity {
    /**
     * 0的时候颜色配置
     * 1的时候是渐变配置
     */
    private int type;
    /**
     * Stored and returned without interpretation here; the values come straight from the XML
     * gradientType and orientation attributes.
     */
    private int gradientType;
    private int orientation;
    /**
     * Five color slots; getColors treats a slot holding 0 as unset, so an int value of 0 is never
     * returned as a color.
     */
    private int color0;
    private int color1;
    private int color2;
    private int color3;
    private int color4;

    public ColorEntity() {
    }

    /**
     * Sets only the type and the first color; the gradient settings and the other four slots stay
     * 0.
     */
    public ColorEntity(int type, int color) {
        this.type = type;
        this.color0 = color;
    }

    public int getColor0() {
        return color0;
    }

    public int getColor1() {
        return color1;
    }

    /**
     * Two passes over the slots: the first counts the non-zero colors to size the array, and the
     * second copies them in slot order, closing the gaps. For example, color0=0xFFFF0000, color1=0
     * and color2=0xFF0000FF give the two-element array {0xFFFF0000, 0xFF0000FF}. When all slots
     * are 0 the result is an empty array.
     */
    public int[] getColors() {
        int size = 0;
        if (color0 != 0) {
            size++;
        }
        if (color1 != 0) {
            size++;
        }
        if (color2 != 0) {
            size++;
        }
        if (color3 != 0) {
            size++;
        }
        if (color4 != 0) {
            size++;
        }
        int[] colors = new int[size];
        int position = 0;
        if (color0 != 0) {
            colors[position] = color0;
            position++;
        }
        if (color1 != 0) {
            colors[position] = color1;
            position++;
        }
        if (color2 != 0) {
            colors[position] = color2;
            position++;
        }
        if (color3 != 0) {
            colors[position] = color3;
            position++;
        }
        if (color4 != 0) {
            colors[position] = color4;
            position++;
        }
        return colors;
    }

    public int getGradientType() {
        return gradientType;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getType() {
        return type;
    }

    /**
     * Compares all eight fields, the same ones hashCode passes to Objects.hash, so equal objects
     * always hash alike.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ColorEntity entity = (ColorEntity) object;
        return type == entity.type &&
                gradientType == entity.gradientType &&
                orientation == entity.orientation &&
                color0 == entity.color0 &&
                color1 == entity.color1 &&
                color2 == entity.color2 &&
                color3 == entity.color3 &&
                color4 == entity.color4;
    }

    public void setColor0(int color0) {
        this.color0 = color0;
    }

    public void setColor1(int color1) {
        this.color1 = color1;
    }

    public void setColor2(int color2) {
        this.color2 = color2;
    }

    public void setColor3(int color3) {
        this.color3 = color3;
    }

    public void setColor4(int color4) {
        this.color4 = color4;
    }

    public void setGradientType(int gradientType) {
        this.gradientType = gradientType;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, gradientType, orientation, color0, color1, color2, color3, color4);
    }
}
