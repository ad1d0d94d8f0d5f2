/*
 * Records mono 16-bit PCM from the camcorder microphone at 44100 Hz on its own thread and queues
 * it to an AAC-LC codec at 64 kbit/s, while the base class's thread drains the encoded output into
 * the muxer. prepare must run before startRecording, because encode returns early while there is
 * no codec. The reading thread stops once capturing turns false or end of stream is set.
 */
package app.video;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * AAC encoder of the recording's sound: a thread of its own reads the microphone while capturing
 * and feeds the codec; paused, it reads on and drops what it hears.
 */
public class MediaAudioEncoder extends MediaEncoder {
    private static final String TAG = "MediaAudioEncoder";
    private static final String MIME_TYPE = "audio/mp4a-latm";
    private static final int SAMPLE_RATE = 44100;
    private static final int BIT_RATE = 64000;
    /**
     * At two bytes per mono 16-bit sample, one frame of 1024 samples is 2048 bytes, about 23 ms of
     * sound at 44100 Hz.
     */
    private static final int SAMPLES_PER_FRAME = 1024;

    private AudioThread audioThread;

    public MediaAudioEncoder(final MediaMuxerWrapper muxer, final Listener listener) {
        super(muxer, listener);
    }

    @Override
    protected void prepare() throws IOException {
        // Resets the run state so that a prepared encoder starts with no track and no end of
        // stream; prepared turns true only after the codec has started.
        trackIndex = -1;
        endOfStream = false;
        prepared = false;
        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mediaCodec.start();
        prepared = true;
        // A listener that throws is only logged, so the codec stays started and prepared stays
        // true.
        if (listener != null) {
            try {
                listener.onPrepared(this);
            } catch (final Exception e) {
                Log.e(TAG, "prepare:", e);
            }
        }
    }

    @Override
    void startRecording() {
        super.startRecording();
        // The null check stops a repeated startRecording from starting a second reader; release
        // clears the field.
        if (audioThread == null) {
            audioThread = new AudioThread();
            audioThread.start();
        }
    }

    @Override
    protected void release() {
        audioThread = null;
        super.release();
    }

    private class AudioThread extends Thread {
        @SuppressLint("MissingPermission")
        @Override
        public void run() {
            int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // Takes the platform minimum or 1024 * 2 * 4 = 8192 bytes, whichever is larger, which
            // leaves room for four frames.
            int bufferSize = Math.max(minSize, SAMPLES_PER_FRAME * 2 * 4);
            AudioRecord record;
            try {
                record = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER, SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            } catch (final Exception e) {
                Log.e(TAG, "AudioThread:", e);
                return;
            }
            try {
                // If the recorder failed to initialize, the thread ends at once, and the finally
                // block still releases it.
                if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                    return;
                }
                ByteBuffer buffer = ByteBuffer.allocateDirect(SAMPLES_PER_FRAME * 2);
                record.startRecording();
                while (capturing && !endOfStream) {
                    buffer.clear();
                    int read = record.read(buffer, SAMPLES_PER_FRAME * 2);
                    // Negative error codes and empty reads are skipped. Setting the position and
                    // then flipping sets the limit to the bytes read, so encode copies only those
                    // bytes.
                    if (read > 0 && !paused) {
                        buffer.position(read);
                        buffer.flip();
                        // Announcing the frame right after queuing it wakes the drain thread to
                        // move the encoded output into the muxer.
                        encode(buffer, read, getPTSUs());
                        frameAvailableSoon();
                    }
                }
                record.stop();
            } finally {
                record.release();
            }
        }
    }
}
