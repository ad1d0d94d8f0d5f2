/*
 * Carries a single flag, true when playback started and false when it paused. create is the only
 * way to build one.
 */
package playerevent;

/**
 * Posted when playback starts or pauses.
 */
public class PlayStateEvent {
    private final boolean playing;

    private PlayStateEvent(boolean playing) {
        this.playing = playing;
    }

    public static PlayStateEvent create(boolean playing) {
        return new PlayStateEvent(playing);
    }

    public boolean isPlaying() {
        return playing;
    }
}
