/*
 * Receives progress updates and the output path when a video cut completes.
 */
package com.prisario.gallery.module.video.cut;

public interface VideoCutListener {
    void onVideoCutProgress(float progress);

    void onVideoCutComplete(String path);
}
