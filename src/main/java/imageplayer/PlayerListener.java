/*
 * Callbacks for player events: media change, completion, errors passed as ErrorState, playback and
 * preparing changes, and a loaded source.
 */
package imageplayer;

import playerevent.MediaEvent;
import playerevent.MusicProgressEvent;

public interface PlayerListener {
    void onMediaChanged(MusicProgressEvent event);

    void onCompleted();

    void onError(ErrorState state);

    void onPlaybackChanged(boolean isPlaying);

    void onSourceLoaded(MediaEvent event);

    void onPreparedChanged(boolean preparing);
}
