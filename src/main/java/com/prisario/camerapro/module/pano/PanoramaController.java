package com.prisario.camerapro.module.pano;

/**
 * What the panorama UI reports back to its module: the preview texture becoming available, the
 * first preview frame being shown, and the preview area's layout.
 */
public interface PanoramaController {

    void onSurfaceAvailable();

    void onPreviewReady();

    void onLayout(int left, int top, int right, int bottom);
}
