/*
 * Three flags for the photo picker: multi-select, camera entry and video display.
 */
package app.filter.model;

public interface SelectOptions {
    boolean isMultiSelect();

    boolean isShowCamera();

    boolean isShowVideo();
}
