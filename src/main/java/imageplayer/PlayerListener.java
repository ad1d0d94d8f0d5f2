package imageplayer;

import s6.MediaSource;
import s6.MusicProgressEvent;

/**
 * Receives playback events: media, completion, errors, play/pause and prepared state.
 */
public interface PlayerListener {
    void onMediaChanged(MusicProgressEvent event);

    void onCompleted();

    void onError(ErrorState state);

    void onPlaybackChanged(boolean isPlaying);

    void onSourceLoaded(MediaSource source);

    void onPreparedChanged(boolean ready);
}
