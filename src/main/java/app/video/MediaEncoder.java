/*
 * Ties one codec to a MediaMuxerWrapper. The constructor registers with the muxer and blocks until
 * the drain thread runs. startRecording, pauseRecording, resumeRecording and stopRecording change
 * flags under sync, and the thread reads them. Producers queue input through encode and then call
 * frameAvailableSoon, which counts one pending drain. On a stop request the thread finishes the
 * stream and calls release. While draining, each encoder waits for the muxer to report that it has
 * started before writing samples.
 */
package app.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Base of the recording's encoders. Each runs a thread of its own that drains its codec into the
 * muxer whenever data is announced, and on stop sends end of stream, drains the rest and
 * releases the codec. Time spent paused is left out of the presentation times, so a paused
 * recording plays on without a gap.
 */
public abstract class MediaEncoder implements Runnable {
    private static final String TAG = "MediaEncoder";
    /**
     * Each dequeue waits at most 10000 µs, which is 10 ms.
     */
    protected static final int TIMEOUT_USEC = 10000;

    public interface Listener {
        void onPrepared(MediaEncoder encoder);

        void onStopped(MediaEncoder encoder);
    }

    protected final Object sync = new Object();
    protected final MediaMuxerWrapper muxer;
    protected final Listener listener;
    protected MediaCodec mediaCodec;
    protected int trackIndex;
    protected boolean endOfStream;
    protected boolean prepared;
    protected volatile boolean capturing;
    protected volatile boolean paused;

    private boolean requestStop;
    /**
     * Counts announced frames not yet drained: three announcements before the thread wakes give
     * three drain passes.
     */
    private int requestDrain;
    private boolean muxerStarted;
    private MediaCodec.BufferInfo bufferInfo;
    private long pauseStartNs;
    /**
     * Total nanoseconds spent paused, taken off every presentation time.
     */
    private long pausedNs;
    private long prevOutputPTSUs;

