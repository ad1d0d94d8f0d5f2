/*
 * Renders the Amaro effect with a pass-through vertex shader, a fragment shader read from a raw
 * resource and three extra textures. onInit finds the extra sampler locations, and onInitialized
 * sends the intensity and queues the texture loads. Each draw binds the loaded textures in
 * onDrawArraysPre and unbinds them in onDrawArraysAfter. onDestroy deletes the textures and resets
 * their ids, so later draws bind nothing extra.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import java.util.Arrays;

import app.adjust.ShaderUtils;
import app.resources.ResourceIdsSecondary;
import filter.ImageFilter;

public class AmaroFilter extends ImageFilter {
	/**
	 * Texture ids in sampler order; -1 means not loaded yet or already deleted, and both draw
	 * loops stop at the first -1.
	 */
	private int[] textureIds = { -1, -1, -1 };
	private Context context;
	private int[] textureLocations = { -1, -1, -1 };
	
	public AmaroFilter(Context context, int resId) {
		super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
				ShaderUtils.readRawText(context, ResourceIdsSecondary.amaroShader));
		this.context = context;
		this.resId = resId;
	}

	@Override
	public void setIntensity(int intensity) {
		super.setIntensity(intensity);
		// The percentage becomes a fraction, so 80 is sent as 0.8.
		setFloat(this.intensityLocation, (float) intensity / 100f);
	}

	@Override
	public String getName() {
		return "Amaro";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
		// After the reset, both draw loops stop at slot 0 and bind no extra texture.
		Arrays.fill(textureIds, -1);
	}

	@Override
	protected void onDrawArraysAfter() {
		// Undoes the binding from onDrawArraysPre slot by slot and ends with unit 0 active.
		for (int i = 0; i < textureIds.length && textureIds[i] != -1; i++) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		}
	}

	@Override
	protected void onDrawArraysPre() {
		// Slot i uses texture unit 3 + i and gives its sampler that unit number: slot 0 is unit 3,
		// slot 2 is unit 5.
		for (int i = 0; i < textureIds.length && textureIds[i] != -1; i++) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
			GLES20.glUniform1i(textureLocations[i], i + 3);
		}
	}

	@Override
	protected void onInit() {
		super.onInit();
		for (int i = 0; i < textureLocations.length; i++) {
			// Sampler names are numbered from 2, so slot i reads inputImageTexture(i + 2), e.g.
			// slot 0 reads inputImageTexture2.
			textureLocations[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (i + 2));
		}
	}

	@Override
	protected void onInitialized() {
		setIntensity(intensity);

		// Loading is queued through runOnDraw, not done here. Until the runnable runs, the ids
		// stay -1 and draws skip the extra textures. Rise also loads riseAmaroTexture3, but each
		// filter loads its own copy.
		runOnDraw(new Runnable() {
			@Override
			public void run() {
				textureIds[0] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.amaroTexture2);
				textureIds[1] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.riseAmaroTexture3);
				textureIds[2] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.amaroTexture4);
			}
		});
	}
}
