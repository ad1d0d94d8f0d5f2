/*
 * Samples the microphone at 8000 Hz, mono, 16-bit PCM on a worker thread and passes the mean
 * absolute sample value of each successful read to a LevelListener. The constructor creates the
 * AudioRecord and an unstarted worker, start() launches the worker, and stop() ends its loop. The
 * recorder field is shared between threads and guarded by this object's monitor. Whichever side
 * releases the recorder sets it to null and calls notifyAll, and stop(true) and isRecording()
 * watch for that.
 */
package app.camera;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioLevelMonitor {
    private AudioRecord recorder;
    /**
     * starts true and only stop() clears it; it is volatile so the worker loop sees the change.
     */
    private volatile boolean running = true;
    private Thread thread;
    private int bufferSize = -1;

    public interface LevelListener {
        void onLevel(int level);
    }

    public AudioLevelMonitor(final LevelListener listener) {
        try {
            bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            // A zero or negative minimum is an error code, so recorder and thread stay null;
            // start() then does nothing and isRecording() returns false.
            if (bufferSize <= 0) {
                return;
            }
            synchronized (this) {
                recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                notifyAll();
            }
        } catch (Exception e) {
            return;
        }

        synchronized (this) {
            // A recorder that failed to initialize is released at once and no worker thread is
            // created.
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                recorder.release();
                recorder = null;
                notifyAll();
                return;
            }
        }

        final short[] buffer = new short[bufferSize];
        thread = new Thread() {
            @Override
            public void run() {
                recorder.startRecording();
                while (running) {
                    try {
                        int read = recorder.read(buffer, 0, bufferSize);
                        if (read > 0) {
                            int max = 0;
                            int sum = 0;
                            for (int i = 0; i < read; i++) {
                                int value = Math.abs(buffer[i]);
                                sum += value;
                                max = Math.max(max, value);
                            }
                            // Example: reading the 4 samples -100, 50, 0 and 250 gives a sum of
                            // 400 and a level of 100.
                            int average = sum / read;
                            listener.onLevel(average);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Once started, the worker thread releases the recorder after running turns false;
                // notifyAll wakes stop(true).
                synchronized (AudioLevelMonitor.this) {
                    recorder.release();
                    recorder = null;
                    AudioLevelMonitor.this.notifyAll();
                }
            }
        };
    }

    /**
     * With wait, blocks until the recorder has been released. Before start() the recorder is
     * released here, since the worker never runs.
     */
    public void stop(boolean wait) {
        // Cleared first so that a running worker leaves its loop after its current read.
        running = false;
        synchronized (this) {
            // A thread that is still NEW was never started, so no other code would release the
            // recorder.
            if (thread != null && thread.getState() == Thread.State.NEW) {
                recorder.release();
                recorder = null;
                notifyAll();
            }
            thread = null;
        }
        if (wait) {
            synchronized (this) {
                // Waits until the worker or the branch above sets recorder to null, and returns at
                // once if no recorder was created; an interrupt is printed and the wait goes on.
                while (recorder != null) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void start() {
        synchronized (this) {
            // thread is null after stop() or a failed constructor, so start() then does nothing;
            // Thread.start may run only once per thread, so call start() at most once per
            // instance.
            if (thread != null) {
                thread.start();
            }
        }
    }

    public boolean isRecording() {
        synchronized (this) {
            return recorder != null;
        }
    }
}
