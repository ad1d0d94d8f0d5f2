/*
 * Holds what parseSvg reads from one SVG asset: the viewBox width and height, each defaulting to
 * 24, and the list of parsed Path objects.
 */
package app.shape;

import java.util.List;

/**
 * svg数据实体类
 */
public class SvgPathData {

    //svg数据实体类中存放的数据，基本上就是path的属性
    private float height = 24.0F;
    private float width = 24.0F;
    /**
     * Null until setPaths is called; parseSvg sets it on both its success and failure paths.
     */
    private List paths;

    public SvgPathData() {
    }

    public float getHeight() {
        return this.height;
    }

    public List getPaths() {
        return this.paths;
    }

    public float getWidth() {
        return this.width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setPaths(List paths) {
        this.paths = paths;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
