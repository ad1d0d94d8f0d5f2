/*
 * Owns one MP4 MediaMuxer for a recording and starts and stops it in step with its encoders. The
 * constructor chooses the file, switching from the sdcard storage root to the CameraPrefs storage
 * path when an sdcard file cannot be prepared, then tags location and orientation. Encoders
 * register through addEncoder, add their tracks, then report start and stop. The muxer starts once
 * every registered encoder has started, and it is stopped and released when the started count
 * falls back to zero.
 */
package app.video;

import android.location.Location;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import app.camera.CameraPrefs;
import app.camera.FileNameFormatter;
import app.camera.LocationHelper;
import app.camera.info.CameraManager;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import storage.AbstractSdcard;
import storage.DocumentTreeStorage;
import storage.SdcardStorage;

/**
 * Wrapper around {@link MediaMuxer} that coordinates the video and audio encoders.
 * Writes to the configured storage path instead when the file on the sdcard can't be prepared.
 */
public class MediaMuxerWrapper {
	private String outputPath;
	/**
	 * fallbackPath stays null unless the fallback branch ran; outputPath keeps the sdcard-root
	 * path even then, so isFallbackUsed tells callers which of the two holds the file.
	 */
	private String fallbackPath;
	private boolean usingFallbackDir;

	private final MediaMuxer muxer;
	/**
	 * After construction, startedCount and muxerStarted are read and changed only inside
	 * synchronized methods; encoderCount is 0, 1 or 2, recomputed from both encoder fields on each
	 * addEncoder.
	 */
	private int encoderCount, startedCount;
	private boolean muxerStarted;
	private MediaEncoder videoEncoder, audioEncoder;

	public MediaMuxerWrapper() throws IOException {
		String fileName = FileNameFormatter.formatName(FileNameFormatter.videoNameFormat, System.currentTimeMillis());
		String storageRoot = SdcardStorage.getStorageRoot();
		// For example, a root of /storage/x and a name of clip give /storage/x/clip.mp4; the
		// fallback path below is built the same way from the internal root.
		outputPath = storageRoot.concat(File.separator).concat(fileName).concat(".mp4");

		usingFallbackDir = false;
		if (DocumentTreeStorage.isSdcardPath(outputPath)) {
			File sdcardFile = new File(outputPath);
			boolean prepared = AbstractSdcard.prepareFile(sdcardFile);
			if (!prepared) {
				String internalRoot = CameraPrefs.getInstance().getStoragePath();
				fallbackPath = internalRoot.concat(File.separator).concat(fileName).concat(".mp4");
				muxer = new MediaMuxer(fallbackPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
				usingFallbackDir = true;
			} else {
				muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			}
		} else {
			muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
		}
		Location location = LocationHelper.getInstance().getLocation();
		// Without a known location the file gets no geotag; the coordinates are narrowed to float
		// because setLocation takes floats.
		if (location != null)
			muxer.setLocation((float) location.getLatitude(), (float) location.getLongitude());
		int sensorOrientation = CameraManager.getInstance().getCameraOrientation();
		// The remainder keeps the hint within one turn, e.g. 360 becomes 0 and 270 stays 270.
		muxer.setOrientationHint(sensorOrientation % 360);
		// the counts are updated as encoders are added, started and stopped
		startedCount = 0; encoderCount = 0;
		muxerStarted = false;
	}

	public String getOutputPath() { return outputPath; }

	public String getFallbackPath() { return fallbackPath; }

	/**
	 * request start recording from each encoder
	 */
	public void startEncoders() {
		if (videoEncoder != null)
			videoEncoder.startRecording();
		if (audioEncoder != null)
			audioEncoder.startRecording();
	}

	/**
	 * request stop recording to each encoder
	 */
	public void stopEncoders() {
		if (videoEncoder != null)
			videoEncoder.stopRecording();
		if (audioEncoder != null)
			audioEncoder.stopRecording();
	}

	/**
	 * pause each encoder: what comes in meanwhile is dropped and the paused time left out
	 */
	public void pauseEncoders() {
		if (videoEncoder != null)
			videoEncoder.pauseRecording();
		if (audioEncoder != null)
			audioEncoder.pauseRecording();
	}

	public void resumeEncoders() {
		if (videoEncoder != null)
			videoEncoder.resumeRecording();
		if (audioEncoder != null)
			audioEncoder.resumeRecording();
	}

	/**
	 * Prepare video and audio encoders.
	 */
	public void prepareEncoders() throws IOException {
		if (videoEncoder != null)
			videoEncoder.prepare();
		if (audioEncoder != null)
			audioEncoder.prepare();
	}

	/**
	 * Both fields are nulled after release, so later bulk calls skip the encoders and addEncoder
	 * can accept new ones.
	 */
	public void releaseEncoders() {
		if (videoEncoder != null)
			videoEncoder.releaseCodec();
		videoEncoder = null;
		if (audioEncoder != null)
			audioEncoder.releaseCodec();
		audioEncoder = null;
	}

	public void flushEncoders() {
		if (videoEncoder != null)
			videoEncoder.flush();
		if (audioEncoder != null)
			audioEncoder.flush();
	}

	public boolean isFallbackUsed() { return usingFallbackDir; }

	public synchronized boolean isStarted() { return muxerStarted; }

	/**
	 * assign encoder to this media muxer
	 */
	void addEncoder(final MediaEncoder encoder) {
		if (encoder instanceof MediaVideoEncoder) {
			// A second encoder of the same kind is refused with IllegalArgumentException, as is
			// any MediaEncoder that is neither video nor audio.
			if (videoEncoder != null)
				throw new IllegalArgumentException("Video encoder already added.");
			videoEncoder = encoder;
		} else if (encoder instanceof MediaAudioEncoder) {
			if (audioEncoder != null)
				throw new IllegalArgumentException("Video encoder already added.");
			audioEncoder = encoder;
		} else
			throw new IllegalArgumentException("unsupported encoder");
		encoderCount = (videoEncoder != null ? 1 : 0) + (audioEncoder != null ? 1 : 0);
	}

	/**
	 * request start recording from encoder
	 */
	synchronized boolean onEncoderStarted() {
		// With two encoders, the first call leaves startedCount at 1 and returns false; the second
		// brings it to 2, starts the muxer, wakes threads waiting on this object and returns true.
		startedCount++;
		if ((encoderCount > 0) && (startedCount == encoderCount)) {
			muxer.start();
			muxerStarted = true;
			notifyAll();
		}
		return muxerStarted;
	}

	/**
	 * request stop recording from encoder when encoder received EOS
	 */
	synchronized void onEncoderStopped() {
		startedCount--;
		// With two started encoders, the first stop leaves the count at 1 and the muxer running;
		// the second brings it to 0, then stops and releases the muxer, after which it cannot be
		// used again.
		if ((encoderCount > 0) && (startedCount <= 0)) {
			muxer.stop();
			muxer.release();
			muxerStarted = false;
		}
	}

	/**
	 * assign encoder to muxer
	 */
	synchronized int addTrack(final MediaFormat format) {
		// MediaMuxer accepts tracks only before start, so every encoder must add its track before
		// the last one reports started; the returned index is the one writeSampleData expects.
		if (muxerStarted)
			throw new IllegalStateException("muxer already started");
		return muxer.addTrack(format);
	}

	/**
	 * write encoded data to muxer
	 */
	synchronized void writeSampleData(final int trackIndex, final ByteBuffer byteBuf, final MediaCodec.BufferInfo bufferInfo) {
		// Samples that arrive after every started encoder has stopped are dropped instead of
		// written to the released muxer.
		if (startedCount > 0)
			muxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
	}
}
