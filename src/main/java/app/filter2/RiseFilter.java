/*
 * Renders the Rise effect with a pass-through vertex shader, a raw-resource fragment shader and
 * three extra textures. onInit looks up their sampler locations, and onInitialized queues their
 * loading with runOnDraw. The loaded textures are bound to units 3 to 5 before each draw and
 * unbound after it. onDestroy deletes them and resets the ids, so later draws skip them.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import java.util.Arrays;

import app.adjust.ShaderUtils;
import app.resources.ResourceIdsSecondary;
import filter.ImageFilter;

public class RiseFilter extends ImageFilter {
	private final Context context;
	/**
	 * Ids of the three extra textures; -1 marks an unloaded or deleted slot, and the draw loops
	 * stop at the first one.
	 */
	private int[] textureIds = { -1, -1, -1 };
	private int[] textureLocations = { -1, -1, -1 };
	
	public RiseFilter(Context context, int resId) {
		super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
				ShaderUtils.readRawText(context, ResourceIdsSecondary.riseShader));
		this.context = context;
		this.resId = resId;
	}

	@Override
	public void setIntensity(int intensity) {
		super.setIntensity(intensity);
		// The percentage is sent as a fraction: 10 becomes 0.1.
		setFloat(this.intensityLocation, (float) intensity / 100f);
	}

	@Override
	public String getName() {
		return "Rise";
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
		// Every slot returns to -1, so a destroyed filter binds no stale ids.
		Arrays.fill(textureIds, -1);
	}

	@Override
	protected void onDrawArraysAfter() {
		// Binds texture 0 again on each unit the pre-draw step used, then leaves unit 0 active.
		for (int i = 0; i < textureIds.length && textureIds[i] != -1; i++) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		}
	}

	@Override
	protected void onDrawArraysPre() {
		// Slot i is bound to unit 3 + i and its sampler is told that unit, so slot 1 uses unit 4.
		for (int i = 0; i < textureIds.length && textureIds[i] != -1; i++) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
			GLES20.glUniform1i(textureLocations[i], i + 3);
		}
	}

	@Override
	public void onInit() {
		super.onInit();
		for (int i = 0; i < textureLocations.length; i++) {
			// Index i maps to the uniform inputImageTexture(i + 2), so index 1 reads
			// inputImageTexture3.
			textureLocations[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (i + 2));
		}
	}

	@Override
	public void onInitialized() {
		setIntensity(intensity);

		// Loading is deferred through runOnDraw, and draws skip the empty slots until it finishes.
		// Amaro loads riseAmaroTexture3 too, into a separate texture of its own.
		runOnDraw(new Runnable() {
			@Override
			public void run() {
				textureIds[0] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.riseTexture2);
				textureIds[1] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.riseAmaroTexture3);
				textureIds[2] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.riseTexture4);
			}
		});
	}
}
