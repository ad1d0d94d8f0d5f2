/*
 * Renders the Sutro effect with a pass-through vertex shader, a raw-resource fragment shader and
 * five extra textures. onInit finds the sampler locations inputImageTexture2 to
 * inputImageTexture6, and onInitialized queues the texture loads through runOnDraw. Each draw
 * binds the loaded textures to units 3 to 7 and unbinds them afterwards. onDestroy deletes all
 * five and resets their ids, so later draws skip them.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import java.util.Arrays;

import app.adjust.ShaderUtils;
import app.resources.ResourceIdsSecondary;
import filter.ImageFilter;

public class SutroFilter extends ImageFilter {
	private final Context context;
	/**
	 * Five texture ids in sampler order; -1 marks an empty slot, and the draw loops stop at the
	 * first one.
	 */
	private int[] textureIds = { -1, -1, -1, -1, -1 };
	private int[] textureLocations = { -1, -1, -1, -1, -1 };
	
	public SutroFilter(Context context, int resId) {
		super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
				ShaderUtils.readRawText(context, ResourceIdsSecondary.sutroShader));
		this.context = context;
		this.resId = resId;
	}

	@Override
	public void setIntensity(int intensity) {
		super.setIntensity(intensity);
		// An intensity of 15 is passed as 0.15.
		setFloat(this.intensityLocation, (float) intensity / 100f);
	}

	@Override
	public String getName() {
		return "Sutro";
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
		// Resetting every slot keeps later draws from binding deleted ids.
		Arrays.fill(textureIds, -1);
	}

	@Override
	protected void onDrawArraysAfter() {
		// Releases each unit bound before the draw and ends with unit 0 active.
		for (int i = 0; i < textureIds.length && textureIds[i] != -1; i++) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		}
	}

	@Override
	protected void onDrawArraysPre() {
		// Slot i goes to unit 3 + i, so the last slot, index 4, uses unit 7, and its sampler is
		// given that number.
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
			// Index i reads the uniform inputImageTexture(i + 2), so index 4 reads
			// inputImageTexture6.
			textureLocations[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (i + 2));
		}
	}

	@Override
	public void onInitialized() {
		setIntensity(intensity);

		// The loads run later through runOnDraw, and until then the draw loops bind nothing extra.
		// Slot 0 is hefeSutroTexture, which HefeFilter also loads into its own texture.
		runOnDraw(new Runnable() {
			@Override
			public void run() {
				textureIds[0] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.hefeSutroTexture);
				textureIds[1] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.sutroTexture3);
				textureIds[2] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.sutroTexture4);
				textureIds[3] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.sutroTexture5);
				textureIds[4] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.sutroTexture6);
			}
		});
	}
}
