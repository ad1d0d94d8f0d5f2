/*
 * Callback with one method, onSelect, which receives the chosen StitchPhoto.
 */
package com.prisario.photoeditor.view.stitch;

import com.prisario.photoeditor.entity.StitchPhoto;

public interface OnStitchViewOperateListener {

    void onSelect(StitchPhoto stitchPhoto);

}
