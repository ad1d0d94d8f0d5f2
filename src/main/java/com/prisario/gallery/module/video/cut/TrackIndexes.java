package com.prisario.gallery.module.video.cut;

class TrackIndexes {
    /**
     * Holds track and muxer indexes plus a buffer size; only the muxer index can be read back.
     */
    private int bufferSize;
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
}
