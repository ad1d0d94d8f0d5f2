/*
 * Video side of the recording: an H.264 MediaCodec encoder whose input is a Surface that a
 * GlFilterRenderer draws camera frames and filter effects into. prepare configures the codec and
 * creates that surface, initializeRenderer binds the renderer to it, and drawFrame renders a frame
 * whenever the base encoder accepts one. The remaining setters forward view and filter parameters
 * to the renderer until release clears it.
 */
package app.video;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.util.Log;
import android.view.Surface;

import app.camera.info.CameraUtils;

import filter.ImageFilter;

import render.GlFilterRenderer;

import java.nio.FloatBuffer;

public class MediaVideoEncoder extends MediaEncoder {
	private static final String TAG = "MediaVideoEncoder";

	/**
	 * Even sizes only: an odd input such as 1081 becomes 1080, while 1080 is kept as it is.
	 */
	private final int videoWidth, videoHeight;
	private Surface inputSurface;

	private GlFilterRenderer renderer;

	/**
	 * Video encoder based on {@link MediaEncoder}
	 *
	 * @param muxer    Media muxer
	 */
	public MediaVideoEncoder(final MediaMuxerWrapper muxer,
							 final MediaEncoder.Listener listener,
							 final int width, final int height,
							 final Context context) {
		super(muxer, listener);
		// Round the width and height down to even numbers
		if (width % 2 == 0)
			videoWidth = width;
		else
			videoWidth = width - 1;
		if (height % 2 == 0)
			videoHeight = height;
		else
			videoHeight = height - 1;
		renderer = GlFilterRenderer.create(TAG, context);
	}

	@Override
	protected void prepare() {
		// The inherited state is reset first, so an early return below leaves no track index and
		// no end-of-stream flag from an earlier run.
		trackIndex = -1;
		endOfStream = false;
		prepared = false;

		// Nothing to prepare without an AVC encoder that accepts a surface input
		MediaCodecInfo videoCodecInfo = VideoCodecSelector.findEncoder("video/avc");
		if (videoCodecInfo == null)
			return;

		MediaFormat format = MediaFormat.createVideoFormat("video/avc", videoWidth, videoHeight);
		// COLOR_FormatSurface makes the codec take frames from the input surface instead of byte
		// buffers; the bit rate comes from CameraUtils for the even size at 25 frames per second,
		// with a key frame every second.
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
		format.setInteger(MediaFormat.KEY_BIT_RATE,
				CameraUtils.estimateBitrate(25, videoWidth, videoHeight));
		format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
		try {
			this.mediaCodec = MediaCodec.createEncoderByType("video/avc");
			this.mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			// get Surface for encoder input
			// this method only can call between #configure and #start
			inputSurface = this.mediaCodec.createInputSurface();
			// The codec starts only after its input surface exists.
			this.mediaCodec.start();
			// Listener failures are caught here, so they are logged without reaching the cleanup
			// branch below.
			if (listener != null) {
				try {
					listener.onPrepared(this);
				} catch (final Exception ex) {
					Log.e(TAG, "prepare:", ex);
				}
			}
		} catch (final Exception ie) {
			Log.e(TAG, "prepare:", ie);
			// Cleanup releases and nulls both the surface and the codec, so a later release finds
			// nothing left to free twice.
			if (inputSurface != null) {
				inputSurface.release();
				inputSurface = null;
			}
			if (mediaCodec != null) {
				try {
					mediaCodec.release();
				} catch (final Exception e) {
					// ignore
				}
				mediaCodec = null;
			}
		}
	}

	@Override
	protected void release() {
		// The surface and renderer are freed before the base release; once renderer is null, the
		// guarded setters below do nothing.
		if (inputSurface != null) {
			inputSurface.release();
			inputSurface = null;
		}
		if (renderer != null) {
			renderer.release();
			renderer = null;
		}
		super.release();
	}

	@Override
	protected void signalEndOfStream() {
		// signal end of stream for MediaCodec#createInputSurface
		if (mediaCodec != null) {
			// For surface input, end of stream is signalled on the codec itself rather than by
			// queueing an empty buffer; the flag is set only when a codec exists.
			mediaCodec.signalEndOfInputStream();
			endOfStream = true;
		}
	}

	public boolean drawFrame(final float[] texMatrix) {
		// Draws only when the base frameAvailableSoon returns true, and passes that result back to
		// the caller.
		boolean result = super.frameAvailableSoon();
		if (result)
			renderer.draw(texMatrix);
		return result;

	}

	public void setTranslation(float dx, float dy){
		if(renderer != null){
			renderer.setTranslation(dx, dy);
		}
	}

	public void setScale(float scale){
		if(renderer != null){
			renderer.setScale(scale);
		}
	}

	public void setVertices(FloatBuffer vertices){
		if(renderer != null){
			renderer.setVertices(vertices);
		}
	}

	public void initializeRenderer(EGLContext context, int texId){
		// inputSurface exists only after a successful prepare, so this call belongs after it; the
		// renderer shares the given EGL context and reads from texId.
		renderer.initialize(context, texId, inputSurface, true);
	}

	public void applyFilter(ImageFilter imageFilter, float translationX, float translationY, float scale, int rotation){
		if(renderer != null){
			// The size is set before each filter change, so filters render at the even encoder
			// size.
			renderer.setSize(videoWidth, videoHeight);
			renderer.applyFilter(imageFilter, translationX, translationY, scale, rotation);
		}
	}

	public void setTexCoords(FloatBuffer texCoordArray){
		if(renderer != null){
			renderer.setTexCoords(texCoordArray);
		}
	}

	public void setTextureId(int texId){
		if(renderer != null){
			renderer.setTextureId(texId);
		}
	}

	public void setBlurCenter(float x, float y){
		if(renderer != null){
			renderer.setBlurCenter(x, y);
		}
	}

	public void setBlurRadius(float radius){
		if(renderer != null){
			renderer.setBlurRadius(radius);
		}
	}

	public void setVignette(int progress){
		if(renderer != null){
			renderer.setVignette(progress);
		}
	}

	public void setFilterType(int filterType){
		if(renderer != null){
			renderer.setFilterType(filterType);
		}
	}

	public void setFilterIndex(int filterIndex){
		if(renderer != null){
			renderer.setFilterIndex(filterIndex);
		}
	}
}
