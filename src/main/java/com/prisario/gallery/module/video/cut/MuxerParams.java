/*
 * Holds the pairing between an extractor's audio and video track indexes and the muxer's track
 * indexes, plus a buffer size. All four indexes start at -1, meaning unassigned. A track counts as
 * present only once both its extractor index and its muxer index are set.
 */
package com.prisario.gallery.module.video.cut;

class MuxerParams {
    private int audioExtractorIndex;
    private int videoExtractorIndex;
    private int audioMuxerIndex;
    private int videoMuxerIndex;
    private int bufferSize;

    public MuxerParams() {
        audioExtractorIndex = -1;
        videoExtractorIndex = -1;
        audioMuxerIndex = -1;
        videoMuxerIndex = -1;
        // Starts at 1024, and updateBufferSize can only raise it.
        this.bufferSize = 1024;
    }

    public int getAudioExtractorIndex() {
        return audioExtractorIndex;
    }

    public int getAudioMuxerIndex() {
        return audioMuxerIndex;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getVideoExtractorIndex() {
        return videoExtractorIndex;
    }

    public int getVideoMuxerIndex() {
        return videoMuxerIndex;
    }

    /**
     * Both indexes must be set, so an extractor index with the muxer index still at -1 reports
     * false.
     */
    public boolean hasAudioTrack() {
        return audioExtractorIndex != -1 && audioMuxerIndex != -1;
    }

    public boolean hasVideoTrack() {
        return videoMuxerIndex != -1 && videoExtractorIndex != -1;
    }

    public void setAudioExtractorIndex(int audioExtractorIndex) {
        this.audioExtractorIndex = audioExtractorIndex;
    }

    public void setAudioMuxerIndex(int audioMuxerIndex) {
        this.audioMuxerIndex = audioMuxerIndex;
    }

    /**
     * Keeps the largest size offered. For example, 1024 then 4096 then 2048 leaves 4096, so the
     * buffer matches the biggest request seen.
     */
    public void updateBufferSize(int bufferSize) {
        if (bufferSize > this.bufferSize) {
            this.bufferSize = bufferSize;
        }
    }

    public void setVideoExtractorIndex(int index) {
        videoExtractorIndex = index;
    }

    public void setVideoMuxerIndex(int videoMuxerIndex) {
        this.videoMuxerIndex = videoMuxerIndex;
    }

    @Override
    public String toString() {
        return "MuxerParams{" +
                "audioExtractorIndex=" + audioExtractorIndex +
                ", videoExtractorIndex=" + videoExtractorIndex +
                ", audioMuxerIndex=" + audioMuxerIndex +
                ", videoMuxerIndex=" + videoMuxerIndex +
                ", bufferSize=" + bufferSize +
                '}';
    }
}
