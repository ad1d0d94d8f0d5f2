/*
 * Holds one mirror layout entry as plain fields, each filled by the XML loader from a child
 * element of a layout tag. Identity rests on the thumbnail path alone, so equality and hashing
 * ignore every other field.
 */
package com.prisario.photoeditor.view.mirror.model;

public class MirrorLayout {

    // 镜像类型
    // 0 - 2D
    // 1 - 3D
    private int type;

    /**
     * one, two, three and four are each parsed from the integer text of a child element with the
     * same name.
     */
    private int one;

    private int two;

    private int three;

    private int four;

    // 名字
    private String name;

    // 横竖屏
    private int orientation;

    // 编号
    private int number;

    // 旋转
    private float rotate;

    // 缩略图资源
    private String thumbPath;

    // 覆盖资源
    private String overPath;

    public int getFour() {
        return four;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public int getOne() {
        return one;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getOverPath() {
        return overPath;
    }

    public float getRotate() {
        return rotate;
    }

    public int getThree() {
        return three;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public int getTwo() {
        return two;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || MirrorLayout.class != obj.getClass()) {
            return false;
        }

        MirrorLayout other = (MirrorLayout) obj;
        // Only thumbPath decides equality, so two layouts with the same thumbnail path but
        // different names or types compare equal. thumbPath must already be set on this object,
        // because it is dereferenced here.
        return this.thumbPath.equals(other.thumbPath);
    }

    @Override
    public int hashCode() {
        // Hashes thumbPath alone to stay consistent with equals, so equal layouts land in the same
        // bucket. As with equals, thumbPath must be set first.
        return thumbPath.hashCode();
    }

    public void setFour(int four) {
        this.four = four;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setOne(int one) {
        this.one = one;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setOverPath(String overPath) {
        this.overPath = overPath;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public void setThree(int three) {
        this.three = three;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setTwo(int two) {
        this.two = two;
    }

    public void setType(int type) {
        this.type = type;
    }
}
