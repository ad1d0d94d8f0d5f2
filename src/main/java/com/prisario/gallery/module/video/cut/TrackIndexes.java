package com.prisario.gallery.module.video.cut;

class TrackIndexes {
    /**
     * Holds track and muxer indexes plus a buffer size, and the source's size, rotation and
     * duration; the muxer index and the rotation can be read back.
     */
    private int bufferSize;
    private int width;
    private int height;
    private int rotation;
    private int duration;
    private int videoIndex;
    private int audioIndex;
    private int muxerIndex;

    public int getMuxerIndex() {
        return muxerIndex;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void setVideoIndex(int videoIndex) {
        this.videoIndex = videoIndex;
    }

    public void setMuxerIndex(int muxerIndex) {
        this.muxerIndex = muxerIndex;
    }

    public void setAudioIndex(int audioIndex) {
        this.audioIndex = audioIndex;
    }

    public int getRotation() {
        return rotation;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