    public MediaEncoder(final MediaMuxerWrapper muxer, final Listener listener) {
        this.muxer = muxer;
        this.listener = listener;
        muxer.addEncoder(this);
        synchronized (sync) {
            bufferInfo = new MediaCodec.BufferInfo();
            new Thread(this, getClass().getSimpleName()).start();
            try {
                // The constructor holds sync while starting the thread, so run cannot send its
                // notify until this wait releases the lock, and the signal cannot be missed. On
                // interrupt, the constructor restores the interrupt flag and returns without
                // waiting.
                sync.wait();
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Announces data to drain; false while not capturing, paused or stopping, so the caller skips
     * the frame.
     */
    public boolean frameAvailableSoon() {
        synchronized (sync) {
            if (!capturing || requestStop || paused) {
                return false;
            }
            requestDrain++;
            sync.notifyAll();
        }
        return true;
    }

    @Override
    public void run() {
        synchronized (sync) {
            requestStop = false;
            requestDrain = 0;
            sync.notify();
        }
        boolean loop = true;
        while (loop) {
            boolean stop;
            boolean drain;
            synchronized (sync) {
                // Flags are read under the lock, but the draining happens outside it, so producers
                // calling frameAvailableSoon are not blocked during codec calls.
                stop = requestStop;
                drain = requestDrain > 0;
                if (drain) {
                    requestDrain--;
                }
            }
            if (stop) {
                // Stop order: drain what is pending, queue end of stream, drain until the codec
                // returns its end-of-stream buffer, then release.
                drain();
                signalEndOfStream();
                drain();
                release();
                break;
            }
            if (drain) {
                drain();
            } else {
                synchronized (sync) {
                    try {
                        // Woken by frameAvailableSoon, startRecording, stopRecording or
                        // resumeRecording; an interrupt ends the loop without releasing the codec.
                        sync.wait();
                    } catch (final InterruptedException e) {
                        loop = false;
                    }
                }
            }
        }
        // Marks the encoder stopped, so a later frameAvailableSoon returns false and stopRecording
        // returns early.
        synchronized (sync) {
            requestStop = true;
            capturing = false;
        }
    }

    protected abstract void prepare() throws IOException;

    void startRecording() {
        synchronized (sync) {
            capturing = true;
            requestStop = false;
            sync.notifyAll();
        }
    }

    void stopRecording() {
        synchronized (sync) {
            // A stop asked while not capturing, or asked a second time, is ignored.
            if (!capturing || requestStop) {
                return;
            }
            requestStop = true;
            sync.notifyAll();
        }
    }

    void pauseRecording() {
        synchronized (sync) {
            // A second pause does not move pauseStartNs, so the whole pause is counted.
            if (capturing && !paused) {
                paused = true;
                pauseStartNs = System.nanoTime();
            }
        }
    }

    void resumeRecording() {
        synchronized (sync) {
            if (paused) {
                // Paused at 5 s and resumed at 7 s, this adds 2,000,000,000 ns, and later
                // timestamps move back by 2,000,000 µs.
                pausedNs += System.nanoTime() - pauseStartNs;
                paused = false;
                sync.notifyAll();
            }
        }
    }

    /** Drops what the codec holds, for a recording that is abandoned. */
    void flush() {
        if (mediaCodec != null) {
            mediaCodec.flush();
        }
    }

    /** Releases the codec at once, without draining. */
    void releaseCodec() {
        if (mediaCodec != null) {
            try {
                mediaCodec.stop();
                mediaCodec.release();
            } catch (final Exception e) {
                Log.e(TAG, "releaseCodec:", e);
            }
            // The field is cleared even if stop threw, so encode, drain and flush do nothing
            // afterwards.
            mediaCodec = null;
        }
    }

    /** Tells the listener, releases the codec and reports the stop to the muxer. */
    protected void release() {
        try {
            listener.onStopped(this);
        } catch (final Exception e) {
            Log.e(TAG, "failed onStopped", e);
        }
        // Clearing capturing before the codec goes ends the loops in encode, drain and the
        // subclass's reader.
        capturing = false;
        releaseCodec();
        // The muxer is told only when this encoder had added a track.
        if (muxerStarted) {
            muxerStarted = false;
            muxer.onEncoderStopped();
        }
        bufferInfo = null;
    }

    protected void signalEndOfStream() {
        encode(null, 0, getPTSUs());
        endOfStream = true;
    }

    /** Queues raw data to the codec; a null buffer queues end of stream. */
    protected void encode(final ByteBuffer buffer, final int length, final long presentationTimeUs) {
        if (!capturing || mediaCodec == null) {
            return;
        }
        // Retries every 10 ms until an input buffer frees up; if capturing turns false first, the
        // data is dropped.
        while (capturing) {
            final int index = mediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
            if (index >= 0) {
                final ByteBuffer input = mediaCodec.getInputBuffer(index);
                input.clear();
                if (buffer != null) {
                    input.put(buffer);
                }
                // A length of zero or less queues the end-of-stream flag, which is how
                // signalEndOfStream passes its null buffer.
                if (length <= 0) {
                    mediaCodec.queueInputBuffer(index, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    mediaCodec.queueInputBuffer(index, 0, length, presentationTimeUs, 0);
                }
                break;
            }
        }
    }

    /** Hands the codec's output to the muxer, adding this encoder's track when its format is known. */
    protected void drain() {
        if (mediaCodec == null) {
            return;
        }
        int tries = 0;
        while (capturing) {
            final int index = mediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // Before end of stream, five empty tries in a row (about 50 ms) end the pass, so
                // the thread can wait for new data. After end of stream, it keeps polling until
                // the end-of-stream buffer comes or capturing turns false.
                if (!endOfStream && ++tries > 5) {
                    break;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (muxerStarted) {
                    throw new IllegalStateException("format changed twice");
                }
                final MediaFormat format = mediaCodec.getOutputFormat();
                trackIndex = muxer.addTrack(format);
                muxerStarted = true;
                // When this encoder is not the one that started the muxer, it polls every 100 ms
                // until the muxer has started; an interrupt returns from drain.
                if (!muxer.onEncoderStarted()) {
                    synchronized (muxer) {
                        while (!muxer.isStarted()) {
                            try {
                                muxer.wait(100);
                            } catch (final InterruptedException e) {
                                return;
                            }
                        }
                    }
                }
            } else if (index >= 0) {
                final ByteBuffer encoded = mediaCodec.getOutputBuffer(index);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // the codec data went to the muxer with the format
                    bufferInfo.size = 0;
                }
                if (bufferInfo.size != 0 && muxerStarted) {
                    tries = 0;
                    // The codec's own timestamp is replaced with the drain-time clock less the
                    // paused time.
                    bufferInfo.presentationTimeUs = getPTSUs();
                    muxer.writeSampleData(trackIndex, encoded, bufferInfo);
                    prevOutputPTSUs = bufferInfo.presentationTimeUs;
                }
                mediaCodec.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // The end-of-stream buffer clears capturing, which ends this loop and the one
                    // in encode.
                    capturing = false;
                    break;
                }
            }
        }
    }

    /** Now, in microseconds, less the time spent paused; never earlier than the last sample. */
    protected long getPTSUs() {
        long result = (System.nanoTime() - pausedNs) / 1000L;
        // If the last sample was at 2,000,000 µs and now is 1,990,000 µs, the result stays
        // 2,000,000.
        if (result < prevOutputPTSUs) {
            result = prevOutputPTSUs;
        }
        return result;
    }
}
