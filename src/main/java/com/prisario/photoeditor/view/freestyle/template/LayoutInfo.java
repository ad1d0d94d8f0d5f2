package com.prisario.photoeditor.view.freestyle.template;

/**
 * One photo slot of a freestyle template, as read from the template file: its shape type (0 is
 * a plain rectangle, any other value a shape outline), its centre and size as fractions of the
 * canvas, its tilt in degrees, the corner radius of the shape, and the width-to-height ratio a
 * rectangle slot shows in the template preview.
 */
public class LayoutInfo {

    private int type;
    private float centerX;
    private float centerY;
    private float size;
    private float rotate;
    private float radius;
    private float previewRatio = 1f;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getPreviewRatio() {
        return previewRatio;
    }

    public void setPreviewRatio(float previewRatio) {
        this.previewRatio = previewRatio;
    }
}
