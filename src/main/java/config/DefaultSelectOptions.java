package config;

import app.filter.model.SelectOptions;

/**
 * The photo picker's options when the app sets none: one photo at a time, with the camera tile
 * and without videos.
 */
public class DefaultSelectOptions implements SelectOptions {

    @Override
    public boolean isMultiSelect() {
        return false;
    }

    @Override
    public boolean isShowCamera() {
        return true;
    }

    @Override
    public boolean isShowVideo() {
        return false;
    }
}
